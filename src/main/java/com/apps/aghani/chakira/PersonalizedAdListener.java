package com.apps.aghani.chakira;

import com.google.android.gms.ads.AdListener;

// Loads the next personalized interstitial ad from the listener callback.
final class PersonalizedAdListener extends AdListener {

    final MainActivity activity;

    PersonalizedAdListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Requests a new personalized interstitial each time this callback fires.
     */
    @Override
    public void a() {
        activity.loadPersonalizedAd();
    }

    @Override
    public void b() {
    }
}
