/*
 * Runs a map tool that measures land: the user drops pin markers on a Google map, either by
 * tapping or by aiming a fixed screen-center image and pressing a plus button, and the manager
 * redraws a polygon with a closing line and shows area, path length and perimeter in a chosen
 * unit. Node coordinates and their map markers sit in two index-aligned lists that every add,
 * drag, revert, delete and clear keeps in step. The map's camera move and idle listeners are
 * swapped between node dragging, guide-line drawing and camera-fit chains, so most actions detach
 * them first. The constructor builds the panel and waits for a first position; performServiceExit
 * tears everything down.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.SphericalUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * Place Area Calculation Mode Manager
 */

public class PlaceAreaCalculationManager implements View.OnClickListener {
    private static final String TAG = "PlaceAreaCalc";

    private Activity mActivity;
    private Context mContext;
    private Context mWeakContext;
    /**
     * Created only while the activity is not finishing, which is why every later use first checks
     * it for null; the text is replaced before each show.
     */
    private Toast mToast;
    /**
     * Owner of this manager. Its mPlaceAreaCalMan field refers back to this instance until
     * performServiceExit sets it to null, and the start-up poll compares against that field on
     * each run.
     */
    private PlaceRouteDriveManager mPRDMan;
    private Vibrator mVibrator;

    private ResourceFileManager mResFileManager;

    /**
     * Fixed image over the map. Its center pixel, stored in mScreenCenterPoint, is projected to
     * the coordinate that the plus button adds and that the guide line passes through.
     */
    private ImageView mPositionAdjustCenterShadowMarker;
    private FrameLayout mPlaceRouteDriveTopLayout;
    private CoordinatorLayout mPlaceAreaCalLayout;

    private TextView mDistToFirstMarkerText;
    private TextView mDistToLastMarkerText;
    private FloatingActionButton mCenterPinMarkerAddFAB;

    private LinearLayout mPlaceAreaCalBottomSheet;
    private LinearLayout mPlaceAreaListContainer;
    private HorizontalScrollView mAreaCalServiceIconHorScrollView;

    private LinearLayout mAreaCalServiceIconLinearView;
    private RecyclerView mAreaCalSavedLinearRV;

    /**
     * Place name and second address line for the foot marker's place; the name is the save dialog
     * hint and both go into the shared text.
     */
    private String mCurrPrimaryAddr;
    private String mCurrSecondaryAddr;

    /**
     * Root view of the latest unit selection dialog, kept so the delayed close animation can find
     * its card and remove it from the content view.
     */
    private View mUnitConfReturnedMenuView;

    /**
     * Pixel point set by setupScreenCenterPoint; drawShadowMarkerPolyline and the plus button turn
     * it into a LatLng through the map projection.
     */
    private Point mScreenCenterPoint;

    /**
     * Controls the lower sheet; its state callback refits the camera and shows or hides the plus
     * button and the banner ad.
     */
    protected AnchorBottomSheetBehavior mAreaCalBottomSheetBehavior;

    /**
     * Pin images scaled to 26 by 44 dp: green marks a normal node, red the node picked for
     * dragging. Both are recycled in performServiceExit, so no icon may be built from them after
     * that.
     */
    private Bitmap mGreenPinBitmap;
    private Bitmap mRedPinBitmap;
    /**
     * Foot marker at the measured place. It starts as a hidden marker at 0,0 so code that reads it
     * before the first position has a marker, and the poll then adds the visible one.
     */
    private Marker mAreaCalcCenterMarker;
    /**
     * The foot options are used once; mPinMarkerOptions is reused for every node, with its
     * position overwritten right before each addMarker call.
     */
    private MarkerOptions mFootMarkerOptions;
    private MarkerOptions mPinMarkerOptions;

    /**
     * Node coordinates in drawing order. mMarkerArray holds the marker for the same index, so
     * index i in both lists must be the same node and any removal has to hit both lists at one
     * index.
     */
    private ArrayList<LatLng> mLatLngArray;
    private ArrayList<Marker> mMarkerArray;
    /**
     * Node currently picked for dragging and shown with the red pin, or null. While it is set, a
     * camera move listener moves it with the camera target.
     */
    private Marker mSelectedMarker;
    /**
     * True for tap input, where map taps add nodes; false for center-marker input, where the plus
     * button adds the point under the fixed image and a dotted guide line follows the camera. Read
     * from and written to SharedPreference.
     */
    private boolean mFingerTapMode;
    /**
     * Shapes that are removed and rebuilt rather than edited: the filled polygon and the
     * first-to-last line by drawPolygonAndSetResult, the dotted guide line and its white outline
     * by drawShadowMarkerPolyline.
     */
    private Polygon mPolygon;
    private Polyline mPolyline;
    private Polyline mPolylineToShadowMarker;
    private Polyline mPolylineToShadowMarkerBorder;

    private GoogleMap mGoogleMap;
    /**
     * Coordinate of the foot marker's place; set by the start-up poll, DrawListPolylinesAndMarkers
     * and setPlaceForAreaCalculation.
     */
    private LatLng mTargetPlaceLatLng;

    /**
     * Buzz length in milliseconds, used for the VibrationEffect on API 26 and up and for the older
     * vibrate(long) call below that.
     */
    private static final long VIBRATION_DURATION = 38;

    private VibrationEffect mVibEffect;

    /**
     * Format patterns loaded from resources, one per unit, chosen by the same index that picks the
     * conversion factor below.
     */
    private String[] mDistUnitStrFormatArray;
    private String[] mAreaUnitStrFormatArray;

    /**
     * Chosen unit indices, read from SharedPreference with default 0 and written back on each unit
     * choice and on exit. Each one indexes both a conversion array and a format array, so it has
     * to stay within both.
     */
    protected int clickCount_distUnitIndex;
    protected int clickCount_areaUnitIndex;
    /**
     * Factors that turn SphericalUtil results in meters and square meters into the chosen unit;
     * index 0 multiplies by 1.0 and leaves the value as it is. Example: a 1500 m path with
     * distance index 1 becomes 1500 × 0.001 = 1.5 before formatting.
     */
    private final double[] mDistanceConvertArray = {1.0, 0.001, 1.093613, 0.000621, 0.002546, 0.00054};
    private final double[] mAreaConvertArray = {1.0, 0.000001, 1.19599, 0.0001, 0.000247, 0.3025};

    /**
     * Static, so it is shared by every instance of this class; it shows
     * MainActivity.mFBUserCurrPoint as read at construction.
     */
    protected static TextView mAreaRewardPointTV;
    protected LinearLayout mAreaRewardPointBlock;

    protected ImageView mAreaRewardMedalIcon;
    private RelativeLayout mAreaMedalRewardButtonBlock;
    private RelativeLayout mFitBoundIconBlock;
    private RelativeLayout mMeasureIconBlock;
    private RelativeLayout mCompassIconBlock;
    private RelativeLayout mRotLockIconBlock;
    private ImageView mRotLockIcon;

    private ImageView mShareIcon;
    private RelativeLayout mShareIconBlock;

    private RelativeLayout mSaveIconBlock;
    private ImageView mSaveIcon;
    private RelativeLayout mInputMethodChangeIconBlock;
    private ImageView mInputMethodChangeIcon;
    private RelativeLayout mRevertNodeIconBlock;
    private ImageView mRevertNodeIcon;
    private RelativeLayout mClearNodeIconBlock;
    private ImageView mClearNodeIcon;
    private RelativeLayout mClearAllIconBlock;
    private ImageView mClearAllIcon;
    private RelativeLayout mDistanceUnitConfigIconBlock;
    private ImageView mDistanceUnitConfigIcon;
    private RelativeLayout mAreaUnitConfigIconBlock;
    private ImageView mAreaUnitConfigIcon;
    private RelativeLayout mGeneralConfigIconBlock;
    private ImageView mGeneralConfigIcon;
    private RelativeLayout mAdRemoveIconBlock;
    protected ImageView mServiceExitIcon;
    /**
     * Set to true before a programmatic performClick so the compass, plus and exit branches skip
     * their press animation; the delayed part of those branches sets it back to false.
     */
    protected boolean mProxyClickFlag;

    /**
     * Refers to the adapter's own mPlaceAreaList object, since it is assigned from that field
     * rather than built here.
     */
    private ArrayList<PlaceAreaCalcListAdapter.PlaceAreaElement> mPlaceAreaList;
    /**
     * Entry built by the last OK in the save dialog.
     */
    private PlaceAreaCalcListAdapter.PlaceAreaElement mCurrPlaceAreaItem;
    private PlaceAreaCalcListAdapter mPlaceAreaAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private NestedScrollView mPlaceAreaNestedScrollView;
    private RecyclerView mPlaceAreaListRV;

    private TextView mAreaText;
    private TextView mDistanceText;
    private TextView mPerimeterText;
    private String mAreaStr;
    private String mDistanceStr;
    private String mPerimeterStr;
    /**
     * Created on the first share and released in performServiceExit.
     */
    private MediaActionSound mShutterClickSound;
    /**
     * Panel whose fading alpha animation produces the capture flash in share_action.
     */
    private FrameLayout mCamFlashPannelFrame;

    /**
     * Banner in the list sheet; non-null only between displayMediumRectangleBannerAD and
     * destroyMediumRectangleBannerAD, which keeps at most one banner load going at a time.
     */
    private AdView mAdView;
    private View mUnderLine;

    /**
     * Static progress bar shown around the share capture.
     */
    protected static ProgressBar mAreaShareLoadProgressBar;

    /**
     * Builds the measuring panel inside the top layout, wires the panel buttons to onClick,
     * restores units and input method from SharedPreference, and prepares pins and marker click
     * handling. The visible foot marker is placed later by a poll on the main thread that retries
     * every 200 ms until DriveModeManager.first_fix_flag is set.
     */
    public PlaceAreaCalculationManager(Activity activity, Context context, GoogleMap gmap, PlaceRouteDriveManager prdm, ResourceFileManager rfm) {
        mActivity = activity;
        mContext = context;
        mWeakContext = new WeakReference<Context>(mActivity.getApplicationContext()).get();
        if (!mActivity.isFinishing()) {
                // Only gravity and the 338 px upward offset set here persist; callers set the text
                // before each show.
                mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 338);
        }

