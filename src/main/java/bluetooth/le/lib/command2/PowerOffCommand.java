/*
 * Sends a fixed power-off request and judges success by the reply's last byte. The shared instance
 * from isReady starts with ready cleared, unlike most commands here. A failure reports status 85
 * and clears the operation, but it does not notify the connection of an error.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.BleCommands;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.util.ByteUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 关闭电源
 */
public class PowerOffCommand extends BleOperation
{
	private static PowerOffCommand instance;

	protected PowerOffCommand()
	{
		super();
		// This runs after super(), so it overrides whatever the base class sets for ready.
		ready = false;
		operationName = "下电";
	}

	public static PowerOffCommand isReady()
	{
		if (instance == null)
		{
			instance = new PowerOffCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 85, operationName+"失败");
			
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		boolean result = true;
		// A last byte of 0x00 is success, while a reply ending in 0x01 fails. An empty array would
		// throw here.
		boolean b = (response[response.length - 1] & 0xff) == 0;
		if(!b)
		{
			// Failure is handled here before false is returned, so callers need not call onFailure
			// again.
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
		// The constant is passed directly and sendBuffer is left untouched; begin logs the same
		// constant.
		device.prepareCommand(BleCommands.CMD_0F0F57_08);
	}

	@Override
	public void begin()
	{
		TRLog.log("1", "AtoB009");
		TRLog.log("APP-BT", "关闭MT100供电命令" + ByteUtil.toHexString(BleCommands.CMD_0F0F57_08));
	}
}
