/*
 * Drives FirebaseCMService directly with built RemoteMessage data and checks what it stores in
 * SharedPreference and which notification it posts. setUp prepares the device through AppLauncher,
 * creates the service with Robolectric and keeps the shadow of the notification manager, so tests
 * can look up a posted notification by its id. The notice test and the sign-in test then launch
 * MainActivity. They check that a saved notice survives opening the notice list, and that a token
 * from onNewToken reaches the user's database profile and the subscribed topics.
 */
package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

/** Jobs 4 and 5: a push and a token refresh arriving at FirebaseCMService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private FirebaseCMService mService;
    private NotificationManager mManager;
    private ShadowNotificationManager mNotifications;

    @Before
    public void setUp() {
        AppLauncher.prepareDevice();
        mService = Robolectric.buildService(FirebaseCMService.class).create().get();
        mManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow records every posted notification, so tests can fetch one by id without any
        // status bar.
        mNotifications = shadowOf(mManager);
    }

    /**
     * keyValues must hold pairs, each key followed by its value; with an odd count the last read
     * goes past the end and throws ArrayIndexOutOfBoundsException.
     */
    private void receive(String... keyValues) {
        // Only data entries are added to the message; the builder's argument is its destination
        // address.
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        mService.onMessageReceived(message.build());
    }

    @Test
    public void job4_noticePushIsSavedAndShownWithSound() {
        receive("notice_page", "a.html", "title", "T", "message", "M");
        assertTrue(SharedPreference.read(SharedPreference.SAVED_NOTICE_LIST, "").contains("a.html"));
        assertEquals(1, (int) SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, 0));
        // Fetches the notification posted under id 888; job4_noNoticeDataPushPostsNothing expects
        // the same id to stay empty.
        Notification shown = mNotifications.getNotification(888);
        assertEquals("T", shown.extras.getString(Notification.EXTRA_TITLE));
        // The sound is read from the channel that the notification names, and its URI must end in
        // the numeric id of the raw resource ng.
        assertTrue(mManager.getNotificationChannel(shown.getChannelId()).getSound().toString().endsWith("/" + R.raw.ng));
        // the notice stays when the notice list is first opened from the drawer
        MainActivity main = AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        // Drawer row 7 starts the notice list for a result; Robolectric only records that start,
        // so the next line builds NoticeActivity from the recorded intent.
        AppLauncher.tapMainMenuRow(main, 7);
        Robolectric.buildActivity(NoticeActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        // Lets queued main-thread work of the new activity run before the saved list is read
        // again.
        ShadowLooper.idleMainLooper();
        assertTrue(SharedPreference.read(SharedPreference.SAVED_NOTICE_LIST, "").contains("a.html"));
    }

    @Test
    public void job4_postPushKeepsDocIdAndCountsBadge() {
        receive("post_doc_id", "d1", "title", "T", "message", "M");
        // The saved push list is a JSON array of doc ids, so a single post push yields exactly
        // ["d1"].
        assertEquals("[\"d1\"]", SharedPreference.read(SharedPreference.SHOUT_SAVED_PUSH_LIST, ""));
        assertEquals(1, (int) SharedPreference.read(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, 0));
        assertTrue(SharedPreference.read(SharedPreference.SHOUT_NEW_PUSH_ARRIVED, false));
    }

    @Test
    public void job4_noNoticeDataPushPostsNothing() {
        // The message still carries a doc id, but its sound value no_notice must keep any
        // notification from being posted.
        receive("post_doc_id", "d2", "sound", "no_notice");
        assertNull(mNotifications.getNotification(888));
    }

    @Test
    public void job5_newTokenIsStored() {
        mService.onNewToken("tok");
        assertEquals("tok", SharedPreference.read(SharedPreference.DEVICE_TOKEN, ""));
        assertTrue(SharedPreference.read(SharedPreference.DEVICE_TOKEN_UPDATED, false));
    }

    @Test
    public void job5_signInStoresTokenInProfileAndSubscribesTopics() {
        mService.onNewToken("tok");
        MainActivity main = AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN)).get();
        // The current user is set before the sign-in result is delivered, so onActivityResult
        // finds uid push-user and the profile path below is GR_users/push-user.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("push-user", "P", "p@example.com", null, null));
        main.onActivityResult(MainActivity.RC_SIGN_IN, Activity.RESULT_OK, null);
        // The profile value and the topic set are read only after queued main-thread work has run.
        ShadowLooper.idleMainLooper();
        assertEquals("tok", AppLauncher.readDB("GR_users/push-user/deviceToken").getValue(String.class));
        // the topic of all users and that of the app's language (none stored: "xx")
        assertEquals(new HashSet<>(Arrays.asList("ge_all_users", "ge_xx_users")),
                ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "mTopics"));
        assertTrue(SharedPreference.read(SharedPreference.DEVICE_TOPIC_SUBCRIBED, false));
    }
}
