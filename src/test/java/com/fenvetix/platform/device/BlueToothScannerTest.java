package com.fenvetix.platform.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.fenvetix.platform.common.ApplicationEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The watch scan keeps only devices whose name carries the app's prefix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class BlueToothScannerTest {

    private static BluetoothDevice device(String mac, String name) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(d).setName(name);
        return d;
    }

    @Test
    public void listsOnlyWatchesWithThePrefix() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final List<String> found = new ArrayList<String>();
        final List<BluetoothDevice> result = new ArrayList<BluetoothDevice>();
        BlueToothScanner scanner = BlueToothScanner.getInstance();
        scanner.startSearchWith(ApplicationEx.getInstance(), true, 15000, new BlueToothScanner.OnSearchCompleteListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                found.add(device.getAddress());
            }

            @Override
            public void onSearchComplete(List<BluetoothDevice> devices) {
                result.addAll(devices);
            }
        });
        assertEquals(DeviceManger.DeviceConnectState.STATE_SEARCH, DeviceManger.getInstance().getConnectState());
        scanner.onLeScan(device("C0:00:00:00:00:01", "Fenvetix-W1"), -40, new byte[0]);
        scanner.onLeScan(device("C0:00:00:00:00:02", "OtherBand"), -40, new byte[0]);
        scanner.onLeScan(device("C0:00:00:00:00:03", " fenvetix w2"), -40, new byte[0]);
        scanner.cancelSearch();

        assertEquals(3, found.size());
        assertEquals(2, result.size());
        for (BluetoothDevice d : result) {
            assertEquals(true, d.getName().trim().toLowerCase().startsWith("fenvetix"));
        }
        assertEquals(DeviceManger.DeviceConnectState.STATE_SEARCH_DONE, DeviceManger.getInstance().getConnectState());
    }
}
