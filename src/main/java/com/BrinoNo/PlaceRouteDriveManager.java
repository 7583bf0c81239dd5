/*
 * Runs the map screen through its modes: home map, place search, nearby results, route finding,
 * area calculation and driving. Each setup method stores the mode in mCurrentGoldenRoosterMode,
 * shows or hides the mode buttons and camera preview, and clears the map's camera and info-window
 * listeners; the map click, POI click, nearby button and back-key handlers then branch on that
 * mode. Searches go out to PlaceSearchActivity, the Places client or the nearby and direction URL
 * managers. Results come back through getPlaceWithPlaceID and the two URL-task callbacks, which
 * fill the route-card and nearby-list recyclers and frame the results with map padding measured
 * after layout. Many steps are postDelayed chains sized to a slide animation, and static fields
 * hold the icon hide timer, button tags and the one banner and one rewarded ad, each guarded by a
 * status string.
 */
package com.BrinoNo;

import static com.BrinoNo.DisplayResourceControlManager.mCamSurfacePreview;
import static com.BrinoNo.DisplayResourceControlManager.mConfigurationFrameLayout;
import static com.BrinoNo.DisplayResourceControlManager.mOverlay;
import static com.BrinoNo.DriveInfoDisplaySpeechManager.mNaviSpeedMeterBlock;
import static com.BrinoNo.DriveInfoDisplaySpeechManager.mShoutReportOnMapFAB;
import static com.BrinoNo.DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now;
import static com.BrinoNo.DriveModeManager.mCenterPoint;
import static com.BrinoNo.DriveModeManager.mCompassMarker;
import static com.BrinoNo.DriveModeManager.mCompassMarkerBar;
import static com.BrinoNo.DriveModeManager.mCurrDriveComMarker;
import static com.BrinoNo.DriveModeManager.mCurrDriveMarker;
import static com.BrinoNo.DriveModeManager.mCurrStepMarker;
import static com.BrinoNo.DriveModeManager.mCurrentDriveMode;
import static com.BrinoNo.GoogleMapClient.mMapTiltButton;
import static com.BrinoNo.ImageButtonClickListener.clickCount_bulletinAdEnableMagicString;
import static com.BrinoNo.ImageButtonClickListener.clickCount_camselect;
import static com.BrinoNo.ImageButtonClickListener.clickCount_displayMode;
import static com.BrinoNo.ImageButtonClickListener.clickCount_inApp800;
import static com.BrinoNo.ImageButtonClickListener.clickCount_layoutMode;
import static com.BrinoNo.ImageButtonClickListener.clickCount_placeSearchEnableMagicNumber;
import static com.BrinoNo.ImageButtonClickListener.clickCount_preview;
import static com.BrinoNo.ImageButtonClickListener.countUpADPopUpNumber;
import static com.BrinoNo.ImageButtonClickListener.giftBoxConfButton;
import static com.BrinoNo.ImageButtonClickListener.giftBoxDrvButton;
import static com.BrinoNo.ImageButtonClickListener.mGiftBoxDrvMovBlock;
import static com.BrinoNo.ImageButtonClickListener.mGiftBoxDrvOrgBlock;
import static com.BrinoNo.ImageButtonClickListener.resetADPopUpCount;
import static com.BrinoNo.MainActivity.mFBUserCurrPoint;
import static com.BrinoNo.MainActivity.mFBUserProfileMan;
import static com.BrinoNo.TranslateManager.mTextInSceneShotFlag;
import static com.BrinoNo.cwoodGlobalMethod.infoDialogIndex;
import static com.BrinoNo.cwoodGlobalMethod.preventMultiClick;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.BrinoNo.DriveModeManager.CURR_DRIVE_MODE;
import com.BrinoNo.cwoodGlobalMethod.infoDialogClickListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * One instance registers itself as the click listener for the home search bar and mode buttons,
 * for map clicks and long clicks, for route-card and nearby-list item actions, and as the receiver
 * of both URL managers' finished tasks. Every one of these entry points first checks the shared
 * mode and drive-mode state before acting.
 */
