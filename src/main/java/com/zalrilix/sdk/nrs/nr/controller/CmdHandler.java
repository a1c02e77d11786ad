/*
 * Runs command messages one at a time on the given looper and routes each one to an action
 * dispatcher. sendCmdMessage wraps the id and a byte payload in a Message. handleMessage unpacks
 * it on the looper thread, and dispatchCmd lets CmdFilter take filtered ids; every other id goes
 * to dispatchTask, which gets an ActionDispatcher from ActionRegistry. Dispatchers still in
 * progress stay in taskList so later messages with their ids reach the same instance. They leave
 * the list when they report finished, when their action has already executed, or when a finishing
 * ExpireEvent arrives on the EventBus.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionDispatcher;
import com.zalrilix.sdk.nrs.nr.action.ActionRegistry;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.b.hangup.HangupIndAction;
import com.zalrilix.sdk.nrs.nr.b.hangup.HangupRequestAction;
import com.zalrilix.sdk.nrs.nr.notice.CmdFilter;
import com.zalrilix.sdk.nrs.nr.events.ExpireEvent;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tr.mivetra.zalrilix.TRLog;

/**
 * handle cmd messages on the given looper.
 */
public class CmdHandler extends Handler {
    private static final String TAG = CmdHandler.class.getName();
    /**
     * Passed unchanged to CmdFilter, to every dispatcher and to the fallback hangup actions as
     * their sender.
     */
    private MessageSender dispatcher;
    // Task list for sync.
    private List<ActionDispatcher> taskList = new ArrayList<>();
    // Filter manager.
    private CmdFilter cmdFilter = new CmdFilter();

    public CmdHandler(Looper looper, MessageSender dispatcher, Context context) {
        super(looper);
        this.dispatcher = dispatcher;
        // Registration is what lets onExpireEvent receive ExpireEvent posts from the default bus.
        EventBus.getDefault().register(this);
    }

    /**
     * With null data it builds an 8-byte payload: the first 4 bytes come from
     * ByteUtil.getBytes(cmdId) and the last 4 stay zero. For example, sendCmdMessage(56, null)
     * sends only the id. The message is handled later, on the looper.
     */
    public synchronized void sendCmdMessage(int cmdId, byte[] data) {
        if (data == null) {
            // build data.
            data = new byte[8];
            System.arraycopy(ByteUtil.getBytes(cmdId), 0, data, 0, 4);
        }

        Bundle b = new Bundle();
        b.putByteArray("cmd", data);

        Message message = obtainMessage();
        message.setData(b);
        // The id travels in what, so dispatching never has to parse the payload.
        message.what = cmdId;

        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        if (null != b) {
            byte[] data = b.getByteArray("cmd");
            dispatchCmd(msg.what, data);
        }
    }

    /**
     * 分发至cmdEntry和taskList
     */
    private void dispatchCmd(int msgId, byte[] data) {
        TRLog.log("4", "进入cmdMsgEntry的消息ID：" + msgId);
        // Filtered ids never touch taskList or the registry.
        if (cmdFilter.isFiltered(msgId)) {
            cmdFilter.handle(msgId, data, dispatcher);
            return;
        }

        dispatchTask(msgId, data, dispatcher);
    }

    /**
     * 分发消息到任务链表中
     */
    private void dispatchTask(int msgId, byte[] data, MessageSender dispatcher) {
        LogUtil.i(TAG, "before task size=" + taskList.size());
        // With nothing in progress, a fresh dispatcher is registered and run at once.
        if (taskList.size() == 0) {
            ActionDispatcher dis = ActionRegistry.getInstance().findDispatcher(msgId);
            if (dis != null) {
                taskList.add(dis);
                runTask(dis, msgId, data, dispatcher);
            } else {
                TRLog.log("4", "任务清空:" + msgId);
                // When no dispatcher claims the id, ids 10 and 11 still get a new hangup request
                // or hangup indication action with a null third argument. Any other unclaimed id
                // is only logged.
                switch (msgId) {
                    case 10:
                        new HangupRequestAction().handle(data, dispatcher, null);
                        break;
                    case 11:
                        new HangupIndAction().handle(data, dispatcher, null);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // A dispatcher already in progress for this id takes precedence over a new one from
            // the registry.
            ActionDispatcher dis = ActionRegistry.getInstance().findDispatcherIn(taskList, msgId);
            if (dis != null) {
                BaseAction ba = dis.getAction(msgId);
                // 动作已执行完成时, 移除旧任务并重新查找
                if (ba == null || ba.executed) {
                    taskList.remove(dis);
                    dis = ActionRegistry.getInstance().findDispatcher(msgId);
                    if (dis != null) {
                        taskList.add(dis);
                        runTask(dis, msgId, data, dispatcher);
                    }
                } else {
                    runTask(dis, msgId, data, dispatcher);
                }
            } else {
                // No dispatcher in progress handles the id, so this follows the same path as the
                // empty-list case.
                dis = ActionRegistry.getInstance().findDispatcher(msgId);
                if (dis != null) {
                    taskList.add(dis);
                    runTask(dis, msgId, data, dispatcher);
                } else {
                    TRLog.log("4", "任务清空another:" + msgId);
                    switch (msgId) {
                        case 10:
                            new HangupRequestAction().handle(data, dispatcher, null);
                            break;
                        case 11:
                            new HangupIndAction().handle(data, dispatcher, null);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        LogUtil.i(TAG, "after task size=" + taskList.size());
        for (ActionDispatcher ad : taskList) {
            LogUtil.i(TAG, "after task name=" + ad.getClass().getName());
        }
    }

    /**
     * 执行任务，检测任务是否完成
     */
    private void runTask(ActionDispatcher dis, int msgId, byte[] data, MessageSender dispatcher) {
        dis.dispatch(msgId, data, dispatcher);
        // Removing a finished dispatcher right away makes the next message with the same id start
        // a new one from the registry.
        if (dis.isFinished()) {
            taskList.remove(dis);
        }
    }

    /**
     * EventBus calls this on the posting thread under its default thread mode. Only events with
     * isFinishTask set remove the matching dispatcher, so that dispatcher no longer captures its
     * ids.
     */
    @Subscribe
    public void onExpireEvent(ExpireEvent event) {
        // 任务链表是否已经加入此消息
        if (taskList != null && event.isFinishTask) {
            ActionDispatcher dis = ActionRegistry.getInstance().findDispatcherIn(taskList, event.msgId);
            if (dis != null) {
                taskList.remove(dis);
            }
        }
    }
}
