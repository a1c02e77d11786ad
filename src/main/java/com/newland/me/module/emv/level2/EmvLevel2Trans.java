package com.newland.me.module.emv.level2;

import com.newland.me.module.emv.AbstractEmvTrans;
import com.newland.me.module.emv.PbocConfigBuilder;
import com.newland.me.module.emv.PbocTransaction;
import com.newland.mtype.Device;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;

/**
 * Level-2 transaction. The kernel's step commands are not part of this driver, so a step ends the
 * transaction with an error through the listener.
 */
class EmvLevel2Trans extends AbstractEmvTrans {

    EmvLevel2Trans(Device device, EmvControllerListener listener) {
        super(device, listener);
    }

    @Override
    protected PbocConfigBuilder createPbocConfig() {
        return new PbocConfigBuilder();
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    public EmvTransInfo executeStep(PbocTransaction transaction, EmvTransInfo preTransferResult) {
        throw new EmvTransferException("level-2 step not supported by this device: " + transaction);
    }

    @Override
    protected EmvTransInfo executeSecondIssuance(PbocTransaction transaction, SecondIssuanceRequest request,
                                                 EmvTransInfo preSecondIssuanceResult) {
        throw new EmvTransferException("level-2 second issuance not supported by this device");
    }

    @Override
    protected void finishPboc(PbocTransaction transaction, boolean success) {
    }
}
