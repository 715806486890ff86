// Stand-in for Firebase Remote Config: no Firebase server is reached. Its server side is the map
// serverValues, which a run may fill: a fetch succeeds with those values when it holds some and
// fails when it holds none. Values are read from the active fetched ones, then the defaults.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final Map<String, String> serverValues = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final Application application;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    /** One instance for each run of the app. */
    public static FirebaseRemoteConfig getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    /** Reads the entries of a defaults map XML resource, each a key and a value. */
    public void setDefaults(int resourceId) {
        try (XmlResourceParser parser = application.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable defaults resource " + resourceId, e);
        }
    }

    public void c() {
    }

    public Task<Void> fetch() {
        if (serverValues.isEmpty()) {
            return Tasks.forException(new Exception("No remote config was fetched"));
        }
        fetched.putAll(serverValues);
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        active.putAll(fetched);
        // Stays true on repeat calls; Remote Config gives false once that fetch is active.
        return !fetched.isEmpty();
    }

    public String getString(String key, String namespace) {
        // Ignores the namespace, which Remote Config reads the key in.
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }
}
