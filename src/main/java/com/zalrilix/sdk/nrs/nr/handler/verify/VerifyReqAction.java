/*
 * Starts verification through the Bluetooth box when message 52 arrives. It looks up the paired
 * device by the MAC saved for the current user; if one is found, it reads the device's SIM info
 * asynchronously and leaves the next step to SimInfoCallback. A missing device or any exception
 * reports status 1 with "error", finishes the action and clears speakerEnabled.
 */
package com.zalrilix.sdk.nrs.nr.handler.verify;

import com.zalrilix.sdk.api.BleServiceApi;
import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

public class VerifyReqAction extends BaseAction {
	private static final String TAG = VerifyReqAction.class.getName();
	private int msgId = 52;
	@Override
	public int getMsgId() {
		return msgId;
	}

	@Override
	public ActionContext handle(byte[] msg, MessageSender sender, ActionContext context) {
		LogUtil.i(TAG, "AppAgtUserVerifyReq");
		try{
			String btmac = SpUtil.getBtMac(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());
			if (BleServiceApi.getPairedDevice(btmac) == null) {
				NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(1,0,"error");
				setFinished(true);
				CallStarter.speakerEnabled = false;
			} else {
				BleServiceApi.readSimInfo(btmac, new SimInfoCallback(this,sender));
			}
		}catch (Exception e){
			e.printStackTrace();
			NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(1,0,"error");
			setFinished(true);
			CallStarter.speakerEnabled = false;
		}

		// The context is returned unchanged on every path.
		return context;
	}

}
