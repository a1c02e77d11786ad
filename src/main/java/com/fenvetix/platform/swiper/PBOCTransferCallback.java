/*
 * Receives card data, errors and the final outcome with its IC data from PBOCHandler.
 */
package com.fenvetix.platform.swiper;

import com.fenvetix.core.swiper.ICCardInfo;

import org.json.JSONObject;

public interface PBOCTransferCallback {
    void onCardInfo(ICCardInfo cardInfo);

    void onError(Throwable error);

    void onResult(boolean success, JSONObject result);
}
