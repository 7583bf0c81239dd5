package com.BrinoNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.common.collect.EvictingQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import me.drakeet.support.toast.ToastCompat;

/**
 * Turns location broadcasts into marker, camera, snapping and info updates for each drive mode,
 * and wires the preview-driving buttons. Much of its state is static, so it is shared by all
 * instances.
 */
public class DriveModeManager {

    /**
     * Snap queries go out on every Nth fast sample: N is 12 in guide and live-share modes, 5 in
     * free run.
     */
    private int OSRM_QUERY_MODULAR_NUMBER = 12;
    private int OSRM_QUERY_MODULAR_NUMBER_FREE_RUN = 5;

    private int mSamplingCounter = 0;

    private BroadcastReceiver mLocationReceiver;
    private Context mContext;
    private Activity mActivity;
    private RelativeLayout mCompassResBlock;
    private ImageView mWalkModeInfoWidgetImageView;
    private ImageView mWalkModeDirArrowImageView;
    private ImageView mBubbleLevelMeterContainer;
    private ImageView mBubbleLevelCenterBubble;
    private ImageView mBubbleLevelRulers;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mArcPaint;
    private RectF mArcRect;
    private Paint mDirTextStrokePaint;
    private Paint mDirectionTextPaint;
    private Paint mMagFieldTextPaint;
    private Paint mMagFieldStrokePaint;
    private Paint mPitchRollTextPaint;
    private Paint mPitchRollStrokePaint;
    private Path mArcDirectionTextPath;
    private Path mArcSensorTextMagFieldPath;
    private Path mArcSensorTextPitchRollPath;
    private String[] mDirSimpleStr;
    private float mArcTextVoffset;
    private double mPrevMagField;
    protected GoogleMap mGoogleMap;
    private DriveModeManager mThis;
    private RouteLocationManager mRouteLocationManager;
    private GoogleMapDirectionUrlManager mRouteParser;
    protected PlaceRouteDriveManager mPRDManager;
    private Handler mZeroSpeedHandler;
    private Runnable mZeroSpeedRunnable;
    private SystemAudioManager mSysAudioManager;

    protected CircleOptions mDriveCircleOption;

    private final float PREVIEW_START_BUTTIN_SHOW_DISTANCE = 3000.0f;
    /**
     * Initial free-run snap tolerances, in meters and degrees. They are static and rewritten
     * during free run, so these values hold only until the first reseed.
     */
    private static float FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 11.1f;
    private static float FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 15.0f;

    private static float MOVING_PIXELS_PER_PITCH_ROLL = 5;

    /**
     * On-route deviation limit. PATH_DEVIATION_DISTANCE is returned to this value after each
     * accepted snap.
     */
    protected final float ON_DRIVING_PATH_DEVIATION_DISTANCE = 60.0f;
    protected float PATH_DEVIATION_DISTANCE;
    private final float POLYLINE_SEGMENT_CLEAR_VALID_ANGLE = 38.0f;
    private final float FREE_MARKER_BEARING_FROM_SNAP_ROAD = 60.0f;
    private final float FREE_MARKER_DISTANCE_FROM_SNAP_ROAD = 38.0f;
    private final int NUM_LEFT_BEHIND_POLY_AFTER_SNAP = 0;
    private int NUM_COMPARE_FIND_NEAREST = 8;

    protected OsrmUrlManager roadMan;
    /**
     * A straight snap bar: a start point and a point ahead along mSnapBartonBearing.
     */
    protected List<LatLng> mSnapBarton;   // CONTAINS 2 POINTS
    protected float mSnapBartonBearing;
    protected List<LatLng> mBarMagnet;
    protected float mBarMagnetBearing;

    protected static CURR_DRIVE_MODE mCurrentDriveMode;
    protected static Marker mCurrDriveMarker;
    protected static MarkerOptions mCurrDriveMarkerOption;
    protected static Marker mCurrDriveComMarker;
    protected static Marker mCompassMarker;
    protected static Marker mCompassMarkerBar;
    protected static Marker mCompassTiltMoveDirMarker;
    protected static Marker mCurrStepMarker;
    /**
     * 2.14 m/s is about 7.7 km/h.
     */
    protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;    // 7.7kph
    private static volatile Boolean mNewLocationFlag = false;  // should be Boxed type
    private static volatile Boolean mHandlerRunFlag  = false;  // should be Boxed type
    protected static boolean first_fix_flag;
    protected boolean mIsRealDrivingStarted;
    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;
    private Handler mPosGenHandler;
    private Runnable mPosGenRunnable;
    private static volatile Queue<Float> mLastSpeedQueueForTunnel;
    private int mTestingCounter;
    private Projection mMapProjection;
    protected LatLng mBeforeWeatherCurrDriveMarkerLatLng;
    protected float mBeforeWeatherCurrDriveMarkerBearing;

