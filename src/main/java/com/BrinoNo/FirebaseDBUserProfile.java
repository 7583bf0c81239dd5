/*
 * Keeps the signed-in user's profile record in the Realtime Database under GR_users/<uid> in step
 * with the app. The constructor reads the record once. If the record is absent it writes a new
 * UserInfo carrying the sign-in reward; otherwise it refreshes lastLogin and, when flagged, the
 * messaging device token. It also attaches a standing listener on the points child that mirrors
 * the balance into MainActivity.mFBUserCurrPoint. Point changes are sent as ServerValue.increment,
 * so concurrent updates add up instead of overwriting each other. Shout words are pushed under
 * GR_shout_words, optionally after a clip upload to Storage, and a successful post earns points.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import me.drakeet.support.toast.ToastCompat;

public class FirebaseDBUserProfile {
    /**
     * Callbacks to the owner: userFBDataSetFinish carries "Profile Created" or "Profile Updated",
     * userFBDataSetFail fires on a cancelled read or a failed write, and userFBRewardUpdated fires
     * each time the points listener sees an existing value.
     */
    public interface updateUserProfileListener {
        void userFBDataSetFinish(String action);
        void userFBDataSetFail();
        void userFBRewardUpdated();
    }
    /**
     * Per-call callback for userPurchasePointFBUpdate, told whether the purchased points reached
     * the database.
     */
    public interface billManUpdateListener {
        void userPurchaseMedalPointFBUpdateSucceed();
        void userPurchaseMedalPointFBUpdateFailed();
    }
    /**
     * Receives the clip's download url, or null when any upload step fails, so ShoutWordOfTheDay
     * can post the word either way.
     */
    private interface GifClipUploadListener {
        void gifClipUploadFinished(String photoUrl);
    }
    private static final String TAG="FBDBUserProfile";
    private final SystemAudioManager mSysAudioManager;
    private final Activity mActivity;
    private final Context mContext;
    private final String GR_SHOUT_WORDS = "GR_shout_words";
    private final String GR_SHOUT_CLIPS = "GR_shout_clips";
    private StorageReference fbStorageShoutClipRef;
    /**
     * One reusable toast, created only when the activity is not finishing; every message path
     * checks it for null and re-texts it rather than making a new one.
     */
    private Toast mToast;
    private static final String GR_USERS= "GR_users";
    private final updateUserProfileListener mListener;
    private CollectionReference fbWordsCollectionRef;
    /**
     * Static so that a later instance can find and detach the points listener an earlier instance
     * attached; FinishProfileService clears both.
     */
    private static DatabaseReference fbSingleUserPointsRef;
    private static ValueEventListener fbPointsListener;
    private FirebaseStorage fbStorageInstance;
    private FirebaseFirestore fbFirestoreInstance;

    /**
     * Starting balance for a newly created profile, written into UserInfo and mirrored at once to
     * MainActivity.mFBUserCurrPoint.
     */
    private final int SIGN_IN_REWARD_POINTS=50;
    /**
     * Set while a shout is in flight so a second ShoutWordOfTheDay call returns at once;
     * postShoutWord's completion clears it whether the write succeeded or failed.
     */
    protected Boolean mShoutingWordLock;
    private String mCountryCode;
    private GeoPoint mWordGeoPoint;
    private LiveShareSpeechRecgListener mTalkListener;

    /**
     * Database instance and GR_users root are static, so every instance reads and writes the same
     * nodes.
     */
    private static final FirebaseDatabase fbUserProfileDataBase = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/");
    private static final DatabaseReference fbUserProfileReference = fbUserProfileDataBase.getReference(GR_USERS);
    /**
     * Static reference to GR_users/<uid>, set in the constructor and nulled by
     * FinishProfileService; every write method checks it and shows "profile access error." instead
     * of writing when it is null.
     */
    private static DatabaseReference fbSingleUserReference;

    public FirebaseDBUserProfile(Activity mActivity, Context context, SystemAudioManager sysAudioManager, updateUserProfileListener listener) {
        this.mActivity = mActivity;
        this.mContext = context;
        this.mSysAudioManager = sysAudioManager;
        this.mListener = listener;
        this.mShoutingWordLock = false;
        if(!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        // Requires MainActivity.mUser to be signed in: its uid, name, email and phone are read
        // here with no null check on the user itself.
        final String uid = MainActivity.mUser.getUid();
        final String name = MainActivity.mUser.getDisplayName();
        final String email = MainActivity.mUser.getEmail();
        final String phoneNum = MainActivity.mUser.getPhoneNumber();
        // The photo url is optional and stays null in the stored profile when the account has
        // none.
        String photo = null;
        if (MainActivity.mUser.getPhotoUrl() != null) {
            photo = MainActivity.mUser.getPhotoUrl().toString();
        }
        final String photoUrl = photo;
        Objects.requireNonNull(MainActivity.mUser.getMetadata()).getCreationTimestamp();
        Objects.requireNonNull(MainActivity.mUser.getMetadata()).getLastSignInTimestamp();
        fbSingleUserReference = fbUserProfileReference.child(uid);
        // Detach the listener left by a previous instance before re-pointing the static reference;
        // otherwise that listener would keep writing MainActivity.mFBUserCurrPoint alongside the
        // new one.
        if (fbSingleUserPointsRef != null && fbPointsListener != null) fbSingleUserPointsRef.removeEventListener(fbPointsListener);
        fbSingleUserPointsRef = fbUserProfileReference.child(uid).child("points");
        // One-shot read of the whole user node decides between creating the profile and refreshing
        // it.
        fbSingleUserReference.addListenerForSingleValueEvent(new ValueEventListener(){
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // No record yet: the token comes from preferences, or from FirebaseMessaging when
                // none is cached.
                if (!snapshot.exists()) {
                    String deviceToken = SharedPreference.read(SharedPreference.DEVICE_TOKEN, "");
                    if (deviceToken.equals("")) {
                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(@NonNull Task<String> task1) {
                                        // If the token fetch fails, the profile is still created,
                                        // with an empty deviceToken.
                                        String token = "";
                                        if (task1.isSuccessful()) {
                                            token = task1.getResult();
                                            SharedPreference.write(SharedPreference.DEVICE_TOKEN, token);
                                        }
                                        // Both timestamps are ServerValue.TIMESTAMP placeholders,
                                        // so the server fills createdOn and lastLogin with its own
                                        // clock at write time.
                                        createUserProfile(new UserInfo(name, email, phoneNum, photoUrl, token, SIGN_IN_REWARD_POINTS, ServerValue.TIMESTAMP, ServerValue.TIMESTAMP));
                                        new StringBuilder().append("######## Device Token : ").append(token);
                                    }
                                });
                    } else {
                        createUserProfile(new UserInfo(name, email, phoneNum, photoUrl, deviceToken, SIGN_IN_REWARD_POINTS, ServerValue.TIMESTAMP, ServerValue.TIMESTAMP));
                    }
                    // Set locally before the write completes; once the new points value is stored,
                    // the points listener replaces this with that value.
                    MainActivity.mFBUserCurrPoint = SIGN_IN_REWARD_POINTS;

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm");
                    final String currentDateTimeString = sdf.format(Calendar.getInstance().getTime());
                    new StringBuilder().append("BBBBBBBBB user profile created. : ").append(currentDateTimeString);
                    updateTopicSubscribe();
                } else {
                    // Existing record: a missing points child reads as null and the balance falls
                    // back to 0.
                    Integer readPoints = snapshot.child("points").getValue(int.class);
                    if (readPoints != null) {
                        MainActivity.mFBUserCurrPoint = readPoints;
                    } else {
                        MainActivity.mFBUserCurrPoint = 0;
                    }
                    // lastLogin is always refreshed. deviceToken is added only while
                    // DEVICE_TOKEN_UPDATED is true, which defaults to true until a token write
                    // clears it.
                    final Map user_update = new HashMap<String, Object>();
                    user_update.put("lastLogin", ServerValue.TIMESTAMP);
                    if (SharedPreference.read(SharedPreference.DEVICE_TOKEN_UPDATED, true)) {
                        String deviceToken = SharedPreference.read(SharedPreference.DEVICE_TOKEN, "");
                        // With no cached token, the update waits for FirebaseMessaging; if that
                        // fetch fails, nothing is written, so lastLogin is not refreshed either.
                        if (deviceToken.equals("")) {
                            FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(@NonNull Task<String> task1) {
                                            if (task1.isSuccessful()) {
                                                String token = task1.getResult();
                                                SharedPreference.write(SharedPreference.DEVICE_TOKEN, token);
                                                SharedPreference.write(SharedPreference.DEVICE_TOKEN_UPDATED, false);
                                                user_update.put("deviceToken", token);
                                                updateUserProfile(user_update);
                                                new StringBuilder().append("##### FirebaseInstallations NEW TOKEN : ").append(token);
                                            }
                                        }
                                    });
                        } else {
                            // Cleared before the write is confirmed, so a failed write does not
                            // resend the token on the next start.
                            SharedPreference.write(SharedPreference.DEVICE_TOKEN_UPDATED, false);
                            user_update.put("deviceToken", deviceToken);
                            updateUserProfile(user_update);
                        }
                        // Runs on this branch without waiting for the token fetch to finish.
                        updateTopicSubscribe();
                    } else {
                        updateUserProfile(user_update);
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm");
                    final String currentDateTimeString = sdf.format(Calendar.getInstance().getTime());
                    new StringBuilder().append("AAAAAAAAA user profile updated : ").append(currentDateTimeString);
                    // Retries the subscription whenever an earlier attempt did not record success.
                    if (!SharedPreference.read(SharedPreference.DEVICE_TOPIC_SUBCRIBED, false)) {
                        updateTopicSubscribe();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mListener.userFBDataSetFail();
                if(!mActivity.isFinishing() && mToast != null) {
                    mToast.setText("Please check network connection 2.");
                    mToast.show();
                }
            }
        });

        // Standing listener: it fires with the current value when attached and again on every
        // later change, including increments made elsewhere. Only an existing node updates the
        // balance and notifies the owner.
        fbSingleUserPointsRef.addValueEventListener(fbPointsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Integer readPoints = snapshot.getValue(int.class);
                    if (readPoints != null) {
                        MainActivity.mFBUserCurrPoint = readPoints;
                    } else {
                        MainActivity.mFBUserCurrPoint = 0;
                    }
                    mListener.userFBRewardUpdated();
                }
                new StringBuilder().append("VALUE CHANGED VVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV : ").append(MainActivity.mFBUserCurrPoint);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });

        // A one-time preference flag forces a fresh token fetch and resubscription. The flag is
        // cleared as soon as the fetch starts, not when it succeeds.
        if(SharedPreference.read(SharedPreference.DEVICE_TOPIC_TOKEN_FORCE, false)) {
            ForceDeviceTokenUpdateAndTopicSubscribe();
            SharedPreference.write(SharedPreference.DEVICE_TOPIC_TOKEN_FORCE, false);
        }
    }

    /**
     * Fetches a token regardless of the cache, stores it, clears DEVICE_TOKEN_UPDATED, then writes
     * it with a new lastLogin and subscribes; on a failed fetch nothing is written or subscribed.
     */
    private void ForceDeviceTokenUpdateAndTopicSubscribe() {
        final Map user_update = new HashMap<String, Object>();
        user_update.put("lastLogin", ServerValue.TIMESTAMP);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task1) {
                        if (task1.isSuccessful()) {
                            String token = task1.getResult();
                            SharedPreference.write(SharedPreference.DEVICE_TOKEN, token);
                            SharedPreference.write(SharedPreference.DEVICE_TOKEN_UPDATED, false);
                            user_update.put("deviceToken", token);
                            updateUserProfile(user_update);
                            new StringBuilder().append("##### FirebaseInstallations NEW TOKEN : ").append(token);
                            updateTopicSubscribe();
                        }
                    }
                });
    }

    /**
     * After this call, fbSingleUserReference is null for every instance, so write methods show the
     * access-error toast and return without writing.
     */
    public void FinishProfileService() {
        if(fbSingleUserPointsRef != null && fbPointsListener != null) fbSingleUserPointsRef.removeEventListener(fbPointsListener);
        fbPointsListener = null;
        if(fbSingleUserPointsRef != null) fbSingleUserPointsRef = null;
        if(fbSingleUserReference != null) fbSingleUserReference = null;
        MainActivity.mFBUserProfileMan = null;
    }

    /**
     * Adds the reward locally first so the reward text views change at once, then sends the same
     * amount as a server increment through MainActivity.mFBUserProfileMan. Example: a balance of
     * 120 and a reward of 5 show 125 immediately, and the points listener later reports the stored
     * total.
     */
    private void RewardMedalsAndRefreshTextview() {
        MainActivity.mFBUserCurrPoint += ImageButtonClickListener.clickCount_medalRewardForShoutReport;
        String NewPoints = Integer.toString(MainActivity.mFBUserCurrPoint);
        // Each view is static and is checked for null before being set.
        if (PlaceRouteDriveManager.mNavRewardPointTV != null) {
            PlaceRouteDriveManager.mNavRewardPointTV.setText(NewPoints);
        }
        if (PlaceAreaCalculationManager.mAreaRewardPointTV != null) {
            PlaceAreaCalculationManager.mAreaRewardPointTV.setText(NewPoints);
        }
        if (TranslateManager.TranslationRewardPointTV != null) {
            TranslateManager.TranslationRewardPointTV.setText(NewPoints);
        }
        MainActivity.mFBUserProfileMan.userPointUp(ImageButtonClickListener.clickCount_medalRewardForShoutReport);
    }

    public void ShoutWordOfTheDay(boolean mIsTranslation, String detectedSpeech,
                                    Uri uri, String gifKEY) {
        // One shout at a time. A clip goes to Storage GR_shout_clips first and its url is kept
        // with the word; the word itself goes under GR_shout_words.
        if (mShoutingWordLock || MainActivity.mUser == null) return;
        mShoutingWordLock = true;
        // The record holds uid, name, text, translation flag, gifKEY, country, current map
        // position and a server timestamp; gifUrl is added only when a clip is sent.
        final Map<String, Object> word = new HashMap<>();
        word.put("uid", MainActivity.mUser.getUid());
        word.put("name", MainActivity.mUser.getDisplayName());
        word.put("word", detectedSpeech);
        word.put("translation", mIsTranslation);
        word.put("gifKEY", gifKEY);
        // The country comes from the device's default locale, not from the map position.
        mCountryCode = Locale.getDefault().getCountry();
        word.put("countryCode", mCountryCode);
        word.put("lat", GoogleMapClient.getLocation().getLatitude());
        word.put("lng", GoogleMapClient.getLocation().getLongitude());
        word.put("createdOn", ServerValue.TIMESTAMP);
        // Without a clip the word is posted at once and no Storage reference is created.
        if (uri == null) {
            postShoutWord(word);
            return;
        }
        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageShoutClipRef = fbStorageInstance.getReference(GR_SHOUT_CLIPS);
        // A failed upload hands back null and the word is still posted, just without a usable clip
        // url.
        upLoadGifClipAndGetUrl(uri, new GifClipUploadListener() {
            @Override
            public void gifClipUploadFinished(String photoUrl) {
                word.put("gifUrl", photoUrl);
                postShoutWord(word);
            }
        });
    }

    /** Stores a shout word; once stored, the shout medals are rewarded. */
    private void postShoutWord(Map<String, Object> word) {
        // push() creates a new unique child key, so each shout is stored as a separate record.
        fbUserProfileDataBase.getReference(GR_SHOUT_WORDS).push().updateChildren(word,
            new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                    // Unlocks before checking the error so that a failed post can be retried.
                    mShoutingWordLock = false;
                    if (error != null) {
                        if (!mActivity.isFinishing() && mToast != null) {
                            mToast.setText("Please check network connection 6.");
                            mToast.show();
                        }
                        return;
                    }
                    // The shout time is stored both in the static counter and in preferences, so
                    // it is kept across restarts.
                    ImageButtonClickListener.clickCount_lastShoutWordTime = System.currentTimeMillis();
                    SharedPreference.writeLong(SharedPreference.USER_LAST_SHOUT_WORD_TIME, ImageButtonClickListener.clickCount_lastShoutWordTime);
                    RewardMedalsAndRefreshTextview();
                }
            });
    }

    /**
     * Uploads to GR_shout_clips/<uid>_<last path segment>, then asks for the download url. For
     * example, uid "u1" and a uri ending in "clip.gif" give "u1_clip.gif", so re-sending a file
     * with the same name replaces the earlier object. The listener gets the trimmed url, or null
     * if the upload, the url lookup or the setup throws. Requires fbStorageShoutClipRef, which
     * ShoutWordOfTheDay sets first.
     */
    private void upLoadGifClipAndGetUrl(Uri uri, final GifClipUploadListener listener) {
        try {
            String filePath = MainActivity.mUser.getUid() + "_" + uri.getLastPathSegment();
            final StorageReference fbUploadGifRef = fbStorageShoutClipRef.child(filePath);
            fbUploadGifRef.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    fbUploadGifRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            listener.gifClipUploadFinished(uri.toString().trim());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            listener.gifClipUploadFinished(null);
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText("Clip Upload Failed.");
                                mToast.show();
                            }
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    listener.gifClipUploadFinished(null);
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText("Clip Upload Failed.");
                        mToast.show();
                    }
                }
            });
        } catch (Exception e) {
            listener.gifClipUploadFinished(null);
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText("Clip Upload Failed.");
                mToast.show();
            }
        }
    }

    /**
     * Subscribes to the all-users topic and, only if that succeeds, to a language topic derived
     * from APPLICATION_LOCALE. DEVICE_TOPIC_SUBCRIBED records whether the second step succeeded,
     * and is set to false when the first step fails.
     */
    private void updateTopicSubscribe() {
        final FirebaseMessaging topicMan = FirebaseMessaging.getInstance();
        topicMan.subscribeToTopic("ge_all_users")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            String local = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "xx_XX");
                            final String topic;
                            // Chinese locales keep the full tag so regional variants get separate
                            // topics: "zh_TW" gives "ge_zh_TW_users", while "en_US" gives
                            // "ge_en_users" and the default "xx_XX" gives "ge_xx_users".
                            if (local.startsWith("zh")) {
                                topic = "ge_" + local + "_users";
                            } else {
                                topic = "ge_" + local.substring(0, 2) + "_users";
                            }
                            topicMan.subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBCRIBED, task.isSuccessful());
                                }
                            });
                        } else {
                            SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBCRIBED, false);
                        }
                    }
                });

    }

    /**
     * Merges only the given keys into the user node with updateChildren, leaving the other
     * children untouched, and reports the result to mListener.
     */
    private void updateUserProfile(Map user_updates) {
        if (fbSingleUserReference == null) {
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText("profile access error.");
                mToast.show();
            }
            return;
        }
        fbSingleUserReference.updateChildren(user_updates,
            new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                    if (error != null) {
                        if (!mActivity.isFinishing() && mToast != null) {
                            mToast.setText("Please check network connection 5.");
                            mToast.show();
                        }
                        // Every successful write through here reports "Profile Updated", so the
                        // owner can get that callback several times in one session.
                        mListener.userFBDataSetFail();
                    } else {
                        mListener.userFBDataSetFinish("Profile Updated");
                    }
                }
            });
    }

    /**
     * Profile shape written by createUserProfile, where the database maps its getters to child
     * names. createdOn and lastLogin are typed Object so that they can hold the
     * ServerValue.TIMESTAMP placeholder when written.
     */
    public static class UserInfo {
        private String name;
        private String email;
        private String phoneNumber;
        private String photoURL;
        private String deviceToken;
        private int points;
        private Object createdOn;
        private Object lastLogin;

        public UserInfo() {
            /*Default constructor required for calls to DataSnapshot.getValue(UserInfo.class);*/
        }
        public UserInfo(String name, String email, String phoneNumber, String photoURL, String deviceToken, int points, Object createdOn, Object lastLogin) {
            this.name = name;
            this.email = email;
            this.phoneNumber = phoneNumber;
            this.photoURL = photoURL;
            this.deviceToken = deviceToken;
            this.points = points;
            this.createdOn = createdOn;
            this.lastLogin = lastLogin;
        }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getPhoneNumber() { return phoneNumber; }
        public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
        public String getPhotoURL() { return photoURL; }
        public void setPhotoURL(String photoURL) { this.photoURL = photoURL; }
        public String getDeviceToken() { return deviceToken; }
        public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
        public int getPoints() { return points; }
        public void setPoints(int points) { this.points = points; }
        public Object getCreateOn() { return createdOn; }
        public void setCreateOn(long createOn) { this.createdOn = createOn; }
        public Object getLastLogin() { return lastLogin; }
        public void setLastLogin(long lastLogin) { this.lastLogin = lastLogin; }
    }

    /**
     * Replaces the whole user node with setValue, unlike updateUserProfile, which merges. On
     * success it shows "updated." and reports "Profile Created".
     */
    public void createUserProfile(UserInfo userInfo) {
        if (fbSingleUserReference == null) {
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText("profile access error.");
                mToast.show();
            }
            return;
        }
        fbSingleUserReference.setValue(userInfo)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (!mActivity.isFinishing() && mToast != null) {
                            mToast.setText("updated.");
                            mToast.show();
                        }
                        mListener.userFBDataSetFinish("Profile Created");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (!mActivity.isFinishing() && mToast != null) {
                            mToast.setText("Please check network connection 4.");
                            mToast.show();
                        }
                        mListener.userFBDataSetFail();
                    }
                });
    }

    /**
     * Sends point as an atomic server-side increment, the same request userPointUp sends, so the
     * sign of point decides the direction.
     */
    public void userPointDown(int point) {
        final Map updates = new HashMap<String, Object>();
        updates.put("points", ServerValue.increment(point));
        updateUserProfile(updates);
    }

    /**
     * Because the server applies the increment, additions from several devices all count; the
     * local balance follows through the points listener.
     */
    public void userPointUp(int point) {
            final Map updates = new HashMap<String, Object>();
            updates.put("points", ServerValue.increment(point));
            updateUserProfile(updates);
    }

    /**
     * Sends the same increment as userPointUp, but also tells the per-purchase listener the
     * outcome, after mListener. When fbSingleUserReference is null, it only shows the access-error
     * toast, and neither listener is called.
     */
    protected void userPurchasePointFBUpdate(int point, final billManUpdateListener listener) {
        if (fbSingleUserReference == null) {
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText("profile access error.");
                mToast.show();
            }
            return;
        }
        final Map<String, Object> updates = new HashMap<String, Object>();
        updates.put("points", ServerValue.increment(point));
        fbSingleUserReference.updateChildren(updates,
            new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                    if (error != null) {
                        if (!mActivity.isFinishing() && mToast != null) {
                            mToast.setText("Please check network connection 3.");
                            mToast.show();
                        }
                        if(mListener != null) {
                            mListener.userFBDataSetFail();
                        }
                        listener.userPurchaseMedalPointFBUpdateFailed();
                    } else {
                        if(mListener != null) {
                            mListener.userFBDataSetFinish("Profile Updated");
                        }
                        listener.userPurchaseMedalPointFBUpdateSucceed();
                    }
                }
            });
    }
}
