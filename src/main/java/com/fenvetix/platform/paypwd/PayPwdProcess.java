/*
 * Static checks that route the user before any pay-password work, based on the User held by
 * ApplicationEx. checkPayPassword returns true only when both a pay password and a security
 * question are set. Otherwise it shows the matching AlertDialog, whose delegate launches "setpay"
 * or "setquestion". requirePayPassword and encryptPayPassword serve the pay password dialog's
 * forgot-password link and its encryption step.
 */
package com.fenvetix.platform.paypwd;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.CommonEncrypt;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.ui.dialog.AlertDialog;

public class PayPwdProcess {
	public static boolean checkPayPassword(FragmentActivity parent) {
		boolean result = false;
		User user = ApplicationEx.getInstance().getUserInfo();
		// The pay password is checked before the question, so a user lacking both is only prompted
		// to set the pay password; every false result has already shown a dialog.
		if (!user.isTrsPasswordSet()) {
			showSetPayPwdDialog(parent);
		} else if (!user.isQuestionSet()) {
			showPayPwdDialog(parent, null);
		} else {
			result = true;
		}
		return result;
	}

	private static void showSetPayPwdDialog(FragmentActivity parent) {
		AlertDialog dialog = new AlertDialog();
		dialog.setTopMessage(parent
				.getString(R.string.plat_paypwd_004));
		dialog.setMiddleMessage(parent
				.getString(R.string.plat_paypwd_001));
		dialog.setButtons(new String[] {
				parent.getString(R.string.ui_cancel),
				parent.getString(R.string.plat_paypwd_003) });
		dialog.setDelegate(new PayPwdProcess$SetPayPasswordDialogDelegate());
		dialog.showDialog(parent.getSupportFragmentManager());
	}

	private static void showPayPwdDialog(FragmentActivity parent, String message) {
		AlertDialog dialog = new AlertDialog();
		dialog.setTopMessage(parent
				.getString(R.string.plat_paypwd_004));
		// A blank message falls back to plat_paypwd_002; checkPayPassword passes null, while
		// requirePayPassword passes plat_paypwd_005.
		dialog.setMiddleMessage(StringUtil.isBlank(message) ? parent
				.getString(R.string.plat_paypwd_002) : message);
		dialog.setButtons(new String[] {
				parent.getString(R.string.ui_cancel),
				parent.getString(R.string.plat_paypwd_003) });
		dialog.setDelegate(new PayPwdProcess$SetSecurityQuestionDialogDelegate());
		dialog.showDialog(parent.getSupportFragmentManager());
	}

	/**
	 * Blank input is returned unchanged; otherwise the current user's terminal id is passed as the
	 * key to CommonEncrypt.encryptWithKey.
	 */
	public static String encryptPayPassword(String password) {
		if (!StringUtil.isBlank(password)) {
			String termIDhex = ApplicationEx.getInstance().getUserInfo().getTerminalId();
			return CommonEncrypt.encryptWithKey(termIDhex, password);
		}
		return password;
	}

	/**
	 * Without a security question the user gets the question prompt with the plat_paypwd_005
	 * message; with one set, "backpay" is launched directly.
	 */
	public static void requirePayPassword(FragmentActivity parent){
        if (!ApplicationEx.getInstance().getUserInfo().isQuestionSet()){
            showPayPwdDialog(parent, parent.getString(R.string.plat_paypwd_005));
        }else{
            BusinessLauncher.getInstance().launch("backpay");
        }
    }
}
