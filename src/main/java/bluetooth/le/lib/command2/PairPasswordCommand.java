/*
 * Sends a fixed pairing-password request to the device. Any reply is accepted without being read,
 * and begin logs nothing. Failures report status 92, notify the attached connection and clear the
 * operation. The single shared instance comes from isReady.
 */
package bluetooth.le.lib.command2;

import bluetooth.le.lib.BleCommands;
import bluetooth.le.lib.command.BleOperation;

import tr.melsatia.SdkListenerManager;

/**
 * 配对密码校验
 */
public class PairPasswordCommand extends BleOperation {
	private static PairPasswordCommand instance;
	private static final String TAG = PairPasswordCommand.class.getCanonicalName();

	protected PairPasswordCommand()
	{
		super();
		operationName = "配对密码校验";
	}

	public static PairPasswordCommand isReady()
	{
		if (instance == null)
		{
			instance = new PairPasswordCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		// The status code is reported before the attachment check, so it goes out even when no
		// device is attached.
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 92, operationName+"失败");
			
		new StringBuilder("error = ").append(error).append("  info = ").append(info);
		if (isAttached())
		{
			device.getConnectionInfo().notifyError(error, operationName + "失败");
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		// The reply's contents are never checked; any response counts as success.
		return true;
	}

	@Override
	public void execute()
	{
		// The constant is stored in sendBuffer as well as sent, so the base operation can see what
		// went out.
		sendBuffer = BleCommands.CMD_0F0F57_1B_04;
		device.prepareCommand(sendBuffer);
	}

	@Override
	public void begin()
	{
		
	}
}
