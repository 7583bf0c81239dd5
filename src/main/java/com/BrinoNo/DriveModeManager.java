package com.BrinoNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.List;
import java.util.Queue;

public class DriveModeManager {

    protected enum CURR_DRIVE_MODE {
        WALK_MODE,
        FREE_RUN_MODE,
        GUIDE_DRIVING_MODE,
        PREVIEW_DRIVING_MODE,
        GUIDE_PATH_RESETUP_MODE,
        PREVIEW_PATH_RESETUP_MODE,
        LIVE_SHARE_DRIVING_MODE,
        PATH_REVIEW_MODE,
        ETC
    }

    private static final String TAG = "SampleDriveService";

    /**
     * 350 matches the layout compass size named in the drive mode padding note.
     */
    protected static final float COMPASS_MARKER_WIDTH = 350;
    protected static final float COMPASS_MARKER_HEIGHT = 350;
    protected static final float COMPASS_MARKER_ARC_PATH_PADDING = 12f;
    protected static final float DRIVE_MARKER_WIDTH = 88;
    protected static final float DRIVE_MARKER_HEIGHT = 88;
    private static final float RESETUP_DUMMY_LATLNG_DISTANCE = 1.0f;
    private static final float RESETUP_DUMMY_LATLNG_DISTANCE_LS = 5.0f;
    private static final float RESETUP_DUMMY_LATLNG_DISTANCE_HS = 5.0f;

    protected static final float SHOUT_MARKER_HI_WIDTH = 22;
    protected static final float SHOUT_MARKER_HI_HEIGHT = 22;
    protected static final float SHOUT_MARKER_WIDTH = 13;
    protected static final float SHOUT_MARKER_HEIGHT = 22;
    protected static final float SHOUT_MARKER_REPORT_WIDTH = 35;
    protected static final float SHOUT_MARKER_REPORT_HEIGHT = 58;

    protected static final float DRIVE_MODE_MARKER_PADDING_POTRAIT = 180f; // after padding out of center y pixel
    // (need bottomness for locked compass marker)
    // should be aligned with layout compass size 350px
    protected static final float DRIVE_MODE_MARKER_PADDING_LANDSCAPE = 120f;


    /**
     * Not final, so this value and the distance below it can be changed at run time.
     */
    private static float FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 15f;
    private static float FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 11.1f; // 40kph 1sec 11.1m, 2sec 22.2m, 3sec 33.3m

    protected static final float AREA_FOOT_MARKER_WIDTH = 26;
    protected static final float AREA_FOOT_MARKER_HEIGHT = 35;
    protected static final float AREA_PIN_MARKER_WIDTH = 26;
    protected static final float AREA_PIN_MARKER_HEIGHT = 44;
    protected static final float FOOT_MARKER_WIDTH = 26;
    protected static final float FOOT_MARKER_HEIGHT = 35;
    protected static final float ELECTRIC_CHARGER_MARKER_WIDTH = 25;
    protected static final float ELECTRIC_CHARGER_MARKER_HEIGHT = 25;
    protected static final float GR_MARKER_WIDTH = 38;
    protected static final float GR_MARKER_HEIGHT = 38;
    protected static final float GR_STEP_MARKER_WIDTH = 55;
    protected static final float GR_STEP_MARKER_HEIGHT = 68.5f;
    protected static final float SPEED_CAM_MARKER_WIDTH = 23;
    protected static final float SPEED_CAM_MARKER_HEIGHT = 38;

    protected static final float PATH_REVIEW_MARKER_WIDTH = 30;
    protected static final float PATH_REVIEW_MARKER_HEIGHT = 30;


