/*
 * Shows a tab's web page in a WebView. It loads a fixed address with the cached token appended and
 * exposes a JavaScript bridge named "jsInterface". Its page client sends "tel:" links to the
 * dialer. After each page finishes, the client stores the address in ClassApp.tuiguangUrl and
 * posts a MessageEvent, so listeners can show or hide the bottom bar.
 */
package com.valvatra.master.qianchengxw.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvatra.master.qianchengxw.ClassApp;
import com.valvatra.master.qianchengxw.R;
import com.valvatra.master.qianchengxw.bean.MessageEvent;
import com.valvatra.master.qianchengxw.utils.CacheData;
import com.valvatra.master.qianchengxw.utils.JsInterface;

import org.greenrobot.eventbus.EventBus;

public class FragmentTable extends Fragment implements View.OnClickListener {
    private static final String TAG = "FragmentTable";
    /**
     * This prefix is also the test in onPageFinished: any finished address starting with it counts
     * as the tab's own page. A subclass in the package can replace it.
     */
    protected String url = "https://news.example/home/xx?token=";
    private WebView wv_webview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        wv_webview = view.findViewById(R.id.wv_webview);
        WebSettings webSettings = wv_webview.getSettings();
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
        // The bridge is registered before loadUrl so that the first page's scripts can already
        // call it.
        wv_webview.addJavascriptInterface(new JsInterface(wv_webview, getActivity(), getActivity()), "jsInterface");

        wv_webview.loadUrl(url+ CacheData.getLoadCache(getActivity()).getString("token", ""));
        //设置WebViewClient类
        wv_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截电话链接，打开拨号界面
                if (url.startsWith("tel:")) {

                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. Returning true keeps the WebView from trying to load the tel:
                    // address itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // False lets the WebView load every other address in place, not in an outside
                // browser.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 底部栏只在标签自己的页面显示；分享当前页面
                ClassApp.tuiguangUrl = url;
                EventBus.getDefault().post(new MessageEvent(url.startsWith(FragmentTable.this.url) ? "open" : "close"));
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
