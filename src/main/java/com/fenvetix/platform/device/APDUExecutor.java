/*
 * Runs rounds of secure-element commands sent by the TSM. start() posts an HTTP request on the UI
 * handler, and onSuccess() reads progress, session ID and the command list from the reply. If
 * commands remain and progress is not 100, it queues this object on DeviceExecutorQueue so that
 * run() sends the commands through an IChannel. run() then posts its results back as the next
 * request, and the loop repeats until the server returns no commands or progress 100. Each stage
 * is announced by a broadcast carrying the tag and by a callback posted on the UI handler.
 */
package com.fenvetix.platform.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.chinamobile.bluetoothapi.IChannel;
import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.tsm.TSMApi;

import java.io.IOException;
import java.net.ConnectException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理访问SE内容；
 */
public class APDUExecutor extends IHttpRequestEvents implements Runnable {
    /**
     * Logs at error level, and only when Config reports a debug build.
     */
    private static void log(String msg) {
        if (Config.isDebug()) Log.e("APDUExecutor", msg);
    }

    private final SimCardManager simCardManager = SimCardManager.getInstance();
    /**
     * context
     */
    private final Context context = ApplicationEx.getInstance();
    /**
     * TSM下发的待执行APDU指令列表
     */
    private JSONArray apduList;
    /**
     * TSM UI主线程Handler
     */
    private Handler uiHandler = ApplicationEx.getInstance().getHandler();

    // callback
    APDUExecutorHandler callback;

    /**
     * Stores the listener used by every notify method; with null, only broadcasts are sent.
     */
    private void setCallback(APDUExecutorHandler callback) {
        this.callback = callback;
    }

    /**
     * TSM返回的 sessionId，再次请求时需要带上
     */
    private String sessionId;
    /**
     * tag
     */
    private String tag;
    /**
     * label
     */
    private String label;
    /**
     * 终端标识
     */
    private String tsmTerminalId;

    /**
     * 获取 label
     *
     * @return
     */
    public final String getLabel() {
        return this.label;
    }

    /**
     * 获取 tag
     *
     * @return
     */
    public final String getTag() {
        return this.tag;
    }

    /**
     * 通道类型
     */
    private String tsmChannelType;

    /**
     * 私密域ID
     */
    private String aid;
    /**
     * 设置 终端标识 etc...
     *
     * @param tsmTerminalId
     * @param tsmChannelType
     * @param aid
     */
    public final void setIdentifiers(String tsmTerminalId, String tsmChannelType, String aid) {
        this.tsmChannelType = tsmChannelType;
        this.tsmTerminalId = tsmTerminalId;
        this.aid = aid;
    }

    /**
     * 获取标签上报发到TSM的数据
     */
    private String tlvData;

    /**
     * Keeps the channel type already set, since it passes the current tsmChannelType back to
     * setIdentifiers; a non-blank tlv makes start() use the TLV request instead of the plain one.
     */
    public final void setRequestParams(String tsmTerminalId, String aid, String tlv) {
        setIdentifiers(tsmTerminalId, tsmChannelType, aid);
        this.tlvData = tlv;
    }

    /**
     * 设置标签数据
     *
     * @param tag
     * @param label
     */
    public final void setTagAndLabel(String tag, String label) {
        this.tag = tag;
        this.label = label;
    }

    // ---------job status---------
    /**
     * 操作完成的进度
     * <code>0 = 0%</code>
     * <code>50 = 50%</code>
     * <code>100 = 100%</code>
     */
    private int progress;
    /**
     * 开始操作
     */
    private boolean started;
    /**
     * 结束操作
     */
    private boolean finished;

