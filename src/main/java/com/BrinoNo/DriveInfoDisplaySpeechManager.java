package com.BrinoNo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class reacts to taps on its views and receives the result when an Overpass way lookup
 * finishes.
 */
public class DriveInfoDisplaySpeechManager implements View.OnClickListener, OverpassUrlManager.OverpassWayInfoTaskFinishListener {

    /** Callback invoked once the step info window has finished updating. */
    public interface stepInfoWinListener {
        /**
         * This is called after the step info window update ends, so the listener can act on the
         * refreshed window.
         */
        void finishUpdateStepInfoWin();
    }
    protected boolean mWaypointSkipFlag;

    // Logging portion
    private final static String TAG = "CWoodDriveInfo";

    // Instance portion
    private final DriveInfoDisplaySpeechManager mThis = this;
    private final static float SPEED_CAM_TOLERANCE_ANGLE = 10;
    private final static float STEP_CHANGE_ANGLE_WITH_DIST = 20;
    private final static double STEP_CHANGE_DIST_WITH_ANGLE = 15;
    /**
     * The start and end angles for a U-turn are kept separate from the plain turn angle, with 60
     * below 80. Changing one alone can leave an empty range between them.
     */
    private final static float STEP_CHANGE_U_TURN_S_ANGLE = 60;
    private final static float STEP_CHANGE_U_TURN_E_ANGLE = 80;
    private final static double STEP_CHANGE_U_TURN_DISTANCE = 150;
    /**
     * This distance is in meters. The other step-change thresholds above are compared with
     * bearings and distances elsewhere in this class.
     */
    private final static double STEP_CHANGE_LEFT_DISTANCE = 1; // meters
    /**
     * Static view references are shared by every instance and stay null until assigned, so any use
     * must check for null first.
     */
    static protected TextView mCurrSpeedUnit_Text = null;

    protected static String mOsrmStrRoadName;
    protected static String mOsrmStrRoadName_Old;
    private MarkerOptions mSpeedCamMarkerOptions;
    private MarkerOptions mElectricChargerMarkerOptions;
    /**
     * Nearest node ids are held as Double values in a shared static list.
     */
    static protected ArrayList<Double> mOsrmNearestNodeIds;
    static protected String mOverpassStrRoadName;
    static protected String mOverpassStrSpeedLimit;
    private String mStrCurrStepEndDistance;
    private float mCurrStepEndPolyBearing;
    /**
     * Keys follow the OpenStreetMap country:zone form used for implicit maxspeed values. Values
     * are text, not numbers. Most are bare figures, but the GB and UK entries carry a " mph"
     * suffix, so a reader must handle both forms before comparing speeds. A key not listed here
     * returns null.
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
        put("DE:motorway", "50");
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
    protected static CardView mTurnByTurnCard_Now = null;
    private String mDisplayedRoadName_TV_clone = "";
    /**
     * There is one flag for each of the 1000, 500, 200 and 50 thresholds. The step end and the
     * destination keep separate sets, so a notice for one does not suppress the other.
     */
    private boolean m1000Noti;
    private boolean m500Noti;
    private boolean m200Noti;
    private boolean m50Noti;
    private boolean m1000DestNoti;
    private boolean m500DestNoti;
    private boolean m200DestNoti;
    private boolean m50DestNoti;
    private LatLng mCurrStepEndPolyPoint;
    private boolean mCam100Noti;
    private boolean mGuideFinishNoti;
    /**
     * This starts at 0, so the first distance reading has no real previous value to compare
     * against.
     */
    private int mPrevDistToEndPolyPoint = 0;
    private float mNextStepStartPolyBearing;
    private String mLockedCamNotice;
    static protected RelativeLayout mNaviSpeedMeterBlock = null;
    static protected FrameLayout mDrivingLayout = null;
    protected List<LatLng> mCurrPolylineSegments;
    protected List<LatLng> mNextPolylineSegments;
    protected int mCurrPolylineSegSize;
    protected int mNextPolylineSegSize;
    protected int mTotalPolylineSegSize;
    static protected ImageButton mScreenRotLockUnLockButtton = null;
    static protected ImageButton mDeviceTiltLockUnLockButton = null;
    private int mNowCardViewArrow;
    private int mSiwCurrStepIndex;
    private List<Integer> mWaypointStepList;
    static protected FloatingActionButton mShoutReportOnMapFAB = null;
    protected boolean mShoutReport100Noti = false;

    private stepInfoWinListener mSiwListener;
    /**
     * Google maneuver names map to icon resources. "straight" and "No-Maneuver" share the continue
     * arrow, and both ferry kinds share one ferry icon. This map is an instance field, so the
     * double-brace subclass holds a reference to the enclosing object.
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

        // A single space and the empty string both map to the dummy image, so a blank maneuver
        // from Google still yields an icon rather than null.
        put(" ", R.mipmap.dummy);
        put("", R.mipmap.dummy);
    }};
    /**
     * Naver maneuver types are keyed by their decimal code as a String, so a lookup with an int or
     * a padded value finds nothing. Codes absent here, such as 7, 9, 10 or 35 to 40, return null
     * from get().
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

        // These keys repeat entries of the Google map, so departure, arrival and blank lookups
        // resolve in either map. Here a blank maneuver shows the continue arrow instead of the
        // dummy image.
        put("departure", R.mipmap.m_depart_l);
        put("ARRIVED-ICON", R.mipmap.m_arrive_l);
        put(" ", R.mipmap.m_continue_l);
        put("", R.mipmap.m_continue_l);

    }};
}
