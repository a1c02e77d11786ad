/*
 * Holds one cla byte, one ins byte and a list of byte arrays that ApduFilter compares with a
 * command body. Both bytes start at 0, and the reset methods set them to fixed values.
 */
package cn.com.melrevik.script.core;

import java.util.ArrayList;
import java.util.List;

public class FilterPolicy {

    private byte cla;
    private byte ins;
    /**
     * Kept in insertion order; duplicates and nulls are stored as given.
     */
    private List<byte[]> expectedData = new ArrayList();

    public final byte getCla() {
        return cla;
    }

    public final void addExpectedData(byte[] data) {
        try {
            expectedData.add(data);
        } catch (FilterPolicyException ex) {
            return;
        }
    }

    public final void resetCla() {
        try {
            cla = 0;
        } catch (FilterPolicyException ex) {
            return;
        }
    }

    public final byte getIns() {
        return ins;
    }

    public final void resetIns() {
        try {
            // Sets ins to (byte) 164, which is -92, the value getIns then returns.
            ins = (byte) 164;
        } catch (FilterPolicyException ex) {
            return;
        }
    }

    public final byte[][] getExpectedData() {
        try {
            // With no data added this yields an empty array, so ApduFilter's inner loop does
            // nothing for this policy.
            return expectedData.toArray(new byte[0][0]);
        } catch (FilterPolicyException ex) {
            return null;
        }
    }
}
