package com.apps.aghani.jcplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds JcPlayerService and plays the playlist through it. A song asked for before the service
 * is bound is kept and played once it connects.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    /**
     * Each constructor sets this to the newest AudioPlayer.
     */
    public static AudioPlayer instance;

    public final Context context;
    public final List<JcAudio> playlist;
    public JcPlayerService service;
    public JcPlayerView.StatusListener statusListener;
    public PlayerNotification notification;
    public boolean playing;
    public boolean serviceBound;
    private final JcPlayerView.StatusListener serviceListener;
    private final List<JcPlayerView.InvalidPathListener> invalidPathListeners = new ArrayList<>();
    /**
     * Only the last song asked for before binding is kept; each earlier one is overwritten.
     */
    private JcAudio pendingAudio;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((JcPlayerService.JcPlayerServiceBinder) binder).getService();
            serviceBound = true;
            service.completionListener = AudioPlayer.this;
            // Listeners are registered before the pending song plays, so its first status reaches
            // them.
            service.registerStatusListener(serviceListener);
            if (statusListener != null) {
                service.registerStatusListener(statusListener);
            }
            // Path listeners added before the service was bound are handed over here. The service
            // drops duplicates, so a reconnect does not double them.
            for (JcPlayerView.InvalidPathListener listener : invalidPathListeners) {
                service.registerInvalidPathListener(listener);
            }
            if (pendingAudio != null) {
                playAudio(pendingAudio);
                pendingAudio = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            service = null;
        }
    };

    public AudioPlayer(Context context, List<JcAudio> playlist, JcPlayerView.StatusListener serviceListener) {
        this.context = context;
        this.playlist = playlist;
        this.serviceListener = serviceListener;
        instance = this;
        // Binding is asynchronous. Until onServiceConnected runs, service is null and playAudio
        // only queues the song.
        context.bindService(new Intent(context, JcPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void registerInvalidPathListener(JcPlayerView.InvalidPathListener listener) {
        invalidPathListeners.add(listener);
        // The listener is also kept in invalidPathListeners, so a later connection registers it
        // again.
        if (service != null) {
            service.registerInvalidPathListener(listener);
        }
    }

    void playAudio(JcAudio jcAudio) {
        if (service == null) {
            pendingAudio = jcAudio;
        } else {
            // playing follows the service's result, so a song whose asset fails to open leaves it
            // false.
            playing = service.play(jcAudio);
        }
    }

    /** Pauses the current song, or resumes it. */
    void playPause() {
        if (service != null && service.currentAudio != null) {
            if (playing) {
                service.pause();
            } else {
                service.resume();
            }
            playing = !playing;
        }
    }

    /** Plays the song that stands step places from the current one, if there is one; tells if it did. */
    boolean skip(int step) {
        if (service != null && service.currentAudio != null) {
            // indexOf matches by identity, since JcAudio has no equals. A current song no longer
            // in playlist gives -1, so step 1 plays index 0 and step -1 plays nothing.
            int index = playlist.indexOf(service.currentAudio) + step;
            if (index >= 0 && index < playlist.size()) {
                playAudio(playlist.get(index));
                return true;
            }
        }
        return false;
    }

    /** The song that ended is followed by the next one in playlist order; the last one stops. */
    @Override
    public void onCompletion(MediaPlayer player) {
        // skip returns false past the last song, and only then does playback stop.
        if (!skip(1)) {
            stopPlayback();
        }
    }

    public void stopPlayback() {
        if (service != null) {
            service.stop();
        }
        playing = false;
    }

    /** Posts, or updates, the player notification for the current song with this icon. */
    public void setNotificationIcon(int icon) {
        if (service != null && service.currentAudio != null) {
            // Built once and reused; showing again under the same id replaces the notification
            // already shown.
            if (notification == null) {
                notification = new PlayerNotification(context);
            }
            notification.show(service.currentAudio.title, icon);
        }
    }
}
