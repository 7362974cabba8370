/*
 * Declares one back-press hook that implementers answer with a boolean.
 */
package com.valvatra.master.qianchengxw.utils;

/**
 * 处理Fragment的返回事件的接口
 */

public interface FragmentBackHandler {
    boolean onBackPressed();
}
