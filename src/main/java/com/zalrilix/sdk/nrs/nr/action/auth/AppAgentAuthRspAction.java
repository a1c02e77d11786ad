/*
 * Handles message id 4 by reading the authentication error code and result bytes from the paired
 * device for the user's stored MAC. It sends them with the username in a CompositeRequest through
 * the given sender. When no result bytes are available, it posts an AuthErrorEvent and still
 * replies, with four zero bytes in their place. The action always marks itself finished, which
 * ActionDispatcher then reports.
 */
package com.zalrilix.sdk.nrs.nr.action.auth;

import com.zalrilix.sdk.api.BleServiceApi;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.events.AuthErrorEvent;
import com.zalrilix.sdk.nrs.nr.msg.CompositeRequest;
import com.zalrilix.sdk.nrs.nr.msg.LengthValueField;
import com.zalrilix.sdk.util.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class AppAgentAuthRspAction extends BaseAction {

	private static final String TAG = AppAgentAuthRspAction.class.getName();
	private int msgId = 4;

	@Override
	public int getMsgId() {
		return msgId;
	}

	@Override
	public ActionContext handle(byte[] data, MessageSender sender,
                                ActionContext context) {
		LogUtil.i(TAG, "APP_AGENT_AUTH_RSP_ACTION");
		// These defaults survive if the lookup throws: error code 0 and an empty result, which the
		// check below replaces.
		int iRslt = 0;
		byte[] sres = new byte[0];
		try
		{
			String btMac = SpUtil.getBtMac(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());
			iRslt = BleServiceApi.getPairedDevice(btMac).getAuthErr();
			sres = BleServiceApi.getPairedDevice(btMac).getAuthRslt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Null and empty both count as no result. An exception before either value is read leaves
		// iRslt 0 and sres empty, so the reply carries 0 and four zero bytes.
		if(null == sres || sres.length == 0){//true 为异常情况
			LogUtil.i("AppAgtAuthRspAction","没有得到鉴权结果");
			sres = new byte[]{0,0,0,0};
			EventBus.getDefault().post(new AuthErrorEvent());
		}

		LogUtil.i(TAG, "username=" + NRController.getInstance().getUserName()
				+ " iRslt=" + iRslt + " sres" + sres);
		// The length field is taken from the array actually sent, which is 4 for the placeholder.
		LengthValueField clientRes = new LengthValueField(sres.length, sres);
		sender.send(new CompositeRequest(NRController.getInstance()
				.getUserName(), iRslt, clientRes).buildPacket());

		setFinished(true);

		return context;
	}
}
