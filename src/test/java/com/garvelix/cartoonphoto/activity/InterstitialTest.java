/*
 * Follows the interstitial across screens: with ads allowed through AdPreferences.save, a
 * MainActivity started with timerCanceled false loads the ad, and the first ImageEditingActivity
 * shows it. Showing is observed as one toast and isLoaded turning false; a second editor adds no
 * further toast.
 */
package com.garvelix.cartoonphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garvelix.cartoonphoto.TestImages;
import com.garvelix.cartoonphoto.ads.AdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void editorShowsTheInterstitialOnceAfterANormalHandOver() {
        // An activity that is built but not started is enough to pass to save.
        AdPreferences.save(Robolectric.buildActivity(SplashScreenActivity.class).get(), true);
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("timerCanceled", false)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdPreferences.isLoaded());

        ImageEditingActivity.photo = TestImages.gradient(8, 8);
        Robolectric.buildActivity(ImageEditingActivity.class).setup();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(AdPreferences.isLoaded());

        Robolectric.buildActivity(ImageEditingActivity.class).setup();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
