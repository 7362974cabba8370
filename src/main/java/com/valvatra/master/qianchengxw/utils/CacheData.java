/*
 * Hands out the app's one private SharedPreferences file by its fixed name, so every caller reads
 * and writes the same store.
 */
package com.valvatra.master.qianchengxw.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheData {
    public static SharedPreferences getLoadCache(Context ctx) {
        return ctx.getSharedPreferences("easytbkloadinfoqc", Context.MODE_PRIVATE);
    }
}
