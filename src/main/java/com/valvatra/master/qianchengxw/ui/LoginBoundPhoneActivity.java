/*
 * Binds a phone number to a WeChat account. The phone and code fields are checked locally before
 * any request. A code request starts the button's countdown only once the server accepts it. The
 * bind post sends the phone, the code and the four WeChat extras taken from the launching Intent.
 * The server's answer code decides which values go into the login cache and which main screen
 * opens; any other code only shows the server's message.
 */
package com.valvatra.master.qianchengxw.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.valvatra.master.qianchengxw.BaseActivity;
import com.valvatra.master.qianchengxw.MainActivity;
import com.valvatra.master.qianchengxw.MainActivityBusiness;
import com.valvatra.master.qianchengxw.R;
import com.valvatra.master.qianchengxw.bean.UrlBean;
import com.valvatra.master.qianchengxw.okhttp.HttpRequestModel;
import com.valvatra.master.qianchengxw.okhttp.RequestCallBack;
import com.valvatra.master.qianchengxw.utils.CacheData;
import com.valvatra.master.qianchengxw.utils.EmptyUtils;
import com.valvatra.master.qianchengxw.utils.PhoneAndEmile;
import com.valvatra.master.qianchengxw.utils.ToastUtils;
import com.valvatra.master.qianchengxw.utils.VerifyCodeButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信账号绑定手机号。需要 extras unionid, openid, headimgurl, nickname。
 */
public class LoginBoundPhoneActivity extends BaseActivity implements View.OnClickListener {
    private HttpRequestModel httpRequestModel;
    /**
     * Kept as a field so the success callback in sendCode can start its countdown.
     */
    private VerifyCodeButton btnVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone);
        httpRequestModel = new HttpRequestModel(this);
        btnVerifyCode = findViewById(R.id.btn_verify_code);

        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        btnVerifyCode.setOnClickListener(this);
    }

    /**
     * The view is looked up on each call, so every read sees the field's current text.
     */
    private EditText getEtAccount() {
        return findViewById(R.id.et_account);
    }

    private EditText getEtCode() {
        return findViewById(R.id.et_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.login_btn:
                // The checks run in order and stop at the first failure, so only one toast shows.
                // The code field is checked only here, for the bind.
                if (EmptyUtils.isEmpty(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入手机号");
                } else if (!PhoneAndEmile.judgePhoneNums(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确手机号");
                } else if (EmptyUtils.isEmpty(getEtCode().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入验证码");
                } else {
                    bindPhone();
                }
                break;
            case R.id.btn_verify_code:
                // Requesting a code needs only a valid phone; the code field is not read.
                if (EmptyUtils.isEmpty(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入手机号");
                } else if (!PhoneAndEmile.judgePhoneNums(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确手机号");
                } else {
                    sendCode();
                }
        }
    }

    private void sendCode() {
        // The phone goes into the query string as typed; judgePhoneNums has already limited it to
        // eleven digits.
        httpRequestModel.onGetHttpOkGo(UrlBean.CODE + "?phone=" + getEtAccount().getText().toString(), new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button enabled for a retry.
                btnVerifyCode.start();
            }

            @Override
            public void onError(String message) {
                // An empty message shows nothing, because ToastUtils skips empty text.
                ToastUtils.showLongToast(LoginBoundPhoneActivity.this, message);
            }
        });
    }

    private void bindPhone() {
        HttpParams params = new HttpParams();
        params.put("phone", getEtAccount().getText().toString());
        params.put("code", getEtCode().getText().toString());
        // A missing extra comes back as null from getStringExtra and is still put under its key.
        for (String key : new String[]{"unionid", "openid", "headimgurl", "nickname"}) {
            params.put(key, getIntent().getStringExtra(key));
        }
        // The loading dialog cannot be cancelled by the user, so both callbacks below dismiss it.
        setShow();
        httpRequestModel.onPostHttpOkGo(UrlBean.BIND_PHONE, params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so a JSONException cannot leave it on
                // screen.
                setDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    SharedPreferences.Editor editor = CacheData.getLoadCache(LoginBoundPhoneActivity.this).edit();
                    // Code 1001 stores idi "1" and opens MainActivityBusiness. Code 1002 stores
                    // idi "2", sets buslog to "0" and opens MainActivity. A response without
                    // "code" makes getInt throw, and the exception is only logged.
                    if (jsonObject.getInt("code") == 1001) {
                        editor.putString("token", jsonObject.optString("token"));
                        editor.putString("idi", "1");
                        // apply writes to disk in the background, but the preferences already hold
                        // the new values when the next screen starts.
                        editor.apply();
                        startActivity(new Intent(LoginBoundPhoneActivity.this, MainActivityBusiness.class));
                        // finish removes this screen, so going back does not return to the bind
                        // form.
                        finish();
                    } else if (jsonObject.getInt("code") == 1002) {
                        editor.putString("token", jsonObject.optString("token"));
                        editor.putString("idi", "2");
                        editor.putString("buslog", "0");
                        editor.apply();
                        startActivity(new Intent(LoginBoundPhoneActivity.this, MainActivity.class));
                        finish();
                    } else {
                        // Any other code shows the server's message. If "message" is absent,
                        // optString returns an empty string and no toast shows.
                        ToastUtils.showShortToast(LoginBoundPhoneActivity.this, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                // Only the dialog closes on failure; no message is shown.
                setDismiss();
            }
        });
    }
}
