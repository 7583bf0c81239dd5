package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * This class reacts to taps on its views and receives the result when an Overpass way lookup
 * finishes.
 *
 * One instance is the click listener for its own views and also receives the Overpass way info
 * results, so both callbacks share the fields below.
 *
 * Drives the on-route display for one drive session: turn-by-turn cards, speed and speed-limit
 * blocks, road-name text, the on-drive menu and the shout-report buttons. It is the click listener
 * for several of these views and receives Overpass way-info results.
 *
 * Drives the navigation info panel: totals for distance and time, the clock, the road name with
 * its spoken announcement, maneuver rows and info windows, and speed camera alerts. It also
 * receives the Overpass way lookups started from the road name logic.
 *
 * Tracks distance, time and speed for the drive screen, speaks guidance notices through TTS, and
 * receives Overpass way data to show the current road's speed limit.
 *
 * Handles clicks for the drive-info overlay. Each handler starts a press animation and applies its
 * state change after a short delay.
 *
 * Tracks driving progress along the chosen route, updates the maneuver cards, speaks guidance
 * through TextToSpeech, and places speed camera and electric charger markers on the map.
 */
public class DriveInfoDisplaySpeechManager implements View.OnClickListener, OverpassUrlManager.OverpassWayInfoTaskFinishListener {

    /** Callback invoked once the step info window has finished updating. */
    public interface stepInfoWinListener {
        /**
         * Called by the step-info Nominatim callback right after mStepWinInfoData has been
         * replaced, so an implementation can read the new step data from that field.
         */
        void finishUpdateStepInfoWin();
    }
    /**
     * While true, the INTER_STEP card update is skipped whenever the waypoint maneuver code "87"
     * is one or two instructions ahead. The flag is cleared when the code is next, or when it is
     * in neither place, and a normal start also clears it.
     */
    protected boolean mWaypointSkipFlag;

    // Logging portion
    private final static String TAG = "CWoodDriveInfo";

    // Instance portion
    private final DriveInfoDisplaySpeechManager mThis = this;
    /**
     * Degree and meter tolerances for the camera-heading and step-passing tests; the tests in
     * getOneAlertSpeedCam and updateLocationAndInfo write their figures as literals.
     */
    private final static float SPEED_CAM_TOLERANCE_ANGLE = 10;
    private final static float STEP_CHANGE_ANGLE_WITH_DIST = 20;
    private final static double STEP_CHANGE_DIST_WITH_ANGLE = 15;
    private final static float STEP_CHANGE_U_TURN_S_ANGLE = 60;
    private final static float STEP_CHANGE_U_TURN_E_ANGLE = 80;
    private final static double STEP_CHANGE_U_TURN_DISTANCE = 150;
    private final static double STEP_CHANGE_LEFT_DISTANCE = 1; // meters
    /**
     * Static, so it holds the unit label of the most recently constructed instance; the
     * constructor sets it to "MPH" or "Km/h" from the metric setting.
     */
    protected static TextView mCurrSpeedUnit_Text;  // 속도 정보 - 단위

    // 현재 도로명주소, 바로 그 직전 도로명 주소, Overpass 도로명 및 속도 제한
    // OSRM nearest node Ids
    protected static String mOsrmStrRoadName;
    /**
     * Last road name spoken by dispWayChange, kept so the same name is not announced twice in a
     * row; it changes only when the name is actually spoken.
     */
    protected static String mOsrmStrRoadName_Old;
    /**
     * Rebuilt at the start of each putSpeedMarkerOnMap call and then reused for every marker in
     * the batch, with only the position and icon changed per camera.
     */
    private MarkerOptions mSpeedCamMarkerOptions;
    private MarkerOptions mElectricChargerMarkerOptions;
    /**
     * Nearest node ids are held as Double values in a shared static list.
     * Shared by all instances through static fields.
     */
    static protected ArrayList<Double> mOsrmNearestNodeIds;
    /**
     * Name of the way that matched in the last Overpass result; clearOSMSpeedCamRelatives empties
     * it.
     */
    static protected String mOverpassStrRoadName;
    /**
     * Raw maxspeed tag of the matched way, replaced by the table value when it is a zone key;
     * "no_data" marks that no way has matched yet.
     */
    static protected String mOverpassStrSpeedLimit;
    /**
     * Set in calDistance with a unit picked by size: imperial uses miles from 804.672 m (half a
     * mile) up, else yards; metric uses Km from 1000 m up, else meters. The INTRA_STEP card update
     * shows it.
     */
    private String mStrCurrStepEndDistance; //readable distance from current location to current step-end
    /**
     * Bearing of the last segment of the current step, computed in initNewStepInfo; the U-turn
     * passing test compares the drive marker's rotation against it.
     */
    private float mCurrStepEndPolyBearing;
    /**
     * Maps an OSM maxspeed zone key "CC:kind" to a limit string. Values ending in " mph" are miles
     * per hour and all others km/h. The Overpass callback hides the limit block when a zone key is
     * missing from this table.
     */
    protected static final HashMap<String, String> mSpeedLimitHashMap = new HashMap<String, String>() {{
        put("AT:urban", "50");
        put("AT:rural", "100");
        put("AT:trunk", "100");
        put("AT:motorway", "130");
        put("BE:urban", "50");
        put("BE:zone", "30");
        put("BE:motorway", "120");
        put("BE:zone30", "30");
        put("BE-VLG:rural", "70");
        put("BE-WAL:rural", "90");
        put("BE:school", "30");
        put("CZ:motorway", "130");
        put("CZ:trunk", "110");
        put("CZ:rural", "90");
        put("CZ:urban_motorway", "80");
        put("CZ:urban_trunk", "80");
        put("CZ:urban", "50");
        put("DE:motorway", "130");
        put("DE:rural", "100");
        put("DE:urban", "50");
        put("DE:bicycle_road", "30");
        put("DK:motorway", "130");
        put("DK:rural", "80");
        put("DK:urban", "50");
        put("ES:urban", "50");
        put("ES:zone30", "30");
        put("FR:motorway", "110");
        put("FR:rural", "80");
        put("FR:urban", "50");
        put("FR:zone30", "30"); // A ‘Zone 30’ is defined by access criteria based on the type of vehicle; Some vehicles exempted, such as bicycles.
        put("HU:living_street", "20");
        put("HU:motorway", "130");
        put("HU:rural", "90");
        put("HU:trunk", "110");
        put("HU:urban", "50");
        put("IT:rural", "90");
        put("IT:motorway", "130");
        put("IT:urban", "50");
        put("JP:nsl", "60");
        put("JP:express", "100");
        put("LT:rural", "90");
        put("LT:urban", "50");
        put("NO:rural", "80");
        put("NO:urban", "50");
        put("ON:urban", "50");
        put("ON:rural", "80");
        put("PT:motorway", "120");
        put("PT:rural", "90");
        put("PT:trunk", "100");
        put("PT:urban", "50");
        put("RO:motorway", "130");
        put("RO:rural", "90");
        put("RO:trunk", "100");
        put("RO:urban", "50");
        put("RU:living_street", "20");
        put("RU:urban", "60");
        put("RU:rural", "90");
        put("RU:motorway", "110");
        put("GB:motorway", "70 mph");
        put("GB:nsl_dual", "70 mph");
        put("GB:nsl_single", "60 mph");
        put("UK:motorway", "70 mph");
        put("UK:nsl_dual", "70 mph");
        put("UK:nsl_single", "60 mph");
        put("UZ:living_street", "30");
        put("UZ:urban", "70");
        put("UZ:rural", "100");
        put("UZ:motorway", "110");
    }};
    /**
     * Static like the other view fields here, so each new instance rebinds it to the current
     * activity's view.
     */
    protected static CardView mTurnByTurnCard_Now; // 현재 주행 정보
    /**
     * Copy of the road name last written to the road-name text; the Overpass callback matches way
     * names against this copy, so only the way of the shown road sets the limit.
     */
    private String mDisplayedRoadName_TV_clone = "";
    /**
     * Per-step flags for the 1000, 500, 200 and 50 distance bands of the turn notice.
     * initNewStepInfo clears them, INTER_STEP pre-sets the band the step starts in, and
     * TTSpeechNotice sets each one when it speaks.
     */
    private boolean m1000Noti;
    private boolean m500Noti;
    private boolean m200Noti;
    private boolean m50Noti;
    //flags to speak each distance notice only once
    private boolean m1000DestNoti;
    private boolean m500DestNoti;
    private boolean m200DestNoti;
    private boolean m50DestNoti;
    /**
     * Last point of the current step's polyline; the U-turn test measures the drive marker's
     * distance to it.
     */
    private LatLng mCurrStepEndPolyPoint;
    /**
     * Cleared when a camera is locked and set by the "short while" camera notice, so that notice
     * is spoken once per locked camera.
     */
    private boolean mCam100Noti;
    /**
     * Set when the guidance-finish notice has been spoken, so the destination path in
     * TTSpeechNotice does not open the finish dialog a second time; initDriveInfo clears it.
     */
    private boolean mGuideFinishNoti;
    /**
     * Whole-meter distance to the step end point from the previous U-turn test. initNewStepInfo
     * resets it to Integer.MAX_VALUE, so the first test of a step can never see the distance as
     * growing.
     */
    private int mPrevDistToEndPolyPoint = 0;
    /**
     * Bearing of the next step's first segment. The sentinel 888 means there is no next step,
     * which turns off the bearing-based step passing.
     */
    private float mNextStepStartPolyBearing;
    /**
     * Crackdown text picked when a camera is locked; it is appended to both spoken camera notices.
     */
    private String mLockedCamNotice;
    /**
     * Static container for the speed display, bound in the constructor.
     */
    protected static RelativeLayout mNaviSpeedMeterBlock;  // 속도 정보를 위한 전체 컨테이너 블럭
    // Views for on-drive-section
    protected static FrameLayout mDrivingLayout; // 주행 뷰 전체 컨테이너 윗부분 레이아웃
    // polyline points of the current step
    protected List<LatLng> mCurrPolylineSegments;
    /**
     * Holds up to the first 10 points of the next step; updatePolylineSegments fills it.
     */
    protected List<LatLng> mNextPolylineSegments;
    /**
     * Point counts of the two segment lists; their sum is what updatePolylineSegments returns.
     */
    protected int mCurrPolylineSegSize;
    protected int mNextPolylineSegSize;
    protected int mTotalPolylineSegSize;
    /**
     * The button's tag mirrors the drawable it shows, so the lock state can be read from the tag.
     */
    static protected ImageButton mScreenRotLockUnLockButtton = null;
    // Views for device heading tilt lock/unlock, screen rotation lock/unlock
    static protected ImageButton mDeviceTiltLockUnLockButton = null;
    /**
     * Resource id of the arrow on the "now" card, which belongs to the next instruction; the
     * U-turn passing test checks it against the two U-turn arrows.
     */
    private int mNowCardViewArrow;
    /**
     * Step index of the pending info-window request. The asynchronous Nominatim callback reads it,
     * so a newer request replaces the step that an older, unfinished one will report.
     */
    private int mSiwCurrStepIndex;
    /**
     * Copy of the route's waypoint step indexes. The head entry is the next waypoint still to
     * pass, and checkWaypointPass removes it once that waypoint is passed.
     */
    private List<Integer> mWaypointStepList;    // support multiple waypoint - (step number list)
    /**
     * Its tag toggles between shout_man, meaning the report buttons are closed, and
     * down_arrow_white_fill, meaning they are open; its click handler branches on that tag.
     */
    static protected FloatingActionButton mShoutReportOnMapFAB = null;
    /**
     * Set by the "short while" road-report notice.
     */
    protected boolean mShoutReport100Noti; //set once the report notice has been spoken
    private ValueEventListener mShoutReportReceiver; //listens to the road reports of others

    /**
     * Listener passed to updateStepInfoWindow; the step-info Nominatim callback calls it.
     */
    private stepInfoWinListener mSiwListener;
    /**
     * Keys are the "mane" values of route instructions from the Google provider. getManeuverIcon
     * falls back to the continue arrow for unknown keys, and "ARRIVED-ICON" is the sentinel used
     * for step index -1.
     */
    private final HashMap<String, Integer> mGoogleManeuverHashMap = new HashMap<String, Integer>(){{
        put("departure", R.mipmap.m_depart_l);
        put("straight", R.mipmap.m_continue_l);
        put("turn-left", R.mipmap.m_turn_left_l);
        put("turn-slight-left", R.mipmap.m_turn_slight_left_l);
        put("turn-sharp-left", R.mipmap.m_turn_sharp_left_l);
        put("fork-left", R.mipmap.m_fork_left_l);
        put("roundabout-left", R.mipmap.m_roundabout_left_l);
        put("keep-left", R.mipmap.m_keep_left_l);
        put("ramp-left", R.mipmap.m_off_ramp_left_l);
        put("turn-right", R.mipmap.m_turn_right_l);
        put("turn-slight-right", R.mipmap.m_turn_slight_right_l);
        put("turn-sharp-right", R.mipmap.m_turn_sharp_right_l);
        put("fork-right", R.mipmap.m_fork_right_l);
        put("roundabout-right", R.mipmap.m_roundabout_right_l);
        put("keep-right", R.mipmap.m_keep_right_l);
        put("ramp-right", R.mipmap.m_off_ramp_right_l);
        put("merge", R.mipmap.m_merge_left_l);
        put("uturn-left", R.mipmap.m_uturn_left_l);
        put("uturn-right", R.mipmap.m_uturn_right_l);
        put("No-Maneuver", R.mipmap.m_continue_l);

        put("ferry-train", R.mipmap.m_ferry);
        put("ferry", R.mipmap.m_ferry);

        put("ARRIVED-ICON", R.mipmap.m_arrive_l);

        put(" ", R.mipmap.dummy);
        put("", R.mipmap.dummy);
    }};
    /**
     * Keys are numeric maneuver codes held as strings for the other provider. "87" marks a
     * waypoint, which the waypoint-skip logic looks for. The "departure" and "ARRIVED-ICON" keys
     * let the same sentinels work for both providers, and blank codes show the continue arrow.
     */
    private final HashMap<String, Integer> mNaverManeuverHashMap = new HashMap<String, Integer>(){{
        put("0", R.mipmap.m_continue_l);  // NONE
        put("1", R.mipmap.m_continue_l);  // GO
        put("2", R.mipmap.m_turn_left_l);       // LEFT
        put("3", R.mipmap.m_turn_right_l);      // RIGHT
        put("4", R.mipmap.m_fork_left_l);       // 2WAY
        put("5", R.mipmap.m_fork_right_l);      // 2WAY
        put("6", R.mipmap.m_uturn_left_l);      // U-TURN
        put("8", R.mipmap.m_turn_left_l);       // LEFT
        put("11", R.mipmap.m_turn_sharp_left_l);// LEFT SIDE
        put("12", R.mipmap.m_turn_left_l);      // LEFT
        put("13", R.mipmap.m_turn_slight_left_l);// LEFT SIDE
        put("14", R.mipmap.m_turn_slight_right_l);// RIGHT SIDE
        put("15", R.mipmap.m_turn_right_l);     // RIGHT
        put("16", R.mipmap.m_turn_sharp_right_l);// RIGHT SIDE
        put("21", R.mipmap.m_roundabout_12);    // ROUNDABOUT 12 o'clock
        put("22", R.mipmap.m_roundabout_6);     // ROUNDABOUT 6 o'clock
        put("23", R.mipmap.m_roundabout_left_l); // ROUNDABOUT LEFT
        put("24", R.mipmap.m_roundabout_left_l); // ROUNDABOUT LEFT
        put("25", R.mipmap.m_roundabout_left_l); // ROUNDABOUT LEFT
        put("26", R.mipmap.m_roundabout_left_l); // ROUNDABOUT LEFT
        put("27", R.mipmap.m_roundabout_left_l); // ROUNDABOUT LEFT
        put("28", R.mipmap.m_roundabout_12);     // ROUNDABOUT 12 OCLOCK
        put("29", R.mipmap.m_roundabout_right_l);// ROUNDABOUT RIGHT
        put("30", R.mipmap.m_roundabout_right_l);// ROUNDABOUT RIGHT
        put("31", R.mipmap.m_roundabout_right_l);// ROUNDABOUT RIGHT
        put("32", R.mipmap.m_roundabout_right_l);// ROUNDABOUT RIGHT
        put("33", R.mipmap.m_roundabout_right_l);// ROUNDABOUT RIGHT
        put("34", R.mipmap.m_roundabout_6);      // ROUNDABOUT 6 o'clock.
        put("41", R.mipmap.m_fork_left_l);       // 2WAY LEFT
        put("42", R.mipmap.m_fork_right_l);      // 2WAY RIGHT
        put("47", R.mipmap.m_continue_l);        // STRAIGHT
        put("48", R.mipmap.m_ferry);             // FERRY
        put("49", R.mipmap.m_ferry);             // MAYBE FERRY ???
        put("50", R.mipmap.m_merge_left_l);      // MERGE/JCT LEFT CENTER
        put("51", R.mipmap.m_off_ramp_right_l);  // off-ramp RIGHT SIDE
        put("52", R.mipmap.m_merge_left_l);      // MERGE/JCT LEFT CENTER
        put("53", R.mipmap.m_off_ramp_right_l);  // off-ramp RIGHT SIDE
        put("54", R.mipmap.m_continue_l);        // GO. but, on a road among bridges.
        put("55", R.mipmap.m_overpass_n);        // 주요 교량
        put("56", R.mipmap.m_undergroundpass_n); // 주요 지하차도
        put("57", R.mipmap.m_merge_left_l);      // MERGE LEFT CENTER
        put("58", R.mipmap.m_continue_l);        // 교량 구간
        put("59", R.mipmap.m_merge_left_l);      // MERGE LEFT CENTER
        put("60", R.mipmap.m_continue_l);        // 지하차도 구간
        put("62", R.mipmap.m_overpass_left_n);   // 주요 교량 좌측
        put("63", R.mipmap.m_overpass_left_road_n); // 주요 교량 분기
        put("64", R.mipmap.m_undergroundpass_left_n); // 주요 지하차도 좌측
        put("65", R.mipmap.m_undergroundpass_left_road_n); // 주요 지하차도 분기
        put("66", R.mipmap.m_off_ramp_right_l);         // RAMP
        put("67", R.mipmap.m_off_ramp_right_l);         // RAMP
        put("68", R.mipmap.m_off_ramp_right_l);         // RAMP MERGE
        put("69", R.mipmap.m_off_ramp_right_l);         // RAMP MERGE
        put("71", R.mipmap.m_overpass_right_n);
        put("72", R.mipmap.m_overpass_right_road_n);
        put("73", R.mipmap.m_undergroundpass_right_n);
        put("74", R.mipmap.m_undergroundpass_right_road_n);
        put("75", R.mipmap.m_continue_l);   // STRAIGHT for tunel.
        put("76", R.mipmap.m_keep_left_l);  // KEEP LEFT
        put("77", R.mipmap.m_keep_right_l); // KEEP RIGHT
        put("78", R.mipmap.m_continue_l);   // STRAIGHT for tunel.
        put("79", R.mipmap.m_keep_left_l);  // KEEP LEFT for tunel.
        put("80", R.mipmap.m_keep_right_l); // KEEP RIGHT for tunel.
        put("81", R.mipmap.m_fork_left_l);  // 2WAY LEFT for tunel.
        put("82", R.mipmap.m_fork_right_l); // 2WAY RIGHT for tunel.
        put("87", R.mipmap.m_arrive_waypoint_l); // WAYPOINT
        put("88", R.mipmap.m_arrive_l);         // Your destination lies on the right
        put("91", R.mipmap.m_roundabout_12);    // ROUNDABOUT ENTER 12 o'clock
        put("92", R.mipmap.m_roundabout_6);     // ROUNDABOUT ENTER 6 o'clock
        put("93", R.mipmap.m_roundabout_left_l); // ROUNDABOUT ENTER LEFT
        put("94", R.mipmap.m_roundabout_left_l); // ROUNDABOUT ENTER LEFT
        put("95", R.mipmap.m_roundabout_left_l); // ROUNDABOUT ENTER LEFT
        put("96", R.mipmap.m_roundabout_left_l); // ROUNDABOUT ENTER LEFT
        put("97", R.mipmap.m_roundabout_left_l); // ROUNDABOUT ENTER LEFT
        put("98", R.mipmap.m_roundabout_12);     // ROUNDABOUT ENTER 12 o'clock
        put("99", R.mipmap.m_roundabout_right_l);// ROUNDABOUT ENTER RIGHT
        put("100", R.mipmap.m_roundabout_right_l);// ROUNDABOUT ENTER RIGHT
        put("101", R.mipmap.m_roundabout_right_l);// ROUNDABOUT ENTER RIGHT
        put("102", R.mipmap.m_roundabout_right_l);// ROUNDABOUT ENTER RIGHT
        put("103", R.mipmap.m_roundabout_right_l);// ROUNDABOUT ENTER RIGHT
        put("104", R.mipmap.m_roundabout_6);      // ROUNDABOUT ENTER 6 o'clock.
        put("121", R.mipmap.m_tollgate_n);      // Tollgate
        put("122", R.mipmap.m_tollgate_n);      // Tollgate
        put("123", R.mipmap.m_tollgate_n);      // Tollgate

        put("departure", R.mipmap.m_depart_l);
        put("ARRIVED-ICON", R.mipmap.m_arrive_l);
        put(" ", R.mipmap.m_continue_l);
        put("", R.mipmap.m_continue_l);

    }};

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

