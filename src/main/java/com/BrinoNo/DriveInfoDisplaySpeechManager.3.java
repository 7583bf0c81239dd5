package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Drives the on-route display for one drive session: turn-by-turn cards, speed and speed-limit
 * blocks, road-name text, the on-drive menu and the shout-report buttons. It is the click listener
 * for several of these views and receives Overpass way-info results.
 */
public class DriveInfoDisplaySpeechManager implements View.OnClickListener, OverpassUrlManager.OverpassWayInfoTaskFinishListener {
    private final Activity mActivity;
    private final Context mContext;
    protected DriveModeManager mDMManager;

    // 지도 확대 정도
    protected int mZoomIndex;

    // 현재 속도
    protected float mCurrentSpeedMetric, mCurrentSpeedImperial;

    // 평균 속도
    protected float mAverageSpeedMetric, mAverageSpeedImperial;

    // 경로 측정 평균 속도
    protected float mPathRecAvgSpeedMetric;

    // 주행 시작 시간, 경과 시간, 현재 시간
    protected long mCurrTime;
    protected long mDrivingStartTime;
    protected long mTotalAccumSeconds;

    // 경로 측정 시작 시간, 경과 시간
    protected long mPathRecStartTime;
    protected long mPathRecAccSeconds;

    // 주행 총 시간, 남은 시간 (예상 도착 시간 = 현재 시간 + 총 남은 시간)
    protected long mInitLeftSeconds;
    protected long mTotalLeftSeconds;

    // 주행 예상 도착 시간
    protected long mEstArriveSeconds;

    // 주행 총 거리, 남은 거리
    private double mTotalAccumDistance;
    private double mPathRecAccDistance;
    private double mTotalLeftDistance;

    // 한 단계 길안내 끝나는 거리, 시작부터 현재까지 누적 거리
    private double mCurrStepEndDistance;
    private double mCurrStepAccumDistance;

    // 단계 완료를 위한 길안내 위치정보와 현재 gps 위치정보의 거리 오차 범위
    private final int STEP_COMPENSATE_DISTANCE = 2000;

    // TTS for speech
    protected TextToSpeech mTTS;
    private boolean mMustSpeakFlag;

    // 속도위반 단속 경보음
    protected MediaActionSound mSpeedAlertSound;

    // 현재 위치(위도,경도)를 위한 변수
    private Location mCurrLocation, mPrevLocation;
    private String mStrSpeed;

    // RouteLocationManager Class
    protected RouteLocationManager mRouteLocationManager;

    // Nominatim, Overpass URL managers
    private final NominatimUrlManager mRoadNameNomMan, mManeuverNomMan, mStepInfoNomMan;
    private final OverpassUrlManager mOverpassUrlManager;

    // 현재 도로명주소, 바로 그 직전 도로명 주소, Overpass 도로명 및 속도 제한
    protected static String mOsrmStrRoadName;
    protected static String mOsrmStrRoadName_Old;
    protected static String mOverpassStrRoadName;
    protected static String mOverpassStrSpeedLimit;
    /**
     * Holds the text last put in the road-name view. It is left unchanged when the name is
     * "no-data".
     */
    private String mDisplayedRoadName_TV_clone="";

    // 턴 바이 턴 내용 출력을 위한 변수들
    protected GoogleDirectionsJSONParser.ResultRouteRecord mRouteCardToGo;
    private int mTotalNumSteps;
    private int mPrevDistToWaypoint;

    private int mTotalNumInstructions;  // 사용자 길안내 이동 루트 단계
    protected int mCurrentStepIndex;
    private int mCurrStepTotalPoints;
    protected int mCurrRealPointIndex;
    protected int mCurrTestPointIndex;


    // 현재 구한 속도 제한  갱신
    protected int mCurrentWaySpeedLimitMeterPerSec;

    // 주행용 마커 관련 항목들
    private final Resources mStringResouce;

    private final int[] mDriveMarkerItemList;
    private final int[] mOnDriveIconList;
    private final String[] mOnDriveMenuList;
    private final boolean[] mFunctionPrepared;

    // Views for on-drive-section
    protected static FrameLayout mDrivingLayout; // 주행 뷰 전체 컨테이너 윗부분 레이아웃
    protected static CardView mTurnByTurnCard_Now; // 현재 주행 정보
    private final ImageView mTurnArrow_Now;  // 주행 정보의 방향 화살표
    private final TextView mDistanceText_Now, mStreetName_Now;  // 주행 정보의 거리와 도로명주소

