/*
 * Requests the battery level and passes the raw reply on to the connection info. A failure sends a
 * null battery update so the connection's view of the battery is cleared. It also reports status
 * 93 and clears the operation. The single shared instance comes from isReady.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.BleCommands;
import bluetooth.le.lib.command.BleOperation;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 获取电源电量
 */
public class ReadBatteryCommand extends BleOperation
{
	private static ReadBatteryCommand instance;

	protected ReadBatteryCommand()
	{
		super();
		operationName = "获取电量";
	}

	public static ReadBatteryCommand isReady()
	{
		if (instance == null)
		{
			instance = new ReadBatteryCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 93, operationName+"失败");
			
		if (isAttached())
		{
			// The cast fixes the argument type as byte[], so a null reading reaches updateBattery.
			device.getConnectionInfo().updateBattery((byte[]) null);
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		// With no device attached the reply is dropped, and true is still returned.
		if (device != null)
		{
			device.getConnectionInfo().updateBattery(response);
		}
		// Success does not depend on the reply's contents; any parsing happens inside
		// updateBattery.
		return true;
	}

	@Override
	public void execute()
	{
		sendBuffer = BleCommands.CMD_0F0F57_19;
		device.prepareCommand(sendBuffer);
	}

	@Override
	public void begin()
	{
		TRLog.log("1", "AtoB007");
		TRLog.log("APP-BT", "读取电池电量请求");
	}
}
