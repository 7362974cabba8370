/*
 * Validates phone numbers; matches needs the whole string, so any prefix fails.
 */
package com.valvatra.master.qianchengxw.utils;

public class PhoneAndEmile {

    /**
     * 判断手机号：11位，1开头，第二位3-9
     */
    public static boolean judgePhoneNums(String phoneNums) {
        return phoneNums != null && phoneNums.matches("1[3-9]\\d{9}");
    }
}
