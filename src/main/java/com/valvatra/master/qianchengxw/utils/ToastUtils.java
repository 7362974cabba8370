package com.valvatra.master.qianchengxw.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A null or empty message (a failed request has no answer text) shows no toast.
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        if (EmptyUtils.isEmpty(msg)) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        if (EmptyUtils.isEmpty(msg)) return;
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
