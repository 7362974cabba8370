/* Stand-in for ShareSDK's PlatformDb (a sign-in service that cannot be had here): no account is stored. */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserIcon() {
        return null;
    }
}
