/*
 * Exercises the JavaScript bridge that the business info screen (BusLoginActivity) adds to its
 * WebView under the name "jsInterface". Each bridge method is called directly, as page script
 * would call it, and the test checks which screen opens and with what flags, what is left in the
 * login preferences, and what is left in the static ClassApp fields. bridge() stores a login
 * before the screen starts, so every test begins logged in. next() runs pending main-thread work
 * before it reads the next started activity. The last test covers the offer to send a pending
 * photo, which appears when a page finishes loading.
 */
package com.valvatra.master.qianchengxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvatra.master.qianchengxw.ui.BusLoginActivity;
import com.valvatra.master.qianchengxw.ui.MyWeiZhanActivity;
import com.valvatra.master.qianchengxw.ui.PreLoginActivity;
import com.valvatra.master.qianchengxw.utils.CacheData;
import com.valvatra.master.qianchengxw.utils.JsInterface;
import com.valvatra.master.qianchengxw.utils.ShareDialogShow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class JsBridgeTest extends AppTestBase {

    /**
     * Set by bridge() and later used to resolve view ids by name and to read the last loaded URL,
     * so each test must call bridge() first.
     */
    private WebView page;

    private SharedPreferences prefs() {
        // The same preferences store the app reads, holding "token", "idi" and "buslog".
        return CacheData.getLoadCache(RuntimeEnvironment.getApplication());
    }

    /** The bridge of the business info page, as its page calls it. */
    private JsInterface bridge() {
        // The page URL is built from this token, as the "token=tk1" assertion shows. With idi "1",
        // the zixun call takes the business route.
        prefs().edit().putString("token", "tk1").putString("idi", "1").apply();
        BusLoginActivity bus = start(BusLoginActivity.class);
        page = bus.findViewById(R.id.wv_webview);
        // The lookup is by the name the activity registered; with any other name it yields null
        // and the first bridge call throws.
        return (JsInterface) shadowOf(page).getJavascriptInterface("jsInterface");
    }

    private static Intent next() {
        // Idling first lets starts posted to the main looper be recorded; when nothing was started
        // the result is null, which the quit test relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Only the class name is compared, and a null intent throws, so call this only where a
        // start is expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void quitAsksThenLogsOutToTheStartScreen() {
        JsInterface bridge = bridge();
        // First round: cancelling closes the dialog, starts nothing and keeps the token.
        bridge.js_call_android_quit();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancel).performClick();
        assertFalse(confirm.isShowing());
        assertNull(next());
        assertEquals("tk1", prefs().getString("token", ""));

        // Second round: confirming clears the login and restarts at EnterActivity in a fresh task.
        bridge.js_call_android_quit();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Intent enter = next();
        assertOpens(EnterActivity.class, enter);
        // assertEquals on getFlags demands exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, enter.getFlags());
        // The default "x" is not returned, so the keys are kept with an empty value rather than
        // removed.
        assertEquals("", prefs().getString("token", "x"));
        assertEquals("", prefs().getString("idi", "x"));
    }

    @Test
    public void navigationCallsOpenTheirScreens() {
        JsInterface bridge = bridge();
        // zixun picks its screen by the stored idi: "1" and a missing idi both lead to
        // MainActivityBusiness and set flagid "8"; only "2" leads to MainActivity.
        bridge.js_call_android_zixun();
        assertOpens(MainActivityBusiness.class, next());
        assertEquals("8", ClassApp.flagid);
        prefs().edit().remove("idi").apply();
        bridge.js_call_android_zixun();
        assertOpens(MainActivityBusiness.class, next());
        prefs().edit().putString("idi", "2").apply();
        bridge.js_call_android_zixun();
        assertOpens(MainActivity.class, next());

        // flagid is static and outlives each call, so it is reset first to prove that the me call
        // writes "6".
        ClassApp.flagid = "0";
        bridge.js_call_android_me();
        assertOpens(MainActivityBusiness.class, next());
        assertEquals("6", ClassApp.flagid);

        bridge.js_call_android_weizhan();
        Intent weizhan = next();
        assertOpens(MyWeiZhanActivity.class, weizhan);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, weizhan.getFlags());

        // loginbus resets buslog to "0" and clears classurl to "0", the value under which no photo
        // offer appears.
        ClassApp.classurl = "http://x/1.jpg";
        prefs().edit().putString("buslog", "2").apply();
        bridge.js_call_android_loginbus();
        assertOpens(MainActivityBusiness.class, next());
        assertEquals("0", prefs().getString("buslog", ""));
        assertEquals("0", ClassApp.classurl);

        ClassApp.classurl = "http://x/1.jpg";
        // person also clears classurl; no started screen is checked here.
        bridge.js_call_android_person();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ClassApp.classurl);
    }

    @Test
    public void houtuiLogsOutOnlyFromTheInfoPage() {
        JsInterface bridge = bridge();
        // With no buslog set here, houtui goes to MainActivity on tab flag "6" and keeps the
        // login.
        bridge.js_call_android_houtui();
        assertOpens(MainActivity.class, next());
        assertEquals("6", ClassApp.flagid);
        assertEquals("tk1", prefs().getString("token", ""));

        // With buslog "2", houtui logs out to PreLoginActivity and resets buslog to "0".
        prefs().edit().putString("buslog", "2").apply();
        bridge.js_call_android_houtui();
        assertOpens(PreLoginActivity.class, next());
        assertEquals("", prefs().getString("token", "x"));
        assertEquals("0", prefs().getString("buslog", ""));
    }

    @Test
    public void shareSendsTheShownPageToWechatFriendsOrMoments() {
        JsInterface bridge = bridge();
        // The text being shared must contain this URL, which the main screen records from the last
        // page it finished loading.
        ClassApp.tuiguangUrl = "http://news.example/home/article?id=3";
        // Each row pairs a sheet view id name with the chooser title expected for it.
        String[][] rows = {{"rl_share1", "Wechat"}, {"rl_share2", "WechatMoments"}};
        for (String[] row : rows) {
            bridge.js_call_android_share();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            // The id is resolved by name at run time; an unknown name yields 0 and findViewById
            // returns null.
            sheet.findViewById(page.getResources().getIdentifier(row[0], "id", page.getContext().getPackageName())).performClick();
            assertFalse(sheet.isShowing());
            Intent chooser = next();
            // Sharing goes through a chooser wrapping the send intent, whose subject is the fixed
            // app name.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(row[1], chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ClassApp.tuiguangUrl));
            assertEquals("前程薪闻", send.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        // The sheet is built directly to check that updateView writes the given label into the
        // third slot.
        ShareDialogShow sheet = new ShareDialogShow(page.getContext());
        sheet.updateView(R.drawable.ic_weixin, "QQ");
        sheet.setQqDialog(v -> sheet.dismiss());
        assertEquals("QQ", ((TextView) sheet.findViewById(R.id.tv_text3)).getText().toString());
    }

    @Test
    public void pagesGetTheTokenAndThePendingPhoto() {
        JsInterface bridge = bridge();
        assertEquals("https://portal.example/home/qyqyxx?token=tk1", shadowOf(page).getLastLoadedUrl());
        // The name is put inside double quotes and only the double quote is escaped, so a'b"c.jpg
        // becomes thheadimg("a'b\"c.jpg").
        bridge.thheadimg("a'b\"c.jpg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:thheadimg(\"a'b\\\"c.jpg\")", shadowOf(page).getLastLoadedUrl());

        MyWeiZhanActivity weizhan = start(MyWeiZhanActivity.class);
        WebView site = weizhan.findViewById(R.id.wv_webview);
        // The site page uses the same stored token on a different host.
        assertEquals("https://news.portal.example/home/qywdwz?token=tk1", shadowOf(site).getLastLoadedUrl());
        WebView[] pages = {page, site};
        // On both pages, a finished load with a pending classurl offers the photo; either answer
        // clears classurl to "0".
        for (WebView webView : pages) {
            ClassApp.classurl = "http://x/2.jpg";
            shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://portal.example/");
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Accepting sends the URL in single quotes, unlike the double-quoted thheadimg call
            // above.
            assertEquals("javascript:thheadimg('http://x/2.jpg')", shadowOf(webView).getLastLoadedUrl());
            assertEquals("0", ClassApp.classurl);

            ClassApp.classurl = "http://x/2.jpg";
            shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://portal.example/");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("0", ClassApp.classurl);
        }
        // With classurl now "0", a finished load shows no new dialog, so the latest dialog is the
        // same object.
        Dialog last = ShadowDialog.getLatestDialog();
        shadowOf(site).getWebViewClient().onPageFinished(site, "http://portal.example/");
        assertTrue(last == ShadowDialog.getLatestDialog());
    }
}
