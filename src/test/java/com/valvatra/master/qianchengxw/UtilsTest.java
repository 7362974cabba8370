/*
 * Exercises three app helpers on a started MainActivity: the common confirm dialog, the request
 * model built on OkGo, and Glide image loading. Each test starts the activity through the base
 * class. It then clicks dialog views and reads their visibility, stops the backend before sending
 * a request, or loads images into fixed 8 by 8 views and polls with waitFor until the drawable
 * shows the expected pixels. Dialog answers gather in one list, which the first test checks and
 * clears between dialogs.
 */
package com.valvatra.master.qianchengxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatra.master.qianchengxw.okhttp.HttpRequestModel;
import com.valvatra.master.qianchengxw.okhttp.RequestCallBack;
import com.valvatra.master.qianchengxw.utils.CommomMyDialog;
import com.valvatra.master.qianchengxw.utils.GlideUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UtilsTest extends AppTestBase {

    /**
     * Holds each confirm flag the dialog hands back, in click order. JUnit 4 makes a new test
     * instance for each test method, so the list starts empty in every test.
     */
    private final List<Boolean> answers = new ArrayList<>();

    /**
     * Builds and shows a dialog whose callback appends each answer to answers; flag and isGone
     * pick which views are visible, as the cases in the first test check.
     */
    private CommomMyDialog dialog(Activity activity, int flag, int isGone) {
        CommomMyDialog dialog = new CommomMyDialog(activity, R.style.ShowDialog, "内容",
                (Dialog d, boolean confirm) -> answers.add(confirm), flag).setIsGone(isGone).setImageUrl("http://x/p.jpg");
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    /**
     * The plain dialog stays open after a back press and a click on view_out, even though it was
     * made cancelable. Submit records true and keeps it open, and cancel records false and closes
     * it, which gives [true, false].
     */
    @Test
    public void commonDialogButtonsFollowItsFlagAndStayUncancelable() throws Exception {
        Activity activity = start(MainActivity.class);
        CommomMyDialog plain = dialog(activity, 0, 0);
        assertEquals("内容", ((TextView) plain.findViewById(R.id.content)).getText().toString());
        plain.onBackPressed();
        assertTrue(plain.isShowing());
        plain.findViewById(R.id.view_out).performClick();
        plain.findViewById(R.id.submit).performClick();
        assertTrue(plain.isShowing());
        plain.findViewById(R.id.cancel).performClick();
        assertFalse(plain.isShowing());
        assertEquals("[true, false]", answers.toString());

        // With flag 1 and isGone 2 the button row is hidden and view_out is visible. Across the
        // submit, cancel and view_out clicks only one answer, true, is recorded, and the dialog is
        // closed by the time view_out is clicked.
        answers.clear();
        CommomMyDialog notice = dialog(activity, 1, 2);
        assertEquals(View.GONE, visibility(notice, R.id.ll_btn));
        assertEquals(View.VISIBLE, visibility(notice, R.id.view_out));
        notice.findViewById(R.id.submit).performClick();
        notice.findViewById(R.id.cancel).performClick();
        assertFalse(notice.isShowing());
        notice.findViewById(R.id.view_out).performClick();
        assertEquals("[true]", answers.toString());
        assertEquals(View.GONE, visibility(notice, R.id.cancel));
        assertEquals(View.GONE, visibility(notice, R.id.rl_img));

        // isGone 1 hides cancel and shows the prize image area; the test then waits until the
        // prize image view holds any drawable.
        CommomMyDialog prize = dialog(activity, 0, 1);
        assertEquals(View.GONE, visibility(prize, R.id.cancel));
        assertEquals(View.VISIBLE, visibility(prize, R.id.rl_img));
        waitFor(() -> ((ImageView) prize.findViewById(R.id.iv_prize_img)).getDrawable() != null);
    }

    /**
     * Once the backend is stopped the GET gets no answer, so the callback receives onError with a
     * null message rather than onSuccess, and the network error toast is shown.
     */
    @Test
    public void failedRequestShowsTheNetworkToastAndCallsOnError() throws Exception {
        Activity activity = start(MainActivity.class);
        backend.stop();
        final List<String> errors = new ArrayList<>();
        new HttpRequestModel(activity).onGetHttpOkGo("http://www.backend.example/api/code?phone=1", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                errors.add("success " + result);
            }

            @Override
            public void onError(String message) {
                errors.add("error " + message);
            }
        });
        waitFor(() -> !errors.isEmpty());
        assertEquals("[error null]", errors.toString());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, so colours can be read. The written file
     * shows red at (1,1), and a missing file leaves the grey placeholder 0xFFBDBDBD. The rounded
     * load keeps red in the middle, blue at the left edge (0,4) and a mostly transparent corner at
     * (0,0).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glideShowsALocalFileOrKeepsThePlaceholder() throws Exception {
        Activity activity = start(MainActivity.class);
        File image = new File(activity.getCacheDir(), "local.png");
        AvatarTest.writeImage(new FileOutputStream(image));
        ImageView shown = new ImageView(activity);
        ImageView missing = new ImageView(activity);
        // Glide waits for a view's size
        shown.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        missing.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        GlideUtil.setLocalGlide(activity, image.getPath(), shown);
        GlideUtil.setLocalGlide(activity, new File(activity.getCacheDir(), "none.png").getPath(), missing);
        waitFor(() -> bitmapOf(shown.getDrawable()) != null && bitmapOf(shown.getDrawable()).getPixel(1, 1) == Color.RED);
        waitFor(() -> missing.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xFFBDBDBD, bitmapOf(missing.getDrawable()).getPixel(1, 1));

        ImageView round = new ImageView(activity);
        round.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        GlideUtil.setRoundJiaoGlide(activity, image.getPath(), round, 3, 2, Color.BLUE);
        waitFor(() -> bitmapOf(round.getDrawable()) != null && bitmapOf(round.getDrawable()).getPixel(4, 4) == Color.RED);
        Bitmap rounded = bitmapOf(round.getDrawable());
        assertEquals(Color.BLUE, rounded.getPixel(0, 4));
        assertTrue("rounded corner", Color.alpha(rounded.getPixel(0, 0)) < 0x80);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the bitmap behind a drawable that Glide set. For a cross-fade TransitionDrawable it
     * uses layer 1, the image faded to, and it reads plain BitmapDrawable and Glide's
     * GlideBitmapDrawable. Any other drawable gives null, so callers check for null before reading
     * pixels.
     */
    private static Bitmap bitmapOf(Drawable drawable) {
        if (drawable instanceof TransitionDrawable) drawable = ((TransitionDrawable) drawable).getDrawable(1);
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        if (drawable instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
            return ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
