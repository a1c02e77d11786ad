/*
 * Gson type token for ResponseInfo that also holds a UserInfoTask reference.
 */
package com.zalrilix.sdk.glms.SDK;

import com.google.gson.reflect.TypeToken;
import com.zalrilix.sdk.glms.SDK.model.ResponseInfo;

class UserInfoResponseType extends TypeToken<ResponseInfo> {

	final UserInfoTask task;

	UserInfoResponseType(UserInfoTask task) {
		this.task = task;
	}

}
