package com.valvatra.master.qianchengxw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valvatra.master.qianchengxw.ui.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

/** Runs the app under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendStandIn backend;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        ClassApp.flagid = "0";
        ClassApp.classurl = "0";
        ClassApp.tuiguangUrl = "0";
    }

    @After
    public void stopAll() {
        closeAll();
        backend.stop();
    }

    /** Destroys every screen started so far, as Android would once they are left. */
    protected void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        started.clear();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Forgets the screens started so far: Robolectric keeps one list for all activities. */
    protected static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        forgetStarted();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while the stand-in answers. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The next screen the activity starts, waiting for the answer that starts it. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests a code for the phone on a screen with btn_verify_code and types it in. */
    protected void typeCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.et_account, phone);
        click(activity, R.id.btn_verify_code);
        waitFor(() -> backend.lastCode(phone) != null && !activity.findViewById(R.id.btn_verify_code).isEnabled());
        type(activity, R.id.et_code, backend.lastCode(phone));
    }

    /** Types a code other than the one sent, then the one sent, sending the form each time. */
    protected void wrongThenRightCode(Activity activity, String phone, int submit, String refusal) throws Exception {
        String code = backend.lastCode(phone);
        type(activity, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(activity, submit);
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.et_code, code);
        click(activity, submit);
    }

    /** Registers an account through the registration screen: category "1" company, "2" person. */
    protected void register(String phone, String password, String category) throws Exception {
        RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("category", category));
        typeCode(register, phone);
        type(register, R.id.et_password, password);
        type(register, R.id.et_affirm_password, password);
        click(register, R.id.now_regoster);
        nextStarted(register);
    }
}