    protected static float GMAP_ZOOM_FACTOR[];
    protected static int clickCount_driveModeMapZoomRange;
    private float mCurrZoom;
    private float mPrevZoom;
    private List<Polyline> mCurrentDrivePolylines;
    protected List<Circle> mCurrentDriveCircles;

    protected Toast mToast;
    protected boolean mInTunnelFlag;

    protected DriveInfoDisplaySpeechManager ddMan;

    protected GridLayout mPreviewButtonBlock;
    private ImageButton mPrevTurnButton;
    private ImageButton mNextTurnButton;
    private ImageButton mTestResetButton;
    private ImageButton mNextPositionButton;
    private ImageButton mNextErrPositionButton;
    private ImageButton mAutoDrivingPlayPauseButton;
    private ImageButton mAutoDrivingSpeedButton;
    private float mAutoDrivingSpeed;


    /**
     * Builds the location receiver first, then the views, the zoom table and the helpers. The
     * receiver is registered after ddMan and roadMan exist, because onReceive uses both.
     */
    public DriveModeManager(Activity activity, Context context, GoogleMap googleMap, RouteLocationManager routeLocMan,
                            GoogleMapDirectionUrlManager routeParser, SystemAudioManager sysAudioMan, PlaceRouteDriveManager prdMan) {

        mThis = this;
        mCurrentDrivePolylines = null;
        mCurrentDriveCircles = null;

        mTestingCounter = 0;

        mLocationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The intent must carry a "message" extra, because a String switch on null throws
                // NullPointerException.
                String messageType = intent.getStringExtra("message");
                // Copies are taken so that setters below never change the location held by
                // GoogleMapClient. The three values read here are replaced only in the proxy case.
                Location updatedLocation = new Location(GoogleMapClient.getLocation());
                Location snappedLocation = new Location(GoogleMapClient.getLocation());
                float newLocAccuracy = updatedLocation.getAccuracy();
                float newLocSpeed = updatedLocation.getSpeed();
                float newLocBearing = updatedLocation.getBearing();

                switch (messageType) {
                    case "proxy_location":
                        updatedLocation = new Location(GoogleMapClient.getProxyLocation());
                        snappedLocation = new Location(GoogleMapClient.getProxyLocation());

                        newLocAccuracy = updatedLocation.getAccuracy();
                        newLocSpeed = updatedLocation.getSpeed();
                        newLocBearing = updatedLocation.getBearing();

                        new StringBuilder().append("############ PIPE proxy_location ElapseTime : ").append(updatedLocation.getElapsedRealtimeNanos());

                        break;
                    case "sensor_mode_location":
                        // Sensor updates are used only in walk mode. In any other mode the message
                        // is dropped.
                        if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) { } else return;

                        String altstr;
                        if (ImageButtonClickListener.clickCount_metric == 1) {
                            // 3.28084 feet per meter, so an altitude of 100 m shows as "328.08
                            // Feet".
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

                        // The tilt button tag must be an Integer drawable id, or this cast throws.
                        boolean mapTiltButtonTag = (int) (GoogleMapClient.mMapTiltButton.getTag()) == R.drawable.tilt_2d ? true:false;
                        boolean axisFlatFlag = GoogleMapClient.mSensorCompass.getFlatFlag();
                        // Exactly one of the two compass images is visible: the bar when the
                        // device is flat, the round marker otherwise.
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

                        // Until a canvas exists none of the widget drawing runs, and the bearing
                        // keeps its GPS value.
                        if (mCanvas != null) {
                            // Clears the whole bitmap, because each sample redraws the arc and all
                            // text from scratch.
                            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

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
                                // Stored only after drawing, so the next sample's overshoot is
                                // measured against this one.
                                mPrevMagField = magField;

                                //////////////////////
                                // Draw bitmap
                                //////////////////////
                                mCanvas.drawTextOnPath(String.format("%.2f\u00B5T  Mag. Field Strength", magField),
                                        mArcSensorTextMagFieldPath,
                                        0, //x
                                        mArcTextVoffset, //y
                                        mMagFieldStrokePaint);
                                // Each label is drawn twice on the same path, stroke paint first
                                // and fill paint second, so the outline sits under the text.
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
                                // Turns the widget toward 360 - deviceCompass by the shorter way
                                // round. Current 350 and target 10 give absVal 340; target is
                                // below current, so the gap is +20 and the new rotation is 370
                                // rather than 10. The view rotation is therefore not kept inside
                                // 0..360.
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
                                // The arrow follows over 800 ms against the widget's 300 ms, so it
                                // trails the dial.
                                animateHelper.RotateAnim(mWalkModeInfoWidgetImageView,newRotation,
                                        300, new LinearInterpolator());
                                animateHelper.RotateAnim(mWalkModeDirArrowImageView,newRotation,
                                        800, new LinearInterpolator());
                                // In walk mode the stored bearing is the GPS bearing plus the
                                // device compass heading. This combined value is what the shared
                                // tail hands to setCurrLoc. The unchanged newLocBearing is what
                                // goes to the speed queue.
                                updatedLocation.setBearing((float)(newLocBearing + deviceCompass));
                            }
                        }
                        break;
                    case "first_fix":
                        if (!mActivity.isFinishing() && mToast != null) {
                            mToast.setText( R.string.first_fix_success );
                            mToast.show();
                        }

                        LatLng startPoint = new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude());
                        // Set before anything else uses it. The preview start button checks it
                        // before driving can begin.
                        first_fix_flag = true;
                        GoogleMapClient.mMessageBox = "new_location";

