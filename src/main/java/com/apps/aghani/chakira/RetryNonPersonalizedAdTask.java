package com.apps.aghani.chakira;

// Shows the interstitial ad when it is loaded, otherwise requests a new non-personalized one.
final class RetryNonPersonalizedAdTask implements Runnable {

    final MainActivity activity;

    RetryNonPersonalizedAdTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the executor thread and posts to the UI thread, because interstitial calls must
     * happen there.
     */
    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the ad if one is ready. Otherwise it starts a load, so the next tick can
                // show it.
                if (activity.interstitialAd.isLoaded()){
                    activity.interstitialAd.show();
                }
                else {
                    activity.loadNonPersonalizedAd();
                }
            }
        });
    }
}
