// Stand-in for the Google Mobile Ads SDK's interstitial: a request loads it at once, and showing
// it closes it at once, so that it is no longer loaded and the listener hears that it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public AdListener listener = new AdListener();
    public AdRequest request;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the ID, which the ads SDK keeps.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
        loaded = true;
        listener.b();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.a();
        }
    }
}
