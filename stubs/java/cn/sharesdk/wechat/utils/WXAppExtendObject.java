/*
 * STAND-IN for the WeChat app-extend media object carried by ShareSDK (MobTech's repository,
 * not Maven Central): the extInfo field only.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
