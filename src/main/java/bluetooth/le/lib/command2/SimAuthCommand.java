/*
 * Runs a SIM authentication step. execute asks the connection's auth target for a fresh command
 * and sends it, and handleResponse hands the reply back through onAuthResult. begin logs the
 * target's rand and sres values in hex along with the sent bytes, so the target must exist before
 * begin runs. Failures report status 91, notify the attached connection and clear the operation.
 * The single shared instance comes from isReady.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.exception.AuthCommandException;
import bluetooth.le.lib.util.ByteUtil;
import bluetooth.le.lib.util.KeyUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * sim卡鉴权
 */
public class SimAuthCommand extends BleOperation
{
	private static SimAuthCommand instance;
	protected SimAuthCommand()
	{
		super();
		operationName = "SIM卡鉴权";
	}

	public static SimAuthCommand isReady()
	{
		if (instance == null)
		{
			instance = new SimAuthCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 91, operationName+"失败");
			
		if (isAttached())
		{
			device.getConnectionInfo().notifyError(error, operationName + info);
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		// Returns false when no device is attached; otherwise the connection info decides success.
		return device != null ? device.getConnectionInfo().onAuthResult(this, 0, response, null) : false;
	}

	@Override
	public void execute()
	{
		try
		{
			// A new command is built on each execution from the current auth target.
			sendBuffer = device.getConnectionInfo().getAuthTarget().getNewCommand();
			device.prepareCommand(sendBuffer);
		}
		catch (AuthCommandException e)
		{
			// If the command cannot be built, the exception is only printed. Nothing is sent and
			// onFailure is not called.
			e.printStackTrace();
		}
	}

	@Override
	public void cancel()
	{
		// Only delegates to the base cancel and adds no behavior.
		super.cancel();
	}

	@Override
	public void begin()
	{
		// begin reads the auth target three times and dereferences device, so both must be set by
		// then.
		TRLog.log("3", "AtoS002,%s,%s",
				KeyUtil.toHexString(device.getConnectionInfo().getAuthTarget().getRand()),
				KeyUtil.toHexString(device.getConnectionInfo().getAuthTarget().getSres()));
		TRLog.log("APP-SIM", "SIM卡鉴权请求" + ByteUtil.toHexString(sendBuffer));
	}
}
