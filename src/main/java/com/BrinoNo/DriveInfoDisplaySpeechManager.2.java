package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Location;
import android.media.MediaActionSound;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * One instance is the click listener for its own views and also receives the Overpass way info
 * results, so both callbacks share the fields below.
 */
public class DriveInfoDisplaySpeechManager implements View.OnClickListener, OverpassUrlManager.OverpassWayInfoTaskFinishListener {

    // context
    private final Context mContext;
    // activity for UI operation
    private final Activity mActivity;

    // Naver direction type labels, indexed by direction type code
    private final List<String> mNaverDirectionType =
            Arrays.asList(" ", "직진 방향", "좌회전", "우회전", "왼쪽 방향", "오른쪽 방향",
                    "U턴", " ", "비보호 좌회전", " ", " ", "왼쪽 8시 방향", "왼쪽 9시 방향",
                    "왼쪽 11시 방향", "오른쪽 1시 방향", "오른쪽 3시 방향", "오른쪽 4시 방향", " ", " ",
                    " ", " ", "로터리에서 직진 방향", "로터리에서 U턴", "로터리에서 왼쪽 7시 방향",
                    "로터리에서 왼쪽 8시 방향", "로터리에서 왼쪽 9시 방향", "로터리에서 왼쪽 10시 방향",
                    "로터리에서 왼쪽 11시 방향", "로터리에서 12시 방향", "로터리에서 오른쪽 1시 방향",
                    "로터리에서 오른쪽 2시 방향", "로터리에서 오른쪽 3시 방향", "로터리에서 오른쪽 4시 방향",
                    "로터리에서 오른쪽 5시 방향", "로터리에서 6시 방향", " ", " ", " ", " ", " ", " ",
                    "왼쪽 도로로 진입", "오른쪽 도로로 진입", " ", " ", " ", " ",
                    "휴게소로 진입", "페리항로 진입", "페리항로 진출",
                    "전방에 고속도로 진입", "전방에 고속도로 진출",
                    "전방에 도시고속도로 진입", "전방에 도시고속도로 진출",
                    "전방에 분기도로 진입", "전방에 고가차로 진입", "전방에 지하차도 진입",
                    "왼쪽에 고속도로 진입", "왼쪽에 고속도로 진출",
                    "왼쪽에 도시고속도로 진입", "왼쪽에 도시고속도로 진출",
                    " ", "왼쪽에 고가차도 진입", "왼쪽에 고가차도 옆길", "왼쪽에 지하차도 진입",
                    "왼쪽에 지하차도 옆길",
                    "오른쪽에 고속도로 진입", "오른쪽에 고속도로 진출",
                    "오른쪽에 도시고속도로 진입", "오른쪽에 도시고속도로 진출", " ",
                    "오른쪽에 고가차로 진입", "오른쪽에 고가차도 옆길", "오른쪽에 지하차도 진입",
                    "오른쪽에 지하차도 옆길",
                    "전방에 자동차전용도로 진입", "왼쪽에 자동차전용도로 진입",
                    "오른쪽에 자동차전용도로 진입",
                    "전방에 자동차전용도로 진출", "왼쪽에 자동차전용도로 진출",
                    "오른쪽에 자동차전용도로 진출",
                    "왼쪽에 본선으로 합류", "오른쪽에 본선으로 합류",
                    " ", " ", " ", " ",
                    "경유지", "도착지", " ", " ", "회전교차로에서 직진 방향",
                    "회전교차로에서 U턴", "회전교차로에서 왼쪽 7시 방향",
                    "회전교차로에서 왼쪽 8시 방향", "회전교차로에서 왼쪽 9시 방향",
                    "회전교차로에서 왼쪽 10시 방향", "회전교차로에서 왼쪽 11시 방향",
                    "회전교차로에서 12시 방향", "회전교차로에서 오른쪽 1시 방향",
                    "회전교차로에서 오른쪽 2시 방향", "회전교차로에서 오른쪽 3시 방향",
                    "회전교차로에서 오른쪽 4시 방향", "회전교차로에서 오른쪽 5시 방향",
                    "회전교차로에서 6시 방향", " ", " ", " ", " ", " ", " ", " ", " ",
                    " ", " ", " ", " ", " ", " ",
                    " ", " ",
                    "톨게이트", "하이패스전용 톨게이트", "원톨링 톨게이트");

