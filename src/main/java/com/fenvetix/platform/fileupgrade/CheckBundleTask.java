package com.fenvetix.platform.fileupgrade;

import android.os.AsyncTask;

public class CheckBundleTask extends AsyncTask {

    private MoveCallBack callback;

    @Override
    protected Object doInBackground(Object[] params) {
        return runUpgradeCheck((Boolean[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyCallback();
    }

    public CheckBundleTask(MoveCallBack callback) {
        this.callback = callback;
    }

    private static String runUpgradeCheck(Boolean ... isZipLoaded) {
        boolean zipLoaded = isZipLoaded[0];

        FileUpgradeManager.initialize();
        FileUpgradeManager.getInstance().checkBundles(zipLoaded);
        return "success";
    }

    private void notifyCallback() {
        callback.onMoveComplete();
    }

    public interface MoveCallBack {
        public abstract void onMoveComplete();
    }
}
