/*
 * Robolectric tests of the avatar flow. The flow is opened through the JavaScript interface of the
 * first tab's WebView in MainActivity. The album path and the camera-and-crop path each feed a
 * small generated image back through activity results. Each test then checks three things: that
 * the upload landed on the test backend, that ClassApp.classurl and ClassApp.flagid were set, and
 * that the next MainActivity shows FragmentMine.
 */
package com.valvatra.master.qianchengxw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.lzy.okgo.OkGo;

import com.valvatra.master.qianchengxw.fragment.FragmentMine;
import com.valvatra.master.qianchengxw.ui.Js_call_acdroid_Activity;
import com.valvatra.master.qianchengxw.utils.JsInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendStandIn;

public class AvatarTest extends AppTestBase {

    /**
     * Writes an 8×8 red PNG and closes the stream, giving BitmapFactory a decodable image to
     * upload.
     */
    static void writeImage(OutputStream out) throws Exception {
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private Js_call_acdroid_Activity openFromPage() {
        MainActivity main = start(MainActivity.class);
        // Takes the first fragment's view as the WebView and calls the registered "jsInterface"
        // object as the page would.
        WebView mine = (WebView) main.getSupportFragmentManager().getFragments().get(0).getView();
        ((JsInterface) shadowOf(mine).getJavascriptInterface("jsInterface")).js_call_android_headimg();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper was idled first, so the start requested through the interface is already
        // recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Js_call_acdroid_Activity.class.getName(), intent.getComponent().getClassName());
        return start(Js_call_acdroid_Activity.class, intent);
    }

    /**
     * Taps a row in the bottom sheet that the avatar screen shows in onCreate and returns the
     * request it started for a result.
     */
    private static ShadowActivity.IntentForResult tapRow(Activity avatar, int row) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(row).performClick();
        // Drops the shared record of started screens, so later waits see only screens started
        // after this tap.
        forgetStarted();
        return shadowOf(avatar).getNextStartedActivityForResult();
    }

    /**
     * nextStarted waits until the upload answer starts MainActivity.
     */
    private void assertUploadedAndOnMine(BackendStandIn backend, Js_call_acdroid_Activity avatar) throws Exception {
        Intent main = nextStarted(avatar);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The server's url is expected under the base address's files path.
        assertTrue(ClassApp.classurl.startsWith(System.getProperty(OkGo.BASE_URL_PROPERTY) + "/files/"));
        // For a url ending in files/abc.jpg, the text after the last slash is abc.jpg, and the
        // backend must hold non-empty bytes for it.
        assertTrue(backend.file(ClassApp.classurl.substring(ClassApp.classurl.lastIndexOf('/') + 1)).length > 0);
        assertEquals("6", ClassApp.flagid);
        // Starting MainActivity with the Intent the upload produced must open FragmentMine as its
        // first fragment.
        MainActivity landed = start(MainActivity.class, main);
        assertTrue(landed.getSupportFragmentManager().getFragments().get(0) instanceof FragmentMine);
    }

    @Test
    public void albumPhotoIsUploadedAndMineTabOpens() throws Exception {
        Js_call_acdroid_Activity avatar = openFromPage();
        // Without the storage permission, the first album tap only requests it.
        tapRow(avatar, R.id.rl_share1);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(avatar).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh avatar screen is opened because the first sheet was dismissed by the tap.
        avatar = openFromPage();
        ShadowActivity.IntentForResult pick = tapRow(avatar, R.id.rl_share1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(avatar.getCacheDir(), "picked.png");
        writeImage(new FileOutputStream(picked));
        // The picked file's Uri comes back as the result data, so the CHOOSE_PICTURE case decodes
        // it and uploads it.
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertUploadedAndOnMine(backend, avatar);
    }

    @Test
    public void cameraPhotoIsCroppedThenUploaded() throws Exception {
        Js_call_acdroid_Activity avatar = openFromPage();
        ShadowActivity.IntentForResult capture = tapRow(avatar, R.id.rl_share2);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        // The camera's output Uri goes through the FileProvider authority that the screen sets on
        // newer SDKs.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.cameraalbumtest.fileprovider", output.getAuthority());
        // The test writes the image into the output Uri itself, in place of the camera.
        writeImage(avatar.getContentResolver().openOutputStream(output));
        // The data is null, because the TAKE_PHOTO case reads the Uri it stored when the camera
        // was launched.
        shadowOf(avatar).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // The crop request must target the same Uri the camera wrote.
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        // Clears the started record, so the later nextStarted sees only the MainActivity start.
        forgetStarted();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(output, crop.intent.getData());
        // The crop result carries no data; CROP_SMALL_PICTURE decodes imageUri, which still holds
        // the uncropped test image, and uploads it.
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertUploadedAndOnMine(backend, avatar);
    }
}
