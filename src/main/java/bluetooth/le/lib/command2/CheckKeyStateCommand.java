/*
 * Asks the device whether it already holds a pairing key and uses the answer to pick the next
 * step. execute sends a fixed request, begin logs it, and handleResponse reads one status byte and
 * queues either WriteKeyCommand or VerifyKeyCommand on the delegate. All callers share one lazily
 * created instance through isReady, so device and sendBuffer carry over between uses.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.BleCommands;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.util.ByteUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 查询key状态
 */
public class CheckKeyStateCommand extends BleOperation
{
	private static CheckKeyStateCommand instance;
	private static final String TAG = CheckKeyStateCommand.class
			.getCanonicalName();

	protected CheckKeyStateCommand()
	{
		super();
		operationName = "检查KEY状态";
	}

	/**
	 * Returns the shared instance, creating it on first call; the check is not synchronized.
	 */
	public static CheckKeyStateCommand isReady()
	{
		if (instance == null)
		{
			instance = new CheckKeyStateCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		// Reports the status code 81 first, then notifies the connection only while attached, and
		// calls clear() in every case.
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 81, operationName+"失败");
			
		if (isAttached())
		{
			device.getConnectionInfo().notifyError(error, operationName + info);
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		// The response must hold at least six bytes. A byte 5 of 0x01 means a key is present; any
		// other value, such as 0x00, means there is none.
		Boolean result = (response[5] & 0xff) == 1;
		
		new StringBuilder("check state = ").append(result);
		TRLog.log("1", "BtoA003,%d", result?1:0);
		TRLog.log("APP-BT", "获取key状态结果(0-无key 1-youkey),%d", result?1:0);
		// No key yields WriteKeyCommand and an existing key yields VerifyKeyCommand; both are
		// queued with a 0 argument.
		if(!result)
		{
			//如果没有密钥
			delegate.addTask(WriteKeyCommand.isReady().attach(device), 0);
		}
		else
		{
			delegate.addTask(VerifyKeyCommand.isReady().attach(device), 0);
		}
		// The device is marked as key-checked on both branches, and the method always returns
		// true.
		device.setKeyChecked(true);
		return true;
	}

	@Override
	public void execute()
	{
		sendBuffer = BleCommands.CMD_0F0F57_00;
		device.prepareCommand(sendBuffer);
	}

	@Override
	public void begin()
	{
		TRLog.log("1", "AtoB003");
		TRLog.log("APP-BT", "获取Key状态命令" + ByteUtil.toHexString(sendBuffer));
	}
}
