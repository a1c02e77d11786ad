/*
 * Callback for the upload request made by requestUpload. On success it hands the same bill list to
 * syncBillsInBackground, which deletes those bills locally and starts another sync pass. On
 * failure it only runs the base handling, so the bills stay stored and are picked up by the next
 * sync.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;

import java.util.ArrayList;

class SynchronizeBillRecordManager$UploadBillsEvents extends IHttpRequestEvents {
    final SynchronizeBillRecordManager outer;
    final Context context;
    final String userId;
    final String terminalSn;
    final String terminalMac;
    final ArrayList bills;

    SynchronizeBillRecordManager$UploadBillsEvents(SynchronizeBillRecordManager manager, Context context, String userId, String terminalSn, String terminalMac, ArrayList bills) {
        super();
        this.outer = manager;
        this.context = context;
        this.userId = userId;
        this.terminalSn = terminalSn;
        this.terminalMac = terminalMac;
        this.bills = bills;
    }

    @Override
    public final void onSuccess(HttpRequest request) {
        super.onSuccess(request);
        // Passing only the uploaded list keeps bills saved after the query from being deleted.
        this.outer.syncBillsInBackground(this.context, this.userId, this.terminalSn, this.terminalMac, this.bills);
    }

    @Override
    public final void onFailure(HttpRequest request, BaseException exception) {
        super.onFailure(request, exception);
    }
}
