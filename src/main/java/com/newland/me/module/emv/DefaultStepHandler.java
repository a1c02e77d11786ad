/*
 * Interprets the result code of the step just executed and moves the transaction on. It may
 * advance, start second issuance, finish, abort with fallback or fail. Subclasses change only what
 * happens on code 0, through shouldPublishAsync and onStepReady.
 */
package com.newland.me.module.emv;

import com.newland.mtype.module.common.emv.ProcessEmvStepException;

class DefaultStepHandler implements StepHandler {

    final AbstractEmvTrans outer;

    DefaultStepHandler(AbstractEmvTrans outer){
        this.outer = outer;
    }

    private static boolean isAbortCode(int code) {
        return code == AbstractEmvTrans.RESULT_254;
    }

    /**
     * 是否推送状态到监听器
     */
    protected boolean shouldPublishAsync(){
        return false;
    }

    /**
     * 推送流程状态
     */
    protected void onStepReady(){
    }

    @Override
    public final void process() {
        // A missing result is turned into an error instead of being treated as any code.
        if (outer.transInfo == null || outer.transInfo.getExecuteRslt() == null) {
            // 错误信息
            outer.handleError(new ProcessEmvStepException(-1, "processing meet unknown rslt:" + (outer.transInfo == null ? "transInfo == null" : "processCode == null")));
            return;
        }

        Integer processingCode = outer.transInfo.getExecuteRslt();

        // Checked before the failure codes, so code 3 at AWAIT_CONFIRM marks pendingFinish and
        // re-enters advanceStep, which then starts second issuance.
        if (outer.currentStep == EmvStep.AWAIT_CONFIRM && (processingCode == AbstractEmvTrans.RESULT_THREE)) {
            // 需要联机请求
            outer.pendingFinish = true;
            outer.advanceStep();
            return;
        }

        if(processingCode == AbstractEmvTrans.RESULT_TWO || processingCode == AbstractEmvTrans.RESULT_255){
            // 交易失败，流程未完成
            outer.finishEmv(false);
            return;
        }

        // Code 1 ends successfully only at AWAIT_CONFIRM; at other steps it falls through to the
        // unknown-code exception.
        if(outer.currentStep == EmvStep.AWAIT_CONFIRM&&processingCode == AbstractEmvTrans.RESULT_ONE){
            outer.finishEmv(true);
            return;
        }

        if(processingCode==AbstractEmvTrans.RESULT_ZERO){
            switch (processingCode) {
                case AbstractEmvTrans.RESULT_ZERO:
                    // Asynchronous handlers leave the next move to ProcessTask on a new thread,
                    // and the flow waits. The default handler advances at once on this thread.
                    if (shouldPublishAsync()) {
                        outer.runAsync(new ProcessTask(this,processingCode));
                    } else {
                        outer.advanceStep();
                    }
                    break;
            }
            return;
        }

        if (isAbortCode(processingCode)) {
            outer.abortTransaction();
            return;
        }

        // Thrown back into advanceStep, whose catch ends the transaction through handleError.
        throw new ProcessEmvStepException(processingCode, "unknown processingCode:" + processingCode+",currentStep:"+outer.currentStep);
    }
}
