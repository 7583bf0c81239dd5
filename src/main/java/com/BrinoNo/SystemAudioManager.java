/*
 * Controls the device's audio for the app. On construction it loads saved volume, voice and alert
 * settings, forces the ringer to normal and the interruption filter to allow-all, and scales the
 * ring, voice-call and music streams from 0–10 steps. It also mutes the system stream, prepares a
 * ringtone and a MediaPlayer, and starts a text-to-speech engine whose onInit picks a locale and
 * voice. The previous ringer mode, stream volumes and interruption filter are captured first, so
 * setPreviousMode, setPrevVolume and setPrevNotificationFilterMode can put them back later.
 * Settings live in static fields shared across instances and are saved through SharedPreference
 * when a dialog is confirmed. The overlay dialogs for volume, brightness and alert sounds stop any
 * playing ringtone or media before they change levels, and re-prepare the player afterwards.
 */
package com.BrinoNo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.drakeet.support.toast.ToastCompat;

/**
 * Registers itself as the TextToSpeech init listener in the constructor, so onInit runs once the
 * engine has bound, after construction returns.
 */
public class SystemAudioManager implements TextToSpeech.OnInitListener{
    /**
     * Every seek bar maximum is 10, the last index of VOLUME_WEIGHT, so any progress a bar can
     * report is a valid index into that table.
     */
    protected static final int MEDIA_VOL_SEEKMAX = 10;
    private static final int SYSTEM_VOL_SEEKMAX = 10;
    private static final int RING_VOL_SEEKMAX = 10;
    /**
     * Bit flags OR-ed into clickCount_audio by the sound selection dialog: ring, media and speech
     * use the bits 1, 2 and 4, and the bluetooth flag holds the same value as the ring flag.
     */
    protected static final byte AUDIO_RING_SET_BIT = 1;
    protected static final byte AUDIO_BLUETOOTH_SET_BIT = 1;
    protected static final byte AUDIO_MEDIA_SET_BIT = 2;
    protected static final byte GR_TTS_SET_BIT = 4;
    private static final String TAG = "CWoodAudio";
    /**
     * Maps a 0–10 step to a fraction of a stream's maximum, indexed by the step itself. For
     * example, a music maximum of 15 at step 5 gives Math.round(15 * 0.5f) = round(7.5) = 8. Any
     * step outside 0..10 throws ArrayIndexOutOfBoundsException.
     */
    protected static final float[] VOLUME_WEIGHT = new float[]{
            0.f,
            0.1f, 0.2f, 0.3f, 0.4f, 0.5f,
            0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
    };
    /**
     * Passed to setPitch by ttsSetInitialVoice for the selected gender; both are 1.0, the engine's
     * normal pitch.
     */
    protected static float TTS_FEMALE_PITCH = 1.f; //Female Pitch
    protected static float TTS_MALE_PITCH = 1.f; //Male Pitch
    /**
     * Created only in the constructor's granted branch; every play, stop and isPlaying wrapper
     * checks for null first, so they do nothing when these were never created.
     */
    protected Ringtone mRingtone = null;
    protected MediaPlayer mPlayer = null;
    /**
     * One shared toast, created in the constructor and reused through setText. It stays null if
     * the activity was finishing at construction, so every caller checks it before showing.
     */
    protected static Toast mToast = null;

    private ImageButton mAudioSelButton;

    /**
     * Device stream maxima read in the constructor. Every step-to-volume conversion multiplies one
     * of these by a VOLUME_WEIGHT entry.
     */
    protected static int systemMaxVolume;
    protected static int ringMaxVolume;
    protected static int mediaMaxVolume;
    protected static int voiceMaxVolume;

    /**
     * Assigned only when notificationCheckAndSet succeeds. muteAll, unMuteAll, setVibration, the
     * speech mute pair and the volumeControlDialog bars call it without a null check, so they rely
     * on that branch having run.
     */
    protected static AudioManager mAudioManager;
    /**
     * Ringer mode from before the constructor forced RINGER_MODE_NORMAL; setPreviousMode writes it
     * back.
     */
    private int mPreviousMode = 0;
    private ResourceFileManager mResFileManager;

    /**
     * Saved settings loaded in the constructor. The volume counts are 0–10 steps used as
     * VOLUME_WEIGHT indices, and clickCount_audio is a bit mask of the *_SET_BIT flags.
     */
    protected static int clickCount_audio;
    protected static int clickCount_volume;
    protected static int clickCount_ring_volume;
    protected static int clickCount_media_volume;
    protected static int clickCount_voice_volume;
    protected static int clickCount_voice_gender; // 0 : female, 1 : male
    /**
     * The string "NONE" marks that no voice name has been saved for that gender; onInit tests for
     * it before searching the engine's voices.
     */
    protected static String clickCount_voice_male_name;
    protected static String clickCount_voice_female_name;
    protected static boolean clickCount_speedAlert_sound;
    protected static boolean clickCount_speedCamAlert_sound;
    protected static boolean clickCount_videoSoundRecord;
    protected static boolean clickCount_markerPlaceSound;
    protected static boolean clickCount_markerPlaceVibration;
    protected static int clickCount_audioRecordEncoder;
    protected static int clickCount_audioRecordSource;
    /**
     * True while a volume dialog is on screen; the dialogs' OK and Cancel handlers clear it when
     * they remove the overlay.
     */
    protected static boolean mVolumeDialogShown;

    /**
     * Raw stream indices as the device reported them, not 0–10 steps; setPrevVolume writes them
     * back unchanged.
     */
    private int prevSystemVol, prevRingVol, prevMediaVol, prevVoiceVol;
    /**
     * Interruption filter captured by notificationCheckAndSet before it switches to allow-all;
     * setPrevNotificationFilterMode restores it.
     */
    private int mPrevInterruptFilterMode = 0;
    /**
     * Static so the static TTS helpers getVoiceSet and ttsSetInitialVoice can show toasts; each
     * new instance overwrites them.
     */
    protected static Activity mActivity;
    protected static Context mContext;

    /**
     * The pending test-phrase runnable and its handler, kept so the next drag on the bottom-sheet
     * volume bar can cancel a sample that has not played yet.
     */
    private Handler mSampleVoiceHandler;
    private Runnable mSampleVoiceRunnable;

    private cwoodGlobalMethod mCwoodGlobalMethod;

    /**
     * Static engine shared with other callers; ttsShutdown sets it to null, so users check it
     * before speaking.
     */
    protected static TextToSpeech mTTS;
    protected static Locale mTTSLocale; // TTS Locale store

    protected static ImageButton mNaviSoundButton;
    protected static ImageView mNaviSoundButtonOrgBlock;
    protected static LinearLayout mNaviVolBriAdjustBlock;

    /**
     * Set by getTTSVoiceListWithLang to record whether a voice of the selected gender was found in
     * the last search.
     */
    protected static boolean genderExistFlag = false;

