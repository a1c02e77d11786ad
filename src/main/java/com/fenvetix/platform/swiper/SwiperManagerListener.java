package com.fenvetix.platform.swiper;

import com.fenvetix.core.swiper.ICCardInfo;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;

/**
 * Events of the swiper (the watch's card reader) that SwiperManager passes to its listeners. The
 * device manager takes the link and swipe events, the PBOC handler the EMV transaction events; each
 * overrides the ones it needs.
 */
public interface SwiperManagerListener {

    default void onConnected() {
    }

    default void onDisconnected() {
    }

    default void onConnectionLost() {
    }

    default void onError(String message) {
    }

    default void onCancel() {
    }

    default void onSwipeSuccess(ICCardInfo info) {
    }

    default void onICCardResult(boolean success, ICCardInfo info) {
    }

    default void onEmvFinished(EmvTransController controller, EmvTransInfo info) {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onReset() {
    }

    default void onCardInfo(ICCardInfo cardInfo) {
    }

    default void onAidSelect(EmvTransController controller, EmvTransInfo info) {
    }

    default void onTransactionResult(boolean result, ICCardInfo cardInfo) {
    }

    default void onCardOperationFailed() {
    }
}
