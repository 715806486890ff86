/*
 * Robolectric tests of how the main activity picks ads from the stored consent status and the EEA
 * location flag. Each test seeds ConsentInformation before calling Launch.start, then checks which
 * listener class the interstitial uses and the npa extra on both the interstitial and banner
 * requests. A value of "1" goes with the non-personalized listener, and no value goes with the
 * personalized one. The consent dialog is driven by clicking its buttons and then running a second
 * of main-looper time.
 */
package com.apps.aghani.chakira;

import static com.apps.aghani.chakira.Launch.idle;
import static com.apps.aghani.chakira.Launch.start;
import static com.google.ads.consent.ConsentStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Seeds both consent inputs before the activity is built, since the activity reads them during
     * setup.
     */
    static MainActivity startWith(ConsentStatus kept, boolean inEeaOrUnknown) {
        ConsentInformation.setLocationInEeaOrUnknown(inEeaOrUnknown);
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(kept);
        return start().get();
    }

    /**
     * Returns null when the request carries no AdMob extras bundle, so a personalized request
     * compares equal to a null expectation.
     */
    static String npa(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    /**
     * Checks the listener class and that the interstitial and the banner requests carry the same
     * npa value.
     */
    static void assertAds(MainActivity activity, Class<?> listener, String npa) {
        assertEquals(listener, activity.interstitialAd.listener.getClass());
        assertEquals(npa, npa(activity.interstitialAd.request));
        assertEquals(npa, npa(activity.adView.request));
    }

    static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Lets work posted by the click, such as loading ads after the choice, run on the main
        // looper.
        idle(1);
    }

    @After
    public void locationInEeaOrUnknown() {
        // The location flag is static and outlives a test, so it is restored to true to keep a
        // false value from leaking into the next test.
        ConsentInformation.setLocationInEeaOrUnknown(true);
    }

    @Test
    public void keptConsentChoosesTheAdsAtStart() {
        assertAds(startWith(PERSONALIZED, true), PersonalizedAdListener.class, null);
        assertAds(startWith(NON_PERSONALIZED, true), NonPersonalizedAdListener.class, "1");
        // Unknown consent outside the EEA falls back to personalized ads without any dialog; the
        // next case, inside the EEA, shows the form.
        assertAds(startWith(UNKNOWN, false), PersonalizedAdListener.class, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        startWith(UNKNOWN, true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theFormsChoiceLoadsItsAdsAndIsKept() {
        MainActivity activity = startWith(UNKNOWN, true);
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertAds(activity, NonPersonalizedAdListener.class, "1");
        // A second, fresh activity loading non-personalized ads shows the choice was stored, not
        // just applied once.
        assertAds(start().get(), NonPersonalizedAdListener.class, "1");
        activity.loadConsentForm();
        choose(AlertDialog.BUTTON_POSITIVE);
        assertAds(activity, PersonalizedAdListener.class, null);
    }

    @Test
    public void onlyTheLastRetryTaskRunsUntilDestroy() throws InterruptedException {
        // A snapshot of live threads, so that after removeAll only threads started by the two
        // consent choices remain.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(UNKNOWN);
        ActivityController<MainActivity> controller = start();
        choose(AlertDialog.BUTTON_NEGATIVE);
        controller.get().loadConsentForm();
        choose(AlertDialog.BUTTON_POSITIVE);
        List<Thread> retries = new ArrayList<>(Thread.getAllStackTraces().keySet());
        retries.removeAll(before);
        // Keeps only executor threads, whose default factory names begin with "pool-".
        retries.removeIf(thread -> !thread.getName().startsWith("pool-"));
        for (Thread thread : retries) {
            // A short join lets tasks that end on their own finish, so only long-running retry
            // threads stay alive.
            thread.join(200);
        }
        retries.removeIf(thread -> !thread.isAlive());
        // Two choices were made but only one retry thread is alive, so starting the second ended
        // the first.
        assertEquals(1, retries.size());
        controller.destroy();
        retries.get(0).join(1000);
        assertFalse(retries.get(0).isAlive());
    }

    @Test
    public void settingsOffersTheFormInTheEeaOnlyAndAboutTells() {
        MainActivity activity = startWith(PERSONALIZED, false);
        shadowOf(activity).clickMenuItem(R.id.settings);
        // Outside the EEA, the settings item answers with a toast instead of opening the form.
        assertEquals("This option is available only for European Users", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.about);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SHAKIRA\nDeveloped by Bluefield"));
        ConsentInformation.setLocationInEeaOrUnknown(true);
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void retryTasksShowALoadedAdOrLoadOneOfTheirKind() {
        MainActivity activity = startWith(PERSONALIZED, false);
        activity.interstitialAd.setAdListener(new NonPersonalizedAdListener(activity));
        // With a non-personalized listener installed, the personalized retry task still ends with
        // a request carrying npa "1".
        new RetryPersonalizedAdTask(activity).run();
        assertEquals("1", npa(activity.interstitialAd.request));
        activity.interstitialAd = new InterstitialAd(activity);
        // A fresh interstitial with no ad gets loaded by the non-personalized task, again with npa
        // "1".
        new RetryNonPersonalizedAdTask(activity).run();
        assertTrue(activity.interstitialAd.isLoaded());
        assertEquals("1", npa(activity.interstitialAd.request));
    }
}
