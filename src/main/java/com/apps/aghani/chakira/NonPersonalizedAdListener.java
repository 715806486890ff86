package com.apps.aghani.chakira;

import com.google.android.gms.ads.AdListener;

// Loads the next non-personalized interstitial ad from the listener callback.
final class NonPersonalizedAdListener extends AdListener {

    final MainActivity activity;

    NonPersonalizedAdListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Requests a new non-personalized interstitial each time this callback fires.
     */
    @Override
    public void a() {
        activity.loadNonPersonalizedAd();
    }

    @Override
    public void b() {
    }
}
