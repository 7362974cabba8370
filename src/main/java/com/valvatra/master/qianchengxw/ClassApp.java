/*
 * Static mutable strings shared app-wide; MainActivity reads and resets flagid.
 */
package com.valvatra.master.qianchengxw;

public class ClassApp {

    public static String tuiguangUrl = "0";
    public static String flagid = "0";
    //修改网址
    public static String classurl = "0";

}
