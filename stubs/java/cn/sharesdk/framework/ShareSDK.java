/*
 * STAND-IN for ShareSDK's entry class (MobTech's repository, not Maven Central): gives a
 * stand-in Platform by name.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
