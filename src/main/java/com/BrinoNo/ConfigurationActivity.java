/*
 * Builds a settings screen that shows either a navigation page or a general page in one scroll
 * view, chosen by the "conf_selector" launch extra. Its switches, radio groups, seek bars and list
 * dialogs map onto static fields of GoogleMapClient, ImageButtonClickListener, SystemAudioManager,
 * DriveModeManager and GoogleMapDirectionUrlManager. onResume rebuilds the chosen page from those
 * statics and requests two native ads. Some listeners write statics the moment they change, while
 * other rows are read back in onPause by SaveGlobalAndSharedpreferences, which also persists them.
 * exitActivity compares the statics with snapshots taken in onCreate and returns change flags in
 * the result intent.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import me.drakeet.support.toast.ToastCompat;

//==================================================================================================
public class ConfigurationActivity extends AppCompatActivity {

    /**
     * Upper end of the place-search bounds seek bar, which is set as its maximum. The stored
     * half-diagonal distance is therefore at most 1000, shown with whatever distance unit suffix
     * is current.
     */
    public static final int DIAGONAL_HALF_DISTANCE_MAX = 1000;
    /**
     * Smallest stored half-diagonal distance. A snapped seek value of 0 is raised to 5 on release,
     * and a stored 5 is drawn at seek position 0, so the bottom end of the bar and the minimum map
     * onto each other in both directions.
     */
    public static final int DIAGONAL_HALF_DISTANCE_MIN = 5;

    /**
     * Launch selector read from the "conf_selector" extra, and it may be null. Whether it contains
     * "navigation" or "general" picks the page onResume builds, the branch
     * SaveGlobalAndSharedpreferences writes and the ad slots used. The exact value
     * "navigation_from_on_drive" also hides the exit-to-map button and lets exitActivity report a
     * tilt change.
     */
    private String navi_or_general = "";
    //------------------------------------------------------------------------
    private GoogleAccountCredential mCredential;
    /**
     * Two scope strings, one read-only and one for upload, declared beside mCredential.
     */
    private static final String[] SCOPES = {
            "https://www.googleapis.com/auth/youtube.readonly",
            "https://www.googleapis.com/auth/youtube.upload"
    };
    //------------------------------------------------------------------------
    Activity   mActivity;
    /**
     * Holds getBaseContext(), which is the context handed to the base class in attachBaseContext.
     * Resource strings fetched through it therefore come from the context built from the stored
     * locale preference.
     */
    Context    mContext;
    /**
     * One toast reused for every message on this screen. Callers replace its text with setText
     * before show and check it for null, because onCreate only creates it while the activity is
     * not finishing.
     */
    private Toast mToast;

    /**
     * Delayed layout refresh queued when the window gains focus. Both fields are cleared again
     * when focus is lost, after the pending runnable has been removed from the handler.
     */
    private Handler  mWinFocusHandler;
    private Runnable mWinFocusRunnable;
    /**
     * Recreated on every onResume. It is null before the first resume, which is why
     * onWindowFocusChanged checks it before queuing a refresh.
     */
    private DisplaySetManager mDisplaySetManager;

    private RelativeLayout mConfigurationTopLayout;
    private RelativeLayout mTitleLayout;
    private TextView mConfigurationTitle;
    private ImageView mConfBackButton, mConfExitToMapButton;
    private NestedScrollView mNestedScrollView;
    /**
     * Both pages live in the same nested scroll view. Whichever do_*_configuration method runs
     * makes its own page visible and sets the other to GONE.
     */
    private LinearLayout mNaviConfLayout, mGeneralConfLayout;
    //------------------------------------------------------
    private WeakReference<Activity> mWeakRefActivity;
    private RelativeLayout mVoiceNoticeItems, mFuelType;
    /**
     * Scratch references reused by every settings row. Each row block reassigns them to that row's
     * front_icon and back_icon before styling, so after setup they point at the last row built.
     */
    private ImageView mFrontIcon, mBackIcon;

    private RadioGroup mMeasurementUnitGr, mPlaceSearchRestrictionGr,
            mVideoRecordEncoderGr, mMapFontSizeRadioGr,
            mZoomZeroSpeedRadioGr, mZoomRangeRadioGr, mDashCamResRadioGr, mDashCamBitRadioGr;

    /**
     * Snapshots of shared statics taken in onCreate. exitActivity compares the live statics with
     * them to tell the caller which map and bulletin settings changed during this visit.
     */
    private int mPrevClickCountMapDayAndNight, mPrevClickCountGRAnimMode;
    private float mPrevClickCountMapMaxZoomLevel;
    private boolean mPrevClickCountMapTiltDriveMode;
    /**
     * Unit suffix, " km" or " miles", appended to the bounds seek-bar label. It is set from the
     * metric flag before that row is built and is updated by the unit radio group.
     */
    private String distanceUnit;

    //--------------------------------------------------------------------------------------------------------------------------
    private LinearLayout mCarTypeLinearlayout;
    private ImageView mCarTypeSelectIcon, mTiltFrontIcon;
    ImageView mCarMarkerSelectIcon;
    //--------------------------------------------------------------------------------------------------------------------------

    private RadioGroup mGuidanceVoiceGr;
    private RelativeLayout mMeasurementUnit, mCarType, mPlaceSearchBounds, mPlaceSearchCountry, mDivingMarkerIcon;
    private AppCompatSeekBar mPlaceSearchBoundsSeekbar, mGuidanceVoiceVolumeSeekbar;
    private TextView mCarTypeSubTitle,
                     mCarTypeTextview, mCarTypeEmojiTextview,
                     mPlaceSearchBoundsSeekbarTV,
                     mCountryName, mCountryEmojiFlag,
                     mGuidanceVoiceVolumeSeekbarTV;
    private RelativeLayout mAudioRecordEncoder, mAudioRecordSource;
    /**
     * mAttributionText is reassigned per row like mFrontIcon. mAppVersionText holds the version
     * row's text and mAttributionText_2 the second line of the max-zoom row.
     */
    private TextView mAppVersionText, mAttributionText, mAttributionText_2;
    //=============================================================================================
    private String[] mLangEmojiItemList;
    private String[] mLanguageDescList;
    private String[] mFuelTypeEmojiItemList;
    private String[] mFuelTypeDescList;
    /**
     * Translation language codes read from resources. After sorting in do_general_configuration
     * the array is replaced, so that index i matches mTransLanguageTitleList[i] and
     * mTransLangDescriptionList[i].
     */
    private String[] mTarget_lang_code_array;
    private String[] mTransLanguageTitleList;
    private String[] mTransLangDescriptionList;
    private String[] mCarTypeEmojiItemList;
    private String[] mCarTypeDescList;
    /**
     * Drawable ids for the drive-marker row, indexed by
     * ImageButtonClickListener.clickCount_driveMarkerIndex, which must stay below its nine
     * entries.
     */
    Integer[] mDriveMarkerItemList;
    String[] mDriveMarkerDescList;

    //-----------------------------------------------------------
    private RelativeLayout mLanguage, mTransLangRelLayout,
            mTransInputMethodRelLayout, mTransOutputMethodRelLayout, mHiPassInstallation;
    private TextView mLanguageName, mTransLangName,
            mLanguageEmojiFlag, mTransLangEmojiFlag;
    private RadioGroup mTransInputMethodGr, mTransOutputMethodGr;
    private ImageView mLanguageSelectIcon, mTransTargetLangIcon;
    //----------------------------------------------------------------
    private RelativeLayout mVideoFileStorage, mVideoRecordEncoder;
    private static final String TAG = "CWoodNaviConfigActivity";
    /**
     * Request code that onActivityResult matches before accepting an account picker result.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 1000;

    //==========================================================================================================
    private SwitchCompat mExcludeTollSwitch, mExcludeHighwaySwitch, mExcludeFerriesSwitch, mExcludeIndoorSwitch;
    /**
     * These rows and the matching switches declared above are bound by
     * do_navigation_configuration. onPause copies the switch values into
     * GoogleMapDirectionUrlManager.
     */
    private RelativeLayout mExcludeToll, mExcludeHighway, mExcludeFerries, mExcludeIndoor, mOssNotice;
    private ImageView mOssNoticeFrontIcon;

    //--------------------------------------------
    private NativeAd mNativeAdSmall, mNativeAdMedium;
    /**
     * Native ads are owned by this activity from load until the next onPause or onDestroy, which
     * destroy them and clear the references. The containers are found in the visible page when an
     * ad arrives, and they are null before that and after a pause.
     */
    private NativeAdView admob_native_adView_small, admob_native_adView_medium;

    private RelativeLayout mLoginGreetings;
    private ImageView mLoginGreetingsIcon;
    private TextView   mLoginGreetingsText;
    private SwitchCompat      mLoginGreetingSwitch;
    private RelativeLayout    mLoginGreetingOn;
    private RelativeLayout    mYoutubeAccount;
    private TextView          mYoutubeAccountText, mYoutubeEmojiText;
    private ImageView         mYoutubeFrontIcon;
    //-----------------------------------------------------------------------------------------------

    private RelativeLayout mAutoLangDetectRelLayout;
    private SwitchCompat mAutoLangDetectSwitch;
    //--------------------------------------------------------------------------------------------
    private RelativeLayout mDashCamSoundRecord;
    private SwitchCompat mDashCamSoundRecordSwitch;
    private RelativeLayout mDashCamQual;
    private RadioGroup mDashCamFsRadioGr;
    //--------------------------------------------------------------------------------------------
    private RelativeLayout mGuidanceVoice, mGuidanceVoiceVolume;
    //------------------------------------------------------------------
    private RelativeLayout mGoldenRoosterShowHide;
    private SwitchCompat mGoldenRoosterSwitch;
    //==========================================================================================================
    private RelativeLayout mPlaceSearchRestriction,
            mZoomZeroSpeed, mZoomRange, mMapRotation,
            mMapTiltAtDrive;
    //==========================================================================================================
    private ImageView mVoiceNoticeItemIcon, mFrontFlagIcon;
    //------------------------------------------------------------------------
    private RelativeLayout mAppVersion;
    private ImageView mAppVersionFrontIcon;
    private RadioGroup mAudioRecordEncoderGr, mAudioRecordSourceGr;
    private RelativeLayout mAutoVolume, mAutoZoom, mBubbleLevel, mCamSpeedViolation, mChargingStationDataUpdate;
    private SwitchCompat mAutoVolumeSwitch, mAutoZoomSwitch, mBubbleLevelSwitch, mCamSpeedViolationSwitch;
    private RelativeLayout mDayAndNight;
    private RadioGroup mDayAndNightRadioGr;
    private ImageView mFuelTypeSelectIcon;
    private TextView mFuelTypeEmojiTextview, mFuelTypeTextview;
    private SwitchCompat mHiPassSwitch;
    private RelativeLayout mKeepScreenOn, mOrientationLock, mSilentNotification;
    private SwitchCompat mKeepScreenOnSwitch, mOrientationLockSwitch, mSilentNotificationSwitch;
    private RelativeLayout mManualZoomCompass, mMapFontSize, mMapTravese, mMarkerSoundEffect,
            mMarkerVibrationEffect, mMaxZoom, mVitualCompass;
    private SwitchCompat mManualZoomCompassSwitch, mMapRotationSwitch, mMapTiltAtDriveSwitch, mMapTraveseSwitch,
            mMarkerSoundEffectSwitch, mMarkerVibrationEffectSwitch, mMaxZoomSwitch, mVitualCompassSwitch;
    private RadioGroup mPathGPSSamepleGr;
    private RelativeLayout mPathGPSSampleRate, mPathRecordOnOff;
    private SwitchCompat mPathRecordOnOffSwitch;
    private RelativeLayout mShoutReportNotice, mSpeedCameraDataUpdate, mSpeedViolation;
    private RadioGroup mShoutReportNoticeRadioGr;
    private SwitchCompat mSpeedViolationSwitch;
    private RadioGroup mVideoFileStorageGr;
