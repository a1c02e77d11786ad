/*
 * Delivers an exception to the listener's onError. A failure inside the listener is only logged
 * and never reaches handleError, so errors cannot re-publish in a loop.
 */
package com.newland.me.module.emv;

class ErrorTask implements Runnable {
    final AbstractEmvTrans outer;
    final Exception e;

    ErrorTask(AbstractEmvTrans outer, Exception e) {
        this.outer = outer;
        this.e = e;
    }

    @Override
    public void run() {
        try {
            AbstractEmvTrans.logger.info("publish emv error!", e);
            outer.listener.onError(outer, e);
        } catch (Exception ex) {
            AbstractEmvTrans.logger.error("do listener onEmvError meeting error!", ex);
        }
    }
}