    protected CardView mTurnByTurnCard_Next;  // 다음 주행 정보
    private final ImageView mTurnArrow_Next;  // 다음 주행 정보의 방향 화살표
    private final TextView mDistanceText_Next;  // 다음 주행 정보의 거리
    protected static RelativeLayout mNaviSpeedMeterBlock;  // 속도 정보를 위한 전체 컨테이너 블럭
    protected TextView mAverageSpeed_Text; // 속도 정보 - 평균속도
    protected TextView mCurrSpeed_Text; // 속도 정보 - 현재 속도
    protected static TextView mCurrSpeedUnit_Text;  // 속도 정보 - 단위

    protected RelativeLayout mWaySpeedLimitBlock;
    protected TextView mWaySpeedLimit_Text; // 현재 위치에서의 속도 제한 값
    protected TextView mWaySpeedLimitUnit_Text;   // 속도 제한 값의 단위

    protected RelativeLayout mCamSpeedLimitBlock;
    protected TextView mCamSpeedLimit_Text; // 따라붙을 카메라 속도 제한 값
    protected TextView mCamSpeedDistance_Text;  // 따라붙을 카메라까지 거리

    protected int mPadding_l, mPadding_t, mPadding_r, mPadding_b;
    protected LinearLayout mNaviInfoLinearBlock;    // 길안내 내용 텍스트뷰용 컨테이너 레이아웃 - 시간, 거리, 현재시간, 버튼
    protected LinearLayout mNaviInfoLinearFirstBlock;   // 길안내 내용 텍스트뷰용 컨테이너 레이아웃 - 시간, 거리
    protected LinearLayout mNaviInfoLinearSecondBlock;  // 길안내 내용 텍스트뷰용 컨테이너 레이아웃 - 현재시간, 버튼
    private final TextView mDisplayedDistance_Text; // 거리 텍스트뷰
    private final TextView mDisplayedTime_Text; // 시간 텍스트뷰
    private final TextView mDisplayedCurrTime_Text; // 현재시간 텍스트뷰
    private final TextView mDisplayedRoadName_Text; // 도로명주소 텍스트뷰
    protected FrameLayout mOnDriveMenuListContainer;    // 버튼리스트 텍스트뷰용 컨테이너 레이아웃
    protected ListView mOnDriveMenuListView;    // 버튼리스트 텍스트뷰용 리스트뷰
    protected Rect mDriveMenuListViewRect;
    protected ImageView mNaviInfoMenuButton, mNaviInfoRepoButton; // 버튼 - 옵션버튼, 보고버튼
    protected Rect mMoreButtonRect;
    private boolean mMenuListFirstInFlag, mBackkeyProxyClicked;

    // Views for gps location text info.
    protected TableLayout mGPSLocationValueTVBlock;
    protected TextView mGPSAltTV, mGPSLocationTV;

    // Views for device heading tilt lock/unlock, screen rotation lock/unlock
    protected static ImageButton mDeviceTiltLockUnLockButton, mScreenRotLockUnLockButtton;

    // date format
    protected SimpleDateFormat mDateFormatter;

    private final SpannableString mAvgSpeedIntroSpan;
    private final Object mAvgSpeedSpanObject;

    private boolean isCancelDialogShownFlag = false;

    // 전체 경로 턴 바이 턴 정보들을 이용하는 full-view for directions 구현에 사용하는 경로지도 전체 경로 정보 객체
    protected stepWinInfoData mStepWinInfoData;

    private int mSiwCurrStepIndex;
    private stepInfoWinListener mSiwListener;

    private int mCheckInCamConfirmCount;

