/*
 * Drives MainActivity under Robolectric to check the exit dialog that back opens: the native ad
 * placed in its container, the Exit button's layout and click, how both ad formats fill their
 * views, and what happens when loading fails. Each test builds a fresh activity through start,
 * which also drains the main looper so the ad load's callbacks have run before any assertion. The
 * static AdLoader switches failLoads and noImages steer how the load ends. container reads the
 * dialog through reflection, so a test can inspect the ad without pressing back.
 */
package com.garvelix.cartoonphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelix.cartoonphoto.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.orhanobut.dialogplus.DialogPlus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @After
    public void tearDown() {
        // The switches are static, so without this reset a failing or imageless load would carry
        // into later tests.
        AdLoader.failLoads = false;
        AdLoader.noImages = false;
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs posted work such as the ad load's result; asserting before
        // it would see an empty container.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The exit dialog's ad container, shown or not. */
    private static LinearLayout container(MainActivity activity) throws Exception {
        // The dialog is held in a private field, so reflection is the only way in from the test.
        Field dialog = MainActivity.class.getDeclaredField("exitDialog");
        dialog.setAccessible(true);
        return (LinearLayout) ((DialogPlus) dialog.get(activity)).findViewById(R.id.native_ad_view_container);
    }

    @Test
    public void backShowsTheAdInTheExitDialogWhoseButtonFinishes() throws Exception {
        MainActivity activity = start();
        // With a loaded ad, back shows the dialog instead of finishing, which is why isFinishing
        // is still false below.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        LinearLayout shown = activity.findViewById(R.id.native_ad_view_container);
        assertNotNull(shown);
        // Exactly one child: the inflated ad view.
        assertEquals(1, shown.getChildCount());

        // The Exit button is laid out whole inside the dialog's holder, below the ad.
        View exit = activity.findViewById(R.id.exit_button);
        View holder = activity.findViewById(R.id.dialogplus_content_container);
        int[] exitAt = new int[2];
        int[] holderAt = new int[2];
        exit.getLocationInWindow(exitAt);
        holder.getLocationInWindow(holderAt);
        assertTrue(exit.getHeight() > 0);
        // Compares bottoms in window coordinates: the button's bottom edge must not pass the
        // holder's, so the whole button lies inside the holder.
        assertTrue(exitAt[1] + exit.getHeight() <= holderAt[1] + holder.getHeight());

        exit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bothFormatsFillTheirViews() throws Exception {
        NativeAppInstallAdView appInstall = null;
        NativeContentAdView content = null;
        // Two fresh activities are started and the loop expects one app-install ad and one content
        // ad between them; if both come out the same format, one variable stays null and the
        // asserts below throw NullPointerException.
        for (int i = 0; i < 2; i++) {
            View ad = container(start()).getChildAt(0);
            if (ad instanceof NativeAppInstallAdView) {
                appInstall = (NativeAppInstallAdView) ad;
            } else {
                content = (NativeContentAdView) ad;
            }
        }
        assertTrue(((TextView) appInstall.getHeadlineView()).getText().length() > 0);
        assertTrue(((TextView) appInstall.getCallToActionView()).getText().length() > 0);
        assertNotNull(((ImageView) appInstall.getIconView()).getDrawable());
        assertNotNull(((ImageView) appInstall.getImageView()).getDrawable());
        // The app-install media view stays GONE while the image view carries a drawable.
        assertEquals(View.GONE, appInstall.findViewById(R.id.appinstall_media).getVisibility());

        assertTrue(((TextView) content.getBodyView()).getText().length() > 0);
        assertNotNull(((ImageView) content.getImageView()).getDrawable());
        assertNotNull(((ImageView) content.getLogoView()).getDrawable());
        assertEquals(View.VISIBLE, content.getLogoView().getVisibility());
    }

    @Test
    public void adsWithoutImagesStillShow() throws Exception {
        // With noImages set, each format must still inflate into the container rather than leave
        // it empty.
        AdLoader.noImages = true;
        for (int i = 0; i < 2; i++) { // one ad of each format
            assertEquals(1, container(start()).getChildCount());
        }
    }

    @Test
    public void failedAdHidesTheContainerAndBackLeaves() throws Exception {
        AdLoader.failLoads = true;
        MainActivity activity = start();
        // A failed load leaves the container GONE, and back then finishes the activity instead of
        // showing the dialog.
        assertEquals(View.GONE, container(activity).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
