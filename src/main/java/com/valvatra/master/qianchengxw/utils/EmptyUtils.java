/*
 * Emptiness checks for strings; a string of only spaces counts as not empty.
 */
package com.valvatra.master.qianchengxw.utils;

public class EmptyUtils {

    /**
     * null and "" are empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for any non-null string with at least one character.
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
