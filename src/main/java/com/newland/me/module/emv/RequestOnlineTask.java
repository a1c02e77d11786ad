/*
 * Asks the listener to go online through onRequestOnline, while the flow waits at
 * SECOND_ISSUANCE_READY for secondIssuance. A listener exception ends the transaction through
 * handleError.
 */
package com.newland.me.module.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;

class RequestOnlineTask implements Runnable {
    final AbstractEmvTrans outer;
    final EmvTransInfo cardInfo;

    RequestOnlineTask(AbstractEmvTrans outer, EmvTransInfo cardInfo) {
        this.outer = outer;
        this.cardInfo = cardInfo;
    }

    @Override
    public void run() {
        try {
            outer.listener.onRequestOnline(outer, cardInfo);
        } catch (Exception e) {
            outer.handleError(e);
        }
    }
}
