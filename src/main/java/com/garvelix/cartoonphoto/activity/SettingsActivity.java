package com.garvelix.cartoonphoto.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.ads.ConsentSettings;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens the consent form when user clicks the consent setting
 * so that user can change their ad consent.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Kept in a field so the loaded callback can show the same form that was loaded.
     */
    private ConsentForm consentForm;

    private void showConsentForm() {

        URL privacyUrl = null;
        try {
            // If the URL cannot be parsed, privacyUrl stays null and is still passed to the
            // builder.
            privacyUrl = new URL("http://www.privacy-host.example/privacy.html"); // this hosts the privacy page
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() { // Here we will determine whether we should load the ads later
                    @Override
                    public void onConsentFormLoaded() { // when consent form is loaded
                        // load() completes asynchronously, so the form is shown only from this
                        // callback.
                        if (consentForm != null) {
                            consentForm.show(); // show the loaded form
                        }
                    }

                    @Override
                    public void onConsentFormOpened() { // when consent form is opened

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {// when consent form is closed
                        // Stores the choice with the consent SDK and mirrors it into
                        // ConsentSettings. Any status other than the two below leaves
                        // ConsentSettings unchanged, and AdPreferences is not updated here.
                        ConsentInformation consentInformation = ConsentInformation.getInstance(SettingsActivity.this);
                        consentInformation.setConsentStatus(consentStatus);// user made choice
                        if (consentStatus == ConsentStatus.PERSONALIZED) { // user allows personalized ads
                            ConsentSettings.consentStatus = ConsentStatus.PERSONALIZED;
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            ConsentSettings.consentStatus = ConsentStatus.NON_PERSONALIZED;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {// when consent form error occurs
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
        setContentView(R.layout.activity_settings);

        RelativeLayout eeaSectionLayout = findViewById(R.id.eea_settings);
        // The consent row is shown only to EEA users. isEea is set during the splash screen.
        if (!ConsentSettings.isEea) { // we do not need to list the consent setting option if not visiting from EEA
            eeaSectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler wired from the layout; only the EEA row reacts.
     */
    public void onSettings(View view) { // when user clicked the layout item

        switch (view.getId()) {
            case R.id.eea_settings: // the eea
                showConsentForm();
                break;
            default:
                break;
        }
    }

}
