package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info);

    void onRequestOnline(EmvTransController controller, EmvTransInfo info);

    void onEmvFinished(boolean success, EmvTransInfo info);

    void onFallback(EmvTransInfo info);

    void onError(EmvTransController controller, Exception e);
}
