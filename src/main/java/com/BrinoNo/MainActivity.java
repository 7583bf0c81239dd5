/*
 * Runs the app's main screen, which joins a camera face drowsiness watch, a map with place search,
 * audio and Bluetooth control, Firebase sign-in and AdMob advertising. onCreate resets the static
 * flags, builds the camera sources (or first asks for camera permission), then builds the audio,
 * Bluetooth, display, click, billing and map managers and starts the bottom banner. onResume hands
 * the map client any place that a returned activity chose, then clears those fields so each pick
 * is applied once. Interstitial ads load on demand with one retry, and a 55 ms polling loop shows
 * the mode ad once its loaded flag is up. onDestroy writes the click-count settings to
 * SharedPreference, releases cameras, detectors and ads, and ends the process when the activity is
 * finishing.
 */
package com.BrinoNo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.mlkit.vision.camera.CameraSourceConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * Most state here is static and protected or public, so the rest of the package can reach it and
 * it outlives a single activity instance; that is why onCreate sets so many of these fields back
 * to their defaults each time an instance is created.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Log tag for every log call in this class; every one of those calls sits behind a
     * BuildConfig.DEBUG check, so release builds log nothing from here.
     */
    private static final String TAG = "MapsMain";
    /**
     * Bundle key for mAppOpened; onSaveInstanceState writes it and onRestoreInstanceState reads it
     * back.
     */
    private static final String STATE_APP_OPENED = "AppOpened";
    /**
     * Created in onCreate and nulled at the end of onDestroy; the same instance goes to the audio,
     * click and map managers, the image downloader and KoreaDataGoMan.
     */
    public static ResourceFileManager mResFileManager = null;
    /**
     * Extras of a launching intent whose action was NOTIFICATION_VIEW; onResume reads the notice
     * fields from it only while mNewNoticeID is also set.
     */
    protected Bundle mBundle;
    /**
     * Notice ID from the launching intent; onResume saves the notice and then nulls this, so a
     * later resume does not save the same notice again.
     */
    protected static String mNewNoticeID = null;
    /**
     * Set only from an ACTION_VIEW launch that carries a non-empty EXTRA_DB_REF_ID, and reset to
     * null at the start of every onCreate.
     */
    protected static String mFirebaseDBID = null;
    protected static String mFirebaseDBRoomRefID = null;
    /**
     * Taken from FirebaseAuth.getInstance in onCreate; mUser is refreshed from it after sign-in
     * succeeds and after sign-out completes.
     */
    protected static FirebaseAuth mAuth = null;
    protected static FirebaseUser mUser = null;
    protected static FirebaseDBUserProfile mFBUserProfileMan = null;
    /**
     * Point total that the profile listener callbacks format into the three reward text views.
     */
    protected static int mFBUserCurrPoint = 0;
    public static ArrayList<Bitmap> mStaticGlobalPhotoList = null;
    /**
     * First bounding rect of the display cutout, or an all-zero Rect when there is none or the API
     * level is below 28; onCreate sets the zero Rect first so the field is not null before
     * onAttachedToWindow runs.
     */
    protected static Rect mNotchRect = null;
    /**
     * Share progress bar and its container; both are hidden when the share activity returns and
     * when focus comes back after a send action.
     */
    protected static ProgressBar mGlobalShareProgBar = null;
    protected static FrameLayout mGlobalShareProgBarContainer = null;
    /**
     * Built in onCreate and built again after a successful sign-in; onResume forwards its own
     * resume to it.
     */
    protected static BillingManager mBillMan = null;
    private Activity mActivity = null;
    private Context mContext = null;
    /**
     * While true, onBackPressed ignores the back key; onCreate clears it.
     */
    protected static boolean nowSlideInFlag = false;
    /**
     * Set once the banner height has been added to the layout margins. The margins are added to
     * the current values, so running that step a second time would push the layouts up by the
     * banner height again.
     */
    private static boolean AppLayoutAdjustDoneFlag = false;
    protected static boolean admobBottomBannerAdInitFlag = false;
    protected static RelativeLayout bottomBannerContainer = null;
    protected static int bottomBannerHeight = 0;
    /**
     * The banner view; it is non-null from the start of a load until destroyBottomBannerAD removes
     * it.
     */
    private static AdView mAdViewBotBanner = null;
    /**
     * Banner state text: "none" before any load, "request" while a load is pending, "callback"
     * after any listener callback and "destroyed" after removal. Destroying needs "callback" and
     * loading needs anything but "request".
     */
    private static String mBotBannerAdStatus = "none";
    /**
     * Each interstitial is held only between a successful load and its dismissal or failure to
     * show, so a null field means the matching loader will request a new ad.
     */
    protected static InterstitialAd mAdInterstitial_Mode = null;
    protected static InterstitialAd mAdInterstitial_End = null;
    protected static InterstitialAd mAdInterstitial_GiftBox = null;
    protected static boolean GiftAd_LoadedFlag = false;
    /**
     * One-shot skip for the mode ad: when set, the next checkCountAndShowModeAD call shows nothing
     * and clears it.
     */
    protected static boolean ModeAd_NoAdFlag = false;
    private static boolean BotAd_LoadedFlag = false;
    protected static boolean RewardedAd_LoadedFlag = false;
    /**
     * Mode ad flags, set by the load and full-screen callbacks in loadModeChangeAD and polled by
     * the loops in checkCountAndShowModeAD.
     */
    protected static boolean ModeAd_LoadedFlag = false;
    protected static boolean ModeAd_FailedFlag = false;
    protected static boolean ModeAd_OpenedFlag = false;
    protected static boolean ModeAd_ClosedFlag = false;
    /**
     * End ad flags with the same roles as the mode ad flags; an ad-free session sets
     * EndAd_FailedFlag at once.
     */
    protected static boolean EndAd_LoadedFlag = false;
    protected static boolean EndAd_FailedFlag = false;
    protected static boolean EndAd_OpenedFlag = false;
    protected static boolean EndAd_ClosedFlag = false;
    /**
     * Rewarded ad and its reward listener; onDestroy drops its content callback and nulls both.
     */
    protected static RewardedAd mAd_RewardedVideo;
    protected static OnUserEarnedRewardListener mAd_EarnedRewardListener;
    protected static boolean mADRewardFlagLS = false;
    protected static int mADRewardTimeLS = 0;
    protected static boolean mAreaCalcService_rewardFlag = false;
    /**
     * Ad-free session value from the launching intent, or -1 when the intent has no extras. It is
     * copied into ImageButtonClickListener.clickCount_inApp800, which each ad loader compares with
     * the gr_inapp_purchase_800 resource value.
     */
    protected static int mADFreeSessionNum = 0;
    /**
     * Taken once when the class is initialised; onResume measures how long the ad-free session has
     * lasted from this time.
     */
    protected static long mLastADFreeRewardTime = SystemClock.elapsedRealtime();
    /**
     * Updated whenever checkCountAndShowModeAD decides to show the mode ad.
     */
    private static long mLastClickMills = SystemClock.elapsedRealtime();
    /**
     * Request codes handed to startActivityForResult are matched by the switch in
     * onActivityResult, where two case labels cannot share a value. RC_HANDLE_CAMERA_PERM is
     * matched on its own in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private static final int RC_ACCESS_NOTIFICATION_POLICY = 88;
    private static final int REQUEST_ENABLE_BT = 10;
    protected static final int CONFIG_INTENT_REQUEST = 555;
    protected static final int NOTICE_INTENT_REQUEST = 111;
    protected static final int DUMMY_INTENT_REQUEST = 0;
    private static final int PLACE_PCIKER_REQUEST = 1;
    private static final int PLACE_SEARCH_REQUEST = 2;
    protected static final int SHARE_INTENT_REQUEST = 777;
    protected static final int FULL_SCREEN_INTENT_REQUEST = 338;
    protected static final int RC_SIGN_IN = 3838;
    /**
     * The value goes to postDelayed, so it is in milliseconds.
     */
    private final long CHECK_AD_FINISH_DURATION = 55 ; // AD Ready 확인 루틴을 돌리는 주기
    /**
     * Each load callback is kept in a field so that its own failure handler can pass the same
     * callback to the retry load.
     */
    protected static InterstitialAdLoadCallback mModeAdLoadCallback;
    protected InterstitialAdLoadCallback mEndAdLoadCallback;
    protected InterstitialAdLoadCallback mGiftAdLoadCallback;
    protected RewardedAdLoadCallback mRewardedAdLoadCallback;
    /**
     * Limit on load attempts, counted by failures. With 2, a first failure makes the count 1,
     * which is below 2, so one retry runs; a second failure makes it 2 and the loader gives up, so
     * there are at most two attempts.
     */
    protected static final int AD_LOAD_RETRY_NUMBER = 2;
    /**
     * Handler and runnable pairs for the two polling loops in checkCountAndShowModeAD; each loop
     * nulls its pair when it stops.
     */
    private Handler mAdLoadHandler;
    private Runnable mAdLoadRunnable;
    private Handler mAdCloseHandler;
    private Runnable mAdCloseRunnable;
    protected static final int YOUTUBE_INTENT_REQUEST = 883;
    protected static final int CAPTURE_IMAGE_SCENE_TEXT = 222;
    protected static final int PICK_A_PHOTO_FROM_GALLERY = 388;
    protected static final int PICK_PHOTOS_FROM_GALLERY = 788;
    protected static final int UPLOAD_VIDEO_YOUTUBE = 789;
    protected static final int HELP_INTENT_REQUEST = 888;
    protected static final int SHOUT_GENERAL_EDIT = 123;
    protected static final int SHOUT_COMMENT_EDIT = 456;
    protected static final int SHOUT_PROMOTE_EDIT = 432;
    /**
     * Set at the start of onDestroy and cleared by setupBottomBannerAD; while set, the banner poll
     * does not start a new load.
     */
    private static boolean isOnDestroyingFlag = false;
    /**
     * Set when the config or the share activity returns, whatever its result.
     */
    protected static boolean mShareIntentConfigActivityFinishFlag = false;
    private static boolean BotAd_FailedFlag = false;

    /**
     * The ad loaders take the application context through this weak reference.
     */
    private WeakReference<Activity> mWeakRefActivity;
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    private SystemAudioManager mAudio = null;
    private BlueToothSPPManager mBluetoothSPP = null;
    private BlueToothHeadsetManager mBluetoothHSP = null;
    private BlueToothHealthManager mBluetoothHDP = null;
    private DisplayResourceControlManager mDRCMan = null;
    private DisplaySetManager mDisplaySetManager = null;
    private ImageButtonClickListener mImageButtonClickListener = null;
    private BatteryMonitor mBatteryMonitor = null;
    private GoogleMapClient mGoogleMapClient = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set true in onPause and carried across recreation through the saved instance state under
     * STATE_APP_OPENED.
     */
    private boolean mAppOpened = false;
    /**
     * True from onCreate until onResume has started the camera source.
     */
    protected static boolean DrowsinessAlertProhibit = false;
    private FaceDetector mFaceDetector = null;
    private BarcodeDetector mBarcodeDetector = null;

    private CameraSurfacePreview mCamSurfacePreview;
    private CameraOverlay mCameraOverlay;
    /**
     * Holds the tracker that FaceTrackerFactory created most recently.
     */
    private FaceTracker mFaceTracker, mBarcodeTracker;
    private FrameLayout mConfigurationLayout = null;
    private FrameLayout mNaviLayout = null;

    private TextRecognizer mTextRecognizer = null;
    private AutocompleteSessionToken mAutoCompSessionToken = null; // Create a new token for the autocomplete session for GOOGLE PLACE API
    private RelativeLayout mActivityLayout = null;
    /**
     * Place search results: set by onActivityResult, passed to the map client by the next
     * onResume, then cleared. mPlaceType uses -100 for no value.
     */
    private String mPlaceID = null;
    private String mInvokeID = "";
    private String mPrimaryTXT = "";
    private String mSecondaryTXT = "";
    private int mPlaceType = -100;
    /**
     * Settings changes reported by the config activity; onResume passes the style and zoom flags
     * to the map client and then clears them.
     */
    private boolean mMapStyleChangeFlag = false;
    private boolean mMapMaxZoomChangeFlag = false;
    protected static boolean mMapTiltChangeFlag = false;
    private LatLng mPlaceLatLng = null;
    protected static ActivityResultLauncher<Intent> mStartShoutPlaceSearchForResult = null;

    private FPSMeter mFPSMeter;
    private CameraSource mCameraSourceSelfieCam = null;
    private CameraSource mCameraSourceMainCam = null;
    private CameraSourceConfig mCamSourceConfSelfieML = null;
    private CameraSourceConfig mCamSourceConfMainML = null;

    /**
     * Delayed layout refresh queued on focus gain and cancelled on focus loss.
     */
    private Handler mWinFocusHandler;
    private Runnable mWinFocusRunnable;
    private InfoDisplayOverlay infoDisplayOverlay;

    @Override
    protected void attachBaseContext(Context context) {
        SharedPreference.init(context) ;
        String existLang = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang")  ;
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(context, existLang)) ;
    }

    /**
     * Builds one face detector and two camera sources that share it: the selfie source with facing
     * 1 and the main source with facing 0, each asking for a 1280x720 preview at 30 fps. Called
     * from onCreate when camera permission is already granted, otherwise from
     * onRequestPermissionsResult after the user grants it.
     */
    private void createCameraSource() {
        // A minimum face size of 0.38 is a proportion of the image width, so smaller faces are
        // ignored. Prominent-face mode tracks only the main face, and the classifications give
        // eye-open probabilities for each face.
        mFaceDetector = new FaceDetector.Builder(mContext)
                .setTrackingEnabled(true)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setMinFaceSize(0.38f)
                .setProminentFaceOnly(true) // 메인 얼굴만 추적
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .build();
        // The processor is attached only when the detector is operational; otherwise the camera
        // sources are still built but the detector produces no faces.
        if (mFaceDetector.isOperational()) {
            // MultiProcessor asks FaceTrackerFactory for a new FaceTracker for each face it starts
            // to follow.
            mFaceDetector.setProcessor(new MultiProcessor.Builder<>(new FaceTrackerFactory()).build());
        }

        // Selfie (front) camera
        mCameraSourceSelfieCam = new CameraSource.Builder(mActivity, mContext, mFaceDetector, null)
                .setRequestedPreviewSize(1280, 720)
                .setFacing(1)
                .setFocusMode(null)
                .setRequestedFps(30.0f)
                .build();
        // Main (back) camera
        mCameraSourceMainCam = new CameraSource.Builder(mActivity, mContext, mFaceDetector, null)
                .setRequestedPreviewSize(1280, 720)
                .setFacing(0)
                .setFocusMode(null)
                .setRequestedFps(30.0f)
                .build();
    }

    /**
     * Clears the app cache directory; any exception is swallowed and the result of deleteDir is
     * ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir()  ;
            deleteDir(dir) ;
        } catch (Exception e) {}
    }

    /**
     * Deletes depth first and stops at the first failure, returning false and leaving the rest in
     * place. For a directory a holding files x and y, it deletes x, then y, then a. A null path,
     * or one that is neither a directory nor a file, returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // File.delete removes a directory only once it is empty, which is why the children go
            // first.
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete() ;
        } else {
            return false ;
        }
    }

    /**
     * Acts only when the banner exists and its status shows that a callback has arrived; while a
     * load is still pending nothing happens, and setupBottomBannerAD keeps polling until it can.
     */
    private void destroyBottomBannerAD() {
        if(mAdViewBotBanner != null && mBotBannerAdStatus.contains("callback")) {
            mAdViewBotBanner.setEnabled(false);
            mAdViewBotBanner.setAdListener(null);
            ViewGroup parent = (ViewGroup) mAdViewBotBanner.getParent() ;
            // Clears every child of the banner's parent, which is the bottom banner container.
            parent.removeAllViews();
            mAdViewBotBanner.destroy();
            mAdViewBotBanner.setVisibility(View.GONE);
            mAdViewBotBanner = null;
            // With the view null and the status no longer "request", loadBottomBannerAD's guard
            // lets a new banner be made.
            mBotBannerAdStatus = "destroyed";
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. Example: 1080 px at
     * density 2.625 gives 411 dp after truncation, and the size returned suits the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Computes the adaptive banner height for the current orientation, turned from dp to pixels
     * through cwoodGlobalMethod.convertDpToPixel. The layout listener uses it as a lower bound for
     * the measured banner height.
     */
    private int getAdmobAnchoredAdaptiveBannerHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        Configuration newConfig = mContext.getResources().getConfiguration();
        // The portrait and landscape anchored sizes can differ, so the variant follows the current
        // configuration.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AdSize myAdSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth) ;
            return (int) cwoodGlobalMethod.convertDpToPixel(myAdSize.getHeight(), mContext) ;
        } else {
            AdSize myAdSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(this, adWidth) ;
            return (int) cwoodGlobalMethod.convertDpToPixel(myAdSize.getHeight(), mContext) ;
        }
    }

    private void loadBottomBannerAD() {
        // A new banner is made only when none exists and no request is pending. In landscape it is
        // also skipped when clickCount_adLandScapeBotBanner equals 555.
        if(mAdViewBotBanner == null && !mBotBannerAdStatus.contains("request") &&
           !(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ImageButtonClickListener.clickCount_adLandScapeBotBanner == 555)) {
            admobBottomBannerAdInitFlag = true ;
            // A one-slot array, because an anonymous listener can change an element but not a
            // captured local variable; it counts failed attempts for this banner.
            final int tryTimeBanner[] = new int[] { 0 } ;
            mAdViewBotBanner = new AdView(this);
            mAdViewBotBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A successful load resets the failure count to zero.
                    tryTimeBanner[0] = 0 ;
                    // Only the first loaded banner since onCreate moves the layouts; later loads
                    // skip this step because the margins are already in place.
                    if(!AppLayoutAdjustDoneFlag) {
                        // Push the layouts up by the banner height once it is laid out
                        mAdViewBotBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener may run after the banner has been destroyed, in
                                // which case the offset becomes zero.
                                if (mAdViewBotBanner == null) {
                                    bottomBannerHeight = 0;
                                } else {
                                    // Uses the larger of the measured height and the computed
                                    // adaptive height. If the view has not been measured yet,
                                    // getHeight gives 0, so the computed height is used instead.
                                    int altHeight = getAdmobAnchoredAdaptiveBannerHeight() ;
                                    bottomBannerHeight = mAdViewBotBanner.getHeight();
                                    if(bottomBannerHeight < altHeight) bottomBannerHeight = altHeight ;
                                    // Removed after the first measured pass so that the margins
                                    // below are added only once by this listener.
                                    mAdViewBotBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                if (BuildConfig.DEBUG) {
                                    Log.i(TAG, "A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Bottom Banner Height : " + bottomBannerHeight);
                                }
                                // Adds the banner height to the config layout's bottom margin so
                                // the banner does not cover its bottom edge.
                                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mConfigurationLayout.getLayoutParams();
                                mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, mLayoutParams.bottomMargin + bottomBannerHeight);
                                mConfigurationLayout.setLayoutParams(mLayoutParams);

                                // The navigation layout gets the same bottom-margin increase.
                                RelativeLayout.LayoutParams mNaviLayoutParams = (RelativeLayout.LayoutParams) mNaviLayout.getLayoutParams() ;
                                int leftMargin = mNaviLayoutParams.leftMargin ;
                                int topMargin = mNaviLayoutParams.topMargin ;
                                int rightMargin = mNaviLayoutParams.rightMargin ;
                                int bottomMargin = mNaviLayoutParams.bottomMargin + bottomBannerHeight ;
                                mNaviLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin) ;
                                mNaviLayout.setLayoutParams(mNaviLayoutParams);

                                // Posted to the map view so the margin change runs on its queue.
                                // The pad points and the area-calculation screen centre are
                                // recomputed only after the map's margins have changed, because
                                // they depend on its new size.
                                mGoogleMapClient.mViewGM.post(new Runnable() {
                                    RelativeLayout.LayoutParams paramsMap;
                                    @Override
                                    public void run() {
                                        paramsMap = (RelativeLayout.LayoutParams) mGoogleMapClient.mViewGM.getLayoutParams() ;
                                        paramsMap.setMargins(paramsMap.leftMargin, paramsMap.topMargin, paramsMap.rightMargin, paramsMap.bottomMargin+bottomBannerHeight) ;
                                        mGoogleMapClient.mViewGM.setLayoutParams(paramsMap) ;
                                        DriveModeManager.setPadPoints(mContext) ;
                                        if(mGoogleMapClient.mPlaceRouteDriveManager != null && mGoogleMapClient.mPlaceRouteDriveManager.mPlaceAreaCalMan != null) {
                                            mGoogleMapClient.mPlaceRouteDriveManager.mPlaceAreaCalMan.setupScreenCenterPoint() ;
                                        }
                                        if (BuildConfig.DEBUG) {
                                            Log.i(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$ Bottom Banner Height : "+bottomBannerHeight);
                                        }}
                                });

                                // The container is given exactly the banner height used for the
                                // margins above, so the two stay in step.
                                RelativeLayout.LayoutParams mLayoutParamsAdv = (RelativeLayout.LayoutParams) bottomBannerContainer.getLayoutParams();
                                mLayoutParamsAdv.height = bottomBannerHeight;
                                bottomBannerContainer.setLayoutParams(mLayoutParamsAdv);
                                AppLayoutAdjustDoneFlag = true;
                            } // Finish global layout
                        }); // Finish LayoutObserver
                    } // Finish flag check
                    // Setting the status to "callback" is what allows destroyBottomBannerAD to
                    // remove this banner later.
                    BotAd_LoadedFlag = true ;
                    BotAd_FailedFlag = false ;
                    mBotBannerAdStatus = "callback";
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    // Retries while no load has succeeded and the count is below
                    // AD_LOAD_RETRY_NUMBER. With 2: the first failure (count 1) reloads and sets
                    // the status to "request"; the second failure (count 2) sets the status to
                    // "callback", which allows destroy and reload.
                    BotAd_FailedFlag = true ;
                    ++tryTimeBanner[0] ;
                    if(!BotAd_LoadedFlag && mAdViewBotBanner != null && tryTimeBanner[0] < AD_LOAD_RETRY_NUMBER) {
                        mAdViewBotBanner.loadAd(new AdRequest.Builder().build());
                        mBotBannerAdStatus = "request";
                    } else {
                        mBotBannerAdStatus = "callback";
                    }
                    if(BuildConfig.DEBUG) Log.e(TAG, "A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Bottom Banner Load Failed Error CODE : "+adError.toString()+" Retry Count : "+tryTimeBanner[0]);
                    if(tryTimeBanner[0] >= 5) {
                        cwoodGlobalMethod.infoDialogAppFinish(mActivity, mContext, R.string.service_version_title, R.string.service_version_content);
                    }
                }

                @Override
                public void onAdOpened() {
                    // Opening an ad clears the pending place, so the onResume after returning from
                    // the ad hands the map client no stale selection.
                    mBotBannerAdStatus = "callback";
                    mPlaceID = null ;
                    mInvokeID = "" ;
                    mPlaceLatLng = null ;
                }

                @Override
                public void onAdClosed() {
                    mBotBannerAdStatus = "callback";
                }
            });  // Finish AdListener Callback

            // Set the adaptive ad size on the ad view.
            mAdViewBotBanner.setAdUnitId(mContext.getString(R.string.banner_adunitid_MainBottom));
            // The adaptive size is set before loadAd, because the view needs its size in place
            // when the request is made.
            mAdViewBotBanner.setAdSize(getAdSize()) ;

            // Network extras that ask AdMob for a collapsible banner anchored at the bottom; each
            // request gets a fresh random request ID.
            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());

            // Make the ad request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build() ;

            // The status becomes "request" as soon as the load starts, so a second call cannot
            // start another load until a callback arrives.
            mAdViewBotBanner.loadAd(adRequest);
            mBotBannerAdStatus = "request";

            // Added to the container after the load starts; the listener above works out the
            // layout offset once the ad has loaded.
            bottomBannerContainer.addView(mAdViewBotBanner);
        } // Finish null check
    }

    /**
     * For each signing certificate of the package, it logs a SHA digest in Base64, and only in
     * debug builds. Any exception, such as a missing package or algorithm, is swallowed.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, whose output ends with a line break.
                String hashKey = new String(Base64.encode(md.digest(), 0));
                if (BuildConfig.DEBUG) Log.i(TAG, "##### Hash Key for Facebook Login :" + hashKey);
            }
        } catch (Exception e) {}
    }

    /**
     * When no rationale is needed, it asks for the camera permission at once. Otherwise it shows
     * an indefinite Snackbar whose OK button makes the same request. Either way the answer comes
     * to onRequestPermissionsResult with RC_HANDLE_CAMERA_PERM.
     */
    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions, RC_HANDLE_CAMERA_PERM);
            }
        };

        // The Snackbar is attached to the camera overlay and stays until it is dismissed or OK is
        // tapped.
        Snackbar.make(mCameraOverlay, "Camera permission is required", Snackbar.LENGTH_INDEFINITE).setAction("OK", listener).show();
    }

    /**
     * Removes any banner that has already had a callback and then loads a new one. A banner with a
     * pending load cannot be destroyed yet, so a handler polls every 100 ms until destroy succeeds
     * and only then loads.
     */
    private void setupBottomBannerAD() {
        // Cleared here so that the load at the end of the poll can run again after an earlier
        // onDestroy set it.
        isOnDestroyingFlag = false ;
        destroyBottomBannerAD() ;
        if(mAdViewBotBanner != null) {
            // The no-argument Handler binds to the calling thread's looper; this method is called
            // from onCreate on the main thread.
            final Handler bottomBannerHandler = new Handler() ;
            bottomBannerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mAdViewBotBanner != null) {
                        destroyBottomBannerAD() ;
                        bottomBannerHandler.postDelayed(this, 100) ;
                    } else {
                        // The poll stops itself once the banner is gone. It does not load if
                        // onDestroy has started in the meantime.
                        if(!isOnDestroyingFlag) loadBottomBannerAD() ;
                        bottomBannerHandler.removeCallbacks(this) ;
                    }
                }
            });
        } else {
            if(!isOnDestroyingFlag) loadBottomBannerAD() ;
        }
    }

    /**
     * For a signed-in user, it makes a FirebaseDBUserProfile whose callbacks copy mFBUserCurrPoint
     * into the navigation, area and translation reward text views. A null user does nothing.
     */
    private void setupFBUserProfileListener(final FirebaseUser firebaseUser) {
        if(firebaseUser != null) {
            if (BuildConfig.DEBUG) {
                Log.i(TAG, "Provider ######## User Display Name : " + firebaseUser.getDisplayName());
                Log.i(TAG, "Provider ######## User Email : " + firebaseUser.getEmail());
                Log.i(TAG, "Provider ######## User ID Token : " + firebaseUser.getIdToken(false));
                Log.i(TAG, "Provider ######## User Metadata : " + firebaseUser.getMetadata());
                Log.i(TAG, "Provider ######## User Multifactor : " + firebaseUser.getMultiFactor());
                Log.i(TAG, "Provider ######## User Phone Number : " + firebaseUser.getPhoneNumber());
                Log.i(TAG, "Provider ######## User Photo URL : " + firebaseUser.getPhotoUrl());
                Log.i(TAG, "Provider ######## User Provider ID : " + firebaseUser.getProviderId());
                Log.i(TAG, "Provider ######## User Provider Data : " + firebaseUser.getProviderData());
                Log.i(TAG, "Provider ######## User ID : " + firebaseUser.getUid());
            }
            mFBUserProfileMan = new FirebaseDBUserProfile(mActivity, mContext, mAudio, new FirebaseDBUserProfile.updateUserProfileListener() {
                @Override
                public void userFBDataSetFinish(String status) {
                    // When the profile data is set, each reward view that exists shows the current
                    // points.
                    String FinRewardPoint = Integer.toString(mFBUserCurrPoint);
                    if(PlaceRouteDriveManager.mNavRewardPointTV != null) PlaceRouteDriveManager.mNavRewardPointTV.setText(FinRewardPoint) ;
                    if(PlaceAreaCalculationManager.mAreaRewardPointTV != null) PlaceAreaCalculationManager.mAreaRewardPointTV.setText(FinRewardPoint) ;
                    if(TranslateManager.TranslationRewardPointTV != null) TranslateManager.TranslationRewardPointTV.setText(FinRewardPoint) ;
                    if (BuildConfig.DEBUG) {
                        Log.i(TAG, "##### Firebase USER PROFILE Data Set Finished ################# : " + status);
                    }
                }
                @Override
                public void userFBDataSetFail() {}
                @Override
                public void userFBRewardUpdated() {
                    String CurRewardPoint = Integer.toString(mFBUserCurrPoint);
                    // A reward update only ever lowers what is shown: with 120 shown and 100
                    // current, the view changes to 100, but with 150 current it stays at 120.
                    if(PlaceRouteDriveManager.mNavRewardPointTV != null && mFBUserCurrPoint < Integer.parseInt(PlaceRouteDriveManager.mNavRewardPointTV.getText().toString())) PlaceRouteDriveManager.mNavRewardPointTV.setText(CurRewardPoint) ;
                    if(PlaceAreaCalculationManager.mAreaRewardPointTV != null && mFBUserCurrPoint < Integer.parseInt(PlaceAreaCalculationManager.mAreaRewardPointTV.getText().toString())) PlaceAreaCalculationManager.mAreaRewardPointTV.setText(CurRewardPoint) ;
                    if(TranslateManager.TranslationRewardPointTV != null && mFBUserCurrPoint < Integer.parseInt(TranslateManager.TranslationRewardPointTV.getText().toString())) TranslateManager.TranslationRewardPointTV.setText(CurRewardPoint) ;
                    if (BuildConfig.DEBUG) {
                        Log.i(TAG, "##### Firebase USER PROFILE User Reward Points ################ : " + mFBUserCurrPoint);
                    }
                }
            });
        }
    }

    /**
     * Counts one more ad chance and shows the mode interstitial once the count reaches
     * AD_POPUP_NUMBER, or at once when showAdTurnOnFlag forces it, unless the one-shot
     * ModeAd_NoAdFlag is set. A 55 ms loop then waits for the ad to load, and a second loop waits
     * for it to close or fail.
     */
    public void checkCountAndShowModeAD(final boolean showAdTurnOnFlag, boolean firstVisitDone) {
        // boolean showAdTurnOnFlag ===> Static AD (no reward Ad) 를 강제로 Display Flag
        ImageButtonClickListener.countUpADPopUpNumber();
        // Determine to show AD-Popup or not
        if(!ModeAd_NoAdFlag && (ImageButtonClickListener.clickCount_adpopup >= ImageButtonClickListener.AD_POPUP_NUMBER || showAdTurnOnFlag)) {
            // With firstVisitDone false the ad is loaded here; with true the method counts on an
            // ad loaded earlier.
            if(!firstVisitDone) loadModeChangeAD() ;
            mAdLoadHandler = new Handler();
            mAdLoadRunnable = new Runnable() {
                @Override
                public void run() {
                    // Shows the ad only when it is held and marked loaded; the pop-up count is
                    // reset at that point, not when the check first passes.
                    if (mAdInterstitial_Mode != null && ModeAd_LoadedFlag) {
                        ImageButtonClickListener.resetADPopUpCount();
                        mAdInterstitial_Mode.show(mActivity);
                        mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right) ;
                        // The load poll stops before the close poll starts, so only one of the two
                        // loops runs at a time.
                        mAdLoadHandler.removeCallbacks(mAdLoadRunnable);
                        mAdLoadHandler = null;
                        mAdLoadRunnable = null;
                        mAdCloseHandler = new Handler();
                        mAdCloseRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The close poll ends when the ad is dismissed or fails to show;
                                // until then it checks again every CHECK_AD_FINISH_DURATION.
                                if (ModeAd_ClosedFlag || ModeAd_FailedFlag) {
                                    mAdCloseHandler.removeCallbacks(mAdCloseRunnable);
                                    mAdCloseHandler = null;
                                    mAdCloseRunnable = null;
                                } else {
                                    mAdCloseHandler.postDelayed(mAdCloseRunnable, CHECK_AD_FINISH_DURATION) ;
                                }
                            }
                        };mAdCloseHandler.post(mAdCloseRunnable);
                    } else {
                        // A load failure ends the wait without showing anything. While the ad is
                        // neither loaded nor failed, the loop keeps checking.
                        if (ModeAd_FailedFlag) {
                            mAdLoadHandler.removeCallbacks(mAdLoadRunnable);
                            mAdLoadHandler = null;
                            mAdLoadRunnable = null;
                        } else {
                            mAdLoadHandler.postDelayed(mAdLoadRunnable, CHECK_AD_FINISH_DURATION) ;
                        }
                    }
                }  // Finish Runnable Declare
            }; mAdLoadHandler.post(mAdLoadRunnable);
            mLastClickMills = SystemClock.elapsedRealtime();
            if (BuildConfig.DEBUG) {Log.i(TAG, "###### Current AD Count : " + ImageButtonClickListener.clickCount_adpopup + " AD POP-UP NUMBER : " + ImageButtonClickListener.AD_POPUP_NUMBER);}
        } else {
            // Clears the one-shot flag; this branch also runs when the count is simply below the
            // threshold.
            ModeAd_NoAdFlag = false ;
        }
    }

    /**
     * Deletes the signed-in account through AuthUI and ignores the result; mUser is not refreshed
     * here.
     */
    protected void deleteAccount() {
        AuthUI.getInstance().delete(mContext).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {}
        });
    }

    /**
     * Matches build properties that emulators commonly report. Because && binds tighter than ||,
     * the "generic" brand counts only together with a "generic" device, while any single other
     * match is enough.
     */
    public boolean isEmulator() {
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") || Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") || Build.HARDWARE.equals("vbox86") || Build.HARDWARE.toLowerCase().contains("nox") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || Build.MODEL.toLowerCase().contains("droid4x") || Build.MANUFACTURER.contains("Genymotion") || Build.PRODUCT.contains("sdk_google") || Build.PRODUCT.contains("google_sdk") || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("sdk_x86") || Build.PRODUCT.contains("vbox86p") || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains("simulator") || Build.PRODUCT.toLowerCase().contains("nox") || Build.BOARD.toLowerCase().contains("nox") || Build.BOOTLOADER.toLowerCase().contains("nox") || Build.SERIAL.toLowerCase().contains("nox");
    }

    /**
     * Loads the exit-app interstitial when none is held, with one retry. During an ad-free session
     * it loads nothing.
     */
    public void loadAppFinishAD() {
        //  AD Reward Subscription 체크
        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            // During an ad-free session it marks the end ad as failed, so anything waiting on it
            // sees a finished outcome rather than a pending load.
            EndAd_FailedFlag = true ;
            return ;
        }
        if(mAdInterstitial_End == null) {
            final int tryTimeEnd[] = new int[] { 0 } ;
            AdRequest adReqEndInterstitial = new AdRequest.Builder().build() ;
            mEndAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    super.onAdLoaded(ad) ;
                    EndAd_LoadedFlag = true ;
                    EndAd_FailedFlag = false ;
                    mAdInterstitial_End = ad ;
                    mAdInterstitial_End.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Dismissal resets the retry count, marks the ad closed and drops it,
                            // so the next call loads a new one.
                            tryTimeEnd[0] = 0 ;
                            EndAd_ClosedFlag = true ;
                            mAdInterstitial_End = null ;}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Once shown, the ad no longer counts as loaded.
                            EndAd_OpenedFlag = true ;
                            EndAd_LoadedFlag = false ;}

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // A failure to show drops the ad and sets the failed flag.
                            EndAd_FailedFlag = true ;
                            mAdInterstitial_End = null;}

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();}

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();}
                    });  // Finish InterstitialAD FullScreen Content Callback
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if(BuildConfig.DEBUG) Log.i(TAG, "Interstitial onAdFailedToLoad()_EXIT $$$$$ : "+tryTimeEnd[0]);
                    ++tryTimeEnd[0] ;
                    // Retries with the same request and callback while nothing has loaded and the
                    // count is below AD_LOAD_RETRY_NUMBER; after that, the end ad is marked
                    // failed.
                    if(!EndAd_LoadedFlag && tryTimeEnd[0] < AD_LOAD_RETRY_NUMBER) {
                        InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(), getResources().getString(R.string.interstitial_adunitid_ExitApp), adReqEndInterstitial, mEndAdLoadCallback);
                    } else {
                        if(!EndAd_LoadedFlag) {
                            EndAd_FailedFlag = true ;
                            mAdInterstitial_End = null ;}
                    }
                }
            };
            // The load uses the application context from the weak activity reference, with the
            // exit-app ad unit.
            InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(), getResources().getString(R.string.interstitial_adunitid_ExitApp), adReqEndInterstitial, mEndAdLoadCallback);
        } // Finish Interstitial Instance null check
    }

    /**
     * Loads the gift box interstitial when none is held, with one retry. Unlike the other two
     * loaders, an ad-free session returns without setting any flag.
     */
    public void loadGiftBoxAD() {
        //  AD Reward Subscription 체크
        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            return ;
        }
        if(mAdInterstitial_GiftBox == null) {
            final int tryTimeGift[] = new int[] { 0 } ;
            AdRequest adReqGiftInterstitial = new AdRequest.Builder().build() ;
            mGiftAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    super.onAdLoaded(ad) ;
                    GiftAd_LoadedFlag = true ;
                    // When the navigation search bar is showing, the clear-icon button's tag picks
                    // the block that the drive gift button moves to: the original block while the
                    // tag is the clear_icon drawable, otherwise the moved block.
                    if(PlaceRouteDriveManager.mNaviHomeSearchBarBlock != null && PlaceRouteDriveManager.mNaviHomeSearchBarBlock.isShown()) {
                        if((int) PlaceRouteDriveManager.mClearIconsButton.getTag() == R.drawable.clear_icon) {
                            animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxDrvButton, ImageButtonClickListener.mGiftBoxDrvOrgBlock, 0, 1.0f, 1.0f, 700, new OvershootInterpolator(), true) ;
                        } else {
                            animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxDrvButton, ImageButtonClickListener.mGiftBoxDrvMovBlock, 0, 1.0f, 1.0f, 700, new OvershootInterpolator(), true) ;
                        }
                    } else {
                        // When the search bar exists but is hidden, the drive gift button goes to
                        // the off-screen block, with the last argument false rather than true.
                        if(PlaceRouteDriveManager.mNaviHomeSearchBarBlock != null && !PlaceRouteDriveManager.mNaviHomeSearchBarBlock.isShown()) {
                            animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxDrvButton, PlaceRouteDriveManager.mClearIconsOutScreenBlock, 0, 1.0f, 1.0f, 700, new OvershootInterpolator(), false) ;
                        }
                    }
                    // The config screen's gift button is animated to its original block in every
                    // case.
                    animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxConfButton, ImageButtonClickListener.mGiftBoxConfOrgBlock, 0, 1.0f, 1.0f, 700, new OvershootInterpolator(), true) ;
                    mAdInterstitial_GiftBox = ad ;
                    mAdInterstitial_GiftBox.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            tryTimeGift[0] = 0 ;
                            mAdInterstitial_GiftBox = null;}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Once shown, the gift ad no longer counts as loaded, and the pending
                            // place is cleared for the same reason as with the banner.
                            GiftAd_LoadedFlag = false ;
                            mPlaceID = null ;
                            mInvokeID = "" ;
                            mPlaceLatLng = null ;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError) ;
                            mAdInterstitial_GiftBox = null;}

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    }) ; // Finish InterstitialAD FullScreen Content Callback Instancing
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError) ;
                    if(BuildConfig.DEBUG) Log.e(TAG, "!!!!!!!!!! AD Fail Load GIFT_BOX ####### : "+tryTimeGift[0]) ;
                    ++tryTimeGift[0] ;
                    // Retries while nothing has loaded and the count is below
                    // AD_LOAD_RETRY_NUMBER; after that the gift ad field stays null.
                    if(!GiftAd_LoadedFlag && tryTimeGift[0] < AD_LOAD_RETRY_NUMBER) {
                        InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(), getResources().getString(R.string.interstitial_adunitid_VideoGiftBox), adReqGiftInterstitial, mGiftAdLoadCallback) ;
                    } else {
                        if(!GiftAd_LoadedFlag) {
                            mAdInterstitial_GiftBox = null ;
                        }
                    }
                } // onAdFailedToLoad()
            }; // Finish AD CallBack Instancing
            InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(), getResources().getString(R.string.interstitial_adunitid_VideoGiftBox), adReqGiftInterstitial, mGiftAdLoadCallback);
        } // Finish Interstitial Instance null check
    } // Finish Method

    /**
     * Loads the mode-change interstitial when none is held, with one retry. During an ad-free
     * session it sets ModeAd_FailedFlag at once, which makes the polling loop in
     * checkCountAndShowModeAD stop.
     */
    public void loadModeChangeAD() {
        //  AD Reward Subscription 체크
        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            ModeAd_FailedFlag = true ;
            return ;
        }
        if(mAdInterstitial_Mode == null) {
            final int tryTimeMode[] = new int[] { 0 } ;
            AdRequest adReqModeInterstitial = new AdRequest.Builder().build();
            mModeAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    super.onAdLoaded(ad) ;
                    // A load sets the loaded flag and clears the failed flag; the polling loop
                    // checks both.
                    ModeAd_LoadedFlag = true ;
                    ModeAd_FailedFlag = false ;
                    mAdInterstitial_Mode = ad ;
                    mAdInterstitial_Mode.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // On dismissal it sets ModeAd_ClosedFlag, which the close poll waits
                            // for, and drops the ad so that the next call loads a new one.
                            tryTimeMode[0] = 0 ;
                            ModeAd_ClosedFlag = true ;
                            mAdInterstitial_Mode = null ;}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Once shown, the ad no longer counts as loaded, and the pending place
                            // is cleared so that the resume after the ad does not apply it.
                            ModeAd_OpenedFlag = true ;
                            ModeAd_LoadedFlag = false ;
                            mPlaceID = null;
                            mInvokeID = "";
                            mPlaceLatLng = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // Failing to show sets the failed flag, which also ends the close
                            // poll.
                            ModeAd_FailedFlag = true ;
                            mAdInterstitial_Mode = null;}

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();}

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();}
                    });  // Finish InterstitialAD FullScreen Content Callback
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if(BuildConfig.DEBUG) Log.e(TAG, "Interstitial onAdFailedToLoad()_MODE $$$$ : "+tryTimeMode[0]);
                    ++tryTimeMode[0] ;
                    // After the last allowed attempt with nothing loaded, the failed flag ends the
                    // load poll in checkCountAndShowModeAD.
                    if(!ModeAd_LoadedFlag && tryTimeMode[0] < AD_LOAD_RETRY_NUMBER) {
                        InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(), getResources().getString(R.string.interstitial_adunitid_ModeChange), adReqModeInterstitial, mModeAdLoadCallback) ;
                    } else {
                        if(!ModeAd_LoadedFlag) {
                            ModeAd_FailedFlag = true ;
                            mAdInterstitial_Mode = null ;
                        }
                    }
                }
            };
            InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(), getResources().getString(R.string.interstitial_adunitid_ModeChange), adReqModeInterstitial, mModeAdLoadCallback);
        }
    }

    /**
     * Sends each returning activity's result to the field or manager that needs it. Place and
     * settings results are only stored here; the onResume that follows applies them.
     */
    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pIntentData) {
        if(BuildConfig.DEBUG) Log.i(TAG, "REQUEST CODE : TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT "+pRequestCode+" Result Code : "+pResultCode);
        super.onActivityResult(pRequestCode, pResultCode, pIntentData);
        switch(pRequestCode) {
            case UPLOAD_VIDEO_YOUTUBE:
            case YOUTUBE_INTENT_REQUEST:
                break;

            case CAPTURE_IMAGE_SCENE_TEXT:
                if(pResultCode == Activity.RESULT_OK) {
                    // Marks that a scene photo was taken for text recognition; RESULT_OK is the
                    // only result that sets it.
                    TranslateManager.mTextInSceneShotFlag = true ;
                }
                break;

            case NOTICE_INTENT_REQUEST:
                // When the notice screen returns and this activity is not finishing, it destroys
                // the medium rectangle banner and then calls transparentMediumRectAd with
                // "notice_ad".
                if(!mActivity.isFinishing()) {
                    cwoodGlobalMethod.destroyMediumRectBannerAD();
                    cwoodGlobalMethod.transparentMediumRectAd(mActivity, "notice_ad") ;
                }
                break ;

            case CONFIG_INTENT_REQUEST:
                // Set for any result; the other flags are read only when the result is RESULT_OK.
                mShareIntentConfigActivityFinishFlag = true ;
                if (pResultCode == Activity.RESULT_OK) {
                    // Each setting defaults to false when its extra is missing; the style and zoom
                    // flags are used by onResume, which then clears them.
                    PlaceRouteDriveManager.mEnterToFreeRunFlag = pIntentData.getBooleanExtra("button", false) ;
                    mMapStyleChangeFlag = pIntentData.getBooleanExtra("map_style_change", false) ;
                    mMapMaxZoomChangeFlag = pIntentData.getBooleanExtra("map_max_zoom_change", false) ;
                    mMapTiltChangeFlag = pIntentData.getBooleanExtra("map_tilt_change", false) ;
                    PlaceRouteDriveManager.mChangeGrAnimModeFlag = pIntentData.getBooleanExtra("bulletin_gr_anim", false) ;
                    // The settings' update rows: KoreaDataGoMan needs a signed-in user.
                    String koreaDataUpdate = pIntentData.getStringExtra("korea_data_update") ;
                    if (koreaDataUpdate != null && mUser != null) {
                        KoreaDataGoMan koreaDataGoMan = new KoreaDataGoMan(this, mContext, mResFileManager) ;
                        // "speed_camera" updates speed cameras; any other non-null value updates
                        // electric chargers.
                        if (koreaDataUpdate.equals("speed_camera")) koreaDataGoMan.updateSpeedCameras() ;
                        else koreaDataGoMan.updateElectricCharger() ;
                    }
                    if (BuildConfig.DEBUG) Log.i(TAG, "###### MAP Style Change Flag    :" + mMapStyleChangeFlag);
                    if (BuildConfig.DEBUG) Log.i(TAG, "###### MAP Max Zoom Change Flag :" + mMapMaxZoomChangeFlag);
                    if (BuildConfig.DEBUG) Log.i(TAG, "###### MAP Tilt Change Flag     :" + mMapTiltChangeFlag);
                    if (BuildConfig.DEBUG) Log.i(TAG, "###### GR Anim Change Flag      :" + PlaceRouteDriveManager.mChangeGrAnimModeFlag);
                }
                break ;

            case PLACE_SEARCH_REQUEST:
                if (pResultCode == Activity.RESULT_OK) {
                    // Place search results are only stored here; onResume passes them to the map
                    // client and then clears them.
                    mPlaceID = pIntentData.getExtras().getString("placeID");
                    mInvokeID = pIntentData.getExtras().getString("invokeID");
                    mPrimaryTXT = pIntentData.getExtras().getString("primaryTXT");
                    mSecondaryTXT = pIntentData.getExtras().getString("secondaryTXT");
                    mPlaceType = pIntentData.getExtras().getInt("placeType", -100);
                    // The coordinates and the autocomplete session token come in a nested bundle
                    // under "bundle".
                    Bundle bundleLTL = pIntentData.getParcelableExtra("bundle");
                    mPlaceLatLng = bundleLTL.getParcelable("placeLatLng");
                    mAutoCompSessionToken = bundleLTL.getParcelable("autoCompleteToken");
                    if(BuildConfig.DEBUG) Log.i(TAG, "Place Search Request onActivityResult : RESULT OK ######### PlaceID : " + mPlaceID);
                    if(BuildConfig.DEBUG) Log.i(TAG, "Place Search Request onActivityResult : RESULT OK ######### SessionToKen : " + mAutoCompSessionToken);
                }
                break;
            case PLACE_PCIKER_REQUEST:
                if (pResultCode != Activity.RESULT_OK) {
                    super.onActivityResult(pRequestCode, pResultCode, pIntentData);
                }
                break;

            case SHARE_INTENT_REQUEST:
                mShareIntentConfigActivityFinishFlag = true ;
                if(mGlobalShareProgBar != null) {
                    mGlobalShareProgBar.setVisibility(View.GONE);
                    mGlobalShareProgBarContainer.setVisibility(View.GONE);
                }
                // Returning from a share forces the mode ad, with firstVisitDone true so that no
                // new load starts here.
                checkCountAndShowModeAD(true, true) ;
                break;

            case REQUEST_ENABLE_BT: // Bluetooth Button Bluetooth on/off
                // If the user declines to turn Bluetooth on, the Bluetooth setting goes back to 0
                // and the button shows its off icon.
                if (pResultCode == Activity.RESULT_CANCELED) {
                    ImageButtonClickListener.clickCount_bluetooth = 0 ;
                    ImageButtonClickListener.bluetoothButton.setImageResource(R.drawable.bluetooth_off);
                }
                break;

            case RC_SIGN_IN:
                // The parsed response is not kept; the branch below depends only on the result
                // code.
                IdpResponse.fromResultIntent(pIntentData);
                if (pResultCode == RESULT_OK) {
                    // Successfully signed in
                    mUser = mAuth.getCurrentUser();
                    // A successful sign-in starts the profile listener for the new user, which
                    // does nothing if the user is null.
                    setupFBUserProfileListener(mUser) ;
                    if(mUser != null) {
                        // An unverified email first gets a verification message, and the dialog
                        // reports whether sending it succeeded; a verified email gets the success
                        // dialog at once.
                        if (!mUser.isEmailVerified()) {
                            mUser.sendEmailVerification().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        String infoTitleStr = mContext.getResources().getString(R.string.gr_auth_success_title);
                                        String infoDescStr = mContext.getResources().getString(R.string.gr_auth_success_content);
                                        cwoodGlobalMethod.infoDialog(mActivity, infoTitleStr, infoDescStr);
                                    } else {
                                        String infoTitleStr = mContext.getResources().getString(R.string.gr_auth_fail_title);
                                        String infoDescStr = mContext.getResources().getString(R.string.gr_auth_fail_content);
                                        cwoodGlobalMethod.infoDialog(mActivity, infoTitleStr, infoDescStr);
                                    }
                                }
                            });
                        } else {
                            String infoTitleStr = mContext.getResources().getString(R.string.gr_auth_success_title);
                            String infoDescStr = mContext.getResources().getString(R.string.gr_auth_success_content);
                            cwoodGlobalMethod.infoDialog(mActivity, infoTitleStr, infoDescStr);
                        }

                        // LAUNCH Billing Manager
                        mBillMan = new BillingManager(mActivity, mContext);
                        // The profile photo is downloaded from its URL when there is one;
                        // otherwise the bundled profile_photo drawable is passed straight to
                        // ResourceFileManager under the same USER_GOOGLE_PROFILE_PHOTO slot.
                        ImageDownloadHTTPManager imageDownloader = new ImageDownloadHTTPManager(mActivity, mContext, mResFileManager);
                        // 11 : profile photo download mode
                        if(mUser.getPhotoUrl() != null) {
                            imageDownloader.getImageFromHTTP("GeneralUrl", -1 , -1, mUser.getPhotoUrl().toString(), ResourceFileManager.USER_GOOGLE_PROFILE_PHOTO) ;
                        } else {
                            Bitmap profBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.profile_photo) ;
                            mResFileManager.ImageDownloadTaskFinished(profBmp, ResourceFileManager.USER_GOOGLE_PROFILE_PHOTO);
                        } // Finish Profile Url Null check
                    }
                } else {
                    // Sign in failed
                    String infoTitleStr = mContext.getResources().getString(R.string.gr_auth_fail_title);
                    // Any result other than RESULT_OK, including a cancelled sign-in, shows the
                    // failure dialog.
                    String infoDescStr = mContext.getResources().getString(R.string.gr_auth_fail_content);
                    cwoodGlobalMethod.infoDialog(mActivity, infoTitleStr, infoDescStr);
                }
                break;
        } // Finish Switch(pRequestCode)
    } // Finish OnActivityResult

    /**
     * Stores the first cutout rect once the window is attached and recomputes the drive-mode pad
     * points when there is one.
     */
    @Override
    public void onAttachedToWindow() {
        // NOTCH Rect 를 구하고 DriveModeManager 의 Pad Point 를 갱신
        super.onAttachedToWindow();

        // API 29 and up read the cutout from the Display. API 28 reads it from the root window
        // insets, which are available now that the window is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayCutout dispCutout = mActivity.getWindowManager().getDefaultDisplay().getCutout();
            if (dispCutout != null && dispCutout.getBoundingRects().size() > 0) {
                mNotchRect = dispCutout.getBoundingRects().get(0);
                DriveModeManager.setPadPoints(mContext) ;
            } else {
                // With no cutout, a zero Rect keeps readers of mNotchRect away from null.
                mNotchRect = new Rect(0,0,0,0) ;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout dispCutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (dispCutout != null && dispCutout.getBoundingRects().size() > 0) {
                mNotchRect = dispCutout.getBoundingRects().get(0);
                if(BuildConfig.DEBUG) {
                    Log.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa rect No: "+dispCutout.getBoundingRects().size()) ;
                    Log.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa left   : "+mNotchRect.left) ;
                    Log.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa top    : "+mNotchRect.top) ;
                    Log.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa right  : "+mNotchRect.right) ;
                    Log.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa bottom : "+mNotchRect.bottom) ;
                    Log.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa width  : "+mNotchRect.width()) ;
                    Log.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa height : "+mNotchRect.height()) ;
                }
                DriveModeManager.setPadPoints(mContext) ;
            } else {
                mNotchRect = new Rect(0,0,0,0) ;
            }
        } else {
            // Below API 28 there is no cutout API, so the rect is always zero there.
            mNotchRect = new Rect(0,0,0,0) ;
        }
    }

    /**
     * Runs the back key in steps: it is ignored while a slide-in runs, then it closes the config
     * screen, then the drawer, and last it asks the navigation service to handle it.
     */
    @Override
    public void onBackPressed() {
        if(nowSlideInFlag) return ;
        // The config screen is closed by clicking the navigation button from code, with click
        // sound off. mProxyClickFlag tells the click handler that the click came from code.
        if (DisplayResourceControlManager.mConfigurationFrameLayout.isShown()) {
            ImageButtonClickListener.mProxyClickFlag = true;
            ImageButtonClickListener.naviButton.setSoundEffectsEnabled(false);
            ImageButtonClickListener.naviButton.performClick();
            ImageButtonClickListener.naviButton.setSoundEffectsEnabled(true);
        } else {
            DrawerLayout mainLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
            if (mainLayout.isDrawerOpen(Gravity.START)) {
                mainLayout.closeDrawer(Gravity.START);
            } else {
                // The route drive manager handles the back key first. When it reports the service
                // was not cancelled and an area-calculation manager exists, the service exit icon
                // is clicked silently from code.
                if(mGoogleMapClient.mPlaceRouteDriveManager != null) {
                    mGoogleMapClient.mPlaceRouteDriveManager.mainServiceBackKeyAction(new PlaceRouteDriveManager.mainServiceBackKeyActionListener() {
                        @Override
                        public void mainServiceBackKeyJobFinished(boolean serviceCancelStatus) {
                            if(!serviceCancelStatus && mGoogleMapClient.mPlaceRouteDriveManager.mPlaceAreaCalMan != null) {
                                mGoogleMapClient.mPlaceRouteDriveManager.mPlaceAreaCalMan.mServiceExitIcon.setSoundEffectsEnabled(false) ;
                                mGoogleMapClient.mPlaceRouteDriveManager.mPlaceAreaCalMan.mProxyClickFlag = true ;
                                mGoogleMapClient.mPlaceRouteDriveManager.mPlaceAreaCalMan.mServiceExitIcon.performClick() ;
                                mGoogleMapClient.mPlaceRouteDriveManager.mPlaceAreaCalMan.mServiceExitIcon.invalidate() ;
                                mGoogleMapClient.mPlaceRouteDriveManager.mPlaceAreaCalMan.mServiceExitIcon.setSoundEffectsEnabled(true);
                            }
                        } // Finish Implements Interface
                    }); // Finish NavigationService
                } // Finish Navigation Service Status check
            } // Finish Drawer Layout check
        } // Finish Configuration Layout check
    } // Finish onBackPressed()

    /**
     * Sets up the activity in a fixed order: static resets, auth, intent extras, layout, camera,
     * managers, ads, then the map client. Views have to be found after setContentView, and the
     * camera sources have to exist before the display manager that takes them is built.
     */
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mActivity = this ;
        // Uses the base context, which attachBaseContext set to the locale-wrapped one.
        mContext = getBaseContext() ;
        mWeakRefActivity = new WeakReference<>(mActivity) ;
        SharedPreference.init(mContext) ;
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Release builds throw at startup on any device that isEmulator matches; debug builds
        // carry on.
        if(isEmulator() && !BuildConfig.DEBUG) {
            throw new IllegalStateException() ;
        }

        // Static fields outlive the activity, so values from an earlier instance are cleared
        // before this one reads them.
        mBundle = null ;
        mNewNoticeID = null ;
        mFirebaseDBID = null ;
        mFirebaseDBRoomRefID = null ;
        mAuth = null ;
        mUser = null ;
        mFBUserProfileMan = null ;
        mFBUserCurrPoint = 0 ;
        // Firebase Auth Setup
        mAuth = FirebaseAuth.getInstance();
        // A user still signed in from an earlier start is picked up here, with no new sign-in.
        mUser = mAuth.getCurrentUser();

        // The ad-free value is read from the extra named by the gr_reward_ad_free_session
        // resource; when extras exist but that key is missing, Bundle.getInt gives 0. Without
        // extras it is -1.
        if(mActivity.getIntent().getExtras() != null) {
            mADFreeSessionNum = mActivity.getIntent().getExtras().getInt(mActivity.getResources().getString(R.string.gr_reward_ad_free_session));
            ImageButtonClickListener.clickCount_inApp800 = mADFreeSessionNum ;
        } else {
            mADFreeSessionNum = -1 ;
            ImageButtonClickListener.clickCount_inApp800 = mADFreeSessionNum ;
        }

        if (BuildConfig.DEBUG) {
            Log.i(TAG, "##### Device language : " + Resources.getSystem().getConfiguration().locale.getLanguage());
            Log.i(TAG, "##### Device country  : " + Resources.getSystem().getConfiguration().locale.getCountry());
        }
        if (BuildConfig.DEBUG) Log.i(TAG, "##### In App language : " + mContext.getResources().getConfiguration().locale.getLanguage());
        if (BuildConfig.DEBUG) Log.i(TAG, "##### Intent Recreate : " + mADFreeSessionNum);

