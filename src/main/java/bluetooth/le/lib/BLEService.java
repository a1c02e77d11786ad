package bluetooth.le.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import bluetooth.le.lib.bean.TRDevice;
import bluetooth.le.lib.callback.BleAuthCallback;
import bluetooth.le.lib.callback.BlePairCallback;
import bluetooth.le.lib.callback.BleSecretCallback;
import bluetooth.le.lib.callback.BleSimCallback;
import bluetooth.le.lib.connect.BleConnection;
import bluetooth.le.lib.connect.OperationCreator;
import bluetooth.le.lib.out.ITRBleMananger;
import bluetooth.le.lib.out.TRBleScanCallback;
import bluetooth.le.lib.scan.BleScanner;
import bluetooth.le.lib.scan2.LegacyScanner;
import bluetooth.le.lib.scan2.ModernScanner;

import java.util.HashMap;
import java.util.Map;

/**
 * Bound service that scans for boxes and keeps one connection per box MAC address; the requests
 * of ServiceDelegate are handed to that connection.
 */
public class BLEService extends Service {

    private final IBinder binder = new LocalBinder(this);
    private final Map<String, BleConnection> connections = new HashMap<String, BleConnection>();
    private BluetoothAdapter adapter;
    private ITRBleMananger bleManager;
    private BleScanner scanner;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public Boolean initBluetooth() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null;
    }

    /**
     * The app's own device layer, used for boxes whose name marks them as its own.
     */
    public void setBleManager(ITRBleMananger manager) {
        bleManager = manager;
    }

    public void startScan(TRBleScanCallback callback) {
        scanner = Build.VERSION.SDK_INT >= 21 ? ModernScanner.getInstance() : LegacyScanner.getInstance();
        scanner.setAdapter(adapter);
        scanner.setCallback(callback);
        scanner.scan();
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.stop();
        }
    }

    public Boolean pair(String mac, BlePairCallback callback) {
        BleConnection connection = getConnection(mac);
        return connection != null && connection.pair(callback);
    }

    public Boolean requestSim(String mac, BleSimCallback callback) {
        BleConnection connection = getConnection(mac);
        return connection != null && connection.readSim(callback);
    }

    public Boolean requestAuth(String mac, byte[] key, byte[] keyId, BleAuthCallback callback) {
        BleConnection connection = getConnection(mac);
        return connection != null && connection.auth(key, keyId, callback);
    }

    public Boolean requestSecret(String mac, byte[] key, BleSecretCallback callback) {
        BleConnection connection = getConnection(mac);
        return connection != null && connection.secret(key, callback);
    }

    /**
     * The box of an earlier request, or null when this MAC has none.
     */
    public TRDevice getDevice(String mac) {
        BleConnection connection = connections.get(mac);
        return connection != null ? connection.getDevice() : null;
    }

    /**
     * Logs the box out; a later request opens a new connection.
     */
    public void disconnect(String mac) {
        BleConnection connection = connections.remove(mac);
        if (connection != null) {
            connection.logout();
        }
    }

    private BleConnection getConnection(String mac) {
        BleConnection connection = connections.get(mac);
        if (connection == null && adapter != null) {
            connection = OperationCreator.createOperation(adapter.getRemoteDevice(mac), bleManager);
            if (connection != null) {
                connections.put(mac, connection);
            }
        }
        return connection;
    }
}
