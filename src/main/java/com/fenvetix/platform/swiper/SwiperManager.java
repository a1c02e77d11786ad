package com.fenvetix.platform.swiper;

import com.fenvetix.core.swiper.ESwiperType;
import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.device.DeviceManger;
import com.newland.me.ConnUtils;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.manage.DeviceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one swiper of the app: holds the watch's CSwiperController and passes its state and EMV
 * events to the registered listeners (the device manager and the PBOC handler).
 */
public class SwiperManager {
    private static SwiperManager instance;

    private final List<SwiperManagerListener> listeners = new CopyOnWriteArrayList<SwiperManagerListener>();
    private CSwiperController controller;
    private ESwiperType swiperType = ESwiperType.Watch;

    private SwiperManager() {
    }

    /** The shared manager; a listener given here is registered once. */
    public static synchronized SwiperManager getInstance(SwiperManagerListener listener) {
        if (instance == null) {
            instance = new SwiperManager();
        }
        if (listener != null && !instance.listeners.contains(listener)) {
            instance.listeners.add(listener);
        }
        return instance;
    }

    /** The shared manager as the device manager uses it. */
    public static SwiperManager forDevice(DeviceManger manager) {
        return getInstance(manager);
    }

    public final void removeListener(SwiperManagerListener listener) {
        listeners.remove(listener);
    }

    public final synchronized CSwiperController getController() {
        if (controller == null) {
            controller = new CSwiperController(ApplicationEx.getInstance(), new StateListener(), new EmvListener());
        }
        return controller;
    }

    public final void setSwiperType(ESwiperType type) {
        this.swiperType = type;
    }

    public final ESwiperType getCurSwiperType() {
        return swiperType;
    }

    /** The device management module of the connected watch. */
    public final DeviceManager getManageModule() {
        return (DeviceManager) ConnUtils.getDeviceManager().getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
    }

    /** Hands the issuer's answer (response code and field 55) to the running EMV transaction. */
    public final void secondIssuance(String responseCode, String icc55) {
        SecondIssuanceRequest request = new SecondIssuanceRequest();
        request.setAuthorisationResponseCode(responseCode);
        request.setIcc55(icc55);
        getController().startSecondIssuance(request);
    }

    /** Controller errors go to every listener. */
    final class StateListener implements CSwiperController.CSwiperStateChangedListener {
        @Override
        public void onError(String message) {
            for (SwiperManagerListener l : listeners) {
                l.onError(message);
            }
        }
    }

    /** The EMV kernel's events, passed on to the listeners. */
    final class EmvListener implements CSwiperController.EmvControllerListener {
        @Override
        public void onRequestTransferConfirm(EmvTransController ctl, EmvTransInfo info) {
            for (SwiperManagerListener l : listeners) {
                l.onAidSelect(ctl, info);
            }
        }

        @Override
        public void onRequestOnline(EmvTransController ctl, EmvTransInfo info) {
            for (SwiperManagerListener l : listeners) {
                l.onStart();
            }
        }

        @Override
        public void onEmvFinished(boolean success, EmvTransInfo info) {
            for (SwiperManagerListener l : listeners) {
                l.onEmvFinished(null, info);
                l.onTransactionResult(success, null);
            }
        }

        @Override
        public void onFallback(EmvTransInfo info) {
            for (SwiperManagerListener l : listeners) {
                l.onCardOperationFailed();
            }
        }

        @Override
        public void onError(EmvTransController ctl, Exception e) {
            for (SwiperManagerListener l : listeners) {
                l.onError(e.getMessage());
            }
        }
    }
}
