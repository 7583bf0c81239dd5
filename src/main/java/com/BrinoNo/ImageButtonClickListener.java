/*
 * Runs the button panel of one activity: one listener takes the clicks of every control button,
 * opens inline settings overlays and saves the choices through SharedPreference. The constructor
 * binds the views, registers itself on each one, loads stored settings into package-visible static
 * fields, requests Firebase Remote Config values and syncs the button images. It then fires a
 * silent click on the main button so the panel starts collapsed. Most click branches play a scale
 * animation and post the real work 230 to 280 ms later. Two countdown timers are chained: the sub
 * timer hides the sub icons, applies a pending Bluetooth choice and starts the main timer, and the
 * main timer collapses the main icons.
 */
package com.BrinoNo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * Construct only after the activity's content view holds every button id looked up below. The
 * constructor calls setOnClickListener on each looked-up view, so a missing id throws a
 * NullPointerException there.
 */
public class ImageButtonClickListener implements View.OnClickListener{

    /**
     * Request code passed with the enable-Bluetooth intent when the sub countdown finds the
     * adapter off while a Bluetooth mode is chosen; the activity's result callback receives the
     * same number back.
     */
    private static final int REQUEST_ENABLE_BT = 10;
    private static final String TAG= "AppImageButton";
    static final String CwoodGoldenRoosterPolicySite = "https://vendor.example/app";

    // Duration of wait - main screen & sub screen Auto Quit
    private static final int MAIN_COUNTDOWN_TIME = 15000;
    /**
     * After 7000 ms with no sub-button press, the sub icons hide and the 15000 ms main timer
     * starts. A panel left idle after a sub action therefore collapses about 22 seconds after that
     * press.
     */
    private static final int SUB_COUNTDOWN_TIME = 7000;
    /**
     * Tick period for both timers. Both onTick bodies are empty, so only onFinish has an effect.
     */
    private static final int ON_TICK_TIME = 1000;

    // buttonList Array
    private enum BUTTONS {
                            /**
                             * One constant per handled control, plus NONE. Most onClick branches
                             * store their constant in PrevButtons once their posted work runs, and
                             * the sub timer's finish puts NONE back.
                             */
                            MAIN, SHARE, EXIT, HELP, DISPLAY, AUDIO, EYE, TIMER, BLUETOOTH, SYSTEM,
                            VERSION, METRIC, VOLUME, CAMSWITCH, RESTORE, POLICY,
                            DISP_MODE, LAST_DISP_MODE, GMAP, LOCK, PREVIEW, ALAPH_LEFT, ALPHA_RIGHT, NAVI, CONF, NONE
                        };

    // Number of ad pop-ups
    protected static long AD_POPUP_NUMBER = 88;

    // private variable
    private final int EXIT_SPLASH_DISPLAY_DURATION = 1000;
    /**
     * Period in milliseconds at which doAppExitProcess re-posts its polling runnables to check the
     * end interstitial's loaded, closed and failed flags.
     */
    private final long CHECK_AD_FINISH_DURATION = 32;
    private final long DB_CONNECT_TIMEOUT = 1800000;

    /**
     * Phrase view on the exit splash. It belongs to the splash layout, so it can only be found
     * after showSplashExitApp has added that layout to the content root.
     */
    private TextView mAppExitPhrase;

    /**
     * Host activity. It supplies view lookup, the content root every overlay is added to, the
     * enable-Bluetooth request, and finish or recreate at the end of the exit and restore flows.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Bluetooth helpers that are started and stopped only inside the sub countdown's onFinish,
     * according to clickCount_bluetooth.
     */
    private BlueToothHealthManager mHealth;
    private BlueToothHeadsetManager mHeadset;
    private DisplayResourceControlManager mDRCMan;
    /**
     * Opens the sound and volume dialogs for the audio and volume buttons.
     */
    private SystemAudioManager mAudio;
    private ResourceFileManager mResFileManager;
    private int mOrientation;
    /**
     * Created only when the activity is not finishing at construction time, so this field can stay
     * null.
     */
    private Toast mToast;
    /**
     * Set true by the Bluetooth dialog's OK and cleared by its Cancel or once the sub countdown
     * has applied the choice. The manager start and stop calls run only while it is true.
     */
    private boolean mBluetoothConfChanged;

    // Main Buttons
    private ImageButton confMainMoreButton;
    /**
     * Static so other classes in the package can reach it. Every construction rebinds it to the
     * view of the activity being built.
     */
    protected static ImageButton naviButton;
    private GridLayout mConfButtonGridBlock;

    // Sub buttons
    private ImageButton displayButton;
    private ImageButton soundButton;
    private ImageButton eyeButton;
    private ImageButton timerButton;
    private ImageButton systemButton;

    /**
     * Invisible anchor views that mark where each main button rests when the panel is open.
     * mainIconDisplayON animates each button back onto its anchor.
     */
    private ImageView displayButtonOrg;
    private ImageView soundButtonOrg;
    private ImageView eyeButtonOrg;
    private ImageView timerButtonOrg;
    private ImageView bluetoothButtonOrg;
    private ImageView systemButtonOrg;

    // SystemButton Set
    private ImageButton volumeButton;
    private ImageButton camswitchButton;

    /**
     * Shown only while display mode is 2. Each press moves clickCount_displayAlpha one step within
     * the range 3 to 9.
     */
    private ImageButton alphaLeftButton;
    private ImageButton alphaRightButton;

    private ImageButton gestureLockButton;

    /**
     * The bottom backdrop animates between backRectbottom_org (panel open) and backRectbottom_out
     * (panel closed).
     */
    private ImageView backRectBottom;
    private ImageView backRectbottom_org;
    private ImageView backRectbottom_out;

    /**
     * Backdrops behind the alpha pair and behind the system sub icons. subIconDisplayOFF hides
     * both along with the buttons.
     */
    private ImageView alphaButtonShader;
    private ImageView systemButtonShader;

    // Proxy Click Flag
    protected static boolean mProxyClickFlag=false;

    // Timer
    private boolean mIsCountDownOnMain ;
    /**
     * Mirrors the sub timer: set true on each restart and false when it finishes. The main flag
     * above follows the same rule and is also cleared when the user closes the panel by hand.
     */
    private boolean mIsCountDownOnSub ;

