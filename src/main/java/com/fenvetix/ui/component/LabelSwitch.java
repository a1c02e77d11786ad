package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带文字的开关: 左边是文字 (android:text), 右边是开关, 点击切换开/关并通知 OnSwitchListener.
 */
public class LabelSwitch extends LinearLayout implements View.OnClickListener {

    public enum ESwitchStatus {
        ON, OFF
    }

    public interface OnSwitchListener {
        void onSwitchChanged(ESwitchStatus status);
    }

    private final TextView switchText;
    private ESwitchStatus status = ESwitchStatus.OFF;
    private OnSwitchListener listener;

    public LabelSwitch(Context context) {
        this(context, null);
    }

    public LabelSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        label.setText(a.getText(0));
        a.recycle();
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchText = new TextView(context);
        switchText.setGravity(Gravity.CENTER);
        switchText.setPadding(20, 8, 20, 8);
        addView(switchText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        showStatus();
    }

    public final void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    /** 设置状态, 不通知监听者 */
    public final void setSwitchStatus(ESwitchStatus status) {
        this.status = status;
        showStatus();
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        setSwitchStatus(status == ESwitchStatus.ON ? ESwitchStatus.OFF : ESwitchStatus.ON);
        if (listener != null) {
            listener.onSwitchChanged(status);
        }
    }

    private void showStatus() {
        boolean on = status == ESwitchStatus.ON;
        switchText.setText(on ? "ON" : "OFF");
        switchText.setTextColor(Color.WHITE);
        switchText.setBackgroundColor(on ? Color.parseColor("#2e9e4f") : Color.parseColor("#8a8a8a"));
    }
}
