/*
 * Holds one instance, rebuilt with a fresh UNKNOWN status whenever getInstance sees a different
 * application context; an update reports, one main-looper turn later, whatever status or error is
 * set at that time.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's consent information. It asks no server: the status is the one
 * last given to setConsentStatus (UNKNOWN at first), kept for as long as the application runs.
 * This machine can't tell where it is, so the location counts as in the EEA or unknown unless a
 * test says otherwise; a test may also make the update fail.
 */
public class ConsentInformation {
    private static ConsentInformation instance;

    private final Context context;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean locationInEeaOrUnknown = true;
    private String updateError;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ConsentInformation(application);
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateError != null) {
                    listener.onFailedToUpdateConsentInfo(updateError);
                } else {
                    listener.onConsentInfoUpdated(consentStatus);
                }
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return locationInEeaOrUnknown;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    /** For tests: where the request comes from. */
    public void setLocationInEeaOrUnknown(boolean locationInEeaOrUnknown) {
        this.locationInEeaOrUnknown = locationInEeaOrUnknown;
    }

    /** For tests: a non-null error makes the next updates fail with it. */
    public void setUpdateError(String updateError) {
        this.updateError = updateError;
    }
}
