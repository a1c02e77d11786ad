/*
 * Drives an EMV card transaction on the swiper as a listener of SwiperManager and reports to a
 * PBOCTransferCallback. startTransaction starts the EMV flow and moves the state to RequestOnLine,
 * and onAidSelect then picks the card application. Once the caller has its online answer,
 * sendSecondIssuance passes the Icc55 data back and moves the state to SecondInssuance.
 * onTransactionResult ends in StepFinish and hands back the Tcicc55 and Scpicc55 data, while
 * errors return the state to StepNone. The manager is fetched lazily with this handler as its
 * listener and dropped by release.
 */
package com.fenvetix.platform.swiper;

import android.text.TextUtils;

import com.fenvetix.core.swiper.ICCardInfo;
import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.cswiper6.bluetooth.TradeDetail;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.device.DeviceExecutorQueue;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.ExecutorTask;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransInfo$AIDSelect;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PBOCHandler implements SwiperManagerListener {
    private SwiperManager swiperManager;
    /**
     * Hex AID string matched in onAidSelect; a blank value means the first application is taken.
     */
    private String aid;
    private PBOCHandler$HandlerState state;
    private PBOCTransferCallback callback;

    public PBOCHandler(PBOCTransferCallback callback) {
        this.state = PBOCHandler$HandlerState.StepNone;
        this.callback = callback;
    }

    public final void release() {
        // The manager is fetched again with a null listener before this handler is removed from
        // it. The field is then cleared, so the next getSwiperManager call registers this handler
        // again.
        if (this.swiperManager != null) {
            this.swiperManager = SwiperManager.getInstance((SwiperManagerListener) null);
            this.swiperManager.removeListener(this);
        }
        this.swiperManager = null;
    }

    public final PBOCHandler$HandlerState getState() {
        return this.state;
    }

    private SwiperManager getSwiperManager() {
        if (this.swiperManager == null) {
            this.swiperManager = SwiperManager.getInstance(this);
        }
        return this.swiperManager;
    }

    final CSwiperController getController() {
        return getSwiperManager().getController();
    }

    public final void startTransaction(String sessionId, String amount) {
        this.aid = sessionId;
        CSwiperController controller = getController();
        try {
            // An empty or "0" amount starts at zero. "12.50" becomes BigDecimal 12.50, while a
            // non-numeric string throws and is reported through onError.
            if (TextUtils.isEmpty(amount) || "0".equals(amount)) {
                controller.startEmvTransaction(new BigDecimal(0));
            } else {
                controller.startEmvTransaction(new BigDecimal(amount));
            }
            // State changes only if the start call did not throw; on failure it stays as before
            // and the error is reported to the callback.
            this.state = PBOCHandler$HandlerState.RequestOnLine;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onError(new IllegalStateException(e));
            }
        }
    }

    /**
     * The Icc55 from the online result is sent with the it value for second issuance. A missing
     * Icc55 is sent as an empty string.
     */
    public final void sendSecondIssuance(JSONObject result, String it) {
        this.state = PBOCHandler$HandlerState.SecondInssuance;
        result.optString("AuthCode");
        String icc55 = result.optString("Icc55");
        getSwiperManager().secondIssuance(it, icc55);
    }

    public final void setControllerFlag(boolean complete) {
        getController().cancelEmv(complete);
    }

    public final void queryTradeDetails(String sessionId, ExecutingHandler<List<TradeDetail>> callback) {
        this.aid = sessionId;
        // The card read runs on the device executor queue, and its result or exception goes to the
        // given handler.
        DeviceExecutorQueue.getInstance().execute(new ExecutorTask(callback) {
            @Override
            public void run() {
                try {
                    notifySuccess(null, PBOCHandler.this.getController().readTradeDetails());
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(e);
                }
            }
        });
    }

    @Override
    public final void onCardInfo(ICCardInfo cardInfo) {
        if (this.callback != null) {
            this.callback.onCardInfo(cardInfo);
        }
    }

    @Override
    public final void onTransactionResult(boolean result, ICCardInfo cardInfo) {
        // The state becomes StepFinish even when no callback is set or the card info is null. A
        // null card info is reported as an error whatever the result flag says, and a JSON failure
        // leaves the callback uncalled.
        this.state = PBOCHandler$HandlerState.StepFinish;
        if (this.callback != null) {
            if (cardInfo == null) {
                this.callback.onError(new IllegalStateException("transaction fail"));
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("Tcicc55", cardInfo.getTcIcc55());
                json.put("Scpicc55", cardInfo.getScpIcc55());
                this.callback.onResult(result, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onError(String str) {
        if (this.callback != null) {
            this.callback.onError(new IllegalStateException(str));
        }
        // The callback is told first, so a state read inside it still shows the step that failed.
        this.state = PBOCHandler$HandlerState.StepNone;
    }

    @Override
    public final void onCardOperationFailed() {
        if (this.callback != null) {
            this.callback.onError(new IllegalStateException("卡操作失败"));
        }
        this.state = PBOCHandler$HandlerState.StepNone;
    }

    // Selects the application whose AID matches the requested one, or the first one when none was requested.
    @Override
    public final void onAidSelect(EmvTransController emvTransController, EmvTransInfo emvTransInfo) {
        LogUtil.logEmpty();
        Map aidSelectMap = emvTransInfo.getAidSelectMap();
        List names = new ArrayList();
        List aids = new ArrayList();
        byte[] selectedAid = new byte[0];
        // Each entry adds its name and AID bytes, and an AID whose hex string equals the requested
        // one is kept. If several match, the last one wins.
        for (Map.Entry entry : (Set<Map.Entry>) aidSelectMap.entrySet()) {
            names.add(((EmvTransInfo$AIDSelect) entry.getValue()).getName());
            new StringBuilder("name = ").append(((EmvTransInfo$AIDSelect) entry.getValue()).getName());
            LogUtil.logEmpty();
            aids.add(((EmvTransInfo$AIDSelect) entry.getValue()).getAid());
            if (ISOUtils.hexString(((EmvTransInfo$AIDSelect) entry.getValue()).getAid()).equals(this.aid)) {
                selectedAid = ((EmvTransInfo$AIDSelect) entry.getValue()).getAid();
            }
        }
        // With no match for a requested AID, an empty byte array is selected. With no applications
        // at all, get(0) throws and the exception is only printed.
        try {
            if (StringUtil.isBlank(this.aid)) {
                emvTransController.selectApplication((byte[]) aids.get(0));
            } else {
                emvTransController.selectApplication(selectedAid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start, stop and reset events from the manager need no action here.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onReset() {
    }
}
