/*
 * Tests that the share and rate buttons open browsable view intents, and that the messaging
 * service logs what it receives. click starts a fresh activity, presses one button and returns the
 * next activity it started. receive builds MyFirebaseMessagingService with the given intent and
 * delivers a single start command.
 */
package com.apps.aghani.chakira;

import static com.apps.aghani.chakira.Launch.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShareAndMessagesTest {

    static Intent click(int button) {
        MainActivity activity = start().get();
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void receive(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void shareOpensTheDefaultLink() {
        Intent intent = click(R.id.share);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://play.google.com/store/apps/details?id=com.apps.aghani.chakira", intent.getDataString());
    }

    @Test
    public void rateOpensTheFetchedLink() {
        // serverValues is static, so the rate value is cleared in finally to keep other tests on
        // the default link.
        FirebaseRemoteConfig.serverValues.put("rate", "https://example.org/rate");
        try {
            assertEquals("https://example.org/rate", click(R.id.rate).getDataString());
        } finally {
            FirebaseRemoteConfig.serverValues.clear();
        }
    }

    @Test
    public void messagesLogTheSenderAndAnyNotificationBody() {
        receive(new Intent().putExtra("from", "news").putExtra("body", "Hi"));
        receive(new Intent().putExtra("from", "data"));
        // The expected log order shows the body line is written only when a body extra is present,
        // and the sender line comes first for each message.
        assertEquals(Arrays.asList("From: news", "Message Notification Body: Hi", "From: data"),
                ShadowLog.getLogsForTag("MyFirebaseMsgService").stream().map(log -> log.msg)
                        .collect(Collectors.toList()));
    }
}
