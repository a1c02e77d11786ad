/*
 * Exposes hashing and encryption to the JS side through four actions. md5Encrypt hashes one
 * string, and md5EncryptArr hashes each element of an array. pwdEncrypt passes the pwd field of an
 * object to CommonEncrypt.encryptPassword, and pinEncrypt passes termId and original from the
 * first object of an array to CommonEncrypt.encryptPin. Unknown actions fall through to the base
 * CordovaPlugin.execute.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaArgs;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.library.encryption.Digest;
import com.fenvetix.platform.common.CommonEncrypt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncryptPlugin extends CordovaPlugin {
    /**
     * These are compile-time constants, which is what lets them serve as switch labels below.
     */
    private final String md5EncryptAction = "md5Encrypt";
    private final String md5EncryptArrAction = "md5EncryptArr";

    @Override
    public boolean execute(String action, CordovaArgs args,
                           final CallbackContext callbackContext) throws JSONException {
        boolean execute;
        switch (action) {
            case md5EncryptAction:
                execute = handleMd5Encrypt(args, callbackContext);
                break;

            case md5EncryptArrAction:
                execute = handleMd5EncryptArr(args, callbackContext);
                break;

            //密码控件加密
            case "pwdEncrypt":
                execute = handlePwdEncrypt(args, callbackContext);
                break;

            //pin控件加密
            case "pinEncrypt":
                execute = handlePinEncrypt(args, callbackContext);
                break;

            default:
                execute = super.execute(action, args, callbackContext);
                break;
        }

        return execute;
    }

    private static boolean handleMd5Encrypt(CordovaArgs args, final CallbackContext callbackContext) {
        String password;
        if (args != null) {
            try {
                // When position 0 is missing, optString returns an empty string, so the hash of an
                // empty string is reported instead of an error.
                password = args.optString(0);
                String passwordMD5 = Digest.md5(password);
                callbackContext.success(passwordMD5);
                return true;
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
                return false;
            }
        }
        // A null args returns false without calling the callback.
        return false;
    }

    private static boolean handleMd5EncryptArr(CordovaArgs args, CallbackContext callbackContext) {
        if (args != null) {
            try {
                JSONArray results;
                JSONArray pwdArr = args.optJSONArray(0);
                if (pwdArr != null) {
                    results = new JSONArray();
                    int length = pwdArr.length();
                    for (int i = 0; i < length; i++) {
                        String pwd = pwdArr.optString(i);
                        // Each hash keeps the index of its input, and a non-string element is
                        // hashed as its string form.
                        results.put(i, Digest.md5(pwd));
                    }
                    callbackContext.success(results);
                }
                // When position 0 is not an array, true is returned and the callback receives
                // neither success nor error.
                return true;
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
                return false;
            }
        }
        return false;
    }

    private static boolean handlePwdEncrypt(CordovaArgs args, CallbackContext callbackContext) {
        if (args != null) {
            JSONObject pwdArr = args.optJSONObject(0);
            // Only the pwd field is read, and a missing field is passed on as an empty string.
            String content = pwdArr.optString("pwd");
            String passwordMD5 = CommonEncrypt.encryptPassword(content);
            callbackContext.success(passwordMD5);
        } else {
            callbackContext.error("");
        }
        // Both branches return true, so a null args is reported only through error.
        return true;
    }

    private static boolean handlePinEncrypt(CordovaArgs args, CallbackContext callbackContext) {
        if (args != null) {
            JSONArray pwdArr = args.optJSONArray(0);
            JSONObject json = pwdArr.optJSONObject(0);
            String original = json.optString("original");
            String termId = json.optString("termId");
            // termId goes first and original second, the same order SecurityEditText.encryptValue
            // uses for its argument and the decrypted input.
            String passwordMD5 = CommonEncrypt.encryptPin(termId, original);
            callbackContext.success(passwordMD5);
        } else {
            callbackContext.error("");
        }
        return true;
    }
}
