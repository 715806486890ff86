package com.apps.aghani.jcplayer;

/**
 * A song of the playlist: its title, the asset it is played from and the id that
 * JcPlayerView.preparePlaylist gives it.
 */
public class JcAudio {

    /**
     * Stays -1 until preparePlaylist runs; isPlaylistReady treats any negative id as unprepared.
     */
    public long id = -1;
    public final String title;
    public final String path;

    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromAssets(String title, String assetPath) {
        return new JcAudio(title, assetPath);
    }
}
