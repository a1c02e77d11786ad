/*
 * Starts the step flow by calling advanceStep on its own thread.
 */
package com.newland.me.module.emv;

class BeginStepTask implements Runnable {

    final AbstractEmvTrans outer;

    BeginStepTask(AbstractEmvTrans outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.advanceStep();
    }
}
