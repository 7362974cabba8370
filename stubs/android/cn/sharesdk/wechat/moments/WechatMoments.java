/* Stand-in for ShareSDK's WeChat Moments platform (a sharing service that cannot be had here): its name. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
