/*
 * Drives the editor under Robolectric, with a 400 x 300 gradient as the loaded photo. setUp makes
 * AsyncTasks run inline, so the cartoon is rendered and shown before each test starts, and the
 * tests read whatever photoView shows. The helpers open a dialog by clicking its editor button,
 * and answer the adjust dialog by checking a radio button and pressing one of its buttons.
 */
package com.garvelix.cartoonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.garvelix.cartoonphoto.filters.PhotoEffects;
import com.garvelix.cartoonphoto.util.ImageFilters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The other version's editor. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {
    private ImageEditingActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test has its own storage folders, so FileProvider roots cached by an earlier test
        // must be cleared before the editor can share.
        TestImages.forgetFileProviderRoots();
        // Each AsyncTask's background work runs on the calling thread, and idling the main looper
        // below then lets its results reach the UI.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static state outlives a test, so it is reset here; the share test expects the back press
        // to clear it.
        MainActivity.adsEnabled = true;
        MainActivity.loadedPhoto = TestImages.gradient(400, 300);
        activity = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown() {
        return TestImages.shown(activity.photoView);
    }

    private AlertDialog open(int button) {
        activity.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void adjust(int radio, int answer) {
        AlertDialog dialog = open(R.id.buttonAdjust);
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        dialog.getButton(answer).performClick();
        // Idling lets the render started by OK finish before the caller reads the shown bitmap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoIsCappedAndItsCartoonShown() {
        // Landscape: the height is capped at 60 % of the 470 px screen.
        assertEquals(376, ImageEditingActivity.photo.getWidth());
        // The width of 376 follows from keeping the 4:3 ratio at that height: 400 x 282 / 300.
        assertEquals(282, ImageEditingActivity.photo.getHeight());
        assertEquals(376, shown().getWidth());
        assertFalse(shown().sameAs(ImageEditingActivity.photo));
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void adjustLevelsGiveDifferentCartoonsAndCancelKeepsTheLevel() {
        adjust(R.id.radio_0, DialogInterface.BUTTON_POSITIVE);
        Bitmap low = shown();
        adjust(R.id.radio_2, DialogInterface.BUTTON_POSITIVE);
        Bitmap high = shown();
        assertFalse(low.sameAs(high));

        // Cancel must keep level 2 and the very bitmap object from the last OK, which shows that
        // no new render ran.
        adjust(R.id.radio_0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, activity.adjustLevel);
        assertSame(high, shown());
    }

    @Test
    public void levelOutsideTheRangeKeepsTheWeights() {
        int[] weights = activity.currentWeights;
        // Level 3 is outside the range, so applyAdjustWeights must keep the very same array
        // object, not just equal values.
        activity.adjustLevel = 3;
        activity.applyAdjustWeights();
        assertSame(weights, activity.currentWeights);
    }

    @Test
    public void eachEffectButtonShowsItsEffectOnTheCartoon() {
        Bitmap cartoon = shown();
        int[] buttons = {R.id.no_effect, R.id.black_white, R.id.invert, R.id.retro, R.id.vintage, R.id.cross_processing};
        // Every expected bitmap comes from the same undisturbed cartoon, because each effect
        // starts from the cartoon and not from the previous effect.
        Bitmap[] expected = {cartoon, ImageFilters.applyBlackWhite(cartoon), ImageFilters.applyInvert(cartoon),
                ImageFilters.applyRetro(cartoon), PhotoEffects.applyVintage(activity, cartoon, 200), PhotoEffects.crossProcess(cartoon)};
        for (int i = 0; i < buttons.length; i++) {
            AlertDialog dialog = open(R.id.buttonEffects);
            // Idling lets the dialog lay out, so the location and width checks below see real
            // sizes.
            shadowOf(Looper.getMainLooper()).idle();
            // The button lies whole within the dialog's content width.
            View button = dialog.findViewById(buttons[i]);
            View content = dialog.findViewById(android.R.id.content);
            int[] buttonAt = new int[2];
            int[] contentAt = new int[2];
            button.getLocationInWindow(buttonAt);
            content.getLocationInWindow(contentAt);
            assertTrue("effect " + i + " inside", buttonAt[0] >= contentAt[0]
                    && buttonAt[0] + button.getWidth() <= contentAt[0] + content.getWidth());
            button.performClick();
            assertTrue("effect " + i, shown().sameAs(expected[i]));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void saveWritesTheJpegAndShowsTheNotice() {
        activity.findViewById(R.id.buttonSave).performClick();
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Cartoon_Photo").listFiles().length);
        assertEquals("Image Saved in \"Cartoon_Photo\" Folder!", ShadowToast.getTextOfLatestToast());
        // The save is followed by the redesign notice, which is found as the latest alert dialog.
        assertEquals("Cartoon Maker", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void shareThenBackDeletesTheFileAndShowsTheInterstitialOnce() {
        activity.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent, and its stream URI ends in the name of the file in
        // Cartoon_Photo.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File shared = new File(new File(Environment.getExternalStorageDirectory(), "Cartoon_Photo"), stream.getLastPathSegment());
        assertTrue(shared.exists());

        // Back must delete the shared file, show one toast and clear adsEnabled.
        activity.onBackPressed();
        assertFalse(shared.exists());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(MainActivity.adsEnabled);
        // A second editor, with adsEnabled now false, adds no toast on back, so the interstitial
        // path ran only once.
        Robolectric.buildActivity(ImageEditingActivity.class).setup().get().onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
