/*
 * Lets ApduExternalHandler reach a secure element through ISEService. isComplete() opens a session
 * on the first reader and a basic channel to the given AID, and processApdu() transmits commands
 * over that channel. isSent() reports whether the channel is open, and onReset() closes both
 * channel and session.
 */
package com.fenvetix.platform.device;

import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;

import java.io.IOException;

/**
 * apdu通信处理实现
 *
 */
public class ApduExternalHandlerImpl extends ApduExternalHandler {
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(ApduExternalHandlerImpl.class);
    private byte[] aid;
    private ISession session;
    private IChannel channel;
    private ISEService seService;

    public ApduExternalHandlerImpl(ISEService seService, byte[] aid) {
        this.seService = seService;
        this.aid = aid;
    }

    @Override
    public final boolean isSent() {
        return channel != null && !channel.isClosed();
    }

    @Override
    public final boolean isComplete() {
        // Returns false when there are no readers or when opening the session or channel throws;
        // only readers[0] is ever used.
        boolean success = false;
        IReader[] readers = seService.getReaders();
        // 获取 session
        if (readers.length > 0) {
            try {
                session = readers[0].openSession();
                // 打开逻辑通道
                channel = session.openBasicChannel(this.aid);
                success = true;
            } catch (IOException e) {
                logger.error("open session failed!", e);
            }
        }
        return success;
    }

    @Override
    public final void onReset() {
        // Each is closed only if it was opened, so a reset before isComplete() does nothing.
        if (channel != null) channel.close();
        if (session != null) session.close();
    }

    @Override
    public final byte[] processApdu(byte[] data) {
        try {
            // Returns null when no channel has been opened or when the transmit throws.
            if (channel != null) {
                StringBuilder builder = new StringBuilder("apdu exec ").append(StringUtil.bytesToHex(data));
                LogUtil.logEmpty();
                data = channel.transmit(data);
                builder = new StringBuilder("apdu reponse ").append(StringUtil.bytesToHex(data));
                LogUtil.logEmpty();
                return data;
            }
        } catch (IOException e) {
            logger.error("transmit data failed!", e);
        }
        return null;
    }
}
