/*
 * Bridges JavaScript in a WebView to native screens, preferences and sharing. Most bridge methods
 * post their work to the main looper before they show dialogs or start activities. Several write
 * static ClassApp fields (flagid, classurl) just before starting an activity, so the next screen
 * can read them. Login state lives in the CacheData preferences under "token", "idi" and "buslog":
 * logout clears the first two, and the back and login paths read or reset "buslog". thheadimg is
 * the one call that goes the other way, handing a string back into the page.
 */
package com.valvatra.master.qianchengxw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valvatra.master.qianchengxw.ClassApp;
import com.valvatra.master.qianchengxw.EnterActivity;
import com.valvatra.master.qianchengxw.MainActivity;
import com.valvatra.master.qianchengxw.MainActivityBusiness;
import com.valvatra.master.qianchengxw.R;
import com.valvatra.master.qianchengxw.fragment.FragmentMine;
import com.valvatra.master.qianchengxw.ui.Js_call_acdroid_Activity;
import com.valvatra.master.qianchengxw.ui.MyWeiZhanActivity;
import com.valvatra.master.qianchengxw.ui.PreLoginActivity;

import org.json.JSONObject;

public class JsInterface extends Activity {
    private static final String TAG = "JsInterface";
    private Context context;
    private Activity activity;
    private FragmentMine fragment;
    /**
     * Replaced by each shareDialog call; the click listeners dismiss through this field, so they
     * always close the most recently built sheet.
     */
    private ShareDialogShow shareDialogShow;


    private WebView mWebView;


    /**
     * mWebView is used only by thheadimg to call back into the page; context starts every activity
     * and opens the CacheData preferences.
     */
    public JsInterface(WebView mWebView,Context context,Activity activity){

        this.mWebView =  mWebView;
        this.context=context;
        this.activity=activity;
    }




    @JavascriptInterface
    public void js_call_android_quit(){
        // Bridge methods run on a WebView background thread, so UI work is posted to the main
        // looper instead of running inline.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new CommomMyDialog(context, R.style.ShowDialog, "确定退出登录?" , new CommomMyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Only a confirmed click dismisses the dialog and logs out.
                        if (confirm) {
                            dialog.dismiss();
                            outApp();
                        }
                    }
                }).setTitle("提示").show();
            }
        });
    }

    @JavascriptInterface
    public void js_call_android_headimg(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent();
                // Set before startActivity so Js_call_acdroid_Activity finds the value already in
                // place.
                ClassApp.flagid="6";
                intent.setClass(context , Js_call_acdroid_Activity.class);
                context.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void js_call_android_zixun(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "js_call_android_zixun");
                Intent intent = new Intent();
                ClassApp.flagid="8";
                // NEW_TASK | CLEAR_TASK drops the existing task, so the chosen main screen becomes
                // the root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // A missing "idi" defaults to "1" and selects MainActivityBusiness; after outApp
                // stores "" there, the same check picks MainActivity.
                if(CacheData.getLoadCache(context).getString("idi" , "1").equals("1")){
                    intent.setClass(context , MainActivityBusiness.class).putExtra("fragid" , "8");
                }else {
                    intent.setClass(context, MainActivity.class).putExtra("fragid" , "8");
                }
                Log.d(TAG, ClassApp.flagid);
                context.startActivity(intent);
                finish();
            }
        });
    }


    @JavascriptInterface
    public void js_call_android_share(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "js_call_android_share");
                shareDialog();
            }
        });
    }



    @JavascriptInterface
    public void js_call_android_houtui(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "js_call_android_houtui");
                ClassApp.classurl = "0";
                // Only a stored "2" takes this branch; a missing value defaults to "" and falls
                // through to the MainActivity path.
                if(CacheData.getLoadCache(context).getString("buslog", "").equals("2")){

                    // Clears the token and resets "buslog" to "0" before the pre-login screen
                    // opens, so a second back call takes the else branch.
                    SharedPreferences.Editor editor = CacheData.getLoadCache(context).edit();
                    editor.putString("token", "");
                    editor.putString("buslog", "0");
                    editor.apply();
                    context.startActivity(new Intent(context , PreLoginActivity.class));
                    finish();
                }else{
                    // flagid is set before MainActivity starts so it is visible when that screen
                    // reads it.
                    ClassApp.flagid="6";
                    context.startActivity(new Intent(context , MainActivity.class));
                }
                finish();
            }
        });
    }

    @JavascriptInterface
    public void js_call_android_person() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "js_call_android_person");
                // Only resets the shared classurl; nothing is started here.
                ClassApp.classurl = "0";
            }
        });
    }

    @JavascriptInterface
    public void js_call_android_me() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // flagid "6" is written before MainActivityBusiness starts, as in
                // js_call_android_headimg.
                ClassApp.flagid="6";
                context.startActivity(new Intent(context , MainActivityBusiness.class));
                finish();
            }
        });
    }
    @JavascriptInterface
    public void js_call_android_weizhan(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(context , MyWeiZhanActivity.class);
                context.startActivity(intent);
                finish();
            }
        });
    }


    @JavascriptInterface
    public void js_call_android_loginbus(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "js_call_android_loginbus");
                // classurl is reset and "buslog" set to "0" around the launch, so a later
                // js_call_android_houtui goes to MainActivity rather than the pre-login screen.
                ClassApp.classurl = "0";
                Intent intent = new Intent();
                intent.setClass(context , MainActivityBusiness.class);
                context.startActivity(intent);
                SharedPreferences.Editor editor = CacheData.getLoadCache(context).edit();
                editor.putString("buslog", "0");
                editor.apply();
                finish();
            }
        });
    }


    /**
     * Builds a fresh share sheet each time; rows 1 and 2 share ClassApp.tuiguangUrl to a WeChat
     * chat or to Moments, and row 3 gets no listener here.
     */
    private void shareDialog() {
        shareDialogShow = new ShareDialogShow(context);
        shareDialogShow.setWechatDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialogShow.dismiss();
                // ClassApp.tuiguangUrl is read when the row is tapped, not when the sheet is
                // built.
                ShareShow.shareWeChat(context,ClassApp.tuiguangUrl, "http://news.example/weui/images/xx-name-pic-110.jpg","前程薪闻");
            }
        });
        shareDialogShow.setWechatFriendDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialogShow.dismiss();
                ShareShow.shareWechatMoments(context ,ClassApp.tuiguangUrl, "http://news.example/weui/images/xx-name-pic-110.jpg","前程薪闻");
            }
        });
        // Window attributes are changed before show so the sheet opens full width and anchored to
        // the bottom of the screen.
        Window dialogWindow = shareDialogShow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 1f; //设置透明度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        shareDialogShow.show();
    }


    @JavascriptInterface
    public void thheadimg(final String str){
        Log.d(TAG, "thheadimg: "+str);
        // Unlike the other bridge methods, this one posts through the WebView itself, which also
        // runs the work on the UI thread where loadUrl must be called; for example, str a"b
        // becomes the literal "a\"b".
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // pass the value as a quoted JS string literal
                mWebView.loadUrl("javascript:thheadimg("+JSONObject.quote(str)+")");
            }
        });
    }

    /**
     * Empties "token" and "idi", then restarts at EnterActivity in a cleared task, so no earlier
     * screen stays on the back stack.
     */
    private void outApp() {
        SharedPreferences.Editor editor = CacheData.getLoadCache(context).edit();
        editor.putString("token", "");
        editor.putString("idi", "");
        editor.apply();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, EnterActivity.class);
        context.startActivity(intent);
        finish();
    }


}
