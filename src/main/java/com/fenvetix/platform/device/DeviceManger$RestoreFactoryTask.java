package com.fenvetix.platform.device;

import com.newland.mtype.module.common.manage.RestoreType;

class DeviceManger$RestoreFactoryTask extends ExecutorTask {
    final DeviceManger manager;
    
    DeviceManger$RestoreFactoryTask(DeviceManger manager, ExecutingHandler handler) {
        super(handler);
        this.manager = manager;
    }
    
    @Override
    public void run() {
        try {
            // Restore everything except the card package and consume record lists
            RestoreType[] restoreTypes = new RestoreType[18];
            // The array has 18 slots, so RestoreType must have 20 constants. More overflows the
            // array, and fewer passes trailing nulls to restore.
            RestoreType[] items = RestoreType.values();
            int i = 0;
            int pos = 0;
            while (pos < items.length) {
                if (items[pos] != RestoreType.CARDPACKAGE_LIST && items[pos] != RestoreType.CONSUMRECORDS_LIST) {
                    restoreTypes[i++] = items[pos];
                }
                pos++;
            }
            manager.swiperManager.getManageModule().restoreFactory(restoreTypes);
            // Sync state is reset and userId refreshed only after restore returns without
            // throwing.
            manager.resetSyncState();
            manager.userId = manager.connectedDevice.getUserId();
            notifySuccess(manager.connectedDevice, Boolean.valueOf(true));
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(e);
        }
    }
}
