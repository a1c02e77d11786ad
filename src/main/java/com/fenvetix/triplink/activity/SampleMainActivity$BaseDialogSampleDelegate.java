/*
 * Delegate for the sample BaseDialog in SampleMainActivity.onResendCode. It passes key events to
 * the default handling and does nothing when the dialog is destroyed.
 */
package com.fenvetix.triplink.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.fenvetix.ui.dialog.BaseDialog;

class SampleMainActivity$BaseDialogSampleDelegate extends BaseDialog.BaseDialogDelegate {

    final SampleMainActivity activity;

    SampleMainActivity$BaseDialogSampleDelegate(SampleMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return super.onKey(dialog, keyCode, event);
    }

    @Override
    public final void onDestroyed() {
    }
}
