/*
 * Calls a step handler's onStepReady on its own thread when the result code is 0; other codes do
 * nothing. Exceptions end the transaction through handleError.
 */
package com.newland.me.module.emv;

class ProcessTask implements Runnable {

    final DefaultStepHandler outer;
    final Integer rslt;

    ProcessTask(DefaultStepHandler outer, Integer rslt) {
        this.outer = outer;
        this.rslt = rslt;
    }

    @Override
    public void run() {
        try {
            switch (rslt) {
                case AbstractEmvTrans.RESULT_ZERO:
                    outer.onStepReady();
                    break;
            }
        } catch (Exception e) {
            outer.outer.handleError(e);
        }
    }
}