//		Move Slide In Working State Parameter
        nowSlideInFlag = false ;

//		AD 관련 Parameter 세팅
        bottomBannerHeight = 0;
        // Ad state is reset so that the flags left by an earlier instance do not skip loads or
        // trigger shows.
        BotAd_LoadedFlag = false ;
        BotAd_FailedFlag = false ;
        AppLayoutAdjustDoneFlag = false ;
        admobBottomBannerAdInitFlag = false ;
        ModeAd_NoAdFlag = false ;
        ModeAd_LoadedFlag = false ;
        ModeAd_FailedFlag = false ;
        ModeAd_OpenedFlag = false ;
        ModeAd_ClosedFlag = false ;
        EndAd_LoadedFlag = false ;
        EndAd_FailedFlag = false ;
        EndAd_OpenedFlag = false ;
        EndAd_ClosedFlag = false ;
        GiftAd_LoadedFlag = false ;
        RewardedAd_LoadedFlag = false ;
        mADRewardFlagLS = false ;
        mADRewardTimeLS = 0 ;
        mAreaCalcService_rewardFlag = false ;
        // A zero rect until onAttachedToWindow finds a real cutout.
        mNotchRect = new Rect(0,0,0,0) ;

        // Maps SDK 최신 Renderer 사용하겠다는 명시
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, new OnMapsSdkInitializedCallback() {
            @Override
            public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {
                // Every renderer case is left empty, so the callback changes nothing.
                switch (renderer) {
                    case LATEST:
                        break;
                    case LEGACY:
                        break;
                    default:
                        break;
                }
            }
        });

        // If the layout cannot be inflated, the error is shown in a dialog that finishes the
        // activity when tapped; onCreate keeps running meanwhile.
        try{
            setContentView(R.layout.activity_main);
        }catch (Exception e){
            cwoodGlobalMethod.infoDialogStr(mActivity, "Package Missing", e.getMessage(), new cwoodGlobalMethod.infoDialogClickListener() {
                @Override
                public void clickFinished() {
                    finish();}}) ;
        }
        Intent appLinkIntent = getIntent();
        String appAction = appLinkIntent.getAction();
        String appDBID = appLinkIntent.getStringExtra("EXTRA_DB_ID") ;
        String appDBRefID = appLinkIntent.getStringExtra("EXTRA_DB_REF_ID") ;
        String NewNoticeID = appLinkIntent.getStringExtra("EXTRA_NOTICE_ID") ;

        // A view intent with a non-empty DB ref ID stores both Firebase IDs and sets the preview
        // and display-mode settings to 0.
        if (Intent.ACTION_VIEW.equals(appAction) && appDBRefID != null && !"".equals(appDBRefID)) {
            mFirebaseDBID = appDBID ;
            mFirebaseDBRoomRefID = appDBRefID ;
            SharedPreference.write(SharedPreference.PREVIEW_ONOFF_CONF, 0);
            SharedPreference.write(SharedPreference.DISP_MODE_CONF, 0);
        } else if ("NOTIFICATION_VIEW".equals(appAction) && !"".equals(NewNoticeID)) {
            // A NOTIFICATION_VIEW launch with a missing notice ID stores null here, so onResume
            // saves nothing for it.
            mNewNoticeID = NewNoticeID;
            mBundle = appLinkIntent.getExtras() ;
            if(BuildConfig.DEBUG) Log.i(TAG, "################### MainActivity New Notice Arrived : " + mNewNoticeID);
        }

        // The camera preview and overlay are looked up here; the camera sources and the trackers
        // draw onto them.
        mCamSurfacePreview = (CameraSurfacePreview)findViewById(R.id.CamSurfacePreview);
        mCameraOverlay = (CameraOverlay)findViewById(R.id.Overlay);
        infoDisplayOverlay = new InfoDisplayOverlay(mCameraOverlay);
        mConfigurationLayout = (FrameLayout) mActivity.findViewById(R.id.ConfigurationTopLayout);
        mNaviLayout = (FrameLayout) mActivity.findViewById(R.id.NaviTopLayout) ;
        // 많은 UI 가 중첩되어 있어서 Layout 을 통째로 핸들링
        mGlobalShareProgBarContainer = (FrameLayout) mActivity.findViewById(R.id.global_lock_share_progress_bar_container) ;
        mGlobalShareProgBar = (ProgressBar) mActivity.findViewById(R.id.global_lock_share_progress_bar) ;

        // Holds back the drowsiness alert until onResume.
        DrowsinessAlertProhibit = true ;

        // The camera sources exist only when camera permission is already granted. Otherwise they
        // are built later in onRequestPermissionsResult, after the user grants it, and handed to
        // the display manager there.
        int cameraPermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ; // camera permission first check
        if (cameraPermissionStatus == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }
        // The resource manager is created before the audio manager and the others that take it as
        // an argument.
        mFPSMeter = new FPSMeter();
        mResFileManager = new ResourceFileManager(this, this.getApplicationContext()) ;

