/*
 * Receives Firebase Cloud Messaging pushes and device tokens, records what each push carries, and
 * posts one app notification. onMessageReceived first passes any data payload to handleNow_Data.
 * That method either saves a notice through NoticeSavedListAdapter, queues a post docId through
 * SaveNewDocIdForPush, or only reloads the counts; in every branch it sets the static badge fields
 * from SharedPreference. The returned sound value and the notification payload then decide whether
 * sendNotification runs and whether it is silent. onNewToken stores the token locally and, for a
 * signed-in user, in the realtime database, while the remaining public methods build upstream
 * messages, device-group requests and an account lookup apart from the receive path.
 */
package com.BrinoNo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseCMService extends FirebaseMessagingService {

    // Firebase Cloud Messaging class
    // 공식 공지 메시지 및 댓글 알림을 수신
    // 최초 로컬 디바이스가 FCM에 등록됨



    private static final String TAG = "FirebaseCloudMessage";
    /**
     * Upper bound on the docIds kept in the saved push list; SaveNewDocIdForPush trims the stored
     * JSON to this many of the newest entries.
     */
    private static final int TOTAL_NUMBER_OF_PUSH_LIST = 10;
    /**
     * Sum of the notice and Global Life badge counts, set by handleNow_Data and shown as the
     * notification number by sendNotification; being static, it keeps its last value between
     * messages handled in the same process.
     */
    private static int total_notificationCount;
    /**
     * Static copies of the two badge counters, reloaded from SharedPreference on every data push
     * before one of them is incremented, so the stored values, not these fields, carry the counts
     * across process restarts.
     */
    static int clickCount_noticeBadgeCount, clickCount_glBadgeCount;


    // Save a new docId received by push, keeping only the newest ones
    private void SaveNewDocIdForPush(Context context, String docId){

        SharedPreference.init(context);

        // Type for List<String> used for ArrayList
        Type listType = new TypeToken<List<String>>(){}.getType();

        // The "empty" default marks that no list has been stored yet, so the first push starts a
        // new list instead of parsing JSON.
        String jsonString = SharedPreference.read(SharedPreference.SHOUT_SAVED_PUSH_LIST, "empty");

        ArrayList<String> SavedNewMsgAlarmList;

        if (!jsonString.equals("empty")){
            SavedNewMsgAlarmList = new Gson().fromJson(jsonString, listType);
        } else { // "empty"
            SavedNewMsgAlarmList = new ArrayList<>();
        }

        // The newest docId goes to index 0, so the list runs from newest to oldest; duplicates are
        // not checked, so a docId pushed twice appears twice.
        SavedNewMsgAlarmList.add(0, docId);

        // When there are many pushes, remove the oldest ones and keep only new ones. (create a temporary SubList instance)
        List<String> TempSaveNewMsgAlarmList = SavedNewMsgAlarmList.subList(0, Math.min(TOTAL_NUMBER_OF_PUSH_LIST, SavedNewMsgAlarmList.size()));
        // The static flag is set as well as stored below, so code in the same process sees the new
        // push without reading SharedPreference again.
        ImageButtonClickListener.clickCount_shoutNewReactionPushArrived = true;

        // Only the sublist is serialised: with ten ids already stored the list reaches 11 after
        // the insert, min(10, 11) = 10 keeps indices 0 to 9, and the oldest id is left out of the
        // stored JSON.
        jsonString = new Gson().toJson(TempSaveNewMsgAlarmList);

        // Saved in String (json), not ArrayList (incompatible with SharedPreference Write())
        SharedPreference.write(SharedPreference.SHOUT_SAVED_PUSH_LIST, jsonString);

        // Also saved a "true" value to indicate a new notification has arrived.
        SharedPreference.write(SharedPreference.SHOUT_NEW_PUSH_ARRIVED, ImageButtonClickListener.clickCount_shoutNewReactionPushArrived);

    }

    /**
     * Returns the token that onNewToken stored, or an empty string if none has been stored; unlike
     * the other readers here it does not call SharedPreference.init itself.
     */
    public static String getSavedDeviceTokenLocal(){

        final String FCMToken = SharedPreference.read(SharedPreference.DEVICE_TOKEN, "");
        return FCMToken;

    }

    private void scheduleJob_Data(RemoteMessage remoteMessage) {

    }

    /**
     * Sorts a data payload into one of three cases by its keys and returns its "sound" value, null
     * when that key is absent. A "notice_page" containing "html" is checked first, so it wins over
     * "post_doc_id"; a payload with neither only recomputes the badge total.
     */
    private String handleNow_Data(RemoteMessage remoteMessage) {

        Map<String, String> dataExtras = remoteMessage.getData();
        String sound = dataExtras.get("sound");
        String op_url = dataExtras.get("notice_page");
        String docId = dataExtras.get("post_doc_id");

        // A plain substring test, so any page value with "html" anywhere in it, such as a path
        // ending in ".html", counts as a notice.
        if (op_url != null && op_url.contains("html")) {
            String noticeType = "[" + dataExtras.get("notice_type") + "]";
            String title = dataExtras.get("title");
            String body = dataExtras.get("message");
            // Any value other than the exact string "false", including a missing key, yields true,
            // so URL loading is overridden unless the sender sends "false".
            Boolean override_url_load = !Objects.equals(dataExtras.get("override_url_load"), "false");

            boolean isTopicToken;
            // Only the exact string "true" marks the notice for the topic token; a missing or
            // different value gives false.
            isTopicToken = Objects.equals(dataExtras.get("force_topic_token"), "true");

            // Get current date and time i.e. [20:44 Mon Jan 27 `20]
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm EEE MMM d `yy", Locale.getDefault());
            Date resultDate = new Date(Calendar.getInstance().getTime().getTime());
            // The formatted time is wrapped in square brackets, matching the bracketed notice type
            // built above.
            String currentDateTime = '[' + sdf.format(resultDate) + ']';

            // Save the new notice
            NoticeSavedListAdapter.NoticeElement noticeElement = new NoticeSavedListAdapter.NoticeElement(noticeType, title, body, currentDateTime, op_url, override_url_load);
            // The notice is saved before the badge is touched, so the stored list already holds it
            // when the count rises.
            NoticeSavedListAdapter.SaveNewNotice(getApplicationContext(), noticeElement, isTopicToken);

            // Update icon badge number and save it in "Shared Preference"
            clickCount_noticeBadgeCount = SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, 0);
            clickCount_glBadgeCount = SharedPreference.read(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, 0);
            // Only the notice counter is incremented and written back; the Global Life count is
            // read just to form the total, so 2 notices and 3 posts stored give 3 notices and a
            // total of 6.
            clickCount_noticeBadgeCount = clickCount_noticeBadgeCount + 1;
            SharedPreference.write(SharedPreference.NOTICE_BADGE_COUNT, clickCount_noticeBadgeCount);
            total_notificationCount = clickCount_noticeBadgeCount + clickCount_glBadgeCount;
            Log.d("##### Short lived task is done. A notice has been saved.", op_url);

        } else if (docId != null && !docId.equals("")){

            String title = dataExtras.get("title");
            String body = dataExtras.get("message");

            // Save the new docId of the post
            SaveNewDocIdForPush(getApplicationContext(), docId);

            // Update icon badge number and save it in "Shared Preference"
            clickCount_noticeBadgeCount = SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, 0);
            // Mirror of the notice branch: here the Global Life counter gains one and is saved, so
            // 1 notice and 4 posts stored give 5 posts and a total of 6.
            clickCount_glBadgeCount = SharedPreference.read(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, 0) + 1;
            SharedPreference.write(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, clickCount_glBadgeCount);
            total_notificationCount = clickCount_noticeBadgeCount + clickCount_glBadgeCount;
            Log.d("##### Short lived task is done. Push data saved for a [Global Life] post." , docId);

        } else {

            // Update icon badge number from "Shared Preference"
            SharedPreference.init(getApplicationContext());
            // This branch writes nothing and only recomputes the total from the stored counters.
            clickCount_noticeBadgeCount = SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, 0);
            clickCount_glBadgeCount = SharedPreference.read(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, 0);
            // With both counters at 0 the total becomes 1 rather than 0, so the notification still
            // shows a number.
            total_notificationCount = Math.max(1, clickCount_noticeBadgeCount + clickCount_glBadgeCount);  // Avoid 0

        }

        return sound;
    }



    // Called both at the initial token registration on a new device and
    // when the token is refreshed
    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);

        // The database copy is updated before the local copy, and both get the same token string.
        saveDeviceTokenToFBServer(token);

        // Save to shared preference for later use
        SharedPreference.init(getApplicationContext());
        // The token is kept for getSavedDeviceTokenLocal, and the updated flag is written as true
        // on every call.
        SharedPreference.write(SharedPreference.DEVICE_TOKEN, token);
        SharedPreference.write(SharedPreference.DEVICE_TOKEN_UPDATED, true);

    }

    private void saveDeviceTokenToFBServer(String token) {
        // A signed-in user's profile (GR_users/<uid>/deviceToken, as FirebaseDBUserProfile writes
        // it) follows the new token at once; without a user it is written at the next sign-in.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference("GR_users")
                    .child(user.getUid()).child("deviceToken").setValue(token);
        }
    }


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    // [START receive_message]
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("##### Message Received From: ", String.valueOf(remoteMessage.getFrom()));

        // Check if message contains a data payload.
        String dataPayloadSound = "no_sound";
        // Records which payloads arrived: "" for neither, "Data", "Noti" or "Both";
        // sendNotification reads its title and body from the notification payload only for "Noti".
        String payloadType = "";

        // The data payload is handled first, so the badge total is already updated when
        // sendNotification reads it for setNumber.
        if (remoteMessage.getData().size() > 0) {
            dataPayloadSound = handleNow_Data(remoteMessage);
            Log.d("##### Message data payload: ", String.valueOf(remoteMessage.getData()));

            payloadType = "Data";
        }

        String notiPayloadSound = "no_sound"; // A default value when no notification is sent
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

                if (payloadType.equals("Data")) {
                    payloadType = "Both";
                } else payloadType = "Noti"; // No Data payload

            // Obtain notification data.
            RemoteMessage.Notification notiData = remoteMessage.getNotification();

            // getSound may return null, and null does not equal "no_sound", so a notification
            // payload without a sound value makes the result audible.
            notiPayloadSound = notiData.getSound();

            Log.d("##### Message title : ", String.valueOf(notiData.getTitle()));
            Log.d("##### Message titleLocKey : ", String.valueOf(notiData.getTitleLocalizationKey()));
            Log.d("##### Message titleLocArgs : ", Arrays.toString(notiData.getTitleLocalizationArgs()));
            Log.d("##### Message body : ", String.valueOf(notiData.getBody()));
            Log.d("##### Message bodyLocKey : ", String.valueOf(notiData.getBodyLocalizationKey()));
            Log.d("##### Message bodyLocArgs : ", Arrays.toString(notiData.getBodyLocalizationArgs()));
            Log.d("##### Message icon : ", String.valueOf(notiData.getIcon()));
            Log.d("##### Message imageUrl : ", String.valueOf(notiData.getImageUrl()));
            Log.d("##### Message sound : ", String.valueOf(notiData.getSound()));
            Log.d("##### Message tag : ", String.valueOf(notiData.getTag()));
            Log.d("##### Message color : ", String.valueOf(notiData.getColor()));
            Log.d("##### Message clickAction : ", String.valueOf(notiData.getClickAction()));
            Log.d("##### Message channelId : ", String.valueOf(notiData.getChannelId()));
            Log.d("##### Message link : ", String.valueOf(notiData.getLink()));
            Log.d("##### Message notificationPriority : ", String.valueOf(notiData.getNotificationPriority()));
            Log.d("##### Message visibility : ", String.valueOf(notiData.getVisibility()));
            Log.d("##### Message lightSettings : ", Arrays.toString(notiData.getLightSettings()));
            Log.d("##### Message sticky : ", String.valueOf(notiData.getSticky()));
            Log.d("##### Message localOnly : ", String.valueOf(notiData.getEventTime()));
            Log.d("##### Message defaultSound : ", String.valueOf(notiData.getDefaultSound()));
            Log.d("##### Message defaultVibrateTimings : ", String.valueOf(notiData.getDefaultVibrateSettings()));
            Log.d("##### Message defaultLightSettings : ", String.valueOf(notiData.getDefaultLightSettings()));
            Log.d("##### Message vibrateTimings : ", Arrays.toString(notiData.getVibrateTimings()));
        }

        Log.d("##### Noti Payload Sound : ", notiPayloadSound + "   ##### Data Payload Sound : "+ dataPayloadSound);

        // A data-only push whose sound is "no_notice" shows no notification
        if (!payloadType.equals("Data") || !"no_notice".equals(dataPayloadSound)) {
            // Silent only when both payloads contain the "no_sound" value
            boolean soundOff = Objects.equals(notiPayloadSound, "no_sound") && Objects.equals(dataPayloadSound, "no_sound");
            // Examples: a data-only push with sound "no_sound" keeps the notification default
            // "no_sound" and is silent; adding a notification payload without a sound makes it
            // audible; a message with neither payload still gets here, silent, with an empty type
            // and null title and body.
            sendNotification(remoteMessage, payloadType, soundOff);
        }
    }
    // [END receive_message]


    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(RemoteMessage remoteMessage,
                                  String PushType,
                                  boolean no_sound) {

        Log.d("##### Enter to 'sendNotification()', FirebaseCMService.java #####", "   #### NO SOUND : " + no_sound);

        Intent intent;
        // The app's own launch intent, so tapping the notification opens the app's launcher
        // activity.
        intent = getPackageManager().getLaunchIntentForPackage("com.BrinoNo");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Must add 'FLAG_ACTIVITY_NEW_TASK' to open a new Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse and update one
        // PendingIntent, and FLAG_IMMUTABLE keeps its intent from being altered when it is sent.
        pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);

        String title, body;
        // Only "Noti" pushes take their text from the notification payload; "Both", "Data" and ""
        // read the data keys "title" and "message".
        if (PushType.equals("Noti")) {
            // Obtain notification title data.
            RemoteMessage.Notification notiData = remoteMessage.getNotification();
            title = notiData.getTitle();
            body = notiData.getBody();
        } else {
            // Obtain data title data.
            Map<String, String> dataExtras = remoteMessage.getData();
            title = dataExtras.get("title");
            body = dataExtras.get("message");
        }

        Uri soundUri;
        if (no_sound) {
            soundUri = null;
        } else {
            // Builds an android.resource URI from the package name and the numeric id of raw
            // resource ng.
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/" + R.raw.ng);
        }

        // setNumber passes the badge total computed in handleNow_Data, which can be a stale static
        // value when no data payload arrived in this message.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(false)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setNumber(total_notificationCount)
                        .setSound(soundUri)
                        .setVibrate(new long[] { 100, 200, 100, 200})
                        .setDefaults(Notification.DEFAULT_VIBRATE);

        // Set no sound / vibration
        if (no_sound || ImageButtonClickListener.clickCount_silentNotification) {
            // Silenced either by the per-message no_sound result or by the app-wide static silent
            // flag, whichever is set.
            notificationBuilder.setNotificationSilent();
        }

        // Since android Oreo notification channel is needed.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later the channel governs sound and importance; recreating an
                // existing channel id does not change its sound, so the channel keeps the settings
                // from its first creation.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("채널에 대한 설명");
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setShowBadge(true);
                channel.setVibrationPattern(new long[]{100, 200, 100, 200});
                AudioAttributes audioAttributes = null;
                if (!no_sound){
                    audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();
                }
                channel.setSound(soundUri, audioAttributes);
                notificationManager.createNotificationChannel(channel);
                // The fixed id 888 means each new push replaces the previous notification instead
                // of adding another.
                notificationManager.notify(888, notificationBuilder.build());
                Log.d("##### FCM channel creation for android OREO version. ##### SOUND URI : ", soundUri + "   ##### AUDIO ATTR : " + audioAttributes);
            } else {
                notificationManager.notify(888, notificationBuilder.build());
            }
        }
    /**
     * Builds an upstream data message with fixed keys and message id "0" and hands it to
     * FirebaseMessaging.send; no other method in this class calls it.
     */
    public void sendUpstream() {

        // Create a Remote Message
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        RemoteMessage msg = new RemoteMessage.Builder("YOUR_SENDER_ID@fcm.googleapis.com")
                .setMessageId(Integer.toString(0))
                .addData("my_message", "Hello World")
                .addData("my_action", "SAY_HELLO")
                .build();

        // Send the Message
        fm.send(msg);
    }

    public void deviceGroupUpstream() {

        // A new AtomicInteger starts at 0 and is never incremented, so the message id sent is
        // always "0".
        AtomicInteger msgId = new AtomicInteger();

        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        fm.send(new RemoteMessage.Builder("a_unique_key")
                .setMessageId(String.valueOf(msgId.get()))
                .addData("hello", "world")
                .build());
    }


    /**
     * Turns on automatic token generation at runtime, after which token refreshes reach
     * onNewToken.
     */
    public void runtimeEnableAutoInit() {
        // Enable FCM via runtime flag
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    /**
     * Posts a JSON "add" request to the device-group endpoint and returns the "notification_key"
     * field of the reply; the request body is written only after connect, and the finally block
     * closes the stream and disconnects even when reading the reply fails.
     */
    public String addToGroup(String senderId, String groupName, String userId, String authToken)
            throws IOException, JSONException {
        String GCM_ENDPOINT_ = "https://fcm.googleapis.com/fcm/googlenotification";
        URL url = new URL(GCM_ENDPOINT_);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("project_id", senderId);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestMethod("POST");
        conn.connect();

        JSONObject data = new JSONObject();
        data.put("operation", "add");
        data.put("notification_key_name", groupName);
        // Arrays.asList wraps the single registration id in a one-element JSON array, the list
        // form the request field takes.
        data.put("registration_ids", new JSONArray(Arrays.asList(userId)));
        data.put("id_token", authToken);
        OutputStream os = conn.getOutputStream();
        os.write(data.toString().getBytes("UTF-8"));
        os.close();

        InputStream is = conn.getInputStream();
        String responseString;
        try {
            // The "\\A" delimiter makes the whole stream a single token, so next() returns the
            // full reply; an empty reply makes Scanner throw NoSuchElementException.
            responseString = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
        } finally {
            is.close();
            conn.disconnect();
        }

        // getString throws JSONException when the reply has no "notification_key" field.
        JSONObject response = new JSONObject(responseString);

        // response should be
        // { "notification_key" : "aUniqueKey"}

        return response.getString("notification_key");
    }

    /**
     * Builds the same JSON shape as addToGroup with operation "remove", taking the same group
     * name, single registration id and id token.
     */
    public void removeFromGroup(String groupName, String userId, String authToken)
            throws JSONException{
        JSONObject data = new JSONObject();
        data.put("operation", "remove");
        data.put("notification_key_name", groupName);
        data.put("registration_ids", new JSONArray(Arrays.asList(userId)));
        data.put("id_token", authToken);
    }

    /**
     * Returns the name of the first account of type "com.google", or null when the device has
     * none; the order among several accounts is whatever AccountManager returns.
     */
    @SuppressLint("MissingPermission")
    public String getAccount() {
        Account[] accounts = AccountManager.get(this)
                .getAccountsByType("com.google");
        if(accounts.length == 0){
            // no account found
            return null;
        }
        else{
            return accounts[0].name;
        }
    }

}
