/*
 * Reads the device serial number and, once the connection info accepts it, reports pairing as
 * complete. A rejected reply goes through onFailure, which reports status 87, notifies the
 * attached connection and clears the operation. The single shared instance comes from isReady, and
 * begin logs the fixed request in hex.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.BleCommands;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.util.ByteUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 读取MTSN
 */
public class ReadMtsnCommand extends BleOperation
{
	private static ReadMtsnCommand instance;

	protected ReadMtsnCommand()
	{
		super();
		operationName = "读取MTSN";
	}

	public static ReadMtsnCommand isReady()
	{
		if (instance == null)
		{
			instance = new ReadMtsnCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 87, operationName+"失败");
			
		if (isAttached())
		{
			device.getConnectionInfo().notifyError(error, operationName + "失败");
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		Boolean result = false;
		
		// The serial number is checked and stored by the connection info; only an accepted one
		// leads on.
		if(device.getConnectionInfo().onSerialNumber(this, response))
		{
			// Pairing is reported with code 0 and no extra data only after a valid serial number
			// is read.
			device.getConnectionInfo().notifyPair(0, null);
			result = true;
		}
		else
		{
			// The empty info string is not used by this onFailure, which always reports the
			// operation name.
			onFailure(-1, "");
			result = false;
		}

		return result;
	}

	@Override
	public void execute()
	{
		device.prepareCommand(BleCommands.CMD_F0F075_03_02);
	}

	@Override
	public void begin()
	{
		TRLog.log("2", "AtoM001");
		TRLog.log("APP-MT100", "读取MT100序列号请求" + ByteUtil.toHexString(BleCommands.CMD_F0F075_03_02));
	}
}