    // Main icons hide after the main countdown
    protected CountDownTimer mCountDownMain = new CountDownTimer(MAIN_COUNTDOWN_TIME, ON_TICK_TIME) {
        @Override
        public void onFinish() {
            // The collapse animation starts here. The tag switch to tool_box follows 1310 ms
            // later, inside mainIconDisplayOFF.
            mainIconDisplayOFF();
            mCountDownMain.cancel();
            mIsCountDownOnMain = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    };

    // Sub icons hide after the sub countdown, then pending bluetooth changes are applied
    protected CountDownTimer mCountDownSub = new CountDownTimer(SUB_COUNTDOWN_TIME, ON_TICK_TIME) {
        @Override
        public void onFinish() {
            // Sub icons vanish at once, with no animation, and PrevButtons goes back to NONE.
            subIconDisplayOFF();
            PrevButtons = BUTTONS.NONE;
            mCountDownSub.cancel();
            mIsCountDownOnSub = false;
            // start() resets the main timer to a full 15000 ms, even if it is already running. The
            // main icons therefore collapse 15 seconds after the sub icons hide, unless a press
            // restarts the timer first.
            mCountDownMain.start();
            mIsCountDownOnMain = true;

            // Bluetooth changes are applied only here. A choice confirmed while the sub timer runs
            // takes effect when it expires, up to 7 seconds later. A choice confirmed after it
            // expired waits for the next sub countdown to finish.
            if (mBluetoothConfChanged) {
                // Modes 1 and 2 need the adapter on. If it is off, the system enable screen is
                // launched. startActivityForResult returns at once, so the manager calls below
                // still run before the user answers.
                if (clickCount_bluetooth != 0 && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    mActivity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }

                // 0 stops both managers, 1 runs the headset manager only, and 2 runs the health
                // manager only. Any other value touches neither manager, but the pending flag is
                // still cleared.
                if (clickCount_bluetooth == 0) {
                    mHeadset.stopBluetoothHeadset();
                    mHealth.stopBluetoothHealth();
                } else if (clickCount_bluetooth == 1) {
                    mHeadset.startBluetoothHeadset();
                    mHealth.stopBluetoothHealth();
                } else if (clickCount_bluetooth == 2) {
                    mHeadset.stopBluetoothHeadset();
                    mHealth.startBluetoothHealth();
                }
                mBluetoothConfChanged = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    };

    // ------------------------ Ad Setups
    private Handler mAdLoadHandler;
    private Runnable mAdLoadRunnable;
    /**
     * Handlers whose runnables re-post themselves every CHECK_AD_FINISH_DURATION ms during the
     * exit flow. Each handler and runnable is set to null once its polling ends.
     */
    private Handler mAdCloseHandler;
    private Runnable mAdCloseRunnable;

    // Code Flow LOG
    private BUTTONS PrevButtons;

    // Display density
    private float mScale;

    // ----------------------- Exit Functions -------------------
    private int mXoffset;
    private int mYoffset;
    /**
     * Turns true once the exit splash is shown. From then on the exit button no longer opens its
     * confirmation dialog.
     */
    private boolean exitSplashShowFlag;

    /**
     * Exit confirmation view currently attached to the content root. doAppExitProcess removes it
     * through this reference.
     */
    protected static View mAppExitDialog;

    /**
     * Callbacks fired by the exit dialog's buttons. The cancel callback runs after the dialog is
     * removed; the OK callback runs before doAppExitProcess starts.
     */
    public interface appExitListener  {
        void appExitCancelClicked();
        void appExitOkClicked();
    }
    /**
     * A single static slot. setAppExitListener replaces any earlier listener, and the constructor
     * clears it, so a listener registered before construction is lost.
     */
    private static appExitListener mAppExitListener;

    // ----------------------- Google Firebase Remote Config------------------
    // Firebase Remote Config Management & Parameters
    private static final String GR_APP_EXIT_PHARSE_KEY = "GR_exit_message";
    /**
     * Its value is passed to fetch as the minimum fetch interval in seconds.
     */
    private static final String GR_CACHE_EXPIRATTION_KEY = "GR_remote_config_cacheExpiration";
    /**
     * Remote value that loadRemoteConfigContent copies into AD_POPUP_NUMBER, replacing the
     * starting 88.
     */
    private static final String GR_APP_AD_POPUP_KEY = "GR_ad_popup_number";
    /**
     * Remote value written to clickCount_adFreeSessionMinutes and to AD_FREE_SESSION_MINUTES on
     * every load.
     */
    private static final String GR_APP_AD_FREE_SESSION_KEY = "GR_ad_free_session_minutes";
    /**
     * Mirrored into clickCount_introAdEnableMagicNumber and the INTRO_AD_ENABLE preference on
     * every load.
     */
    private static final String GR_INTRO_AD_ENABLE_KEY = "GR_intro_ad_enable_number";
    /**
     * Copied into clickCount_adLandScapeBotBanner and AD_LANDSCAPE_BOT_BANNER by
     * loadRemoteConfigContent.
     */
    private static final String GR_LANDSCAPE_BOT_BANNER_KEY = "GR_ad_landscape_bot_banner";
    private static final String GR_BULLETIN_AD_ENABLE_KEY = "GR_bulletin_ad_enable_string";
    private static final String GR_GRID_AD_ENABLE_KEY = "GR_grid_ad_enable_number";
    private static final String GR_MEDAL_CONSUME_PR_KEY = "GR_medal_consume_for_path_review";
    /**
     * Read by loadRemoteConfigContent into clickCount_medalConsumeCountForArea, then stored under
     * MEDAL_CONSUME_AREA.
     */
    private static final String GR_MEDAL_CONSUME_AC_KEY = "GR_medal_consume_for_area_calculate";
    private static final String GR_MEDAL_CONSUME_AD_KEY = "GR_medal_consume_for_shout_promote";
    private static final String GR_MEDAL_CONSUME_SR_KEY = "GR_medal_consume_for_shout_live_report";
    private static final String GR_MEDAL_CONSUME_TS_KEY = "GR_medal_consume_for_text_scene";
    private static final String GR_MEDAL_CONSUME_NS_KEY = "GR_medal_consume_for_nearby_search";
    private static final String GR_MEDAL_REWARD_SHOUT_ALL_KEY = "GR_medal_reward_for_shout_report";
    /**
     * String copied to mFirebaseVersionName on each load.
     */
    private static final String GR_APP_VERSION_NAME_KEY = "GR_app_version_name";
    /**
     * Whatever its key says, its value becomes mFirebaseVersionCode. An installed versionCode
     * below that value sets mAppUpgradeNoticeDialog.
     */
    private static final String GR_NUMBER_OF_NOTICE_KEY = "GR_number_of_notice";
    private static final String GR_LIVE_SHARE_ENABLE_KEY = "GR_live_share_enable_number";
    private static final String GR_SHOUT_WORD_ENABLE_KEY = "GR_shout_word_enable_number";
    /**
     * Copied into clickCount_placeSearchEnableMagicNumber and PLACE_SEARCH_ENABLE on each load.
     */
    private static final String GR_PLACE_SEARCH_ENABLE_KEY = "GR_place_search_enable_number";
    private static final String GR_PLACE_PHOTO_NUMBER_KEY = "GR_place_photo_download_number";
    private static final String GR_NAVER_DIRECTION_SELECT_KEY = "GR_naver_direction_select";
    private static final String GR_BULLETIN_INIT_SELECTOR = "GR_bulletin_init_selector";
    private static final String GR_YOUTUBE_NEW_FEATURE_URL = "GR_youtube_new_feature";
    private static final String GR_BULLETIN_BACKGROUND = "GR_bulletin_background";
    private static final String GR_SHOUT_POST_QUERY_LIMIT_KEY = "GR_shout_post_query_limit_number";
    private static final String GR_SHOUT_WORD_QUERY_LIMIT_KEY = "GR_shout_word_query_limit_number";
    private static final String GR_PLACE_DETAIL_FIELDS_KEY = "GR_place_detail_field_selector";
    /**
     * Becomes mFirebaseMinimumVersionCode. An installed versionCode below it sets
     * mAppUpgradeNoticeAndFinishAppDialog.
     */
    private static final String GR_MINIMUM_VERSION_CODE_KEY = "GR_minimum_version_code";
    private static final String GR_BULLETIN_TITLE = "GR_bulletin_title";
    private static final String GR_BULLETIN_AUTHOR = "GR_bulletin_author";
    private static final String GR_BULLETIN_AUTHOR_DESC = "GR_bulletin_author_desc";
    private static final String GR_BULLETIN_CONTENT = "GR_bulletin_content";
    private static final String GR_BULLETIN_NOTICE = "GR_bulletin_notice";
    private static final String GR_KOREA_SPEED_CAMERA = "GR_Korea_speed_camera";
    private static final String GR_KOREA_ELECTRIC_CHARGER = "GR_Korea_electric_charger";

    /**
     * Singleton obtained in the constructor. showSplashExitApp reads the exit phrase from it as
     * well.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    protected static String mFirebaseVersionName = null;
    /**
     * Filled by loadRemoteConfigContent and 0 until then. Because the comparison is strict, no
     * upgrade flag can turn on before the first load.
     */
    protected static int mFirebaseVersionCode = 0;
    protected static int mFirebaseMinimumVersionCode = 0;
    // Version Code
    protected static PackageInfo mPackageInfo = null;

    protected static String mVersionName;
    /**
     * Installed version from PackageManager. The constructor first resets these to "0.0.0" and 0,
     * and those values remain if the package lookup throws.
     */
    protected static int mVersionCode=0;

    // AD No Show Flag
    protected static boolean mAppUpgradeNoticeDialog = false;
    /**
     * Set when the installed version code is below the remote minimum. Only the constructor resets
     * it to false.
     */
    protected static boolean mAppUpgradeNoticeAndFinishAppDialog = false;

    protected static boolean mAppMediumRectangleIntroAdShow;

    // Public variables
    protected static ImageButton bluetoothButton;
    /**
     * Button references shared with other classes in the package. Each construction rebinds them
     * to the views of the activity being built.
     */
    protected static ImageButton exitButton;
    protected static ImageButton configurationButton;

    protected static ImageButton previewOnOffButton;

    protected static ImageButton displayModeButton;
    protected static ImageButton restoreButton;

    protected static ImageButton giftBoxDrvButton;
    protected static ImageButton giftBoxConfButton;
    protected static ImageView mGiftBoxDrvOrgBlock;
    protected static ImageView mGiftBoxDrvMovBlock;
    protected static ImageView mGiftBoxConfOrgBlock;

    /**
     * Set true by doAppExitProcess and reset to false by the constructor.
     */
    public static boolean exitButtonClickedFlag = false;

    // ****************************** GoldenRooster Config Variables ***************************
    static int clickCount_eye;
    static int clickCount_timer;
    /**
     * Bluetooth mode: 0 off, 1 headset manager, 2 health manager. The order matches the radio
     * group's child order that bluetoothSelectionDialog indexes.
     */
    static int clickCount_bluetooth;
    /**
     * Camera choice, 0 or 1, flipped by the camera switch dialog. 1 shows the gr_color_red preview
     * icon; 0 shows the dashcam icon.
     */
    static int clickCount_camselect;
    /**
     * Toggled between 0 and 1 by the navi confirmation and the configuration button. It is forced
     * to 1 on exit and on restore, and to 0 by a camera switch.
     */
    static int clickCount_layoutMode;
    static int clickCount_lastDisplayMode;
    /**
     * Display mode cycles 0 to 4 through the display mode button. Turning preview off forces it to
     * 0 and parks the old value in clickCount_lastDisplayMode, so turning preview on restores it.
     */
    static int clickCount_displayMode;
    /**
     * 0 or 1, flipped by the gesture lock dialog. 1 shows the gesture_unlock image, both at
     * construction and after OK.
     */
    static int clickCount_lock;
    /**
     * Preview state, 0 off and 1 on. While it is 0, the camera switch and display mode buttons
     * only show a notice.
     */
    static int clickCount_preview;
    /**
     * Kept between 3 and 9 by the alpha buttons. It loads with a default of 5.
     */
    static int clickCount_displayAlpha;
    static int clickCount_metric;
    /**
     * Indexes into PlaceRouteDriveManager's imperial or metric radius arrays. Each value must stay
     * inside its array's bounds, or the constructor throws when it picks the radius.
     */
    static int clickCount_radiusMetricIndex;
    static int clickCount_radiusImperialIndex;

    static boolean clickCount_screenRotLock;
    static boolean clickCount_screenOffLock;

    static int clickCount_driveMarkerIndex;
    static int clickCount_shoutReportReceiveScope;

    static boolean clickCount_silentNotification;

    static boolean clickCount_hiPass;

    static boolean clickCount_loginGreetingOn;
    static String clickCount_loginGreetings;

    static int clickCount_adFreeSessionMinutes;
    static int clickCount_adLandScapeBotBanner;

    /**
     * Counter raised by countUpADPopUpNumber and zeroed by resetADPopUpCount, which the gift box
     * branch calls just before showing its ad.
     */
    static int clickCount_adpopup;
    /**
     * Read from preferences only when MainActivity.mADFreeSessionNum differs from the
     * gr_inapp_purchase_800 resource value. Otherwise the static keeps whatever it already held.
     */
    static int clickCount_inApp800;
    static int clickCount_inApp100;
    static int clickCount_inApp120;
    static String clickCount_bulletinBoard;
    static int clickCount_bulletinGRAnimMode;
    static int clickCount_owmKeyIndex;
    static int clickCount_introAdEnableMagicNumber;
    static String clickCount_bulletinAdEnableMagicString;
    static int clickCount_gridNativeAdEnableMagicNumber;

    static int clickCount_medalConsumeCountForPath;
    static int clickCount_medalConsumeCountForArea;
    static int clickCount_medalConsumeCountForGLPromote;
    static int clickCount_medalConsumeCountForTextScene;
    static int clickCount_medalConsumeCountForNearbySearch;
    static int clickCount_medalConsumeCountForShoutLiveReport;
    static int clickCount_medalRewardForShoutReport;

    static int clickCount_liveShareEnableMagicNumber;
    static int clickCount_shoutWordEnableMagicNumber;
    static int clickCount_shoutWordQueryLimit;
    static int clickCount_shoutPostQueryLimit;
    static int clickCount_placeSearchEnableMagicNumber;
    static int clickCount_placePhotoDownloadNumber;
    static int clickCount_naverDirectionSelect;
    static String clickCount_placeDetailFieldSelector;

    static String clickCount_youtubeNewFeatureURL;
    static String clickCount_bulletinBackgroundURL;

    static boolean clickCount_newYoutubeVideoReady;
    static boolean clickCount_newNotificationReady;
    static boolean clickCount_shoutNewReactionPushArrived;

    static long clickCount_liveShareLeftTime;
    static long clickCount_lastShoutWordTime;

    static int clickCount_placeListSortMethod;
    static int clickCount_placeSearchRestriction;
    static int clickCount_placeSearchHalfDiagonalDistance;
    /**
     * "XX" marks an unset code. The constructor replaces it with the system locale's country.
     */
    static String clickCount_placeSearchCountryCode;
    static String clickCount_shoutPostCountryCode;

    static int clickCount_shoutPostZoomValue;
    static String clickCount_shoutUserPhotoURI;
    static String clickCount_shoutUserNickName;
    static int clickCount_shoutUserPhotoUpdateCount;

    static int clickCount_carTypeIndex;
    static int clickCount_fuelTypeIndex;
    static float clickCount_fuelEfficiency;

    static int clickCount_TranslationInputMethod;
    static int clickCount_TranslationOutputMethod;
    static boolean clickCount_TransAutoLangDetect;
    /**
     * Source and target language both default to the language of Locale.getDefault().
     */
    static String clickCount_TranslationTargetLang;
    static String clickCount_TranslationSourceLang;

    static boolean clickCount_deviceInKorea;
    static String clickCount_speedCameraVerKorea;
    static String clickCount_electricChargerVerKorea;

    static boolean clickCount_turnNoti_1000;
    static boolean clickCount_turnNoti_500;
    static boolean clickCount_turnNoti_300;
    static boolean clickCount_turnNoti_100;
    static boolean clickCount_osrmRoadNameNoti;

    // ****************************** **************************** **************************

    public ImageButtonClickListener(Activity activity, Context context,
                                    DisplayResourceControlManager dRCMan, SystemAudioManager audioManger,
                                    BlueToothHeadsetManager headset, BlueToothHealthManager health, ResourceFileManager resourceFileManager) {
        // The steps run in a fixed order. Statics are reset, views are bound and listeners
        // attached, preferences are loaded, remote config is requested, button images are synced,
        // and finally the main button is clicked. That last click needs both the tag and the
        // listener to be in place.
        this.mActivity = activity;
        this.mContext = context;

        // Cleared on every construction, so a newly built panel starts with no exit callbacks.
        mAppExitListener = null;

        this.mResFileManager = resourceFileManager;

        // Static version state is reset before the lookup. Values from an earlier instance in the
        // same process therefore do not carry over.
        mPackageInfo = null;

        mVersionName="0.0.0";
        mVersionCode=0;

        // Firebase Update Notice
        mAppUpgradeNoticeDialog = false;
        mAppUpgradeNoticeAndFinishAppDialog = false;

        mAppMediumRectangleIntroAdShow = true;

        // getPackageInfo throws NameNotFoundException only for an unknown package name. In that
        // case the "0.0.0" and 0 set just above stay in place.
        try {
            mPackageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mVersionName = mPackageInfo.versionName;
            mVersionCode = mPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mDRCMan = dRCMan;
        mAudio = audioManger;
        mHealth = health;
        mHeadset = headset;
        // No Bluetooth change is pending at start, so the first sub countdown leaves both
        // Bluetooth managers alone.
        mBluetoothConfChanged = false;
        mProxyClickFlag = false;

        mOrientation = mContext.getResources().getConfiguration().orientation;

        // The toast is built with ToastCompat and skipped when the activity is already finishing,
        // which leaves mToast null. setGravity centres it at the bottom, lifted 123 pixels from
        // the edge.
        if (!mActivity.isFinishing() ) {
            mToast = ToastCompat.makeText(mActivity,"null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, 123);
        }

        // Control Buttons
        confMainMoreButton = mActivity.findViewById(R.id.mainButton);
        naviButton = mActivity.findViewById(R.id.naviButton);
        exitButton = mActivity.findViewById(R.id.exitButton);
        configurationButton = mActivity.findViewById(R.id.configurationButton);

        // Gift Box Button - PlaceDrive & Preference Config Mode
        giftBoxDrvButton = mActivity.findViewById(R.id.giftBoxAdButton_drv);
        // The gift box buttons on the drive screen and the configuration screen share one branch
        // in onClick.
        giftBoxConfButton = mActivity.findViewById(R.id.giftBoxAdButton_conf);
        mGiftBoxDrvOrgBlock = mActivity.findViewById(R.id.giftBoxAdButton_drv_org_block);
        mGiftBoxDrvMovBlock = mActivity.findViewById(R.id.giftBoxAdButton_drv_mov_block);
        mGiftBoxConfOrgBlock = mActivity.findViewById(R.id.giftBoxAdButton_conf_org_block);

        // GridLayout for Configuration Mode
        mConfButtonGridBlock = mActivity.findViewById(R.id.drowsy_conf_button_grid_block);

        // Preference Buttons
        displayButton = mActivity.findViewById(R.id.displayButton);
        soundButton =  mActivity.findViewById(R.id.audioButton);
        eyeButton = mActivity.findViewById(R.id.eyesizeButton);
        timerButton = mActivity.findViewById(R.id.eyetimeButton);
        bluetoothButton = mActivity.findViewById(R.id.bluetoothButton);
        systemButton = mActivity.findViewById(R.id.systemButton);

        displayButtonOrg = mActivity.findViewById(R.id.displayButton_org);
        soundButtonOrg =  mActivity.findViewById(R.id.audioButton_org);
        eyeButtonOrg = mActivity.findViewById(R.id.eyesizeButton_org);
        timerButtonOrg = mActivity.findViewById(R.id.eyetimeButton_org);
        bluetoothButtonOrg = mActivity.findViewById(R.id.bluetoothButton_org);
        systemButtonOrg = mActivity.findViewById(R.id.systemButton_org);

        // System Buttons
        volumeButton = mActivity.findViewById(R.id.volumeButton);
        camswitchButton = mActivity.findViewById(R.id.camSwitchButton);
        restoreButton = mActivity.findViewById(R.id.restoreButton);
        displayModeButton = mActivity.findViewById(R.id.displayModeButton);

        alphaLeftButton = mActivity.findViewById(R.id.alphaLeftButton);
        alphaRightButton = mActivity.findViewById(R.id.alphaRightButton);

        gestureLockButton = mActivity.findViewById(R.id.gestureLockButton);
        previewOnOffButton = mActivity.findViewById(R.id.previewOnOffButton);

        // Assign Click Listener
        confMainMoreButton.setOnClickListener(this);
        // Every button below routes to this class's onClick, which switches on the view id.
        naviButton.setOnClickListener(this);
        giftBoxConfButton.setOnClickListener(this);
        giftBoxDrvButton.setOnClickListener(this);
        configurationButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        displayButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        systemButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        camswitchButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        displayModeButton.setOnClickListener(this);
        alphaLeftButton.setOnClickListener(this);
        alphaRightButton.setOnClickListener(this);
        gestureLockButton.setOnClickListener(this);
        previewOnOffButton.setOnClickListener(this);

        backRectBottom = mActivity.findViewById(R.id.mainBottmBackRectangle);
        backRectbottom_org = mActivity.findViewById(R.id.mainBottmBackRectangle_org);
        backRectbottom_out = mActivity.findViewById(R.id.mainBottmBackRectangle_out);

        alphaButtonShader = mActivity.findViewById(R.id.alphaButtonShader);
        systemButtonShader = mActivity.findViewById(R.id.systemButtonShader);

        // Neither countdown runs until a click restarts it.
        mIsCountDownOnMain = false;
        mIsCountDownOnSub = false;

        // Load Shared Preferences  -- Load Feature Setup Options
        clickCount_eye = SharedPreference.read(SharedPreference.EYE_SIZE_CONF, 2);
        // Each read supplies the default used when the key was never written. For example, eye
        // time falls back to 2, which its dialog shows as 3.
        clickCount_timer = SharedPreference.read(SharedPreference.EYE_TIME_CONF, 2);
        clickCount_bluetooth = SharedPreference.read(SharedPreference.BLUETOOTH_CONF, 0);
        clickCount_camselect = SharedPreference.read(SharedPreference.CAM_SELECT_CONF, 1); // Default : DashCam Select
        // 3 is the starting value for both the current and the last display mode. Turning preview
        // on for the first time therefore restores mode 3.
        clickCount_displayMode = SharedPreference.read(SharedPreference.DISP_MODE_CONF, 3);  // Original Preview Mode
        clickCount_lastDisplayMode = SharedPreference.read(SharedPreference.LAST_DISP_MODE_CONF, 3);  // Original Preview Mode
        clickCount_layoutMode = SharedPreference.read(SharedPreference.LAYOUT_MODE_CONF, 1); // Landscape Mode
        clickCount_lock = SharedPreference.read(SharedPreference.GESTURE_LOCK_CONF, 0);
        clickCount_preview = SharedPreference.read(SharedPreference.PREVIEW_ONOFF_CONF, 0);
        clickCount_displayAlpha = SharedPreference.read(SharedPreference.ALPHA_BLENDING_CONF, 5);
        clickCount_metric = SharedPreference.read(SharedPreference.METRIC_IMPERIAL_CONF,0);
        clickCount_screenRotLock = SharedPreference.read(SharedPreference.SCREEN_ROT_LOCK,false);
        clickCount_driveMarkerIndex = SharedPreference.read(SharedPreference.DRIVE_MARKER_INDEX,0);
        clickCount_screenOffLock = SharedPreference.read(SharedPreference.SCREEN_OFF_LOCK,true);
        clickCount_silentNotification = SharedPreference.read(SharedPreference.SILENT_NOTIFICATION,false);
        clickCount_loginGreetingOn = SharedPreference.read(SharedPreference.LOGIN_GREETING,true);
        // The greeting text defaults to the login_greetings string resource, resolved through the
        // context.
        clickCount_loginGreetings = SharedPreference.read(SharedPreference.LOGIN_GREETINGS_TEXT,mContext.getResources().getString(R.string.login_greetings));

        // Ad counters and remote-controlled values start from their last stored copies.
        // loadRemoteConfigContent overwrites several of them once remote values are available.
        clickCount_adpopup = SharedPreference.read(SharedPreference.AD_POPUP_ACCUM_NUMBER,0);
        clickCount_adFreeSessionMinutes = SharedPreference.read(SharedPreference.AD_FREE_SESSION_MINUTES,60);
        clickCount_adLandScapeBotBanner = SharedPreference.read(SharedPreference.AD_LANDSCAPE_BOT_BANNER,555);

        clickCount_bulletinGRAnimMode = SharedPreference.read(SharedPreference.BULLETIN_GR_ANIM_MODE,0);
        clickCount_bulletinBoard = SharedPreference.read(SharedPreference.BULLETIN_BOARD_MODE,"wise_saying");

        clickCount_owmKeyIndex = SharedPreference.read(SharedPreference.OWM_KEY_INDEX_NUMBER,0);
        clickCount_radiusMetricIndex = SharedPreference.read(SharedPreference.NEARBY_RADIUS_METRIC, 2);
        clickCount_radiusImperialIndex = SharedPreference.read(SharedPreference.NEARBY_RADIUS_IMPERIAL, 2);

        // Default used until a remote config load writes INTRO_AD_ENABLE.
        clickCount_introAdEnableMagicNumber = SharedPreference.read(SharedPreference.INTRO_AD_ENABLE,555);
        clickCount_bulletinAdEnableMagicString = SharedPreference.read(SharedPreference.BULLETIN_AD_ENABLE_WNF,"");
        clickCount_gridNativeAdEnableMagicNumber = SharedPreference.read(SharedPreference.GRID_AD_ENABLE,144);

        clickCount_medalConsumeCountForPath = SharedPreference.read(SharedPreference.MEDAL_CONSUME_PATH,2);
        clickCount_medalConsumeCountForArea = SharedPreference.read(SharedPreference.MEDAL_CONSUME_AREA,2);
        clickCount_medalConsumeCountForGLPromote = SharedPreference.read(SharedPreference.MEDAL_CONSUME_PROMOTE,5);
        clickCount_medalConsumeCountForTextScene = SharedPreference.read(SharedPreference.MEDAL_CONSUME_TEXT_SCENE,1);
        clickCount_medalConsumeCountForNearbySearch = SharedPreference.read(SharedPreference.MEDAL_CONSUME_NEARBY_SEARCH,0);
        clickCount_medalConsumeCountForShoutLiveReport = SharedPreference.read(SharedPreference.MEDAL_CONSUME_LIVE_SHOUT_REPORT,1);
        clickCount_medalRewardForShoutReport = SharedPreference.read(SharedPreference.MEDAL_REWARD_SHOUT_REPORT_ALL, 10);

        clickCount_placePhotoDownloadNumber = SharedPreference.read(SharedPreference.PLACE_PHOTO_NUMBER,10);
        clickCount_placeDetailFieldSelector = SharedPreference.read(SharedPreference.PLACE_DETAIL_FIELDS,"FF");

        clickCount_youtubeNewFeatureURL = SharedPreference.read(SharedPreference.YOUTUBE_NEW_FEATURE_URL,"https://youtu.be/K21F6-xbKpM");

        clickCount_newYoutubeVideoReady = SharedPreference.read(SharedPreference.YOUTUBE_NEW_VIDEO_READY,false);
        clickCount_newNotificationReady = SharedPreference.read(SharedPreference.NEW_NOTIFICATION_READY,false);

        clickCount_bulletinBackgroundURL = SharedPreference.read(SharedPreference.BULLETIN_BACKGROUND_URL,"https://vendor.example/app/res/images/gr_bulletin_background_org.png");

        clickCount_liveShareEnableMagicNumber = SharedPreference.read(SharedPreference.LIVE_SHARE_ENABLE,777);
        clickCount_shoutWordEnableMagicNumber = SharedPreference.read(SharedPreference.SHOUT_WORD_ENABLE,777);
        clickCount_placeSearchEnableMagicNumber = SharedPreference.read(SharedPreference.PLACE_SEARCH_ENABLE,888);

        clickCount_shoutPostQueryLimit = SharedPreference.read(SharedPreference.SHOUT_POST_QUERY_LIMIT,200);
        clickCount_shoutWordQueryLimit = SharedPreference.read(SharedPreference.SHOUT_WORD_QUERY_LIMIT,200);

        clickCount_shoutReportReceiveScope = SharedPreference.read(SharedPreference.SHOUT_REPORT_RECEIVE_SCOPE,3);

        // Read as a long with a default of 1800000 ms, which is 30 minutes.
        clickCount_liveShareLeftTime = SharedPreference.readLong(SharedPreference.LIVE_SHARE_LEFT_TIME, 1800000);

        // For GoldenRooster System Module
        FirebaseCMService.clickCount_noticeBadgeCount = SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT,0);
        // Badge counters live on FirebaseCMService but are seeded from preferences here.
        FirebaseCMService.clickCount_glBadgeCount = SharedPreference.read(SharedPreference.GLOBAL_LIFE_BADGE_COUNT,0);

        clickCount_placeListSortMethod = SharedPreference.read(SharedPreference.PLACE_LIST_SORT,0);
        clickCount_placeSearchRestriction = SharedPreference.read(SharedPreference.PLACE_SEARCH_RESTRICTION,0);
        clickCount_placeSearchHalfDiagonalDistance = SharedPreference.read(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE,10);
        clickCount_placeSearchCountryCode = SharedPreference.read(SharedPreference.PLACE_SEARCH_COUNTRY_CODE,"XX");
        clickCount_shoutPostCountryCode = SharedPreference.read(SharedPreference.SHOUT_POST_COUNTRY_CODE,"XX");

        clickCount_carTypeIndex = SharedPreference.read(SharedPreference.CAR_TYPE,0);
        clickCount_fuelTypeIndex = SharedPreference.read(SharedPreference.FUEL_TYPE,0);
        // Stored as a float, with a default of 10.0 when never written.
        clickCount_fuelEfficiency = SharedPreference.readFloat(SharedPreference.FUEL_EFFICIENCY,10.0f);

        clickCount_hiPass = SharedPreference.read(SharedPreference.HIPASS_INSTALLATION,true);

        clickCount_naverDirectionSelect = SharedPreference.read(SharedPreference.NAVER_DIRECTION_SELECT,0);

        clickCount_deviceInKorea = SharedPreference.read(SharedPreference.DEVICE_IN_KOREA,false);

        clickCount_speedCameraVerKorea = SharedPreference.read(SharedPreference.SPEED_CAMERA_VER_KOREA, "GR_Korea_speed_camera_00000000");
        clickCount_electricChargerVerKorea = SharedPreference.read(SharedPreference.ELECTRIC_CHARGER_VER_KOREA,"GR_Korea_electric_charger_00000000");

        clickCount_turnNoti_1000 = SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_1000,true);
        clickCount_turnNoti_500 = SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_500,true);
        clickCount_turnNoti_300 = SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_300,true);
        clickCount_turnNoti_100 = SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_100,true);
        clickCount_osrmRoadNameNoti = SharedPreference.read(SharedPreference.VOICE_GUIDE_ROADNAME_NOTI,true);

        clickCount_TranslationInputMethod = SharedPreference.read(SharedPreference.TRANSLATION_INPUT_METHOD,0);
        clickCount_TranslationOutputMethod = SharedPreference.read(SharedPreference.TRANSLATION_OUTPUT_METHOD,0);
        clickCount_TransAutoLangDetect = SharedPreference.read(SharedPreference.TRANS_AUTO_LANG_DETECT,true);
        clickCount_TranslationTargetLang = SharedPreference.read(SharedPreference.TRANSLATION_TARGET_LANG, Locale.getDefault().getLanguage());
        clickCount_TranslationSourceLang = SharedPreference.read(SharedPreference.TRANSLATION_SOURCE_LANG, Locale.getDefault().getLanguage());

        clickCount_shoutUserPhotoURI = SharedPreference.read(SharedPreference.SHOUT_USER_PROFILE_PHOTO,"No_Profile_Photo_Uri");
        clickCount_shoutUserNickName = SharedPreference.read(SharedPreference.SHOUT_USER_NICKNAME,mContext.getResources().getString(R.string.nickname_hint));
        clickCount_shoutUserPhotoUpdateCount = SharedPreference.read(SharedPreference.SHOUT_USER_PHOTO_UPDATE,0);
        clickCount_shoutPostZoomValue = SharedPreference.read(SharedPreference.SHOUT_POST_ZOOM_VALUE,130);

        clickCount_shoutNewReactionPushArrived = SharedPreference.read(SharedPreference.SHOUT_NEW_PUSH_ARRIVED,false);
        clickCount_lastShoutWordTime = SharedPreference.readLong(SharedPreference.USER_LAST_SHOUT_WORD_TIME,0);

        // In-app purchase states
        if (MainActivity.mADFreeSessionNum != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)))
            clickCount_inApp800 = SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555);
        // Purchase states default to 555 when never stored.
        clickCount_inApp100 = SharedPreference.read(SharedPreference.GR_LIVE_SHARE_100, 555);
        clickCount_inApp120 = SharedPreference.read(SharedPreference.GR_LIVE_SHARE_120, 555);

        // "XX" is the unset marker. It is replaced by the first system locale's country, through
        // getLocales on API 24 and later and the older locale field below that. The result is kept
        // only in memory here, so the lookup repeats on each start until a code is written, as
        // restore does.
        if (clickCount_placeSearchCountryCode.equals("XX")) {
            // Configuration.getLocales exists from API 24 on, hence the split by SDK_INT.
            if (Build.VERSION.SDK_INT >= 24) {
                clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
            } else {
                clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
            }
        }

        // The same fallback, applied to the post country code.
        if (clickCount_shoutPostCountryCode.equals("XX")) {
            if (Build.VERSION.SDK_INT >= 24) {
                clickCount_shoutPostCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
            } else {
                clickCount_shoutPostCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
            }
        }

        // ******** Firebase Remote Config Init ********
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Settings are built with all library defaults. The fetch interval actually used comes
        // from the cacheExpiration value passed to fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults from remote_config_defaults back every getter until a fetched result is
        // activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // ************ Remote Config Fetch Contents *******
        firebaseRemoteConfigServerFetch();

        // Set Current Button Status
        if (DisplayResourceControlManager.clickCount_display == 0)
            displayButton.setImageResource(R.drawable.display_off);

        // Display and audio get their off images only when the value is 0. Any other value keeps
        // the image set in the layout.
        if (SystemAudioManager.clickCount_audio == 0)
            soundButton.setImageResource(R.drawable.megaphone_off);

        // Values outside 0 to 2 fall back to the off image. A stored 3, for example, shows
        // bluetooth_off while clickCount_bluetooth itself stays 3.
        if (clickCount_bluetooth == 0)
            bluetoothButton.setImageResource(R.drawable.bluetooth_off);
        else if (clickCount_bluetooth == 1)
            bluetoothButton.setImageResource(R.drawable.bluetooth_headset);
        else if (clickCount_bluetooth == 2)
            bluetoothButton.setImageResource(R.drawable.bluetooth_band);
        else bluetoothButton.setImageResource(R.drawable.bluetooth_off);

        // The lock image changes only for state 1. For 0, the layout's own image stays.
        if (clickCount_lock == 1)
            gestureLockButton.setImageResource(R.drawable.gesture_unlock);

        // Preview off shows the camera and display-mode-off images. Preview on picks the icon by
        // camera choice: red for 1, dashcam for 0.
        if (clickCount_preview == 0) {
            previewOnOffButton.setImageResource(R.drawable.camera_h);
            displayModeButton.setImageResource(R.drawable.display_mode_off);
        } else {
            if (clickCount_camselect == 1){
                previewOnOffButton.setImageResource(R.drawable.gr_color_red);
            } else {
                previewOnOffButton.setImageResource(R.drawable.cam_sel_dashcam);
            }
            displayModeButton.setImageResource(R.drawable.display_mode);
        }

        // Set Nearby Radius Metric or Imperial unit
        PlaceRouteDriveManager.mNearbyRadiusMetric = clickCount_metric == 1 ? PlaceRouteDriveManager.mRadiusImperialArray[clickCount_radiusImperialIndex] : PlaceRouteDriveManager.mRadiusMetricArray[clickCount_radiusMetricIndex];

        // wait mode out - main Screen
        PrevButtons = BUTTONS.NONE;
        mScale = mContext.getResources().getDisplayMetrics().density;
        // Both exit flags start false, so the exit button can open its dialog.
        exitSplashShowFlag = false;
        exitButtonClickedFlag = false;

        // The tag tells onClick which state the main button is in. Starting it at more_horizon
        // makes the click below take the close branch.
        confMainMoreButton.setTag(R.drawable.more_horizon);

        // Sound Off
        confMainMoreButton.setSoundEffectsEnabled(false);
        // Programmatic click with sound muted. onClick sees the more_horizon tag, so 280 ms later
        // it hides the sub icons, runs mainIconDisplayOFF and cancels the main timer, leaving the
        // panel collapsed under the tool_box image.
        confMainMoreButton.performClick();
        // Sound effects are switched back on right after the silent click, so later taps by the
        // user play their click sound.
        confMainMoreButton.setSoundEffectsEnabled(true);
    }

    // Mehtod for Bluetooth Selection
    private void bluetoothSelectionDialog() {
        // ViewGroup is the root content view
        final ViewGroup vGroup= (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated with no parent and added straight to the activity's content root. It overlays
        // the screen as a plain view rather than a Dialog window, and removing it from vGroup is
        // how it closes.
        final View bluetoothSelDialog= LayoutInflater.from(mContext).inflate(R.layout.dialog_bluetooth_with_ad, null);
        vGroup.addView(bluetoothSelDialog);
        bluetoothSelDialog.requestFocus();

        // The shared helper attaches back-key handling to the overlay.
        cwoodGlobalMethod.attachBackKeyListener(vGroup, bluetoothSelDialog, null, null);

        // GUI Resource
        final RadioGroup bluetoothSelGr = bluetoothSelDialog.findViewById(R.id.bluetooth_radio_group);
        final TextView cancle_button = bluetoothSelDialog.findViewById(R.id.cancel_button);
        final TextView ok_button = bluetoothSelDialog.findViewById(R.id.ok_button);

        // preset
        RadioButton radioButton = (RadioButton)bluetoothSelGr.getChildAt(clickCount_bluetooth);
        // Preselects the radio at index clickCount_bluetooth. This relies on the group's children
        // being ordered off, headset, band; for an index past the last child, getChildAt returns
        // null and this call throws.
        radioButton.setChecked(true);

        // set Click Listener-Cancel
        cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scale feedback plays first; the removal runs 280 ms later.
                animateHelper.ClickIconScaleUpDownAlpha(cancle_button, 0.8f, 1.0f, 20, 100);

                cancle_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vGroup.removeView(bluetoothSelDialog);
                        // Cancel also discards a pending OK from an earlier opening that the sub
                        // countdown has not applied yet.
                        mBluetoothConfChanged = false;
                    }
                }, 280);
            }
        });

        // set Click Listener-OK
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);

                ok_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vGroup.removeView(bluetoothSelDialog);
                        // Only marks the change for the sub countdown. The Bluetooth managers are
                        // not touched here.
                        mBluetoothConfChanged = true;

                        // Radio ids map to 0, 1 and 2. If no radio is checked or the id is
                        // unknown, the mode falls back to 0 with the off image.
                        int radio_id = bluetoothSelGr.getCheckedRadioButtonId();
                        if (radio_id == R.id.bluetooth_off) {
                            clickCount_bluetooth = 0;
                            bluetoothButton.setImageResource(R.drawable.bluetooth_off);

                        } else if (radio_id == R.id.bluetooth_headset) {
                            clickCount_bluetooth = 1;
                            bluetoothButton.setImageResource(R.drawable.bluetooth_headset);
                        } else if (radio_id == R.id.bluetooth_band) {
                            clickCount_bluetooth = 2;
                            bluetoothButton.setImageResource(R.drawable.bluetooth_band);
                        } else {
                            clickCount_bluetooth = 0;
                            bluetoothButton.setImageResource(R.drawable.bluetooth_off);
                        }
                        // Stored at once, so the choice survives a restart even if the countdown
                        // never applied it.
                        SharedPreference.write(SharedPreference.BLUETOOTH_CONF, clickCount_bluetooth);
                    }
                }, 280);
            }
        });

    }

    /**
     * Increments the in-memory counter only. AD_POPUP_ACCUM_NUMBER is only read here, in the
     * constructor.
     */
    public static void countUpADPopUpNumber() {
        clickCount_adpopup++;
    }

    //Method for Eye duration Adjustment
    private void eyeDurationAdjustDialog() {
        // ViewGroup is the root content view
        final ViewGroup vGroup= (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Same overlay pattern as the Bluetooth dialog: inflate, add to the content root, take
        // focus, attach the back key.
        View eyeDurControlDialog= LayoutInflater.from(mContext).inflate(R.layout.dialog_eye_duration_control_with_ad,null);
        vGroup.addView(eyeDurControlDialog);
        eyeDurControlDialog.requestFocus();
        cwoodGlobalMethod.attachBackKeyListener(vGroup, eyeDurControlDialog, null, null);

        final SeekBar bar= (SeekBar)eyeDurControlDialog.findViewById(R.id.eye_dur_seekbar);
        final TextView eyedur_tv= (TextView)eyeDurControlDialog.findViewById(R.id.eye_dur_seekbar_tv);
        final TextView  cancel_button = eyeDurControlDialog.findViewById(R.id.cancel_button);
        final TextView ok_button = eyeDurControlDialog.findViewById(R.id.ok_button);

        bar.setMax(6); // Progress 0-6, shown as 1-7

        // Starts from the stored value rather than the static field, then sets the static to
        // match. An uncommitted drag left over from an earlier opening is therefore dropped.
        int prev_clickCount_timer=  SharedPreference.read(SharedPreference.EYE_TIME_CONF, 2);
        clickCount_timer = prev_clickCount_timer;

        // Progress and value share the 0 to 6 scale. A stored 2 puts the thumb on the third step,
        // and the label reads 3.
        bar.setProgress(prev_clickCount_timer);
        eyedur_tv.setText(String.valueOf(clickCount_timer + 1));

        bar.setOnSeekBarChangeListener((new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the thumb while dragging. The static field changes when
                // the touch ends.
                eyedur_tv.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drag result is held in the static without saving. Cancel restores the
                // opening value; OK persists whatever is held.
                clickCount_timer = bar.getProgress();
            }
        }));

        // set Click Listener
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);

                cancel_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vGroup.removeView(eyeDurControlDialog);
                        // Restores the value read when the dialog opened, undoing any drag.
                        clickCount_timer = prev_clickCount_timer;
                    }
                }, 280);
            }
        });

        // ok-onclickListener
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);

                ok_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The value saved is whatever the last drag left in clickCount_timer, or
                        // the opening value if the user did not drag.
                        vGroup.removeView(eyeDurControlDialog);
                        // Save Eye Time
                        SharedPreference.write(SharedPreference.EYE_TIME_CONF, clickCount_timer);
                    }
                }, 280);
            }
        });
    }

    // Method for EyeSize Adjustment
    private void eyeSizeAdjustDialog() {
        // ViewGroup is the root content view
        final ViewGroup vGroup= (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Eye size uses the same overlay, seek bar and commit rules as the eye duration dialog,
        // with its own preference key.
        View eyeSizeControlDialog= LayoutInflater.from(mContext).inflate(R.layout.dialog_eye_size_control_with_ad,null);
        vGroup.addView(eyeSizeControlDialog);
        eyeSizeControlDialog.requestFocus();
        cwoodGlobalMethod.attachBackKeyListener(vGroup, eyeSizeControlDialog, null, null);

        final SeekBar bar= (SeekBar)eyeSizeControlDialog.findViewById(R.id.eye_size_seekbar);
        final TextView eyesize_tv= (TextView)eyeSizeControlDialog.findViewById(R.id.eye_size_seekbar_tv);
        final TextView cancel_button = eyeSizeControlDialog.findViewById(R.id.cancel_button);
        final TextView  ok_button = eyeSizeControlDialog.findViewById(R.id.ok_button);

        bar.setMax(6); // Staring 0

        // Reads EYE_SIZE_CONF with default 2. The static is set to match, and Cancel later
        // restores this value.
        int prev_clickCount_eye =  SharedPreference.read(SharedPreference.EYE_SIZE_CONF, 2);
        clickCount_eye =  prev_clickCount_eye;

        bar.setProgress(prev_clickCount_eye);
        // The label shows the stored value plus one; 2 reads as 3.
        eyesize_tv.setText(String.valueOf(clickCount_eye + 1));

        bar.setOnSeekBarChangeListener((new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eyesize_tv.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Held in the static until OK writes it or Cancel restores the opening value.
                clickCount_eye = bar.getProgress();
            }
        }));

        // set Click Listener
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);

                cancel_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vGroup.removeView(eyeSizeControlDialog);
                        // Undoes any drag by putting back the value read when the dialog opened.
                        clickCount_eye = prev_clickCount_eye;
                    }
                }, 280);
            }
        });

        // ok-onclickListener
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);

                ok_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay is removed before the write; the saved value is the one the
                        // last drag left.
                        vGroup.removeView(eyeSizeControlDialog);
                        // Save Eye Size
                        SharedPreference.write(SharedPreference.EYE_SIZE_CONF, clickCount_eye);
                    }
                }, 280);
            }
        });
    }

    /**
     * recreate rebuilds the activity and its views. Static fields here keep their values because
     * the process lives on. Restore writes its preferences before calling this.
     */
    public void restartActivity() {
        mActivity.recreate();
    }

    /**
     * Reads cached values first, then fetches only when networkManager reports a connection. Every
     * outcome ends in loadRemoteConfigContent, with true only after a successful fetch followed by
     * activate.
     */
    private void firebaseRemoteConfigServerFetch() {
        // Contents from Cached Remote Config
        String app_exit_phrase = mFirebaseRemoteConfig.getString(GR_APP_EXIT_PHARSE_KEY);
        long cacheExpiration = mFirebaseRemoteConfig.getLong(GR_CACHE_EXPIRATTION_KEY);
        long app_ad_popup_number = mFirebaseRemoteConfig.getLong(GR_APP_AD_POPUP_KEY);
        int ad_free_session_minutes = (int) mFirebaseRemoteConfig.getLong(GR_APP_AD_FREE_SESSION_KEY);
        int intro_ad_enable_number = (int) mFirebaseRemoteConfig.getLong(GR_INTRO_AD_ENABLE_KEY);

        // Reserved
        String firebaseVersionName = mFirebaseRemoteConfig.getString(GR_APP_VERSION_NAME_KEY);
        long numberOfNotice = mFirebaseRemoteConfig.getLong(GR_NUMBER_OF_NOTICE_KEY);

        // Preference Version Check Select Mode
        long minimumVersionCode = mFirebaseRemoteConfig.getLong(GR_MINIMUM_VERSION_CODE_KEY);

        // Check Network Availability
        networkManager nwMan = new networkManager(mContext);
        // With no connection, the cached or default values are loaded at once.
        if (nwMan.haveNetworkConnection() ) {
            // cacheExpiration is the minimum fetch interval in seconds, so a fetch inside that
            // window can be served from the cache. The completion listener runs later, after the
            // constructor has returned.
            mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        mFirebaseRemoteConfig.activate();
                        loadRemoteConfigContent(true);
                    } else {
                        loadRemoteConfigContent(false);
                    }
                }
            });
        } else loadRemoteConfigContent(false);
    }

    /**
     * Copies the active remote values into statics and preferences and sets the upgrade flags.
     * Example: installed versionCode 40, remote notice value 42 and minimum 41 set both flags;
     * with minimum 38, only the notice flag is set. The flags are only ever set true here.
     */
    private void loadRemoteConfigContent(boolean isNewContent) {
        String firebaseVersionName = mFirebaseRemoteConfig.getString(GR_APP_VERSION_NAME_KEY);
        long numberOfNotice = mFirebaseRemoteConfig.getLong(GR_NUMBER_OF_NOTICE_KEY);
        long minimumVersionCode = mFirebaseRemoteConfig.getLong(GR_MINIMUM_VERSION_CODE_KEY);

        mFirebaseVersionName = firebaseVersionName;
        // The long value is cast to int, so values beyond the int range wrap around.
        mFirebaseVersionCode = (int)numberOfNotice;
        mFirebaseMinimumVersionCode = (int)minimumVersionCode;

        String app_exit_phrase = mFirebaseRemoteConfig.getString(GR_APP_EXIT_PHARSE_KEY);
        long cacheExpiration = mFirebaseRemoteConfig.getLong(GR_CACHE_EXPIRATTION_KEY);
        long app_ad_popup_number = mFirebaseRemoteConfig.getLong(GR_APP_AD_POPUP_KEY);
        // Each remote value is written to preferences right away, so the next start reads it even
        // without a network.
        clickCount_introAdEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_INTRO_AD_ENABLE_KEY);
        // Update New Data
        SharedPreference.write(SharedPreference.INTRO_AD_ENABLE, clickCount_introAdEnableMagicNumber);
        clickCount_medalConsumeCountForArea = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_AC_KEY);
        SharedPreference.write(SharedPreference.MEDAL_CONSUME_AREA, clickCount_medalConsumeCountForArea);
        // Final Work - clickCount_placeSearchEnableMagicNumber
        clickCount_placeSearchEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_PLACE_SEARCH_ENABLE_KEY);
        SharedPreference.write(SharedPreference.PLACE_SEARCH_ENABLE, clickCount_placeSearchEnableMagicNumber);

        clickCount_adFreeSessionMinutes = (int) mFirebaseRemoteConfig.getLong(GR_APP_AD_FREE_SESSION_KEY);
        SharedPreference.write(SharedPreference.AD_FREE_SESSION_MINUTES, clickCount_adFreeSessionMinutes);

        clickCount_adLandScapeBotBanner = (int) mFirebaseRemoteConfig.getLong(GR_LANDSCAPE_BOT_BANNER_KEY);
        SharedPreference.write(SharedPreference.AD_LANDSCAPE_BOT_BANNER,clickCount_adLandScapeBotBanner);

        // The comparisons use the installed versionCode. While both remote values are 0, neither
        // flag can turn on.
        if (mVersionCode < mFirebaseVersionCode) mAppUpgradeNoticeDialog = true;
        if (mVersionCode < mFirebaseMinimumVersionCode) mAppUpgradeNoticeAndFinishAppDialog = true;

        //update app ad Pop-up Number
        AD_POPUP_NUMBER = app_ad_popup_number;
    }

    // Reset ad pop-up counter
    public static void resetADPopUpCount() {
        clickCount_adpopup = 0;
    }

    /**
     * Registers the callbacks fired by the exit dialog's buttons. Call it after the constructor,
     * because construction clears the slot.
     */
    public static void setAppExitListener(appExitListener listener) {
        mAppExitListener = listener;
    }

    /**
     * Called from the exit dialog's OK. It removes the dialog, shows a spinner and polls the end
     * interstitial every 32 ms. The exit continues through showSplashExitApp once the shown ad is
     * closed or a failure flag is seen.
     */
    public void doAppExitProcess() {
        // Camera Preview Width & Height Changed  --
        clickCount_layoutMode = 1;
        ((ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mAppExitDialog);
        // Reset alongside the removal, as the exit dialog's cancel path also does.
        cwoodGlobalMethod.isShownFlag = false;

        // Show Progressbar - Need to Release Resources...........
        final ProgressBar processBar = mActivity.findViewById(R.id.place_area_share_progress_bar);
        // An indeterminate spinner covers the wait for the ad flags. Both finishing paths set it
        // to GONE before the splash appears.
        processBar.setIndeterminate(true);
        processBar.setVisibility(View.VISIBLE);

        // Indicate Finish Application
        exitButtonClickedFlag = true;

        // new Handler() binds to the calling thread's Looper. Here that is the thread running the
        // OK button's posted runnable.
        mAdLoadHandler = new Handler();
        // Each run has three outcomes. Loaded: show the ad and switch to close polling. Failed: go
        // straight to the splash. Neither: re-post after 32 ms, so the spinner stays until one of
        // the flags changes.
        mAdLoadHandler.post(mAdLoadRunnable = new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mAdInterstitial_End != null && MainActivity.EndAd_LoadedFlag){
                    MainActivity.mAdInterstitial_End.show(mActivity);
                    // Supplies the slide-in and slide-out animations for the transition right
                    // after show.
                    mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);

                    // Load polling stops before close polling starts, so only one runnable chain
                    // is active at a time.
                    mAdLoadHandler.removeCallbacks(mAdLoadRunnable);
                    mAdLoadHandler = null;
                    mAdLoadRunnable = null;

                    mAdCloseHandler = new Handler();
                    mAdCloseHandler.post(mAdCloseRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Keeps checking every 32 ms while the ad is on screen. The splash
                            // follows on the first run that sees the closed or the failed flag.
                            if (!MainActivity.EndAd_ClosedFlag && !MainActivity.EndAd_FailedFlag){
                                mAdCloseHandler.postDelayed(mAdCloseRunnable, CHECK_AD_FINISH_DURATION);
                            } else {
                                mAdCloseHandler.removeCallbacks(mAdCloseRunnable);
                                mAdCloseHandler = null;
                                mAdCloseRunnable = null;

                                // Release resources ## Hide ProgressBar
                                processBar.setVisibility(View.GONE);
                                // Shows the exit splash, which finishes the activity 1000 ms
                                // later.
                                showSplashExitApp();
                            }
                        }
                    });

                } else if (MainActivity.EndAd_FailedFlag) {
                    // A failed load skips the ad entirely and goes straight to cleanup and the
                    // splash.
                    mAdLoadHandler.removeCallbacks(mAdLoadRunnable);
                    mAdLoadHandler = null;
                    mAdLoadRunnable = null;
                    // Release resources ## Hide ProgressBar
                    processBar.setVisibility(View.GONE);
                    showSplashExitApp();
                } else {
                    // Neither flag is set yet, so the check runs again after
                    // CHECK_AD_FINISH_DURATION.
                    mAdLoadHandler.postDelayed(mAdLoadRunnable, CHECK_AD_FINISH_DURATION);
                }
            }
        });
    }

    // ............................ Main Icon Operation ............................. //
    //  Main Buttons Display OFF
    public void mainIconDisplayOFF(){
        // Each of the six main buttons flies onto confMainMoreButton with a 540-degree turn over
        // 1000 ms. The tag only becomes tool_box 1310 ms later, so a main-button tap before then
        // still reads more_horizon and takes the close branch again.
        animateHelper.MoveRotScaleAlphaViewToView(displayButton, confMainMoreButton, 540, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
        animateHelper.MoveRotScaleAlphaViewToView(soundButton, confMainMoreButton, 540, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
        animateHelper.MoveRotScaleAlphaViewToView(eyeButton, confMainMoreButton, 540, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
        animateHelper.MoveRotScaleAlphaViewToView(timerButton, confMainMoreButton, 540, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
        animateHelper.MoveRotScaleAlphaViewToView(bluetoothButton, confMainMoreButton, 540, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
        animateHelper.MoveRotScaleAlphaViewToView(systemButton, confMainMoreButton, 540, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);

        // Image Change after Main button is shrink.
        confMainMoreButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tag and image change together. onClick's main branch reads the tag, not the
                // image.
                confMainMoreButton.setImageResource(R.drawable.tool_box);
                confMainMoreButton.setTag(R.drawable.tool_box);
                // The backdrop retracts last, over 380 ms, once the buttons are gone.
                animateHelper.MoveRotScaleAlphaViewToView(backRectBottom, backRectbottom_out, 0, 1.0f, 1.0f, 380, new AccelerateInterpolator(), true);
            }
        }, 1310); //1000 ms + 310 ms

    }

    // Main Buttons  Display ON
    public void mainIconDisplayON(){
        // Runs in the reverse order of mainIconDisplayOFF. The backdrop slides in first over 380
        // ms; 710 ms later the tag returns to more_horizon and the six buttons spring back to
        // their anchors over 1000 ms.
        animateHelper.MoveRotScaleAlphaViewToView(backRectBottom, backRectbottom_org, 0, 1.0f, 1.0f, 380, new AccelerateInterpolator(), true);
        backRectBottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                confMainMoreButton.setImageResource(R.drawable.more_horizon);
                confMainMoreButton.setTag(R.drawable.more_horizon);
                animateHelper.MoveRotScaleAlphaViewToView(displayButton, displayButtonOrg, 0, 1.0f, 1.0f, 1000, new OvershootInterpolator(), true);
                animateHelper.MoveRotScaleAlphaViewToView(soundButton, soundButtonOrg, 0, 1.0f, 1.0f, 1000, new OvershootInterpolator(), true);
                animateHelper.MoveRotScaleAlphaViewToView(eyeButton, eyeButtonOrg, 0, 1.0f, 1.0f, 1000, new OvershootInterpolator(), true);
                animateHelper.MoveRotScaleAlphaViewToView(timerButton, timerButtonOrg, 0, 1.0f, 1.0f, 1000, new OvershootInterpolator(), true);
                animateHelper.MoveRotScaleAlphaViewToView(bluetoothButton, bluetoothButtonOrg, 0, 1.0f, 1.0f, 1000, new OvershootInterpolator(), true);
                animateHelper.MoveRotScaleAlphaViewToView(systemButton, systemButtonOrg, 0, 1.0f, 1.0f, 1000, new OvershootInterpolator(), true);
        }
        }, 710);
    }

    // Cancel Countdown Main - Restart Main IconDown
    public void mainIconTimerRestart() {
        // Cancelling before start gives a fresh 15000 ms window on every press.
        mCountDownMain.cancel();
        mCountDownMain.start();
        mIsCountDownOnMain = true;
    }

    public void showSplashExitApp() {
        // This flag keeps the exit dialog from opening again while the splash is shown.
        exitSplashShowFlag = true;

        // A handler on the calling thread posts finish after EXIT_SPLASH_DISPLAY_DURATION, 1000
        // ms.
        Handler handler = new Handler();

        final ViewGroup vGroup= (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        View vg = LayoutInflater.from(mContext).inflate(R.layout.splash_exit, null);
        vGroup.addView(vg);
        vg.requestFocus();

        // Looked up through the activity after addView, since the phrase view belongs to the
        // splash layout.
        mAppExitPhrase = mActivity.findViewById(R.id.splash_exit_phrase);
        // Shows the active remote exit phrase. Until a fetched value is activated, this is the
        // default from remote_config_defaults.
        mAppExitPhrase.setText(mFirebaseRemoteConfig.getString(GR_APP_EXIT_PHARSE_KEY));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        },EXIT_SPLASH_DISPLAY_DURATION);
    }

    // Sub Buttons Display OFF
    public void subIconDisplayOFF(){
        // Hides all eight sub buttons and both shaders at once, without animation. GONE also
        // removes them from layout measurement.
        volumeButton.setVisibility(View.GONE);
        camswitchButton.setVisibility(View.GONE);
        restoreButton.setVisibility(View.GONE);
        displayModeButton.setVisibility(View.GONE);
        alphaLeftButton.setVisibility(View.GONE);
        alphaRightButton.setVisibility(View.GONE);
        gestureLockButton.setVisibility(View.GONE);
        previewOnOffButton.setVisibility(View.GONE);
        systemButtonShader.setVisibility(View.GONE);
        alphaButtonShader.setVisibility(View.GONE);
    }

    // Restart sub icon countdown
    public void subIconTimerRestart(){
        // Same cancel-then-start rule as the main timer, with a 7000 ms window.
        mCountDownSub.cancel();
        mCountDownSub.start();
        mIsCountDownOnSub = true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids not listed do nothing. Most cases animate the pressed
        // view and post their work 230 to 280 ms later. The posted work usually restarts the main
        // and sub timers, so any press keeps the panel open.
        switch (v.getId()) {
            case R.id.mainButton:
                // The main button scales down and back. The toggle decision waits 280 ms in the
                // posted runnable.
                animateHelper.ClickIconScaleUpDownAlpha(confMainMoreButton, 0.7f, 1.0f, 20, 100);

                confMainMoreButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A tool_box tag means the panel is collapsed, so the tap opens it and
                        // starts the 15000 ms timer. Any other tag closes both icon groups and
                        // stops the main timer.
                        if ((int)confMainMoreButton.getTag() == R.drawable.tool_box) {
                            mainIconDisplayON();
                            mainIconTimerRestart();
                        } else {
                            subIconDisplayOFF();
                            mainIconDisplayOFF();
                            mCountDownMain.cancel();
                            mIsCountDownOnMain = false;
                        }
                        PrevButtons = BUTTONS.MAIN;
                    }
                }, 280);
                break;

            case R.id.naviButton:
                // mProxyClickFlag marks a click made by code. It skips the tap animation and is
                // cleared when the posted work runs.
                if (!mProxyClickFlag) animateHelper.ClickIconScaleUpDownAlpha(naviButton, 0.7f, 1.0f, 20, 100);
                naviButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProxyClickFlag = false;
                        if (!mActivity.isFinishing()){
                            if (!mActivity.isFinishing())
                                cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.face_config_exit_title, R.string.face_config_exit_content,
                                        new cwoodGlobalMethod.infoDialogClickListener() {
                                            @Override
                                            public void clickFinished() {
                                                // Transition to Google Map Display Mode
                                                // Camera Preview Width & Height Changed  --
                                                clickCount_layoutMode = clickCount_layoutMode == 0 ? 1 : 0;
                                                // The layout toggle just above, 0 to 1 or 1 to 0, is
                                                // in place before onControlDisplayResource(4, true)
                                                // runs, the same call the configuration button
                                                // makes.
                                                DisplayResourceControlManager.onControlDisplayResource(4, true);
                                                // The display manager's timer is cancelled here,
                                                // whereas the configuration button starts it.
                                                DisplayResourceControlManager.mTimerCount.Cancel();

                                                // Preview and overlay slide out over 500 ms. The
                                                // alert stop waits 880 ms, until after the slide.
                                                animateHelper.SlideInOut(DisplayResourceControlManager.mCamSurfacePreview, false, 0, 500 );
                                                animateHelper.SlideInOut(DisplayResourceControlManager.mOverlay, false, 0, 500 );

                                                DisplayResourceControlManager.mCamSurfacePreview.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        FaceDrowsinessOverlay.stopAlertSoundAndImage();
                                                    }
                                                }, 880);
                                                // The grid button is clicked only when it is
                                                // visible, with its sound turned off for the
                                                // programmatic tap.
                                                if (PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.isShown()) {
                                                    PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(false);
                                                    PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.performClick();
                                                    PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(true);
                                                }
                                            }
                                        });
                        }
                        PrevButtons = BUTTONS.NAVI;
                    }
                }, 280);
                break;

                // Gift Box Button - For Map & Pref Screen
            case R.id.giftBoxAdButton_conf:
            case R.id.giftBoxAdButton_drv:
                // Needs a non-null gift ad object and at least one gift button on screen. Both
                // buttons are animated whichever one was tapped.
                if (MainActivity.mAdInterstitial_GiftBox != null && (giftBoxDrvButton.isShown() || giftBoxConfButton.isShown())) {
                    animateHelper.ClickIconScaleUpDownAlpha(giftBoxDrvButton, 2.5f, 1.0f, 30, 400);
                    animateHelper.ClickIconScaleUpDownAlpha(giftBoxConfButton, 2.5f, 1.0f, 30, 400);

                    // The delay is 2200 - 1320 = 880 ms before both buttons move off screen.
                    giftBoxDrvButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateHelper.MoveViewInOutScreen(giftBoxDrvButton, PlaceRouteDriveManager.mClearIconsOutScreenBlock, 180, 1.0f, 1.0f, 700, new LinearInterpolator(), false);
                            animateHelper.MoveViewInOutScreen(giftBoxConfButton, PlaceRouteDriveManager.mClearIconsOutScreenBlock, 180, 1.0f, 1.0f, 700, new LinearInterpolator(), false);
                            // The ad counter is zeroed only when the ad is actually shown.
                            // Otherwise the buttons still leave the screen.
                            if (MainActivity.GiftAd_LoadedFlag) {
                                // Reset AD Counter
                                resetADPopUpCount();
                                MainActivity.mAdInterstitial_GiftBox.show(mActivity);
                                mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                            }
                        }
                    }, 2200 - 1320);
                }
                break;

            case R.id.exitButton:
                // load Application Finish Ad
                ((MainActivity)mActivity).loadAppFinishAD();

                // Loading of the end ad is requested before the dialog appears, so it runs while
                // the user decides. doAppExitProcess later polls MainActivity's end-ad flags.
                PrevButtons = BUTTONS.EXIT;
                // No dialog opens once the splash is up or the activity is finishing.
                if (!exitSplashShowFlag && !mActivity.isFinishing()) {
                    final ViewGroup grViewGroup= (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

                    View oDlg = cwoodGlobalMethod.infoDialogOkCancelView(mActivity, mContext, R.string.app_exit_title, R.string.app_exit_content, grViewGroup);

                    // The helper can return null. In that case nothing is wired, and the tap has
                    // no further effect.
                    if (oDlg != null){
                        mAppExitDialog = oDlg;
                        final TextView  cancle_button = mAppExitDialog.findViewById(R.id.cancel_button);
                        final TextView  ok_button = mAppExitDialog.findViewById(R.id.ok_button);
                        final ImageView frontBellIcon = mAppExitDialog.findViewById(R.id.front_bell_icon);

                        // set Click Listener - Exit Button
                        cancle_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateHelper.ClickIconScaleUpDownAlpha(cancle_button, 0.8f, 1.0f, 20, 100);
                                // Doing Noting -- dlg dimiss
                                cancle_button.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The bell animation is cancelled and cleared before the
                                        // dialog goes away, in both the Cancel and the OK handler.
                                        if (frontBellIcon.getAnimation() != null) {
                                            frontBellIcon.getAnimation().cancel();
                                            frontBellIcon.clearAnimation();
                                        }
                                        // Removal and flag reset match what doAppExitProcess does;
                                        // only then is the listener told about the cancel.
                                        grViewGroup.removeView(mAppExitDialog);
                                        cwoodGlobalMethod.isShownFlag = false;

                                        // App Exit ##-Cancel Click
                                        if (mAppExitListener != null) mAppExitListener.appExitCancelClicked();
                                    }
                                }, 280);
                            }
                        });

                        // ok-onclickListener
                        ok_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {  // Do app Quit Flow
                                animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
                                ok_button.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (frontBellIcon.getAnimation() != null) {
                                            frontBellIcon.getAnimation().cancel();
                                            frontBellIcon.clearAnimation();
                                        }

                                        // App Exit ##-OK Click
                                        if (mAppExitListener != null) mAppExitListener.appExitOkClicked();
                                        // OK notifies the listener first, then starts the exit
                                        // flow, which removes the dialog itself.
                                        doAppExitProcess();
                                    }
                                }, 280);
                            }
                        });
                    }
                }
                break;

            case R.id.configurationButton:
                // Toggles between 0 and 1 at once, with no animation or posted delay, unlike the
                // other cases. For example, 0 becomes 1.
                clickCount_layoutMode = clickCount_layoutMode == 0 ? 1 : 0;
                DisplayResourceControlManager.onControlDisplayResource(4, true);

                // Starts the display manager's timer that the navi confirmation cancels.
                DisplayResourceControlManager.mTimerCount.Start();
                PrevButtons = BUTTONS.CONF;
                break;

            // Preference Dialog - Display
            case  R.id.displayButton:
                // Pattern shared by the display, audio, eye size, eye time and Bluetooth buttons:
                // restart the main timer, hide the sub icons, open the dialog, restart the sub
                // timer. The sub timer therefore runs while the dialog is open.
                animateHelper.ClickIconScaleUpDownAlpha(displayButton, 0.7f, 1.0f, 10, 100);
                displayButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIconTimerRestart();
                        subIconDisplayOFF();
                        DisplayResourceControlManager.displayElementDialog();
                        subIconTimerRestart();
                        PrevButtons = BUTTONS.DISPLAY;
                    }
                }, 250);
                break;

            // Preference Dialog - Sound
            case  R.id.audioButton:
                animateHelper.ClickIconScaleUpDownAlpha(soundButton, 0.7f, 1.0f, 10, 100);
                soundButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIconTimerRestart();
                        subIconDisplayOFF();
                        // The sound dialog comes from SystemAudioManager; this class only handles
                        // timing and visibility.
                        mAudio.soundElementDialog();
                        subIconTimerRestart();
                        PrevButtons=BUTTONS.AUDIO;
                    }
                }, 250);
                break;

            // Preference Dialog - EyeSize
            case R.id.eyesizeButton:
                animateHelper.ClickIconScaleUpDownAlpha(eyeButton, 0.7f, 1.0f, 10, 100);
                eyeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIconTimerRestart();
                        subIconDisplayOFF();
                        eyeSizeAdjustDialog();
                        subIconTimerRestart();
                        PrevButtons = BUTTONS.EYE;
                    }
                }, 250);
                break;

                // Preference Dialog - Eye Timer
            case R.id.eyetimeButton:
                animateHelper.ClickIconScaleUpDownAlpha(timerButton, 0.7f, 1.0f, 10, 100);
                timerButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIconTimerRestart();
                        subIconDisplayOFF();
                        eyeDurationAdjustDialog();
                        subIconTimerRestart();
                        PrevButtons=BUTTONS.TIMER;
                    }
                }, 250);
                break;

                // Preference Dialog - Bluetooth
            case R.id.bluetoothButton:
                animateHelper.ClickIconScaleUpDownAlpha(bluetoothButton, 0.7f, 1.0f, 10, 100);
                bluetoothButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIconTimerRestart();
                        subIconDisplayOFF();
                        // Bluetooth confirmation depends on the sub timer restart that follows,
                        // because its finish is what applies the choice.
                        bluetoothSelectionDialog();
                        subIconTimerRestart();
                        PrevButtons = BUTTONS.BLUETOOTH;
                    }
                }, 250);
                break;

                // Preference Dialog - System
            case R.id.systemButton:
                animateHelper.ClickIconScaleUpDownAlpha(systemButton, 0.7f, 1.0f, 10, 100);
                systemButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The alpha pair stays hidden here. It appears only through the display
                        // mode button, in mode 2.
                        mainIconTimerRestart();
                        subIconDisplayOFF(); // Hide Other Sub Icons
                        systemButtonShader.setVisibility(View.VISIBLE); // System Sub Icon Visible
                        volumeButton.setVisibility(View.VISIBLE);
                        camswitchButton.setVisibility(View.VISIBLE);
                        restoreButton.setVisibility(View.VISIBLE);
                        displayModeButton.setVisibility(View.VISIBLE);
                        gestureLockButton.setVisibility(View.VISIBLE);
                        previewOnOffButton.setVisibility(View.VISIBLE);
                        subIconTimerRestart();
                        PrevButtons = BUTTONS.SYSTEM;
                    }
                }, 250);
                break;

                // Sub Icon Dialog - Volume
            case R.id.volumeButton:
                animateHelper.ClickIconScaleUpDownAlpha(volumeButton, 0.7f, 1.0f, 10, 100);
                volumeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Volume keeps the sub icons visible, unlike the dialog buttons above.
                        mainIconTimerRestart();
                        mAudio.volumeControlDialog();
                        subIconTimerRestart();
                        PrevButtons=BUTTONS.VOLUME;
                    }
                }, 250);
                break;

                // Sub Icon Dialog - Camera Switch
            case R.id.camSwitchButton:
                animateHelper.ClickIconScaleUpDownAlpha(camswitchButton, 0.7f, 1.0f, 10, 100);
                camswitchButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 0 : OFF 1:ON
                        if (clickCount_preview == 0) {
                            // With preview off, the user gets a notice and the runnable returns
                            // before any timer restart.
                            if (!mActivity.isFinishing())
                                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.notice_t, R.string.tracker_turn_on);
                            return;
                        }
                        // ViewGroup is the root content view
                        final ViewGroup vGroup= (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                        // Built on the shared OK/Cancel layout, added to the content root like the
                        // other overlays.
                        final View camSwitchDialog= LayoutInflater.from(mContext).inflate(R.layout.dialog_ok_cancel,null);
                        vGroup.addView(camSwitchDialog);
                        camSwitchDialog.requestFocus();
                        cwoodGlobalMethod.attachBackKeyListener(vGroup, camSwitchDialog, null, null);
                        // Select Toggle
                        final int tempSel = (clickCount_camselect + 1) % 2;

                        // GUI Resource
                        final TextView  titleView = camSwitchDialog.findViewById(R.id.ok_cancel_title);
                        final TextView  contentView = camSwitchDialog.findViewById(R.id.ok_cancel_content);
                        final ImageView iconView = camSwitchDialog.findViewById(R.id.front_bell_icon);
                        final TextView  cancel_button = camSwitchDialog.findViewById(R.id.cancel_button);
                        final TextView  okButton = camSwitchDialog.findViewById(R.id.ok_button);

                        // Title is set to 15 sp and content to 12 sp. tempSel above flips the
                        // current choice: with current 1 it is 0, giving the rear_cam icon and the
                        // rear-camera text.
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        titleView.setText(mContext.getResources().getString(R.string.cam_switch_title)); // Title

                        // Prepare Content
                        if (tempSel == 0) { // Back Camera Select
                            iconView.setImageResource(R.drawable.rear_cam);
                            contentView.setText(mContext.getResources().getString(R.string.rear_cam_select_content));
                        } else { // Front Camera Select
                            iconView.setImageResource(R.drawable.front_cam);
                            contentView.setText(mContext.getResources().getString(R.string.front_cam_select_content));
                        }

                        // set Click Listener - Cancel Button
                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);
                                cancel_button.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancel only removes the overlay; camera and layout state
                                        // are unchanged.
                                        vGroup.removeView(camSwitchDialog);
                                    }
                                }, 280);
                            }
                        });

                        // set Click Listener - Ok Button
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.8f, 1.0f, 20, 100);
                                okButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        vGroup.removeView(camSwitchDialog);
                                        // Work for Processing
                                        // Camera Preview Width & Height Changed  --
                                        clickCount_layoutMode = 0;
                                        // The new camera choice takes effect here, after the
                                        // layout mode was forced to 0 just above.
                                        clickCount_camselect = tempSel;

                                        if (clickCount_camselect == 1){ // Red : Front
                                            previewOnOffButton.setImageResource(R.drawable.gr_color_red);
                                            displayModeButton.setImageResource(R.drawable.display_mode);
                                            PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_color_red);
                                            PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
                                        } else { // Blue : Back
                                            previewOnOffButton.setImageResource(R.drawable.cam_sel_dashcam);
                                            displayModeButton.setImageResource(R.drawable.display_mode);
                                            PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
                                            PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_dashcam);
                                        }
                                        // The camera stops at once. The restart waits 880 ms, then
                                        // stops the overlay alert, reapplies the display mode and
                                        // starts the source with the new choice.
                                        DisplayResourceControlManager.stopCameraSource();

                                        // Restart the camera source with the new selection after a delay
                                        DisplayResourceControlManager.mCamSurfacePreview.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                FaceDrowsinessOverlay.stopAlertSoundAndImage();
                                                DisplayResourceControlManager.setDisplayMode();
                                                DisplayResourceControlManager.startCameraSource();}
                                        }, 880);

                                    }
                                }, 280);
                            }
                        });
                    }
                }, 250);
                break;

                // Sub Icon Dialog - Restore
            case R.id.restoreButton:
                animateHelper.ClickIconScaleUpDownAlpha(restoreButton, 0.7f, 1.0f, 10, 100);
                restoreButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // ViewGroup is the root content view
                        final ViewGroup vGroup= (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                        // Restore confirmation uses the shared OK/Cancel overlay, with a swinging
                        // bell.
                        final View restoreDialog= LayoutInflater.from(mContext).inflate(R.layout.dialog_ok_cancel,null);
                        vGroup.addView(restoreDialog);
                        restoreDialog.requestFocus();
                        cwoodGlobalMethod.attachBackKeyListener(vGroup, restoreDialog, null, null);

                        // GUI Resource
                        final TextView  titleView = restoreDialog.findViewById(R.id.ok_cancel_title);
                        final TextView  contentView = restoreDialog.findViewById(R.id.ok_cancel_content);
                        final ImageView frontBellIcon = restoreDialog.findViewById(R.id.front_bell_icon);
                        final TextView  cancel_button = restoreDialog.findViewById(R.id.cancel_button);
                        final TextView  okButton = restoreDialog.findViewById(R.id.ok_button);

                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        titleView.setText(mContext.getResources().getString(R.string.restore_title)); // Title

                        // prepare Content
                        contentView.setText(mContext.getResources().getString(R.string.restore_content));
                        // Animation
                        final Animation mSlideRotX = AnimationUtils.loadAnimation(mActivity, R.anim.swing);
                        // The swing animation runs on the bell until one of the buttons cancels
                        // it.
                        frontBellIcon.startAnimation(mSlideRotX);

                        // set Click Listener - Cancel Button
                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);
                                cancel_button.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (frontBellIcon.getAnimation() !=null) {
                                            frontBellIcon.getAnimation().cancel();
                                            frontBellIcon.clearAnimation();
                                        }
                                        vGroup.removeView(restoreDialog);
                                    }
                                }, 280);
                            }
                        });

                        // ok-onclickListener
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.8f, 1.0f, 20, 100);
                                okButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (frontBellIcon.getAnimation() !=null) {
                                            frontBellIcon.getAnimation().cancel();
                                            frontBellIcon.clearAnimation();
                                        }
                                        vGroup.removeView(restoreDialog);
                                        // Intialize ALL Variables-DisplayResource : PART
                                        DisplayResourceControlManager.clickCount_display = 7;
                                        // Intialize ALL Variables-SystemAudio : PART
                                        SystemAudioManager.clickCount_audio = 6;

                                        // Factory values. Eye size and eye time are 2, shown as 3
                                        // in their dialogs, and Bluetooth is 0.
                                        clickCount_eye = 2;
                                        clickCount_timer = 2;
                                        clickCount_bluetooth = 0;

                                        //Intialize ALL Variables-SystemAudio : System Part
                                        SystemAudioManager.clickCount_volume = 10;
                                        SystemAudioManager.clickCount_ring_volume = 5;
                                        SystemAudioManager.clickCount_media_volume = 5;
                                        SystemAudioManager.clickCount_voice_volume = 5;
                                        // Camera Preview on/off
                                        clickCount_preview = 0;
                                        clickCount_lock = 0;
                                        // Camera 1, display and last display mode 3, and layout 1
                                        // match the defaults the constructor passes to
                                        // SharedPreference.read, so a fresh install and a restore
                                        // start alike.
                                        clickCount_camselect = 1;
                                        clickCount_displayMode = 3;
                                        clickCount_lastDisplayMode = 3;
                                        clickCount_layoutMode = 1;

                                        clickCount_bulletinGRAnimMode = 0;

                                        // Default-Alertdialog
                                        SharedPreference.write(SharedPreference.WALKING_MODE_DIALOG_SHOW,true);
                                        // One pass sets each listed flag back to true, covering
                                        // dialog, medal-notice and public-upload keys.
                                        SharedPreference.write(SharedPreference.FACE_LIGHT_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.MARKER_OPERATION_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.ONMAP_CLICK_DIALOG_SHOW,true);

                                        SharedPreference.write(SharedPreference.LIVE_SHARE_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.LIVE_SHARE_GUEST_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.DROWSINESS_ONOFF_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.DASHCAM_ONOFF_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.DROWSINESS_CONFIG_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.DROWSINESS_CONFIG_EXIT_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.DISTANCE_UNIT_DIALOG_SHOW,true);

                                        SharedPreference.write(SharedPreference.AREA_CALC_NOT_ENOUGH_MEDAL,true);
                                        SharedPreference.write(SharedPreference.AREA_CALC_DESC_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.LIVE_SHARE_AD_SKIP_DIALOG_SHOW,true);

                                        SharedPreference.write(SharedPreference.PATH_RECORD_DIALOG_SHOW,true);
                                        SharedPreference.write(SharedPreference.PATH_REVIEW_NOT_ENOUGH_MEDAL,true);
                                        SharedPreference.write(SharedPreference.SHOUT_PROMOTE_NOT_ENOUGH_MEDAL,true);
                                        SharedPreference.write(SharedPreference.AD_FREE_SESSION_DIALOG_SHOW, true);
                                        SharedPreference.write(SharedPreference.PLACE_SEARCH_MODE_DESC_DIALOG,true);

                                        SharedPreference.write(SharedPreference.YOUTUBE_UPLOAD_FOR_PUBLIC, true);
                                        SharedPreference.write(SharedPreference.SHOUT_REPORT_FOR_PUBLIC, true);

                                        // Restore Default - Preference
                                        SharedPreference.write(SharedPreference.PREVIEW_ONOFF_CONF, clickCount_preview);
                                        // Persists the factory values set above, so the recreated
                                        // activity reads them back.
                                        SharedPreference.write(SharedPreference.CAM_SELECT_CONF, clickCount_camselect);
                                        SharedPreference.write(SharedPreference.EYE_SIZE_CONF, clickCount_eye);
                                        SharedPreference.write(SharedPreference.EYE_TIME_CONF, clickCount_timer);
                                        SharedPreference.write(SharedPreference.BLUETOOTH_CONF, clickCount_bluetooth);
                                        SharedPreference.write(SharedPreference.GESTURE_LOCK_CONF, clickCount_lock);
                                        SharedPreference.write(SharedPreference.DISP_MODE_CONF, clickCount_displayMode);
                                        SharedPreference.write(SharedPreference.LAST_DISP_MODE_CONF, clickCount_lastDisplayMode);

                                        SharedPreference.write(SharedPreference.BULLETIN_GR_ANIM_MODE, clickCount_bulletinGRAnimMode);

                                        // Set MapMode Value to Default
                                        GoogleMapClient.clickCount_mapDayNight = 1;
                                        // Map statics are reset in memory first, then written in
                                        // the BACKUP block below.
                                        GoogleMapClient.clickCount_mapAutoZoom = true;
                                        GoogleMapClient.clickCount_mapMaxZoomLevel = 23.0f;
                                        GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 16.777f;
                                        GoogleMapClient.clickCount_virtualCompass = true;
                                        GoogleMapClient.clickCount_mapTraverse = true;
                                        GoogleMapClient.clickCount_manualZoomCompass = true;
                                        GoogleMapClient.clickCount_bubbleLevel = true;
                                        DriveModeManager.clickCount_driveModeMapZoomRange = 1;
                                        GoogleMapClient.clickCount_mapRotation = 1;
                                        GoogleMapClient.clickCount_mapTiltAtDriveMode = true;
                                        GoogleMapClient.clickCount_mapTextSize = 1;
                                        GoogleMapClient.clickCount_mapTypeConf = 0;

                                        // Update Voice Config
                                        SystemAudioManager.clickCount_voice_gender = 0;
                                        SystemAudioManager.clickCount_speedAlert_sound=true;
                                        SystemAudioManager.clickCount_speedCamAlert_sound=true;

                                        // Update Direction Avoidance Option
                                        GoogleMapDirectionUrlManager.clickCount_avoidToll = false;
                                        GoogleMapDirectionUrlManager.clickCount_avoidHighway = false;
                                        GoogleMapDirectionUrlManager.clickCount_avoidFerry = true;
                                        GoogleMapDirectionUrlManager.clickCount_avoidIndoor = true;

                                        // Update Voice Guide Turn Inform
                                        clickCount_turnNoti_1000 = true;
                                        clickCount_turnNoti_500 = true;
                                        clickCount_turnNoti_300 = true;
                                        clickCount_turnNoti_100 = true;
                                        clickCount_osrmRoadNameNoti = true;

                                        // BACKUP
                                        SharedPreference.write(SharedPreference.MAP_DAY_NIGHT, GoogleMapClient.clickCount_mapDayNight);
                                        // Zoom values use writeFloat to match their float type;
                                        // the flags and integers use write.
                                        SharedPreference.write(SharedPreference.MAP_AUTO_ZOOM,GoogleMapClient.clickCount_mapAutoZoom);
                                        SharedPreference.writeFloat(SharedPreference.MAP_MAX_ZOOM_LEVEL,GoogleMapClient.clickCount_mapMaxZoomLevel);
                                        SharedPreference.writeFloat(SharedPreference.MAP_ZERO_SPEED_ZOOM,GoogleMapClient.clickCount_mapZeroSpeedZoomOut);
                                        SharedPreference.write(SharedPreference.VIRTUAL_COMPASS,GoogleMapClient.clickCount_virtualCompass);
                                        SharedPreference.write(SharedPreference.MAP_TRAVERSE,GoogleMapClient.clickCount_mapTraverse);
                                        SharedPreference.write(SharedPreference.MANUAL_ZOOM_COMPASS,GoogleMapClient.clickCount_manualZoomCompass);
                                        SharedPreference.write(SharedPreference.BUBBLE_LEVEL,GoogleMapClient.clickCount_bubbleLevel);
                                        SharedPreference.write(SharedPreference.MAP_ZOOM_RANGE, DriveModeManager.clickCount_driveModeMapZoomRange);
                                        SharedPreference.write(SharedPreference.MAP_ROTATION, GoogleMapClient.clickCount_mapRotation);
                                        SharedPreference.write(SharedPreference.MAP_TILT_DRIVE_CONF, GoogleMapClient.clickCount_mapTiltAtDriveMode);

                                        SharedPreference.write(SharedPreference.MAP_TEXT_SIZE, GoogleMapClient.clickCount_mapTextSize);
                                        SharedPreference.write(SharedPreference.MAP_TYPE_CONF, GoogleMapClient.clickCount_mapTypeConf);
                                        SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, SystemAudioManager.clickCount_voice_gender);
                                        SharedPreference.write(SharedPreference.SPEED_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedAlert_sound);
                                        SharedPreference.write(SharedPreference.SPEED_CAM_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedCamAlert_sound);

                                        // Backup Direction Avoidance
                                        SharedPreference.write(SharedPreference.DIRECTION_AVOID_TOLL, GoogleMapDirectionUrlManager.clickCount_avoidToll);
                                        // The avoidance choices written here end as: toll and
                                        // highway off, ferry and indoor on.
                                        SharedPreference.write(SharedPreference.DIRECTION_AVOID_HIGHWAY,GoogleMapDirectionUrlManager.clickCount_avoidHighway);
                                        SharedPreference.write(SharedPreference.DIRECTION_AVOID_FERRY,GoogleMapDirectionUrlManager.clickCount_avoidFerry);
                                        SharedPreference.write(SharedPreference.DIRECTION_AVOID_INDOOR,GoogleMapDirectionUrlManager.clickCount_avoidIndoor);

                                        // BACKUP Voice Guide Turn Inform
                                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_1000, clickCount_turnNoti_1000);
                                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_500, clickCount_turnNoti_500);
                                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_300, clickCount_turnNoti_300);
                                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_100, clickCount_turnNoti_100);
                                        SharedPreference.write(SharedPreference.VOICE_GUIDE_ROADNAME_NOTI, clickCount_osrmRoadNameNoti);

                                        // metric & other
                                        clickCount_metric = 0;
                                        // Metric 0 and the other defaults here are written a few
                                        // lines below.
                                        clickCount_screenRotLock = false;
                                        clickCount_screenOffLock = true;
                                        clickCount_silentNotification = false;
                                        clickCount_loginGreetingOn = true;
                                        clickCount_driveMarkerIndex = 0;
                                        clickCount_placeListSortMethod = 0;
                                        clickCount_placeSearchRestriction = 0;

                                        clickCount_placeSearchHalfDiagonalDistance = 10;
                                        // The country code comes from the system locale rather
                                        // than the "XX" marker, with the same API 24 split as the
                                        // constructor.
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
                                        } else {
                                            clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
                                        }

                                        SharedPreference.write(SharedPreference.METRIC_IMPERIAL_CONF, clickCount_metric);
                                        SharedPreference.write(SharedPreference.SCREEN_ROT_LOCK, clickCount_screenRotLock);
                                        SharedPreference.write(SharedPreference.SCREEN_OFF_LOCK, clickCount_screenOffLock);
                                        SharedPreference.write(SharedPreference.SILENT_NOTIFICATION, clickCount_silentNotification);
                                        SharedPreference.write(SharedPreference.LOGIN_GREETING, clickCount_loginGreetingOn);

                                        SharedPreference.write(SharedPreference.DRIVE_MARKER_INDEX, clickCount_driveMarkerIndex);
                                        SharedPreference.write(SharedPreference.PLACE_LIST_SORT, clickCount_placeListSortMethod);
                                        SharedPreference.write(SharedPreference.PLACE_SEARCH_RESTRICTION, clickCount_placeSearchRestriction);
                                        SharedPreference.write(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, clickCount_placeSearchHalfDiagonalDistance);
                                        SharedPreference.write(SharedPreference.PLACE_SEARCH_COUNTRY_CODE,clickCount_placeSearchCountryCode);

                                        // The post country follows the search country, so both
                                        // start from the system locale.
                                        clickCount_shoutPostCountryCode = clickCount_placeSearchCountryCode;
                                        SharedPreference.write(SharedPreference.SHOUT_POST_COUNTRY_CODE, clickCount_shoutPostCountryCode);

                                        // Update Translation Method
                                        clickCount_TranslationInputMethod = 0;
                                        clickCount_TranslationOutputMethod = 0;
                                        clickCount_TransAutoLangDetect = true; // auto detect

                                        // Chained assignment: source and target both become the
                                        // default locale's language code.
                                        clickCount_TranslationTargetLang = clickCount_TranslationSourceLang = Locale.getDefault().getLanguage();

                                        SharedPreference.write(SharedPreference.TRANSLATION_INPUT_METHOD, clickCount_TranslationInputMethod);
                                        SharedPreference.write(SharedPreference.TRANSLATION_OUTPUT_METHOD, clickCount_TranslationOutputMethod);
                                        SharedPreference.write(SharedPreference.TRANS_AUTO_LANG_DETECT, clickCount_TransAutoLangDetect);
                                        SharedPreference.write(SharedPreference.TRANSLATION_TARGET_LANG, clickCount_TranslationTargetLang);
                                        SharedPreference.write(SharedPreference.TRANSLATION_SOURCE_LANG, clickCount_TranslationSourceLang);

                                        // Shout Post Map Zoom Value
                                        clickCount_shoutPostZoomValue = 130;
                                        // Zoom value 130 matches the constructor's read default.
                                        SharedPreference.write(SharedPreference.SHOUT_POST_ZOOM_VALUE,clickCount_shoutPostZoomValue);

                                        // Update Shout Report Receive Scope
                                        clickCount_shoutReportReceiveScope = 3;
                                        SharedPreference.write(SharedPreference.SHOUT_REPORT_RECEIVE_SCOPE, clickCount_shoutReportReceiveScope);

                                        // Update NonGPGGA - DGPS Option
                                        GoogleMapClient.clickCount_nonGPGGA_GPS = false;
                                        // GPS values 5 and false are set here and written just
                                        // below.
                                        GoogleMapClient.clickCount_GPSSampleRate = 5;

                                        // Update Video Setup Option
                                        ResourceFileManager.clickCount_videoFileStorage = 0;
                                        SystemAudioManager.clickCount_videoSoundRecord = true;
                                        SystemAudioManager.clickCount_audioRecordSource = 5;
                                        SystemAudioManager.clickCount_audioRecordEncoder = 3;
                                        DisplayResourceControlManager.clickCount_recordResolution = 1;
                                        DisplayResourceControlManager.clickCount_recordFrames = 0;
                                        DisplayResourceControlManager.clickCount_recordBitrate = 1;
                                        DisplayResourceControlManager.clickCount_videoRecordEncoder = 2;

                                        SharedPreference.write(SharedPreference.NON_GPGGA_GPS, GoogleMapClient.clickCount_nonGPGGA_GPS);
                                        SharedPreference.write(SharedPreference.PATH_GPS_SAMPLING_RATE, GoogleMapClient.clickCount_GPSSampleRate);
                                        SharedPreference.write(SharedPreference.VIDEO_FILE_STORAGE, ResourceFileManager.clickCount_videoFileStorage);
                                        SharedPreference.write(SharedPreference.VIDEO_RECORD_SOUND_CONF, SystemAudioManager.clickCount_videoSoundRecord);
                                        SharedPreference.write(SharedPreference.AUDIO_RECORD_SOURCE, SystemAudioManager.clickCount_audioRecordSource);
                                        SharedPreference.write(SharedPreference.AUDIO_RECORD_ENCODER, SystemAudioManager.clickCount_audioRecordEncoder);
                                        SharedPreference.write(SharedPreference.RECORD_QUALITY_RES, DisplayResourceControlManager.clickCount_recordResolution);
                                        SharedPreference.write(SharedPreference.RECORD_QUALITY_FS, DisplayResourceControlManager.clickCount_recordFrames);
                                        SharedPreference.write(SharedPreference.RECORD_QUALITY_BIT, DisplayResourceControlManager.clickCount_recordBitrate);
                                        SharedPreference.write(SharedPreference.VIDEO_RECORD_ENCODER, DisplayResourceControlManager.clickCount_videoRecordEncoder);

                                        // Clear Shout Word Preference
                                        SharedPreference.write(SharedPreference.SHOUT_WORD_SAVED_LIST, "");
                                        // Saved list, count and last date are cleared together, so
                                        // they stay consistent.
                                        SharedPreference.write(SharedPreference.SHOUT_WORD_SAVED_NUMBER, 0);
                                        SharedPreference.writeLong(SharedPreference.SHOUT_WORD_SAVED_LAST_DATE, 0);

                                        // The recreate runs last, after every write, so the
                                        // rebuilt activity reads the restored values.
                                        restartActivity();
                                    }
                                }, 280);
                            }
                        });
                    }
                }, 250);
                break;

            case R.id.displayModeButton:
                animateHelper.ClickIconScaleUpDownAlpha(displayModeButton, 0.7f, 1.0f, 10, 100);
                displayModeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The main timer restarts even when the preview check below returns early.
                        mainIconTimerRestart();
                        // 0 : OFF 1:ON
                        if (clickCount_preview == 0) {
                            if (!mActivity.isFinishing())
                                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.notice_t, R.string.tracker_turn_on);
                            return;
                        }
                        // Cycles 0 to 4; 3 becomes 4, and 4 wraps to 0. Preview must be on, as
                        // checked above.
                        clickCount_displayMode = (clickCount_displayMode+1) % 5;
                        DisplayResourceControlManager.onControlDisplayResource(4, true);
                        // Show AlPHA Blending Shader Button
                        if (clickCount_displayMode == 2) {
                            // The alpha pair and its shader appear only in mode 2 and hide in
                            // every other mode.
                            alphaButtonShader.setVisibility(View.VISIBLE);
                            alphaLeftButton.setVisibility(View.VISIBLE);
                            alphaRightButton.setVisibility(View.VISIBLE);
                        } else {
                            alphaButtonShader.setVisibility(View.GONE);
                            alphaLeftButton.setVisibility(View.GONE);
                            alphaRightButton.setVisibility(View.GONE);
                        }
                        subIconTimerRestart();
                        PrevButtons = BUTTONS.DISP_MODE;
                    }
                }, 250);
                break;

            case R.id.alphaLeftButton:
                animateHelper.ClickIconScaleUpDownAlpha(alphaLeftButton, 0.7f, 1.0f, 10, 100);
                alphaLeftButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIconTimerRestart();
                        // Decrement first, then clamp, keeps the value at 3 or above. 5 becomes 4;
                        // 3 becomes 2, which is set back to 3.
                        if (--clickCount_displayAlpha < 3) clickCount_displayAlpha = 3;
                        // Display resources are reapplied at once, so the new alpha shows
                        // immediately.
                        DisplayResourceControlManager.onControlDisplayResource(4, true);
                        subIconTimerRestart();
                        PrevButtons = BUTTONS.ALAPH_LEFT;
                    }
                }, 250);
                break;

            case R.id.alphaRightButton:
                animateHelper.ClickIconScaleUpDownAlpha(alphaRightButton, 0.7f, 1.0f, 10, 100);
                alphaRightButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIconTimerRestart();
                        // Increment first, then clamp, caps the value at 9. 8 becomes 9; 9 becomes
                        // 10, which is set back to 9.
                        if (++clickCount_displayAlpha > 9) clickCount_displayAlpha = 9;
                        DisplayResourceControlManager.onControlDisplayResource(4, true);
                        subIconTimerRestart();
                        PrevButtons = BUTTONS.ALPHA_RIGHT;
                    }
                }, 250);
                break;

            case R.id.gestureLockButton:
                animateHelper.ClickIconScaleUpDownAlpha(gestureLockButton, 0.7f, 1.0f, 10, 100);
                gestureLockButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Gesture lock opens its confirmation overlay directly, without hiding the
                        // other sub icons.
                        mainIconTimerRestart();

                        // ViewGroup is the root content view
                        final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                        final View gestureDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_ok_cancel, null);
                        vGroup.addView(gestureDialog);
                        gestureDialog.requestFocus();
                        cwoodGlobalMethod.attachBackKeyListener(vGroup, gestureDialog, null, null);
                        // Select Toggle
                        final int lock_unlock = (clickCount_lock + 1) % 2;

                        // GUI Resource
                        final TextView titleView = gestureDialog.findViewById(R.id.ok_cancel_title);
                        final TextView contentView = gestureDialog.findViewById(R.id.ok_cancel_content);
                        final ImageView iconView = gestureDialog.findViewById(R.id.front_bell_icon);
                        final TextView cancel_button = gestureDialog.findViewById(R.id.cancel_button);
                        final TextView okButton = gestureDialog.findViewById(R.id.ok_button);

                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        titleView.setText(mContext.getResources().getString(R.string.smile_gesture_title)); // Title

                        // lock_unlock holds the proposed state. With current 1 it is 0, giving the
                        // lock icon and text; with current 0 it is 1, giving the unlock text.
                        if (lock_unlock == 0) {
                            iconView.setImageResource(R.drawable.gesture_lock_h);
                            contentView.setText(mContext.getResources().getString(R.string.smile_gesture_lock_content));
                        } else {
                            iconView.setImageResource(R.drawable.gesture_unlock_h);
                            contentView.setText(mContext.getResources().getString(R.string.smile_gesture_unlock_content));
                        }

                        // set Click Listener - Cancel Button
                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);
                                cancel_button.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        vGroup.removeView(gestureDialog);
                                    }
                                }, 280);
                            }
                        });

                        // set Click Listener - Ok Button
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.8f, 1.0f, 20, 100);
                                okButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Work for Processing
                                        clickCount_lock = lock_unlock;
                                        // The button image follows the applied state; 1 shows
                                        // gesture_unlock, as in the constructor.
                                        if (clickCount_lock == 0) {
                                            gestureLockButton.setImageResource(R.drawable.gesture_lock);
                                        } else {
                                            gestureLockButton.setImageResource(R.drawable.gesture_unlock);
                                        }
                                        vGroup.removeView(gestureDialog);
                                    }
                                }, 280);
                            }
                        });
                        // The timers restart when the dialog opens, not when OK is pressed.
                        subIconTimerRestart();
                        PrevButtons = BUTTONS.LOCK;
                    }
                }, 250);
                break;

            case R.id.previewOnOffButton:
                animateHelper.ClickIconScaleUpDownAlpha(previewOnOffButton, 0.7f, 1.0f, 10, 100);
                // This case posts after 230 ms, sooner than the 250 ms used by its neighbours.
                previewOnOffButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIconTimerRestart();
                        // Toggle Preview State :  // Default is 0 --> OFF  on ==1
                        clickCount_preview = (clickCount_preview + 1) % 2;
                        // The new preview state is stored at once, before the camera is touched.
                        SharedPreference.write(SharedPreference.PREVIEW_ONOFF_CONF, clickCount_preview);

                        // In Case of OFF
                        if (clickCount_preview == 0) {
                            // Save Last Display Mode and Set to OFF State
                            clickCount_lastDisplayMode = clickCount_displayMode;
                            // Example: mode 3 with preview on. Turning preview off stores 3 as the
                            // last mode and sets mode 0; turning it on again restores 3.
                            clickCount_displayMode = 0;

                            // Mode 0 is applied before the camera source stops. The alert clears
                            // 880 ms later.
                            DisplayResourceControlManager.setDisplayMode();
                            DisplayResourceControlManager.stopCameraSource();
                            DisplayResourceControlManager.mCamSurfacePreview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FaceDrowsinessOverlay.stopAlertSoundAndImage();
                                }
                            }, 880);

                            // Set GR-OFF Button
                            previewOnOffButton.setImageResource(R.drawable.camera_h);
                            displayModeButton.setImageResource(R.drawable.display_mode_off);
                            PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
                            PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
                        } else if (clickCount_preview == 1) {
                            // The mode saved when preview went off comes back here.
                            clickCount_displayMode = clickCount_lastDisplayMode;

                            DisplayResourceControlManager.setDisplayMode();
                            // The display mode is reapplied before the camera source starts.
                            DisplayResourceControlManager.startCameraSource();

                            // In Case of ON -- Set GR-ON Button depending on camera type
                            if (clickCount_camselect == 1) {
                                previewOnOffButton.setImageResource(R.drawable.gr_color_red);
                                displayModeButton.setImageResource(R.drawable.display_mode);
                                PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_color_red);
                                PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
                            } else {
                                previewOnOffButton.setImageResource(R.drawable.cam_sel_dashcam);
                                displayModeButton.setImageResource(R.drawable.display_mode);
                                PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
                                PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_dashcam);
                            }
                        }
                        // Both modes are persisted on either path, so the next start restores the
                        // pair.
                        SharedPreference.write(SharedPreference.DISP_MODE_CONF, clickCount_displayMode);
                        SharedPreference.write(SharedPreference.LAST_DISP_MODE_CONF, clickCount_lastDisplayMode);
                        subIconTimerRestart();
                        PrevButtons = BUTTONS.PREVIEW;
                    }
                }, 230);
                break;

        } // Swtich
    }
}
