// Stand-in for Firebase Realtime Database's reference: a path into the FirebaseDatabase
// stand-in's in-memory tree.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref);
    }

    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String path) {
        String child = normalize(path);
        // Keys are not checked for the characters . # $ [ ] that make the real child throw.
        return new DatabaseReference(mDatabase, mPath.isEmpty() ? child : mPath + "/" + child);
    }

    private static int sPushCount;

    /** A new child under a unique key that sorts in the order of creation. */
    public DatabaseReference push() {
        // Keys here are a dash, 13 digits of milliseconds and a 6-digit counter, not the
        // 20-character ids the real client makes; both sort in the order of creation.
        return child(String.format("-%013d%06d", System.currentTimeMillis(), sPushCount++));
    }

    public Task<Void> setValue(Object value) {
        mDatabase.write(Collections.singletonMap(mPath, value));
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        Map<String, Object> paths = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            paths.put(child(e.getKey()).mPath, e.getValue());
        }
        mDatabase.write(paths);
        if (listener != null) {
            mDatabase.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    public void addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(mPath, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener, true);
    }

    String getPath() {
        return mPath;
    }

    Object read() {
        return mDatabase.read(mPath);
    }

    static String normalize(String path) {
        return String.join("/", keys(path == null ? "" : path));
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String k : path.split("/")) {
            if (!k.isEmpty()) keys.add(k);
        }
        return keys;
    }
}
