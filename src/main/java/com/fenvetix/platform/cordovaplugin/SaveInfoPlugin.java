/*
 * Stores and reads small values in LklPreferences for the web page. execute first checks that the
 * argument array exists and is long enough for the action, and sends an ERROR result with a JSON
 * "reason" if not. Otherwise it hands the call to one of four handlers. getValue and setValue
 * prefix the key with the current user id and an underscore and take the storage type from the
 * second argument, while get and set use the key as given and store strings. Each handler answers
 * the callback itself, and a false return sends the action on to the base class.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.core.cordova.cordova.PluginResult;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据保存
 */
public class SaveInfoPlugin extends CordovaPlugin {

    /**
     * Returns true once the callback has been answered, including the error cases. Example:
     * setValue with ["count","INT"] has 2 elements, fewer than the 3 required, so the page gets
     * the length reason and nothing is stored.
     */
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

        boolean result = false;
        User user = ApplicationEx.getInstance().getUserInfo();
        // With no logged-in user the prefix stays empty, so a typed key "count" becomes "_count".
        String userId = "";
        if (user != null) {
            userId = user.getUserId();
        }

        JSONObject message = null;
        int par_len = 0;

        if (data == null) {
            message = new JSONObject();
            message.put("reason", "参数为空");
        } else {
            // Actions other than these four leave par_len at 0, so any array passes the length
            // check and they reach super.execute.
            if (action.equalsIgnoreCase("getValue")
                    || action.equalsIgnoreCase("get")
                    || action.equalsIgnoreCase("set")) {
                par_len = 2; // 至少2个参数
            } else if (action.equalsIgnoreCase("setValue")) {
                par_len = 3; // 至少3个参数
            }

            // Only the element count is checked; the handlers read elements with opt* calls, which
            // fall back to defaults instead of throwing on a wrong type.
            if (data.length() < par_len) {
                message = new JSONObject();
                message.put("reason", "参数长度错误");
            }
        }

        if (message != null) {
            PluginResult pr = new PluginResult(PluginResult.Status.ERROR, message);
            callbackContext.sendPluginResult(pr);
            result = true;
        } else {

            LklPreferences pref = LklPreferences.getInstance();
            if (action.equalsIgnoreCase("getValue")) {
                result = loadTypedValue(userId, data, pref, callbackContext);
            } else if (action.equalsIgnoreCase("setValue")) {
                result = saveTypedValue(userId, data, pref, callbackContext);
            } else if (action.equalsIgnoreCase("get")) {
                result = getPreference(data, pref, callbackContext);
            } else if (action.equalsIgnoreCase("set")) {
                result = setPreference(data, pref, callbackContext);
            }

            // An action not answered above goes to the base class.
            if (!result) {
                // Also reached by getValue with an unrecognised type name, since loadTypedValue
                // then returns false without answering.
                result = super.execute(action, data, callbackContext);
            }
        }

        return result;
    }

    /**
     * Writes data[2] under "userId_name" in the form named by data[1], compared ignoring case.
     * Example: user "u1" with ["count","int",5] stores the int 5 under "u1_count".
     */
    private static boolean saveTypedValue(String userId, JSONArray data, LklPreferences prefs, CallbackContext callbackContext) {
        String key = userId + "_" + data.optString(0);
        String value_type = data.optString(1);

        if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.INT.name())) {
            prefs.putInt(key, data.optInt(2));
        } else if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.BOOLEAN.name())) {
            prefs.putBoolean(key, data.optBoolean(2));
        } else if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.FLOAT.name())) {
            // The double read from JSON is narrowed to float, so a value like 0.1 is kept only to
            // float precision.
            prefs.putFloat(key, (float) data.optDouble(2));
        } else if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.LONG.name())) {
            prefs.putLong(key, data.optLong(2));
        } else if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.STRING.name())) {
            prefs.putString(key, data.optString(2));
        }

        // Success is sent whatever the type name was, even one that matched no branch and stored
        // nothing.
        callbackContext.success();

        return true;
    }

    /**
     * Reads "userId_name" with the getter named by data[1] and sends it as an OK result; key and
     * type must match what setValue used.
     */
    private static boolean loadTypedValue(String userId, JSONArray data, LklPreferences prefs, CallbackContext callbackContext) {
        String value_type = data.optString(1);
        String key = userId + "_" + data.optString(0);

        PluginResult pr = null;
        if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.INT.name())) {
            pr = new PluginResult(PluginResult.Status.OK, prefs.getInt(key));
        } else if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.BOOLEAN.name())) {
            pr = new PluginResult(PluginResult.Status.OK, prefs.getBoolean(key));
        } else if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.FLOAT.name())) {
            pr = new PluginResult(PluginResult.Status.OK, prefs.getFloat(key));
        } else if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.LONG.name())) {
            pr = new PluginResult(PluginResult.Status.OK, prefs.getLong(key));
        } else if (value_type.equalsIgnoreCase(SaveInfoPlugin$ValueType.STRING.name())) {
            pr = new PluginResult(PluginResult.Status.OK, prefs.getString(key));
        }

        // pr stays null only for an unknown type name; returning false leaves the callback
        // unanswered for execute to pass on.
        if (pr != null) {
            callbackContext.sendPluginResult(pr);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores data[1] as a string under data[0] exactly, with no user prefix, so the value is
     * shared across users.
     */
    private static boolean setPreference(JSONArray data, LklPreferences pref, CallbackContext callbackContext) {
        pref.putString(data.optString(0), data.optString(1));
        callbackContext.success();
        return true;
    }

    /**
     * Sends the string stored under data[0], passing data[1] to LklPreferences as the default.
     */
    private static boolean getPreference(JSONArray data, LklPreferences pref, CallbackContext callbackContext) {
        String nameHash = data.optString(0);
        String defualtValue = data.optString(1);

        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, pref.getStringWithDefault(nameHash, defualtValue)));

        return true;
    }
}
