/*
 * Shows, hides or reports the system soft keyboard for the web view.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;

import org.json.JSONArray;

public class SoftKeyBoard extends CordovaPlugin {

	/**
	 * isShowing answers with the string "true" or "false"; unknown actions return false without
	 * answering the callback.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		boolean result = true;
		if (action.equals("show")) {
			showKeyboard();
			callbackContext.success("done");
		}else if(action.equals("hide")){
			hideKeyboard();
			callbackContext.success();
		}else if(action.equals("isShowing")){
			callbackContext.success(Boolean.toString(isKeyboardShowing()));
		}else{
			result = false;
		}
		return result;
		
	}
    /**
     * The show request is made twice, once with SHOW_IMPLICIT and once with no flags.
     */
    private void showKeyboard(){
        ((InputMethodManager) (cordova.getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
        ((InputMethodManager) (cordova.getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(webView, 0);
    }
    private void hideKeyboard(){
        ((InputMethodManager)(cordova.getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }
    private boolean isKeyboardShowing() {
        // Example: a root view 1920 px tall around a 1200 px web view gives 720, above the
        // threshold, so the keyboard counts as shown.
        int heightDiff = webView.getRootView().getHeight() - webView.getHeight();

        // a height difference above 100 px is taken as the soft keyboard being open
        boolean isKeyBoardShow = 100 < heightDiff;
        return isKeyBoardShow;
    }

}
