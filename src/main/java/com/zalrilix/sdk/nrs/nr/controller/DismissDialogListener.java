/*
 * Dialog click listener that closes its dialog, whichever button was pressed.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final NRService service;

    DismissDialogListener(NRService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
