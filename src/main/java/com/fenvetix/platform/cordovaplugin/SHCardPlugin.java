/*
 * Exposes card operations to the Cordova web side by forwarding each named action to the shared
 * DeviceManger singleton. The execute method first refuses every call while the device is not
 * ready. It then maps the action name to an index and dispatches to one private method per action.
 * Each of these methods reads positional arguments from the JSONArray and, for the order and
 * recharge actions, adds the SE id of the current device. It then hands DeviceManger an
 * ExecutingHandler whose onSuccess sends the JSON result back and whose onError turns the
 * exception into text through getErrorMessage.
 */
package com.fenvetix.platform.cordovaplugin;

import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaInterface;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.core.cordova.cordova.CordovaWebView;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一卡通操作接口类
 */
public class SHCardPlugin extends CordovaPlugin {

	/**
	 * Adds nothing to the base setup; the plugin keeps no state of its own, and every call goes
	 * through DeviceManger.getInstance().
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Readiness comes from the DeviceManger singleton, so every plugin instance sees the same
	 * connection state.
	 */
	private static boolean isDeviceConnected() {
		DeviceManger deviceManger = DeviceManger.getInstance();
		return deviceManger.isDeviceReady();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;

		// This check comes before the action lookup, so while the device is not ready even an
		// unknown action name gets this error and returns true instead of reaching the base class.
		if (!isDeviceConnected()) {
			callbackContext.error("设备未连接");
			return true;
		}

		// The name is mapped to an index first and the index to a method second, so a new action
		// needs a case in both switches. An unmatched name keeps -1 and falls to the default
		// branch.
		int i = -1;
		// A switch on a String calls hashCode, so a null action would throw NullPointerException
		// here.
		switch (action) {
		case "getCardInfo":
			i = 0;
			break;
		case "getBalance":
			i = 1;
			break;
		case "getCardRecords":
			i = 2;
			break;
		case "applyRechargeEx":
			i = 3;
			break;
		case "applyRecharge":
			i = 4;
			break;
		case "recharge":
			i = 5;
			break;
		case "queryBalance4PreDeposit":
			i = 6;
			break;
		case "queryBusinessOrder":
			i = 7;
			break;
		case "queryBusinessOrders":
			i = 8;
			break;
		case "doUnsolvedOrder":
			i = 9;
			break;
		case "orderCancel":
			i = 10;
			break;
		case "getInvoiceToken":
			i = 11;
			break;
		}

		switch (i) {
		case 0:
			result = getCardInfo(args, callbackContext);
			break;
		case 1:
			result = getBalance(args, callbackContext);
			break;
		case 2:
			result = getCardRecords(args, callbackContext);
			break;
		case 3:
			result = applyRechargeEx(args, callbackContext);
			break;
		case 4:
			result = applyRecharge(args, callbackContext);
			break;
		case 5:
			result = recharge(args, callbackContext);
			break;
		case 6:
			result = queryBalance4PreDeposit(args, callbackContext);
			break;
		case 7:
			result = queryBusinessOrder(args, callbackContext);
			break;
		case 8:
			result = queryBusinessOrders(args, callbackContext);
			break;
		case 9:
			result = doUnsolvedOrder(args, callbackContext);
			break;
		case 10:
			result = orderCancel(args, callbackContext);
			break;
		case 11:
			result = getInvoiceToken(args, callbackContext);
			break;
		// Unknown actions are left to the base CordovaPlugin, and its return value is passed back
		// unchanged as this method's result.
		default:
			result = super.execute(action, args, callbackContext);
			break;
		}

		return result;
	}

	/**
	 * 获取卡片信息
	 */
	private boolean getCardInfo(JSONArray args, CallbackContext callbackContext) {
		// org.json optString gives an empty string and optInt gives 0 when an index is missing or
		// not numeric, so args ["abc"] yields firstArg "abc" and secondArg 0 rather than an
		// exception.
		String firstArg = args.optString(0);
		int secondArg = args.optInt(1);
		DeviceManger.getInstance().getCardInfo(firstArg, secondArg,
				new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						// The cast assumes DeviceManger delivers a JSONObject for this call; any
						// other type would throw ClassCastException inside the callback before any
						// reply is sent.
						JSONObject data = (JSONObject) result;
						// The base handler runs first, so whatever it does with the result happens
						// before the web side receives it.
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						// A BusinessException is sent as code plus description. Any other
						// exception sends its raw message, which can be null.
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});

