// Stand-in for Firebase Remote Config (not served by Maven Central): a small replacement of the
// config server. fetch takes the values the server holds from stubs/data/remote_config.json (a JSON
// object of key to value, read relative to the working directory; no file, no values); activate
// makes the fetched values current; getString/getLong read the current values, then the in-app
// defaults read from the XML resource given to setDefaultsAsync
// (<defaultsMap><entry><key/><value/></entry>...). Each call completes at once.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private static final String DATA_FILE = "stubs/data/remote_config.json";
    private final Map<String, String> mDefaults = new HashMap<>();
    private final Map<String, String> mActive = new HashMap<>();
    private Map<String, String> mFetched;

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) key = value = null;
                } else if (ev == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) defaults.put(key, value == null ? "" : value);
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (mDefaults) {
            mDefaults.clear();
            mDefaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** Takes the values the server holds; an unreadable file fails the fetch. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Map<String, String> fetched = new HashMap<>();
        File file = new File(DATA_FILE);
        try {
            if (file.exists()) {
                JSONObject values = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, values.get(key).toString());
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (mDefaults) {
            mFetched = fetched;
        }
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values current; true when that changed any value. */
    public Task<Boolean> activate() {
        synchronized (mDefaults) {
            if (mFetched == null) return Tasks.forResult(false);
            boolean changed = !mFetched.equals(mActive);
            mActive.clear();
            mActive.putAll(mFetched);
            mFetched = null;
            return Tasks.forResult(changed);
        }
    }

    public String getString(String key) {
        synchronized (mDefaults) {
            String value = mActive.containsKey(key) ? mActive.get(key) : mDefaults.get(key);
            return value == null ? "" : value;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
