package com.newland.me.module.emv.level2;

import com.newland.me.module.cardreader.CardReaderModule;
import com.newland.me.module.emv.AbstractEmvTrans;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransController;

/** Level-2 extras of a transaction controller: the card reader it is to use. */
public class EmvTransControllerExt {

    private final AbstractEmvTrans controller;

    private EmvTransControllerExt(AbstractEmvTrans controller) {
        this.controller = controller;
    }

    public static EmvTransControllerExt of(EmvTransController controller) {
        return new EmvTransControllerExt((AbstractEmvTrans) controller);
    }

    /** Sets the reader (COMMON_ICCARD or COMMON_NCCARD) the transaction reads the card with. */
    public void setReaderType(ModuleType readerType) {
        ((CardReaderModule) controller.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER))
                .setLastReaderTypes(new ModuleType[]{readerType});
    }
}
