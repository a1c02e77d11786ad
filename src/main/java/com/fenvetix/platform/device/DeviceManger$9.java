package com.fenvetix.platform.device;

class DeviceManger$9 extends ExecutorTask {
    final DeviceManger manager;
    
    DeviceManger$9(DeviceManger manager, ExecutingHandler handler) {
        super(handler);
        this.manager = manager;
    }
    
    @Override
    public void run() {
        try {
            byte[] status = new byte[1];
            status[0] = 0;
            // Reports true once the one-byte status is written. Any exception is printed and sent
            // to notifyFailure.
            manager.swiperManager.getManageModule().setStatus(status);
            notifySuccess(manager.connectedDevice, Boolean.valueOf(true));
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(e);
        }
    }
}