    /**
     * The order matters. Activity and context are stored first because notificationCheckAndSet and
     * the toast use them, and the saved steps are read before setVolumeAll indexes VOLUME_WEIGHT
     * with them.
     */
    SystemAudioManager(Activity activity, Context context, ResourceFileManager resFileManager) {
        SystemAudioManager.mActivity = activity;
        SystemAudioManager.mContext = context;
        mResFileManager = resFileManager;
        // A finishing activity cannot host a new toast, so mToast is then left as it was.
        if(!mActivity.isFinishing()){
            mToast = ToastCompat.makeText(SystemAudioManager.mActivity, "null", Toast.LENGTH_SHORT);
            // Anchors the toast at the bottom centre, raised 123 pixels on the y axis.
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }

        // The default 6 is 2 | 4, so media and speech alerts start enabled and the ringtone alert
        // starts disabled.
        clickCount_audio = SharedPreference.read(SharedPreference.AUDIO_CONF, 6 /* defVal */);
        // The default 10 is the top step, which gives full weight.
        clickCount_volume = SharedPreference.read(SharedPreference.VOLUME_CONF, 10 /* defVal */);
        clickCount_ring_volume = SharedPreference.read(SharedPreference.RING_VOLUME_CONF, 5 /* defVal */);
        clickCount_media_volume = SharedPreference.read(SharedPreference.MEDIA_VOLUME_CONF, 5 /* defVal */);
        clickCount_voice_volume = SharedPreference.read(SharedPreference.VOICE_VOLUME_CONF, 5 /* defVal */);
        clickCount_voice_gender = SharedPreference.read(SharedPreference.VOICE_GENDER_CONF, 0 /* defVal */);
        clickCount_voice_male_name = SharedPreference.read(SharedPreference.VOICE_MALE_NAME_CONF, "NONE" /* defVal */);
        clickCount_voice_female_name = SharedPreference.read(SharedPreference.VOICE_FEMALE_NAME_CONF, "NONE" /* defVal */);
        clickCount_speedAlert_sound = SharedPreference.read(SharedPreference.SPEED_ALERT_SOUND_CONF, true /* defVal */);
        clickCount_speedCamAlert_sound = SharedPreference.read(SharedPreference.SPEED_CAM_ALERT_SOUND_CONF, true /* defVal */);
        clickCount_videoSoundRecord = SharedPreference.read(SharedPreference.VIDEO_RECORD_SOUND_CONF, true /* defVal */);
        clickCount_audioRecordEncoder = SharedPreference.read(SharedPreference.AUDIO_RECORD_ENCODER, 3 /* defVal */);
        clickCount_audioRecordSource = SharedPreference.read(SharedPreference.AUDIO_RECORD_SOURCE, 5 /* defVal */);
        clickCount_markerPlaceSound = SharedPreference.read(SharedPreference.MARKER_PLACE_SOUND, true /* defVal */);
        clickCount_markerPlaceVibration = SharedPreference.read(SharedPreference.MARKER_PLACE_VIBRATION, true /* defVal */);
        mVolumeDialogShown = false;

        mAudioSelButton = activity.findViewById(R.id.audioButton);
        mNaviSoundButtonOrgBlock = activity.findViewById(R.id.navi_sound_button_org_block);

        mNaviSoundButton = activity.findViewById(R.id.navi_sound_button);
        // Starts the icon animation at once and opens the volume dialog 250 ms after the click.
        mNaviSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sound icon click highlight
                animateHelper.ClickIconScaleUpDownAlpha(mNaviSoundButton, 0.7f, 1.0f, 10, 100);

                mNaviSoundButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeControlDialog();
                        PlaceRouteDriveManager.IconClearRunnableSetup();
                    }
                }, 250);
            }
        });
        mNaviVolBriAdjustBlock = activity.findViewById(R.id.dr_vol_bri_adjust_block);

        // Audio setup continues only when notification policy access is granted. Otherwise
        // notificationCheckAndSet has already opened the settings screen, and the app-finish info
        // dialog is shown instead.
        if(notificationCheckAndSet()){
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Device System max volume
            systemMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            ringMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            mediaMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            voiceMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            // Device Current System volume
            prevSystemVol = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            prevRingVol = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            prevMediaVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            prevVoiceVol = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

            StringBuilder volumeLogStr1 = new StringBuilder();
            volumeLogStr1.append("MAX SYSTEM VOL : ").append(systemMaxVolume)
                    .append("  MAX RING VOL : ").append(ringMaxVolume)
                    .append("  MAX MEDIA VOL : ").append(mediaMaxVolume)
                    .append("  MAX VOICE VOL : ").append(voiceMaxVolume);

            StringBuilder volumeLogStr2 = new StringBuilder();
            volumeLogStr2.append("CUR SYSTEM VOL : ").append(prevSystemVol)
                    .append("  CUR RING VOL : ").append(prevRingVol)
                    .append("  CUR MEDIA VOL : ").append(prevMediaVol)
                    .append("  CUR VOICE VOL : ").append(prevVoiceVol);

            // Saves the ringer mode and then forces it to normal so the streams set next are
            // audible; setPreviousMode undoes this.
            mPreviousMode = mAudioManager.getRingerMode();
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

            // Applies the saved ring, voice and media steps, then step 0 for the system stream,
            // which gives round(max * 0) = 0, a muted system stream.
            setVolumeAll();
            setSystemVolume(0); // Set System volume to mute

            // Ringtone built from the device's current default ringtone URI; it is played only
            // from the ring volume bar.
            mRingtone = RingtoneManager.getRingtone(SystemAudioManager.mActivity, RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE));
            // Prepared synchronously on the music stream. On IOException the trace is printed and
            // construction continues.
            mPlayer = new MediaPlayer();
            try {
                mPlayer.reset();
                mPlayer.setDataSource(mResFileManager.getPath(ResourceFileManager.MEDIA));
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Initialize Text-to-Speech
            mTTS = new TextToSpeech(mContext, this, "com.google.android.tts");
        }else{
            // Without policy access no audio manager, player, ringtone or engine is created by
            // this instance.
            cwoodGlobalMethod.infoDialogAppFinish(SystemAudioManager.mActivity, SystemAudioManager.mContext, R.string.npa_miss_title, R.string.npa_miss_content);
        }
    }

    //Check for System Write Permission
    private boolean checkSystemWritePermission() {
        // Gates both brightness dialogs, which write to system settings.
        return Settings.System.canWrite(mContext);
    }

    //Check Existing Gender
    protected static List<Voice> getTTSVoiceListWithLang(Activity activity, Toast toast){
        List<Voice> selectLangVoiceList = null; // Selected Voice by Language
        // mTTSLocale is still null until onInit succeeds, so no search is possible before then.
        if(mTTSLocale == null){
            if(!activity.isFinishing() && toast != null){
                toast.setText(R.string.missing_resources_tts);
                toast.show();
            }
            return null;
        }else{
            Set<Voice> voiceSet = getVoiceSet();
            if(voiceSet != null){
                // The language comes from the app's default locale, while the country comes from
                // the system configuration's first locale.
                String obtainedLang = Locale.getDefault().getLanguage();   // Obtain Language from Application
                String obtainedCountry;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    obtainedCountry = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();   // Obtain Country Android 7.0 above
                } else {
                    obtainedCountry = Resources.getSystem().getConfiguration().locale.getCountry();
                }
                Locale ttsPrefLocale = new Locale(obtainedLang, obtainedCountry);
                // For example, Locale("en", "US") gives "en-US" and "en-us". The exact-case tag
                // matches "language" voices, and the lowercase tag matches "#female" or "#male"
                // voices.
                String langTag = ttsPrefLocale.toLanguageTag();
                String langTagLow = ttsPrefLocale.toLanguageTag().toLowerCase();

                selectLangVoiceList = new ArrayList<>();
                // Cleared on every call so a result from an earlier search cannot leak into this
                // one.
                genderExistFlag = false;

                if(clickCount_voice_gender == 0){ // Female
                    for (Voice gTTS : voiceSet){
                        if (gTTS == null) { continue; }
                        String listUpVoiceName = gTTS.getName();
                        // Voices matched only on "language" are added without setting the flag, so
                        // a list holding only such voices still takes the fallback below.
                        if(listUpVoiceName.contains(langTag) && listUpVoiceName.contains("language")) {
                            selectLangVoiceList.add(gTTS);
                        }
                        if(listUpVoiceName.contains(langTagLow) && listUpVoiceName.contains("#female")){
                            genderExistFlag = true;
                            selectLangVoiceList.add(gTTS);
                            StringBuilder selectedVoiceLog1 = new StringBuilder();
                            selectedVoiceLog1.append("##### 11111 SELECTED VOICE with (App Lang + Country + Gender) : ").append(listUpVoiceName)
                                    .append(" Quality : ").append(gTTS.getQuality())
                                    .append(" Latency : ").append(gTTS.getLatency())
                                    .append(" Features : ").append(gTTS.getFeatures());
                        }
                    }
                }else{     // Male
                    for (Voice gTTS : voiceSet){
                        if (gTTS == null) { continue; }
                        String listUpVoiceName = gTTS.getName();
                        if(listUpVoiceName.contains(langTagLow) && listUpVoiceName.contains("#male")){
                            genderExistFlag = true;
                            selectLangVoiceList.add(gTTS);
                            StringBuilder selectedVoiceLog = new StringBuilder();
                            selectedVoiceLog.append("##### 22222 SELECTED VOICE with (App Lang + Country + Gender) : ").append(listUpVoiceName)
                                    .append(" Quality : ").append(gTTS.getQuality())
                                    .append(" Latency : ").append(gTTS.getLatency())
                                    .append(" Features : ").append(gTTS.getFeatures());
                        }
                    }
                }

                // No gender match was found: the user is told, and the list is discarded and
                // rebuilt from language matches alone.
                if(!genderExistFlag){
                    if(!activity.isFinishing() && toast != null){
                        toast.setText(R.string.fail_to_listup_gender_voice);
                        toast.show();
                    }
                    selectLangVoiceList = new ArrayList<>();

                    for (Voice gTTS : voiceSet) {
                        if (gTTS == null) {
                            continue;
                        }
                        String listUpVoiceName = gTTS.getName();
                        // Case 1. check Existing Voices with Selected Language-Country
                        if(listUpVoiceName.contains(langTag) && listUpVoiceName.contains("language")) {
                            selectLangVoiceList.add(gTTS);
                        }
                        // Case 2. add local voices of the same language.
                        if (listUpVoiceName.substring(0, 2).equals(obtainedLang) && listUpVoiceName.contains("local")) {
                            selectLangVoiceList.add(gTTS);
                            StringBuilder selectedVoiceLog = new StringBuilder();
                            selectedVoiceLog.append("##### 33333 SELECTED VOICE with (App Lang + Country + Gender) : ").append(listUpVoiceName)
                                    .append(" Quality : ").append(gTTS.getQuality())
                                    .append(" Latency : ").append(gTTS.getLatency())
                                    .append(" Features : ").append(gTTS.getFeatures());
                        }
                    }
                    // Case 3. If Locale Language is Chinese, search other Chinese Tag(Mandarin)
                    if(obtainedLang.equals(Locale.CHINESE.getLanguage())){
                        String obtainedMandarinLance = "cmn-" + Locale.getDefault().getCountry().toLowerCase();
                        for (Voice gTTS : voiceSet) {
                            if (gTTS == null) {
                                continue;
                            }
                            String listUpVoiceName = gTTS.getName();
                            if(listUpVoiceName.contains(obtainedMandarinLance) && listUpVoiceName.contains("local")) {
                                selectLangVoiceList.add(gTTS);
                                StringBuilder selectedVoiceLog = new StringBuilder();
                                selectedVoiceLog.append("##### 44444 SELECTED VOICE with (App Lang + Country + Gender) : ").append(listUpVoiceName)
                                        .append(" Quality : ").append(gTTS.getQuality())
                                        .append(" Latency : ").append(gTTS.getLatency())
                                        .append(" Features : ").append(gTTS.getFeatures());
                            }
                        }
                    }
                }
            }else{
                // The engine's voice set was unavailable, so the result is null rather than an
                // empty list.
                selectLangVoiceList = null;
            }
            return selectLangVoiceList;
        }
    }

    /**
     * Returns the engine's voices, or null when the query throws. The NullPointerException catch
     * also covers mTTS being null after ttsShutdown.
     */
    private static Set<Voice> getVoiceSet(){
        Set<Voice> voiceSet = null;
        try {
            voiceSet = mTTS.getVoices();
        } catch (IllegalArgumentException | NullPointerException e) {
            if(!mActivity.isFinishing() && mToast != null){
                // Posts the toast through runOnUiThread so it shows on the UI thread whatever
                // thread called this.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mToast.setText(R.string.change_engine_to_google_or_install_voice_data_tts);
                        mToast.show();
                    }
                });
            }
            voiceSet = null;
        }
        return voiceSet;
    }

    /**
     * Mutes the notification, alarm, ring, music and system streams; the flags value 0 asks for no
     * volume UI and no sound.
     */
    private void muteAll(){
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
    }

    /**
     * Explains the write-settings need in an info dialog. When it is dismissed, the adjust block
     * slides out and, 430 ms later, the system screen for this package's write-settings permission
     * opens.
     */
    private void openAndroidPermissionMenu() {
        // Show dialog to tell user why app need that access.
        if(!mActivity.isFinishing()){
            cwoodGlobalMethod.infoDialogStr(
                    mActivity,
                    mContext.getResources().getString(R.string.write_permission_title),
                    mContext.getResources().getString(R.string.write_permission_content),
                    new cwoodGlobalMethod.infoDialogClickListener() {
                        @Override
                        public void clickFinished() {
                            animateHelper.SlideInOut(mNaviVolBriAdjustBlock, false, 3, 380L);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity and context are checked again because the
                                    // runnable fires after a delay.
                                    if (mActivity != null && mContext != null) {
                                        // MANAGE_WRITE_SETTINGS permission requires ACTION_MANAGE_WRITE_SETTINGS.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                                        mActivity.startActivity(intent);
                                    }
                                }
                            }, 430);
                        }
                    }
            );
        }
    }

    /**
     * Picks a voice for the saved gender in three passes: the mTTSLocale tag with the gender, then
     * the app default locale tag with the gender, then the mTTSLocale tag with "language" and no
     * gender. It persists the chosen name under the gender's key. The listener is not called when
     * mTTSLocale is null or no voice set is available.
     */
    protected static void ttsSetInitialVoice(final ttsVoiceSetFinishListener bListener){
        if(mTTSLocale == null){
            if(!mActivity.isFinishing() && mToast != null){
                mToast.setText(R.string.missing_resources_tts);
                mToast.show();
            }
        }else{
            String initVoiceName;
            // Gender 0 means female and any other value means male; the marker is matched as a
            // substring of engine voice names.
            if(clickCount_voice_gender == 0){ // Female
                initVoiceName = "#female";
            }else{ // Male
                initVoiceName = "#male";
            }

            // Setup Initial Gender State
            if(initVoiceName.equals("#female")){
                mTTS.setPitch(TTS_FEMALE_PITCH);
            }else{
                mTTS.setPitch(TTS_MALE_PITCH);
            }

            Voice matchedVoiceCountry = null;
            Voice matchedVoiceAppCountry = null;
            Voice matchedVoiceNoGender = null;
            // For example, an mTTSLocale of en_US gives "en-US", lowercased to "en-us" for the
            // first pass.
            String langTag = mTTSLocale.toLanguageTag();
            String langTagLow = langTag.toLowerCase();

            Set<Voice> voiceSet = getVoiceSet();
            if(voiceSet != null){
                for (Voice gTTS : voiceSet) {
                    if (gTTS == null) {
                        continue;
                    }
                    String listUpVoiceName = gTTS.getName();
                    // Case 1. search with TTS Locale
                    if(listUpVoiceName.contains(langTagLow) && listUpVoiceName.contains(initVoiceName)) {
                        matchedVoiceCountry = gTTS;
                        StringBuilder voiceLog = new StringBuilder();
                        voiceLog.append("##### SELECTED VOICE with (App Lang + Device Country + Gender) : ").append(listUpVoiceName)
                                .append(" Quality : ").append(gTTS.getQuality())
                                .append(" Latency : ").append(gTTS.getLatency())
                                .append(" Features : ").append(gTTS.getFeatures());
                        break;
                    }else{
                        StringBuilder voiceLog = new StringBuilder();
                        voiceLog.append("##### Voice List : ").append(listUpVoiceName);
                    }
                }
                // Saving the gender and the exact name lets onInit restore this voice directly on
                // the next start, skipping the search.
                if(matchedVoiceCountry != null) {
                    mTTS.setVoice(matchedVoiceCountry);
                    if (clickCount_voice_gender == 0) {
                        SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                        SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, matchedVoiceCountry.getName());
                    } else {
                        SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                        SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, matchedVoiceCountry.getName());
                    }
                    bListener.voiceSetSuccess();
                }else{
                    // Case 1 has Problem, then search with LanguageTag.
                    langTag = Locale.getDefault().toLanguageTag().toLowerCase();
                    for (Voice gTTS : voiceSet) {
                        String listUpVoiceName = gTTS.getName();
                        // Case 2. search with App(OS) Locale
                        if(listUpVoiceName.contains(langTag) && listUpVoiceName.contains(initVoiceName)) {
                            matchedVoiceAppCountry = gTTS;
                            StringBuilder voiceLog = new StringBuilder();
                            voiceLog.append("##### SELECTED VOICE with (App Lang + In App Country + Gender) : ").append(listUpVoiceName)
                                    .append(" Quality : ").append(gTTS.getQuality())
                                    .append(" Latency : ").append(gTTS.getLatency())
                                    .append(" Features : ").append(gTTS.getFeatures());
                            break;
                        }else{
                            StringBuilder voiceLog = new StringBuilder();
                            voiceLog.append("##### Voice List : ").append(listUpVoiceName);
                        }
                    }
                    if(matchedVoiceAppCountry != null) {
                        mTTS.setVoice(matchedVoiceAppCountry);
                        if (clickCount_voice_gender == 0) {
                            SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                            SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, matchedVoiceAppCountry.getName());
                        } else {
                            SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                            SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, matchedVoiceAppCountry.getName());
                        }
                        bListener.voiceSetSuccess();
                    } else{
                        // Case 1, Case 2 has Problem, then search with LanguageTag.
                        langTag = mTTSLocale.toLanguageTag();
                        for (Voice gTTS : voiceSet) {
                            String listUpVoiceName = gTTS.getName();
                            // Case 3. search with certain Language-TTSLocale
                            if(listUpVoiceName.contains(langTag) && listUpVoiceName.contains("language")) {
                                matchedVoiceNoGender = gTTS;
                                StringBuilder voiceLog = new StringBuilder();
                                voiceLog.append("##### SELECTED VOICE with (App Lang + Device Country + No Gender) : ").append(listUpVoiceName);
                                break;
                            }else{
                                StringBuilder voiceLog = new StringBuilder();
                                voiceLog.append("##### Voice List : ").append(listUpVoiceName);
                            }
                        }
                        if(matchedVoiceNoGender != null) {
                            mTTS.setVoice(matchedVoiceNoGender);
                            if (clickCount_voice_gender == 0) {
                                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                                SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, matchedVoiceNoGender.getName());
                            } else {
                                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                                SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, matchedVoiceNoGender.getName());
                            }
                            // A voice was set and saved, but fail is reported because it was not
                            // matched by gender.
                            bListener.voiceSetFail();
                        }else{
                            // No pass matched, so nothing is set or saved and the engine keeps its
                            // current voice.
                            bListener.voiceSetFail();
                            StringBuilder voiceLog = new StringBuilder();
                            voiceLog.append("##### NO MATCHED gender and country, set with : ").append(mTTS.getVoice().getName());
                        }
                    }
                }
            }
        }
    }

    private void unMuteAll(){
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
    }

    /**
     * A null player counts as not playing, so callers can test this before stopMedia without a
     * null check.
     */
    public boolean isMediaPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        } else {
            return false;
        }
    }

    public boolean isRingPlaying() {
        if (mRingtone != null) {
            return mRingtone.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Mutes the notification and music streams; unMuteSpeechRecReadySound reverses exactly these
     * two.
     */
    public void muteSpeechRecReadySound() {
        mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    /**
     * With policy access, it saves the current interruption filter and switches to allow-all,
     * returning true. Without access, it opens the policy-access settings screen if one resolves
     * and returns false, leaving mPrevInterruptFilterMode unchanged.
     */
    protected boolean notificationCheckAndSet() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            mPrevInterruptFilterMode = notificationManager.getCurrentInterruptionFilter();
            // Set allow-all rule
            switch (mPrevInterruptFilterMode) {
                // Each listed filter falls through to the same call, so any of these modes becomes
                // INTERRUPTION_FILTER_ALL; values not listed keep their filter.
                case NotificationManager.INTERRUPTION_FILTER_ALL:
                case NotificationManager.INTERRUPTION_FILTER_ALARMS:
                case NotificationManager.INTERRUPTION_FILTER_NONE:
                case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
                case NotificationManager.INTERRUPTION_FILTER_UNKNOWN:
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                default:
                    break;
            }
            return true;
        } else {
            final PackageManager packageManager = mActivity.getPackageManager();
            final Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            if (intent.resolveActivity(packageManager) != null) {
                mActivity.startActivity(intent);
            }
            return false;
        }
    }

    @Override
    public void onInit(int status) {
        // On success, a saved voice name is restored first; otherwise a locale is chosen, with
        // en_US as the fallback. On failure, the engine is shut down.
        if (status == TextToSpeech.SUCCESS) {
            String finalTTSVoiceName = "NONE";
            // Check if pre-selected TTS Voice Name is NONE or Not
            if (!clickCount_voice_female_name.equals("NONE") || !clickCount_voice_male_name.equals("NONE")) {
                Set<Voice> voiceSet = getVoiceSet();
                if (voiceSet != null) {
                    // Has Pre-Selected TTS Voice Name
                    if (clickCount_voice_gender == 0 && !clickCount_voice_female_name.equals("NONE")) {
                        // Female
                        finalTTSVoiceName = clickCount_voice_female_name;
                    } else if (clickCount_voice_gender == 1 && !clickCount_voice_male_name.equals("NONE")) {
                        // Male
                        finalTTSVoiceName = clickCount_voice_male_name;
                    } else if (!clickCount_voice_female_name.equals("NONE")) {
                        // Something has problem. if Voice Gender is NONE Category, follow the available Gender TTS.
                        clickCount_voice_gender = 0;
                        finalTTSVoiceName = clickCount_voice_female_name;
                    } else if (!clickCount_voice_male_name.equals("NONE")){
                        // Something has problem. if Voice Gender is NONE Category, follow the available Gender TTS.
                        clickCount_voice_gender = 1;
                        finalTTSVoiceName = clickCount_voice_male_name;
                    }
                    // An exact name match sets both voice and locale and returns, skipping
                    // setLanguage. If the saved voice is gone, the code falls through to the
                    // locale path.
                    for (Voice gTTS : voiceSet) {
                        if (gTTS == null) {
                            continue;
                        }
                        if (finalTTSVoiceName.equals(gTTS.getName())) {
                            mTTSLocale = gTTS.getLocale();
                            mTTS.setVoice(gTTS);
                            return;
                        }
                    }
                }
            }

            Locale ttsPrefLocale;
            String obtainedLang = Locale.getDefault().getLanguage();    // Obtain Language from Application
            String obtainedCountry;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                obtainedCountry = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();    // Obtain Country Android 7.0 above
            } else {
                obtainedCountry = Resources.getSystem().getConfiguration().locale.getCountry();
            }
            // Stored before setLanguage because ttsSetInitialVoice reads mTTSLocale to build its
            // tags.
            mTTSLocale = new Locale(obtainedLang, obtainedCountry);
            ttsPrefLocale = mTTSLocale;

            StringBuilder locLogStr0 = new StringBuilder();
            locLogStr0.append("##### Locale                    : ").append(ttsPrefLocale);

            StringBuilder locLogStr1 = new StringBuilder();
            locLogStr1.append("##### Locale Country            : ").append(ttsPrefLocale.getDisplayCountry());

            StringBuilder locLogStr2 = new StringBuilder();
            locLogStr2.append("##### Locale Language           : ").append(ttsPrefLocale.getDisplayLanguage());

            StringBuilder locLogStr3 = new StringBuilder();
            locLogStr3.append("##### Locale Display Name       : ").append(ttsPrefLocale.getDisplayName());

            StringBuilder locLogStr4 = new StringBuilder();
            locLogStr4.append("##### Locale Script             : ").append(ttsPrefLocale.getDisplayScript());

            StringBuilder locLogStr5 = new StringBuilder();
            locLogStr5.append("##### Locale Variant            : ").append(ttsPrefLocale.getDisplayVariant());

            StringBuilder locLogStr6 = new StringBuilder();
            locLogStr6.append("##### Locale LanguageToString   : ").append(ttsPrefLocale.toString());

            StringBuilder locLogStr7 = new StringBuilder();
            locLogStr7.append("##### Locale LanguageTag        : ").append(ttsPrefLocale.toLanguageTag());

            StringBuilder locLogStr8 = new StringBuilder();
            locLogStr8.append("##### Locale LanguageTagLow     : ").append(ttsPrefLocale.toLanguageTag().toLowerCase());

            int result = mTTS.setLanguage(ttsPrefLocale);
            // The no-op listener means the outcome of the voice search is not used at startup.
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                ttsSetInitialVoice(new ttsVoiceSetFinishListener() {
                    @Override
                    public void voiceSetSuccess() {

                    }

                    @Override
                    public void voiceSetFail() {

                    }
                });
            } else {
                if(!mActivity.isFinishing() && mToast != null){
                    mToast.setText(R.string.missing_language_tts);
                    mToast.show();
                }

                // Forcing result to LANG_MISSING_DATA (-1) makes the next check true, so the en_US
                // fallback also runs when the first setLanguage failed for any reason.
                result = -1;
            }
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // The en_US fallback is stored in mTTSLocale as well, so later voice searches use
                // its tags; if en_US also fails, the engine is shut down and mTTS becomes null.
                ttsPrefLocale = new Locale("en", "US");  // Set language in English, US
                mTTSLocale = ttsPrefLocale;

                result = mTTS.setLanguage(ttsPrefLocale);
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    ttsSetInitialVoice(new ttsVoiceSetFinishListener() {
                        @Override
                        public void voiceSetSuccess() {

                        }

                        @Override
                        public void voiceSetFail() {

                        }
                    });
                } else {
                    ttsShutdown();
                }
            }
        } else {
            if(!mActivity.isFinishing() && mToast != null){
                mToast.setText(R.string.missing_resources_tts);
                mToast.show();
            }
            ttsShutdown();
        }
    }

    /**
     * Each wrapper does nothing when the object was never created.
     */
    public void pauseMedia() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * MediaPlayer needs a prepared state to start, which is why every stopMedia call elsewhere is
     * followed by prepareAsyncMedia.
     */
    public void playMedia() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void playRing() {
        if (mRingtone != null) {
            mRingtone.play();
        }
    }

    /**
     * Re-prepares in the background after stop. prepareAsync throws IllegalStateException in other
     * states, such as when already prepared; that is caught and only a message is built.
     */
    public void prepareAsyncMedia() {
        if (mPlayer != null) {
            try {
                mPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                StringBuilder writeQuickSetLog1 = new StringBuilder();
                writeQuickSetLog1.append("IllegalStateException while mPlayer.prepareAsync() : ").append(e.getMessage());
            }
        }
    }

    /**
     * Binds the seek bars already in the on-screen adjust block instead of inflating a dialog.
     * Brightness changes go to DisplaySetManager, and volume changes go to the voice-call and
     * music streams with a delayed spoken sample.
     */
    public void quickVolumeBrightnessBottomSheet(){
        if(!checkSystemWritePermission()){
            openAndroidPermissionMenu();
        }else{
            final ContentResolver contentResolver = mContext.getContentResolver();
            if(isRingPlaying()) stopRing();
            if(isMediaPlaying()) {
                stopMedia();
                prepareAsyncMedia();
            }

            final ImageView bright_icon = mNaviVolBriAdjustBlock.findViewById(R.id.dr_brightness_icon);
            final ImageView volume_icon = mNaviVolBriAdjustBlock.findViewById(R.id.dr_guide_volume_icon);
            final SeekBar bar = mNaviVolBriAdjustBlock.findViewById(R.id.dr_brightness_seekbar);
            final SeekBar volumeBar = mNaviVolBriAdjustBlock.findViewById(R.id.dr_volume_seekbar);

            // The window brightness is a 0–1 fraction. A negative value, when the window does not
            // override brightness, becomes a negative progress that the bar clamps to 0.
            float previousBrightness = mActivity.getWindow().getAttributes().screenBrightness;

            StringBuilder BrightnessLog = new StringBuilder();
            BrightnessLog.append("PPPPPPPPPPPPPPPPPPPPPPPPPP BRIGHTNESS : ").append(previousBrightness);

            bar.setMax(255);
            // For example, 0.5 gives (int)(127.5) = 127; values above 1 are taken as already on
            // the 0–255 scale.
            bar.setProgress((int) (previousBrightness > 1 ? previousBrightness : previousBrightness * 255));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Converts back to a fraction, for example 128 / 255 ≈ 0.502.
                    DisplaySetManager.brightnessOnOFF(false, seekBar.getProgress() / 255.f);
                    animateHelper.ClickIconScaleUpDownAlpha(bright_icon);

                    StringBuilder BrightnessLog = new StringBuilder();
                    BrightnessLog.append("CCCCCCCCCCCCCCCCCCCCCCCCCC BRIGHTNESS : ").append(seekBar.getProgress());
                }
            });

            clickCount_media_volume = SharedPreference.read(SharedPreference.MEDIA_VOLUME_CONF, 5); // Default 5
            volumeBar.setMax(MEDIA_VOL_SEEKMAX);
            volumeBar.setProgress(clickCount_media_volume);
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (isRingPlaying()) {
                        stopRing();
                    }

                    if (isMediaPlaying()) {
                        stopMedia();
                        prepareAsyncMedia();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    animateHelper.ClickIconScaleUpDownAlpha(volume_icon);
                    // Both streams get the same fraction; for example, step 5 with a voice-call
                    // maximum of 5 gives round(2.5) = 3.
                    clickCount_media_volume = seekBar.getProgress();

                    if (mAudioManager != null) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(voiceMaxVolume * VOLUME_WEIGHT[clickCount_media_volume]), AudioManager.FLAG_PLAY_SOUND);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mediaMaxVolume * VOLUME_WEIGHT[clickCount_media_volume]), AudioManager.FLAG_PLAY_SOUND);
                    }

                    // Cancels the sample queued by an earlier drag, so quick adjustments give one
                    // test phrase and one saved value, 888 ms after the last release.
                    if(mSampleVoiceHandler != null && mSampleVoiceRunnable != null) {
                        mSampleVoiceHandler.removeCallbacks(mSampleVoiceRunnable);
                    }
                    mSampleVoiceHandler = new Handler();
                    mSampleVoiceHandler.postDelayed(mSampleVoiceRunnable = new Runnable(){
                        @Override
                        public void run() {
                            if( mTTS != null ){
                                mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);
                            }
                            // The step is saved only when the delayed sample runs, so a drag
                            // cancelled within 888 ms is never saved.
                            SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, clickCount_media_volume);
                        }
                    }, 888);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                }
            });
        }
    }

    /**
     * Overlay dialog for system brightness and media volume. Brightness is written to system
     * settings as soon as a drag ends; Cancel restores the brightness read at open, and OK keeps
     * the new one as the baseline. Volume changes apply immediately on both buttons, and only OK
     * saves the step.
     */
    public void quickVolumeBrightnessDialog(){
        if(!checkSystemWritePermission()){
            openAndroidPermissionMenu();
        }else{
            final ContentResolver contentResolver = mContext.getContentResolver();
            mVolumeDialogShown = true;
            if(isRingPlaying()) stopRing();
            if(isMediaPlaying()) {
                stopMedia();
                prepareAsyncMedia();
            }

            ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            final View volBriControlDialog = inflater.inflate(R.layout.dialog_vol_bri_control, null);
            vGroup.addView(volBriControlDialog);
            volBriControlDialog.requestFocus();
            cwoodGlobalMethod.attachBackKeyListener(vGroup, volBriControlDialog, null, null);

            TextView titleView = volBriControlDialog.findViewById(R.id.vol_bri_control_title);
            titleView.setText(mContext.getResources().getString(R.string.vol_bri_control_title));
            final SeekBar bright_seekbar = volBriControlDialog.findViewById(R.id.brightness_seekbar);
            final SeekBar volume_seekbar = volBriControlDialog.findViewById(R.id.volume_seekbar);

            final TextView cancle_button = volBriControlDialog.findViewById(R.id.cancel_button);
            final TextView ok_button = volBriControlDialog.findViewById(R.id.ok_button);

            try {
                // Raw system brightness on a 0–255 scale. If the setting is missing, the trace is
                // printed and the last stored value is used.
                DisplaySetManager.mPreviousBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            bright_seekbar.setMax(255);
            bright_seekbar.setProgress((int) DisplaySetManager.mPreviousBrightness);
            bright_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Settings.System.putInt(contentResolver, "screen_brightness", seekBar.getProgress());
                }
            });

            clickCount_media_volume = SharedPreference.read(SharedPreference.MEDIA_VOLUME_CONF, 5); // Default 5
            volume_seekbar.setMax(MEDIA_VOL_SEEKMAX);
            volume_seekbar.setProgress(clickCount_media_volume);
            volume_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (isRingPlaying()){
                        stopRing();
                    }

                    if (isMediaPlaying()) {
                        stopMedia();
                        prepareAsyncMedia();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    final int progress = seekBar.getProgress();
                    if (mAudioManager != null) {
                        // Applies the step to voice-call and music and then speaks the test phrase
                        // at once; unlike the bottom sheet, nothing is delayed or saved here.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(voiceMaxVolume * VOLUME_WEIGHT[progress]), AudioManager.FLAG_PLAY_SOUND);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mediaMaxVolume * VOLUME_WEIGHT[progress]), AudioManager.FLAG_PLAY_SOUND);
                    }

                    if( mTTS != null ){
                        mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            });

            cancle_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // button click highlight
                    animateHelper.ClickIconScaleUpDownAlpha(cancle_button, 0.8f, 1.0f, 20, 100);
                    cancle_button.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Removes the overlay after the 280 ms button animation, stops any
                            // sound, and re-prepares the player for the next use.
                            vGroup.removeView(volBriControlDialog);
                            mVolumeDialogShown = false;
                            if (isRingPlaying()){
                                stopRing();
                            }
                            if (isMediaPlaying()) {
                                stopMedia();
                                prepareAsyncMedia();
                            }
                            // Restore the brightness from before the dialog
                            Settings.System.putInt(contentResolver, "screen_brightness", (int) DisplaySetManager.mPreviousBrightness);
                        }
                    }, 280);
                }
            });

            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
                    ok_button.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vGroup.removeView(volBriControlDialog);
                            mVolumeDialogShown = false;
                            if (isRingPlaying()){
                                stopRing();
                            }
                            if (isMediaPlaying()) {
                                stopMedia();
                                prepareAsyncMedia();
                            }
                            // The chosen brightness becomes the new baseline that a later Cancel
                            // restores to.
                            DisplaySetManager.mPreviousBrightness = bright_seekbar.getProgress();
                            clickCount_media_volume = volume_seekbar.getProgress();
                            SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, clickCount_media_volume);
                        }
                    }, 280);
                }
            });
        }
    }

    /**
     * After release the player cannot be reused; switchSoundPhone replaces it with a new instance
     * right after calling this.
     */
    public void releaseMedia() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * Puts back the filter captured by notificationCheckAndSet; it does nothing if policy access
     * has since been revoked.
     */
    public void setPrevNotificationFilterMode() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            notificationManager.setInterruptionFilter(mPrevInterruptFilterMode);
        }
    }

    /**
     * Writes back the raw levels captured at construction; FLAG_REMOVE_SOUND_AND_VIBRATE keeps the
     * change silent.
     */
    public void setPrevVolume() {
        if (mAudioManager != null) {
            // Back to previous System setting
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, prevSystemVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_RING, prevRingVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prevMediaVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, prevVoiceVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    public void setPreviousMode() {
        if (mAudioManager != null) {
            mAudioManager.setRingerMode(mPreviousMode);
        }
    }

    /**
     * volumeLevel must be a step from 0 to 10; for example, 0 mutes the system stream and 10 sets
     * its maximum.
     */
    public void setSystemVolume(int volumeLevel) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, Math.round(systemMaxVolume*VOLUME_WEIGHT[volumeLevel]), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    public void setVibration() {
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    /**
     * Applies the saved ring, voice and media steps. The system stream is left alone here and is
     * set separately by setSystemVolume.
     */
    public void setVolumeAll() {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_RING, Math.round(ringMaxVolume*VOLUME_WEIGHT[clickCount_ring_volume]), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(voiceMaxVolume*VOLUME_WEIGHT[clickCount_voice_volume]), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mediaMaxVolume*VOLUME_WEIGHT[clickCount_media_volume]), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        StringBuilder volumeLogStr1 = new StringBuilder();
        volumeLogStr1.append("SYSTEM VOL : ").append(systemMaxVolume)
                .append("  RING VOL : ").append(ringMaxVolume)
                .append("  MEDIA VOL : ").append(mediaMaxVolume)
                .append("  VOICE VOL : ").append(voiceMaxVolume);
    }

    /**
     * Each checkbox toggles its bit in clickCount_audio at once. Cancel restores the snapshot
     * taken at open, and OK saves the mask and shows the megaphone-off icon when no bit is left.
     */
    public void soundElementDialog(){
        ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View soundSelectionDialog = inflater.inflate(R.layout.dialog_alert_sound_conf_with_ad, null);
        vGroup.addView(soundSelectionDialog);
        soundSelectionDialog.requestFocus();
        cwoodGlobalMethod.attachBackKeyListener(vGroup, soundSelectionDialog, null, null);

        TextView titleView = soundSelectionDialog.findViewById(R.id.dialog_title);
        titleView.setText(mContext.getResources().getString(R.string.alert_audio_selection_title));

        final RelativeLayout ringtone = soundSelectionDialog.findViewById(R.id.alert_ringtone);
        final RelativeLayout roosterCrow = soundSelectionDialog.findViewById(R.id.alert_rooster_crow);
        final RelativeLayout roosterSpeech = soundSelectionDialog.findViewById(R.id.alert_rooster_speech);
        final TextView cancle_button = soundSelectionDialog.findViewById(R.id.cancel_button);
        final TextView ok_button = soundSelectionDialog.findViewById(R.id.ok_button);

        // Snapshot used by Cancel to undo the live checkbox edits.
        final int prev_clickCount_audio = clickCount_audio;

        final ImageView ringtone_icon = ringtone.findViewById(R.id.front_icon);
        final TextView ringtone_text = ringtone.findViewById(R.id.description_text);
        CheckBox ringtone_chkbox = ringtone.findViewById(R.id.back_checkbox);

        ringtone_icon.setImageResource(R.drawable.ringtone_volume);
        ringtone_text.setText(mContext.getResources().getString(R.string.alert_audio_selection_ringtone));
        ringtone_chkbox.setChecked(((clickCount_audio & AUDIO_RING_SET_BIT) == AUDIO_RING_SET_BIT));
        ringtone_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The byte is widened to int before the complement, so ~1 clears only bit 0. For
                // example, 7 becomes 7 & ~1 = 6.
                clickCount_audio = isChecked ? (clickCount_audio | AUDIO_RING_SET_BIT) : (clickCount_audio & (~ AUDIO_RING_SET_BIT));
            }
        });

        final ImageView rooster_icon = roosterCrow.findViewById(R.id.front_icon);
        final TextView rooster_crow_text = roosterCrow.findViewById(R.id.description_text);
        CheckBox rooster_crow_chkbox = roosterCrow.findViewById(R.id.back_checkbox);

        rooster_icon.setImageResource(R.drawable.gr_color_gold);
        rooster_crow_text.setText(mContext.getResources().getString(R.string.alert_audio_selection_rooster_crows));
        rooster_crow_chkbox.setChecked(((clickCount_audio & AUDIO_MEDIA_SET_BIT) == AUDIO_MEDIA_SET_BIT));
        rooster_crow_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For example, unchecking media on the default mask 6 gives 6 & ~2 = 4, leaving
                // only speech.
                clickCount_audio = isChecked ? (clickCount_audio | AUDIO_MEDIA_SET_BIT) : (clickCount_audio & (~ AUDIO_MEDIA_SET_BIT));
            }
        });

        ImageView gr_tts_icon = roosterSpeech.findViewById(R.id.front_icon);
        TextView gr_tts_text = roosterSpeech.findViewById(R.id.description_text);
        CheckBox gr_tts_chkbox = roosterSpeech.findViewById(R.id.back_checkbox);

        gr_tts_icon.setImageResource(R.drawable.gr_color_green);
        gr_tts_text.setText(mContext.getResources().getString(R.string.alert_audio_selection_rooster_speech));
        gr_tts_chkbox.setChecked(((clickCount_audio & GR_TTS_SET_BIT) == GR_TTS_SET_BIT));
        gr_tts_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clickCount_audio = isChecked ? (clickCount_audio | GR_TTS_SET_BIT) : (clickCount_audio & (~ GR_TTS_SET_BIT));
            }
        });

        cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // button click highlight
                animateHelper.ClickIconScaleUpDownAlpha(cancle_button, 0.8f, 1.0f, 20, 100);
                cancle_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vGroup.removeView(soundSelectionDialog);
                        clickCount_audio = prev_clickCount_audio;
                    }
                }, 280);
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
                ok_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vGroup.removeView(soundSelectionDialog);
                        // A mask of 0 means every alert sound is off.
                        if(clickCount_audio == 0){
                            mAudioSelButton.setImageResource(R.drawable.megaphone_off);
                        }else{
                            mAudioSelButton.setImageResource(R.drawable.megaphone);
                        }
                        SharedPreference.write(SharedPreference.AUDIO_CONF, clickCount_audio);
                    }
                }, 280);
            }
        });
    }

    public void stopMedia() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void stopRing() {
        if (mRingtone != null) {
            mRingtone.stop();
        }
    }

    /**
     * Reuses the same player: reset, source, stream type, then prepare. The stream type must be
     * set before prepare for it to take effect. It routes the media file to the voice-call stream.
     */
    public void switchSoundBluetooth(){
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mResFileManager.getPath(ResourceFileManager.MEDIA));
            mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike switchSoundBluetooth, this releases the old player and builds a new one on the music
     * stream.
     */
    public void switchSoundPhone(){
        releaseMedia();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mResFileManager.getPath(ResourceFileManager.MEDIA));
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops speech, releases the engine and clears the static reference; speak calls elsewhere
     * check mTTS for null, and getVoiceSet catches the resulting NullPointerException.
     */
    protected void ttsShutdown(){
        if( mTTS != null ){
            mTTS.stop();
            mTTS.shutdown();
            mTTS = null;
        }
    }

    public void unMuteSpeechRecReadySound() {
        mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    /**
     * Overlay with system, ring and media bars. Each bar applies its stream when a drag ends and
     * plays a sample so the level can be heard: the ringtone for ring, the media file for media,
     * and the platform's sound for system. Only OK saves the three steps; levels set while
     * dragging stay in effect on Cancel.
     */
    public void volumeControlDialog(){
        mVolumeDialogShown = true;
        if(isRingPlaying()) stopRing();
        if(isMediaPlaying()) {
            stopMedia();
            prepareAsyncMedia();
        }

        ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View volumeControlDialog = inflater.inflate(R.layout.dialog_volume_control, null);
        vGroup.addView(volumeControlDialog);
        volumeControlDialog.requestFocus();
        cwoodGlobalMethod.attachBackKeyListener(vGroup, volumeControlDialog, null, null);

        TextView titleView = volumeControlDialog.findViewById(R.id.volume_control_title);
        final SeekBar sys_vol_seekbar = volumeControlDialog.findViewById(R.id.system_volume_seekbar);
        final SeekBar ringtone_seekbar = volumeControlDialog.findViewById(R.id.ringtone_volume_seekbar);
        final SeekBar media_seekbar = volumeControlDialog.findViewById(R.id.media_volume_seekbar);

        final TextView sys_vol_tv = volumeControlDialog.findViewById(R.id.system_volume_tv);
        final TextView ringtone_vol_tv = volumeControlDialog.findViewById(R.id.ringtone_volume_tv);
        final TextView media_vol_tv = volumeControlDialog.findViewById(R.id.media_volume_tv);

        final TextView cancle_button = volumeControlDialog.findViewById(R.id.cancel_button);
        final TextView ok_button = volumeControlDialog.findViewById(R.id.ok_button);

        titleView.setText(mContext.getResources().getString(R.string.volume_control_title));

        sys_vol_seekbar.setMax(SYSTEM_VOL_SEEKMAX);
        // Defaults to the top step, 10, when nothing is saved.
        clickCount_volume = SharedPreference.read(SharedPreference.VOLUME_CONF, SYSTEM_VOL_SEEKMAX); // Default SYSTEM_VOL_SEEKMAX
        sys_vol_seekbar.setProgress(clickCount_volume);
        sys_vol_tv.setText(String.valueOf(clickCount_volume));
        sys_vol_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the live step while dragging; the stream itself changes only
                // when the drag ends.
                sys_vol_tv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, Math.round(systemMaxVolume * VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);
            }
        });

        ringtone_seekbar.setMax(RING_VOL_SEEKMAX);
        clickCount_ring_volume = SharedPreference.read(SharedPreference.RING_VOLUME_CONF, 5); // Default 5
        ringtone_seekbar.setProgress(clickCount_ring_volume);
        ringtone_vol_tv.setText(String.valueOf(clickCount_ring_volume));
        ringtone_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ringtone_vol_tv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (isRingPlaying()) {
                    stopRing();
                }

                if (isMediaPlaying()) {
                    stopMedia();
                    prepareAsyncMedia();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies the ring step and then plays the ringtone at the new level unless it is
                // already playing.
                mAudioManager.setStreamVolume(AudioManager.STREAM_RING, Math.round(ringMaxVolume * VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);
                if (!isRingPlaying()) {
                    playRing();
                }
            }
        });

        media_seekbar.setMax(MEDIA_VOL_SEEKMAX);
        clickCount_media_volume = SharedPreference.read(SharedPreference.MEDIA_VOLUME_CONF, 5); // Default 5
        media_seekbar.setProgress(clickCount_media_volume);
        media_vol_tv.setText(String.valueOf(clickCount_media_volume));
        media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                media_vol_tv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (isRingPlaying()) {
                    stopRing();
                }

                if (isMediaPlaying()) {
                    stopMedia();
                    prepareAsyncMedia();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The media step drives both voice-call and music, as in the brightness dialogs;
                // for example, step 10 sets both to their maxima.
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(voiceMaxVolume * VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mediaMaxVolume * VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);
                if (!isMediaPlaying()) {
                    playMedia();
                }
            }
        });

        cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // button click highlight
                animateHelper.ClickIconScaleUpDownAlpha(cancle_button, 0.8f, 1.0f, 20, 100);
                cancle_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vGroup.removeView(volumeControlDialog);
                        mVolumeDialogShown = false;
                        if (isRingPlaying()){
                            stopRing();
                        }
                        if (isMediaPlaying()) {
                            stopMedia();
                            prepareAsyncMedia();
                        }
                    }
                }, 280);
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
                ok_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vGroup.removeView(volumeControlDialog);
                        mVolumeDialogShown = false;
                        if (isRingPlaying()){
                            stopRing();
                        }
                        if (isMediaPlaying()) {
                            stopMedia();
                            prepareAsyncMedia();
                        }
                        // Reads the final bar positions rather than the in-memory counts, since
                        // the counts are not updated while dragging.
                        clickCount_volume = sys_vol_seekbar.getProgress();
                        clickCount_ring_volume = ringtone_seekbar.getProgress();
                        clickCount_media_volume = media_seekbar.getProgress();
                        SharedPreference.write(SharedPreference.VOLUME_CONF, clickCount_volume);
                        SharedPreference.write(SharedPreference.RING_VOLUME_CONF, clickCount_ring_volume);
                        SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, clickCount_media_volume);
                    }
                }, 280);
            }
        });
    }

    /**
     * Outcome callback for ttsSetInitialVoice: success when a voice of the selected gender is set,
     * and fail when only a genderless voice or no voice was found.
     */
    public interface ttsVoiceSetFinishListener{
        void voiceSetSuccess();
        void voiceSetFail();
    }
}
