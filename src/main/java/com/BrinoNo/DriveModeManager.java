/*
 * Moves a driving or walking marker and the Google Map camera along incoming locations in several
 * navigation modes. A LocalBroadcastManager receiver set up in the constructor reads each location
 * from GoogleMapClient and snaps it to ddMan's route polylines or to a two-point snap bar. It then
 * stores the result as the current location and starts or retargets the main-looper loop in
 * newAnimateMarkerAndCamera, which interpolates marker pose and camera every 12 ms. Mode, markers,
 * locations and the two animation flags are static, so every instance shares them. Preview buttons
 * and the auto-drive handlers inject synthetic locations through mPRDManager.mGMClient, and
 * onPause/onResume unregister and re-register the receiver.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.common.collect.EvictingQueue;
import com.google.maps.android.SphericalUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import me.drakeet.support.toast.ToastCompat;

/* Manager class for controlling drive/walk/etc Navigation mode */

public class DriveModeManager {

    // supported drive modes
    protected enum CURR_DRIVE_MODE {
        /**
         * The receiver picks its work by mode. WALK_MODE handles sensor_mode_location;
         * GUIDE_DRIVING_MODE, GUIDE_PATH_RESETUP_MODE and FREE_RUN_MODE handle new_location; the
         * two PREVIEW modes handle preview_test_location; LIVE_SHARE_DRIVING_MODE handles
         * live_share_location. proxy_location and first_fix are taken in any mode. A message
         * arriving in a mode that does not handle it returns before the marker moves. The
         * constructor starts in FREE_RUN_MODE.
         */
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
     * Sizes in this group are dp values. configMarker converts them with
     * cwoodGlobalMethod.convertDpToPixel before scaling the icon bitmap, so on a screen where 1 dp
     * is 2 px the 350 dp compass marker becomes a 700 by 700 px icon.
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
     * Not final because the free-run branch of the receiver retunes this pair each time it
     * rebuilds mSnapBarton: 11.857° and 11.383 m after a reset above 7 m/s, 10° and 10 m after a
     * slower reset, and 23° and 33 m after aligning the bar to searched road points. A reading
     * farther off the bar, or turned further from it, than the current pair allows counts as off
     * the bar.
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
    /**
     * Google Maps draws a marker with a larger zIndex over one with a smaller value. So the step
     * marker (13) covers route pins (12), and the compass bar (8.5) sits over the compass (8.3),
     * which sits over the walking foot marker (8) and the driving marker (7.8).
     */
    protected static final float Z_NEARBY_PIN_MARKER = 10;
    protected static final float Z_ROUTE_PIN_MARKER = 12;
    protected static final float Z_ROUTE_PATH_REVIEW_MARKER = 11;
    protected static final float Z_AREA_CALC_MARKER = 14.0f;
    protected static final float Z_AREA_CALC_FOOT_MARKER = 14.3f;
    protected static final float Z_GR_MARKER = 11;
    protected static final float Z_ROUTE_STEP_MARKER = 13;
    protected static final float Z_DRIVE_MARKER = 7.8f;
    protected static final float Z_DRIVE_COM_MARKER = 7.8f;
    protected static final float Z_FOOT_MARKER = 8;     // Note : free run marker
    protected static final float Z_COMPASS = 8.3f;      // Note : compass marker
    protected static final float Z_COMPASS_BAR = 8.5f;  // Note : compass marker's Bar

    // Modes
    /**
     * Static, so every instance reads and replaces the same mode, markers and points; a new
     * instance does not get its own copy.
     * Static, so the mode is shared by every instance and read by the static setPadPoints.
     */
    protected static CURR_DRIVE_MODE mCurrentDriveMode;

    // Marker Attributes
    protected static boolean first_fix_flag = false;        // gps signal first fix flag
    protected static Marker mCompassMarker = null;               // compass marker
    protected static Marker mCompassMarkerBar = null;            // compass bar marker
    // marker related instances for different sub-modes
    // Marker Objects
    protected static Marker mCurrDriveMarker = null;             // active drive current location marker

    /**
     * The receiver moves the old current location into mPrevLocation before storing a new one.
     * newAnimateMarkerAndCamera turns the gap between their elapsed-realtime stamps into the
     * animation length. These fields are read and written only through the synchronized getters
     * and setters further down.
     */
    private static volatile Location mPrevLocation;
    private static volatile Location mCurrLocation;

    private static volatile Location mLastSnappedLocation;

    /**
     * Filled by setPadPoints. mPadPoint is the screen point where the moving marker should appear:
     * mCenterPoint in walk mode, or when driveModeCamSetup finds the navigation block hidden or
     * map rotation off; otherwise the lower portrait or landscape pad point.
     */
    protected static Point mCenterPoint;
    protected static Point mPadPoint;
    protected static Point mPortraitPadPoint;
    protected static Point mLandscapePadPoint;

    protected static MarkerOptions mCurrDriveMarkerOption;
    /**
     * Created only in the preview set-up of startDriving and restartDrivingFromDeviation. The
     * preview branch of the receiver reuses this one builder, changing center, radius, colour and
     * zIndex before each addCircle.
     */
    protected CircleOptions mDriveCircleOption;

    protected static Marker mCurrDriveComMarker = null;          // drive com marker, usually under the driving marker
    protected static Marker mCompassTiltMoveDirMarker = null;    // compass tilt move direction marker

    /**
     * Preview step marker, created hidden when a preview starts. previewStepMoveSetup moves it and
     * shows it once its camera move finishes, and the position and play buttons hide it again.
     */
    protected static Marker mCurrStepMarker;
    protected static MarkerOptions mCurrStepMarkerOption;

    /**
     * Null until a preview starts, which is why each removal loop checks for null before
     * iterating. startDriving and restartDrivingFromDeviation replace it with a new list holding a
     * polyline that begins at the route's first point.
     */
    private List<Polyline> mCurrentDrivePolylines;
    private PolylineOptions mDrivePolylineOption;
    // Route overlays drawn for the current drive
    protected List<Circle> mCurrentDriveCircles;

    /**
     * Set by newAnimateMarkerAndCamera. Code that must stop the marker motion removes
     * mMarkerRunnable from this handler and resets the run flag, often the new-location flag too.
     * The next location then starts a fresh loop instead of being read as a retarget.
     */
    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;

    /**
     * The animation loop in newAnimateMarkerAndCamera reposts itself with the same 12 ms step,
     * written there as a literal. That gives roughly 83 camera updates per second.
     */
    private static final long CAM_ACTION_HANDLER_POST_DELAY = 12;
    private static final long CAM_ACTION_NEW_LOCATION_DELAY = 4;
    // should be Boxed type
    private static volatile Boolean mNewLocationFlag;
    /**
     * Two flags link the receiver and the animation loop. mHandlerRunFlag is true while a loop is
     * running, and mNewLocationFlag marks a location stored after the loop last read one. The
     * receiver starts a new loop only when the run flag is false; otherwise the running loop sees
     * the new-location flag on its next tick and retargets. The chained assignment starts both at
     * false.
     */
    private static volatile Boolean mHandlerRunFlag = mNewLocationFlag = Boolean.FALSE;

    protected static final float MIN_SPEED_FOR_BEARING_FETCH = 2.14f; // 2.14 m/s = 7.7km/h
    private static final int C_NEAREST_ROAD_SEARCH_RADIUS = 200; // The max extent to fetch nearest roads in meter
    private static final int C_NEAREST_ROAD_SEARCH_NUMBER = 1; // max length of fetching nearest positions
    private static final int C_NEAREST_ROAD_SEARCH_ANGLE = 15; // max bearing of each nearest roads discriminate -> num of candidate = 360 / 15 = 24
    protected static final float ON_MAP_INIT_ZOOM = 0.0f;
    protected static final float ZERO_SPEED_ZOOM_OUT_LOW = 16.777f;
    protected static final float ZERO_SPEED_ZOOM_OUT_HIGH = 16.0f;

    protected static final float DRIVE_MODE_START_ZOOM = 16.777f;
    protected static final float DRIVE_PLACE_SEARCH_ZOOM = 17.101f;

    /**
     * new_location and preview_test_location drop any reading whose accuracy radius is above 26 m,
     * written there as a literal equal to this value.
     */
    protected static final float LOCATION_GOOD_BEARING_ACCURACY = 12.3f;
    protected static final float LOCATION_ACCEPTABLE_ACCURACY = 26.0f;

    /**
     * The auto-drive handlers schedule their next synthetic location this many milliseconds before
     * the marker is due at the current target, so a new target arrives while the animation still
     * runs. Example: 100 m at 22.225 m/s takes about 4499 ms, so the next post comes after about
     * 4119 ms.
     */
    protected static double SEAMLESS_TUNNEL_LOC_SEND_DURATION = 380.0; // NOTE : Time to *not* put location on map's marker movement (i.e. keep on send it off)

    // Drive Modes
    protected boolean mInTunnelFlag;
    /**
     * Set true when startDriving begins a non-preview drive, and false again in guideFinish.
     */
    protected boolean mIsRealDrivingStarted;
    /**
     * Holds the last five speeds fed in by the receiver; a sixth add drops the oldest, as Guava's
     * EvictingQueue does. gpsLostStartProxyLocationGen drives the synthetic marker at their
     * average.
     */
    private static volatile Queue<Float> mLastSpeedQueueForTunnel;

    protected static final float MIN_SPEED_FOR_MOVING_DISTANCE = 0.77f; // 0.77 m/s = 2.8km/h

    protected static double CAM_MOVE_INTERPOLATION_DURATION = 1500.0;
    protected static double U_TURN_ANGLE = 180.0;
    /**
     * Added to every animation length in newAnimateMarkerAndCamera: 1800 ms in walk mode, 200 ms
     * in free run and live share. Example: two locations stamped 1.0 s apart give a 1200 ms
     * animation while driving, so the next location usually arrives before the loop ends.
     */
    protected static double CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200.0;

    /**
     * 2.14 m/s is about 7.7 km/h.
     * This value is overwritten per mode: walk sets 0 so the camera follows at any speed, free run
     * sets 20 m/s (20 x 3.6 = 72 km/h), and live share sets 2.14 m/s back (2.14 x 3.6 ≈ 7.7 km/h).
     */
    protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f; // 2.14 m/s = 7.7km/h
    private static final float CAM_STEP_MOVE_ZOOM_VALUE = 15.7f; // NOTE : Zoom value should be similar to the max zoom value of snapping road

    private static final double CAM_ZOOM_SPEED_WEIGHT = 1.0;
    private static final double CAM_ROTATE_SPEED_WEIGHT = 2.0;
    protected static final float MIN_SPEED_FOR_SNAP_POSITION = 2.14f; // 2.14 m/s = 7.7km/h
    /**
     * The free-run branch collects searched road points lying within 33 m of the snap bar, written
     * there as a literal equal to this value.
     */
    private static final float BAR_MAGNET_EFFECT_DISTANCE = 33.0f; // location being bar-magnetted goes to near snapped-way (bar magnetted)

    protected static final float MIN_SPEED_SNAP_BARTON_SETUP = 7.0f;
    protected static final float MAX_SPEED_SNAP_BARTON_SETUP = 20.0f;

    /**
     * The non-Google reroute in the receiver starts the new route 1 m from the current location,
     * at its bearing plus 55°; the same 55 and 1 are used there as literals.
     */
    private static final float RESETUP_START_LATLNG_DIAG_ANGLE = 55.0f;
    private static final float RESETUP_START_LATLNG_DIAG_DISTANCE = 1.0f;

    /**
     * Replaced in the constructor by 4 dp in pixels. The walk-mode bubble moves by tilt degrees
     * times this value. Example: where 4 dp is 8 px, a roll of 3° shifts the bubble -24 px
     * horizontally.
     */
    private static float MOVING_PIXELS_PER_PITCH_ROLL = 5f;
    /**
     * driveModeCamSetup writes the same 83.3 as a literal into clickCount_mapTiltValue when the
     * navigation block is shown and drive-mode tilt is on.
     */
    private static final float DRIVE_MODE_CAMERA_TILT = 83.3f; // The final value of camera tilt

    /**
     * Largest distance at which a location may still snap to the route. startDriving, reroutes and
     * the tunnel start set it to 140; each accepted snap tightens it back to
     * ON_DRIVING_PATH_DEVIATION_DISTANCE (60). Beyond it on both the current and the next
     * polyline, the receiver asks for a new route.
     */
    protected float PATH_DEVIATION_DISTANCE;


    // Zoom tables, indexed 0 .. TOTAL_INDEX_OF_ZOOM_TABLE
    protected static final int TOTAL_INDEX_OF_ZOOM_TABLE = 22;
    /**
     * A copy of one of the three 23-entry tables below, chosen in the constructor from the
     * MAP_ZOOM_RANGE preference. With auto zoom on, the receiver reads
     * GMAP_ZOOM_FACTOR[ddMan.mZoomIndex] and caps it at clickCount_mapMaxZoomLevel. Every table
     * falls as the index grows, so a larger index zooms out.
     */
    protected static float[] GMAP_ZOOM_FACTOR;
    /**
     * The narrow table spans 17.08 down to 14.5, the default table 18.03 to 14.0 and the wide
     * table 18.22 to 13.5. So the wide range zooms in further at index 0 and out further at index
     * 22.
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
     * Final and set here with its value, as are the finals below, so no constructor assigns
     * them again.
     */
    private final float PREVIEW_START_BUTTIN_SHOW_DISTANCE = 3000.0f;
    /**
     * Used to tighten PATH_DEVIATION_DISTANCE after a snap is accepted. While the marker follows
     * the route, a location then has to stray only 60 m, rather than 140 m, from both the current
     * and the next polyline to trigger a reroute.
     */
    protected final float ON_DRIVING_PATH_DEVIATION_DISTANCE = 60.0f;


    private final float POLYLINE_SEGMENT_CLEAR_VALID_ANGLE = 38.0f;
    /**
     * A snapped location replaces the raw one only when the route segment bearing is within 60° of
     * the reading's bearing and the snap point is within 38 m. Bearings are folded to the short
     * angle first: 350° against 10° gives 340°, folded to 20°, which passes.
     */
    private final float FREE_MARKER_BEARING_FROM_SNAP_ROAD = 60.0f;
    private final float FREE_MARKER_DISTANCE_FROM_SNAP_ROAD = 38.0f;

    private final int NUM_LEFT_BEHIND_POLY_AFTER_SNAP = 0;
    // Parameters
    private int NUM_COMPARE_FIND_NEAREST = 8;

    // Compass drawing
    private Path mArcDirectionTextPath;
    /**
     * Walk-mode widget geometry and paints, built by confDriveWalkModeAndCamPosition when walk
     * mode starts. The receiver uses them to draw the magnetic arc and the three text paths onto
     * mCanvas.
     */
    private RectF mArcRect;
    private Path mArcSensorTextMagFieldPath;
    private Path mArcSensorTextPitchRollPath;
    private float mArcTextVoffset;
    private Paint mDirTextStrokePaint;
    private Paint mMagFieldStrokePaint;
    private Paint mPitchRollStrokePaint;
    private Paint mPitchRollTextPaint;
    /**
     * Last magnetic strength drawn, used to exaggerate change in the arc: the sweep is the new
     * value plus seven times the change. Seeded from the compass sensor, or 35.0 when there is
     * none.
     */
    private double mPrevMagField;
    /**
     * Null outside walk mode, and the receiver draws only when mCanvas is non-null. Disabling walk
     * mode clears and detaches the canvas, then recycles mBitmap.
     */
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mArcPaint;
    private Paint mDirectionTextPaint;
    private Paint mMagFieldTextPaint;
    /**
     * Read from R.array.direction_simple_array and indexed 0 to 7 by the 45° sector formula in the
     * receiver.
     */
    private String[] mDirSimpleStr;

    // Preview Auto Driving Handler.
    private Handler mAutoDriveOnPathHandler;
    /**
     * One slot shared by the preview and the proxy auto-drive loops. The start methods replace it,
     * and both stop methods remove it from the handler and null it.
     */
    private Runnable mAutoDriveOnPathRunnable;
    /**
     * mCurrZoom is the zoom the animation loop heads for, and mPrevZoom the zoom at the previous
     * location. The receiver sets mCurrZoom from the zoom table or the present camera before each
     * animation.
     */
    private float mCurrZoom;
    private float mPrevZoom;
    /**
     * Pending one-shot zoom-out for a stopped vehicle. It stays non-null after it fires, so only
     * one zoom-out happens per stop, until a location fast enough for camera action cancels and
     * nulls it.
     */
    private Handler mZeroSpeedHandler;
    private Runnable mZeroSpeedRunnable;

    private int toggle_test = 0;
    /**
     * Modulus of the road-snap query counter. Above 7 m/s a query goes out when the counter is 0,
     * then the counter cycles, so every 12th fast location queries in guide, re-setup and
     * live-share modes, and every 5th in free run. Slow locations leave the counter unchanged.
     */
    private int OSRM_QUERY_MODULAR_NUMBER = 12;
    private int OSRM_QUERY_MODULAR_NUMBER_FREE_RUN = 5;
    private int mSamplingCounter = 0;

    private DriveModeManager mThis;
    private int mTestingCounter;
    // Broadcast Receiver
    private BroadcastReceiver mLocationReceiver;
    private Activity mActivity;
    // Variable & Object
    // Context
    private Context mContext;
    protected Toast mToast;
    // Maps
    protected GoogleMap mGoogleMap;
    private RouteLocationManager mRouteLocationManager;
    private GoogleMapDirectionUrlManager mRouteParser;
    private SystemAudioManager mSysAudioManager;
    // GMS related service instances
    protected PlaceRouteDriveManager mPRDManager;
    private Handler mPosGenHandler;
    private Runnable mPosGenRunnable;
    private Projection mMapProjection;
    /**
     * resumeDriving restores the driving marker from these when the LatLng is non-null, then
     * clears them. A bearing of -1 is the cleared value.
     */
    protected LatLng mBeforeWeatherCurrDriveMarkerLatLng;
    protected float mBeforeWeatherCurrDriveMarkerBearing;

    private RelativeLayout mCompassResBlock;
    private ImageView mWalkModeInfoWidgetImageView;
    private ImageView mWalkModeDirArrowImageView;
    private ImageView mBubbleLevelMeterContainer;
    private ImageView mBubbleLevelCenterBubble;
    private ImageView mBubbleLevelRulers;

    // For display info manager class - includes speedometer, direction sensor, and speech control
    protected DriveInfoDisplaySpeechManager ddMan;
    protected OsrmUrlManager roadMan;
    /**
     * Free-run snap bar. The first point is where the bar was anchored; the second lies 111 m, 38
     * m or 177 m ahead along mSnapBartonBearing, depending on which branch rebuilt it. In guide
     * and preview modes only mSnapBartonBearing is set, from the route segment under the snap
     * point.
     */
    protected List<LatLng> mSnapBarton;   // CONTAINS 2 POINTS
    protected float mSnapBartonBearing;
    /**
     * Road points from roadMan.mSearchedRoadPointsBuffer lying within 33 m of the snap bar. With
     * two or more, the bar is re-aimed along the first two.
     */
    protected List<LatLng> mBarMagnet;
    protected float mBarMagnetBearing;

    // Preview Drive Mode UI Variables
    // Preview controls
    protected GridLayout mPreviewButtonBlock;
    private ImageButton mPrevTurnButton;
    private ImageButton mNextTurnButton;
    private ImageButton mTestResetButton;
    private ImageButton mNextPositionButton;
    private ImageButton mNextErrPositionButton;
    private ImageButton mAutoDrivingPlayPauseButton;
    private ImageButton mAutoDrivingSpeedButton;
    /**
     * Auto-drive speed in m/s. The speed button steps it x1, x2, x4, x8 and back: 22.225, 44.446,
     * 88.89 and 177.779 when clickCount_metric is not 1, and 22.353, 44.705, 89.409 and 178.817
     * when it is. Each step roughly doubles the last.
     */
    private float mAutoDrivingSpeed;
    private Button mStartDrivingInPreviewButton;

