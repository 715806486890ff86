/*
 * Plays a fixed list of bundled songs in a list screen that shows each row's play progress, and
 * shows banner and interstitial ads chosen by the user's ad consent. onCreate sets up remote
 * config, checks the package name, starts the ad SDK, asks for the consent status, builds the
 * playlist and starts the first song, then registers this activity as the player's status and
 * invalid-path listener. Player callbacks go through updateProgress, which writes the played
 * fraction into the adapter's progress map and refreshes rows on the UI thread. Each consent
 * branch that picks an ad mode sets an interstitial listener, loads an interstitial and calls
 * scheduleAdRetry, which keeps one retry executor at a time; onDestroy shuts it down and tears
 * down the player's service, binding and notification.
 */
package com.apps.aghani.chakira;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.apps.aghani.jcplayer.AudioPlayer;
import com.apps.aghani.jcplayer.JcAudio;
import com.apps.aghani.jcplayer.JcPlayerView;
import com.apps.aghani.jcplayer.JcStatus;
import com.apps.aghani.jcplayer.PlayerNotification;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both the status listener and the invalid-path listener; onCreate registers it on the
 * AudioPlayer after the player is built.
 */
public class MainActivity extends AppCompatActivity
        implements JcPlayerView.StatusListener, JcPlayerView.InvalidPathListener {

    static final String TAG = MainActivity.class.getSimpleName();

    JcPlayerView playerView;
    RecyclerView recyclerView;
    /**
     * updateProgress reads its songs list and writes its progressMap, keyed by row position,
     * directly.
     */
    SongListAdapter songAdapter;
    /**
     * Each consent branch looks it up again by the same view id before sending a new banner
     * request.
     */
    AdView adView;
    /**
     * Created in onCreate before the consent lookup starts; the ad listeners and retry tasks reach
     * it through the activity, so it must exist before any of them runs.
     */
    InterstitialAd  interstitialAd;
    /**
     * Set at the end of loadConsentForm; onConsentFormLoaded shows it only when it is not null.
     */
    private ConsentForm consentForm;
    // Runs the one ad retry task that was scheduled last, until onDestroy
    private ScheduledExecutorService adRetryExecutor;

    /**
     * onCreate joins these five pieces in this order and compares the result with the running
     * package name.
     */
    String packageHead = "com.app";
    String packageBody = "s.agha";
    String packageInfix = "ni.";
    String packageMid = "chak";
    String packageTail = "ira";

    /**
     * Both player callbacks call this; all adapter reads and writes are posted through
     * runOnUiThread, so the adapter is touched only on the UI thread.
     */
    private void updateProgress(final JcStatus jcStatus) {

        Log.d(TAG, "Song id = " + jcStatus.jcAudio.id  +
                ", song duration = " + jcStatus.duration + "\n" + " song position = " + jcStatus.currentPosition);

        //Update UI
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress is the played fraction, 1 - (duration - position) / duration. For
                // example, 30 s into a 120 s song gives 1 - 90/120 = 0.25. No duration yet gives 0.
                float remaining = jcStatus.duration == 0 ? 1
                        : (float) (jcStatus.duration - jcStatus.currentPosition) / jcStatus.duration;
                float progress = 1.0f - remaining;
                // indexOf finds the row by equality in the adapter's list and returns -1 when the
                // song is not in it.
                int position = songAdapter.songs.indexOf(jcStatus.jcAudio);
                Log.d(SongListAdapter.TAG, "Progress = " + progress);
                // Stores this song's fraction under its row index; the entry stays until another
                // row's update removes it in the loop below.
                songAdapter.progressMap.put(position, progress);
                // Refresh and forget every other row that still shows a progress
                if (songAdapter.progressMap.size() > 1) {
                    for (int i = 0; i < songAdapter.progressMap.size(); i++) {
                        if (songAdapter.progressMap.keyAt(i) != position) {
                            Log.d(SongListAdapter.TAG, "KeyAt(" + i + ") = " + songAdapter.progressMap.keyAt(i));
                            songAdapter.notifyItemChanged(songAdapter.progressMap.keyAt(i));
                            songAdapter.progressMap.delete(songAdapter.progressMap.keyAt(i));
                        }
                    }
                }
                // The playing row is refreshed last, after the other rows, so it redraws with the
                // fraction just stored.
                songAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Builds a consent form that offers personalized and non-personalized ads, stores it in
     * consentForm and starts loading it; the form appears only from onConsentFormLoaded. Called
     * when the consent status is UNKNOWN inside the EEA or at an unknown location, and from the
     * settings menu.
     */
    final void loadConsentForm() {

        URL privacyUrl = null;
        try {
            // If the URL cannot be parsed, privacyUrl stays null and is still passed to the
            // builder.
            privacyUrl = new URL("https://bluefield.example/privacy-policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(MainActivity.this, privacyUrl);
        ConsentFormListener consentFormListener = new ConsentFormListener() {

            @Override
            public void onConsentFormLoaded() {

                Log.d(TAG, "Requesting Consent: onConsentFormLoaded");

                if(consentForm == null){
                    Log.d(TAG, "Consent form is null");
                }


                // The form is shown here rather than right after load(), because it can be shown
                // only once loading reports back.
                if(consentForm != null){
                    Log.d(TAG, "Showing consent form");
                    consentForm.show();
                }else{
                    Log.d(TAG, "Not Showing consent form");
                }
            }

            @Override
            public void onConsentFormOpened() {
                Log.d(TAG, "Requesting Consent: onConsentFormOpened");
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean adfree) {
                Log.d(TAG, "Requesting Consent: onConsentFormClosed");

                if (adfree) {
                    // If the user decided to remove ads, then that's it.
                    Log.d(TAG, "Requesting Consent: User prefers AdFree");

                } else {
                    // Request an ad again.
                    Log.d(TAG, "Requesting Consent: Requesting consent again");
                    // Maps the user's choice to an ad mode: PERSONALIZED sends plain requests,
                    // while NON_PERSONALIZED and UNKNOWN both add the npa extra. The listener is
                    // set before the first load so that its callback reloads ads of the same kind.
                    switch (consentStatus) {
                        case PERSONALIZED:
                            interstitialAd.setAdListener(new PersonalizedAdListener(MainActivity.this));
                            loadPersonalizedAd();

                            // Shows or reloads the interstitial every 40 s, starting 40 s from now.
                            scheduleAdRetry(new RetryPersonalizedAdTask(MainActivity.this));

                            // Looks up the banner again and requests a new personalized banner ad
                            // with a test device id.
                            adView = (AdView) findViewById(R.id.adView);
                            AdRequest personalizedAdRequest = new AdRequest.Builder()
                                    .addTestDevice("5125E1DA9E855B05257A92BE74D96CA6")
                                    .build();

                            adView.loadAd(personalizedAdRequest);

                            break;
                        case NON_PERSONALIZED:
                            interstitialAd.setAdListener(new NonPersonalizedAdListener(MainActivity.this));
                            loadNonPersonalizedAd();

                            // Replaces any retry task scheduled earlier, so only the latest
                            // consent choice drives the interstitials.
                            scheduleAdRetry(new RetryNonPersonalizedAdTask(MainActivity.this));

                            adView = (AdView) findViewById(R.id.adView);
                            AdRequest nonPersonalizedAdRequest = new AdRequest.Builder()
                                    .addTestDevice("5125E1DA9E855B05257A92BE74D96CA6")
                                    .addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras())
                                    .build();

                            adView.loadAd(nonPersonalizedAdRequest);

                            break;
                        // A form closed without a choice is treated the same as non-personalized.
                        case UNKNOWN:
                            interstitialAd.setAdListener(new NonPersonalizedAdListener(MainActivity.this));
                            loadNonPersonalizedAd();

                            scheduleAdRetry(new RetryNonPersonalizedAdTask(MainActivity.this));

                            adView = (AdView) findViewById(R.id.adView);
                            AdRequest unknownAdRequest = new AdRequest.Builder()
                                    .addTestDevice("5125E1DA9E855B05257A92BE74D96CA6")
                                    .addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras())
                                    .build();

                            adView.loadAd(unknownAdRequest);

                            break;
                    }
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {

                Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
            }
        };
        // withListener is set before build() so the callbacks above receive this form's events;
        // the form shows only after load() reports back through onConsentFormLoaded.
        consentForm = consentFormBuilder.withListener(consentFormListener)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * Returns a new Bundle with npa set to "1", the AdMob extra that marks a request as
     * non-personalized; each call builds its own Bundle.
     */
    static Bundle createAdExtras() {
        Bundle requestParameters = new Bundle();
        requestParameters.putString("npa", "1");
        return requestParameters;
    }

    /**
     * The player calls this for an audio whose path fails; the user is only told by a long toast
     * naming the song.
     */
    @Override
    public void onPathError(JcAudio jcAudio) {

        Toast.makeText(this, jcAudio.title +  " with problems",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Status and time changes both go to updateProgress, so the row progress moves on every tick
     * as well as on play, pause and stop.
     */
    @Override
    public void onStatusChanged(final JcStatus jcStatus) {

        updateProgress(jcStatus);
    }

    @Override
    public void onTimeChanged(final JcStatus jcStatus) {

        updateProgress(jcStatus);
    }

    /**
     * Requests an interstitial with a plain request. Called from the consent branches,
     * PersonalizedAdListener and RetryPersonalizedAdTask.
     */
    public void loadPersonalizedAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Works like loadPersonalizedAd, but adds the npa extra; it builds its own Bundle rather than
     * calling createAdExtras.
     */
    public void loadNonPersonalizedAd(){

        // Extras to request a non-personalized ad.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        // .. Load an ad with the ad request.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Order matters: the layout must be set before any findViewById call, interstitialAd must
     * exist before the consent listener can fire, and the player must be built before its
     * listeners are registered and before the adapter reads its playlist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Firebase Remote Configuration
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The share and rate links fall back to these XML defaults until a fetch has been
        // activated.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        remoteConfig.c();
        remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values take effect only after activation; a failed fetch leaves the
                    // defaults, or values activated earlier, in place.
                    remoteConfig.activateFetched();
                }
            }
        });

        // Crash on purpose when the app runs under another package name
        if(getPackageName().compareTo(packageHead + packageBody + packageInfix + packageMid + packageTail) != 0){
            ((String) null).getBytes();
        }

        final Button share = (Button) findViewById(R.id.share);
        final Button rate = (Button) findViewById(R.id.rate);

        // Initializes the ads SDK with the app id before any ad is loaded.
        MobileAds.initialize(this, getString(R.string.app_idad));

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // This first banner goes out before consent is known and without the npa extra; a consent
        // branch later replaces it with a new request.
        adView.loadAd(adRequest);

        // Only created and given its unit id here; no interstitial loads until the consent status
        // is known.
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        String publisherId = getString(R.string.publisher_id);

        // Runs once the consent status has been fetched for the publisher id. PERSONALIZED and
        // NON_PERSONALIZED set the matching interstitial listener, load an interstitial, start the
        // retry task and reload the banner; UNKNOWN depends on location.
        ConsentInfoUpdateListener consentInfoUpdateListener = new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        interstitialAd.setAdListener(new PersonalizedAdListener(MainActivity.this));
                        loadPersonalizedAd();

                        scheduleAdRetry(new RetryPersonalizedAdTask(MainActivity.this));

                        adView = (AdView) findViewById(R.id.adView);
                        AdRequest personalizedAdRequest = new AdRequest.Builder()
                                .addTestDevice("5125E1DA9E855B05257A92BE74D96CA6")
                                .build();

                        adView.loadAd(personalizedAdRequest);
                        break;
                    case NON_PERSONALIZED:

                        Log.d(TAG, "Showing Non-Personalized ads");
                        interstitialAd.setAdListener(new NonPersonalizedAdListener(MainActivity.this));
                        loadNonPersonalizedAd();

                        scheduleAdRetry(new RetryNonPersonalizedAdTask(MainActivity.this));

                        adView = (AdView) findViewById(R.id.adView);
                        AdRequest nonPersonalizedAdRequest = new AdRequest.Builder()
                                .addTestDevice("5125E1DA9E855B05257A92BE74D96CA6")
                                .addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras())
                                .build();

                        adView.loadAd(nonPersonalizedAdRequest);
                        break;
                    case UNKNOWN:

                        Log.d(TAG, "Requesting Consent");

                        // Inside the EEA, or when location is unknown, the user is asked through
                        // the form; elsewhere personalized ads are used without asking.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            loadConsentForm();
                        } else {
                            // Outside the EEA: personalized ads
                            interstitialAd.setAdListener(new PersonalizedAdListener(MainActivity.this));
                            loadPersonalizedAd();

                            scheduleAdRetry(new RetryPersonalizedAdTask(MainActivity.this));

                            adView = (AdView) findViewById(R.id.adView);
                            AdRequest unknownAdRequest = new AdRequest.Builder()
                                    .addTestDevice("5125E1DA9E855B05257A92BE74D96CA6")
                                    .build();

                            adView.loadAd(unknownAdRequest);
                        }
                        break;
                }
            }
        };

        // Starts the consent lookup; the listener above then drives all ad loading that depends on
        // consent.
        consentInformation.requestConsentInfoUpdate(new String[]{publisherId}, consentInfoUpdateListener);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        playerView = (JcPlayerView) findViewById(R.id.jcplayer);

        // Builds the playlist from bundled asset files; this order is the row order and the index
        // that onSongClick uses.
        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        jcAudios.add(JcAudio.createFromAssets("Bamboo (Official Music)", "sh1.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Can't Remember to Forget You", "sh2.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Chantaje (Official Music)", "sh3.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Dare La La La (Official Music)", "sh4.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Can't Remember To Forget You", "sh5.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Chantaje (Bruno TorresRemix)", "sh6.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Gitana (Official Music)", "sh7.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Hips Don't Lie (Official Music)", "sh8.mp3"));
        jcAudios.add(JcAudio.createFromAssets("La La La (Official Music)", "sh9.mp3"));
        jcAudios.add(JcAudio.createFromAssets("La Tortura (Official Music)", "sh10.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Loca (Official Music)", "sh11.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Me EnamorÃ (Official Music)", "sh12.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Perro Fiel (Official Music)", "sh13.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Rabiosa (Official Music)", "sh14.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Waka Waka (Official Music)", "sh15.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Whenever, Wherever", "sh16.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Try Everything (Official )", "sh17.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Trap (Audio) ft. Maluma", "sh18.mp3"));

        // Prepares the list only when the player library reports it is not ready.
        if (!JcPlayerView.isPlaylistReady(jcAudios)) {
            JcPlayerView.preparePlaylist(jcAudios);
        }
        // Sets the view's player, its invalid-path listener and its initialized flag directly on
        // the view's fields, before the first playAudio call.
        playerView.audioPlayer = new AudioPlayer(playerView.getContext(), jcAudios, playerView.serviceListener);
        playerView.audioPlayer.registerInvalidPathListener(playerView.invalidPathListener);
        playerView.initialized = true;

        // Starts the first song as soon as the screen opens.
        playerView.playAudio(playerView.getMyPlaylist().get(0));

        if(playerView.audioPlayer != null) {
            // Registers this activity as a further invalid-path listener, next to the view's own
            // one registered above.
            playerView.audioPlayer.registerInvalidPathListener(this);
        }

        if(playerView.audioPlayer != null) {
            AudioPlayer audioPlayer = playerView.audioPlayer;
            // Status updates are set through the field, and the service listener is also
            // registered, but only when the service already exists.
            audioPlayer.statusListener = this;
            if (audioPlayer.service != null) {
                audioPlayer.service.registerStatusListener(this);
            }
        }

        // Rows in the adapter are used as indexes into getMyPlaylist() by the click and delete
        // callbacks below.
        songAdapter = new SongListAdapter(playerView.getMyPlaylist());

        // Stored on a static field of the adapter class, so it keeps a reference to this activity
        // until it is replaced.
        SongListAdapter.songActionListener = new SongListAdapter.OnSongActionListener() {

            @Override
            public void onSongClick(int position) {
                playerView.playAudio(playerView.getMyPlaylist().get(position));
            }

            @Override
            public void onSongDelete(int position) {

                Toast.makeText(MainActivity.this, "Delete song at position "
                        + position, Toast.LENGTH_SHORT).show();

                ((SimpleItemAnimator)
                        recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);

                JcAudio jcAudio = playerView.getMyPlaylist().get(position);
                if (playerView.audioPlayer != null) {
                    List<JcAudio> playlist = playerView.audioPlayer.playlist;
                    if (playlist != null && playlist.contains(jcAudio)) {
                        // With more than one song in the list, playback stops only if the removed
                        // song is the one playing; removing the last song always stops playback
                        // and resets the player info.
                        if (playlist.size() > 1) {
                            // Removing the song that is playing right now also stops the player
                            if (playerView.audioPlayer.playing) {
                                if (playerView.audioPlayer.service.currentAudio.equals(jcAudio)) {
                                    playlist.remove(jcAudio);
                                    playerView.audioPlayer.stopPlayback();
                                    playerView.resetPlayerInfo();
                                } else {
                                    playlist.remove(jcAudio);
                                }
                            } else {
                                playlist.remove(jcAudio);
                            }
                        } else {
                            playlist.remove(jcAudio);
                            playerView.audioPlayer.stopPlayback();
                            playerView.resetPlayerInfo();
                        }
                    }
                }
                // The row is reported as removed even when the song was not found in the player's
                // list.
                songAdapter.notifyItemRemoved(position);

                ((SimpleItemAnimator)
                        recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            }
        };

        // Vertical list, not reversed, so row 0 is at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songAdapter);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        //Set On Click Listeners
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // The link comes from the remote config key share and opens through a browsable
                // VIEW intent.
                intent.setData(Uri.parse(remoteConfig.getString("share", "configns:firebase")));
                startActivity(intent);
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Same as share, but reads the rate key.
                intent.setData(Uri.parse(remoteConfig.getString("rate", "configns:firebase")));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true shows the inflated menu with its about and settings items.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Stops the ad retry task scheduled before, if any, and runs this one every 40 s, starting
     * 40 s from now.
     */
    void scheduleAdRetry(Runnable retryTask) {
        // Shutting down the previous executor first means only the newest retry task keeps firing.
        if (adRetryExecutor != null) {
            adRetryExecutor.shutdownNow();
        }
        adRetryExecutor = Executors.newSingleThreadScheduledExecutor();
        // First run after 40 s, then every 40 s; each task posts its ad work to the UI thread.
        adRetryExecutor.scheduleAtFixedRate(retryTask, 40, 40, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Stopping the retry executor keeps the tasks from posting ad work to a destroyed
        // activity.
        if (adRetryExecutor != null) {
            adRetryExecutor.shutdownNow();
        }
        if (playerView.audioPlayer != null) {
            AudioPlayer audioPlayer = playerView.audioPlayer;
            if (audioPlayer.service != null) {
                // Stops playback and the service before unbinding from it.
                audioPlayer.service.stop();
                audioPlayer.service.stopSelf();
            }
            if (audioPlayer.serviceBound) {
                try {
                    // unbindService throws IllegalArgumentException when the connection is not
                    // bound; that case is caught and ignored.
                    audioPlayer.context.unbindService(audioPlayer.serviceConnection);
                } catch (IllegalArgumentException e) {
                    // The service was not bound
                }
            }
            if (audioPlayer.notification != null) {
                if (audioPlayer.notification.notificationManager != null) {
                    try {
                        // Removes the player notification by its fixed id.
                        audioPlayer.notification.notificationManager.cancel(PlayerNotification.NOTIFICATION_ID);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (AudioPlayer.instance != null) {
                // Clears the static AudioPlayer reference as the last step of the teardown.
                AudioPlayer.instance = null;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.about:
                Toast.makeText(this, "SHAKIRA" + "\n" +
                                "Developed by Bluefield" + "\n" +
                                "Copyright © 2019" + "\n" +
                                "Version 2.33",
                        Toast.LENGTH_LONG).show();
                return true;
            case R.id.settings:

                // Settings reopens the consent form only in the EEA or when location is unknown;
                // elsewhere the user only gets a toast.
                if(ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {

                    loadConsentForm();

                }else{
                    Toast.makeText(this, "This option is available only for European Users",
                            Toast.LENGTH_LONG).show();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Sets the black notification icon on Lollipop and later, and the white one on older
        // versions.
        if(playerView.audioPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                playerView.audioPlayer.setNotificationIcon(com.apps.aghani.jcplayer.R.drawable.ic_notification_default_black);
            }
            else {
                playerView.audioPlayer.setNotificationIcon(com.apps.aghani.jcplayer.R.drawable.ic_notification_default_white);
            }
        }
    }
}
