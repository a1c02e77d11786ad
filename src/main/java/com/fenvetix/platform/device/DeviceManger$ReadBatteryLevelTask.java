package com.fenvetix.platform.device;

import com.fenvetix.library.util.LogUtil;

/**
 * Reads the swiper's battery level.
 */
class DeviceManger$ReadBatteryLevelTask extends ExecutorTask {
    final DeviceManger manager;
    
    DeviceManger$ReadBatteryLevelTask(DeviceManger manager, ExecutingHandler handler) {
        super(handler);
        this.manager = manager;
    }
    
    @Override
    public void run() {
        try {
            // Reports the level as an Integer. Any read error is printed and passed to
            // notifyFailure.
            int power = manager.swiperManager.getController().getBatteryLevel();
            LogUtil.logMessage("----------");
            notifySuccess(manager.connectedDevice, Integer.valueOf(power));
        } catch (Exception e) {
            new StringBuilder().append("获取电量失败：").append(e.toString());
            LogUtil.logMessage("----------");
            e.printStackTrace();
            notifyFailure(e);
        }
    }
}
