/*
 * Drives phone-number registration: the user fills in phone, verification code, password and its
 * confirmation, and the screen validates these locally before any network call. The code button
 * issues a GET that asks for a verification code, and the register button POSTs the whole form
 * through HttpRequestModel. The "category" extra set by SelectionIdentityActivity ("1" or "2") is
 * read once in onCreate and sent as "qy". The register response is dispatched on its numeric
 * "code" field: 1001 opens PreLoginActivity and closes this screen, 4001 and 4004 show specific
 * messages, and any other value shows a generic one.
 */
package com.valvatra.master.qianchengxw.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.valvatra.master.qianchengxw.BaseActivity;
import com.valvatra.master.qianchengxw.R;
import com.valvatra.master.qianchengxw.okhttp.HttpRequestModel;
import com.valvatra.master.qianchengxw.okhttp.RequestCallBack;
import com.valvatra.master.qianchengxw.utils.EmptyUtils;
import com.valvatra.master.qianchengxw.utils.PhoneAndEmile;
import com.valvatra.master.qianchengxw.utils.ToastUtils;
import com.valvatra.master.qianchengxw.utils.VerifyCodeButton;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";

    private ImageView ivTitleBack;
    private TextView tvTitleName;
    private VerifyCodeButton btnVerifyCode;
    /**
     * strUrl keeps the last code-request URL built by sendCode; category is null when the activity
     * was started without the "category" extra.
     */
    String strUrl, category;
    private HttpRequestModel httpRequestModel;
    private TextView nowLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        httpRequestModel = new HttpRequestModel(this);
        ivTitleBack = findViewById(R.id.iv_title_back);
        tvTitleName = findViewById(R.id.tv_title_name);
        btnVerifyCode = findViewById(R.id.btn_verify_code);

        findViewById(R.id.now_regoster).setOnClickListener(this);
        ivTitleBack.setOnClickListener(this);
        btnVerifyCode.setOnClickListener(this);
        nowLogin = findViewById(R.id.now_login);
        nowLogin.setOnClickListener(this);
        category = getIntent().getStringExtra("category");
        setColor(this, Color.parseColor("#3F51B5"));
    }

    /**
     * Each getter looks the field up by id on every call instead of caching it, so the validation
     * chains below repeat findViewById for each check.
     */
    private EditText getEtAccount() {
        return findViewById(R.id.et_account);
    }

    private EditText getEtPassword() {
        return findViewById(R.id.et_password);
    }

    private EditText getEtAffirmPassword() {
        return findViewById(R.id.et_affirm_password);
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
            case R.id.btn_verify_code:
                // A code is requested only for a non-empty number that passes judgePhoneNums;
                // otherwise a toast is shown and no request is made.
                if (EmptyUtils.isEmpty(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入手机号");
                    return;
                } else if (!PhoneAndEmile.judgePhoneNums(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确手机号");
                    return;
                } else {
                    sendCode();
                }
                break;
            case R.id.now_login:
                startActivity(new Intent(RegisterActivity.this, PreLoginActivity.class));
                finish();
                break;
            case R.id.now_regoster:
                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // message at a time: phone empty, phone format, code empty, password empty,
                // password length, confirmation mismatch.
                if (EmptyUtils.isEmpty(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入手机号");
                    return;
                } else if (!PhoneAndEmile.judgePhoneNums(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确手机号");
                    return;
                } else if (EmptyUtils.isEmpty(getEtCode().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入验证码");
                    return;
                } else if (EmptyUtils.isEmpty(getEtPassword().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入密码");
                    return;
                } else if (getEtPassword().getText().toString().length() < 6 || getEtPassword().getText().toString().length() > 18) {
                    ToastUtils.showShortToast(this, "请输入正确密码");
                    return;
                } else if (!getEtPassword().getText().toString().equals(getEtAffirmPassword().getText().toString())) {
                    ToastUtils.showShortToast(this, "密码填写不一致");
                    return;
                } else {
                    phoneRegister();
                }
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        strUrl = "https://www.jobsite.example/api/code?phone=" + getEtAccount().getText().toString();
        httpRequestModel.onGetHttpOkGo(strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, json);
                // start() is called only after a success response; on error the message is toasted
                // and start() is not called.
                btnVerifyCode.start();
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showLongToast(RegisterActivity.this, msg);
            }
        });
    }

    /**
     * 手机号注册
     */
    private void phoneRegister() {
        // The confirmation is sent as "repassword" alongside "password", even though equality was
        // already checked locally.
        HttpParams mapParams = new HttpParams();
        mapParams.put("phone", getEtAccount().getText().toString());
        mapParams.put("code", getEtCode().getText().toString());
        mapParams.put("password", getEtPassword().getText().toString());
        mapParams.put("qy", category);
        mapParams.put("repassword", getEtAffirmPassword().getText().toString());
        // setShow is paired with setDismiss in both callbacks, so the indicator is hidden whether
        // the request succeeds or fails.
        setShow();
        httpRequestModel.onPostHttpOkGo("https://www.jobsite.example/api/register", mapParams, new RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                setDismiss();
                Log.d(TAG, json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only the response's "code" field is read; a body without it, or one that is
                    // not JSON, throws into the catch below, which prints the stack trace and
                    // shows no message.
                    if (jsonObject.getInt("code") == 1001) {
                        startActivity(new Intent(RegisterActivity.this, PreLoginActivity.class));
                        ToastUtils.showShortToast(RegisterActivity.this, "注册成功");
                        finish();
                    } else if (jsonObject.getInt("code") == 4001) {
                        ToastUtils.showShortToast(RegisterActivity.this, "手机号已存在");
                    } else if (jsonObject.getInt("code") == 4004) {
                        ToastUtils.showShortToast(RegisterActivity.this, "验证码错误");
                    } else {
                        ToastUtils.showShortToast(RegisterActivity.this, "让我看看什么错了");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String msg) {
                // Unlike sendCode, a failed register request dismisses the indicator without
                // showing msg.
                setDismiss();
            }
        });
    }
}
