/*
 * Provides shared helpers that start MainActivity under Robolectric, plus a test that prints what
 * the screen shows. start makes every media source report one minute, creates a real
 * JcPlayerService and registers its binder, so the activity's bindService reaches that service. It
 * then builds the activity through setup. idle advances the main looper's clock, so delayed work
 * such as the service's one-second ticker and song completion happens in simulated time.
 */
package com.apps.aghani.chakira;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.apps.aghani.jcplayer.JcPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, and prints what the screen shows. The host's part:
 * each song a duration of a minute, the player service's binder for bindService, and main-looper
 * time. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    static ActivityController<MainActivity> start() {
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so each song lasts
        // a minute, which the 61-second idles in PlayerTest rely on.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application application = RuntimeEnvironment.getApplication();
        JcPlayerService service = Robolectric.buildService(JcPlayerService.class).create().get();
        // Registered before the activity is built, because the activity binds while it is being
        // set up.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, JcPlayerService.class), service.onBind(null));
        // setup drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void idle(int seconds) {
        // Runs every main-looper task that falls due within the given number of seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void run() {
        MainActivity activity = start().get();
        idle(5);
        SongListAdapter adapter = activity.songAdapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Float progress = adapter.progressMap.get(i);
            // Prints the fraction as a percentage with one decimal, for example 0.05 becomes
            // "[5.0% played]".
            System.out.println((i + 1) + ". " + adapter.songs.get(i).title
                    + (progress == null ? "" : String.format("  [%.1f%% played]", progress * 100)));
        }
        System.out.println("Player: " + text(activity, com.apps.aghani.jcplayer.R.id.txt_current_music)
                + "  " + text(activity, com.apps.aghani.jcplayer.R.id.txt_current_duration));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing is printed, since the latest one may already have been
        // dismissed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                    + "  [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
