package com.newland.me.module.cardreader;

import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;

/** Which card readers (contact, contactless) the last transaction was set to use. */
public class CardReaderModule implements Module {

    private volatile ModuleType[] lastReaderTypes;

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_CARDREADER;
    }

    public ModuleType[] getLastReaderTypes() {
        return lastReaderTypes;
    }

    public void setLastReaderTypes(ModuleType[] types) {
        this.lastReaderTypes = types;
    }
}
