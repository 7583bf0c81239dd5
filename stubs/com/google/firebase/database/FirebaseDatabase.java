// Stand-in for Firebase Realtime Database (not served by Maven Central): one in-memory tree per
// database URL, kept for the life of the process. Values are stored as the real one stores them:
// Long/Double/String/Boolean leaves under Map nodes. Writes resolve ServerValue placeholders and
// fire the value listeners whose data changed, on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> sInstances = new HashMap<>();
    private final Map<String, Object> mRoot = new HashMap<>();
    private final List<Registration> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase db = sInstances.get(url);
        // Any string, null included, gets its own fresh empty tree here; the real method rejects a
        // URL it can't parse.
        if (db == null) {
            db = new FirebaseDatabase();
            sInstances.put(url, db);
        }
        return db;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.normalize(path));
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        Object lastValue;
        Registration(String path, ValueEventListener listener, Object lastValue) {
            this.path = path;
            this.listener = listener;
            this.lastValue = lastValue;
        }
    }

    synchronized Object read(String path) {
        Object node = mRoot;
        for (String key : DatabaseReference.keys(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    void addListener(String path, ValueEventListener listener, boolean once) {
        final Object value;
        synchronized (this) {
            value = read(path);
            if (!once) mListeners.add(new Registration(path, listener, DataSnapshot.toStored(value)));
        }
        deliver(path, listener, value);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            Registration r = mListeners.get(i);
            if (r.path.equals(path) && r.listener == listener) mListeners.remove(i);
        }
    }

    /** Writes each path -> value of updates (value null removes), then notifies listeners. */
    void write(Map<String, Object> updates) {
        List<Registration> changed = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Object> e : updates.entrySet()) {
                String path = e.getKey();
                Object value = ServerValue.resolve(DataSnapshot.toStored(e.getValue()), read(path));
                List<String> keys = DatabaseReference.keys(path);
                Map<String, Object> node = mRoot;
                for (int i = 0; node != null && i < keys.size() - 1; i++) {
                    Object child = node.get(keys.get(i));
                    if (!(child instanceof Map) && value != null) {
                        child = new HashMap<String, Object>();
                        node.put(keys.get(i), child);
                    }
                    node = child instanceof Map ? castMap(child) : null;
                }
                if (node == null) {
                    continue;
                } else if (keys.isEmpty()) {
                    mRoot.clear();
                    // Writing a leaf at the root only empties the tree here, whereas the real
                    // database stores the leaf at the root.
                    if (value instanceof Map) mRoot.putAll(castMap(value));
                } else if (value == null) {
                    node.remove(keys.get(keys.size() - 1));
                } else {
                    node.put(keys.get(keys.size() - 1), value);
                }
            }
            for (Registration r : mListeners) {
                Object now = read(r.path);
                if (!Objects.equals(now, r.lastValue)) {
                    r.lastValue = DataSnapshot.toStored(now);
                    changed.add(r);
                }
            }
        }
        for (Registration r : changed) deliver(r.path, r.listener, r.lastValue);
    }

    /**
     * onCancelled is never called here, unlike the real client, which calls it when a read is
     * denied.
     */
    private void deliver(final String path, final ValueEventListener listener, final Object value) {
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, path), DataSnapshot.toStored(value));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    void post(Runnable r) {
        mMainHandler.post(r);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