        mVibrator = ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE));

        // VibrationEffect exists from API 26; onMapClick uses vibrate(VIBRATION_DURATION) on older
        // devices, where mVibEffect stays null.
        if (Build.VERSION.SDK_INT>=26) {
            mVibEffect = VibrationEffect.createOneShot(VIBRATION_DURATION,
                    VibrationEffect.DEFAULT_AMPLITUDE);
        }

        mGoogleMap = gmap;
        mPRDMan = prdm;

        mResFileManager = rfm;

        // Both indices default to 0 on a first run and are used unchecked as array indices
        // afterwards.
        clickCount_areaUnitIndex = SharedPreference.read(SharedPreference.AREA_UNIT_INDEX, 0);
        clickCount_distUnitIndex = SharedPreference.read(SharedPreference.DIST_UNIT_INDEX, 0);
        mDistUnitStrFormatArray = mContext.getResources().getStringArray(R.array.distance_str_format_array);
        mAreaUnitStrFormatArray = mContext.getResources().getStringArray(R.array.area_str_format_array);

        // The panel is hosted in the activity's top layout, which also holds the fixed center
        // image used for center-marker input.
        mPlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);
        mPositionAdjustCenterShadowMarker = mPlaceRouteDriveTopLayout.findViewById(R.id.gmap_pin_adjust);

        // Inflated without a parent and kept invisible while being added; the SlideInOut call
        // further down brings it on screen.
        mPlaceAreaCalLayout = (CoordinatorLayout) LayoutInflater.from(mActivity).inflate(R.layout.place_area_calculation_service_include, null);
        mPlaceAreaCalLayout.setVisibility(View.INVISIBLE);
        mPlaceRouteDriveTopLayout.addView(mPlaceAreaCalLayout);

        mDistToFirstMarkerText = mPlaceAreaCalLayout.findViewById(R.id.area_distance_to_first_marker_text);
        mDistToLastMarkerText = mPlaceAreaCalLayout.findViewById(R.id.area_distance_to_last_marker_text);

        mCenterPinMarkerAddFAB = mPlaceAreaCalLayout.findViewById(R.id.place_area_plus_fab);
        mCenterPinMarkerAddFAB.setOnClickListener(this);
        // Placeholder until drawShadowMarkerPolyline computes the first leg lengths.
        mDistToFirstMarkerText.setText("  00000.00");
        mDistToLastMarkerText.setText("  00000.00");

        mPlaceAreaCalBottomSheet = mPlaceAreaCalLayout.findViewById(R.id.place_area_calc_bottom_sheet);
        mAreaCalServiceIconHorScrollView = mPlaceAreaCalBottomSheet.findViewById(R.id.place_area_calc_horscroll_view);

        mAreaText = mPlaceAreaCalLayout.findViewById(R.id.area_calc_area_text);
        mDistanceText = mPlaceAreaCalLayout.findViewById(R.id.area_calc_distance_text);
        mPerimeterText = mPlaceAreaCalLayout.findViewById(R.id.area_calc_perimeter_text);
        mAreaStr = mContext.getResources().getString(R.string.area);
        mDistanceStr = mContext.getResources().getString(R.string.distance);
        mPerimeterStr = mContext.getResources().getString(R.string.perimeter);
        // Zero figures until the first drawPolygonAndSetResult.
        mAreaText.setText(mAreaStr + "  00.00 m\u00B2");
        mDistanceText.setText(mDistanceStr + "  00.00 m");
        mPerimeterText.setText(mPerimeterStr + "  00.00 m");

        mAreaRewardPointBlock = mPlaceAreaCalLayout.findViewById(R.id.area_quick_reward_point_block);
        mAreaRewardMedalIcon = mPlaceAreaCalLayout.findViewById(R.id.area_quick_reward_medal_icon);
        // A reward ad already loaded in PlaceRouteDriveManager switches the medal to its ready
        // image; otherwise the plain medal is shown and a load is started.
        if (PlaceRouteDriveManager.mMedalRewardPointsAd != null) {
            mAreaRewardMedalIcon.setImageResource(R.drawable.reward_medal_ad_ready);
        } else {
            mAreaRewardMedalIcon.setImageResource(R.drawable.reward_medal);
            mPRDMan.loadMedalRewardAD();
        }
        // Shows MainActivity.mFBUserCurrPoint once; later changes are not read here.
        mAreaRewardPointTV = mPlaceAreaCalLayout.findViewById(R.id.area_quick_reward_point_tv);
        mAreaRewardPointTV.setText(Integer.toString(MainActivity.mFBUserCurrPoint));

        mAreaMedalRewardButtonBlock = mPlaceAreaCalLayout.findViewById(R.id.area_medal_reward_button_block);
        mAreaMedalRewardButtonBlock.setOnClickListener(this);

        mFitBoundIconBlock = mPlaceAreaCalLayout.findViewById(R.id.fit_bound_button_block);
        mFitBoundIconBlock.setOnClickListener(this);

        mMeasureIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_expand_icon_block);
        mMeasureIconBlock.setOnClickListener(this);

        mCompassIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_compass_button_block);
        mCompassIconBlock.setOnClickListener(this);
        // The compass state lives in this tag as "on" or "off"; many methods branch on it instead
        // of a field.
        mCompassIconBlock.setTag("off");

        mRotLockIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_rot_lock_button_block);
        mRotLockIcon = mRotLockIconBlock.findViewById(R.id.area_rot_lock_icon);
        // Icon mirrors the shared rotation-lock flag that the rotation-lock branch of onClick
        // toggles.
        if(ImageButtonClickListener.clickCount_screenRotLock) {
            mRotLockIcon.setImageResource(R.drawable.area_rotation_lock);
        } else {
            mRotLockIcon.setImageResource(R.drawable.area_rotation_unlock);
        }
        mRotLockIconBlock.setOnClickListener(this);

        mShareIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_share_icon_block);
        mShareIcon = mShareIconBlock.findViewById(R.id.area_calc_share_icon);
        mShareIconBlock.setOnClickListener(this);

        mSaveIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_save_icon_block);
        mSaveIcon = mSaveIconBlock.findViewById(R.id.area_calc_save_icon);
        mSaveIconBlock.setOnClickListener(this);

        mInputMethodChangeIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_input_method_icon_block);
        mInputMethodChangeIcon = mInputMethodChangeIconBlock.findViewById(R.id.area_calc_input_method_icon);
        mInputMethodChangeIconBlock.setOnClickListener(this);

        mRevertNodeIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_revert_node_icon_block);
        mRevertNodeIcon = mRevertNodeIconBlock.findViewById(R.id.area_revert_node_icon);
        mRevertNodeIconBlock.setOnClickListener(this);

        mClearNodeIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_clear_node_icon_block);
        mClearNodeIcon = mClearNodeIconBlock.findViewById(R.id.area_calc_clear_node_icon);
        mClearNodeIconBlock.setOnClickListener(this);

        mClearAllIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_clear_all_icon_block);
        mClearAllIcon = mClearAllIconBlock.findViewById(R.id.area_calc_clear_all_icon);
        mClearAllIconBlock.setOnClickListener(this);

        mDistanceUnitConfigIconBlock = mPlaceAreaCalLayout.findViewById(R.id.distance_unit_config_icon_block);
        mDistanceUnitConfigIcon = mDistanceUnitConfigIconBlock.findViewById(R.id.distance_unit_config_icon);
        mDistanceUnitConfigIconBlock.setOnClickListener(this);

        mAreaUnitConfigIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_unit_config_icon_block);
        mAreaUnitConfigIcon = mAreaUnitConfigIconBlock.findViewById(R.id.area_unit_config_icon);
        mAreaUnitConfigIconBlock.setOnClickListener(this);

        mGeneralConfigIconBlock = mPlaceAreaCalLayout.findViewById(R.id.general_config_icon_block);
        mGeneralConfigIcon = mGeneralConfigIconBlock.findViewById(R.id.general_config_icon);
        mGeneralConfigIconBlock.setOnClickListener(this);

        mAdRemoveIconBlock = mPlaceAreaCalLayout.findViewById(R.id.ad_remove_icon_block);
        mAdRemoveIconBlock.setOnClickListener(this);

        // With billing available, a purchase-status change hides the ad-remove button for true and
        // shows it for false.
        if (MainActivity.mBillMan != null) {
            MainActivity.mBillMan . setPurchaseListener(new BillingManager.purchaseStatusChangeListener() {
                @Override
                public void adRemoveStatusChanged(boolean mSubscriptionPurchased_AdRemove_Share_Green) {
                    if (mSubscriptionPurchased_AdRemove_Share_Green) {
                        mAdRemoveIconBlock.setVisibility(View.GONE);
                    } else {
                        mAdRemoveIconBlock.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        mServiceExitIcon = mPlaceAreaCalLayout.findViewById(R.id.area_calc_exit_icon);
        mServiceExitIcon.setOnClickListener(this);

        // Starts false so the first real clicks play their press animation.
        mProxyClickFlag = false;

        mPlaceAreaListContainer = mPlaceAreaCalBottomSheet.findViewById(R.id.place_area_list_rv_sheet_container);
        mPlaceAreaNestedScrollView = mPlaceAreaListContainer.findViewById(R.id.nearby_nestedscrollview);

        mPlaceAreaListRV = mPlaceAreaNestedScrollView.findViewById(R.id.nearby_place_RV);
        // The list is set up with a vertical LinearLayoutManager and the adapter receives this
        // manager as its third argument.
        mPlaceAreaListRV.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mPlaceAreaListRV.setLayoutManager(mLinearLayoutManager);
        mPlaceAreaAdapter = new PlaceAreaCalcListAdapter(mActivity, mContext, this);
        mPlaceAreaListRV.setAdapter(mPlaceAreaAdapter);
        mPlaceAreaList = mPlaceAreaAdapter.mPlaceAreaList;

        // The flash panel and share progress bar are only shown by share_action.
        mCamFlashPannelFrame = mPlaceAreaCalLayout.findViewById(R.id.place_area_capture_alpha);
        mAreaShareLoadProgressBar = mPlaceAreaCalLayout.findViewById(R.id.place_area_share_progress_bar);
        // The shutter sound is created on first use in share_action.
        mShutterClickSound = null;

        // The reward flag decides between plain share and save icons and ad-ready ones.
        if (MainActivity.mAreaCalcService_rewardFlag) {
            mShareIcon.setImageResource(R.drawable.share_h);
            mSaveIcon.setImageResource(R.drawable.save_icon);
        } else {
            mShareIcon.setImageResource(R.drawable.share_ad_ready);
            mSaveIcon.setImageResource(R.drawable.save_ad_ready);
        }


        // The sheet starts collapsed with expanding disabled on the behavior; later state changes
        // arrive in onStateChanged below.
        mAreaCalBottomSheetBehavior = AnchorBottomSheetBehavior.from(mPlaceAreaCalBottomSheet);
        mAreaCalBottomSheetBehavior.setDisableExpanded(true);
        mAreaCalBottomSheetBehavior.setState(AnchorBottomSheetBehavior.STATE_COLLAPSED);

        // The panel slides in over 350 ms, and the delayed post clears MainActivity.nowSlideInFlag
        // after the same 350 ms.
        animateHelper.SlideInOut(mPlaceAreaCalLayout, true, 3, 350);
        mPlaceAreaCalLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.nowSlideInFlag = false;
            }
        }, 350);

        // Top padding is 1 dp; bottom padding adds the behavior's anchor offset to that same 1 dp
        // value.
        int nestedScrollViewPadding = (int)cwoodGlobalMethod.convertDpToPixel(1, mContext);
        mPlaceAreaListContainer.setPadding(0,nestedScrollViewPadding,0, mAreaCalBottomSheetBehavior.getAnchorOffset()+ nestedScrollViewPadding);

        // Every handled state refits the camera, because areaMenuBottomSheetAdjustCamAction
        // measures the sheet's visible rect to set the bottom map padding.
        mAreaCalBottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case AnchorBottomSheetBehavior.STATE_COLLAPSED:
                        areaMenuBottomSheetAdjustCamAction("", null);
                        // The plus button returns only in center-marker input with the compass
                        // off, the same condition under which the guide line is active.
                        if (!mFingerTapMode && mCompassIconBlock.getTag().equals("off")) {
                            animateHelper.ClickIconExpandInWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                        }
                        // false keeps the banner view in its parent, so a later anchor or expanded
                        // state can find R.id.medium_rect_banner again.
                        destroyMediumRectangleBannerAD(false);
                        break;

                    /* anchor point state */
                    case 6:
                        areaMenuBottomSheetAdjustCamAction("", null);
                        // At the anchor state the plus button shrinks away and the banner is
                        // loaded into the list's banner container.
                        animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                        displayMediumRectangleBannerAD(mPlaceAreaNestedScrollView.findViewById(R.id.nearby_list_banner));
                        break;

                    case AnchorBottomSheetBehavior.STATE_EXPANDED:
                        areaMenuBottomSheetAdjustCamAction("", null);
                        // Expanded also loads the banner; displayMediumRectangleBannerAD returns
                        // at once if one already exists.
                        displayMediumRectangleBannerAD(mPlaceAreaNestedScrollView.findViewById(R.id.nearby_list_banner));
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Pixel size for 26 by 44 dp, shared by both pin bitmaps.
        int xSize = (int)cwoodGlobalMethod.convertDpToPixel(26, mContext);
        int ySize = (int)cwoodGlobalMethod.convertDpToPixel(44, mContext);

        mGreenPinBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_green)).getBitmap(), xSize, ySize, true);
        mRedPinBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_red)).getBitmap(), xSize, ySize, true);

        // Hidden placeholder so mAreaCalcCenterMarker is not null before the poll adds the real
        // foot marker.
        MarkerOptions markerOpt = new MarkerOptions().position(new LatLng(0,0)).visible(false);
        mAreaCalcCenterMarker = mGoogleMap.addMarker(markerOpt);
        // anchor(0.5, 1.0) puts the pin tip, the bottom center of the image, on the coordinate;
        // z-index 14.3 keeps the foot marker above node pins at 14.0.
        mFootMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap)).anchor(0.5f, 1.0f).zIndex(14.3f).draggable(true);
        mPinMarkerOptions  = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap)).anchor(0.5f, 1.0f).zIndex(14.0f);
        // Both lists start empty; from here on every change to one is matched in the other at the
        // same index.
        mLatLngArray = new ArrayList<>();
        mMarkerArray = new ArrayList<>();
        mSelectedMarker = null;

        // Marker taps. The foot marker only shows a hint. A node tap first deselects any selected
        // node, and tapping the selected node again stops there. Otherwise the camera centers on
        // the tapped node over 380 ms and, when that finishes, the node turns red and camera
        // listeners start dragging it. Returning true consumes the tap, so the map's default
        // marker behavior does not run.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker selMarker) {
                if (selMarker.equals(mAreaCalcCenterMarker)) {
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText(R.string.area_foot_marker_long_click);
                        mToast.show();
                    }
                    return true;
                }
                /* unselect the previously selected node */
                if (mSelectedMarker != null) {
                    // Dragging listeners are dropped before the guide-line listener is put back,
                    // so the old node stops following the camera.
                    mGoogleMap.setOnCameraMoveListener(null);
                    mGoogleMap.setOnCameraIdleListener(null);
                    mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap));
                    if (!mFingerTapMode) {
                        setCamMoveListenerForShadowPolylineDrawing();
                    }
                    // A second tap on the same node ends with nothing selected and the clear-node
                    // icon back to normal.
                    if (selMarker.equals(mSelectedMarker)) {
                        mClearNodeIcon.setImageResource(R.drawable.clear_marker);
                        mSelectedMarker = null;
                        return true;
                    }
                }

                /* select this node */
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(selMarker.getPosition()), 380, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // Selection happens only when the centering animation completes; onCancel
                        // does nothing, so an interrupted animation leaves no node selected.
                        mSelectedMarker = selMarker;
                        mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mRedPinBitmap));
                        mClearNodeIcon.setImageResource(R.drawable.clear_marker_red);
                        // Linear search for the node's list position; it stays -1 when the marker
                        // is not a node, and then no drag listeners are set.
                        int index = -1;
                        for (Marker foundMarker : mMarkerArray) {
                            if (foundMarker.equals(mSelectedMarker)) {
                                index = mMarkerArray.indexOf(foundMarker);
                                break;
                            }
                        }
                        if (index != -1) {
                            // The index is captured once, so revert, clear-node, clear-all and
                            // list replacement all detach these listeners before shifting the
                            // lists.
                            final int finalArrayIndex = index;
                            mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                                @Override
                                public void onCameraMove() {
                                    // The node takes the camera target on every move, and both
                                    // lists are updated at the captured index. This listener
                                    // replaces the guide-line listener, so in center-marker input
                                    // it also redraws the guide line itself.
                                    LatLng modifyLatLng = mGoogleMap.getCameraPosition().target;
                                    mSelectedMarker.setPosition(modifyLatLng);
                                    mLatLngArray.set(finalArrayIndex, modifyLatLng);
                                    mMarkerArray.set(finalArrayIndex, mSelectedMarker);
                                    if (!mFingerTapMode) {
                                        drawShadowMarkerPolyline();
                                    }
                                }
                            });
                            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                    // The polygon and figures are recomputed only when the camera
                                    // stops, not on every move frame.
                                    drawPolygonAndSetResult();
                                }
                            });
                        }
                    }
                    @Override
                    public void onCancel() {}
                });
                return true;
            }
        });

        // Default true, so a first run starts in tap input.
        mFingerTapMode = SharedPreference.read(SharedPreference.AREA_INPUT_METHOD, true);
        // Tap input hides the fixed center image, slides both leg-length texts out and shrinks the
        // plus button away.
        if (mFingerTapMode) {
            mInputMethodChangeIcon.setImageResource(R.drawable.finger_touch_area);
            mInputMethodChangeIcon.setTag(R.drawable.finger_touch_area);
            mPositionAdjustCenterShadowMarker.setVisibility(View.INVISIBLE);

            animateHelper.SlideInOut(mDistToFirstMarkerText, false, 0, 500);
            animateHelper.SlideInOut(mDistToLastMarkerText, false, 0, 500);

            animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
        } else {
            // Center-marker input shows the center image, slides the texts in, shows the plus
            // button and starts the guide line.
            mInputMethodChangeIcon.setImageResource(R.drawable.area_shadow_center_marker);
            mInputMethodChangeIcon.setTag(R.drawable.area_shadow_center_marker);
            mPositionAdjustCenterShadowMarker.setVisibility(View.VISIBLE);

            animateHelper.SlideInOut(mDistToFirstMarkerText, true, 0, 500);
            animateHelper.SlideInOut(mDistToLastMarkerText, true, 0, 500);
            animateHelper.ClickIconExpandInWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
            setCamMoveListenerForShadowPolylineDrawing();
        }

        // Handler for the start-up poll; r posts itself back here every 200 ms while
        // DriveModeManager.first_fix_flag is false.
        final Handler _startServiceHandler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                // The poll ends once this manager has been exited.
                if (mPRDMan.mPlaceAreaCalMan != PlaceAreaCalculationManager.this) return;
                // Position available: pick the foot place, hide drive markers, add the real foot
                // marker, then fit the camera and turn compass mode on.
                if (DriveModeManager.first_fix_flag) {

                    LatLng markerLatLng = mPRDMan.mRouteLocationManager.getCLEngagedMarker().getPosition();
                    // A latitude or longitude of exactly 0 counts as no position, so a place
                    // exactly on the equator or prime meridian falls back to the current location.
                    if (markerLatLng != null && markerLatLng.latitude != 0 && markerLatLng.longitude != 0) {
                        mTargetPlaceLatLng = new LatLng(markerLatLng.latitude, markerLatLng.longitude);
                    } else {
                        mTargetPlaceLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());
                    }

                    // The engaged position gets the area label and icon, and the other route
                    // markers are hidden.
                    mPRDMan.mRouteLocationManager.mCLEngagedPosition.setRouteLocation(mTargetPlaceLatLng, "Engaged Area", R.mipmap.gmap_location_engaged_area, 12f);
                    if(DriveModeManager.mCurrDriveMarker != null) {
                        DriveModeManager.mCurrDriveMarker.setVisible(false);
                    }
                    if(DriveModeManager.mCurrDriveComMarker != null) {
                        DriveModeManager.mCurrDriveComMarker.setVisible(false);
                    }
                    mPRDMan.mRouteLocationManager.hideMarkers();

                    // position() changes the shared foot options before addMarker; the new marker
                    // is turned to the camera bearing and then restyled by configMarker.
                    mAreaCalcCenterMarker = mGoogleMap.addMarker(mFootMarkerOptions.position(mTargetPlaceLatLng));
                    mAreaCalcCenterMarker.setRotation(mGoogleMap.getCameraPosition().bearing);
                    mPRDMan.mDriveModeManager.configMarker(mAreaCalcCenterMarker, R.mipmap.foot_marker_gold_new, mTargetPlaceLatLng, 26, 35, 0.5f, 0.5f, 14.3f, 1f, true, "");

                    // Addresses are taken from the engaged position that was set just above.
                    mCurrPrimaryAddr = mPRDMan.mRouteLocationManager.mCLEngagedPosition.placePrimaryText;
                    mCurrSecondaryAddr = mPRDMan.mRouteLocationManager.mCLEngagedPosition.placeSecondaryText;
                    // The init path centers north-up, fits the bounds, and only after the second
                    // camera idle runs this listener. Its programmatic compass click, with the tag
                    // still "off", switches compass mode on without the press animation.
                    areaMenuBottomSheetAdjustCamAction("init", new PlaceAreaCalculationManager.mapCamAndPadJobFinishListener() {
                        @Override
                        public void mapPadAndCamActionFinished() {
                            mProxyClickFlag = true;
                            mCompassIconBlock.performClick();
                        }
                    });
                } else {
                    // Still waiting: the wait toast shows again on every 200 ms retry.
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText(R.string.wait_seconds);
                        mToast.show();
                    }
                    _startServiceHandler.postDelayed(this, 200);
                }
            }
        };
        // The first poll run is posted, so the constructor returns before it runs and
        // setupScreenCenterPoint below runs first.
        new Handler().post(r);
        // Recomputed whenever center-marker input is switched on from the input-method button.
        setupScreenCenterPoint();
    }

    /**
     * Called at the end of the init camera sequence in areaMenuBottomSheetAdjustCamAction.
     */
    public interface mapCamAndPadJobFinishListener {
        void mapPadAndCamActionFinished();
    }

    /**
     * Replaces all nodes with latLngList and puts the foot marker at placeLatLng, or at the current
     * location when placeLatLng is null or zero. A null or empty list returns before anything
     * changes. Compass mode is switched off first. Camera listeners are detached so no stale drag
     * index survives the list rebuild.
     */
    public void DrawListPolylinesAndMarkers(LatLng placeLatLng, ArrayList<LatLng> latLngList) {
        if (latLngList == null || latLngList.isEmpty()) {
            return;
        }
        // Compass mode is left inline here: unlike turnOffTheCompass the engaged marker gets the
        // "Engaged Origin" label and the drive-mode call passes true as its fourth flag.
        if(mCompassIconBlock.getTag().equals("on")) {
            mPRDMan.mRouteLocationManager.setCLEngagedMarker(mAreaCalcCenterMarker, "Engaged Origin", false);
            mPRDMan.mDriveModeManager.confDriveWalkModeAndCamPosition(false, false, false, true);
            mCompassIconBlock.setBackgroundResource(R.drawable.round_rec_for_shout_service_button_background);
            mCompassIconBlock.setTag("off");
            mRotLockIconBlock.setVisibility(View.GONE);
            // The guide texts and center image return only in center-marker input, and the plus
            // button only while the sheet is collapsed.
            if (!mFingerTapMode) {
                mPositionAdjustCenterShadowMarker.setVisibility(View.VISIBLE);
                animateHelper.SlideInOut(mDistToFirstMarkerText, true, 0, 500);
                animateHelper.SlideInOut(mDistToLastMarkerText, true, 0, 500);
                if (mAreaCalBottomSheetBehavior.getState() == AnchorBottomSheetBehavior.STATE_COLLAPSED) {
                    animateHelper.ClickIconExpandInWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                }
            }
        }

        // Listeners go before the lists change, since a drag listener would keep writing at its
        // old index.
        mGoogleMap.setOnCameraMoveListener(null);
        mGoogleMap.setOnCameraIdleListener(null);

        mSelectedMarker = null;
        mClearNodeIcon.setImageResource(R.drawable.clear_marker);

        // Old node markers are removed from the map before both lists are rebuilt from latLngList.
        mLatLngArray.clear();
        for (Marker removedMarker : mMarkerArray) {
            removedMarker.remove();
        }
        mMarkerArray.clear();

        mLatLngArray.addAll(latLngList);
        // mPinMarkerOptions is repositioned for each coordinate, so markers are added in list
        // order and indices stay aligned.
        for (LatLng markerLatLng : mLatLngArray) {
            mPinMarkerOptions.position(markerLatLng);
            mMarkerArray.add(mGoogleMap.addMarker(mPinMarkerOptions));
        }

        // Same zero rule as the start-up poll: a zero latitude or longitude falls back to the
        // current location.
        if (placeLatLng != null && placeLatLng.latitude != 0 && placeLatLng.longitude != 0) {
            mTargetPlaceLatLng = new LatLng(placeLatLng.latitude, placeLatLng.longitude);
        } else {
            mTargetPlaceLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());
        }
        mAreaCalcCenterMarker.setPosition(mTargetPlaceLatLng);
        mPRDMan.mRouteLocationManager.mCLEngagedPosition.setRouteLocation(mTargetPlaceLatLng, "Engaged Area", R.mipmap.gmap_location_engaged_area, 12f);
        mPRDMan.mRouteLocationManager.hideMarkers();
        // Shapes and figures first, then a camera fit over the new nodes and the foot marker.
        drawPolygonAndSetResult();
        areaMenuBottomSheetAdjustCamAction("", null);
        // In center-marker input the guide line is redrawn against the new first and last nodes.
        if (!mFingerTapMode) {
            setCamMoveListenerForShadowPolylineDrawing();
        }
    }

    /**
     * Fits the camera around the foot marker and all nodes after setting map padding from the
     * search bar and lower sheet. A value containing "exit" zeroes the padding; one containing
     * "init" first centers north-up and flat, then fits, then calls listener after the second
     * camera idle; anything else, including "", fits over 888 ms. listener is called only on the
     * init path.
     */
    public void areaMenuBottomSheetAdjustCamAction(final String ServiceInitOrExit, final mapCamAndPadJobFinishListener listener) {
        // A tilt_3d tag on the shared tilt button triggers a click on it with its click sound
        // turned off, before the fit.
        if ((int)(GoogleMapClient.mMapTiltButton.getTag()) == R.drawable.tilt_3d) {
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(false);
            GoogleMapClient.mMapTiltButton.performClick();
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(true);
        }
        final LatLngBounds.Builder bounder = new LatLngBounds.Builder();
        bounder.include(mAreaCalcCenterMarker.getPosition());
        // With no nodes the bounds would be a single point, so two points 550 m ahead and behind
        // along the camera bearing are added. Example: bearing 350 gives offsets at 350 and (350 +
        // 180) % 360 = 170, about 1100 m apart.
        if (mLatLngArray.size() > 0) {
            for (LatLng latLng : mLatLngArray) {
                bounder.include(latLng);
            }
        } else {
            bounder.include(SphericalUtil.computeOffset(mAreaCalcCenterMarker.getPosition(), 550, mGoogleMap.getCameraPosition().bearing));
            bounder.include(SphericalUtil.computeOffset(mAreaCalcCenterMarker.getPosition(), 550, (mGoogleMap.getCameraPosition().bearing + 180) % 360));
        }

        // The bounds are built at call time; padding and the camera move run later in posts, with
        // the search bar rect read inside the first one.
        PlaceRouteDriveManager.mNaviHomeSearchBarBlock.post(new Runnable() {
            @Override
            public void run() {
                final Rect SBB = new Rect(0,0,0,0);
                PlaceRouteDriveManager.mNaviHomeSearchBarBlock.getGlobalVisibleRect(SBB);
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exit clears padding so the map returns to full-screen framing.
                        if (ServiceInitOrExit.contains("exit")) {
                            mGoogleMap.setPadding(0, 0, 0, 0);
                        } else {
                            Rect NBS = new Rect(0,0,0,0);
                            // A hidden sheet leaves NBS at all zeros, so bottom padding shrinks to
                            // just the 8 dp value.
                            if(mPlaceAreaCalBottomSheet.isShown()) {
                                mPlaceAreaCalBottomSheet.getGlobalVisibleRect(NBS);
                            }
                            Log.d(TAG,"Search Bar Block    SBB_left : " + SBB.left + " SBB_top : " + SBB.top + " SBB_right : " + SBB.right + " SBB_bottom : " + SBB.bottom );
                            Log.d(TAG,"Place Bottom Sheet  NBS_left : " + NBS.left + " NBS_top : " + NBS.top + " NBS_right : " + NBS.right + " NBS_bottom : " + NBS.bottom );

                            // Example: a sheet whose visible rect runs from 1500 to 1900 gives
                            // bottomSheetHeight 400, so bottom padding is 400 plus the 8 dp value;
                            // top padding is the search bar's bottom plus the 50 dp value.
                            int bottomSheetHeight = NBS.bottom - NBS.top;
                            int gmapPaddingLeft = (int)cwoodGlobalMethod.convertDpToPixel(15, mContext);
                            int gmapPaddingUp = SBB.bottom + (int)cwoodGlobalMethod.convertDpToPixel(50, mContext);
                            int gmapPaddingRight = (int)cwoodGlobalMethod.convertDpToPixel(15, mContext);
                            int gmapPaddingDown =  bottomSheetHeight + (int)cwoodGlobalMethod.convertDpToPixel(8, mContext);

                            // Camera updates honor this padding, so the 0-padding newLatLngBounds
                            // calls below keep the shape clear of the search bar and sheet.
                            mGoogleMap.setPadding(gmapPaddingLeft, gmapPaddingUp ,gmapPaddingRight, gmapPaddingDown);
                        }

                        if (ServiceInitOrExit.contains("init")) {
                            try {
                                // Bearing 0 and tilt 0 at the current zoom, so the first 800 ms
                                // step only recenters and straightens the view.
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(mAreaCalcCenterMarker.getPosition())
                                        .bearing(0)
                                        .tilt(0)
                                        .zoom(mGoogleMap.getCameraPosition().zoom)
                                        .build();
                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                                // Chained idle listeners: the first idle after centering starts
                                // the 1400 ms fit, the next idle clears the listener and runs the
                                // notices and listener. Any camera idle in between advances the
                                // chain the same way.
                                mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                    @Override
                                    public void onCameraIdle() {
                                        LatLngBounds bound = bounder.build();
                                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, 0), 1400, null);
                                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                            @Override
                                            public void onCameraIdle() {
                                                mGoogleMap.setOnCameraIdleListener(null);
                                                // At most one of the app-finish dialog, the version
                                                // dialog and the intro ad runs, in that order of
                                                // priority; the version flag is cleared so that
                                                // dialog shows once.
                                                if (ImageButtonClickListener.mAppUpgradeNoticeAndFinishAppDialog) {
                                                    cwoodGlobalMethod.infoDialogAppFinish(mActivity, mContext, R.string.service_version_title, R.string.service_version_content);
                                                } else if (ImageButtonClickListener.mAppUpgradeNoticeDialog) {
                                                    ImageButtonClickListener.mAppUpgradeNoticeDialog = false;
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if(!mActivity.isFinishing()) {
                                                                cwoodGlobalMethod.infoFullScreenDialog(mActivity, mContext, mResFileManager, "", "", "version_check");
                                                            }
                                                        }
                                                    }, 300);
                                                } else if (ImageButtonClickListener.mAppMediumRectangleIntroAdShow) {
                                                    cwoodGlobalMethod.destroyMediumRectBannerAD();
                                                    cwoodGlobalMethod.transparentMediumRectAd(mActivity, "intro_ad");
                                                    ImageButtonClickListener.mAppMediumRectangleIntroAdShow = false;
                                                }
                                                // Called after the notices, whichever of them ran.
                                                if (listener != null) {
                                                    listener.mapPadAndCamActionFinished();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                            catch(IllegalStateException e){
                                // A failed camera update is printed and the camera stays where it
                                // is.
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // The non-init fit runs over 888 ms with empty callbacks.
                                LatLngBounds bound = bounder.build();
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, 0), 888, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                            catch(IllegalStateException e){
                                // Same handling as the init path: the failure is printed and
                                // nothing else changes.
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Removes every node, marker and shape and resets the figures to zero text. Camera listeners
     * are detached first because a drag listener would otherwise write into the emptied lists. In
     * center-marker input the guide-line listener is put back at the end.
     */
    public void clearPolygonAndSetResult() {
        mGoogleMap.setOnCameraMoveListener(null);
        mGoogleMap.setOnCameraIdleListener(null);
        // The selected node is removed from the map here and its selection and red clear-node icon
        // reset.
        if(mSelectedMarker != null) {
            mSelectedMarker.remove();
            mSelectedMarker = null;
            mClearNodeIcon.setImageResource(R.drawable.clear_marker);
        }
        if(mPolygon != null) {
            mPolygon.remove();
        }
        if(mPolyline != null) {
            mPolyline.remove();
        }
        if(mPolylineToShadowMarker != null) {
            mPolylineToShadowMarker.remove();
        }
        if(mPolylineToShadowMarkerBorder != null) {
            mPolylineToShadowMarkerBorder.remove();
        }
        // Both lists are cleared together, keeping them aligned at size zero.
        if(mLatLngArray != null) {
            mLatLngArray.clear();
        }
        if(mMarkerArray != null) {
            for (Marker removedMarker : mMarkerArray) {
                removedMarker.remove();
            }
            mMarkerArray.clear();
        }

        mDistToFirstMarkerText.setText("  00000.00");
        mDistToLastMarkerText.setText("  00000.00");
        mAreaText.setText(mAreaStr+"  0.00 m\u00B2");
        mDistanceText.setText(mDistanceStr+"  0.00 m");
        mPerimeterText.setText(mPerimeterStr+"  0.00 m");
        // setCamMoveListenerForShadowPolylineDrawing calls drawShadowMarkerPolyline, which with
        // empty lists only removes old guide lines and returns.
        if (!mFingerTapMode) {
            setCamMoveListenerForShadowPolylineDrawing();
        }
    }

    /**
     * Redraws the filled polygon from all nodes plus a separate line from the first node to the
     * last, then writes area, length and perimeter in the chosen units. With no nodes it removes
     * the old shapes and returns without touching the texts.
     */
    public void drawPolygonAndSetResult() {
        if(mPolygon != null) {
            mPolygon.remove();
        }
        if(mPolyline != null) {
            mPolyline.remove();
        }
        if (mLatLngArray == null || mLatLngArray.isEmpty()) {
            return;
        }

        // The polygon is rebuilt from the whole list on each call, so moved or removed nodes need
        // no incremental update.
        PolygonOptions polygonOptions = new PolygonOptions().fillColor(mContext.getResources().getColor(R.color.colorShareProgressBlueForLam)).strokeWidth(1.2f).strokeColor(mContext.getResources().getColor(R.color.colorBar)).addAll(mLatLngArray);
        mPolygon = mGoogleMap.addPolygon(polygonOptions);

        // Two-point list of first and last node; drawn as its own line in a separate color and
        // reused below for the perimeter's closing edge.
        List<LatLng> lineWhiteLatLngArray = Arrays.asList(mLatLngArray.get(0), mLatLngArray.get(mLatLngArray.size()-1));
        PolylineOptions polyOptions = new PolylineOptions().width(2.2f).color(mContext.getResources().getColor(R.color.colorBank)).addAll(lineWhiteLatLngArray);
        mPolyline = mGoogleMap.addPolyline(polyOptions);

        // computeArea returns square meters; computeLength sums consecutive segments in meters and
        // leaves out the closing edge.
        double area = SphericalUtil.computeArea(mLatLngArray);
        double distance = SphericalUtil.computeLength(mLatLngArray);
        double perimeter = distance;
        // Perimeter needs a closed shape: under 3 nodes it is 0, otherwise the closing edge is
        // added. Example: nodes 30 m then 40 m apart at a right angle give distance 70 m, closing
        // edge 50 m, perimeter 120 m and area about 600 m².
        if (mLatLngArray.size() < 3) {
            perimeter = 0;
        } else {
            perimeter += SphericalUtil.computeLength(lineWhiteLatLngArray);
        }
        // Conversion and formatting share the unit indices, so the same index picks both the
        // factor and its pattern.
        area *= mAreaConvertArray[clickCount_areaUnitIndex];
        distance *= mDistanceConvertArray[clickCount_distUnitIndex];
        perimeter *= mDistanceConvertArray[clickCount_distUnitIndex];

        // Each text is the label string followed by the formatted value, for example the area
        // label plus the area pattern applied to the converted area.
        mAreaText.setText(mAreaStr + String.format(mAreaUnitStrFormatArray[clickCount_areaUnitIndex], area));
        mDistanceText.setText(mDistanceStr + String.format(mDistUnitStrFormatArray[clickCount_distUnitIndex], distance));
        mPerimeterText.setText(mPerimeterStr + String.format(mDistUnitStrFormatArray[clickCount_distUnitIndex], perimeter));
    }

    /**
     * Draws the guide line from the first node to the map point under the fixed center image and
     * on to the last node, and shows both leg lengths. With one node both legs join that node and
     * the center point. With no nodes it only removes old lines.
     */
    public void drawShadowMarkerPolyline() {
        if(mPolylineToShadowMarker != null) {
            mPolylineToShadowMarker.remove();
        }
        if(mPolylineToShadowMarkerBorder != null) {
            mPolylineToShadowMarkerBorder.remove();
        }
        if (mLatLngArray == null || mLatLngArray.isEmpty()) {
            return;
        }
        LatLng firstLatLng = mLatLngArray.get(0);
        // Projection of mScreenCenterPoint, so the line meets exactly the point the plus button
        // would add.
        LatLng screenCenterLatLng = mGoogleMap.getProjection().fromScreenLocation(mScreenCenterPoint);
        LatLng lastLatLng = mLatLngArray.get(mLatLngArray.size()-1);

        List<LatLng> linePatternLatLngArray = Arrays.asList(firstLatLng, screenCenterLatLng, lastLatLng);

        // A solid white line at z-index 10 under a dotted black one at 12 gives the dots an
        // outline; both have round caps and joints.
        List<PatternItem> polygonShadowLineBlackPattern = Arrays.asList(new Dot(), new Gap(3));
        PolylineOptions polylineOptionsBorder = new PolylineOptions().width(6.8f).color(mContext.getResources().getColor(R.color.colorWhite)).startCap(new RoundCap()).endCap(new RoundCap()).jointType(JointType.ROUND).pattern(null).zIndex(10).addAll(linePatternLatLngArray);
        mPolylineToShadowMarkerBorder = mGoogleMap.addPolyline(polylineOptionsBorder);

        PolylineOptions polylineOptions = new PolylineOptions().width(5.2f).color(mContext.getResources().getColor(R.color.colorBlack)).startCap(new RoundCap()).endCap(new RoundCap()).jointType(JointType.ROUND).pattern(polygonShadowLineBlackPattern).zIndex(12).addAll(linePatternLatLngArray);
        mPolylineToShadowMarker = mGoogleMap.addPolyline(polylineOptions);

        // Leg lengths in meters between consecutive points of the three-point list, converted like
        // every other distance.
        double distToFirstMarker = SphericalUtil.computeDistanceBetween(linePatternLatLngArray.get(0), linePatternLatLngArray.get(1));
        double distToLastMarker = SphericalUtil.computeDistanceBetween(linePatternLatLngArray.get(1), linePatternLatLngArray.get(2));
        distToFirstMarker *= mDistanceConvertArray[clickCount_distUnitIndex];
        distToLastMarker  *= mDistanceConvertArray[clickCount_distUnitIndex];

        mDistToFirstMarkerText.setText(String.format(mDistUnitStrFormatArray[clickCount_distUnitIndex], distToFirstMarker));
        mDistToLastMarkerText.setText(String.format(mDistUnitStrFormatArray[clickCount_distUnitIndex], distToLastMarker));
    }

    /**
     * Handles the panel buttons by view id. Most branches play a press animation and run their
     * action in a post 250 ms later; the compass, plus and exit branches skip the animation when
     * mProxyClickFlag marks a programmatic click.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ad_remove_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mAdRemoveIconBlock);
                // The purchase dialog opens only if the activity is not finishing by the time the
                // post runs.
                mAdRemoveIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing()) {
                            List<String> subscriptionList = new ArrayList<>();
                            subscriptionList.add(mContext.getResources().getString(R.string.sub_ads_remove_one_month));
                            subscriptionList.add(mContext.getResources().getString(R.string.pur_ads_remove_permanent));

                            cwoodGlobalMethod.purchaseItemSelectDialog(mActivity, mContext, subscriptionList, true, new cwoodGlobalMethod.itemSelectListener() {
                                @Override
                                public void itemSelectClick(int pos) {
                                    if (MainActivity.mBillMan != null && MainActivity.mBillMan.mIsServiceConnected) {
                                        // Item 0 starts the subscription purchase and item 1 the
                                        // permanent one, matching the order of subscriptionList.
                                        if (pos == 0) {
                                            MainActivity.mBillMan.startPurchaseFlow(MainActivity.mBillMan.skuDetails_subscription_100);
                                        } else if (pos == 1) {
                                            MainActivity.mBillMan.startPurchaseFlow(MainActivity.mBillMan.skuDetails_800);
                                        }
                                    } else {
                                        // Billing not connected: a toast asks the user to try
                                        // again.
                                        if (!mActivity.isFinishing() && mToast != null) {
                                            mToast.setText("Google billing system connect failed.\nPlease try again later.");
                                            mToast.show();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 250);
                break;

            // Distance unit: a list dialog opens with the current index preselected; a choice
            // stores and persists the index and redraws the figures when there are nodes.
            case R.id.distance_unit_config_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mDistanceUnitConfigIconBlock);
                mDistanceUnitConfigIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String title = mContext.getResources().getString(R.string.distance_unit_config_title);
                        String[] unitItemArray = mContext.getResources().getStringArray(R.array.distance_unit_item_array);
                        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.show_area_distance_unit_selection, unitItemArray);
                        if (!mActivity.isFinishing()) {
                            mUnitConfReturnedMenuView = cwoodGlobalMethod.listDialog(mActivity, R.layout.dialog_list, title, adapter, clickCount_distUnitIndex, new cwoodGlobalMethod.listClickListener() {
                                @Override
                                public void clickFinished(int i) {
                                    clickCount_distUnitIndex = i;
                                    SharedPreference.write(SharedPreference.DIST_UNIT_INDEX, i);
                                    // The guide-line leg texts keep their old unit until
                                    // drawShadowMarkerPolyline runs again.
                                    if (!mLatLngArray.isEmpty()) {
                                        drawPolygonAndSetResult();
                                    }
                                    // 700 ms (250 + 50 + 400) after the choice the card shrinks
                                    // toward the unit icon's center over 250 ms and is removed
                                    // from the content view 10 ms after that.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mUnitConfReturnedMenuView != null) {
                                                Rect topNaviBlock = new Rect();
                                                Rect popUpSortCard = new Rect();
                                                CardView choiceCard = mUnitConfReturnedMenuView.findViewById(R.id.list_dialog_card);
                                                choiceCard.setPivotX(0.0f);
                                                choiceCard.setPivotY(0.0f);

                                                mDistanceUnitConfigIcon.getGlobalVisibleRect(topNaviBlock);
                                                choiceCard.getGlobalVisibleRect(popUpSortCard);

                                                animateHelper.ShrinkOutAnim(choiceCard, (topNaviBlock.left + topNaviBlock.right) / 2, (topNaviBlock.top + topNaviBlock.bottom) / 2, 250);
                                                choiceCard.postDelayed(new Runnable() { public void run() {
                                                    ((ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mUnitConfReturnedMenuView);
                                                }}, 250+10);
                                            }
                                        }
                                    }, 250 + 50 + 400);
                                }
                            });
                            // Right after the dialog is added, its card grows from the unit icon's
                            // center to its own top-left position over 250 ms; pivot 0,0 makes the
                            // scaling start from the card's corner.
                            if (mUnitConfReturnedMenuView != null) {
                                mUnitConfReturnedMenuView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rect topNaviBlock = new Rect();
                                        Rect popUpSortCard = new Rect();
                                        CardView choiceCard = mUnitConfReturnedMenuView.findViewById(R.id.list_dialog_card);
                                        choiceCard.setPivotX(0.0f);
                                        choiceCard.setPivotY(0.0f);

                                        mDistanceUnitConfigIcon.getGlobalVisibleRect(topNaviBlock);
                                        choiceCard.getGlobalVisibleRect(popUpSortCard);

                                        animateHelper.ShrinkFirstExpandInAnim(choiceCard, (topNaviBlock.left + topNaviBlock.right) / 2, (topNaviBlock.top + topNaviBlock.bottom) / 2,
                                                popUpSortCard.left, popUpSortCard.top, 250);
                                    }
                                });
                            }
                            Log.d(TAG, "DISTANCE UNIT INDEX : " + clickCount_distUnitIndex);
                        }
                    }
                }, 250);
                break;

            // Area unit: same dialog flow as the distance unit, using clickCount_areaUnitIndex,
            // AREA_UNIT_INDEX and the area icon.
            case R.id.area_unit_config_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mAreaUnitConfigIconBlock);
                mAreaUnitConfigIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String title = mContext.getResources().getString(R.string.area_unit_config_title);
                        String[] unitItemArray = mContext.getResources().getStringArray(R.array.area_unit_item_array);
                        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.show_area_distance_unit_selection, unitItemArray);
                        if (!mActivity.isFinishing()) {
                            mUnitConfReturnedMenuView = cwoodGlobalMethod.listDialog(mActivity, R.layout.dialog_list, title, adapter, clickCount_areaUnitIndex, new cwoodGlobalMethod.listClickListener() {
                                @Override
                                public void clickFinished(int i) {
                                    clickCount_areaUnitIndex = i;
                                    SharedPreference.write(SharedPreference.AREA_UNIT_INDEX, i);
                                    if (!mLatLngArray.isEmpty()) {
                                        drawPolygonAndSetResult();
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mUnitConfReturnedMenuView != null) {
                                                Rect topNaviBlock = new Rect();
                                                Rect popUpSortCard = new Rect();
                                                CardView choiceCard = mUnitConfReturnedMenuView.findViewById(R.id.list_dialog_card);
                                                choiceCard.setPivotX(0.0f);
                                                choiceCard.setPivotY(0.0f);

                                                mAreaUnitConfigIcon.getGlobalVisibleRect(topNaviBlock);
                                                choiceCard.getGlobalVisibleRect(popUpSortCard);

                                                animateHelper.ShrinkOutAnim(choiceCard, (topNaviBlock.left + topNaviBlock.right) / 2, (topNaviBlock.top + topNaviBlock.bottom) / 2, 250);
                                                choiceCard.postDelayed(new Runnable() { public void run() {
                                                    ((ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mUnitConfReturnedMenuView);
                                                }}, 250+10);
                                            }
                                        }
                                    }, 250 + 50 + 400);
                                }
                            });
                            if (mUnitConfReturnedMenuView != null) {
                                mUnitConfReturnedMenuView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rect topNaviBlock = new Rect();
                                        Rect popUpSortCard = new Rect();
                                        CardView choiceCard = mUnitConfReturnedMenuView.findViewById(R.id.list_dialog_card);
                                        choiceCard.setPivotX(0.0f);
                                        choiceCard.setPivotY(0.0f);

                                        mAreaUnitConfigIcon.getGlobalVisibleRect(topNaviBlock);
                                        choiceCard.getGlobalVisibleRect(popUpSortCard);

                                        animateHelper.ShrinkFirstExpandInAnim(choiceCard, (topNaviBlock.left + topNaviBlock.right) / 2, (topNaviBlock.top + topNaviBlock.bottom) / 2,
                                                popUpSortCard.left, popUpSortCard.top, 250);
                                    }
                                });
                            }
                        }
                    }
                }, 250);
                break;


            // Opens the general section of ConfigurationActivity for a result;
            // FLAG_ACTIVITY_SINGLE_TOP keeps a second copy from starting if it is already on top.
            case R.id.general_config_icon_block:
                    animateHelper.ClickIconScaleDownUpAlpha(mGeneralConfigIconBlock);
                    mGeneralConfigIconBlock.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mActivity.isFinishing()) {
                                Intent generalConfigRegla = new Intent(mActivity, ConfigurationActivity.class);
                                generalConfigRegla.putExtra("conf_selector", "general");
                                generalConfigRegla.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                mActivity.startActivityForResult(generalConfigRegla, MainActivity.CONFIG_INTENT_REQUEST);
                            }
                        }
                    }, 250);
                break;

            // Forwards the tap to mPRDMan's reward button with click sounds off, then turns them
            // back on.
            case R.id.area_medal_reward_button_block:
                animateHelper.ClickIconScaleDownUpAlpha(mAreaMedalRewardButtonBlock);
                mAreaMedalRewardButtonBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(false);
                        mPRDMan.mNavRewardIconBlock.performClick();
                        mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(true);
                    }
                }, 250);
                break;

            // Refits the camera to the current shape with the present sheet padding.
            case R.id.fit_bound_button_block:
                animateHelper.ClickIconScaleDownUpAlpha(mFitBoundIconBlock);
                mFitBoundIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        areaMenuBottomSheetAdjustCamAction("", null);
                    }
                }, 250);
                break;

            // Leaves compass mode if it is on, then fades in the tool buttons 200 ms apart: fit at
            // 250 ms, input method at 450, revert at 650, clear node at 850 and clear all at 1050,
            // when the expand button itself is hidden.
            case R.id.area_calc_expand_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mMeasureIconBlock);
                mMeasureIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCompassIconBlock.getTag().equals("on")) {
                            turnOffTheCompass();
                        }
                        animateHelper.ClickIconFadeInView(mFitBoundIconBlock, 1.0f, 1.0f, 120, 380);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateHelper.ClickIconFadeInView(mInputMethodChangeIconBlock, 1.0f, 1.0f, 120, 380);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        animateHelper.ClickIconFadeInView(mRevertNodeIconBlock, 1.0f, 1.0f, 120, 380);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                animateHelper.ClickIconFadeInView(mClearNodeIconBlock, 1.0f, 1.0f, 120, 380);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        animateHelper.ClickIconFadeInView(mClearAllIconBlock, 1.0f, 1.0f, 120, 380);
                                                        mMeasureIconBlock.setVisibility(View.GONE);
                                                    }
                                                }, 200);
                                            }
                                        }, 200);
                                    }
                                }, 200);
                            }
                        }, 200);
                    }
                }, 250);
                break;

            // Compass toggle keyed on the tag. Turning on collapses the sheet, hides the guide UI
            // and plus button, drops camera listeners and guide lines at once, and 500 ms later
            // hands the foot marker to mPRDMan as engaged marker, calls the drive-mode setup with
            // its first flag true, highlights the button, shows the rotation lock and refits.
            case R.id.area_compass_button_block:
                if (!mProxyClickFlag) {
                    animateHelper.ClickIconScaleDownUpAlpha(mCompassIconBlock);
                }
                mCompassIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProxyClickFlag = false;
                        if(mCompassIconBlock.getTag().equals("off")) {
                            // The tag flips to "on" before the 500 ms wait, so another click in
                            // that window takes the off branch.
                            mCompassIconBlock.setTag("on");
                            mAreaCalBottomSheetBehavior.setState(AnchorBottomSheetBehavior.STATE_COLLAPSED);
                            mPositionAdjustCenterShadowMarker.setVisibility(View.INVISIBLE);
                            animateHelper.SlideInOut(mDistToFirstMarkerText, false, 0, 500);
                            animateHelper.SlideInOut(mDistToLastMarkerText, false, 0, 500);
                            animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                            // Drag and guide-line listeners must not run while compass mode drives
                            // the camera.
                            mGoogleMap.setOnCameraMoveListener(null);
                            mGoogleMap.setOnCameraIdleListener(null);
                            if (mPolylineToShadowMarker != null) {
                                mPolylineToShadowMarker.remove();
                            }
                            if (mPolylineToShadowMarkerBorder != null) {
                                mPolylineToShadowMarkerBorder.remove();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPRDMan.mRouteLocationManager.setCLEngagedMarker(mAreaCalcCenterMarker, "Engaged Area", false);
                                    mPRDMan.mDriveModeManager.confDriveWalkModeAndCamPosition(true, false, false, false);
                                    mCompassIconBlock.setBackgroundResource(R.drawable.round_rec_for_shout_service_button_select_background);
                                    // Fades the rotation lock in only when it is not already
                                    // shown.
                                    if(!mRotLockIconBlock.isShown()) {
                                        animateHelper.ClickIconFadeInView(mRotLockIconBlock, 1.0f, 1.0f, 380, 400);
                                    }
                                    areaMenuBottomSheetAdjustCamAction("", null);
                                }
                            }, 500);
                        } else {
                            // Turning off is done by turnOffTheCompass.
                            turnOffTheCompass();
                        }
                    }
                }, 250);
                break;

            // Toggles the shared rotation-lock flag and its icon, then applies the new value
            // through DisplaySetManager.
            case R.id.area_rot_lock_button_block:
                animateHelper.ClickIconScaleDownUpAlpha(mRotLockIconBlock);
                mRotLockIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(ImageButtonClickListener.clickCount_screenRotLock){
                            mRotLockIcon.setImageResource(R.drawable.area_rotation_unlock);
                            ImageButtonClickListener.clickCount_screenRotLock = false;
                        } else{
                            mRotLockIcon.setImageResource(R.drawable.area_rotation_lock);
                            ImageButtonClickListener.clickCount_screenRotLock = true;
                        }
                        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
                    }
                }, 250);
                break;

            case R.id.area_calc_share_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mShareIconBlock);
                mShareIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share_action();
                    }
                }, 250);
                break;

            case R.id.area_calc_save_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mSaveIconBlock);
                mSaveIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        save_action();
                    }
                }, 250);
                break;

            // Switching input is refused in compass mode with a hint. The icon's tag holds the
            // drawable id of the current mode, and that id decides which way the switch goes.
            case R.id.area_calc_input_method_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mInputMethodChangeIconBlock);
                if (mCompassIconBlock.getTag().equals("off")) {
                    mInputMethodChangeIconBlock.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Center-marker to tap: camera listeners and guide lines go, which
                            // also stops any node drag, and the plus button shrinks away.
                            if ((int) mInputMethodChangeIcon.getTag() == R.drawable.area_shadow_center_marker) {
                                mGoogleMap.setOnCameraMoveListener(null);
                                mGoogleMap.setOnCameraIdleListener(null);
                                if (mPolylineToShadowMarker != null) {
                                    mPolylineToShadowMarker.remove();
                                }
                                if (mPolylineToShadowMarkerBorder != null) {
                                    mPolylineToShadowMarkerBorder.remove();
                                }
                                mInputMethodChangeIcon.setImageResource(R.drawable.finger_touch_area);
                                mInputMethodChangeIcon.setTag(R.drawable.finger_touch_area);
                                mPositionAdjustCenterShadowMarker.setVisibility(View.INVISIBLE);

                                animateHelper.SlideInOut(mDistToFirstMarkerText, false, 0, 500);
                                animateHelper.SlideInOut(mDistToLastMarkerText, false, 0, 500);

                                mFingerTapMode = true;
                                animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.area_calc_finger_tap_input);
                                    mToast.show();
                                }
                            } else {
                                // Tap to center-marker: the center pixel is recomputed first
                                // because drawShadowMarkerPolyline projects it; the plus button
                                // appears only while the sheet is collapsed.
                                setupScreenCenterPoint();
                                mDistToFirstMarkerText.setText("  00000.00");
                                mDistToLastMarkerText.setText("  00000.00");
                                mInputMethodChangeIcon.setImageResource(R.drawable.area_shadow_center_marker);
                                mInputMethodChangeIcon.setTag(R.drawable.area_shadow_center_marker);
                                mPositionAdjustCenterShadowMarker.setVisibility(View.VISIBLE);
                                animateHelper.SlideInOut(mDistToFirstMarkerText, true, 0, 500);
                                animateHelper.SlideInOut(mDistToLastMarkerText, true, 0, 500);

                                mFingerTapMode = false;
                                if (mAreaCalBottomSheetBehavior.getState() == AnchorBottomSheetBehavior.STATE_COLLAPSED) {
                                    animateHelper.ClickIconExpandInWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                                }
                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.area_calc_center_marker_input);
                                    mToast.show();
                                }
                                // Draws the guide line at once and keeps redrawing it on camera
                                // moves.
                                setCamMoveListenerForShadowPolylineDrawing();
                            }
                        }
                    }, 250);
                } else {
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText(R.string.area_compass_mode);
                        mToast.show();
                    }
                }
                break;

            // Removes the last node from the map and both lists, clearing the selection if that
            // node was selected. Camera listeners go first because a drag listener holds a fixed
            // index.
            case R.id.area_revert_node_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mRevertNodeIconBlock);
                mRevertNodeIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mLatLngArray != null && !mLatLngArray.isEmpty()) {
                            mGoogleMap.setOnCameraMoveListener(null);
                            mGoogleMap.setOnCameraIdleListener(null);
                            Marker lastMarker = mMarkerArray.get(mMarkerArray.size() - 1);
                            if (lastMarker.equals(mSelectedMarker)) {
                                mClearNodeIcon.setImageResource(R.drawable.clear_marker);
                                mSelectedMarker = null;
                            }
                            lastMarker.remove();
                            mMarkerArray.remove(mMarkerArray.size() - 1);
                            mLatLngArray.remove(mLatLngArray.size() - 1);
                            // Figures are redrawn only while nodes remain.
                            if (!mLatLngArray.isEmpty()) {
                                drawPolygonAndSetResult();
                            }
                            if (!mFingerTapMode) {
                                setCamMoveListenerForShadowPolylineDrawing();
                            }
                            // Removal sound plays only when the shared marker sound setting is on.
                            if (SystemAudioManager.clickCount_markerPlaceSound) {
                                playMarkerSound(R.raw.area_remove_a_marker_click);
                            }
                            areaMenuBottomSheetAdjustCamAction("", null);
                        } else {
                            // Nothing to revert: the leg texts reset in center-marker input and a
                            // hint shows.
                            if (!mFingerTapMode) {
                                mDistToFirstMarkerText.setText("  00000.00");
                                mDistToLastMarkerText.setText("  00000.00");
                            }
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(R.string.area_calc_nothing_to_revert);
                                mToast.show();
                            }
                        }
                    }
                }, 250);
                break;

            // Deletes the selected node by removing its mMarkerArray index from both lists.
            // Example: nodes A, B, C with B selected removes index 1, leaving A and C and a
            // closing line from A to C.
            case R.id.area_calc_clear_node_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mClearNodeIconBlock);
                mClearNodeIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSelectedMarker != null) {
                            for (Marker foundMarker : mMarkerArray) {
                                if (foundMarker.equals(mSelectedMarker)) {
                                    mGoogleMap.setOnCameraMoveListener(null);
                                    mGoogleMap.setOnCameraIdleListener(null);
                                    int index = mMarkerArray.indexOf(foundMarker);
                                    mMarkerArray.remove(index);
                                    mLatLngArray.remove(index);
                                    mSelectedMarker.remove();
                                    mSelectedMarker = null;
                                    if (!mFingerTapMode) {
                                        setCamMoveListenerForShadowPolylineDrawing();
                                    }
                                    if (SystemAudioManager.clickCount_markerPlaceSound) {
                                        playMarkerSound(R.raw.area_remove_a_marker_click);
                                    }
                                    // The loop stops after the first match, so the lists are only
                                    // changed once.
                                    break;
                                }
                            }
                            // Runs after the loop whether or not the selected marker was found
                            // among the nodes.
                            mClearNodeIcon.setImageResource(R.drawable.clear_marker);
                            if (!mLatLngArray.isEmpty()) {
                                drawPolygonAndSetResult();
                            }
                        } else {
                            // With no selected node there is nothing to delete, and a hint shows.
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(R.string.marker_fail_content);
                                mToast.show();
                            }
                        }
                    }
                }, 250);
                break;

            // Clears every node and shape, pans back to the foot marker and plays the clear-all
            // sound if enabled.
            case R.id.area_calc_clear_all_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mClearAllIconBlock);
                mClearAllIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearPolygonAndSetResult();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mAreaCalcCenterMarker.getPosition()));
                        if (SystemAudioManager.clickCount_markerPlaceSound) {
                            playMarkerSound(R.raw.area_remove_markers_all);
                        }
                    }
                }, 250);
                break;

            // Adds the coordinate under the fixed center image; passing false for manualAdd gets
            // past the tap-input check in onMapClick.
            case R.id.place_area_plus_fab:
                if (!mProxyClickFlag) {
                    animateHelper.ClickIconScaleUpDownAlpha(mCenterPinMarkerAddFAB, 0.7f, 1.0f, 10, 100);
                }
                mCenterPinMarkerAddFAB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProxyClickFlag = false;
                        // Projected when the post runs, after the 250 ms wait, so it uses the
                        // camera as it is then.
                        LatLng centerLatLng = mGoogleMap.getProjection().fromScreenLocation(mScreenCenterPoint);
                        onMapClick(centerLatLng, false);
                    }
                }, 250);
                break;

            // Exit goes through the shared app exit button, clicked with sounds off. Only the OK
            // callback saves the unit indices and calls performServiceExit with "ServiceExit",
            // which skips the EnterToMainService branch; cancel does nothing.
            case R.id.area_calc_exit_icon:
                if (!mProxyClickFlag) {
                    animateHelper.ClickIconScaleUpDownAlpha(mServiceExitIcon);
                }
                mServiceExitIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProxyClickFlag = false;
                        ImageButtonClickListener.exitButton.setSoundEffectsEnabled(false);
                        ImageButtonClickListener.exitButton.performClick();
                        ImageButtonClickListener.exitButton.invalidate();
                        ImageButtonClickListener.exitButton.setSoundEffectsEnabled(true);
                        // Registered right after the click on the shared exit button.
                        ImageButtonClickListener.setAppExitListener(new ImageButtonClickListener.appExitListener() {
                            @Override
                            public void appExitOkClicked() {
                                SharedPreference.write(SharedPreference.AREA_UNIT_INDEX, clickCount_areaUnitIndex);
                                SharedPreference.write(SharedPreference.DIST_UNIT_INDEX, clickCount_distUnitIndex);
                                performServiceExit("ServiceExit");
                            }
                            @Override
                            public void appExitCancelClicked() {}
                        });
                    }
                }, 250);
                break;
        }
    }


    /**
     * Adds ll as the next node with an optional buzz and sound, pans to it and redraws. A call
     * while a node is selected only deselects it, compass mode refuses with a hint, and manualAdd
     * true is ignored outside tap input.
     */
    public void onMapClick(LatLng ll, boolean manualAdd) {
        // Deselecting uses the call entirely: the point is not added, and the guide-line listener
        // returns in center-marker input.
        if (mSelectedMarker != null) {
            mClearNodeIcon.setImageResource(R.drawable.clear_marker);
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap));
            mSelectedMarker = null;
            mGoogleMap.setOnCameraMoveListener(null);
            mGoogleMap.setOnCameraIdleListener(null);
            if (!mFingerTapMode) {
                setCamMoveListenerForShadowPolylineDrawing();
            }
            return;
        }
        if(mCompassIconBlock.getTag().equals("on")) {
            if(!mActivity.isFinishing() && mToast != null) {
                mToast.setText(R.string.area_compass_mode);
                mToast.show();
            }
            return;
        }
        if (manualAdd && !mFingerTapMode) {
            return;
        }
        // Buzz and sound each follow their own shared setting.
        if(SystemAudioManager.clickCount_markerPlaceVibration) {
            if (Build.VERSION.SDK_INT>=26) {
                mVibrator.vibrate(mVibEffect);
            } else {
                mVibrator.vibrate(VIBRATION_DURATION);
            }
        }
        if(SystemAudioManager.clickCount_markerPlaceSound) {
            playMarkerSound(R.raw.area_put_marker_mellau_button_click);
        }

        // Marker and coordinate are appended together, keeping the lists aligned.
        mPinMarkerOptions.position(ll);
        mMarkerArray.add(mGoogleMap.addMarker(mPinMarkerOptions));
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(ll));
        mLatLngArray.add(ll);
        drawPolygonAndSetResult();
    }

    /**
     * Tears the service down. Shapes are cleared before the pin bitmaps are recycled, and after
     * that nothing may call setIcon with those bitmaps. The foot marker is handed back as the
     * engaged marker before it is removed. Padding is cleared through the "exit" path, and the
     * input method is saved for next time. The reference to this manager held by mPRDMan is
     * dropped, after which this instance is not to be used again. The "EnterToMainService" exit
     * then hides the area tools, which stay in the view tree where the app exit finds its progress
     * bar, and brings the main screen.
     */
    public void performServiceExit(String action) {
        // Ads and the list go first; the banner's views are removed from their parent here because
        // this instance will not show them again.
        if (mPlaceAreaAdapter != null) {
            mPlaceAreaAdapter.clearAdapterAds();
        }
        clearRecyclerView();
        destroyMediumRectangleBannerAD(true);
        if (mShutterClickSound != null) {
            mShutterClickSound.release();
            mShutterClickSound = null;
        }

        // Shapes are cleared while the pin bitmaps still exist, and the bitmaps are recycled right
        // after.
        clearPolygonAndSetResult();
        if (mGreenPinBitmap != null) {
            mGreenPinBitmap.recycle();
            mGreenPinBitmap = null;
        }
        if (mRedPinBitmap != null) {
            mRedPinBitmap.recycle();
            mRedPinBitmap = null;
        }
        mPRDMan.mRouteLocationManager.setCLEngagedMarker(mAreaCalcCenterMarker, "Engaged Area", true);
        if(mAreaCalcCenterMarker != null) {
            mAreaCalcCenterMarker.remove();
        }
        // Padding returns to zero; the following fit uses bounds built from the foot marker at
        // call time.
        areaMenuBottomSheetAdjustCamAction("exit", null);
        // Saved so the next start opens in the same input method.
        SharedPreference.write(SharedPreference.AREA_INPUT_METHOD, mFingerTapMode);
        mGoogleMap.setOnCameraMoveListener(null);
        mGoogleMap.setOnCameraIdleListener(null);
        // Marker clicks are detached as well, so the handler set in the constructor stops acting
        // on this instance.
        mGoogleMap.setOnMarkerClickListener(null);
        mPRDMan.mPlaceLatLng = null;

        // The start-up poll compares this field with its own instance on each run.
        mPRDMan.mPlaceAreaCalMan = null;
        if (action.equals("EnterToMainService")) {
            mPlaceAreaCalLayout.setVisibility(View.INVISIBLE);
            mPRDMan.EnterToMainService();
        }
    }

    /**
     * Starts the guide line: draws it now for the current camera, then again on each camera move.
     * Does nothing in compass mode. It replaces any move listener, including a node drag, and
     * leaves the idle listener alone.
     */
    public void setCamMoveListenerForShadowPolylineDrawing() {
        if (mCompassIconBlock.getTag().equals("on")) {
            return;
        }
        drawShadowMarkerPolyline();
        mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                drawShadowMarkerPolyline();
            }
        });
    }

    /**
     * Moves the measurement to a new place: clears all nodes, moves the foot marker and camera,
     * stores the addresses and sets mPRDMan's engaged position with place_id. In compass mode the
     * tag is forced to "off" and the button clicked without animation, so the compass-on branch
     * runs again for the new position.
     */
    public void setPlaceForAreaCalculation(String place_id, String primary_addr, LatLng place_LatLng, String primaryAddress, String secondaryAddress) {
        clearPolygonAndSetResult();
        mTargetPlaceLatLng = new LatLng(place_LatLng.latitude, place_LatLng.longitude);
        mAreaCalcCenterMarker.setPosition(mTargetPlaceLatLng);
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mTargetPlaceLatLng));
        mCurrPrimaryAddr = primaryAddress;
        mCurrSecondaryAddr = secondaryAddress;
        mPRDMan.mRouteLocationManager.mCLEngagedPosition.setRouteLocation(place_id, mTargetPlaceLatLng, primaryAddress, secondaryAddress, "Engaged Area", R.mipmap.gmap_location_engaged_area, 12f);
        mPRDMan.mRouteLocationManager.hideMarkers();
        if(mCompassIconBlock.getTag().equals("on")) {
            mProxyClickFlag = true;
            mCompassIconBlock.setTag("off");
            mCompassIconBlock.performClick();
        }
        Log.d(TAG, "PRIMARY     ADDR : " + primaryAddress);
        Log.d(TAG, "SECONDARY   ADDR : " + secondaryAddress);
    }

    /**
     * Updates only the addresses used by the save dialog and by sharing.
     */
    public void setTitleAndAddr(String primaryAddress, String secondaryAddress) {
        mCurrPrimaryAddr = primaryAddress;
        mCurrSecondaryAddr = secondaryAddress;
    }
    /* Save */

    private void save_action() {
        // A selected node is deselected first; its listeners are dropped here, and the guide-line
        // listener returns at the end in center-marker input.
        if (mSelectedMarker != null) {
            mClearNodeIcon.setImageResource(R.drawable.clear_marker);
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap));
            mSelectedMarker = null;
            mGoogleMap.setOnCameraMoveListener(null);
            mGoogleMap.setOnCameraIdleListener(null);
        }
        // Nothing to save without nodes: a hint shows and no dialog is added.
        if(mLatLngArray == null || mLatLngArray.size() == 0) {
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText(R.string.area_calc_nothing_to_save);
                mToast.show();
            }
            return;
        }

        ((MainActivity) mActivity).loadModeChangeAD();

        // The edit card is added straight into the activity content view, and both its buttons
        // remove it the same way and refit the camera.
        final ViewGroup vGroup = (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card_with_backarrow, null);
        vGroup.addView(editDialogView);

        cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

        final ImageView backArrow = editDialogView.findViewById(R.id.exit_edit_dialog_card);
        final EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
        final ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);

        // The current place name appears as the hint, and that hint is the saved name when the
        // field is left empty.
        editText.setHint(mCurrPrimaryAddr);
        editText.requestFocus();
        editText.setSelection(0);
        PlaceSearchActivity.showKeyboard(mActivity, mContext);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(backArrow, 0.8f, 1.0f, 10, 100);
                backArrow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editDialogView.clearFocus();
                        PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                        vGroup.removeView(editDialogView);
                        areaMenuBottomSheetAdjustCamAction("", null);
                    }
                }, 250);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10, 100);
                okButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only an empty string falls back to the hint; whatever is chosen also
                        // becomes the new mCurrPrimaryAddr.
                        mCurrPrimaryAddr = (editText.getText().toString().equals("") ? editText.getHint().toString() : editText.getText().toString());
                        // The entry takes the foot marker position, both addresses and
                        // mLatLngArray; -1 is passed to CheckAndSavePlaceAreaResult, then the list
                        // is reloaded and the RecyclerView refreshed.
                        mCurrPlaceAreaItem = new PlaceAreaCalcListAdapter.PlaceAreaElement(null, mAreaCalcCenterMarker.getPosition(),
                                                                                            null, mCurrPrimaryAddr, mCurrSecondaryAddr, mLatLngArray);
                        mPlaceAreaAdapter.CheckAndSavePlaceAreaResult(mCurrPlaceAreaItem, -1);
                        mPlaceAreaAdapter.LoadPlaceAreaList();
                        mPlaceAreaAdapter.notifyDataSetChanged();

                        editDialogView.clearFocus();
                        PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                        vGroup.removeView(editDialogView);
                        areaMenuBottomSheetAdjustCamAction("", null);

                        // After saving, a loaded gift interstitial shows 100 ms later with both
                        // gift buttons moved off screen; otherwise MainActivity decides about its
                        // mode ad.
                        if (MainActivity.mAdInterstitial_GiftBox != null && MainActivity.GiftAd_LoadedFlag) {
                            ImageButtonClickListener.giftBoxDrvButton.postDelayed(new Runnable() {
                                @Override public void run() {
                                    ImageButtonClickListener.resetADPopUpCount();
                                    MainActivity.mAdInterstitial_GiftBox.show(mActivity);
                                    animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxDrvButton, PlaceRouteDriveManager.mClearIconsOutScreenBlock,
                                            180.0f, 1.0f, 1.0f, 380, new LinearInterpolator(), false);
                                    animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxConfButton, PlaceRouteDriveManager.mClearIconsOutScreenBlock,
                                            180.0f, 1.0f, 1.0f, 380, new LinearInterpolator(), false);
                                    mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                                }
                            }, 100);
                        } else {
                            ((MainActivity)mActivity).checkCountAndShowModeAD(true, true);
                        }
                    }
                }, 250);
            }
        });
        if (!mFingerTapMode) {
            setCamMoveListenerForShadowPolylineDrawing();
        }
    }
    /* Share */

    private void share_action() {
        // Takes a map snapshot, plays a 700 ms flash with a shutter sound, then merges the
        // snapshot with a capture of the top layout and opens a share chooser with that image, the
        // share banner image, and text holding the addresses, a map link to the foot marker and a
        // store link for this package.
        mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                // Alpha runs from 0.7 down to 0 over 700 ms on the flash panel.
                Animation flashAnimation = new AlphaAnimation(0.7f, 0f);
                flashAnimation.setDuration(700);
                flashAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mCamFlashPannelFrame.setVisibility(View.VISIBLE);
                        mAreaShareLoadProgressBar.setVisibility(View.VISIBLE);
                        // One MediaActionSound is kept and reused across shares.
                        if (mShutterClickSound == null) {
                            mShutterClickSound = new MediaActionSound();
                        }
                        mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((MainActivity) mActivity).loadModeChangeAD();

                        // The flash panel and progress bar are hidden before the top layout is
                        // captured and the bar is shown again afterwards.
                        mCamFlashPannelFrame.setVisibility(View.INVISIBLE);
                        mAreaShareLoadProgressBar.setVisibility(View.INVISIBLE);
                        mResFileManager.captureViewMergeGmapAndSave(mActivity, mContext, snapshot, mPlaceRouteDriveTopLayout);
                        mAreaShareLoadProgressBar.setVisibility(View.VISIBLE);

                        // Merged capture first, then the banner image, sent as URIs with read
                        // permission granted to the receiving app.
                        ArrayList<Uri> uriArray =new ArrayList<>();
                        uriArray.add(mResFileManager.getURI(ResourceFileManager.MERGED_MAP_CAPTURE));
                        uriArray.add(mResFileManager.getURI(ResourceFileManager.SHARE_BANNER_IMAGE));

                        String subject = mContext.getResources().getString(R.string.share_land_area_title);
                        String primaryAddress = mCurrPrimaryAddr;
                        String secondaryAddress = mCurrSecondaryAddr;
                        // The link carries the foot marker's latitude and longitude joined by a
                        // comma.
                        String mapAddress    = "https://maps.google.com/maps?q="       + mAreaCalcCenterMarker.getPosition().latitude + "," + mAreaCalcCenterMarker.getPosition().longitude + "&iwloc" + "=A";
                        String greenBoardText = "\n" + primaryAddress + "\n" + secondaryAddress + "\n\n" + mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + mapAddress;

                        String appQuestion   = mContext.getResources().getString(R.string.share_nearby_app_link);
                        String appAddress    = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                        String appCommentens = appQuestion + "\n" + appAddress ;

                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("image/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, greenBoardText + "\n\n" + appCommentens);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArray);

                        // Global share progress is shown and MainActivity flags reset before the
                        // chooser opens for SHARE_INTENT_REQUEST.
                        MainActivity.ModeAd_NoAdFlag = false;
                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                        mActivity.startActivityForResult(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mCamFlashPannelFrame.startAnimation(flashAnimation);
            }
        });
    }
    /* ------------------------------------------------------------------------------------------- */

    protected void turnOffTheCompass() {
        // Leaves compass mode: the foot marker is handed back, the drive-mode setup runs with all
        // flags false, the button is reset, the rotation lock fades out and the camera refits. The
        // guide UI and plus button return only in center-marker input with the sheet collapsed;
        // otherwise they stay hidden.
        mPRDMan.mRouteLocationManager.setCLEngagedMarker(mAreaCalcCenterMarker, "Engaged Area", false);
        mPRDMan.mDriveModeManager.confDriveWalkModeAndCamPosition(false, false, false, false);
        mCompassIconBlock.setBackgroundResource(R.drawable.round_rec_for_shout_service_button_background);
        mCompassIconBlock.setTag("off");

        animateHelper.ClickIconFadeOutView(mRotLockIconBlock, 0.0f, 0.0f, 380, 400);
        areaMenuBottomSheetAdjustCamAction("", null);

        if (!mFingerTapMode) {
            if (mAreaCalBottomSheetBehavior.getState() == AnchorBottomSheetBehavior.STATE_COLLAPSED) {
                mPositionAdjustCenterShadowMarker.setVisibility(View.VISIBLE);
                animateHelper.SlideInOut(mDistToFirstMarkerText, true, 0, 500);
                animateHelper.SlideInOut(mDistToLastMarkerText, true, 0, 500);

                animateHelper.ClickIconExpandInWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                setCamMoveListenerForShadowPolylineDrawing();
            }
        }
    }

    /**
     * Center pixel of the fixed center image, its position plus half its measured size with
     * integer division. Example: x 500 and width 81 give 500 + 40 = 540. A view that has not been
     * measured has measured size 0, giving its top-left corner.
     */
    protected void setupScreenCenterPoint() {
        final int x = (int) (mPositionAdjustCenterShadowMarker.getX() + (mPositionAdjustCenterShadowMarker.getMeasuredWidth() / 2));
        final int y = (int) (mPositionAdjustCenterShadowMarker.getY() + (mPositionAdjustCenterShadowMarker.getMeasuredHeight() / 2));
        mScreenCenterPoint = new Point(x, y);
    }

    /**
     * Each sound gets its own MediaPlayer, released in its completion callback, so overlapping
     * sounds do not share a player.
     */
    private void playMarkerSound(int resId) {
        MediaPlayer player = MediaPlayer.create(mContext, resId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Detaches scroll listeners, recycled views, children and the adapter, then drops the field,
     * so a later call does nothing.
     */
    private void clearRecyclerView() {
        if (mPlaceAreaListRV != null) {
            mPlaceAreaListRV.clearOnScrollListeners();
            mPlaceAreaListRV.getRecycledViewPool().clear();
            mPlaceAreaListRV.removeAllViewsInLayout();
            mPlaceAreaListRV.setAdapter(null);
            mPlaceAreaListRV = null;
        }
    }

    /* ----------------------------------------------------------------------------------------------------------------- */
    /* Medium Rectangle AD, shown unless the permanent ad-remove purchase is active.                                     */
    /* ----------------------------------------------------------------------------------------------------------------- */

    private void displayMediumRectangleBannerAD(View bottomSheetParentView) {
        // Returns while a banner exists, so repeated anchor or expanded states do not start
        // another load.
        if (mAdView != null) {
            return;
        }
        // Skipped when the purchase counter equals the integer parsed from gr_inapp_purchase_800.
        if (ImageButtonClickListener.clickCount_inApp800 ==
                Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            return;
        }
        RelativeLayout tmpParent = (RelativeLayout)bottomSheetParentView;
        mAdView = tmpParent.findViewById(R.id.medium_rect_banner);
        mUnderLine = tmpParent.findViewById(R.id.view_underline);

        final AdRequest adRequest = new AdRequest.Builder().build();
        // One-element array so the anonymous listener can increase a counter created in this
        // method. With AD_LOAD_RETRY_NUMBER 2 the first failure makes it 1 and retries; the second
        // makes it 2 and stops, so at most two requests go out.
        final int[] tryCountArea = {0};
        mAdView.setAdListener(new AdListener() {
            boolean isLoaded=false;
            final int AD_LOAD_RETRY_NUMBER = 2;
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                // Code to be executed when an ad request fails.
                tryCountArea[0]++;
                if (!isLoaded && mAdView != null && tryCountArea[0]<AD_LOAD_RETRY_NUMBER) {
                    mAdView.loadAd(adRequest);
                }
                Log.d(TAG, "A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Area Calc Medium Rect AD Failed Error CODE : " + errorCode.toString() + " Try Count : " + tryCountArea[0]);
            }
            @Override
            public void onAdOpened() {}
            // On load the banner and its underline become visible, and the scroll view scrolls to
            // the end of its first child.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isLoaded = true;
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                    mUnderLine.setVisibility(View.VISIBLE);
                    if (mPlaceAreaNestedScrollView != null) {
                        mPlaceAreaNestedScrollView.post(new Runnable() {
                            public void run() {
                                mPlaceAreaNestedScrollView.smoothScrollTo(0, mPlaceAreaNestedScrollView.getChildAt(0).getHeight());
                            }
                        });
                    }
                }
            }
            @Override
            public void onAdClosed() {}
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Disables and destroys the banner and hides the underline. forceRemove true also removes
     * every child of the banner's parent, as on exit; the collapsed state passes false so the
     * banner view stays for the next lookup by id.
     */
    private void destroyMediumRectangleBannerAD(boolean forceRemove) {
        if (mAdView != null) {
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);
            if (forceRemove) { ((ViewGroup)mAdView.getParent()).removeAllViews(); }
            mAdView.destroy();
            mAdView.setVisibility(View.GONE);
            // Nulling the field lets displayMediumRectangleBannerAD start a new load later.
            mAdView = null;
        }
        if (mUnderLine != null) {
            mUnderLine.setVisibility(View.GONE);
        }
    }

}
