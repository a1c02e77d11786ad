package bluetooth.le.lib.delegate;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import bluetooth.le.lib.BLEService;
import bluetooth.le.lib.bean.TRDevice;
import bluetooth.le.lib.callback.BleAuthCallback;
import bluetooth.le.lib.callback.BlePairCallback;
import bluetooth.le.lib.callback.BleSecretCallback;
import bluetooth.le.lib.callback.BleSimCallback;
import bluetooth.le.lib.out.ITRBleMananger;
import bluetooth.le.lib.out.TRBleScanCallback;

import tr.mivetra.zalrilix.TRLog;

/**
 * 代理类，初始化BLEService，不同的状态进行通知处理
 *
 */
public class ServiceDelegate {
    /**
     * The Constant TAG.
     */
    static final String TAG = ServiceDelegate.class.getCanonicalName();

    /**
     * The Constant REQUEST_CODE_ASK_PERMISSIONS.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 3;

    /**
     * 应用程序的上下文 .
     */
    public static Context AppContext;

    /**
     * 蓝牙是否可以用.
     */
    static Boolean BleCanUse = true;

    // 桥接器实例
    private static ServiceDelegate serviceDelegate;

    // 蓝牙代理
    BLEService bleService;

    // 副蓝牙代理
    ITRBleMananger subBleMananger;

    // 绑定结果回调
    ResultListener bindCallback;

    /**
     * Instantiates a new service delegate.
     */
    private ServiceDelegate() {
        // The private constructor starts and binds BLEService right away, with no callback
        // waiting; AppContext must already be set.
        startService(null);
    }

    /**
     * 验证密钥
     *
     * @param macaddress the mac address
     * @param key        密钥
     * @param key_id     密钥ID
     * @param callback   验证结果回调
     * @return 请求结果，服务未就绪时为false
     */
    public static Boolean auth(String macaddress, byte[] key, byte[] key_id, BleAuthCallback callback) {
        Boolean returnValue;

        // Each static entry point checks the singleton first; before initalize it logs and returns
        // false or null instead of throwing.
        if (serviceDelegate == null) {
            Log.e(TAG, "ServiceDelegate class is not initalize");
            returnValue = false;
        } else {
            returnValue = serviceDelegate._auth(macaddress, key, key_id, callback);
        }

        return returnValue;
    }

    /**
     * 验证通行证加密秘钥
     *
     * @param macaddress the macaddress
     * @param key        秘钥
     * @param callback   回调
     * @return 请求结果，服务未就绪时为false
     */
    public static Boolean enableEncrypt(String macaddress, byte[] key, BleSecretCallback callback) {
        Boolean returnValue;

        if (serviceDelegate == null) {
            Log.e(TAG, "ServiceDelegate class is not initalize");
            returnValue = false;
        } else {
            returnValue = serviceDelegate._enableEncrypt(macaddress, key, callback);
        }

        return returnValue;
    }

    /**
     * 获取设备.
     *
     * @param macaddress 设备的MAC地址
     * @return 之前连接过的设备对象
     */
    public static TRDevice getPairedDevice(String macaddress) {
        TRDevice returnValue;

        if (serviceDelegate == null) {
            Log.e(TAG, "ServiceDelegate class is not initalize");
            returnValue = null;
        } else {
            returnValue = serviceDelegate._getpairedDevice(macaddress);
        }

        return returnValue;
    }

    /**
     * 初始化.
     *
     * @param context 应用Application的Context
     */
    public static void initalize(Context context) {
        // The context is replaced on every call, but only the first call creates the singleton and
        // binds the service.
        AppContext = context;
        if (serviceDelegate == null) {
            serviceDelegate = new ServiceDelegate();
        }
    }

    /**
     * 初始化.
     *
     * @param context  the context
     * @param delegate 副蓝牙实现逻辑，没有可以传null
     */
    public static void initalize(Context context, ITRBleMananger delegate) {
        initalize(context);
        // A null delegate is allowed and clears any sub-manager set before.
        serviceDelegate.setSubBleMananger(delegate);
    }

    /**
     * 退出盒子.
     *
     * @param macaddress the macaddress
     */
    public static void logout(String macaddress) {
        if (serviceDelegate == null) {
            Log.e(TAG, "ServiceDelegate class is not initalize");
        } else {
            serviceDelegate._logout(macaddress);
        }
    }

    /**
     * 配对盒子
     *
     * @param macaddress the mac address
     * @param callback   配对结果回调
     * @return 请求结果，服务未就绪时为false
     */
    public static Boolean pair(String macaddress, BlePairCallback callback) {
        Boolean returnValue;

        if (serviceDelegate == null) {
            Log.e(TAG, "ServiceDelegate class is not initalize");
            returnValue = false;
        } else {
            returnValue = serviceDelegate._pair(macaddress, callback);
        }

        return returnValue;
    }

    /**
     * 配对并同步SIM卡信息
     *
     * @param macaddress the mac address
     * @param callback   配对结果
     * @return 请求结果，服务未就绪时为false
     */
    public static Boolean readSim(String macaddress, BleSimCallback callback) {
        Boolean returnValue;

        if (serviceDelegate == null) {
            Log.e(TAG, "ServiceDelegate class is not initalize");
            returnValue = false;
        } else {
            returnValue = serviceDelegate._readSim(macaddress, callback);
        }

        return returnValue;
    }

