package com.fenvetix.platform.device.lvxin.bluetooth;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch's answers to the box's commands as ITRBleDeviceImpl hands them to the box library. */
@RunWith(RobolectricTestRunner.class)
public class ITRBleDeviceImplTest {

    @Test
    public void aFailedCommandIsReportedWithAFailureCode() {
        List<Integer> codes = new ArrayList<Integer>();
        ITRBleDeviceImpl$LvXinCommandCallback callback =
                new ITRBleDeviceImpl$LvXinCommandCallback(null, (code, data) -> codes.add(code));
        callback.onResult(true, new byte[]{0x01}, new byte[]{0, 0, 0, 1});
        callback.onResult(false, "x".getBytes(), new byte[0]);
        assertEquals("[0, 1]", codes.toString());
    }
}