    // 지도 확대 정도
    protected int mZoomIndex;

    // RouteLocationManager Class
    // location
    protected RouteLocationManager mRouteLocationManager;

    // TTS for speech
    // Speak TTS
    // speech
    protected TextToSpeech mTTS;
    /**
     * Set by the route-break notice. The next INTER_STEP announcement then queues behind it
     * instead of flushing it, and clears the flag.
     */
    private boolean mMustSpeakFlag; //set when the route break notice is spoken
    // 속도위반 단속 경보음
    protected MediaActionSound mSpeedAlertSound;
    // 현재 속도
    // navi info update
    protected float mCurrentSpeedMetric; //the most updated and constantly calculated speed M/s
    /**
     * Miles per second, derived from the metric speed; multiplied by 3600 for mph.
     */
    protected float mCurrentSpeedImperial; //same as above, in miles/s
    // 평균 속도
    protected float mAverageSpeedMetric; //accumulated average speed M/s
    /**
     * Both averages divide the total accumulated distance by the total accumulated seconds.
     */
    protected float mAverageSpeedImperial;//same as above, in miles/s
    // 경로 측정 평균 속도
    protected float mPathRecAvgSpeedMetric;
    // 주행 시작 시간, 경과 시간, 현재 시간
    protected long mCurrTime;  //unix time in ms of the most updated constant calculation
    // start time of driving
    protected long mDrivingStartTime; //unix time in ms driving started
    // in sec, accumulated total driving seconds
    protected long mTotalAccumSeconds = 0;  // 전체 경로의 현재까지 소요 시간
    // 주행 총 거리, 남은 거리
    private double mTotalAccumDistance; //in meter, accumulated total driving distance
    // 경로 측정 시작 시간, 경과 시간
    protected long mPathRecStartTime = 0;
    /**
     * Starts at 1 and is recomputed as 1 plus the whole elapsed seconds, so the path-record
     * average never divides by zero.
     */
    protected long mPathRecAccSeconds; //in sec, accumulated path-record driving seconds
    /**
     * Grows only on fixes faster than 0.77 m/s and is reset by initPathRecordingData.
     */
    private double mPathRecAccDistance; //in meter, accumulated path-record driving distance
    // 주행 총 시간, 남은 시간 (예상 도착 시간 = 현재 시간 + 총 남은 시간)
    protected long mInitLeftSeconds;  //initial guide routing left duration seconds
    /**
     * Initial left seconds minus elapsed seconds, clamped at 0 in calDrivingTime.
     */
    protected long mTotalLeftSeconds; //in sec, accumulated total driving left seconds
    // 주행 예상 도착 시간
    protected long mEstArriveSeconds; //estimated arrive at equivalent sec, unix time seconds
    /**
     * Starts at the route's total distance and shrinks by each counted fix distance, clamped at 0.
     */
    private double mTotalLeftDistance; //in meter, accumulated total driving left distance
    // 한 단계 길안내 끝나는 거리, 시작부터 현재까지 누적 거리
    private double mCurrStepEndDistance; //in meter, the accumulated left distance to step-end
    /**
     * Distance counted since the current step began. updateLocationAndInfo rebuilds the step-end
     * distance from the polyline each time this passes 2000 m, then subtracts 2000.
     */
    private double mCurrStepAccumDistance; //in meter,the accumulated passed distance at current step
    // 단계 완료를 위한 길안내 위치정보와 현재 gps 위치정보의 거리 오차 범위
    /**
     * Final and set here with its value, so the constructor does not assign it, unlike the
     * blank final fields of this class, which it assigns exactly once.
     */
    private final int STEP_COMPENSATE_DISTANCE = 2000;

    /**
     * Owner of the drive modes, the map, the shared toast and the tunnel flag; many actions here
     * are forwarded to it.
     */
    protected DriveModeManager mDMManager;

    /**
     * Created with this instance as its finish listener, so each way lookup started by
     * dispWayChange arrives at OverpassWayUrlTaskFinishCallback.
     */
    private final OverpassUrlManager mOverpassUrlManager;
    // 턴 바이 턴 내용 출력을 위한 변수들
    protected GoogleDirectionsJSONParser.ResultRouteRecord mRouteCardToGo;
    /**
     * Number of polyline step lists in the route; getBoundCheckedStepIndex keeps step indexes
     * below it.
     */
    private int mTotalNumSteps;
    // previous distance to way point
    private int mPrevDistToWaypoint;  // 이전 턴 까지 거리.
    /**
     * Number of instruction entries, which decides whether instruction i+1 or i+2 exists for the
     * two cards and which notice path is used.
     */
    private int mTotalNumInstructions;  // 사용자 길안내 이동 루트 단계
    /**
     * -1 until a route is loaded, then the index of the step being driven.
     */
    protected int mCurrentStepIndex;
    /**
     * Point count of the current step, stored when the step starts.
     */
    private int mCurrStepTotalPoints;
    // real point index of current step's poly lines which will be processed
    protected int mCurrRealPointIndex;
    /**
     * Second point index inside the current step; correctLocAndDistInfoFromTunnelOut compares it
     * with the real point index to decide which way to correct the distances.
     */
    protected int mCurrTestPointIndex;
    // 현재 구한 속도 제한  갱신
    protected int mCurrentWaySpeedLimitMeterPerSec;  //speed limit of the current way, in m/s
    // 주행용 마커 관련 항목들
    // resource
    private final Resources mStringResouce;
    // OnDrive marker bitmap and menu resource
    private final int[] mDriveMarkerItemList;
    /**
     * Parallel to the menu labels and mFunctionPrepared: row position N takes icon N, label N and
     * prepared flag N.
     */
    private final int[] mOnDriveIconList;
    /**
     * Menu labels come from a string-array resource, so its order must match the icon list and the
     * position switch in the item-click listener.
     */
    private final String[] mOnDriveMenuList;
    /**
     * False marks a row whose function is not ready; the adapter receives these flags.
     */
    private final boolean[] mFunctionPrepared;
    // current next
    private final ImageView mTurnArrow_Now;  // 주행 정보의 방향 화살표
    // 주행 정보의 거리와 도로명주소
    final private TextView mDistanceText_Now;
    /**
     * Street or POI name for the "now" card, written by the maneuver Nominatim callback.
     */
    final private TextView mStreetName_Now;
    /**
     * Card for the maneuver after next: its arrow is instruction i+2 and its distance is that of
     * step i+1.
     */
    protected CardView mTurnByTurnCard_Next;  // 다음 주행 정보
    /**
     * Arrow of the instruction two ahead, or the arrival icon when none exists.
     */
    private final ImageView mTurnArrow_Next;  // 다음 주행 정보의 방향 화살표
    /**
     * Distance of the following step, or "Arrived" past the last instruction.
     */
    private final TextView mDistanceText_Next;  // 다음 주행 정보의 거리
    // Speed
    protected TextView mAverageSpeed_Text; // 속도 정보 - 평균속도
    //UI
    protected TextView mCurrSpeed_Text; // 속도 정보 - 현재 속도

    /**
     * Way speed-limit badge, slid in only when an Overpass limit is known and the info panel is
     * visible.
     */
    protected RelativeLayout mWaySpeedLimitBlock;
    /**
     * Shows a number or the marker letters S, N or W; the unit text beside it is empty for the
     * letters.
     */
    protected TextView mWaySpeedLimit_Text; // 현재 위치에서의 속도 제한 값
    /**
     * "Km/h", "mph" or empty.
     */
    protected TextView mWaySpeedLimitUnit_Text;   // 속도 제한 값의 단위
    /**
     * Camera badge shown while a camera is locked. The speed alert in calSpeed uses the camera
     * limit only while this block is visible.
     */
    protected RelativeLayout mCamSpeedLimitBlock;
    /**
     * For speed and signal cameras it holds a plain number, which calSpeed parses as an integer;
     * other types show text.
     */
    protected TextView mCamSpeedLimit_Text; // 따라붙을 카메라 속도 제한 값
    /**
     * Distance to the locked camera, in meters or yards with no unit.
     */
    protected TextView mCamSpeedDistance_Text;  // 따라붙을 카메라까지 거리
    // Right Top
    protected int mPadding_l;   // for right_top_card paddings
    /**
     * Base paddings captured once from the layout, so restyling the camera badge can restore them;
     * signal cameras add 5 dp at the bottom.
     */
    protected int mPadding_t;
    protected int mPadding_r;
    protected int mPadding_b;
    /**
     * Its tag holds the info mode, "AccumMode", "LeftMode" or "ArriveMode", which dispDistance and
     * dispDrivingTime read. Whether it is shown gates the road-name and badge updates.
     */
    protected LinearLayout mNaviInfoLinearBlock;    // 길안내 내용 텍스트뷰용 컨테이너 레이아웃 - 시간, 거리, 현재시간, 버튼
    protected LinearLayout mNaviInfoLinearFirstBlock;   // 길안내 내용 텍스트뷰용 컨테이너 레이아웃 - 시간, 거리
    protected LinearLayout mNaviInfoLinearSecondBlock;  // 길안내 내용 텍스트뷰용 컨테이너 레이아웃 - 현재시간, 버튼
    // navigation info text views
    private final TextView mDisplayedDistance_Text; // 거리 텍스트뷰
    /**
     * Driving time, left time or arrival time, depending on the info mode tag.
     */
    private final TextView mDisplayedTime_Text; // 시간 텍스트뷰
    /**
     * Current clock time, formatted from mCurrTime.
     */
    private final TextView mDisplayedCurrTime_Text; // 현재시간 텍스트뷰
    /**
     * Road name shown to the user; getPathRecRoadName also reads it.
     */
    private final TextView mDisplayedRoadName_Text; // 도로명주소 텍스트뷰
    //----------- ON-Drive menu -------------
    // Right Button
    protected FrameLayout mOnDriveMenuListContainer;    // 버튼리스트 텍스트뷰용 컨테이너 레이아웃
    /**
     * Pivot is set to the top-left corner, so the open and close scale animations grow from that
     * corner.
     */
    protected ListView mOnDriveMenuListView;    // 버튼리스트 텍스트뷰용 리스트뷰
    /**
     * Global rect of the menu list, measured on the first open and reused as the expand target
     * afterwards.
     */
    protected Rect mDriveMenuListViewRect;
    // 버튼 - 옵션버튼, 보고버튼
    protected ImageView mNaviInfoMenuButton;
    /**
     * Hides itself after a press that asks the drive-mode manager for the camera setup.
     */
    protected ImageView mNaviInfoRepoButton;
    /**
     * Global rect of the menu button; its center is the point the menu list grows from and shrinks
     * back to.
     */
    protected Rect mMoreButtonRect;
    /**
     * True until the menu has opened once; the first open measures both rects.
     */
    private boolean mMenuListFirstInFlag;
    /**
     * Set before a click made from code, such as the back key or a menu pick, so the handler skips
     * the press animation. The delayed runnable clears it.
     */
    private boolean mBackkeyProxyClicked;

    // Views for gps location text info.
    protected TableLayout mGPSLocationValueTVBlock;
    /**
     * Altitude text inside the GPS value table.
     */
    protected TextView mGPSAltTV;
    /**
     * Latitude and longitude text inside the GPS value table.
     */
    protected TextView mGPSLocationTV;

    // 현재 위치(위도,경도)를 위한 변수
    // current location
    private Location mCurrLocation;
    /**
     * Previous fix; calDistance measures from it and calSpeed falls back to it.
     */
    private Location mPrevLocation;
    /**
     * Last speed text shown, in whole km/h or mph.
     */
    private String mStrSpeed;
    // date format
    // clock format
    protected SimpleDateFormat mDateFormatter;

    // 평균 속도 Span
    final private SpannableString mAvgSpeedIntroSpan;
    /**
     * One shared span object, reattached to a new average-speed string on every calSpeed call.
     */
    final private Object mAvgSpeedSpanObject;

    /**
     * Guards against opening a second cancel dialog while one is attached.
     */
    private boolean isCancelDialogShownFlag;

    // 전체 경로 턴 바이 턴 정보들을 이용하는 full-view for directions 구현에 사용하는 경로지도 전체 경로 정보 객체
    protected stepWinInfoData mStepWinInfoData;

    // Nominatim, Overpass URL managers
    // Reverse Geo-coder
    // NominatimUrlManager (for getting address)
    private final NominatimUrlManager mRoadNameNomMan;
    /**
     * Looks up the street or POI name for the "now" card.
     */
    private final NominatimUrlManager mManeuverNomMan;
    /**
     * Looks up the address for the step info window; its callback builds mStepWinInfoData.
     */
    private final NominatimUrlManager mStepInfoNomMan;

    // marker icons
    // Speed Cam
    protected List<BitmapDescriptor> mCamBitmapDescriptorList;
    /**
     * Whole camera list decoded from preferences in the constructor; null outside Korea or when
     * nothing is cached.
     */
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListAll;
    /**
     * Cameras within 7 km of mSpeedCam7KmRadiusCenterLoc, taken from the 30 km list; these are the
     * only cameras with markers.
     */
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListIn7KmRadius;
    /**
     * Center of the 7 km cut; the list is rebuilt once the car is more than 5 km from it.
     */
    private Location mSpeedCam7KmRadiusCenterLoc;
    /**
     * Cameras within 30 km of its center, taken from the full list.
     */
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListIn30KmRadius;
    /**
     * Center of the 30 km cut; the list is rebuilt once the car is more than 23 km from it.
     */
    private Location mSpeedCam30KmRadiusCenterLoc;
    /**
     * How many consecutive selections have picked mPrevCheckInCam; the camera is locked on the
     * third.
     */
    private int mCheckInCamConfirmCount;
    /**
     * Distance to the locked camera at the previous fix; 10000 after locking, so the first
     * comparison cannot read as passed.
     */
    private double mPrevDistToLockedCam;
    // speed camera locked for alert
    private KoreaSpeedCamJSONParser.speedCamera mLockedSpeedCamForAlert;
    private KoreaSpeedCamJSONParser.speedCamera mPrevCheckInCam;

    // Charger
    protected List<BitmapDescriptor> mChargerBitmapDescriptorList;
    /**
     * Whole charger list decoded from preferences in the constructor.
     */
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListAll;
    /**
     * Chargers within 7 km of its center; only these carry markers.
     */
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListIn7KmRadius;
    /**
     * Center of the 7 km charger cut.
     */
    private Location mElectricCharger7KmRadiusCenterLoc;
    /**
     * Chargers within 30 km of its center, taken from the full list.
     */
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListIn30KmRadius;
    /**
     * Center of the 30 km charger cut.
     */
    private Location mElectricCharger30KmRadiusCenterLoc;

    // report Hazard Type on Map
    private final RelativeLayout mShoutReportBottonsBlockContainer;
    /**
     * The grid of four report-type buttons; its pivot is set to the top-left corner.
     */
    private final GridLayout mShoutReportButtonsOnMapBlock;
    //-----------------------------------------
    private final LinearLayout mHazard;
    /**
     * The four report-type buttons use their tag to record selection: the selected-background
     * drawable id means chosen, the plain one means not chosen.
     */
    private final LinearLayout mCarAccident;
    /**
     * Breakdown report button; tagged like the others.
     */
    private final LinearLayout mBreakdown;
    /**
     * Police report button; tagged like the others.
     */
    private final LinearLayout mPolice;

    /**
     * Made visible only while one report type is selected.
     */
    private final ImageView mShoutReportSendButton;
    /**
     * Global rect of the report FAB, measured on the first open; its center is the animation
     * origin.
     */
    private final Rect mShoutManButtonRect;
    /**
     * Global rect of the report grid, measured on the first open and reused as the expand target.
     */
    private final Rect mShoutReportButtonBlockRect;
    /**
     * True until the report buttons have opened once.
     */
    private boolean mShoutReportButtonBlockFirstInFlag;
    /**
     * Medal image that pops over the FAB after a report is sent.
     */
    private final ImageView mShoutReportRewardMedal;

	/**
	 * initDriveInfo calls it with the value returned by initNewStepInfo(0), which is the combined
	 * point count of the current and next polyline segments.
	 */
	public static interface initDriveInfoFinishListener {
		public void initDriveInfoFinished(int markerIndex);
	}

    /**
     * Immutable snapshot of one step for the info window; a new object replaces it on every
     * finished lookup.
     */
    public class stepWinInfoData {
        private final int resManeuverID;
        private final String htmlInstruction;
        private final String stepDistance;
        private final String stepDuration;
        private final String stepAddress;

        public stepWinInfoData(int mResManeuverID, String mHtmlInstruction, String mStepDistance, String mStepDuration, String mStepAddress) {
            resManeuverID = mResManeuverID;
            htmlInstruction = mHtmlInstruction;
            stepDistance = mStepDistance;
            stepDuration = mStepDuration;
            stepAddress = mStepAddress;
        }

        /**
         * Placeholder used until the first lookup finishes: an id of -1 and empty strings.
         */
        public stepWinInfoData() {
            resManeuverID = -1;
            htmlInstruction = "";
            stepDistance = "";
            stepDuration = "";
            stepAddress = "";
        }

        public String getHtmlInstruction() {
            return htmlInstruction;
        }

        public int getManeuverID() {
            return resManeuverID;
        }

        public String getStepAddress() {
            return stepAddress;
        }

        /**
         * Returns the distance text from getInfoWinDistanceText, with two decimals for Km and mi.
         */
        public String getStepDisatnce() {
            return stepDistance;
        }

        public String getStepDuration() {
            return stepDuration;
        }
    }

    // constructor
    public DriveInfoDisplaySpeechManager(Activity currActivity, Context currContext, RouteLocationManager routeLocationManager, SystemAudioManager systemAudioManager, DriveModeManager driveModeManager) {
        // The constructor binds every view the drive screen uses, zeroes the counters and builds
        // three Nominatim managers with separate callbacks. When the device is in Korea it decodes
        // the cached camera and charger lists, then wires the menu, the lock buttons and the
        // road-report controls. The TTS engine comes from the static SystemAudioManager.mTTS
        // field.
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
        // Elapsed seconds start at 1, so the average-speed division in calSpeed never uses zero.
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

        mTTS = SystemAudioManager.mTTS;
        mMustSpeakFlag = false;

        mSpeedAlertSound = new MediaActionSound();

        mDMManager = driveModeManager;

        // OverpassUrlManager class instance
        mOverpassUrlManager = new OverpassUrlManager(mActivity, mContext, this);

        mRouteCardToGo = null;
        mTotalNumSteps = -1;
        // Integer.MAX_VALUE makes the first waypoint distance smaller, so a pass can only be seen
        // from the second measurement on.
        mPrevDistToWaypoint = Integer.MAX_VALUE;
        mTotalNumInstructions = -1;
        mCurrentStepIndex = -1;
        mCurrStepTotalPoints = -1;
        mCurrRealPointIndex = 0;
        mCurrTestPointIndex = 0;

        // -1 marks "no step yet" until initNewStepInfo sets the step distance.
        mCurrStepEndDistance = -1.0;
        mCurrStepAccumDistance = -1.0;
        // Integer.MAX_VALUE means no way limit, so the way speed alert cannot fire.
        mCurrentWaySpeedLimitMeterPerSec = Integer.MAX_VALUE;

        mStringResouce = mContext.getResources();

        // Nine entries indexed by the stored marker choice in getSelectedMarker, so that choice
        // must stay within 0 to 8.
        mDriveMarkerItemList = new int[] {
                R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy,
                R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy,
                R.mipmap.dummy, R.mipmap.dummy, R.mipmap.dummy
        };

        mOnDriveIconList = new int[] {
                R.drawable.find_detour, R.drawable.search_map,
                R.drawable.share, R.drawable.live_share_drive_menu,
                R.drawable.navigation_config, R.drawable.guide_cancel
        };
        mOnDriveMenuList = mContext.getResources().getStringArray(R.array.drive_menu_item_array);
        // Row 0 (detour) is not prepared; the item-click switch sends it to the "next release"
        // toast.
        mFunctionPrepared = new boolean[] {
                false, true, true, true, true, true
        };

        // Views for on-drive-section
        mDrivingLayout = mActivity.findViewById(R.id.DrivingTopLayout);
        // The "now" card shows the arrow and street of the next instruction together with the
        // distance of the current step.
        mTurnByTurnCard_Now = mActivity.findViewById(R.id.turn_by_turn_info_now);
        mTurnArrow_Now = mActivity.findViewById(R.id.maneuver_icon_now);
        mDistanceText_Now = mActivity.findViewById(R.id.distance_to_branch_now);
        mStreetName_Now = mActivity.findViewById(R.id.name_of_branch_now);
        // Selected state lets a marquee ellipsize set in the layout scroll a long street name.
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

        // Captured before any restyling, so later setPadding calls restore the layout's own
        // values.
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

        // The info panel starts in accumulated mode; each click in guide or preview mode moves it
        // one mode on.
        mNaviInfoLinearBlock.setTag("AccumMode");
        mNaviInfoLinearBlock.setOnClickListener(this);

        mOnDriveMenuListContainer = mActivity.findViewById(R.id.drive_menu_list_container_expand);
        mOnDriveMenuListView  = mOnDriveMenuListContainer.findViewById(R.id.drive_menu_list_content);
        mDriveMenuListViewRect = new Rect(0, 0, 0, 0);
        mOnDriveMenuListView.setPivotX(0.0f); mOnDriveMenuListView.setPivotY(0.0f);
        OnDriveMenuListAdapter onDriveMenuListAdapter = new OnDriveMenuListAdapter(mActivity, mContext, mOnDriveIconList, mOnDriveMenuList, mFunctionPrepared);
        mOnDriveMenuListView.setAdapter(onDriveMenuListAdapter);
        // Runs on a menu row tap: it closes the menu first, then acts by row position.
        mOnDriveMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu folds as on the back key, then the row's action runs (rows follow
                // mOnDriveIconList).
                mBackkeyProxyClicked = true;
                // With the proxy flag set, this click only closes the menu without the press
                // animation.
                mNaviInfoMenuButton.performClick();
                // Rows 0 and 3 have no case and fall to the toast.
                switch (position) {
                    case 1:
                        mDMManager.mPRDManager.startPlaceSearchActivity("ChangeDest");
                        break;
                    case 2:
                        // Shares the current map location as plain text: string-resource labels
                        // followed by a map query built from the latitude and longitude.
                        Location here = GoogleMapClient.getLocation();
                        Intent intentLink = new Intent(Intent.ACTION_SEND);
                        intentLink.setType("text/plain");
                        intentLink.putExtra(Intent.EXTRA_SUBJECT, mStringResouce.getString(R.string.share_my_position_title));
                        intentLink.putExtra(Intent.EXTRA_TEXT, "\n" + mStringResouce.getString(R.string.share_my_position_name) + "\n\n"
                                + mStringResouce.getString(R.string.share_nearby_map_link) + "\n"
                                + "https://maps.google.com/maps?q=" + here.getLatitude() + "," + here.getLongitude() + "&iwloc=A");
                        // The request code lets MainActivity recognise the result of the share
                        // chooser.
                        mActivity.startActivityForResult(Intent.createChooser(intentLink, mStringResouce.getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
                        break;
                    case 4:
                        Intent naviConf = new Intent(mActivity, ConfigurationActivity.class);
                        naviConf.putExtra("conf_selector", "navigation_from_on_drive");
                        naviConf.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Cleared before the configuration screen opens, presumably so
                        // MainActivity can tell when that screen finishes.
                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                        mActivity.startActivityForResult(naviConf, MainActivity.CONFIG_INTENT_REQUEST);
                        break;
                    case 5:
                        // Interface 0 with a null target: guidance ends with no follow-up screen.
                        driveModeCancel(mDMManager.mPRDManager, 0, null, null);
                        break;
                    default:
                        // The detour row is marked not prepared; live share has no room manager.
                        if (mDMManager.mToast != null) {
                            mDMManager.mToast.setText(mStringResouce.getString(R.string.next_release_content));
                            mDMManager.mToast.show();
                        }
                }
            }
        });

