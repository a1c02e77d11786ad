/*
 * Shows a frameless, non-cancelable dialog built from a progress layout, with a message label
 * revealed only when a non-empty message is set. The message is read once, when the content view
 * is first built, so setMessage after that does not change the shown text.
 */
package com.fenvetix.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.ui.R;

/**
 * 通用接口Dialog样式 添加内容
 */
public class ProgressDialog extends BaseDialog {

    private View contentView;
    private String message;
    
    @Override
    final int getStyleNumber() {
        // No frame, so the inflated layout is all that is drawn.
        return STYLE_NO_FRAME;
    }
    
    @Override
    final View getContentView() {
        if(contentView!=null) {
            return contentView;
        }
        contentView = View.inflate(getActivity(), R.layout.ui_progress_dialog_layout, null);
        if(message!=null && !message.equals("")) {
            TextView textView = (TextView) contentView.findViewById(R.id.progress_dialog_layout_message);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
        return contentView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }
    
    public final ProgressDialog setMessage(String message) {
        this.message = message;
        return this;
    }

}