    // Z marker depth
    protected static final float Z_SHOUT_MARKER = 15;
    protected static final float Z_NEARBY_PIN_MARKER = 10;
    protected static final float Z_ROUTE_PIN_MARKER = 12;
    protected static final float Z_ROUTE_PATH_REVIEW_MARKER = 11;
    protected static final float Z_AREA_CALC_MARKER = 14.0f;
    /**
     * At 14.3, the area foot marker draws just above the area calc marker at 14.0, and shout
     * markers at 15 draw above both.
     */
    protected static final float Z_AREA_CALC_FOOT_MARKER = 14.3f;
    protected static final float Z_GR_MARKER = 11;
    protected static final float Z_ROUTE_STEP_MARKER = 13;
    /**
     * The drive marker and the drive com marker share one z-index, so z-index alone does not fix
     * which one is drawn on top.
     */
    protected static final float Z_DRIVE_MARKER = 7.8f;
    protected static final float Z_DRIVE_COM_MARKER = 7.8f;
    /**
     * Google Maps draws higher z-index markers above lower ones: the drive markers at 7.8 sit
     * under the free run marker at 8, which sits under the compass at 8.3 and its bar at 8.5.
     */
    protected static final float Z_FOOT_MARKER = 8;     // Note : free run marker
    protected static final float Z_COMPASS = 8.3f;      // Note : compass marker
    protected static final float Z_COMPASS_BAR = 8.5f;  // Note : compass marker's Bar

    /**
     * Static, so every instance reads and replaces the same mode, markers and points; a new
     * instance does not get its own copy.
     */
    protected static CURR_DRIVE_MODE mCurrentDriveMode;

    // Marker Attributes
    protected static boolean first_fix_flag;
    protected static Marker mCompassMarker;
    protected static Marker mCompassMarkerBar;
    protected static Marker mCurrDriveMarker;

    /**
     * Volatile makes each new Location reference visible across threads, but reading both previous
     * and current is not one atomic step.
     */
    private static volatile Location mPrevLocation;
    private static volatile Location mCurrLocation;

    private static volatile Location mLastSnappedLocation;

    protected static Point mCenterPoint;
    protected static Point mPadPoint;
    protected static Point mPortraitPadPoint;
    protected static Point mLandscapePadPoint;

    protected static MarkerOptions mCurrDriveMarkerOption;
    protected CircleOptions mDriveCircleOption;

    protected static Marker mCurrDriveComMarker;
    protected static Marker mCompassTiltMoveDirMarker;

    protected static Marker mCurrStepMarker;
    protected static MarkerOptions mCurrStepMarkerOption;

    private List<Polyline> mCurrentDrivePolylines;
    private PolylineOptions mDrivePolylineOption;
    protected List<Circle> mCurrentDriveCircles;

    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;

    private static final long CAM_ACTION_HANDLER_POST_DELAY = 12;
    private static final long CAM_ACTION_NEW_LOCATION_DELAY = 4;
    private static volatile Boolean mNewLocationFlag;
    /**
     * The chained assignment starts both flags at Boolean.FALSE, so neither is null before its
     * first write.
     */
    private static volatile Boolean mHandlerRunFlag = mNewLocationFlag = Boolean.FALSE;

    /**
     * 2.14 m/s times 3.6 gives about 7.7 km/h; the camera-action and snap-position thresholds use
     * the same value.
     */
    protected static final float MIN_SPEED_FOR_BEARING_FETCH = 2.14f; // 2.14 m/s = 7.7km/h
    private static final int C_NEAREST_ROAD_SEARCH_RADIUS = 200; // The max extent to fetch nearest roads in meter
    private static final int C_NEAREST_ROAD_SEARCH_NUMBER = 1; // max length of fetching nearest positions
    private static final int C_NEAREST_ROAD_SEARCH_ANGLE = 15; // max bearing of each nearest roads discriminate -> num of candidate = 360 / 15 = 24
    /**
     * Zoom 0 is the farthest-out Google Maps zoom level.
     */
    protected static final float ON_MAP_INIT_ZOOM = 0.0f;
    /**
     * A larger Google Maps zoom number is closer in, so the LOW value at 16.777 is closer than the
     * HIGH value at 16.0; LOW equals DRIVE_MODE_START_ZOOM.
     */
    protected static final float ZERO_SPEED_ZOOM_OUT_LOW = 16.777f;
    protected static final float ZERO_SPEED_ZOOM_OUT_HIGH = 16.0f;