    /**
     * 开始扫描盒子
     *
     * @param callback 扫描到的盒子回调
     */
    public static void startScan(TRBleScanCallback callback) {
        if (serviceDelegate == null) {
            TRLog.log("1", "ServiceDelegate class is not initalize");
        } else {
            serviceDelegate._startScan(callback);
        }
    }

    /**
     * 启动service
     *
     * @param callback service启动后回调动作，通常都是实现对应的操作
     */
    private void startService(ResultListener callback) {
        // A request made before binding finishes is chained after the ones already waiting, so
        // each of them runs, in order, once it does.
        final ResultListener earlier = bindCallback;
        bindCallback = earlier == null ? callback : status -> {
            earlier.onResult(status);
            callback.onResult(status);
        };
        Intent intent = new Intent();
        // The service is both started and bound, so it stays alive after unbind; BIND_AUTO_CREATE
        // creates it if needed.
        intent.setPackage(AppContext.getPackageName());
        intent.setClass(AppContext, BLEService.class);
        AppContext.startService(intent);
        AppContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 结束扫描
     */
    public static void stopScan() {
        if (serviceDelegate == null) {
            Log.e(TAG, "ServiceDelegate class is not initalize");
        } else {
            serviceDelegate._stopScan();
        }
    }

    /**
     * The m service connection.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnectionImpl(this);

    /**
     * _auth
     *
     * @param macaddress the macaddress
     * @param key        the key
     * @param key_id     the key_id
     * @param callback   the callback
     * @return auth返回值 @see ServiceDelegate #auth(String, byte[], byte[], BleAuthCallback) boolean
     */
    protected Boolean _auth(String macaddress, byte[] key, byte[] key_id, BleAuthCallback callback) {
        // While the service is not bound, this returns false and the request runs later through
        // AuthDelegate once binding finishes; a false result does not always mean the request
        // failed.
        Boolean returnValue = false;

        if (bleService != null) {
            returnValue = bleService.requestAuth(macaddress, key, key_id, callback);
        } else {
            startService(new AuthDelegate(this, macaddress, key, key_id, callback));
        }
        return returnValue;
    }

    /**
     * _enableEncrypt
     *
     * @param macaddress the macaddress
     * @param key        the key
     * @param callback   the callback
     * @return encryptSecret返回值 @see ServiceDelegate #enableEncrypt(String, byte[], BleSecretCallback) boolean
     */
    protected Boolean _enableEncrypt(String macaddress, byte[] key, BleSecretCallback callback) {
        Boolean returnValue = false;
        if (bleService != null) {
            returnValue = bleService.requestSecret(macaddress, key, callback);
        } else {
            startService(new SecretDelegate(this, macaddress, key, callback));
        }

        return returnValue;
    }

    /**
     * _getpairedDevice
     *
     * @param macaddress the macaddress
     * @return getPairedDevice返回值 @see ServiceDelegate #getPairedDevice(String) TRDevice
     */
    protected TRDevice _getpairedDevice(String macaddress) {
        // There is no deferred path here: before binding, this just returns null.
        TRDevice returnValue = null;
        if (bleService != null) {
            returnValue = bleService.getDevice(macaddress);
        }

        return returnValue;
    }

    /**
     * _logout
     *
     * @param macaddress the macaddress
     */
    protected void _logout(String macaddress) {
        if (bleService != null) {
            bleService.disconnect(macaddress);
        } else {
            startService(new ConnectDelegate(this, macaddress));
        }
    }

    /**
     * _pair
     *
     * @param macaddress the macaddress
     * @param callback   the callback
     * @return pair状态反馈 @see ServiceDelegate #pair(String, BlePairCallback) boolean
     */
    protected Boolean _pair(String macaddress, BlePairCallback callback) {
        Boolean returnValue = false;

        if (bleService != null) {
            returnValue = bleService.pair(macaddress, callback);
        } else {
            startService(new PairDelegate(this, macaddress, callback));
        }

        return returnValue;
    }

    /**
     * _readSim
     *
     * @param macaddress the macaddress
     * @param callback   the callback
     * @return readSim状态反馈 @see ServiceDelegate #readSim(String, BleSimCallback) boolean
     */
    protected Boolean _readSim(String macaddress, BleSimCallback callback) {
        Boolean returnValue = false;
        if (bleService != null) {
            returnValue = bleService.requestSim(macaddress, callback);
        } else {
            startService(new SimDelegate(this, macaddress, callback));
        }

        return returnValue;
    }

    /**
     * _startScan
     *
     * @param callback the callback
     */
    protected void _startScan(TRBleScanCallback callback) {
        if (bleService != null) {
            bleService.startScan(callback);
            // The sub-manager scans only when the service is already bound; the deferred path
            // starts only the main scan.
            if (subBleMananger != null) {
                subBleMananger.startScan(callback);
            }
        } else {
            startService(new ScanCallbackAdapter(this, callback));
        }
    }

    /**
     * _stopScan
     */
    protected void _stopScan() {
        if (bleService != null) {
            bleService.stopScan();
        }
        // The sub-manager is stopped even when the service is not bound.
        if (subBleMananger != null) {
            subBleMananger.stopScan();
        }
    }

    /**
     * Sets the sub ble mananger.
     */
    protected void setSubBleMananger(ITRBleMananger subBleMananger) {
        this.subBleMananger = subBleMananger;
        // If the service is not bound yet, the manager is handed over in onServiceConnected.
        if (bleService != null) {
            bleService.setBleManager(this.subBleMananger);
        }
    }

}
