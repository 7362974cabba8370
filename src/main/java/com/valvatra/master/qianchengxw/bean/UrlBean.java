/*
 * Endpoint constants for the backend. REGISTER, CODE and PASSWORD are built on the api/ base, the
 * home/ endpoints on the site root, and FILE points to a separate upload host.
 */
package com.valvatra.master.qianchengxw.bean;

public class UrlBean {
     /**
      * Ends in a slash, so endpoint names are appended without one.
      */
     public static final String BASEURL = "https://www.backend.example/api/";
     public static final String BASEURL1 = "https://www.backend.example/";
     public static final String FILE = "https://upload.example/home/upload";
     public static final String   REGISTER= BASEURL + "register";
     public static final String  CODE= BASEURL + "code";
     public static final String  PASSWORD= BASEURL + "password";
     public static final String  LOGIN= BASEURL1 + "home/login";
    public static final String  QYPERFECT= BASEURL1 + "home/qyperfect";
     /**
      * 企业信息认证h5
     */
    public static final String  BUSLOGIN= BASEURL1 + "home/qiyexxn";
    public static final String  BIND_PHONE= BASEURL1 + "home/bindwb";
    /**
     * 微信登陆
     */
    public static final String  WECHATLOGIN= BASEURL1 + "home/wechatLogin";
}