    protected int mZoomIndex;

    protected RouteLocationManager mRouteLocationManager;

    // speech
    protected TextToSpeech mTTS;
    private boolean mMustSpeakFlag;
    protected MediaActionSound mSpeedAlertSound;
    // navi info update
    protected float mCurrentSpeedMetric;
    /**
     * Each speed is held in both metric and imperial form; update the two together so they never
     * disagree.
     */
    protected float mCurrentSpeedImperial;
    protected float mAverageSpeedMetric;
    protected float mAverageSpeedImperial;
    protected float mPathRecAvgSpeedMetric;
    protected long mCurrTime;
    protected long mDrivingStartTime = 0;
    protected long mTotalAccumSeconds = 0;  // 전체 경로의 현재까지 소요 시간
    /**
     * Pairs with mTotalAccumSeconds. The path recording time and distance below are separate
     * fields, so resetting one pair leaves the other intact.
     */
    private double mTotalAccumDistance = 0;
    protected long mPathRecStartTime = 0;
    protected long mPathRecAccSeconds = 0;
    private double mPathRecAccDistance = 0;
    /**
     * No initializer, so these start at zero until first assigned.
     */
    protected long mInitLeftSeconds;
    protected long mTotalLeftSeconds;
    protected long mEstArriveSeconds;
    private double mTotalLeftDistance;
    private double mCurrStepEndDistance;
    private double mCurrStepAccumDistance;
    /**
     * Blank final with no initializer here, so every constructor must assign it exactly once, as
     * with the other final fields of this class.
     */
    private final int STEP_COMPENSATE_DISTANCE;

    protected DriveModeManager mDMManager;

    private final OverpassUrlManager mOverpassUrlManager;
    protected GoogleDirectionsJSONParser.ResultRouteRecord mRouteCardToGo;
    private int mTotalNumSteps;
    private int mPrevDistToWaypoint;  // 이전 턴 까지 거리.
    private int mTotalNumInstructions;
    protected int mCurrentStepIndex;
    private int mCurrStepTotalPoints;
    protected int mCurrRealPointIndex;
    protected int mCurrTestPointIndex;
    protected int mCurrentWaySpeedLimitMeterPerSec;
    // resource
    private final Resources mStringResouce;
    // OnDrive marker bitmap and menu resource
    private final int[] mDriveMarkerItemList;
    private final int[] mOnDriveIconList;
    private final String[] mOnDriveMenuList;
    private final boolean[] mFunctionPrepared;
    // current next
    final private ImageView mTurnArrow_Now;
    final private TextView mDistanceText_Now;
    final private TextView mStreetName_Now;
    protected CardView mTurnByTurnCard_Next;
    final private ImageView mTurnArrow_Next;
    final private TextView mDistanceText_Next;
    // Speed
    protected TextView mAverageSpeed_Text;
    protected TextView mCurrSpeed_Text;