    /**
     * Slide animation time. Leaving walk or drive mode starts the camera move 220 ms sooner than
     * this, at 380 ms.
     */
    private static final int DRIVE_ICON_ANIM_TIME = 600;

    /* Variables for walking mode */
    // widget display size config variables
    private static final float WALK_MODE_INFO_WIDGET_SIZE = 350.0f;        //dp
    /**
     * Used both as the arc stroke width and as the padding around the arc, each converted from dp
     * to pixels.
     */
    private static final float WALK_MODE_STROKE_SIZE = 12.0f;

    protected enum UPDATEMODE {INTER_STEP, INTRA_STEP, ETC};


    /**
     * Builds the location receiver first, then fills fields, picks the zoom table and looks up the
     * walk-mode and preview views. It then creates ddMan and roadMan, computes pad points,
     * registers the receiver for "com.BrinoNo.NEW_LOCATION" and finally wires the preview buttons.
     * The activity's layout must already contain compass_resource_block and preview_button_block,
     * since their children are used straight away.
     */
    public DriveModeManager(Activity activity, Context context, GoogleMap googleMap, RouteLocationManager routeLocMan,
                            GoogleMapDirectionUrlManager routeParser, SystemAudioManager sysAudioMan, PlaceRouteDriveManager prdMan) {

        mThis = this;
        mCurrentDrivePolylines = null;
        mCurrentDriveCircles = null;

        mTestingCounter = 0;

        // Each broadcast's "message" extra names its source. The switch decides updatedLocation,
        // which the marker and camera move to, and snappedLocation, which ddMan receives. Cases
        // that return stop there; cases that break run the common tail at the bottom, which stores
        // the location, updates info, picks a zoom and moves the camera.
        mLocationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String messageType = intent.getStringExtra("message");
                // Copy constructors, so the setLatitude and setBearing calls below change these
                // copies and never the Location that GoogleMapClient returned.
                Location updatedLocation = new Location(GoogleMapClient.getLocation());
                Location snappedLocation = new Location(GoogleMapClient.getLocation());
                // Read before any snapping, so the bearing and speed checks below compare against
                // the raw reading even after updatedLocation is replaced.
                float newLocAccuracy = updatedLocation.getAccuracy();
                float newLocSpeed = updatedLocation.getSpeed();
                float newLocBearing = updatedLocation.getBearing();

                switch (messageType) {
                    // Synthetic locations: the proxy location replaces both copies and goes
                    // straight to the common tail, with no snapping and no mode check.
                    case "proxy_location":
                        updatedLocation = new Location(GoogleMapClient.getProxyLocation());
                        snappedLocation = new Location(GoogleMapClient.getProxyLocation());

                        newLocAccuracy = updatedLocation.getAccuracy();
                        newLocSpeed = updatedLocation.getSpeed();
                        newLocBearing = updatedLocation.getBearing();

                        new StringBuilder().append("############ PIPE proxy_location ElapseTime : ").append(updatedLocation.getElapsedRealtimeNanos());

                        break;
                    // Walk-mode sensor update. It refreshes the altitude and coordinate text,
                    // compass marker visibility, the bubble level and the drawn widget, then falls
                    // through to the common tail. When the widget is drawn, the bearing is first
                    // shifted by the device compass.
                    case "sensor_mode_location":
                        if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) { } else return;

                        String altstr;
                        // Example: an altitude of 100 m shows as "328.08 Feet" when
                        // clickCount_metric is 1 and as "100.00 Meters" otherwise.
                        if (ImageButtonClickListener.clickCount_metric == 1) {
                            altstr = String.format("%.2f Feet", updatedLocation.getAltitude() * 3.28084);
                        } else {
                            altstr = String.format("%.2f Meters", updatedLocation.getAltitude());
                        }

                        ddMan.mGPSAltTV.setText(altstr);

                        String gpsstr = String.format("Lat %.8f", updatedLocation.getLatitude()) + "   " + String.format("Lon %.8f", updatedLocation.getLongitude());
                        ddMan.mGPSLocationTV.setText(gpsstr);

                        double magField = GoogleMapClient.mSensorCompass.getMagFiledStrength();
                        double pitchVal = GoogleMapClient.mSensorCompass.getPitch();
                        double rollVal = GoogleMapClient.mSensorCompass.getRoll();
                        double deviceCompass = GoogleMapClient.mSensorCompass.getDevOrientCompValue();

                        // True when the tilt button carries the tilt_2d icon, which
                        // driveModeCamSetup sets together with a zero camera tilt.
                        boolean mapTiltButtonTag = (int) (GoogleMapClient.mMapTiltButton.getTag()) == R.drawable.tilt_2d ? true:false;
                        boolean axisFlatFlag = GoogleMapClient.mSensorCompass.getFlatFlag();
                        // Exactly one of the two markers is visible: the bar when the device lies
                        // flat, the compass marker otherwise.
                        mCompassMarker.setVisible( !axisFlatFlag );
                        mCompassMarkerBar.setVisible( axisFlatFlag );

                        // bubble level visibility control
                        if ( !(!axisFlatFlag || !mapTiltButtonTag || !GoogleMapClient.clickCount_bubbleLevel)) {
                            bubbleLevelVisibility(View.VISIBLE);
                            // move bubble by pitch & roll
                            animateHelper.MoveViewTranslationX(mBubbleLevelCenterBubble,555, (float)(-rollVal * MOVING_PIXELS_PER_PITCH_ROLL),
                                    new LinearInterpolator());
                            animateHelper.MoveViewTranslationY(mBubbleLevelCenterBubble,555, (float)(pitchVal * MOVING_PIXELS_PER_PITCH_ROLL),
                                    new LinearInterpolator());
                        } else {
                            bubbleLevelVisibility(View.INVISIBLE);
                        }

                        // mCanvas exists only after walk mode has built the widget.
                        if (mCanvas != null) {
                            // Cleared on every update so the previous arc and text do not pile up
                            // on the bitmap.
                            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                            // With a tilted map the arrow is hidden, nothing is drawn and the
                            // bearing is not adjusted.
                            if (!mapTiltButtonTag) {
                                mWalkModeDirArrowImageView.setVisibility(View.INVISIBLE);
                            } else {
                                mWalkModeDirArrowImageView.setVisibility(View.VISIBLE);

                                // Compass direction: one of 8 sectors of 45 degrees
                                String dirStr = mDirSimpleStr[ (int) ( ((newLocBearing - 22.5f + 360.0f) % 360.0f) / 45.0f) ];

                                //////////////////////
                                // Draw Magnetic Field Bar
                                //////////////////////
                                float sweepAngle = (float) ( ((magField - mPrevMagField) * 7.0) + magField);
                                mCanvas.drawArc(mArcRect, 108, sweepAngle, false, mArcPaint);
                                mPrevMagField = magField;

                                //////////////////////
                                // Draw bitmap
                                //////////////////////
                                mCanvas.drawTextOnPath(String.format("%.2f\u00B5T  Mag. Field Strength", magField),
                                        mArcSensorTextMagFieldPath,
                                        0, //x
                                        mArcTextVoffset, //y
                                        mMagFieldStrokePaint);
                                mCanvas.drawTextOnPath(String.format("%.2f\u00B5T  Mag. Field Strength", magField),
                                        mArcSensorTextMagFieldPath,
                                        0, //x
                                        mArcTextVoffset, //y
                                        mMagFieldTextPaint);
                                mCanvas.drawTextOnPath(String.format("Pitch  %.2f \u00B0   Roll  %.2f \u00B0", pitchVal, rollVal),
                                        mArcSensorTextPitchRollPath,
                                        0, //x
                                        mArcTextVoffset,
                                        mPitchRollStrokePaint);
                                mCanvas.drawTextOnPath(String.format("Pitch  %.2f \u00B0   Roll  %.2f \u00B0", pitchVal, rollVal),
                                        mArcSensorTextPitchRollPath,
                                        0, //x
                                        mArcTextVoffset,
                                        mPitchRollTextPaint);
                                mCanvas.drawTextOnPath(String.format("%.1f\u00B0 " + dirStr, updatedLocation.getBearing()),
                                        mArcDirectionTextPath,
                                        0, //x
                                        mArcTextVoffset,
                                        mDirTextStrokePaint);
                                mCanvas.drawTextOnPath(String.format("%.1f\u00B0 " + dirStr, updatedLocation.getBearing()),
                                        mArcDirectionTextPath,
                                        0, //x
                                        mArcTextVoffset,
                                        mDirectionTextPaint);

                                ////////////////////////
                                // Update in view image layer
                                ////////////////////////
                                if (mBitmap != null && !mBitmap.isRecycled()) {
                                    mWalkModeInfoWidgetImageView.setImageBitmap(mBitmap);
                                }
                                ///////////////////////////////////////////////////

                                // Compass needle + background rotation
                                double targetRotation = 360 - deviceCompass;
                                double moveRotationGap;
                                double absVal = Math.abs( targetRotation - mWalkModeInfoWidgetImageView.getRotation() );
                                if ( absVal < 180) moveRotationGap = targetRotation - mWalkModeInfoWidgetImageView.getRotation();
                                else {
                                    if (targetRotation < mWalkModeInfoWidgetImageView.getRotation()) {
                                        moveRotationGap = (360 - absVal);
                                    } else {
                                        moveRotationGap = (360 - absVal) * -1.0;
                                    }
                                }

                                double oldRotation = mWalkModeInfoWidgetImageView.getRotation();
                                float newRotation = (float) (oldRotation + moveRotationGap);
                                // The widget turns in 300 ms and the arrow in 800 ms, so the arrow
                                // trails behind the widget.
                                animateHelper.RotateAnim(mWalkModeInfoWidgetImageView,newRotation,
                                        300, new LinearInterpolator());
                                animateHelper.RotateAnim(mWalkModeDirArrowImageView,newRotation,
                                        800, new LinearInterpolator());
                                // The marker bearing becomes the reading's bearing plus the device
                                // heading, for example 30 + 100 = 130.
                                updatedLocation.setBearing((float)(newLocBearing + deviceCompass));
                            }
                        }
                        break;
                    // First location. It shows a toast, sets first_fix_flag, stores the location
                    // as both previous and current, sets the start route location and the in-Korea
                    // preference, and (re)creates the driving markers. It returns before the
                    // common tail, so no camera animation runs for it.
                    case "first_fix":
                        if (!mActivity.isFinishing() && mToast != null) {
                            mToast.setText( R.string.first_fix_success );
                            mToast.show();
                        }

                        LatLng startPoint = new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude());
                        first_fix_flag = true;
                        GoogleMapClient.mMessageBox = "new_location";

                        // The same object serves as previous and current, so the next accepted
                        // location animates from here.
                        setPrevLoc(updatedLocation);
                        setCurrLoc(updatedLocation);
                        ddMan.firstFixConfig(updatedLocation);

                        mRouteLocationManager.mStart.setRouteLocation(startPoint, "First Fix", R.mipmap.gmap_location_start, 10.0f);
                        mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mStart, mRouteLocationManager.mCLEngagedPosition);
                        // Stores whether the start point lies inside
                        // mPRDManager.KOREA_AREA_POLYGON, tested with geodesic edges, both in
                        // ImageButtonClickListener and in SharedPreference.
                        ImageButtonClickListener.clickCount_deviceInKorea = PolyUtil.containsLocation(mRouteLocationManager.mStart.mLatLng, mPRDManager.KOREA_AREA_POLYGON, true);

                        SharedPreference.write(SharedPreference.DEVICE_IN_KOREA, ImageButtonClickListener.clickCount_deviceInKorea);

