/*
 * Drives an EMV/PBOC card transaction as a step machine, and subclasses supply the device
 * commands. startEmv builds a PbocTransaction with the media type and the amounts in minor units,
 * then starts a thread that calls advanceStep. Each step maps the current EmvStep to a PBOC step
 * code, runs executeStep and hands the result to a StepHandler, which advances, waits for
 * transferConfirm or ends the flow. Result 3 at AWAIT_CONFIRM switches to second issuance, which
 * asks the listener to go online and resumes on secondIssuance. currentStep changes only under
 * stepLock, finishTransaction lets the flow reach FINISHED once, and every listener callback runs
 * on its own new thread.
 */
package com.newland.me.module.emv;

import com.newland.me.module.cardreader.CardReaderModule;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.ProcessEmvStepException;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractEmvTrans implements EmvTransController {

    /**
     * Shared with the task classes in this package, which log through it.
     */
    static DeviceLogger logger = DeviceLoggerFactory.getLogger(AbstractEmvTrans.class);

    //交易结果 1.成功 2.失败
    public static final int RESULT_ZERO = 0;

    /**
     * These codes are matched against EmvTransInfo.getExecuteRslt(). 0 advances, 1 ends
     * successfully at AWAIT_CONFIRM or after second issuance, and 2 and 255 end as failed. 3 at
     * AWAIT_CONFIRM starts second issuance, 4 fails after second issuance, and 254 aborts with
     * fallback.
     */
    public static final int RESULT_ONE = 1;

    public static final int RESULT_TWO = 2;

    public static final int RESULT_THREE = 3;

    public static final int RESULT_FOUR = 4;

    public static final int RESULT_255 = 255;

    public static final int RESULT_254 = 254;


    //流程步骤
    public static final int STEP_0 = 0;

    /**
     * STEP_ values are the PBOC step codes written into PbocTransaction; pbocStepCodes maps steps
     * onto 0, 1, 4, 6 and 8.
     */
    public static final int STEP_1 = 1;

    public static final int STEP_2 = 2;

    public static final int STEP_3 = 3;

    public static final int STEP_4 = 4;

    public static final int STEP_5 = 5;

    public static final int STEP_6 = 6;

    public static final int STEP_7 = 7;

    public static final int STEP_8 = 8;

    /**
     * Gives the code set by setPbocStep for each step that advanceStep executes. A step reaching
     * execution without an entry raises EmvTransferException, so a custom step list needs entries
     * for its steps unless advanceStep handles them specially.
     */
    private static Map<EmvStep,Integer> pbocStepCodes = new HashMap<EmvStep, Integer>();

    static{
        pbocStepCodes.put(EmvStep.CARD_DETECTED,STEP_0);
        pbocStepCodes.put(EmvStep.CARD_READ, STEP_1);
        pbocStepCodes.put(EmvStep.APP_SELECTED, STEP_4);
        pbocStepCodes.put(EmvStep.AWAIT_CONFIRM, STEP_6);
        pbocStepCodes.put(EmvStep.ONLINE_RESULT, STEP_8);
    }

    /**
     * 流程步骤
     */
    private List<EmvStep> steps = EmvStep.defaultSteps();
    /**
     * 当前流程步骤
     */
    volatile EmvStep currentStep = EmvStep.INIT;

    /**
     * Guards every change of currentStep.
     */
    private final Object stepLock = new Object();

    /**
     * Set by DefaultStepHandler when AWAIT_CONFIRM returns code 3. The next advanceStep from
     * AWAIT_CONFIRM then goes to second issuance instead of FINISHED.
     */
    boolean pendingFinish = false;
    /**
     * aidcard信息,，存储emv流程中需要保存的数据
     */
    EmvTransInfo transInfo;


    /**
     * Looked up by currentStep after each executeStep; a step with no entry gets a fresh
     * DefaultStepHandler.
     */
    private final Map<EmvStep,StepHandler> stepHandlers = new HashMap<EmvStep, StepHandler>();

    //交易控制监听
    EmvControllerListener listener;

    private Device device;
    /**
     * 卡片读取模块
     */
    private CardReaderModule cardReader;

    /**
     * The card reader is fetched once here and used by supportsReaderType. A module of another
     * type fails this cast, and a null module makes supportsReaderType throw.
     */
    protected AbstractEmvTrans(Device device, EmvControllerListener listener){
        this.listener = listener;
        this.device = device;
        cardReader = (CardReaderModule) device.getStandardModule(ModuleType.COMMON_CARDREADER);
        initStepHandlers();
    }

    /**
     * Replaces the default step list that advanceStep walks through EmvStep.nextStep.
     */
    protected AbstractEmvTrans(Device device, EmvControllerListener listener,List<EmvStep> steps){
        this.listener = listener;
        this.device = device;
        cardReader = (CardReaderModule) device.getStandardModule(ModuleType.COMMON_CARDREADER);
        this.steps = steps;
        initStepHandlers();
    }


    /**
     * 交易入参信息
     */
    private PbocTransaction pbocTransaction;

    /**
     * Built from the subclass's PbocConfigBuilder in prepareTransaction and read back only through
     * getOnlinePinConfig.
     */
    private OnlinePinConfig onlinePinConfig;

    /**
     * Stored by secondIssuance before it advances; processSecondIssuance throws
     * EmvTransferException if it is still null.
     */
    private SecondIssuanceRequest secondIssuanceRequest;

    /**
     * Converts a decimal amount to whole minor units: it rounds to two places half-up, multiplies
     * by 100 and drops the scale. For example, 12.345 becomes 12.35, then 1235.00, then "1235".
     */
    private String formatAmount(BigDecimal amt) {
        amt = amt.setScale(2, RoundingMode.HALF_UP);
        amt = amt.multiply(new BigDecimal("100"));
        BigInteger integer = amt.toBigInteger();
        long longAmt = integer.longValue();
        // Caps the value at twelve digits, so the largest accepted amount is 9999999999.99. Larger
        // values throw IllegalArgumentException on the startEmv caller's thread, before any step
        // runs.
        if (longAmt > 999999999999L) {
            throw new IllegalArgumentException("amt out of range:" + longAmt);
        }
        return Long.toString(longAmt);
    }


    /**
     * Called once per start in prepareTransaction; its build() result becomes onlinePinConfig.
     */
    protected abstract PbocConfigBuilder createPbocConfig();

    void runAsync(Runnable task){
        // Every call starts a new thread, so callbacks published one after another have no
        // guaranteed order and run alongside the step flow.
        new Thread(task).start();
    }

    private void publishFallback(final EmvTransInfo cardInfo){
        runAsync(new FallbackTask(this,cardInfo));
    }

    /**
     * 通知流程结束
     * @param success 交易是否成功
     */
    private void publishFinished(boolean success, final EmvTransInfo info){
        runAsync(new FinishedTask(this,success,info));
    }


    //====================================流程处理=================================

    protected abstract void onPrepare();

    /**
     * 初始化交易信息
     */
    private void prepareTransaction(int transType,int transMode,BigDecimal amt,BigDecimal otherAmt,boolean forceOnline){
        pbocTransaction = new PbocTransaction();
        // The IC reader is checked first, so media type 0 wins when the last reader types include
        // both IC and NC. With neither, defaultMediaType decides.
        if (supportsReaderType(ModuleType.COMMON_ICCARD)) {
            pbocTransaction.setMediaType(0);
        } else if (supportsReaderType(ModuleType.COMMON_NCCARD)) {
            pbocTransaction.setMediaType(1);
        } else {
            pbocTransaction.setMediaType(defaultMediaType());
        }
        pbocTransaction.setTransType(transType);
        pbocTransaction.setTransMode(transMode);
        // A null amount is left unset on the transaction rather than formatted as zero.
        if (amt != null) {
            pbocTransaction.setAmount(formatAmount(amt));
        }

        if (otherAmt != null) {
            pbocTransaction.setOtherAmount(formatAmount(otherAmt));
        }
        pbocTransaction.setForceOnline(forceOnline);
        onlinePinConfig = createPbocConfig().build();


    }

    private void publishRequestOnline(final EmvTransInfo cardInfo){
        runAsync(new RequestOnlineTask(this,cardInfo));
    }

    private void publishError(final Exception e){
        runAsync(new ErrorTask(this,e));
    }





    /**
     * 结束pboc流程
     */
    private boolean finishTransaction(boolean success) {
        // Every step change holds stepLock, so callers exclude each other. The FINISHED check makes
        // a second call return false without another finishPboc.
        synchronized (stepLock) {
            if (currentStep == EmvStep.FINISHED) {
                // finished
                return false;
            }
            currentStep = EmvStep.FINISHED;
        }
        // finishPboc runs outside the lock, after the step is already FINISHED, so a concurrent
        // advanceStep sees FINISHED and stops. If finishPboc throws, the step stays FINISHED and
        // the exception reaches the caller.
        finishPboc(pbocTransaction, success);
        return true;
    }

    private void beginSecondIssuance(final EmvTransInfo cardInfo){
        synchronized (stepLock) {
            // Valid only straight after AWAIT_CONFIRM. The step becomes SECOND_ISSUANCE_READY
            // before the listener is asked to go online, so a secondIssuance call made from that
            // callback finds the expected step.
            if (currentStep != EmvStep.AWAIT_CONFIRM) {
                throw new EmvTransferException("not accepted step:" + currentStep);
            }
            currentStep = EmvStep.SECOND_ISSUANCE_READY;
        }
        publishRequestOnline(cardInfo);
    }


    /**
     * 注册需要交易确认的步骤处理器
     */
    private void initStepHandlers(){
        // Each step gets its own handler instance; on result code 0 both ask the listener for
        // confirmation instead of advancing directly.
        stepHandlers.put(EmvStep.CARD_READ,new TransferConfirmStepHandler(this));
        stepHandlers.put(EmvStep.ONLINE_RESULT,new TransferConfirmStepHandler(this));
    }

    private void processSecondIssuance() {
        if (currentStep == null ) {
            //未知流程要求
            throw new EmvTransferException("not accepted step:" + currentStep);
        }

        synchronized (stepLock) {
            // Moving to RUNNING under the lock means a later call, which requires
            // SECOND_ISSUANCE_READY, throws instead of running the issuance again.
            if (currentStep != EmvStep.SECOND_ISSUANCE_READY) {
                throw new EmvTransferException("not accepted step:" + currentStep);
            }
            currentStep = EmvStep.SECOND_ISSUANCE_RUNNING;
        }

        // This check comes after the step is already RUNNING, so a missing request still consumes
        // READY. The exception propagates to advanceStep, whose catch hands it to handleError.
        if (this.secondIssuanceRequest == null) {
            throw new EmvTransferException("second issuance request should not be null!");
        }
        try{
            // 开始执行二次发行流程
            transInfo = executeSecondIssuance(pbocTransaction, this.secondIssuanceRequest, transInfo);
            Integer processingCode = transInfo.getExecuteRslt();
            if (processingCode == null) {
                // 错误信息
                throw new ProcessEmvStepException(-1, "processing meet unknown rslt: processCode == null");
            }
            // 1 ends as success, and 2, 4 and 255 end as failure. Any other code, including 0 or
            // 3, is thrown and caught below, so the transaction ends through handleError.
            switch (processingCode) {
                case RESULT_ONE:
                    // 二次发行已完成
                    finishEmv(true);
                    break;
                case RESULT_TWO:
                    finishEmv(false);
                    break;
                case RESULT_FOUR:
                    finishEmv(false);
                    break;
                case RESULT_255:
                    finishEmv(false);
                    break;
                default:
                    throw new ProcessEmvStepException(processingCode, "unknown processingCode:" + processingCode+",currentStep:"+currentStep);
            }
        }catch (Exception e){
            handleError(e);
        }
    }

    /**
     * Used when the card reader reports neither IC nor NC. Unless a subclass overrides it,
     * starting a transaction throws here.
     */
    protected int defaultMediaType(){
        throw new EmvTransferException("should not start an emv transfer without mediatype!");
    }

    /**
     * 执行pboc交易流程步骤
     */
    public abstract EmvTransInfo executeStep(PbocTransaction transaction,EmvTransInfo preTransferResult);

    /**
     * The returned info must carry an execute result code; a null code is turned into a
     * ProcessEmvStepException.
     */
    protected abstract EmvTransInfo executeSecondIssuance(PbocTransaction transaction,SecondIssuanceRequest secondIssuanceRequest,EmvTransInfo preSecondIssuanceResult);

    /**
     * 开始交易
     */
    protected void startTransaction(int transType,int transMode,BigDecimal amt,BigDecimal otherAmt,boolean forceOnline){
        // onPrepare and prepareTransaction run on the caller's thread, so their exceptions,
        // including an out-of-range amount, reach the startEmv caller. Step execution happens on
        // the new thread.
        onPrepare();
        prepareTransaction(transType,transMode,amt,otherAmt,forceOnline);
        //开始启动一个任务
        new Thread(new BeginStepTask(this)).start();
    }

    /**
     * Called by finishTransaction only on the transition into FINISHED, with the success flag it
     * was given.
     */
    protected abstract void finishPboc(PbocTransaction transaction,boolean success);

    /**
     * 处理错误
     */
    protected void handleError(Exception error){
        // The finally block publishes the error even when finishing throws and the catch returns,
        // so publishError always runs. If the transaction was already FINISHED, finishTransaction
        // returns false and only the error is published.
        try {
            finishTransaction(false);
        }catch (Exception e){
            logger.error("invoke emv finish command failed!",e);
            return;
        }finally {
            publishError(error);
        }
    }

    /**
     * 完成pboc主流程
     */
    protected void finishEmv(boolean success){
        boolean finished = false;
        try {
            // finished is true only for the call that moved the step to FINISHED. Duplicate
            // finishes, such as a cancel racing a failure, therefore publish onEmvFinished once.
            finished = finishTransaction(success);
        }catch (Exception e){
            // If finishPboc throws, the step is already FINISHED, so handleError does not finish
            // again and reports the exception through onError instead of onEmvFinished.
            handleError(e);
            return;
        }finally {
            if (finished) {
                publishFinished(success, transInfo);
            }
        }
    }

    /**
     * 是否支持的读卡器
     */
    protected boolean supportsReaderType(ModuleType moduleType){
        // Compares by identity against the reader types last recorded by the card reader; a null
        // array counts as no support.
        ModuleType[] types = cardReader.getLastReaderTypes();
        if(types != null){
            for(ModuleType t:types){
                if(moduleType == t){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 流程前进一步
     */
    protected void advanceStep() {
        StepHandler stepHandler;
        try {
            EmvStep nextStep;
            if (currentStep == null) {
                throw new EmvTransferException("current step should not be null!");
            }
            synchronized (stepLock) {
                // These transitions do not come from the step list. AWAIT_CONFIRM goes to second
                // issuance when pendingFinish was set, or to FINISHED otherwise, and
                // SECOND_ISSUANCE_READY goes to RUNNING.
                if (this.currentStep == EmvStep.AWAIT_CONFIRM) {
                    if (pendingFinish) {
                        nextStep = EmvStep.SECOND_ISSUANCE_READY;
                    } else {
                        nextStep = EmvStep.FINISHED;
                    }
                }else if(currentStep == EmvStep.SECOND_ISSUANCE_READY){
                    nextStep = EmvStep.SECOND_ISSUANCE_RUNNING;
                }else{
                    // Other steps follow the configured list; a null result means the list is used
                    // up and the transaction ends successfully.
                    nextStep = currentStep.nextStep(steps);
                }
            }

            if (nextStep == null) {
                finishEmv(true);
                return;
            }


            // Second-issuance steps and FINISHED are not run through executeStep; their own
            // methods set currentStep themselves.
            if(nextStep == EmvStep.SECOND_ISSUANCE_READY){
                // 二次发行处理流程step
                beginSecondIssuance(transInfo);
                return;
            }

            if(nextStep == EmvStep.SECOND_ISSUANCE_RUNNING){
                // 二次发行执行流程
                processSecondIssuance();
                return;
            }

            if (nextStep == EmvStep.FINISHED) {
                finishEmv(true);
                return;
            }

            // Re-checked under the lock because a cancel or error on another thread may have
            // finished the transaction since nextStep was chosen. In that case the step is dropped
            // without error.
            synchronized (stepLock) {
                if (currentStep == EmvStep.FINISHED) {
                    return;
                }
                currentStep = nextStep;
            }
            // For example, moving into APP_SELECTED sets PBOC step 4 before executeStep runs.
            Integer emvStep = pbocStepCodes.get(currentStep);
            if (emvStep == null) {
                throw new EmvTransferException("unknown step translate to pboc step:" + nextStep);
            }
            pbocTransaction.setPbocStep(emvStep);
            // The first executed step starts from an empty EmvTransInfo; later steps receive the
            // previous result.
            if (transInfo == null) {
                transInfo = new EmvTransInfo();
            }
            transInfo = executeStep(pbocTransaction, transInfo);
            // The handler reads transInfo's result code to advance, wait for confirmation or
            // finish. A default handler advances by calling advanceStep again on this same thread.
            stepHandler = stepHandlers.get(currentStep);
            if(stepHandler == null){
                stepHandler = new DefaultStepHandler(this);
            }
            stepHandler.process();
        } catch (Exception e) {
            // Any failure here, including one thrown by the handler, ends the transaction as
            // failed and is reported to onError.
            handleError(e);
        }
    }


    /**
     * 终止交易并通知回退
     */
    protected void abortTransaction(){
        boolean finished = false;
        try {
            // Works like finishEmv(false), except that the first finisher publishes onFallback
            // instead of onEmvFinished; this path is reached when a step returns 254.
            finished = finishTransaction(false);
        }catch (Exception e){
            handleError(e);
            return;
        }finally {
            if (finished) {
                publishFallback(transInfo);
            }
        }
    }

    @Override
    public void cancelEmv() {
        cancelEmv(false);
    }

    @Override
    public void selectApplication(byte[] appSn) {

    }

    @Override
    public void sendPinInputResult(int result, byte[] encData) {

    }

    @Override
    public void cancelEmv(boolean forceCancel) {
        // forceCancel is passed as the success flag, so cancelEmv(true) finishes with success true
        // and cancelEmv() with false. Either way, only the first finish calls finishPboc and
        // notifies the listener.
        this.finishEmv(forceCancel);
    }

    @Override
    public void startEmv(int transType,int transMode, BigDecimal amount, boolean forceOnline) {
        this.startTransaction(transType,transMode,amount,null,forceOnline);
    }

    @Override
    public void startEmv(BigDecimal amount, BigDecimal otherAmount, boolean forceOnline) {
        // A positive other amount selects transaction type 4 and keeps that amount. A zero,
        // negative or null one selects type 0 and drops it. Both use mode 1.
        if(otherAmount != null&&otherAmount.compareTo(new BigDecimal("0.00"))>0){
            this.startTransaction(4,1,amount,otherAmount,forceOnline);
        }else{
            this.startTransaction(0,1,amount,null,forceOnline);
        }
    }

    @Override
    public EmvTransInfo secondIssuance(SecondIssuanceRequest secondIssuanceRequest) {
        // The request must be stored before advancing because processSecondIssuance reads it.
        // advanceStep runs synchronously here, so the returned transInfo holds the second-issuance
        // result unless processing failed.
        this.secondIssuanceRequest = secondIssuanceRequest;
        advanceStep();
        return transInfo;
    }

    @Override
    public void transferConfirm(boolean isContinue) {
        // Resumes a flow paused by TransferConfirmStepHandler; declining ends it as failed.
        if (isContinue) {
            advanceStep();
        } else {
            finishEmv(false);
        }
    }

    public List<EmvStep> getSteps() {
        return steps;
    }

    public EmvStep getCurrentStep() {
        return currentStep;
    }

    public boolean isPendingFinish() {
        return pendingFinish;
    }

    public EmvTransInfo getTransInfo() {
        return transInfo;
    }

    public PbocTransaction getPbocTransaction() {
        return pbocTransaction;
    }

    public SecondIssuanceRequest getSecondIssuanceRequest() {
        return secondIssuanceRequest;
    }

    public EmvControllerListener getListener() {
        return listener;
    }

    public Device getDevice() {
        return device;
    }

    public OnlinePinConfig getOnlinePinConfig() {
        return onlinePinConfig;
    }
}
