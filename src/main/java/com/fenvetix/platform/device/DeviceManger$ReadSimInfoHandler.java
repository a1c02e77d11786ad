package com.fenvetix.platform.device;

import bluetooth.le.lib.bean.SimInfo;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;

/**
 * After card info is fetched, this saves the SIM info only if no IMSI is known yet, broadcasts
 * success, and logs in automatically when the preferences hold a value stored under the IMSI.
 */
class DeviceManger$ReadSimInfoHandler extends ExecutingHandler {
    final DeviceManger manager;

    DeviceManger$ReadSimInfoHandler(DeviceManger deviceManger) {
        super();
        this.manager = deviceManger;
    }

    @Override
    public final void onSuccess(Device device, Object result) {
        super.onSuccess(device, result);
        if ((result instanceof SimInfo)
                && StringUtil.isBlank(this.manager.connectedDevice
                .getImsi())) {
            this.manager.updateSimInfo((SimInfo) result);
        }
        DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_SUCCESS");
        String str = LklPreferences.getInstance().getStringWithDefault(
                this.manager.connectedDevice.getImsi(), "");
        if (StringUtil.isValid(str)) {
            TraveRelyManger.getInstance().login("", str, TRLoginType.TR_LOGIN_AUTO, new DeviceManger$ReadSimInfoHandler$AutoLoginCallback(this));
        }
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_FAIL");
    }
}
