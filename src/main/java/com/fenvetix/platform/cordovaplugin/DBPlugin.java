/*
 * Lets the JS side run SQL through DataBaseDao. "select" returns the rows as a JSON string built
 * by queryAsJson, and "exec" runs a statement and reports the string "true". Both expect args[0]
 * to be the SQL text and args[1] to be an array of bind values.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.platform.dao.DataBaseDao;

import org.json.JSONArray;
import org.json.JSONException;

public class DBPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        if ("select".equals(action)) {
            return querySql(args, callbackContext);
        } else if ("exec".equals(action)) {
            return execSql(args, callbackContext);
        }
        return false;
    }

    private static boolean execSql(JSONArray args,
                                   CallbackContext callbackContext) throws JSONException {
        String sql = args.getString(0);
        // A missing second argument makes get throw JSONException, which propagates out of execute
        // instead of reaching the callback.
        JSONArray paramsArray = (JSONArray) args.get(1);
        String[] selectParams = new String[paramsArray.length()];
        for (int i = 0; i < paramsArray.length(); i++) {
            // getString turns numbers and booleans into their text form, so every parameter is
            // bound as a string.
            selectParams[i] = paramsArray.getString(i);
        }
        new DataBaseDao().execute(sql, selectParams);
        callbackContext.success(Boolean.toString(true));
        return true;
    }

    private static boolean querySql(JSONArray args,
                                    CallbackContext callbackContext) throws JSONException {
        String sql = args.getString(0);
        JSONArray paramsArray = (JSONArray) args.get(1);
        String[] selectParams = new String[paramsArray.length()];
        for (int i = 0; i < paramsArray.length(); i++) {
            selectParams[i] = paramsArray.getString(i);
        }
        StringBuilder jsonStringBuilder = new StringBuilder();
        // queryAsJson writes into the builder passed in, and that builder's content becomes the
        // success payload.
        new DataBaseDao().queryAsJson(sql, selectParams, jsonStringBuilder);
        callbackContext.success(jsonStringBuilder.toString());
        return true;
    }
}
