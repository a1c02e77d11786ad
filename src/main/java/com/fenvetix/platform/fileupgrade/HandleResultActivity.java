/*
 * Shows the outcome of a file upgrade and, once the user confirms, applies it. The intent's
 * action_key decides which path runs. The result dialog's delegate starts a worker thread, and
 * that thread and the message callback report back through postWhat on a handler tied to the main
 * thread. progressDialog is state shared by those helper classes.
 */
package com.fenvetix.platform.fileupgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;

import com.fenvetix.platform.R;
import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.dialog.ProgressDialog;

public class HandleResultActivity extends ActionBarActivity {

    FragmentActivity activity;
    ProgressDialog progressDialog;
    /**
     * Created while the activity is being built on the main thread, so it handles its messages on
     * that thread's looper.
     */
    private Handler handler = new Handler(new HandleResultActivity$UpgradeMessageCallback(this));

    /**
     * Safe to call from any thread, because it only queues a message for the handler to process on
     * the main thread.
     */
    final void postWhat(int what) {
        Message message = handler.obtainMessage(what);
        handler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(1);
        activity = this;
        Intent intent = getIntent();
        // Action 3 closes the activity at once and 1 shows the result dialog. Any other value,
        // including the default 0, leaves an empty activity open.
        int action = intent.getIntExtra("action_key", 0);
        switch (action) {
            case 3:
                finish();
                break;
            case 1:
                showResultDialog();
                break;
        }
    }

    private void showResultDialog() {
        FileUpgradeManager.getInstance();
        // The message comes from the static manager state filled in by the bundle check.
        String infoString = FileUpgradeManager.getResultMessage();
        AlertDialog alertDialog = new AlertDialog();
        alertDialog.setMiddleMessage(infoString);
        alertDialog.setButtons(new String[]{getString(R.string.button_ok)});
        alertDialog.setDelegate(new HandleResultActivity$ResultDialogDelegate(this));
        alertDialog.setCancelable(false);
        alertDialog.showDialog(getSupportFragmentManager());
    }

}
