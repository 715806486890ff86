/*
 * Robolectric tests of the player screen, each starting from an activity built by the field
 * initializers and reaching the AudioPlayer, its bound service and the adapter's song list. Taps
 * go through real views, and idle advances main-looper time. Songs therefore end after the
 * one-minute length set in Launch.start, and ticker updates arrive without waiting.
 */
package com.apps.aghani.chakira;

import static com.apps.aghani.chakira.Launch.idle;
import static com.apps.aghani.chakira.Launch.start;
import static com.apps.aghani.chakira.Launch.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.apps.aghani.jcplayer.AudioPlayer;
import com.apps.aghani.jcplayer.JcAudio;
import com.apps.aghani.jcplayer.JcPlayerService;
import com.apps.aghani.jcplayer.JcPlayerView;
import com.apps.aghani.jcplayer.JcStatus;
import com.apps.aghani.jcplayer.PlayerNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static final int TITLE = com.apps.aghani.jcplayer.R.id.txt_current_music;

    /**
     * JUnit builds a new test instance for each method, so every test starts a fresh activity and
     * player.
     */
    MainActivity activity = start().get();
    AudioPlayer player = activity.playerView.audioPlayer;
    List<JcAudio> songs = activity.songAdapter.songs;

    View row(int position, int id) {
        // Only rows that are currently laid out have a holder, so the tests use positions near the
        // top.
        View item = activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 stands for the whole row rather than a view inside it.
        return id == 0 ? item : item.findViewById(id);
    }

    JcAudio current() {
        // Reads the service directly, which relies on start having bound it during setup.
        return player.service.currentAudio;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startListsTheSongsAndPlaysTheFirst() {
        assertEquals(18, songs.size());
        assertEquals("Bamboo (Official Music)", songs.get(0).title);
        assertEquals("Trap (Audio) ft. Maluma", songs.get(17).title);
        // The first song is already playing right after start, without any tap.
        assertSame(songs.get(0), current());
        idle(3);
        // Three seconds of ticks give row 0 a bar above zero.
        assertTrue(((android.widget.ProgressBar) row(0, R.id.progress)).getProgress() > 0);
    }

    @Test
    public void tapOnARowPlaysItsSong() {
        row(2, 0).performClick();
        assertSame(songs.get(2), current());
        assertEquals(songs.get(2).title, text(activity, TITLE));
    }

    @Test
    public void buttonsPauseResumeAndMoveWithinTheEnds() {
        click(com.apps.aghani.jcplayer.R.id.btn_play);
        assertFalse(player.playing);
        click(com.apps.aghani.jcplayer.R.id.btn_play);
        assertTrue(player.playing);
        // At the first song, previous asks for index -1, which skip rejects, so song 0 keeps
        // playing.
        click(com.apps.aghani.jcplayer.R.id.btn_prev);
        assertSame(songs.get(0), current());
        click(com.apps.aghani.jcplayer.R.id.btn_next);
        assertSame(songs.get(1), current());
        activity.playerView.playAudio(songs.get(17));
        // At the last song, next asks for index 18, which is past the end, so song 17 stays
        // current.
        click(com.apps.aghani.jcplayer.R.id.btn_next);
        assertSame(songs.get(17), current());
    }

    @Test
    public void anEndedSongIsFollowedByTheNextAndTheLastStops() {
        // 61 seconds passes the 60-second length, so completion moves on to song 1.
        idle(61);
        assertSame(songs.get(1), current());
        activity.playerView.playAudio(songs.get(17));
        // When the last song ends there is no next index, so playback stops and nothing is
        // current.
        idle(61);
        assertFalse(player.playing);
        assertNull(current());
    }

    @Test
    public void progressShowsOnThePlayingRowOnly() {
        idle(3);
        row(1, 0).performClick();
        idle(3);
        assertTrue(activity.songAdapter.progressMap.get(1) > 0);
        assertNull(activity.songAdapter.progressMap.get(0));
        assertEquals(View.GONE, row(0, R.id.progress).getVisibility());
        // A direct call checks the arithmetic: 30000 of 120000 ms gives 0.25.
        activity.onTimeChanged(new JcStatus(songs.get(1), 120000, 30000));
        assertEquals(0.25f, activity.songAdapter.progressMap.get(1), 1e-6);
    }

    @Test
    public void deletingASongRemovesItsRowAndStopsOnlyWhatPlays() {
        // Deleting a row that is not playing shows the toast, leaves 17 songs and shifts the next
        // song up, while playback continues.
        row(1, R.id.delete).performClick();
        idle(1);
        assertEquals("Delete song at position 1", ShadowToast.getTextOfLatestToast());
        assertEquals(17, player.playlist.size());
        assertEquals("Chantaje (Official Music)", ((android.widget.TextView) row(1, R.id.title)).getText());
        assertTrue(player.playing);
        // Deleting the playing row stops playback and clears the title.
        row(0, R.id.delete).performClick();
        assertFalse(player.playing);
        assertEquals("", text(activity, TITLE));
        // Trims the list to one song, so deleting it while it plays empties the list.
        songs.subList(1, songs.size()).clear();
        activity.songAdapter.notifyDataSetChanged();
        activity.playerView.playAudio(songs.get(0));
        idle(1);
        row(0, R.id.delete).performClick();
        assertTrue(songs.isEmpty());
        assertNull(current());
    }

    @Test
    public void aMissingAssetIsReportedAndResetsThePlayer() {
        // The asset cannot be opened, so the path listeners show the toast and reset the title,
        // and play reports false.
        activity.playerView.playAudio(JcAudio.createFromAssets("Lost", "lost.mp3"));
        assertEquals("Lost with problems", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, TITLE));
        assertFalse(player.playing);
    }

    @Test
    public void pauseNotifiesAndDestroyReleasesThePlayer() {
        // Uses its own controller, because pause, stop and destroy must be driven; the field's
        // activity and player are replaced.
        ActivityController<MainActivity> controller = start();
        activity = controller.get();
        player = activity.playerView.audioPlayer;
        idle(1);
        JcPlayerService service = player.service;
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.pause();
        // Pausing the activity posts the notification titled with the current song.
        assertEquals(current().title, shadowOf(manager).getNotification(PlayerNotification.NOTIFICATION_ID).extras.getString("android.title"));
        controller.stop().destroy();
        // Destroying the activity stops the service, unbinds this connection, removes the
        // notification and clears the static instance.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(player.serviceConnection));
        assertNull(shadowOf(manager).getNotification(PlayerNotification.NOTIFICATION_ID));
        assertNull(AudioPlayer.instance);
    }

    @Test
    public void aPlaylistIsReadyOncePrepared() {
        // createFromAssets leaves id at -1; preparePlaylist gives each song its index, so the
        // second song gets 1.
        List<JcAudio> list = Arrays.asList(JcAudio.createFromAssets("A", "a"), JcAudio.createFromAssets("B", "b"));
        assertFalse(JcPlayerView.isPlaylistReady(list));
        JcPlayerView.preparePlaylist(list);
        assertTrue(JcPlayerView.isPlaylistReady(list));
        assertEquals(1, list.get(1).id);
    }
}