                        // Previous and current are the same fix, so the first animation step has
                        // no displacement.
                        setPrevLoc(updatedLocation);
                        setCurrLoc(updatedLocation);
                        ddMan.firstFixConfig(updatedLocation);

                        mRouteLocationManager.mStart.setRouteLocation(startPoint, "First Fix", R.mipmap.gmap_location_start, 10.0f);
                        mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mStart, mRouteLocationManager.mCLEngagedPosition);
                        // Whether the device is inside the Korea polygon is decided once from the
                        // first fix and persisted.
                        ImageButtonClickListener.clickCount_deviceInKorea = PolyUtil.containsLocation(mRouteLocationManager.mStart.mLatLng, mPRDManager.KOREA_AREA_POLYGON, true);

                        SharedPreference.write(SharedPreference.DEVICE_IN_KOREA, ImageButtonClickListener.clickCount_deviceInKorea);

                        // Live-share and path-review modes do not get the driving and compass
                        // markers.
                        if ( !( mCurrentDriveMode == CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE || mCurrentDriveMode == CURR_DRIVE_MODE.PATH_REVIEW_MODE ) ) {
                            mCurrDriveMarkerOption = new MarkerOptions()
                                    .position(startPoint)
                                    .draggable(false);

                            // Existing markers are removed before new ones are added, so a
                            // repeated first_fix leaves no duplicates on the map.
                            if (mCurrDriveMarker != null) {
                                mCurrDriveMarker.remove();
                            }
                            // All markers start from the same position-only options. configMarker
                            // then gives each its icon, size, anchor and z-index.
                            mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), startPoint,88, 88, 0.5f, 0.5f,
                                    7.8f, 1.0f, true, "Driving Marker");

                            // Driving compass marker
                            if (mCurrDriveComMarker != null) {
                                mCurrDriveComMarker.remove();
                            }
                            mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            configMarker(mCurrDriveComMarker, R.mipmap.dummy,startPoint,88, 88, 0.5f, 0.5f,
                                    7.8f, 1.0f, true, "Driving Compass Marker");

                            // Compass images
                            if (mCompassMarker != null) mCompassMarker.remove();
                            if (mCompassMarkerBar != null) mCompassMarkerBar.remove();
                            if (mCompassTiltMoveDirMarker != null) mCompassTiltMoveDirMarker.remove();
                            mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                            // invisible
                            mCompassMarker.setVisible(false);
                            mCompassMarkerBar.setVisible(false);
                            mCompassTiltMoveDirMarker.setVisible(false);

                            configMarker(mCompassMarker, R.mipmap.compass_map_marker, startPoint, 350, 350, 0.5f, 0.5f,
                                    8.3f, 1.0f, true, "");
                            configMarker(mCompassMarkerBar, R.mipmap.compass_map_marker_bar, startPoint, 350, 350, 0.5f, 0.5f,
                                    8.5f, 1.0f, true, "");
                            configMarker(mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow, startPoint , 350, 350, 0.5f, 0.5f,
                                    8.3f, 1.0f, true, "");

                            mCurrZoom = 16.777f;
                            mPrevZoom = mCurrZoom;
                            // Clears the running flag so the next accepted fix can start a new
                            // animation.
                            resetHandlerRunFlag();
                        }
                        // first_fix returns here and skips the shared tail, so no camera action
                        // comes from this message.
                        return;
                    case "live_share_location":

                        // Live-share locations are used only in live-share mode.
                        if ( !(mCurrentDriveMode == CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE) ) return;

                        // 7.0 m/s is 25.2 km/h. The counter only advances on fast samples, so a
                        // query goes out on the first fast sample and then on every 12th.
                        if (newLocSpeed > 7.0f) {  // don't query if speed is too slow
                            if (mSamplingCounter == 0) {
                                roadMan.getRoadSnappedPoints(new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude()), updatedLocation.getBearing(), 15, 200, 1);
                            }
                            // Counter stays in 0..11, and a query is sent only when it is 0.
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
                            if (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) {

                                double[] bestFitDistArr = new double[2];
                                // Only the first NUM_COMPARE_FIND_NEAREST points are searched. The
                                // min() keeps subList inside the list when fewer points remain. On
                                // return, bestFitDistArr[0] holds the matched index and
                                // bestFitDistArr[1] the distance.
                                LatLng nearestLatLngOnRoad = PolyUtil.newFindNearestPoint(rawLatlng, ddMan.mCurrPolylineSegments.subList(0,
                                        Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mCurrPolylineSegSize)), bestFitDistArr);
                                int indexOfCurrPoly = (int) bestFitDistArr[0];
                                double minDistOfCurrPoly = bestFitDistArr[1];

                                // The threshold is 60 m while on route and is widened to 140 m
                                // after a route break. It goes back to 60 m on the next accepted
                                // snap.
                                if (minDistOfCurrPoly > PATH_DEVIATION_DISTANCE){
                                    // not near the current polyline: check the next one
                                    bestFitDistArr = new double[2];
                                    nearestLatLngOnRoad = PolyUtil.newFindNearestPoint(rawLatlng, ddMan.mNextPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mNextPolylineSegSize)), bestFitDistArr);
                                    int indexOfNextPoly = (int) bestFitDistArr[0];
                                    double minDistOfNextPoly = bestFitDistArr[1];

                                    // Off both the current and the next polyline, so pending snap
                                    // and address lookups are cancelled and a new route is
                                    // requested from here. The waypoints and destination are kept.
                                    if (minDistOfNextPoly > PATH_DEVIATION_DISTANCE) {
                                        // invalidate
                                        roadMan.cancelOsrmTask();
                                        ddMan.cancelNominatimTaskFamily();

                                        // suppose proceed toward same direction
                                        // calc new route with altering starting point, and leave waypoints & destination the same
                                        if (PlaceRouteDriveManager.mIsGoogle) {
                                            mRouteLocationManager.mStart.setRouteLocation(rawLatlng, "Start", R.mipmap.gmap_location_start, 10.0f);
                                            // A hint point 1.0 m ahead along the current bearing,
                                            // passed with the new start so the route leaves in the
                                            // travel direction.
                                            LatLng fake5mLatLng = SphericalUtil.computeOffset(rawLatlng, 1.0, newLocBearing);
                                            mRouteParser.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng, mRouteLocationManager.mWayPoint_1.mLatLng,
                                                    mRouteLocationManager.mWayPoint_2.mLatLng, mRouteLocationManager.mDestination.mLatLng, fake5mLatLng, "breakedRouteSetup");
                                        } else {
                                            // For the non-Google router the start itself is moved
                                            // 1.0 m at bearing + 55 degrees, wrapped to 360. A
                                            // bearing of 330 gives 385 % 360 = 25. The hint is
                                            // then another 1.0 m from that start along the plain
                                            // bearing.
                                            LatLng fake5mLatLng = SphericalUtil.computeOffset(rawLatlng, 1.0, (newLocBearing + 55.0f) % 360.0f);
                                            mRouteLocationManager.mStart.setRouteLocation(fake5mLatLng, "Start", R.mipmap.gmap_location_start, 10.0f);
                                            LatLng anotherFake5mLatLng = SphericalUtil.computeOffset(fake5mLatLng, 1.0, newLocBearing);
                                            mRouteParser.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng, mRouteLocationManager.mWayPoint_1.mLatLng,
                                                    mRouteLocationManager.mWayPoint_2.mLatLng, mRouteLocationManager.mDestination.mLatLng, anotherFake5mLatLng, "breakedRouteSetup");
                                        }
                                        ddMan.routeBreakNotice();

                                        ddMan.mRouteCardToGo = null;
                                        ddMan.mWaypointSkipFlag = true;
                                        // The wider threshold applies while the new route is being
                                        // built. The mode switch means later new_location messages
                                        // only feed snap queries until guide mode is set again.
                                        // This message still reaches the shared tail with the raw
                                        // location.
                                        PATH_DEVIATION_DISTANCE = 140.0f;
                                        mCurrentDriveMode = CURR_DRIVE_MODE.GUIDE_PATH_RESETUP_MODE;
                                    } else {

                                        LatLng barton01 = ddMan.mNextPolylineSegments.get(indexOfNextPoly);
                                        // min() clamps the second end to the last point. At the
                                        // final point both ends are the same LatLng.
                                        LatLng barton02 = ddMan.mNextPolylineSegments.get(Math.min(indexOfNextPoly + 1, ddMan.mNextPolylineSegSize - 1));
                                        mSnapBartonBearing = (float) bearingCalculator.getBearing(barton01, barton02);
                                        // Folds the bearing difference into 0..180. Heading 350
                                        // against segment 10 gives 340, which becomes 360 - 340 =
                                        // 20.
                                        float absBearingDiff = Math.abs(mSnapBartonBearing - newLocBearing);
                                        if (absBearingDiff < 180.0) { }
                                        else absBearingDiff = 360.0f - absBearingDiff;

                                        snappedLocation.setLatitude( nearestLatLngOnRoad.latitude );
                                        snappedLocation.setLongitude( nearestLatLngOnRoad.longitude );
                                        snappedLocation.setBearing( mSnapBartonBearing );

                                        // The marker takes the snapped point only when the heading
                                        // is within 60 degrees of the segment and the fix is
                                        // within 38 m of it. Otherwise updatedLocation stays raw.
                                        // ddMan.updateLocationAndInfo still receives
                                        // snappedLocation either way.
                                        if ((absBearingDiff > FREE_MARKER_BEARING_FROM_SNAP_ROAD) ||
                                                (minDistOfNextPoly > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD)) {
                                            // invalid
                                        } else {
                                            updatedLocation = new Location(snappedLocation);

                                            // Restore PATH_DEVIATION_DISTANCE in case of soft cross
                                            PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                            NUM_COMPARE_FIND_NEAREST = 8;

                                            new StringBuilder().append("################# PIPE Snapped new_location ElapseTime : ").append(nearestLatLngOnRoad.latitude).append(", ").append(nearestLatLngOnRoad.longitude);
                                        }

                                        // On the first snap after a tunnel, distance info is
                                        // corrected from the snapped point and the flag is
                                        // cleared, so the correction runs once.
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

                                    // Must run before the trim below, because indexOfCurrPoly is
                                    // only valid against the untrimmed list.
                                    ddMan.setAndGetBoundCheckedRealPointIndex(indexOfCurrPoly);
                                    // Drops the points before the matched index, so the match
                                    // becomes index 0 and the next 8-point search window starts
                                    // from it. With 10 points and index 3, 7 remain. The
                                    // real-point index is updated just above, before the trim, so
                                    // it sees the untrimmed index.
                                    ddMan.mCurrPolylineSegments.subList(0, Math.max(0, indexOfCurrPoly)).clear();   // drop points already passed
                                    // Size must be refreshed right after the trim, because every
                                    // subList and min() bound on this list reads
                                    // mCurrPolylineSegSize.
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

                                if (newLocSpeed > 2.14f) {

                                    float[] nearestPointDistance = new float[1];
                                    LatLng nearestLatLngOnRoad = PolyUtil.findNearestPointAndDistance(rawLatlng, mSnapBarton, nearestPointDistance);
                                    float absBearingDiff = Math.abs(mSnapBartonBearing - newLocBearing);
                                    if (absBearingDiff < 180.0) { }
                                    else absBearingDiff = 360.0f - absBearingDiff;

                                    // A free-run fix outside the snap bar's distance or bearing
                                    // tolerance reseeds the bar instead of snapping onto it. The
                                    // tolerances are static, so every change below carries over to
                                    // later fixes.
                                    if ((nearestPointDistance[0] > FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE) || (absBearingDiff > FREE_RUN_SNAP_ROAD_DEVIATION_BEARING)) {
                                        if (newLocSpeed > 7.0f) {

                                            // Above 7 m/s the bar is rebuilt as a 111 m line from
                                            // the raw fix along its bearing. The tolerance is then
                                            // tightened to 11.857 degrees and 11.383 m.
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
                                            updatedLocation.setLatitude(nearestLatLngOnRoad.latitude);
                                            updatedLocation.setLongitude(nearestLatLngOnRoad.longitude);
                                            updatedLocation.setBearing(mSnapBartonBearing);
                                        }
                                    } else {
                                        updatedLocation.setLatitude(nearestLatLngOnRoad.latitude);
                                        updatedLocation.setLongitude(nearestLatLngOnRoad.longitude);
                                        updatedLocation.setBearing(mSnapBartonBearing);

                                        // collect searched road points lying close to the current snap bar
                                        mBarMagnet = new ArrayList<LatLng>();
                                        for (LatLng roadPoint : roadMan.mSearchedRoadPointsBuffer) {
                                            if (PolyUtil.distanceToLine(roadPoint, mSnapBarton.get(0), mSnapBarton.get(1)) < 33.0) {
                                                mBarMagnet.add(roadPoint);
                                            }
                                        }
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

                                // In free run the info manager gets the same point as the marker.
                                // At 2.14 m/s or below both are the raw fix with its own bearing.
                                snappedLocation = new Location(updatedLocation);

                                // This is call OSRM only for Free Drive Mode & if speed > 7 m/s
                                if (newLocSpeed > 7.0f) {
                                    if (mSamplingCounter == 0) {
                                        roadMan.getRoadSnappedPoints(new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude()), updatedLocation.getBearing(), 15, 200, 1);
                                    }
                                    // Free run queries on every 5th sample above 7 m/s, not every
                                    // 12th. Slower samples do not advance the counter.
                                    mSamplingCounter = ((mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER_FREE_RUN);
                                }
                            } else {
                                // Other modes, walk mode included, ignore new_location entirely.
                                return;
                            }
                        }
                        break;
                    case "path_review_location":
                        // Review locations pass through unchanged, and only in path-review mode.
                        if (mCurrentDriveMode == CURR_DRIVE_MODE.PATH_REVIEW_MODE) { } else return;

                        break;
                    case "preview_test_location":

                        // Skip inaccurate locations
                        if ( newLocAccuracy > 26 ) return;
                        else {
                            // PROCEED
                            LatLng rawLatlng = new LatLng(updatedLocation.getLatitude(), updatedLocation.getLongitude());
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
                                                // Green 5.7 m circle at the raw point when the snap
                                                // is rejected, at the snapped point when accepted.
                                                mDriveCircleOption.center(new LatLng(rawLatlng.latitude, rawLatlng.longitude)).radius(5.7f).fillColor(0xFF00FF00).zIndex(8.3f); // green
                                                mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                            }
                                        } else {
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
                        break;
                    default:
                        return;
                }

                ////////////////
                // Notify core logic to Assistants (logic - driving info display - zoom amount - notification decisioning)
                ////////////////
                setPrevLoc(getCurrLoc());
                setCurrLoc(updatedLocation);
                // Feeds the 5-entry evicting queue, so only the last five speeds are held.
                setSpeedQueueForTunnel(newLocSpeed);
                ddMan.updateLocationAndInfo(snappedLocation);
                // Auto zoom reads the range table at ddMan.mZoomIndex. Otherwise the camera keeps
                // the user's zoom. Either way the result is capped at the configured maximum.
                mCurrZoom = (GoogleMapClient.clickCount_mapAutoZoom) ? GMAP_ZOOM_FACTOR[ddMan.mZoomIndex] : mGoogleMap.getCameraPosition().zoom;
                mCurrZoom = Math.min(mCurrZoom, GoogleMapClient.clickCount_mapMaxZoomLevel);

                // Moving fast enough for camera action
                if (updatedLocation.getSpeed() >= MIN_SPEED_FOR_CAMERA_ACTION ) {     // THRESHOLD 7.7kph

                    if ( mZeroSpeedHandler != null && mZeroSpeedRunnable != null) {
                        mZeroSpeedHandler.removeCallbacks(mZeroSpeedRunnable);
                        mZeroSpeedRunnable = null;
                        mZeroSpeedHandler = null;
                    }

                    // The flag is set before the check, so an animation loop that is already
                    // running picks up this fix. A new loop starts only when none is running.
                    setValidNewLocFlag();    // activate animation
                    if (!getHandlerRunFlag()) {
                        // Zoom In/Out, Translate, Rotate at Once
                        newAnimateMarkerAndCamera();
                    }
                    new StringBuilder().append("############################ mPrevZoom : ").append(mPrevZoom).append("  ##### mCurrZoom : ").append(mCurrZoom)
                            .append("  ##### clickCount_maxZoomLevel : ").append(GoogleMapClient.clickCount_mapMaxZoomLevel);
                } else {
                    // Only real GPS fixes count as stationary. Proxy, preview and review messages
                    // never start the zoom-out.
                    if (messageType.equals("new_location")) {
                        // New location is accepted as STATIONARY
                        if ( GoogleMapClient.clickCount_mapZeroSpeedZoomOut != 0.0f &&
                                mPRDManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE ) {
                            // Starts only when zoom-out is configured, in place-drive mode, with
                            // none already pending, and below 1 km/h. For example 0.2 m/s * 3.6 =
                            // 0.72 km/h qualifies.
                            if (mZeroSpeedHandler == null && (ddMan.getSpeedMetric() * 3.6f) < 1.0f) {
                                mZeroSpeedHandler = new Handler(Looper.getMainLooper());
                                // Fires after 2 s of standing still. Moving at 2.14 m/s or more in
                                // the meantime removes it.
                                mZeroSpeedHandler.postDelayed(mZeroSpeedRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCurrDriveMarker != null) {
                                            // Previous and current are the same marker spot and
                                            // bearing, so the animation moves nothing and only
                                            // applies the zoom.
                                            Location stopLoc = new Location("");
                                            stopLoc.setLatitude(mCurrDriveMarker.getPosition().latitude);
                                            stopLoc.setLongitude(mCurrDriveMarker.getPosition().longitude);
                                            stopLoc.setBearing(mCurrDriveMarker.getRotation());
                                            stopLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                                            setPrevLoc(stopLoc);

                                            Location fakeMoveLoc = new Location(stopLoc);
                                            // 1200000000 ns is 1.2 s, the duration the animation
                                            // sees between the two locations.
                                            fakeMoveLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + 1200000000L);
                                            setCurrLoc(fakeMoveLoc);

                                            // Both zooms are set to the zoom-out level so the step
                                            // goes straight to it.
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
                // Saved after the branch so the next fix interpolates from this zoom. The
                // zero-speed task overwrites both values when it fires.
                mPrevZoom = mCurrZoom;
            }
        };

        ////////////////////////
        // Constructor part //
        ////////////////////////
        if (!activity.isFinishing()) {
            // The toast is created only while the activity is alive. Every later use checks for
            // null for this reason.
            mToast = ToastCompat.makeText(activity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,0, 123);
        }

        mContext = context;
        mActivity = activity;
        // Holds at most the last 5 speeds, and older entries are evicted.
        mLastSpeedQueueForTunnel = EvictingQueue.create(5);
        // These flags are static, so a new instance resets the animation state of any earlier one.
        mHandlerRunFlag = mNewLocationFlag = false;
        mGoogleMap = googleMap;
        mRouteLocationManager = routeLocMan;
        mRouteParser = routeParser;
        mSysAudioManager = sysAudioMan;
        mPRDManager = prdMan;
        first_fix_flag = false;
        mIsRealDrivingStarted = false;

        // Every instance starts in free run until another mode is set.
        mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;
        mMarkerHandler = null;
        mMarkerRunnable = null;

        mPosGenHandler = null;
        mPosGenRunnable = null;

        mMapProjection = null;

        mBeforeWeatherCurrDriveMarkerLatLng = null;
        mBeforeWeatherCurrDriveMarkerBearing = -1.0f;
        // 0 selects the narrow table and 1 the default. Any other stored value falls to the wide
        // table.
        clickCount_driveModeMapZoomRange = SharedPreference.read(SharedPreference.MAP_ZOOM_RANGE, 1); // 0: narrow 1: default 2: wide

        if (clickCount_driveModeMapZoomRange == 0) {
            // Copies are taken so that changes made through GMAP_ZOOM_FACTOR leave the source
            // tables intact.
            GMAP_ZOOM_FACTOR = Arrays.copyOf(NARROW_ZOOM_FACTOR, NARROW_ZOOM_FACTOR.length);
        } else if (clickCount_driveModeMapZoomRange == 1) {
            GMAP_ZOOM_FACTOR = Arrays.copyOf(DEFAULT_ZOOM_FACTOR, DEFAULT_ZOOM_FACTOR.length);
        } else {
            GMAP_ZOOM_FACTOR = Arrays.copyOf(WIDE_ZOOM_FACTOR, WIDE_ZOOM_FACTOR.length);
        }

        // Walk-mode widget drawing is skipped while mCanvas stays null.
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

        // Replaces the static default with 4 dp converted to pixels for each degree of pitch or
        // roll. The static is shared with any other instance.
        MOVING_PIXELS_PER_PITCH_ROLL = cwoodGlobalMethod.convertDpToPixel(4f, mContext);

        // Empty-provider locations, so the first broadcast has a non-null previous location to
        // copy.
        setCurrLoc(new Location(""));
        setPrevLoc(new Location(""));
        ddMan = new DriveInfoDisplaySpeechManager(mActivity, mContext, mRouteLocationManager, mSysAudioManager, mThis);

        setPadPoints(mContext);
        roadMan = new OsrmUrlManager(mActivity, mContext, googleMap);
        mSnapBarton = new ArrayList<LatLng>();
        mSnapBartonBearing = 0.0f;
        mBarMagnet = new ArrayList<LatLng>();
        mBarMagnetBearing = 0.0f;

        mSamplingCounter = 0;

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
        // "play" means auto-drive is idle and "pause" means it is running. The receiver and the
        // play button both read this tag.
        mAutoDrivingPlayPauseButton.setTag("play");
        mAutoDrivingSpeedButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_drive_speed_button);
        mAutoDrivingSpeedButton.setTag("x1");
        // Matches the x1 value of the speed cycle for clickCount_metric other than 1.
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

                        // Each preview button first stops auto-drive and any running marker
                        // animation, and resets both flags. This keeps a stale animation from
                        // moving the marker after the jump.
                        previewAutoDriveOnPathHandlerStop(true, false);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }

                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();

                        // The step index is fixed before the delay. The route card is checked
                        // again afterwards, because a route break in the meantime sets it to null.
                        final int testPrevStepIndex = ddMan.getBoundCheckedStepIndex(-1);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (ddMan.mRouteCardToGo == null) return;

                                ddMan.initNewStepInfo(testPrevStepIndex);

                                ddMan.updateStepInfoWindow(testPrevStepIndex, new DriveInfoDisplaySpeechManager.stepInfoWinListener() {
                                    @Override
                                    public void finishUpdateStepInfoWin() {
                                        // Moving to the step waits until its info window has
                                        // finished updating.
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

                                // Re-setup mode first, so preview fixes arriving during the reset
                                // pass without snapping. Guide mode comes back only when
                                // initDriveInfo finishes. If the route card is null, the mode
                                // stays in re-setup.
                                mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE;

                                // reset and start over
                                ddMan.mTTS.stop();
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

                        // The first synthetic fix starts from where the marker is now.
                        testLocInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
                        testLocInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
                        testLocInputCurr.setElapsedRealtimeNanos(timeNow);
                        setCurrLoc(testLocInputCurr);

                        testLocInputNext.setLatitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testCurrAnchorIndex).latitude);
                        testLocInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testCurrAnchorIndex).longitude);

                        // Compute elapsed nano time based on speed & displacement
                        float targetSpeed = ((ImageButtonClickListener.clickCount_metric == 1) ? 17.882f : 16.668f);  // 40 MPH or 60 KPH
                        // The jump to the current anchor is sent only when it is more than 1 m
                        // away. Its timestamp equals the start's, so no travel time is implied.
                        if (testLocInputCurr.distanceTo(testLocInputNext) > 1.0f) {
                            testLocInputNext.setAccuracy(11.0f);
                            testLocInputNext.setSpeed(targetSpeed);
                            testLocInputNext.setBearing(testLocInputCurr.bearingTo(testLocInputNext));
                            testLocInputNext.setElapsedRealtimeNanos(timeNow);
                            mPRDManager.mGMClient.onLocationChangedPreviewDriving(testLocInputNext);
                        }

                        // The 350 ms gap lets the first jump move the marker before its position
                        // is read again.
                        mNextPositionButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                final long timeNow = SystemClock.elapsedRealtimeNanos();
                                testLocInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
                                testLocInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
                                testLocInputCurr.setElapsedRealtimeNanos(timeNow);
                                setCurrLoc(testLocInputCurr);

                                final int testCurrStepIndex = ddMan.mCurrentStepIndex;
                                // Advances the test anchor by one. The bound check is done by
                                // ddMan.
                                final int testNextAnchorIndex = ddMan.setAndGetBoundCheckedTestPointIndex(1);
                                if (ddMan.mRouteCardToGo != null) {
                                    testLocInputNext.setLatitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testNextAnchorIndex).latitude);
                                    testLocInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testNextAnchorIndex).longitude);
                                }

                                float testLocBearing = testLocInputCurr.bearingTo(testLocInputNext);
                                // Travel time is distance over speed and sets the fix timestamp.
                                // For example 178.82 m at 17.882 m/s takes 10 s, so the timestamp
                                // is now + 10000000000 ns.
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
                            // Adds 0.0003 degrees to both latitude and longitude. In latitude that
                            // is about 33 m north of the anchor.
                            testLocInput.setLatitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testNextAnchorIndex).latitude + 0.0003f);
                            testLocInput.setLongitude(ddMan.mRouteCardToGo.routePoints.get(testCurrStepIndex).get(testNextAnchorIndex).longitude + 0.0003f);
                        }

                        // 3.8 m/s is above the 2.14 m/s camera threshold, and accuracy 11 passes
                        // the 26 m limit, so this fix is animated.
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
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mAutoDrivingPlayPauseButton, 0.88f, 1.0f, 10, 80);

                mAutoDrivingPlayPauseButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The return value says whether auto-drive was running. If it was, this
                        // click only pauses it.
                        final boolean prevStatePLAY = previewAutoDriveOnPathHandlerStop(true, true);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }

                        if (prevStatePLAY) return;

                        // Marks auto-drive as running. The receiver then stops drawing course
                        // circles.
                        mAutoDrivingPlayPauseButton.setTag("pause");
                        mAutoDrivingPlayPauseButton.setImageResource(R.drawable.pause);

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
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mAutoDrivingSpeedButton, 0.88f, 1.0f, 10, 80);

                mAutoDrivingSpeedButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Object buttonTag = mAutoDrivingSpeedButton.getTag();

                        if ("x1".equals(buttonTag)) {

                            // Each step stops auto-drive and restarts it at the new speed only if
                            // it had been running. Each step doubles the x1 value for the same
                            // clickCount_metric choice.
                            final boolean prevStatePLAY = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x2");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x2);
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
            @Override
            public void onClick(View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mStartDrivingInPreviewButton, 0.88f, 1.0f, 10, 80);

                mStartDrivingInPreviewButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Leaves preview before real driving, then drops pending marker animation
                        // and network tasks.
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

                        // Driving cannot start before a first fix. Without one, only the info
                        // dialog is shown.
                        if (first_fix_flag) {

                            final Location currLocation = GoogleMapClient.getCurrLocation();
                            LatLng bufferLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());

                            mPRDManager.mDrivingMode = "go";
                            // Within 140 m of the route start, driving starts on the current
                            // route.
                            if (SphericalUtil.computeDistanceBetween(bufferLatLng, mRouteLocationManager.mStart.getLatLng()) < 140.0) {

                                // Start location is close enough to go
                                startDriving(ddMan.mRouteCardToGo, mPRDManager.mDrivingMode);

                            } else {

                                // Farther away, the start is moved to the current position and the
                                // route is requested again with no heading hint, and the toast
                                // explains why.
                                mRouteLocationManager.mStart.setRouteLocation(bufferLatLng, "Start", R.mipmap.gmap_location_start, 12.0f);
                                mRouteParser.getOverviewRoutes(mRouteLocationManager.mStart.mLatLng, mRouteLocationManager.mWayPoint_1.mLatLng,
                                        mRouteLocationManager.mWayPoint_2.mLatLng, mRouteLocationManager.mDestination.mLatLng, null, "breakedRouteSetup");
                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.start_location_too_far);
                                    mToast.show();
                                }
                            }
                        } else {
                            if (!mActivity.isFinishing()) {
                                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
                            }
                        }
                    }
                }, 200);
            }
        });
    }
}
