/*
 * Bridges a card-reader transaction flow to JavaScript. execute answers every action with an error
 * while DeviceManger reports the device not ready; otherwise it sends each action name to a helper
 * that calls the PBOCHandler, TcDao or CardDao. The handler is built in initialize with this
 * plugin as its PBOCTransferCallback, so its card-info, result and error notifications come back
 * through onCardInfo, onResult and onError. Those three push events only to the context stored by
 * setListener and keep it open, so one JavaScript listener receives a stream of events; with no
 * listener set, the events are dropped.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaInterface;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.core.cordova.cordova.CordovaWebView;
import com.fenvetix.core.cordova.cordova.PluginResult;
import com.fenvetix.core.swiper.ICCardInfo;
import com.fenvetix.cswiper6.bluetooth.TradeDetail;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.swiper.CardDao;
import com.fenvetix.platform.swiper.PBOCHandler;
import com.fenvetix.platform.swiper.PBOCTransferCallback;
import com.fenvetix.platform.swiper.TcDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PBOCPlugin extends CordovaPlugin implements PBOCTransferCallback{

	/**
	 * Listener context set by setListener and shared by the three event callbacks; cleanListener
	 * and onDestroy set it back to null, which means no listener.
	 */
	private CallbackContext callbackContext;
	private PBOCHandler handler;

    private static boolean isDeviceConnected() {
	    return DeviceManger.getInstance().isDeviceReady();
    }

    @Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Passing this routes the handler's transfer notifications back to onCardInfo, onResult
		// and onError.
		handler = new PBOCHandler(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.release();
		this.callbackContext = null;
	}
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// The readiness check runs before the switch, so while the device is not ready every
		// action, including setListener and unknown names, gets this error reply.
		if (isDeviceConnected() == false) {
			callbackContext.error("设备未连接");
			return true;
		}

        switch (action){
            case "setListener":
                setListener(callbackContext);
                break;
            case "cleanListener":
                cleanListener(callbackContext);
                break;
            case "creditForLoad":
                creditForLoad(args, callbackContext);
                break;
            case "cancel":
                break;
            case "storeTC":
                storeTC(args, callbackContext);
                break;
            case "emvFinish":
                emvFinish(args, callbackContext);
                break;
            case "doSecondInssuance":
                doSecondIssuance(args, callbackContext);
                break;
            case "getTransactionRecord":
                getTransactionRecord(args, callbackContext);
                break;
            case "saveCardState":
                saveCardState(args, callbackContext);
                break;
            case "readCardState":
                readCardState(args, callbackContext);
                break;
            default:
                // Action names not matched above go to the base class, whose result is returned as
                // is.
                return super.execute(action, args, callbackContext);
        }
		// Returning true tells Cordova the action was taken; several helpers reply later, from
		// handler callbacks.
		return true;
	}
		
	private void setListener(CallbackContext callbackContext){
		// A listener already registered is answered with NO_RESULT before it is replaced, so only
		// one context receives events at a time.
		if(this.callbackContext != null){
			this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
		}
		this.callbackContext = callbackContext;
	}
	
	private void cleanListener(CallbackContext callbackContext){
		if(this.callbackContext != null){
			this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
			this.callbackContext = null;
		}
		
		// The caller's own context is answered whether or not a listener existed.
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
	}
	
	private void getTransactionRecord(JSONArray args, final CallbackContext callbackContext){
		// The card is identified by the string at index 0 of the arguments.
		String last5CardNumber = args.optString(0);

		// The query runs through the handler, and the reply to this context is sent from the
		// ExecutingHandler callbacks below.
		handler.queryTradeDetails(last5CardNumber, new ExecutingHandler() {
			@Override
			public final void onSuccess(Device device, Object obj) {
				// The cast relies on the handler delivering a List of TradeDetail for this query.
				onTradeDetails(device, (List<TradeDetail>) obj);
			}

			private void onTradeDetails(Device device, List<TradeDetail> tdarr) {
				// The base success handling runs before the records are converted and sent.
				super.onSuccess(device, tdarr);

				JSONArray clientRecords = toJsonArray(tdarr);
				callbackContext.success(clientRecords);
			}

			@Override
			public final void onError(Exception error) {
				super.onError(error);
				// The exception message becomes the error reply to the JavaScript caller.
				callbackContext.error(error.getMessage());
			}
		});
	}

	/**
	 * Builds one JSON object per TradeDetail; an entry whose put throws is logged and skipped, so
	 * the array can be shorter than the list.
	 */
	private static JSONArray toJsonArray(List<TradeDetail> list) {
		JSONArray clientRecords = new JSONArray();

		// CSwiperController.readTradeDetails keeps the card's log in TradeDetail this way: trade date in
		// cardNo, trade time in terminalId, country code in date, currency code in time, merchant name in
		// referenceNo; the keys below read them back from there.
		for (TradeDetail td : list) {
			JSONObject ob = new JSONObject();
			try {
				ob.put("transactionDate", td.getCardNo());
				ob.put("transactionTime", td.getTerminalId());
				ob.put("amountAuthorisedNumeric", td.getAmount());
				ob.put("amountOtherNumeric", td.getFee());
				ob.put("terminalCountryCode", td.getDate());
				ob.put("transactionCurrencyCode", td.getTime());
				ob.put("merchantName", td.getReferenceNo());
				ob.put("transactionType", td.getType());
				clientRecords.put(ob);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return clientRecords;
	}
	
	/**
	 * Starts a transaction with the amount at index 0 and extConfig at index 1, passed to
	 * startTransaction in the reverse order. No success reply is sent here; the outcome reaches
	 * the listener as onCardInfo, onResult or onError events, and only an exception thrown by
	 * startTransaction itself comes back on this context.
	 */
	private void creditForLoad(JSONArray args, CallbackContext callbackContext){
		String amount = args.optString(0);
		String extConfig = args.optString(1);
		try {
			handler.startTransaction(extConfig, amount);
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
	}

	/**
	 * Stores the TC object from index 0 through TcDao and answers with NO_RESULT.
	 */
	private static void storeTC(JSONArray args, CallbackContext callbackContext){
		JSONObject tc = args.optJSONObject(0);
		TcDao.getInstance().saveTc(tc);
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
	}
	
	/**
	 * Forwards the second-issuance object (index 0) and the debit result string (index 1) to the
	 * handler, then answers with NO_RESULT.
	 */
	private void doSecondIssuance(JSONArray args, CallbackContext callbackContext){
		JSONObject secondIssuance = args.optJSONObject(0);
		String debitAddResult = args.optString(1);
		handler.sendSecondIssuance(secondIssuance, debitAddResult);
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
	}
	
	private void emvFinish(JSONArray args, CallbackContext callbackContext){
		// optBoolean yields false when index 0 is missing or not a boolean, so the handler flag is
		// then set to false.
		boolean success = args.optBoolean(0);
		handler.setControllerFlag(success);
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
	}

	/**
	 * Saves the state object at index 1 under the card key at index 0, then answers with
	 * NO_RESULT.
	 */
	private static void saveCardState(JSONArray args, CallbackContext callbackContext) {
		String last5CardNumber = args.optString(0);
		JSONObject cardState = args.optJSONObject(1);
		CardDao.getInstance().saveCardState(last5CardNumber, cardState);

		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
	}

	private static void readCardState(JSONArray args, CallbackContext callbackContext) {
		String last5CardNumber = args.optString(0);

		JSONObject cardStat = CardDao.getInstance().getCardState(last5CardNumber);
		// When nothing is stored for the card, the reply is an object holding an empty CardStat
		// field instead of an error, so the caller always gets an object back.
		if (cardStat != null){
			callbackContext.success(cardStat);
		} else {
			JSONObject tmpStat = new JSONObject();
			try {
				tmpStat.put("CardStat", "");
				callbackContext.success(tmpStat);
			} catch (JSONException e) {
                e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the card's track, ICC and PAN fields to the listener as an onReadCardPin event.
	 */
	@Override
	public final void onCardInfo(ICCardInfo cardInfo) {
		if(callbackContext == null){
			return;
		}
		
		try {
			JSONObject card = new JSONObject();
			card.put("Track2", cardInfo.getTrack2());
			card.put("Icc55", cardInfo.getIcc55());
			card.put("Posemc", cardInfo.getPosemc());
			card.put("CardSn", cardInfo.getCardSn());
			card.put("Pan", cardInfo.getPan());
			card.put("MaskPan", cardInfo.getMaskPan());
			JSONObject rs = new JSONObject();
			rs.put("event", "onReadCardPin");
			rs.put("cardinfo", card);
			
			PluginResult pluginerr = new PluginResult(PluginResult.Status.OK, rs);
			// keepCallback leaves the listener context open for the later onFinish or onError
			// events.
			pluginerr.setKeepCallback(true);
			callbackContext.sendPluginResult(pluginerr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the transaction outcome and its TC object to the listener as an onFinish event.
	 */
	@Override
	public final void onResult(boolean success, JSONObject tc) {
		if(callbackContext == null){
			return;
		}
		
		try {
            JSONObject rs = new JSONObject();
            rs.put("event", "onFinish");
            rs.put("isSuccess", success);
            rs.put("tc", tc);

            PluginResult pluginerr = new PluginResult(PluginResult.Status.OK, rs);
            pluginerr.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginerr);
        } catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(Throwable error) {
		if(callbackContext == null){
			return;
		}
		
		try {
            JSONObject rs = new JSONObject();
            rs.put("event", "onError");
            rs.put("msg", error.getMessage());
            // The handler's current state code is added so the JavaScript side can tell at which
            // step the error happened.
            rs.put("step", handler.getState().getCode());

            PluginResult pluginerr = new PluginResult(PluginResult.Status.OK, rs);
            pluginerr.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginerr);
        } catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
