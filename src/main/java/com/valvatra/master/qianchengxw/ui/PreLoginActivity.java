/*
 * Login screen with phone/password login and WeChat OAuth login, both ending in shared token
 * handling. The phone path goes from onClick validation to phLogin. WeChat sends an auth request;
 * the code returns as an EventBus "Login" event, then getWxInfo, getWxMineInfo and wechatLogin
 * chain. Server codes route to MainActivity, to busLogin's profile check for MainActivityBusiness
 * or BusLoginActivity, or to phone binding. Results go into the SharedPreferences from CacheData,
 * and onDestroy unregisters EventBus and cancels this activity's OkGo requests.
 */
package com.valvatra.master.qianchengxw.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.valvatra.master.qianchengxw.BaseActivity;
import com.valvatra.master.qianchengxw.EasyApplication;
import com.valvatra.master.qianchengxw.MainActivity;
import com.valvatra.master.qianchengxw.MainActivityBusiness;
import com.valvatra.master.qianchengxw.R;
import com.valvatra.master.qianchengxw.bean.EventBusBean;
import com.valvatra.master.qianchengxw.okhttp.HttpRequestModel;
import com.valvatra.master.qianchengxw.okhttp.RequestCallBack;
import com.valvatra.master.qianchengxw.utils.CacheData;
import com.valvatra.master.qianchengxw.utils.EmptyUtils;
import com.valvatra.master.qianchengxw.utils.PhoneAndEmile;
import com.valvatra.master.qianchengxw.utils.ToastUtils;
import com.valvatra.master.qianchengxw.wxapi.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @affect:登录界面
 */

