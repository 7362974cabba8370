/*
 * Holds the WeChat app id, taken from EnterActivity, and the app secret.
 */
package com.valvatra.master.qianchengxw.wxapi;

import com.valvatra.master.qianchengxw.EnterActivity;

public class Constants {

    public static final String APP_ID = EnterActivity.APP_ID;
    public static final String SECRET = "WECHAT_SECRET_PLACEHOLDER";
}
