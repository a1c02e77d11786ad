/*
 * Receives the fields parsed by SimResponseParser and writes them into its owning BoxDevice. The
 * IMSI bytes go to SimInfo.imsi, the IMSI string to owner.imsi, and SMSP and MSISDN to SimInfo.
 * onSimLoaded then logs, tells the listener, and delivers the SimInfo to the pending callback.
 */
package bluetooth.le.lib.bean;

import bluetooth.le.lib.bean.sim.SimInfoListener;
import bluetooth.le.lib.callback.BleSimCallback;
import bluetooth.le.lib.util.ByteUtil;

import tr.mivetra.zalrilix.TRLog;

class SimCallbackAdapter implements SimInfoListener {
    final BoxDevice owner;

    SimCallbackAdapter(BoxDevice _this) {
        owner = _this;
    }

    @Override
    public void onSimLoaded(Boolean target) {
        TRLog.log("3", "StoA001,%s,%s,%s", owner.imsi, owner.getSimInfo().msisdn, owner.getSimInfo().smsp);
        TRLog.log("APP-SIM", "读取sim卡基本信息结果" +
                "smsp" + owner.getSimInfo().smsp +
                " msisdn:" + owner.getSimInfo().msisdn +
                " imsi:" + owner.imsi);
        if (owner.listener != null) {
            owner.listener.onSimLoaded();
        }
        // Only a callback whose tag is the BleSimCallback class name receives simComple, which
        // keeps the cast valid. owner.delegate must already be set.
        if (owner.delegate.getCallback() != null && owner.delegate.getCallback().getTag().equals(BleSimCallback.class.getCanonicalName())) {
            ((BleSimCallback) owner.delegate.getCallback()).simComple(0, owner.getSimInfo());
        }
    }

    @Override
    public void setImsi(byte[] _imsi) {
        StringBuilder sbb = new StringBuilder();
        sbb.append("siminfo imsi = ").append(ByteUtil.toHexString(_imsi));
        owner.getSimInfo().imsi = _imsi;
    }

    @Override
    public void setImsiString(String _imsi) {
        owner.imsi = _imsi;
    }

    @Override
    public void setSmsp(String smsp) {
        owner.getSimInfo().smsp = smsp;
    }

    @Override
    public void setMsisdn(String msisdn) {
        owner.getSimInfo().msisdn = msisdn;
    }
}
