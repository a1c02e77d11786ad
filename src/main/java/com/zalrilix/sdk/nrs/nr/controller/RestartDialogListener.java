/*
 * Dialog click listener that closes the dialog and, when the service has a CmdHandler, queues
 * command 56 with null data, so sendCmdMessage builds its default 8-byte payload.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.DialogInterface;

class RestartDialogListener implements DialogInterface.OnClickListener {
    final NRService service;

    RestartDialogListener(NRService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (service.cmdHandler != null) {
            service.cmdHandler.sendCmdMessage(56, null);
        }
    }
}
