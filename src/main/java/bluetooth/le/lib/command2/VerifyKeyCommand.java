/*
 * Checks the key stored for this device's MAC address against the device. execute loads the key
 * bytes and fails at once with code 1 if there are none. handleResponse accepts the reply only
 * when its last byte is zero and otherwise runs onFailure. Failures report status 83, notify the
 * attached connection with the info appended, and clear the operation. The single shared instance
 * comes from isReady.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.util.KeyUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 校验密钥
 */
public class VerifyKeyCommand extends BleOperation {
	private static VerifyKeyCommand instance;
	private static final String TAG = VerifyKeyCommand.class.getCanonicalName();

	protected VerifyKeyCommand()
	{
		super();
		operationName = "校验KEY";
	}
	public static VerifyKeyCommand isReady()
	{
		if (instance == null)
		{
			instance = new VerifyKeyCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 83, operationName+"失败");
			
		if (isAttached())
		{
			device.getConnectionInfo().notifyError(error, operationName + info);
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		boolean result = false;
		
		// A reply ending in 0x00 passes, and one ending in 0x01 fails. The signed byte is compared
		// only with zero, so no mask is needed.
		if(response[response.length-1] == 0)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		// Both logs write 0 for success and 1 for failure, the reverse of the boolean.
		TRLog.log("1", "BtoA006,%d", result?0:1);
		TRLog.log("APP-BT", "验证key结果（0-成功 1-失败）,%d", result?0:1);
		new StringBuilder("verify key = ").append(result);
		if(!result)
		{
			onFailure(-1, "");
		}
		return result;
	}

	@Override
	public void execute()
	{
		sendBuffer = KeyUtil.loadKeyBytes(device.getMacAddress());
		// Nothing is sent when no key is stored; the failure is reported directly with code 1 and
		// its own message.
		if (sendBuffer != null)
		{
			device.prepareCommand(sendBuffer);
		}
		else
		{
			onFailure(1, "失败，本地Key为空");
		}
	}

	@Override
	public void begin()
	{
		// The key itself is never logged; a fixed mask string is logged in its place.
		TRLog.log("1", "AtoB006,%s", "***");
		TRLog.log("APP-BT", "验证key命令");
	}
}
