/*
 * Shows a web page in a WebView and lets that page call into native code through a JsInterface
 * bridge. onCreate configures the WebView settings, appends the cached "token" to a fixed base URL
 * and loads it. Every time a page finishes loading, a pending value in ClassApp.classurl (anything
 * other than "0") triggers a confirmation dialog. Confirming passes that value to the page's
 * thheadimg function; either button then resets classurl to "0", so the prompt does not come back
 * on the next load.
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

public class MyWeiZhanActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyWeiZhanActivity";
    private JsInterface jsInterface;
    private WebView wv_webview;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_login);
        wv_webview = findViewById(R.id.wv_webview);
        // The base URL ends in "token=", so the cached token appended in the loadUrl call below
        // becomes that query parameter's value.
        url = "https://news.portal.example/home/qywdwz?token=";
        Log.d(TAG, "onCreate: "+ url);

   /*
      WebView配置
     */
        WebSettings settings = wv_webview.getSettings();
                  /*
          设置支持JavaScript
         */
        jsInterface = new JsInterface(wv_webview, this, this);
        // The page's scripts reach the bridge by the name "jsInterface", so changing this string
        // breaks every script call that uses it.
        wv_webview.addJavascriptInterface(jsInterface, "jsInterface");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // JavaScript must be on for the bridge to be callable and for the javascript: URL in
        // confirmPhotoDialog to run.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);

        // A missing token defaults to "", which yields a URL ending in "token=" rather than a null
        // concatenation.
        wv_webview.loadUrl(url + CacheData.getLoadCache(this).getString("token", ""));
        wv_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
           // "0" is the value meaning no pending value, and classurl must not be null here. A
           // value left over from another screen is offered again after any page load, including
           // reloads.
           if(!ClassApp.classurl.equals("0")){
               confirmPhotoDialog();
               Log.d(TAG, "onCreateView:1 "+ ClassApp.classurl);
           }
            }


        });
    }


    @Override
    public void onClick(View v) {

    }



    public void confirmPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认修改照片");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value is placed between single quotes in a javascript: URL, so thheadimg
                // receives it as a string argument.
                wv_webview.loadUrl("javascript:thheadimg('" + ClassApp.classurl + "')");
                ClassApp.classurl="0";
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Clearing the value on cancel as well means each pending value is offered at most
                // once.
                ClassApp.classurl="0";

            }
        });

        builder.create().show();
    }



    /**
     * WebView methods must run on the UI thread, so this wraps loadUrl in runOnUiThread for
     * callers on other threads.
     */
    private void runWebView(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wv_webview.loadUrl(url);
            }
        });
    }


}
