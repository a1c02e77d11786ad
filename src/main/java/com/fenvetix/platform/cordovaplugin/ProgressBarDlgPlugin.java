/*
 * Drives one ProgressBarDialog from JavaScript through show, hide, setMessage, setProgress and
 * setProgressWithSmooth. On every call, execute fetches the activity and fragment manager again
 * and creates a dialog if none exists. Each action posts its dialog work to the UI thread and
 * returns true at once; unknown actions get an error and false. The lifecycle hooks and the
 * UI-thread runnables share the dialog field, and the hooks dismiss it only when it is visible.
 */
package com.fenvetix.platform.cordovaplugin;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.ui.dialog.ProgressBarDialog;
import com.fenvetix.ui.dialog.ProgressBarDialog.ButtonCallBack;

import org.json.JSONArray;

public class ProgressBarDlgPlugin extends CordovaPlugin {

	ProgressBarDialog progressDialog;
	private FragmentActivity activity;
	FragmentManager fragmentManager;

	@Override
	public void onDestroy() {
		// Only a visible dialog is dismissed and released; one that was created but never shown
		// stays referenced.
		if (null != progressDialog) {
			if (progressDialog.isVisible()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public void onReset() {
		if (null != progressDialog) {
			if (progressDialog.isVisible()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		super.onReset();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {

		boolean result = false;

		// The cast requires the host activity to be a FragmentActivity.
		this.activity = (FragmentActivity) this.cordova.getActivity();
		this.fragmentManager = this.activity.getSupportFragmentManager();

		// Because a dialog is created here whenever the field is null, actions after hide work on
		// a new dialog that has not been shown.
		if (progressDialog == null) {
			progressDialog = new ProgressBarDialog();
		}

		if (action.equals("show")) {

			result = this.show(args, callbackContext);

		} else if (action.equals("hide")) {

			result = this.hide();

		} else if (action.equals("setMessage")) {

			result = this.setMessage(args);

		} else if (action.equals("setProgress")) {

			result = this.setProgress(args);

		} else if (action.equals("setProgressWithSmooth")) {

			result = this.setProgressWithSmooth(args);

		} else {

			callbackContext.error("");
			return false;
		}

		return result;
	}

	private boolean show(JSONArray args, final CallbackContext callback) {

		String title = args.optString(0);
		String message = args.optString(1);
		String buttonText = args.optString(2);

		// Blank title and message become empty strings, which the runnable then skips as blank.
		message = StringUtil.isBlank(message) ? "" : message;
		title = StringUtil.isBlank(title) ? "" : title;

		final String t = title;
		final String m = message;
		final String bt = buttonText;

		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A visible dialog is dismissed and replaced by a fresh instance; an existing one
				// that is not visible is reused and configured again.
				if (progressDialog != null) {
					if (progressDialog.isVisible()) {
						progressDialog.dismiss();
						progressDialog = new ProgressBarDialog();
					}
				} else {
					progressDialog = new ProgressBarDialog();
				}

				if (!StringUtil.isBlank(t)) {
					progressDialog.setTitle(t);
				}
				if (!StringUtil.isBlank(m)) {
					progressDialog.setMessage(m);
				}
				if (!StringUtil.isBlank(bt)) {
					progressDialog.setButtonText(bt);
				}

				// A button click answers the context of this show call with success.
				progressDialog.setCallBack(new ButtonCallBack() {

					@Override
					public void onButtonClick() {
						callback.success("");
					}
				});
				progressDialog.showDialog(fragmentManager);
			}
		});

		return true;
	}

	private boolean hide() {

		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != progressDialog) {
					if (progressDialog.isVisible()) {
						progressDialog.dismiss();
						// Clearing the field means a later action first gets a new dialog from
						// execute.
						progressDialog = null;
					}
				}
			}
		});

		return true;
	}

	private boolean setProgress(JSONArray args) {

		// optDouble yields NaN when index 0 is missing or not a number, and that value is passed
		// on unchanged.
		final double progress = args.optDouble(0);

		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.setProgress(progress);
				}
			}
		});

		return true;
	}

	private boolean setMessage(JSONArray args) {

		final String msg = args.optString(0);

		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.setMessage(msg);
				}
			}
		});

		return true;
	}

	private boolean setProgressWithSmooth(JSONArray args) {

		// Target progress at index 0 and animation time at index 1; either is NaN when missing.
		final double target = args.optDouble(0);
		final double time = args.optDouble(1);

		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.animateTo(target, time);
				}
			}
		});

		return true;
	}
}