    // constructor
    public DriveInfoDisplaySpeechManager(Activity currActivity, Context currContext, RouteLocationManager routeLocationManager, SystemAudioManager systemAudioManager, DriveModeManager driveModeManager) {
        mActivity = currActivity;
        mContext = currContext;
        mRouteLocationManager = routeLocationManager;

        mZoomIndex = 0; // default value
        mCurrentSpeedMetric = 0.0f;
        mCurrentSpeedImperial = 0.0f;
        mAverageSpeedMetric = 0.0f;
        mAverageSpeedImperial = 0.0f;
        mPathRecAvgSpeedMetric = 0.0f;

        mCurrTime = 0L;
        mDrivingStartTime = 0L;
        // Seeded with 1 rather than 0, unlike the other time fields, so a rate divided by the
        // elapsed seconds stays finite before any time has accrued. The path-record counter below
        // starts at 1 for the same reason.
        mTotalAccumSeconds = 1L;

        mPathRecStartTime = 0L;
        mPathRecAccSeconds = 1L;

        mInitLeftSeconds = 0L;
        mTotalLeftSeconds = 0L;
        mEstArriveSeconds = 0L;

        mTotalAccumDistance = 0.0;
        mPathRecAccDistance = 0.0;
        mTotalLeftDistance = 0.0;

        mCurrStepEndDistance = 0.0;
        mCurrStepAccumDistance = 0.0;

        // The engine is read once from the static field in SystemAudioManager. A later
        // reassignment of that static field is not seen here.
        mTTS = SystemAudioManager.mTTS;
        mMustSpeakFlag = false;

        mSpeedAlertSound = new MediaActionSound();

        mDMManager = driveModeManager;

        // OverpassUrlManager class instance
        mOverpassUrlManager = new OverpassUrlManager(mActivity, mContext, this);

        mRouteCardToGo = null;
        mTotalNumSteps = -1;
        // Integer.MAX_VALUE makes the first real distance to a waypoint compare as smaller.
        mPrevDistToWaypoint = Integer.MAX_VALUE;
        mTotalNumInstructions = -1;
        mCurrentStepIndex = -1;
        mCurrStepTotalPoints = -1;
        mCurrRealPointIndex = 0;
        mCurrTestPointIndex = 0;

        // -1.0 marks that no guidance step is active yet. It replaces the 0.0 assigned above, so
        // -1.0 is the value these two fields really start with.
        mCurrStepEndDistance = -1.0;
        mCurrStepAccumDistance = -1.0;
        // Integer.MAX_VALUE means no limit is known, so every speed compares below it.
        mCurrentWaySpeedLimitMeterPerSec = Integer.MAX_VALUE;

        mStringResouce = mContext.getResources();

        mDriveMarkerItemList = new int[] {
                R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy,
                R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy,
                R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy
        };

        // These three arrays are matched by index and passed together to the adapter. The string
        // array must list the same six items in the same order. Entry 0 (find_detour) is the one
        // marked as not prepared.
        mOnDriveIconList = new int[] {
                R.drawable.find_detour, R.drawable.search_map,
                R.drawable.share, R.drawable.live_share_drive_menu,
                R.drawable.navigation_config, R.drawable.guide_cancel
        };
        mOnDriveMenuList = mContext.getResources().getStringArray(R.array.drive_menu_item_array);
        mFunctionPrepared = new boolean[] {
                false, true, true, true, true, true
        };

        // Views for on-drive-section
        mDrivingLayout = mActivity.findViewById(R.id.DrivingTopLayout);
        mTurnByTurnCard_Now = mActivity.findViewById(R.id.turn_by_turn_info_now);
        mTurnArrow_Now = mActivity.findViewById(R.id.maneuver_icon_now);
        mDistanceText_Now = mActivity.findViewById(R.id.distance_to_branch_now);
        mStreetName_Now = mActivity.findViewById(R.id.name_of_branch_now);
        // A TextView scrolls as a marquee only while it is selected. This matters when the layout
        // sets ellipsize to marquee.
        mStreetName_Now.setSelected(true);

        mTurnByTurnCard_Next = mActivity.findViewById(R.id.turn_by_turn_info_next);
        mTurnArrow_Next = mActivity.findViewById(R.id.maneuver_icon_next);
        mDistanceText_Next = mActivity.findViewById(R.id.distance_to_branch_next);

        mNaviSpeedMeterBlock = mActivity.findViewById(R.id.Gmap_Speed_Meter_Block);
        mAverageSpeed_Text = mActivity.findViewById(R.id.Gmap_TextInfo_Average_Speed);
        mCurrSpeed_Text = mActivity.findViewById(R.id.Gmap_TextInfo_Speed);
        mCurrSpeedUnit_Text = mActivity.findViewById(R.id.Gmap_TextInfo_SpeedUnit);

        mWaySpeedLimitBlock = mActivity.findViewById(R.id.Gmap_Speed_Limit_Block);
        mWaySpeedLimit_Text = mActivity.findViewById(R.id.Gmap_TextInfo_SpeedLimit);
        mWaySpeedLimitUnit_Text = mActivity.findViewById(R.id.Gmap_TextInfo_SpeedLimitUnit);

        mCamSpeedLimitBlock = mActivity.findViewById(R.id.Gmap_Speed_Camera_Block);
        mCamSpeedLimit_Text = mActivity.findViewById(R.id.Gmap_Camera_SpeedLimit);
        mCamSpeedDistance_Text = mActivity.findViewById(R.id.Gmap_Camera_Distance);

        // The padding is read once here, before any later change to the view, so later code can
        // restore it from these fields.
        mPadding_l = mCamSpeedLimit_Text.getPaddingStart();
        mPadding_t = mCamSpeedLimit_Text.getPaddingTop();
        mPadding_r = mCamSpeedLimit_Text.getPaddingRight();
        mPadding_b = mCamSpeedLimit_Text.getPaddingBottom();

        mNaviInfoLinearBlock = mActivity.findViewById(R.id.naviInfoLinear_Block);
        mNaviInfoLinearFirstBlock = mActivity.findViewById((R.id.naviInfoLinearFirst_Block));
        mNaviInfoLinearSecondBlock = mActivity.findViewById((R.id.naviInfoLinearSecond_Block));
        mDisplayedDistance_Text = mActivity.findViewById(R.id.Gmap_TextInfo_Distance);
        mDisplayedTime_Text = mActivity.findViewById(R.id.Gmap_TextInfo_Time);
        mDisplayedCurrTime_Text = mActivity.findViewById(R.id.Gmap_TextInfo_CurrTime);
        mDisplayedRoadName_Text = mActivity.findViewById(R.id.Gmap_TextInfo_RoadName);

        // The tag holds the block's display mode, starting at "AccumMode", and this object handles
        // its clicks.
        mNaviInfoLinearBlock.setTag("AccumMode");
        mNaviInfoLinearBlock.setOnClickListener(this);

        mOnDriveMenuListContainer = mActivity.findViewById(R.id.drive_menu_list_container_expand);
        mOnDriveMenuListView  = mOnDriveMenuListContainer.findViewById(R.id.drive_menu_list_content);
        mDriveMenuListViewRect = new Rect(0, 0, 0, 0);
        // Pivot at the top-left corner, so scale animations grow from that corner.
        mOnDriveMenuListView.setPivotX(0.0f); mOnDriveMenuListView.setPivotY(0.0f);
        OnDriveMenuListAdapter onDriveMenuListAdapter = new OnDriveMenuListAdapter(mActivity, mContext, mOnDriveIconList, mOnDriveMenuList, mFunctionPrepared);
        mOnDriveMenuListView.setAdapter(onDriveMenuListAdapter);
        mOnDriveMenuListView.setOnItemClickListener(null);

        mNaviInfoMenuButton = mActivity.findViewById(R.id.Gmap_TextInfo_MenuButton);
        mNaviInfoRepoButton = mActivity.findViewById(R.id.Gmap_TextInfo_RepoButton);
        // The tag records the current drawable, because an ImageView gives no getter for its
        // resource id.
        mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button);
        mNaviInfoMenuButton.setOnClickListener(this);
        mNaviInfoRepoButton.setOnClickListener(this);
        mMoreButtonRect = new Rect(0, 0, 0, 0);
        // True until the menu list has opened once. The first opening measures its position before
        // animating.
        mMenuListFirstInFlag = true;
        mBackkeyProxyClicked = false;

