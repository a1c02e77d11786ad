/*
 * Creates a new random key, sends it to the device, and saves it locally once the device confirms
 * it. execute stores the key in a field, and handleResponse uses that field later, so the two must
 * run in that order on the same instance. The save is keyed by the device MAC address under the
 * name btKey. Failures report status 82, notify the attached connection and clear the operation.
 * The single shared instance comes from isReady.
 */
package bluetooth.le.lib.command2;

import android.util.Log;

import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.exception.StorageException;
import bluetooth.le.lib.util.KeyUtil;
import bluetooth.le.lib.util.PrefsUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 写入key
 */
public class WriteKeyCommand extends BleOperation {
	private static WriteKeyCommand instance;
	private static final String TAG = WriteKeyCommand.class.getSimpleName();

	/**
	 * Holds the key from the most recent execute until the confirming reply arrives. Each later
	 * execute replaces it.
	 */
	private String key;

	protected WriteKeyCommand()
	{
		super();
		operationName = "写入KEY";
	}

	public static WriteKeyCommand isReady()
	{
		if (instance == null)
		{
			instance = new WriteKeyCommand();
		}

		return instance;
	}

	@Override
	public void onFailure(int error, String info)
	{
		SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 82, operationName+"失败");
			
		if (isAttached())
		{
			device.getConnectionInfo().notifyError(error, operationName + "失败");
		}
		clear();
	}

	@Override
	public Boolean handleResponse(byte[] response)
	{
		// Byte 5 equal to 0x00 is success, and the reply needs at least six bytes. Any other value
		// fails without saving.
		boolean result = (response[5] & 0xff) == 0;
		new StringBuilder("insert key = ").append(result);
		if (result)
		{
			try
			{
				// The key is saved only after the device accepts it, so a rejected write leaves
				// the stored key unchanged.
				PrefsUtil.putPref(device.getMacAddress(), "btKey", key);
			}
			catch (StorageException e)
			{
				e.printStackTrace();
				// A failed save turns a device success into an overall failure, so the device and
				// local storage cannot silently disagree.
				result = false;
				onFailure(-1, "");
			}
		}
		else onFailure(-1, "");
		TRLog.log("1", "BtoA005,%d", result?0:1);
		// Both log lines write 0 for success and 1 for failure; the two expressions are
		// equivalent.
		TRLog.log("APP-BT", "保存key结果（0-成功 1-失败）,%d", !result?1:0);
		return result;
	}

	@Override
	public void execute()
	{
		// A fresh six-character key is generated on every run and converted to the bytes sent.
		key = KeyUtil.randomString(6);
		sendBuffer = KeyUtil.getKeyBytes(key);
		// For a null or empty buffer only an error is logged; nothing is sent and onFailure is not
		// called.
		if (sendBuffer == null || sendBuffer.length <= 0) {
			Log.e(TAG, "insertkey command is null");
		} else {
			device.prepareCommand(sendBuffer);
		}
	}

	@Override
	public void begin()
	{
		TRLog.log("1", "AtoB005");
		TRLog.log("APP-BT", "保存key命令");
	}
}
