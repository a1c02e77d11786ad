/*
 * Answers an incoming call (message id 274). It sends an answer packet built from the user name
 * and starts media to the ip and port that IncomingCallAction stored in the context. It then sets
 * hasAnswered to true.
 */
package com.zalrilix.sdk.nrs.nr.b.incoming;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.RegisterRequest;

public class IncomingAnswerAction extends BaseAction {

    private static final String TAG = IncomingAnswerAction.class.getName();

    private int code = 274;

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(byte[] body, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG,"AppAnswerAction");
        byte[] data = new RegisterRequest(NRController.getInstance().getUserName(), 0).buildPacket();
        sender.send(data);
        // Requires IncomingCallAction to have filled ip and port in this same context first. The
        // port is stored as an Integer.
        CallStarter.startCall((String) context.data.get("ip"),
                (Integer) context.data.get("port"),
                NRController.getInstance().getAppContext());
        context.data.put("hasAnswered", true);

        return context;
    }
}
