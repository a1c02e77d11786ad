/*
 * Delivers the final success flag and transaction info to onEmvFinished. A listener exception goes
 * to handleError, which finds the step already FINISHED and only publishes the error.
 */
package com.newland.me.module.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;

class FinishedTask implements Runnable {
    final AbstractEmvTrans outer;
    final boolean success;
    final EmvTransInfo info;

    FinishedTask(AbstractEmvTrans outer, boolean success, EmvTransInfo info) {
        this.outer = outer;
        this.success = success;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            outer.listener.onEmvFinished(success, info);
        } catch (Exception e) {
            outer.handleError(e);
        }
    }
}
