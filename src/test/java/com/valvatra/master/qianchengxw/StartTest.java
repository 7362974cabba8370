package com.valvatra.master.qianchengxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valvatra.master.qianchengxw.ui.PreLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStartsOnTheLoginScreenWithNoStoredLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EasyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(EnterActivity.class.getName(), launch.getComponent().getClassName());
        EnterActivity enter = start(EnterActivity.class);
        assertEquals(PreLoginActivity.class.getName(), nextStarted(enter).getComponent().getClassName());
        assertTrue(enter.isFinishing());
    }
}
