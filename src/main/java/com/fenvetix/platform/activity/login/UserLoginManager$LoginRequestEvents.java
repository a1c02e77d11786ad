/*
 * Handles the login request's response. On success the returned data becomes a User that is saved
 * into the session. A user without a wallet is first sent to the service protocol screen with
 * request code 6; any other user goes straight on to UserLoginManager.onLoginSuccess. A failure
 * only records a statistics event.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.HttpException;
import com.fenvetix.platform.activity.protocal.EProtocalType;
import com.fenvetix.platform.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.statistic.StatisticManager;

import org.json.JSONObject;

class UserLoginManager$LoginRequestEvents extends IHttpRequestEvents {
    final UserLoginManager manager;
    final FragmentActivity activity;

    UserLoginManager$LoginRequestEvents(UserLoginManager userLoginManager, FragmentActivity fragmentActivity) {
        super();
        this.manager = userLoginManager;
        this.activity = fragmentActivity;
    }

    @Override
    public final void onSuccess(HttpRequest httpRequest) {
        super.onSuccess(httpRequest);
        // The result data is taken as a JSON object and turned into a User, which is saved before
        // any further step.
        User user = new User((JSONObject) httpRequest.getResponseHandler().getResultData());
        SaveUserLoginInfo.saveUserLoginInfo(user);
        if (!user.hasWallet()) {
            Intent intent = new Intent(this.activity, ProtocalActivity.class);
            // Opened with the action "action.show.button"; the answer comes back to
            // UserLoginManager.onActivityResult under code 6, where acceptance opens the wallet.
            intent.setAction("action.show.button");
            intent.putExtra("protocalKey", EProtocalType.SERVICE_PROTOCAL);
            this.activity.startActivityForResult(intent, 6);
            return;
        }
        this.manager.onLoginSuccess(this.activity);
    }

    @Override
    public final void onFailure(HttpRequest httpRequest, BaseException baseException) {
        super.onFailure(httpRequest, baseException);
        if (baseException instanceof HttpException) {
            // Status codes 1000 and 1003 are traced as Login_Timeout; other HTTP codes and
            // non-HTTP failures are traced as Login_Failed.
            switch (((HttpException) baseException).getStatusCode()) {
                case 1000:
                case 1003:
                    StatisticManager.getInstance().traceEvent("Login_Timeout");
                    return;
                default:
                    StatisticManager.getInstance().traceEvent("Login_Failed");
                    return;
            }
        } else {
            StatisticManager.getInstance().traceEvent("Login_Failed");
        }
    }
}