    protected static final float DRIVE_MODE_START_ZOOM = 16.777f;
    protected static final float DRIVE_PLACE_SEARCH_ZOOM = 17.101f;

    protected static final float LOCATION_GOOD_BEARING_ACCURACY = 12.3f;
    protected static final float LOCATION_ACCEPTABLE_ACCURACY = 26.0f;

    protected static double SEAMLESS_TUNNEL_LOC_SEND_DURATION = 380.0; // NOTE : Time to *not* put location on map's marker movement (i.e. keep on send it off)

    protected boolean mInTunnelFlag;
    protected boolean mIsRealDrivingStarted;
    /**
     * Volatile covers only the queue reference; adding or removing speeds is not made thread-safe
     * by it.
     */
    private static volatile Queue<Float> mLastSpeedQueueForTunnel;

    /**
     * 0.77 m/s times 3.6 gives about 2.8 km/h, well under the 2.14 m/s bearing threshold.
     */
    protected static final float MIN_SPEED_FOR_MOVING_DISTANCE = 0.77f; // 0.77 m/s = 2.8km/h

    protected static double CAM_MOVE_INTERPOLATION_DURATION = 1500.0;
    protected static double U_TURN_ANGLE = 180.0;
    protected static double CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200.0;

    protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f; // 2.14 m/s = 7.7km/h
    private static final float CAM_STEP_MOVE_ZOOM_VALUE = 15.7f; // NOTE : Zoom value should be similar to the max zoom value of snapping road

    private static final double CAM_ZOOM_SPEED_WEIGHT = 1.0;
    private static final double CAM_ROTATE_SPEED_WEIGHT = 2.0;
    protected static final float MIN_SPEED_FOR_SNAP_POSITION = 2.14f; // 2.14 m/s = 7.7km/h
    private static final float BAR_MAGNET_EFFECT_DISTANCE = 33.0f; // location being bar-magnetted goes to near snapped-way (bar magnetted)

    protected static final float MIN_SPEED_SNAP_BARTON_SETUP = 7.0f;
    protected static final float MAX_SPEED_SNAP_BARTON_SETUP = 20.0f;

    private static final float RESETUP_START_LATLNG_DIAG_ANGLE = 55.0f;
    private static final float RESETUP_START_LATLNG_DIAG_DISTANCE = 1.0f;

    private static float MOVING_PIXELS_PER_PITCH_ROLL = 5f;
    private static final float DRIVE_MODE_CAMERA_TILT = 83.3f; // The final value of camera tilt

    protected float PATH_DEVIATION_DISTANCE;


    // Zoom tables, indexed 0 .. TOTAL_INDEX_OF_ZOOM_TABLE
    protected static final int TOTAL_INDEX_OF_ZOOM_TABLE = 22;
    /**
     * Not final and not set here; it stays null until assigned.
     */
    protected static float[] GMAP_ZOOM_FACTOR;
    /**
     * Each table falls as the index rises, so a higher index always gives a wider view; with equal
     * lengths, one index is valid in all three tables.
     */
    protected static final float[] NARROW_ZOOM_FACTOR = {17.08333f, 16.88888f, 16.78333f, 16.58333f, 16.48333f,
            16.38333f, 16.18333f, 16.08333f, 15.76666f, 15.73332f, 15.69999f, 15.66666f, 15.63333f, 15.59999f,
            15.56666f, 15.53333f, 15.5f, 15.36f, 15.22f, 15.08f, 14.94f, 14.8f, 14.5f};
    protected static final float[] DEFAULT_ZOOM_FACTOR = {18.03333f, 17.83888f, 17.73333f, 17.53333f, 17.43333f,
            17.33333f, 17.13333f, 17.03333f, 16.71666f, 16.50832f, 16.29999f, 16.09166f, 15.88333f, 15.67499f,
            15.46666f, 15.25833f, 15.05f, 14.92f, 14.79f, 14.66f, 14.53f, 14.4f, 14.0f};
    protected static final float[] WIDE_ZOOM_FACTOR = {18.21816f, 17.88331f, 17.54846f, 17.21136f, 16.87876f, 16.54392f,
            16.20907f, 15.87422f, 15.53937f, 15.42194f, 15.30452f, 15.1871f, 15.06968f, 14.95226f, 14.83484f, 14.71742f,
            14.6f, 14.48f, 14.36f, 14.24f, 14.12f, 14.0f, 13.5f};
    protected static int clickCount_driveModeMapZoomRange;

