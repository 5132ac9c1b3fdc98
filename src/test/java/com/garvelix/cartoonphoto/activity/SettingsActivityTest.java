/*
 * Checks that SettingsActivity shows its consent row only when ConsentSettings.isEea is true, and
 * that the row's dialog updates the choice. The static ConsentSettings fields are set before each
 * build, so each activity sees the state the test chose. Pressing the positive button must move
 * both ConsentSettings.consentStatus and the stored ConsentInformation status from
 * NON_PERSONALIZED to PERSONALIZED.
 */
package com.garvelix.cartoonphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.ads.ConsentSettings;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void consentRowShowsOnlyInTheEeaAndItsFormUpdatesTheChoice() {
        ConsentSettings.isEea = false;
        SettingsActivity outside = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, outside.findViewById(R.id.eea_settings).getVisibility());

        ConsentSettings.isEea = true;
        ConsentSettings.consentStatus = ConsentStatus.NON_PERSONALIZED;
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View row = activity.findViewById(R.id.eea_settings);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // Idling lets the dialog appear before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ConsentStatus.PERSONALIZED, ConsentSettings.consentStatus);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }
}
