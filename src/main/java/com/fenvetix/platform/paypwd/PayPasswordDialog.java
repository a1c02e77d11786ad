/*
 * Dialog that collects a six-character pay password through a PayPwdInputView and returns it from
 * getPassword, optionally encrypted by PayPwdProcess.encryptPayPassword. Settings travel in the
 * fragment arguments that newInstance sets and that onCreate reads back. onCreate builds the view,
 * wires the forgot-password link and the length watcher, and keeps the second button disabled
 * until the watcher sees six characters. getPassword depends on onCreate having bound inputView.
 */
package com.fenvetix.platform.paypwd;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.DimenUtil;
import com.fenvetix.platform.R;
import com.fenvetix.ui.dialog.AlertDialog;

public class PayPasswordDialog extends AlertDialog {
	/**
	 * Package-private so PasswordLengthWatcher can close its keyboard.
	 */
	PayPwdInputView inputView;

	private LinearLayout contentView;

	private View forgetPwdView;

	private TextView messageView;

	private boolean needEncrypt;

	private boolean showFindPwd;

	private CharSequence noteText;

	/**
	 * The forgot-password link is always enabled and noteText is left null; only the encryption
	 * flag varies between instances.
	 */
	public static PayPasswordDialog newInstance(boolean needEncrypt) {
		PayPasswordDialog dialog = new PayPasswordDialog();
		Bundle args = new Bundle();
		args.putBoolean("showFindPwd",true);
		args.putCharSequence("noteText", null);
		args.putBoolean("needEncrypt", needEncrypt);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		contentView = (LinearLayout) LinearLayout.inflate(this.getActivity(),
				R.layout.plat_layout_paypwd_input, null);
		messageView = (TextView) this.contentView.findViewById(R.id.id_message);
		Bundle bundle = this.getArguments();
		// Without arguments, for example when built through the bare constructor, the fields keep
		// their defaults: link hidden, no note, no encryption.
		if (bundle != null) {
			this.showFindPwd = bundle.getBoolean("showFindPwd");
			this.noteText = bundle.getCharSequence("noteText");
			this.needEncrypt = bundle.getBoolean("needEncrypt");
		}
		if (noteText != null && !"".equals(noteText))
			messageView.setText(noteText);
		messageView.setVisibility(View.GONE);
		forgetPwdView = contentView.findViewById(R.id.miss_pw);
		forgetPwdView.setOnClickListener(new PayPasswordDialog$ForgetPasswordClickListener(this));
		if (!this.showFindPwd)
			forgetPwdView.setVisibility(View.GONE);
		inputView = (PayPwdInputView) contentView.findViewById(R.id.id_password);
		inputView.addTextChangedListener(new PayPasswordDialog$PasswordLengthWatcher(this));
		this.setButtonsRes(new int[] { R.string.ui_cancel, R.string.ui_certain });
		// Stays disabled until PasswordLengthWatcher counts exactly six characters.
		this.setSecondButtonEnabled(false);
		setUnderMessageView(contentView);
		inputView.openKeyboard();
	}

	/**
	 * Returns the String from inputView.registerReceiver(), encrypted with the terminal-id key
	 * when needEncrypt is set; a blank value passes through encryptPayPassword unchanged.
	 */
	public final String getPassword() {
		String password = inputView.registerReceiver();
		if (needEncrypt) {
			password = PayPwdProcess.encryptPayPassword(password);
		}
		return password;
	}

	@Override
	public Dialog getDialog() {
		Dialog dialog = super.getDialog();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layout = window.getAttributes();
		layout.y = -DimenUtil.dipToPx(this.getActivity(), 40.0F);
		window.setAttributes(layout);
		return dialog;
	}
}
