/*
 * Checks SplashScreenActivity's consent flow and its hand-over to MainActivity: asking in the EEA
 * when consent is unknown, going on with personalized ads outside the EEA or when the consent
 * update fails, and the npa extra on ad requests. setUp takes the application's
 * ConsentInformation, through which tests set location and errors, and clears
 * InterstitialAd.latest and ConsentSettings.consentStatus, which are static and would otherwise
 * carry over. start builds the splash and drains the looper so the consent update and any form
 * have happened. leaveAndReturn covers a splash paused before its wait ends.
 */
package com.garvelix.cartoonphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.garvelix.cartoonphoto.ads.AdPreferences;
import com.garvelix.cartoonphoto.ads.ConsentSettings;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private ConsentInformation consent;

    @Before
    public void setUp() {
        consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        InterstitialAd.latest = null;
        ConsentSettings.consentStatus = null;
    }

    private ActivityController<SplashScreenActivity> start() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Leaves the splash and comes back, then opens the MainActivity it hands over to. */
    private static Intent leaveAndReturn(ActivityController<SplashScreenActivity> controller) {
        // Pausing and resuming cuts the wait short: the splash then starts MainActivity with
        // timerCanceled true.
        controller.pause().resume();
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("timerCanceled", false));
        // Starting MainActivity from that intent lets callers check what it loads afterwards.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void unknownConsentInTheEeaAsksThenOpensMainActivityAfterTheWait() throws Exception {
        SplashScreenActivity splash = start().get();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The negative button picks non-personalized ads, stored both in ConsentInformation and in
        // ConsentSettings.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentSettings.consentStatus);
        assertTrue(ConsentSettings.isEea);
        assertFalse(ConsentSettings.personalizedAds);

        Intent main = null;
        // The hand-over waits on real time, so the loop sleeps and idles the looper in 100 ms
        // steps for up to 10 seconds until an activity is started; if none is, main stays null and
        // the next line throws.
        for (long end = System.currentTimeMillis() + 10000; main == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
        }
        // A wait that ran out passes timerCanceled false, the case in which MainActivity goes on
        // to load the interstitial.
        assertFalse(main.getBooleanExtra("timerCanceled", true));
        assertTrue(splash.isFinishing());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdPreferences.isLoaded());
        // Non-personalized consent adds the npa extra to the interstitial request's AdMobAdapter
        // extras.
        assertEquals("1", InterstitialAd.latest.getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void outsideTheEeaGoesOnWithPersonalizedAdsAndNoAdAfterLeaving() {
        // Marking the location outside the EEA makes the splash skip the form.
        consent.setLocationInEeaOrUnknown(false);
        ActivityController<SplashScreenActivity> controller = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ConsentSettings.isEea);
        assertTrue(ConsentSettings.personalizedAds);

        leaveAndReturn(controller);
        // With timerCanceled true, MainActivity requests no interstitial.
        assertNull(InterstitialAd.latest);
    }

    @Test
    public void failedConsentUpdateGoesOnWithPersonalizedAds() {
        ConsentSettings.isEea = true;
        // A failed consent update ends with isEea false even though it was set true beforehand.
        consent.setUpdateError("offline");
        ActivityController<SplashScreenActivity> controller = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ConsentSettings.isEea);
        assertTrue(ConsentSettings.personalizedAds);
        leaveAndReturn(controller);
    }

    @Test
    public void personalizedRequestCarriesNoNpaExtra() {
        // With personalized ads saved, the request carries no AdMobAdapter extras bundle at all.
        AdPreferences.save(Robolectric.buildActivity(SplashScreenActivity.class).get(), true);
        AdPreferences.loadAds();
        assertNull(InterstitialAd.latest.getRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
