/*
 * Sends the key bytes from the connection's key holder to the device and hands the reply to the
 * connection info for processing. The shared instance comes from isReady. A rejected reply goes
 * through onFailure, which reports status 90, notifies the connection if still attached, and
 * clears the operation.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.util.ByteUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 密钥协商
 */
public class KeyNegotiationCommand extends BleOperation
{
	private static KeyNegotiationCommand instance;

	protected KeyNegotiationCommand()
	{
		super();
		operationName = "密钥协商";
	}

	public static KeyNegotiationCommand isReady()
	{
		if (instance == null)
		{
			instance = new KeyNegotiationCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 90, operationName+"失败");
			
		if (isAttached())
		{
			device.getConnectionInfo().notifyError(error, operationName + "失败");
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		// The connection info decides whether the reply is accepted; this command does not read
		// the bytes itself.
		Boolean result = device.getConnectionInfo().onSecretResult(this, 0, response, null);
		// On rejection the failure path runs here, and false is still returned to the caller.
		if (!result)
			onFailure(-1, "");

		return result;
	}

	@Override
	public void execute()
	{
		// The buffer is read from the key holder at send time, so a key change between runs is
		// picked up.
		sendBuffer = device.getConnectionInfo().getKeyHolder().getKey();
		device.prepareCommand(sendBuffer);
	}

	@Override
	public void begin()
	{
		TRLog.log("2", "AtoM003");
		TRLog.log("APP-MT100", "AtoM003" + ByteUtil.toHexString(sendBuffer));
	}
}
