package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

/** One EMV transaction, driven step by step with its listener. */
public interface EmvTransController {

    void startEmv(int transType, int transMode, BigDecimal amount, boolean forceOnline);

    void startEmv(BigDecimal amount, BigDecimal otherAmount, boolean forceOnline);

    void cancelEmv();

    void cancelEmv(boolean forceCancel);

    void selectApplication(byte[] appSn);

    void sendPinInputResult(int result, byte[] encData);

    EmvTransInfo secondIssuance(SecondIssuanceRequest request);

    void transferConfirm(boolean isContinue);
}
