// Stand-in for Firebase Cloud Messaging's message: its sender and, when it has one, its
// notification body, read from the extras of the intent that delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Notification getNotification() {
        String body = extras.getString("body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
