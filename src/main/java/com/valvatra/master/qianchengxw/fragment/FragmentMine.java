/*
 * Sets the inherited url for this tab, ending in an empty token parameter.
 */
package com.valvatra.master.qianchengxw.fragment;

/**
 * 我的标签页
 */
public class FragmentMine extends FragmentTable {

    public FragmentMine() {
        url = "https://news.example/home/mine?token=";
    }
}
