/*
 * STAND-IN for the WeChat media message carried by ShareSDK (MobTech's repository, not Maven
 * Central): the media object field only.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
