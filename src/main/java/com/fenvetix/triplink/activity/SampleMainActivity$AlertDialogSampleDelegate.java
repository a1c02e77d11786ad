/*
 * Button callbacks for the sample AlertDialog built in SampleMainActivity.registerFileReceiver:
 * button 0 dismisses the dialog, button 1 replaces the top message with "2", and button 2 relabels
 * itself "BTN2".
 */
package com.fenvetix.triplink.activity;

import android.view.View;

import com.fenvetix.ui.dialog.AlertDialog;

class SampleMainActivity$AlertDialogSampleDelegate extends AlertDialog.AlertDialogDelegate {

    final SampleMainActivity activity;
    final AlertDialog alertDialog;

    SampleMainActivity$AlertDialogSampleDelegate(SampleMainActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onDestroyed() {

    }

    @Override
    public final void onButtonClick(AlertDialog dialog, View view,
                                    int btnIndex) {

        // Other indexes have no effect. Dismissal uses the stored dialog, while the other cases
        // use the one passed in.
        switch (btnIndex) {
            case 0: {
                alertDialog.dismiss();
                break;
            }
            case 1: {
                dialog.setTopMessage("2");
                break;
            }
            case 2: {
                dialog.setButtonText("BTN2", btnIndex);
                break;
            }
        }
    }

}
