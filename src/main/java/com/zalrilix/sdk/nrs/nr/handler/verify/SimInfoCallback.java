/*
 * Handles the result of the Bluetooth SIM-info read that VerifyReqAction starts, and picks the
 * next verification step. With status 0 and a non-empty IMSI, it compares the hex IMSI plus the
 * saved Bluetooth MAC with the stored pair. A mismatch starts NRService with request 65 and keeps
 * the hex IMSI in CallStarter.callToken. A match sends an AuthMsg built from the user name, the
 * IMSI and a new 12-length random challenge. Failures report through onTrsdkVerifyByBox, finish
 * the owning action and clear CallStarter.speakerEnabled.
 */
package com.zalrilix.sdk.nrs.nr.handler.verify;

import bluetooth.le.lib.bean.SimInfo;

import com.zalrilix.sdk.api.BleServiceApi.BleCallback;
import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.msg.AuthMsg;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.SpUtil;
import com.zalrilix.sdk.util.TextUtil;

class SimInfoCallback extends BleCallback {
	final VerifyReqAction owner;
	final MessageSender controller;
	SimInfoCallback(VerifyReqAction owner,MessageSender controller){
		this.owner = owner;
		this.controller = controller;
	}
	@Override
	public void Result(int status, Object result, Object msg) {
		// The result is cast without a check, so the reader must deliver a SimInfo or null.
		handleSimInfo(status,(SimInfo)result,msg);
	}

	@Override
	public void complete() {

	}

	private void handleSimInfo(int status , SimInfo simInfo,Object msg){
		if (status == 0) {
			byte[] imsi = simInfo.imsi;
			byte[] challenge = TextUtil.getRandomNumSeries(12);
			LogUtil.i("NRHandler_bak", "imsi=" + (imsi == null ? 0 : imsi.length));
			// An empty IMSI ends verification here even though the read itself returned status 0.
			if (null == imsi || imsi.length == 0) {
				LogUtil.i("NRHandler", "imsi == null");
				NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(status,
						0, msg.toString());
				owner.setFinished(true);
				CallStarter.speakerEnabled = false;
				return;
			}
			String spImsi = SpUtil.getImsiAndMacInBox(NRController.getInstance().getUserName(), NRController.getInstance().getAppContext());
			String btMac = SpUtil.getBtMac(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());
			boolean isSame = spImsi.equals(ByteUtil.toHexString(imsi) + btMac);
			LogUtil.i("BeforeRegAction", "isSame=" + isSame);
			LogUtil.i("BeforeRegAction", "spImsi=" + spImsi + ":imsi=" + imsi);
			if (!isSame) {
				// 盒子内IMSI或蓝牙地址与保存的不一致
				NRUtil.startNRService(NRController.getInstance().getAppContext(), 65);
				CallStarter.callToken = ByteUtil.toHexString(imsi);
			} else {
				AuthMsg auth = new AuthMsg(NRController.getInstance().getUserName(), imsi, challenge);
				// The challenge text is stored before the send, so it is already set when the
				// message goes out.
				CallStarter.calleeNumber = auth.getChallengeString();
				controller.send(auth.toBytes());
			}
		} else {
			LogUtil.i("NRHandler_bak", "IMSI is NULL , EXIT...");
			NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(status, 0, msg.toString());
			owner.setFinished(true);
			CallStarter.speakerEnabled = false;
		}

	}



}