    public final boolean isStarted() {
        return this.started;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    // ---------start / end---------
    /**
     * 绑定回调监听
     *
     * @param handler
     * @return
     */
    public final APDUExecutor execute(APDUExecutorHandler handler) {
        setCallback(handler);
        return start();
    }

    /**
     * 开始执行操作
     *
     * @return
     */
    public final APDUExecutor start() {
        // do http request
        executeRequest(StringUtil.isBlank(tlvData) ? buildRequest(null) : buildDeviceRequest(tlvData));
        // The request has only been posted to the handler at this point, so started is set and the
        // start broadcast is sent before the request runs.
        notifyStart();
        return this;
    }

    /**
     * <pre>
     * 执行请求
     * {@link #onSuccess}
     * {@link #onFailure}
     *
     * @param request
     * </pre>
     */

    private void executeRequest(final BusinessRequest request) {
        // Requests always run on the UI handler's thread, whatever thread calls this; run()
        // reaches here from the device queue.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }
        });
    }

    /**
     * 构造 BusinessRequest
     *
     * @param object
     * @return
     */
    private BusinessRequest buildRequest(JSONObject object) {
        // The SEID comes from the current device. sessionId is null in the first round and later
        // carries the value from the last response, and object holds the previous round's result
        // (null on the first round).
        String seid = DeviceManger.getInstance().getDevice().getSeid();
        return TSMApi.requestApduList(context, seid, tsmTerminalId, tsmChannelType, sessionId, object, this);
    }

    /**
     * 构造 BusinessRequest
     *
     * @param tlvData
     * @return
     */
    private BusinessRequest buildDeviceRequest(String tlvData) {
        // Empty strings are sent for SEID and SN when the device isn't ready or none is set.
        String seid = "", sn = "";
        if (DeviceManger.getInstance().isDeviceReady()) {
            Device device = DeviceManger.getInstance().getDevice();
            if (device != null) {
                seid = device.getSeid();
                sn = device.getSn();
            }
        }
        return TSMApi.requestApduListByTlv(context, tsmTerminalId, seid, sn, tlvData, this);
    }

    /**
     * 构造 Intent
     *
     * @param action
     * @return
     */
    private Intent buildIntent(String action) {
        Intent intent = new Intent(action);
        // Every broadcast carries the tag so receivers can tell executors apart.
        intent.putExtra("tag", tag);
        return intent;
    }

    /**
     * 发送 开始操作 通知
     */
    private void notifyStart() {
        started = true;
        context.sendBroadcast(buildIntent("com.fenvetix.cardwath.apduexecutor.action.start"));
        if (callback != null) uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(APDUExecutor.this);
            }
        });
    }

    /**
     * 发送 操作结束 通知
     */
    private void notifyFinish() {
        // The channel close is queued before finished is set and the finish broadcast is sent; the
        // close itself happens later on the device queue.
        closeChannel();
        finished = true;
        context.sendBroadcast(buildIntent("com.fenvetix.cardwath.apduexecutor.action.finish"));
        if (callback != null) uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(APDUExecutor.this);
            }
        });
    }

    /**
     * 发送 操作进度 通知
     *
     * @param progress
     */
    private void notifyProgress(final int progress) {
        this.progress = progress;
        context.sendBroadcast(buildIntent("com.fenvetix.cardwath.apduexecutor.action.process"));
        if (callback != null) uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(APDUExecutor.this, progress);
            }
        });
    }

    /**
     * 发送 操作成功 通知
     */
    private void notifySuccess() {
        // Finish is reported first, so listeners get the finish broadcast and onFinish before the
        // success ones.
        notifyFinish();
        context.sendBroadcast(buildIntent("com.fenvetix.cardwath.apduexecutor.action.success"));
        if (callback != null) uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(APDUExecutor.this);
            }
        });
    }

    /**
     * 发送 操作失败 通知
     *
     * @param e
     */
    private void notifyFailure(final Exception e) {
        // As on success, finish goes out first; the exception itself is put into the fail
        // broadcast as an extra.
        notifyFinish();
        Intent intent = buildIntent("com.fenvetix.cardwath.apduexecutor.action.fail");
        intent.putExtra("exception", e);
        context.sendBroadcast(intent);
        if (callback != null) uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    // ---------callback---------

    /**
     * <pre>
     *     网络请求失败回调
     *     {@link #executeRequest}
     * </pre>
     *
     * @param request
     * @param exception
     */
    @Override
    public final void onFailure(HttpRequest request, BaseException exception) {
        // Network errors become a ConnectException built from the exception's detail, so handlers
        // see one exception type for them.
        exception.printStackTrace();
        notifyFailure(new ConnectException(exception.getDetail()));
    }

    /**
     * <pre>
     *     网络请求成功回调
     *     {@link #executeRequest}
     * </pre>
     *
     * @param request
     */
    @Override
    public final void onSuccess(HttpRequest request) {
        JSONObject object = (JSONObject) request.getResponseHandler().getResultData();
        // Through optInt and optString, a missing progressPercent reads as 0 and a missing
        // sessionID as an empty string.
        int progress = object.optInt("progressPercent");
        notifyProgress(progress);
        sessionId = object.optString("sessionID");
        // A response without an apduList object or apdu array counts as having no commands.
        JSONObject apduListObject = object.optJSONObject("apduList");
        apduList = apduListObject == null ? null : apduListObject.optJSONArray("apdu");
        // Progress 100 ends the job even if commands came with it. For example, progressPercent 50
        // with three commands queues run(), while 100 with three commands goes straight to
        // success.
        if (apduList != null && apduList.length() != 0 && progress != 100) {
            // run() then executes on the device queue's thread, off the UI handler.
            DeviceExecutorQueue.getInstance().execute(this);
        } else {
            notifySuccess();
        }
    }
    // ---------private API---------
    /**
     * 与 se 通信
     */
    IChannel channel;

    /**
     * 打开逻辑通道
     *
     * @param selectData
     * @return 执行选择命令的响应
     */
    private byte[] openChannel(byte[] selectData) throws IOException {
        // Keeps the new channel in the field, so later non-SELECT commands in run() reuse it.
        channel = SimCardManager.getInstance().openChannel(selectData,true);
        return channel.getSelectResponse();
    }


    @Override
    public void run() {

        byte[] bytes;
        APDU lastApdu = null;
        int sum = 0;
        // length is above zero here, because onSuccess only queues this object for a non-empty
        // list.
        int i = 0, length = apduList.length();
        String cmd = null;
        for (; i < length; ++i) {
            cmd = apduList.optString(i);

            byte[] cmdByte = StringUtil.hexToBytes(cmd);
            log("execute command is :" + cmd);
            try {
                // SELECT by AID: reopen the logical channel with the selected AID
                if (cmdByte[1] == (byte) 0xA4 && cmdByte[2] == 0x04) {

                    // An open channel is closed first, so that the SELECT opens a fresh one for
                    // the new AID.
                    if (channel != null && !channel.isClosed()) {
                        channel.close();
                    }

                    // Byte 4 is Lc, the length of the AID, which starts at byte 5; for Lc 0x08,
                    // bytes 5 to 12 are copied.
                    byte[] selectData = new byte[cmdByte[4]];
                    System.arraycopy(cmdByte, 5, selectData, 0, selectData.length);

                    bytes = openChannel(selectData);

                } else {
                    // Other commands go to the channel left open by an earlier SELECT, or to a new
                    // one opened on the configured aid when none is open.
                    if (channel == null || channel.isClosed()) {
                        channel = simCardManager.openChannel(StringUtil.hexToBytes(aid),true);
                    }
                    bytes = channel.transmit(cmdByte);

                }
                log("execute result  is :" + StringUtil.bytesToHex(bytes));
            } catch (Exception e) {
                // 关闭逻辑通道
                e.printStackTrace();
                // Any exception from opening or transmitting ends the job at once, without
                // reporting back to the TSM.
                notifyFailure(e);
                return;
            }
            // sum counts every command that got a response, including a failing one.
            sum++;
            lastApdu = new APDU(bytes);
            // The first status word other than 9000 or 6310 stops the loop, so cmd and lastApdu
            // describe that command; otherwise they describe the last one in the list.
            if (!lastApdu.isSuccess()) break;
        }
        // The report gives the TSM the number of commands run, the last command, its full response
        // and its status word, all as hex text.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("APDUSum", sum);
            jsonObject.put("LastApdu", cmd);
            jsonObject.put("LastData", lastApdu.toString());
            jsonObject.put("LastApduSW", StringUtil.bytesToHex(lastApdu.getStatusWord()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The report is posted to the UI handler and sent as the next round's request, carrying
        // the sessionId from the last response.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                executeRequest(buildRequest(jsonObject));
            }
        });

    }

    private void closeChannel() {
        // The close is handed to DeviceExecutorQueue, the same queue that runs run(), rather than
        // done on the caller's thread.
        if (channel != null && !channel.isClosed()) {
            //加入到线程维护队列中执行。
            DeviceExecutorQueue.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    channel.close();
                    log("Close APDUExecutor Channel");
                }
            });
        }
    }
}
