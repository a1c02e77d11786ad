/*
 * Reads basic SIM card information, which may arrive over several packets. The constructor sets
 * receiving, so the base operation can gather the reply into receiveBuffer. handleResponse acts
 * only once complete is set: it logs the request, passes the gathered data to the connection info,
 * and resets the operation. The single shared instance comes from isReady.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.BleCommands;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.util.ByteUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 读取SIM卡基本信息
 */
public class ReadSimInfoCommand extends BleOperation
{
	private static ReadSimInfoCommand instance;

	protected ReadSimInfoCommand()
	{
		super();
		// Set once here and never cleared in this class, so each run of the shared instance
		// gathers into receiveBuffer.
		this.receiving = true;
		operationName = "读取SIM卡信息";
	}

	public static ReadSimInfoCommand isReady()
	{
		if (instance == null)
		{
			instance = new ReadSimInfoCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		if (isAttached())
		{
			device.getConnectionInfo().notifyError(error, operationName + info);
		}
		// Unlike the other commands, the caller's info is reported as the status text, after the
		// connection is notified.
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 89, info);
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		Boolean result = true;
		
		// Partial packets return true without processing, so the operation keeps waiting for the
		// rest.
		if(this.complete)
		{
			TRLog.log("3", "AtoS001");
			TRLog.log("APP-SIM", "读取SIM卡基本信息请求" + ByteUtil.toHexString(BleCommands.CMD_F0F075_02));
			// The whole buffer is used while receiving; the single response is used only if
			// receiving has been turned off.
			result = device.getConnectionInfo().onSimInfoResult(this, 0, receiving ? receiveBuffer : response, null);
			// reset() runs after the result is taken, so the next read starts from an empty state.
			reset();
		}
		
		return result;
	}

	@Override
	public void execute()
	{
		device.prepareCommand(BleCommands.CMD_F0F075_02);
	}

	@Override
	public void begin()
	{
		
	}
}
