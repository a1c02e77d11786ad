package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.newland.mtype.util.ISOUtils;

/**
 * Sends the caller-id payload built from the parent's remind type and hex data. Blank hex data
 * writes nothing and reports nothing.
 */
class DeviceManger$CallRemindCheckHandler$WriteCallerIdTask extends ExecutorTask {
    final DeviceManger$CallRemindCheckHandler parent;

    DeviceManger$CallRemindCheckHandler$WriteCallerIdTask(DeviceManger$CallRemindCheckHandler callRemindCheckHandler, ExecutingHandler handler) {
        super(handler);
        parent = callRemindCheckHandler;
    }

    @Override
    public void run() {
        try {
            if (!StringUtil.isBlank(parent.hexData)) {
                byte[] data = DeviceManger.buildCallerIdPayload(parent.remindType, parent.hexData);
                new StringBuilder("DeviceManger setCallRemind data:").append(ISOUtils.hexString(data));
                LogUtil.logMessage("------------");
                CSwiperController controller = parent.manager.swiperManager.getController();
                controller.writeTagDf70(data);
                notifySuccess(parent.manager.connectedDevice, Boolean.valueOf(true));
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(e);
        }
    }
}
