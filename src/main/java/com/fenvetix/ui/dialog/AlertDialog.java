/*
 * Builds an alert dialog with an optional header (image, text or both), a message body that can
 * carry one extra view beneath it, and a row of equal-width buttons split by thin dividers.
 * Setters called before the views exist store their values in fields, and the three create methods
 * read those fields when they build each row. Setters called afterwards write straight into the
 * built views. setButtons or setButtonsRes must run before the bottom row is built, because they
 * size the button and disabled-flag arrays. A button click dismisses the dialog, then passes the
 * button index to the delegate when it is an AlertDialogDelegate.
 */
package com.fenvetix.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

/** 通用接口Dialog样式 添加标题 内容 确认 取消按钮及响应回调 */
public class AlertDialog extends ThreeRowDialog {

	private View topView;
	private View middleView;
	private String topMessage;
	private String middleMessage;
	/**
	 * Sized by setButtons or setButtonsRes and filled one slot at a time by createButton, so slots
	 * stay null until the bottom row is built.
	 */
	private Button[] buttons;
	/**
	 * Only one of buttonTexts and buttonTextRes is non-null at a time; each button setter clears
	 * the other.
	 */
	private String[] buttonTexts;
	private int[] buttonTextRes;
    private View bottomView;
	private float density;
    private TextView topText;
    private TextView middleText;
    private int topImageRes;
    private ImageView topImage;
    private View underMessageView;
    private ViewGroup underMessageContainer;
    /**
     * Index-aligned with buttons; holds enable state recorded before the buttons exist, so
     * createButton can apply it.
     */
    private boolean[] buttonDisabled;

