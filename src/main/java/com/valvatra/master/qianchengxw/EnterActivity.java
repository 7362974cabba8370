/*
 * Splash screen that routes the user after a three-second wait. onCreate registers WeChat, clears
 * the fullscreen flag and starts a background thread that sleeps and then reads idi, token and
 * buslog from CacheData. When both idi and token are set, idi "1" leads to BusLoginActivity if
 * buslog is "2" and to MainActivityBusiness otherwise, and idi "2" leads to MainActivity. A
 * missing idi or token leads to PreLoginActivity. The thread then finishes the splash, and
 * onDestroy interrupts it.
 */
package com.valvatra.master.qianchengxw;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.valvatra.master.qianchengxw.ui.BusLoginActivity;
import com.valvatra.master.qianchengxw.ui.PreLoginActivity;
import com.valvatra.master.qianchengxw.utils.CacheData;
import com.valvatra.master.qianchengxw.utils.EmptyUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class EnterActivity extends BaseActivity {
    private static final String TAG = "EnterActivity";

    private IWXAPI api;
    private Thread mThread;
    /**
     * WeChat app id, also registered by EasyApplication at startup.
     */
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        setFullScreenEnable(false);

        // The wait runs off the main thread so the UI is not blocked; startActivity and finish are
        // called from this thread.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //等待三秒
                    Thread.sleep(3000);
                    Log.d(TAG, "run: " + CacheData.getLoadCache(EnterActivity.this).getString("idi", ""));
                    // The empty default makes a missing key count as not logged in.
                    if (EmptyUtils.isNotEmpty(CacheData.getLoadCache(EnterActivity.this).getString("idi", ""))) {
                        if (EmptyUtils.isNotEmpty(CacheData.getLoadCache(EnterActivity.this).getString("token", ""))) {

                            if (CacheData.getLoadCache(EnterActivity.this).getString("idi", "").equals("1")) {
                                Log.d(TAG, "run: " + CacheData.getLoadCache(EnterActivity.this).getString("token", ""));
                                // MainActivity resets buslog to "0" on its double-back exit, so
                                // after that this branch picks MainActivityBusiness.
                                if(CacheData.getLoadCache(EnterActivity.this).getString("buslog", "").equals("2")){
                                    startActivity(new Intent(EnterActivity.this, BusLoginActivity.class));
                                }else {
                                    startActivity(new Intent(EnterActivity.this, MainActivityBusiness.class));
                                }

                            } else if (CacheData.getLoadCache(EnterActivity.this).getString("idi", "").equals("2")) {
                                startActivity(new Intent(EnterActivity.this, MainActivity.class));
                            }
                        } else {
                            startActivity(new Intent(EnterActivity.this, PreLoginActivity.class));
                        }
                    } else {
                        startActivity(new Intent(EnterActivity.this, PreLoginActivity.class));
                    }
                    // Runs after the routing checks, so the splash leaves the back stack once it
                    // has started the next screen.
                    finish();
                } catch (InterruptedException e) {
                    // An interrupt during the sleep lands here, skipping both the routing and
                    // finish.
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early ends the wait, so no screen is started after it.
        mThread.interrupt();
    }
//    启动页全屏
    private void setFullScreenEnable(boolean fullScreenEnable) {
        // onCreate passes false, which clears the FULLSCREEN bit so the status bar stays visible;
        // FLAG_LAYOUT_NO_LIMITS is added either way, letting the window extend past the screen
        // decorations.
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (fullScreenEnable) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setAttributes(winParams);
    }

}