public class PlaceRouteDriveManager implements
        View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        RoutesRecyclerViewAdapter.ItemClickListener,
        NearbyPlaceAdapter.NearbyPlaceInterface,
        GoogleMapDirectionUrlManager.GoogleMapDirectionUrlTaskFinishListener,
        GoogleMapNearbyUrlManager.GoogleMapNearbyUrlTaskFinishListener,
        PlaceEntryListener
{
    private static final String TAG = "CWoodPlaceRouteService";

    /**
     * Receives the back-key outcome: true when one of the screen's panels or modes consumed the
     * key, false when the caller should handle it. Every path through mainServiceBackKeyAction
     * calls it once and then returns.
     */
    public interface mainServiceBackKeyActionListener {
        void mainServiceBackKeyJobFinished(boolean handled);
    }

    /**
     * Set to true by the camera-move-started listeners only when the move reason is a user
     * gesture. The matching camera-idle listeners clear it again and then reload speed cameras or
     * chargers, or show the reposition button, so camera moves made by code never trigger those
     * reloads.
     */
    protected boolean isUserTouchMap;
    protected LinearLayout mRecentDestNearbyBottomSheet;
    protected ImageView mNaviHomeMag;
    /**
     * Static so the timer and slide helpers can reach them. The walk button's tag holds a drawable
     * id that onClick compares against R.drawable.car. The speed-camera and charger tags hold "ON"
     * or "OFF", and every mode setup resets them to "OFF".
     */
    protected static ImageButton mWalkModeButton, mSpeedCamButton, mElectricChargerButton;
    protected ImageButton mAreaCalcButton;
    protected static ImageButton mTranslationButtonOnMap, mGROnOffButtonOnMap, mDashCamOnOffButtonOnMap;
    protected static ImageButton mClearIconsButton;
    protected EditText mNaviHomeSearchBarEditText;
    protected ImageView mNaviHomeSearchBarMicButton;
    protected CoordinatorLayout mBulletinRecentDestNearbyLayout;
    protected FrameLayout mCamFlashPannelNearbyMapFrame;
    protected LinearLayout mShoutServiceIconsView;
    /**
     * The mode tested by the map, POI, back-key and nearby handlers. It stays null until the first
     * setup call; the constructor's delayed start-up block makes that setupAreaCalcMode(true).
     */
    protected CURR_MODE_ENUM mCurrentGoldenRoosterMode;
    protected TranslateManager mTranslateMan;
    protected PlaceAreaCalculationManager mPlaceAreaCalMan;
    protected RoutesRecyclerViewAdapter mRouteAdapter;
    /**
     * Filled by the direction callback with two polylines per route. The even index is the
     * underlay and the odd index the styled line, so route n owns indexes 2n and 2n+1; the card
     * scroll listener relies on this pairing.
     */
    protected ArrayList<Polyline> mRoutePolyline;
    /**
     * Route records from the last direction callback. mapCamAnimWithBoundedWholeRoute reads their
     * neBound and swBound corners to frame all the routes at once.
     */
    protected ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> mResultRoutes;
    protected NearbyPlaceAdapter mNearbyPlaceAdapter;
    protected LinearLayoutManager mNearbyLinearLayoutManager;
    protected DriveModeManager mDriveModeManager;
    /**
     * Either "preview" or "go", taken from the tapped route card. It is passed to startDriving and
     * restartDrivingFromDeviation, and guideFinish resets it to "".
     */
    protected String mDrivingMode;
    protected ArrayAdapter<String> unitAdapter;
    protected static boolean mPathReviewMService_rewardFlag;
    /**
     * Radii in meters, index-matched to the label arrays below. The imperial values are the
     * labelled miles rounded to meters; 1.0 Mi is 1609 m, stored as 1600.
     */
    protected static int[] mRadiusMetricArray = {500, 1000, 3000, 5000, 8000};
    protected static int[] mRadiusImperialArray = {480, 1600, 3200, 4800, 8000};
    protected final String[] mRadiusMetricString = {"0.5 Km", "1.0 Km", "3.0 Km", "5.0 Km", "8.0 Km"};
    protected final String[] mRadiusImperialString = {"0.3 Mi", "1.0 Mi", "2.0 Mi", "3.0 Mi", "5.0 Mi"};
    protected static float mNearbyRadiusMetric;
    protected static boolean mAdFreeSessionMService_clickedFlag;
    protected static boolean mAdFreeSessionMService_rewardFlag;
    protected static boolean mADRewardLSClickFlag;
    protected static boolean mChangeGrAnimModeFlag;
    protected static boolean mEnterToFreeRunFlag;
    protected static String mShare_myMovement_link_for_add_guest;
    /**
     * Milliseconds that IconClearRunnableSetup waits before it packs the map control icons into
     * the tool-box button.
     */
    protected static final long ICON_CLEAR_TIME = 7000L;
    /**
     * Static, so one loaded rewarded ad is shared across manager instances. It is null when no ad
     * is ready; onAdLoaded sets it, and dismissal or a failed show clears it and starts the next
     * load.
     */
    protected static RewardedAd mMedalRewardPointsAd;
    protected static TextView mNavRewardPointTV;
    protected static ImageView mClearIconsOutScreenBlock;
    protected static ImageView mGROnOffButtonOnMapOrgBlock, mDashCamOnOffButtonOnMapOrgBlock;
    protected static ImageView mTranslationButtonOnMapOrgBlock;
    protected static RelativeLayout mNaviHomeSearchBarBlock;
    protected static ProgressBar mNearbyProgressBar;
    protected static ImageView mNaviHomeSearchBarGridButton;
    /**
     * Set to true just before the back key calls performClick on the grid button, so the click
     * handler skips its press animation. The handler's delayed runnable sets it back to false.
     */
    protected static boolean mHomeGridProxyClickFlag;
    /**
     * One pending hide task at a time. IconClearRunnableSetup cancels the previous runnable before
     * it posts a new one, and IconClearRunnableReset only cancels.
     */
    protected static Handler mIconClearHandler;
    protected static Runnable mIconClearRunnable;
    protected LinearLayout mNearbyPlaceListSheet;
    protected RecyclerView mNearbyPlaceLinearRV;
    protected NestedScrollView mNearbyPlaceNestedScrollView;
    /**
     * Set to -100 by the constructor and by the nearby route click. mRecentDestPlaceType is copied
     * into the recent-destination record when a route card is tapped.
     */
    protected int mRoutePanelStartType;
    protected int mRecentDestPlaceType;
    /**
     * findRouteAndAdjust sets this to false when both route ends lie inside KOREA_AREA_POLYGON and
     * to true when both lie outside. A route with one end on each side leaves it unchanged.
     */
    public static boolean mIsGoogle = true;
    protected RouteLocationManager mRouteLocationManager;
    protected PlaceBottomSheetManager mPlaceBottomSheetMan;
    protected GoogleMapDirectionUrlManager mDirectionUrlManager;
    protected final GoogleMapNearbyUrlManager mNearbyUrlManager;
    protected RecyclerView mFoundRouteRecyclerView;
    protected LinearLayoutManager mRouteCardLayoutManager;
    protected final SystemAudioManager mSysAudioManager;
    protected ResourceFileManager mResFileManager;
    MediaActionSound mShutterClickSound;
    protected UnifiedCustomInfoWinAdapter mGoogleMapUnifiedInfoWinAdatper;
    protected GoogleMapClient mGMClient;

    private FragmentManager mFragmentManager;
    protected int mPlaceType;
    protected LatLng mPlaceLatLng = null;
    /**
     * The caller id handed to the place sheet. EnterToPOIEvent replaces it with "SearchMag" only
     * while it is still empty; otherwise a POI tap reuses the id of the last getPlaceWithPlaceID
     * call.
     */
    protected String mInvokeID = "";
    private int mAnimHeight = 170;

    private static AdView mAdView;
    private View mUnderLine;
    /**
     * Banner state machine: "none", then "request" once loadAd has been called, then "callback"
     * after any listener event, then "destroyed". A load is refused while the status contains
     * "request", and destroy only acts once it contains "callback".
     */
    private static String mAdViewStatus = "none";
    /**
     * Same states for the rewarded ad. destroyMedalRewardAD does nothing while a load is still
     * pending at "request".
     */
    private static String mMedalRewardAdStatus = "none";
    private static final int PLACE_PCIKER_REQUEST = 1;
    /**
     * Request code for startActivityForResult, so the activity's result handler can tell the place
     * search's result apart from others.
     */
    private static final int PLACE_SEARCH_REQUEST = 2;
    private AutocompleteSessionToken mAutoCompSessionToken;
    /**
     * Lets the anonymous listeners below pass this manager to DriveModeManager, TranslateManager
     * and the other managers.
     */
    private final PlaceRouteDriveManager mThis;
    private String mPlaceID;
    private PointOfInterest mPoiPoint;
    /**
     * These three are replaced together by the nearby callback. nearbyMarkerBoundCamAction indexes
     * the markers with the position taken from the adapter's list, so both lists must keep the
     * same order.
     */
    private ArrayList<Marker> mNearbyResultMarkers;
    private LatLng mNearbySearchOrigin;
    private List<HashMap<String, String>> mNearbyResultList_distance;
    final Activity mActivity;
    final Context mContext;
    private final PlacesClient mPlacesClient;
    private final ImageView mClearIconsOrgBlock;

    /**
     * Slide-animation lengths in milliseconds. Follow-up work is posted at SHEET_ANIM_TIME+10 so a
     * sheet finishes sliding out before its list is cleared.
     */
    protected static final int SHEET_ANIM_TIME = 500;
    protected static final int SHEET_ANIM_SLOW_TIME = 600;
    protected static final int SHEET_ANIM_FAST_TIME = 480;

    // Routes whose start and destination both lie inside this area are not searched with Google
    protected final List<LatLng> KOREA_AREA_POLYGON = new ArrayList<>(Arrays.asList(
            new LatLng(38.040283, 124.510850),
            new LatLng(38.031142, 124.837741),
            new LatLng(37.571308, 125.032743),
            new LatLng(38.999528, 128.588749),
            new LatLng(37.272006, 132.044686),
            new LatLng(33.598042, 127.465492),
            new LatLng(32.999578, 126.964078),
            new LatLng(33.036845, 124.705228)
    ));
    private final DrawerLayout mMainDrawerLayout;
    private final ListView mMainDrawerListView;
    private final NavigationView mNavigationView;
    private final FrameLayout mNavigationHeaderView;
    private final FitWidthTopCropImageView mNavigationViewBackgroundImageView;
    private boolean mUserPointUpFlag;
    private int mMedalRewardCount;
    private final ImageView mMedalRewardAnimIcon;
    final FrameLayout mPlaceRouteDriveTopLayout;
    final GoogleMap mGoogleMap;
    /**
     * The four drawer arrays are read by index by DrawerAdapter, so an entry at one position in
     * each array describes the same drawer row.
     */
    private final int[] mDrawerListIcon;
    private final String[] mDrawerListTitle;
    private final boolean[] mFunctionPrepared;
    private boolean[] mUpdatedNewOrNot;
    /**
     * Each time an ad is loaded, the activity is read through this weak reference; if it is gone,
     * the load is skipped.
     */
    private final WeakReference<Activity> mWeakRefActivity;
    private final WeakReference<Context> mWeakRefContext;
    private final DisplayResourceControlManager mDRCMan;
    private Toast mToast;
    private boolean mLiveShareProxyClickFlag;
    /**
     * Set to true by onResume when the share-intent configuration screen finishes while
     * mEnterToFreeRunFlag is set.
     */
    protected boolean mFreeRunProxyClickFlag;
    protected LinearLayout mNavRewardIconBlock;
    private static ImageView mNavRewardIconIV;

    /**
     * The setup methods set the map, search, route-finding, drive and area-calc modes. The nearby
     * category dialog sets PLACE_NEARBY_MODE.
     */
    protected enum CURR_MODE_ENUM {
        PLACE_MAIN_SERVICE_MODE,
        PLACE_MAP_MODE, PLACE_AREA_CALC_MODE,
        PLACE_SEARCH_MODE, PLACE_NEARBY_MODE,
        PLACE_SHOUT_MODE, TRANSLATE_MODE, PLACE_INFO_MODE,
        WEATHER_INFO_MODE, ROUTE_FINDING_MODE,
        PLACE_DRIVE_MODE, ETC
    }

    // The nearby search's categories, in the order of nearby_category_item_array.
    private static final String[] NEARBY_CATEGORY_TYPES = {"gas_station", "restaurant", "shopping_mall", "hospital", "parking",
            "lodging", "bank", "car_repair", "cafe", "bar", "school", "local_government_office"};

    /**
     * Construction order matters: RouteLocationManager is created before the direction, nearby,
     * drive-mode and place-sheet managers and the info-window adapter because they take it as an
     * argument, and DriveModeManager is created before the place-sheet manager and adapter. The
     * activity must be a MainActivity, as the cast to get the fragment manager shows.
     */
    public  PlaceRouteDriveManager(Activity activity, Context context, GoogleMap googleMap,
                                    GoogleMapClient googleMapClient, DisplayResourceControlManager displayResourceControlManager,
                                    SystemAudioManager systemAudioManager, ResourceFileManager resourceFileManager)
    {
        mThis = this;

        mWeakRefActivity = new WeakReference<>(activity);
        mWeakRefContext = new WeakReference<>(context);
        mActivity = mWeakRefActivity.get();
        mContext = mWeakRefContext.get();

        mFragmentManager = ((MainActivity) mActivity).getSupportFragmentManager();
        // A single toast is reused through setText and show, so a new message replaces the one on
        // screen. If the activity is already finishing here, mToast stays null, which is why
        // several later callers test it.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        
        // These flags are static and outlive a previous manager instance, so each new manager
        // starts them from false or empty.
        mHomeGridProxyClickFlag = false;
        mFreeRunProxyClickFlag = false;
        mLiveShareProxyClickFlag = false;
        mEnterToFreeRunFlag = false;
        mChangeGrAnimModeFlag = false;
        mShare_myMovement_link_for_add_guest = "";
        mPlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);

        mGoogleMap = googleMap;
        isUserTouchMap = false;
        mGMClient = googleMapClient;
        mGoogleMapUnifiedInfoWinAdatper = null;
        mDRCMan = displayResourceControlManager;
        mSysAudioManager = systemAudioManager;
        mResFileManager = resourceFileManager;
        mShutterClickSound = null;

        // Fifteen rows. mFunctionPrepared marks only the last row false. In mUpdatedNewOrNot,
        // position 7 (the notification icon) and position 13 (the second video icon) take the
        // notification and new-video flags from ImageButtonClickListener.
        mDrawerListIcon = new int[]{
                R.drawable.system_setting_h, R.drawable.navigation_config_h,
                R.drawable.drowsiness_config, R.drawable.restore_setting_h, R.drawable.check_version_h,
                R.drawable.share_h, R.drawable.help_doc_h, R.drawable.notification_h, R.drawable.mail_h,
                R.drawable.policy_h, R.drawable.reward_medal_ad_ready, R.drawable.ad_free,
                R.drawable.youtube, R.drawable.youtube, R.drawable.info_h
        };
        mDrawerListTitle = mContext.getResources().getStringArray(R.array.navigation_view_item_array);
        mFunctionPrepared = new boolean[]{
                true, true, true, true, true,
                true, true, true, true, true,
                true, true, true, true, false
        };
        mUpdatedNewOrNot = new boolean[]{
                false, false, false, false, false,
                false, false, ImageButtonClickListener.clickCount_newNotificationReady, false, false,
                false, false, false, ImageButtonClickListener.clickCount_newYoutubeVideoReady, false
        };
        mIconClearHandler = null;
        mIconClearRunnable = null;

        // The Places SDK must be initialized with the API key before createClient is called, or
        // the client cannot be built.
        Places.initialize(mContext, mActivity.getResources().getString(R.string.google_place_key));
        // Retrieve a PlacesClient
        mPlacesClient = Places.createClient(mContext);

        mNaviHomeSearchBarBlock = mActivity.findViewById(R.id.navi_home_search_bar);
        mNaviHomeSearchBarGridButton = mActivity.findViewById(R.id.navi_home_grid_button);
        mNaviHomeMag = mActivity.findViewById(R.id.navi_home_search_mag);
        mNaviHomeSearchBarEditText = mActivity.findViewById(R.id.navi_home_search_edittext);
        mNaviHomeSearchBarMicButton = mActivity.findViewById(R.id.navi_home_search_mic);

        mNaviHomeSearchBarGridButton.setOnClickListener(this);
        mNaviHomeMag.setOnClickListener(this);
        mNaviHomeSearchBarEditText.setOnClickListener(this);
        mNaviHomeSearchBarMicButton.setOnClickListener(this);
        mActivity.findViewById(R.id.navi_home_nearby_button).setOnClickListener(this);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMapLongClickListener(this);

        mWalkModeButton = mActivity.findViewById(R.id.walkModeButton);
        // The tag starts as R.drawable.walk. The walk-mode click casts the tag to int and compares
        // it with R.drawable.car to decide which way to switch.
        mWalkModeButton.setTag(R.drawable.walk);
        mWalkModeButton.setOnClickListener(this);

        mAreaCalcButton = mActivity.findViewById(R.id.areaCalcButton);
        mAreaCalcButton.setOnClickListener(this);

        mSpeedCamButton = mActivity.findViewById(R.id.speedCamButton);
        mSpeedCamButton.setTag("OFF");
        mSpeedCamButton.setOnClickListener(this);

        mElectricChargerButton = mActivity.findViewById(R.id.electricChargerButton);
        mElectricChargerButton.setTag("OFF");
        mElectricChargerButton.setOnClickListener(this);

        mClearIconsOrgBlock = mActivity.findViewById(R.id.clear_icons_button_org_block);
        mClearIconsOutScreenBlock = mActivity.findViewById(R.id.clear_icons_button_out_screen_block);
        mClearIconsButton = mActivity.findViewById(R.id.clear_icons_button);
        // While the tag is R.drawable.clear_icon the map controls are out and a click packs them
        // away. placeRouteIconPutInOutBox changes it to R.drawable.tool_box once they are packed.
        mClearIconsButton.setTag(R.drawable.clear_icon);
        mClearIconsButton.setOnClickListener(this);

        mNearbyPlaceListSheet = mActivity.findViewById(R.id.MPA_nearby_place_rv_sheet);
        // The same view as the nearby list sheet under a second name. The nearby callback measures
        // it through this name to compute map padding.
        mRecentDestNearbyBottomSheet = mNearbyPlaceListSheet;
        mNearbyPlaceNestedScrollView = mNearbyPlaceListSheet.findViewById(R.id.nearby_nestedscrollview);
        mNearbyPlaceLinearRV = mNearbyPlaceListSheet.findViewById(R.id.nearby_place_RV);
        mNearbyProgressBar = mActivity.findViewById(R.id.nearby_progress_bar);
        mADRewardLSClickFlag = false;
        mAdFreeSessionMService_clickedFlag = false;
        mAdFreeSessionMService_rewardFlag = false;
        mPathReviewMService_rewardFlag = false;

        mGROnOffButtonOnMap = mActivity.findViewById(R.id.drowsiness_proxy_button);
        mGROnOffButtonOnMapOrgBlock = mActivity.findViewById(R.id.drowsiness_proxy_button_org_block);
        mDashCamOnOffButtonOnMap = mActivity.findViewById(R.id.dashcam_proxy_button);
        mDashCamOnOffButtonOnMapOrgBlock = mActivity.findViewById(R.id.dashcam_proxy_button_org_block);
        mTranslationButtonOnMap = mActivity.findViewById(R.id.translation_on_map_button);
        mTranslationButtonOnMapOrgBlock = mActivity.findViewById(R.id.translation_on_map_org_block);
        // The 250 ms delay lets the press animation play first. The click also restarts the icon
        // hide timer. When clickCount_preview is 1 and clickCount_camselect is 0, only a toast is
        // shown; otherwise a new TranslateManager opens with nowSlideInFlag set.
        mTranslationButtonOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mTranslationButtonOnMap, 0.7f, 1.0f, 10, 100);
                mTranslationButtonOnMap.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IconClearRunnableSetup();
                        if (clickCount_preview == 1 && clickCount_camselect == 0) {
                            mToast.setText(mContext.getResources().getString(R.string.translation_no_mic));
                            mToast.show();
                        } else {
                            MainActivity.nowSlideInFlag = true;
                            mTranslateMan = new TranslateManager(mActivity, mContext, mSysAudioManager, true, mThis);
                        }
                    }
                }, 250);
            }
        });
        // On the map, the drowsiness and dash-cam proxy buttons only restart the icon hide
        // countdown.
        mGROnOffButtonOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconClearRunnableSetup();
            }
        });
        mDashCamOnOffButtonOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconClearRunnableSetup();
            }
        });
        // Three image states: clickCount_preview at 0 gives both icons their off look; otherwise
        // clickCount_camselect at 1 lights the drowsiness icon and any other value lights the
        // dash-cam icon.
        if (clickCount_preview == 0) {
            mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
            mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
        } else {
            if (clickCount_camselect == 1) {
                mGROnOffButtonOnMap.setImageResource(R.drawable.gr_color_red);
                mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
            } else {
                mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
                mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_dashcam);
            }
        }

        // A POI tap routes by mode. In drive mode it goes to driveModeCancel with case 2 and the
        // POI name. In area-calc mode with a manager it feeds the POI's position to the area
        // calculation. Otherwise it opens the place sheet through EnterToPOIEvent, which reads
        // mPoiPoint, so the field is stored first.
        googleMap.setOnPoiClickListener(new GoogleMap.OnPoiClickListener() {
            @Override
            public void onPoiClick(PointOfInterest poiPoint) {
                countUpADPopUpNumber();
                mPoiPoint = poiPoint;
                if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_DRIVE_MODE) {
                    mDriveModeManager.ddMan.driveModeCancel(mThis, 2, null, mPoiPoint.name);
                } else if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_AREA_CALC_MODE
                        && mPlaceAreaCalMan != null) {
                    mPlaceAreaCalMan.onMapClick(mPoiPoint.latLng, true);
                } else {
                    EnterToPOIEvent(mPoiPoint.name);
                }
            }
        });

        mRouteLocationManager = new RouteLocationManager(mActivity, mContext, googleMap, this);
        mRoutePanelStartType = -100;
        mRecentDestPlaceType = -100;
        mDirectionUrlManager = new GoogleMapDirectionUrlManager(mActivity, mContext, googleMap, this);
        mNearbyUrlManager = new GoogleMapNearbyUrlManager(mActivity, mContext, googleMap, this);

        // The route cards scroll horizontally, and the LinearSnapHelper stops them with one card
        // centered. The scroll listener uses that centered card to pick which route is
        // highlighted.
        mFoundRouteRecyclerView = mActivity.findViewById(R.id.found_route_recyclerView);
        mRouteCardLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mFoundRouteRecyclerView.setLayoutManager(mRouteCardLayoutManager);
        mFoundRouteRecyclerView.smoothScrollBy(100, 0);
        SnapHelper foundRouteSnapHelper = new LinearSnapHelper();
        foundRouteSnapHelper.attachToRecyclerView(mFoundRouteRecyclerView);
        mFoundRouteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            final List<PatternItem> dotPattern = Arrays.asList(new Dot(), new Gap(1.0f));

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter is removed when driving begins or when a click tears the cards down,
                // and mRoutePolyline is then stale, so restyling is skipped.
                if (mFoundRouteRecyclerView.getAdapter() == null) {return;}

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = foundRouteSnapHelper.findSnapView(mRouteCardLayoutManager);
                    int pos = mRouteCardLayoutManager.getPosition(centerView);
                    new StringBuilder("Centered Card Number is : ").append(pos);
                    for (int i = 0; i < mRoutePolyline.size(); i++) {
                        // Pair i/2 matches card pos. With card 1 centered, polylines 2 and 3 are
                        // raised to z 6.8 and 7.0, the underlay turns solid white and the top line
                        // loses its dot pattern; all other pairs drop to z 0 and 1, with a
                        // transparent underlay and a dotted top line.
                        boolean isEven = i%2 == 0, isCardOnCenter = i / 2 == pos;
                        if (isEven) {
                            mRoutePolyline.get(i).setZIndex(isCardOnCenter ? 6.8f : 0.0f);
                            mRoutePolyline.get(i).setColor(isCardOnCenter ?
                                    mActivity.getResources().getColor(R.color.colorWhite) :
                                    mActivity.getResources().getColor(R.color.colorWhiteTranparent));
                            mRoutePolyline.get(i).setPattern(null);
                        } else {
                            mRoutePolyline.get(i).setZIndex(isCardOnCenter ? 7.0f : 1.0f);
                            mRoutePolyline.get(i).setPattern(isCardOnCenter ? null : dotPattern);
                        }
                        // The tag carries the route number, for example polylines 4 and 5 both
                        // become "Route # 2".
                        mRoutePolyline.get(i).setTag("Route # "+(i / 2));
                    }
                }
            }
        });

        mDriveModeManager = new DriveModeManager(mActivity, mContext, googleMap, mRouteLocationManager,
                mDirectionUrlManager, systemAudioManager, mThis);
        mPlaceBottomSheetMan = new PlaceBottomSheetManager(mActivity, mContext, googleMap, mRouteLocationManager,
                mDriveModeManager, systemAudioManager, resourceFileManager, mThis);
        mDrivingMode = "";
        mGoogleMapUnifiedInfoWinAdatper = new UnifiedCustomInfoWinAdapter(mActivity, mContext,
                mRouteLocationManager, mDriveModeManager, googleMap);
        // One adapter serves every marker's info window. The charger click later reads its
        // mIsElectricInfoWinAction flag and its inflated view.
        googleMap.setInfoWindowAdapter(mGoogleMapUnifiedInfoWinAdatper);

        mMainDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        mNavigationView = mMainDrawerLayout.findViewById(R.id.navigation_view);
        mNavigationHeaderView = (FrameLayout) mNavigationView.findViewById(R.id.navigation_header_layout);
        mNavigationViewBackgroundImageView = mNavigationHeaderView.findViewById(R.id.navigation_view_background_image);
        // The drawer header background is decoded from the file ResourceFileManager stores for
        // NAV_VIEW_IMAGE.
        mNavigationViewBackgroundImageView.setImageBitmap(BitmapFactory.decodeFile(mResFileManager.getPath(ResourceFileManager.NAV_VIEW_IMAGE)));
        mUserPointUpFlag = false;
        mMedalRewardCount = 0;
        mMedalRewardAnimIcon =  mActivity.findViewById(R.id.quick_reward_anim_medal);
        mNavRewardIconBlock = (LinearLayout) mNavigationHeaderView.findViewById(R.id.nav_reward_icon_block);
        mNavRewardPointTV = mNavRewardIconBlock.findViewById(R.id.nav_reward_point_tv);
        mNavRewardPointTV.setText(Integer.toString(mFBUserCurrPoint));
        mNavRewardIconIV = mNavRewardIconBlock.findViewById(R.id.nav_reward_icon);
        // The medal shows its "ad ready" look only when a rewarded ad is already loaded.
        // onAdLoaded and onAdShowedFullScreenContent switch it later.
        mNavRewardIconIV.setImageResource(mMedalRewardPointsAd == null ?
                R.drawable.reward_medal : R.drawable.reward_medal_ad_ready);
        // Reward tap, after a 250 ms press animation. With no signed-in user, a dialog leads to
        // sign-in and nothing else happens. With a loaded ad, its callbacks are attached and the
        // ad is shown. With no ad, the tap does nothing.
        mNavRewardIconBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mNavRewardIconBlock, 1.2f, 1.0f, 20, 100);
                mNavRewardIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.mUser == null) {
                            if (!mActivity.isFinishing()) {
                                infoDialogIndex(mActivity, mContext,
                                        R.string.reward_auth_title, R.string.reward_auth_content, new infoDialogClickListener() {
                                            @Override
                                            public void clickFinished() {
                                                ((MainActivity) mActivity).startSignIn();
                                            }
                                        });
                            }
                            return;
                        }

                        if (mMedalRewardPointsAd != null) {
                            mMedalRewardPointsAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            super.onAdClicked();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            // mUserPointUpFlag is true only if onUserEarnedReward
                                            // saw a "bronze_medal" reward. The flying medal
                                            // targets the translation screen's icon first, then
                                            // the area screen's icon, and falls back to the
                                            // drawer's icon.
                                            if (mUserPointUpFlag) {
                                                mMedalRewardAnimIcon.bringToFront();
                                                if (mTranslateMan != null) {
                                                    animateHelper.MoveScaleAlphaViewToView(
                                                            mMedalRewardAnimIcon, mTranslateMan.TranslationRewardIcon,
                                                            0.1f, 400, 1000, false);
                                                } else if (mPlaceAreaCalMan != null) {
                                                    animateHelper.MoveScaleAlphaViewToView(
                                                            mMedalRewardAnimIcon, mPlaceAreaCalMan.mAreaRewardMedalIcon,
                                                            0.1f, 400, 1000, false);
                                                } else {
                                                    animateHelper.MoveScaleAlphaViewToView(
                                                            mMedalRewardAnimIcon, mNavRewardIconIV,
                                                            0.1f, 400, 1000, false);
                                                }
                                                MediaActionSound mySound = new MediaActionSound();
                                                mySound.play(MediaActionSound.START_VIDEO_RECORDING);
                                                mMedalRewardAnimIcon.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The compound assignment updates the static total
                                                        // and the string in one step. With 120 points and a
                                                        // reward amount of 10, all three point labels show
                                                        // 130, userPointUp is sent the same 10, and the flag
                                                        // and count reset so a later dismissal adds nothing.
                                                        String newPointStr = Integer.toString(mFBUserCurrPoint += mMedalRewardCount);
                                                        if (mNavRewardPointTV != null) {
                                                            mNavRewardPointTV.setText(newPointStr);
                                                        }
                                                        if (PlaceAreaCalculationManager.mAreaRewardPointTV != null) {
                                                            PlaceAreaCalculationManager.mAreaRewardPointTV.setText(newPointStr);
                                                        }
                                                        if (TranslateManager.TranslationRewardPointTV != null) {
                                                            TranslateManager.TranslationRewardPointTV.setText(newPointStr);
                                                        }
                                                        mFBUserProfileMan.userPointUp(mMedalRewardCount);
                                                        mUserPointUpFlag = false;
                                                        mMedalRewardCount = 0;
                                                    }
                                                }, 1500);
                                            }
                                            // A shown ad cannot be shown twice, so the reference
                                            // is dropped and the next load starts at once. The
                                            // same happens when showing fails.
                                            mMedalRewardPointsAd = null;
                                            loadMedalRewardAD();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);
                                            mMedalRewardPointsAd = null;
                                            loadMedalRewardAD();
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            super.onAdImpression();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            super.onAdShowedFullScreenContent();
                                            // Once the ad is on screen it is used up, so every
                                            // medal icon returns to the plain look until the next
                                            // load finishes.
                                            mNavRewardIconIV.setImageResource(R.drawable.reward_medal);
                                            if (mPlaceAreaCalMan != null)
                                                mPlaceAreaCalMan.mAreaRewardMedalIcon.setImageResource(R.drawable.reward_medal);
                                            if (mTranslateMan != null)
                                                mTranslateMan.TranslationRewardIcon.setImageResource(R.drawable.reward_medal);
                                        }
                                    });
                            mMedalRewardPointsAd.show(mActivity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Only this reward type sets the flag. Any other type leaves
                                    // mMedalRewardCount at 0, so the dismissal step skips the
                                    // animation and adds no points.
                                    if (rewardItem.getType().equals("bronze_medal")) {
                                        mUserPointUpFlag = true;
                                        mMedalRewardCount = rewardItem.getAmount();
                                    }
                                    new StringBuilder().append("RRRRRRRRR Type    : ").append(rewardItem.getType());
                                    new StringBuilder().append("RRRRRRRRR Amount  : ").append(rewardItem.getAmount());
                               }
                            });
                        }
                    }
                }, 250);
            }
        });

        // First rewarded-ad request. Later loads are started only from the dismissal and
        // failed-show callbacks above.
        loadMedalRewardAD();

        mMainDrawerListView = mNavigationView.findViewById(R.id.drawer_list);
        mMainDrawerListView.setAdapter(new DrawerAdapter(mActivity, mContext, mDrawerListIcon, mDrawerListTitle, mUpdatedNewOrNot, mFunctionPrepared));
        mMainDrawerListView.setOnItemClickListener(new DrawerItemClickListener(mActivity, mContext,
                mMainDrawerLayout, mMainDrawerListView, resourceFileManager, googleMap));
        // A closed drawer leaves the map's home mode as setupMapMode sets it.
        mMainDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // offBulletinBoard locks the drawer closed, so it cannot be swiped open again
                // until EnterToMainService unlocks it.
                offBulletinBoard();
                mMainDrawerLayout.setVisibility(View.GONE);
            }
        });
        // Start-up: after 555 ms, and then once the camera preview has run its layout pass, the
        // screen enters area-calc mode with its init teardown. The area manager is created 700 ms
        // later, unless one already exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCamSurfacePreview.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaceAreaCalMan == null) {
                            setupAreaCalcMode(true);
                            mAreaCalcButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPlaceAreaCalMan = new PlaceAreaCalculationManager(mActivity, mContext, mGoogleMap, mThis, mResFileManager);
                                }
                            }, 700);
                        }
                    }
                });
            }
        }, 555);
    }

    /**
     * Cancels a pending hide without scheduling a new one. Used when the icons are packed away or
     * slid off screen, where a timer has nothing to hide.
     */
    public static void IconClearRunnableReset() {
        if (mIconClearHandler != null && mIconClearRunnable != null) {
            mIconClearHandler.removeCallbacks(mIconClearRunnable);
        }
    }

    /**
     * Restarts the 7-second countdown after which the map control icons are packed into the
     * tool-box button. Each call replaces both the handler and the runnable, so only the latest
     * schedule can fire.
     */
    public static void IconClearRunnableSetup() {
        if (mIconClearHandler != null && mIconClearRunnable != null) {
            mIconClearHandler.removeCallbacks(mIconClearRunnable);
        }
        mIconClearHandler = new Handler();
        mIconClearRunnable = new Runnable() {
            @Override
            public void run() {
                placeRouteIconPutInOutBox(true);
            }
        };
        mIconClearHandler.postDelayed(mIconClearRunnable, ICON_CLEAR_TIME);
    }

    /**
     * Detaches the ad's listeners and drops it, but only after a load callback has run. While the
     * status is still "request", it does nothing.
     */
    private void destroyMedalRewardAD() {
        if (mMedalRewardPointsAd != null && mMedalRewardAdStatus.contains("callback")) {
            mMedalRewardPointsAd.setOnAdMetadataChangedListener(null);
            mMedalRewardPointsAd.setFullScreenContentCallback(null);
            mMedalRewardPointsAd.setOnPaidEventListener(null);
            mMedalRewardPointsAd = null;
            mMedalRewardAdStatus = "destroyed";
        }
    }

    private RewardedAdLoadCallback mRewardedAdLoadCallback;
    /**
     * Skipped while an ad is held, while a request is pending, or when the activity is gone. A
     * failed load leaves the ad null with status "callback", so the next call here requests again.
     */
    protected void loadMedalRewardAD() {
        // One rewarded ad at a time, loaded like the interstitials; once it is in, every medal
        // icon shows the "ad ready" look and the reward click can show it.
        if (mMedalRewardPointsAd != null || mMedalRewardAdStatus.contains("request") || mWeakRefActivity.get() == null) {
            return;
        }
        mMedalRewardAdStatus = "request";
        mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                mMedalRewardAdStatus = "callback";
                mMedalRewardPointsAd = ad;
                // A new ad switches every medal icon that exists (the drawer's, the area screen's
                // and the translation screen's) to the ready look.
                mNavRewardIconIV.setImageResource(R.drawable.reward_medal_ad_ready);
                if (mPlaceAreaCalMan != null)
                    mPlaceAreaCalMan.mAreaRewardMedalIcon.setImageResource(R.drawable.reward_medal_ad_ready);
                if (mTranslateMan != null)
                    mTranslateMan.TranslationRewardIcon.setImageResource(R.drawable.reward_medal_ad_ready);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                mMedalRewardAdStatus = "callback";
                mMedalRewardPointsAd = null;
            }
        };
        // The application context, not the activity, is passed to the ad load.
        RewardedAd.load(mWeakRefActivity.get().getApplicationContext(), mContext.getString(R.string.rewarded_adunitid_MedalReward),
                new AdRequest.Builder().build(), mRewardedAdLoadCallback);
    }

    /**
     * Fills R.string.place_details with name, address and phone, then parses it as HTML. Android N
     * and later take the flags overload; older versions only have the one-argument form.
     */
    protected static Spanned formatPlaceDetail(Resources res, CharSequence name, CharSequence address, Uri phoneNumber) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(res.getString(R.string.place_details, name, address, phoneNumber), Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(res.getString(R.string.place_details, name, address, phoneNumber));
        }
    }

    /**
     * An index outside the marker list does nothing. Otherwise every marker is dimmed to alpha 0.3
     * at z 5, the chosen one is raised to alpha 1 at z 7, and the camera fits the search origin
     * and that marker. With 5 markers, index 2 frames the origin and the third marker.
     */
    private void nearbyMarkerBoundCamAction(int selectedMarkerIndex) {
        if (selectedMarkerIndex < 0 || mNearbyResultMarkers.size() <= selectedMarkerIndex) {
            return;
        }

        LatLngBounds.Builder bounder = new LatLngBounds.Builder();
        bounder.include(mNearbySearchOrigin);
        bounder.include(mNearbyResultMarkers.get(selectedMarkerIndex).getPosition());
        for (Marker nearbyMarker: mNearbyResultMarkers) {
            nearbyMarker.setAlpha(0.3f);
            nearbyMarker.setZIndex(5.0f);
        }
        mNearbyResultMarkers.get(selectedMarkerIndex).setAlpha(1.0f);
        mNearbyResultMarkers.get(selectedMarkerIndex).setZIndex(7.0f);

        LatLngBounds bounds = bounder.build();
        // Zero extra edge padding in the bounds update; the map padding set by the nearby callback
        // still keeps the framed area clear of the search bar and sheet.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
    }

    private void onBulletinBoard() {
        mNearbyUrlManager.clearPrevNearbyMarkers();
    }

    /**
     * Static so the hide timer can call it. With putIn true, the tilt, map-type, location and zoom
     * buttons spin 180 degrees and shrink into the clear-icons button over 1000 ms, and the gift
     * box moves only if its ad is loaded. With putIn false, they come back to their original
     * blocks with an overshoot.
     */
    public static void placeRouteIconPutInOutBox(boolean putIn) {
        if (putIn) {
            if (MainActivity.GiftAd_LoadedFlag) {
                animateHelper.MoveRotScaleAlphaViewToView(
                        giftBoxDrvButton, mGiftBoxDrvMovBlock, 360, 1, 1, 1500,
                        new AnticipateInterpolator(), true);
            }

            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mMapTiltButton, mClearIconsButton, 180, 0.5f, 0.5f, 1000,
                    new AnticipateInterpolator(), true);
            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mMapTypeButton, mClearIconsButton, 180, 0.5f, 0.5f, 1000,
                    new AnticipateInterpolator(), true);
            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mMyLocationButton, mClearIconsButton, 180, 0.5f, 0.5f, 1000,
                    new AnticipateInterpolator(), true);
            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mZoomInButton, mClearIconsButton, 180, 0.5f, 0.5f, 1000,
                    new AnticipateInterpolator(), true);
            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mZoomOutButton, mClearIconsButton, 180, 0.5f, 0.5f, 1000,
                    new AnticipateInterpolator(), true);

            // 1310 ms, after the 1000 ms pack animation ends. The button then becomes the tool
            // box, and the shout-report button appears only while the speedometer is shown in
            // free-run or guided driving.
            mClearIconsButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClearIconsButton.setImageResource(R.drawable.tool_box);
                    mClearIconsButton.setTag(R.drawable.tool_box);
                    if (mNaviSpeedMeterBlock.isShown() &&
                            (mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE ||
                            mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE))
                        animateHelper.ClickIconExpandInWithCurrentViewStatus(mShoutReportOnMapFAB, 20, 300);
                    else
                        animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mShoutReportOnMapFAB, 20, 300);
                }
            }, 1310);

            // Packed icons need no timer, so any pending hide is cancelled.
            IconClearRunnableReset();
        } else {
            // On unpacking, the icon swaps back after 220 ms and the shout-report button is shrunk
            // away in every case.
            mClearIconsButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClearIconsButton.setImageResource(R.drawable.clear_icon);
                    mClearIconsButton.setTag(R.drawable.clear_icon);
                    animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mShoutReportOnMapFAB, 20, 300);
                }
            }, 220);

            if (MainActivity.GiftAd_LoadedFlag) {
                animateHelper.MoveRotScaleAlphaViewToView(
                        giftBoxDrvButton, mGiftBoxDrvOrgBlock, 0, 1, 1, 880,
                        new OvershootInterpolator(), true);
            }

            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mMapTiltButton, GoogleMapClient.mMapTiltButtonOrgBlock, 0, 1, 1, 1000,
                    new OvershootInterpolator(), true);
            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mMapTypeButton, GoogleMapClient.mMapTypeButtonOrgBlock, 0, 1, 1, 1000,
                    new OvershootInterpolator(), true);
            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mMyLocationButton, GoogleMapClient.mMyLocationButtonOrgBlock, 0, 1, 1, 1000,
                    new OvershootInterpolator(), true);
            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mZoomInButton, GoogleMapClient.mZoomInButtonOrgBlock, 0, 1, 1, 1000,
                    new OvershootInterpolator(), true);
            animateHelper.MoveRotScaleAlphaViewToView(
                    GoogleMapClient.mZoomOutButton, GoogleMapClient.mZoomOutButtonOrgBlock, 0, 1, 1, 1000,
                    new OvershootInterpolator(), true);

            // Unpacked icons pack themselves again after ICON_CLEAR_TIME unless some action
            // restarts the timer.
            IconClearRunnableSetup();
        }
    }

    /**
     * Enters route-finding mode with zero map padding and MIN_SPEED_FOR_CAMERA_ACTION at 20,
     * compared with 2.14 in map mode. It removes the banner and nearby markers, shows the route
     * search card, hides the mode buttons, drive icons, drawer and home icons, and hides the
     * camera preview when clickCount_layoutMode is 1.
     */
    private void setupRouteFindMode() {
        mCurrentGoldenRoosterMode = CURR_MODE_ENUM.ROUTE_FINDING_MODE;
        mGoogleMap.setPadding(0, 0, 0, 0);
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;

        offBulletinBoard();
        mNearbyUrlManager.clearPrevNearbyMarkers();
        mRouteLocationManager.clearMarkerInfoWinAndRouteLocationManagerNearbyMarkers();

        if (clickCount_layoutMode == 1) {
            animateHelper.SlideInOut(mCamSurfacePreview, false, 0, 700);
            animateHelper.SlideInOut(mOverlay, false, 0, 700);
        }

        mRouteLocationManager.mRouteSearchCardView.setVisibility(View.VISIBLE);
        mWalkModeButton.setVisibility(View.GONE);
        mAreaCalcButton.setVisibility(View.GONE);
        mSpeedCamButton.setVisibility(View.GONE);
        mSpeedCamButton.setTag("OFF");
        mElectricChargerButton.setVisibility(View.GONE);
        mElectricChargerButton.setTag("OFF");

        // Removing these listeners stops the speed-camera or charger reloads from the home map
        // firing while routes are framed.
        mGoogleMap.setOnCameraMoveStartedListener(null);
        mGoogleMap.setOnCameraIdleListener(null);
        mGoogleMap.setOnInfoWindowClickListener(null);

        if (mDriveModeManager.ddMan.mNaviInfoLinearBlock.isShown()) {
            mDriveModeManager.driveIconSlideInOut(false, false, false, false);
        }

        mMainDrawerLayout.setVisibility(View.GONE);
        if (mNaviHomeSearchBarBlock.isShown()) {
            placeRouteIconSlideInOut(false, false);
        }
    }

    /**
     * Start and destination markers become draggable while a place is picked. The drowsiness alert
     * is stopped 880 ms later, after the fast sheet animation plus 400 ms.
     */
    @Override
    public void EnterToSearchActivity(String invokerID) {
        mRouteLocationManager.mStart.mMarker.setDraggable(true);
        mRouteLocationManager.mDestination.mMarker.setDraggable(true);
        mCamSurfacePreview.postDelayed(new Runnable() {
            @Override
            public void run() {
                FaceDrowsinessOverlay.stopAlertSoundAndImage();
            }
        }, SHEET_ANIM_FAST_TIME+400);
        startPlaceSearchActivity(invokerID);
    }

    /**
     * The main screen: the map's home mode with the main menu drawer shown, unlocked and open.
     */
    @Override
    public void EnterToMainService() {
        setupMapMode();
        mMainDrawerLayout.setVisibility(View.VISIBLE);
        // setupMapMode calls offBulletinBoard, which locks the drawer closed, so the unlock must
        // come after it or openDrawer would be refused.
        mMainDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mMainDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void EnterToPOIEvent(String poi_name) {
        // Reads mPoiPoint, which the POI click listener sets before calling here, so calling this
        // before any POI tap would have no point to read. The place goes to the sheet with the
        // fixed secondary text "Place Of Interest", type -100 and no session token.
        animateHelper.SlideInOut(SystemAudioManager.mNaviVolBriAdjustBlock, false, 3, SHEET_ANIM_TIME);
        mCamSurfacePreview.postDelayed(new Runnable() {
            @Override
            public void run() {
                FaceDrowsinessOverlay.stopAlertSoundAndImage();
            }
        }, 2000);
        if (mInvokeID.equals("")) mInvokeID = "SearchMag";
        getPlaceWithPlaceID(mPoiPoint.placeId, mInvokeID, mPoiPoint.latLng,
                poi_name, "Place Of Interest", -100,null);
    }

    @Override
    public void GoogleMapDirectionUrlTaskFinishCallback(ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> resultRoutes,
                                                        ArrayList<Polyline> selectedRoutePolyline, String callingType) {
        // Three calling types. "newSearch" builds route cards and frames all routes. "detailSetup"
        // clears the cards and starts driving. "breakedRouteSetup" does the same as "detailSetup"
        // before real driving starts, and otherwise reroutes the drive in progress.
        countUpADPopUpNumber();
        MainActivity.nowSlideInFlag = false;

        mRoutePolyline = selectedRoutePolyline;
        mResultRoutes = resultRoutes;
        if (callingType == "newSearch") {
            // A fresh adapter replaces the old one, and the recycled view pool is cleared first so
            // no views from the previous search are reused.
            mFoundRouteRecyclerView.getRecycledViewPool().clear();
            mRouteAdapter = new RoutesRecyclerViewAdapter(mContext, resultRoutes);
            mFoundRouteRecyclerView.setAdapter(mRouteAdapter);
            mRouteAdapter.notifyDataSetChanged();
            mRouteAdapter.setClickListener(this);
            mFoundRouteRecyclerView.setVisibility(View.VISIBLE);
            mRouteLocationManager.mNearbyGasStationButton.setVisibility(View.VISIBLE);
            mRouteLocationManager.mPathMapCamAnimButton.setVisibility(View.VISIBLE);

            // The traffic layer is off while routes are compared; the drive branches restore it
            // from clickCount_mapTrafficBool.
            mGoogleMap.setTrafficEnabled(false);
            mapCamAnimWithBoundedWholeRoute();
        } else if (callingType == "detailSetup") {
            mRouteLocationManager.mRouteSearchCardView.setVisibility(View.GONE);
            mFoundRouteRecyclerView.setVisibility(View.GONE);
            mFoundRouteRecyclerView.getRecycledViewPool().clear();
            mFoundRouteRecyclerView.removeAllViewsInLayout();
            mFoundRouteRecyclerView.setAdapter(null);

            // Only the first record of resultRoutes is driven. Markers are locked in place for the
            // drive, and in display mode 3 the picture-in-picture view is resized for the drive
            // layout.
            mDriveModeManager.startDriving(resultRoutes.get(0), mDrivingMode);
            if (clickCount_displayMode == 3) {
                DisplayResourceControlManager.adjustPIPSizePosition(0, 1, 1, 0, 1);
            }
            mRouteLocationManager.mStart.mMarker.setDraggable(false);
            mRouteLocationManager.mDestination.mMarker.setDraggable(false);

            mGoogleMap.setTrafficEnabled(GoogleMapClient.clickCount_mapTrafficBool);
        } else if (callingType == "breakedRouteSetup") {
            if (!mDriveModeManager.mIsRealDrivingStarted) {
                mRouteLocationManager.mRouteSearchCardView.setVisibility(View.GONE);
                mFoundRouteRecyclerView.setVisibility(View.GONE);
                mFoundRouteRecyclerView.getRecycledViewPool().clear();
                mFoundRouteRecyclerView.removeAllViewsInLayout();
                mFoundRouteRecyclerView.setAdapter(null);

                mDriveModeManager.startDriving(resultRoutes.get(0), mDrivingMode);
                if (clickCount_displayMode == 3) {
                    DisplayResourceControlManager.adjustPIPSizePosition(0, 1, 1, 0, 1);
                }
                mRouteLocationManager.mStart.mMarker.setDraggable(false);
                mRouteLocationManager.mDestination.mMarker.setDraggable(false);

                mGoogleMap.setTrafficEnabled(GoogleMapClient.clickCount_mapTrafficBool);
            } else {
                // A drive already in progress keeps running and takes the new route from its
                // deviation point instead of starting over.
                mDriveModeManager.restartDrivingFromDeviation(resultRoutes.get(0), mDrivingMode);
                mRouteLocationManager.mStart.mMarker.setDraggable(false);
                mRouteLocationManager.mDestination.mMarker.setDraggable(false);
            }
        }
    }

    @Override
    public void GooleMapNearbyUrlTaskFinishCallback(LatLng searchOrigin, String nearbySearchQuery,
                                                    String category, List<HashMap<String, String>> nearbyListWithDistance,
                                                    ArrayList<Marker> nearbyMarker) {
        countUpADPopUpNumber();
        // The origin, list and markers are replaced together, because nearbyMarkerBoundCamAction
        // indexes the markers with adapter positions from this list.
        mNearbySearchOrigin = searchOrigin;
        mNearbyResultList_distance = nearbyListWithDistance;
        mNearbyResultMarkers = nearbyMarker;

        // INVISIBLE rather than GONE, so the sheet keeps its laid-out size while hidden and can be
        // measured below before it slides in.
        mNearbyPlaceListSheet.setVisibility(View.INVISIBLE);

        if (mCurrDriveComMarker != null) mCurrDriveComMarker.setVisible(false);
        // The current drive marker is reused as the search-origin marker with a dummy icon and no
        // rotation, and the route markers are hidden so only nearby results show.
        mDriveModeManager.configMarker(mCurrDriveMarker, R.mipmap.dummy,
                searchOrigin, 38f, 38f, 0.5f, 1.0f, 11.0f, 1.0f, false, "Nearby_Origin");
        if (mCurrDriveMarker != null)  mCurrDriveMarker.setRotation(0);

        mRouteLocationManager.mStart.mMarker.setVisible(false);
        mRouteLocationManager.mWayPoint_1.mMarker.setVisible(false);
        mRouteLocationManager.mWayPoint_2.mMarker.setVisible(false);
        mRouteLocationManager.mDestination.mMarker.setVisible(false);
        mRouteLocationManager.mCLEngagedPosition.mMarker.setVisible(false);

        LatLngBounds.Builder bounder = new LatLngBounds.Builder();
        for (int j = 0; j < mNearbyResultMarkers.size(); j++) {
            bounder.include(mNearbyResultMarkers.get(j).getPosition());
            new StringBuilder().append("Marker LatLng : ").append(mNearbyResultMarkers.get(j).getPosition());
        }
        bounder.include(mNearbySearchOrigin);

        // The map padding depends on the search bar and sheet positions, so both views are read
        // only after their layout passes have run.
        mNaviHomeSearchBarBlock.post(new Runnable() {
            @Override
            public void run() {
                Rect searchBarBlockRect = new Rect();
                mNaviHomeSearchBarBlock.getGlobalVisibleRect(searchBarBlockRect);

                mRecentDestNearbyBottomSheet.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect nearbyBottomSheetRect = new Rect();
                        mRecentDestNearbyBottomSheet.getGlobalVisibleRect(nearbyBottomSheetRect);

                        new StringBuilder().append("SBB_left : ").append(searchBarBlockRect.left)
                                .append(" SBB_top : ").append(searchBarBlockRect.top)
                                .append(" SBB_right : ").append(searchBarBlockRect.right)
                                .append(" SBB_bottom : ").append(searchBarBlockRect.bottom);
                        new StringBuilder().append("NBS_left : ").append(nearbyBottomSheetRect.left)
                                .append(" NBS_top : ").append(nearbyBottomSheetRect.top)
                                .append(" NBS_right : ").append(nearbyBottomSheetRect.right)
                                .append(" NBS_bottom : ").append(nearbyBottomSheetRect.bottom);

                        int leftPadding, topPadding, rightPadding, bottomPadding;
                        // In portrait, the results fit between the search bar and the sheet; with
                        // a 2.0 density, a bar bottom of 200 px and a sheet height of 600 px, the
                        // padding is left 40, top 286, right 40, bottom 606. In landscape, the
                        // sheet sits at the side, so its right edge is added to the left padding
                        // instead.
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            int recentDestBottomSheetHeight = nearbyBottomSheetRect.bottom - nearbyBottomSheetRect.top;
                            leftPadding = (int) cwoodGlobalMethod.convertDpToPixel(20, mContext);
                            topPadding = (int) cwoodGlobalMethod.convertDpToPixel(43, mContext) + searchBarBlockRect.bottom;
                            rightPadding = (int) cwoodGlobalMethod.convertDpToPixel(20, mContext);
                            bottomPadding = (int) cwoodGlobalMethod.convertDpToPixel(3, mContext) + recentDestBottomSheetHeight;
                        } else {
                            leftPadding = (int) cwoodGlobalMethod.convertDpToPixel(20, mContext) + nearbyBottomSheetRect.right;
                            topPadding = (int) cwoodGlobalMethod.convertDpToPixel(43, mContext) + searchBarBlockRect.bottom;
                            rightPadding = (int) cwoodGlobalMethod.convertDpToPixel(20, mContext);
                            bottomPadding = (int) cwoodGlobalMethod.convertDpToPixel(3, mContext);
                        }
                        mGoogleMap.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

                        LatLngBounds bounds = bounder.build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 800, null);
                        // A second identical animation runs once when the first settles, and the
                        // listener then removes itself. The camera-framing methods below use the
                        // same pattern.
                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 800, null);
                                mGoogleMap.setOnCameraIdleListener(null);
                            }
                        });
                    }
                });
            }
        });

        // The list is reset to the top, with a new layout manager and adapter, so nothing from the
        // previous search's scroll state or recycled views carries over.
        mNearbyPlaceNestedScrollView.scrollTo(0, 0);
        mNearbyPlaceLinearRV.clearOnScrollListeners();
        mNearbyPlaceLinearRV.getRecycledViewPool().clear();
        mNearbyLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mNearbyPlaceLinearRV.setLayoutManager(mNearbyLinearLayoutManager);
        mNearbyPlaceAdapter = new NearbyPlaceAdapter(mActivity, mContext, mNearbyResultList_distance, this);
        mNearbyPlaceLinearRV.setAdapter(mNearbyPlaceAdapter);
        mNearbyPlaceAdapter.notifyDataSetChanged();

        // Only one banner can exist, since the load returns early while mAdView is set, so the old
        // one is destroyed before the sheet's own "NB" banner loads after the slide-in.
        destroyMediumRectangleBannerAD();
        mNearbyPlaceLinearRV.post(new Runnable() {
            @Override
            public void run() {
                animateHelper.SlideInOut(mNearbyPlaceListSheet, true, 0, SHEET_ANIM_TIME);
                mNearbyPlaceListSheet.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.nowSlideInFlag = false;
                        loadMediumRectangleBannerAD(R.id.nearby_list_banner, "NB");
                    }
                }, SHEET_ANIM_TIME+10);
            }
        });
    }

    public void bulletinTextBlockSlideInOut(Boolean slideIn, String called) {
        switch(called) {

        }
    }

    /**
     * Acts only after the banner's load callback has run. Banners from "BB" callers were created
     * at run time and are removed from their parent; other banners are layout views, so they are
     * only hidden and looked up again on the next load. The underline is hidden either way.
     */
    protected void destroyMediumRectangleBannerAD() {
        if (mAdView != null && mAdViewStatus.contains("callback")) {
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);
            if (((String) mAdView.getTag(R.string.adview_caller)).contains("BB")) {
                ViewGroup parentView = (ViewGroup) mAdView.getParent();
                parentView.removeAllViews();
            }
            mAdView.destroy();
            mAdView.setVisibility(View.GONE);
            mAdView = null;
            mAdViewStatus = "destroyed";
        }

        if (mUnderLine != null) {
            mUnderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a first location fix, or a dialog is shown and nothing else happens. The screen
     * switches to route-finding mode before the region check, so a failed check returns with that
     * mode already set. The "newSearch" request answers later through
     * GoogleMapDirectionUrlTaskFinishCallback.
     */
    protected void findRouteAndAdjust() {
        if (!DriveModeManager.first_fix_flag) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext,
                        R.string.first_fix_title, R.string.first_fix_content);
            }
            return;
        }

        setupRouteFindMode();

        boolean isStartInKorea, isDestInKorea;
        // With geodesic set to true, the polygon edges are treated as great-circle segments rather
        // than straight lines on the map projection.
        isStartInKorea = PolyUtil.containsLocation(mRouteLocationManager.mStart.mLatLng, KOREA_AREA_POLYGON, true);
        isDestInKorea = PolyUtil.containsLocation(mRouteLocationManager.mDestination.mLatLng, KOREA_AREA_POLYGON, true);
        if (isStartInKorea && isDestInKorea) {
            mIsGoogle = false;
        } else if (isStartInKorea || isDestInKorea) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.locations_fail_title, R.string.search_fail_content);
            }
            MainActivity.nowSlideInFlag = false;
            return;
        } else {
            mIsGoogle = true;
        }

        mDirectionUrlManager.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng,
                mRouteLocationManager.mWayPoint_1.mLatLng,
                mRouteLocationManager.mWayPoint_2.mLatLng,
                mRouteLocationManager.mDestination.mLatLng,
                null, "newSearch");

        // While the routes are fetched, the camera frames start and destination with 177 px of
        // edge padding; mapCamAnimWithBoundedWholeRoute reframes once the routes arrive.
        if (mRouteLocationManager.mStart.mLatLng != null && mRouteLocationManager.mDestination.mLatLng != null) {
            LatLngBounds.Builder bounder = new LatLngBounds.Builder();
            bounder.include(mRouteLocationManager.mStart.mLatLng);
            bounder.include(mRouteLocationManager.mDestination.mLatLng);
            LatLngBounds bounds = bounder.build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 177));
        } else {
            MainActivity.nowSlideInFlag = false;
        }
    }

    /**
     * Stores the arguments in fields first. The fetch callbacks read mPlaceID and mInvokeID when
     * they run, so a newer call made before the response arrives changes what they use. Walk mode
     * is left in every case. Area-calc mode with a manager takes the place; otherwise its sheet opens.
     */
    public void getPlaceWithPlaceID(String placeID, String invokeID, LatLng latLng, String primary,
                                    String secondary, int recentDestSearchPlaceType,
                                    AutocompleteSessionToken autoCompSessionToken) {

        mPlaceID = placeID;
        mInvokeID = invokeID;
        mPlaceLatLng = latLng;
        mPlaceType = recentDestSearchPlaceType;
        mAutoCompSessionToken = autoCompSessionToken;
        if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
            mDriveModeManager.confDriveWalkModeAndCamPosition(false, false,
                    false, false);
        }

        if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_AREA_CALC_MODE && mPlaceAreaCalMan != null) {
            // A place ID of "SYMS_USER_REPOSITION", or a known position, goes straight to the area
            // calculation with no Places request.
            if (mPlaceID.equals("SYMS_USER_REPOSITION")) {
                mPlaceAreaCalMan.setPlaceForAreaCalculation(mPlaceID, mInvokeID, mPlaceLatLng, primary, secondary);
            } else {
                if (mPlaceLatLng != null) {
                    mPlaceAreaCalMan.setPlaceForAreaCalculation(mPlaceID, mInvokeID, mPlaceLatLng, primary, secondary);
                } else {
                    // Only the ID and position fields are fetched, with the autocomplete session
                    // token, which may be null.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG);
                    FetchPlaceRequest placeRequest = FetchPlaceRequest.builder(mPlaceID, placeFields)
                            .setSessionToken(mAutoCompSessionToken).build();
                    mPlacesClient.fetchPlace(placeRequest).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            Place place = fetchPlaceResponse.getPlace();
                            LatLng resultLatLng = place.getLatLng();
                            // The fetched place is first recorded in the saved-search list with
                            // type -100 and index -1. It reaches the area calculation only if the
                            // response carries a position.
                            PlaceSavedAdapter.CheckAndSaveSearchedPlace(new PlaceSavedAdapter.PlaceSaved(mPlaceID,
                                    resultLatLng, primary, secondary, -100), -1);
                            if (resultLatLng != null) {
                                mPlaceAreaCalMan.setPlaceForAreaCalculation(place.getId(), mInvokeID,
                                        new LatLng(resultLatLng.latitude, resultLatLng.longitude), primary, secondary);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Only ApiException failures show the network dialog; other failures
                            // are ignored.
                            if (e instanceof ApiException) {
                                int statusCode = ((ApiException) e).getStatusCode();
                                if (!mActivity.isFinishing()) {
                                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
                                }
                                new StringBuilder().append("##### Place Not Found : ").append(e.getMessage());
                            }
                        }
                    });
                }
            }
        } else {
            mPlaceBottomSheetMan.setupPlaceBottomSheet(placeID, invokeID, latLng, primary, secondary,
                    recentDestSearchPlaceType, autoCompSessionToken);
        }
    }

    /**
     * Leaves a drive for the home map: the start and destination markers are removed and the icons
     * come back. In display mode 3, the picture-in-picture layout is chosen in order: search bar
     * shown, else turn card shown, else the default.
     */
    protected void guideFinish() {
        setupMapMode();
        mDrivingMode = "";
        mRouteLocationManager.mStart.mMarker.remove();
        mRouteLocationManager.mDestination.mMarker.remove();
        placeRouteIconSlideInOut(true, false);
        if (clickCount_displayMode == 3) {
            if (mNaviHomeSearchBarBlock.isShown())
                DisplayResourceControlManager.adjustPIPSizePosition(2, 50, 0, 0, 0);
            else if (DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now.isShown())
                DisplayResourceControlManager.adjustPIPSizePosition(0, 1, 1, 0, 1);
            else
                DisplayResourceControlManager.adjustPIPSizePosition(1, 1, 0, 0, 0);
        }
    }

    /**
     * Refused while a banner exists, while a request is pending, or when the activity is gone.
     * When clickCount_inApp800 equals the integer in R.string.gr_inapp_purchase_800, the layout is
     * hidden and nothing loads.
     */
    protected void loadMediumRectangleBannerAD(int id, String caller) {
        if (mAdView != null || mAdViewStatus.contains("request") || mWeakRefActivity == null || mWeakRefActivity.get() == null) {
            return;
        }

        RelativeLayout mediumRectangleBannerLayout = (RelativeLayout) mActivity.findViewById(id);
        if (clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            mediumRectangleBannerLayout.setVisibility(View.GONE);
            return;
        }
        mediumRectangleBannerLayout.setVisibility(View.VISIBLE);

        // "BB" callers need the caller's last character to appear in
        // clickCount_bulletinAdEnableMagicString; a caller "BBx" is checked for "x". Such a caller
        // gets a new medium-rectangle AdView added to the layout. Other callers such as "NB" reuse
        // the layout's own banner view and underline.
        if (caller.contains("BB")) {
            String lastCharency = caller.substring(caller.length()-1);
            if (!clickCount_bulletinAdEnableMagicString.contains(lastCharency)) {
                mediumRectangleBannerLayout.setVisibility(View.GONE);
                return;
            }
            mAdView = new AdView(mWeakRefActivity.get().getApplicationContext());
            mAdView.setAdUnitId(mContext.getString(R.string.banner_adunitid_InsideSheet));
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mediumRectangleBannerLayout.addView(mAdView);
            mUnderLine = null;
        } else {
            mAdView = mediumRectangleBannerLayout.findViewById(R.id.medium_rect_banner);
            mUnderLine = mediumRectangleBannerLayout.findViewById(R.id.view_underline);
        }
        // The caller tag is read back by destroyMediumRectangleBannerAD to decide whether the
        // AdView must be removed from its parent.
        mAdView.setTag(R.string.adview_caller, caller);
        mAdView.setEnabled(true);
        AdRequest adMediumRectangleBannerAdRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                mAdViewStatus = "callback";
            }

            final int AD_LOAD_RETRY_NUMBER = 2;
            boolean isLoaded = false;
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mAdViewStatus = "callback";
                /*
                 * Code to be executed when an ad request fails.
                 * 0 -- ERROR_CODE_INTERNAL_ERROR
                 * 1 -- ERROR_CODE_INVALID_REQUEST
                 * 2 -- ERROR_CODE_NETWORK_ERROR
                 * 3 -- ERROR_CODE_NO_FILL
                 */
                new StringBuilder().append("A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Searched Place Info AD Failed Error CODE : ").append(adError.getCode()).append(" Try Count : ");
            }

            @Override
            public void onAdLoaded() {
                mAdViewStatus = "callback";
                isLoaded = true;
                // Code to be executed when an ad finishes loading.
                if (caller.contains("BB")) {
                    float scaleXY = mContext.getResources().getDimension(R.dimen.GRSizeAfterAdLoaded) /
                            mContext.getResources().getDimension(R.dimen.GRSizeOrg);
                    Animation scaleAnim = new ScaleAnimation(1, scaleXY, 1, scaleXY, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
                    scaleAnim.setFillAfter(true);
                    scaleAnim.setDuration(1100);
                    scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mAdView != null) {
                                mAdView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    // For the reused layout banner, the ad and its underline appear only once an
                    // ad has actually loaded; a destroy that ran first has set mAdView to null and
                    // nothing is shown.
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                mAdViewStatus = "callback";
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });

        mAdView.loadAd(adMediumRectangleBannerAdRequest);
        mAdViewStatus = "request";
    }

    /**
     * Checks are tried in order: nearby detail open, route search card open, area-calc mode, walk
     * mode with compass, GPS status icon shown; otherwise the key is not handled. The proxy paths
     * set a flag, mute the click sound, call performClick and unmute, so the back key follows the
     * same exit path as a tap.
     */
    public void mainServiceBackKeyAction(mainServiceBackKeyActionListener keyActionListener) {
        if (mNearbyPlaceDetailManager != null && mNearbyPlaceDetailManager.mNearbyPlaceDetailFrame.isShown()) {
            mNearbyPlaceDetailManager.mExitButtonProxyClickFlag = true;
            mNearbyPlaceDetailManager.mNearbyDetailExitButton.setSoundEffectsEnabled(false);
            mNearbyPlaceDetailManager.mNearbyDetailExitButton.performClick();
            mNearbyPlaceDetailManager.mNearbyDetailExitButton.setSoundEffectsEnabled(true);
            keyActionListener.mainServiceBackKeyJobFinished(true);
            return;
        }

        if (mRouteLocationManager != null && mRouteLocationManager.mRouteSearchCardView.isShown() &&
                !mActivity.findViewById(R.id.global_direction_progress_bar_container).isShown()) {
            mRouteLocationManager.mProxyClickFlag = true;
            mRouteLocationManager.mStartDestCardExitButton.setSoundEffectsEnabled(false);
            mRouteLocationManager.mStartDestCardExitButton.performClick();
            mRouteLocationManager.mStartDestCardExitButton.setSoundEffectsEnabled(true);
            keyActionListener.mainServiceBackKeyJobFinished(true);
            return;
       }

        if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_AREA_CALC_MODE && mPlaceAreaCalMan != null) {
            // In area-calc mode, only a half-expanded sheet consumes the key, by collapsing it; in
            // any other sheet state the key goes back to the caller.
            if (mPlaceAreaCalMan.mAreaCalBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                mPlaceAreaCalMan.mAreaCalBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                keyActionListener.mainServiceBackKeyJobFinished(true);
            } else {
                keyActionListener.mainServiceBackKeyJobFinished(false);
            }
            return;
        }

        if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE &&
                (mCompassMarker.isVisible() || mCompassMarkerBar.isVisible())) {
            // The position is read before walk mode is turned off, and the camera bounces on it:
            // zoomed out by 0.8, then back in by 0.8 once idle, so 17 goes to 16.2 and returns to
            // 17.
            final LatLng markerPosistion = mCurrDriveMarker.getPosition();
            mRouteLocationManager.setCLEngagedMarker(mCurrDriveMarker, "Engaged Area", true);
            mDriveModeManager.confDriveWalkModeAndCamPosition(false, false,
                    false, false);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(markerPosistion).bearing(0)
                    .tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(mGoogleMap.getCameraPosition().zoom-0.8f).build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle()
                {
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(markerPosistion).bearing(0)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(mGoogleMap.getCameraPosition().zoom+0.8f).build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                    mGoogleMap.setOnCameraIdleListener(null);
                }
            });
            keyActionListener.mainServiceBackKeyJobFinished(true);
            return;
        }

        // While the GPS status icon shows, the back key acts as a grid tap, which cancels driving,
        // exits area calculation or returns to the main service.
        if (GoogleMapClient.mGpsSatelliteStatusIcon != null && GoogleMapClient.mGpsSatelliteStatusIcon.isShown()) {
            mHomeGridProxyClickFlag = true;
            mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(false);
            mNaviHomeSearchBarGridButton.performClick();
            mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(true);
            keyActionListener.mainServiceBackKeyJobFinished(true);
            return;
        }

        keyActionListener.mainServiceBackKeyJobFinished(false);
    }

    /**
     * Does nothing without routes. The bounds include every route's two corners. In portrait, the
     * padding waits for the card list and the path panel to lay out; with a 2.0 density, a 300 px
     * panel and a 400 px card list, it is top 420, bottom 410, and 60 on each side. In landscape,
     * the panel width is added to the left padding instead.
     */
    protected void mapCamAnimWithBoundedWholeRoute() {
        if (mResultRoutes == null || mResultRoutes.size() == 0) {
            return;
        }
        LatLngBounds.Builder bounder = new LatLngBounds.Builder();
        for (int j = 0; j < mResultRoutes.size(); j++) {
            bounder.include(mResultRoutes.get(j).neBound);
            bounder.include(mResultRoutes.get(j).swBound);
            new StringBuilder().append("neBound : ").append(mResultRoutes.get(j).neBound)
                    .append("swBound : ").append(mResultRoutes.get(j).swBound);
        }

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mFoundRouteRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    final int RSRecyclerViewHeight = mFoundRouteRecyclerView.getHeight();
                    mRouteLocationManager.mPathPanelCardView.post(new Runnable() {
                        @Override
                        public void run() {
                            int RSCardHeight = mRouteLocationManager.mPathPanelCardView.getHeight();
                            new StringBuilder().append("RSCARD : ").append(RSCardHeight).append(" RSRECYLER : ").append(RSRecyclerViewHeight);
                            int leftPadding = (int) cwoodGlobalMethod.convertDpToPixel(30, mContext);
                            int topPadding = (int) cwoodGlobalMethod.convertDpToPixel(60, mContext) + RSCardHeight;
                            int rightPadding = (int) cwoodGlobalMethod.convertDpToPixel(30, mContext);
                            int bottomPadding = (int) cwoodGlobalMethod.convertDpToPixel(5, mContext) + RSRecyclerViewHeight;

                            mGoogleMap.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                            LatLngBounds bounds = bounder.build();
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 800, null);
                            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle()
                                {
                                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 500, null);
                                    mGoogleMap.setOnCameraIdleListener(null);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            mRouteLocationManager.mPathPanelCardView.post(new Runnable() {
                @Override
                public void run() {
                    int RSCardWidth = mRouteLocationManager.mPathPanelCardView.getWidth();

                    int leftPadding = (int) cwoodGlobalMethod.convertDpToPixel(30, mContext) + RSCardWidth;
                    int topPadding = (int) cwoodGlobalMethod.convertDpToPixel(60, mContext);
                    int rightPadding = (int) cwoodGlobalMethod.convertDpToPixel(30, mContext);
                    int bottomPadding = (int) cwoodGlobalMethod.convertDpToPixel(5, mContext);

                    mGoogleMap.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                    LatLngBounds bounds = bounder.build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 800, null);
                    mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle()
                        {
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 500, null);
                            mGoogleMap.setOnCameraIdleListener(null);
                        }
                    });
                }
            });
        }
    }

    /**
     * Frames the destination marker straight down from above (bearing 0, tilt 0) at zoom 17, then
     * repeats the move once when the camera is idle.
     */
    protected void mapCamAnimWithDestinationNearby() {
        LatLng destinationLatLng = mRouteLocationManager.mDestination.mMarker.getPosition();
        final CameraPosition cameraPosition = new CameraPosition.Builder().target(destinationLatLng).bearing(0).tilt(0).zoom(17).build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle()
            {
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
                mGoogleMap.setOnCameraIdleListener(null);
            }
        });
    }

    /**
     * Called by the map, search, route and drive setups and by area-calc setup on init. It removes
     * the banner and locks the drawer closed.
     */
    public void offBulletinBoard() {
        destroyMediumRectangleBannerAD();
        mMainDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View v) {
        // Every click first removes the route cards. If the nearby sheet is open, it slides it out
        // and clears its ads and list 510 ms later. The actions below then wait 480 ms instead of
        // their usual 250 or 160 ms, so that slide has finished.
        preventMultiClick(v);
        if (mFoundRouteRecyclerView.isShown()) {
            mFoundRouteRecyclerView.setVisibility(View.GONE);
            mFoundRouteRecyclerView.getRecycledViewPool().clear();
            mFoundRouteRecyclerView.removeAllViewsInLayout();
            mFoundRouteRecyclerView.setAdapter(null);
        }

        final LinearLayout sheetLinear = ((mNearbyPlaceListSheet != null && mNearbyPlaceListSheet.isShown()) ?
                mNearbyPlaceListSheet : null);
        if (sheetLinear != null) {
            animateHelper.SlideInOut(sheetLinear, false, 0, SHEET_ANIM_TIME);
            mNearbyPlaceListSheet.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mNearbyPlaceAdapter != null) {
                        mNearbyPlaceAdapter.clearAdapterAds();
                    }
                    destroyMediumRectangleBannerAD();

                    if (mNearbyPlaceLinearRV != null) {
                        mNearbyPlaceLinearRV.clearOnScrollListeners();
                        mNearbyPlaceLinearRV.getRecycledViewPool().clear();
                        mNearbyPlaceLinearRV.removeAllViewsInLayout();
                        mNearbyPlaceLinearRV.setAdapter(null);
                    }
                    mNearbyPlaceListSheet.removeCallbacks(this);
                }
            }, SHEET_ANIM_TIME+10);
        }
        switch(v.getId()) {
            case R.id.navi_home_search_mag:
                animateHelper.ClickIconScaleUpDownAlpha(mNaviHomeMag, 1.4f, 0.7f, 10, 100);
                mNaviHomeMag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // During guided or preview driving, the search opens to change the
                        // destination directly, skipping EnterToSearchActivity, so the markers
                        // stay as the drive set them.
                        if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_DRIVE_MODE &&
                                (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE ||
                                mCurrentDriveMode == CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                            startPlaceSearchActivity("ChangeDest");
                        } else {
                            EnterToSearchActivity("SearchMag");
                        }
                    }
                }, sheetLinear == null ? 250:SHEET_ANIM_FAST_TIME);
                break;

            case R.id.navi_home_search_edittext:
                animateHelper.ClickIconScaleUpDownAlpha(mNaviHomeMag, 1.4f, 0.7f, 10, 100);
                mNaviHomeMag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_DRIVE_MODE &&
                                (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE ||
                                        mCurrentDriveMode == CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                            startPlaceSearchActivity("ChangeDest");
                        } else {
                            EnterToSearchActivity("SearchMag");
                        }
                    }
                }, sheetLinear == null ? 250:SHEET_ANIM_FAST_TIME);
                break;

            // The voice search follows the same split, with the voice ids "VoiceChangeDest" and
            // "VoiceSearch".
            case R.id.navi_home_search_mic:
                animateHelper.ClickIconScaleUpDownAlpha(mNaviHomeSearchBarMicButton, 1.4f, 1.0f, 10, 70);
                mNaviHomeSearchBarMicButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_DRIVE_MODE &&
                                (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE ||
                                        mCurrentDriveMode == CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                            startPlaceSearchActivity("VoiceChangeDest");
                        } else {
                            EnterToSearchActivity("VoiceSearch");
                        }
                    }
                }, sheetLinear == null ? 160:SHEET_ANIM_FAST_TIME);
                break;

            case R.id.navi_home_nearby_button:
                // Only on the map's home screen or over nearby results: the picked category is
                // searched around the current fix, ranked by distance as the route planner's gas
                // stations are, in place of the previous nearby markers.
                if (mCurrentGoldenRoosterMode != CURR_MODE_ENUM.PLACE_MAP_MODE &&
                        mCurrentGoldenRoosterMode != CURR_MODE_ENUM.PLACE_NEARBY_MODE) break;
                // The mode only changes once a category is picked; the list position indexes
                // NEARBY_CATEGORY_TYPES, so position 0 searches "gas_station" around the current
                // drive marker.
                animateHelper.ClickIconScaleUpDownAlpha(v, 1.4f, 1.0f, 10, 70);
                if (!DriveModeManager.first_fix_flag) {
                    if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
                    break;
                }
                cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.nearby_fail_title,
                        new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mContext.getResources().getStringArray(R.array.nearby_category_item_array)),
                        -1, null, new cwoodGlobalMethod.listClickListener() {
                    @Override
                    public void clickFinished(int position) {
                        mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_NEARBY_MODE;
                        mNearbyUrlManager.getNearbyPlaces(DriveModeManager.mCurrDriveMarker.getPosition(), 0, true,
                                NEARBY_CATEGORY_TYPES[position], "", "", true, mThis);
                    }
                });
                break;

            case R.id.navi_home_grid_button:
                ((MainActivity)mActivity).checkCountAndShowModeAD(false,false);
                // Proxy clicks from the back key skip the press animation. After the delay, drive
                // mode is cancelled with case 0, area-calc mode exits towards the main service,
                // and any other mode opens the main service directly.
                if (!mHomeGridProxyClickFlag) {
                    animateHelper.ClickIconScaleUpDownAlpha(mNaviHomeSearchBarGridButton, 0.7f, 1.0f, 20, 100);
                }
                mNaviHomeSearchBarGridButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHomeGridProxyClickFlag = false;
                        if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_DRIVE_MODE) {
                            mDriveModeManager.ddMan.driveModeCancel(mThis, 0, null, null);
                        } else if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_AREA_CALC_MODE &&
                                mPlaceAreaCalMan != null) {
                            mPlaceAreaCalMan.performServiceExit("EnterToMainService");
                        } else {
                            EnterToMainService();
                        }
                    }
                }, sheetLinear == null ? 250:SHEET_ANIM_FAST_TIME);
                break;

            case R.id.walkModeButton:
                countUpADPopUpNumber();
                animateHelper.ClickIconScaleUpDownAlpha(mWalkModeButton, 0.7f, 1.0f, 20, 100);
                mWalkModeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A tag of R.drawable.car turns walk mode off and pins the engaged-origin
                        // marker to the current position. Any other tag turns off the speed-camera
                        // and charger layers, clears their map listeners, turns walk mode on, and
                        // makes those two buttons INVISIBLE.
                        if (((int) mWalkModeButton.getTag()) == R.drawable.car) {
                            mDriveModeManager.confDriveWalkModeAndCamPosition(false, false, false,
                                    true);
                            mRouteLocationManager.setCLEngagedMarker(mCurrDriveMarker, "Engaged Origin", false);
                        } else {
                            mSpeedCamButton.setTag("OFF");
                            mElectricChargerButton.setTag("OFF");
                            mGoogleMap.setOnCameraMoveStartedListener(null);
                            mGoogleMap.setOnCameraIdleListener(null);
                            mGoogleMap.setOnInfoWindowClickListener(null);
                            mDriveModeManager.confDriveWalkModeAndCamPosition(true, false,
                                    false, true);
                            mSpeedCamButton.setVisibility(View.INVISIBLE);
                            mElectricChargerButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 250);
                break;

            case R.id.areaCalcButton:
                ((MainActivity)mActivity).checkCountAndShowModeAD(false,false);
                MainActivity.nowSlideInFlag = true;
                animateHelper.ClickIconScaleUpDownAlpha(mAreaCalcButton, 0.7f, 1.0f, 20, 100);
                mAreaCalcButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The area manager is created only once, 555 ms after the mode setup,
                        // followed by its intro dialog. A click while a manager already exists
                        // does nothing beyond the delayed check.
                        if (DriveModeManager.mCurrDriveMarker == null && !mActivity.isFinishing()) {
                            cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                    R.string.first_fix_title, R.string.first_fix_content);
                            return;
                        }
                        if (mPlaceAreaCalMan == null) {
                            setupAreaCalcMode(false);
                            mAreaCalcButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPlaceAreaCalMan = new PlaceAreaCalculationManager(mActivity, mContext, mGoogleMap, mThis, mResFileManager);
                                    if (!mActivity.isFinishing()) {
                                        cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext,
                                                R.string.area_calc_desc_title, R.string.area_calc_desc_content, new infoDialogClickListener() {
                                                    @Override
                                                    public void clickFinished() {

                                                    }
                                                });
                                    }
                                }
                            }, 555);
                        }
                    }
                }, 230);
                break;

            case R.id.speedCamButton:
                countUpADPopUpNumber();
                animateHelper.ClickIconScaleUpDownAlpha(mSpeedCamButton, 0.7f, 1.0f, 20, 100);
                mSpeedCamButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Needs a first fix. The camera moves to the current position at zoom
                        // 11.8, keeping its tilt. Once idle, the map point under mCenterPoint is
                        // the center for loading cameras within 30000 m and 7000 m. After that,
                        // only gesture-driven moves reload around the new center.
                        if (!DriveModeManager.first_fix_flag) {
                            if (!mActivity.isFinishing()) {
                                cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                        R.string.first_fix_title, R.string.first_fix_content);
                            }
                            return;
                        }
                        mElectricChargerButton.setTag("OFF");
                        mSpeedCamButton.setTag("ON");
                        CameraPosition cameraPosition = new CameraPosition.Builder().
                                target(DriveModeManager.mCurrDriveMarker.getPosition()).bearing(0)
                                .tilt(mGoogleMap.getCameraPosition().tilt).zoom(11.8f).build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle()
                            {
                                LatLng centerPointLatLng = mGoogleMap.getProjection().fromScreenLocation(mCenterPoint);
                                Location centerLocation = new Location("");
                                centerLocation.setLatitude(centerPointLatLng.latitude);
                                centerLocation.setLongitude(centerPointLatLng.longitude);
                                mDriveModeManager.ddMan.loadSpeedCamIn30KmRadius(centerLocation, 30000);
                                mDriveModeManager.ddMan.loadSpeedCamIn7KmRadius(centerLocation, 7000, true);
                                mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                                    @Override
                                    public void onCameraMoveStarted(int reason)
                                    {
                                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                                            isUserTouchMap = true;
                                        }
                                    }
                                });
                                mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                    @Override
                                    public void onCameraIdle()
                                    {
                                        if (isUserTouchMap) {
                                            isUserTouchMap = false;
                                            LatLng centerPointLatLng = mGoogleMap.getProjection().fromScreenLocation(mCenterPoint);
                                            Location centerLocation = new Location("");
                                            centerLocation.setLatitude(centerPointLatLng.latitude);
                                            centerLocation.setLongitude(centerPointLatLng.longitude);
                                            mDriveModeManager.ddMan.loadSpeedCamIn30KmRadius(centerLocation, 30000);
                                            mDriveModeManager.ddMan.loadSpeedCamIn7KmRadius(centerLocation, 7000, true);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }, 250);
                break;

            case R.id.electricChargerButton:
                countUpADPopUpNumber();
                animateHelper.ClickIconScaleUpDownAlpha(mElectricChargerButton, 0.7f, 1.0f, 20, 100);
                mElectricChargerButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same flow as the speed camera, for chargers. When no drag happened but
                        // an info window was just opened, the camera instead shifts so the window
                        // fits on screen.
                        if (!DriveModeManager.first_fix_flag) {
                            if (!mActivity.isFinishing()) {
                                cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                        R.string.first_fix_title, R.string.first_fix_content);
                            }
                            return;
                        }

                        mSpeedCamButton.setTag("OFF");
                        mElectricChargerButton.setTag("ON");
                        CameraPosition cameraPosition = new CameraPosition.Builder().
                                target(DriveModeManager.mCurrDriveMarker.getPosition()).bearing(0)
                                .tilt(mGoogleMap.getCameraPosition().tilt).zoom(11.8f).build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle()
                            {
                                LatLng centerPointLatLng = mGoogleMap.getProjection().fromScreenLocation(mCenterPoint);
                                Location centerLocation = new Location("");
                                centerLocation.setLatitude(centerPointLatLng.latitude);
                                centerLocation.setLongitude(centerPointLatLng.longitude);
                                mDriveModeManager.ddMan.loadElectricChargerIn30KmRadius(centerLocation, 30000);
                                mDriveModeManager.ddMan.loadElectricChargerIn7KmRadius(centerLocation, 7000, true);
                                mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                                    @Override
                                    public void onCameraMoveStarted(int reason)
                                    {
                                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                                            isUserTouchMap = true;
                                        }
                                    }
                                });
                                mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                    @Override
                                    public void onCameraIdle()
                                    {
                                        if (isUserTouchMap) {
                                            isUserTouchMap = false;
                                            LatLng centerPointLatLng = mGoogleMap.getProjection().fromScreenLocation(mCenterPoint);
                                            Location centerLocation = new Location("");
                                            centerLocation.setLatitude(centerPointLatLng.latitude);
                                            centerLocation.setLongitude(centerPointLatLng.longitude);
                                            mDriveModeManager.ddMan.loadElectricChargerIn30KmRadius(centerLocation, 30000);
                                            mDriveModeManager.ddMan.loadElectricChargerIn7KmRadius(centerLocation, 7000, true);
                                        } else if (mGoogleMapUnifiedInfoWinAdatper.mIsElectricInfoWinAction) {
                                            mGoogleMapUnifiedInfoWinAdatper.mIsElectricInfoWinAction = false;
                                            View infoWinView = mGoogleMapUnifiedInfoWinAdatper.getInflatedView();
                                            if (infoWinView != null) {
                                                new StringBuilder().append("!!!!!!!!!!!!!!! : ").append(infoWinView.getMeasuredWidth());
                                                new StringBuilder().append("!!!!!!!!!!!!!!! : ").append(infoWinView.getMeasuredHeight());
                                                // The target moves half the window height above the
                                                // center. With a center of (540, 960) and a 400 px
                                                // window, the point (540, 760) becomes the new
                                                // center, so the marker drops 200 px and its window
                                                // fits above it.
                                                Point markerLocation = DriveModeManager.mCenterPoint;
                                                markerLocation = new Point(markerLocation.x, (markerLocation.y - infoWinView.getMeasuredHeight() / 2));
                                                LatLng markerLatLng = mGoogleMap.getProjection().fromScreenLocation(markerLocation);
                                                CameraPosition cameraPosition = new CameraPosition.Builder().target(markerLatLng).bearing(0)
                                                        .tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(mGoogleMap.getCameraPosition().zoom).build();
                                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 400, null);
                                            }
                                        }
                                    }
                                });

                                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(@NonNull Marker marker) {
                                        marker.getTag();
                                    }
                                });
                            }
                        });
                    }
                }, 250);
                break;

            case R.id.clear_icons_button:
                animateHelper.ClickIconScaleUpDownAlpha(mClearIconsButton, 0.7f, 1.0f, 10, 100);
                // The tag tells the current state: clear_icon packs the icons, anything else
                // unpacks them and reloads the gift-box ad.
                boolean placeRIEnter = (int)mClearIconsButton.getTag() == R.drawable.clear_icon;
                placeRouteIconPutInOutBox(placeRIEnter);
                if (!placeRIEnter) ((MainActivity)mActivity).loadGiftBoxAD();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, String selectedRouteType, String drivingModeSelect) {
        new StringBuilder().append("YOU CLICK CARDVIEW ON RECYCLER VIEW. : ").append(position);
        new StringBuilder().append("Preview or Go : ").append(drivingModeSelect);
        // The tapped card sets the driving mode and route type, and the destination is saved to
        // recent destinations with mRecentDestPlaceType and index -1 before any request.
        mDrivingMode = drivingModeSelect;
        mDirectionUrlManager.mSelectedRouteType = selectedRouteType;

        RecentDestinationAdapter.RecentDesination recentDestinationRecord = new RecentDestinationAdapter.RecentDesination(
                mRouteLocationManager.mDestination.mPlaceID,
                mRouteLocationManager.mDestination.mLatLng,
                mRouteLocationManager.mDestination.placePrimaryText,
                mRouteLocationManager.mDestination.placeSecondaryText,
                mRecentDestPlaceType);
        new StringBuilder().append(" ##### PLACE TYPE : ").append(mRecentDestPlaceType);

        RecentDestinationAdapter.CheckAndSaveRecentDestination(recentDestinationRecord, -1);

        if (mNaviHomeSearchBarBlock.isShown()) {
            placeRouteIconSlideInOut(false, false);
        }

        // "preview" sets up the chosen route at once. "go" first needs a fix and a start within
        // 140 m of the current location; a start 300 m away is moved to the current location and
        // the routes are fetched again as "breakedRouteSetup", with a toast.
        if (mDrivingMode.equals("preview")) {
            mDirectionUrlManager.setupRouteDetails(position);
        } else if (mDrivingMode.equals("go")) {
            if (DriveModeManager.first_fix_flag) {
                Location currLocation = GoogleMapClient.getCurrLocation();
                LatLng currLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
                if (SphericalUtil.computeDistanceBetween(currLatLng, mRouteLocationManager.mStart.getLatLng()) < 140) {
                    mDirectionUrlManager.setupRouteDetails(position);
                } else {
                    mRouteLocationManager.mStart.setRouteLocation(currLatLng, "Start", R.mipmap.gmap_location_start, 12.0f);
                    mDirectionUrlManager.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng,
                            mRouteLocationManager.mWayPoint_1.mLatLng,
                            mRouteLocationManager.mWayPoint_2.mLatLng,
                            mRouteLocationManager.mDestination.mLatLng,
                            null, "breakedRouteSetup");
                    if (!mActivity.isFinishing()) {
                        if (mToast != null) {
                            mToast.setText(R.string.start_location_too_far);
                            mToast.show();
                        }
                    }
                }
            } else {
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                            R.string.first_fix_title, R.string.first_fix_content);
                }
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap first cancels the drive-mode marker handler. It is then ignored when the
        // configuration panel is open or in nearby, search or route-finding mode, and in area-calc
        // mode it is passed on as a polygon point.
        DriveModeManager.resetHandlerRunFlag();
        if (DriveModeManager.mMarkerRunnable != null) {
            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
        }

        if (mConfigurationFrameLayout.isShown()) {
            return;
        } else if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_NEARBY_MODE ||
                mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_SEARCH_MODE ||
                mCurrentGoldenRoosterMode == CURR_MODE_ENUM.ROUTE_FINDING_MODE) {
            return;
        } else if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_AREA_CALC_MODE
                && mPlaceAreaCalMan != null) {
            mPlaceAreaCalMan.onMapClick(latLng, true);
            return;
        }

        // A null argument toggles the home icons. In guided or preview driving, the drive icons
        // and camera go the opposite way, and tapping while the home icons are showing also opens
        // the volume and brightness sheet.
        placeRouteIconSlideInOut(null, false);
        if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_DRIVE_MODE &&
                (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE ||
                mCurrentDriveMode == CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
            boolean isIconsShowing = mNaviHomeSearchBarBlock.isShown();
            mDriveModeManager.driveIconSlideInOut(!isIconsShowing, false, false, false);
            mDriveModeManager.driveModeCamSetup(!isIconsShowing, 100);
            if (isIconsShowing) {
                mSysAudioManager.quickVolumeBrightnessBottomSheet();
            }
        }
        // Display mode 3 picks the picture-in-picture layout in the same order as guideFinish.
        if (clickCount_displayMode == 3) {
            if (mNaviHomeSearchBarBlock.isShown())
                DisplayResourceControlManager.adjustPIPSizePosition(2, 50, 0, 0, 0);
            else if (mTurnByTurnCard_Now.isShown())
                DisplayResourceControlManager.adjustPIPSizePosition(0, 1, 1, 0, 1);
            else
                DisplayResourceControlManager.adjustPIPSizePosition(1, 1, 0, 0, 0);
        }
    }

    /**
     * The same teardown as the nearby-sheet part of onClick: slide out, then 510 ms later clear
     * list ads, the banner and the recycler.
     */
    public void onNearByRouteClickViewResClear() {
        animateHelper.SlideInOut(mNearbyPlaceListSheet, false, 0, SHEET_ANIM_TIME);
        mNearbyPlaceListSheet.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNearbyPlaceAdapter != null) {
                    mNearbyPlaceAdapter.clearAdapterAds();
                }
                destroyMediumRectangleBannerAD();

                if (mNearbyPlaceLinearRV != null) {
                    mNearbyPlaceLinearRV.clearOnScrollListeners();
                    mNearbyPlaceLinearRV.getRecycledViewPool().clear();
                    mNearbyPlaceLinearRV.removeAllViewsInLayout();
                    mNearbyPlaceLinearRV.setAdapter(null);
                }
                mNearbyPlaceListSheet.removeCallbacks(this);
            }
        }, SHEET_ANIM_TIME+10);
    }

    /**
     * The drive manager and reward ad are always released, while the banner is destroyed only when
     * the activity is finishing.
     */
    public void onDestroy() {
        new StringBuilder().append("########## PlaceRouteDriveManage onDestroy(), App finish : " ).append(mActivity.isFinishing());
        if (mDriveModeManager != null) mDriveModeManager.onDestroy();

        if (mActivity.isFinishing()) {
            destroyMediumRectangleBannerAD();
        }
        destroyMedalRewardAD();

        if (mTranslateMan != null) mTranslateMan.finishTranslateService();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {}

    @Override
    public void onNearbyPlaceClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> nearbyPlaceList,
                                   int clickedPosition, int bubbleTextViewId) {
        // Entries without coordinates are ignored; otherwise the position picks the matching
        // marker.
        if (nearbyPlaceList.get(clickedPosition).place_latlng == null) {
            return;
        }

        nearbyMarkerBoundCamAction(clickedPosition);
    }

    private NearbyPlaceDetailManager mNearbyPlaceDetailManager;
    @Override
    public void onNearbyDetailClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> nearbyPlaceList,
                                    int clickedPosition, int caseVal) {
        // A new detail manager is created on each tap, and mainServiceBackKeyAction checks the
        // latest one.
        if (nearbyPlaceList.get(clickedPosition).place_latlng == null) {
            return;
        }

        MainActivity.nowSlideInFlag = true;
        mNearbyPlaceDetailManager = new NearbyPlaceDetailManager(mActivity, mContext, mGoogleMap, mRouteLocationManager, mThis, mResFileManager);
        mNearbyPlaceDetailManager.getNearbyPlaceDetail(nearbyPlaceList.get(clickedPosition));
    }

    /**
     * Builds the popup from the restricted MenuBuilder and MenuPopupHelper classes, which is what
     * the lint suppression covers, so the share-format menu can force its icons to show.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onNearbyMapShareClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> nearbyPlaceList,
                                      int clickedPosition, int caseVal, View anchorView) {
        if (nearbyPlaceList.get(clickedPosition).place_latlng == null) {
            return;
        }

        MenuBuilder menuBuilder =new MenuBuilder(mActivity);
        MenuInflater inflater = new MenuInflater(mActivity);
        inflater.inflate(R.menu.share_format_select_menu, menuBuilder);
        MenuPopupHelper optionsMenu = new MenuPopupHelper(new ContextThemeWrapper(mActivity, R.style.GRPopupMenuStyle), menuBuilder, anchorView);
        optionsMenu.setForceShowIcon(true);
        optionsMenu.setGravity(Gravity.END);
        menuBuilder.setCallback(new ShareFormatMenuCallback(this, nearbyPlaceList, clickedPosition));
        optionsMenu.show();
    }

    @Override
    public void onNearbyRouteClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> nearbyPlaceList,
                                   int clickedPosition, int wrongParameterValue) {
        if (nearbyPlaceList.get(clickedPosition).place_latlng == null) {
            MainActivity.nowSlideInFlag = false;
            return;
        }

        // The list teardown runs at 510 ms and routing at 750 ms, so the sheet is cleared first.
        // Start becomes the current location, destination the tapped place, both types are set to
        // -100, and findRouteAndAdjust runs.
        onNearByRouteClickViewResClear();
        mNearbyPlaceListSheet.postDelayed(new Runnable() {
            @Override
            public void run() {
                Location currLocation = GoogleMapClient.getCurrLocation();
                LatLng currLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
                mRouteLocationManager.mStart.setRouteLocation(currLatLng, "Start",
                        R.mipmap.gmap_location_start, 12.0f);
                mRouteLocationManager.mDestination.setRouteLocation(nearbyPlaceList.get(clickedPosition).place_id,
                        nearbyPlaceList.get(clickedPosition).place_latlng,
                        nearbyPlaceList.get(clickedPosition).place_name,
                        nearbyPlaceList.get(clickedPosition).place_vicinity,
                        "Destination", R.mipmap.gmap_location_destination, 12.0f);
                mRoutePanelStartType = -100;
                mRecentDestPlaceType = -100;
                findRouteAndAdjust();
            }
        }, SHEET_ANIM_FAST_TIME+270);
    }

    public void onPause() {
        if (mDriveModeManager != null) mDriveModeManager.onPause();
        if (mTranslateMan != null) mTranslateMan.pauseTranslateService();
    }

    public void onResume() {
        if (mDriveModeManager != null) mDriveModeManager.onResume();
        // When the share configuration screen has finished and free run was requested, the
        // free-run proxy flag is set; both flags are then cleared so the next resume does not
        // repeat this.
        if (MainActivity.mShareIntentConfigActivityFinishFlag) {
            if (mEnterToFreeRunFlag) {
                mFreeRunProxyClickFlag = true;
                mEnterToFreeRunFlag = false;
            }
            MainActivity.mShareIntentConfigActivityFinishFlag = false;
        }

        if (mTranslateMan != null && mTextInSceneShotFlag) mTranslateMan.resumeTranslateService();

        // On every resume the icons are unpacked, which also restarts the hide timer.
        placeRouteIconPutInOutBox(false);

        ((MainActivity)mActivity).loadGiftBoxAD();
    }

    public void placeRouteIconSlideInOut(Boolean inOut, boolean bulletinGpsIconFlag) {
        // A null inOut toggles based on whether the search bar is showing. The GPS icon slides in
        // when bulletinGpsIconFlag is false. Unlike the pack-away method, this moves the
        // clear-icons button itself on and off screen along with the other map controls.
        inOut = inOut == null ? !mNaviHomeSearchBarBlock.isShown():inOut;
        animateHelper.SlideInOut(mNaviHomeSearchBarBlock, inOut, 2, 700);
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, !bulletinGpsIconFlag, 2, 700);
        // Sliding in restores the clear_icon tag, starts the hide timer, shrinks the shout-report
        // button after 380 ms and reloads the gift-box ad.
        if (inOut) {
            mClearIconsButton.setImageResource(R.drawable.clear_icon);
            mClearIconsButton.setTag(R.drawable.clear_icon);
            if (MainActivity.GiftAd_LoadedFlag) {
                animateHelper.MoveViewInOutScreen(
                        giftBoxDrvButton, mGiftBoxDrvOrgBlock, 0, 1, 1, 700,
                        new OvershootInterpolator(), true);
            }

            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mMapTiltButton, GoogleMapClient.mMapTiltButtonOrgBlock, 0, 1, 1, 700,
                    new OvershootInterpolator(), true);

            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mMapTypeButton, GoogleMapClient.mMapTypeButtonOrgBlock, 0, 1, 1, 700,
                    new OvershootInterpolator(), true);

            animateHelper.MoveViewInOutScreen(
                    mClearIconsButton, mClearIconsOrgBlock, 0, 1, 1, 700,
                    new OvershootInterpolator(), true);

            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mMyLocationButton, GoogleMapClient.mMyLocationButtonOrgBlock, 0, 1, 1, 700,
                    new OvershootInterpolator(), true);

            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mZoomInButton, GoogleMapClient.mZoomInButtonOrgBlock, 0, 1, 1, 700,
                    new OvershootInterpolator(), true);
            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mZoomOutButton, GoogleMapClient.mZoomOutButtonOrgBlock, 0, 1, 1, 700,
                    new OvershootInterpolator(), true);

            IconClearRunnableSetup();

            mClearIconsButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mShoutReportOnMapFAB, 20, 300);
                }
            }, 380);

            ((MainActivity)mActivity).loadGiftBoxAD();
        } else {
            // Sliding out sends every control to the out-of-screen block. After 710 ms, the
            // shout-report button is shown only while the speedometer is shown in free-run or
            // guided driving, and the hide timer is cancelled.
            if (MainActivity.GiftAd_LoadedFlag) {
                animateHelper.MoveViewInOutScreen(
                        giftBoxDrvButton, mClearIconsOutScreenBlock, 0, 1, 1, 700,
                        new AnticipateInterpolator(), false);
            }

            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mMapTiltButton, mClearIconsOutScreenBlock, 0, 1, 1, 700,
                    new AnticipateInterpolator(), false);

            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mMapTypeButton, mClearIconsOutScreenBlock, 0, 1, 1, 700,
                    new AnticipateInterpolator(), false);

            animateHelper.MoveViewInOutScreen(
                    mClearIconsButton, mClearIconsOutScreenBlock, 0, 1, 1, 700,
                    new AnticipateInterpolator(), false);

            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mMyLocationButton, mClearIconsOutScreenBlock, 0, 1, 1, 700,
                    new AnticipateInterpolator(), false);

            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mZoomInButton, mClearIconsOutScreenBlock, 0, 1, 1, 700,
                    new AnticipateInterpolator(), false);
            animateHelper.MoveViewInOutScreen(
                    GoogleMapClient.mZoomOutButton, mClearIconsOutScreenBlock, 0, 1, 1, 700,
                    new AnticipateInterpolator(), false);

            mClearIconsButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mNaviSpeedMeterBlock.isShown() &&
                            (mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE ||
                                    mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE))
                        animateHelper.ClickIconExpandInWithCurrentViewStatus(mShoutReportOnMapFAB, 20, 300);
                    else
                        animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mShoutReportOnMapFAB, 20, 300);
                }
            }, 710);

            IconClearRunnableReset();
        }
    }

    protected void setupPlaceSearchMode() {
        // During guided or preview driving, the mode stays PLACE_DRIVE_MODE, so map taps and the
        // grid still act on the drive while a new destination is picked.
        if (mCurrentDriveMode != CURR_DRIVE_MODE.GUIDE_DRIVING_MODE &&
                mCurrentDriveMode != CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) {
            mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_SEARCH_MODE;
        }
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;

        // The home icons are shown unless the route search card is open.
        if (!mRouteLocationManager.mRouteSearchCardView.isShown()) {
            placeRouteIconSlideInOut(true, false);
        }

        offBulletinBoard();
        mNearbyUrlManager.clearPrevNearbyMarkers();

        if (clickCount_layoutMode == 1) {
            animateHelper.SlideInOut(mCamSurfacePreview, false, 0, 700);
            animateHelper.SlideInOut(mOverlay, false, 0, 700);
        }

        mWalkModeButton.setVisibility(View.GONE);
        mAreaCalcButton.setVisibility(View.GONE);
        mSpeedCamButton.setVisibility(View.GONE);
        mSpeedCamButton.setTag("OFF");
        mElectricChargerButton.setVisibility(View.GONE);
        mElectricChargerButton.setTag("OFF");

        mGoogleMap.setOnCameraMoveStartedListener(null);
        mGoogleMap.setOnCameraIdleListener(null);
        mGoogleMap.setOnInfoWindowClickListener(null);

        mMainDrawerLayout.setVisibility(View.GONE);
        if (mDriveModeManager.ddMan.mNaviInfoLinearBlock.isShown()) {
            mDriveModeManager.driveIconSlideInOut(false, false, false, true);
        }

        mCamSurfacePreview.postDelayed(new Runnable() {
            @Override
            public void run() {
                FaceDrowsinessOverlay.stopAlertSoundAndImage();
            }
        }, SHEET_ANIM_FAST_TIME+400);
    }

    protected void setupMapMode() {
        mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_MAP_MODE;
        mGoogleMap.setPadding(0, 0, 0, 0);
        // In map mode, MIN_SPEED_FOR_CAMERA_ACTION is 2.14, compared with 20 in the search, route
        // and area modes. This mode slides in the four mode buttons, shows the camera preview in
        // layout mode 1, and registers the NMEA listener.
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;

        offBulletinBoard();
        mNearbyUrlManager.clearPrevNearbyMarkers();

        animateHelper.SlideInOut(mWalkModeButton, true, 0, 440);
        animateHelper.SlideInOut(mAreaCalcButton, true, 0, 440);
        animateHelper.SlideInOut(mSpeedCamButton, true, 0, 440);
        animateHelper.SlideInOut(mElectricChargerButton, true, 0, 440);

        if (clickCount_layoutMode == 1) {
            animateHelper.SlideInOut(mCamSurfacePreview, true, 0, 700);
            animateHelper.SlideInOut(mOverlay, true, 0, 700);
        }

        mMainDrawerLayout.setVisibility(View.GONE);
        placeRouteIconSlideInOut(true, false);

        mGoogleMap.setOnCameraMoveStartedListener(null);
        mGoogleMap.setOnCameraIdleListener(null);
        mGoogleMap.setOnInfoWindowClickListener(null);

        mGMClient.regNMEAListener();
    }

    /**
     * After a user drag in drive mode, the reposition button is shown; moves made by code leave it
     * hidden.
     */
    protected void setMapDragListenerForReposition() {
        mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    isUserTouchMap = true;
                }
            }
        });
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle()
            {
                if (isUserTouchMap) {
                    mDriveModeManager.ddMan.mNaviInfoRepoButton.setVisibility(View.VISIBLE);
                    isUserTouchMap = false;
                }
            }
        });
    }

    protected void setupDriveMode() {
        mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_DRIVE_MODE;
        mGoogleMap.setPadding(0, 0, 0, 0);

        offBulletinBoard();
        mNearbyUrlManager.clearPrevNearbyMarkers();
        mWalkModeButton.setVisibility(View.GONE);
        mAreaCalcButton.setVisibility(View.GONE);
        mSpeedCamButton.setVisibility(View.GONE);
        mElectricChargerButton.setVisibility(View.GONE);
        mSpeedCamButton.setTag("OFF");
        mElectricChargerButton.setTag("OFF");
        mGoogleMap.setOnCameraMoveStartedListener(null);
        mGoogleMap.setOnCameraIdleListener(null);
        mGoogleMap.setOnInfoWindowClickListener(null);

        if (clickCount_layoutMode == 1) {
            animateHelper.SlideInOut(mCamSurfacePreview, true, 0, 700);
            animateHelper.SlideInOut(mOverlay, true, 0, 700);
        }

        mMainDrawerLayout.setVisibility(View.GONE);
        // The home icons are shown only when driving is neither guided nor in preview.
        placeRouteIconSlideInOut((mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE ||
                mCurrentDriveMode == CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) ? false : true, false);

        setMapDragListenerForReposition();
        mGMClient.regNMEAListener();
    }

    protected void setupAreaCalcMode(boolean onInit) {
        mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_AREA_CALC_MODE;

        // On init, the same teardown as the other modes runs. Otherwise, walk mode is left with
        // the engaged marker moved to the current position. Both paths then hide the preview and
        // mode buttons and register the NMEA listener.
        if (onInit) {
            offBulletinBoard();
            mNearbyUrlManager.clearPrevNearbyMarkers();
            mMainDrawerLayout.setVisibility(View.GONE);
            mGoogleMap.setOnCameraMoveStartedListener(null);
            mGoogleMap.setOnCameraIdleListener(null);
            mGoogleMap.setOnInfoWindowClickListener(null);
        } else {
            if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
                mRouteLocationManager.getCLEngagedMarker().setPosition(DriveModeManager.mCurrDriveMarker.getPosition());
                mDriveModeManager.confDriveWalkModeAndCamPosition(false, false, false, false);
            }
        }

        placeRouteIconSlideInOut(true, false);

        animateHelper.SlideInOut(mCamSurfacePreview, false, 0, 400);
        animateHelper.SlideInOut(mOverlay, false, 0, 400);
        animateHelper.SlideInOut(mWalkModeButton, false, 0, 400);
        animateHelper.SlideInOut(mAreaCalcButton, false, 0, 400);
        animateHelper.SlideInOut(mSpeedCamButton, false, 0, 400);
        mSpeedCamButton.setTag("OFF");
        animateHelper.SlideInOut(mElectricChargerButton, false, 0, 400);
        mElectricChargerButton.setTag("OFF");

        mGoogleMap.setOnCameraMoveStartedListener(null);
        mGoogleMap.setOnCameraIdleListener(null);
        mGoogleMap.setOnInfoWindowClickListener(null);

        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;

        mCamSurfacePreview.postDelayed(new Runnable() {
            @Override
            public void run() {
                FaceDrowsinessOverlay.stopAlertSoundAndImage();
            }
        }, SHEET_ANIM_FAST_TIME+400);

        mGMClient.regNMEAListener();
    }

    public void startPlaceSearchActivity(String invokeID) {
        // No gate applies when clickCount_inApp800 equals the resource value. Otherwise,
        // clickCount_placeSearchEnableMagicNumber 555 shows a toast and stops. With 777, a loaded
        // gift-box interstitial is shown 100 ms later while the search still opens; failing that,
        // a loaded mode interstitial is shown; with neither, a failed mode ad is reloaded, a toast
        // is shown and the search does not open. Any other value opens the search.
        if (clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            if (clickCount_placeSearchEnableMagicNumber == 555) {
                if (!mActivity.isFinishing()) {
                    if (mToast != null) {
                        mToast.setText(mContext.getResources().getString(R.string.translation_temporarily_suspend));
                        mToast.show();
                    }
                }
                return;
            } else if (clickCount_placeSearchEnableMagicNumber == 777) {
                if (MainActivity.mAdInterstitial_GiftBox != null && MainActivity.GiftAd_LoadedFlag) {
                    giftBoxDrvButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetADPopUpCount();
                            MainActivity.mAdInterstitial_GiftBox.show(mActivity);
                            animateHelper.MoveViewInOutScreen(
                                    giftBoxDrvButton, mClearIconsOutScreenBlock, 180, 1, 1, 380,
                                    new LinearInterpolator(), false);
                            animateHelper.MoveViewInOutScreen(
                                    giftBoxConfButton, mClearIconsOutScreenBlock, 180, 1, 1, 380,
                                    new LinearInterpolator(), false);
                            mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                        }
                    }, 100);
                } else {
                    if (MainActivity.ModeAd_LoadedFlag && !MainActivity.ModeAd_NoAdFlag) {
                        resetADPopUpCount();
                        if (MainActivity.mAdInterstitial_Mode != null) MainActivity.mAdInterstitial_Mode.show(mActivity);
                        mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                    } else {
                        if (MainActivity.ModeAd_FailedFlag && MainActivity.mAdInterstitial_Mode != null && MainActivity.mModeAdLoadCallback != null) {
                            InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(), mContext.getResources().getString(R.string.interstitial_adunitid_ModeChange),
                                    new AdRequest.Builder().build(), MainActivity.mModeAdLoadCallback);
                        }
                        if (!mActivity.isFinishing()) {
                            if (mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.weather_fail_content));
                                mToast.show();
                            }
                        }
                        return;
                    }
                }
            }
        }

        // A 3D-tilted map is switched back by a silent proxy click on the tilt button before the
        // search opens.
        if ((int) mMapTiltButton.getTag() == R.drawable.tilt_3d) {
            mMapTiltButton.setSoundEffectsEnabled(false);
            mMapTiltButton.performClick();
            mMapTiltButton.setSoundEffectsEnabled(true);
        }

        animateHelper.SlideInOut(SystemAudioManager.mNaviVolBriAdjustBlock, false, 3, SHEET_ANIM_TIME);
        if (mCurrStepMarker != null) {
            mCurrStepMarker.hideInfoWindow();
            mCurrStepMarker.setVisible(false);
        }

        // The search activity receives the invoker id and the current location as its search
        // origin, and its result returns under PLACE_SEARCH_REQUEST.
        Intent searchActivityIntent = new Intent(mContext, PlaceSearchActivity.class);
        searchActivityIntent.putExtra("invokeID", invokeID);
        searchActivityIntent.putExtra("searchOriginLat", GoogleMapClient.getCurrLocation().getLatitude());
        searchActivityIntent.putExtra("searchOriginLon", GoogleMapClient.getCurrLocation().getLongitude());
        mActivity.startActivityForResult(searchActivityIntent, PLACE_SEARCH_REQUEST);
    }

}
