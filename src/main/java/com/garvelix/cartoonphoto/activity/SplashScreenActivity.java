package com.garvelix.cartoonphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.ads.AdPreferences;
import com.garvelix.cartoonphoto.ads.ConsentSettings;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Resolves ad consent, showing the consent form when needed, then waits before opening
 * MainActivity.
 */
public class SplashScreenActivity extends Activity {

    private ConsentForm consentForm;
    private Timer splashTimer;// the timer used to redirect user after waiting
    private boolean timerCanceled = false;// whether we canceled the timer

    private void startSplashTimer() {
        // Reset so that a restarted timer does not report the earlier cancellation.
        timerCanceled = false;
        splashTimer = new Timer();
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the activity switch is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToMainActivity();
                    }
                });
            }
        }, 4000);
    }

    private void goToMainActivity() { // Time to redirect user to main activity
        Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
        // Tells MainActivity whether the wait was cut short; it loads ads only when this is false.
        mainIntent.putExtra("timerCanceled", timerCanceled);
        startActivity(mainIntent);
        finish();
    }

    private void requestConsentInfo() {

        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {// we run it when
                // the consent information is fully loaded
                if (ConsentInformation.getInstance(SplashScreenActivity.this).isRequestLocationInEeaOrUnknown()) {
                    ConsentSettings.isEea = true;
                    if (consentStatus == ConsentStatus.UNKNOWN) {// we should show the consent form to user
                        showConsentForm();
                        return;
                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {// personalized ads consent
                        ConsentSettings.consentStatus = ConsentStatus.PERSONALIZED;
                        AdPreferences.save(SplashScreenActivity.this, true);
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {// non-personalized ads consent
                        ConsentSettings.consentStatus = ConsentStatus.NON_PERSONALIZED;
                        AdPreferences.save(SplashScreenActivity.this, false);
                    } else {
                        return;
                    }
                } else {
                    // Outside the EEA, personalized ads are saved without asking.
                    ConsentSettings.isEea = false;
                    AdPreferences.save(SplashScreenActivity.this, true);
                }
                startSplashTimer();

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed lookup is treated as outside the EEA, with personalized ads.
                ConsentSettings.isEea = false;
                AdPreferences.save(SplashScreenActivity.this, true);
                startSplashTimer();
            }
        });
    }

    private void showConsentForm() {

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.privacy-host.example/privacy.html"); // this hosts the privacy page
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() { // Here we will determine whether we should load the ads later
                    @Override
                    public void onConsentFormLoaded() { // when consent form is loaded
                        if (consentForm != null) {
                            consentForm.show(); // show the loaded form
                        }
                    }

                    @Override
                    public void onConsentFormOpened() { // when consent form is opened

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {// when consent form is closed
                        ConsentInformation consentInformation = ConsentInformation.getInstance(SplashScreenActivity.this);
                        consentInformation.setConsentStatus(consentStatus);// user made choice
                        if (consentStatus == ConsentStatus.PERSONALIZED) { // user allows personalized ads
                            ConsentSettings.consentStatus = ConsentStatus.PERSONALIZED;
                            AdPreferences.save(SplashScreenActivity.this, true);
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            ConsentSettings.consentStatus = ConsentStatus.NON_PERSONALIZED;
                            AdPreferences.save(SplashScreenActivity.this, false);
                        } else {
                            // Closing with neither status leaves the timer unstarted, so the
                            // splash waits until it is paused and resumed.
                            return;
                        }
                        startSplashTimer();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {// when consent form error occurs
                        // A form error falls back to personalized ads so startup is not blocked.
                        AdPreferences.save(SplashScreenActivity.this, true);
                        startSplashTimer();
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load(); // load the consent form, on loaded, we will show it to user on onLoaded() callback.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        //----- tint the loading spinner black ----//
        ProgressBar progressBar = findViewById(R.id.spinner);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        //----- request consent information for personalized ads
        requestConsentInfo();
    }

    @Override
    public void onPause() {
        // if the timer is on, cancel it so the redirect will not happen
        // later on
        if (splashTimer != null) {
            // Leaving during the wait cancels the redirect. The flag makes onResume go straight to
            // MainActivity. No flag is set if the timer never started.
            splashTimer.cancel();
            timerCanceled = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back after a pause skips the rest of the 4 second wait.
        if (timerCanceled) {
            goToMainActivity();
        }
    }
}
