// Stand-in for Firebase Cloud Messaging's service: Google Play services, which delivers the
// messages and the new tokens, is absent here, so nothing calls these but a test that hands a
// message or a token in as delivery would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
