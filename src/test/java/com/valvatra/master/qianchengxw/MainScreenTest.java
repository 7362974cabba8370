/*
 * Checks the person and business main screens, which show one tab page at a time as a fragment
 * whose root view is a WebView loading a URL carrying the stored token. shownPage() finds the one
 * visible fragment and asserts that no second one is visible. Tests check tab switching and
 * selection, hiding the bottom bar on pages that are not tabs, dialling tel: links, the
 * double-back exit, the ClassApp.flagid tab hint, and recreation.
 */
package com.valvatra.master.qianchengxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvatra.master.qianchengxw.utils.CacheData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class MainScreenTest extends AppTestBase {

    /**
     * Every tab URL is this base plus a path and "?token=".
     */
    private static final String SITE = "https://news.example/home/";

    /** The WebView of the tab page shown now. */
    private static WebView shownPage(FragmentActivity main) {
        WebView shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Two visible fragments fail here; no visible fragment gives null, and the caller then
            // throws.
            if (fragment.isVisible()) {
                assertTrue("one page shown", shown == null);
                shown = (WebView) fragment.getView();
            }
        }
        return shown;
    }

    private static String shownUrl(FragmentActivity main) {
        return shadowOf(shownPage(main)).getLastLoadedUrl();
    }

    private static void storeToken() {
        CacheData.getLoadCache(RuntimeEnvironment.getApplication()).edit().putString("token", "tk9").apply();
    }

    @Test
    public void personMainScreenSwitchesTabsAndHidesTheBarOffTabPages() throws Exception {
        storeToken();
        MainActivity main = start(MainActivity.class);
        assertEquals(SITE + "index?token=tk9", shownUrl(main));
        assertTrue(main.findViewById(R.id.btn_home).isSelected());
        // Each row pairs a URL path with the tab button id name; "index" comes last to return to
        // the start tab.
        String[][] tabs = {{"zixun", "btn_friend"}, {"xx", "btn_message"}, {"mine", "btn_mine"}, {"index", "btn_home"}};
        for (String[] tab : tabs) {
            int id = main.getResources().getIdentifier(tab[1], "id", main.getPackageName());
            click(main, id);
            assertEquals(SITE + tab[0] + "?token=tk9", shownUrl(main));
            assertTrue(main.findViewById(id).isSelected());
            // btn_mine stays unselected unless it is the tab just clicked, so selection moves
            // between tabs.
            assertTrue(!main.findViewById(R.id.btn_mine).isSelected() || id == R.id.btn_mine);
        }

        WebView page = shownPage(main);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A page that is not a tab hides the bottom bar and is recorded as the page to share.
        client.onPageFinished(page, SITE + "article?id=7");
        assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());
        assertEquals(SITE + "article?id=7", ClassApp.tuiguangUrl);
        client.onPageFinished(page, SITE + "index?token=tk9");
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());

        // tel: links are consumed and turned into a dial intent with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The first back press is consumed and shows the press-again toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // The second back press calls System.exit(0). checkExit throws so the test JVM survives,
        // and checkPermission allows everything else, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the second back quits");
        } catch (SecurityException quit) {
            assertEquals("exit 0", quit.getMessage());
        } finally {
            // Restored in finally so later tests run with the original manager.
            System.setSecurityManager(before);
        }
        // Exiting leaves buslog at "0".
        assertEquals("0", CacheData.getLoadCache(main).getString("buslog", ""));
    }

    @Test
    public void businessMainScreenOpensOnTheFlaggedTabWithItsOwnMessageTab() throws Exception {
        storeToken();
        // flagid "6" opens the business screen on the mine tab, and it is reset to "0" once used.
        ClassApp.flagid = "6";
        MainActivityBusiness business = start(MainActivityBusiness.class);
        assertEquals(SITE + "mine?token=tk9", shownUrl(business));
        assertTrue(business.findViewById(R.id.btn_mine).isSelected());
        assertEquals("0", ClassApp.flagid);
        click(business, R.id.btn_message);
        // The business message tab loads qyxx where the person screen loads xx.
        assertEquals(SITE + "qyxx?token=tk9", shownUrl(business));

        // flagid "8" opens the person screen on the zixun tab.
        ClassApp.flagid = "8";
        MainActivity person = start(MainActivity.class);
        assertEquals(SITE + "zixun?token=tk9", shownUrl(person));
        assertTrue(person.findViewById(R.id.btn_friend).isSelected());
        click(person, R.id.btn_message);
        assertEquals(SITE + "xx?token=tk9", shownUrl(person));
        assertEquals("0", ClassApp.flagid);
    }

    @Test
    public void recreatedMainScreenShowsOnePage() {
        storeToken();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreation shownPage asserts that only one fragment is visible, and the start tab
        // is shown.
        controller.recreate();
        assertEquals(SITE + "index?token=tk9", shownUrl(controller.get()));
        controller.pause().stop().destroy();
    }
}
