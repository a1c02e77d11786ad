/*
 * Runs the background re-login on an AsyncTask worker thread, passing the stored user name, a null
 * second argument and the phone number, and hands the result to AutoLoginCallback.
 */
package com.zalrilix.sdk;

import android.os.AsyncTask;

import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

class AutoLoginTask extends AsyncTask<Object, Object, Object> {
    final AppLifecycleObserver appObserver;

    AutoLoginTask(AppLifecycleObserver appObserver) {
        this.appObserver = appObserver;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ZalriLixServiceApi.getInstance().login(NRController.getInstance().getUserName(), null, NRController.getInstance().getPhoneNumber(), new AutoLoginCallback(this));
        // The task result is always null; the login outcome arrives only through the callback.
        return null;
    }
}
