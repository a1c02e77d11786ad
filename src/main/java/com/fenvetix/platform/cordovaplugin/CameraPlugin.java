/*
 * Handles the Cordova "picker" action: it builds a CapturePhoto from the size, ratio, extra data
 * and request code in the JS arguments, then opens the picker. The callback context and the
 * CapturePhoto are kept in fields, so that onActivityResult can pass the activity result to
 * handleResult and answer the stored callback with the image path, or with an error when the
 * result is empty. Only one pending pick is tracked, because a new picker call replaces both
 * fields.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.Intent;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.CapturePhoto;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraPlugin extends CordovaPlugin {

    private CallbackContext callbackContext;
    private CapturePhoto capturePhoto;
    /**
     * Holds the request code of the latest picker call. Results with other codes still go through
     * handleResult, but no callback is answered for them.
     */
    private int pickerRequestCode = 3;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        if (action.equalsIgnoreCase("picker")) {
            return startPicker(args, callbackContext);
        } else if (action.equalsIgnoreCase("clear")) {
        }
        return false;
    }

    private boolean startPicker(JSONArray args, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        int width = 400;
        int height = 300;
        float ratio = 1;
        String extraData = "";
        int requestCode = 3;
        // The defaults also apply per position when args is shorter, so [800] gives 800 by 300
        // with ratio 1, empty extra data and code 3.
        if (args != null) {
            width = args.optInt(0, 400);
            height = args.optInt(1, 300);
            ratio = (float) args.optDouble(2, 1F);
            extraData = args.optString(3, "");
            requestCode = args.optInt(4, 3);
        }
        capturePhoto = new CapturePhoto(cordova, this, width, height, ratio,
                extraData, requestCode);
        pickerRequestCode = requestCode;
        capturePhoto.showPicker();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (capturePhoto != null) {
            HashMap<String, String> result = capturePhoto.handleResult(requestCode,
                    resultCode, intent);
            if (requestCode == pickerRequestCode) {
                // Only the path entry is sent back to JS, as {"path": ...}; an empty or null map
                // is reported as an error with an empty message.
                if (result != null && result.size() > 0) {
                    String data = result.get("data");
                    String imagePath = result.get("path");
                    LogUtil.logEmpty();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("path", imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.logEmpty();
                    callbackContext.success(jsonObject);
                } else {
                    callbackContext.error("");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