                        // Skipped in LIVE_SHARE_DRIVING_MODE and the other listed mode.
                        // confDriveWalkModeAndCamPosition creates the live-share markers when any
                        // is missing.
                        if ( !( mCurrentDriveMode == CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE || mCurrentDriveMode == CURR_DRIVE_MODE.PATH_REVIEW_MODE ) ) {
                            mCurrDriveMarkerOption = new MarkerOptions()
                                    .position(startPoint)
                                    .draggable(false);

                            // Existing markers are removed first so a repeated first_fix does not
                            // leave an older copy on the map.
                            if (mCurrDriveMarker != null) {
                                mCurrDriveMarker.remove();
                            }
                            mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), startPoint,DRIVE_MARKER_WIDTH, DRIVE_MARKER_HEIGHT, 0.5f, 0.5f,
                                    Z_DRIVE_MARKER, 1.0f, true, "Driving Marker");

                            // Driving compass marker
                            if (mCurrDriveComMarker != null) {
                                mCurrDriveComMarker.remove();
                            }
                            // Uses the same options as the driving marker but a dummy icon; the
                            // animation loop keeps it at the driving marker's position.
                            mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            configMarker(mCurrDriveComMarker, R.mipmap.dummy,startPoint,DRIVE_MARKER_WIDTH, DRIVE_MARKER_HEIGHT, 0.5f, 0.5f,
                                    Z_DRIVE_COM_MARKER, 1.0f, true, "Driving Compass Marker");

                            // Compass images
                            if (mCompassMarker != null) mCompassMarker.remove();
                            if (mCompassMarkerBar != null) mCompassMarkerBar.remove();
                            if (mCompassTiltMoveDirMarker != null) mCompassTiltMoveDirMarker.remove();
                            // The three compass markers start hidden; walk mode and the sensor
                            // updates decide which one shows.
                            mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            // invisible
                            mCompassMarker.setVisible(false);
                            mCompassMarkerBar.setVisible(false);
                            mCompassTiltMoveDirMarker.setVisible(false);

                            configMarker(mCompassMarker, R.mipmap.compass_map_marker, startPoint, COMPASS_MARKER_WIDTH, COMPASS_MARKER_HEIGHT, 0.5f, 0.5f,
                                    Z_COMPASS, 1.0f, true, "");
                            configMarker(mCompassMarkerBar, R.mipmap.compass_map_marker_bar, startPoint, COMPASS_MARKER_WIDTH, COMPASS_MARKER_HEIGHT, 0.5f, 0.5f,
                                    Z_COMPASS_BAR, 1.0f, true, "");
                            configMarker(mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow, startPoint , COMPASS_MARKER_WIDTH, COMPASS_MARKER_HEIGHT, 0.5f, 0.5f,
                                    Z_COMPASS, 1.0f, true, "");

                            // Seeds both zooms with the drive start zoom, the same 16.777 as
                            // DRIVE_MODE_START_ZOOM.
                            mCurrZoom = 16.777f;
                            mPrevZoom = mCurrZoom;
                            // Clears the run flag so the next accepted location can start a new
                            // animation loop.
                            resetHandlerRunFlag();
                        }
                        return;
                    case "live_share_location":

                        // Live share only asks for road-snapped points; the raw location passes
                        // through the common tail unchanged.
                        if ( !(mCurrentDriveMode == CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE) ) return;

                        if (newLocSpeed > 7.0f) {  // don't query if speed is too slow
                            if (mSamplingCounter == 0) {
                                // The arguments 15, 200 and 1 equal C_NEAREST_ROAD_SEARCH_ANGLE,
                                // C_NEAREST_ROAD_SEARCH_RADIUS and C_NEAREST_ROAD_SEARCH_NUMBER.
                                roadMan.getRoadSnappedPoints(new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude()), updatedLocation.getBearing(), 15, 200, 1);
                            }
                            mSamplingCounter = ((mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER);
                        }
                        break;

                    case "new_location":
                        // Skip inaccurate or unfixed locations
                        if (newLocAccuracy > 26 || GoogleMapClient.mFixQuality == 0) {
                            return;
                        } else {
                            // PROCEED
                            LatLng rawLatlng = new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude());
                            // Guide mode searches the first NUM_COMPARE_FIND_NEAREST points of the
                            // current polyline, which is 8 normally and more after a tunnel start.
                            // If that is too far it searches the next polyline, and it reroutes if
                            // both are too far.
                            if (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) {

                                // Out-parameter: after the call, element 0 holds the nearest
                                // point's index in the searched list, and element 1 its distance,
                                // which is compared against PATH_DEVIATION_DISTANCE.
                                double[] bestFitDistArr = new double[2];
                                LatLng nearestLatLngOnRoad = PolyUtil.newFindNearestPoint(rawLatlng, ddMan.mCurrPolylineSegments.subList(0,
                                        Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mCurrPolylineSegSize)), bestFitDistArr);
                                int indexOfCurrPoly = (int) bestFitDistArr[0];
                                double minDistOfCurrPoly = bestFitDistArr[1];

                                // Example: with the limit at 60, a location 75 m from the current
                                // polyline but 20 m from the next one snaps onto the next
                                // polyline. A location 75 m from both starts a reroute.
                                if (minDistOfCurrPoly > PATH_DEVIATION_DISTANCE){
                                    // not near the current polyline: check the next one
                                    bestFitDistArr = new double[2];
                                    nearestLatLngOnRoad = PolyUtil.newFindNearestPoint(rawLatlng, ddMan.mNextPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mNextPolylineSegSize)), bestFitDistArr);
                                    int indexOfNextPoly = (int) bestFitDistArr[0];
                                    double minDistOfNextPoly = bestFitDistArr[1];

                                    if (minDistOfNextPoly > PATH_DEVIATION_DISTANCE) {
                                        // invalidate
                                        roadMan.cancelOsrmTask();
                                        ddMan.cancelNominatimTaskFamily();

                                        // suppose proceed toward same direction
                                        // calc new route with altering starting point, and leave waypoints & destination the same
                                        if (PlaceRouteDriveManager.mIsGoogle) {
                                            mRouteLocationManager.mStart.setRouteLocation(rawLatlng, "Start", R.mipmap.gmap_location_start, 10.0f);
                                            LatLng fake5mLatLng = SphericalUtil.computeOffset(rawLatlng, 1.0, newLocBearing);
                                            mRouteParser.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng, mRouteLocationManager.mWayPoint_1.mLatLng,
                                                    mRouteLocationManager.mWayPoint_2.mLatLng, mRouteLocationManager.mDestination.mLatLng, fake5mLatLng, "breakedRouteSetup");
                                        } else {
                                            LatLng fake5mLatLng = SphericalUtil.computeOffset(rawLatlng, 1.0, (newLocBearing + 55.0f) % 360.0f);
                                            mRouteLocationManager.mStart.setRouteLocation(fake5mLatLng, "Start", R.mipmap.gmap_location_start, 10.0f);
                                            LatLng anotherFake5mLatLng = SphericalUtil.computeOffset(fake5mLatLng, 1.0, newLocBearing);
                                            mRouteParser.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng, mRouteLocationManager.mWayPoint_1.mLatLng,
                                                    mRouteLocationManager.mWayPoint_2.mLatLng, mRouteLocationManager.mDestination.mLatLng, anotherFake5mLatLng, "breakedRouteSetup");
                                        }
                                        // Clearing the route card, widening the limit to 140 and
                                        // switching to GUIDE_PATH_RESETUP_MODE stop route
                                        // snapping. Snapping resumes once a route start, such as
                                        // restartDrivingFromDeviation's callback, sets guide mode
                                        // again.
                                        ddMan.routeBreakNotice();

                                        ddMan.mRouteCardToGo = null;
                                        ddMan.mWaypointSkipFlag = true;
                                        PATH_DEVIATION_DISTANCE = 140.0f;
                                        mCurrentDriveMode = CURR_DRIVE_MODE.GUIDE_PATH_RESETUP_MODE;
                                    } else {

                                        // The segment from the snap index to the following point
                                        // gives the road bearing. Math.min holds the second index
                                        // at the last point when the snap lands at the end of the
                                        // list.
                                        LatLng barton01 = ddMan.mNextPolylineSegments.get(indexOfNextPoly);
                                        LatLng barton02 = ddMan.mNextPolylineSegments.get(Math.min(indexOfNextPoly + 1, ddMan.mNextPolylineSegSize - 1));
                                        mSnapBartonBearing = (float) bearingCalculator.getBearing(barton01, barton02);
                                        float absBearingDiff = Math.abs(mSnapBartonBearing - newLocBearing);
                                        if (absBearingDiff < 180.0) { }
                                        else absBearingDiff = 360.0f - absBearingDiff;

                                        // snappedLocation takes the road point and bearing even
                                        // when the check below rejects the snap. So ddMan gets the
                                        // route position while the marker keeps the raw location.
                                        snappedLocation.setLatitude( nearestLatLngOnRoad.latitude );
                                        snappedLocation.setLongitude( nearestLatLngOnRoad.longitude );
                                        snappedLocation.setBearing( mSnapBartonBearing );

                                        if ((absBearingDiff > FREE_MARKER_BEARING_FROM_SNAP_ROAD) ||
                                                (minDistOfNextPoly > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD)) {
                                            // invalid
                                        } else {
                                            // Accepted: the marker follows the road point and road
                                            // bearing, and the search limits go back to 60 and 8
                                            // in case a tunnel start widened them.
                                            updatedLocation = new Location(snappedLocation);

                                            // Restore PATH_DEVIATION_DISTANCE in case of soft cross
                                            PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                            NUM_COMPARE_FIND_NEAREST = 8;

                                            new StringBuilder().append("################# PIPE Snapped new_location ElapseTime : ").append(nearestLatLngOnRoad.latitude).append(", ").append(nearestLatLngOnRoad.longitude);
                                        }

                                        // First location near a polyline after a tunnel run. ddMan
                                        // corrects its location and distance info from the snapped
                                        // point, and the flag is cleared so this happens once.
                                        if (mInTunnelFlag) {
                                            ddMan.correctLocAndDistInfoFromTunnelOut(snappedLocation);
                                            mInTunnelFlag = false;
                                        }
                                    }

                                } else {

                                    // deviation Distance for CURRENT polylines is within threshold,
                                    // so remove the preceding element in pointlist up to [indexOfCurrPoly]
                                    LatLng barton01 = ddMan.mCurrPolylineSegments.get(indexOfCurrPoly);
                                    LatLng barton02 = ddMan.mCurrPolylineSegments.get(Math.min(indexOfCurrPoly + 1, ddMan.mCurrPolylineSegSize - 1));

                                    mSnapBartonBearing = (float) bearingCalculator.getBearing(barton01, barton02);

                                    float absBearingDiff = Math.abs(mSnapBartonBearing - newLocBearing);
                                    if (absBearingDiff < 180.0) { }
                                    else absBearingDiff = 360.0f - absBearingDiff;

                                    snappedLocation.setLatitude(nearestLatLngOnRoad.latitude);
                                    snappedLocation.setLongitude(nearestLatLngOnRoad.longitude);
                                    snappedLocation.setBearing(mSnapBartonBearing);

                                    // ddMan records the snap index as its real point index before
                                    // the list is trimmed.
                                    ddMan.setAndGetBoundCheckedRealPointIndex(indexOfCurrPoly);
                                    // Removes the points already passed. With a snap index of 3,
                                    // points 0 to 2 go and the old point 3 becomes index 0, so the
                                    // next search window starts at the vehicle. This runs whether
                                    // or not the snap itself was accepted.
                                    ddMan.mCurrPolylineSegments.subList(0, Math.max(0, indexOfCurrPoly)).clear();   // drop points already passed
                                    ddMan.mCurrPolylineSegSize = ddMan.mCurrPolylineSegments.size();

                                    new StringBuilder().append("+++ STEP : ").append(ddMan.mCurrentStepIndex).append("  +++ R-POINT : ").append(ddMan.mCurrRealPointIndex)
                                            .append("  +++ T-POINT : ").append(ddMan.mCurrTestPointIndex)
                                            .append("  +++ Sanp Index : ").append(indexOfCurrPoly);

                                    if ((absBearingDiff > FREE_MARKER_BEARING_FROM_SNAP_ROAD) ||
                                            (minDistOfCurrPoly > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD)) {
                                        // invalid
                                    } else {
                                        updatedLocation = new Location(snappedLocation);

                                        PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                        NUM_COMPARE_FIND_NEAREST = 8;

                                        new StringBuilder().append("################# PIPE Snapped new_location ElapseTime : ").append(nearestLatLngOnRoad.latitude).append(", ").append(nearestLatLngOnRoad.longitude);
                                    }

                                    if (mInTunnelFlag) {
                                        ddMan.correctLocAndDistInfoFromTunnelOut(snappedLocation);
                                        mInTunnelFlag = false;
                                    }
                                }

                                // This is call OSRM in Guide Driving Mode
                                if (newLocSpeed > 7.0f) {  // don't query if speed is too slow
                                    if (mSamplingCounter == 0) {
                                        roadMan.getRoadSnappedPoints(new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude()), updatedLocation.getBearing(), 15, 200, 1);
                                    }
                                    mSamplingCounter = ((mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER);
                                }

                            } else if (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_PATH_RESETUP_MODE) {
                                // This is call OSRM in Guide Path Re-Setup Mode
                                if (newLocSpeed > 7.0f) {  // don't query if speed is too slow

                                    if (mSamplingCounter == 0) {
                                        roadMan.getRoadSnappedPoints(new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude()), updatedLocation.getBearing(), 15, 200, 1);
                                    }
                                    mSamplingCounter = ((mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER);
                                }

                            } else if (mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE) {

                                // Below 2.14 m/s, the MIN_SPEED_FOR_SNAP_POSITION value, the raw
                                // location is used as it is.
                                if (newLocSpeed > 2.14f) {

                                    float[] nearestPointDistance = new float[1];
                                    // Distance from the reading to the two-point snap bar,
                                    // returned through nearestPointDistance[0].
                                    LatLng nearestLatLngOnRoad = PolyUtil.findNearestPointAndDistance(rawLatlng, mSnapBarton, nearestPointDistance);
                                    float absBearingDiff = Math.abs(mSnapBartonBearing - newLocBearing);
                                    if (absBearingDiff < 180.0) { }
                                    else absBearingDiff = 360.0f - absBearingDiff;

                                    // Off the bar. Above 7 m/s the bar is rebuilt from here at
                                    // once. Slower, it is rebuilt only when the reading is far off
                                    // (over 23.3 m or 47.7°); otherwise the reading still snaps to
                                    // the old bar.
                                    if ((nearestPointDistance[0] > FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE) || (absBearingDiff > FREE_RUN_SNAP_ROAD_DEVIATION_BEARING)) {
                                        if (newLocSpeed > 7.0f) {

                                            // Example: at 10 m/s and 15 m off an 11.1 m tolerance,
                                            // a new 111 m bar starts at the raw location along its
                                            // bearing. The marker stays on the raw location, and
                                            // the tolerance becomes 11.857° and 11.383 m.
                                            mSnapBarton = new ArrayList<LatLng>();
                                            mSnapBartonBearing = newLocBearing;
                                            LatLng offsetPointOnBearing = SphericalUtil.computeOffset(rawLatlng, 111.0, newLocBearing);
                                            mSnapBarton.add(rawLatlng);
                                            mSnapBarton.add(offsetPointOnBearing);

                                            FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 11.857f;
                                            FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 11.383f;

                                            updatedLocation.setLatitude(rawLatlng.latitude);
                                            updatedLocation.setLongitude(rawLatlng.longitude);
                                            updatedLocation.setBearing(mSnapBartonBearing);

                                        } else if ((nearestPointDistance[0] > 23.3f) || (absBearingDiff > 47.7f)) {

                                            // The slower rebuild uses a 38 m bar, the
                                            // FREE_MARKER_DISTANCE_FROM_SNAP_ROAD value, and a
                                            // tolerance of 10° and 10 m.
                                            mSnapBarton = new ArrayList<LatLng>();
                                            mSnapBartonBearing = newLocBearing;
                                            LatLng offsetPointOnBearing = SphericalUtil.computeOffset(rawLatlng, FREE_MARKER_DISTANCE_FROM_SNAP_ROAD, newLocBearing);
                                            mSnapBarton.add(rawLatlng);
                                            mSnapBarton.add(offsetPointOnBearing);

                                            FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 10.0f;
                                            FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 10.0f;

                                            updatedLocation.setLatitude(rawLatlng.latitude);
                                            updatedLocation.setLongitude(rawLatlng.longitude);
                                            updatedLocation.setBearing(mSnapBartonBearing);
                                        } else {
                                            // Slightly off, but slow and not far: the reading is
                                            // pulled onto the existing bar.
                                            updatedLocation.setLatitude(nearestLatLngOnRoad.latitude);
                                            updatedLocation.setLongitude(nearestLatLngOnRoad.longitude);
                                            updatedLocation.setBearing(mSnapBartonBearing);
                                        }
                                    } else {
                                        // On the bar: snap to it, then look for searched road
                                        // points near the bar.
                                        updatedLocation.setLatitude(nearestLatLngOnRoad.latitude);
                                        updatedLocation.setLongitude(nearestLatLngOnRoad.longitude);
                                        updatedLocation.setBearing(mSnapBartonBearing);

                                        // collect searched road points lying close to the current snap bar
                                        mBarMagnet = new ArrayList<LatLng>();
                                        // Keeps only road points within 33 m of the bar line.
                                        for (LatLng roadPoint : roadMan.mSearchedRoadPointsBuffer) {
                                            if (PolyUtil.distanceToLine(roadPoint, mSnapBarton.get(0), mSnapBarton.get(1)) < 33.0) {
                                                mBarMagnet.add(roadPoint);
                                            }
                                        }
                                        // Two or more nearby road points re-aim the bar. It starts
                                        // at the first point and runs 177 m along the bearing from
                                        // the first to the second, and the tolerance loosens to
                                        // 23° and 33 m.
                                        if (mBarMagnet.size() > 1) {
                                            mSnapBarton = new ArrayList<LatLng>();
                                            mSnapBartonBearing = (float) bearingCalculator.getBearing(mBarMagnet.get(0), mBarMagnet.get(1));
                                            LatLng offsetPointOnBearing = SphericalUtil.computeOffset(mBarMagnet.get(0), 177.0, mSnapBartonBearing);
                                            mSnapBarton.add(mBarMagnet.get(0));
                                            mSnapBarton.add(offsetPointOnBearing);

                                            FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 23.0f;
                                            FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 33.0f;
                                        }
                                    }
                                }

                                // In free run, ddMan gets the same location as the marker.
                                snappedLocation = new Location(updatedLocation);

                                // This is call OSRM only for Free Drive Mode & if speed > 7 m/s
                                if (newLocSpeed > 7.0f) {
                                    if (mSamplingCounter == 0) {
                                        roadMan.getRoadSnappedPoints(new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude()), updatedLocation.getBearing(), 15, 200, 1);
                                    }
                                    // Free run queries every 5th location above 7 m/s, instead of
                                    // every 12th.
                                    mSamplingCounter = ((mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER_FREE_RUN);
                                }
                            } else {
                                // Other modes ignore new_location, so walk and preview modes are
                                // not moved by these readings.
                                return;
                            }
                        }
                        break;
                    case "path_review_location":
                        if (mCurrentDriveMode == CURR_DRIVE_MODE.PATH_REVIEW_MODE) { } else return;

                        break;
                    case "preview_test_location":

                        // Skip inaccurate locations
                        if ( newLocAccuracy > 26 ) return;
                        else {
                            // PROCEED
                            LatLng rawLatlng = new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude());
                            // Preview mirrors the guide branch, but without the mFixQuality check,
                            // tunnel handling or road queries. It also draws red and green circles
                            // while auto drive is not running.
                            if (mCurrentDriveMode == CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) {

                                double[] bestFitDistArr = new double[2];
                                LatLng nearestLatLngOnRoad = PolyUtil.newFindNearestPoint(rawLatlng, ddMan.mCurrPolylineSegments.subList(0,
                                        Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mCurrPolylineSegSize)), bestFitDistArr);
                                int indexOfCurrPoly = (int) bestFitDistArr[0];
                                double minDistOfCurrPoly = bestFitDistArr[1];

                                if ( minDistOfCurrPoly > PATH_DEVIATION_DISTANCE){
                                    // not near the current polyline: check the next one
                                    bestFitDistArr = new double[2];
                                    nearestLatLngOnRoad = PolyUtil.newFindNearestPoint( rawLatlng, ddMan.mNextPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mNextPolylineSegSize)), bestFitDistArr);
                                    int indexOfNextPoly = (int) bestFitDistArr[0];
                                    double minDistOfNextPoly = bestFitDistArr[1];

                                    // Same reroute as guide mode, ending in
                                    // PREVIEW_PATH_RESETUP_MODE.
                                    if ( minDistOfNextPoly > PATH_DEVIATION_DISTANCE) {
                                        // invalidate
                                        roadMan.cancelOsrmTask();
                                        ddMan.cancelNominatimTaskFamily();

                                        // suppose proceed toward same direction
                                        // calc new route with altering starting point, and leave waypoints & destination the same
                                        if (PlaceRouteDriveManager.mIsGoogle) {
                                            mRouteLocationManager.mStart.setRouteLocation( rawLatlng,"Start",R.mipmap.gmap_location_start,10.0f);
                                            LatLng fake5mLatLng = SphericalUtil.computeOffset(rawLatlng, 1.0, newLocBearing);
                                            mRouteParser.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng, mRouteLocationManager.mWayPoint_1.mLatLng,
                                                    mRouteLocationManager.mWayPoint_2.mLatLng, mRouteLocationManager.mDestination.mLatLng, fake5mLatLng, "breakedRouteSetup" );
                                        } else {
                                            LatLng fake5mLatLng = SphericalUtil.computeOffset(rawLatlng, 1.0, (newLocBearing + 55.0f) % 360.0f);
                                            mRouteLocationManager.mStart.setRouteLocation(fake5mLatLng, "Start", R.mipmap.gmap_location_start, 10.0f);
                                            LatLng anotherFake5mLatLng = SphericalUtil.computeOffset(fake5mLatLng, 1.0, newLocBearing);
                                            mRouteParser.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng, mRouteLocationManager.mWayPoint_1.mLatLng,
                                                    mRouteLocationManager.mWayPoint_2.mLatLng, mRouteLocationManager.mDestination.mLatLng, anotherFake5mLatLng, "breakedRouteSetup");
                                        }
                                        ddMan.routeBreakNotice();

                                        ddMan.mRouteCardToGo = null;
                                        ddMan.mWaypointSkipFlag = true;
                                        PATH_DEVIATION_DISTANCE = 140.0f;
                                        mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE;
                                    } else {
                                        // auto-driving course live abstract
                                        if ( !mAutoDrivingPlayPauseButton.getTag().equals("pause") ) {
                                            // The play button is tagged "pause" while auto drive
                                            // runs, so these circles are drawn only when it does
                                            // not. The old circles are removed and a 7.7 m red
                                            // circle marks the raw location.
                                            if (mCurrentDriveCircles != null) {
                                                for (Circle circle : mCurrentDriveCircles) {
                                                    circle.remove();
                                                }
                                                mCurrentDriveCircles.clear();
                                            }
                                            mDriveCircleOption.center(new LatLng(rawLatlng.latitude, rawLatlng.longitude)).radius(7.7f).fillColor(0xFFFF0000).zIndex(8.3f); // red
                                            mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                        }

                                        LatLng barton01 = ddMan.mNextPolylineSegments.get(indexOfNextPoly);
                                        LatLng barton02 = ddMan.mNextPolylineSegments.get(Math.min(indexOfNextPoly + 1, ddMan.mNextPolylineSegSize - 1));
                                        mSnapBartonBearing = (float) bearingCalculator.getBearing(barton01, barton02);

                                        float absBearingDiff = Math.abs(mSnapBartonBearing - newLocBearing);
                                        if (absBearingDiff < 180.0) { } else absBearingDiff = 360.0f - absBearingDiff;

                                        snappedLocation.setLatitude(nearestLatLngOnRoad.latitude);
                                        snappedLocation.setLongitude(nearestLatLngOnRoad.longitude);
                                        snappedLocation.setBearing(mSnapBartonBearing);

                                        if ((absBearingDiff > FREE_MARKER_BEARING_FROM_SNAP_ROAD) ||
                                                (minDistOfNextPoly > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD)) {
                                            // invalid: mark raw location
                                            if ( !mAutoDrivingPlayPauseButton.getTag().equals("pause")) {
                                                // Rejected snap: a 5.7 m green circle marks the raw
                                                // location instead of the road point.
                                                mDriveCircleOption.center(new LatLng(rawLatlng.latitude, rawLatlng.longitude)).radius(5.7f).fillColor(0xFF00FF00).zIndex(8.3f); // green
                                                mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                            }
                                        } else {
                                            // Accepted: the marker follows the road point, which
                                            // is marked with a green circle, and the limits return
                                            // to 60 and 8.
                                            updatedLocation = new Location(snappedLocation);

                                            // auto-driving course live abstract
                                            if ( !mAutoDrivingPlayPauseButton.getTag().equals("pause")) {
                                                mDriveCircleOption.center(new LatLng(nearestLatLngOnRoad.latitude, nearestLatLngOnRoad.longitude)).radius(5.7f).fillColor(0xFF00FF00).zIndex(8.3f); // green
                                                mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                            }
                                            // Restore PATH_DEVIATION_DISTANCE in case of soft cross
                                            PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                            NUM_COMPARE_FIND_NEAREST = 8;
                                        }

                                    }
                                } else {

                                    // Same circle drawing as above; nothing is drawn while auto
                                    // drive runs.
                                    if ( mAutoDrivingPlayPauseButton.getTag().equals("pause") ) { }
                                    else {
                                        if (mCurrentDriveCircles != null) {
                                            for (Circle circle : mCurrentDriveCircles) { circle.remove(); }
                                            mCurrentDriveCircles.clear();
                                        }
                                        mDriveCircleOption.center(new LatLng(rawLatlng.latitude, rawLatlng.longitude)).radius(7.7f).fillColor(0xFFFF0000).zIndex(8.3f); // red
                                        mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                    }

                                    // deviation Distance for CURRENT polylines is within threshold,
                                    // so remove the preceding element in pointlist up to [indexOfCurrPoly]
                                    LatLng barton01 = ddMan.mCurrPolylineSegments.get(indexOfCurrPoly);
                                    LatLng barton02 = ddMan.mCurrPolylineSegments.get(Math.min(indexOfCurrPoly + 1, ddMan.mCurrPolylineSegSize - 1));

                                    mSnapBartonBearing = (float) bearingCalculator.getBearing(barton01, barton02);

                                    float absBearingDiff = Math.abs(mSnapBartonBearing - newLocBearing);
                                    if (absBearingDiff < 180.0) { } else absBearingDiff = 360.0f - absBearingDiff;

                                    snappedLocation.setLatitude(nearestLatLngOnRoad.latitude);
                                    snappedLocation.setLongitude(nearestLatLngOnRoad.longitude);
                                    snappedLocation.setBearing(mSnapBartonBearing);

                                    // Same removal of passed points as in guide mode, again done
                                    // whether or not the snap is accepted.
                                    ddMan.setAndGetBoundCheckedRealPointIndex(indexOfCurrPoly);
                                    ddMan.mCurrPolylineSegments.subList(0, Math.max(0, indexOfCurrPoly)).clear();   // drop points already passed
                                    ddMan.mCurrPolylineSegSize = ddMan.mCurrPolylineSegments.size();

                                    new StringBuilder().append("### STEP : ").append(ddMan.mCurrentStepIndex).append("  ### R-POINT : ").append(ddMan.mCurrRealPointIndex)
                                            .append("  ### T-POINT : ").append(ddMan.mCurrTestPointIndex)
                                            .append("  ### Sanp Index : ").append(indexOfCurrPoly);

                                    if ((absBearingDiff > FREE_MARKER_BEARING_FROM_SNAP_ROAD) ||
                                            (minDistOfCurrPoly > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD)) {
                                        // invalid: mark raw location
                                        if ( !mAutoDrivingPlayPauseButton.getTag().equals("pause") ) {
                                            mDriveCircleOption.center(new LatLng(rawLatlng.latitude, rawLatlng.longitude)).radius(5.7f).fillColor(0xFF00FF00).zIndex(8.3f); // green
                                            mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                        }
                                    } else {
                                        updatedLocation = new Location(snappedLocation);

                                        if ( !mAutoDrivingPlayPauseButton.getTag().equals("pause") ) {
                                            mDriveCircleOption.center(new LatLng(nearestLatLngOnRoad.latitude, nearestLatLngOnRoad.longitude)).radius(5.7f).fillColor(0xFF00FF00).zIndex(8.3f); // green
                                            mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                        }

                                        PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                        NUM_COMPARE_FIND_NEAREST = 8;
                                    }
                                }
                            } else if (mCurrentDriveMode == CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE) {



                            } else {
                                return;
                            }
                        }
                        // PREVIEW_PATH_RESETUP_MODE reaches this break with no snapping. The raw
                        // location still moves the marker and feeds ddMan while the route is
                        // rebuilt.
                        break;
                    // Unknown messages change nothing.
                    default:
                        return;
                }

                ////////////////
                // Notify core logic to Assistants (logic - driving info display - zoom amount - notification decisioning)
                ////////////////
                setPrevLoc(getCurrLoc());
                // Common tail for every case that breaks. The old current location became previous
                // just above, so the animation length is the time between the last two accepted
                // locations.
                setCurrLoc(updatedLocation);
                // Feeds the five-entry queue that gpsLostStartProxyLocationGen averages.
                setSpeedQueueForTunnel(newLocSpeed);
                // ddMan gets the snapped location and the marker the chosen one; the two differ
                // when a snap was rejected.
                ddMan.updateLocationAndInfo(snappedLocation);
                // Example: auto zoom on, default table, mZoomIndex 8 gives 16.71666, and a max
                // zoom level of 16 then caps it to 16. With auto zoom off the present camera zoom
                // is kept, still capped.
                mCurrZoom = (GoogleMapClient.clickCount_mapAutoZoom) ? GMAP_ZOOM_FACTOR[ddMan.mZoomIndex] : mGoogleMap.getCameraPosition().zoom;
                mCurrZoom = Math.min(mCurrZoom, GoogleMapClient.clickCount_mapMaxZoomLevel);

                // Moving fast enough for camera action
                if (updatedLocation.getSpeed() >= MIN_SPEED_FOR_CAMERA_ACTION ) {     // THRESHOLD 7.7kph

                    // Moving again: any pending zero-speed zoom-out is cancelled and nulled, so
                    // the next stop can schedule a new one.
                    if ( mZeroSpeedHandler != null && mZeroSpeedRunnable != null) {
                        mZeroSpeedHandler.removeCallbacks(mZeroSpeedRunnable);
                        mZeroSpeedRunnable = null;
                        mZeroSpeedHandler = null;
                    }

                    // Marks a fresh location. A loop already running retargets to it on its next
                    // tick; a new loop is started only when none runs.
                    setValidNewLocFlag();    // activate animation
                    if (!getHandlerRunFlag()) {
                        // Zoom In/Out, Translate, Rotate at Once
                        newAnimateMarkerAndCamera();
                    }
                    new StringBuilder().append("############################ mPrevZoom : ").append(mPrevZoom).append("  ##### mCurrZoom : ").append(mCurrZoom)
                            .append("  ##### clickCount_maxZoomLevel : ").append(GoogleMapClient.clickCount_mapMaxZoomLevel);
                } else {
                    // Stationary path. It runs only for new_location messages, only in
                    // PLACE_DRIVE_MODE with a zero-speed zoom-out set, only when ddMan's speed
                    // times 3.6 is below 1, and only when no zoom-out is pending.
                    if (messageType.equals("new_location")) {
                        // New location is accepted as STATIONARY
                        if ( GoogleMapClient.clickCount_mapZeroSpeedZoomOut != 0.0f &&
                                mPRDManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE ) {
                            if (mZeroSpeedHandler == null && (ddMan.getSpeedMetric() * 3.6f) < 1.0f) {
                                mZeroSpeedHandler = new Handler(Looper.getMainLooper());
                                // After 2 s, stages a move from the marker to its own position,
                                // stamped 1.2 s later. The loop keeps the marker still and only
                                // zooms to the zero-speed level, over 1200 ms plus
                                // CAM_ANIM_EFFECT_PLUS_MODE_TIME (1400 ms while driving).
                                mZeroSpeedHandler.postDelayed(mZeroSpeedRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCurrDriveMarker != null) {
                                            Location stopLoc = new Location("");
                                            stopLoc.setLatitude(mCurrDriveMarker.getPosition().latitude);
                                            stopLoc.setLongitude(mCurrDriveMarker.getPosition().longitude);
                                            stopLoc.setBearing(mCurrDriveMarker.getRotation());
                                            stopLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                                            setPrevLoc(stopLoc);

                                            Location fakeMoveLoc = new Location(stopLoc);
                                            fakeMoveLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + 1200000000L);
                                            setCurrLoc(fakeMoveLoc);

                                            mCurrZoom = GoogleMapClient.clickCount_mapZeroSpeedZoomOut;
                                            mPrevZoom = mCurrZoom;

                                            setValidNewLocFlag();    // activate animation
                                            if (!getHandlerRunFlag()) {
                                                // Zoom In/Out, Translate, Rotate at Once
                                                newAnimateMarkerAndCamera();
                                            }
                                        }
                                    }
                                }, 2000L);
                            }
                        }
                    }
                }
                // Remembers this zoom for the next update; the zero-speed runnable also sets both
                // zooms when it fires.
                mPrevZoom = mCurrZoom;
            }
        };

        ////////////////////////
        // Constructor part //
        ////////////////////////
        if (!activity.isFinishing()) {
            // Created only while the activity is alive; later toast calls check mToast for null.
            mToast = ToastCompat.makeText(activity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,0, 123);
        }

        mContext = context;
        mActivity = activity;
        mLastSpeedQueueForTunnel = EvictingQueue.create(5);
        // Both flags are static, so a new instance clears any state left by an older one.
        mHandlerRunFlag = mNewLocationFlag = false;
        mGoogleMap = googleMap;
        mRouteLocationManager = routeLocMan;
        mRouteParser = routeParser;
        mSysAudioManager = sysAudioMan;
        mPRDManager = prdMan;
        first_fix_flag = false;
        mIsRealDrivingStarted = false;

        // Free run is the starting mode, so setPadPoints below picks the lower pad point.
        mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;
        mMarkerHandler = null;
        mMarkerRunnable = null;

        mPosGenHandler = null;
        mPosGenRunnable = null;

        mMapProjection = null;

        mBeforeWeatherCurrDriveMarkerLatLng = null;
        mBeforeWeatherCurrDriveMarkerBearing = -1.0f;
        clickCount_driveModeMapZoomRange = SharedPreference.read(SharedPreference.MAP_ZOOM_RANGE, 1); // 0: narrow 1: default 2: wide

        if (clickCount_driveModeMapZoomRange == 0) {
            // A copy, so the chosen table is separate from the constant arrays. Any stored value
            // other than 0 or 1 selects the wide table.
            GMAP_ZOOM_FACTOR = Arrays.copyOf(NARROW_ZOOM_FACTOR, NARROW_ZOOM_FACTOR.length);
        } else if (clickCount_driveModeMapZoomRange == 1) {
            GMAP_ZOOM_FACTOR = Arrays.copyOf(DEFAULT_ZOOM_FACTOR, DEFAULT_ZOOM_FACTOR.length);
        } else {
            GMAP_ZOOM_FACTOR = Arrays.copyOf(WIDE_ZOOM_FACTOR, WIDE_ZOOM_FACTOR.length);
        }

        mCanvas = null;
        mBitmap = null;
        mArcPaint = null;
        mDirectionTextPaint = null;
        mMagFieldTextPaint = null;
        mDirSimpleStr = mContext.getResources().getStringArray(R.array.direction_simple_array);

        mCompassResBlock = (RelativeLayout) mActivity.findViewById(R.id.compass_resource_block);
        mWalkModeInfoWidgetImageView = (ImageView) mCompassResBlock.findViewById(R.id.walk_mode_info_widget);
        mWalkModeDirArrowImageView = (ImageView) mCompassResBlock.findViewById(R.id.walk_mode_dir_arrow);
        mBubbleLevelMeterContainer = (ImageView) mCompassResBlock.findViewById(R.id.water_level_meter_container);
        mBubbleLevelCenterBubble = (ImageView) mCompassResBlock.findViewById(R.id.water_level_meter_center_bubble);
        mBubbleLevelRulers = (ImageView) mCompassResBlock.findViewById(R.id.water_level_meter_ruler);

        // Replaces the 5 px default with 4 dp in pixels for this screen.
        MOVING_PIXELS_PER_PITCH_ROLL = cwoodGlobalMethod.convertDpToPixel(4f, mContext);

        // Empty-provider Locations, so the getters return non-null values before the first
        // location arrives.
        setCurrLoc(new Location(""));
        setPrevLoc(new Location(""));
        ddMan = new DriveInfoDisplaySpeechManager(mActivity, mContext, mRouteLocationManager, mSysAudioManager, mThis);

        // Needs mCurrentDriveMode set, which the code above has done.
        setPadPoints(mContext);
        roadMan = new OsrmUrlManager(mActivity, mContext, googleMap);
        mSnapBarton = new ArrayList<LatLng>();
        mSnapBartonBearing = 0.0f;
        mBarMagnet = new ArrayList<LatLng>();
        mBarMagnetBearing = 0.0f;

        mSamplingCounter = 0;

        // Registered here. onResume unregisters before registering again, so the receiver is not
        // registered twice.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocationReceiver,
                new IntentFilter("com.BrinoNo.NEW_LOCATION"));

        ////////////
        // PREVIEW mode
        ////////////
        mPreviewButtonBlock = (GridLayout) mActivity.findViewById(R.id.preview_button_block);
        mPrevTurnButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_prev_turn_button);
        mNextTurnButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_next_turn_button);
        mTestResetButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_reset_button);
        mNextPositionButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_next_position_button);
        mNextErrPositionButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_next_error_position_button);
        mAutoDrivingPlayPauseButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_auto_button);
        // Tags double as state: "play" or "pause" for the play button, and "x1" to "x8" for the
        // speed button.
        mAutoDrivingPlayPauseButton.setTag("play");
        mAutoDrivingSpeedButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_drive_speed_button);
        mAutoDrivingSpeedButton.setTag("x1");
        // Starting auto-drive speed in m/s: the x1 value used when clickCount_metric is not 1.
        mAutoDrivingSpeed = 22.225f;

        mStartDrivingInPreviewButton = (Button) mPreviewButtonBlock.findViewById(R.id.drive_test_start_drive_button);

        //////////////////////////////////////////
        ///// Listen PREV BUTTON FOR PREVIEW /////
        /////////////////////////////////////////
        mPrevTurnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mPrevTurnButton, 0.88f, 1.0f, 10, 80);

                mPrevTurnButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        previewAutoDriveOnPathHandlerStop(true, false);

                        // Cancels the running animation loop and resets both flags, so the next
                        // location starts a fresh loop instead of retargeting a removed one.
                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }

                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();

                        // Step index chosen before the delay and kept final for the callbacks.
                        final int testPrevStepIndex = ddMan.getBoundCheckedStepIndex(-1);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The route may have been cleared during the 500 ms wait.
                                if (ddMan.mRouteCardToGo == null) return;

                                ddMan.initNewStepInfo(testPrevStepIndex);

                                ddMan.updateStepInfoWindow(testPrevStepIndex, new DriveInfoDisplaySpeechManager.stepInfoWinListener() {
                                    @Override
                                    public void finishUpdateStepInfoWin() {
                                        // Runs only after the step info window has been updated.
                                        previewStepMoveSetup(testPrevStepIndex);
                                    }
                                });

                                ddMan.loadSpeedCamIn30KmRadius(30000);
                                ddMan.loadSpeedCamIn7KmRadius(7000, false);
                            }
                        }, 500);
                    }
                }, 200);
            }
        });

        //////////////////////////////////////////
        ///// Listen NEXT BUTTON FOR PREVIEW /////
        //////////////////////////////////////////
        mNextTurnButton.setOnClickListener(new View.OnClickListener() {
            // Next-step button: the same sequence as the previous-step button, with the step index
            // taken from getBoundCheckedStepIndex(1).
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mNextTurnButton, 0.88f, 1.0f, 10, 80);

                mNextTurnButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        previewAutoDriveOnPathHandlerStop(true, false);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }

                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();

                        final int testNextStepIndex = ddMan.getBoundCheckedStepIndex(1);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (ddMan.mRouteCardToGo == null) return;

                                ddMan.initNewStepInfo(testNextStepIndex);

                                ddMan.updateStepInfoWindow(testNextStepIndex, new DriveInfoDisplaySpeechManager.stepInfoWinListener() {
                                    @Override
                                    public void finishUpdateStepInfoWin() {
                                        previewStepMoveSetup(testNextStepIndex);
                                    }
                                });

                                ddMan.loadSpeedCamIn30KmRadius(30000);
                                ddMan.loadSpeedCamIn7KmRadius(7000, false);
                            }
                        }, 500);
                    }
                }, 200);
            }
        });

        //////////////////////////////////////////
        ///// Listen RESET BUTTON FOR PREVIEW /////
        ///// RESET: Re-do preview driving /////////////////////////////
        //////////////////////////////////////////
        mTestResetButton.setOnClickListener(new View.OnClickListener() {
            // Reset button: restarts the preview from step 0. Drawn polylines and circles are
            // removed right away, before the 500 ms block runs.
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mTestResetButton, 0.88f, 1.0f, 10, 80);

                mTestResetButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        previewAutoDriveOnPathHandlerStop(true, false);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }

                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The re-setup mode makes the receiver skip snapping while
                                // initDriveInfo rebuilds the route; its callback switches back to
                                // PREVIEW_DRIVING_MODE.
                                mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE;

                                // reset and start over
                                ddMan.mTTS.stop();
                                // Returning here leaves the mode at PREVIEW_PATH_RESETUP_MODE.
                                if (ddMan.mRouteCardToGo == null) return;

                                ddMan.initDriveInfo(ddMan.mRouteCardToGo, "normal_start", new DriveInfoDisplaySpeechManager.initDriveInfoFinishListener() {
                                    @Override
                                    public void initDriveInfoFinished(int simNoticeCheckIndex) {

                                        mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE;
                                        mRouteLocationManager.previewDrivingWaypointResetup();
                                    }
                                });

                                ddMan.updateStepInfoWindow(0, new DriveInfoDisplaySpeechManager.stepInfoWinListener() {
                                    @Override
                                    public void finishUpdateStepInfoWin() {

                                        previewStepMoveSetup(0);
                                    }
                                });
                            }
                        }, 500);

                        // AFTERMATH
                        if (mCurrentDrivePolylines != null) {
                            for (Polyline polyline : mCurrentDrivePolylines) {
                                polyline.remove();
                            }
                            mCurrentDrivePolylines.clear();
                        }
                        if (mCurrentDriveCircles != null) {
                            for (Circle circle : mCurrentDriveCircles) {
                                circle.remove();
                            }
                            mCurrentDriveCircles.clear();
                        }
                    }
                }, 200);
            }
        });

        //////////////////////////////////////////
        ///// Listen NEXT POSITION BTN FOR PREVIEW /////
        ///// NEXT-POSITION: skip & go to next anchor /////////////////////////////
        //////////////////////////////////////////
        mNextPositionButton.setOnClickListener(new View.OnClickListener() {
            // Next-position button. It sends the current anchor point at once if the marker is
            // more than 1 m from it. After 350 ms it sends the following anchor, stamped with the
            // time needed to reach it at the target speed, so the marker animates at that speed.
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mNextPositionButton, 0.88f, 1.0f, 10, 80);

                mNextPositionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        previewAutoDriveOnPathHandlerStop(true, false);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        // Hides the step marker and its info window before the marker moves.
                        if (mCurrStepMarker != null){
                            mCurrStepMarker.hideInfoWindow();
                            mCurrStepMarker.setVisible(false);
                        }
                        if (ddMan.mRouteCardToGo == null) return;

                        Location testLocInputCurr = new Location("");
                        Location testLocInputNext = new Location("");
                        final long timeNow = SystemClock.elapsedRealtimeNanos();
                        final int testCurrStepIndex = ddMan.mCurrentStepIndex;
                        final int testCurrAnchorIndex = ddMan.mCurrTestPointIndex;

                        testLocInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
                        testLocInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
                        testLocInputCurr.setElapsedRealtimeNanos(timeNow);
                        // Storing the marker's position with the current time as the current
                        // location makes it the previous location when the receiver accepts the
                        // synthetic one. The animation length is then the travel time set below.
                        setCurrLoc(testLocInputCurr);

                        testLocInputNext.setLatitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testCurrAnchorIndex).latitude);
                        testLocInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testCurrAnchorIndex).longitude);

                        // Compute elapsed nano time based on speed & displacement
                        float targetSpeed = ((ImageButtonClickListener.clickCount_metric == 1) ? 17.882f : 16.668f);  // 40 MPH or 60 KPH
                        // Skipped when the marker is within 1 m of the anchor, which leaves only
                        // the delayed send.
                        if (testLocInputCurr.distanceTo(testLocInputNext) > 1.0f) {
                            testLocInputNext.setAccuracy(11.0f);
                            testLocInputNext.setSpeed(targetSpeed);
                            testLocInputNext.setBearing(testLocInputCurr.bearingTo(testLocInputNext));
                            testLocInputNext.setElapsedRealtimeNanos(timeNow);
                            mPRDManager.mGMClient.onLocationChangedPreviewDriving(testLocInputNext);
                        }

                        mNextPositionButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                final long timeNow = SystemClock.elapsedRealtimeNanos();
                                testLocInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
                                testLocInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
                                testLocInputCurr.setElapsedRealtimeNanos(timeNow);
                                setCurrLoc(testLocInputCurr);

                                final int testCurrStepIndex = ddMan.mCurrentStepIndex;
                                // The index returned by ddMan selects the next anchor within the
                                // current step.
                                final int testNextAnchorIndex = ddMan.setAndGetBoundCheckedTestPointIndex(1);
                                if (ddMan.mRouteCardToGo != null) {
                                    testLocInputNext.setLatitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testNextAnchorIndex).latitude);
                                    testLocInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testNextAnchorIndex).longitude);
                                }

                                float testLocBearing = testLocInputCurr.bearingTo(testLocInputNext);
                                // Example: 100 m at 16.668 m/s gives 6.0 s, so the location is
                                // stamped 6e9 ns ahead and the marker takes about 6.2 s to get
                                // there while driving.
                                float travelTime = testLocInputCurr.distanceTo(testLocInputNext) / targetSpeed;
                                testLocInputNext.setAccuracy(11.0f);
                                testLocInputNext.setSpeed(targetSpeed);
                                testLocInputNext.setBearing(testLocBearing);
                                testLocInputNext.setElapsedRealtimeNanos(timeNow + (long)(travelTime * 1e9f));

                                mPRDManager.mGMClient.onLocationChangedPreviewDriving(testLocInputNext);

                                new StringBuilder().append("CURRENT BEARING : ").append(testLocBearing);
                                new StringBuilder().append("CURRENT LOCATION : ").append(testLocInputNext);
                                new StringBuilder().append("Sent LAT : ").append(testLocInputNext.getLatitude()).append(" LON : ").append(testLocInputNext.getLongitude());
                            }
                        }, 350);
                    }
                }, 200);
            }
        });

        //////////////////////////////////////////
        ///// Listen NEXT ERROR POSITION BUTTON FOR PREVIEW /////
        ///// NEXT ERROR POSITION: skip & go to next anchor after adding some errors (location error) /////////////////////////////
        //////////////////////////////////////////
        mNextErrPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mNextErrPositionButton, 0.88f, 1.0f, 10, 80);

                mNextErrPositionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        previewAutoDriveOnPathHandlerStop(true, false);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        if (mCurrStepMarker != null){
                            mCurrStepMarker.hideInfoWindow();
                            mCurrStepMarker.setVisible(false);
                        }
                        if (ddMan.mRouteCardToGo == null) return;

                        Location testLocInput = new Location("");
                        final int testCurrStepIndex = ddMan.mCurrentStepIndex;
                        final int testNextAnchorIndex = ddMan.setAndGetBoundCheckedTestPointIndex(1);

                        if (ddMan.mRouteCardToGo != null) {
                            testLocInput.setLatitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testNextAnchorIndex).latitude + 0.0003f);
                            testLocInput.setLongitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testNextAnchorIndex).longitude + 0.0003f);
                        }

                        testLocInput.setSpeed(3.8f);
                        testLocInput.setAccuracy(11.0f);

                        mPRDManager.mGMClient.onLocationChangedPreviewDriving(testLocInput);
                    }
                }, 200);
            }
        });

        //////////////////////////////////////////
        ///// Listen AUTO PLAY/PAUSE BUTTON FOR PREVIEW /////
        //////////////////////////////////////////
        mAutoDrivingPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            // Play/pause button. If auto drive was running, stopping it is the whole action.
            // Otherwise the button switches to pause and auto drive starts at mAutoDrivingSpeed.
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mAutoDrivingPlayPauseButton, 0.88f, 1.0f, 10, 80);

                mAutoDrivingPlayPauseButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The two true arguments reset the icon to play and step the test point
                        // index back by one, not below 0.
                        final boolean prevStatePLAY = previewAutoDriveOnPathHandlerStop(true, true);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }

                        if (prevStatePLAY) return;

                        mAutoDrivingPlayPauseButton.setTag("pause");
                        mAutoDrivingPlayPauseButton.setImageResource(R.drawable.pause);

                        // Hides the step marker while the marker drives.
                        if (mCurrStepMarker != null){
                            mCurrStepMarker.hideInfoWindow();
                            mCurrStepMarker.setVisible(false);
                        }

                        previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);

                    }
                }, 200);
            }
        });

        //////////////////////////////////////////
        ///// Listen AUTO DRIVING SPEED BUTTON FOR PREVIEW /////
        ///// Cycle x1 -> x2 -> x4 -> x8 -> x1 /////////////////////////////
        //////////////////////////////////////////
        mAutoDrivingSpeedButton.setOnClickListener(new View.OnClickListener() {
            // Speed button. Each press stops auto drive without touching the play icon, moves to
            // the next speed and restarts only if auto drive had been running. An unknown tag
            // falls back to x1.
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mAutoDrivingSpeedButton, 0.88f, 1.0f, 10, 80);

                mAutoDrivingSpeedButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Object buttonTag = mAutoDrivingSpeedButton.getTag();

                        if ("x1".equals(buttonTag)) {

                            final boolean prevStatePLAY = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x2");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x2);
                            // Example: from x1, a press sets 44.446 m/s, or 44.705 when
                            // clickCount_metric is 1.
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 44.705f : 44.446f;

                            if (prevStatePLAY) previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);


                        } else if ("x2".equals(buttonTag)) {

                            final boolean prevStatePLAY = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x4");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x4);
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 89.409f : 88.89f;

                            if (prevStatePLAY) previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);

                        } else if ("x4".equals(buttonTag)) {

                            final boolean prevStatePLAY = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x8");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x8);
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 178.817f : 177.779f;

                            if (prevStatePLAY) previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);

                        } else if ("x8".equals(buttonTag)) {

                            final boolean prevStatePLAY = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x1");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x1);
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 22.353f : 22.225f;

                            if (prevStatePLAY) previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);
                        } else {

                            final boolean prevStatePLAY = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x1");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x1);
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 22.353f : 22.225f;

                            if (prevStatePLAY) previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);
                        }
                    }
                }, 200);
            }
        });

        //////////////////////////////////////////
        ///// Listen BUTTON FOR PREVIEW /////
        ///// Start Driving /////////////////////////////
        //////////////////////////////////////////
        mStartDrivingInPreviewButton.setOnClickListener(new View.OnClickListener() {
            // Start-driving button; it needs a first location. Within 140 m of the route start,
            // the real drive begins on the preview route. Farther away, the start moves to the
            // current location, a new route is requested and a toast reports the distance problem.
            @Override
            public void onClick(View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mStartDrivingInPreviewButton, 0.88f, 1.0f, 10, 80);

                mStartDrivingInPreviewButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Stops auto drive and sets the speed back to x1 before the real drive.
                        stopPreviewAutoDrive();

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }

                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();

                        if (ddMan.mRouteCardToGo == null) return;

                        ddMan.mTTS.speak( mContext.getResources().getString(R.string.preview_route_select_speech), TextToSpeech.QUEUE_FLUSH, null);

                        if (first_fix_flag) {

                            final Location currLocation = GoogleMapClient.getCurrLocation();
                            LatLng bufferLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());

                            mPRDManager.mDrivingMode = "go";
                            if (SphericalUtil.computeDistanceBetween(bufferLatLng, mRouteLocationManager.mStart.getLatLng()) < 140.0) {

                                // Start location is close enough to go
                                startDriving(ddMan.mRouteCardToGo, mPRDManager.mDrivingMode);

                            } else {

                                mRouteLocationManager.mStart.setRouteLocation(bufferLatLng, "Start", R.mipmap.gmap_location_start, 12.0f);
                                mRouteParser.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng, mRouteLocationManager.mWayPoint_1.mLatLng,
                                        mRouteLocationManager.mWayPoint_2.mLatLng, mRouteLocationManager.mDestination.mLatLng, null, "breakedRouteSetup");
                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.start_location_too_far);
                                    mToast.show();
                                }
                            }
                        } else {
                            // Without a first location, only an info dialog is shown.
                            if (!mActivity.isFinishing()) {
                                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
                            }
                        }
                    }
                }, 200);
            }
        });
    }

    private synchronized boolean getHandlerRunFlag() {
        return mHandlerRunFlag;
    }

    protected static synchronized void resetValidNewLocFlag() {
        mNewLocationFlag = false;
    }

    private synchronized Location getPrevLoc() {
        return mPrevLocation;
    }

    private synchronized Location getCurrLoc() {
        return mCurrLocation;
    }

    private synchronized Location getLastSnappedLoc() {
        return mLastSnappedLocation;
    }

    /**
     * Mean of the queued speeds, or 0 when the queue is null or empty. Example: 10, 12 and 14 give
     * 12.
     */
    private synchronized float getLastSpeedAvgForTunnel() {

        if (mLastSpeedQueueForTunnel == null) {
            return 0;
        }

        float sum = 0;
        for(float b : mLastSpeedQueueForTunnel) sum += b;
        float average = 0;
        if (mLastSpeedQueueForTunnel.size() > 0) { average = sum / mLastSpeedQueueForTunnel.size(); }

        return average;
    }

    /**
     * Static accessors for the shared driving marker and its options.
     */
    protected static Marker getMarker(){
        return mCurrDriveMarker;
    }

    protected static MarkerOptions getMarkerOption(){
        return mCurrDriveMarkerOption;
    }

    private synchronized boolean getValidNewLocFlag() {
        return mNewLocationFlag;
    }

    private synchronized void setValidNewLocFlag() {
        mNewLocationFlag = true;
    }

    private synchronized void setPrevLoc(Location argPrevLoc) {
        mPrevLocation = argPrevLoc;
    }

    private synchronized void setCurrLoc(Location argCurrLoc) {
        mCurrLocation = argCurrLoc;
    }

    private synchronized void setLastSnappedLoc(Location argLoc) {
        mLastSnappedLocation = argLoc;
    }

    private synchronized void setHandlerRunFlag() {
        mHandlerRunFlag = true;
    }

    protected static synchronized void resetHandlerRunFlag() {
        mHandlerRunFlag = false;
    }

    /**
     * Adding to the EvictingQueue drops the oldest entry once five are held.
     */
    private synchronized void setSpeedQueueForTunnel(Float locSpeed) {
        mLastSpeedQueueForTunnel.add(locSpeed);
    }

    /**
     * Starts one main-looper loop that moves the driving, companion and compass markers, and the
     * camera, from the marker's present pose to mCurrLocation. Setting the run flag first keeps
     * the receiver from starting a second loop. Clearing the new-location flag marks the current
     * location as consumed.
     */
    private void newAnimateMarkerAndCamera() {

        setHandlerRunFlag();
        resetValidNewLocFlag();

        try {

            // Static handler and runnable, so other methods can remove this loop.
            mMarkerHandler = new Handler(Looper.getMainLooper());
            mMarkerRunnable = new Runnable() {
                CameraPosition camPosition;
                LatLng targetPosition;
                LatLng targetCamPos;

                LatLng padLatLng;

                double distPadToCam;
                double elapsed;
                double timeProgress;

                double posProgress;
                double bearingProgress;
                double zoomProgress;

                double targetZoom;
                double targetBearing;

                // These field initialisers run once, when the runnable is built, and snapshot the
                // start pose and the target. Later ticks overwrite them only when a new location
                // arrives.
                Location prevLoc = new Location(getPrevLoc());
                Location currLoc = new Location(getCurrLoc());

                double startTime = SystemClock.uptimeMillis();
                // Throws NullPointerException here if the driving marker does not exist yet; the
                // catch below then clears the run flag.
                LatLng fromLocation = new LatLng(mCurrDriveMarker.getPosition().latitude, mCurrDriveMarker.getPosition().longitude);
                double fromBearing = mCurrDriveMarker.getRotation();
                double fromZoom = mGoogleMap.getCameraPosition().zoom;
                LatLng toLocation = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                double toBearing = currLoc.getBearing();
                double toZoom = mCurrZoom;
                // Example: previous stamped at 10.0 s and current at 11.0 s give 1000 ms plus 200
                // ms, a 1200 ms animation.
                double animDuration = (currLoc.getElapsedRealtimeNanos() - prevLoc.getElapsedRealtimeNanos()) / 1000000.0 + CAM_ANIM_EFFECT_PLUS_MODE_TIME;
                // Signed shortest turn in [-180, 180). From 350° to 10°: (10 - 350 + 540) % 360 -
                // 180 = 20. From 10° to 350° the result is -20.
                double deltaRotation = (toBearing - fromBearing + 540) % 360 - 180;
                LinearInterpolator interpolator = new LinearInterpolator();

                @Override
                public void run() {

                    // Progress comes from elapsed uptime, so a late tick catches up instead of
                    // slowing the move.
                    elapsed = SystemClock.uptimeMillis() - startTime;
                    timeProgress = elapsed / animDuration;
                    posProgress = Math.min(interpolator.getInterpolation((float) timeProgress), 1.0);
                    // Bearing reaches its target halfway through the move; zoom and position take
                    // the whole duration.
                    bearingProgress = Math.min(posProgress * 2, 1.0);
                    zoomProgress = Math.min(posProgress * 1, 1.0);

                    // linear interpolation between the start and target positions
                    LatLng newPosition = targetPosition = new LatLng((fromLocation.latitude * (1 - posProgress) + toLocation.latitude * posProgress), (fromLocation.longitude * (1 - posProgress) + toLocation.longitude * posProgress));

                    // angular interpolation
                    targetBearing = (fromBearing + deltaRotation * bearingProgress + 360) % 360;
                    // Linear zoom blend: from 16.0 to 17.0 at 40% progress gives 16.4.
                    targetZoom = fromZoom * (1 - zoomProgress) + toZoom * zoomProgress;

                    // The companion and compass markers take the same position, so all of them
                    // move together.
                    mCurrDriveMarker.setPosition(newPosition);
                    mCurrDriveMarker.setRotation((float) targetBearing);

                    mCurrDriveComMarker.setPosition(targetPosition);

                    mCompassMarker.setPosition(targetPosition);
                    mCompassMarkerBar.setPosition(targetPosition);
                    mCompassTiltMoveDirMarker.setPosition(targetPosition);

                    // Pad shift. Each tick re-measures, from the current projection, the distance
                    // between the ground point under mPadPoint and the camera target. The camera
                    // is put that far ahead of the marker along the bearing, so the marker shows
                    // at the pad point rather than the screen centre.
                    mMapProjection = mGoogleMap.getProjection();
                    padLatLng = mMapProjection.fromScreenLocation(mPadPoint);
                    distPadToCam = SphericalUtil.computeDistanceBetween(padLatLng, mGoogleMap.getCameraPosition().target);

                    targetCamPos = SphericalUtil.computeOffset(targetPosition, distPadToCam, targetBearing);
                    // clickCount_mapRotation multiplies the bearing: 1 turns the map with the
                    // marker, and 0 would keep the camera bearing at 0.
                    camPosition = new CameraPosition.Builder().target(targetCamPos).tilt(GoogleMapClient.clickCount_mapTiltValue).bearing((float) (targetBearing * GoogleMapClient.clickCount_mapRotation)).zoom((float) targetZoom).build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPosition));

                    // Not finished: retarget if a new location came in, then run again in 12 ms.
                    if (timeProgress < 1.0) {

                        // Retargets from wherever the marker now is, so a new location does not
                        // make the marker jump; the duration restarts from the new pair of stamps.
                        if (getValidNewLocFlag()) {
                            prevLoc = new Location(getPrevLoc());
                            currLoc = new Location(getCurrLoc());

                            resetValidNewLocFlag();

                            startTime = SystemClock.uptimeMillis();
                            fromLocation = new LatLng(mCurrDriveMarker.getPosition().latitude, mCurrDriveMarker.getPosition().longitude);
                            fromBearing = mCurrDriveMarker.getRotation();
                            fromZoom = mGoogleMap.getCameraPosition().zoom;
                            toLocation = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                            toBearing = currLoc.getBearing();
                            toZoom = mCurrZoom;

                            animDuration = (currLoc.getElapsedRealtimeNanos() - prevLoc.getElapsedRealtimeNanos()) / 1000000.0 + CAM_ANIM_EFFECT_PLUS_MODE_TIME;
                            deltaRotation = (toBearing - fromBearing + 540) % 360 - 180;
                        }

                        mMarkerHandler.postDelayed(this, 12);

                    } else {

                        // Finished: clearing the run flag lets the receiver start a new loop on
                        // the next location.
                        resetHandlerRunFlag();
                        if (mMarkerHandler != null && mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                        }

                    }
                }
            };
            mMarkerHandler.post(mMarkerRunnable);
        }catch(NullPointerException e){
            e.printStackTrace();
            resetHandlerRunFlag();
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tunnel auto drive, like the preview loop but sending through onLocationChangedProxyDriving.
     * Each tick starts from the marker's present position and picks the next anchor from ddMan. It
     * stamps that anchor with the travel time at currDrivingSpeed and reschedules itself 380 ms
     * before that time.
     */
    private void proxyAutoDriveOnPathHandlerStart(final float currDrivingSpeed) {

        if(ddMan.mRouteCardToGo == null) return;

        final Location locInputCurr = new Location("");
        final Location locInputNext = new Location("");
        locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
        locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
        locInputCurr.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Stamping the marker's position now makes the first synthetic location's travel time the
        // animation length.
        setCurrLoc(locInputCurr);

        mAutoDriveOnPathHandler = new Handler(Looper.getMainLooper());
        mAutoDriveOnPathRunnable = new Runnable() {
            @Override
            public void run() {
                locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
                locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
                int currIdx = ddMan.mCurrentStepIndex;
                int nextIdx = ddMan.setAndGetBoundCheckedTestPointIndex(1);
                GoogleDirectionsJSONParser.ResultRouteRecord routeCard = ddMan.mRouteCardToGo;

                if(routeCard != null) {
                    locInputNext.setLatitude(routeCard.routePoints.get(currIdx).get(nextIdx).latitude);
                    locInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currIdx).get(nextIdx).longitude);
                }

                float localDistance = locInputCurr.distanceTo(locInputNext);
                float localBearing = locInputCurr.bearingTo(locInputNext);

                // Anchors within 1 m are not sent; the tick reruns at once and asks ddMan for an
                // anchor again.
                if (localDistance > 1f){
                    float nextDuration = localDistance / currDrivingSpeed;

                    locInputNext.setAccuracy(11.0f);
                    locInputNext.setBearing(localBearing);
                    locInputNext.setSpeed(currDrivingSpeed);

                    locInputNext.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + ((long)(nextDuration * 1000000000)));
                    mPRDManager.mGMClient.onLocationChangedProxyDriving(locInputNext);

                    // Example: 50 m at 10.1 m/s takes about 4950 ms, so the next tick comes after
                    // about 4570 ms. Math.max keeps the delay from going negative on short hops.
                    mAutoDriveOnPathHandler.postDelayed(this, Math.max(0, ((long) (1000 * nextDuration - SEAMLESS_TUNNEL_LOC_SEND_DURATION))));

                }else{
                    mAutoDriveOnPathHandler.postDelayed(this, 0);
                }

                String dspStr = "CURRENT BEARING : " + localBearing;
                dspStr = "CURRENT LOCATION : " + locInputNext;
                dspStr = "Sent LAT : " + locInputNext.getLatitude() + " LON : " + locInputNext.getLongitude();
            }
        };
        mAutoDriveOnPathHandler.post(mAutoDriveOnPathRunnable);
    }

    /**
     * Computes the screen centre and the lower pad point for the current orientation, from the
     * display size minus the notch and the bottom banner, then picks mPadPoint by mode.
     */
    public static void setPadPoints(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example, portrait: width 1080, height 2340, notch 80, banner 150 and 180 dp = 472 px
            // give centre (540, 1055) and pad (540, 1638), which is 472 px above the bottom of the
            // usable height.
            mCenterPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels / 2, (DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.mNotchRect.height() - MainActivity.bottomBannerHeight) / 2);
            mPortraitPadPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels / 2, DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.mNotchRect.height() - MainActivity.bottomBannerHeight - (int) (cwoodGlobalMethod.convertDpToPixel(180.0f, context)));

            // Walk mode keeps the marker at the centre; other modes use the lower pad point.
            mPadPoint = (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) ? mCenterPoint : mPortraitPadPoint;
        } else {
            // Landscape takes the notch off the width instead of the height, and lifts the pad
            // point 120 dp instead of 180 dp.
            mCenterPoint = new Point((DisplaySetManager.mDisplayMetrics.widthPixels - MainActivity.mNotchRect.width()) / 2, (DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.bottomBannerHeight) / 2);
            mLandscapePadPoint = new Point((DisplaySetManager.mDisplayMetrics.widthPixels - MainActivity.mNotchRect.width()) / 2, DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.bottomBannerHeight - (int) (cwoodGlobalMethod.convertDpToPixel(120.0f, context)));
            mPadPoint = (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) ? mCenterPoint : mLandscapePadPoint;
        }

        String dspStr = "Width       : #################################### " + DisplaySetManager.mDisplayMetrics.widthPixels;
        dspStr = "Height      : #################################### " + DisplaySetManager.mDisplayMetrics.heightPixels;
        dspStr = "PAD pixel   : #################################### " + cwoodGlobalMethod.convertDpToPixel(180.0f, context);
        dspStr = "NotchRect.W : #################################### " + MainActivity.mNotchRect.width() + "  NotchRect.H : #################################### " + MainActivity.mNotchRect.height();
        dspStr = "CENTER - X  : #################################### " + mCenterPoint.x + "  CENTER - Y   : #################################### " + mCenterPoint.y;

    }


    /**
     * Shows or hides the bubble-level container, bubble and rulers together.
     */
    protected void bubbleLevelVisibility(int visibility) {
        mBubbleLevelMeterContainer.setVisibility(visibility);
        mBubbleLevelCenterBubble.setVisibility(visibility);
        mBubbleLevelRulers.setVisibility(visibility);
    }

    /**
     * Reloads the driving icon only when the selected marker id differs from the marker's tag.
     * configMarker stores the drawable id as the tag, so after a normal set-up the comparison
     * matches. Walk mode keeps its foot icon.
     */
    protected void checkAndChangeDrivingMarkerIcon() {

        if (mCurrDriveMarker == null) {
            return;
        }

        if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
            return;
        }

        int antID = ddMan.getSelectedMarker();

        if (Objects.equals(mCurrDriveMarker.getTag(), antID)) {
            return;
        }

        BitmapDrawable bitmapDraw = (BitmapDrawable) mContext.getResources().getDrawable(antID);
        // 88 dp, the same as DRIVE_MARKER_WIDTH and DRIVE_MARKER_HEIGHT.
        int width = (int) cwoodGlobalMethod.convertDpToPixel(88.0f, mContext);
        int height = (int) cwoodGlobalMethod.convertDpToPixel(88.0f, mContext);
        Bitmap b = bitmapDraw.getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, true);
        mCurrDriveMarker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));
        mCurrDriveMarker.setTag(antID);
    }

    /**
     * @category setupDriveModes
     */
    // drive/walk mode camera set-up and marker configuration
    @SuppressWarnings("UnnecessaryLocalVariable")
    public void confDriveWalkModeAndCamPosition(boolean enable, Boolean rotateMap, Boolean showBtns,
                                                Boolean adviceCamAction)
    {
        // initialize LatLng with current location because of virtual sensor activation update is not arrived.
        LatLng currPos = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                GoogleMapClient.getCurrLocation().getLongitude());
        // With enable true this enters walk mode, which needs a first location and a sensor
        // broadcast. With false it leaves walk mode if active, then sets up the free-run or
        // live-share marker and camera. ret stays true unless the activation call returns false.
        boolean ret = true;

        if(enable) {
            // Without a first location, only an info dialog appears.
            if (!DriveModeManager.first_fix_flag) {
                if (!mActivity.isFinishing())
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
                return; // not first fix, cancel operation
            }

            // get CL Engaged status marker
            Marker marker = mRouteLocationManager.getCLEngagedMarker();
            // With the virtual compass on and an engaged marker whose snippet is not "Engaged
            // Origin", walk mode starts at that marker and seeds mLastTravesedLocation with it.
            if (GoogleMapClient.clickCount_virtualCompass && !marker.getSnippet().equals("Engaged Origin")) {
                currPos = marker.getPosition();
                GoogleMapClient.mLastTravesedLocation.setLatitude(currPos.latitude);
                GoogleMapClient.mLastTravesedLocation.setLongitude(currPos.longitude);
                ret = mPRDManager.mGMClient.activateVirtualSensorModeLocationBroadcast();
            } else {
                ret = mPRDManager.mGMClient.activateSensorModeLocationBroadcast();
            }

            if (ret) {
                /* activate walking mode */
                mCurrentDriveMode = CURR_DRIVE_MODE.WALK_MODE;
                // The previous auto-zoom and rotation choices are saved here and restored when
                // walk mode is turned off. Walk mode sets rotation to 1, and auto zoom to the
                // opposite of the manual compass zoom choice.
                GoogleMapClient.mPrevMapAutoZoomState = GoogleMapClient.clickCount_mapAutoZoom;
                GoogleMapClient.clickCount_mapAutoZoom = !GoogleMapClient.clickCount_manualZoomCompass;
                GoogleMapClient.mPrevMapRotationState = GoogleMapClient.clickCount_mapRotation;
                GoogleMapClient.clickCount_mapRotation = 1;
                // Every sensor update, even when standing still, animates the camera, with each
                // move lengthened by 1800 ms.
                MIN_SPEED_FOR_CAMERA_ACTION = 0.0f;
                CAM_ANIM_EFFECT_PLUS_MODE_TIME = 1800;

                // config point marker
                if(DriveModeManager.mCompassMarker != null) {
                    DriveModeManager.mCompassMarker.setPosition(currPos);
                    DriveModeManager.mCompassMarker.setVisible(true);
                }

                if(DriveModeManager.mCompassMarkerBar != null) {
                    DriveModeManager.mCompassMarkerBar.setPosition(currPos);
                    DriveModeManager.mCompassMarkerBar.setVisible(false);
                }

                if(DriveModeManager.mCompassTiltMoveDirMarker != null){
                    DriveModeManager.mCompassTiltMoveDirMarker.setPosition(currPos);
                    DriveModeManager.mCompassTiltMoveDirMarker.setVisible(false);
                }

                if(DriveModeManager.mCurrDriveComMarker != null) {
                    DriveModeManager.mCurrDriveComMarker.setVisible(false);
                }

                // configMarker resets the rotation to 0 and tags the marker with the foot icon id.
                configMarker(mCurrDriveMarker, R.mipmap.foot_marker_gold_new, currPos, FOOT_MARKER_WIDTH, FOOT_MARKER_HEIGHT,
                        0.5f, 0.5f, Z_FOOT_MARKER, 1.0f, true, "Walking Marker");

                // hide route markers
                mRouteLocationManager.hideMarkers();

                // create compass canvas
                int INFO_WIDGET_WIDTH = (int)cwoodGlobalMethod.convertDpToPixel(WALK_MODE_INFO_WIDGET_SIZE, mContext);
                int INFO_WIDGET_HEIGHT = (int)cwoodGlobalMethod.convertDpToPixel(WALK_MODE_INFO_WIDGET_SIZE, mContext);
                int STROKE_SIZE = (int)cwoodGlobalMethod.convertDpToPixel(WALK_MODE_STROKE_SIZE, mContext);
                int PADDING = (int)cwoodGlobalMethod.convertDpToPixel(WALK_MODE_STROKE_SIZE, mContext);
                mArcTextVoffset = cwoodGlobalMethod.convertDpToPixel(6, mContext);
                if(GoogleMapClient.mSensorCompass != null)
                    mPrevMagField = GoogleMapClient.mSensorCompass.getMagFiledStrength();
                else
                    mPrevMagField = 35.0;

                final float scale = mContext.getResources().getDisplayMetrics().density;
                // A fresh ARGB bitmap for each walk-mode start; disabling walk mode recycles it.
                mBitmap = Bitmap.createBitmap(INFO_WIDGET_WIDTH, INFO_WIDGET_HEIGHT, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);

                // The arrow image is scaled to the widget size so the two overlay exactly.
                BitmapDrawable drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.mipmap.compass_map_dir_arrow);
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(drawable.getBitmap(),
                        INFO_WIDGET_WIDTH, INFO_WIDGET_HEIGHT, true);
                mWalkModeDirArrowImageView.setImageBitmap(resizedBitmap);

                new StringBuilder().append("WIDTH : ").append(INFO_WIDGET_WIDTH).append(" HEIGHT : ").
                        append(INFO_WIDGET_HEIGHT).append(" STROKE  : ").append(STROKE_SIZE).
                        append(" PADDING : ").append(PADDING);

                mArcRect = new RectF();
                // Example: where 1 dp is 2 px, the widget is 700 × 700 px with a 24 px stroke and
                // 24 px padding, so the arc box runs from 36 to 664 on each axis.
                mArcRect.set(STROKE_SIZE / 2 + PADDING, STROKE_SIZE / 2 + PADDING,
                        INFO_WIDGET_WIDTH - PADDING - STROKE_SIZE / 2, INFO_WIDGET_HEIGHT - PADDING - STROKE_SIZE / 2);

                mDirectionTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mDirectionTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassDirectionValue));
                mDirectionTextPaint.setColor(Color.DKGRAY);
                mDirectionTextPaint.setStyle(Paint.Style.FILL);
                mDirectionTextPaint.setTextAlign(Paint.Align.LEFT);

                mDirTextStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mDirTextStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassDirectionValue));
                mDirTextStrokePaint.setColor(Color.WHITE);
                mDirTextStrokePaint.setStyle(Paint.Style.STROKE);
                mDirTextStrokePaint.setStrokeWidth(4);
                mDirTextStrokePaint.setTextAlign(Paint.Align.LEFT);

                mPitchRollTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPitchRollTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
                mPitchRollTextPaint.setColor(Color.DKGRAY);
                mPitchRollTextPaint.setStyle(Paint.Style.FILL);
                mPitchRollTextPaint.setTextAlign(Paint.Align.LEFT);

                mPitchRollStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPitchRollStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
                mPitchRollStrokePaint.setColor(Color.WHITE);
                mPitchRollStrokePaint.setStyle(Paint.Style.STROKE);
                mPitchRollStrokePaint.setStrokeWidth(4);
                mPitchRollStrokePaint.setTextAlign(Paint.Align.LEFT);

                mMagFieldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mMagFieldTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
                mMagFieldTextPaint.setColor(Color.DKGRAY);
                mMagFieldTextPaint.setStyle(Paint.Style.FILL);
                mMagFieldTextPaint.setTextAlign(Paint.Align.LEFT);

                mMagFieldStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mMagFieldStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
                mMagFieldStrokePaint.setColor(Color.WHITE);
                mMagFieldStrokePaint.setStyle(Paint.Style.STROKE);
                mMagFieldStrokePaint.setStrokeWidth(4);
                mMagFieldStrokePaint.setTextAlign(Paint.Align.LEFT);

                mArcDirectionTextPath = new Path();
                // The direction label follows the arc from 205° to 295° (upper left), pitch and
                // roll run from 300° round to 30° (upper right), and the magnetic text runs from
                // 104° back to 14° (lower right). Canvas measures these angles clockwise from 3
                // o'clock.
                mArcDirectionTextPath.addArc(mArcRect,205, 90);

                mArcSensorTextPitchRollPath = new Path();
                mArcSensorTextPitchRollPath.addArc(mArcRect,300, 90);

                mArcSensorTextMagFieldPath = new Path();
                mArcSensorTextMagFieldPath.addArc(mArcRect, 104, -90);

                // *************************************************************** circle gradient paint des set
                mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                mArcPaint.setStrokeWidth(STROKE_SIZE);
                mArcPaint.setStyle(Paint.Style.STROKE);
                mArcPaint.setStrokeCap(Paint.Cap.ROUND);

                int[] colors;
                // The sweep gradient, centred on the widget, starts at 3 o'clock; stops 0.25 to
                // 0.75 cover 90° to 270°. It fades from nearly clear at the bottom to solid red
                // from 180°, so an arc starting at 108° stays faint until its sweep passes about
                // 72°.
                colors = new int[]{0x053C3F41, 0xA0FF0808, 0xFFFF0808, 0xFFFF0808, 0xFFFF0808};   // nearly clear ~ Red
                float[] stops = new float[]{ 0.25f, 0.375f, 0.5f, 0.65f, 0.75f };
                SweepGradient gradient = new SweepGradient(INFO_WIDGET_WIDTH / 2, INFO_WIDGET_HEIGHT / 2, colors, stops);
                mArcPaint.setShader(gradient);

                /* slide drive icons in/out */
                Boolean showWalkModeBtn = false, showWalkModeDirArrow = false;
                // The navigation and prepare flags both take showBtns; the tilt and volume flags
                // are false.
                driveIconSlideInOut(showBtns, showBtns, showWalkModeBtn, showWalkModeDirArrow);

                PlaceRouteDriveManager.mWalkModeButton.setImageResource(R.drawable.car);
                PlaceRouteDriveManager.mWalkModeButton.setTag(R.drawable.car);
                // The camera moves into walk framing over 700 ms; a null rotateMap would follow
                // the navigation block's visibility.
                driveModeCamSetup(rotateMap, 700);

                // show popup info message again
                if (!mActivity.isFinishing())
                    cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.walking_mode_title, R.string.walking_mode_content, null);
            }
        } else {
            // Initialize activate drive auto mapping icon every time deactivate happens
            DriveModeManager.resetHandlerRunFlag();
            // Leaving walk or drive mode: the animation loop is stopped before the markers are set
            // up below.
            if(DriveModeManager.mMarkerHandler != null && DriveModeManager.mMarkerRunnable!= null)
                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);

            // Walk-only teardown. The canvas is cleared, detached and nulled before the bitmap is
            // recycled, and the receiver draws only while mCanvas is non-null.
            GoogleMapClient.deactivateSensorModeLocationBroadcast();
            if(mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE && mCanvas != null){
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mCanvas.setBitmap(null);
                mCanvas = null;
                mBitmap.recycle();      // really important for avoiding memory leak
                mBitmap = null;

                mWalkModeInfoWidgetImageView.setImageBitmap(null);
                mWalkModeDirArrowImageView.setImageBitmap(null);
                System.gc();

                // Returning to free run restores the auto-zoom and rotation saved when walk mode
                // began, and hides the bubble level.
                mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;
                GoogleMapClient.clickCount_mapAutoZoom = GoogleMapClient.mPrevMapAutoZoomState;
                GoogleMapClient.clickCount_mapRotation = GoogleMapClient.mPrevMapRotationState;
                bubbleLevelVisibility(View.GONE);       // turn off bubble level
            }

            // Configure map settings and markers
            if(mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE){
                // Free-run locations slower than this update ddMan without starting the marker and
                // camera loop, apart from the zero-speed zoom-out.
                MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;    // for free drive mode (about 72km/h)
                CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;
                // config point marker
                configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), currPos,DRIVE_MARKER_WIDTH, DRIVE_MARKER_HEIGHT,
                        0.5f, 0.5f, Z_DRIVE_MARKER, 1.0f, true, "Driving Marker");
            } else if(mCurrentDriveMode == CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE) {
                // init marker instance for live share mode
                rotateMap = true;       // always rotate map in driving mode

                // Live share: the markers are created only if any is missing. The driving marker
                // gets the dummy icon, and camera action resumes from 2.14 m/s.
                if(mCurrDriveMarker == null || DriveModeManager.mCurrDriveComMarker == null ||
                        DriveModeManager.mCompassMarker == null ||  DriveModeManager.mCompassMarkerBar == null
                        || DriveModeManager.mCompassTiltMoveDirMarker == null) {
                    mCurrDriveMarkerOption = new MarkerOptions().position(currPos).
                            draggable(false);
                    mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                    DriveModeManager.mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                    DriveModeManager.mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                    DriveModeManager.mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                    DriveModeManager.mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);

                    configMarker(DriveModeManager.mCurrDriveComMarker, R.mipmap.dummy, currPos, DRIVE_MARKER_WIDTH, DRIVE_MARKER_HEIGHT,
                            0.5f, 0.5f, Z_DRIVE_COM_MARKER, 1.0f, true, "Driving Compass Marker");
                    configMarker(DriveModeManager.mCompassMarker, R.mipmap.compass_map_marker,
                            currPos, COMPASS_MARKER_WIDTH, COMPASS_MARKER_HEIGHT,
                            0.5f, 0.5f, Z_COMPASS, 1.0f, true, "");
                    configMarker(DriveModeManager.mCompassMarkerBar, R.mipmap.compass_map_marker_bar,
                            currPos, COMPASS_MARKER_WIDTH, COMPASS_MARKER_HEIGHT,
                            0.5f, 0.5f, Z_COMPASS_BAR, 1.0f, true, "");
                    configMarker(DriveModeManager.mCompassTiltMoveDirMarker,
                            R.mipmap.compass_map_tilt_moving_arrow,
                            currPos, COMPASS_MARKER_WIDTH, COMPASS_MARKER_HEIGHT, 0.5f, 0.5f, Z_COMPASS, 1.0f, true, "");
                }

                MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
                CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;

                // config point marker
                configMarker(mCurrDriveMarker, R.mipmap.dummy, currPos,DRIVE_MARKER_WIDTH, DRIVE_MARKER_HEIGHT,
                        0.5f, 0.5f, Z_DRIVE_MARKER, 1.0f, true, "Driving Marker");

            }
            // All compass markers and the companion marker end up hidden, with the companion
            // placed at currPos.
            if(DriveModeManager.mCompassMarker != null)
                DriveModeManager.mCompassMarker.setVisible(false);

            if(DriveModeManager.mCompassMarkerBar != null)
                DriveModeManager.mCompassMarkerBar.setVisible(false);

            if(DriveModeManager.mCompassTiltMoveDirMarker != null)
                DriveModeManager.mCompassTiltMoveDirMarker.setVisible(false);

            if(DriveModeManager.mCurrDriveComMarker != null) {
                DriveModeManager.mCurrDriveComMarker.setPosition(currPos);
                DriveModeManager.mCurrDriveComMarker.setVisible(false);
            }

            /* slide drive icons in/out */
            Boolean showWalkModeBtn = false, showWalkModeDirArrow = false;
            driveIconSlideInOut(showBtns, showBtns, showWalkModeBtn, showWalkModeDirArrow);
            PlaceRouteDriveManager.mWalkModeButton.setImageResource(R.drawable.walk);
            PlaceRouteDriveManager.mWalkModeButton.setTag(R.drawable.walk);
            // 600 - 220 gives a 380 ms camera move.
            if(adviceCamAction)
                driveModeCamSetup(rotateMap, DRIVE_ICON_ANIM_TIME-220);      // 220ms faster than DRIVE_ICON_ANIM_TIME
            // Re-applies the screen rotation lock setting.
            DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        }
    }

    /**
     * Slides navigation panels in or out; a null _navShown toggles from the info block's current
     * visibility. In prepare mode the turn cards and menu button are hidden, and only the speed
     * meter, info block and speed limit slide. Otherwise the cards slide too, plus the preview
     * button block in preview mode and the volume block in preview or guide mode.
     */
    public void driveIconSlideInOut(Boolean _navShown, Boolean _isActionPrepare, Boolean _isTiltButtonShow, Boolean keepVolumeBlock) {
        Boolean navShown;

        if(_navShown == null) {
            navShown = !ddMan.mNaviInfoLinearBlock.isShown();
        }else {
            navShown = _navShown;
        }

        if(_isActionPrepare) {
            DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now.setVisibility(View.GONE);
            ddMan.mTurnByTurnCard_Next.setVisibility(View.GONE);
            ddMan.mNaviInfoMenuButton.setVisibility(View.GONE);

            animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mNaviSpeedMeterBlock, navShown, 0, 500);
            animateHelper.SlideInOut(ddMan.mNaviInfoLinearBlock, navShown, 3, 500);
            // The speed-limit block moves only when mOverpassStrSpeedLimit is not "no_data".
            if(!Objects.equals(DriveInfoDisplaySpeechManager.mOverpassStrSpeedLimit, "no_data")) {
                animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, navShown, 0, 500);
            }
        }else {
            ddMan.mNaviInfoMenuButton.setVisibility(View.VISIBLE);
            animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now, navShown, 2, 500);
            animateHelper.SlideInOut(ddMan.mTurnByTurnCard_Next, navShown, 2, 500);
            animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mNaviSpeedMeterBlock, navShown, 0, 500);
            animateHelper.SlideInOut(ddMan.mNaviInfoLinearBlock, navShown, 3, 500);
            if(mCurrentDriveMode== DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) animateHelper.SlideInOut(mPreviewButtonBlock, navShown, 1, 500);
            // The volume block slides in only when the navigation panels are going out and
            // keepVolumeBlock is false.
            if(mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE || mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) animateHelper.SlideInOut(SystemAudioManager.mNaviVolBriAdjustBlock, (!keepVolumeBlock && !navShown)?true:false, 3, 500);
            if(!Objects.equals(DriveInfoDisplaySpeechManager.mOverpassStrSpeedLimit, "no_data")) {
                animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, navShown, 0, 500);
            }
        }

        // The GPS readout and the two lock buttons follow _isTiltButtonShow.
        animateHelper.SlideInOut(ddMan.mGPSLocationValueTVBlock, _isTiltButtonShow, 1, 800);
        animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton, _isTiltButtonShow, 0, 800);
        animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton, _isTiltButtonShow, 0, 800);

        // Posted so the check runs after the slides start. The map's bottom padding then matches
        // the info block's height when the block is shown, and is 0 otherwise.
        ddMan.mNaviInfoLinearBlock.post(new Runnable() {
            @Override
            public void run() {
                if(ddMan.mNaviInfoLinearBlock.isShown()) {
                    mGoogleMap.setPadding(0, 0, 0, ddMan.mNaviInfoLinearBlock.getHeight());
                }else {
                    mGoogleMap.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Shared marker set-up: loads the drawable, scales it from dp to pixels, then applies icon,
     * position, anchor, z-index, title, alpha, flatness, tag and zero rotation. A null marker is
     * skipped and a null position becomes (0, 0). Callers that need a heading set it after this
     * call.
     */
    protected void configMarker(Marker _markerObject, int drawableId, LatLng _latLng, float _width, float _height, float _anchorU, float _anchorV, float _zIndex, float _alpha, boolean _isFlat, String _markerTitle){
        BitmapDrawable bitmapDrawable = (BitmapDrawable)mContext.getResources().getDrawable(drawableId);
        int width = (int)cwoodGlobalMethod.convertDpToPixel(_width,mContext);
        int height = (int)cwoodGlobalMethod.convertDpToPixel(_height,mContext);
        Bitmap markerDrawable = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height,true);

        if(_markerObject!=null){
            _markerObject.setIcon(BitmapDescriptorFactory.fromBitmap(markerDrawable));
            if(_latLng!=null){
                _markerObject.setPosition(_latLng);
            }else{
                _markerObject.setPosition(new LatLng(0.0,0.0));
            }
            _markerObject.setAnchor(_anchorU, _anchorV);
            _markerObject.setZIndex(_zIndex);
            _markerObject.setTitle(_markerTitle);
            _markerObject.setAlpha(_alpha);
            _markerObject.setFlat(_isFlat);
            // The drawable id as tag lets checkAndChangeDrivingMarkerIcon detect an icon change.
            _markerObject.setTag(drawableId);
            _markerObject.setRotation(0.0f);
        }
    }

    protected void hideCompassInfoWidget(){
        mWalkModeInfoWidgetImageView.setVisibility(View.INVISIBLE);
        mWalkModeDirArrowImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Frames the camera for driving or walking. It stops the animation loop, sets the tilt (83.3°
     * only with panels shown and drive tilt on) and the pad point, then moves the camera in three
     * stages. It jumps to the marker at the chosen zoom, animates bearing and tilt over
     * camAnimTime once idle, then slides for 888 ms so the marker sits at the pad point.
     */
    public void driveModeCamSetup(final Boolean _isParameterBoolean, final int camAnimTime){
        resetHandlerRunFlag();
        if (mMarkerRunnable != null) mMarkerHandler.removeCallbacks(mMarkerRunnable);

        // A null argument follows the info block's current visibility.
        final Boolean _isNavShown = (_isParameterBoolean == null) ?ddMan.mNaviInfoLinearBlock.isShown():_isParameterBoolean;
        float zoomLevel = 0.0f;
        float driveZoomLevel;

        // Camera Tilt Setup Processing
        if(_isNavShown && GoogleMapClient.clickCount_mapTiltAtDriveMode){
            GoogleMapClient.mMapTiltButton.setImageResource(R.drawable.tilt_3d);
            GoogleMapClient.mMapTiltButton.setTag(R.drawable.tilt_3d);
            mGoogleMap.setBuildingsEnabled(true);
            GoogleMapClient.clickCount_mapTiltValue = 83.3F;
        }else{
            GoogleMapClient.mMapTiltButton.setImageResource(R.drawable.tilt_2d);
            GoogleMapClient.mMapTiltButton.setTag(R.drawable.tilt_2d);
            mGoogleMap.setBuildingsEnabled(false);
            GoogleMapClient.clickCount_mapTiltValue = 0.0F;
        }

        // Set Camera Pad Position
        if(_isNavShown && GoogleMapClient.clickCount_mapRotation == 1){
            // Set Camera Vehicles Pad Position
            mPadPoint = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? mPortraitPadPoint : mLandscapePadPoint;
            // Set Camera Zoom Level
            driveZoomLevel = (GoogleMapClient.clickCount_mapAutoZoom) ? 16.777F : mGoogleMap.getCameraPosition().zoom;
        }else{
            // The centre point and the place-search zoom 17.101 apply when the panels are hidden
            // or rotation is off; manual zoom keeps the camera's zoom either way.
            mPadPoint = mCenterPoint;
            driveZoomLevel = (GoogleMapClient.clickCount_mapAutoZoom) ? 17.101F : mGoogleMap.getCameraPosition().zoom;
        }

        // Set Current Bearing Degree and initial camera position; without a fix the zoom stays at 0
        float bearing;
        LatLng initCamPosition;
        // The marker's pose is used when the marker exists. Otherwise the camera's bearing is
        // used, and after a first location also the camera target.
        if (mCurrDriveMarker != null) {
            bearing = mCurrDriveMarker.getRotation();
            initCamPosition = mCurrDriveMarker.getPosition();
            zoomLevel = driveZoomLevel;
        } else {
            if (first_fix_flag) {
                bearing = mGoogleMap.getCameraPosition().bearing;
                initCamPosition = mGoogleMap.getCameraPosition().target;
                zoomLevel = driveZoomLevel;
            } else {
                bearing = mGoogleMap.getCameraPosition().bearing;

                // With no first location, the stored last location (or these fallback values) is
                // used unless a route start is set, and the zoom stays at 0.
                Double mLatitude = SharedPreference.readDouble(SharedPreference.LAST_LOCATION_LAT, 21.507);
                Double mLongitude = SharedPreference.readDouble(SharedPreference.LAST_LOCATION_LON, 18.053691);

                if (mRouteLocationManager.mStart.mLatLng == null) {
                    initCamPosition = new LatLng(mLatitude, mLongitude);
                } else {
                    initCamPosition = new LatLng(mRouteLocationManager.mStart.mLatLng.latitude, mRouteLocationManager.mStart.mLatLng.longitude);
                }
            }
        }

            // An instant jump; the idle listener below continues once the map settles.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(initCamPosition, zoomLevel));
            final float bearing_f = bearing;
            final LatLng initCamPosition_f = initCamPosition;
            // Once the camera settles, restore bearing/tilt and then shift the camera to the pad point
            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // One-shot: removed on its first call so later idle events do not rerun the
                    // set-up.
                    mGoogleMap.setOnCameraIdleListener(null);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(mGoogleMap.getCameraPosition().target)
                            .bearing(bearing_f)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue)
                            .zoom(mGoogleMap.getCameraPosition().zoom).build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), camAnimTime, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onCancel() {
                            mPRDManager.setMapDragListenerForReposition();
                        }

                        @Override
                        public void onFinish() {
                            // Camera Setup (Pad Shift Setup)
                            mMapProjection = mGoogleMap.getProjection();
                            // Same pad shift as in the animation loop, measured once the bearing
                            // and tilt are in place.
                            double distanceBetweenZeroAndTarget = SphericalUtil.computeDistanceBetween(mMapProjection.fromScreenLocation(mPadPoint), mGoogleMap.getCameraPosition().target);
                            LatLng cameraPadPosition = SphericalUtil.computeOffset(initCamPosition_f, distanceBetweenZeroAndTarget, bearing_f);

                            CameraPosition cameraPosition2 = new CameraPosition.Builder()
                                    .target(cameraPadPosition)
                                    .bearing(mGoogleMap.getCameraPosition().bearing)
                                    .tilt(mGoogleMap.getCameraPosition().tilt)
                                    .zoom(mGoogleMap.getCameraPosition().zoom).build();

                            // Either result, finished or cancelled, re-arms mPRDManager's map-drag
                            // handling.
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition2), 888, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onCancel() {
                                    mPRDManager.setMapDragListenerForReposition();
                                }

                                @Override
                                public void onFinish() {
                                    mPRDManager.setMapDragListenerForReposition();
                                }
                            });
                        }
                    });
                }
            });
    }

    /**
     * GPS lost during guide driving: starts a synthetic drive along the route at the recent
     * average speed.
     */
    protected void gpsLostStartProxyLocationGen(){
        if(!mCurrentDriveMode.equals(CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)) return;
        // The extra 0.1 m/s keeps the speed above zero, since the proxy loop divides by it; an
        // average of 0 becomes 0.1.
        float lastSpeedTmp = getLastSpeedAvgForTunnel() + 0.1f;
        proxyAutoDriveOnPathHandlerStop();
        mInTunnelFlag = true;
        // Widens the search to the full length of both polylines and the deviation limit to 140,
        // so the returning GPS can snap wherever the vehicle has got to.
        ddMan.mTotalPolylineSegSize= ddMan.mCurrPolylineSegSize + ddMan.mNextPolylineSegSize;
        PATH_DEVIATION_DISTANCE = 140.0F;
        NUM_COMPARE_FIND_NEAREST = ddMan.mTotalPolylineSegSize;
        // The synthetic drive starts from the index ddMan gives one past the real point.
        ddMan.mCurrTestPointIndex = ddMan.getOnlyBoundCheckedRealPointIndex(1);
        proxyAutoDriveOnPathHandlerStart(lastSpeedTmp);
    }

    /**
     * GPS is back: the synthetic drive stops and the real location becomes current, so the next
     * animation measures from it.
     */
    protected void gpsReceivedStopProxyLocationGen(Location _currLocation) {
        if(!mCurrentDriveMode.equals(CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)) return;
        proxyAutoDriveOnPathHandlerStop();
        setCurrLoc(_currLocation);
    }

    /**
     * Ends guidance. Free-run mode is set before confDriveWalkModeAndCamPosition(false, …), so its
     * disable path sets up the free-run marker and the 20 m/s camera threshold. Preview overlays,
     * the step marker and route polylines are then removed.
     */
    protected void guideFinish(){
        mIsRealDrivingStarted = false;
        stopPreviewAutoDrive();

        if(mPreviewButtonBlock.isShown()) mPreviewButtonBlock.setVisibility(View.GONE);

        mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;

        confDriveWalkModeAndCamPosition(
                false,
                false,
                false,
                true
        );

        if(mCurrentDrivePolylines !=null){
            for(Polyline polyline : mCurrentDrivePolylines) {
                polyline.remove();
            }
            mCurrentDrivePolylines.clear();
        }

        if(mCurrentDriveCircles !=null){
            for(Circle circle : mCurrentDriveCircles) {
                circle.remove();
            }
            mCurrentDriveCircles.clear();
        }

        if(mCurrStepMarker!=null) { mCurrStepMarker.remove();}
        mRouteParser.clearPrevPolylines();

        mPRDManager.guideFinish();
    }

    /**
     * Unregisters the receiver, shuts down TTS and empties ddMan's speed-camera and charger lists.
     */
    public void onDestroy(){
        if(mLocationReceiver != null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);
        }
        mSysAudioManager.ttsShutdown();

        if(ddMan!=null) {
            if(ddMan.mCamBitmapDescriptorList!=null) ddMan.mCamBitmapDescriptorList.clear();
            if(ddMan.mSpeedCamListIn7KmRadius!=null) ddMan.mSpeedCamListIn7KmRadius.clear();
            if(ddMan.mSpeedCamListIn30KmRadius!=null) ddMan.mSpeedCamListIn30KmRadius.clear();
            if(ddMan.mSpeedCamListAll!=null) ddMan.mSpeedCamListAll.clear();

            if(ddMan.mChargerBitmapDescriptorList!=null) ddMan.mChargerBitmapDescriptorList.clear();
            if(ddMan.mElectricChargerListIn7KmRadius!=null) ddMan.mElectricChargerListIn7KmRadius.clear();
            if(ddMan.mElectricChargerListIn30KmRadius!=null) ddMan.mElectricChargerListIn30KmRadius.clear();
            if(ddMan.mElectricChargerListAll!=null) ddMan.mElectricChargerListAll.clear();
        }
    }

	// Lifecycle Methods
	public void onPause() {
		// While paused, stops receiving, halts the animation loop and stops preview auto drive,
		// which also resets its speed to x1.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);
		resetHandlerRunFlag();
		if (mMarkerRunnable != null)
			mMarkerHandler.removeCallbacks(mMarkerRunnable);
		stopPreviewAutoDrive();
	}

	public void onResume() {
		// For receiving the broadcast message from the Location Service.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);
		// Unregistering first keeps the receiver from being registered a second time. Then the
		// marker icon is refreshed in map, drive and route modes, walk mode restarts its sensor
		// broadcast, and a pending tilt change reframes the camera.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocationReceiver, new IntentFilter("com.BrinoNo.NEW_LOCATION"));
		if (mPRDManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_MAP_MODE
				|| mPRDManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE
				|| mPRDManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.ROUTE_FINDING_MODE) {
			checkAndChangeDrivingMarkerIcon();
		}
		if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
			if (GoogleMapClient.mIsVitualCompassMode) {
				mPRDManager.mGMClient.activateVirtualSensorModeLocationBroadcast();
			} else {
				mPRDManager.mGMClient.activateSensorModeLocationBroadcast();
			}
		}
		if (MainActivity.mMapTiltChangeFlag) {
			driveModeCamSetup(true, 1000);
			MainActivity.mMapTiltChangeFlag = false;
		}
	}

	/**
	 * Preview auto drive: the same loop as the tunnel one, but sending through
	 * onLocationChangedPreviewDriving.
	 */
	protected void previewAutoDriveOnPathHandlerStart(final float currDrivingSpeed) {
		if (ddMan.mRouteCardToGo == null)
			return;
		final Location locInputCurr = new Location("");
		final Location locInputNext = new Location("");
		locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
		locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
		locInputCurr.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		setCurrLoc(locInputCurr);
		mAutoDriveOnPathHandler = new Handler(Looper.getMainLooper());
		mAutoDriveOnPathHandler.post(mAutoDriveOnPathRunnable = new Runnable() {
			@Override
			public void run() {
				locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
				locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
				// Set the target location.
				int currentStep = ddMan.mCurrentStepIndex;
				int totalSize = ddMan.setAndGetBoundCheckedTestPointIndex(1);
				if (ddMan.mRouteCardToGo != null) {
					locInputNext.setLatitude(ddMan.mRouteCardToGo.routePoints.get(currentStep).get(totalSize).latitude);
					locInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currentStep).get(totalSize).longitude);
				}
				// Next, calculate the distance between current and next points.
				float distance = locInputCurr.distanceTo(locInputNext);
				float bearing = locInputCurr.bearingTo(locInputNext);
				// Example: 200 m at 44.446 m/s takes 4.5 s, so the location is stamped 4.5e9 ns
				// ahead and the next tick follows after about 4120 ms.
				if (distance > 1) {
					float timeLag = (distance / currDrivingSpeed);
					locInputNext.setAccuracy(11);
					locInputNext.setBearing(bearing);
					locInputNext.setSpeed(currDrivingSpeed);
					locInputNext.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (long)(1000000000 * timeLag));
					mPRDManager.mGMClient.onLocationChangedPreviewDriving(locInputNext);
					// Set the next handler delay.
					mAutoDriveOnPathHandler.postDelayed(this, Math.max(0, (long)((timeLag * 1000) - SEAMLESS_TUNNEL_LOC_SEND_DURATION)));
				}else{
					// Set the next handler delay.
					mAutoDriveOnPathHandler.postDelayed(this, 0);
				}
			}
		});
	}

	/**
	 * Returns true only if a loop was running. previewMode resets the play icon;
	 * pauseButtonClicked steps the test point index back by one, not below 0.
	 */
	protected boolean previewAutoDriveOnPathHandlerStop(boolean previewMode, boolean pauseButtonClicked) {
		boolean stopped = false;
		if (mAutoDriveOnPathRunnable != null) {
			mAutoDriveOnPathHandler.removeCallbacks(mAutoDriveOnPathRunnable);
			mAutoDriveOnPathRunnable = null;
			// For Play Button Icon change.
			if (previewMode) {
				mAutoDrivingPlayPauseButton.setTag("play");
				mAutoDrivingPlayPauseButton.setImageResource(R.drawable.play);
			}
			// Reset the test point index for follow-up direction or time estimation.
			if (pauseButtonClicked) {
				ddMan.mCurrTestPointIndex = Math.max(0, ddMan.mCurrTestPointIndex-1);
			}
			stopped = true;
		}
		return stopped;
	}

	/**
	 * Jumps the preview to the start of a step. It stops the animation loop, clears circles and
	 * puts the marker at the step's first point, facing its second point or keeping its rotation
	 * for a one-point step. It stores that pose as previous and current, then animates the camera
	 * there at zoom 15.7 before showing the step info window.
	 */
	public void previewStepMoveSetup(int currentStep) {
		resetHandlerRunFlag();
		if (mMarkerRunnable != null)
			mMarkerHandler.removeCallbacks(mMarkerRunnable);
		if (mCurrentDriveCircles != null) {
			for (Circle circle : mCurrentDriveCircles) {
				circle.remove();
			}
			mCurrentDriveCircles.clear();
		}
		if (ddMan.mRouteCardToGo.routePoints == null) {
			return;
		}
		final LatLng stepDepartPoint = new LatLng(ddMan.mRouteCardToGo.routePoints.get(currentStep).get(0).latitude, ddMan.mRouteCardToGo.routePoints.get(currentStep).get(0).longitude);
		float bearing = 0.0f;
		Location previewLocation = new Location("");
		previewLocation.setLatitude(stepDepartPoint.latitude);
		previewLocation.setLongitude(stepDepartPoint.longitude);
		previewLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Bearing from the first to the second point of the step.
		if (ddMan.mRouteCardToGo.routePoints.get(currentStep).size() > 1) {
			LatLng stepSecondPoint = new LatLng(ddMan.mRouteCardToGo.routePoints.get(currentStep).get(1).latitude, ddMan.mRouteCardToGo.routePoints.get(currentStep).get(1).longitude);
			bearing = (float)bearingCalculator.getBearing(stepDepartPoint.latitude, stepDepartPoint.longitude, stepSecondPoint.latitude, stepSecondPoint.longitude);
		}else{
			if (mCurrDriveMarker != null)
				bearing = mCurrDriveMarker.getRotation();
		}
		previewLocation.setBearing(bearing);
		// The same Location serves as both, so the next animation starts from this pose.
		setPrevLoc(previewLocation);
		setCurrLoc(previewLocation);
		GoogleMapClient.setPreviewLocation(previewLocation);

		if (mCurrDriveMarker != null) {
			mCurrDriveMarker.setPosition(stepDepartPoint);
			mCurrDriveMarker.setRotation(bearing);
		}
		if (mCurrDriveComMarker != null) {
			mCurrDriveComMarker.setPosition(stepDepartPoint);
			mCurrDriveComMarker.setRotation(0.0f);
		}
		if (mCurrStepMarker != null) {
			mCurrStepMarker.setTag(ddMan.mStepWinInfoData);
			mCurrStepMarker.hideInfoWindow();
			mCurrStepMarker.setVisible(false);
			mCurrStepMarker.setPosition(stepDepartPoint);
		}
		final CameraPosition camPosition = new CameraPosition.Builder()
			.target(stepDepartPoint)
			.bearing(bearing)
			.tilt(GoogleMapClient.clickCount_mapTiltValue)
			.zoom(15.7f)
			.build();

		// On finish the camera is re-aimed over 500 ms, and the step marker with its info window
		// is shown; on cancel the marker stays hidden.
		mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, new GoogleMap.CancelableCallback() {
			@Override
			public void onCancel() {
			if (mCurrStepMarker != null) {
				mCurrStepMarker.hideInfoWindow();
				mCurrStepMarker.setVisible(false);
			}
			}

			@Override
			public void onFinish() {
				mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 500, null);
				if (mCurrStepMarker != null) {
					animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, false, 0, 500);
					mCurrStepMarker.setVisible(true);
					mCurrStepMarker.showInfoWindow();
				}
			}
		});
	}

	protected void proxyAutoDriveOnPathHandlerStop() {
		if (mAutoDriveOnPathRunnable != null) {
			mAutoDriveOnPathHandler.removeCallbacks(mAutoDriveOnPathRunnable);
			mAutoDriveOnPathRunnable = null;
		}
	}

	/**
	 * Restarts after a reroute. It clears the tunnel flag, resets the search window to 8, stops
	 * the synthetic and marker loops and reloads the route with "out_of_route". The mode returns
	 * to preview or guide driving only when initDriveInfo calls back. In preview, the overlays are
	 * rebuilt from the route's first point.
	 */
	public void restartDrivingFromDeviation(GoogleDirectionsJSONParser.ResultRouteRecord routeCardToGo, final String driving_mode) {
		mInTunnelFlag = false;
		NUM_COMPARE_FIND_NEAREST = 8;
		stopProxyLocAndMarkerHandler();
		ddMan.initDriveInfo(routeCardToGo, "out_of_route", new DriveInfoDisplaySpeechManager.initDriveInfoFinishListener() {
			@Override
			public void initDriveInfoFinished(int result) {
				if ("preview".equals(driving_mode)) {
					mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE;
				} else {
					mCurrentDriveMode = CURR_DRIVE_MODE.GUIDE_DRIVING_MODE;
				}
			}
		});
		if ("preview".equals(driving_mode)) {
			LatLng pathStartPoint = ddMan.mRouteCardToGo.routePoints.get(0).get(0);
			if (mCurrentDrivePolylines != null) {
				for (Polyline polyline : mCurrentDrivePolylines) {
					polyline.remove();
				}
			}
			if (mCurrentDriveCircles != null) {
				for (Circle circle : mCurrentDriveCircles) {
					circle.remove();
				}
			}
			if (mCurrStepMarker != null) {
				mCurrStepMarker.remove();
			}
			mCurrentDrivePolylines = new ArrayList<>();
			mDrivePolylineOption = new PolylineOptions()
				.width(11f)
				.color(Color.GREEN)
				.zIndex(7f)
				.visible(true)
				.geodesic(true);
			mDrivePolylineOption.add(pathStartPoint);
			mCurrentDrivePolylines.add(mGoogleMap.addPolyline(mDrivePolylineOption));
			mCurrentDriveCircles = new ArrayList<>();
			mDriveCircleOption = new CircleOptions()
				.center(ddMan.mRouteCardToGo.routePoints.get(0).get(0))
				.radius(3)
				.strokeWidth(2)
				.strokeColor(Color.BLACK)
				.fillColor(Color.RED)
				.zIndex(7.7f);
			mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
			final float step_marker_anchor_x = 0.5f;
			// Info window anchor: the info window height over the 68.5 dp step marker height, plus
			// 1. Example: 137 px over 137 px gives 2.0.
			final float step_marker_anchor_y = mContext.getResources().getDimension(R.dimen.GmapInfoWindowHeight) /
				cwoodGlobalMethod.convertDpToPixel(68.5f, mContext) + 1.0f; // Google WayPoint Marker Height is 68.5 dimension.
			mCurrStepMarkerOption = new MarkerOptions()
				.position(pathStartPoint)
				.draggable(false)
				.infoWindowAnchor(step_marker_anchor_x, step_marker_anchor_y);
			mCurrStepMarker = mGoogleMap.addMarker(mCurrStepMarkerOption);
			configMarker(mCurrStepMarker, R.mipmap.gmap_location_step, pathStartPoint, GR_STEP_MARKER_WIDTH, GR_STEP_MARKER_HEIGHT,
				step_marker_anchor_x, 1.0f, Z_ROUTE_STEP_MARKER, 1.0f, false, "I'm Golden Rooster."); // Step Marker Initial Z-Index : 13.0f.
			mCurrStepMarker.setVisible(false);
			Location mCurrentLocation = GoogleMapClient.getCurrLocation();
			LatLng currentLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
			// The start-driving button shows only within 3000 m, the
			// PREVIEW_START_BUTTIN_SHOW_DISTANCE value, of the route start.
			if (SphericalUtil.computeDistanceBetween(currentLatLng, mRouteLocationManager.mStart.getLatLng()) > 3000) {
				mStartDrivingInPreviewButton.setVisibility(View.GONE);
			} else {
				mStartDrivingInPreviewButton.setVisibility(View.VISIBLE);
			}
			animateHelper.SlideInOut(mPreviewButtonBlock, true, 1, 500);
		}
	}

    /**
     * Resumes a drive. Camera action starts from 2.14 m/s, panels are shown and the saved marker
     * pose is restored if present. The camera moves to the marker at zoom 16.777 over 1500 ms and
     * is then reframed by driveModeCamSetup. Shout reports are fetched 2 s later when a profile
     * manager exists and the receive scope is not 0.
     */
    public void resumeDriving() {
        MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;

        driveIconSlideInOut(true, false, false, false);
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, true, 2, 500);

        mPRDManager.setupDriveMode();

        // Restore the driving marker position and bearing saved earlier
        if (mBeforeWeatherCurrDriveMarkerLatLng != null) {
            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), mBeforeWeatherCurrDriveMarkerLatLng, DRIVE_MARKER_WIDTH, DRIVE_MARKER_HEIGHT, 0.5f, 0.5f, Z_DRIVE_MARKER, 1.f, true, "Driving Marker");
            mCurrDriveMarker.setRotation(mBeforeWeatherCurrDriveMarkerBearing);
            mCurrDriveComMarker.setVisible(true);

            mBeforeWeatherCurrDriveMarkerLatLng = null;
            mBeforeWeatherCurrDriveMarkerBearing = -1.f;
        }

        CameraPosition resumeCameraPosition = new CameraPosition.Builder()
                .target(mCurrDriveMarker.getPosition())
                .bearing(mCurrDriveMarker.getRotation())
                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                .zoom(16.777f)
                .build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(resumeCameraPosition), 1500, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                driveModeCamSetup(true, 1000);

                if (MainActivity.mFBUserProfileMan != null) {
                    if (ImageButtonClickListener.clickCount_shoutReportReceiveScope != 0) {
                        final Handler tempHandler = new Handler();
                        tempHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ddMan.receiveShoutReports();
                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    protected void showCompassInfoWidget() {
        mWalkModeInfoWidgetImageView.setVisibility(View.VISIBLE);
        mWalkModeDirArrowImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a real or preview drive on a route. It resets tunnel and search state, stops the
     * loops, restyles the panels and loads the route through ddMan, whose callback switches the
     * mode. It then builds preview overlays or marks real driving, places the markers at the route
     * start facing the first segment, and animates the camera there before driveModeCamSetup
     * frames it.
     */
    public void startDriving(GoogleDirectionsJSONParser.ResultRouteRecord routeCardToGo, final String driving_mode) {
        mInTunnelFlag = false;
        NUM_COMPARE_FIND_NEAREST = 8;
        stopProxyLocAndMarkerHandler();

        mRouteLocationManager.clearMarkerInfoWinAndRouteLocationManagerNearbyMarkers();

        ddMan.mCurrSpeed_Text.setBackgroundResource(R.drawable.circle_for_navi_speed_info_blue);
        ddMan.mNaviInfoLinearFirstBlock.setBackgroundResource(R.drawable.round_rec_for_navi_avg_speed_roadname_blue);
        ddMan.mNaviInfoLinearSecondBlock.setBackgroundResource(R.drawable.round_rec_for_navi_curtime_time_distance_blue);
        ddMan.mNaviInfoLinearBlock.setTag("ArriveMode");

        // Camera action from 2.14 m/s, and a 140 deviation limit until the first accepted snap
        // tightens it to 60.
        MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
        PATH_DEVIATION_DISTANCE = 140.f;

        // Until this callback runs the mode keeps its earlier value. The callback also drops
        // waypoint LatLngs whose rows are hidden with View.GONE.
        ddMan.initDriveInfo(routeCardToGo, "normal_start", new DriveInfoDisplaySpeechManager.initDriveInfoFinishListener() {
            @Override
            public void initDriveInfoFinished(int num) {
            if (driving_mode == "preview")
                mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE;
            else
                mCurrentDriveMode = CURR_DRIVE_MODE.GUIDE_DRIVING_MODE;

            if (mRouteLocationManager.mWayPoint_1.elementTopLayout.getVisibility() == View.GONE)
                mRouteLocationManager.waypoint_1_latlng = null;
            if (mRouteLocationManager.mWayPoint_2.elementTopLayout.getVisibility() == View.GONE)
                mRouteLocationManager.waypoint_2_latlng = null;
            }
        });

        driveIconSlideInOut(true, false, false, false);
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, true, 2, 500);

        if (!mActivity.isFinishing())
            cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.drive_mode_onmap_click_title, R.string.drive_mode_onmap_click_content, null);

        // 清除舊的路線
        if(mCurrentDrivePolylines != null) {
            for (Polyline mRemovePolyline : mCurrentDrivePolylines) {
                mRemovePolyline.remove();
            }
            mCurrentDrivePolylines.clear();
        }

        if(mCurrentDriveCircles != null) {
            for (Circle mRemoveCircle : mCurrentDriveCircles) {
                mRemoveCircle.remove();
            }
            mCurrentDriveCircles.clear();
        }

        if(mCurrStepMarker != null)
            mCurrStepMarker.remove();

        // Preview: the first route point becomes GoogleMapClient's preview location and seeds a
        // green polyline, a red start circle and a hidden step marker.
        if(driving_mode == "preview") {
            final LatLng tempFirstLatLng = ddMan.mRouteCardToGo.routePoints.get(0).get(0);
            Location tempFirstLocation = new Location(""); //provider name is unecessary
            tempFirstLocation.setLatitude(tempFirstLatLng.latitude);
            tempFirstLocation.setLongitude(tempFirstLatLng.longitude);
            GoogleMapClient.setPreviewLocation(new Location(tempFirstLocation));

            mCurrentDrivePolylines = new ArrayList<>();
            mDrivePolylineOption = new PolylineOptions().width(11).color(Color.GREEN).zIndex(7.0f).visible(true).geodesic(true);
            mDrivePolylineOption.add(tempFirstLatLng);
            mCurrentDrivePolylines.add(mGoogleMap.addPolyline(mDrivePolylineOption));

            mCurrentDriveCircles = new ArrayList<>();
            mDriveCircleOption = new CircleOptions().center(ddMan.mRouteCardToGo.routePoints.get(0).get(0)).radius(3).strokeWidth(2.f).strokeColor(Color.BLACK).fillColor(Color.RED).zIndex(7.7f);
            mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));

            // 24 + 44.5 dp is the same 68.5 dp step marker height used in
            // restartDrivingFromDeviation.
            float step_marker_anchor_y = mContext.getResources().getDimension(R.dimen.GmapInfoWindowHeight ) / cwoodGlobalMethod.convertDpToPixel(24 + 44.5f, mContext) + 1.0f;
            mCurrStepMarkerOption = new MarkerOptions().position(tempFirstLatLng).draggable(false).infoWindowAnchor(0.5f, step_marker_anchor_y);
            mCurrStepMarker = mGoogleMap.addMarker(mCurrStepMarkerOption);
            configMarker(mCurrStepMarker, R.mipmap.gmap_location_step, tempFirstLatLng, GR_STEP_MARKER_WIDTH, GR_STEP_MARKER_HEIGHT, 0.5f, 1.f, Z_ROUTE_STEP_MARKER, 1.f, false, "I'm Golden Rooster.");
            mCurrStepMarker.setVisible(false);

            Location tmpLocation = GoogleMapClient.getCurrLocation();
            double tmpLat = tmpLocation.getLatitude();
            double tmpLon = tmpLocation.getLongitude();

            if (SphericalUtil.computeDistanceBetween(new LatLng(tmpLat, tmpLon), mRouteLocationManager.mStart.getLatLng()) > 3000)
                mStartDrivingInPreviewButton.setVisibility(View.GONE);
            else
                mStartDrivingInPreviewButton.setVisibility(View.VISIBLE);

            animateHelper.SlideInOut(mPreviewButtonBlock, true, 1, 500);
        }
        else {
            mIsRealDrivingStarted = true;
            animateHelper.SlideInOut(mPreviewButtonBlock, false, 1, 500);
        }

        mPRDManager.setupDriveMode();

        final LatLng startLatLng ;
        final LatLng endLatLng;
        // The initial bearing comes from the first two points of step 0, or from the first
        // instruction's start and end coordinates when step 0 has one point. requireNonNull makes
        // a missing coordinate throw.
        if(ddMan.mRouteCardToGo.routePoints.get(0).size()>1) {
            startLatLng = new LatLng(ddMan.mRouteCardToGo.routePoints.get(0).get(0).latitude, ddMan.mRouteCardToGo.routePoints.get(0).get(0).longitude);
            endLatLng = new LatLng(ddMan.mRouteCardToGo.routePoints.get(0).get(1).latitude, ddMan.mRouteCardToGo.routePoints.get(0).get(1).longitude);
        }
        else {
            startLatLng = new LatLng(Double.parseDouble(Objects.requireNonNull(ddMan.mRouteCardToGo.routeDriveInstruction.get(0).get("s_lat"))),
                                     Double.parseDouble(Objects.requireNonNull(ddMan.mRouteCardToGo.routeDriveInstruction.get(0).get("s_lon"))));
            endLatLng = new LatLng(Double.parseDouble(Objects.requireNonNull(ddMan.mRouteCardToGo.routeDriveInstruction.get(0).get("e_lat"))),
                                   Double.parseDouble(Objects.requireNonNull(ddMan.mRouteCardToGo.routeDriveInstruction.get(0).get("e_lon"))));
        }

        float initBearing = (float) bearingCalculator.getBearing(startLatLng.latitude, startLatLng.longitude, endLatLng.latitude, endLatLng.longitude);

        Location tempLocation = new Location(""); //provider name is unecessary
        tempLocation.setLatitude(startLatLng.latitude);
        tempLocation.setLongitude(startLatLng.longitude);
        tempLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Previous and current share one stamp, so the first real location animates from the route
        // start.
        setPrevLoc(tempLocation);
        setCurrLoc(tempLocation);

        // Reuses the driving markers when present and creates them otherwise; the rotation is set
        // after configMarker because that call resets it to 0.
        if (mCurrDriveMarker != null) {
            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), startLatLng, DRIVE_MARKER_WIDTH, DRIVE_MARKER_HEIGHT, 0.5f, 0.5f, Z_DRIVE_MARKER, 1.f, true, "Driving Marker");
            mCurrDriveMarker.setRotation(initBearing);

            if (mCurrDriveComMarker != null) {
                mCurrDriveComMarker.setPosition(startLatLng);
                mCurrDriveComMarker.setVisible(true);
            }
        }
        else {
            mCurrDriveMarkerOption = new MarkerOptions().position(startLatLng).draggable(false);
            mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), startLatLng, DRIVE_MARKER_WIDTH, DRIVE_MARKER_HEIGHT, 0.5f, 0.5f, Z_DRIVE_MARKER, 1.f, true, "Driving Marker");
            mCurrDriveMarker.setRotation(initBearing);

            mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            configMarker(mCurrDriveComMarker, R.mipmap.dummy, startLatLng, DRIVE_MARKER_WIDTH, DRIVE_MARKER_HEIGHT, 0.5f, 0.5f, Z_DRIVE_COM_MARKER, 1.f, true, "Driving Compass Marker");
            mCurrDriveComMarker.setRotation(0.0f);
        }

        // The compass markers are created only while mCompassMarker is null, and they start
        // hidden.
        if(mCompassMarker == null) {      //Load markers once only
            mCurrDriveMarkerOption = new MarkerOptions().position(startLatLng).draggable(false);
            mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);

            mCompassMarker.setVisible(false);
            mCompassMarkerBar.setVisible(false);
            mCompassTiltMoveDirMarker.setVisible(false);

            configMarker(mCompassMarker, R.mipmap.compass_map_marker, startLatLng, COMPASS_MARKER_WIDTH, COMPASS_MARKER_HEIGHT, 0.5f, 0.5f, Z_COMPASS, 1.f, true, "");
            configMarker(mCompassMarkerBar, R.mipmap.compass_map_marker_bar, startLatLng, COMPASS_MARKER_WIDTH, COMPASS_MARKER_HEIGHT, 0.5f, 0.5f, Z_COMPASS_BAR, 1.f, true, "");
            configMarker(mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow, startLatLng, COMPASS_MARKER_WIDTH, COMPASS_MARKER_HEIGHT, 0.5f, 0.5f, Z_COMPASS, 1.f, true, "");

            mCompassMarker.setRotation(initBearing);
            mCompassMarkerBar.setRotation(initBearing);
            mCompassTiltMoveDirMarker.setRotation(initBearing);
        }

        CameraPosition currentCompassCameraPosition = new CameraPosition.Builder()
                .target(startLatLng)   // Sets the center of the map to the route start
                .bearing(initBearing)             // Sets the orientation of the camera to the initial route bearing
                .tilt(GoogleMapClient.clickCount_mapTiltValue)        // Sets the tilt of the camera
                .zoom(16.777f)            // Sets the zoom
                .build();                 // Creates a CameraPosition from the builder
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentCompassCameraPosition), 1200, null);
        // Once the 1200 ms move settles, the listener removes itself and driveModeCamSetup frames
        // the drive. Shout reports follow 2 s later under the same conditions as in resumeDriving.
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                mGoogleMap.setOnCameraIdleListener(null);

                driveModeCamSetup(true, 1000);

                if (MainActivity.mFBUserProfileMan != null) {
                    if (ImageButtonClickListener.clickCount_shoutReportReceiveScope != 0) {
                        final Handler tempHandler = new Handler();
                        tempHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ddMan.receiveShoutReports();
                            }
                        }, 2000);
                    }
                }

            }
        });

    }

    /**
     * Stops the synthetic drive and the animation loop, resetting both flags when a loop existed.
     */
    protected void stopProxyLocAndMarkerHandler(){

        proxyAutoDriveOnPathHandlerStop();

        if(mMarkerRunnable != null) {
            mMarkerHandler.removeCallbacks(mMarkerRunnable);
            mMarkerRunnable = null;
            resetHandlerRunFlag();
            resetValidNewLocFlag();
        }
    }

    protected void stopPreviewAutoDrive() {

        previewAutoDriveOnPathHandlerStop(true, false);

        mAutoDrivingSpeedButton.setTag("x1");
        mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x1);
        // 80 / 3.6 = 22.22 m/s, the x1 speed, whatever the metric setting.
        mAutoDrivingSpeed = (float) (80.0 / 3.6);
    }

    private boolean checkAndSetVitualCompassMode() {
        return false;
    }
}
