/*
 * A labelled verification-code field beside a get-code button, limited to six digits.
 * toggleCountdown creates the timer helper on first use and either starts it, which disables the
 * button and clears the field, or stops it, which restores the button and discards the timer so
 * the next toggle builds a fresh one. getCodeButton and context are package-visible because the
 * timer helper writes to the button through them.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

/**
 * 带倒计时获取验证码按钮的输入框
 */
public class CountdownInputBoxView extends LinearLayout {
    private TextView labelView;
    private EditText codeEdit;
    Button getCodeButton;
    private CountdownInputBoxView$TimeCount timer;
    Context context;

    public CountdownInputBoxView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CountdownInputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaches the layout to this view; the lookups below need its ids, and every method that
        // touches labelView, codeEdit or getCodeButton relies on them being set here.
        LayoutInflater.from(context).inflate(R.layout.ui_cutdown_eidt, this);
        labelView = (TextView) findViewById(R.id.plat_activity_input_verifycode_lable_textview);
        codeEdit = (EditText) findViewById(R.id.plat_activity_input_verifycode_edittext);
        getCodeButton = (Button) findViewById(R.id.plat_activity_input_get_verifycode_button);
        setHint(R.string.ui_SMS_verifyCode);
        setLengthFilter();
        setNumericInputType();
    }

    private void clearInput() {
        codeEdit.setText("");
    }


    /**
     * 返回验证码输入框 EditText
     */
    public final EditText getCodeEdit() {
        return codeEdit;
    }

    public final void setLabelText(CharSequence text) {
        labelView.setText(text);
    }

    private void setHint(int resId) {
        codeEdit.setHint(resId);
    }

    private void setLengthFilter() {
        codeEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6) });
    }

    private void setNumericInputType() {
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public final Button getButton() {
        return getCodeButton;
    }

    /**
     * A null listener is ignored, leaving any earlier listener in place.
     */
    public final void setOnGetCodeClickListener(View.OnClickListener listener) {
        if (listener != null) {
            getCodeButton.setOnClickListener(listener);
        }
    }

    public final String getCode() {
        // Surrounding whitespace is trimmed, and an empty field gives an empty string.
        return codeEdit.getText().toString().trim();
    }

    public final void toggleCountdown() {
        if (timer == null) {
            timer = new CountdownInputBoxView$TimeCount(this);
        }
        // isRunning is false for a new timer and after a finish, so either case starts a new
        // countdown.
        if (timer.isRunning()) {
            stopCountdown();
        } else {
            startCountdown();
        }
    }

    private void startCountdown() {
        getCodeButton.setEnabled(false);
        if (timer != null) {
            clearInput();
            timer.setRunning(true);
            timer.start();
        }
    }

    public final void stopCountdown() {
        if (timer != null && timer.running) {
            timer.setRunning(false);
            timer.resetButton();
            timer.cancel();
            // Dropping the reference makes the next toggleCountdown create a new timer.
            timer = null;
        }
    }
}
