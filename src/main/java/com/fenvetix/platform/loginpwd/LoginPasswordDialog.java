/*
 * Modal dialog that collects a login password with two buttons labelled from ui_cancel and
 * ui_certain, and hands the typed text back through getPassword, optionally passed through
 * CommonEncrypt. The note text and encryption flag come from the two-argument constructor. They
 * are written into the saved-state bundle so onCreate can restore them when the dialog is rebuilt
 * with the empty constructor. onCreate must run before getPassword, since it is what binds
 * passwordEdit.
 */
package com.fenvetix.platform.loginpwd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.RuleUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.common.CommonEncrypt;
import com.fenvetix.ui.component.ClearEditText;
import com.fenvetix.ui.dialog.AlertDialog;

public class LoginPasswordDialog extends AlertDialog {
	private LinearLayout contentView;

	private boolean needEncrypt;

	private View forgetPwdView;

	private ClearEditText passwordEdit;

	private final String passwordKey = "loginPass";

	private TextView messageView;

	private boolean showFindPwd = true;

	private CharSequence noteText;

	public LoginPasswordDialog() {
	}

	public LoginPasswordDialog(CharSequence text, boolean needEncrypt) {
		this.noteText = text;
		this.needEncrypt = needEncrypt;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence("noteText", noteText);
		outState.putBoolean("needEncrypt", needEncrypt);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over constructor values; on first creation the bundle is
		// null and the fields set by the constructor stay as they are.
		if (savedInstanceState != null) {
			noteText = savedInstanceState.getCharSequence("noteText");
			needEncrypt = savedInstanceState.getBoolean("needEncrypt");
		}
		// Not cancelable, so back presses and outside taps do not dismiss the dialog.
		setCancelable(false);
		contentView = (LinearLayout) View.inflate(getActivity(),
				R.layout.plat_layout_loginpwd_input, null);
		messageView = (TextView) this.contentView.findViewById(R.id.id_message);
		if (noteText != null && !"".equals(noteText))
			messageView.setText(noteText);
		messageView.setVisibility(View.GONE);
		forgetPwdView = this.contentView.findViewById(R.id.miss_pw);
		forgetPwdView.setOnClickListener(new LoginPasswordDialog$ForgetPasswordClickListener(this));
		if (!showFindPwd)
			forgetPwdView.setVisibility(View.GONE);
		this.passwordEdit = (ClearEditText) this.contentView
				.findViewById(R.id.id_password);
		this.passwordEdit.setText("");
		this.passwordEdit.setFilters(RuleUtil.createLengthFilters(20));
		setButtonsRes(new int[]{R.string.ui_cancel, R.string.ui_certain});
		// Unlike the pay password dialog, the second button is enabled from the start, so it can
		// be pressed while the field is still empty.
		setSecondButtonEnabled(true);
		setUnderMessageView(contentView);
	}

	/**
	 * Trims the field first; blank text is returned as it is (e.g. "   " gives ""), otherwise it
	 * is encrypted only when needEncrypt is set, so "  abc " becomes CommonEncrypt.encrypt("abc").
	 */
	public final String getPassword() {
		String password = this.passwordEdit.getText().toString().trim();
		if (this.needEncrypt && !StringUtil.isBlank(password)) {
			password = CommonEncrypt.encrypt(password);
		}
		return password;
	}

}
