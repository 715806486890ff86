/*
 * Runs a single MediaPlayer fed from an asset file descriptor and fans its state out to two
 * listener lists. play always calls stop first, so at most one player exists at a time. After a
 * successful prepare it sets currentAudio and calls resume, which starts playback and schedules
 * ticker on the main looper to report time every second until pause or stop removes it. pause,
 * resume and status use the player directly and need one to be prepared. completionListener is
 * read in play and attached to each new player, so it must be set before the song it should
 * follow.
 */
package com.apps.aghani.jcplayer;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one song at a time from the app's assets and reports its status to the registered
 * listeners: when it starts, pauses, resumes or stops, and once a second while it plays.
 */
public class JcPlayerService extends Service {

    /**
     * Set only after a successful prepare and cleared in stop, so it is non-null exactly while a
     * song is loaded.
     */
    public JcAudio currentAudio;
    /**
     * Attached per MediaPlayer in play, so assigning a new listener takes effect from the next
     * song onward.
     */
    MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer mediaPlayer;
    private final List<JcPlayerView.StatusListener> statusListeners = new ArrayList<>();
    private final List<JcPlayerView.InvalidPathListener> invalidPathListeners = new ArrayList<>();
    /**
     * Bound to the main looper, so ticks and the listeners they call run on the UI thread, where
     * view listeners can set text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            JcStatus status = status();
            for (JcPlayerView.StatusListener listener : statusListeners) {
                listener.onTimeChanged(status);
            }
            // The runnable reschedules itself; only removeCallbacks in pause or stop ends the
            // chain.
            handler.postDelayed(this, 1000);
        }
    };

    public class JcPlayerServiceBinder extends Binder {
        public JcPlayerService getService() {
            return JcPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder per bind, but every one returns this same service instance.
        return new JcPlayerServiceBinder();
    }

    public void registerStatusListener(JcPlayerView.StatusListener listener) {
        // Listeners are registered again each time a client connects, so the contains check keeps
        // one listener from getting every event twice.
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    void registerInvalidPathListener(JcPlayerView.InvalidPathListener listener) {
        if (!invalidPathListeners.contains(listener)) {
            invalidPathListeners.add(listener);
        }
    }

    /**
     * Stops what plays and starts the song; an asset that can't be opened goes to each
     * InvalidPathListener instead, and false is returned.
     */
    boolean play(JcAudio jcAudio) {
        // Stopping first reports the old song as stopped and releases its player before the new
        // one is built.
        stop();
        try {
            AssetFileDescriptor descriptor = getAssets().openFd(jcAudio.path);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            // The player has taken the descriptor, offset and length, so the asset descriptor is
            // closed before prepare.
            descriptor.close();
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // Drops any half-built player; currentAudio is already null from stop, so nothing is
            // left looking loaded.
            release();
            for (JcPlayerView.InvalidPathListener listener : invalidPathListeners) {
                listener.onPathError(jcAudio);
            }
            return false;
        }
        currentAudio = jcAudio;
        // resume only reports once currentAudio is set, so listeners see the new song's title and
        // duration.
        resume();
        return true;
    }

    void pause() {
        mediaPlayer.pause();
        handler.removeCallbacks(ticker);
        reportStatus();
    }

    void resume() {
        mediaPlayer.start();
        handler.postDelayed(ticker, 1000);
        reportStatus();
    }

    /** Stops and releases the song that plays, if any, and reports it stopped. */
    public void stop() {
        if (currentAudio != null) {
            handler.removeCallbacks(ticker);
            // Status is reported before currentAudio is cleared and before release, because status
            // reads duration and position from the live player.
            reportStatus();
            currentAudio = null;
        }
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private JcStatus status() {
        // Needs mediaPlayer to be non-null; durations and positions are in milliseconds.
        return new JcStatus(currentAudio, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
    }

    private void reportStatus() {
        JcStatus status = status();
        for (JcPlayerView.StatusListener listener : statusListeners) {
            listener.onStatusChanged(status);
        }
    }
}
