/*
 * Drives the login screen and its WeChat path against the test backend, reading outcomes from
 * started intents, toasts, dialogs and the login preferences. login() fills the phone, password
 * and agreement box and presses login, then returns the screen so its started intents can be read.
 * wechatAnswer() starts a fresh login screen and then feeds WXEntryActivity an auth response
 * shaped like one coming back from WeChat. Binding a phone after a first WeChat login makes later
 * WeChat logins go straight to the main screen.
 */
package com.valvatra.master.qianchengxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvatra.master.qianchengxw.ui.BusLoginActivity;
import com.valvatra.master.qianchengxw.ui.LoginBoundPhoneActivity;
import com.valvatra.master.qianchengxw.ui.PreLoginActivity;
import com.valvatra.master.qianchengxw.utils.CacheData;
import com.valvatra.master.qianchengxw.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Returns the screen so callers can read the intent it starts or wait for a toast, since
     * requests answer asynchronously.
     */
    private PreLoginActivity login(String phone, String password, boolean agreed) {
        PreLoginActivity login = start(PreLoginActivity.class);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb_st)).setChecked(agreed);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private SharedPreferences prefs() {
        // The same store the app writes its login to.
        return CacheData.getLoadCache(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void phoneLoginLandsPersonAndCompanyAndRefusesWrongPassword() throws Exception {
        // Category "1" registers a company and "2" a person, matching the identity choice screen.
        register("13800000001", "secret1", "1");
        register("13900000002", "secret2", "2");

        PreLoginActivity person = login("13900000002", "secret2", true);
        // The loading dialog is showing while the request runs and is gone once MainActivity has
        // started.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(MainActivity.class.getName(), screen(nextStarted(person)));
        assertFalse(loading.isShowing());
        assertEquals("2", prefs().getString("idi", ""));
        assertEquals("0", prefs().getString("buslog", ""));
        assertFalse(prefs().getString("token", "").isEmpty());

        // A company whose info is not yet complete is sent to BusLoginActivity with the info page
        // URL, and buslog is set to "2".
        PreLoginActivity company = login("13800000001", "secret1", true);
        Intent info = nextStarted(company);
        assertEquals(BusLoginActivity.class.getName(), screen(info));
        assertTrue(info.getStringExtra("longhurl").contains("home/qyqyxx?token=" + prefs().getString("token", "")));
        assertEquals("1", prefs().getString("idi", ""));
        assertEquals("2", prefs().getString("buslog", ""));

        // Once its info is complete, the same account lands on MainActivityBusiness and buslog
        // goes back to "0".
        backend.completeInfo("13800000001");
        assertEquals(MainActivityBusiness.class.getName(), screen(nextStarted(login("13800000001", "secret1", true))));
        assertEquals("0", prefs().getString("buslog", ""));

        // The answer arrives asynchronously, hence waitFor; a wrong password starts nothing.
        PreLoginActivity wrong = login("13800000001", "nope", true);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        login("13700000003", "secret3", true);
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginChecksPhoneAndAgreementBeforeAnyRequest() throws Exception {
        // All of these cases are refused before any request is made. "12345678901" has 11 digits
        // and is still refused, so the check is more than a length test.
        login("", "x", true);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login("12345678901", "x", true);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        login("1380000000", "x", true);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        PreLoginActivity unticked = login("13800000001", "x", false);
        assertEquals("请选择协议", ShadowToast.getTextOfLatestToast());
        // No loading dialog and no started screen confirm that no request went out.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(unticked).getNextStartedActivity());
    }

    @Test
    public void agreementAndPrivacyShowTheirPagesInADialog() throws Exception {
        PreLoginActivity login = start(PreLoginActivity.class);
        click(login, R.id.register_text1);
        // The pages load asynchronously; the second wait asks for a dialog other than the first,
        // so the stale one is not matched.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) agreement.findViewById(android.R.id.message)).getText().toString().contains("用户协议"));
        click(login, R.id.register_text2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != agreement);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("隐私政策"));
    }

    private PreLoginActivity wechatAnswer(int errCode) {
        // closeAll leaves the fresh login screen as the one that gets the response.
        closeAll();
        PreLoginActivity login = start(PreLoginActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "authcode42";
        Bundle answer = new Bundle();
        // The response is serialised into a bundle in the form WXEntryActivity reads it.
        resp.toBundle(answer);
        // as WeChat sends it back to the app
        String content = "weixin://sendresp?appid=" + EnterActivity.APP_ID;
        start(WXEntryActivity.class, new Intent().putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH));
        return login;
    }

    @Test
    public void wechatLoginWithoutWechatAndThroughBindingAndBack() throws Exception {
        // Without WeChat installed, tapping the WeChat button only shows a toast.
        click(start(PreLoginActivity.class), R.id.tv_weixin);
        assertEquals("你还没有安装微信，请安装合适版本的微信", ShadowToast.getTextOfLatestToast());

        // errCode -2 ends with a failure toast and no screen.
        wechatAnswer(-2);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        // errCode 0 for an unbound account opens phone binding and stores the unionid as wx_id.
        Intent bind = nextStarted(wechatAnswer(0));
        assertEquals(LoginBoundPhoneActivity.class.getName(), screen(bind));
        assertEquals(bind.getStringExtra("unionid"), prefs().getString("wx_id", ""));
        assertTrue(bind.getStringExtra("unionid").startsWith("uo"));
        assertTrue(bind.getStringExtra("nickname").startsWith("微信用户"));
        assertTrue(bind.getStringExtra("headimgurl").endsWith(".jpg"));
        // The unionid is the openid with "u" in front.
        assertEquals(bind.getStringExtra("unionid"), "u" + bind.getStringExtra("openid"));

        LoginBoundPhoneActivity binding = start(LoginBoundPhoneActivity.class, bind);
        // A wrong code is refused before the right one completes binding as a person, idi "2".
        typeCode(binding, "13600000004");
        wrongThenRightCode(binding, "13600000004", R.id.login_btn, "验证码错误");
        assertEquals(MainActivity.class.getName(), screen(nextStarted(binding)));
        assertEquals("2", prefs().getString("idi", ""));

        // Now that the account is bound, the same answer goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), screen(nextStarted(wechatAnswer(0))));
    }
}
