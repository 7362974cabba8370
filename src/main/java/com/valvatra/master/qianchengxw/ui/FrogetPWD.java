/*
 * Password reset screen, with fields for phone, verification code and a new password entered
 * twice. The code button checks the phone, requests a code by GET, and starts the button's
 * countdown once the server answers. The submit button checks all fields in a fixed order and
 * shows only the first failure as a toast. When every check passes it POSTs the form. On response
 * code 1001 it opens PreLoginActivity and closes this screen.
 */
package com.valvatra.master.qianchengxw.ui;

import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FrogetPWD extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FrogetPWD";
    private HttpRequestModel httpRequestModel;
    private ImageView ivTitleBack;
    private TextView tvTitleName;
    private VerifyCodeButton btnVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        // Created with this activity, which becomes the request tag and the context for the
        // model's error toasts.
        httpRequestModel = new HttpRequestModel(this);
        ivTitleBack = findViewById(R.id.iv_title_back);
        tvTitleName = findViewById(R.id.tv_title_name);
        btnVerifyCode = findViewById(R.id.btn_verify_code);

        findViewById(R.id.login_btn).setOnClickListener(this);
        ivTitleBack.setOnClickListener(this);
        btnVerifyCode.setOnClickListener(this);
    }


    /**
     * These getters look the view up again on every call instead of keeping a field.
     */
    private EditText getEtAccount() {
        return findViewById(R.id.et_account);
    }

    private EditText getEtCode() {
        return findViewById(R.id.et_code);
    }

    private EditText getSetPassword() {
        return findViewById(R.id.set_password);
    }

    private EditText getSurePassword() {
        return findViewById(R.id.sure_password);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.login_btn:
                // The checks run top to bottom and stop at the first failure. For example, a valid
                // phone and code with password "abc12" (5 characters) shows "请输入正确密码", even when
                // the confirmation differs.
                if (EmptyUtils.isEmpty(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入手机号");
                } else if (!PhoneAndEmile.judgePhoneNums(getEtAccount().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确手机号");
                } else if (EmptyUtils.isEmpty(getEtCode().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入验证码");
                } else if (EmptyUtils.isEmpty(getSetPassword().getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入密码");
                } else if (getSetPassword().getText().toString().length() < 6 || getSetPassword().getText().toString().length() > 18) {
                    ToastUtils.showShortToast(this, "请输入正确密码");
                } else if (!getSetPassword().getText().toString().equals(getSurePassword().getText().toString())) {
                    ToastUtils.showShortToast(this, "密码填写不一致");
                } else {
                    resetPassword();
                }
                break;
            case R.id.btn_verify_code:
                // Only the phone checks apply here, so a code can be requested before the other
                // fields are filled in.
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
        // The phone text goes into the query string as typed.
        String sendCodeUrl = "https://portal.example/api/code?phone="+getEtAccount().getText().toString();
        httpRequestModel.onGetHttpOkGo(sendCodeUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, result);
                // The countdown begins only after a successful response, not when the button is
                // tapped.
                btnVerifyCode.start();
            }

            @Override
            public void onError(String message) {
                // HttpRequestModel has already shown its network toast, so this long toast with
                // the error body follows it.
                ToastUtils.showLongToast(FrogetPWD.this,message);
            }
        });
    }

    private void resetPassword() {
        HttpParams params = new HttpParams();
        params.put("phone", getEtAccount().getText().toString());
        params.put("code", getEtCode().getText().toString());
        params.put("password", getSetPassword().getText().toString());
        params.put("repassword", getSurePassword().getText().toString());
        // Every path of the callback reaches setDismiss, so each setShow here is matched.
        setShow();
        httpRequestModel.onPostHttpOkGo("https://portal.example/api/password", params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                setDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On 1001 the raw response text is toasted before moving on. finish() removes
                    // this screen, so back does not return to the form. Any other code shows the
                    // "massage" field. If that field or "code" is missing, the JSONException is
                    // only printed and no toast appears.
                    if (jsonObject.getInt("code") == 1001) {
                        ToastUtils.showShortToast(FrogetPWD.this, result);
                        startActivity(new Intent(FrogetPWD.this, PreLoginActivity.class));
                        finish();
                    } else {
                        ToastUtils.showShortToast(FrogetPWD.this, jsonObject.getString("massage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                // On failure the only message is the network toast already shown by
                // HttpRequestModel; this callback just dismisses.
                setDismiss();
            }
        });
    }


}
