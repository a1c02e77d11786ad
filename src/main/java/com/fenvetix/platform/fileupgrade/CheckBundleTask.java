/*
 * Runs FileUpgradeManager's bundle check off the main thread, then tells the MoveCallBack on the
 * UI thread that the check finished. The returned string is always "success" and is never
 * examined.
 */
package com.fenvetix.platform.fileupgrade;

import android.os.AsyncTask;

public class CheckBundleTask extends AsyncTask<Boolean, Void, String> {

    private MoveCallBack callback;

    @Override
    protected String doInBackground(Boolean... params) {
        return runUpgradeCheck(params);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyCallback();
    }

    public CheckBundleTask(MoveCallBack callback) {
        this.callback = callback;
    }

    private static String runUpgradeCheck(Boolean ... isZipLoaded) {
        // Only the first argument is read, so execute needs at least one non-null Boolean.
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