//------------------------------------------------------------------------
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // mActivity and mContext are set first because the view lookups, dialogs and listeners
        // below go through them.
        mActivity = this;
        // getBaseContext returns the context given to attachBaseContext, which was built from the
        // stored locale preference.
        mContext = getBaseContext();
        // The weak reference is taken here so the ad code can later test whether the activity is
        // still reachable.
        mWeakRefActivity = new WeakReference<>(mActivity);
        //------------------------------------------------------
        SharedPreference.init(mContext);

        // The toast is created only while the activity is not finishing. Every later use checks
        // mToast for null for that reason.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            // Bottom-centre placement, raised 123 pixels above the bottom edge, shared by every
            // message shown through this toast.
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        //-----------------------------------------------------------------------------
        Locale newLocale = Locale.getDefault();

        String appName = mContext.getResources().getString(R.string.app_name);
        //------------------------------------------------------
        navi_or_general = getIntent().getStringExtra("conf_selector");
        //===================================================================================
        setContentView(R.layout.activity_configuration);

        //-----------------------------------
        mConfigurationTopLayout = mActivity.findViewById(R.id.configuration_activity_top_layout);
        // The title text sits inside the title layout. The two page containers are children of the
        // nested scroll view and are shown or hidden per page.
        mTitleLayout = mActivity.findViewById(R.id.configuration_layout_title);
        mConfigurationTitle = mTitleLayout.findViewById(R.id.configuration_title);
        //-----------------------------------
        mNestedScrollView = mActivity.findViewById(R.id.configuration_nestedscrollview);
        mNaviConfLayout = mNestedScrollView.findViewById(R.id.navi_configuration_nestedscrollview_content);
        mGeneralConfLayout = mNestedScrollView.findViewById(R.id.general_configuration_nestedscrollview_content);
        //=====================================================================================
        // Drive Mode 지도 변경 감지 변수 초기 설정
        mPrevClickCountMapDayAndNight = GoogleMapClient.clickCount_mapDayNight;
        // These snapshots pair with the int one just above. Each is compared by value in
        // exitActivity, so a setting flipped and flipped back during the visit counts as
        // unchanged.
        mPrevClickCountMapMaxZoomLevel = GoogleMapClient.clickCount_mapMaxZoomLevel;
        mPrevClickCountMapTiltDriveMode = GoogleMapClient.clickCount_mapTiltAtDriveMode;
        mPrevClickCountGRAnimMode = ImageButtonClickListener.clickCount_bulletinGRAnimMode;

        // Back arrow: plays the click animation, then after 250 ms calls exitActivity with
        // enterMap false, so the "button" extra in the result is false.
        mConfBackButton = mTitleLayout.findViewById(R.id.configuration_exitbutton);
        mConfBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mConfBackButton);
                // The delay lets the scale animation play before finish removes the screen.
                mConfBackButton.postDelayed(new Runnable() {
                    public void run() {
                        exitActivity(false);
                    }
                }, 250);
            }
        });

        // The exit-to-map arrow follows the same pattern but calls exitActivity with enterMap
        // true, so the "button" extra is true.
        mConfExitToMapButton = mTitleLayout.findViewById(R.id.conf_exit_enter_mapbutton);
        mConfExitToMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mConfExitToMapButton);
                mConfExitToMapButton.postDelayed(new Runnable() {
                    public void run() {
                        exitActivity(true);
                    }
                }, 250);
            }
        });
        // When opened from an active drive the exit-to-map button is hidden. INVISIBLE keeps its
        // space in the title bar, so the title layout does not shift.
        if (navi_or_general != null && navi_or_general.equalsIgnoreCase("navigation_from_on_drive"))
            mConfExitToMapButton.setVisibility(View.INVISIBLE);
        //========================================================================================
        List<String> testDeviceIds = Arrays.asList("83569BAE4BF3FB0FA02621771F0134C5",
                "79AE7D965F641112312ACA710C5674D6",
                "537E41014047C8530554E9173EC93808",
                "1F374187AC98C6CAFCC9D23B80BEAA8C",
                "04532FCC15D868D1523E6578A74D7865");

        // Sets the list of test devices.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        //============================================================ AdMOB Initialization
        // 광고 초기화 -->
        MobileAds.initialize(mWeakRefActivity.get().getApplicationContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty. The ad loads started from onResume do not wait for
            // initialization to finish.
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        // The test-device list applies to ad requests built after this call, including both
        // loaders in admob_native_ad_init.
        MobileAds.setRequestConfiguration(configuration);
        // Ads play with sound muted app-wide.
        MobileAds.setAppMuted(true);
    }
    //-------------------------------------------------
    public class countryCodeFlag {
        /**
         * Pairs a flag drawable id with a country code. The no-argument constructor leaves -1 as
         * the resource and an empty code.
         */
        Integer mFlagResource;
        String mCountryCode;
        public countryCodeFlag() {
            mFlagResource = -1;
            mCountryCode = "";
        }
        public countryCodeFlag(String countryCode, Integer res) {
            mFlagResource = res;
            mCountryCode = countryCode;
        }
    }
    //-------------------------------------------------
    private void voiceGuideItemSelectDialog() {

        // Snapshot of the five voice-notice flags so that Cancel can put them back. The checkbox
        // listeners below write the shared flags immediately, so without this snapshot Cancel
        // could not undo them.
        boolean turnNoti_1000_prev = ImageButtonClickListener.clickCount_turnNoti_1000;
        boolean turnNoti_500_prev = ImageButtonClickListener.clickCount_turnNoti_500;
        boolean turnNoti_300_prev = ImageButtonClickListener.clickCount_turnNoti_300;
        boolean turnNoti_100_prev = ImageButtonClickListener.clickCount_turnNoti_100;
        boolean roadNameNoti_prev = ImageButtonClickListener.clickCount_osrmRoadNameNoti;

        // The dialog is an overlay view added to the activity's content root rather than a Dialog.
        // Cancel and OK remove it again, and attachBackKeyListener receives the same parent and
        // overlay.
        final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = (View) inflater.inflate(R.layout.dialog_voice_guide_item_conf_with_ad, null);
        vGroup.addView(dialogView);
        // Focus moves to the overlay before the back-key listener is attached to it.
        dialogView.requestFocus();
        cwoodGlobalMethod.attachBackKeyListener(vGroup, dialogView, null, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        dialogTitle.setText(mContext.getResources().getString(R.string.voice_guide_item_select_title));

        // All five rows use the same item layout, so each lookup of front_icon, description_text
        // and back_checkbox is scoped to its own row.
        RelativeLayout conf_turn_noti_1000_layout = dialogView.findViewById(R.id.turn_noti_1000);
        RelativeLayout conf_turn_noti_500_layout = dialogView.findViewById(R.id.turn_noti_500);
        RelativeLayout conf_turn_noti_300_layout = dialogView.findViewById(R.id.turn_noti_300);
        RelativeLayout conf_turn_noti_100_layout = dialogView.findViewById(R.id.turn_noti_100);
        RelativeLayout conf_road_name_noti_layout = dialogView.findViewById(R.id.road_name_noti);

        final TextView cancle_button = dialogView.findViewById(R.id.cancel_button);

        final TextView ok_button = dialogView.findViewById(R.id.ok_button);

        final ImageView turn_noti_1000_icon = conf_turn_noti_1000_layout.findViewById(R.id.front_icon);
        TextView turn_noti_1000_description = conf_turn_noti_1000_layout.findViewById(R.id.description_text);
        final CheckBox turn_noti_1000_check = conf_turn_noti_1000_layout.findViewById(R.id.back_checkbox);

        // The icon mirrors the flag, notification when on and ringtone_volume when off. The
        // listener below keeps it in step with every toggle.
        turn_noti_1000_icon.setImageResource(ImageButtonClickListener.clickCount_turnNoti_1000 ? R.drawable.notification : R.drawable.ringtone_volume);
        turn_noti_1000_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        turn_noti_1000_description.setText((mContext.getResources().getString(R.string.voice_guide_turn_1000_noti)));
        turn_noti_1000_check.setChecked(ImageButtonClickListener.clickCount_turnNoti_1000);
        // Writes the shared flag as soon as the box changes, while persistence waits for OK. The
        // 500, 300 and 100 rows repeat this pattern for their own flags.
        turn_noti_1000_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                ImageButtonClickListener.clickCount_turnNoti_1000 = checked;
                turn_noti_1000_icon.setImageResource(checked ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });

        final ImageView turn_noti_500_icon = conf_turn_noti_500_layout.findViewById(R.id.front_icon);
        TextView turn_noti_500_description = conf_turn_noti_500_layout.findViewById(R.id.description_text);
        final CheckBox turn_noti_500_check = conf_turn_noti_500_layout.findViewById(R.id.back_checkbox);

        turn_noti_500_icon.setImageResource(ImageButtonClickListener.clickCount_turnNoti_500 ? R.drawable.notification : R.drawable.ringtone_volume);
        turn_noti_500_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        turn_noti_500_description.setText((mContext.getResources().getString(R.string.voice_guide_turn_500_noti)));
        turn_noti_500_check.setChecked(ImageButtonClickListener.clickCount_turnNoti_500);
        turn_noti_500_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                ImageButtonClickListener.clickCount_turnNoti_500 = checked;
                turn_noti_500_icon.setImageResource(checked ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });

        final ImageView turn_noti_300_icon = conf_turn_noti_300_layout.findViewById(R.id.front_icon);
        TextView turn_noti_300_description = conf_turn_noti_300_layout.findViewById(R.id.description_text);
        final CheckBox turn_noti_300_check = conf_turn_noti_300_layout.findViewById(R.id.back_checkbox);

        turn_noti_300_icon.setImageResource(ImageButtonClickListener.clickCount_turnNoti_300 ? R.drawable.notification : R.drawable.ringtone_volume);
        turn_noti_300_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        turn_noti_300_description.setText((mContext.getResources().getString(R.string.voice_guide_turn_300_noti)));
        turn_noti_300_check.setChecked(ImageButtonClickListener.clickCount_turnNoti_300);
        turn_noti_300_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                ImageButtonClickListener.clickCount_turnNoti_300 = checked;
                turn_noti_300_icon.setImageResource(checked ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });

        final ImageView turn_noti_100_icon = conf_turn_noti_100_layout.findViewById(R.id.front_icon);
        TextView turn_noti_100_description = conf_turn_noti_100_layout.findViewById(R.id.description_text);
        final CheckBox turn_noti_100_check = conf_turn_noti_100_layout.findViewById(R.id.back_checkbox);

        turn_noti_100_icon.setImageResource(ImageButtonClickListener.clickCount_turnNoti_100 ? R.drawable.notification : R.drawable.ringtone_volume);
        turn_noti_100_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        turn_noti_100_description.setText((mContext.getResources().getString(R.string.voice_guide_turn_100_noti)));
        turn_noti_100_check.setChecked(ImageButtonClickListener.clickCount_turnNoti_100);
        turn_noti_100_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                ImageButtonClickListener.clickCount_turnNoti_100 = checked;
                turn_noti_100_icon.setImageResource(checked ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });

        final ImageView road_name_noti_icon = conf_road_name_noti_layout.findViewById(R.id.front_icon);
        TextView road_name_noti_description = conf_road_name_noti_layout.findViewById(R.id.description_text);
        final CheckBox road_name_noti_check = conf_road_name_noti_layout.findViewById(R.id.back_checkbox);

        road_name_noti_icon.setImageResource(ImageButtonClickListener.clickCount_osrmRoadNameNoti ? R.drawable.notification : R.drawable.ringtone_volume);
        road_name_noti_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        road_name_noti_description.setText((mContext.getResources().getString(R.string.voice_guide_road_name_noti)));
        road_name_noti_check.setChecked(ImageButtonClickListener.clickCount_osrmRoadNameNoti);
        // The road-name row drives ImageButtonClickListener.clickOccount_osrmRoadNameNoti with the
        // same icon swap as the distance rows.
        road_name_noti_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                ImageButtonClickListener.clickCount_osrmRoadNameNoti = checked;
                road_name_noti_icon.setImageResource(checked ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });
        //----------------------------------------------- CANCLE Button Action
        cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(cancle_button, 0.8f, 1.0f, 20, 100);
                // Runs 280 ms later, after the press animation. It restores all five flags from
                // the snapshot, so nothing toggled in the dialog survives, then removes the
                // overlay.
                cancle_button.postDelayed(new Runnable() {
                    public void run() {
                        ImageButtonClickListener.clickCount_turnNoti_1000 = turnNoti_1000_prev;
                        ImageButtonClickListener.clickCount_turnNoti_500 = turnNoti_500_prev;
                        ImageButtonClickListener.clickCount_turnNoti_300 = turnNoti_300_prev;
                        ImageButtonClickListener.clickCount_turnNoti_100 = turnNoti_100_prev;
                        ImageButtonClickListener.clickCount_osrmRoadNameNoti = roadNameNoti_prev;
                        vGroup.removeView(dialogView);
                    }
                }, 280);
            }
        });
        //-------------------------------------------------------- OK Button Action
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
                // After the same 280 ms delay, OK writes the five current flags to
                // SharedPreference and removes the overlay. The shared statics already hold these
                // values from the checkbox listeners.
                ok_button.postDelayed(new Runnable() {
                    public void run() {
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_1000, ImageButtonClickListener.clickCount_turnNoti_1000);
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_500, ImageButtonClickListener.clickCount_turnNoti_500);
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_300, ImageButtonClickListener.clickCount_turnNoti_300);
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_100, ImageButtonClickListener.clickCount_turnNoti_100);
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_ROADNAME_NOTI, ImageButtonClickListener.clickCount_osrmRoadNameNoti);
                        vGroup.removeView(dialogView);
                    }
                }, 280);
            }
        });
        //-------------------------------------------------------------------------------------------------
    }
    //==============================================================================================================
    /** The Korean data set an update row asked for ("speed_camera", "electric_charger"), or null. */
    private String mKoreaDataUpdate;

    /**
     * Builds the result intent for the caller: "button" carries enterMap, and four booleans report
     * whether the day/night, maximum-zoom, drive-tilt and bulletin-animation statics differ from
     * their onCreate snapshots. "korea_data_update" passes mKoreaDataUpdate. Preferences are not
     * written here; finish leads to onPause, which saves them.
     */
    private void exitActivity(boolean enterMap) {
        Intent results = new Intent();
        // Each comparison below checks a static that a listener on this screen updates at once, so
        // it already holds the user's choice even though onPause has not run yet.
        results.putExtra("button", enterMap);
        if (mPrevClickCountMapDayAndNight != GoogleMapClient.clickCount_mapDayNight)
            results.putExtra("map_style_change", true);
        else
            results.putExtra("map_style_change", false);
        // Exact float comparison is enough because the max-zoom listener only assigns the literals
        // 16.988f or 23.0f. For example, 23.0 at start and 16.988 at exit sets map_max_zoom_change
        // to true.
        if (mPrevClickCountMapMaxZoomLevel != GoogleMapClient.clickCount_mapMaxZoomLevel)
            results.putExtra("map_max_zoom_change", true);
        else
            results.putExtra("map_max_zoom_change", false);
        // Tilt changes are reported only when the screen was opened from an active drive. From
        // anywhere else map_tilt_change stays false even if the switch moved.
        if (mPrevClickCountMapTiltDriveMode != GoogleMapClient.clickCount_mapTiltAtDriveMode &&
                navi_or_general != null && navi_or_general.equalsIgnoreCase("navigation_from_on_drive"))
            results.putExtra("map_tilt_change", true);
        else
            results.putExtra("map_tilt_change", false);
        // The bulletin animation mode is compared against its snapshot in the same way as the map
        // statics.
        if (mPrevClickCountGRAnimMode != ImageButtonClickListener.clickCount_bulletinGRAnimMode)
            results.putExtra("bulletin_gr_anim",true);
        else
            results.putExtra("bulletin_gr_anim", false);

        // Null unless an update row was tapped in Korea. The extra is added either way, so the
        // caller reads null when no download was requested.
        results.putExtra("korea_data_update", mKoreaDataUpdate);
        // setResult has to come before finish for the caller to receive this intent.
        setResult(RESULT_OK, results);
        mActivity.finish();
    }
    //-------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {

        // System back behaves like the title back arrow without its animation delay, giving a
        // result with "button" false.
        exitActivity(false);
    }
    //-------------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only an account-picker result that is OK, non-null and carries extras. The
        // account name is read from the "authAccount" extra and ignored when absent.
        if (requestCode == REQUEST_ACCOUNT_PICKER && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            String accountName = data.getStringExtra("authAccount");
            if (accountName != null) {
                // The chosen name goes both onto the credential and into SharedPreference under
                // YOUTUBE_UPLOAD_ACCOUNT.
                mCredential.setSelectedAccountName(accountName);
                SharedPreference.write(SharedPreference.YOUTUBE_UPLOAD_ACCOUNT, accountName);
            }
        }
    }
    //-------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        // Every resume recreates the display manager, reapplies layout and orientation lock,
        // rebinds the chosen page and requests fresh ads, because onPause destroyed the previous
        // ones.
        super.onResume();
        //==========================================================================================
        mDisplaySetManager = new DisplaySetManager(this, mContext, "navi_configuration");
        // Layout is applied to the top layout in "sub_activity" mode, and onWindowFocusChanged
        // reapplies it after focus settles.
        mDisplaySetManager.setScreenLayout("sub_activity", mConfigurationTopLayout);

        // Orientation follows the shared lock flag, which the general page's lock switch can also
        // change while the screen is open.
        mDisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        //==========================================================================================
        String admob_layout = "navigation";
        // contains is used rather than equals, so "navigation_from_on_drive" also selects the
        // navigation page. A null or unrecognized selector falls back to navigation, matching the
        // branch test in SaveGlobalAndSharedpreferences.
        if (navi_or_general != null && navi_or_general.contains("navigation")) {
            do_navigation_configuration();
        } else if (navi_or_general != null && navi_or_general.contains("general")) {
            do_general_configuration();
            // admob_layout decides which page's ad slots the loaded ads fill, "general" for the
            // general page and "navigation" otherwise.
            admob_layout = "general";
        } else
            do_navigation_configuration();

        // Ads are requested after the page is bound. Their callbacks search the chosen page
        // container for the slot views.
        admob_native_ad_init(admob_layout);
    }
    //-------------------------------------------------------------------------------------------------
    @Override
    protected void attachBaseContext(Context base) {

        // attachBaseContext runs before onCreate, so SharedPreference is initialized here with the
        // raw base context to read the stored locale. "device_lang" is the default when none is
        // stored.
        SharedPreference.init(base);
        String localePref = SharedPreference.read
                (SharedPreference.APPLICATION_LOCALE, "device_lang");
        // The locale-wrapped context is passed to the base class, so getBaseContext returns it
        // from here on.
        Context newContext = cwoodGlobalMethod.getNewBaseContextWithLocale(base, localePref);

        super.attachBaseContext(newContext);
    }
    //-------------------------------------------------------------------------------------------------
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // On focus gain, and only after onResume has created the display manager, the layout is
        // reapplied 2000 ms later.
        if (hasFocus && mDisplaySetManager != null) {
            //----------------------------------------
            mWinFocusHandler = new Handler();
            mWinFocusRunnable = new Runnable() {
                @Override
                public void run() {
                    mDisplaySetManager.setScreenLayout("sub_activity", mConfigurationTopLayout);
                }
            };
            mWinFocusHandler.postDelayed(mWinFocusRunnable, 2000);
        }
        // Losing focus cancels a pending refresh, so the layout is not reapplied while another
        // window is on top.
        if (!hasFocus && mWinFocusHandler != null) {
            mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
            mWinFocusHandler = null;
            mWinFocusRunnable = null;
        }
    }
    //-------------------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        // Settings are saved first, then the shared pause hook runs, then the ads are released, so
        // the next onResume starts with no ad objects.
        super.onPause();

        // Writes back only the page that onResume built, chosen by the same selector test.
        SaveGlobalAndSharedpreferences(navi_or_general);

        cwoodGlobalMethod.onPause(this);
        onPauseNativeAD();
    }
    //------------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {

        // Ads are released before the base class tears the activity down. After a normal onPause
        // the references are usually already null and each block is skipped.
        onDestroyNativeAD();

        super.onDestroy();
    }
    //------------------------------------------------------------------------------------------------
    public void onPauseNativeAD() {
        // Destroys each loaded ad, then hides and forgets its container. The container view stays
        // in the layout, so a later load can find it again by id.
        if (mNativeAdSmall != null) {
            mNativeAdSmall.destroy();
            mNativeAdSmall = null;
        }
        if (admob_native_adView_small != null) {
            admob_native_adView_small.setEnabled(false);
            admob_native_adView_small.setVisibility(View.GONE);
            admob_native_adView_small = null;
        }
        //------------------------------------------------------------
        if (mNativeAdMedium != null) {
            mNativeAdMedium.destroy();
            mNativeAdMedium = null;
        }
        if (admob_native_adView_medium != null) {
            admob_native_adView_medium.setEnabled(false);
            admob_native_adView_medium.setVisibility(View.GONE);
            admob_native_adView_medium = null;
        }
    }
    //====================================================================================================================
    public void onDestroyNativeAD() {

        // Same release as on pause, but the container's parent is also emptied and the container
        // view itself destroyed.
        if (mNativeAdSmall != null) {
            mNativeAdSmall.destroy();
            mNativeAdSmall = null;
        }

        if (admob_native_adView_small != null) {
            admob_native_adView_small.setEnabled(false);
            ((ViewGroup)admob_native_adView_small.getParent()).removeAllViews();
            admob_native_adView_small.setVisibility(View.GONE);
            admob_native_adView_small.destroy();
            admob_native_adView_small = null;
        }
        //------------------------------------------------------------
        if (mNativeAdMedium != null) {
            mNativeAdMedium.destroy();
            mNativeAdMedium = null;
        }
        if (admob_native_adView_medium != null) {
            admob_native_adView_medium.setEnabled(false);
            ((ViewGroup)admob_native_adView_medium.getParent()).removeAllViews();
            admob_native_adView_medium.setVisibility(View.GONE);
            admob_native_adView_medium.destroy();
            admob_native_adView_medium = null;
        }
    }
    //------------------------------------------------------
    private void admob_native_ad_init(String navigation_general) {

        // No ads are loaded when the in-app purchase counter equals the integer stored in resource
        // gr_inapp_purchase_800.
        if (ImageButtonClickListener.clickCount_inApp800 ==
                Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800)))
            return;

        // Returns when the weak reference is gone, because the loader needs the application
        // context from it.
        if (mWeakRefActivity == null || mWeakRefActivity.get() == null) {
            return;
        }
        //============================================================ SMALL
        AdLoader.Builder builder_small = new AdLoader.Builder(mWeakRefActivity.get().getApplicationContext(),
                mActivity.getResources().getString(R.string.native_adunitid_small));
        // Small ad: when a load succeeds, the listener binds the ad into the small slot of the
        // page named by navigation_general.
        builder_small.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                        // An ad that arrives after the activity is destroyed is released at once
                        // and never stored.
                        if (mActivity.isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        // Keeping the ad in a field lets onPauseNativeAD and onDestroyNativeAD
                        // destroy it later.
                        mNativeAdSmall = nativeAd;

                        // "general" selects the general page's slot, and any other value uses the
                        // navigation page's slot.
                        if (navigation_general.equals("general"))
                            admob_native_adView_small = mGeneralConfLayout.findViewById(R.id.conf_general_native_ad_small);
                        else
                            admob_native_adView_small = mNaviConfLayout.findViewById(R.id.conf_navigation_native_ad_small);

                        // When the page has no small slot, the ad is kept in the field but not
                        // shown.
                        if (admob_native_adView_small != null) {

                            // An AdChoices view is attached only when the ad supplies AdChoices
                            // info.
                            if (mNativeAdSmall.getAdChoicesInfo() != null) {
                                AdChoicesView adChoicesView = new AdChoicesView(admob_native_adView_small.getContext());
                                admob_native_adView_small.setAdChoicesView(adChoicesView);
                            }
                            //--------------------------------------------------------------------
                            if (mNativeAdSmall.getHeadline() != null) {
                                // Each asset is bound only when the ad provides it, and its view
                                // is registered with the ad view so the SDK treats it as that
                                // asset.
                                TextView headlineTextView = admob_native_adView_small.findViewById(R.id.title_text);
                                if (headlineTextView != null)
                                    headlineTextView.setText(mNativeAdSmall.getHeadline());
                                admob_native_adView_small.setHeadlineView(headlineTextView);
                            }
                            //--------------------------------------------------------------------
                            if (mNativeAdSmall.getBody() != null) {
                                TextView bodyTextView = admob_native_adView_small.findViewById(R.id.body_text);
                                if (bodyTextView != null) {
                                    bodyTextView.setText(mNativeAdSmall.getBody());
                                    // The selected state lets a marquee-enabled TextView scroll
                                    // body text that is too long to fit.
                                    bodyTextView.setSelected(true);
                                }
                                admob_native_adView_small.setBodyView(bodyTextView);
                            }
                            //--------------------------------------------------------------------
                            if (mNativeAdSmall.getMediaContent() != null) {
                                // Media content goes into the slot's MediaView when both exist,
                                // and the view is registered even if the lookup found nothing.
                                MediaView mediaView = admob_native_adView_small.findViewById(R.id.media_view);
                                if (mediaView != null)
                                    mediaView.setMediaContent(mNativeAdSmall.getMediaContent());
                                admob_native_adView_small.setMediaView(mediaView);
                            }
                            //--------------------------------------------------------------------
                            admob_native_adView_small.setNativeAd(mNativeAdSmall);
                            // setNativeAd runs after all asset views are registered, and the slot
                            // becomes visible only then.
                            admob_native_adView_small.setVisibility(View.VISIBLE);
                            //--------------------------------------------------------------------
                        }

                    }
                });
        //--------------------------------------------------------------------------
        AdListener adListener_small = new AdListener() {
            // A failed load is ignored, and the slot keeps whatever visibility it already had.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
            @Override
            public void onAdClicked() {
                // A click plays a short scale pulse, from 0.98 back to 1.0, on the small
                // container.
                animateHelper.ClickIconScaleUpDownAlpha(admob_native_adView_small, 0.98f, 1.0f, 10, 80);
            }
        };
        //--------------------------------------------------------------------------
        NativeAdOptions adOptions_small =
                new NativeAdOptions.Builder()
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .setRequestMultipleImages(false)
                        .build();
        //--------------------------------
        AdLoader adLoader_small = builder_small.withAdListener(adListener_small).withNativeAdOptions(adOptions_small).build();
        // Requests one small ad with a plain AdRequest; the listener above runs when it arrives.
        adLoader_small.loadAd(new AdRequest.Builder().build());
        //===============================================================================================
        // AD MEDIUM ====================================================================================
        if (mWeakRefActivity == null || mWeakRefActivity.get() == null) {
            // The weak reference is checked again before the medium loader is built.
            return;
        }
        //============================================================
        AdLoader.Builder builder_medium = new AdLoader.Builder(mWeakRefActivity.get().getApplicationContext(),
                mActivity.getResources().getString(R.string.native_adunitid_medium));
        // Medium ad: the same flow as the small one, with advertiser and call-to-action assets
        // added and its own view ids.
        builder_medium.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {

                    //---------------------------------------
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        if (mActivity.isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        mNativeAdMedium = nativeAd;

                        // The same slot rule applies: "general" uses the general page's medium
                        // slot, and any other value uses the navigation slot.
                        if (navigation_general.equals("general"))
                            admob_native_adView_medium = mGeneralConfLayout.findViewById(R.id.conf_general_native_ad_medium);
                        else
                            admob_native_adView_medium = mNaviConfLayout.findViewById(R.id.conf_navigation_native_ad_medium);

                        if (admob_native_adView_medium != null) {

                            if (mNativeAdMedium.getAdChoicesInfo() != null) {
                                AdChoicesView adChoicesView = new AdChoicesView(admob_native_adView_medium.getContext());
                                admob_native_adView_medium.setAdChoicesView(adChoicesView);
                            }
                            //--------------------------------------------------------------------
                            if (mNativeAdMedium.getHeadline() != null) {
                                TextView headlineTextView = admob_native_adView_medium.findViewById(R.id.ad_headline_text);
                                if (headlineTextView != null)
                                    headlineTextView.setText(mNativeAdMedium.getHeadline());
                                admob_native_adView_medium.setHeadlineView(headlineTextView);
                            }
                            //--------------------------------------------------------------------
                            if (mNativeAdMedium.getBody() != null) {
                                TextView bodyTextView = admob_native_adView_medium.findViewById(R.id.ad_body_text);
                                if (bodyTextView != null) {
                                    bodyTextView.setText(mNativeAdMedium.getBody());
                                    bodyTextView.setSelected(true);
                                }
                                admob_native_adView_medium.setBodyView(bodyTextView);
                            }
                            //--------------------------------------------------------------------
                            if (mNativeAdMedium.getAdvertiser() != null) {
                                // Advertiser and call-to-action text are bound only in the medium
                                // layout; each is set only when the ad supplies it.
                                TextView advertiserTextView = admob_native_adView_medium.findViewById(R.id.ad_advertiser_text);
                                if (advertiserTextView != null)
                                    advertiserTextView.setText(mNativeAdMedium.getAdvertiser());
                                admob_native_adView_medium.setAdvertiserView(advertiserTextView);
                            }
                            //--------------------------------------------------------------------
                            if (mNativeAdMedium.getCallToAction() != null) {
                                TextView actionTextView = admob_native_adView_medium.findViewById(R.id.ad_call_to_action_button);
                                if (actionTextView != null)
                                    actionTextView.setText(mNativeAdMedium.getCallToAction());
                                admob_native_adView_medium.setCallToActionView(actionTextView);
                            }
                            //--------------------------------------------------------------------
                            if (mNativeAdMedium.getMediaContent() != null) {
                                MediaView mediaView = admob_native_adView_medium.findViewById(R.id.ad_media_view);
                                if (mediaView != null) {
                                    mediaView.setMediaContent(mNativeAdMedium.getMediaContent());
                                    // Images the media view adds later get adjustViewBounds, so
                                    // their height follows their aspect ratio instead of
                                    // stretching to the view.
                                    mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                        @Override
                                        public void onChildViewAdded(View parent, View child) {
                                            if (child instanceof ImageView) {
                                                ImageView imageView = (ImageView) child;
                                                imageView.setAdjustViewBounds(true);
                                            }
                                        }

                                        @Override
                                        public void onChildViewRemoved(View parent, View child) {
                                        }
                                    });
                                }
                                admob_native_adView_medium.setMediaView(mediaView);
                            }
                            //--------------------------------------------------------------------
                            admob_native_adView_medium.setNativeAd(mNativeAdMedium);
                            // The medium ad is registered and shown only after every asset it
                            // supplied has been bound.
                            admob_native_adView_medium.setVisibility(View.VISIBLE);
                            //--------------------------------------------------------------------
                        }
                    }
                });
        //--------------------------------------------------------------------------
        AdListener adListener_medium = new AdListener() {
            //---------------------------------------
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
            //---------------------------------------
            @Override
            public void onAdClicked() {
                // The same click pulse is played on the medium container.
                animateHelper.ClickIconScaleUpDownAlpha(admob_native_adView_medium, 0.98f, 1.0f, 10, 80);
            }
        };
        //--------------------------------------------------------------------------
        NativeAdOptions adOptions_medium =
                new NativeAdOptions.Builder()
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .setRequestMultipleImages(false)
                        .build();
        //--------------------------------
        AdLoader adLoader_medium = builder_medium.withAdListener(adListener_medium).withNativeAdOptions(adOptions_medium).build();
        // The medium request starts right after the small one, and the two load and fail
        // independently.
        adLoader_medium.loadAd(new AdRequest.Builder().build());
        //--------------------------------
    }
    //------------------------------------------------------------------------------------------------
    // Country code -> Emoji flag
    private String countryCodeToEmoji(String countryCode) {
        // A로 시작하는 알파벳 코드에 더해줄 유니코드 값
        final int REGIONAL_A_OFFSET = 0x1F1E6 - 'A';
        // Returns an empty string unless the code is exactly two alphabetic characters; the result
        // is shown in an emoji text view.
        String emoji = "";

        if (countryCode.length() == 2 && Character.isAlphabetic(countryCode.codePointAt(0)) && Character.isAlphabetic(countryCode.codePointAt(1))) {
            // 해당 국가 코드 문자를 지역 표시 문자로 변환
            final int firstEmojiCode = Character.codePointAt(countryCode, 0) + REGIONAL_A_OFFSET;
            // Each letter is shifted into the Unicode regional indicator block. For "KR", 'K'
            // (0x4B) becomes 0x1F1F0 and 'R' (0x52) becomes 0x1F1F7, and that pair renders as a
            // flag.
            final int secondEmojiCode = Character.codePointAt(countryCode, 1) + REGIONAL_A_OFFSET;

            // 지역 표시 문자를 한 쌍으로 이용해 국기 만듦
            emoji = new String(Character.toChars(firstEmojiCode)) + new String(Character.toChars(secondEmojiCode));
            new String("##### Emoji String : " + emoji);
        }
        // Returns the pair joined, or the empty string when the input check failed.
        return emoji;
    }
    //-------------------------------------------------------------------------------------------------
    private void SaveGlobalAndSharedpreferences(String conf_str) {
        //============================================================================
        if (conf_str == null || conf_str.contains("navigation") || !conf_str.contains("general")) {
            // The navigation branch runs for a null selector, any selector containing
            // "navigation", or one lacking "general", which is the same split onResume uses. The
            // switches read here are therefore the ones do_navigation_configuration bound; only
            // mHiPassSwitch is null-checked.
            if (mHiPassSwitch != null) {
                ImageButtonClickListener.clickCount_hiPass = mHiPassSwitch.isChecked();
                SharedPreference.write(SharedPreference.HIPASS_INSTALLATION, ImageButtonClickListener.clickCount_hiPass);
            }
            //----------------------------------------------------------------
            SharedPreference.write(SharedPreference.MAP_DAY_NIGHT, GoogleMapClient.clickCount_mapDayNight);  // 낮모드/밤모드
            //==============================================================================
            GoogleMapClient.clickCount_mapAutoZoom = mAutoZoomSwitch.isChecked();
            // Auto zoom is copied from its switch only here, so the static changes when the screen
            // pauses, not when the switch is toggled.
            SharedPreference.write(SharedPreference.MAP_AUTO_ZOOM, GoogleMapClient.clickCount_mapAutoZoom);  // 자동 줌 인 아웃
            //---------------------------------------------------------------------------------------------
            SharedPreference.writeFloat(SharedPreference.MAP_MAX_ZOOM_LEVEL, GoogleMapClient.clickCount_mapMaxZoomLevel); // 맵 최대 줌 레벨 제한
            //---------------------------------------------------------------------------------------------
            switch (mZoomZeroSpeedRadioGr.getCheckedRadioButtonId()) {
                // Zero-speed zoom-out: the first radio turns it off (0.0), the second stores
                // 16.777 and the third 16.0. With nothing checked it falls back to 0.0.
                // do_navigation_configuration maps these values back to radio positions.
                case R.id.conf_radio_aaa:
                    GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 0.0f;
                    break;
                case R.id.conf_radio_bbb:
                    GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 16.777f;
                    break;
                case R.id.conf_radio_ccc:
                    GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 16.000f;
                    break;
                default:
                    GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 0.0f;
            }
            SharedPreference.writeFloat(SharedPreference.MAP_ZERO_SPEED_ZOOM, GoogleMapClient.clickCount_mapZeroSpeedZoomOut); // Zero 속도 줌 레벨
            //---------------------------------------------------------------------------------------------
            switch (mZoomRangeRadioGr.getCheckedRadioButtonId()) {
                // Zoom range index 0, 1 or 2 selects the narrow, default or wide factor table.
                // With nothing checked it falls back to 1 and the default table.
                case R.id.conf_radio_aaa:
                    DriveModeManager.clickCount_driveModeMapZoomRange = 0;
                    // Arrays.copyOf gives GMAP_ZOOM_FACTOR its own array, so writes into it leave
                    // the three source tables unchanged.
                    DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.NARROW_ZOOM_FACTOR, DriveModeManager.NARROW_ZOOM_FACTOR.length);
                    break;
                case R.id.conf_radio_bbb:
                    DriveModeManager.clickCount_driveModeMapZoomRange = 1;
                    DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.DEFAULT_ZOOM_FACTOR, DriveModeManager.DEFAULT_ZOOM_FACTOR.length);
                    break;
                case R.id.conf_radio_ccc:
                    DriveModeManager.clickCount_driveModeMapZoomRange = 2;
                    DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.WIDE_ZOOM_FACTOR, DriveModeManager.WIDE_ZOOM_FACTOR.length);
                    break;
                default:
                    DriveModeManager.clickCount_driveModeMapZoomRange = 1;
                    DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.DEFAULT_ZOOM_FACTOR, DriveModeManager.DEFAULT_ZOOM_FACTOR.length);
                    break;
            }
            SharedPreference.write(SharedPreference.MAP_ZOOM_RANGE, DriveModeManager.clickCount_driveModeMapZoomRange); // Zoom 줌 레인지
            //-------------------------------------------------------------------------
            GoogleMapClient.clickCount_mapRotation = mMapRotationSwitch.isChecked()? 1 : 0;
            // Rotation is stored as 1 or 0 rather than a boolean, and do_navigation_configuration
            // tests it against 1.
            SharedPreference.write(SharedPreference.MAP_ROTATION, GoogleMapClient.clickCount_mapRotation);
            // With rotation on, the pad point follows the orientation at save time, portrait or
            // landscape. With rotation off, the map uses the center point.
            if (GoogleMapClient.clickCount_mapRotation == 1) {
                int orientation = mContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    DriveModeManager.mPadPoint = DriveModeManager.mPortraitPadPoint;
                else
                    DriveModeManager.mPadPoint = DriveModeManager.mLandscapePadPoint;
            } else
                DriveModeManager.mPadPoint = DriveModeManager.mCenterPoint;
            //----------------------------------------------------------------------------------------------
            GoogleMapClient.clickCount_mapTiltAtDriveMode = mMapTiltAtDriveSwitch.isChecked();
            // The tilt static was already set by the switch listener; this reads the switch again
            // and persists the value.
            SharedPreference.write(SharedPreference.MAP_TILT_DRIVE_CONF, GoogleMapClient.clickCount_mapTiltAtDriveMode);
            //----------------------------------------------------------------------------------------------
            SharedPreference.write(SharedPreference.DRIVE_MARKER_INDEX, ImageButtonClickListener.clickCount_driveMarkerIndex);   //운전자 아이콘 설정
            //---------------------------------------------------------------------------------------------
            switch (mMapFontSizeRadioGr.getCheckedRadioButtonId()) {
                // Map text size index 0, 1 or 2 from the three radios, defaulting to 1. The radios
                // are disabled on this page, so the index is normally the one they were
                // initialised from.
                case R.id.conf_radio_aaa:
                    GoogleMapClient.clickCount_mapTextSize = 0;
                    break;
                case R.id.conf_radio_bbb:
                    GoogleMapClient.clickCount_mapTextSize = 1;
                    break;
                case R.id.conf_radio_ccc:
                    GoogleMapClient.clickCount_mapTextSize = 2;
                    break;
                default:
                    GoogleMapClient.clickCount_mapTextSize = 1;
            }
            SharedPreference.write(SharedPreference.MAP_TEXT_SIZE, GoogleMapClient.clickCount_mapTextSize); // Map TEXT 크기
            //------------------------------------------------------------
            SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, SystemAudioManager.clickCount_voice_gender); // 음성 종류 - 여성/남성
            // Voice gender and volume are persisted from statics that the voice dialog and the
            // volume seek bar already wrote.
            SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, SystemAudioManager.clickCount_media_volume); // 음성 가이드 볼륨 크기
            //-------------------------------------------------------------------------------------------------
            SystemAudioManager.clickCount_speedAlert_sound = mSpeedViolationSwitch.isChecked();
            // The speed-alert flag is copied from its switch and persisted; the camera alert below
            // follows the same pattern.
            SharedPreference.write(SharedPreference.SPEED_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedAlert_sound);
            //-------------------------------------------------------------------------------------------
            SystemAudioManager.clickCount_speedCamAlert_sound = mCamSpeedViolationSwitch.isChecked();
            SharedPreference.write(SharedPreference.SPEED_CAM_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedCamAlert_sound);
            //===============================================================================================
            //--------------------------------------------------------
            switch (mShoutReportNoticeRadioGr.getCheckedRadioButtonId()) {
                // Shout-report scope runs from 0 to 3 across the four radios; with none checked it
                // becomes 3.
                case R.id.conf_radio_aaa:
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 0;
                    break;
                case R.id.conf_radio_bbb:
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 1;
                    break;
                case R.id.conf_radio_ccc:
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 2;
                    break;
                case R.id.conf_radio_ddd:
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 3;
                    break;
                default:
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 3;
            }
            SharedPreference.write(SharedPreference.SHOUT_REPORT_RECEIVE_SCOPE, ImageButtonClickListener.clickCount_shoutReportReceiveScope);
            //--------------------------------------------------------
            GoogleMapDirectionUrlManager.clickCount_avoidToll = mExcludeTollSwitch.isChecked();
            // Each avoidance flag is copied from its switch and persisted in turn. The indoor
            // switch is disabled, so its value is the one it was initialised with.
            SharedPreference.write(SharedPreference.DIRECTION_AVOID_TOLL, GoogleMapDirectionUrlManager.clickCount_avoidToll);
            //--------------------------------------------------------
            GoogleMapDirectionUrlManager.clickCount_avoidHighway = mExcludeHighwaySwitch.isChecked();
            SharedPreference.write(SharedPreference.DIRECTION_AVOID_HIGHWAY, GoogleMapDirectionUrlManager.clickCount_avoidHighway);
            //--------------------------------------------------------
            GoogleMapDirectionUrlManager.clickCount_avoidFerry = mExcludeFerriesSwitch.isChecked();
            SharedPreference.write(SharedPreference.DIRECTION_AVOID_FERRY, GoogleMapDirectionUrlManager.clickCount_avoidFerry);
            //--------------------------------------------------------
            GoogleMapDirectionUrlManager.clickCount_avoidIndoor = mExcludeIndoorSwitch.isChecked();
            SharedPreference.write(SharedPreference.DIRECTION_AVOID_INDOOR, GoogleMapDirectionUrlManager.clickCount_avoidIndoor);
            //----------------------------------------------------------
        }
        //===============================================================================================
        else
        if (conf_str!= null && conf_str.contains("general")) {
            //----------------------------------------------------------
            // 측정단위 설정
            SharedPreference.write(SharedPreference.METRIC_IMPERIAL_CONF, ImageButtonClickListener.clickCount_metric);
            //----------------------------------------------------------
            // 화면 로테이션 복원 설정
            SharedPreference.write(SharedPreference.SCREEN_ROT_LOCK, ImageButtonClickListener.clickCount_screenRotLock);
            //----------------------------------------------------------
            // 슬립 혹은 스크린 오프 복원 설정
            ImageButtonClickListener.clickCount_screenOffLock = mKeepScreenOnSwitch.isChecked();
            // General branch: metric, rotation lock and place-search values were written to
            // statics by their listeners and are only persisted here. Keep-screen-on is disabled,
            // so this stores the value it was initialised from.
            SharedPreference.write(SharedPreference.SCREEN_OFF_LOCK, ImageButtonClickListener.clickCount_screenOffLock);
            //----------------------------------------------------------
            ImageButtonClickListener.clickCount_silentNotification = mSilentNotificationSwitch.isChecked();
            SharedPreference.write(SharedPreference.SILENT_NOTIFICATION, ImageButtonClickListener.clickCount_silentNotification);
            //==============================================================================================================
            SharedPreference.write(SharedPreference.PLACE_SEARCH_RESTRICTION, ImageButtonClickListener.clickCount_placeSearchRestriction);
            //---------------------------------------------------------------------------------------------------
            SharedPreference.write(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);

            // Restriction index, bounds distance and country code come from statics that their own
            // listeners set.
            SharedPreference.write(SharedPreference.PLACE_SEARCH_COUNTRY_CODE, ImageButtonClickListener.clickCount_placeSearchCountryCode);
            //==============================================================================================================
            GoogleMapClient.clickCount_virtualCompass = mVitualCompassSwitch.isChecked();
            // The virtual compass switch is forced on and disabled, so this stores true.
            SharedPreference.write(SharedPreference.VIRTUAL_COMPASS, GoogleMapClient.clickCount_virtualCompass);
            //-------------------------------------------------------
            GoogleMapClient.clickCount_mapTraverse = mMapTraveseSwitch.isChecked();
            SharedPreference.write(SharedPreference.MAP_TRAVERSE, GoogleMapClient.clickCount_mapTraverse);
            //-------------------------------------------------------
            GoogleMapClient.clickCount_manualZoomCompass = mManualZoomCompassSwitch.isChecked();
            SharedPreference.write(SharedPreference.MANUAL_ZOOM_COMPASS, GoogleMapClient.clickCount_manualZoomCompass);
            // Manual zoom and map auto zoom are kept opposite. Turning manual zoom on clears
            // clickCount_mapAutoZoom in memory, though only MANUAL_ZOOM_COMPASS is persisted here.
            GoogleMapClient.clickCount_mapAutoZoom = !GoogleMapClient.clickCount_manualZoomCompass;
            //-------------------------------------------------------
            GoogleMapClient.clickCount_bubbleLevel = mBubbleLevelSwitch.isChecked();
            SharedPreference.write(SharedPreference.BUBBLE_LEVEL, GoogleMapClient.clickCount_bubbleLevel);
            //--------------------------------------------------------------------------------------------------------
            SystemAudioManager.clickCount_markerPlaceSound = mMarkerSoundEffectSwitch.isChecked();
            // Marker sound, like marker vibration below it, is copied from its switch and
            // persisted.
            SharedPreference.write(SharedPreference.MARKER_PLACE_SOUND, SystemAudioManager.clickCount_markerPlaceSound);
            //---------------------------------------------------------------------------------------------------------
            SystemAudioManager.clickCount_markerPlaceVibration = mMarkerVibrationEffectSwitch.isChecked();
            SharedPreference.write(SharedPreference.MARKER_PLACE_VIBRATION, SystemAudioManager.clickCount_markerPlaceVibration);
        }
    }
    //-------------------------------- DO GENERAL
    private void do_general_configuration() {
        //-------------------------------------------------------------------------------------------------
        mLanguageDescList = mContext.getResources().getStringArray(R.array.language_item_array);

        // Eighteen empty emoji slots, paired by index with mLanguageDescList in the language list
        // adapter.
        mLangEmojiItemList =  new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        mTarget_lang_code_array = mContext.getResources().getStringArray(R.array.translation_target_lang_item_array);
        //------------------------------------------------------------------------------------------------------------------------------
        mTransLanguageTitleList = new String [mTarget_lang_code_array.length];
        mTransLangDescriptionList = new String [mTarget_lang_code_array.length];
        // Language of the current default locale, used to describe every translation target in the
        // user's own language.
        String currLanguage = Locale.getDefault().getLanguage();

        // Both maps are keyed by that description, so two codes with the same description keep
        // only the later one.
        Map<String, String> dataMap_languageTitle = new HashMap<>();
        Map<String, String> dataMap_languageCode = new HashMap<>();

        for (int ii = 0; ii < mTarget_lang_code_array.length; ii++) {

            Locale targetLocale;
            String dispLang_Lang_Code = mTarget_lang_code_array[ii];

            // Codes under four characters are read as language only. Longer ones are read as
            // language plus country, so "zh_TW" gives Locale("zh", "TW") from characters 0-1 and
            // 3-4.
            if (dispLang_Lang_Code.length() < 4)
                targetLocale = new Locale(dispLang_Lang_Code);
            else
                targetLocale = new Locale(dispLang_Lang_Code.substring(0, 2), dispLang_Lang_Code.substring(3, 5), "");

            // The title is the target language's own name for itself, and the description below is
            // its name in the current language.
            mTransLanguageTitleList[ii] = targetLocale.getDisplayName(targetLocale);
            // get current language description
            mTransLangDescriptionList[ii] = targetLocale.getDisplayName(new Locale(currLanguage));

            dataMap_languageTitle.put(mTransLangDescriptionList[ii], mTransLanguageTitleList[ii]);
            dataMap_languageCode.put(mTransLangDescriptionList[ii], mTarget_lang_code_array[ii]);
        }
        //--------------------------------------------------------------------
        Map<String, String> dataMap_language_sorted = new TreeMap<>(dataMap_languageTitle);
        // TreeMap orders entries by description. Titles and descriptions are taken from the same
        // sorted map, so index i in both arrays refers to one language.
        mTransLanguageTitleList = dataMap_language_sorted.values().toArray(new String[0]);
        mTransLangDescriptionList = dataMap_language_sorted.keySet().toArray(new String[0]);
        //-----------------------------------------------------------------------------
        Map<String, String> dataMap_language_code_sorted = new TreeMap<>(dataMap_languageCode);
        // The code map has the same keys, so after sorting its values line up with the two arrays
        // above.
        mTarget_lang_code_array = dataMap_language_code_sorted.values().toArray(new String[0]);
        //-----------------------------------------------------------------------------

        mConfigurationTitle.setText(mContext.getResources().getString(R.string.conf_general_configuration));

        mNaviConfLayout.setVisibility(View.GONE);
        mGeneralConfLayout.setVisibility(View.VISIBLE);

        // Each row follows the same pattern: find the row, bind its front icon, attribution text
        // and control, set icon and text, then hide or show the back icon.
        mMeasurementUnit = mGeneralConfLayout.findViewById(R.id.conf_measure_unit);
        mFrontIcon = mMeasurementUnit.findViewById(R.id.front_icon);
        mAttributionText = mMeasurementUnit.findViewById(R.id.attribution_text);
        mMeasurementUnitGr = mMeasurementUnit.findViewById(R.id.conf_2radio_group);
        mBackIcon = mMeasurementUnit.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.distance_unit_config_conf);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_measure_unit));
        // setSelected lets a marquee-enabled label scroll when its text overflows; every row
        // repeats this.
        mAttributionText.setSelected(true);

        ((RadioButton)mMeasurementUnitGr.findViewById(R.id.conf_radio_aaa)).setText("km");
        ((RadioButton)mMeasurementUnitGr.findViewById(R.id.conf_radio_bbb)).setText("mile");
        ((RadioButton)mMeasurementUnitGr.getChildAt(ImageButtonClickListener.clickCount_metric)).setChecked(true);

        // The radio checked just above is picked by child index, so clickCount_metric 0 or 1 must
        // match the km and mile order. distanceUnit is set here because the bounds row below
        // appends it to its label.
        distanceUnit = ImageButtonClickListener.clickCount_metric == 1? " miles" : " km";
        // A unit change applies at once to the metric flag, the drive screen's speed unit label if
        // that view exists, the nearby search radius and distanceUnit. The bounds label shows the
        // new suffix on its next drag.
        mMeasurementUnitGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.conf_radio_aaa:
                        ImageButtonClickListener.clickCount_metric = 0;
                        if (DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text != null)
                            DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text.setText("Km/h");
                        // The radius comes from the metric or imperial array at its own stored
                        // index, for example mRadiusMetricArray[clickCount_radiusMetricIndex].
                        PlaceRouteDriveManager.mNearbyRadiusMetric = PlaceRouteDriveManager.mRadiusMetricArray[ImageButtonClickListener.clickCount_radiusMetricIndex];
                        distanceUnit = " km";
                        break;
                    case R.id.conf_radio_bbb:
                        ImageButtonClickListener.clickCount_metric = 1;
                        if (DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text != null)
                            DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text.setText("MPH");
                        PlaceRouteDriveManager.mNearbyRadiusMetric = PlaceRouteDriveManager.mRadiusImperialArray[ImageButtonClickListener.clickCount_radiusImperialIndex];
                        distanceUnit = " miles";
                        break;
                }

                // After the change an info dialog explains the chosen unit, unless the activity is
                // finishing. Its close callback does nothing.
                if (!mActivity.isFinishing()) {

                    int description_str_res = ImageButtonClickListener.clickCount_metric == 0? R.string.distance_unit_content_metric : R.string.distance_unit_content_imperial;

                    cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.distance_unit_title,
                            description_str_res,
                            new cwoodGlobalMethod.infoDialogClickListener() {
                                @Override
                                public void clickFinished() {
                                }
                            });
                }
            }
        });
        mBackIcon.setVisibility(View.GONE);
        //------------------------------------------------------------------------------------------------------
        mOrientationLock = mGeneralConfLayout.findViewById(R.id.conf_lock_orientaion);
        mFrontIcon = mOrientationLock.findViewById(R.id.front_icon);
        mAttributionText = mOrientationLock.findViewById(R.id.attribution_text);
        mOrientationLockSwitch = mOrientationLock.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mOrientationLock.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.screen_rot_lock_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_orientation_lock));
        mAttributionText.setSelected(true);

        // The initial state comes from the lock flag. setChecked runs before the listener is
        // attached, so it does not touch the drive screen button.
        mOrientationLockSwitch.setChecked(ImageButtonClickListener.clickCount_screenRotLock);
        mBackIcon.setVisibility(View.GONE);

        // A toggle updates the drive screen's lock button image and tag, sets the shared flag and
        // applies the lock to this screen right away.
        mOrientationLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked) {
                    // The tag is set to the same drawable id as the image, which keeps image and
                    // tag in step.
                    DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_lock);
                    DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_lock);
                    ImageButtonClickListener.clickCount_screenRotLock = true;
                } else {
                    DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_unlock);
                    DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_unlock);
                    ImageButtonClickListener.clickCount_screenRotLock = false;
                }
                mDisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
            }
        });
        //------------------------------------------------------------------------------------------------------
        mKeepScreenOn = mGeneralConfLayout.findViewById(R.id.conf_keep_screen_on);
        mFrontIcon = mKeepScreenOn.findViewById(R.id.front_icon);
        mAttributionText = mKeepScreenOn.findViewById(R.id.attribution_text);
        mKeepScreenOnSwitch = mKeepScreenOn.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mKeepScreenOn.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.face_light_off_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_keep_screen_on));
        mAttributionText.setSelected(true);
        // Keep-screen-on shows its flag but is disabled, so it cannot be changed here; onPause
        // still copies it back.
        mKeepScreenOnSwitch.setChecked(ImageButtonClickListener.clickCount_screenOffLock);
        mKeepScreenOnSwitch.setEnabled(false);
        mBackIcon.setVisibility(View.GONE);
        //-----------------------------------------------------------------------------------------------------
        mSilentNotification = mGeneralConfLayout.findViewById(R.id.conf_push_sound_on);
        mFrontIcon = mSilentNotification.findViewById(R.id.front_icon);
        mAttributionText = mSilentNotification.findViewById(R.id.attribution_text);
        mSilentNotificationSwitch = mSilentNotification.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mSilentNotification.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.notification_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_no_push_sound));
        mAttributionText.setSelected(true);
        // Silent notification has no listener; its value reaches the static only when onPause
        // reads it.
        mSilentNotificationSwitch.setChecked(ImageButtonClickListener.clickCount_silentNotification);
        mBackIcon.setVisibility(View.GONE);
        //============================================================================================
        mLanguage = mGeneralConfLayout.findViewById(R.id.conf_in_app_language);

        mLanguageSelectIcon = mLanguage.findViewById(R.id.front_icon);
        mAttributionText = mLanguage.findViewById(R.id.attribution_text);
        mLanguageName = mLanguage.findViewById(R.id.description_text);
        mLanguageEmojiFlag = mLanguage.findViewById(R.id.emoji_text);

        mBackIcon = mLanguage.findViewById(R.id.back_icon);

        mLanguageSelectIcon.setImageResource(R.drawable.language);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_language));
        mAttributionText.setSelected(true);
        // The text is cleared first so the fallback check below can tell whether a supported
        // locale matched.
        mLanguageName.setText("");

        String lang_countryCode = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        // The stored locale string is looked up in gSupportLangList, and the matching index names
        // the language from mLanguageDescList.
        for (int ii = 0; ii < cwoodGlobalMethod.gSupportLangList.length; ii++) {
            if (lang_countryCode.equals(cwoodGlobalMethod.gSupportLangList[ii])) {
                //-------------------------------------------------------------------------------------------------
                mLanguageName.setText(mLanguageDescList[ii]);
                break;
            }
        }
        // When nothing matched, the default locale's display name is shown instead.
        if (mLanguageName.getText().equals(""))
            mLanguageName.setText(Locale.getDefault().getDisplayName());

        mLanguageEmojiFlag.setVisibility(View.GONE);
        mBackIcon.setVisibility(View.GONE);
        // The language list opens after the 250 ms icon animation and shows mLanguageDescList with
        // empty emoji slots.
        mLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mLanguageSelectIcon);
                mLanguageSelectIcon.postDelayed(new Runnable() {
                    public void run() {
                        EmojiTextCheckMarkListAdapter langSelectAdapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext,
                                mLangEmojiItemList, mLanguageDescList);
                        // 이모션 문자열을 화면에 표시하기 위해서는 custom List Adapter & Dialog 를 만들어야 함
                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.sel_lang_title, langSelectAdapter,
                                -1, mLanguageName, new cwoodGlobalMethod.listClickListener() {
                            @Override
                            public void clickFinished(int position) {

                                // A pick updates the row text immediately, but the locale is
                                // stored only once the user confirms the info dialog.
                                mLanguageName.setText(mLanguageDescList[position]);
                                mLanguageEmojiFlag.setText(mLangEmojiItemList[position]);

                                if (!mActivity.isFinishing()) {
                                    cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.locale_change_title, R.string.locale_change_content,
                                            new cwoodGlobalMethod.infoDialogClickListener() {
                                                @Override
                                                public void clickFinished() {

                                                    // Confirming stores the supported language code at
                                                    // the picked position. This relies on
                                                    // gSupportLangList and mLanguageDescList sharing one
                                                    // order.
                                                    SharedPreference.write(SharedPreference.APPLICATION_LOCALE, cwoodGlobalMethod.gSupportLangList[position]);

                                                    // The voice gender is reset to female and both voice
                                                    // names to "NONE", so voices chosen under the old
                                                    // language are dropped.
                                                    SystemAudioManager.clickCount_voice_gender = 0;
                                                    SystemAudioManager.clickCount_voice_female_name = "NONE";
                                                    SystemAudioManager.clickCount_voice_male_name = "NONE";

                                                    SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, SystemAudioManager.clickCount_voice_gender);
                                                    SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, SystemAudioManager.clickCount_voice_female_name);
                                                    SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, SystemAudioManager.clickCount_voice_male_name);
                                                    //-------------------------------------------------------------------------------
                                                    // 기존 구독 Topic 정보 삭제....
                                                    String oldTargetLang = lang_countryCode.substring(0, 2); // 만다린 zh_CN, zh_TW 가 'zh'로 설정 될 것임...
                                                    // The old topic suffix is the first two letters,
                                                    // except that codes starting with "zh" keep the full
                                                    // code. "ko_KR" gives "ge_ko_users" and "zh_CN"
                                                    // gives "ge_zh_CN_users".
                                                    if (lang_countryCode.startsWith("zh"))
                                                        oldTargetLang = lang_countryCode; // zh_CN

                                                    String oldTopicName = "ge_" + oldTargetLang + "_users";

                                                    // The restart waits for the unsubscribe task.
                                                    // onComplete runs on success and failure alike, so
                                                    // the app restarts either way.
                                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopicName)
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    // Records that the device is no longer subscribed to
                                                                    // a topic.
                                                                    SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBCRIBED, false);
                                                                    Intent intent = new Intent(mContext, MainActivity.class);
                                                                    // The ad-free session count from MainActivity is
                                                                    // carried into the new instance under a key read
                                                                    // from resources.
                                                                    intent.putExtra(mActivity.getResources().getString(R.string.gr_reward_ad_free_session), MainActivity.mADFreeSessionNum);

                                                                    // NEW_TASK together with CLEAR_TASK starts
                                                                    // MainActivity in a fresh task, and this screen
                                                                    // finishes. The new instance is built with
                                                                    // attachBaseContext reading the newly stored locale.
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                    finish();
                                                                    startActivity(intent);
                                                                }
                                                            });
                                                }
                                            });
                                }
                            }
                        });
                    }
                }, 250);
            }
        });
        //-----------------------------------------------------------------------------------------------------

        mPlaceSearchRestriction = mGeneralConfLayout.findViewById(R.id.conf_place_search_restriction);
        mFrontIcon = mPlaceSearchRestriction.findViewById(R.id.front_icon);
        mAttributionText = mPlaceSearchRestriction.findViewById(R.id.attribution_text);
        mPlaceSearchRestrictionGr = mPlaceSearchRestriction.findViewById(R.id.conf_3radio_group);
        mBackIcon = mPlaceSearchRestriction.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.map_search_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_place_search_restriction));
        mAttributionText.setSelected(true);

        ((RadioButton)mPlaceSearchRestrictionGr.findViewById(R.id.conf_radio_aaa)).setText("global");
        ((RadioButton)mPlaceSearchRestrictionGr.findViewById(R.id.conf_radio_bbb)).setText("country");
        ((RadioButton)mPlaceSearchRestrictionGr.findViewById(R.id.conf_radio_ccc)).setText("region");
        ((RadioButton)mPlaceSearchRestrictionGr.getChildAt(ImageButtonClickListener.clickCount_placeSearchRestriction)).setChecked(true);

        mBackIcon.setVisibility(View.GONE);
        //-----------------------------------------------------------------------------------------------------
        mPlaceSearchBounds = mGeneralConfLayout.findViewById(R.id.conf_place_search_bounds);
        mFrontIcon = mPlaceSearchBounds.findViewById(R.id.front_icon);
        mAttributionText = mPlaceSearchBounds.findViewById(R.id.attribution_text);
        mPlaceSearchBoundsSeekbar = mPlaceSearchBounds.findViewById(R.id.conf_seekbar);
        mPlaceSearchBoundsSeekbarTV = mPlaceSearchBounds.findViewById(R.id.conf_seekbar_text);
        mBackIcon = mPlaceSearchBounds.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.bounds_on_map);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_place_search_bounds));
        mAttributionText.setSelected(true);
        mBackIcon.setVisibility(View.GONE);

        // The seek bar runs from 0 to DIAGONAL_HALF_DISTANCE_MAX.
        mPlaceSearchBoundsSeekbar.setMax(DIAGONAL_HALF_DISTANCE_MAX);
        // A stored minimum of 5 is shown at position 0, and any other value is used as the
        // position directly; 120 puts the thumb at 120.
        mPlaceSearchBoundsSeekbar.setProgress(
                (ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance == DIAGONAL_HALF_DISTANCE_MIN)? 0 : ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);
        mPlaceSearchBoundsSeekbarTV.setText(String.valueOf(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance) + distanceUnit);
        mPlaceSearchBoundsSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }
            @Override
            public void onProgressChanged(SeekBar seek,int progress, boolean fromUser) {
                // The label snaps to multiples of 5 and shows at least 5. A raw 23 shows "20 km"
                // and a raw 3 shows "5 km".
                progress = (progress / 5) * 5;

                mPlaceSearchBoundsSeekbarTV.setText(String.valueOf(Math.max(progress, 5)) + distanceUnit);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seek) {

                int progress;
                // On release the snapped value is stored, raised to the minimum: 998 stores 995
                // and 2 stores 5.
                progress = (seek.getProgress() / 5) * 5 ; // 5 단위로 끊기....
                ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance = Math.max(progress, DIAGONAL_HALF_DISTANCE_MIN);
            }
        });
        //-----------------------------------------------------------------------------------------------------
        mPlaceSearchCountry = mGeneralConfLayout.findViewById(R.id.conf_place_search_country);
        mFrontFlagIcon = mPlaceSearchCountry.findViewById(R.id.front_icon);
        mAttributionText = mPlaceSearchCountry.findViewById(R.id.attribution_text);
        mCountryName = mPlaceSearchCountry.findViewById(R.id.description_text);
        mCountryEmojiFlag = mPlaceSearchCountry.findViewById(R.id.emoji_text);
        mBackIcon = mPlaceSearchCountry.findViewById(R.id.back_icon);

        mFrontFlagIcon.setImageResource(R.drawable.flag_on_map);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_place_search_country));
        mAttributionText.setSelected(true);

        //-------------------------------------------------------------------------------------------------
        if (ImageButtonClickListener.clickCount_placeSearchCountryCode == null) {
            // With no stored country, the system locale's country is used. API 24 and newer read
            // the first entry of the locale list, and older versions read the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ImageButtonClickListener.clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
            else
                ImageButtonClickListener.clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        }
        // The country name is shown in the app's default language.
        Locale countryLocale = new Locale(Locale.getDefault().getLanguage(), ImageButtonClickListener.clickCount_placeSearchCountryCode);
        mCountryName.setText(countryLocale.getDisplayCountry());
        // The flag text is derived from the same code by countryCodeToEmoji.
        mCountryEmojiFlag.setText(countryCodeToEmoji(ImageButtonClickListener.clickCount_placeSearchCountryCode));
        //-------------------------------------------------------------------------------------------------

        mBackIcon.setVisibility(View.GONE);
        //----------------------------------------------------------------------------------
        mPlaceSearchCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mFrontFlagIcon);
                mFrontFlagIcon.postDelayed(new Runnable() {
                    public void run() {

                        //------------- 전 세계 국가 이름은 장치로부터 가져오기 --------------
                        String[] countryCodes = Locale.getISOCountries();
                        new String("########## Number of All Countries ########## : " + countryCodes.length);
                        //---------------------- 번역을 위해 원본 국가 이름 저장...--------------------------------
                        Map<String, String> dataMap_countryTitle = new HashMap<>();
                        // The country list comes from Locale.getISOCountries, keyed by display
                        // name in the default locale; duplicate names keep the last code.
                        for (String cCode : countryCodes) {
                            Locale locale = new Locale("", cCode);
                            dataMap_countryTitle.put(locale.getDisplayCountry(), cCode);
                        }
                        //-------------------------------------------------------------------------------------------------
                        Map<String, String> dataMap_countryTitle_sorted = new TreeMap<>(dataMap_countryTitle);  // sorted해 줌...
                        // Codes and names are taken from one sorted map, so index i refers to the
                        // same country in both arrays.
                        String[] availableCountryCodes = dataMap_countryTitle_sorted.values().toArray(new String[0]);
                        String[] availableCountryTitles = dataMap_countryTitle_sorted.keySet().toArray(new String[0]);
                        //-------------------------------------------------------------------------------------------------
                        EmojiTextCheckMarkListAdapter CountrySelectAdapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext, availableCountryCodes, availableCountryTitles);
                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.sel_place_country_title, CountrySelectAdapter,
                                -1, mCountryEmojiFlag, new cwoodGlobalMethod.listClickListener() {

                            //-----------------------------------------------
                            @Override
                            public void clickFinished(final int position) {

                                // Name, flag and code are read back from the adapter at the picked
                                // position.
                                String selectedCountryTitle = CountrySelectAdapter.getItemTitle(position);
                                String selectedCountryFlag = CountrySelectAdapter.getItemEmojiString(position);
                                String selectedCountryCode = CountrySelectAdapter.getItemEmojiBaseString(position);

                                mCountryName.setText(selectedCountryTitle);
                                mCountryEmojiFlag.setText(selectedCountryFlag);

                                // Only a two-letter alphabetic code replaces the stored one.
                                // Anything else keeps the previous code and shows a toast,
                                // although the name and flag texts were already updated above.
                                if (selectedCountryCode.length() == 2 &&
                                        Character.isAlphabetic(selectedCountryCode.codePointAt(0)) &&
                                        Character.isAlphabetic(selectedCountryCode.codePointAt(1)))
                                    ImageButtonClickListener.clickCount_placeSearchCountryCode = selectedCountryCode;
                                else {
                                    if (!mActivity.isFinishing() && mToast != null) {
                                        mToast.setText(R.string.fail_country_code_tst);
                                        mToast.show();
                                    }
                                }
                                new String("### Country Name : " + selectedCountryTitle +
                                        "   ### Country Code : " + ImageButtonClickListener.clickCount_placeSearchCountryCode +
                                        "   ### Emoji Flag : " + selectedCountryFlag);
                            }
                            //-----------------------------------------------
                        });
                    }
                }, 250);
            }
        });
        //-----------------------------------------------------------------------------------------------------
        switch (ImageButtonClickListener.clickCount_placeSearchRestriction) {
            // The initial enable state follows the stored restriction. 0 (global) disables both
            // the country and bounds rows, 1 (country) enables only the country row, and 2
            // (bounds) enables only the bounds row; grey text marks the inactive rows.
            case 0:  // Global
                for (int ii = 0; ii < mPlaceSearchCountry.getChildCount(); ii++) {
                    mPlaceSearchCountry.getChildAt(ii).setEnabled(false);
                }
                ((ImageView)mPlaceSearchCountry.findViewById(R.id.front_icon)).setImageResource(R.drawable.flag_on_map);

                for (int ii = 0; ii < mPlaceSearchBounds.getChildCount(); ii++) {
                    mPlaceSearchBounds.getChildAt(ii).setEnabled(false);
                }
                ((ImageView)mPlaceSearchBounds.findViewById(R.id.front_icon)).setImageResource(R.drawable.bounds_on_map);

                ((ImageView)mPlaceSearchRestriction.findViewById(R.id.front_icon)).setImageResource(R.drawable.global_earth_on_icon);

                // The row view itself is disabled as well, so a disabled row does not deliver the
                // click that opens the country list.
                mPlaceSearchCountry.setEnabled(false);
                mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                break;

            case 1: // Country
                mPlaceSearchCountry.setEnabled(true);
                for (int ii = 0; ii < mPlaceSearchCountry.getChildCount(); ii++) {
                    mPlaceSearchCountry.getChildAt(ii).setEnabled(true);
                }
                ((ImageView)mPlaceSearchCountry.findViewById(R.id.front_icon)).setImageResource(R.drawable.flag_on_map_on);

                for (int ii = 0; ii < mPlaceSearchBounds.getChildCount(); ii++) {
                    mPlaceSearchBounds.getChildAt(ii).setEnabled(false);
                }
                ((ImageView)mPlaceSearchBounds.findViewById(R.id.front_icon)).setImageResource(R.drawable.bounds_on_map);

                ((ImageView)mPlaceSearchRestriction.findViewById(R.id.front_icon)).setImageResource(R.drawable.map_search_icon);

                mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                break;

            // Bounds mode gives the dark colour only to the seek-bar label.
            case 2: // Bounds
                for (int ii = 0; ii < mPlaceSearchCountry.getChildCount(); ii++) {
                    mPlaceSearchCountry.getChildAt(ii).setEnabled(false);
                }
                ((ImageView)mPlaceSearchCountry.findViewById(R.id.front_icon)).setImageResource(R.drawable.flag_on_map);

                for (int ii = 0; ii < mPlaceSearchBounds.getChildCount(); ii++) {
                    mPlaceSearchBounds.getChildAt(ii).setEnabled(true);
                }
                ((ImageView)mPlaceSearchBounds.findViewById(R.id.front_icon)).setImageResource(R.drawable.bounds_on_map_on);

                ((ImageView)mPlaceSearchRestriction.findViewById(R.id.front_icon)).setImageResource(R.drawable.map_search_icon);

                mPlaceSearchCountry.setEnabled(false);
                mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                break;
        }
        //-----------------------------------------------------------------------------------------------------
        mPlaceSearchRestrictionGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The listener applies the same three states as the setup switch above and stores
                // 0, 1 or 2, so the two blocks have to be changed together.
                switch (checkedId) {
                    case R.id.conf_radio_aaa:
                        for (int ii = 0; ii < mPlaceSearchCountry.getChildCount(); ii++) {
                            mPlaceSearchCountry.getChildAt(ii).setEnabled(false);
                        }
                        ((ImageView)mPlaceSearchCountry.findViewById(R.id.front_icon)).setImageResource(R.drawable.flag_on_map);

                        for (int ii = 0; ii < mPlaceSearchBounds.getChildCount(); ii++) {
                            mPlaceSearchBounds.getChildAt(ii).setEnabled(false);
                        }
                        ((ImageView)mPlaceSearchBounds.findViewById(R.id.front_icon)).setImageResource(R.drawable.bounds_on_map);

                        ((ImageView)mPlaceSearchRestriction.findViewById(R.id.front_icon)).setImageResource(R.drawable.global_earth_on_icon);

                        mPlaceSearchCountry.setEnabled(false);
                        mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        ImageButtonClickListener.clickCount_placeSearchRestriction = 0; // Global
                        break;

                    case R.id.conf_radio_bbb:
                        mPlaceSearchCountry.setEnabled(true);
                        for (int ii = 0; ii < mPlaceSearchCountry.getChildCount(); ii++) {
                            mPlaceSearchCountry.getChildAt(ii).setEnabled(true);
                        }
                        ((ImageView)mPlaceSearchCountry.findViewById(R.id.front_icon)).setImageResource(R.drawable.flag_on_map_on);

                        for (int ii = 0; ii < mPlaceSearchBounds.getChildCount(); ii++) {
                            mPlaceSearchBounds.getChildAt(ii).setEnabled(false);
                        }
                        ((ImageView)mPlaceSearchBounds.findViewById(R.id.front_icon)).setImageResource(R.drawable.bounds_on_map);

                        ((ImageView)mPlaceSearchRestriction.findViewById(R.id.front_icon)).setImageResource(R.drawable.map_search_icon);

                        mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                        mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                        mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        ImageButtonClickListener.clickCount_placeSearchRestriction = 1; // Country
                        break;

                    case R.id.conf_radio_ccc:
                        for (int ii = 0; ii < mPlaceSearchCountry.getChildCount(); ii++) {
                            mPlaceSearchCountry.getChildAt(ii).setEnabled(false);
                        }
                        ((ImageView)mPlaceSearchCountry.findViewById(R.id.front_icon)).setImageResource(R.drawable.flag_on_map);

                        for (int ii = 0; ii < mPlaceSearchBounds.getChildCount(); ii++) {
                            mPlaceSearchBounds.getChildAt(ii).setEnabled(true);
                        }
                        ((ImageView)mPlaceSearchBounds.findViewById(R.id.front_icon)).setImageResource(R.drawable.bounds_on_map_on);

                        ((ImageView)mPlaceSearchRestriction.findViewById(R.id.front_icon)).setImageResource(R.drawable.map_search_icon);

                        mPlaceSearchCountry.setEnabled(false);
                        mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                        ImageButtonClickListener.clickCount_placeSearchRestriction = 2; // Bounds
                        break;
                }
            }
        });
        //==========================================================================================================
        mVitualCompass = mGeneralConfLayout.findViewById(R.id.conf_virtual_compass_on_place);
        mFrontIcon = mVitualCompass.findViewById(R.id.front_icon);
        mAttributionText = mVitualCompass.findViewById(R.id.attribution_text);
        mVitualCompassSwitch = mVitualCompass.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mVitualCompass.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.compass_icon_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_compass_on_searched_place));
        mAttributionText.setSelected(true);
        // The virtual compass is forced on and disabled regardless of the stored flag.
        mVitualCompassSwitch.setChecked(true);
        mVitualCompassSwitch.setEnabled(false);
        mBackIcon.setVisibility(View.GONE);
        //------------------------------------------------------------------------------------------------------------
        mMapTravese = mGeneralConfLayout.findViewById(R.id.conf_moving_map_with_tilting);
        mFrontIcon = mMapTravese.findViewById(R.id.front_icon);
        mAttributionText = mMapTravese.findViewById(R.id.attribution_text);
        mMapTraveseSwitch = mMapTravese.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMapTravese.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.device_tilt_icon_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_moving_map_with_tilting));
        mAttributionText.setSelected(true);
        // Map traverse shows the stored flag but is disabled, so the user cannot trigger the
        // listener below from this screen.
        mMapTraveseSwitch.setChecked(GoogleMapClient.clickCount_mapTraverse);
        mMapTraveseSwitch.setEnabled(false);
        mBackIcon.setVisibility(View.GONE);

        mMapTraveseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked) {
                    // A change updates the drive screen's tilt button image and tag and sets the
                    // shared traverse flag.
                    DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_icon);
                    DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_icon);

                    GoogleMapClient.clickCount_mapTraverse = true;
                } else {
                    DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_lock_icon);
                    DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_lock_icon);

                    GoogleMapClient.clickCount_mapTraverse = false;
                }
            }
        });
        //--------------------------------------------------------------------------------------------------------------
        mManualZoomCompass = mGeneralConfLayout.findViewById(R.id.conf_compass_manual_zoom);
        mFrontIcon = mManualZoomCompass.findViewById(R.id.front_icon);
        mAttributionText = mManualZoomCompass.findViewById(R.id.attribution_text);
        mManualZoomCompassSwitch = mManualZoomCompass.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mManualZoomCompass.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.manual_touch_zoom);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_compass_manual_zoom));
        mAttributionText.setSelected(true);
        // Manual zoom shows its stored flag. Saving it in onPause also sets map auto zoom to the
        // opposite value.
        mManualZoomCompassSwitch.setChecked(GoogleMapClient.clickCount_manualZoomCompass);
        mBackIcon.setVisibility(View.GONE);
        //------------------------------------------------------------------------------------------------------------
        mBubbleLevel = mGeneralConfLayout.findViewById(R.id.conf_bubble_level);
        mFrontIcon = mBubbleLevel.findViewById(R.id.front_icon);
        mAttributionText = mBubbleLevel.findViewById(R.id.attribution_text);
        mBubbleLevelSwitch = mBubbleLevel.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mBubbleLevel.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.bubble_level_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_bubble_level));
        mAttributionText.setSelected(true);
        mBubbleLevelSwitch.setChecked(GoogleMapClient.clickCount_bubbleLevel);
        mBackIcon.setVisibility(View.GONE);
        //------------------------------------------------------------------------------------------------------------
        mMarkerSoundEffect = mGeneralConfLayout.findViewById(R.id.conf_put_marker_sound);
        mFrontIcon = mMarkerSoundEffect.findViewById(R.id.front_icon);
        mAttributionText = mMarkerSoundEffect.findViewById(R.id.attribution_text);
        mMarkerSoundEffectSwitch = mMarkerSoundEffect.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMarkerSoundEffect.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.sound_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_marker_sound));
        mAttributionText.setSelected(true);
        mMarkerSoundEffectSwitch.setChecked(SystemAudioManager.clickCount_markerPlaceSound);
        mBackIcon.setVisibility(View.GONE);
        //------------------------------------------------------------------------------------------------------------
        mMarkerVibrationEffect = mGeneralConfLayout.findViewById(R.id.conf_put_marker_vibration);
        mFrontIcon = mMarkerVibrationEffect.findViewById(R.id.front_icon);
        mAttributionText = mMarkerVibrationEffect.findViewById(R.id.attribution_text);
        mMarkerVibrationEffectSwitch = mMarkerVibrationEffect.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMarkerVibrationEffect.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.vibration_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_marker_vibration));
        mAttributionText.setSelected(true);
        mMarkerVibrationEffectSwitch.setChecked(SystemAudioManager.clickCount_markerPlaceVibration);
        mBackIcon.setVisibility(View.GONE);
        //===========================================================================================
        mOssNotice = mGeneralConfLayout.findViewById(R.id.conf_view_oss_notices);
        mOssNoticeFrontIcon = mOssNotice.findViewById(R.id.front_icon);
        mAttributionText = mOssNotice.findViewById(R.id.attribution_text);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_oss_notices));

        // The OSS notices row hides its emoji text block and its back icon; tapping it opens the
        // licenses screen.
        mOssNotice.findViewById(R.id.text_emoji_block).setVisibility(View.GONE);
        mOssNotice.findViewById(R.id.back_icon).setVisibility(View.GONE);

        mOssNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mOssNoticeFrontIcon);
                mOssNoticeFrontIcon.postDelayed(new Runnable() {
                    public void run() {
                        // The licenses activity's title is set before the activity is started.
                        OssLicensesMenuActivity.setActivityTitle(mContext.getResources().getString(R.string.oss_notices_activity_title));
                        startActivity(new Intent(mContext, OssLicensesMenuActivity.class));
                    }
                }, 250);
            }
        });
        //===========================================================================================
        mAppVersion = mGeneralConfLayout.findViewById(R.id.conf_app_version);
        mAppVersionFrontIcon = mAppVersion.findViewById(R.id.front_icon);
        mAttributionText = mAppVersion.findViewById(R.id.attribution_text);
        mAppVersionText = mAppVersion.findViewById(R.id.description_text);

        mAppVersionFrontIcon.setImageResource(R.drawable.check_version_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.version_name));
        mAttributionText.setSelected(true);
        // The version row shows the release_version string and has no click action.
        mAppVersionText.setText(mContext.getResources().getString(R.string.release_version));
        mAppVersion.findViewById(R.id.back_icon).setVisibility(View.GONE);
        //-------------------------------------------------------------------------------------------------------------
    }
    //=================================================================================================================================
    private void do_navigation_configuration() {
        //-----------------------------------------------------------------------------
        mDriveMarkerItemList = new Integer[] {R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy};
        // Nine marker drawables, paired by index with drive_marker_item_array.
        mDriveMarkerDescList = mContext.getResources().getStringArray(R.array.drive_marker_item_array);
        //-----------------------------------------------------------------------------
        mCarTypeEmojiItemList = new String[] {"", "", "", "", "", "", ""};
        // Seven empty emoji slots paired by index with car_type_item_array; the fuel list below
        // has five.
        mCarTypeDescList = mContext.getResources().getStringArray(R.array.car_type_item_array);
        mFuelTypeEmojiItemList = new String[] {"", "", "", "", ""};
        mFuelTypeDescList = mContext.getResources().getStringArray(R.array.fuel_type_item_array);

        //-------------------------------------------------------------------------------------------------
        mConfigurationTitle.setText(mContext.getResources().getString(R.string.conf_navi_configuration));

        mNaviConfLayout.setVisibility(View.VISIBLE);
        mGeneralConfLayout.setVisibility(View.GONE);
        // HiPass 설치여부 & 자동차 종류 & Fuel efficiency & Fuel type
        mCarTypeSubTitle = mNaviConfLayout.findViewById(R.id.conf_car_type_sub_title);
        mCarTypeLinearlayout = mNaviConfLayout.findViewById(R.id.conf_car_type_linearlayout);

        mCarType = mNaviConfLayout.findViewById(R.id.conf_car_type);
        mCarTypeSelectIcon = mCarType.findViewById(R.id.front_icon);
        mAttributionText = mCarType.findViewById(R.id.attribution_text);
        mCarTypeTextview = mCarType.findViewById(R.id.description_text);
        mCarTypeEmojiTextview = mCarType.findViewById(R.id.emoji_text);
        mBackIcon = mCarType.findViewById(R.id.back_icon);

        mCarTypeSelectIcon.setImageResource(R.drawable.car_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_car_jong_type));
        mAttributionText.setSelected(true);
        // The row text is the car type at the stored index, which must lie inside
        // car_type_item_array.
        mCarTypeTextview.setText(mCarTypeDescList[ImageButtonClickListener.clickCount_carTypeIndex]);
        mCarTypeEmojiTextview.setVisibility(View.GONE);
        mBackIcon.setVisibility(View.GONE);

        //----------------------------------------------------------------------------------
        mCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mCarTypeSelectIcon);
                mCarTypeSelectIcon.postDelayed(new Runnable() {
                    public void run() {
                        EmojiTextCheckMarkListAdapter carTypeSelectAdapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext,
                                mCarTypeEmojiItemList, mCarTypeDescList);
                        // 이모션 문자열을 화면에 표시하기 위해서는 custom List Adapter & Dialog 를 만들어야 함
                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.sel_car_type_title, carTypeSelectAdapter,
                                -1, mCarTypeTextview, new cwoodGlobalMethod.listClickListener() {
                            //-----------------------------------------------
                            @Override
                            public void clickFinished(final int position) {

                                // A pick stores and persists the car type immediately, unlike the
                                // rows saved in onPause.
                                ImageButtonClickListener.clickCount_carTypeIndex = position;
                                mCarTypeTextview.setText(mCarTypeDescList[ImageButtonClickListener.clickCount_carTypeIndex]);
                                SharedPreference.write(SharedPreference.CAR_TYPE, ImageButtonClickListener.clickCount_carTypeIndex);
                            }
                            //-----------------------------------------------
                        });
                    }
                }, 250);
            }
        });
        // Fuel Type -----------------------------------------------------------------------
        mFuelType = mNaviConfLayout.findViewById(R.id.conf_fuel_type);
        mFuelTypeSelectIcon = mFuelType.findViewById(R.id.front_icon);
        mAttributionText = mFuelType.findViewById(R.id.attribution_text);
        mFuelTypeTextview = mFuelType.findViewById(R.id.description_text);
        mFuelTypeEmojiTextview = mFuelType.findViewById(R.id.emoji_text);
        mBackIcon = mFuelType.findViewById(R.id.back_icon);

        mFuelTypeSelectIcon.setImageResource(R.drawable.gas_station_conf);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_car_fuel_type));
        // The text is the fuel name, the efficiency and a unit from the metric flag. Index 0 with
        // 12.5 in metric reads "<name> 12.5 Km/L".
        String temp_str = mFuelTypeDescList[ImageButtonClickListener.clickCount_fuelTypeIndex] + " " +
                String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) +
                (ImageButtonClickListener.clickCount_metric == 1? " Mi/L" : " Km/L");
        mFuelTypeTextview.setText(temp_str);
        mAttributionText.setSelected(true);
        mFuelTypeEmojiTextview.setVisibility(View.GONE);
        mBackIcon.setVisibility(View.GONE);
        //----------------------------------------------------------------------------------
        mFuelType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mFuelTypeSelectIcon);
                mFuelTypeSelectIcon.postDelayed(new Runnable() {
                    public void run() {
                        EmojiTextCheckMarkListAdapter typeSelectAdapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext,
                                mFuelTypeEmojiItemList, mFuelTypeDescList);
                        // 이모션 문자열을 화면에 표시하기 위해서는 custom List Adapter & Dialog 를 만들어야 함
                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.sel_fuel_type_title, typeSelectAdapter,
                                -1, mFuelTypeTextview, new cwoodGlobalMethod.listClickListener() {
                            //-----------------------------------------------
                            @Override
                            public void clickFinished(final int position) {

                                // After a fuel type is picked, an edit overlay for fuel efficiency
                                // is added to the content root.
                                final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                                final LayoutInflater inflater = LayoutInflater.from(mContext);
                                final View dialogView = (View) inflater.inflate(R.layout.dialog_edit_card, null);
                                vGroup.addView(dialogView);
                                cwoodGlobalMethod.attachBackKeyListener(vGroup, dialogView, null, null);

                                TextView dialogTitle = dialogView.findViewById(R.id.editCard_title);
                                final EditText editText = dialogView.findViewById(R.id.edit_dialog_edittext);
                                final ImageButton okButton = dialogView.findViewById(R.id.saveButton_in_editCard);

                                dialogTitle.setText(mContext.getResources().getString(R.string.edit_fuel_efficiency_title));

                                // The hint shows the current efficiency with its unit, and an
                                // empty field falls back to it on OK.
                                editText.setHint(String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency)
                                        + (ImageButtonClickListener.clickCount_metric == 1? " Mi/L" : " Km/L"));
                                editText.requestFocus();
                                editText.setSelection(0);
                                // Numeric input with a decimal point allowed.
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                // The keyboard is shown when the overlay opens and hidden again
                                // only on a successful save.
                                PlaceSearchActivity.showKeyboard(mActivity, mContext);

                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10, 100);
                                        okButton.postDelayed(new Runnable() {
                                            public void run() {

                                                String inputText;
                                                // Empty input reuses the hint minus its unit, so a
                                                // hint of "12.5 Km/L" yields "12.5".
                                                if (editText.getText().toString().equals(""))
                                                    inputText = editText.getHint().toString().replace(" Mi/L", "").replace(" Km/L", "");
                                                else
                                                    inputText = editText.getText().toString();

                                                float fuel_efficiency;
                                                try {
                                                    // Unparseable text throws NumberFormatException,
                                                    // which is caught: nothing is saved and the overlay
                                                    // stays open for another try.
                                                    fuel_efficiency = Float.parseFloat(inputText);

                                                    ImageButtonClickListener.clickCount_fuelEfficiency = fuel_efficiency;
                                                    // The parsed efficiency is persisted as a float
                                                    // before the overlay closes.
                                                    SharedPreference.writeFloat(SharedPreference.FUEL_EFFICIENCY, ImageButtonClickListener.clickCount_fuelEfficiency);

                                                    dialogView.clearFocus();

                                                    PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                                    vGroup.removeView(dialogView);

                                                    String temp_str2 = mFuelTypeDescList[ImageButtonClickListener.clickCount_fuelTypeIndex] + " " +
                                                            String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) +
                                                            (ImageButtonClickListener.clickCount_metric == 1? " Mi/L" : " Km/L");
                                                    mFuelTypeTextview.setText(temp_str2);
                                                } catch (NumberFormatException e) {
                                                }
                                            }
                                        }, 250);
                                    }
                                });
                                // The fuel type is stored and shown as soon as it is picked,
                                // before the efficiency overlay is confirmed.
                                ImageButtonClickListener.clickCount_fuelTypeIndex = position;
                                SharedPreference.write(SharedPreference.FUEL_TYPE, ImageButtonClickListener.clickCount_fuelTypeIndex);
                                String temp_str3 = mFuelTypeDescList[ImageButtonClickListener.clickCount_fuelTypeIndex] + " " +
                                        String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) +
                                        (ImageButtonClickListener.clickCount_metric == 1? " Mi/L" : " Km/L");
                                mFuelTypeTextview.setText(temp_str3);
                            }
                            //-----------------------------------------------
                        });
                    }
                }, 250);
            }
        });
        //-----------------------------------------------------------------------------------
        mHiPassInstallation = mNaviConfLayout.findViewById(R.id.conf_hipass);
        mFrontIcon = mHiPassInstallation.findViewById(R.id.front_icon);
        mAttributionText = mHiPassInstallation.findViewById(R.id.attribution_text);
        mHiPassSwitch = mHiPassInstallation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mHiPassInstallation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.hipass_card);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_car_hipass));
        mAttributionText.setSelected(true);
        mHiPassSwitch.setChecked(ImageButtonClickListener.clickCount_hiPass);
        mBackIcon.setVisibility(View.GONE);

        // The car type heading and its container are made visible here.
        mCarTypeSubTitle.setVisibility(View.VISIBLE);
        mCarTypeLinearlayout.setVisibility(View.VISIBLE);
        //------------------------------------------------------------------------------------------------
        mDayAndNight = mNaviConfLayout.findViewById(R.id.conf_day_night);
        mFrontIcon = mDayAndNight.findViewById(R.id.front_icon);
        mAttributionText = mDayAndNight.findViewById(R.id.attribution_text);
        mDayAndNightRadioGr = mDayAndNight.findViewById(R.id.conf_3radio_group);
        mBackIcon = mDayAndNight.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.day_and_night);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_night_mode));
        mAttributionText.setSelected(true);

        ((RadioButton)mDayAndNightRadioGr.findViewById(R.id.conf_radio_aaa)).setText("day");
        ((RadioButton)mDayAndNightRadioGr.findViewById(R.id.conf_radio_bbb)).setText("auto");
        ((RadioButton)mDayAndNightRadioGr.findViewById(R.id.conf_radio_ccc)).setText("night");
        ((RadioButton)mDayAndNightRadioGr.getChildAt(GoogleMapClient.clickCount_mapDayNight)).setChecked(true);
        new String("444444444444444444444444444444444 : MAP DAY NIGHT : " + GoogleMapClient.clickCount_mapDayNight);

        // Day/night writes the shared static at once, which lets exitActivity report
        // map_style_change; persistence happens in onPause.
        mDayAndNightRadioGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.conf_radio_aaa:
                        GoogleMapClient.clickCount_mapDayNight = 0;
                        break;
                    case R.id.conf_radio_bbb:
                        GoogleMapClient.clickCount_mapDayNight = 1;
                        break;
                    case R.id.conf_radio_ccc:
                        GoogleMapClient.clickCount_mapDayNight = 2;
                        break;
                }
            }
        });
        mBackIcon.setVisibility(View.GONE);
        //---------------------------------------------------------------------------------------------------
        mAutoZoom = mNaviConfLayout.findViewById(R.id.conf_auto_zoom);
        mFrontIcon = mAutoZoom.findViewById(R.id.front_icon);
        mAttributionText = mAutoZoom.findViewById(R.id.attribution_text);
        mAutoZoomSwitch = mAutoZoom.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mAutoZoom.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.map_zoom_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_auto_zoom));
        mAttributionText.setSelected(true);
        // Auto zoom starts from the stored flag, but its static is updated only in onPause.
        mAutoZoomSwitch.setChecked(GoogleMapClient.clickCount_mapAutoZoom);
        mBackIcon.setVisibility(View.GONE);
        //---------------------------------------------------------------------------------------------------
        mMaxZoom = mNaviConfLayout.findViewById(R.id.conf_max_zoom);
        mFrontIcon = mMaxZoom.findViewById(R.id.front_icon);
        mAttributionText = mMaxZoom.findViewById(R.id.attribution_text);
        mAttributionText_2 = mMaxZoom.findViewById(R.id.attribution_text_2);
        mMaxZoomSwitch = mMaxZoom.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMaxZoom.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.zoom_restriction);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_max_zoom));
        mAttributionText.setSelected(true);
        mAttributionText_2.setVisibility(View.VISIBLE);
        mAttributionText_2.setText(mContext.getResources().getString(R.string.conf_map_max_zoom_desc));
        mAttributionText_2.setSelected(true);
        // The switch is on whenever the maximum level differs from 23.0, the value used when it is
        // off.
        mMaxZoomSwitch.setChecked(GoogleMapClient.clickCount_mapMaxZoomLevel != 23.0f);
        mBackIcon.setVisibility(View.GONE);

        mMaxZoomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Turning it on caps the level at 16.988, and turning it off restores 23.0; the
                // static changes immediately for the exitActivity comparison.
                GoogleMapClient.clickCount_mapMaxZoomLevel = isChecked? 16.988f : 23.0f;
            }
        });
        //---------------------------------------------------------------------------------------------------
        mZoomZeroSpeed = mNaviConfLayout.findViewById(R.id.conf_zoom_zero_speed);
        mFrontIcon = mZoomZeroSpeed.findViewById(R.id.front_icon);
        mAttributionText = mZoomZeroSpeed.findViewById(R.id.attribution_text);
        mZoomZeroSpeedRadioGr = mZoomZeroSpeed.findViewById(R.id.conf_3radio_group);
        mBackIcon = mZoomZeroSpeed.findViewById(R.id.back_icon);

        int zero_speed_zoomOut_conf;
        float current_zoomOut = GoogleMapClient.clickCount_mapZeroSpeedZoomOut;
        // The stored zoom-out is mapped back to a radio index: 0.0 gives 0, 16.777 gives 1, and
        // anything else, including 16.0, gives 2.
        if (current_zoomOut == 0.0f) // zoom-out 기능 없음
            zero_speed_zoomOut_conf = 0;
        else
        if (current_zoomOut == 16.777f)
            zero_speed_zoomOut_conf = 1;
        else
            zero_speed_zoomOut_conf = 2;

        mFrontIcon.setImageResource(R.drawable.zero_speed_zoom_out_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_zoom_zero_speed));
        mAttributionText.setSelected(true);

        ((RadioButton)mZoomZeroSpeedRadioGr.findViewById(R.id.conf_radio_aaa)).setText("Off");
        ((RadioButton)mZoomZeroSpeedRadioGr.findViewById(R.id.conf_radio_bbb)).setText("low");
        ((RadioButton)mZoomZeroSpeedRadioGr.findViewById(R.id.conf_radio_ccc)).setText("high");
        ((RadioButton)mZoomZeroSpeedRadioGr.getChildAt(zero_speed_zoomOut_conf)).setChecked(true);
        mBackIcon.setVisibility(View.GONE);
        //---------------------------------------------------------------------------------------------------
        mZoomRange = mNaviConfLayout.findViewById(R.id.conf_zoom_range);
        mFrontIcon = mZoomRange.findViewById(R.id.front_icon);
        mAttributionText = mZoomRange.findViewById(R.id.attribution_text);
        mZoomRangeRadioGr = mZoomRange.findViewById(R.id.conf_3radio_group);
        mBackIcon = mZoomRange.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.zoom_range);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_auto_zoom_range));
        mAttributionText.setSelected(true);
        ((RadioButton)mZoomRangeRadioGr.findViewById(R.id.conf_radio_aaa)).setText("narrow");
        ((RadioButton)mZoomRangeRadioGr.findViewById(R.id.conf_radio_bbb)).setText("default");
        ((RadioButton)mZoomRangeRadioGr.findViewById(R.id.conf_radio_ccc)).setText("wide");
        ((RadioButton)mZoomRangeRadioGr.getChildAt(DriveModeManager.clickCount_driveModeMapZoomRange)).setChecked(true);
        mBackIcon.setVisibility(View.GONE);

        // The zoom range radios are enabled only while auto zoom is on, set here from the static
        // and below from the switch.
        if (GoogleMapClient.clickCount_mapAutoZoom) {
            for (int ii = 0; ii < mZoomRangeRadioGr.getChildCount(); ii++) {
                mZoomRangeRadioGr.getChildAt(ii).setEnabled(true);
            }
        } else {
            for (int ii = 0; ii < mZoomRangeRadioGr.getChildCount(); ii++) {
                mZoomRangeRadioGr.getChildAt(ii).setEnabled(false);
            }
        }

        mAutoZoomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int ii = 0; ii < mZoomRangeRadioGr.getChildCount(); ii++) {
                        mZoomRangeRadioGr.getChildAt(ii).setEnabled(true);
                    }
                }
                else {
                    for (int ii = 0; ii < mZoomRangeRadioGr.getChildCount(); ii++) {
                        mZoomRangeRadioGr.getChildAt(ii).setEnabled(false);
                    }
                }
            }
        });
        //---------------------------------------------------------------------------------------------------
        mMapRotation = mNaviConfLayout.findViewById(R.id.conf_rotation_fix);
        mFrontIcon = mMapRotation.findViewById(R.id.front_icon);
        mAttributionText = mMapRotation.findViewById(R.id.attribution_text);
        mMapRotationSwitch = mMapRotation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMapRotation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.map_rotation_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_rotation));
        mAttributionText.setSelected(true);
        // The rotation switch is checked when the stored value is 1.
        mMapRotationSwitch.setChecked(GoogleMapClient.clickCount_mapRotation == 1);
        mBackIcon.setVisibility(View.GONE);
        //---------------------------------------------------------------------------------------------------
        mMapTiltAtDrive = mNaviConfLayout.findViewById(R.id.conf_tilt_drive_mode);
        mTiltFrontIcon = mMapTiltAtDrive.findViewById(R.id.front_icon);
        mAttributionText = mMapTiltAtDrive.findViewById(R.id.attribution_text);
        mMapTiltAtDriveSwitch = mMapTiltAtDrive.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMapTiltAtDrive.findViewById(R.id.back_icon);

        // The icon shows 3D when tilt is on and 2D when it is off.
        mTiltFrontIcon.setImageResource(GoogleMapClient.clickCount_mapTiltAtDriveMode? R.drawable.tilt_3d_h : R.drawable.tilt_2d_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_tilt_at_drive));
        mAttributionText.setSelected(true);
        mMapTiltAtDriveSwitch.setChecked(GoogleMapClient.clickCount_mapTiltAtDriveMode);
        mBackIcon.setVisibility(View.GONE);

        mMapTiltAtDriveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Tilt writes the shared static at once and swaps the icon between 3D and 2D.
                GoogleMapClient.clickCount_mapTiltAtDriveMode = isChecked;
                mTiltFrontIcon.setImageResource(GoogleMapClient.clickCount_mapTiltAtDriveMode? R.drawable.tilt_3d_h : R.drawable.tilt_2d_h);
            }
        });
        //---------------------------------------------------------------------------------------------------
        mDivingMarkerIcon = mNaviConfLayout.findViewById(R.id.conf_car_marker);
        mCarMarkerSelectIcon = mDivingMarkerIcon.findViewById(R.id.front_icon);
        mAttributionText = mDivingMarkerIcon.findViewById(R.id.attribution_text);
        ImageView icon_image = mDivingMarkerIcon.findViewById(R.id.icon_image);
        mBackIcon = mDivingMarkerIcon.findViewById(R.id.back_icon);

        mCarMarkerSelectIcon.setImageResource(R.drawable.car_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_drive_marker));
        mAttributionText.setSelected(true);
        // The preview shows the marker drawable at the stored index.
        icon_image.setImageResource(mDriveMarkerItemList[ImageButtonClickListener.clickCount_driveMarkerIndex]);
        mBackIcon.setVisibility(View.GONE);

        // Marker selection is handled by MarkerIconClickListener, which is given this activity and
        // the preview image view.
        mDivingMarkerIcon.setOnClickListener(new MarkerIconClickListener(this, icon_image));
        //---------------------------------------------------------------------------------------------------
        mMapFontSize = mNaviConfLayout.findViewById(R.id.conf_map_font);
        mFrontIcon = mMapFontSize.findViewById(R.id.front_icon);
        mAttributionText = mMapFontSize.findViewById(R.id.attribution_text);
        mMapFontSizeRadioGr = mMapFontSize.findViewById(R.id.conf_3radio_group);
        mBackIcon = mMapFontSize.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.font_size_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_text_size));
        mAttributionText.setSelected(true);
        ((RadioButton)mMapFontSizeRadioGr.findViewById(R.id.conf_radio_aaa)).setText("small");
        ((RadioButton)mMapFontSizeRadioGr.findViewById(R.id.conf_radio_bbb)).setText("medium");
        ((RadioButton)mMapFontSizeRadioGr.findViewById(R.id.conf_radio_ccc)).setText("large");
        ((RadioButton)mMapFontSizeRadioGr.getChildAt(GoogleMapClient.clickCount_mapTextSize)).setChecked(true);

        // All font-size radios are disabled, so the size cannot be changed here.
        for (int ii = 0; ii < mMapFontSizeRadioGr.getChildCount(); ii++) {
            mMapFontSizeRadioGr.getChildAt(ii).setEnabled(false);
        }

        // Unlike its neighbours, this row keeps its back icon visible.
        mBackIcon.setVisibility(View.VISIBLE);
        //=================================================================================================
        mGuidanceVoice = mNaviConfLayout.findViewById(R.id.conf_guide_voice);
        mFrontIcon = mGuidanceVoice.findViewById(R.id.front_icon);
        mAttributionText = mGuidanceVoice.findViewById(R.id.attribution_text);
        mGuidanceVoiceGr = mGuidanceVoice.findViewById(R.id.conf_2radio_group);
        mBackIcon = mGuidanceVoice.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.voice_male_female_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_voice_type));
        mAttributionText.setSelected(true);
        ((RadioButton)mGuidanceVoiceGr.findViewById(R.id.conf_radio_aaa)).setText("female");
        ((RadioButton)mGuidanceVoiceGr.findViewById(R.id.conf_radio_bbb)).setText("male");
        ((RadioButton)mGuidanceVoiceGr.getChildAt(SystemAudioManager.clickCount_voice_gender)).setChecked(true);

        // Changing gender sets the static and immediately opens a voice list for the current
        // language. The new gender only sticks if a voice is accepted.
        mGuidanceVoiceGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                switch (checkedId) {
                    case R.id.conf_radio_aaa:
                        SystemAudioManager.clickCount_voice_gender = 0;
                        break;

                    case R.id.conf_radio_bbb:
                        SystemAudioManager.clickCount_voice_gender = 1;
                        break;

                    default:
                        SystemAudioManager.clickCount_voice_gender = 0;
                }
                //--------------------------------------------------------------
                List<Voice> voiceListWithLang;
                voiceListWithLang = SystemAudioManager.getTTSVoiceListWithLang(mActivity, mToast);
                // With no voices for the language, a toast is shown and the dialog is skipped, but
                // the gender static keeps its new value.
                if (voiceListWithLang == null || voiceListWithLang.size() == 0) {
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText(R.string.missing_language_tts);
                        mToast.show();
                    }
                    return;
                }
                //-------------------------------------------------------------------------------------------------------------------------------
                // get current language description
                String currLanguageDesc = Locale.getDefault().getDisplayLanguage();
                //-------------------------------------------------------------------------------------------------
                // 번역 대상 원본 국가 이름 저장...
                Map<String, String> dataMap_voice_countryTitle = new HashMap<>();
                // Voices are keyed by name with their country as the value. TreeMap sorts by name,
                // so index i of the two arrays is one voice.
                for (Voice tmp_voice : voiceListWithLang) {
                    dataMap_voice_countryTitle.put(tmp_voice.getName(), tmp_voice.getLocale().getCountry());
                }
                Map<String, String> dataMap_voice_countryTitle_sorted = new TreeMap<>(dataMap_voice_countryTitle);  // sorted해 줌...
                String [] availableCountryTitles = dataMap_voice_countryTitle_sorted.values().toArray(new String[0]);
                String [] availableVoiceList = dataMap_voice_countryTitle_sorted.keySet().toArray(new String[0]);
                // Voice objects are matched back to the sorted names, so a dialog position indexes
                // sorted_voiceListWithLang.
                List<Voice> sorted_voiceListWithLang = new ArrayList<>();
                for (String voiceName : availableVoiceList) { // 소팅된 voice 리스트에 맞추어 대응되는 voice data 찾아냄...
                    for (Voice tmp_voice : voiceListWithLang) {
                        if (voiceName.equals(tmp_voice.getName())) {
                            sorted_voiceListWithLang.add(tmp_voice);
                            break;
                        }
                    }
                }
                //-------------------------------------------------------------------------------------------------
                EmojiTextCheckMarkListAdapterForVoice VoiceSelectAdapter = new EmojiTextCheckMarkListAdapterForVoice(mActivity,
                        mContext, availableCountryTitles, availableVoiceList, SystemAudioManager.genderExistFlag);

                String dialogTitle = mContext.getResources().getString(R.string.sel_voice_title) + "  [ " + currLanguageDesc + " ]  ";
                String gender = SystemAudioManager.clickCount_voice_gender == 0? mContext.getString(R.string.female) : mContext.getString(R.string.male);
                // This listener is kept so clickDismiss can reattach it after resetting the radio.
                final RadioGroup.OnCheckedChangeListener voiceGenderListener = this;
                cwoodGlobalMethod.listDialogWithButtons(mActivity, mContext, R.layout.dialog_list_with_accept_button, dialogTitle,
                        VoiceSelectAdapter, gender, mGuidanceVoiceGr, new cwoodGlobalMethod.listWithButtonClickListener() {

                            @Override
                            public void clickAccept() {

                                // Accept applies the voice at the adapter's last selected index to
                                // the TTS engine and takes its locale.
                                Voice selectedVoice = sorted_voiceListWithLang.get(VoiceSelectAdapter.getPrevSelIndex());

                                SystemAudioManager.mTTS.setVoice(selectedVoice);
                                SystemAudioManager.mTTSLocale = selectedVoice.getLocale();

                                // The name is stored under the female or male key according to the
                                // current gender, then the gender itself is persisted.
                                if (SystemAudioManager.clickCount_voice_gender == 0) { // Female
                                    SystemAudioManager.clickCount_voice_female_name = selectedVoice.getName();
                                    SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, SystemAudioManager.clickCount_voice_female_name);
                                }
                                else {
                                    SystemAudioManager.clickCount_voice_male_name = selectedVoice.getName();
                                    SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, SystemAudioManager.clickCount_voice_male_name);
                                }
                                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, SystemAudioManager.clickCount_voice_gender);
                            }
                            @Override
                            public void clickDismiss() {
                                // Dismiss flips the gender back, for example 1 to 0. With only two
                                // values, this undoes the change that opened the dialog.
                                SystemAudioManager.clickCount_voice_gender = (SystemAudioManager.clickCount_voice_gender == 0)? 1 : 0;
                                // The listener is detached while the radio is reset, so the reset
                                // does not reopen the dialog.
                                mGuidanceVoiceGr.setOnCheckedChangeListener(null);
                                ((RadioButton)mGuidanceVoiceGr.getChildAt(SystemAudioManager.clickCount_voice_gender)).setChecked(true);
                                mGuidanceVoiceGr.setOnCheckedChangeListener(voiceGenderListener);
                            }
                            @Override
                            public void clickItem(final int position) {
                                // Tapping an item previews that voice by speaking the test phrase,
                                // flushing anything already queued.
                                SystemAudioManager.mTTS.setVoice(sorted_voiceListWithLang.get(position));
                                SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);
                            }
                        });
            }
        });
        mBackIcon.setVisibility(View.GONE);
        //------------------------------------------------------------------------------------------------------
        mGuidanceVoiceVolume = mNaviConfLayout.findViewById(R.id.conf_guide_voice_volume);
        mFrontIcon = mGuidanceVoiceVolume.findViewById(R.id.front_icon);
        mAttributionText = mGuidanceVoiceVolume.findViewById(R.id.attribution_text);
        mGuidanceVoiceVolumeSeekbar = mGuidanceVoiceVolume.findViewById(R.id.conf_seekbar);
        mGuidanceVoiceVolumeSeekbarTV = mGuidanceVoiceVolume.findViewById(R.id.conf_seekbar_text);
        mBackIcon = mGuidanceVoiceVolume.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.sound_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_voice_volume));
        mAttributionText.setSelected(true);
        mBackIcon.setVisibility(View.GONE);

        // Volume steps run from 0 to 10. VOLUME_WEIGHT is indexed by the step, so it needs at
        // least 11 entries.
        mGuidanceVoiceVolumeSeekbar.setMax(10);
        mGuidanceVoiceVolumeSeekbar.setProgress(SystemAudioManager.clickCount_media_volume);
        mGuidanceVoiceVolumeSeekbarTV.setText(String.valueOf(SystemAudioManager.clickCount_media_volume));
        mGuidanceVoiceVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // The label follows the thumb, but the volume is applied only on release.
                mGuidanceVoiceVolumeSeekbarTV.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seek) {

                // On release the step is stored, and both the voice-call and music streams are set
                // to round(max volume × weight). A maximum of 15 with weight 0.5 gives 8.
                SystemAudioManager.clickCount_media_volume = seek.getProgress();
                if (SystemAudioManager.mAudioManager != null) {
                    SystemAudioManager.mAudioManager.setStreamVolume(
                            AudioManager.STREAM_VOICE_CALL,
                            Math.round(SystemAudioManager.voiceMaxVolume* SystemAudioManager.VOLUME_WEIGHT[seek.getProgress()]),
                            AudioManager.FLAG_PLAY_SOUND);
                    SystemAudioManager.mAudioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            Math.round(SystemAudioManager.mediaMaxVolume* SystemAudioManager.VOLUME_WEIGHT[seek.getProgress()]),
                            AudioManager.FLAG_PLAY_SOUND);
                }
                // A test phrase is spoken 888 ms later, if the TTS engine exists.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SystemAudioManager.mTTS != null)
                            SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }, 888);
            }
        });
        //=====================================================================================================
        mVoiceNoticeItems = mNaviConfLayout.findViewById(R.id.conf_guide_notice_items);
        mVoiceNoticeItemIcon = mVoiceNoticeItems.findViewById(R.id.front_icon);
        mAttributionText = mVoiceNoticeItems.findViewById(R.id.attribution_text);
        mBackIcon = mVoiceNoticeItems.findViewById(R.id.back_icon);

        mVoiceNoticeItemIcon.setImageResource(R.drawable.voice_list_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_voice_notice_items));
        mAttributionText.setSelected(true);
        mBackIcon.setVisibility(View.GONE);

        mVoiceNoticeItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mVoiceNoticeItemIcon);
                mVoiceNoticeItemIcon.postDelayed(new Runnable() {
                    public void run() {
                        // Opens the voice notice item overlay after the 250 ms icon animation.
                        voiceGuideItemSelectDialog();
                    }
                }, 250);
            }
        });
        //--------------------------------------------------------------------------------------
        mSpeedViolation = mNaviConfLayout.findViewById(R.id.conf_speed_limit_alert);
        mFrontIcon = mSpeedViolation.findViewById(R.id.front_icon);
        mAttributionText = mSpeedViolation.findViewById(R.id.attribution_text);
        mSpeedViolationSwitch = mSpeedViolation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mSpeedViolation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.speed_violation_alert_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_speed_limit_alert));
        mAttributionText.setSelected(true);
        mSpeedViolationSwitch.setChecked(SystemAudioManager.clickCount_speedAlert_sound);
        mBackIcon.setVisibility(View.GONE);
        //------------------------------------------------------------------------------------------
        mCamSpeedViolation = mNaviConfLayout.findViewById(R.id.conf_cam_speed_limit_alert);
        mFrontIcon = mCamSpeedViolation.findViewById(R.id.front_icon);
        mAttributionText = mCamSpeedViolation.findViewById(R.id.attribution_text);
        mCamSpeedViolationSwitch = mCamSpeedViolation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mCamSpeedViolation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.dash_cam);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_speed_camera_alert));
        mAttributionText.setSelected(true);
        mCamSpeedViolationSwitch.setChecked(SystemAudioManager.clickCount_speedCamAlert_sound);
        mBackIcon.setVisibility(View.GONE);
        //----------------------------------------------------------------------------------
        mAutoVolume = mNaviConfLayout.findViewById(R.id.conf_auto_volume);
        mFrontIcon = mAutoVolume.findViewById(R.id.front_icon);
        mAttributionText = mAutoVolume.findViewById(R.id.attribution_text);
        mAutoVolumeSwitch = mAutoVolume.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mAutoVolume.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.volume_auto);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_auto_volume));
        mAttributionText.setSelected(true);
        // Auto volume is forced on and disabled, and SaveGlobalAndSharedpreferences does not read
        // it.
        mAutoVolumeSwitch.setChecked(true);
        mAutoVolumeSwitch.setEnabled(false);
        mBackIcon.setVisibility(View.GONE);
        //===============================================================================================
        mShoutReportNotice = mNaviConfLayout.findViewById(R.id.conf_report_notice);
        mFrontIcon = mShoutReportNotice.findViewById(R.id.front_icon);
        mAttributionText = mShoutReportNotice.findViewById(R.id.attribution_text);
        // Four scope radios, where the second label follows the unit: "5 miles" or "8 Km". The
        // stored scope 0 to 3 selects a child by index.
        mShoutReportNoticeRadioGr = mShoutReportNotice.findViewById(R.id.conf_4radio_group);
        mBackIcon = mShoutReportNotice.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.shout_man_new_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_shout_report_scope));
        mAttributionText.setSelected(true);
        ((RadioButton)mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_aaa)).setText("Off");
        ((RadioButton)mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_bbb)).setText(ImageButtonClickListener.clickCount_metric == 1? "5 miles" : "8 Km");
        ((RadioButton)mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_ccc)).setText("country");
        ((RadioButton)mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_ddd)).setText("global");
        ((RadioButton)mShoutReportNoticeRadioGr.getChildAt(ImageButtonClickListener.clickCount_shoutReportReceiveScope)).setChecked(true);
        mBackIcon.setVisibility(View.GONE);
        //============================================================================================================
        mExcludeToll = mNaviConfLayout.findViewById(R.id.conf_exclude_toll);
        mFrontIcon = mExcludeToll.findViewById(R.id.front_icon);
        mAttributionText = mExcludeToll.findViewById(R.id.attribution_text);
        mExcludeTollSwitch = mExcludeToll.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeToll.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.toll_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_avoid_toll));
        mAttributionText.setSelected(true);
        mExcludeTollSwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidToll);
        mBackIcon.setVisibility(View.GONE);
        //----------------------------------------------------------------------------------
        mExcludeHighway = mNaviConfLayout.findViewById(R.id.conf_exclude_highway);
        mFrontIcon = mExcludeHighway.findViewById(R.id.front_icon);
        mAttributionText = mExcludeHighway.findViewById(R.id.attribution_text);
        mExcludeHighwaySwitch = mExcludeHighway.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeHighway.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.highway_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_avoid_highway));
        mAttributionText.setSelected(true);
        mExcludeHighwaySwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidHighway);
        mBackIcon.setVisibility(View.GONE);
        //----------------------------------------------------------------------------------
        mExcludeFerries = mNaviConfLayout.findViewById(R.id.conf_exclude_ferries);
        mFrontIcon = mExcludeFerries.findViewById(R.id.front_icon);
        mAttributionText = mExcludeFerries.findViewById(R.id.attribution_text);
        mExcludeFerriesSwitch = mExcludeFerries.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeFerries.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.ferry_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_avoid_ferry));
        mAttributionText.setSelected(true);
        mExcludeFerriesSwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidFerry);
        mBackIcon.setVisibility(View.GONE);
        //----------------------------------------------------------------------------------
        mExcludeIndoor = mNaviConfLayout.findViewById(R.id.conf_exclude_indoor);
        mFrontIcon = mExcludeIndoor.findViewById(R.id.front_icon);
        mAttributionText = mExcludeIndoor.findViewById(R.id.attribution_text);
        mExcludeIndoorSwitch = mExcludeIndoor.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeIndoor.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.indoor_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_avoid_indoor));
        mAttributionText.setSelected(true);
        mExcludeIndoorSwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidIndoor);
        // Avoid-indoor shows its stored value but is disabled.
        mExcludeIndoorSwitch.setEnabled(false);
        mBackIcon.setVisibility(View.GONE);
        //=================================================================================================
        mSpeedCameraDataUpdate = mNaviConfLayout.findViewById(R.id.conf_speed_camera_update);
        mFrontIcon = mSpeedCameraDataUpdate.findViewById(R.id.front_icon);
        mAttributionText = mSpeedCameraDataUpdate.findViewById(R.id.attribution_text);
        mBackIcon = mSpeedCameraDataUpdate.findViewById(R.id.back_icon);

        // The version suffix is shown only in Korea. It is the text after the last underscore, so
        // "cam_v12" gives "v12", and a string without an underscore is kept whole.
        String speedCameraVersion = "";
        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            speedCameraVersion = ImageButtonClickListener.clickCount_speedCameraVerKorea;
            speedCameraVersion = speedCameraVersion.substring(speedCameraVersion.lastIndexOf("_") + 1);
        }
        mFrontIcon.setImageResource(R.drawable.dash_cam);
        mAttributionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_speed_camera_data) + " " + speedCameraVersion);
        mAttributionText.setSelected(true);
        // In Korea the back icon is hidden; elsewhere it stays visible.
        if (ImageButtonClickListener.clickCount_deviceInKorea)
            mBackIcon.setVisibility(View.GONE);
        else
            mBackIcon.setVisibility(View.VISIBLE);
        //-----------------------------------------------------------------------------------------------------------
        mChargingStationDataUpdate = mNaviConfLayout.findViewById(R.id.conf_charging_station_update);
        mFrontIcon = mChargingStationDataUpdate.findViewById(R.id.front_icon);
        mAttributionText = mChargingStationDataUpdate.findViewById(R.id.attribution_text);
        mBackIcon = mChargingStationDataUpdate.findViewById(R.id.back_icon);

        String electricChargerVersion = "";
        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            electricChargerVersion = ImageButtonClickListener.clickCount_electricChargerVerKorea;
            electricChargerVersion = electricChargerVersion.substring(electricChargerVersion.lastIndexOf("_") + 1);
        }
        mFrontIcon.setImageResource(R.drawable.electric_station);
        mAttributionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_charging_station_data) + " " + electricChargerVersion);
        mAttributionText.setSelected(true);
        if (ImageButtonClickListener.clickCount_deviceInKorea)
            mBackIcon.setVisibility(View.GONE);
        else
            mBackIcon.setVisibility(View.VISIBLE);
        // A tap on an update row goes back to the map, which downloads that Korean data set again
        // (KoreaDataGoMan shows its progress there); outside Korea the rows stay not available.
        View.OnClickListener koreaDataUpdateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImageButtonClickListener.clickCount_deviceInKorea) return;
                // The identity of the tapped view picks which data set is requested.
                mKoreaDataUpdate = (v == mSpeedCameraDataUpdate) ? "speed_camera" : "electric_charger";
                exitActivity(false);
            }
        };
        mSpeedCameraDataUpdate.setOnClickListener(koreaDataUpdateListener);
        mChargingStationDataUpdate.setOnClickListener(koreaDataUpdateListener);
        //-----------------------------------------------------------------------------------------------------------
    }
    //------------------------------------------------------------------------------------------------------------
}
//======================================================================================================================
