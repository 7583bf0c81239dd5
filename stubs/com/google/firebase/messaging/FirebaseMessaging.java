// Stand-in for Firebase Cloud Messaging (its token, topics and delivery are done by Google Play
// services, absent here): the token is made once for the install and kept in the app's files
// (fcm-token); topic subscriptions complete at once, their listeners run on the main looper, and
// the subscribed topics are kept; send has no server to reach and does nothing.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    private final Set<String> mTopics = new HashSet<>();
    private boolean mAutoInitEnabled = true;

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public synchronized Task<String> getToken() {
        File file = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "fcm-token");
        try {
            if (file.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    return Tasks.forResult(reader.readLine());
                }
            }
            String token = UUID.randomUUID().toString();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(token.getBytes(StandardCharsets.UTF_8));
            }
            return Tasks.forResult(token);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        mTopics.add(topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        mTopics.remove(topic);
        return Tasks.forResult(null);
    }

    public void setAutoInitEnabled(boolean enable) {
        mAutoInitEnabled = enable;
    }

    public void send(RemoteMessage message) {
    }
}
