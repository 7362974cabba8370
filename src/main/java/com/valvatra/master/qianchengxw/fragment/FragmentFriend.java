/*
 * Sets the inherited url for this tab, ending in an empty token parameter.
 */
package com.valvatra.master.qianchengxw.fragment;

/**
 * 资讯标签页
 */
public class FragmentFriend extends FragmentTable {

    public FragmentFriend() {
        url = "https://news.example/home/zixun?token=";
    }
}