//		Media Action Listener
        if(mAudio==null) mAudio = new SystemAudioManager(mActivity, mContext, mResFileManager);

//		Bluetooth Manager for Headset and Health
        if(mBluetoothHSP==null) mBluetoothHSP = new BlueToothHeadsetManager(this, mContext, mAudio);
        // The Bluetooth managers are made only when missing and both get the audio manager;
        // onResume and onPause start and stop them.
        if(mBluetoothHDP==null) mBluetoothHDP = new BlueToothHealthManager(this, mContext, mAudio);

//		Mobile Ads 관련 Parameter 세팅
        final List<String> testDeviceIds = Arrays.asList("83569BAE4BF3FB0FA02621771F0134C5",
                "79AE7D965F641112312ACA710C5674D6",
                "537E41014047C8530554E9173EC93808",
                "1F374187AC98C6CAFCC9D23B80BEAA8C",
                "04532FCC15D868D1523E6578A74D7865");
        // Requests from the listed test devices get test ads.
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // MobileAds is initialised with the application context, and the completion callback does
        // nothing.
        MobileAds.initialize(mWeakRefActivity.get().getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        MobileAds.setRequestConfiguration(configuration);
        // Ads play muted throughout the app.
        MobileAds.setAppMuted(true);
        // The container must be found before the banner setup below adds the AdView to it.
        bottomBannerContainer = (RelativeLayout) findViewById(R.id.adBottomBanner_Container);

        // The display manager is built before the click listener and the map client, because both
        // take it as an argument.
        mDRCMan = new DisplayResourceControlManager(this, mContext, mCameraSourceMainCam, mCameraSourceSelfieCam, mFaceDetector, mTextRecognizer, mCamSurfacePreview, mCameraOverlay, mAudio) ; // Initialize Display Manager
        mImageButtonClickListener = new ImageButtonClickListener(this, mContext, mDRCMan, mAudio, mBluetoothHSP, mBluetoothHDP, mResFileManager);
        mBillMan = new BillingManager(mActivity, mContext) ;

        mPlaceID = null;
        mInvokeID = "";
        mPrimaryTXT = "" ;
        mSecondaryTXT = "" ;
        mPlaceType = -100 ;
        mMapStyleChangeFlag = false ;
        mMapMaxZoomChangeFlag = false ;
        mMapTiltChangeFlag = false ;
        mPlaceLatLng = null;
        // The map client is built after the display and audio managers and the resource manager it
        // needs, and before any onResume calls it.
        mGoogleMapClient = new GoogleMapClient(mActivity, mContext, mDRCMan, mAudio, mResFileManager) ;
        // A user still signed in from an earlier start gets the profile that sign-in sets up.
        setupFBUserProfileListener(mUser) ;

        // The banner is set up unless the stored ad-removal value equals the gr_inapp_purchase_800
        // resource value; 555 is the default when nothing is stored.
        int adPurchaseSubscribeNumber = SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555);
        if(adPurchaseSubscribeNumber != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            setupBottomBannerAD() ;
        }

        // Called again in onResume when an ad-free session ends.
        loadLiveShareTimeRewardAD() ;

        // GOOGLE ANALYTICS Service
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Analytics collection is switched on here and off in onDestroy.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    } // Finish onCreate

    /**
     * Releases cameras, detectors, timers, audio and ads, writes the current click-count settings
     * to SharedPreference, and ends the process when the activity is finishing.
     */
    @Override
    protected void onDestroy() {
        // Set first, so that a banner poll still pending does not load a new banner during
        // teardown.
        isOnDestroyingFlag = true ;
        // Each camera source is released before its detector; the null checks cover the case where
        // permission was never granted.
        if (mCameraSourceSelfieCam != null) mCameraSourceSelfieCam.release();
        if (mFaceDetector != null) mFaceDetector.release();

        if (mCameraSourceMainCam != null) mCameraSourceMainCam.release();
        if (mBarcodeDetector != null) mBarcodeDetector.release();

        // Stops both countdowns and puts the volume, ringer mode and notification filter back to
        // what they were before exiting; the text-to-speech engine is shut down as well.
        mImageButtonClickListener.mCountDownSub.cancel() ;
        mImageButtonClickListener.mCountDownMain.cancel() ;
        mAudio.stopRing() ;
        mAudio.setPrevVolume() ;
        mAudio.setPreviousMode() ;
        mAudio.mPlayer.reset() ;
        mAudio.ttsShutdown() ;
        mAudio.setPrevNotificationFilterMode() ;

        mGoogleMapClient.onMapDestroy() ;
        // Settings are saved from the static click counts, so the next onCreate can read back what
        // the user last chose.
        SharedPreference.write(SharedPreference.DISPLAY_CONF, DisplayResourceControlManager.clickCount_display);
        SharedPreference.write(SharedPreference.EYE_SIZE_CONF, ImageButtonClickListener.clickCount_eye);
        SharedPreference.write(SharedPreference.EYE_TIME_CONF, ImageButtonClickListener.clickCount_timer);
        SharedPreference.write(SharedPreference.BLUETOOTH_CONF, ImageButtonClickListener.clickCount_bluetooth);

        SharedPreference.write(SharedPreference.AUDIO_CONF, SystemAudioManager.clickCount_audio);
        SharedPreference.write(SharedPreference.VOLUME_CONF, SystemAudioManager.clickCount_volume);
        SharedPreference.write(SharedPreference.RING_VOLUME_CONF, SystemAudioManager.clickCount_ring_volume);
        SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, SystemAudioManager.clickCount_media_volume);
        SharedPreference.write(SharedPreference.VOICE_VOLUME_CONF, SystemAudioManager.clickCount_voice_volume);

        SharedPreference.write(SharedPreference.CAM_SELECT_CONF, ImageButtonClickListener.clickCount_camselect);
        SharedPreference.write(SharedPreference.DISP_MODE_CONF, ImageButtonClickListener.clickCount_displayMode);
        SharedPreference.write(SharedPreference.LAST_DISP_MODE_CONF, ImageButtonClickListener.clickCount_lastDisplayMode);
        SharedPreference.write(SharedPreference.LAYOUT_MODE_CONF, ImageButtonClickListener.clickCount_layoutMode);
        SharedPreference.write(SharedPreference.GESTURE_LOCK_CONF, ImageButtonClickListener.clickCount_lock);
        SharedPreference.write(SharedPreference.PREVIEW_ONOFF_CONF, ImageButtonClickListener.clickCount_preview);
        SharedPreference.write(SharedPreference.ALPHA_BLENDING_CONF, ImageButtonClickListener.clickCount_displayAlpha);
        SharedPreference.write(SharedPreference.METRIC_IMPERIAL_CONF, ImageButtonClickListener.clickCount_metric);
        SharedPreference.write(SharedPreference.AD_POPUP_ACCUM_NUMBER, ImageButtonClickListener.clickCount_adpopup);
        SharedPreference.write(SharedPreference.OWM_KEY_INDEX_NUMBER, ImageButtonClickListener.clickCount_owmKeyIndex);
        SharedPreference.write(SharedPreference.NEARBY_RADIUS_METRIC, ImageButtonClickListener.clickCount_radiusMetricIndex) ;
        SharedPreference.write(SharedPreference.NEARBY_RADIUS_IMPERIAL, ImageButtonClickListener.clickCount_radiusImperialIndex) ;
        SharedPreference.write(SharedPreference.PLACE_PHOTO_NUMBER, ImageButtonClickListener.clickCount_placePhotoDownloadNumber) ;
        SharedPreference.write(SharedPreference.PLACE_DETAIL_FIELDS, ImageButtonClickListener.clickCount_placeDetailFieldSelector);
        SharedPreference.write(SharedPreference.LIVE_SHARE_ENABLE, ImageButtonClickListener.clickCount_liveShareEnableMagicNumber) ;

        if (BuildConfig.DEBUG) Log.i(TAG, "Display : " + DisplayResourceControlManager.clickCount_display);
        if (BuildConfig.DEBUG) Log.i(TAG, "Audio : " + SystemAudioManager.clickCount_audio);
        if (BuildConfig.DEBUG) Log.i(TAG, "Eye Size : " + ImageButtonClickListener.clickCount_eye);
        if (BuildConfig.DEBUG) Log.i(TAG, "EYE TIme : " + ImageButtonClickListener.clickCount_timer);
        if (BuildConfig.DEBUG) Log.i(TAG, "Bluetooth : " + ImageButtonClickListener.clickCount_bluetooth);

        DisplayResourceControlManager.mTimerCount.Cancel();

        cwoodGlobalMethod.destroyMediumRectBannerAD() ;
        // The banner is destroyed only when the activity is really finishing, not when it is
        // recreated on a configuration change.
        if(mActivity.isFinishing()) destroyBottomBannerAD() ;
        bottomBannerContainer = null; // 배너 컨테이너 수동 해제

        // Each held ad loses its content callback and is dropped together with its load callback,
        // so that no callback runs after teardown.
        if(mAdInterstitial_Mode != null) {
            mAdInterstitial_Mode.setFullScreenContentCallback(null) ;
            mAdInterstitial_Mode = null ;
            mModeAdLoadCallback = null ;
        }
        if(mAdInterstitial_End != null) {
            mAdInterstitial_End.setFullScreenContentCallback(null) ;
            mAdInterstitial_End = null ;
            mEndAdLoadCallback = null ;
        }
        if(mAdInterstitial_GiftBox != null) {
            mAdInterstitial_GiftBox.setFullScreenContentCallback(null) ;
            mAdInterstitial_GiftBox = null ;
            mGiftAdLoadCallback = null ;
        }
        if(mAd_RewardedVideo != null) {
            mAd_RewardedVideo.setFullScreenContentCallback(null) ;
            mAd_RewardedVideo = null ;
            mAd_EarnedRewardListener = null ;
        }
        // Stops the profile service that setupFBUserProfileListener started.
        if(mFBUserProfileMan != null) {
            mFBUserProfileMan.FinishProfileService() ;
        }
        if(mFirebaseAnalytics != null) mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        if(mStaticGlobalPhotoList != null ) mStaticGlobalPhotoList.clear() ;
        // The static resource manager is dropped; onCreate creates a new one.
        mResFileManager = null ;

        super.onDestroy() ;
        // super.onDestroy runs before the process exits; the exit happens only when the activity
        // is finishing, not on recreation.
        if(mActivity.isFinishing()) System.exit(0) ;
    }

    /**
     * Stops what should not run in the background, which includes the ring, the camera, the alert,
     * Bluetooth, the timer and the battery monitor, and hides the loading bars that a paused task
     * could leave on screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cwoodGlobalMethod.onPause(this);
        // The ad pop-up count is saved on every pause, in case the process never reaches
        // onDestroy.
        SharedPreference.write(SharedPreference.AD_POPUP_ACCUM_NUMBER, ImageButtonClickListener.clickCount_adpopup);
        mAudio.stopRing();
        DisplayResourceControlManager.stopCameraSource();
        FaceDrowsinessOverlay.stopAlertSoundAndImage() ;
        // Marks that the activity has been opened and paused at least once.
        mAppOpened = true;
        if(mBluetoothHSP!=null) mBluetoothHSP.stopBluetoothHeadset() ;
        if(mBluetoothHDP!=null) mBluetoothHDP.stopBluetoothHealth() ;
        DisplaySetManager.brightnessOnOFF(true, 0);
        DisplayResourceControlManager.mTimerCount.Cancel();
        // The monitor is closed and nulled here, and onResume makes a new one.
        if (mBatteryMonitor != null) {
            mBatteryMonitor.close() ;
            mBatteryMonitor = null ;
        }
        mGoogleMapClient.onMapPause() ;

        // Each progress bar is hidden only when its manager has created it.
        if(MyPlaceInfoManager.mMyPlacePhotoLoadProgressBar != null) MyPlaceInfoManager.mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);
        if(PlaceRouteDriveManager.mNearbyProgressBar != null) PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
        if(NearbyPlaceDetailManager.mNearbyPhotoLoadProgressBar != null) NearbyPlaceDetailManager.mNearbyPhotoLoadProgressBar.setVisibility(View.GONE);
        if(PlaceBottomSheetManager.mPlacePhotoLoadProgressBar != null) PlaceBottomSheetManager.mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
        if(PlaceBottomSheetManager.mPlaceWeatherLoadProgressBar != null) PlaceBottomSheetManager.mPlaceWeatherLoadProgressBar.setVisibility(View.GONE);
        if(PlaceAreaCalculationManager.mAreaShareLoadProgressBar != null) PlaceAreaCalculationManager.mAreaShareLoadProgressBar.setVisibility(View.GONE);
    } // Finish onPause

    /**
     * Handles only the camera request; any other request code goes to super. A grant builds the
     * camera sources, and a denial shows a dialog whose OK button finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            if(BuildConfig.DEBUG) Log.i(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array, which comes when the request is interrupted, counts as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            // The display manager was built in onCreate without them, so it is handed the new ones.
            DisplayResourceControlManager.mMainCamSource = mCameraSourceMainCam;
            DisplayResourceControlManager.mSelfieCamSource = mCameraSourceSelfieCam;
            DisplayResourceControlManager.mFaceDetector = mFaceDetector;
            return;
        }

        if (BuildConfig.DEBUG) Log.i(TAG, "Permission not granted: results len = " + grantResults.length + " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Drowsy Driving Alert")
                .setMessage("Need camera access permission!")
                .setPositiveButton("OK", listener);
        Dialog dlg = builder.create();
        // The dialog is not shown while the activity is finishing.
        if(!mActivity.isFinishing()) dlg.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Restores mAppOpened from the key written in onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle pSavedInstStatus) {
        super.onRestoreInstanceState(pSavedInstStatus);
        mAppOpened = pSavedInstStatus.getBoolean(STATE_APP_OPENED);
    } // Finish onRestoreInstanceState

    /**
     * Rebuilds the battery monitor and display setup, restarts the camera and Bluetooth from the
     * saved settings, passes any stored place to the map client and clears it, ends an expired
     * ad-free session and saves a pending notice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBatteryMonitor = new BatteryMonitor(mActivity, mContext) ;
        mDisplaySetManager = new DisplaySetManager(this, mContext, "main") ;
        // Applies the main layout and the screen rotation lock again every time the activity
        // resumes.
        DisplaySetManager.setScreenLayout("main_activity", DisplayResourceControlManager.mProjectTopLayout);
        DisplaySetManager.getDispResolution();
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        if(BuildConfig.DEBUG) Log.i(TAG, "Screen Width = "+ DisplaySetManager.mScreenSize.x+" Screen Height = "+DisplaySetManager.mScreenSize.y);
        // The camera is started before the alert hold is lifted.
        DisplayResourceControlManager.startCameraSource();
        // The alert held since onCreate may ring once the camera runs.
        DrowsinessAlertProhibit = false;

        // A Bluetooth setting of 1 turns the headset on and health off; 2 does the opposite; any
        // other value changes neither.
        if(mBluetoothHSP!=null&&ImageButtonClickListener.clickCount_bluetooth==1) {
            mBluetoothHSP.startBluetoothHeadset() ;
            mBluetoothHDP.stopBluetoothHealth() ;
        }
        if(mBluetoothHDP!=null&&ImageButtonClickListener.clickCount_bluetooth==2) {
            mBluetoothHSP.stopBluetoothHeadset() ;
            mBluetoothHDP.startBluetoothHealth() ;
        }

        if(BuildConfig.DEBUG) Log.i(TAG, "APP OPENED = "+ mAppOpened);
        // The timer runs only in layout mode 0.
        if (ImageButtonClickListener.clickCount_layoutMode==0) DisplayResourceControlManager.mTimerCount.Start(); else DisplayResourceControlManager.mTimerCount.Cancel();

        // The map client gets the stored place and settings changes, which are then cleared, so
        // each result is applied on one resume only.
        mGoogleMapClient.onMapResume(mPlaceID, mInvokeID, mPlaceLatLng, mPrimaryTXT, mSecondaryTXT, mPlaceType, mAutoCompSessionToken, mMapStyleChangeFlag, mMapMaxZoomChangeFlag) ;
        mPlaceID = null;
        mInvokeID = "" ;
        mPrimaryTXT = "" ;
        mSecondaryTXT = "" ;
        mPlaceType = -100 ;
        mAutoCompSessionToken = null ;
        mMapStyleChangeFlag = false ;
        mMapMaxZoomChangeFlag = false ;
        mPlaceLatLng = null;

        // The billing manager is told of each resume.
        if(mBillMan!=null) mBillMan.onResume() ;
        // AD free session has expired and no ad-removal purchase exists
        if(mADFreeSessionNum == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)) && (SystemClock.elapsedRealtime() - mLastADFreeRewardTime) > ( ImageButtonClickListener.clickCount_adFreeSessionMinutes * 60 * 1000)
                && SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555) != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            // The expiry compares elapsed time with the session length in milliseconds. For a
            // 30-minute session, 30 * 60 * 1000 gives 1,800,000 ms. Once expired, the intent extra
            // and both counters become -1 so that ad loads run again.
            mActivity.getIntent().putExtra(mActivity.getResources().getString(R.string.gr_reward_ad_free_session), -1) ;
            mADFreeSessionNum = -1 ;
            ImageButtonClickListener.clickCount_inApp800 = -1 ;
            loadLiveShareTimeRewardAD() ;
        }
        if(BuildConfig.DEBUG) Log.i(TAG, "################################################################# AD FREE SESSION NUM : "+mADFreeSessionNum);
        // A pending notice is saved with the current time and then cleared, so a later resume does
        // not save it twice.
        if(mNewNoticeID != null && mBundle != null) {
            String noticeType = "[" + mBundle.getString("notice_type") + "]" ;
            String noticeTitle = mBundle.getString("title") ;
            String noticeContent = mBundle.getString("message") ;
            String noticeLinkUrl = mBundle.getString("notice_page") ;
            mBundle.getString("post_doc_id") ;
            // URL loading is overridden unless the extra is exactly "false", while topic tokens
            // are forced only when it is exactly "true", so a missing extra gives true and false.
            boolean overrideUrlLoadBehaviour = !Objects.equals(mBundle.getString("override_url_load"), "false") ;
            boolean forceTopicToken = Objects.equals(mBundle.getString("force_topic_token"), "true");

            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm EEE MMM d `yy", Locale.getDefault());
            // The time uses the device's default locale and shows hour:minute, weekday, month, day
            // and a two-digit year.
            String noticeTime = "[" + dateTimeFormat.format(Calendar.getInstance().getTime()) + "]";

            NoticeSavedListAdapter.SaveNewNotice(mContext, new NoticeSavedListAdapter.NoticeElement(noticeType, noticeTitle, noticeContent, noticeTime, noticeLinkUrl, overrideUrlLoadBehaviour), forceTopicToken) ;
            mNewNoticeID = null;
        }
    } // Finish onResume

    /**
     * Saves mAppOpened under STATE_APP_OPENED before the base class stores its own state.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle pOutState) {
        pOutState.putBoolean(STATE_APP_OPENED, mAppOpened);
        super.onSaveInstanceState(pOutState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Tells the map client that the activity has stopped, after the base class's onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mGoogleMapClient.onMapStop() ;
    }

    /**
     * On focus gain it hides the nearby-detail share bar and applies the main layout again after
     * 2300 ms; on focus loss it cancels that pending layout. It also hides the global share bar
     * once after a send action.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Hide Dramatic Progress Bar View
        if(hasFocus && mDisplaySetManager != null) {
            if(NearbyPlaceDetailManager.mNearbyDetailShareProgBar != null) {
                NearbyPlaceDetailManager.mNearbyDetailShareProgBar.setVisibility(View.GONE);
                NearbyPlaceDetailManager.mNearbyDetailShareProgBarContainer.setVisibility(View.GONE);
            }
            mWinFocusHandler = new Handler() ;
            // The runnable is stored as it is posted, so that a loss of focus can remove this
            // exact callback.
            mWinFocusHandler.postDelayed(mWinFocusRunnable = new Runnable() {
                @Override
                public void run() {
                    DisplaySetManager.setScreenLayout("main_activity", DisplayResourceControlManager.mProjectTopLayout);
                }
            }, 2300) ;
        }
        // Without this, a layout posted before the focus loss would still run 2300 ms after the
        // focus gain.
        if(!hasFocus && mWinFocusHandler != null) {
            mWinFocusHandler.removeCallbacks(mWinFocusRunnable) ;
            mWinFocusHandler = null ;
            mWinFocusRunnable = null ;
        }
        // The send flag is cleared after the bar is hidden, so this runs once per send.
        if(hasFocus && DrawerItemClickListener.mActionSendMessege) {
            if(MainActivity.mGlobalShareProgBar != null) {
                MainActivity.mGlobalShareProgBar.setVisibility(View.GONE);
                MainActivity.mGlobalShareProgBarContainer.setVisibility(View.GONE) ;
            }
            DrawerItemClickListener.mActionSendMessege = false ;
        }
        if(BuildConfig.DEBUG) Log.i(TAG, "wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww Main Activity Window Focus : "+hasFocus) ;
    }

    /**
     * Starts FirebaseUI sign-in with Google as the only provider, with Smart Lock off and the
     * method screen always shown; the result comes back to onActivityResult under RC_SIGN_IN.
     */
    protected void startSignIn() {
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build());

        Intent signInIntent = AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setIsSmartLockEnabled(false)
                        .setAlwaysShowSignInMethodScreen(true)
                        .setAvailableProviders(providers)
                        .setLogo(R.mipmap.ic_launcher_round)
                        .build();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * After the AuthUI sign-out completes, it also signs out of FirebaseAuth and reads the current
     * user again, which then is null.
     */
    protected void startSignOut() {
        AuthUI.getInstance()
                .signOut(mContext)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        mAuth.signOut() ;
                        mUser = mAuth.getCurrentUser() ;
                    }
                });
    }

    private void loadLiveShareTimeRewardAD() {
    } // Finish loadLiveShareTimeRewardAD

    // Tracks one detected face and feeds it to the drowsiness overlay
    private class FaceTracker extends Tracker<Face> {
        /**
         * The overlay that the tracker's graphic is drawn on, and the drowsiness graphic for one
         * face.
         */
        private CameraOverlay mOverlay;
        private FaceDrowsinessOverlay mFaceSurveillant;

        /**
         * Each tracker makes its own FaceDrowsinessOverlay, which gets the activity's audio
         * manager.
         */
        FaceTracker(CameraOverlay overlay) {
            mOverlay = overlay;
            mFaceSurveillant = new FaceDrowsinessOverlay(mOverlay, MainActivity.this.mAudio);
        }

        @Override
        public void onNewItem(int faceId, Face face) {
            // The graphic gets the detector's ID for the new face.
            mFaceSurveillant.setId(faceId);
        }

        @Override
        public void onUpdate(Detector.Detections<Face> detections, Face face) {
            // The graphic is put on the overlay and handed the latest face data on every detection
            // update.
            mOverlay.add(mFaceSurveillant);
            mFaceSurveillant.updateFace(face);
        }

        @Override
        public void onMissing(Detector.Detections<Face> detections) {
            // When the face is missing, the graphic is taken off the overlay and an alert ring
            // that is playing is stopped.
            mOverlay.remove(mFaceSurveillant);
            if (FaceDrowsinessOverlay.audioAlert.isRingPlaying()) {
                FaceDrowsinessOverlay.audioAlert.stopRing();
            }
        }

        @Override
        public void onDone() {
            // When tracking ends, the graphic is taken off the overlay.
            mOverlay.remove(mFaceSurveillant);
        }
    }

    /**
     * Gives MultiProcessor one FaceTracker for each face it tracks, all drawing on mCameraOverlay.
     */
    private class FaceTrackerFactory implements MultiProcessor.Factory<Face> {
        @Override
        public Tracker<Face> create(Face face) {
            // Each new tracker replaces the one stored earlier in mFaceTracker.
            mFaceTracker = new FaceTracker(mCameraOverlay);
            return mFaceTracker;
        }
    }
} // Finish Public Class
