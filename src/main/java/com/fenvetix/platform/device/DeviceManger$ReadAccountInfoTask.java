package com.fenvetix.platform.device;

import com.chinamobile.bluetoothapi.icapdu.AccountInfo;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the account info for the hex AID and returns it as JSON.
 */
class DeviceManger$ReadAccountInfoTask extends ExecutorTask
{
  final DeviceManger manager;
  final String aid;

  DeviceManger$ReadAccountInfoTask(DeviceManger deviceManger, ExecutingHandler handler, String aid)
  {
    super(handler);
    this.manager = deviceManger;
    this.aid = aid;
  }

  private static JSONObject toJson(AccountInfo info) throws JSONException
  {
    JSONObject json = new JSONObject();
    // The JSON keys are filled from different getters: CardSn takes the phone number and
    // ExpirationDate takes the owner name.
    json.put("CardNo", info.getCardNumber());
    json.put("CardSn", info.getPhoneNo());
    json.put("ExpirationDate", info.getOwnerName());
    json.put("Balance", info.getBalance());
    return json;
  }

  @Override
  public void run()
  {
    try
    {
      if (Config.isDebug())
      {
        String tag = DeviceManger.logTag;
        "getAccountInfo aid is ".concat(this.aid);
        LogUtil.logMessage(tag);
      }
      AccountInfo accountInfo = SimCardManager.getInstance().getAccountInfo(StringUtil.hexToBytes(this.aid));
      Device device = this.manager.connectedDevice;
      JSONObject json = toJson(accountInfo);
      notifySuccess(device, json);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