        mGPSLocationValueTVBlock = mDrivingLayout.findViewById(R.id.gps_location_tv_block);
        mGPSAltTV = mGPSLocationValueTVBlock.findViewById(R.id.altitude_tv);
        mGPSLocationTV = mGPSLocationValueTVBlock.findViewById(R.id.latlng_tv);

        mDeviceTiltLockUnLockButton = mDrivingLayout.findViewById(R.id.deviceTiltLockUnlock);

        // The icon and tag follow static flags that outlive this object, so the button shows the
        // state that is already in force. The tag mirrors the image for later comparison.
        if (GoogleMapClient.clickCount_mapTraverse)
        {
            // unlock
            mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_icon);
            mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_icon);
        }
        else
        {
            // lock
            mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_lock_icon);
            mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_lock_icon);
        }
        mDeviceTiltLockUnLockButton.setOnClickListener(this);

        mScreenRotLockUnLockButtton = mDrivingLayout.findViewById(R.id.screenRotLockUnlock);

        if (ImageButtonClickListener.clickCount_screenRotLock)
        {
            // lock
            mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_lock);
            mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_lock);
        }
        else
        {
            // unlock
            mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_unlock);
            mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_unlock);
        }
        mScreenRotLockUnLockButtton.setOnClickListener(this);

        // 현재 위치, 그 직전 위치 정보 관련 설정
        mCurrLocation = new Location("");
        mPrevLocation = new Location("");
        mStrSpeed = "0";
        mCurrSpeed_Text.setText("0");

        String unitStr;
        // Only the value 1 selects MPH. Any other value shows Km/h.
        if (ImageButtonClickListener.clickCount_metric == 1)
        {
            // MPH
            unitStr = "MPH";
        }
        else
        {
            // KM/H
            unitStr = "Km/h";
        }
        mCurrSpeedUnit_Text.setText(unitStr);
        mAverageSpeed_Text.setText(mStrSpeed+" "+unitStr);

        mCurrTime = new Date().getTime();
        mDrivingStartTime = new Date().getTime();
        // Uses the default locale, with the am/pm marker first. For example, 15:07 shows as "PM
        // 3:07" in an English locale.
        mDateFormatter = new SimpleDateFormat("a h:mm");

        // These fields are static, so building a new manager resets them for all readers.
        mOsrmStrRoadName = mContext.getResources().getString(R.string.unknown_road_name);
        mOsrmStrRoadName_Old = mContext.getResources().getString(R.string.unknown_road_name);
        mOverpassStrRoadName = mContext.getResources().getString(R.string.unknown_road_name);
        // The speed-limit placeholder is "no_data" with an underscore. The Nominatim callbacks
        // below test for "no-data" with a hyphen, so each check must use the spelling of its own
        // source.
        mOverpassStrSpeedLimit = "no_data";

        // create new SpannableString object for "Average"(평균) string
        final String avgStr = mContext.getResources().getString(R.string.average_speed_str);
        mAvgSpeedIntroSpan = new SpannableString(avgStr);
        // true means the sizes are density-independent pixels. INCLUSIVE_INCLUSIVE makes text
        // inserted at either end of the label take the 12 size too.
        mAvgSpeedIntroSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, avgStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The 14 size span is kept as a single object so it can be reused for the speed value.
        mAvgSpeedSpanObject = new AbsoluteSizeSpan(14, true);

        mStepWinInfoData = new stepWinInfoData();

        // the Nominatim download finish listener
        mRoadNameNomMan = new NominatimUrlManager(mActivity, mContext, new NominatimUrlManager.downloadFinishListener() {
            @Override
            public void downloadFinished(final LatLng currLatLng, String road_name, final String POIName)
            {
                if (!road_name.equals("no-data"))
                {
                    // OpenStreetMap 기반의 도로 이름이 있는 경우
                    mDisplayedRoadName_Text.setText(road_name);
                    mDisplayedRoadName_TV_clone = road_name;
                    mDisplayedRoadName_Text.setSelected(true);
                    animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0, 330L);
                }

                // the current road name address
                final String strAddressK = "" + road_name;
                // This runs even when road_name is "no-data". The static field can then hold the
                // placeholder while the road-name view keeps its last real name.
                mOsrmStrRoadName = strAddressK;
            }

            @Override
            public void downloadFailOrCancelled(String str)
            {
                // no call
            }
        });

        // the Nominatim download finish listener
        mManeuverNomMan = new NominatimUrlManager(mActivity, mContext, new NominatimUrlManager.downloadFinishListener() {
            @Override
            public void downloadFinished(final LatLng currLatLng, String road_name, String POIName)
            {
                if (!POIName.equals("no-data"))
                {
                    // 요청한 위도 경도에 해당하는 유명 POI 이름이 있는 경우
                    mStreetName_Now.setText(POIName);
                }
                else if (!road_name.equals("no-data"))
                {
                    // OpenStreetMap 기반의 도로 이름이 있는 경우
                    final String[] COMMA_LIST = road_name.split("\\,");
                    // split does not trim, so "12, Main Street, Seoul" shows " Main Street" with a
                    // leading space. A name with no comma is shown whole.
                    if (COMMA_LIST.length > 1)
                        mStreetName_Now.setText(COMMA_LIST[1]);
                    else
                        mStreetName_Now.setText(COMMA_LIST[0]);
                }
                else
                {
                    // OpenStreetMap 기반의 도로 이름이 없는 경우 Geocoder 사용

                    List<Address> addressList = null;
                    String streetName = "";
                    String subThoroughfare = "";

                    try
                    {
                        // Asks for at most one address. On IOException the list stays null and the
                        // name shows empty.
                        addressList = mRouteLocationManager.mGoecoder.getFromLocation(currLatLng.latitude, currLatLng.longitude, 1);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    if (addressList != null && addressList.size() != 0)
                    {
                        // getThoroughfare can return null. setText(null) shows an empty view.
                        streetName = addressList.get(0).getThoroughfare();
                        subThoroughfare = addressList.get(0).getSubThoroughfare();
                    }
                    mStreetName_Now.setText(streetName);
                }
            }

            @Override
            public void downloadFailOrCancelled(String str)
            {
                // no call
            }
        });

        // the Nominatim download finish listener
        mStepInfoNomMan = new NominatimUrlManager(mActivity, mContext, new NominatimUrlManager.downloadFinishListener() {
            @Override
            public void downloadFinished(final LatLng currLatLng, String road_name, String POIName)
            {
                // Results that arrive when no route is set are dropped.
                if (mRouteCardToGo == null)
                    return;

                // 길 안내 정보 갱신
                final int res_id = getInfoWinArrowImage(mSiwCurrStepIndex);
                // mSiwCurrStepIndex is read when the download finishes, not when it was requested,
                // and must be a valid index into the route's instructions.
                final String instruction = mRouteCardToGo.routeDriveInstruction.get(mSiwCurrStepIndex).get("html");
                final String distance = getInfoWinDistanceText(mSiwCurrStepIndex);
                final String duration = getInfoWinDurationText(mSiwCurrStepIndex);
                final String address;
                // The priority here is road name, then POI name, then the Google step address. The
                // maneuver callback above uses the reverse order, POI before road name.
                if (!road_name.equals("no-data"))
                    address = road_name;  // Open Street Map 기반으로 알아낸 도로명이 있는 경우 우선 적용
                else if (!POIName.equals("no-data"))
                    address = POIName; // 요청한 현재 위치에 대한 도로명이 없는 경우 위치 근처의 가장 큰 POI 이름을 적용
                else
                    address = getInfoWinAddressText(mSiwCurrStepIndex); // 도로명 및 POI 이름이 모두 없는 경우 Google Direction 경로안내정보중 도로명주소

                // The data object is replaced before the listener is told, so the listener reads
                // the new step. mSiwListener must be set before any step-info request completes.
                mStepWinInfoData = new stepWinInfoData(res_id, instruction, distance, duration, address);
                mSiwListener.finishUpdateStepInfoWin();
            }

            @Override
            public void downloadFailOrCancelled(String str)
            {
                // no call
            }
        });


        // Prefetched speed cam info
        mCamBitmapDescriptorList = null;
        // The camera and charger caches stay null unless the stored lists below are loaded.
        mSpeedCamListAll = null;
        mSpeedCamListIn7KmRadius = null;
        mSpeedCam7KmRadiusCenterLoc = null;
        mSpeedCamListIn30KmRadius = null;
        mSpeedCam30KmRadiusCenterLoc = null;
        mCheckInCamConfirmCount = 0;
        // 10000.0 is a start value larger than a first measured distance, not a measured one.
        mPrevDistToLockedCam = 10000.0;
        mLockedSpeedCamForAlert = null;
        mPrevCheckInCam = null;

        // Prefetched Electric Charger info
        mChargerBitmapDescriptorList = null;
        mElectricChargerListAll = null;
        mElectricChargerListIn7KmRadius = null;
        mElectricCharger7KmRadiusCenterLoc = null;
        mElectricChargerListIn30KmRadius = null;
        mElectricCharger30KmRadiusCenterLoc = null;

        // Cached camera and charger lists are loaded only when the Korea flag is set. Each list
        // needs a non-zero stored count and stored JSON other than the "empty" default.
        if (ImageButtonClickListener.clickCount_deviceInKorea)
        {
            if (SharedPreference.read(SharedPreference.SPEED_CAMERA_NUMBER, (Integer) 0).intValue() != 0)
            {
                String camListJson = SharedPreference.read(SharedPreference.SPEED_CAMERA_LIST, "empty");
                if (!camListJson.equals("empty"))
                {
                    Type camListType = new TypeToken<List<KoreaSpeedCamJSONParser.speedCamera>>() {}.getType();
                    mSpeedCamListAll = new Gson().fromJson(camListJson, camListType);
                    // Marker resources are prepared only after the list has been parsed.
                    prepareSpeedCamMarkerRes();
                }
            }

            if (SharedPreference.read(SharedPreference.ELECTRIC_CHARGER_NUMBER, (Integer) 0).intValue() != 0)
            {
                String chargerListJson = SharedPreference.read(SharedPreference.ELECTRIC_CHARGER_LIST, "empty");
                if (!chargerListJson.equals("empty"))
                {
                    Type chargerListType = new TypeToken<List<KoreaElectricChargerJSONParser.electricCharger>>() {}.getType();
                    mElectricChargerListAll = new Gson().fromJson(chargerListJson, chargerListType);
                    prepareElectricChargerMarkerRes();
                }
            }
        }


        // shout report button listener
        mShoutReportBottonsBlockContainer = mActivity.findViewById(R.id.shout_report_button_block_container);
        mShoutReportButtonsOnMapBlock = mShoutReportBottonsBlockContainer.findViewById(R.id.shout_report_buttons_block);
        mHazard = mShoutReportButtonsOnMapBlock.findViewById(R.id.shout_report_hazard_button);
        mHazard.setOnClickListener(this);
        mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
        mCarAccident = mShoutReportButtonsOnMapBlock.findViewById(R.id.shout_report_accident_button);
        mCarAccident.setOnClickListener(this);
        mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
        mBreakdown = mShoutReportButtonsOnMapBlock.findViewById(R.id.shout_report_breakdown_button);
        mBreakdown.setOnClickListener(this);
        mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
        mPolice = mShoutReportButtonsOnMapBlock.findViewById(R.id.shout_report_police_button);
        mPolice.setOnClickListener(this);
        mPolice.setTag(R.drawable.circle_for_shout_report_button_background);

        mShoutReportSendButton = mShoutReportBottonsBlockContainer.findViewById(R.id.shout_report_send_button);
        mShoutReportSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mShoutReportSendButton, 0.7f, 1.0f, 10L, 100L);
                // the shout report send button animation finish
                mShoutReportSendButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without a first location fix, no report is sent and only a toast is
                        // shown, and only if the activity is not finishing and a toast exists.
                        if (!DriveModeManager.first_fix_flag) {
                            // 현재 위치가 측정되지 않은 경우
                            if (!mActivity.isFinishing()) {
                                if (mDMManager.mToast != null) {
                                    mDMManager.mToast.setText(mContext.getResources().getString(R.string.first_fix_content));
                                    mDMManager.mToast.show();
                                }
                            }
                        } else {
                            // 현재 위치가 측정된 경우
                            if (MainActivity.mFBUserProfileMan != null) {
                                mShoutReportRewardMedal.setElevation(mShoutReportOnMapFAB.getElevation() + 2.0f);
                                // the shout report reward medal pop animation
                                animateHelper.PopIconFadeOutView(mShoutReportRewardMedal, 1.0f, 0.0f, 1.0f, 500L, 500L);

                                // wait until medal's animation finished
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs 1080 ms after the medal animation starts: the
                                        // two 500 ms values passed to it add up to 1000 ms, plus
                                        // an 80 ms margin.
                                        MediaPlayer.create(mContext, R.raw.medal_reward_sound_effect).start();

                                        // Simulate a click on the shout report FAB to hide the shout report button block
                                        mBackkeyProxyClicked = true;
                                        // Forcing the tag to the down arrow makes the click take
                                        // the close branch whatever the tag held before. Setting
                                        // the proxy flag first skips the press animation.
                                        mShoutReportOnMapFAB.setTag(R.drawable.down_arrow_white_fill);
                                        // Sound effects are turned off only around performClick,
                                        // so the simulated tap makes no click sound and real taps
                                        // keep theirs.
                                        mShoutReportOnMapFAB.setSoundEffectsEnabled(false);
                                        mShoutReportOnMapFAB.performClick();
                                        mShoutReportOnMapFAB.setSoundEffectsEnabled(true);

                                        // Only the first selected button in the order hazard,
                                        // accident, breakdown, police is reported. If none is
                                        // selected, nothing is sent, but the block still closes
                                        // and the sound still plays.
                                        if (mHazard.getTag().equals(R.drawable.circle_for_shout_report_button_select_background))
                                            MainActivity.mFBUserProfileMan.ShoutWordOfTheDay(false, mContext.getResources().getString(R.string.shout_report_hazard_text), null, "report_hazard");
                                        else if (mCarAccident.getTag().equals(R.drawable.circle_for_shout_report_button_select_background))
                                            MainActivity.mFBUserProfileMan.ShoutWordOfTheDay(false, mContext.getResources().getString(R.string.shout_report_accident_text), null, "report_accident");
                                        else if (mBreakdown.getTag().equals(R.drawable.circle_for_shout_report_button_select_background))
                                            MainActivity.mFBUserProfileMan.ShoutWordOfTheDay(false, mContext.getResources().getString(R.string.shout_report_breakdown_text), null, "report_breakdown");
                                        else if (mPolice.getTag().equals(R.drawable.circle_for_shout_report_button_select_background))
                                            MainActivity.mFBUserProfileMan.ShoutWordOfTheDay(false, mContext.getResources().getString(R.string.shout_report_police_text), null, "report_police");
                                    }
                                }, 1000L + 80L);
                            } else {
                                // FB 유저 로그인 상태가 아닌 경우
                                toastAuthRequired();
                                // the authentication process
                                ((MainActivity) mActivity).startSignIn();
                            }
                        }
                    }
                }, 250L);
            }
        });

        mShoutReportBottonsBlockContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of the back key is consumed here. The matching ACTION_UP falls
                // through and returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    mBackkeyProxyClicked = true;
                    mShoutReportOnMapFAB.setTag(R.drawable.down_arrow_white_fill);
                    mShoutReportOnMapFAB.setSoundEffectsEnabled(false);
                    mShoutReportOnMapFAB.performClick();
                    mShoutReportOnMapFAB.setSoundEffectsEnabled(true);

                    return true;
                }
                return false;
            }
        });


        mShoutManButtonRect = new Rect(0, 0, 0, 0);
        mShoutReportButtonBlockRect = new Rect(0, 0, 0, 0);
        mShoutReportButtonBlockFirstInFlag = true;

        mShoutReportButtonsOnMapBlock.setPivotX(0.0f);
        mShoutReportButtonsOnMapBlock.setPivotY(0.0f);

        mShoutReportRewardMedal = mActivity.findViewById(R.id.shout_report_reward_medal);
        mShoutReportRewardMedal.setImageResource(ImageButtonClickListener.clickCount_medalRewardForShoutReport == 10 ? R.mipmap.reward_medal_10 : R.mipmap.reward_medal_5);

        // the shout report button
        mShoutReportOnMapFAB = mActivity.findViewById(R.id.shout_report_fab);
        mShoutReportOnMapFAB.setTag(R.drawable.shout_man);
        mShoutReportOnMapFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click simulated by the back key or the send button skips the press animation.
                // The flag is cleared only inside the delayed runnable.
                if (!mBackkeyProxyClicked)
                    animateHelper.ClickIconScaleUpDownAlpha(mShoutReportOnMapFAB, 0.7f, 1.0f, 10L, 100L);

                // the shout report button animation finish
                mShoutReportOnMapFAB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBackkeyProxyClicked = false;
                        // The FAB tag is the open/closed state: shout_man means closed and
                        // down_arrow_white_fill means open. The tag changes only 350 ms after the
                        // animation starts (330 + 20), so a tap before then still sees the old
                        // state.
                        if (mShoutReportOnMapFAB.getTag().equals(R.drawable.shout_man))
                        {
                            // shout report btn block 나타나는 부분
                            mShoutReportBottonsBlockContainer.setVisibility(View.VISIBLE);
                            // Posted so that bringToFront, requestFocus and the rect reads run
                            // after the container has become visible and been laid out.
                            mShoutReportBottonsBlockContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    mShoutReportBottonsBlockContainer.bringToFront();
                                    // Focus is needed for the container's key listener, which
                                    // turns a back press into closing the block.
                                    mShoutReportBottonsBlockContainer.requestFocus();
                                    // The FAB and block rects are measured only on the first
                                    // opening and reused afterwards. If the layout moves later,
                                    // the animations still use the first positions.
                                    if (mShoutReportButtonBlockFirstInFlag) {
                                        mShoutReportOnMapFAB.getGlobalVisibleRect(mShoutManButtonRect);
                                        mShoutReportButtonsOnMapBlock.getGlobalVisibleRect(mShoutReportButtonBlockRect);

                                        // With the FAB rect at left 100, right 180, top 40 and
                                        // bottom 120, the block grows out of (140, 80) using
                                        // integer division.
                                        animateHelper.ShrinkFirstExpandInAnim(mShoutReportButtonsOnMapBlock, (mShoutManButtonRect.left + mShoutManButtonRect.right) / 2, (mShoutManButtonRect.top + mShoutManButtonRect.bottom) / 2, mShoutReportButtonBlockRect.left, mShoutReportButtonBlockRect.top, 330L);
                                        mShoutReportButtonBlockFirstInFlag = false;
                                    } else {
                                        animateHelper.ExpandInAnim(mShoutReportButtonsOnMapBlock, mShoutReportButtonBlockRect.left, mShoutReportButtonBlockRect.top, 330L);
                                    }
                                    mShoutReportButtonsOnMapBlock.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mShoutReportOnMapFAB.setImageResource(R.drawable.down_arrow_white_fill);
                                            mShoutReportOnMapFAB.setTag(R.drawable.down_arrow_white_fill);
                                        }
                                    }, 330L + 20L);
                                }});
                        }
                        else if (mShoutReportOnMapFAB.getTag().equals(R.drawable.down_arrow_white_fill))
                        {
                            // All four report buttons go back to the unselected background and
                            // tag, so the next opening starts with nothing selected. The tag check
                            // in the send handler depends on this.
                            mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
                            mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
                            mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
                            mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
                            mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
                            mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
                            mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
                            mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
                            mShoutReportSendButton.setVisibility(View.INVISIBLE);
                            // The block shrinks back toward the FAB centre recorded on the first
                            // opening.
                            animateHelper.ShrinkOutAnim(mShoutReportButtonsOnMapBlock, (mShoutManButtonRect.left + mShoutManButtonRect.right) / 2, (mShoutManButtonRect.top + mShoutManButtonRect.bottom) / 2, 330L);
                            mShoutReportButtonsOnMapBlock.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mShoutReportBottonsBlockContainer.setVisibility(View.GONE);
                                    mShoutReportOnMapFAB.setImageResource(R.drawable.shout_man);
                                    mShoutReportOnMapFAB.setTag(R.drawable.shout_man);
                                }
                            }, 330L + 20L);
                        }
                    }
                }, 250L);
            }
        });
    }
}