    /**
     * 模态对话框消息通知
     */
    public static class AlertDialogDelegate extends ThreeRowDialogDelegate {
        /**
         * Default does nothing; index is the button's position in the row, counted from 0.
         */
        public void onButtonClick(AlertDialog dialog, View view, int index){}
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean disabled = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            } else {
                disabled = super.onKey(dialog, keyCode, event);
            }
            return disabled;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached density converts the dp paddings below to pixels.
		setCancelable(false);
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (this.getDialog() != null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int w_screen = dm.widthPixels;
			LayoutParams lp = this.getDialog().getWindow().getAttributes();
			// For example, a 1080 px wide screen gives a 918 px wide dialog; height follows
			// content.
			lp.width = (int) (0.85f * w_screen);
			lp.height = LayoutParams.WRAP_CONTENT;
			this.getDialog().getWindow().setAttributes((WindowManager.LayoutParams) lp);
		}
	}

	@Override
	final int getThemeResId() {
		return R.style.dialog_normal;
	}
	
	@Override
	final View createTopView() {
	    View view = null;
	    // The header is built only when there is header text or an image; otherwise this returns
	    // null.
	    if(TextUtils.isEmpty(topMessage)==false || topImageRes != 0) {
	        if(topView!=null) {
	            view = topView;
	        }else {
	            topView = View.inflate(getActivity(), R.layout.ui_alert_top_dialog, null);
	            topImage = (ImageView) topView.findViewById(R.id.dialog_top_image);
	            topText = (TextView) topView.findViewById(R.id.dialog_top_text);
                if(0 != topImageRes) {
                    topImage.setBackgroundResource(topImageRes);
                    topImage.setVisibility(View.VISIBLE);
                }
	            if(topMessage!=null && !topMessage.equals("")) {
	                topText.setText(topMessage);
	                if(0 != topImageRes) {
	                    // 10 dp gap between image and text; at density 3 this is 30 px.
	                    topText.setPadding((int)(10*density), 0, 0, 0);
	                }
	            }
	            view=topView;
	        }
	    }
	    return view;
	}
	
	@Override
	final View createMiddleView() {
	    // Later calls return the cached view, so the view and its text fields are created only
	    // once.
	    if(middleView!=null) {
	        return middleView;
	    }
	    middleView = View.inflate(getActivity(), R.layout.ui_alert_middle_dialog, null);
	    middleText = (TextView) middleView.findViewById(R.id.dialog_middle_text);
	    if(middleMessage!=null && !middleMessage.equals(""))
	    	middleText.setText(middleMessage);
	    else
	    	middleText.setVisibility(View.GONE);
	    // With a header, only 20 dp of bottom padding; without one, 30 dp above and below gives
	    // the lone message room.
	    if(TextUtils.isEmpty(topMessage)==false || topImageRes != 0) {
    	    middleText.setPadding(0, 0, 0, (int)(20 * density));
	    }else {
	        middleText.setPadding(0, (int)(30*density), 0, (int)(30*density));
	    }
        
        underMessageContainer = (ViewGroup) middleView.findViewById(R.id.dialog_middel_undermsg);
        // An extra view set before creation is attached here; one set afterwards is attached by
        // setUnderMessageView.
        if(null != underMessageView)
            underMessageContainer.addView(underMessageView);
	    return middleView;
	}

	@Override
	final View createBottomView() {
		if(this.bottomView != null)
			return bottomView;
		bottomView = View.inflate(getActivity(), R.layout.ui_alert_bottom_dialog, null);
    	// With no buttons configured, the inflated row is returned empty.
    	if(buttons != null && buttons.length != 0) {
    	    // If the fresh layout already has as many children as there are buttons, it is
    	    // returned without adding buttons.
    	    if(((ViewGroup)bottomView).getChildCount() == buttons.length) {
    	        return bottomView;
    	    }
    		for(int i = 0 ; i < buttons.length ; i++) {
    			final int index = i;
    			View view = createButton(index);
    			((ViewGroup)bottomView).addView(view);
    			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
    			// Zero width with weight 1 splits the row equally; for example, three buttons take
    			// a third each.
    			lp.width = 0;
    			lp.weight=1;
    			view.setLayoutParams(lp);
    			View dividerLine = View.inflate(getActivity(), R.layout.ui_vertical_divider_line, null);
    			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    			params.width=1;
    			dividerLine.setLayoutParams(params);
    			// Dividers go only between buttons, so n buttons get n-1 dividers.
    			if(i < buttons.length - 1) {
    			    ((ViewGroup)bottomView).addView(dividerLine);
    			}
    		}
    	}
		return bottomView;
	}
	
	private View createButton(final int index) {
	    View view = View.inflate(getActivity(), R.layout.ui_alert_bottom_button_dialog, null);
        // Storing the button lets setButtonText and setSecondButtonEnabled reach it after
        // creation.
        buttons[index] = (Button) view.findViewById(R.id.dialog_bottom_button);
        if(buttonTextRes!=null) {
            buttons[index].setText(buttonTextRes[index]);
        }else {
            buttons[index].setText(buttonTexts[index]);
        }
        // Applies any flag recorded earlier by setSecondButtonEnabled.
        buttons[index].setEnabled(!buttonDisabled[index]);
        buttons[index].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the delegate hears of the click; index is
                // captured per button.
                dismiss();
                if(delegate!=null && delegate instanceof AlertDialogDelegate) {
                    ((AlertDialogDelegate)delegate).onButtonClick(AlertDialog.this, v, index);
                }
            }
        });
        return view;
	}
	
	public final AlertDialog setTopMessage(String message) {
	    // Before the header exists the text is stored for createTopView; afterwards it goes
	    // straight to the header text view.
	    if(topText!=null) {
	        topText.setText(message);
	    }else {
	        topMessage = message;
	    }
	    return this;
	}
	
	public final AlertDialog setMiddleMessage(String message) {
	    if(middleText!=null) {
	        // Null or empty clears the text, but the visibility chosen in createMiddleView is left
	        // as it was.
	        if(message!=null && !"".equals(message))
	            middleText.setText(message);
	        else
	            middleText.setText("");
	    }
	    else {
	        middleMessage =  message;
	    }
	    return this;
	}
	
	/**
	 * One confirm button, reported as index 0.
	 */
	public static AlertDialog createConfirm(String top, String middle) {
	    AlertDialog dialog = new AlertDialog();
	    dialog.setTopMessage(top);
	    dialog.setMiddleMessage(middle);
	    dialog.setButtonsRes(R.string.ui_certain);
	    return dialog;
	}
	
	/**
	 * Header text only, with an empty body and a single cancel button at index 0.
	 */
	public static AlertDialog createCancel(String message) {
	    AlertDialog dialog = new AlertDialog();
	    dialog.setTopMessage(message);
	    dialog.setMiddleMessage(null);
	    dialog.setButtonsRes(R.string.ui_cancel);
	    return dialog;
	}
	
	/**
	 * 设置按钮内容
	 */
	public final AlertDialog setButtons(String... texts) {
	    // Replaces any earlier button setup; the new flag array starts with every button enabled.
	    // Zero arguments give empty arrays and an empty button row.
	    buttonTexts = texts;
	    buttonTextRes = null;
	    buttons = new Button[buttonTexts.length];
	    buttonDisabled = new boolean[buttonTexts.length];
	    return this;
	}
	
	/**
	 * 设置按钮内容
	 */
	public final AlertDialog setButtonsRes(int... resIds) {
	    buttonTextRes = resIds;
	    buttonTexts = null;
        buttons = new Button[buttonTextRes.length];
        buttonDisabled = new boolean[buttonTextRes.length];
	    return this;
	}
	
	public final AlertDialog setButtonText(String text, int index) {
	    // Takes effect only once the button at that index exists; otherwise nothing changes.
	    if(buttons!=null && buttons.length > index && buttons[index] != null) {
	        buttons[index].setText(text);
	    }else {
	        if(delegate!=null && delegate instanceof AlertDialogDelegate) {
	        }
	    }
	    return this;
	}

	/**
	 * 设置内容部分显示内容
	 */
    public final AlertDialog setUnderMessageView(View view) {
        // Once the container exists, any previous extra view is removed and the new one takes its
        // place.
        underMessageView = view;
        if(null!=underMessageContainer) {
            underMessageContainer.removeAllViews();
            underMessageContainer.addView(underMessageView);
        }
        return this;
    }

    /**
     * 设置第二个按钮的enable标志
     * @param enable 是否enable
     */
    public final AlertDialog setSecondButtonEnabled(boolean enable) {
        // Needs at least two buttons configured; the flag is stored as well, so a button built
        // later picks it up.
        if(null != buttons && 1 < buttons.length) {
            if(null != buttons[1]) {
                buttons[1].setEnabled(enable);
            }
            buttonDisabled[1] = !enable;
        }
        return this;
    }

}
