/* Stand-in for ShareSDK's WeChat friends platform (a sharing service that cannot be had here): its name. */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
