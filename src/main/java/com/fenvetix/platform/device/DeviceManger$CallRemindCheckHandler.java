package com.fenvetix.platform.device;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.Device;

/**
 * Handler for the first step of setting a call reminder; only a true result goes on to queue the
 * payload write.
 */
class DeviceManger$CallRemindCheckHandler
extends ExecutingHandler
{
        final DeviceManger manager;
        final ExecutingHandler handler;
        final String hexData;
        final byte remindType;

        DeviceManger$CallRemindCheckHandler(DeviceManger deviceManger, ExecutingHandler handler, String hexData, byte remindType)
{
        super();
        this.manager = deviceManger;
        this.handler = handler;
        this.hexData = hexData;
        this.remindType = remindType;
        }

@Override
public final void onSuccess(Device device,Object result)
        {
                handleRemindResult(device,(Boolean) result);
        }

/**
 * Forwards the result first, then queues the payload write on the device executor using the
 * caller's own handler.
 */
private void handleRemindResult(Device device, Boolean result)
        {
                super.onSuccess(device,result);

                new StringBuilder("DeviceManger setCallRemind 开启结果:").append(result);
                LogUtil.logMessage("------------");
        // Unboxing throws if the result is null; only a true result triggers the second write.
        if (result)
               {
                DeviceExecutorQueue.getInstance().execute(new DeviceManger$CallRemindCheckHandler$WriteCallerIdTask(this, this.handler));
               }
        }
}
