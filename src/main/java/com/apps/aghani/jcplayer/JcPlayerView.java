package com.apps.aghani.jcplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * The player's view: the current song's title and time, and previous, play/pause and next
 * buttons that act on the AudioPlayer that the activity hands it.
 */
public class JcPlayerView extends LinearLayout implements View.OnClickListener {

    public interface StatusListener {
        void onStatusChanged(JcStatus jcStatus);

        void onTimeChanged(JcStatus jcStatus);
    }

    public interface InvalidPathListener {
        void onPathError(JcAudio jcAudio);
    }

    public AudioPlayer audioPlayer;
    public boolean initialized;
    private final TextView title;
    private final TextView time;

    /** Keeps the title and time current; the AudioPlayer hands it to the service. */
    public final StatusListener serviceListener = new StatusListener() {
        @Override
        public void onStatusChanged(JcStatus jcStatus) {
            // jcAudio must not be null here; the service reports before it clears currentAudio.
            title.setText(jcStatus.jcAudio.title);
            onTimeChanged(jcStatus);
        }

        @Override
        public void onTimeChanged(JcStatus jcStatus) {
            time.setText(format(jcStatus.currentPosition) + " / " + format(jcStatus.duration));
        }
    };

    public final InvalidPathListener invalidPathListener = new InvalidPathListener() {
        @Override
        public void onPathError(JcAudio jcAudio) {
            resetPlayerInfo();
        }
    };

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_jcplayer, this);
        title = findViewById(R.id.txt_current_music);
        time = findViewById(R.id.txt_current_duration);
        findViewById(R.id.btn_prev).setOnClickListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /** A playlist is ready when every song has the id that preparePlaylist gives. */
    public static boolean isPlaylistReady(List<JcAudio> playlist) {
        // An empty playlist counts as ready.
        for (JcAudio jcAudio : playlist) {
            if (jcAudio.id < 0) {
                return false;
            }
        }
        return true;
    }

    /** Gives each song its position in the list as its id. */
    public static void preparePlaylist(List<JcAudio> playlist) {
        // The ids match positions only until the list is reordered or shortened.
        for (int i = 0; i < playlist.size(); i++) {
            playlist.get(i).id = i;
        }
    }

    public void playAudio(JcAudio jcAudio) {
        // audioPlayer must be set before any call or click reaches this view.
        audioPlayer.playAudio(jcAudio);
    }

    public List<JcAudio> getMyPlaylist() {
        return audioPlayer.playlist;
    }

    public void resetPlayerInfo() {
        title.setText("");
        time.setText("");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_play) {
            audioPlayer.playPause();
        } else {
            // Every button other than play steps: next moves one forward, anything else one back.
            // skip plays nothing past either end.
            audioPlayer.skip(id == R.id.btn_next ? 1 : -1);
        }
    }

    private static String format(long millis) {
        // Truncates to whole seconds; for example, 125400 ms gives 125 s, shown as "2:05".
        long seconds = millis / 1000;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
