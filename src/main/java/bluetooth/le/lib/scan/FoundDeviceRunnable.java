/*
 * Runs on the main thread for each device report. It keeps only devices whose scan data parses to
 * a positive service type, records and saves them, and reports them to the scan callback. If no
 * callback is set, it stops the scanner.
 */
package bluetooth.le.lib.scan;

import android.bluetooth.BluetoothDevice;

import bluetooth.le.lib.bean.DeviceRecord;
import bluetooth.le.lib.util.AdvertisementParser;

import tr.mivetra.zalrilix.TRLog;

/**
 * Handles a device found by scanning; posted to the main thread.
 */

class FoundDeviceRunnable implements Runnable {
    final BleScanner scanner;
    final byte[] scanData;
    final BluetoothDevice device;
    final int rssi;

    FoundDeviceRunnable(BleScanner scanner, byte[] scanData, BluetoothDevice device, int rssi) {
        this.scanner = scanner;
        this.scanData = scanData;
        this.device = device;
        this.rssi = rssi;
    }

    public void run() {

        // Type 0 or below means the advertisement is not one of ours: the device is not listed,
        // saved or reported.
        int type = AdvertisementParser.getServiceType(scanData);
        if (type > 0) {
            // Added without the devices lock, on the main thread; onDeviceFound reads the list
            // under that lock.
            scanner.devices.add(device.getAddress());
            // Parses the scan data a second time instead of reusing type; both calls read the same
            // bytes.
            DeviceRecord record = new DeviceRecord(device, rssi, AdvertisementParser.getServiceType(scanData));
            record.save();
            if (scanner.callback != null){

                TRLog.log("1","扫描到一个设备："+device.getName()+" addr:"+device.getAddress());
                scanner.callback.foundDevice(device.getAddress(), device.getName(), rssi);
            }else{
                scanner.stop();
            }
        }
    }
}
