/*
 * Reads the device's COS version with a fixed request and lets the connection info accept or
 * reject the reply. A rejection reports status 88, notifies the attached connection with the
 * failure info appended, and clears the operation. The single shared instance comes from isReady,
 * and begin logs the request bytes.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.BleCommands;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.util.ByteUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 读取版本号
 */
public class ReadCosVersionCommand extends BleOperation
{
	private static ReadCosVersionCommand instance;

	protected ReadCosVersionCommand()
	{
		super();
		operationName = "读取COS版本号";
	}

	public static ReadCosVersionCommand isReady()
	{
		if (instance == null)
		{
			instance = new ReadCosVersionCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 88, operationName+"失败");
			
		if (isAttached())
		{
			// The passed info is appended to the operation name here; handleResponse passes an
			// empty string.
			device.getConnectionInfo().notifyError(error, operationName + info);
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		// onVersionRead receives this operation and the raw reply and decides whether the version
		// is usable.
		Boolean result = device.getConnectionInfo().onVersionRead(this, response);
		// On rejection onFailure runs before false is returned, so the error is reported once from
		// here.
		if (!result)
			onFailure(-1, "");

		return result;
	}

	@Override
	public void execute()
	{
		device.prepareCommand(BleCommands.CMD_READ_COS_VERSION);
	}

	@Override
	public void begin()
	{
		TRLog.log("2", "AtoM002");
		TRLog.log("APP-MT100", "读取cos版本号" + ByteUtil.toHexString(BleCommands.CMD_READ_COS_VERSION));
	}
}
