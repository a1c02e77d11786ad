/*
 * Checks command APDUs against registered FilterPolicy entries. It returns the policy's
 * expected-data array that equals the command body, or null when nothing matches. filter scans
 * policies in the order they were added. It compares the first byte with the policy's cla and the
 * second with its ins before comparing data.
 */
package cn.com.melrevik.script.core;

import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ApduFilter {

    /**
     * Policies in the order they were added; duplicates are kept, and null entries are skipped by
     * filter.
     */
    private List<FilterPolicy> policies = new ArrayList();

    public final void addPolicy(FilterPolicy policy) {
        try {
            policies.add(policy);
        } catch (ApduFilterException _ex) {

            return;
        }
    }

    public final byte[] filter(byte[] bytes) {
        FMLog log = LogFactory.getInstance().getLog();
        byte[] retBytes = null;

        // The compared body starts at offset 5, so null or shorter input is logged when a log
        // exists and gives null.
        if (bytes == null || bytes.length < 5) {
            if (log != null) {
                log.error(ApduFilter.class.getName(), FM_Utils.xorDecodeUtils(2, 65, ""));
            }
            return retBytes;
        }
        int policyLen = policies.size();
        if (policyLen > 0) {
            Iterator<FilterPolicy> ite = policies.iterator();
            while (ite.hasNext()) {
                FilterPolicy policy = ite.next();
                if (policy != null && policy.getCla() == bytes[0]
                        && policy.getIns() == bytes[1]) {
                    // All bytes after the first five form the body: for 80 50 00 00 02 11 22 it is
                    // 11 22, and any byte after the data is compared too.
                    byte[] subDatas = Arrays.copyOfRange(bytes, 5,
                            bytes.length);
                    byte[][] ebytes = policy.getExpectedData();
                    // If cla and ins match but no data matches, the scan moves on to later
                    // policies; the first exact match wins.
                    for (byte[] ebyte_i : ebytes) {
                        if (Arrays.equals(ebyte_i, subDatas)) {
                            retBytes = ebyte_i;
                            if (log != null) {
                                ApduFilter.class.getName();
                                StringBuilder sBuilder = new StringBuilder(
                                        Util4Java.xorDecodeUtil4Java("", 4, 16))
                                        .append(FM_Bytes.bytesToHex(ebyte_i));
                            }
                            return retBytes;
                        }
                    }
                }
            }
        }
        return retBytes;
    }
}
