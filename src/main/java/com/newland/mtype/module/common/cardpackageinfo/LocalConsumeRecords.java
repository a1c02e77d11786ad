package com.newland.mtype.module.common.cardpackageinfo;

import com.newland.mtype.util.ISOUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The consume records of one card application: a one-byte AID length, the AID, then records of
 * 23 bytes each.
 */
public class LocalConsumeRecords {

    static final int RECORD_LEN = 23;

    private String aid;
    private final List<String> eachData = new ArrayList<String>();

    public void unPack(byte[] data) {
        int aidLen = data[0] & 0xFF;
        byte[] aidBytes = new byte[aidLen];
        System.arraycopy(data, 1, aidBytes, 0, aidLen);
        aid = ISOUtils.hexString(aidBytes);
        for (int i = 1 + aidLen; i + RECORD_LEN <= data.length; i += RECORD_LEN) {
            byte[] record = new byte[RECORD_LEN];
            System.arraycopy(data, i, record, 0, RECORD_LEN);
            eachData.add(ISOUtils.hexString(record));
        }
    }

    /** Hex text of each record. */
    public List<String> getEachData() {
        return eachData;
    }

    public String getAid() {
        return aid;
    }
}
