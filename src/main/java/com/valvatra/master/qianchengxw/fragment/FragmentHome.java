/*
 * Sets the inherited url for this tab, ending in an empty token parameter.
 */
package com.valvatra.master.qianchengxw.fragment;

/**
 * 首页标签页
 */
public class FragmentHome extends FragmentTable {

    public FragmentHome() {
        url = "https://news.example/home/index?token=";
    }
}
