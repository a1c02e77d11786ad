/*
 * Sends a fixed power-on request and accepts the reply only when its last byte is zero. A failure
 * reports status 84, notifies the attached connection and clears the operation. The single shared
 * instance comes from isReady, and begin logs the request in hex before it goes out.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.BleCommands;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.util.ByteUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 打开电源
 */
public class PowerOnCommand extends BleOperation {
	private static PowerOnCommand instance;

	protected PowerOnCommand()
	{
		super();
		operationName = "上电";
	}

	public static PowerOnCommand isReady()
	{
		if (instance == null)
		{
			instance = new PowerOnCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 84, operationName+"失败");
			
		if (isAttached())
		{
			device.getConnectionInfo().notifyError(error, operationName + "失败");
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		boolean result = true;
		// For example, a reply ending in 0x00 gives true, and one ending in 0x02 gives false and
		// triggers onFailure. The array must not be empty.
		boolean b = (response[response.length - 1] & 0xff) == 0;
		
		if(!b)
		{
			onFailure(-1, "");
			result = false;
		}
		else
		{
			result = true;
		}
		return result;
	}

	@Override
	public void execute()
	{
		// sendBuffer is not set here, so the fixed constant is the only data sent.
		device.prepareCommand(BleCommands.CMD_0F0F57_18);
	}

	@Override
	public void begin()
	{
		TRLog.log("1", "AtoB008");
		TRLog.log("APP-BT", "打开MT100供电命令" + ByteUtil.toHexString(BleCommands.CMD_0F0F57_18));
	}
}
