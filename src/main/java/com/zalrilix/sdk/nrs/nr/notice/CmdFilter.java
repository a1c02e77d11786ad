package com.zalrilix.sdk.nrs.nr.notice;

import android.util.SparseArray;

import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;

import tr.mivetra.zalrilix.TRLog;

/**
 * The one-off notices and local commands that belong to no task: each id runs its action at once
 * and never enters CmdHandler's task list.
 */
public class CmdFilter {
    private final SparseArray<BaseAction> actions = new SparseArray<>();

    public CmdFilter() {
        add(new RecvMessageIndAction());
        add(new DtmfIndAction());
        add(new PagingAction());
        add(new AgentErrorAction());
        add(new NeedRegInAction());
        add(new StateErrAction());
        add(new SysInfoIndAction());
        add(new SimCardFeeIndAction());
        add(new SimCardFeeRspAction());
        add(new AgtAppLsmsAuthReqAction());
        add(new PowerOnAction());
        add(new CloseNrAction());
        add(new OpenNrAction());
        add(new InnerResetAction());
        add(new GetuiIndAction());
        add(new BeforeRegAction());
    }

    private void add(BaseAction action) {
        actions.put(action.getMsgId(), action);
    }

    public boolean isFiltered(int msgId) {
        return actions.get(msgId) != null;
    }

    public void handle(int msgId, byte[] data, MessageSender sender) {
        BaseAction action = actions.get(msgId);
        if (action == null) {
            return;
        }
        TRLog.log("4", "notice msgid:" + msgId);
        action.handle(data, sender, new ActionContext());
    }
}
