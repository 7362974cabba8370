/*
 * Sets up process-wide services when the application starts. onCreate configures the shared OkGo
 * HTTP client with 30-second read, write and connect timeouts and no caching. It then creates and
 * registers the WeChat API object kept in the static api field, using the same app id as
 * EnterActivity. isMainProcess compares the current process's name with the package name.
 */
package com.valvatra.master.qianchengxw;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class EasyApplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the application has been created.
     */
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        initOkGo();
        api = WXAPIFactory.createWXAPI(this, EnterActivity.APP_ID, true);
        api.registerApp(EnterActivity.APP_ID);
    }

    private void initOkGo() {
        //*************初始化OkGo*****************//
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(1000 * 30, TimeUnit.MILLISECONDS);//全局的读取超时时间
        builder.writeTimeout(1000 * 30, TimeUnit.MILLISECONDS);//全局的写入超时时间
        builder.connectTimeout(1000 * 30, TimeUnit.MILLISECONDS);//全局的连接超时时间
        OkGo.getInstance().init(this)                       //必须调用初始化
                .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，默认不使用缓存，可以不传
                .setCacheTime(-1);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        int myPid = android.os.Process.myPid();
        // Finds this process's entry by pid; only a process named exactly like the package counts
        // as main, so a secondary process named with a colon suffix returns false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == myPid) {
                return getApplicationInfo().packageName.equals(info.processName);
            }
        }
        // Also reached when no listed process has this pid.
        return false;
    }

}
