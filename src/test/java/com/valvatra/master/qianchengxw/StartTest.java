/*
 * Checks that the launcher opens EnterActivity and that EnterActivity routes by the stored idi,
 * token and buslog.
 */
package com.valvatra.master.qianchengxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valvatra.master.qianchengxw.ui.BusLoginActivity;
import com.valvatra.master.qianchengxw.ui.PreLoginActivity;
import com.valvatra.master.qianchengxw.utils.CacheData;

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
        // With no stored login EnterActivity opens login and then finishes.
        assertEquals(PreLoginActivity.class.getName(), nextStarted(enter).getComponent().getClassName());
        waitFor(enter::isFinishing);
    }

    private String routeFor(String idi, String token, String buslog) throws Exception {
        CacheData.getLoadCache(RuntimeEnvironment.getApplication()).edit()
                .putString("idi", idi).putString("token", token).putString("buslog", buslog).apply();
        return nextStarted(start(EnterActivity.class)).getComponent().getClassName();
    }

    @Test
    public void splashRoutesByTheStoredLogin() throws Exception {
        // An empty token goes to login whatever the rest is. A company with buslog "2" goes to the
        // info page, otherwise to MainActivityBusiness. A person goes to MainActivity regardless
        // of buslog.
        assertEquals(PreLoginActivity.class.getName(), routeFor("1", "", "0"));
        assertEquals(BusLoginActivity.class.getName(), routeFor("1", "tk", "2"));
        assertEquals(MainActivityBusiness.class.getName(), routeFor("1", "tk", "0"));
        assertEquals(MainActivity.class.getName(), routeFor("2", "tk", "2"));
    }
}
