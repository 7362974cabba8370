package com.valvatra.master.qianchengxw;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.android.tu.loadingdialog.LoadingDailog;

/**
 * Base of every screen but MainActivity: the status bar colour and the loading dialog shown while a
 * request runs.
 */
public class BaseActivity extends FragmentActivity {

    private LoadingDailog dialog;

    public static void setColor(Activity activity, int color) {
        MainActivity.setColor(activity, color);
    }

    public void setShow() {
        if (dialog == null) {
            dialog = new LoadingDailog.Builder(this)
                    .setMessage("Loading...")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
        }
        dialog.show();
    }

    public void setDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
