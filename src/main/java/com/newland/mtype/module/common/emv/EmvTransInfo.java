package com.newland.mtype.module.common.emv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of one EMV step: the kernel's result code and the applications offered for selection.
 */
public class EmvTransInfo {

    private Integer executeRslt;
    private final Map<Integer, EmvTransInfo$AIDSelect> aidSelectMap = new LinkedHashMap<Integer, EmvTransInfo$AIDSelect>();

    /** 0 continue, 1 approved, 2 or 255 declined, 3 go online, 254 fall back. */
    public Integer getExecuteRslt() {
        return executeRslt;
    }

    public void setExecuteRslt(Integer executeRslt) {
        this.executeRslt = executeRslt;
    }

    public Map<Integer, EmvTransInfo$AIDSelect> getAidSelectMap() {
        return aidSelectMap;
    }
}
