/*
 * Covers registration, its field checks and password reset against the test backend, reading
 * toasts, started screens and the code button. The identity choice screen passes the category ("2"
 * person, "1" company) to RegisterActivity in its intent. checkFields() runs the same ordered list
 * of invalid inputs on RegisterActivity and FrogetPWD, which share the phone and code ids but
 * differ in password ids and submit button. Further tests cover a stopped backend and resetting a
 * password for known and unknown phones.
 */
package com.valvatra.master.qianchengxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.android.tu.loadingdialog.LoadingDailog;
import com.valvatra.master.qianchengxw.ui.FrogetPWD;
import com.valvatra.master.qianchengxw.ui.PreLoginActivity;
import com.valvatra.master.qianchengxw.ui.RegisterActivity;
import com.valvatra.master.qianchengxw.ui.SelectionIdentityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterTest extends AppTestBase {

    @Test
    public void registrationFromIdentityChoiceToLoginScreen() throws Exception {
        SelectionIdentityActivity selection = start(SelectionIdentityActivity.class);
        click(selection, R.id.select_person);
        // The intent is kept and reused to start registration with that category.
        Intent person = nextStarted(selection);
        assertEquals("2", person.getStringExtra("category"));
        click(selection, R.id.select_company);
        Intent company = nextStarted(selection);
        assertEquals("1", company.getStringExtra("category"));

        RegisterActivity register = start(RegisterActivity.class, company);
        typeCode(register, "13800000001");
        Button button = register.findViewById(R.id.btn_verify_code);
        // After a code is requested the button counts down from 60 seconds; idling 61 seconds
        // passes the end and restores it.
        assertEquals("60秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());

        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_affirm_password, "secret1");
        // A wrong code is refused; the right one registers, shows the success toast, opens login
        // and finishes the screen.
        wrongThenRightCode(register, "13800000001", R.id.now_regoster, "验证码错误");
        assertEquals(PreLoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());

        // Registering the same phone again, even as a person, is refused.
        RegisterActivity again = start(RegisterActivity.class, person);
        typeCode(again, "13800000001");
        type(again, R.id.et_password, "secret2");
        type(again, R.id.et_affirm_password, "secret2");
        click(again, R.id.now_regoster);
        waitFor(() -> "手机号已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The checks of the registration and reset screens, in the order the screens make them. */
    private void checkFields(Activity screen, int submit, int password, int confirm) {
        // Columns are phone, code, password, confirmation and expected toast. Each row is valid up
        // to the field it tests, so the order matches the order of the screens' checks. A 5 or 19
        // character password is refused, while the 6 character ones pass on to the match check.
        String[][] steps = {
                {"", "", "", "", "请输入手机号"},
                {"2380000000", "", "", "", "请输入正确手机号"},
                {"13800000001", "", "", "", "请输入验证码"},
                {"13800000001", "123456", "", "", "请输入密码"},
                {"13800000001", "123456", "12345", "12345", "请输入正确密码"},
                {"13800000001", "123456", "1234567890123456789", "1234567890123456789", "请输入正确密码"},
                {"13800000001", "123456", "123456", "654321", "密码填写不一致"},
        };
        for (String[] step : steps) {
            type(screen, R.id.et_account, step[0]);
            type(screen, R.id.et_code, step[1]);
            type(screen, password, step[2]);
            type(screen, confirm, step[3]);
            click(screen, submit);
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
        // A 10 digit phone is refused before any code is sent, and the button stays enabled
        // because no countdown starts.
        type(screen, R.id.et_account, "1380000000");
        click(screen, R.id.btn_verify_code);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCode("1380000000"));
        assertTrue(screen.findViewById(R.id.btn_verify_code).isEnabled());
    }

    @Test
    public void registrationAndResetCheckEachFieldBeforeSending() throws Exception {
        checkFields(start(RegisterActivity.class), R.id.now_regoster, R.id.et_password, R.id.et_affirm_password);
        checkFields(start(FrogetPWD.class), R.id.login_btn, R.id.set_password, R.id.sure_password);
        // Only submit was pressed with the valid phone, so no code was ever sent for it.
        assertNull(backend.lastCode("13800000001"));
    }

    @Test
    public void failedRequestsLeaveTheFormUsable() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        // With the backend stopped, the code request fails with a network toast and the button is
        // enabled again.
        backend.stop();
        type(register, R.id.et_account, "13800000001");
        click(register, R.id.btn_verify_code);
        waitFor(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.findViewById(R.id.btn_verify_code).isEnabled());

        type(register, R.id.et_code, "123456");
        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_affirm_password, "secret1");
        // Submitting with the backend down shows the loading dialog and later dismisses it.
        click(register, R.id.now_regoster);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDailog);
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void passwordResetSetsTheNewPassword() throws Exception {
        register("13900000002", "secret2", "2");
        FrogetPWD reset = start(FrogetPWD.class);
        typeCode(reset, "13900000002");
        type(reset, R.id.set_password, "newpass");
        type(reset, R.id.sure_password, "newpass");
        wrongThenRightCode(reset, "13900000002", R.id.login_btn, "验证码错误");
        assertEquals(PreLoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());

        // Resetting for an unknown phone shows a toast and keeps the screen open.
        FrogetPWD unknown = start(FrogetPWD.class);
        typeCode(unknown, "13700000003");
        type(unknown, R.id.set_password, "newpass");
        type(unknown, R.id.sure_password, "newpass");
        click(unknown, R.id.login_btn);
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
    }
}
