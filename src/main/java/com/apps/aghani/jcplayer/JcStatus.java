package com.apps.aghani.jcplayer;

/**
 * What the player service reports: the song, its duration and its position, in milliseconds.
 */
public class JcStatus {

    public final JcAudio jcAudio;
    public final long duration;
    public final long currentPosition;

    /**
     * A snapshot: every field is final, so each report or tick builds a new one.
     */
    public JcStatus(JcAudio jcAudio, long duration, long currentPosition) {
        this.jcAudio = jcAudio;
        this.duration = duration;
        this.currentPosition = currentPosition;
    }
}
