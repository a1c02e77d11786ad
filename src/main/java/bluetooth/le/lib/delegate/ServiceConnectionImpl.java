/*
 * Receives the bind result for BLEService, stores the service into the ServiceDelegate,
 * initializes Bluetooth, and fires the pending bind callback at most once.
 */
package bluetooth.le.lib.delegate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import bluetooth.le.lib.LocalBinder;

/**
 * 服务绑定
 *
 */
class ServiceConnectionImpl implements ServiceConnection {
    final ServiceDelegate service;

    ServiceConnectionImpl(ServiceDelegate service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName componentName,
                                   IBinder binder) {
        new StringBuilder().append("bind componentName = ").append(componentName);
        // A binder of any other type is ignored and leaves bindCallback waiting.
        if (binder instanceof LocalBinder) {
            LocalBinder b = (LocalBinder) binder;

            service.bleService = b.getService();

            if (service.bleService != null) {
                Log.e(ServiceDelegate.TAG, "BLEServie is ready");
                // A failed initBluetooth clears the static BleCanUse flag; nothing in the package
                // sets it back, so the success callback below is withheld on this and every later
                // bind.
                if (!service.bleService.initBluetooth()) {
                    Log.e(ServiceDelegate.TAG, "Unable to initialize Bluetooth");
                    ServiceDelegate.BleCanUse = false;
                }
                // The sub-manager is re-applied on every bind, so one set earlier still reaches
                // the service, before the pending request picks a box's operation.
                service.bleService.setBleManager(service.subBleMananger);
                // bindCallback is cleared after firing so a later rebind does not replay the same
                // requests.
                if (ServiceDelegate.BleCanUse && service.bindCallback != null) {
                    service.bindCallback.onResult(true);
                    service.bindCallback = null;
                }
            } else {
                if (service.bindCallback != null) {
                    service.bindCallback.onResult(false);
                    service.bindCallback = null;
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

        // Clearing bleService makes ServiceDelegate's request methods start and bind the service
        // again on their next call.
        service.bleService = null;
    }
}
