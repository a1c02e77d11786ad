/*
 * Passes the card data to the listener's onFallback after an abort. A listener exception goes to
 * handleError, which publishes it to onError because the transaction is already finished.
 */
package com.newland.me.module.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;

class FallbackTask implements Runnable {
    final EmvTransInfo cardInfo;
    final AbstractEmvTrans outer;

    FallbackTask(AbstractEmvTrans outer, EmvTransInfo cardInfo) {
        this.outer = outer;
        this.cardInfo = cardInfo;
    }

    @Override
    public void run() {
        try {
            outer.listener.onFallback(cardInfo);
        } catch (Exception e) {
            // has error, abort
            outer.handleError(e);
        }
    }
}
