package com.fenvetix.platform.bean;

import com.fenvetix.platform.dao.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户: 登录应答 retData 的各项 (UserId, Mobile, LoginName, TerminalId, 终端密钥, 个人资料,
 * 钱包/设备/密保/支付密码标志), 加上本机保存的手势密码摘要. 内容保存在一个 JSON 对象中,
 * save() 把它写入本地用户表.
 */
public class User {

    private final JSONObject json;
    private final Wallet wallet = new Wallet();

    public User() {
        this(new JSONObject());
    }

    public User(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        wallet.updateFromJson(this.json.optJSONObject("Wallet"));
    }

    /** 全部内容, 供本地保存 */
    public final JSONObject toJson() {
        return json;
    }

    public final void save() {
        UserDao.getInstance().saveUser(this);
    }

    public final String getUserId() {
        return json.optString("UserId");
    }

    public final String getMobile() {
        return json.optString("Mobile");
    }

    public final String getLoginName() {
        return json.optString("LoginName");
    }

    public final String getTerminalId() {
        return json.optString("TerminalId");
    }

    public final String getMacKey() {
        return json.optString("MacKey");
    }

    public final String getPinKey() {
        return json.optString("PinKey");
    }

    public final String getWorkKey() {
        return json.optString("WorkKey");
    }

    public final String getToken() {
        return json.optString("Token");
    }

    public final String getHeight() {
        return json.optString("Height");
    }

    public final void setHeight(String height) {
        put("Height", height);
    }

    public final String getWeight() {
        return json.optString("Weight");
    }

    public final void setWeight(String weight) {
        put("Weight", weight);
    }

    public final String getSex() {
        return json.optString("Sex");
    }

    public final void setSex(String sex) {
        put("Sex", sex);
    }

    /** 生日, yyyyMMdd */
    public final String getBirthday() {
        return json.optString("Birthday");
    }

    public final void setBirthday(String birthday) {
        put("Birthday", birthday);
    }

    public final String getUserAlias() {
        return json.optString("UserAlias");
    }

    public final void setUserAlias(String userAlias) {
        put("UserAlias", userAlias);
    }

    public final String getCustomerName() {
        return json.optString("CustomerName");
    }

    public final boolean hasWallet() {
        return json.optBoolean("HasWallet");
    }

    public final boolean hasDevice() {
        return json.optBoolean("HasDevice");
    }

    public final void setHasDevice(boolean hasDevice) {
        put("HasDevice", hasDevice);
    }

    public final boolean isQuestionSet() {
        return json.optBoolean("QuestionSet");
    }

    public final boolean isTrsPasswordSet() {
        return json.optBoolean("TrsPasswordSet");
    }

    /** 手势密码摘要 (Digest.hash 的结果), 只存在本机 */
    public final String getGesturePwd() {
        return json.optString("GesturePwd");
    }

    public final void setGesturePwd(String gesturePwd) {
        put("GesturePwd", gesturePwd);
    }

    public final boolean hasGesturePwd() {
        return getGesturePwd().length() > 0;
    }

    public final Wallet getWallet() {
        return wallet;
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 电子钱包概况: 余额、银行卡数、礼品数 (queryWalletInfo.do 的 Balance, BankCardCount, GiftNum)
     */
    public static class Wallet {
        private double balance;
        private int bankCardCount;
        private int giftNum;

        public final void updateFromJson(JSONObject json) {
            if (json != null) {
                balance = json.optDouble("Balance", 0);
                bankCardCount = json.optInt("BankCardCount");
                giftNum = json.optInt("GiftNum");
            }
        }

        public final double getBalance() {
            return balance;
        }

        public final int getBankCardCount() {
            return bankCardCount;
        }

        public final int getGiftNum() {
            return giftNum;
        }
    }
}
