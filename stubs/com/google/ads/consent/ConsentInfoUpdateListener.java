/*
 * An update request reports either the current status on success or an error text on failure.
 */
package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's listener of ConsentInformation.requestConsentInfoUpdate.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