public class PreLoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PreLoginActivity";
    private TextView register;
    private TextView register_text1;
    private TextView register_text2;
    private Button login_btn;
    private TextView froget_pwd;
    private EditText et_account;
    private EditText et_password;
    /**
     * Holds the token from the latest 1001 response, so it can be passed straight to busLogin.
     */
    String token;

    private CheckBox cb_st;
    private String name;
    private int id;
    Spanned spanned;
    private ImageView tv_weixin;
    private String nikeName;
    private String imageUrl;
    /**
     * Stays -1 until getWxMineInfo reads the profile's "sex" field.
     */
    private int sex = -1;
    /**
     * Filled from the WeChat profile response and sent to the server, URL-encoded, in wechatLogin.
     */
    private String openid = "";
    private String unionid;
    /**
     * The address returned by busLogin's 4001 branch, forwarded to BusLoginActivity as the
     * "longhurl" extra.
     */
    private String longhUrl;
    private String strUrl;
    /**
     * Carries every request on this screen. Each request is preceded by setShow, and each finished
     * chain ends in setDismiss.
     */
    private HttpRequestModel httpRequestModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prelogin);
        httpRequestModel = new HttpRequestModel(this);
        setColor(this,Color.parseColor("#3F51B5"));
        initview();
        // Registration must come before the WeChat flow starts, because the auth result only
        // arrives as an EventBus event handled by LoginEvent.
        EventBus.getDefault().register(this);
    }
    private void initview() {
        register = findViewById(R.id.register);
        froget_pwd = findViewById(R.id.froget_pwd);
        et_account = findViewById(R.id.et_account);
        cb_st = findViewById(R.id.cb_st);
        et_password = findViewById(R.id.et_password);
        login_btn = findViewById(R.id.login_btn);
        tv_weixin = findViewById(R.id.tv_weixin);
        register_text1 = findViewById(R.id.register_text1);
        register_text2 = findViewById(R.id.register_text2);
        register_text1.setOnClickListener(this);
        register_text2.setOnClickListener(this);
        register.setOnClickListener(this);
        froget_pwd.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_weixin == v.getId()) {
            Log.d(TAG, "onClick: 1");
            // Stops early with a toast when WeChat is not installed, because sendReq needs the
            // client app to show the authorization screen.
            if (!EasyApplication.api.isWXAppInstalled()) {
                ToastUtils.showShortToast(PreLoginActivity.this, "你还没有安装微信，请安装合适版本的微信");
                return;
            }
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope is what allows the later userinfo call in getWxMineInfo to
            // return the nickname, avatar and unionid.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // Nothing comes back here. The authorization code is delivered later through
            // LoginEvent.
            EasyApplication.api.sendReq(req);
        } else if (R.id.register == v.getId()) {
            startActivity(new Intent(this, SelectionIdentityActivity.class));
        } else if (R.id.froget_pwd == v.getId()) {
            startActivity(new Intent(this, FrogetPWD.class));
        } else if (R.id.login_btn == v.getId()) {
            // Checks run in this order: account not empty, then phone format, then the agreement
            // checkbox. The password is not checked locally and is sent even if empty.
            if (EmptyUtils.isEmpty(et_account.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入手机号");
                return;
            }
            if (!PhoneAndEmile.judgePhoneNums(et_account.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入正确手机号");
                return;
            }
            if (cb_st.isChecked()) {

                phLogin();
            } else {
                ToastUtils.showShortToast(this, "请选择协议");
                return;
            }
        } else if (R.id.register_text1 == v.getId()) {
            // The agreement and privacy texts are fetched again on every tap, and each is shown in
            // the same dialog.
            getHtml("http://news.portal.example/home/agreement");
        } else if (R.id.register_text2 == v.getId()) {
            getHtml("http://news.portal.example/home/pryivacy");
        }
    }

    /**
     * 获取协议
     *
     * @param url
     */
    private void getHtml(String url) {
        setShow();
        httpRequestModel.onGetHttpOkGo(url, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                setDismiss();
                // FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older devices use the
                // single-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(result, Html.FROM_HTML_MODE_COMPACT);
                } else {
                    spanned = Html.fromHtml(result);
                }
                // show the agreement once it has been loaded
                dialog();
            }

            @Override
            public void onError(String result) {
                setDismiss();
                ToastUtils.showLongToast(PreLoginActivity.this, result);
            }
        });
    }

    /**
     * Reads the field spanned, so it must only run after getHtml's success callback has set it.
     * The "同意" button has a null listener and simply closes the dialog.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spanned).setNegativeButton("同意", null);
        builder.create().show();
    }

    /**
     * 登陆后状态
     */
    private void phLogin() {
        strUrl = "https://www.login-service.example/home/login";
        HttpParams httpParams = new HttpParams();
        httpParams.put("account", et_account.getText().toString());
        httpParams.put("password", et_password.getText().toString());
        setShow();
        httpRequestModel.onPostHttpOkGo(strUrl, httpParams, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                setDismiss();
                Log.d(TAG, "phLogin: onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 1001 saves the token with idi "1" and goes on to the company profile check
                    // in busLogin. 1002 saves it with idi "2" and buslog "0" and opens
                    // MainActivity. 4001 reports a wrong password, and any other code shows the
                    // server's message. A response without "code" throws JSONException and shows
                    // "登录失败".
                    if (jsonObject.getInt("code") == 1001) {
                        token = jsonObject.optString("token");
                        SharedPreferences.Editor editor = CacheData.getLoadCache(PreLoginActivity.this).edit();
                        editor.putString("token", jsonObject.optString("token"));
                        editor.putString("idi", "1");
                        editor.apply();
                        busLogin(token);
                    } else if (jsonObject.getInt("code") == 1002) {
                        // Starting the next activity before the prefs are written is harmless,
                        // because apply updates the in-memory preferences at once and only the
                        // disk write is deferred.
                        startActivity(new Intent(PreLoginActivity.this, MainActivity.class));
                        SharedPreferences.Editor editor = CacheData.getLoadCache(PreLoginActivity.this).edit();
                        editor.putString("token", jsonObject.optString("token"));
                        editor.putString("idi", "2");
                        editor.putString("buslog", "0");
                        editor.apply();
                        finish();
                    } else if (jsonObject.getInt("code") == 4001) {
                        ToastUtils.showShortToast(PreLoginActivity.this, "密码错误");

                    } else {
                        ToastUtils.showShortToast(PreLoginActivity.this, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(PreLoginActivity.this, "登录失败");
                }
            }

            @Override
            public void onError(String result) {
                setDismiss();
            }
        });
    }

    /**
     * Runs on the main thread, so toasts and dialogs are allowed. Only events whose view name is
     * "Login" are handled, and getView_name must not be null. Flag 1 means the message carries the
     * WeChat authorization code, and any other flag counts as a failed login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginEvent(EventBusBean eventBusBean) {
        Log.d(TAG, "LoginEvent: " + eventBusBean.getFlag());
        if (eventBusBean.getView_name().equals("Login")) {
            if (eventBusBean.getFlag() == 1) {
                getWxInfo(eventBusBean.getMessage());
            } else {
                ToastUtils.showShortToast(this, "登录失败");
            }

        }

    }


    /**
     * 授权。如果授权成功，则获取用户信息
     */
    private void authorize() {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        if (plat == null) {
            return;
        }
        if (plat.isAuthValid()) {
            Log.i(TAG, "已完成授权");
            System.out.print("sss 已完成授权");
            plat.removeAccount(true);//获取新的微信信息，需要将之前保存的移除
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.showLongToast(PreLoginActivity.this, "完成");
                id = platform.getId();
                name = platform.getName();
                // Reads the avatar URL from the platform's stored data without keeping the result.
                platform.getDb().getUserIcon();
                regist();//注册

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i(TAG, throwable.toString());
                System.out.print("sss" + throwable.toString());
                ToastUtils.showLongToast(PreLoginActivity.this, "cuowu");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i(TAG, "onCancel");
                System.out.print("sss onCancel");
            }
        });
        plat.SSOSetting(false);// 设置为false，则优先使用客户端分享
        plat.showUser(null);// 执行登录，登录后在回调里面获取用户资料
    }

    /**
     * 微信登录后进行第一次注册
     */
    private void regist() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("inviter_code", "NLArlnJk");
        httpParams.put("type", "mobile");
        setShow();
        httpRequestModel.onPostHttpOkGo("https://www.login-service.example/home/login", httpParams, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                setDismiss();
                SharedPreferences.Editor editor = CacheData.getLoadCache(PreLoginActivity.this).edit();
                editor.putString("regist", "regist");
                editor.apply();
                phoneLogin();
            }

            @Override
            public void onError(String result) {
                setDismiss();
            }
        });
    }


    /**
     * 根据code获取access_token 和openid
     */

    private void getWxInfo(String code) {
        Log.d(TAG, "getWxInfo");
        setShow();

        // Exchanges the authorization code for access_token and openid, using the app id and
        // secret from Constants. On success the progress display is deliberately left open,
        // because getWxMineInfo continues the same chain without calling setShow again.
        httpRequestModel.onGetHttpOkGo(
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                        + Constants.APP_ID + "&secret=" + Constants.SECRET + "&code="
                        + code + "&grant_type=authorization_code", new RequestCallBack() {
                    @Override
                    public void onSuccess(String response) {//返回json数据  access_token 和openid
                        Log.d(TAG, "access_token received");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response without these keys, such as an error body, makes
                            // getString throw. That lands in the catch block, which closes the
                            // progress display and reports failure.
                            getWxMineInfo(jsonObject.getString("access_token"), jsonObject.getString("openid"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            setDismiss();

                            ToastUtils.showShortToast(PreLoginActivity.this, "登录失败");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        setDismiss();

                        ToastUtils.showShortToast(PreLoginActivity.this, "登录失败");

                    }
                }
        );
    }

    /**
     * 根据access_token 和openid获取用户信息
     *
     * @param access_token
     * @param openid
     */
    private void getWxMineInfo(String access_token, String openid) {
        // The progress display is not reopened here; it is still open from getWxInfo and is closed
        // by wechatLogin's callback or by a failure below.
        httpRequestModel.onGetHttpOkGo(
                "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                        access_token + "&openid=" + openid, new RequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("WxMineInfo", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            nikeName = jsonObject.getString("nickname");
                            imageUrl = jsonObject.getString("headimgurl");
                            // unionid is read with getString, so a profile that lacks it fails the
                            // whole login instead of continuing with an empty id.
                            unionid = jsonObject.getString("unionid");
                            PreLoginActivity.this.openid = jsonObject.getString("openid");
                            sex = jsonObject.getInt("sex");

                            // Nickname, avatar and unionid are stored under wx_name, wx_img and
                            // wx_id before the server login is attempted, so they persist even if
                            // that login fails.
                            SharedPreferences.Editor editor = CacheData.getLoadCache(PreLoginActivity.this).edit();
                            editor.putString("wx_name", nikeName);
                            editor.putString("wx_img", imageUrl);
                            editor.putString("wx_id", unionid);
                            editor.apply();
                            wechatLogin();
                        } catch (Exception e) {
                            setDismiss();

                            e.printStackTrace();
                            ToastUtils.showShortToast(PreLoginActivity.this, "登录失败");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        setDismiss();

                        ToastUtils.showShortToast(PreLoginActivity.this, "登录失败");
                    }
                });
    }


    /**
     * 微信登录
     */
    private void wechatLogin() {
        Log.d(TAG, "wechatLogin: " + "https://www.login-service.example/home/wechatLogin?unionid=" + unionid + "&openid=" + openid + "&headimgurl=" + imageUrl + "&nickname=" + nikeName);
        // Each value is passed through Uri.encode so that characters such as spaces or "&" in a
        // nickname stay inside their parameter. For example, nickname "a&b" is sent as "a%26b" and
        // does not start a new parameter.
        httpRequestModel.onGetHttpOkGo("https://www.login-service.example/home/wechatLogin?unionid=" + Uri.encode(unionid) + "&openid=" + Uri.encode(openid) + "&headimgurl=" + Uri.encode(imageUrl) + "&nickname=" + Uri.encode(nikeName), new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                setDismiss();

                Log.d("WechatLogin", "onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 1001 and 1002 are handled exactly as in phLogin. Here 4001 means the WeChat
                    // account needs a phone number, so LoginBoundPhoneActivity receives all four
                    // identity values. This screen is not finished on that path, so the user can
                    // return to it.
                    if (jsonObject.getInt("code") == 1001) {
                        token = jsonObject.optString("token");
                        SharedPreferences.Editor editor = CacheData.getLoadCache(PreLoginActivity.this).edit();
                        editor.putString("token", jsonObject.optString("token"));
                        editor.putString("idi", "1");
                        editor.apply();
                        busLogin(token);
                    } else if (jsonObject.getInt("code") == 1002) {
                        startActivity(new Intent(PreLoginActivity.this, MainActivity.class));
                        SharedPreferences.Editor editor = CacheData.getLoadCache(PreLoginActivity.this).edit();
                        editor.putString("token", jsonObject.optString("token"));
                        editor.putString("idi", "2");
                        editor.putString("buslog", "0");
                        editor.apply();
                        finish();
                    } else if (jsonObject.getInt("code") == 4001) {
                        startActivity(new Intent(PreLoginActivity.this, LoginBoundPhoneActivity.class).putExtra("unionid", unionid).putExtra("openid", openid).putExtra("headimgurl", imageUrl).putExtra("nickname", nikeName));
                    } else {
                        ToastUtils.showShortToast(PreLoginActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(PreLoginActivity.this, "登录失败");
                }
            }

            @Override
            public void onError(String result) {
                setDismiss();

            }
        });
    }

    /**
     * 企业是否完善信息
     *
     * @param token
     */
    private void busLogin(String token) {
        setShow();

        // The token is appended unencoded, so it is sent exactly as the server returned it.
        httpRequestModel.onGetHttpOkGo("https://www.login-service.example/home/qyperfect?token=" + token, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                setDismiss();

                Log.d(TAG, "busLogin: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1001) {
                        startActivity(new Intent(PreLoginActivity.this, MainActivityBusiness.class));
                        SharedPreferences.Editor editor = CacheData.getLoadCache(PreLoginActivity.this).edit();
                        editor.putString("buslog", "0");
                        editor.apply();
                        finish();
                    } else if (jsonObject.getInt("code") == 4001) {
                        longhUrl = jsonObject.getString("url");
                        SharedPreferences.Editor editor = CacheData.getLoadCache(PreLoginActivity.this).edit();
                        editor.putString("buslog", "2");
                        editor.apply();
                        startActivity(new Intent(PreLoginActivity.this, BusLoginActivity.class).putExtra("longhurl", longhUrl));
                    } else {
                        ToastUtils.showShortToast(PreLoginActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(PreLoginActivity.this, "登录失败");
                }
            }

            @Override
            public void onError(String result) {
                setDismiss();

            }
        });
    }

    /**
     * 登陆后状态
     */
    private void phoneLogin() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("type", "wechat");
        setShow();

        httpRequestModel.onPostHttpOkGo("https://www.login-service.example/home/login", httpParams, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                setDismiss();

                Log.d(TAG, "phoneLogin: onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1001) {
                        // The "data" value is read as a string and parsed again, so a nested
                        // object and a JSON-encoded string both give the same JSONObject.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        SharedPreferences.Editor editor = CacheData.getLoadCache(PreLoginActivity.this).edit();
                        editor.putString("token", data.optString("access_token"));
                        editor.putString("push_tag", data.optString("tag"));
                        editor.apply();
                        startActivity(new Intent(PreLoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        ToastUtils.showShortToast(PreLoginActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(PreLoginActivity.this, "登录失败");
                }
            }

            @Override
            public void onError(String result) {
                setDismiss();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in onCreate, so this activity stops receiving
        // events once destroyed. Cancelling the requests tagged with this activity keeps late
        // callbacks from touching a destroyed screen.
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);

    }
}