    protected static final float ON_START_PATH_DEVIATION_DISTANCE = 140f;
    /**
     * Final with no initializer, so every constructor must assign this and the finals below
     * exactly once.
     */
    private final float PREVIEW_START_BUTTIN_SHOW_DISTANCE;
    protected final float ON_DRIVING_PATH_DEVIATION_DISTANCE;


    private final float POLYLINE_SEGMENT_CLEAR_VALID_ANGLE;
    private final float FREE_MARKER_BEARING_FROM_SNAP_ROAD;
    private final float FREE_MARKER_DISTANCE_FROM_SNAP_ROAD;

    private final int NUM_LEFT_BEHIND_POLY_AFTER_SNAP;
    private int NUM_COMPARE_FIND_NEAREST;

    // Compass drawing
    private Path mArcDirectionTextPath;
    private RectF mArcRect;
    private Path mArcSensorTextMagFieldPath;
    private Path mArcSensorTextPitchRollPath;
    private float mArcTextVoffset;
    private Paint mDirTextStrokePaint;
    private Paint mMagFieldStrokePaint;
    private Paint mPitchRollStrokePaint;
    private Paint mPitchRollTextPaint;
    private double mPrevMagField;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mArcPaint;
    private Paint mDirectionTextPaint;
    private Paint mMagFieldTextPaint;
    private String[] mDirSimpleStr;

    private Handler mAutoDriveOnPathHandler;
    private Runnable mAutoDriveOnPathRunnable;
    private float mCurrZoom;
    private float mPrevZoom;
    private Handler mZeroSpeedHandler;
    private Runnable mZeroSpeedRunnable;

    private int toggle_test = 0;
    private int OSRM_QUERY_MODULAR_NUMBER = 12;
    private int OSRM_QUERY_MODULAR_NUMBER_FREE_RUN = 5;
    private int mSamplingCounter = 0;

    private DriveModeManager mThis;
    private int mTestingCounter;
    private BroadcastReceiver mLocationReceiver;
    private Activity mActivity;
    private Context mContext;
    protected Toast mToast;
    protected GoogleMap mGoogleMap;
    private RouteLocationManager mRouteLocationManager;
    private GoogleMapDirectionUrlManager mRouteParser;
    private SystemAudioManager mSysAudioManager;
    protected PlaceRouteDriveManager mPRDManager;
    private Handler mPosGenHandler;
    private Runnable mPosGenRunnable;
    private Projection mMapProjection;
    protected LatLng mBeforeWeatherCurrDriveMarkerLatLng;
    protected float mBeforeWeatherCurrDriveMarkerBearing;

    private RelativeLayout mCompassResBlock;
    private ImageView mWalkModeInfoWidgetImageView;
    private ImageView mWalkModeDirArrowImageView;
    private ImageView mBubbleLevelMeterContainer;
    private ImageView mBubbleLevelCenterBubble;
    private ImageView mBubbleLevelRulers;

    protected DriveInfoDisplaySpeechManager ddMan;
    protected OsrmUrlManager roadMan;
    protected List<LatLng> mSnapBarton;
    protected float mSnapBartonBearing;
    protected List<LatLng> mBarMagnet;
    protected float mBarMagnetBearing;

    // Preview controls
    protected GridLayout mPreviewButtonBlock;
    private ImageButton mPrevTurnButton;
    private ImageButton mNextTurnButton;
    private ImageButton mTestResetButton;
    private ImageButton mNextPositionButton;
    private ImageButton mNextErrPositionButton;
    private ImageButton mAutoDrivingPlayPauseButton;
    private ImageButton mAutoDrivingSpeedButton;
    private float mAutoDrivingSpeed;
    private Button mStartDrivingInPreviewButton;
}
