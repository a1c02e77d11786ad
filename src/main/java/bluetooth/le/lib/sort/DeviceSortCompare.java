/*
 * Orders DeviceRecord by type, highest first: types 1, 4, 2 sort as 4, 2, 1.
 */
package bluetooth.le.lib.sort;

import bluetooth.le.lib.bean.DeviceRecord;

import java.util.Comparator;

public class DeviceSortCompare implements Comparator<DeviceRecord> {
    @Override
    public int compare(DeviceRecord arg0, DeviceRecord arg1) {
        if (arg0.type > arg1.type) {
            return -1;
        }
        if (arg0.type < arg1.type) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // Comparator.equals may always return false; doing so only loses an optimization hint.
        return false;
    }
}