    protected RelativeLayout mWaySpeedLimitBlock;
    protected TextView mWaySpeedLimit_Text;
    protected TextView mWaySpeedLimitUnit_Text;
    protected RelativeLayout mCamSpeedLimitBlock;
    protected TextView mCamSpeedLimit_Text;
    protected TextView mCamSpeedDistance_Text;
    // Right Top
    protected int mPadding_l;   // for right_top_card paddings
    protected int mPadding_t;
    protected int mPadding_r;
    protected int mPadding_b;
    protected LinearLayout mNaviInfoLinearBlock;
    protected LinearLayout mNaviInfoLinearFirstBlock;
    protected LinearLayout mNaviInfoLinearSecondBlock;
    private final TextView mDisplayedDistance_Text;
    private final TextView mDisplayedTime_Text;
    private final TextView mDisplayedCurrTime_Text;
    private final TextView mDisplayedRoadName_Text;
    // Right Button
    protected FrameLayout mOnDriveMenuListContainer;
    protected ListView mOnDriveMenuListView;
    protected Rect mDriveMenuListViewRect;
    protected ImageView mNaviInfoMenuButton;
    protected ImageView mNaviInfoRepoButton;
    protected Rect mMoreButtonRect;
    /**
     * Starts false, as Java does for boolean fields without an initializer.
     */
    private boolean mMenuListFirstInFlag;
    private boolean mBackkeyProxyClicked;

    protected TableLayout mGPSLocationValueTVBlock;
    protected TextView mGPSAltTV;
    protected TextView mGPSLocationTV;

    /**
     * Null until first assigned; check before reading.
     */
    private Location mCurrLocation;
    private Location mPrevLocation;
    private String mStrSpeed;
    /**
     * SimpleDateFormat keeps internal state and is not thread-safe, so format with it from one
     * thread only.
     */
    protected SimpleDateFormat mDateFormatter;

    // 평균 속도 Span
    final private SpannableString mAvgSpeedIntroSpan;
    /**
     * Final like mAvgSpeedIntroSpan, so both are built once per instance and reused on every
     * update.
     */
    final private Object mAvgSpeedSpanObject;

    private boolean isCancelDialogShownFlag;

    protected stepWinInfoData mStepWinInfoData;

    // NominatimUrlManager (for getting address)
    private final NominatimUrlManager mRoadNameNomMan;
    /**
     * Three separate managers, one each for road name, maneuver and step info lookups, so one kind
     * of request never shares an instance with another.
     */
    private final NominatimUrlManager mManeuverNomMan;
    private final NominatimUrlManager mStepInfoNomMan;

    // Speed Cam
    protected List<BitmapDescriptor> mCamBitmapDescriptorList;
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListAll;
    /**
     * Each radius list holds only for the center location kept beside it; change a list and its
     * center together.
     */
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListIn7KmRadius;
    /**
     * Null until first assigned, like the other center locations.
     */
    private Location mSpeedCam7KmRadiusCenterLoc;
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListIn30KmRadius;
    private Location mSpeedCam30KmRadiusCenterLoc;
    /**
     * Camera alert state; keep it consistent with mLockedSpeedCamForAlert whenever the locked
     * camera changes.
     */
    private int mCheckInCamConfirmCount;
    private double mPrevDistToLockedCam;
    private KoreaSpeedCamJSONParser.speedCamera mLockedSpeedCamForAlert;
    private KoreaSpeedCamJSONParser.speedCamera mPrevCheckInCam;

    // Charger
    protected List<BitmapDescriptor> mChargerBitmapDescriptorList;
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListAll;
    /**
     * Same pairing of list and center as the speed camera lists.
     */
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListIn7KmRadius;
    private Location mElectricCharger7KmRadiusCenterLoc;
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListIn30KmRadius;
    private Location mElectricCharger30KmRadiusCenterLoc;

    // report Hazard Type on Map
    private final RelativeLayout mShoutReportBottonsBlockContainer;
    private final GridLayout mShoutReportButtonsOnMapBlock;
    private final LinearLayout mHazard;
    private final LinearLayout mCarAccident;
    private final LinearLayout mBreakdown;
    private final LinearLayout mPolice;

    private final ImageView mShoutReportSendButton;
    /**
     * Final references: change these rectangles in place rather than replacing them.
     */
    private final Rect mShoutManButtonRect;
    private final Rect mShoutReportButtonBlockRect;
    /**
     * Starts false, like mMenuListFirstInFlag.
     */
    private boolean mShoutReportButtonBlockFirstInFlag;
    private final ImageView mShoutReportRewardMedal;


}
