/*
 * On result code 0, this handler pauses the flow and asks the listener for confirmation on a new
 * thread. The flow resumes when transferConfirm is called, and a listener exception ends it
 * through handleError.
 */
package com.newland.me.module.emv;

class TransferConfirmStepHandler extends DefaultStepHandler implements StepHandler {

    final AbstractEmvTrans outer;

    TransferConfirmStepHandler(AbstractEmvTrans outer){
        super(outer);
        this.outer = outer;
    }

    @Override
    protected final boolean shouldPublishAsync() {
        return true;
    }

    @Override
    protected final void onStepReady() {
        try {
            outer.listener.onRequestTransferConfirm(outer, outer.transInfo);
        } catch (Exception e) {
            outer.handleError(e);
        }
    }
}
