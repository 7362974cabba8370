/* Stand-in for ShareSDK (cn.sharesdk), a sharing and sign-in service that cannot be had here: it hands out platforms by name. */
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