		// Returning true tells Cordova the action was handled; the actual success or error reply
		// reaches the web side only through the handler above.
		return true;
	}

	/**
	 * Builds the text sent to the web side for a BusinessException. With no ErrorMessage the
	 * result is the fixed "unknown system error" text; otherwise it is the code followed
	 * by a space and the message, and a blank message is replaced by that fixed text, so the code
	 * always leads.
	 */
	static String getErrorMessage(BusinessException busExc) {
		ErrorMessage errorMessage = busExc.getErrorMessage();
		String errorInfo = "系统未知错误";
		if (errorMessage != null) {
			String message = errorMessage.getDescription();
			if (!StringUtil.isBlank(message)) {
				errorInfo = message;
			}
			// Example: code 1001 with description "timeout" gives "1001 timeout". Code 1001 with a
			// blank description gives "1001" followed by the default text.
			errorInfo = errorMessage.getCode() + " " + errorInfo;
		}
		return errorInfo;
	}

	/**
	 * 获取卡余额
	 */
	private boolean getBalance(JSONArray args, CallbackContext callbackContext) {
		// Uses the same argument layout as getCardInfo: a string at index 0 and an int at index 1,
		// with no SE id.
		String firstArg = args.optString(0);
		int secondArg = args.optInt(1);
		DeviceManger.getInstance().getBalance(firstArg, secondArg,
				new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						JSONObject data = (JSONObject) result;
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});

		return true;
	}

	/**
	 * 获取刷卡记录
	 */
	private boolean getCardRecords(JSONArray args,
			CallbackContext callbackContext) {
		String firstArg = args.optString(0);
		int secondArg = args.optInt(1);
		DeviceManger.getInstance().getCardRecords(firstArg, secondArg,
				new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						// Card records come back as a JSONArray, so the web side receives an array
						// here, while most other actions receive an object.
						JSONArray data = (JSONArray) result;
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});

		return true;
	}

	/**
	 * 发起充值申请
	 */
	private boolean applyRecharge(JSONArray args, CallbackContext callbackContext) {
		// Five positional arguments are read, as string, int, string, string and int.
		String firstArg = args.optString(0);
		int secondArg = args.optInt(1);
		String thirdArg = args.optString(2);
		String fourthArg = args.optString(3);
		int fifthArg = args.optInt(4);
		DeviceManger deviceManger = DeviceManger.getInstance();
		// The SE id is read from the device DeviceManger holds at the moment of the call; the
		// plugin never caches it between calls.
		String seid = deviceManger.getDevice().getSeid();
		// The parameter order differs from the JSON order. The int from index 4 goes first, then
		// the SE id, then indexes 0 to 3.
		DeviceManger.getInstance()
				.applyRecharge(fifthArg, seid, firstArg, secondArg, thirdArg, fourthArg,
						new ExecutingHandler() {
							@Override
							public final void onSuccess(Device device, Object result) {
								JSONObject data = (JSONObject) result;
								super.onSuccess(device, data);
								callbackContext.success(data);
							}

							@Override
							public final void onError(Exception e) {
								super.onError(e);
								if (e instanceof BusinessException) {
									callbackContext
											.error(getErrorMessage((BusinessException) e));
								} else {
									callbackContext.error(e.getMessage());
								}
							}
						});
		return true;
	}

	/**
	 * 发起充值申请（扩展方式）
	 */
	private boolean applyRechargeEx(JSONArray args,
			CallbackContext callbackContext) {
		// Reads the same five-argument layout as applyRecharge.
		String firstArg = args.optString(0);
		int secondArg = args.optInt(1);
		String thirdArg = args.optString(2);
		String fourthArg = args.optString(3);
		int fifthArg = args.optInt(4);
		String seid = DeviceManger.getInstance().getDevice().getSeid();
		// Uses the same reordering as applyRecharge: index 4 first, then the SE id, then indexes 0
		// to 3.
		DeviceManger.getInstance().applyRechargeEx(fifthArg, seid, firstArg, secondArg,
				thirdArg, fourthArg, new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						JSONObject data = (JSONObject) result;
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});
		return true;
	}

	/**
	 * 发起充值交易流程
	 */
	private boolean recharge(JSONArray args, CallbackContext callbackContext) {
		// Only the three strings at indexes 0 to 2 reach DeviceManger, after the SE id.
		String firstArg = args.optString(0);
		String secondArg = args.optString(1);
		String thirdArg = args.optString(2);
		args.optInt(3);
		String seid = DeviceManger.getInstance().getDevice().getSeid();
		DeviceManger.getInstance().recharge(seid, firstArg, secondArg, thirdArg,
				new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						JSONObject data = (JSONObject) result;
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});
		return true;
	}

	/**
	 * 查询充值订单
	 */
	private boolean queryBusinessOrder(JSONArray args,
			CallbackContext callbackContext) {

		// Two string arguments follow the SE id, with no numeric parameters.
		String firstArg = args.optString(0);
		String secondArg = args.optString(1);
		String seid = DeviceManger.getInstance().getDevice().getSeid();
		DeviceManger.getInstance().queryBusinessOrder(seid, firstArg, secondArg,
				new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						JSONObject data = (JSONObject) result;
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});
		return true;
	}

	/**
	 * 查询充值订单列表
	 */
	private boolean queryBusinessOrders(JSONArray args,
			CallbackContext callbackContext) {
		// The string at index 0 is followed by ints at indexes 1 to 3. A missing int becomes 0.
		String firstArg = args.optString(0);
		int secondArg = args.optInt(1);
		int thirdArg = args.optInt(2);
		int fourthArg = args.optInt(3);
		String seid = DeviceManger.getInstance().getDevice().getSeid();
		// The int from index 3 is passed first, then the SE id, then indexes 0 to 2. The result
		// arrives as a JSONArray of orders.
		DeviceManger.getInstance().queryBusinessOrders(fourthArg, seid, firstArg, secondArg,
				thirdArg, new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						JSONArray data = (JSONArray) result;
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});
		return true;
	}

	/**
	 * 查询预存款余额
	 */
	private boolean queryBalance4PreDeposit(JSONArray args,
			CallbackContext callbackContext) {
		// Like the card reads, this call takes no SE id, only a string at index 0 and an int at
		// index 1.
		String firstArg = args.optString(0);
		int secondArg = args.optInt(1);
		DeviceManger.getInstance().queryBalance4PreDeposit(firstArg, secondArg,
				new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						JSONObject data = (JSONObject) result;
						super.onSuccess(device, data);
						callbackContext.success(data);

					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});
		return true;
	}

	/**
	 * 处理未决订单
	 */
	private boolean doUnsolvedOrder(JSONArray args,
			CallbackContext callbackContext) {
		// Three string arguments are passed after the SE id, in their JSON order.
		String firstArg = args.optString(0);
		String secondArg = args.optString(1);
		String thirdArg = args.optString(2);
		String seid = DeviceManger.getInstance().getDevice().getSeid();
		DeviceManger.getInstance().doUnsolvedOrder(seid, firstArg, secondArg, thirdArg,
				new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						JSONObject data = (JSONObject) result;
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});
		return true;
	}

	/**
	 * 取消订单
	 */
	private boolean orderCancel(JSONArray args, CallbackContext callbackContext) {
		// Uses the same layout as doUnsolvedOrder: three strings after the SE id.
		String firstArg = args.optString(0);
		String secondArg = args.optString(1);
		String thirdArg = args.optString(2);
		DeviceManger deviceManger = DeviceManger.getInstance();
		String seid = deviceManger.getDevice().getSeid();
		// The singleton is fetched again here. The instance stored in deviceManger above serves
		// only to read the SE id.
		DeviceManger.getInstance().orderCancel(seid, firstArg, secondArg, thirdArg,
				new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						JSONObject data = (JSONObject) result;
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});
		return true;
	}

	/**
	 * 获取发票令牌
	 */
	private boolean getInvoiceToken(JSONArray args,
			CallbackContext callbackContext) {
		// Two strings follow the SE id. The token returned by DeviceManger is sent back as a
		// JSONObject.
		String firstArg = args.optString(0);
		String secondArg = args.optString(1);
		DeviceManger deviceManger = DeviceManger.getInstance();
		String seid = deviceManger.getDevice().getSeid();

		DeviceManger.getInstance().getInvoiceToken(seid, firstArg, secondArg,
				new ExecutingHandler() {
					@Override
					public final void onSuccess(Device device, Object result) {
						JSONObject data = (JSONObject) result;
						super.onSuccess(device, data);
						callbackContext.success(data);
					}

					@Override
					public final void onError(Exception e) {
						super.onError(e);
						if (e instanceof BusinessException) {
							callbackContext.error(getErrorMessage((BusinessException) e));
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});
		return true;
	}

}