        mNaviInfoMenuButton = mActivity.findViewById(R.id.Gmap_TextInfo_MenuButton);
        mNaviInfoRepoButton = mActivity.findViewById(R.id.Gmap_TextInfo_RepoButton);
        // Tag = closed-state drawable; the click handler opens the menu when it sees this tag.
        mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button);
        mNaviInfoMenuButton.setOnClickListener(this);
        mNaviInfoRepoButton.setOnClickListener(this);
        // Zero rect until the first open measures the real position.
        mMoreButtonRect = new Rect(0, 0, 0, 0);
        mMenuListFirstInFlag = true;
        mBackkeyProxyClicked = false;

        // GPS readout rows inside the top driving layout.
        mGPSLocationValueTVBlock = mDrivingLayout.findViewById(R.id.gps_location_tv_block);
        mGPSAltTV = mGPSLocationValueTVBlock.findViewById(R.id.altitude_tv);
        mGPSLocationTV = mGPSLocationValueTVBlock.findViewById(R.id.latlng_tv);

        // Tilt lock button; the shared map-traverse flag decides its starting icon.
        mDeviceTiltLockUnLockButton = mDrivingLayout.findViewById(R.id.deviceTiltLockUnlock);

        // A true traverse flag is shown as unlocked and a false one as locked; the click handler
        // flips both the icon and the flag.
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

        // The screen-rotation lock state is a shared flag; the icon and tag follow it.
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
        // Empty-provider locations at 0,0 until firstFixConfig or the first fix replaces them.
        mPrevLocation = new Location("");
        mStrSpeed = "0";
        mCurrSpeed_Text.setText("0");

        String unitStr;
        // A metric setting of 1 means imperial units throughout this class.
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

        // Both times start now, so the clock has a sane value before any route starts.
        mCurrTime = new Date().getTime();
        mDrivingStartTime = new Date().getTime();
        // Pattern "a h:mm": AM/PM marker, then hour and minute; used for the clock and the arrival
        // time.
        mDateFormatter = new SimpleDateFormat("a h:mm");

        // All road names start as the unknown-road string, which also triggers the first Nominatim
        // lookup in dispWayChange.
        mOsrmStrRoadName = mContext.getResources().getString(R.string.unknown_road_name);
        mOsrmStrRoadName_Old = mContext.getResources().getString(R.string.unknown_road_name);
        mOverpassStrRoadName = mContext.getResources().getString(R.string.unknown_road_name);
        // "no_data" is the sentinel for no Overpass limit yet.
        mOverpassStrSpeedLimit = "no_data";

        // create new SpannableString object for "Average"(평균) string
        final String avgStr = mContext.getResources().getString(R.string.average_speed_str);
        // Label span at 12 sp and value span at 14 sp; calSpeed joins them as "label  value".
        mAvgSpeedIntroSpan = new SpannableString(avgStr);
        mAvgSpeedIntroSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, avgStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAvgSpeedSpanObject = new AbsoluteSizeSpan(14, true);

        // Empty placeholder until the first step-info lookup finishes.
        mStepWinInfoData = new stepWinInfoData();

        // the Nominatim download finish listener
        mRoadNameNomMan = new NominatimUrlManager(mActivity, mContext, new NominatimUrlManager.downloadFinishListener() {
            // Road-name callback: a real name is shown, copied for Overpass matching and has the
            // limit badge hidden until the way lookup answers. The OSRM name field is always
            // overwritten, even with "no-data", which dispWayChange ignores.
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
            // Maneuver callback: a POI name wins; otherwise the part after the first comma of the
            // road name is used; otherwise the platform Geocoder's thoroughfare.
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
                    // Example: "12, Main Road, Town" gives " Main Road", with its leading space,
                    // because split does not trim; a name with no comma is used whole.
                    if (COMMA_LIST.length > 1)
                        mStreetName_Now.setText(COMMA_LIST[1]);
                    else
                        mStreetName_Now.setText(COMMA_LIST[0]);
                }
                else
                {
                    // OpenStreetMap 기반의 도로 이름이 없는 경우 Geocoder 사용

                    List<Address> addressList = null;
                    // Stays empty when the Geocoder fails or finds nothing, which blanks the
                    // street text.
                    String streetName = "";
                    String subThoroughfare = "";

                    try
                    {
                        // Reverse geocodes the requested point, asking for one result.
                        addressList = mRouteLocationManager.mGoecoder.getFromLocation(currLatLng.latitude, currLatLng.longitude, 1);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    if (addressList != null && addressList.size() != 0)
                    {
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
            // Step-info callback: rebuilds mStepWinInfoData for mSiwCurrStepIndex, then notifies
            // the stored listener.
            @Override
            public void downloadFinished(final LatLng currLatLng, String road_name, String POIName)
            {
                // Guidance can end while the lookup is in flight; without a route there is nothing
                // to describe.
                if (mRouteCardToGo == null)
                    return;

                // 길 안내 정보 갱신
                final int res_id = getInfoWinArrowImage(mSiwCurrStepIndex);
                // The instruction text comes from the "html" field of the same step.
                final String instruction = mRouteCardToGo.routeDriveInstruction.get(mSiwCurrStepIndex).get("html");
                final String distance = getInfoWinDistanceText(mSiwCurrStepIndex);
                final String duration = getInfoWinDurationText(mSiwCurrStepIndex);
                final String address;
                // Address priority: OSM road name, then nearest POI name, then the Geocoder
                // address line of the step.
                if (!road_name.equals("no-data"))
                    address = road_name;  // Open Street Map 기반으로 알아낸 도로명이 있는 경우 우선 적용
                else if (!POIName.equals("no-data"))
                    address = POIName; // 요청한 현재 위치에 대한 도로명이 없는 경우 위치 근처의 가장 큰 POI 이름을 적용
                else
                    address = getInfoWinAddressText(mSiwCurrStepIndex); // 도로명 및 POI 이름이 모두 없는 경우 Google Direction 경로안내정보중 도로명주소

                mStepWinInfoData = new stepWinInfoData(res_id, instruction, distance, duration, address);
                // The listener must have been stored by updateStepInfoWindow before this callback
                // runs.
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
        // Camera lists stay null unless the Korea check below finds cached data; every load method
        // returns early on null.
        mSpeedCamListAll = null;
        mSpeedCamListIn7KmRadius = null;
        mSpeedCam7KmRadiusCenterLoc = null;
        mSpeedCamListIn30KmRadius = null;
        mSpeedCam30KmRadiusCenterLoc = null;
        mCheckInCamConfirmCount = 0;
        // 10000 m is far above any alert radius, so the first distance after a lock is always
        // smaller.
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

        // Camera and charger data are read only when the device is in Korea.
        if (ImageButtonClickListener.clickCount_deviceInKorea)
        {
            // A zero stored count skips decoding; "empty" is the default returned when no JSON is
            // stored.
            if (SharedPreference.read(SharedPreference.SPEED_CAMERA_NUMBER, (Integer) 0).intValue() != 0)
            {
                String camListJson = SharedPreference.read(SharedPreference.SPEED_CAMERA_LIST, "empty");
                if (!camListJson.equals("empty"))
                {
                    // A TypeToken carries the generic list type for Gson, which plain Class
                    // objects cannot express.
                    Type camListType = new TypeToken<List<KoreaSpeedCamJSONParser.speedCamera>>() {}.getType();
                    mSpeedCamListAll = new Gson().fromJson(camListJson, camListType);
                    prepareSpeedCamMarkerRes();
                }
            }

            // Same flow for chargers, which prepares the three charger icons.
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
        // The report grid sits inside the container; the container takes focus for the back key.
        mShoutReportButtonsOnMapBlock = mShoutReportBottonsBlockContainer.findViewById(R.id.shout_report_buttons_block);
        mHazard = mShoutReportButtonsOnMapBlock.findViewById(R.id.shout_report_hazard_button);
        mHazard.setOnClickListener(this);
        // Each report button starts unselected; the send handler finds the chosen type by this
        // tag.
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

        // Send button, visible only while a report type is selected.
        mShoutReportSendButton = mShoutReportBottonsBlockContainer.findViewById(R.id.shout_report_send_button);
        // Send flow: press animation, then after 250 ms it needs a first location fix and a
        // signed-in profile, else it shows a toast or starts sign-in.
        mShoutReportSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scale-and-fade press feedback; the real action waits for the delayed runnable
                // below.
                animateHelper.ClickIconScaleUpDownAlpha(mShoutReportSendButton, 0.7f, 1.0f, 10L, 100L);
                // the shout report send button animation finish
                mShoutReportSendButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without a first fix a report would carry no valid location, so only a
                        // toast is shown.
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
                                // Raised above the FAB, so the medal animation draws on top of it.
                                mShoutReportRewardMedal.setElevation(mShoutReportOnMapFAB.getElevation() + 2.0f);
                                // the shout report reward medal pop animation
                                animateHelper.PopIconFadeOutView(mShoutReportRewardMedal, 1.0f, 0.0f, 1.0f, 500L, 500L);

                                // wait until medal's animation finished
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A new player each time; it releases itself when the
                                        // sound ends.
                                        MediaPlayer medalSound = MediaPlayer.create(mContext, R.raw.medal_reward_sound_effect);
                                        medalSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                mp.release();
                                            }
                                        });
                                        medalSound.start();

                                        // Simulate a click on the shout report FAB to hide the shout report button block
                                        mBackkeyProxyClicked = true;
                                        // The tag is forced to the open state before the click, so
                                        // the FAB handler always takes the close branch.
                                        mShoutReportOnMapFAB.setTag(R.drawable.down_arrow_white_fill);
                                        // Sounds are off for the synthetic click, so only the
                                        // medal sound plays.
                                        mShoutReportOnMapFAB.setSoundEffectsEnabled(false);
                                        mShoutReportOnMapFAB.performClick();
                                        mShoutReportOnMapFAB.setSoundEffectsEnabled(true);

                                        // Selection handlers clear the other three tags, so at
                                        // most one matches; the first selected type is the one
                                        // sent.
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

        // Back key on the report container closes it through the same proxied FAB click as the
        // send flow.
        mShoutReportBottonsBlockContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of BACK is consumed; every other key passes through.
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


        // Zero rects until the first open measures them.
        mShoutManButtonRect = new Rect(0, 0, 0, 0);
        mShoutReportButtonBlockRect = new Rect(0, 0, 0, 0);
        mShoutReportButtonBlockFirstInFlag = true;

        mShoutReportButtonsOnMapBlock.setPivotX(0.0f);
        mShoutReportButtonsOnMapBlock.setPivotY(0.0f);

        mShoutReportRewardMedal = mActivity.findViewById(R.id.shout_report_reward_medal);
        // Medal image depends on the reward setting: 10 selects the 10-point medal, any other
        // value the 5-point one.
        mShoutReportRewardMedal.setImageResource(ImageButtonClickListener.clickCount_medalRewardForShoutReport == 10 ? R.mipmap.reward_medal_10 : R.mipmap.reward_medal_5);

        // the shout report button
        mShoutReportOnMapFAB = mActivity.findViewById(R.id.shout_report_fab);
        // Starts closed.
        mShoutReportOnMapFAB.setTag(R.drawable.shout_man);
        // FAB click: after 250 ms it opens or closes the report buttons depending on its tag.
        mShoutReportOnMapFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click made from code skips the press animation.
                if (!mBackkeyProxyClicked)
                    animateHelper.ClickIconScaleUpDownAlpha(mShoutReportOnMapFAB, 0.7f, 1.0f, 10L, 100L);

                // the shout report button animation finish
                mShoutReportOnMapFAB.postDelayed(new Runnable() {
                    // Runs after the press animation; it clears the proxy flag first so the next
                    // user tap animates again.
                    @Override
                    public void run() {
                        mBackkeyProxyClicked = false;
                        // Closed state: make the container visible, then animate the grid open.
                        if (mShoutReportOnMapFAB.getTag().equals(R.drawable.shout_man))
                        {
                            // shout report btn block 나타나는 부분
                            mShoutReportBottonsBlockContainer.setVisibility(View.VISIBLE);
                            // Posted so layout has run and getGlobalVisibleRect returns the real
                            // positions.
                            mShoutReportBottonsBlockContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    mShoutReportBottonsBlockContainer.bringToFront();
                                    mShoutReportBottonsBlockContainer.requestFocus();
                                    // The first open measures both rects and grows from the FAB
                                    // center; later opens reuse the stored rect.
                                    if (mShoutReportButtonBlockFirstInFlag) {
                                        mShoutReportOnMapFAB.getGlobalVisibleRect(mShoutManButtonRect);
                                        mShoutReportButtonsOnMapBlock.getGlobalVisibleRect(mShoutReportButtonBlockRect);

                                        animateHelper.ShrinkFirstExpandInAnim(mShoutReportButtonsOnMapBlock, (mShoutManButtonRect.left + mShoutManButtonRect.right) / 2, (mShoutManButtonRect.top + mShoutManButtonRect.bottom) / 2, mShoutReportButtonBlockRect.left, mShoutReportButtonBlockRect.top, 330L);
                                        mShoutReportButtonBlockFirstInFlag = false;
                                    } else {
                                        animateHelper.ExpandInAnim(mShoutReportButtonsOnMapBlock, mShoutReportButtonBlockRect.left, mShoutReportButtonBlockRect.top, 330L);
                                    }
                                    // The open-state icon and tag are set 20 ms after the 330 ms
                                    // animation, so the next tap takes the close branch.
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
                            // Closing clears all four selections and hides send, so a reopen
                            // starts with nothing chosen.
                            mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
                            mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
                            mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
                            mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
                            mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
                            mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
                            mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
                            mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
                            mShoutReportSendButton.setVisibility(View.INVISIBLE);
                            // Shrinks the grid toward the FAB center measured on the first open.
                            animateHelper.ShrinkOutAnim(mShoutReportButtonsOnMapBlock, (mShoutManButtonRect.left + mShoutManButtonRect.right) / 2, (mShoutManButtonRect.top + mShoutManButtonRect.bottom) / 2, 330L);
                            mShoutReportButtonsOnMapBlock.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Set GONE only after the shrink finishes, so the animation
                                    // stays visible.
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

    /**
     * Walks the waypoint list during guidance: once the current step reaches the head entry's
     * step, it watches the distance to the first visible waypoint marker, waypoint 1 before 2.
     * When that distance grows between two fixes, for example 40 m, 35 m, then 38 m, the waypoint
     * counts as passed. Its card is hidden, its marker cleared and the entry removed. A slow fix
     * is ignored so GPS jitter while stopped cannot fake a pass.
     */
    private void checkWaypointPass() {
        // the waypoint is passed once the distance to it starts growing again
        if(mCurrLocation.getSpeed() < 0.77f) return;    // less than about 2.8 km/h

        // mWaypointStepList is set in initDriveInfo; this runs only while a route is loaded.
        if(!mWaypointStepList.isEmpty() && mWaypointStepList.get(0) <= mCurrentStepIndex) {
            LatLng currLoc = new LatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude());

            // set the waypoint
            if(mRouteLocationManager.mWayPoint_1.mMarker.isVisible()) {
                // Truncated to whole meters.
                int distToWaypoint = (int) SphericalUtil.computeDistanceBetween(currLoc, mRouteLocationManager.mWayPoint_1.mLatLng);
                // Growing distance means the car has gone past the waypoint.
                if(distToWaypoint > mPrevDistToWaypoint) {
                    mRouteLocationManager.mWayPoint_1.elementTopLayout.setVisibility(View.GONE);
                    mRouteLocationManager.mWayPoint_1.markerClear();
                    mWaypointStepList.remove(0);
                    mPrevDistToWaypoint = Integer.MAX_VALUE;
                } else {
                    mPrevDistToWaypoint = distToWaypoint;
                }
            } else if(mRouteLocationManager.mWayPoint_2.mMarker.isVisible()) {
                int distToWaypoint = (int) SphericalUtil.computeDistanceBetween(currLoc, mRouteLocationManager.mWayPoint_2.mLatLng);
                if(distToWaypoint > mPrevDistToWaypoint) {
                    mRouteLocationManager.mWayPoint_2.elementTopLayout.setVisibility(View.GONE);
                    mRouteLocationManager.mWayPoint_2.markerClear();
                    mWaypointStepList.remove(0);
                    mPrevDistToWaypoint = Integer.MAX_VALUE;
                } else {
                    mPrevDistToWaypoint = distToWaypoint;
                }
            }
        }
    }

    /**
     * Shows the total distance: accumulated distance in "AccumMode", remaining distance in any
     * other mode. Example: 12345 m gives "12.3 Km" in metric, or 12345 × 0.000621 ≈ 7.67, shown as
     * "7.7 miles".
     */
    private void dispDistance() {
        String feedbackDistStr;

        // The tag holds string literals set by this class, and equal literals are one interned
        // object, so the == tests below match them.
        String infoMode_TV = (String) mNaviInfoLinearBlock.getTag();   // Information mode - Accum. Mode or Left Mode (switch each other)

        // A setting of 1 means imperial.
        if(ImageButtonClickListener.clickCount_metric == 1) {
            if(infoMode_TV == "AccumMode") {
                feedbackDistStr = String.format("%.1f miles", (float) (mTotalAccumDistance * 0.000621371192f));
            } else {
                feedbackDistStr = String.format("%.1f miles", (float) (mTotalLeftDistance * 0.000621371192f));
            }
        } else {
            // KM, AccumDistance, TotalDistance
            if(infoMode_TV == "AccumMode") {
                // Meters to kilometers with one decimal.
                feedbackDistStr = String.format("%.1f Km", (float) (mTotalAccumDistance / 1000));
            } else {
                feedbackDistStr = String.format("%.1f Km", (float) (mTotalLeftDistance / 1000));
            }
        }

        mDisplayedDistance_Text.setText(feedbackDistStr);
        new StringBuilder().append("Distance Total string   === ").append(feedbackDistStr);
    }

    /**
     * Writes the duration or arrival text and the clock. Durations show hours mod 24 and minutes:
     * 3725 s gives "01:02", and 90000 s (25 h) gives "01:00".
     */
    private void dispDrivingTime() {
        String displayedTime = "";
        long timeDuration;
        String infoMode_TV = (String) mNaviInfoLinearBlock.getTag();   // Information mode - Accum. Mode or Left Mode (switch each other)

        if(infoMode_TV == "AccumMode") {
            timeDuration = mTotalAccumSeconds;
            String runtime = mContext.getResources().getString(R.string.drive_time_accum);
            // Whole minutes within the hour.
            int min = (int) (timeDuration / 60 ) % 60;
            int hr = (int) (timeDuration / 3600) % 24;
            displayedTime = String.format(runtime + "   %02d:%02d", hr, min);
        } else if(infoMode_TV == "LeftMode") {
            timeDuration = mTotalLeftSeconds;
            String runtime = mContext.getResources().getString(R.string.drive_time_left);
            int min = (int) (timeDuration / 60 ) % 60;
            int hr = (int) (timeDuration / 3600) % 24;
            displayedTime = String.format(runtime + "   %02d:%02d", hr, min);
        } else if (infoMode_TV == "ArriveMode") {
            // Arrival is stored as Unix seconds and formatted with the "a h:mm" pattern.
            timeDuration = mEstArriveSeconds;
            String runtime = mContext.getResources().getString(R.string.drive_time_arrive);
            // Seconds to milliseconds for Date.
            Date arrivalTime = new Date(timeDuration * 1000);
            displayedTime = runtime + "  " + mDateFormatter.format(arrivalTime);
        }

        // Display time duration to route
        mDisplayedTime_Text.setText(displayedTime);

        // Display Current time
        mDisplayedCurrTime_Text.setText(mDateFormatter.format(mCurrTime));

        new StringBuilder().append("Current Time Diff : ").append(displayedTime);
    }

    /**
     * Called on every fix. A real OSRM name that differs from the shown text is spoken if it is
     * new and the setting allows it, then displayed, and the first non-zero nearest node id is
     * sent to Overpass for the way limit. An unknown or empty name asks Nominatim instead.
     */
    private void dispWayChange() {
        // Way Changed!!
        if (!mOsrmStrRoadName.equals("") && !mOsrmStrRoadName.equals("no-data")) {
            // Text equal to the shown one means no way change, so nothing is repeated.
            if (!mDisplayedRoadName_Text.getText().toString().contentEquals(mOsrmStrRoadName)) {
                // With the panel hidden nothing updates; the text stays different, so the next
                // visible fix retries.
                if(mNaviInfoLinearBlock.isShown()) {
                    // Hides the old way's limit badge until Overpass answers for the new way.
                    animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0, 330L);

                    // Way name speaking
                    if (!mOsrmStrRoadName.equals(mOsrmStrRoadName_Old)) {
                        // Speaks only when road-name announcements are on, and records the name
                        // only when spoken.
                        if (ImageButtonClickListener.clickCount_osrmRoadNameNoti) {
                            mTTS.speak(mOsrmStrRoadName, TextToSpeech.QUEUE_ADD, null);
                            new StringBuilder().append("$$$$$ TEXT TTS : ").append(mOsrmStrRoadName);
                            mOsrmStrRoadName_Old = mOsrmStrRoadName;
                        }
                    }

                    // The clone is what the Overpass callback matches way names against.
                    mDisplayedRoadName_Text.setText(mOsrmStrRoadName);
                    mDisplayedRoadName_TV_clone = mOsrmStrRoadName;
                    mDisplayedRoadName_Text.setSelected(true);

                    // ask Overpass for the way of the first non-zero nearest node
                    if (mOsrmNearestNodeIds != null && mOsrmNearestNodeIds.size() > 0) {
                        // Example: ids [0.0, 0.0, 4521.0] send 4521.0; if every id is 0 nothing is
                        // sent.
                        Double nearestId = 0D;
                        for(Double nodeId : mOsrmNearestNodeIds) {
                            nearestId = nodeId;
                            if(nearestId != 0D) break;
                        }
                        // Starts the asynchronous way lookup; its result arrives at
                        // OverpassWayUrlTaskFinishCallback.
                        if (nearestId != 0D) mOverpassUrlManager.getWayInformation(nearestId);
                        // Cleared after use, so another lookup needs freshly supplied ids.
                        mOsrmNearestNodeIds.clear();
                    }
                }
            }
         }

        // Road name unknown - ask the Nominatim service
        if(mOsrmStrRoadName.equals("") || mDisplayedRoadName_Text.getText().toString().contentEquals(mContext.getResources().getString(R.string.unknown_road_name))) {
            // The Nominatim lookup runs on each fix for as long as the name stays unknown and the
            // panel is shown.
            if(mNaviInfoLinearBlock.isShown()) {  // skip the way name when the panel is hidden.
                LatLng coordinates = new LatLng(GoogleMapClient.getLocation().getLatitude(),
                        GoogleMapClient.getLocation().getLongitude());
                // Its result arrives at the road-name callback built in the constructor.
                mRoadNameNomMan.getAddressFromNominatim(coordinates, null); // Nominatim service
            }
        }
    }

    // Display the Infowindow
    private String getInfoWinAddressText(int stepIndex) {

        // Reverse geocodes a point near the start of the step, the third point if there are more
        // than two, else the second, and returns the first address line, or "" when nothing is
        // found.
        LatLng pos;
        // The step must hold at least two points for the fallback index.
        if(mRouteCardToGo.routePoints.get(stepIndex).size() > 2) {
            pos = new LatLng(mRouteCardToGo.routePoints.get(stepIndex).get(2).latitude,
                    mRouteCardToGo.routePoints.get(stepIndex).get(2).longitude);
        } else {
            pos = new LatLng(mRouteCardToGo.routePoints.get(stepIndex).get(1).latitude,
                    mRouteCardToGo.routePoints.get(stepIndex).get(1).longitude);
        }

        // A blocking Geocoder call on the thread that runs the step-info callback.
        List<Address> addressList = null;
        try {
            // reverse geocode the maneuver coordinates into an address
            addressList = mRouteLocationManager.mGoecoder.getFromLocation(pos.latitude, pos.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(addressList == null || addressList.size() == 0)  // nothing about address
            return "";

        new StringBuilder().append("#################################### Address Line : ").append(addressList.get(0).getAddressLine(0));
        new StringBuilder().append("#################################### Admin Area : ").append(addressList.get(0).getAdminArea());
        new StringBuilder().append("#################################### Feature Name : ").append(addressList.get(0).getFeatureName());
        new StringBuilder().append("#################################### Locality : ").append(addressList.get(0).getLocality());
        new StringBuilder().append("#################################### Premises : ").append(addressList.get(0).getPremises());
        new StringBuilder().append("#################################### SubAdminArea : ").append(addressList.get(0).getSubAdminArea());
        new StringBuilder().append("#################################### SubLocality : ").append(addressList.get(0).getSubLocality());
        new StringBuilder().append("#################################### SubThoroughfare : ").append(addressList.get(0).getSubThoroughfare());
        new StringBuilder().append("#################################### Thoroughfare : ").append(addressList.get(0).getThoroughfare());
        new StringBuilder().append("#################################### Extras : ").append(addressList.get(0).getExtras());

        // First address line of the single requested result.
        return addressList.get(0).getAddressLine(0);
    }

    /**
     * Step index -1 maps to the arrival icon.
     */
    private int getInfoWinArrowImage(int stepIndex) {
        String maneuver = (stepIndex < 0 ? "ARRIVED-ICON" : mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("mane"));
        return getManeuverIcon(maneuver);
    }

    /**
     * Formats a step's "dist_v" meters for the info window with two decimals. Examples: 900 m
     * imperial gives "0.56 mi", 500 m gives "547 yd", 1500 m metric gives "1.50 Km", 750 m gives
     * "750 m".
     */
    private String getInfoWinDistanceText(int stepIndex) {
        String feedbackDistUnit;
        float distVal;

        // Index -1 returns "Arrived".
        if(stepIndex < 0)   // when the stepIndex is -1
            return  feedbackDistUnit = "Arrived";

        // "dist_v" must parse as a number.
        Double metersToNextTurn = Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("dist_v"));
        if (ImageButtonClickListener.clickCount_metric == 1) {    // miles
            // 804.672 m is half a mile.
            if (metersToNextTurn >= 804.672) { // mile
                distVal = (float) (0.000621371192f * metersToNextTurn);
                feedbackDistUnit = String.format("%.2f mi", distVal);
            } else {    // yard
                distVal = (float) (1.0936133f * metersToNextTurn);
                feedbackDistUnit = String.format("%3.0f yd", distVal);
            }
        } else {   // KM and meter
            // Under 1000 m shows whole meters.
            if (metersToNextTurn >= 1000) {  //  KM
                distVal = (float) (metersToNextTurn / 1000);
                feedbackDistUnit = String.format("%.2f Km", distVal);
            } else { // meter unit
                feedbackDistUnit = String.format("%3.0f m", metersToNextTurn);
            }
        }

        return feedbackDistUnit;
    }

    /**
     * Index -1 returns "Arrived"; otherwise the step's "dura_t" text as provided.
     */
    private String getInfoWinDurationText(int stepIndex) {
        return  (stepIndex < 0 ? "Arrived" : mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("dura_t"));
    }

    /**
     * Picks the icon table by provider flag; unknown maneuvers get the continue arrow.
     */
    private int getManeuverIcon(String maneuver) {
        int mImageResId = R.mipmap.m_continue_l;
        // The provider flag is shared static state set by the route manager.
        if (PlaceRouteDriveManager.mIsGoogle) {
            if(mGoogleManeuverHashMap.containsKey(maneuver))
                mImageResId = mGoogleManeuverHashMap.get(maneuver);
        } else {    // Naver Map Api
            if(mNaverManeuverHashMap.containsKey(maneuver))
                mImageResId = mNaverManeuverHashMap.get(maneuver);
        }
        return mImageResId;
    }

    // pick the nearest speed camera lying ahead in the driving direction
    private KoreaSpeedCamJSONParser.speedCamera getOneAlertSpeedCam(List<KoreaSpeedCamJSONParser.speedCamera> camList, Location location) {
        // search radius grows with the speed
        int alertRadius;
        // The search radius grows with speed: above 27.77 m/s (100 km/h) 880 m, above 13.88 m/s
        // (50 km/h) 440 m, else 330 m.
        if (location.getSpeed() > 27.77f) {
            alertRadius = 880;
        } else if (location.getSpeed() > 13.88f) {
            alertRadius = 440;
        } else {
            alertRadius = 330;
        }

        // Current position as the center of the radius cut.
        LatLng currLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Null when the input list is null or empty.
        List<KoreaSpeedCamJSONParser.speedCamera> camsInRadius = getSpeedCamListInRadius(camList, currLatLng, alertRadius);
        if (camsInRadius == null || camsInRadius.size() == 0)
            return null;

        // Keeps only cameras whose bearing from the car is within 10° of the fix bearing.
        List<KoreaSpeedCamJSONParser.speedCamera> camsAhead = new ArrayList<>();
        // GPS course of the fix in degrees.
        float bearing = location.getBearing();
        for (KoreaSpeedCamJSONParser.speedCamera cam : camsInRadius) {
            // The absolute angle difference between the heading and the bearing to the camera.
            float bearingDiff = Math.abs(bearing - (float) bearingCalculator.getBearing(currLatLng, cam.getLatLng()));
            // Differences of 180 or more are folded: heading 355 and camera bearing 3 give 352,
            // folded to 8, so the camera counts as ahead.
            if (!(bearingDiff < 180.0f)) {
                bearingDiff = 360.0f - bearingDiff;
            }
            if (bearingDiff < 10.0f) {  // within 10 degrees of the heading
                camsAhead.add(cam);
            }
        }

        // No camera ahead gives null, which resets the lock counting in calSpeedCamRelatives.
        if (camsAhead.size() == 0) return null;
        if (camsAhead.size() == 1) return camsAhead.get(0);

        // nearest one first
        Collections.sort(camsAhead, new Comparator<KoreaSpeedCamJSONParser.speedCamera>() {
            // Nearest first. The int cast truncates the difference, so cameras less than 1 m apart
            // in distance compare equal.
            @Override
            public int compare(KoreaSpeedCamJSONParser.speedCamera o1, KoreaSpeedCamJSONParser.speedCamera o2) {
                return (int) (SphericalUtil.computeDistanceBetween(currLatLng, o1.getLatLng()) -
                        SphericalUtil.computeDistanceBetween(currLatLng, o2.getLatLng()));
            }
        });
        return camsAhead.get(0);
    }

    private String getSpeedLimitString() {
        // Precondition: a camera is locked.
        int speedLimit = mLockedSpeedCamForAlert.getSpeedLimit();
        String speedLimitStr;
        // Values above 200 pack two limits as hundreds and remainder: 8060 shows 80 for most car
        // types and 60 for car types 3 and 4.
        if (speedLimit > 200) {
            // two limits packed in one value: car types 3 and 4 take the lower two digits
            int carTypeIndex = ImageButtonClickListener.clickCount_carTypeIndex;
            // Car type index from settings; 3 and 4 take the lower two digits.
            if (carTypeIndex != 3 && carTypeIndex != 4)
                speedLimitStr = String.valueOf(speedLimit / 100);
            else
                speedLimitStr = String.valueOf(speedLimit % 100);
        } else {
            speedLimitStr = String.valueOf(speedLimit);
        }
        return speedLimitStr;
    }

    // prepare the marker resources
    private void prepareSpeedCamMarkerRes() {
        // define the camera marker bitmapDescriptor
        float camLedWidthFloat = cwoodGlobalMethod.convertDpToPixel(23.0f, mContext);
        // Icons are 23 × 38 dp, converted to pixels.
        float camLedHeightFloat = cwoodGlobalMethod.convertDpToPixel(38.0f, mContext);
        int camLedWidth = (int) camLedWidthFloat;
        int camLedHeight = (int) camLedHeightFloat;

        // Four icons in crackdown-type order (speed, signal-speed, lane, parking);
        // putSpeedMarkerOnMap indexes them by type minus 1.
        mCamBitmapDescriptorList = new ArrayList<>();
        // Each drawable is scaled to the same size before becoming a descriptor.
        Bitmap imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_speed_only_cam_gold)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mCamBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_signal_speed_cam_red)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mCamBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_lane_cam_green)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mCamBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_park_cam_blue)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mCamBitmapDescriptorList.add(icon);

    }

    // prepare electric charger marker icon
    private void prepareElectricChargerMarkerRes() {
        // define the charger marker bitmapDescriptor
        float camLedWidthFloat = cwoodGlobalMethod.convertDpToPixel(25.0f, mContext);
        // Charger icons are 25 × 25 dp.
        float camLedHeightFloat = cwoodGlobalMethod.convertDpToPixel(25.0f, mContext);
        int camLedWidth = (int) camLedWidthFloat;
        int camLedHeight = (int) camLedHeightFloat;

        // Index 0 slow only, 1 fast only, 2 both; putChargerMarkerOnMap computes that index.
        mChargerBitmapDescriptorList = new ArrayList<>();
        Bitmap imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_slow_only_charger)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mChargerBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_fast_only_charger)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mChargerBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_fast_slow_charger)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mChargerBitmapDescriptorList.add(icon);

    }

    /**
     * Sets the arrow and returns its resource id, so the caller can record the "now" arrow.
     */
    private int setManeuverArrowImage(int stepIndex, ImageView turnIcon) {
        String maneuver = (stepIndex < 0 ? "ARRIVED-ICON" : mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("mane"));
        int mImageResId = getManeuverIcon(maneuver);
        turnIcon.setImageResource(mImageResId);
        return  mImageResId;
    }

    /**
     * Card distance text for a step, one decimal for Km and mi; index -1 writes "Arrived".
     * Example: 1250 m gives "1.3 Km".
     */
    private void setManeuverDistanceText(int stepIndex, TextView distanceText) {
        String feedbackDistUnit;
        float distVal;

        if(stepIndex < 0)   // when the stepIndex is -1
            feedbackDistUnit = "Arrived";
        else {
            // "dist_v" must parse as a number.
            Double metersToNextTurn = Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("dist_v"));
            if (ImageButtonClickListener.clickCount_metric == 1) {    // miles
                if (metersToNextTurn >= 804.672) { // mile
                    distVal = (float) (0.000621371192f * metersToNextTurn);
                    // Same half-mile threshold as the info window, with one decimal.
                    feedbackDistUnit = String.format("%.1f mi", distVal);
                } else {    // yard
                    distVal = (float) (1.0936133f * metersToNextTurn);
                    feedbackDistUnit = String.format("%3.0f yd", distVal);
                }
            } else {   // KM and meter
                if (metersToNextTurn >= 1000) {  //  KM
                    distVal = (float) (metersToNextTurn / 1000);
                    feedbackDistUnit = String.format("%.1f Km", distVal);
                } else { // meter unit
                    feedbackDistUnit = String.format("%3.0f m", metersToNextTurn);
                }
            }
        }

        distanceText.setText(feedbackDistUnit);
    }

    // Reverse Geocoder - Nominatim to ask the next maneuver street name for the current step index
    private void setManeuverStreetText(int stepIndex, TextView streetTextView) {

        // middle point of the step
        int posIdx = mRouteCardToGo.routePoints.get(stepIndex).size() / 2;
        // Middle point: a 7-point step uses index 3.
        LatLng pos = new LatLng(mRouteCardToGo.routePoints.get(stepIndex).get(posIdx).latitude,
                mRouteCardToGo.routePoints.get(stepIndex).get(posIdx).longitude);


        // The answer arrives asynchronously in the maneuver callback, which always writes
        // mStreetName_Now.
        mManeuverNomMan.getAddressFromNominatim(pos, null);

    }

    // Auth error to change account
    private void toastAuthRequired() {
        // No toast while the activity is finishing.
        if (!mActivity.isFinishing()) {
            Toast mToast = mDMManager.mToast;
            if(mToast != null) {
                mToast.setText(mContext.getResources().getString(R.string.reward_auth_content));
                mDMManager.mToast.show();
            }
        }
    }


    /**
     * Scans the returned ways for the first one named like the shown road and turns its maxspeed
     * into badge text, an optional spoken notice and a limit in m/s. With no matching way, or a
     * zone key missing from the table, the badge is hidden.
     */
    @Override
    public void OverpassWayUrlTaskFinishCallback(ArrayList<OverpassWayInfoJSONParser.OverpassWayInfo> overpassWayInfoList) {
        // Ways are checked in the order Overpass returned them.
        for (OverpassWayInfoJSONParser.OverpassWayInfo wayInfoEntry : overpassWayInfoList) {

            // Only the way of the displayed road sets the limit.
            if (wayInfoEntry.tags_hash.get("name").equals(mDisplayedRoadName_TV_clone)) {
                mOverpassStrRoadName = wayInfoEntry.tags_hash.get("name");
                // Raw maxspeed tag, for example "50", "30 mph", "DE:urban" or "signals".
                mOverpassStrSpeedLimit = wayInfoEntry.tags_hash.get("maxspeed");
                String spd_limit_val_P = "";
                String spd_limit_unit_P = "";
                String ttsInstruction_P = "";
                // Example: "DE:urban" becomes "50", shown as 50 Km/h; "GB:motorway" becomes "70
                // mph", shown as 70 mph.
                if (mOverpassStrSpeedLimit.contains(":")) { // maxspeed given as a zone name: look up its value
                    // Table lookup of the zone key.
                    String localizedSpeedLimit = mSpeedLimitHashMap.get(mOverpassStrSpeedLimit);
                    // Unknown zone: hide the badge and stop scanning.
                    if (localizedSpeedLimit == null) {
                        animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0, 880L);
                        return;
                    }
                    mOverpassStrSpeedLimit = localizedSpeedLimit;

                    // A value without "mph" is taken as km/h; spaces are removed.
                    if (!mOverpassStrSpeedLimit.toLowerCase().contains("mph")) { //unit: metric
                        spd_limit_val_P = mOverpassStrSpeedLimit.replaceAll(" ", "");
                        spd_limit_unit_P = "Km/h";
                    } else {
                        spd_limit_val_P = mOverpassStrSpeedLimit.replaceAll("mph", "").replaceAll(" ", "");  // unit: mph
                        spd_limit_unit_P = "mph";
                    }
                } else if (mOverpassStrSpeedLimit.contains("signals")) {
                    // S, N and W are marker letters for signals, none and walk; the conversion
                    // below maps them to no limit, no limit and 8 m/s.
                    spd_limit_val_P = "S";  //identifier
                    spd_limit_unit_P = "";
                    ttsInstruction_P = mStringResouce.getString(R.string.overpass_maxspeed_signals_tts);
                    mTTS.speak(ttsInstruction_P, TextToSpeech.QUEUE_ADD, null);

                } else if (mOverpassStrSpeedLimit.contains("none")) {
                    spd_limit_val_P = "N";
                    spd_limit_unit_P = "";
                    ttsInstruction_P = mStringResouce.getString(R.string.overpass_maxspeed_none_tts);
                    mTTS.speak(ttsInstruction_P, TextToSpeech.QUEUE_ADD, null);
                } else if (mOverpassStrSpeedLimit.contains("walk")) {
                    spd_limit_val_P = "W";
                    spd_limit_unit_P = "";
                    ttsInstruction_P = mStringResouce.getString(R.string.overpass_maxspeed_walk_tts);
                    mTTS.speak(ttsInstruction_P, TextToSpeech.QUEUE_ADD, null);
                } else if (!mOverpassStrSpeedLimit.toLowerCase().contains("mph")) {   //finally deal with raw data
                    // A plain value: a number in km/h unless "mph" appears.
                    spd_limit_val_P = mOverpassStrSpeedLimit.replaceAll(" ", "");
                    spd_limit_unit_P = "Km/h";
                } else {
                    spd_limit_val_P = mOverpassStrSpeedLimit.replaceAll("mph", "").replaceAll(" ", "");
                    spd_limit_unit_P = "mph";
                }

                // Badge text and unit for the found limit.
                mWaySpeedLimit_Text.setText(spd_limit_val_P);
                mWaySpeedLimitUnit_Text.setText(spd_limit_unit_P);
                // The badge slides in only while the info panel is visible.
                if (mNaviInfoLinearBlock.isShown()) {
                    animateHelper.SlideInOut(mWaySpeedLimitBlock, true, 0, 880L);
                }

                //==convert the speed limit to meters per second
                if (spd_limit_unit_P.equals("Km/h")) {  // 1 Km/h  == 1000m / 3600 sec
                    // Integer arithmetic truncates: 50 km/h gives 50000 / 3600 = 13 m/s.
                    mCurrentWaySpeedLimitMeterPerSec = Integer.parseInt(spd_limit_val_P) * 1000 / 3600;
                } else if (spd_limit_unit_P.equals("mph"))   //1 mile = 1.609344 Km
                {
                    // 70 mph gives 70 × 1.609344 = 112.65 km/h, which becomes 31 m/s after
                    // truncation.
                    mCurrentWaySpeedLimitMeterPerSec = (int) ((Integer.parseInt(spd_limit_val_P) * 1.609344) * 1000.0 / 3600.0);
                } else if (spd_limit_val_P.equals("S")) {
                    mCurrentWaySpeedLimitMeterPerSec = Integer.MAX_VALUE;
                } else if (spd_limit_val_P.equals("N")) {
                    mCurrentWaySpeedLimitMeterPerSec = Integer.MAX_VALUE;
                } else if (spd_limit_val_P.equals("W")) {
                    // Walking pace is taken as 8 m/s, about 28.8 km/h.
                    mCurrentWaySpeedLimitMeterPerSec = 8;
                } else {
                    mCurrentWaySpeedLimitMeterPerSec = Integer.MAX_VALUE;
                }
                // Stops after the first matching way.
                return;
            }
        }
        // No way had the shown name, so no limit is displayed.
        animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0, 880L);
    }

    /**
     * Speaks one notice. A negative position selects the destination bands; otherwise
     * trackingState picks the kind: 0 turn-distance bands, 3 route break, 4 camera ahead, 5 camera
     * in a short while, 6 road report ahead, 7 report in a short while. The last string argument
     * is the text appended for states 4 to 7.
     */
    protected void TTSpeechNotice(int groupPos, double groupDist, int trackingState, String iamgeUrl) {
        // The default flush applies only to the route-break notice; every other path switches to
        // queueing.
        int flushQ_add = TextToSpeech.QUEUE_FLUSH;
        String unitSelection = "";
        String strTTSNoti = "";
        // Imperial speech converts meters to yards before banding, so 500 m is 546.8 yd and falls
        // in the 300–600 band.
        if (ImageButtonClickListener.clickCount_metric == 1) {
            unitSelection = "yards";
            groupDist = groupDist * 1.0936130285263062;
        } else {
            unitSelection = "meters";
        }

        // Destination bands 1100–600, 600–300, 300–100 and under 100 are each spoken once per
        // route; the flags are reset in initDriveInfo.
        if (groupPos < 0) //beyond route group
        {
            // Example: 734 becomes 734 − 34 = 700, spoken as "700 meters". The two lower bands
            // round to tens.
            if (groupDist < 1100.0 && groupDist >= 600.0 && !m1000DestNoti) {
                m1000DestNoti = true;
                // Destination prefix, the rounded distance with its unit, then the "ahead" suffix.
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (groupDist < 600.0 && groupDist >= 300.0 && !m500DestNoti) {
                m500DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (groupDist < 300.0 && groupDist >= 100.0 && !m200DestNoti) {
                m200DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 10.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (groupDist < 100.0 && !m50DestNoti) {
                m50DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 10.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (groupDist < 55.0 && !m50DestNoti)
            {
                m50DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 10.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (m50DestNoti && !mGuideFinishNoti)  //after the last destination notice, announce the guide finish once
            {
                // The first call after the last band speaks the finish notice, marks every band
                // done and opens the finish dialog.
                mGuideFinishNoti = true;
                m1000DestNoti = true;
                m500DestNoti = true;
                m200DestNoti = true;
                m50DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_guide_finish);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
                // guideFinish clears the route and switches to free-run mode.
                guideFinish();
            }

            // Destination notices never reach the maneuver switch.
            return;
        }

        // Values outside the listed cases speak the empty string.
        switch (trackingState) {
            case 0: {

                // Turn notices queue behind other speech.
                flushQ_add = TextToSpeech.QUEUE_ADD;
                //--special applicable for 1000,500,200,50meters
                if (groupDist < 1100.0 && groupDist >= 600.0 && !m1000Noti && ImageButtonClickListener.clickCount_turnNoti_1000) {
                    // Each band needs its own setting switched on and is spoken once per step; the
                    // band and rounding match the destination notices.
                    m1000Noti = true;
                    strTTSNoti = mStringResouce.getString(R.string.maneuver_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + mRouteCardToGo.routeDriveInstruction.get(groupPos).get("html");
                } else if (groupDist < 600.0 && groupDist >= 300.0 && !m500Noti && ImageButtonClickListener.clickCount_turnNoti_500) {
                    m500Noti = true;
                    strTTSNoti = mStringResouce.getString(R.string.maneuver_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + mRouteCardToGo.routeDriveInstruction.get(groupPos).get("html");
                } else if (groupDist < 300.0 && groupDist >= 100.0 && !m200Noti && ImageButtonClickListener.clickCount_turnNoti_300) {
                    m200Noti = true;
                    strTTSNoti = mStringResouce.getString(R.string.maneuver_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 10.0))) + mRouteCardToGo.routeDriveInstruction.get(groupPos).get("html");
                } else if (groupDist < 100.0 && !m50Noti && ImageButtonClickListener.clickCount_turnNoti_100) {
                    m50Noti = true;
                    // The nearest band speaks no distance, only the "short while" phrase and the
                    // instruction.
                    strTTSNoti = mStringResouce.getString(R.string.maneuver_short_while) + mRouteCardToGo.routeDriveInstruction.get(groupPos).get("html");
                } else {
                    // Between bands, or when a band is already done, nothing is spoken.
                    return;
                }

                break;
            }
            case 3:

                // The route-break notice flushes the queue, and the flag makes the next step
                // announcement queue behind it.
                strTTSNoti = mStringResouce.getString(R.string.maneuver_route_break);
                mMustSpeakFlag = true;
                break;

            case 4:
                flushQ_add = TextToSpeech.QUEUE_ADD;
                // Camera notice: distance rounded down to hundreds, then the crackdown text.
                strTTSNoti = mStringResouce.getString(R.string.maneuver_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + iamgeUrl;
                break;

            case 5:
                // Marks the short camera notice as spoken for this camera.
                mCam100Noti = true;

                flushQ_add = TextToSpeech.QUEUE_ADD;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_short_while) + iamgeUrl;
                break;

            case 6:
                flushQ_add = TextToSpeech.QUEUE_ADD;
                // Road-report notice: distance rounded down to hundreds, then the report word.
                strTTSNoti = mStringResouce.getString(R.string.report_location_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + iamgeUrl;
                break;

            case 7:
                // Marks the short report notice as spoken.
                mShoutReport100Noti = true;

                flushQ_add = TextToSpeech.QUEUE_ADD;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_short_while) + iamgeUrl;
                break;

            default:
                // Any other state queues an empty utterance.
                flushQ_add = TextToSpeech.QUEUE_ADD;
                break;
        }
        // Speaks with the queue mode chosen above.
        mTTS.speak(strTTSNoti, flushQ_add, null);
    }


    protected void calDistance() {//accumulate the travelled distance and update the distance left to the step end
        // Straight-line distance between the previous and current fixes.
        double currLocationDifference = mPrevLocation.distanceTo(mCurrLocation);
        final float MinSpeed = 0.77f; //unit: m/s
        // Slow fixes add no distance, so GPS drift while stopped does not pile up.
        if (mCurrLocation.getSpeed() > MinSpeed) //taken only if moving faster than 0.77 m/s
        {
            mCurrStepAccumDistance += currLocationDifference;
            mTotalAccumDistance += currLocationDifference;
            mPathRecAccDistance += currLocationDifference;

            // Remaining distances clamp at 0 instead of going negative.
            mCurrStepEndDistance = Math.max(0, (mCurrStepEndDistance - currLocationDifference));
            mTotalLeftDistance = Math.max(0, (mTotalLeftDistance - currLocationDifference));
        }

        // The step-end text for the "now" card is formatted on every call, moving or not.
        if (ImageButtonClickListener.clickCount_metric == 1)//Imperial
        {
            // 0.5 × 1609.344 m is half a mile; below that the text switches to yards.
            if (mCurrStepEndDistance >= 0.5 * 1609.344) { //mile
                mStrCurrStepEndDistance = String.format("%.1f mi", (float) (mCurrStepEndDistance * 0.000621371204033494)); //in mile
            } else //yard
            {
                mStrCurrStepEndDistance = String.format("%3.0f yd", (float) (mCurrStepEndDistance * 1.0936130285263062)); //in yards
            }
        } else {
            if (mCurrStepEndDistance >= 1000) //km
            {
                mStrCurrStepEndDistance = String.format("%.1f Km", (float) (mCurrStepEndDistance / 1000.0)); //in Km
            } else //meters
            {
                mStrCurrStepEndDistance = String.format("%3.0f m", (float) (mCurrStepEndDistance)); //in meters
            }
        }
        // The panel distance refreshes on every fix.
        dispDistance();

    }

    protected void calDrivingTime() {
        mCurrTime = (new Date()).getTime();
        // Elapsed seconds plus 1, never 0. Example: 599.6 s elapsed gives 600.
        mTotalAccumSeconds = (1 + (mCurrTime - mDrivingStartTime) / 1000);
        mPathRecAccSeconds = 1 + ((mCurrTime - mPathRecStartTime) / 1000);
        // Example: 1800 s initially left and 600 s elapsed leave 1200 s.
        mTotalLeftSeconds = Math.max(0, (mInitLeftSeconds - mTotalAccumSeconds));
        // Arrival in Unix seconds: now plus the seconds left.
        mEstArriveSeconds = ((mCurrTime / 1000) + mTotalLeftSeconds);
        dispDrivingTime();
    }

    protected void calSpeed() {
        Location endingLocation = mCurrLocation;
        Location startingLocation = mPrevLocation;
        // The fix's own speed is used when present; otherwise speed is derived from the two fixes.
        if (endingLocation.hasSpeed()) {
            mCurrentSpeedMetric = Math.abs(endingLocation.getSpeed());// M/s
            mCurrentSpeedImperial = mCurrentSpeedMetric * 0.0006213712f;//M/s to miles/s
        } else //calculated speed
        {
            double lat2 = endingLocation.getLatitude();
            double lon2 = endingLocation.getLongitude();
            double lat1 = startingLocation.getLatitude();
            double lon1 = startingLocation.getLongitude();
            double dLat = Math.toRadians(lat2 - lat1);
            double dLon = Math.toRadians(lon2 - lon1);
            // Haversine central angle. For 0.0001° of latitude it is about 1.745e-6 rad, which R =
            // 6371000 m turns into about 11 m.
            double c = 2 * Math.asin(Math.sqrt(Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lat1)) * Math.sin(dLon / 2) * Math.sin(dLon / 2)));
            double R = 6371000; // 지구 반지름
            long nSpeedM = Math.round(R * c); //meters
            // One millisecond is added so equal timestamps never divide by zero.
            long nDeltaTiM = 1 + (endingLocation.getTime() - startingLocation.getTime()); //milliseconds
            // Example: 11 m over 1001 ms gives 11 / 1001 × 1000 ≈ 10.99 m/s.
            mCurrentSpeedMetric = (float) (Math.abs((double) nSpeedM / nDeltaTiM) * 1000); //1000 milliseconds
            mCurrentSpeedImperial = mCurrentSpeedMetric * 0.0006213712f;//M/s to miles/s
        }

        // Whole mph or km/h for the large speed text.
        if (ImageButtonClickListener.clickCount_metric == 1) {
            mStrSpeed = String.format("%.0f", mCurrentSpeedImperial * 3600 * 1);   //miles/s to mph
        } else {
            mStrSpeed = String.format("%.0f", mCurrentSpeedMetric * 3.6f);   //M/s to Km/h
        }
        mCurrSpeed_Text.setText(mStrSpeed);
        //======================================================
        mZoomIndex = (int) Math.floor(((mCurrentSpeedMetric * 3.6f) / 10)); //speed in tens of Km/h
        // Speed in tens of km/h, capped: 72 km/h gives 7; over 300 km/h gives 21 and over 600 km/h
        // gives 22; 210 to 300 km/h is capped at 20.
        mZoomIndex = mZoomIndex > 60 ? 22 : mZoomIndex > 30 ? 21 : Math.min(mZoomIndex, 20);

        //========================================  Average Speed
        mAverageSpeedMetric = (float) (mTotalAccumDistance / mTotalAccumSeconds); //in seconds
        // Miles per second; multiplied by 3600 for display.
        mAverageSpeedImperial = 0.0006213712f * mAverageSpeedMetric;

        // Path-record average over its own distance and seconds.
        mPathRecAvgSpeedMetric = (float) (mPathRecAccDistance / mPathRecAccSeconds);

        String strAvgSpeed = "";
        if (ImageButtonClickListener.clickCount_metric == 1) {
            strAvgSpeed = String.format("%d mph", (int) (mAverageSpeedImperial * 3600));   //from miles/s to mph
        } else {
            strAvgSpeed = String.format("%d Km/h", (int) (mAverageSpeedMetric * 3.6f));   //from M/s to Km/h
        }
        // Only the value gets the 14 sp span; the label span was built once in the constructor.
        final SpannableString avgSpeedValSpan = new SpannableString(strAvgSpeed);  //create space in value layer
        avgSpeedValSpan.setSpan(mAvgSpeedSpanObject, 0, strAvgSpeed.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  //put the span value into space

        // Label, two spaces, then the value.
        mAverageSpeed_Text.setText(TextUtils.concat(mAvgSpeedIntroSpan, "  ", avgSpeedValSpan));  //assign spannable text to the text view

        // Only speed (1) and signal-speed (2) cameras carry a numeric limit to compare against.
        boolean bIsEnforcement = (mLockedSpeedCamForAlert != null && (mLockedSpeedCamForAlert.getCrackdownType() == 1 || mLockedSpeedCamForAlert.getCrackdownType() == 2)); //=======Sound Alert

        // Camera alert first: the badge number is read as km/h, so "60" means 16.67 m/s. The way
        // alert below runs only when this one does not, so at most one sound plays per fix.
        if ((SystemAudioManager.clickCount_speedCamAlert_sound) && mCamSpeedLimitBlock.isShown() && bIsEnforcement && (mCurrentSpeedMetric > (Integer.parseInt(mCamSpeedLimit_Text.getText().toString()) / 3.6))) { //meter per seconds
            if (mSpeedAlertSound != null) {
                mSpeedAlertSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
            }
        } else if ((SystemAudioManager.clickCount_speedAlert_sound) && mWaySpeedLimitBlock.isShown() && (mCurrentSpeedMetric > mCurrentWaySpeedLimitMeterPerSec)) {
            // Uses the platform stop-recording sound as the warning beep.
            if (mSpeedAlertSound != null) {
                mSpeedAlertSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
            }
        }
    }

    /**
     * Reconciles the distance counters when a real fix arrives after a stretch with no signal. The
     * real and test point indexes decide the direction of the correction. Without a route it only
     * stores the fix.
     */
    public void correctLocAndDistInfoFromTunnelOut(Location currentLocation) {
        // No route means no step geometry to measure along.
        if(mRouteCardToGo == null) {
            mCurrLocation = new Location(currentLocation);
            return;
        }
        LatLng currentLoc = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        // The test index is behind: the path from the test point through the real point to the fix
        // is added. Example: test 3 and real 5 measure points 3, 4, 5 and then the fix.
        if(mCurrTestPointIndex < mCurrRealPointIndex) {
            // subList includes the real index through the +1 end.
            List<LatLng> pathPoints = new ArrayList<LatLng>(mRouteCardToGo.routePoints.get(mCurrentStepIndex).subList(mCurrTestPointIndex, mCurrRealPointIndex+1));
            pathPoints.add(currentLoc);
            double extraDist = SphericalUtil.computeLength(pathPoints);
            mCurrStepAccumDistance += extraDist;
            mTotalAccumDistance += extraDist;
            mPathRecAccDistance += extraDist;
            mCurrStepEndDistance = Math.max(0, mCurrStepEndDistance - extraDist);
            mTotalLeftDistance = Math.max(0, mTotalLeftDistance - extraDist);
        }else if(mCurrTestPointIndex > mCurrRealPointIndex) {
            // The test index is ahead: the path from the fix to the test point is subtracted and
            // added back to the remaining distances.
            List<LatLng> pathPoints = new ArrayList<LatLng>(mRouteCardToGo.routePoints.get(mCurrentStepIndex).subList(mCurrRealPointIndex, mCurrTestPointIndex+1));
            // The fix replaces the real point as the path's first point.
            pathPoints.set(0, currentLoc);
            double extraDist = SphericalUtil.computeLength(pathPoints);
            mCurrStepAccumDistance -= extraDist;
            mTotalAccumDistance -= extraDist;
            mPathRecAccDistance -= extraDist;
            mCurrStepEndDistance += extraDist;
            mTotalLeftDistance += extraDist;
        }else {
            // Same index: only the gap from that point to the fix is added.
            List<LatLng> pathPoints = new ArrayList<LatLng>();
            pathPoints.add(mRouteCardToGo.routePoints.get(mCurrentStepIndex).get(mCurrTestPointIndex));
            pathPoints.add(currentLoc);
            double extraDist = SphericalUtil.computeLength(pathPoints);
            mCurrStepAccumDistance += extraDist;
            mTotalAccumDistance += extraDist;
            mPathRecAccDistance += extraDist;
            mCurrStepEndDistance = Math.max(0, mCurrStepEndDistance - extraDist);
            mTotalLeftDistance = Math.max(0, mTotalLeftDistance - extraDist);
        }
        // A copy, so later changes to the passed fix do not reach this object.
        mCurrLocation = new Location(currentLocation);
    }

    /**
     * Picks and locks one camera ahead, then tracks it until it is passed. A camera is locked only
     * after the same one is picked on three qualifying fixes in a row. Passing is seen when the
     * distance to it grows.
     */
    protected void calSpeedCamRelatives() {
        // Below the minimum camera speed nothing changes, not even the lock.
        if(mCurrLocation.getSpeed() < DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION) {
            return;
        }
        // Precondition: the radius centers are set, by firstFixConfig or a load call.
        if(mLockedSpeedCamForAlert == null) {
            // The 30 km list is rebuilt after moving more than 23 km from its center.
            if(mSpeedCam30KmRadiusCenterLoc.distanceTo(mCurrLocation) > 23000) {
                loadSpeedCamIn30KmRadius(mCurrLocation, 30000);
            }
            // The 7 km list and its markers are rebuilt after moving more than 5 km; no camera is
            // chosen on that fix.
            if(mSpeedCam7KmRadiusCenterLoc.distanceTo(mCurrLocation) > 5000) {
                loadSpeedCamIn7KmRadius(mCurrLocation, 7000, false);
                return;
            }
            // Null when no camera lies ahead within the speed-based radius.
            KoreaSpeedCamJSONParser.speedCamera newChosenSpeedCam = getOneAlertSpeedCam(mSpeedCamListIn7KmRadius, mCurrLocation);
            if (newChosenSpeedCam != null) {
                // With a camera pending, a different pick leaves the pending camera and its count
                // unchanged; only a fix with no camera ahead resets them.
                if (mPrevCheckInCam != null) {
                    // Same camera as before: the count moves toward locking.
                    if (mPrevCheckInCam.getLatLng().equals(newChosenSpeedCam.getLatLng())) {
                        // the same camera has to be chosen repeatedly before it is locked for alerting
                        if (mCheckInCamConfirmCount++ == 2) {
                            // Post-increment: the first pick sets the count to 1, the second sees
                            // 1 and the third sees 2 and locks.
                            mLockedSpeedCamForAlert = newChosenSpeedCam;
                            mPrevDistToLockedCam = 10000.0;
                            // Styles the badge by crackdown type: 1 and 2 show the numeric limit,
                            // 3 lane and 4 parking show text, anything else a generic zone.
                            switch (mLockedSpeedCamForAlert.getCrackdownType()) {
                                case 1:
                                    mLockedCamNotice = mStringResouce.getString(R.string.speed_cam_crackdown_zone);
                                    mCamSpeedLimit_Text.setBackground(mStringResouce.getDrawable(R.drawable.circle_for_speed_limit_red));
                                    mCamSpeedLimit_Text.setPadding(mPadding_l, mPadding_t, mPadding_r, mPadding_b);
                                    mCamSpeedLimit_Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                                    String speedLimit = getSpeedLimitString();
                                    mCamSpeedLimit_Text.setText(speedLimit);
                                    break;
                                case 2:
                                    mLockedCamNotice = mStringResouce.getString(R.string.signal_speed_cam_crackdown_zone);
                                    mCamSpeedLimit_Text.setBackground(mStringResouce.getDrawable(R.drawable.circle_for_signal_speed_limit_red));
                                    // The signal-camera background needs 5 dp more bottom padding.
                                    mCamSpeedLimit_Text.setPadding(mPadding_l, mPadding_t, mPadding_r, mPadding_b + ((int) cwoodGlobalMethod.convertDpToPixel(5, mContext)));
                                    mCamSpeedLimit_Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                                    speedLimit = getSpeedLimitString();
                                    mCamSpeedLimit_Text.setText(speedLimit);
                                    break;
                                // Lane and parking badges show text at a smaller size.
                                case 3:
                                    mLockedCamNotice = mStringResouce.getString(R.string.lane_cam_crackdown_zone);
                                    mCamSpeedLimit_Text.setBackground(mStringResouce.getDrawable(R.drawable.circle_for_speed_limit_red));
                                    mCamSpeedLimit_Text.setPadding(mPadding_l, mPadding_t, mPadding_r, mPadding_b);
                                    mCamSpeedLimit_Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    mCamSpeedLimit_Text.setText(mStringResouce.getString(R.string.lane_violation));
                                    break;
                                case 4:
                                    mLockedCamNotice = mStringResouce.getString(R.string.park_cam_crackdown_zone);
                                    mCamSpeedLimit_Text.setBackground(mStringResouce.getDrawable(R.drawable.circle_for_speed_limit_red));
                                    mCamSpeedLimit_Text.setPadding(mPadding_l, mPadding_t, mPadding_r, mPadding_b);
                                    mCamSpeedLimit_Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    mCamSpeedLimit_Text.setText(mStringResouce.getString(R.string.park_violation));
                                    break;
                                default:
                                    mLockedCamNotice = mStringResouce.getString(R.string.cam_crackdown_zone);
                                    mCamSpeedLimit_Text.setBackground(mStringResouce.getDrawable(R.drawable.circle_for_speed_limit_red));
                                    mCamSpeedLimit_Text.setPadding(mPadding_l, mPadding_t, mPadding_r, mPadding_b);
                                    mCamSpeedLimit_Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    mCamSpeedLimit_Text.setText(mStringResouce.getString(R.string.crackdown_zone));
                                    break;
                            }
                            // Distance to the camera at the moment of locking.
                            LatLng camLatLng = mLockedSpeedCamForAlert.getLatLng();
                            LatLng currentLoc = new LatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude());
                            double distFromMeToCam = SphericalUtil.computeDistanceBetween(currentLoc, camLatLng);
                            String displayDistance;
                            // Metric shows whole meters, imperial whole yards.
                            if (ImageButtonClickListener.clickCount_metric == 0) {
                                displayDistance = String.format("%.0f", (float) distFromMeToCam);
                            } else {
                                // metres to yards
                                displayDistance = String.format("%.0f", (float) (distFromMeToCam * 1.0936130285263062));
                            }
                            mCamSpeedDistance_Text.setText(displayDistance);
                            // The badge slides in only when the info panel is visible.
                            if(mNaviInfoLinearBlock.isShown()) {
                                animateHelper.SlideInOut(mCamSpeedLimitBlock, true, 0, 880);
                            }

                            // Markers may have been created invisible, so the locked one is shown.
                            mLockedSpeedCamForAlert.getMapMarker().setVisible(true);
                            // Arms the one-time short notice for this camera.
                            mCam100Noti = false;
                            // Spoken rounded down to hundreds: 437 m becomes "400".
                            TTSpeechNotice(0, distFromMeToCam, 4, mLockedCamNotice);
                        }
                    }
                } else {
                    // First pick of a camera starts counting at 1.
                    mPrevCheckInCam = newChosenSpeedCam;
                    mCheckInCamConfirmCount = 1;
                    mLockedSpeedCamForAlert = null;
                }
            } else {
                // No camera ahead resets the counting.
                mPrevCheckInCam = null;
                mCheckInCamConfirmCount = 0;
                mLockedSpeedCamForAlert = null;
            }
        }else {
            // Locked camera: follow its distance until it grows.
            LatLng camLatLng = new LatLng(mLockedSpeedCamForAlert.getLatLng().latitude, mLockedSpeedCamForAlert.getLatLng().longitude);
            LatLng currentLoc = new LatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude());
            double distFromMeToCam = SphericalUtil.computeDistanceBetween(currentLoc, camLatLng);
            // the locked camera has been passed once the distance starts growing again
            if(mPrevDistToLockedCam - distFromMeToCam < 0) {
                // Passed: hide the badge, remove the marker and clear the lock so a new camera can
                // be picked.
                animateHelper.SlideInOut(mCamSpeedLimitBlock, false, 0, 880);
                mLockedSpeedCamForAlert.getMapMarker().setVisible(false);
                // Removed from the map; the camera object stays in the 7 km list.
                mLockedSpeedCamForAlert.getMapMarker().remove();
                mPrevCheckInCam = null;
                mCheckInCamConfirmCount = 0;
                mLockedSpeedCamForAlert = null;
            }else {
                // Still approaching: store the distance and refresh the badge.
                mPrevDistToLockedCam = distFromMeToCam;
                String displayText;
                if (ImageButtonClickListener.clickCount_metric == 0) {
                    displayText = String.format("%.0f", (float) distFromMeToCam);
                } else {
                    displayText = String.format("%.0f", (float) (distFromMeToCam * 1.0936130285263062));
                }
                mCamSpeedDistance_Text.setText(displayText);
                // Under 100 m the short notice is spoken once.
                if(distFromMeToCam < 100.0) {
                    // Already spoken for this camera.
                    if(!mCam100Noti) {
                        TTSpeechNotice(0, distFromMeToCam, 5, mLockedCamNotice);
                    }
                }
            }
        }
    }

    /**
     * Cancels any running lookup of all three Nominatim managers.
     */
    public void cancelNominatimTaskFamily () {
        if(mRoadNameNomMan != null) mRoadNameNomMan.cancelNominatimTask();
        if(mManeuverNomMan != null) mManeuverNomMan.cancelNominatimTask();
        if(mStepInfoNomMan != null) mStepInfoNomMan.cancelNominatimTask();
    }

    /**
     * Removes every charger marker of the 7 km set and drops the set, so the next 7 km load starts
     * clean.
     */
    public void clearElectricChargerMarkers () {
        if (mElectricChargerListIn7KmRadius != null) {
            for (KoreaElectricChargerJSONParser.electricCharger electricCharger : mElectricChargerListIn7KmRadius) {
                electricCharger.getMapMarker().remove();
            }
            // Null makes the next clear a no-op until a new set is loaded.
            mElectricChargerListIn7KmRadius = null;
        }
    }

    /**
     * Resets road-name, way-limit and camera state: names back to unknown, node ids cleared, both
     * badges slid out, their texts and any locked camera marker removed 10 ms after the 500 ms
     * slide.
     */
    public void clearOSMSpeedCamRelatives () {
        mOsrmStrRoadName = mContext.getResources().getString(R.string.unknown_road_name);
        if(mOsrmNearestNodeIds != null) mOsrmNearestNodeIds.clear();
        mOverpassStrRoadName = "";
        mOverpassStrSpeedLimit = "no_data";
        // Slide out first; the texts are cleared later so they stay visible during the slide.
        animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0,500L);
        // Runs after the 500 ms slide ends.
        mWaySpeedLimitBlock.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWaySpeedLimit_Text.setText("");
                mWaySpeedLimitUnit_Text.setText("");
                mDisplayedRoadName_Text.setText(mContext.getResources().getString(R.string.unknown_road_name));
            }
        }, 510);
        // The camera badge slides out at the same time.
        animateHelper.SlideInOut(mCamSpeedLimitBlock, false, 0,500L);
        // Also posted on the way-limit block; the delay is what matters.
        mWaySpeedLimitBlock.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCamSpeedLimit_Text.setText("");
                mCamSpeedDistance_Text.setText("");
                // The locked camera's marker is removed and the lock cleared.
                if(mLockedSpeedCamForAlert != null) {
                    mLockedSpeedCamForAlert.getMapMarker().remove();
                    mLockedSpeedCamForAlert = null;
                }
            }
        }, 510);
    }

    /**
     * Removes every camera marker of the 7 km set and drops the set.
     */
    public void clearSpeedCamMarkers () {
        if (mSpeedCamListIn7KmRadius != null) {
            for (KoreaSpeedCamJSONParser.speedCamera speedCamera : mSpeedCamListIn7KmRadius) {
                speedCamera.getMapMarker().remove();
            }
            mSpeedCamListIn7KmRadius = null;
        }
    }

    /**
     * Ends the current mode, then optionally runs a follow-up through passedMethod: 0 main screen,
     * 1 search with invoke_id, 2 POI with poi_name. Live-share, free-run and walk modes end at
     * once; guide and preview modes ask first with an OK/Cancel overlay.
     */
    protected void driveModeCancel (final PlaceEntryListener passedMethod, final int interfaceNumber, final String invoke_id, final String poi_name) {
        // A dialog already on screen ignores the new request.
        if(isCancelDialogShownFlag) return;
        // Modes without a route end without confirmation.
        if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE
                || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE
                || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.WALK_MODE) {
            clearOSMSpeedCamRelatives();
            // Walk mode also restores the drive camera setup.
            if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.WALK_MODE) {
                mDMManager.confDriveWalkModeAndCamPosition(false, false, false, true);
            }
            // A null target or an unknown number runs no follow-up.
            if(passedMethod != null) {
                switch (interfaceNumber) {
                    case 0:
                        passedMethod.EnterToMainService();
                        break;
                    case 1:
                        passedMethod.EnterToSearchActivity(invoke_id);
                        break;
                    case 2:
                        passedMethod.EnterToPOIEvent(poi_name);
                        break;
                }
            }
            return;
        }
        // The dialog is added to the activity's content root so it covers the screen.
        final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View guideCancelDialog =  LayoutInflater.from(mContext).inflate(R.layout.dialog_ok_cancel, null);
        // Inflated without a parent, then added as the last child so it draws on top.
        vGroup.addView(guideCancelDialog);
        // Focus lets its key listener receive the back key.
        guideCancelDialog.requestFocus();
        isCancelDialogShownFlag = true;
        // Back removes the dialog without cancelling guidance.
        guideCancelDialog.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(event.getAction() != KeyEvent.ACTION_DOWN) return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // The view passed in is the dialog itself, since the listener is set on
                        // it.
                        vGroup.removeView(view);
                        isCancelDialogShownFlag = false;
                        return true;
                }
                return false;
            }
        });
        final TextView ok_cancel_dialog_title = (TextView) guideCancelDialog.findViewById(R.id.ok_cancel_title);
        final TextView ok_cancel_dialog_context = (TextView) guideCancelDialog.findViewById(R.id.ok_cancel_content);
        final ImageView frontIcon = guideCancelDialog.findViewById(R.id.front_bell_icon);
        final TextView cancel_button = (TextView) guideCancelDialog.findViewById(R.id.cancel_button);
        final TextView ok_button = (TextView) guideCancelDialog.findViewById(R.id.ok_button);
        ok_cancel_dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ok_cancel_dialog_context.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ok_cancel_dialog_title.setText(mContext.getResources().getString(R.string.route_guide_note));
        // The message differs for preview mode; guide and any other mode share one text.
        if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) {
            ok_cancel_dialog_context.setText(mContext.getResources().getString(R.string.guide_cancel_ok));
        }else if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) {
            ok_cancel_dialog_context.setText(mContext.getResources().getString(R.string.preview_cancel_ok));
        }else {
            ok_cancel_dialog_context.setText(mContext.getResources().getString(R.string.guide_cancel_ok));
        }
        // The bell swings until a button stops the animation.
        frontIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(cancel_button,0.8f,1f,20L, 100L);
                // Runs 280 ms later, after the press animation.
                cancel_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the swing before removal.
                        if(frontIcon.getAnimation() != null) {
                            frontIcon.getAnimation().cancel();
                            frontIcon.clearAnimation();
                        }
                        vGroup.removeView(guideCancelDialog);
                        isCancelDialogShownFlag = false;
                    }
                }, 280);
            }
        });
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button,0.8f,1f,20L, 100L);
                // OK runs the full stop sequence after the press animation.
                ok_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(frontIcon.getAnimation() != null) {
                            frontIcon.getAnimation().cancel();
                            frontIcon.clearAnimation();
                        }
                        vGroup.removeView(guideCancelDialog);
                        isCancelDialogShownFlag = false;
                        // Drops queued speech.
                        mTTS.stop();
                        // Clearing the route stops step logic on the next fix.
                        mRouteCardToGo = null;
                        mNaviInfoLinearBlock.setTag("AccumMode");
                        // The drive-mode manager's own finish runs before the route is reset.
                        mDMManager.guideFinish();
                        mRouteLocationManager.routeReset();
                        clearOSMSpeedCamRelatives();
                        if(passedMethod != null) {
                            switch (interfaceNumber) {
                                case 0:
                                    passedMethod.EnterToMainService();
                                    break;
                                case 1:
                                    passedMethod.EnterToSearchActivity(invoke_id);
                                    break;
                                case 2:
                                    passedMethod.EnterToPOIEvent(poi_name);
                                    break;
                            }
                        }
                    }
                }, 280);
            }
        });
    }

	/**
	 * Sets the first-fix baselines: previous and current location become the same object, so the
	 * first distance is 0, and both camera centers start here.
	 */
	protected void firstFixConfig(Location firstLocation){
		// Same object for both, so calDistance adds 0 on the next call.
		mPrevLocation = firstLocation;
		mCurrLocation = firstLocation;
		// These centers let the distance tests in calSpeedCamRelatives work from the first moving
		// fix.
		mSpeedCam7KmRadiusCenterLoc = firstLocation;
		mSpeedCam30KmRadiusCenterLoc = firstLocation;
		if (ImageButtonClickListener.clickCount_metric == 1)
			mDisplayedDistance_Text.setText("0.0 miles");
		else
			mDisplayedDistance_Text.setText("0.0 Km");
		mDisplayedTime_Text.setText("00:00");
		mDisplayedRoadName_Text.setText(mContext.getResources().getString(R.string.unknown_road_name));
		animateHelper.SlideInOut(mWaySpeedLimitBlock, false,0, 880L);
	}

	// Returns the step index at the given offset, or the current one when it would leave the route
	protected int getBoundCheckedStepIndex(int offsetFromCurrStepIndex){
		// Example: current step 4 of 5 with offset +1 gives 5, not below 5, so 4 is returned;
		// callers read "same as current" as "no next step".
		if(mCurrentStepIndex + offsetFromCurrStepIndex >= 0 && mCurrentStepIndex + offsetFromCurrStepIndex < mTotalNumSteps) {
			return mCurrentStepIndex + offsetFromCurrStepIndex;
		}
		else
			return mCurrentStepIndex;
	}

	/**
	 * Arrival Unix seconds times 1000, formatted as "a h:mm".
	 */
	protected String getEAT(){ return mDateFormatter.format(mEstArriveSeconds * 1000L);}

	/**
	 * Returns the real point index moved by the offset, or the unchanged index when the result
	 * would leave the current step's points; the field is not changed.
	 */
	protected int getOnlyBoundCheckedRealPointIndex(int offsetFromCurrRealPoint){
		// Without a route the bound is 0, so every offset returns the current index.
		int currStepLastRealPoint = 0;
		if(mRouteCardToGo != null)
			currStepLastRealPoint = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();

		// Valid range is 0 to point count − 1.
		if(mCurrRealPointIndex + offsetFromCurrRealPoint >= 0 && mCurrRealPointIndex + offsetFromCurrRealPoint < currStepLastRealPoint)
			return mCurrRealPointIndex + offsetFromCurrRealPoint;
		else
			return mCurrRealPointIndex;
	}

	/**
	 * Same bounded lookup for the test point index.
	 */
	protected int getOnlyBoundCheckedTestPointIndex(int offsetFromCurrTestPoint){
		int currStepLastTestPoint = 0;
		if(mRouteCardToGo != null)
			currStepLastTestPoint = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();
		if(mCurrTestPointIndex + offsetFromCurrTestPoint >= 0 && mCurrTestPointIndex + offsetFromCurrTestPoint < currStepLastTestPoint)
			return mCurrTestPointIndex + offsetFromCurrTestPoint;
		else
			return mCurrTestPointIndex;
	}

	/**
	 * Elapsed path-record seconds, at least 1.
	 */
	protected long getPathRecAccSecond(){
		return mPathRecAccSeconds;
	}

	/**
	 * Average path-record speed in m/s.
	 */
	protected float getPathRecAvgSpeed(){
		return mPathRecAvgSpeedMetric;
	}

	/**
	 * The stored marker choice must stay within the nine entries.
	 */
	public int getSelectedMarker(){
		return mDriveMarkerItemList[ImageButtonClickListener.clickCount_driveMarkerIndex];
	}

	/**
	 * Ends guidance at the destination: stops preview auto drive, clears the route, resets the
	 * info mode and shows a finish notice. Cleanup and the ad check wait for OK.
	 */
	protected void guideFinish()
	{
		// Preview auto drive stops at once, before the dialog.
		mDMManager.stopPreviewAutoDrive();
		mRouteCardToGo = null;
		mNaviInfoLinearBlock.setTag("AccumMode");
		// Overlay added to the content root, like the cancel dialog.
		final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		final View guideFinish_dialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice, null);
		vGroup.addView(guideFinish_dialog);
		guideFinish_dialog.requestFocus();
		TextView titleView = (TextView) guideFinish_dialog.findViewById(R.id.route_finish_title);
		TextView textView = (TextView) guideFinish_dialog.findViewById(R.id.route_finish_text);
		final ImageView frontIcon = (ImageView)guideFinish_dialog.findViewById(R.id.front_bell_icon);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		textView.setLines(6);
		textView.setMaxLines(2);
		textView.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));

		titleView.setText(mContext.getResources().getString(R.string.route_guide_note));
		textView.setText(mContext.getResources().getString(R.string.guide_finish));

		Animation a = AnimationUtils.loadAnimation(mActivity, R.anim.swing);
		frontIcon.startAnimation(a);
		// Switching to free-run before OK means a cancel request during the dialog takes the
		// no-confirmation path.
		DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE;
		// OK stops the animation, removes the dialog, drops speech, resets the route and road
		// data, then checks whether to show an ad.
		guideFinish_dialog.findViewById(R.id.OK_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(frontIcon.getAnimation() != null)
				{
					frontIcon.getAnimation().cancel();
					frontIcon.clearAnimation();
				}
				vGroup.removeView(guideFinish_dialog);
				// Drops any queued guidance speech.
				mTTS.stop();
				mDMManager.guideFinish();
				mRouteLocationManager.routeReset();
				clearOSMSpeedCamRelatives();
				((MainActivity)mActivity).checkCountAndShowModeAD(true, true);
			}
		});
	}

	/**
	 * Loads a route and starts step 0. A "normal_start" resets elapsed time and distance; any
	 * other start type keeps them, so a reroute continues the running totals. An empty instruction
	 * list returns before speaking, calling the callback or loading cameras.
	 */
	public synchronized void initDriveInfo(GoogleDirectionsJSONParser.ResultRouteRecord routeCardFromWebNavi, String DriveStartType, initDriveInfoFinishListener callback)
	{
		// Destination flags reset, so each destination band can speak again on this route.
		mGuideFinishNoti = false; m1000DestNoti = false; m500DestNoti = false; m200DestNoti = false; m50DestNoti = false;
		mRouteCardToGo = routeCardFromWebNavi;
		mTotalNumSteps = mRouteCardToGo.routePoints.size();
		mTotalNumInstructions = mRouteCardToGo.routeDriveInstruction.size();
		mPrevDistToWaypoint = Integer.MAX_VALUE;
		// Private copy, so passing waypoints does not change the route record.
		mWaypointStepList = new ArrayList<Integer>();
		mWaypointStepList.addAll(mRouteCardToGo.routeWaypointStepIndex);
		mCurrentStepIndex = 0;
		mCurrRealPointIndex =0;
		mCurrTestPointIndex = 0;

		// A fresh drive starts every counter from zero and takes the route's time and distance.
		if(DriveStartType.equals("normal_start")){  //  Accum Initialization...
			mDrivingStartTime = new Date().getTime();
			mCurrTime = new Date().getTime();
			mTotalAccumSeconds = 1L;
			// The route's own estimate of seconds to go.
			mInitLeftSeconds = mRouteCardToGo.totalSecondsToGo;
			mTotalLeftSeconds = 0L;
			mEstArriveSeconds = 0L;

			mTotalAccumDistance = 0.0d;
			mTotalLeftDistance = mRouteCardToGo.totalDistanceToGo;

			// A fresh start never skips waypoint instructions.
			mWaypointSkipFlag = false;
		}
		else{  //  InProgress
			// Reroute: left time counts from now. Example: 600 s elapsed and a 1800 s new route
			// give 2400, and the next calDrivingTime leaves about 1799 s.
			mInitLeftSeconds = mTotalAccumSeconds + mRouteCardToGo.totalSecondsToGo;
			mTotalLeftDistance = mRouteCardToGo.totalDistanceToGo;
		}

		// This mode string is not "free_run" or "live_share", so only time, distance and speed are
		// recomputed and the road and badge data cleared.
		resetAccumTimeDistanceCamLoad("initDriveInfo");

		// Nothing further runs without instructions.
		if(mRouteCardToGo.routeDriveInstruction.size() == 0)
			return;

		String inputText = mRouteCardToGo.routeDriveInstruction.get(0).get("html");

		// The first instruction is queued, not flushed.
		mTTS.speak(inputText, TextToSpeech.QUEUE_ADD, null);
		new StringBuilder().append("$$$$$ TEXT TTS : ").append(inputText);
		//### Initialize Properties and Values for only the first instruction

		callback.initDriveInfoFinished(initNewStepInfo(0));

		// Clears any camera lock from a previous drive.
		mCheckInCamConfirmCount = 0; mPrevDistToLockedCam = 10000; mLockedSpeedCamForAlert = null; mPrevCheckInCam = null;
		// Both camera cuts are centered on mCurrLocation, which initNewStepInfo has just moved to
		// step 0's start.
		loadSpeedCamIn30KmRadius(mCurrLocation, 30000);
		loadSpeedCamIn7KmRadius(mCurrLocation, 7000, false);

		new StringBuilder().append(" Current Step End Distance : ").append(mCurrStepEndDistance);
	}

	/**
	 * Starts a step: resets per-step indexes and band flags, places mCurrLocation at the step
	 * start, takes the step distance, computes the end-segment and next-start bearings, updates
	 * and speaks the cards, and returns the polyline segment count.
	 */
	public synchronized int initNewStepInfo(int indexOfStep)
	{
		mCurrentStepIndex = indexOfStep;             //initialize index of steps
		mCurrRealPointIndex = 0; mCurrTestPointIndex = 0;
		// Every band notice may speak again for the new step.
		m1000Noti = false; m500Noti = false; m200Noti = false; m50Noti = false;

		// The step start coordinates are written into the existing current location object.
		mCurrLocation.setLatitude(Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(indexOfStep).get("s_lat")));
		mCurrLocation.setLongitude(Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(indexOfStep).get("s_lon")));

		// The provider's step distance becomes the distance left to the step end.
		mCurrStepEndDistance = Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(indexOfStep).get("dist_v"));
		mCurrStepAccumDistance = 0.0d;

		mCurrStepTotalPoints = mRouteCardToGo.routePoints.get(indexOfStep).size();
		new StringBuilder().append("##### mCurrStepTotalPoints : ").append(mCurrStepTotalPoints).append("   ##### mCurrStepEndDistance : ").append(mCurrStepEndDistance);
		// Math.max keeps a single-point step valid: both indexes become 0.
		LatLng secondToLastPoint = mRouteCardToGo.routePoints.get(indexOfStep).get(Math.max(0, mCurrStepTotalPoints -2));
		LatLng lastPoint = mRouteCardToGo.routePoints.get(indexOfStep).get(Math.max(0, mCurrStepTotalPoints -1));
		mCurrStepEndPolyBearing = (float)bearingCalculator.getBearing(secondToLastPoint, lastPoint);
		mCurrStepEndPolyPoint = lastPoint;
		// The first U-turn test of the step cannot see the distance as growing.
		mPrevDistToEndPolyPoint = Integer.MAX_VALUE;

		// 888 stays when there is no next step, which disables bearing-based passing.
		mNextStepStartPolyBearing = 888f;
		// Equal to the current index on the last step.
		int nextIndexOfStep = getBoundCheckedStepIndex(1);
		if(nextIndexOfStep != mCurrentStepIndex){
			int nextStepLastPointIndex = mRouteCardToGo.routePoints.get(nextIndexOfStep).size()-1;
			// From the next step's first point to its second, or to itself when it has one point.
			mNextStepStartPolyBearing = (float)bearingCalculator.getBearing(mRouteCardToGo.routePoints.get(nextIndexOfStep).get(0), mRouteCardToGo.routePoints.get(nextIndexOfStep).get(Math.min(nextStepLastPointIndex, 1)));
		}

		// Redraws both cards and speaks the step start.
		updateManeuverCardView(indexOfStep, DriveModeManager.UPDATEMODE.INTER_STEP);
		// Rebuilds the current and next segment lists and returns their combined size.
		return updatePolylineSegments();
	}

	/**
	 * Path-record distance in meters.
	 */
	protected double getPathRecAccDistance(){
		return mPathRecAccDistance;
	}

	/**
	 * Whatever road text is shown now.
	 */
	protected String getPathRecRoadName(){
		return mDisplayedRoadName_Text.getText().toString();
	}

	// Resets the data kept while recording the driving path
	protected void initPathRecordingData(){
		// Restarts path recording from now, with 1 second so the average never divides by zero.
		mPathRecStartTime = new Date().getTime();
		mPathRecAccDistance = 0.0d;
		mPathRecAccSeconds = 1L;
		mPathRecAvgSpeedMetric = 0.0f;
	}


	/**
	 * Current speed in m/s.
	 */
	protected float getSpeedMetric() {
		return mCurrentSpeedMetric;
	}

	/**
	 * True only when none of the three managers holds a download task.
	 */
	public boolean isNominatimFamilyReady(){
		if (mRoadNameNomMan.mNominatimDownloadTask == null &&
				mManeuverNomMan.mNominatimDownloadTask == null &&
				mStepInfoNomMan.mNominatimDownloadTask == null)
			return true;
		else
			return false;
	}

	/**
	 * Overloads that center the cut on the current location.
	 */
	public void loadSpeedCamIn30KmRadius(int radius){
		loadSpeedCamIn30KmRadius(mCurrLocation, radius);
	}

	/**
	 * reload is passed on as the marker-visibility flag.
	 */
	public void loadSpeedCamIn7KmRadius(int radius, boolean reload){
		loadSpeedCamIn7KmRadius(mCurrLocation, radius, reload);
	}

	public void loadElectricChargerIn30KmRadius(int radius){
		loadElectricChargerIn30KmRadius(mCurrLocation, radius);
	}

	public void loadElectricChargerIn7KmRadius(int radius, boolean reload){
		loadElectricChargerIn7KmRadius(mCurrLocation, radius, reload);
	}

	/**
	 * Returns the cameras strictly within radius meters of the center. Null for a null or empty
	 * list, a null center or a radius of 0 or less; otherwise a new list, possibly empty.
	 */
	public List<KoreaSpeedCamJSONParser.speedCamera> getSpeedCamListInRadius(List<KoreaSpeedCamJSONParser.speedCamera> speedCamList, LatLng radiusCenterLatLng, int radius) {
		// Callers treat null as "no cameras" and skip marker placement.
		if(speedCamList == null || speedCamList.size() == 0 || radiusCenterLatLng == null || radius <= 0)
			return null;

		List<KoreaSpeedCamJSONParser.speedCamera> speedCamListInRadius = new ArrayList<KoreaSpeedCamJSONParser.speedCamera>();

		for(KoreaSpeedCamJSONParser.speedCamera checkingSpeedCam : speedCamList)
		{
			// Spherical distance on the earth model used by the maps utility library.
			if(SphericalUtil.computeDistanceBetween(radiusCenterLatLng, checkingSpeedCam.getLatLng()) < radius)
				speedCamListInRadius.add(checkingSpeedCam);
		}
		return speedCamListInRadius;
	}

	/**
	 * Same filter for chargers, with the same null rules.
	 */
	public List<KoreaElectricChargerJSONParser.electricCharger> getElectricChargerListInRadius(List<KoreaElectricChargerJSONParser.electricCharger> eChargerList, LatLng radiusCenterLatLng, int radius) {
		if(eChargerList == null || eChargerList.size() == 0 || radiusCenterLatLng == null || radius <= 0)
			return null;

		List<KoreaElectricChargerJSONParser.electricCharger> eChargerListInRadius = new ArrayList<KoreaElectricChargerJSONParser.electricCharger>();

		for(KoreaElectricChargerJSONParser.electricCharger checkingSpeedCam : eChargerList)
		{
			if(SphericalUtil.computeDistanceBetween(radiusCenterLatLng, checkingSpeedCam.getLatLng()) < radius)
				eChargerListInRadius.add(checkingSpeedCam);
		}
		return eChargerListInRadius;
	}

	//-----------------------------------------

	@Override
	public void onClick(View v)
	{
		// Each branch plays a press animation, then applies its change in a delayed runnable so
		// the feedback shows first.
		switch (v.getId())
		{
			// Toggles the screen-rotation lock.
			case R.id.screenRotLockUnlock:
				animateHelper.ClickIconScaleUpDownAlpha(
						DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton,
						0.70F,
						1.0f,
						20,
						100	);

				// After 250 ms the shared lock flag flips, the icon follows it and the orientation
				// lock is applied.
				DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{

						if (ImageButtonClickListener.clickCount_screenRotLock)
						{
							DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_unlock);
							DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_unlock);
							ImageButtonClickListener.clickCount_screenRotLock = false;
						}
						else
						{
							DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_lock);
							DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_lock);
							ImageButtonClickListener.clickCount_screenRotLock = true;
						}

						// Applies the new lock state to the activity orientation.
						DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
					}
				}, 250);
				break;

			// The info panel cycles its display mode.
			case R.id.naviInfoLinear_Block:
				animateHelper.ClickIconScaleUpDownAlpha(
						mNaviInfoLinearBlock,
						0.88F,
						1.0f,
						20,
						100		);
				
				mNaviInfoLinearBlock.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Modes only change while a route is followed (guide or preview).
						if(
							(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) || 
							(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)
						  )
						{
							String currTag = (String)mNaviInfoLinearBlock.getTag();
							
							// Cycle the display mode: accumulated -> left -> arrival -> accumulated
							String newTag = currTag;
							// Order: accumulated, left, arrival, then back to accumulated;
							// reference comparison works because the tags are interned literals.
							if( currTag == "AccumMode" )
							{
								newTag = "LeftMode";
							}
							else if( currTag == "LeftMode" )
							{
								newTag = "ArriveMode";
							}
							else if( currTag == "ArriveMode" )
							{
								newTag = "AccumMode";
							}
							
							// Both texts redraw at once instead of waiting for the next fix.
							mNaviInfoLinearBlock.setTag(newTag);
							dispDrivingTime();
							dispDistance();
						}
					}
				} , 250);
				//---------------------------------------------------------------
				break;
			
			// Toggles the map-traverse flag; true shows the unlocked tilt icon.
			case R.id.deviceTiltLockUnlock:
				animateHelper.ClickIconScaleUpDownAlpha(
						mDeviceTiltLockUnLockButton,
						0.70F,
						1.0f,
						20,
						100		);

				mDeviceTiltLockUnLockButton.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Reads the shared flag, so a change made elsewhere is respected.
						if (GoogleMapClient.clickCount_mapTraverse)
						{
							mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_lock_icon);
							mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_lock_icon);
							GoogleMapClient.clickCount_mapTraverse = false;
						}
						else
						{
							mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_icon);
							mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_icon);
							GoogleMapClient.clickCount_mapTraverse = true;
						}
					}
				},250);
				break;
			
			// The report button asks the drive-mode manager for its camera setup, then hides
			// itself.
			case R.id.Gmap_TextInfo_RepoButton:
				animateHelper.ClickIconScaleUpDownAlpha(
						mNaviInfoRepoButton,
						0.70F,
						1.0f,
						20,
						100		);

				mNaviInfoRepoButton.postDelayed(new Runnable()
				{
					@Override
					public void run() {
						// Arguments as the drive-mode manager expects them.
						mDMManager.driveModeCamSetup(true,380);
						// INVISIBLE keeps its space in the layout.
						mNaviInfoRepoButton.setVisibility(ImageView.INVISIBLE);
					}
				},300);


				break;
				
			// Opens or closes the on-drive menu by the button's tag.
			case R.id.Gmap_TextInfo_MenuButton:  // On-Drive 3 dot left menu button
				// A proxied click from the back key or a menu pick skips the animation.
				if( !mBackkeyProxyClicked )
					animateHelper.ClickIconScaleUpDownAlpha(mNaviInfoMenuButton,0.70F,1.0f,20,100);
				
				mNaviInfoMenuButton.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Cleared first, so the next user tap animates.
						mBackkeyProxyClicked = false;
						// Closed-state tag: open the menu.
						if( mNaviInfoMenuButton.getTag().equals(R.drawable.round_rec_for_navi_vertical_more_button) )
						{

							// The report FAB is disabled while the menu is open.
							mShoutReportOnMapFAB.setEnabled(false);

							mOnDriveMenuListContainer.setVisibility(FrameLayout.VISIBLE);

							// Focus lets the container's key listener get the back key.
							mOnDriveMenuListContainer.requestFocus();
							// Posted so the list has been laid out before measuring.
							mOnDriveMenuListContainer.post(new Runnable(){
								@Override
								public void run() { 
									mOnDriveMenuListContainer.bringToFront();
									// The first open measures the rects and grows from the button
									// center.
									if( mMenuListFirstInFlag )
									{
										mNaviInfoMenuButton.getGlobalVisibleRect(mMoreButtonRect);
										mOnDriveMenuListView.getGlobalVisibleRect(mDriveMenuListViewRect);
										animateHelper.ShrinkFirstExpandInAnim(mOnDriveMenuListView,(mMoreButtonRect.left + mMoreButtonRect.right)/2,(mMoreButtonRect.top + mMoreButtonRect.bottom)/2,mDriveMenuListViewRect.left,mDriveMenuListViewRect.top,330);
										mMenuListFirstInFlag = false;
									}
									else
									{
										animateHelper.ExpandInAnim(mOnDriveMenuListView,mDriveMenuListViewRect.left,mDriveMenuListViewRect.top,330);
									}	
									// After the 330 ms animation the button shows the open state.
									mOnDriveMenuListView.postDelayed(new Runnable(){
										@Override
										public void run() { 
												mNaviInfoMenuButton.setImageResource(R.drawable.down_arrow_white_fill);
												mNaviInfoMenuButton.setBackgroundResource(R.drawable.round_rec_for_navi_vertical_more_button_orange);
												mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button_orange);
										}
									},350);
								}
							});   // posting end
							
							// On press 'back key', collapse the on-drive menu list.
							mOnDriveMenuListContainer.setOnKeyListener(new View.OnKeyListener() {
								// Back closes the menu through a silent proxied click; other keys
								// pass through. It is installed again on every open.
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) 
								{
									if (event.getAction() == KeyEvent.ACTION_DOWN)
									{
										if (keyCode == KeyEvent.KEYCODE_BACK) 
										{
											// Skips the press animation for this click.
											mBackkeyProxyClicked = true;
											mNaviInfoMenuButton.setSoundEffectsEnabled(false);
											mNaviInfoMenuButton.performClick();
											mNaviInfoMenuButton.setSoundEffectsEnabled(true);
											return true;
										} 
										else {
											return false;
										}
									}
									return false;
								}

							});
						}
						// Large Down Arrow until menu listview close
						else if( mNaviInfoMenuButton.getTag().equals(R.drawable.round_rec_for_navi_vertical_more_button_orange) )
						{
							// Closing re-enables the report FAB.
							mShoutReportOnMapFAB.setEnabled(true);

							// Shrinks back to the button center measured on the first open.
							animateHelper.ShrinkOutAnim(
									mOnDriveMenuListView,
									(mMoreButtonRect.left + mMoreButtonRect.right) / 2,
									(mMoreButtonRect.top + mMoreButtonRect.bottom) / 2,
									330);

							// Change button icon/background after a 350msec delay.
							mOnDriveMenuListView.postDelayed(new Runnable(){
								@Override
								public void run() { 
									// On drive menu list view close
									mOnDriveMenuListContainer.setVisibility(FrameLayout.GONE);
									mNaviInfoMenuButton.setImageResource(R.drawable.more_vertical);
									mNaviInfoMenuButton.setBackgroundResource(R.drawable.round_rec_for_navi_vertical_more_button);
									mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button);
								}
							},350);

						}
					}  // run end
				},250);

				break;
			
			// Each report-type button shows an info dialog, then toggles its own selection.
			// Selecting it clears the other three and shows send; deselecting it hides send.
			case R.id.shout_report_accident_button:
				animateHelper.ClickIconScaleUpDownAlpha(
					mCarAccident,
					0.70F,
					1.0f,
					10,
					100		);
				
				// Waits 220 ms for the press animation.
				mCarAccident.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// No dialog on a finishing activity.
						if( !mActivity.isFinishing() )
						{
							// The selection change happens in the dialog's finish callback.
							cwoodGlobalMethod.infoDialogWithCheckbox(
									mActivity,
									mContext,
									R.string.shout_report_description_title,
									R.string.shout_report_description_text,
									new cwoodGlobalMethod.infoDialogClickListener() {
										@Override
										public void clickFinished() {
											// Currently unselected: select this one and clear the
											// others.
											if(mCarAccident.getTag().equals(R.drawable.circle_for_shout_report_button_background) )
											{
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_select_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_select_background);
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.VISIBLE);
											} else {
												// Currently selected: deselect it and hide send.
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.INVISIBLE);
											}
										}
									});
						}
					}
				},220);
				break;
			
			// Breakdown button, same selection rules as accident.
			case R.id.shout_report_breakdown_button:
				animateHelper.ClickIconScaleUpDownAlpha(
					mBreakdown,
					0.70F,
					1.0f,
					10,
					100		);
				
				mBreakdown.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if( !mActivity.isFinishing() )
						{
							cwoodGlobalMethod.infoDialogWithCheckbox(
									mActivity,
									mContext,
									R.string.shout_report_description_title,
									R.string.shout_report_description_text,
									new cwoodGlobalMethod.infoDialogClickListener() {
										@Override
										public void clickFinished() {
											if(mBreakdown.getTag().equals(R.drawable.circle_for_shout_report_button_background)) {
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_select_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_select_background);
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.VISIBLE);
											} else {
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.INVISIBLE);
											}
										}
									});
						}
					}
				},220);
				break;
			
			// Hazard button, same selection rules.
			case R.id.shout_report_hazard_button:
				animateHelper.ClickIconScaleUpDownAlpha(
					mHazard,
					0.70F,
					1.0f,
					10,
					100		);
				
				mHazard.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if( !mActivity.isFinishing() )
						{
							cwoodGlobalMethod.infoDialogWithCheckbox(
									mActivity,
									mContext,
									R.string.shout_report_description_title,
									R.string.shout_report_description_text,
									new cwoodGlobalMethod.infoDialogClickListener() {
										@Override
										public void clickFinished() {
											if(mHazard.getTag().equals(R.drawable.circle_for_shout_report_button_background) )
											{
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_select_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_select_background);
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.VISIBLE);
											}
											else {
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.INVISIBLE);
											}
										}
									});
						}
					}
				},220);
				break;
			
			// Police button, same selection rules.
			case R.id.shout_report_police_button:
				animateHelper.ClickIconScaleUpDownAlpha(
					mPolice,
					0.70F,
					1.0f,
					10,
					100		);
				
				mPolice.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if( !mActivity.isFinishing() )
						{
							cwoodGlobalMethod.infoDialogWithCheckbox(
									mActivity,
									mContext,
									R.string.shout_report_description_title,
									R.string.shout_report_description_text,
									new cwoodGlobalMethod.infoDialogClickListener() {
										@Override
										public void clickFinished() {
											if(mPolice.getTag().equals(R.drawable.circle_for_shout_report_button_background) )
											{
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_select_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_select_background);
												mShoutReportSendButton.setVisibility(ImageView.VISIBLE);
											} else {
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.INVISIBLE);
											}
										}
									});
						}
					}
				},220);
				break;
			
			// Other views are ignored.
			default:
					break;
		}
	}


    /**
     * Adds one map marker per charger, with the icon by charger kind. Each marker and charger
     * reference each other, so a later clear can remove the marker from the charger.
     */
    public void putChargerMarkerOnMap(List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerList, boolean mMapInitFlag) {
        Marker SpeedCamMarker = null;
        // One options object for the batch; visibility comes from the flag.
        mElectricChargerMarkerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f).zIndex(0.88f * 10f)
                .visible(mMapInitFlag);

        boolean mSlowCharger, mFastCharger;
        int mChargerType;
        // "Y" flags are compared case-insensitively.
        for (KoreaElectricChargerJSONParser.electricCharger mEC : mElectricChargerList) {
            mSlowCharger = mEC.getSlowCharger().toLowerCase().equals("y");
            mFastCharger = mEC.getFastCharger().toLowerCase().equals("y");
            // Both kinds give 2, fast only gives 1, slow only or neither gives 0.
            mChargerType = (mSlowCharger && mFastCharger) ? 2 : ((!mSlowCharger && mFastCharger) ? 1 : 0);
            mElectricChargerMarkerOptions.position(mEC.getLatLng())
                    .icon(mChargerBitmapDescriptorList.get(mChargerType));
            // The marker is added to the drive-mode manager's map.
            SpeedCamMarker = mDMManager.mGoogleMap.addMarker(mElectricChargerMarkerOptions);
            // The marker tag carries the charger object back to marker handlers.
            SpeedCamMarker.setTag(mEC);
            mEC.setMarker(SpeedCamMarker);
        }
    }

    /**
     * Adds one marker per camera, with its icon chosen by crackdown type.
     */
    public void putSpeedMarkerOnMap(List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamList, boolean mMapInitFlag) {
        Marker SpeedCamMarker = null;
        mSpeedCamMarkerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f).zIndex(0.88f * 10f)
                .visible(mMapInitFlag);

        int markerID;
        for (KoreaSpeedCamJSONParser.speedCamera mSC : mSpeedCamList) {
            // Type 1 gives index 0 through type 4 giving index 3; types below 1 clamp to 0 and
            // above 4 to 3.
            markerID = Math.min(Math.max(mSC.getCrackdownType() - 1, 0), 3);
            mSpeedCamMarkerOptions.position(mSC.getLatLng())
                    .icon(mCamBitmapDescriptorList.get(markerID));
            SpeedCamMarker = mDMManager.mGoogleMap.addMarker(mSpeedCamMarkerOptions);
            SpeedCamMarker.setTag(mSC);
            // The camera keeps its marker, so a lock can show or remove it.
            mSC.setMarker(SpeedCamMarker);
        }
    }

    /**
     * Free-run and live-share modes restart distance and time from the current map location and
     * reload cameras there. Any other string, such as "initDriveInfo", only recomputes time,
     * distance and speed and clears the road and badge data.
     */
    protected void resetAccumTimeDistanceCamLoad(String mCurrentDriveMode) {
        // Only these two mode strings reset the baseline.
        if (mCurrentDriveMode.equals("free_run") || mCurrentDriveMode.equals("live_share")) {
            mPrevLocation = GoogleMapClient.getLocation();
            mCurrLocation = mPrevLocation;
            mTotalAccumDistance = 0.0;
            mDrivingStartTime = (new Date()).getTime();
            mCheckInCamConfirmCount = 0;
            mPrevDistToLockedCam = 10000.0;
            mLockedSpeedCamForAlert = null;
            mPrevCheckInCam = null;
            loadSpeedCamIn30KmRadius(mCurrLocation, 30000);
            loadSpeedCamIn7KmRadius(mCurrLocation, 7000, false);
        }
        // Recomputes everything with the current fixes; when the previous and current fix are one
        // object the added distance is 0.
        calDrivingTime();
        calDistance();
        calSpeed();
        // Road name and badges start over for the new mode.
        clearOSMSpeedCamRelatives();
    }

    /**
     * Speaks the route-break notice with a flushed queue and marks the next step speech to queue
     * behind it.
     */
    protected void routeBreakNotice() {
        TTSpeechNotice(0, mCurrStepEndDistance, 3, "");
    }

    /**
     * Moves the real point index by pointDelta when the result stays within the current step's
     * points; otherwise it stays. Example: 10 points, index 8, delta +3 keeps 8.
     */
    protected int setAndGetBoundCheckedRealPointIndex(int pointDelta) {
        int mCurrStepTotalPoints = 0;
        if (mRouteCardToGo != null)
            mCurrStepTotalPoints = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();
        // Without a route the bound is 0, so the index never moves.
        mCurrRealPointIndex = mCurrRealPointIndex + pointDelta < 0 ? mCurrRealPointIndex : ((mCurrRealPointIndex + pointDelta < mCurrStepTotalPoints) ? mCurrRealPointIndex + pointDelta : mCurrRealPointIndex);
        return mCurrRealPointIndex;
    }

    /**
     * Same bounded move for the test point index.
     */
    protected int setAndGetBoundCheckedTestPointIndex(int pointDelta) {
        int mCurrStepTotalPoints = 0;
        if (mRouteCardToGo != null)
            mCurrStepTotalPoints = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();
        mCurrTestPointIndex = mCurrTestPointIndex + pointDelta < 0 ? mCurrTestPointIndex : ((mCurrTestPointIndex + pointDelta < mCurrStepTotalPoints) ? mCurrTestPointIndex + pointDelta : mCurrTestPointIndex);
        return mCurrTestPointIndex;
    }

    /**
     * Per-fix pipeline: counters, road name and cameras first, then, with a route, waypoint and
     * step tracking. A step is passed when under 1 m is left, when under 15 m is left and the
     * drive marker is within 20° of the next step's start bearing, or by the U-turn rule below.
     * Synchronized with initDriveInfo and initNewStepInfo so a step change and a route load do not
     * interleave.
     */
    public synchronized void updateLocationAndInfo(Location mLocation) {

        // The old current fix becomes the previous one before anything is measured.
        mPrevLocation = mCurrLocation;
        mCurrLocation = new Location(mLocation);

        // Order matters: distance and speed read the previous and current fixes just set.
        calDrivingTime();
        calDistance();
        calSpeed();
        // May start Nominatim or Overpass lookups.
        dispWayChange();
        calSpeedCamRelatives();
        calShoutReportMarkerLoc();

        // The step logic needs a loaded route.
        if (mRouteCardToGo != null) {
            checkWaypointPass();
            new StringBuilder().append("BEARING : ").append(mCurrLocation.getBearing());
            // Under 1 m left counts as arrival at the step end.
            boolean stepPassed = mCurrStepEndDistance < 1 ? true : false;
            // 888 means no next step.
            if (!stepPassed && mNextStepStartPolyBearing != 888 && mCurrStepEndDistance < 15) {
                // Uses the drive marker's rotation, not the fix bearing. Example: next bearing 90
                // and rotation 78 differ by 12, under 20, so the step counts as passed.
                float bearingAlpha = Math.abs(mNextStepStartPolyBearing - DriveModeManager.mCurrDriveMarker.getRotation());
                stepPassed = (bearingAlpha < 180 ? bearingAlpha : (360 - bearingAlpha)) < 20 ? true : false;
            }

            // For a left or right U-turn arrow within 150 m of the step end, the step
            // counts as passed when the heading is more than 80° off the end bearing and the
            // distance to the end point has grown since the last fix. That distance is kept
            // truncated to whole meters.
            if (!stepPassed && (mNowCardViewArrow == R.mipmap.m_uturn_left_l || mNowCardViewArrow == R.mipmap.m_uturn_right_l) && mCurrStepEndDistance < 150) {
                // Angle between the end bearing and the marker heading, folded into 0 to 180.
                float bearingAlpha = Math.abs(mCurrStepEndPolyBearing - DriveModeManager.mCurrDriveMarker.getRotation());
                bearingAlpha = (bearingAlpha < 180 ? bearingAlpha : 360 - bearingAlpha);
                double distDiff = SphericalUtil.computeDistanceBetween(DriveModeManager.mCurrDriveMarker.getPosition(), mCurrStepEndPolyPoint);
                stepPassed = ((bearingAlpha > 80.0f) && (distDiff > mPrevDistToEndPolyPoint)) ? true : false;
                mPrevDistToEndPolyPoint = (int) distDiff;
            }

            // On the last step a pass ends guidance; otherwise the next step starts.
            if (stepPassed) {
                int mNextStepIndex = getBoundCheckedStepIndex(1);
                // No next step: speak the finish notice and open the finish dialog.
                if (mNextStepIndex == mCurrentStepIndex) {
                    mGuideFinishNoti = true;
                    m1000DestNoti = m500DestNoti = m200DestNoti = m50DestNoti = true;
                    String mTTSManeuverText = mStringResouce.getString(R.string.maneuver_guide_finish);

                    mTTS.speak(mTTSManeuverText, TextToSpeech.QUEUE_ADD, null);
                    guideFinish();

                } else {
                    // Inside a tunnel the next step is not started here; the drive-mode manager's
                    // proxy location handler is stopped instead.
                    if (!mDMManager.mInTunnelFlag) {
                        initNewStepInfo(mNextStepIndex);
                    }
                    else {
                        // Step advance waits for the tunnel exit handling.
                        mDMManager.stopProxyLocAndMarkerHandler();
                    }
                }
            } else {
                // Not passed: refresh the "now" distance and the band notices.
                updateManeuverCardView(mCurrentStepIndex, DriveModeManager.UPDATEMODE.INTRA_STEP);
                // Every 2000 m within a step, the distance left is measured again along the
                // polyline, so the fix-to-fix estimate does not drift.
                if (mCurrStepAccumDistance > 2000.0) {
                    List<LatLng> mActualStepWithoutAccumulatedDist;
                    // Points from the real index to the end of the step.
                    try {
                        mActualStepWithoutAccumulatedDist = new ArrayList<LatLng>(mRouteCardToGo.routePoints.get(mCurrentStepIndex).subList(mCurrRealPointIndex, mCurrStepTotalPoints));
                    } catch (IndexOutOfBoundsException mIOORE) {
                        // Falls back to the step's current point count when the stored count no
                        // longer fits.
                        int mTotalStep = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();
                        mActualStepWithoutAccumulatedDist = new ArrayList<LatLng>(mRouteCardToGo.routePoints.get(mCurrentStepIndex).subList(mCurrRealPointIndex, mTotalStep));
                    }
                    // The current location replaces the first point, so the length runs from the
                    // car to the step end.
                    mActualStepWithoutAccumulatedDist.set(0, new LatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude()));
                    // Polyline length along the remaining points.
                    mCurrStepEndDistance = SphericalUtil.computeLength(mActualStepWithoutAccumulatedDist);

                    // Subtracting 2000 rather than resetting brings the next re-measure another
                    // 2000 m later.
                    mCurrStepAccumDistance -= 2000.0;
                }
                // in preview driving, shrink the remaining distance near the end of the step
                if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE && mCurrStepTotalPoints - mCurrRealPointIndex < 3)
                    mCurrStepEndDistance -= 1.0;

                new StringBuilder().append("### TOTAL POINTS : ").append(mCurrStepTotalPoints).append("  ### REAL POINT INDEX : ").append(mCurrRealPointIndex).append("  ### STEP END DIST : ").append(mCurrStepEndDistance).append("   ### STEP ACCUM DIST : ").append(mCurrStepAccumDistance);
            }
        }
        new StringBuilder().append("Distance Current Location to Step End Location 0: ").append(mCurrStepEndDistance).append(" m");
        new StringBuilder().append(" !!!!!!! Received LAT : ").append(mLocation.getLatitude()).append(" LON : ").append(mLocation.getLongitude());
    }

    /**
     * INTER_STEP redraws both cards for a new step and speaks it; INTRA_STEP only updates the
     * "now" distance and the band notices. Step index -1 shows the arrival icon or "Arrived".
     */
    public void updateManeuverCardView(int mCurrStepIndex, DriveModeManager.UPDATEMODE mUpdateMode) {
        String mTTSManeuverText;
        String mManeuverText;
        double mStepDistValue;
        Double dAnother;
        int mTTSStepIndex;
        int mTransportation;

        // Only the two modes act.
        switch (mUpdateMode) {
            case INTER_STEP:
                // Skips the redraw and speech while the waypoint code "87" is one or two
                // instructions ahead.
                if (mWaypointSkipFlag) {
                    // Math.min keeps the index inside the instructions near the end.
                    if (Objects.equals(mRouteCardToGo.routeDriveInstruction.get(Math.min(mCurrStepIndex + 1, mTotalNumInstructions - 1)).get("mane"), "87")) {
                        mWaypointSkipFlag = false;
                        break;
                    } else if (Objects.equals(mRouteCardToGo.routeDriveInstruction.get(Math.min(mCurrStepIndex + 2, mTotalNumInstructions - 1)).get("mane"), "87"))
                        break;
                    else
                        mWaypointSkipFlag = false;
                }
                // The "now" card shows the next instruction's arrow and street.
                if (mCurrStepIndex + 1 < mTotalNumInstructions) {
                    mNowCardViewArrow = setManeuverArrowImage(mCurrStepIndex + 1, mTurnArrow_Now);
                    setManeuverStreetText(mCurrStepIndex + 1, mStreetName_Now);
                } else
                    mNowCardViewArrow = setManeuverArrowImage(-1, mTurnArrow_Now);

                // The "now" distance is the current step's length, the way to that maneuver.
                setManeuverDistanceText(mCurrStepIndex, mDistanceText_Now);

                // The "next" card shows the arrow two ahead.
                if (mCurrStepIndex + 2 < mTotalNumInstructions)
                    setManeuverArrowImage(mCurrStepIndex + 2, mTurnArrow_Next);
                else
                    setManeuverArrowImage(-1, mTurnArrow_Next);

                if (mCurrStepIndex + 1 < mTotalNumInstructions)
                    setManeuverDistanceText(mCurrStepIndex + 1, mDistanceText_Next);
                else
                    setManeuverDistanceText(-1, mDistanceText_Next);

                // The spoken maneuver is the next instruction, or the current one on the last
                // step.
                mTTSStepIndex = mCurrStepIndex + 1 < mTotalNumInstructions ? mCurrStepIndex + 1 : mCurrStepIndex;
                mStepDistValue = Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(mCurrStepIndex).get("dist_v"));
                dAnother = mStepDistValue;

                // Example: 750 m gives "750 meters", or "820 yards" in imperial, since 750 is
                // under 804.672.
                String Value1 = ImageButtonClickListener.clickCount_metric == 1 ?
                        (mStepDistValue >= 804.672 ? String.format("%.1f miles", (float) (mStepDistValue * 0.000621371204033494)) : String.format("%3.0f yards", (float) (mStepDistValue * 1.0936130285263062))) :
                        (mStepDistValue >= 1000.0 ? String.format("%.1f kilometers", (float) (mStepDistValue / 1000.0)) : String.format("%3.0f meters", dAnother));

                // Bands are compared in yards for imperial and meters for metric, like
                // TTSpeechNotice.
                dAnother = ImageButtonClickListener.clickCount_metric == 1 ? mStepDistValue * 1.0936130285263062 : dAnother;
                // The band the step starts in is marked spoken, so the step announcement is not
                // followed at once by the same band: a 750 step first speaks at the 300–600 band.
                if (dAnother < 1100 && dAnother >= 600)
                    m1000Noti = true;
                else if (dAnother < 600 && dAnother >= 300)
                    m500Noti = true;
                else if (dAnother < 300 && dAnother >= 100)
                    m200Noti = true;

                // Step-start phrase, distance, then the maneuver text.
                mTTSManeuverText = mStringResouce.getString(R.string.maneuver_step_start);
                mManeuverText = mRouteCardToGo.routeDriveInstruction.get(mTTSStepIndex).get("html");
                mTTSManeuverText = mTTSManeuverText + " " + Value1 + " " + mManeuverText;
                // The first step or a pending route-break notice queues; otherwise earlier speech
                // is flushed.
                mTransportation = mCurrStepIndex == 0 || mMustSpeakFlag ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH;
                mTTS.speak(mTTSManeuverText, mTransportation, null);
                mMustSpeakFlag = false;
                new StringBuilder().append("$$$$$ TEXT TTS : ").append(mTTSManeuverText);
                break;

            // Per-fix update within a step.
            case INTRA_STEP:
                // The formatted text from calDistance.
                mDistanceText_Now.setText(mStrCurrStepEndDistance);

                // With no next instruction the destination bands are used.
                if ((mCurrStepIndex + 1) < mTotalNumInstructions)
                    TTSpeechNotice(mCurrStepIndex + 1, mCurrStepEndDistance, 0, "");
                else
                    TTSpeechNotice(-1, mCurrStepEndDistance, 0, "");

                break;

            default:
                break;
        }
    }

    /**
     * Copies the current step's points and the first 10 of the next step, and returns their
     * combined count. On the last step the "next" list repeats the current step. Example: 25
     * current points and 40 next points give 35.
     */
    protected synchronized int updatePolylineSegments() {
        // The point count of the next step bounds the sublist.
        int mTotalStepForNext = mRouteCardToGo.routePoints.get(getBoundCheckedStepIndex(+1)).size();
        mCurrPolylineSegments = new ArrayList<>(mRouteCardToGo.routePoints.get(getBoundCheckedStepIndex(0)));
        // subList is wrapped in a new list, so later route changes do not affect it.
        mNextPolylineSegments = new ArrayList<>(mRouteCardToGo.routePoints.get(getBoundCheckedStepIndex(+1)).subList(0, Math.min(10, mTotalStepForNext)));
        mCurrPolylineSegSize = mCurrPolylineSegments.size();
        mNextPolylineSegSize = mNextPolylineSegments.size();
        mTotalPolylineSegSize = (mCurrPolylineSegSize + mNextPolylineSegSize);
        return mTotalPolylineSegSize;
    }

    /**
     * Starts an address lookup for one step's info window; the step-info callback builds the data
     * and calls mSiw. A newer call replaces both the index and the listener before an older answer
     * arrives.
     */
    public void updateStepInfoWindow(int mCurrStepIndex, DriveInfoDisplaySpeechManager.stepInfoWinListener mSiw) {
        mSiwCurrStepIndex = mCurrStepIndex;
        mSiwListener = mSiw;
        int mTotalSubPoly = mRouteCardToGo.routePoints.get(mCurrStepIndex).size();
        // The third point if there are more than two, the second if exactly two, else the first.
        int mCheckPointIndex = mTotalSubPoly > 2 ? 2 : (mTotalSubPoly == 2 ? 1 : 0);
        LatLng mDebuggingPoint = new LatLng(mRouteCardToGo.routePoints.get(mSiwCurrStepIndex).get(mCheckPointIndex).latitude, mRouteCardToGo.routePoints.get(mSiwCurrStepIndex).get(mCheckPointIndex).longitude);
        // Asynchronous; nothing is returned here.
        mStepInfoNomMan.getAddressFromNominatim(mDebuggingPoint, null);
    }

    /**
     * Sets the center even when no charger data exists, then filters the full list to the radius.
     */
    public void loadElectricChargerIn30KmRadius(Location mCenterPoint, int mRadius) {
        // The center is the Location object passed in, not a copy.
        mElectricCharger30KmRadiusCenterLoc = mCenterPoint;
        if (mElectricChargerListAll == null)
            return;
        LatLng mECCenterPoint = new LatLng(mElectricCharger30KmRadiusCenterLoc.getLatitude(), mElectricCharger30KmRadiusCenterLoc.getLongitude());
        mElectricChargerListIn30KmRadius = getElectricChargerListInRadius(mElectricChargerListAll, mECCenterPoint, mRadius);
    }

    /**
     * Filters the 30 km chargers to the radius around the center and places markers, with
     * visibility from the flag, after removing the old ones.
     */
    public void loadElectricChargerIn7KmRadius(Location mCenterPoint, int mRadius, boolean mMapInitFlag) {
        mElectricCharger7KmRadiusCenterLoc = mCenterPoint;
        if (mElectricChargerListIn30KmRadius == null)
            return;
        // Old markers go first, so there are no duplicates.
        clearElectricChargerMarkers();
        LatLng mECCenterPoint = new LatLng(mElectricCharger7KmRadiusCenterLoc.getLatitude(), mElectricCharger7KmRadiusCenterLoc.getLongitude());
        mElectricChargerListIn7KmRadius = getElectricChargerListInRadius(mElectricChargerListIn30KmRadius, mECCenterPoint, mRadius);

        if (mElectricChargerListIn7KmRadius != null)
            putChargerMarkerOnMap(mElectricChargerListIn7KmRadius, mMapInitFlag);
    }

    /**
     * Sets the 30 km camera center and filters the full list to the radius.
     */
    public void loadSpeedCamIn30KmRadius(Location mCenterPoint, int mRadius) {
        mSpeedCam30KmRadiusCenterLoc = mCenterPoint;
        if (mSpeedCamListAll == null)
            return;
        LatLng mSpeedCamCenterPoint = new LatLng(mSpeedCam30KmRadiusCenterLoc.getLatitude(), mSpeedCam30KmRadiusCenterLoc.getLongitude());
        mSpeedCamListIn30KmRadius = getSpeedCamListInRadius(mSpeedCamListAll, mSpeedCamCenterPoint, mRadius);
    }

    /**
     * Filters the 30 km cameras to the radius, replaces the markers and sets their visibility from
     * the flag.
     */
    public void loadSpeedCamIn7KmRadius(Location mCenterPoint, int mRadius, boolean mMapInitFlag) {
        mSpeedCam7KmRadiusCenterLoc = mCenterPoint;
        if (mSpeedCamListIn30KmRadius == null)
            return;
        // Old markers go first, so there are no duplicates.
        clearSpeedCamMarkers();
        LatLng mSpeedCamCenterPoint = new LatLng(mSpeedCam7KmRadiusCenterLoc.getLatitude(), mSpeedCam7KmRadiusCenterLoc.getLongitude());
        mSpeedCamListIn7KmRadius = getSpeedCamListInRadius(mSpeedCamListIn30KmRadius, mSpeedCamCenterPoint, mRadius);

        if (mSpeedCamListIn7KmRadius != null)
            putSpeedMarkerOnMap(mSpeedCamListIn7KmRadius, mMapInitFlag);
    }

    private void calShoutReportMarkerLoc() {

    }

    /**
     * Started once, when a drive with a receive scope begins: each road report that others send
     * from then on (FirebaseDBUserProfile.ShoutWordOfTheDay) is spoken with its distance, if the
     * scope takes it: 1 within the 7 km radius, 2 from this country, 3 all.
     */
    protected void receiveShoutReports() {
        // Only one listener is ever registered per instance.
        if (mShoutReportReceiver != null) return;
        // Reports created before this moment are ignored.
        final long receiveStart = System.currentTimeMillis();
        // Keys already spoken; the listener receives the whole node again on every change, so this
        // stops repeats.
        final HashSet<String> spokenReports = new HashSet<>();
        mShoutReportReceiver = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each child is one report.
                for (DataSnapshot report : snapshot.getChildren()) {
                    // Skips reports without a time or older than the start, reports when no user
                    // is signed in, the user's own reports, and keys already spoken.
                    Long createdOn = report.child("createdOn").getValue(Long.class);
                    if (createdOn == null || createdOn < receiveStart || MainActivity.mUser == null
                            || MainActivity.mUser.getUid().equals(report.child("uid").getValue(String.class))
                            || !spokenReports.add(report.getKey())) continue;
                    Location spot = new Location("");
                    spot.setLatitude(report.child("lat").getValue(Double.class));
                    spot.setLongitude(report.child("lng").getValue(Double.class));
                    // Straight-line distance from the current map location.
                    float distance = GoogleMapClient.getLocation().distanceTo(spot);
                    // The receive-scope setting, as described above.
                    int scope = ImageButtonClickListener.clickCount_shoutReportReceiveScope;
                    if (scope == 3 || (scope == 1 && distance < 7000)
                            || (scope == 2 && Locale.getDefault().getCountry().equals(report.child("countryCode").getValue(String.class)))) {
                        // Spoken with state 6: queued, distance rounded down to hundreds, then the
                        // report word.
                        TTSpeechNotice(0, distance, 6, report.child("word").getValue(String.class));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        };
        // Listens on the report node; each change delivers all children again, so the filters
        // above decide what is spoken.
        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference("GR_shout_words")
                .addValueEventListener(mShoutReportReceiver);
    }
}
