/*
 * Hosts a portal page in a WebView, loaded with the cached token and given a JsInterface bridge.
 * After each page finishes, ClassApp.classurl is checked. Any value other than "0" means a photo
 * address is waiting, so a dialog asks the user to confirm. Confirming passes the address to the
 * page's thheadimg function. Either button resets classurl to "0", so the prompt does not return
 * on the next page load.
 */
package com.valvatra.master.qianchengxw.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvatra.master.qianchengxw.BaseActivity;
import com.valvatra.master.qianchengxw.ClassApp;
import com.valvatra.master.qianchengxw.R;
import com.valvatra.master.qianchengxw.utils.CacheData;
import com.valvatra.master.qianchengxw.utils.JsInterface;

public class BusLoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BusLoginActivity";
    private String url;
    private WebView wv_webview;
    private JsInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_login);

        wv_webview = findViewById(R.id.wv_webview);
        url = "https://portal.example/home/qyqyxx?token=";
        Log.d(TAG, "onCreate: " + url);

        WebSettings webSettings = wv_webview.getSettings();

        // This activity is passed as both context arguments. The bridge is registered before the
        // first loadUrl so that the initial page can call it.
        jsInterface = new JsInterface(wv_webview, this, this);
        wv_webview.addJavascriptInterface(jsInterface, "jsInterface");

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 是否开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setAllowContentAccess(true);
        // 设置此方法可在WebView中访问文件
        webSettings.setAllowFileAccess(true);

        // The cached token is appended after the query key; with none cached the address ends in
        // "token=".
        wv_webview.loadUrl(url+ CacheData.getLoadCache(this).getString("token", ""));

        //设置WebViewClient类
        wv_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Deferring to the base class leaves every address, tel: links included, to the
                // WebView's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 有待确认的照片地址时询问是否修改
                if(!ClassApp.classurl.equals("0")){
                    confirmPhotoDialog();
                    Log.d(TAG, "onCreateView:1 "+ClassApp.classurl);
                }
            }
        });

    }

    public void confirmPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认修改照片");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, classurl "a.jpg" runs javascript:thheadimg('a.jpg') in the current
                // page. The value is placed between the quotes as it stands.
                wv_webview.loadUrl("javascript:thheadimg('" + ClassApp.classurl + "')");
                // The reset stops the next onPageFinished from asking again for the same photo.
                ClassApp.classurl="0";
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also clears the pending address, so the user is asked only once per
                // value.
                ClassApp.classurl="0";
            }
        });
        builder.create().show();
    }

    /**
     * 在UI线程中加载url
     *
     * @param url url
     */
    private void runWebView(final String url) {
        // The WebView must be driven from the UI thread. runOnUiThread runs the block at once if
        // already on it, and otherwise posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                wv_webview.loadUrl(url);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
