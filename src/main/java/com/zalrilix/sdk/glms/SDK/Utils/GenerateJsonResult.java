/*
 * Builds the JSON string the SDK hands to callbacks. It always holds errorCode, and holds message,
 * max_id and data only when they are given.
 */
package com.zalrilix.sdk.glms.SDK.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateJsonResult {
	static public String toJsonResult(final int errorCode, final String message, final JSONObject data, final int maxID) {
		JSONObject res = new JSONObject();
		try {
			res.put("errorCode", errorCode);
			if (null != message)
				res.put("message", message);
			// A value of -1 means no max_id, so -1 itself can never be emitted.
			if (-1 != maxID)
				res.put("max_id", maxID);
			if (null != data)
				res.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return res.toString();
	}
}
