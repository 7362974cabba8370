package com.valvatra.master.qianchengxw;

import android.support.v4.app.Fragment;

import com.valvatra.master.qianchengxw.fragment.FragmentTableBusiness;

/**
 * The business side's main screen: MainActivity with FragmentTableBusiness as its message tab.
 */
public class MainActivityBusiness extends MainActivity {

    @Override
    protected Fragment createMessageTab() {
        return new FragmentTableBusiness();
    }
}
