// Stand-in for the Google consent SDK's consent information: no consent server is reached, so the
// status is the one kept in the app's SharedPreferences (UNKNOWN at first), and the location counts
// as in the EEA or unknown unless a test's own call says otherwise.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static boolean locationInEeaOrUnknown = true;
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object on each call, unlike the consent SDK, which keeps one instance.
        return new ConsentInformation(context);
    }

    /** Answers the kept status on the main thread, after the caller returns. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(ConsentStatus.valueOf(
                        preferences.getString("status", ConsentStatus.UNKNOWN.name())));
            }
        });
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString("status", consentStatus.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return locationInEeaOrUnknown;
    }

    public static void setLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        locationInEeaOrUnknown = inEeaOrUnknown;
    }
}
