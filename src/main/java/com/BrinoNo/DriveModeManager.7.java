package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DriveModeManager {

    protected GoogleMap mGoogleMap;
    protected boolean mIsRealDrivingStarted;
    protected boolean mInTunnelFlag;

    protected float PATH_DEVIATION_DISTANCE;
    private List<Polyline> mCurrentDrivePolylines;
    protected List<Circle> mCurrentDriveCircles;
    private PolylineOptions mDrivePolylineOption;
    protected CircleOptions mDriveCircleOption;

    protected static Marker mCurrStepMarker;
    protected static Marker mCurrDriveMarker;
    protected static Marker mCurrDriveComMarker;
    protected static Marker mCompassMarker;
    protected static Marker mCompassMarkerBar;
    protected static Marker mCompassTiltMoveDirMarker;

    protected static MarkerOptions mCurrDriveMarkerOption;
    protected static MarkerOptions mCurrStepMarkerOption;

    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;

    private int NUM_COMPARE_FIND_NEAREST;

    private Button mStartDrivingInPreviewButton;
    protected GridLayout mPreviewButtonBlock;
    protected PlaceRouteDriveManager mPRDManager;

    protected LatLng mBeforeWeatherCurrDriveMarkerLatLng;
    protected float mBeforeWeatherCurrDriveMarkerBearing;
    private ImageButton mAutoDrivingSpeedButton;
    private float mAutoDrivingSpeed;
    protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;

    protected enum CURR_DRIVE_MODE {WALK_MODE, FREE_RUN_MODE, GUIDE_DRIVING_MODE, PREVIEW_DRIVING_MODE, GUIDE_PATH_RESETUP_MODE, PREVIEW_PATH_RESETUP_MODE, LIVE_SHARE_DRIVING_MODE, PATH_REVIEW_MODE, ETC}
    protected enum UPDATEMODE {INTER_STEP, INTRA_STEP, ETC};
    protected static CURR_DRIVE_MODE mCurrentDriveMode;
    private Context mContext;
    private Activity mActivity;
    private ImageView mWalkModeInfoWidgetImageView, mWalkModeDirArrowImageView;
    private RouteLocationManager mRouteLocationManager;
    protected DriveInfoDisplaySpeechManager ddMan;

    public void resumeDriving() {
        // The threshold is static and writable, so its default is restored on every resume.
        MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;

        driveIconSlideInOut(true, false, false, false);
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, true, 2, 500);

        mPRDManager.setupDriveMode();

        // Restore the driving marker position and bearing saved earlier
        if (mBeforeWeatherCurrDriveMarkerLatLng != null) {
            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), mBeforeWeatherCurrDriveMarkerLatLng, 88.f, 88.f, 0.5f, 0.5f, 7.8f, 1.f, true, "Driving Marker");
            mCurrDriveMarker.setRotation(mBeforeWeatherCurrDriveMarkerBearing);
            mCurrDriveComMarker.setVisible(true);

            // Clearing the saved position makes the restore run once. The -1 bearing goes with the
            // null position as "nothing saved".
            mBeforeWeatherCurrDriveMarkerLatLng = null;
            mBeforeWeatherCurrDriveMarkerBearing = -1.f;
        }

        // The camera targets mCurrDriveMarker, so startDriving must already have created that
        // marker before a resume.
        CameraPosition resumeCameraPosition = new CameraPosition.Builder()
                .target(mCurrDriveMarker.getPosition())
                .bearing(mCurrDriveMarker.getRotation())
                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                .zoom(16.777f)
                .build();
        // Drive camera setup runs only in onFinish. An interrupted 1500 ms animation lands in
        // onCancel, which does nothing.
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

    public void startDriving(GoogleDirectionsJSONParser.ResultRouteRecord routeCardToGo, final String driving_mode) {
        mInTunnelFlag = false;
        NUM_COMPARE_FIND_NEAREST = 8;
        // Any running marker and auto-drive handler is stopped before the new route is set up.
        stopProxyLocAndMarkerHandler();

        mRouteLocationManager.clearMarkerInfoWinAndRouteLocationManagerNearbyMarkers();

        ddMan.mCurrSpeed_Text.setBackgroundResource(R.drawable.circle_for_navi_speed_info_blue);
        ddMan.mNaviInfoLinearFirstBlock.setBackgroundResource(R.drawable.round_rec_for_navi_avg_speed_roadname_blue);
        ddMan.mNaviInfoLinearSecondBlock.setBackgroundResource(R.drawable.round_rec_for_navi_curtime_time_distance_blue);
        ddMan.mNaviInfoLinearBlock.setTag("ArriveMode");

        // Same default restored on every start, as in resumeDriving.
        MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
        PATH_DEVIATION_DISTANCE = 140.f;

        ddMan.initDriveInfo(routeCardToGo, "normal_start", new DriveInfoDisplaySpeechManager.initDriveInfoFinishListener() {
            @Override
            public void initDriveInfoFinished(int num) {
            // The mode is set only when initDriveInfo reports completion through this callback.
            if (driving_mode == "preview")
                mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE;
            else
                mCurrentDriveMode = CURR_DRIVE_MODE.GUIDE_DRIVING_MODE;

            // Hidden waypoints have their coordinates dropped so they take no part in the new
            // drive.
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
            // Each line is removed from the map before the list is cleared. Clearing the list
            // alone would leave the lines drawn.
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

        // Removed from the map, but the reference stays until the preview branch replaces it.
        if(mCurrStepMarker != null)
            mCurrStepMarker.remove();

        if(driving_mode == "preview") {
            // The first leg must hold at least one point. The preview line and circle are seeded
            // at it, and the line is built up from there.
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

            // The Y anchor is the info window height divided by the pixel size of 68.5 dp (24 +
            // 44.5), plus 1. If the window is exactly 68.5 dp tall, the offset is 2.0, which
            // raises the info window one full window height above the anchor's default.
            float offsetxxx = mContext.getResources().getDimension(R.dimen.GmapInfoWindowHeight ) / cwoodGlobalMethod.convertDpToPixel(24 + 44.5f, mContext) + 1.0f;
            mCurrStepMarkerOption = new MarkerOptions().position(tempFirstLatLng).draggable(false).infoWindowAnchor(0.5f, offsetxxx);
            mCurrStepMarker = mGoogleMap.addMarker(mCurrStepMarkerOption);
            configMarker(mCurrStepMarker, R.mipmap.gmap_location_step, tempFirstLatLng, 55.f, 68.5f, 0.5f, 1.f, 13.0f, 1.f, false, "I'm Golden Rooster.");
            mCurrStepMarker.setVisible(false);

            Location tmpLocation = GoogleMapClient.getCurrLocation();
            double tmpLat = tmpLocation.getLatitude();
            double tmpLon = tmpLocation.getLongitude();

            // The button to switch from preview to real driving is offered only when the current
            // location is within 3000 m of the route start. The current location must be non-null
            // here.
            if (SphericalUtil.computeDistanceBetween(new LatLng(tmpLat, tmpLon), mRouteLocationManager.mStart.getLatLng()) > 3000)
                mStartDrivingInPreviewButton.setVisibility(View.GONE);
            else
                mStartDrivingInPreviewButton.setVisibility(View.VISIBLE);

            animateHelper.SlideInOut(mPreviewButtonBlock, true, 1, 500);
        }
        else {
            // Only a non-preview start counts as real driving.
            mIsRealDrivingStarted = true;
            animateHelper.SlideInOut(mPreviewButtonBlock, false, 1, 500);
        }

        mPRDManager.setupDriveMode();

        final LatLng startLatLng ;
        final LatLng endLatLng;
        // A bearing needs two distinct points. With fewer than two points in the first leg, the
        // first instruction's start and end coordinates are used instead. A missing key throws
        // NullPointerException, and a non-numeric value throws NumberFormatException.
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

        // The initial heading comes from the first segment. It seeds the drive marker, the compass
        // markers and the camera.
        float initBearing = (float) bearingCalculator.getBearing(startLatLng.latitude, startLatLng.longitude, endLatLng.latitude, endLatLng.longitude);

        // Previous and current location are both set to the same start fix, stamped with the
        // current elapsed-realtime clock. The first tracked step therefore measures from the route
        // start.
        Location tempLocation = new Location(""); //provider name is unecessary
        tempLocation.setLatitude(startLatLng.latitude);
        tempLocation.setLongitude(startLatLng.longitude);
        tempLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        setPrevLoc(tempLocation);
        setCurrLoc(tempLocation);

        // The markers are static and outlive this call. Existing ones are moved and turned, not
        // added again, so the map gets no duplicates.
        if (mCurrDriveMarker != null) {
            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), startLatLng, 88.f, 88.f, 0.5f, 0.5f, 7.8f, 1.f, true, "Driving Marker");
            mCurrDriveMarker.setRotation(initBearing);

            if (mCurrDriveComMarker != null) {
                mCurrDriveComMarker.setPosition(startLatLng);
                mCurrDriveComMarker.setVisible(true);
            }
        }
        else {
            mCurrDriveMarkerOption = new MarkerOptions().position(startLatLng).draggable(false);
            mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), startLatLng, 88.f, 88.f, 0.5f, 0.5f, 7.8f, 1.f, true, "Driving Marker");
            mCurrDriveMarker.setRotation(initBearing);

            // A second marker at the same spot from the same options, kept at rotation 0 while the
            // drive marker turns.
            mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            configMarker(mCurrDriveComMarker, R.mipmap.dummy, startLatLng, 88.f, 88.f, 0.5f, 0.5f, 7.8f, 1.f, true, "Driving Compass Marker");
            mCurrDriveComMarker.setRotation(0.0f);
        }

        // The compass markers are created once while the static reference is null. They are hidden
        // as soon as they are added.
        if(mCompassMarker == null) {      //Load markers once only
            mCurrDriveMarkerOption = new MarkerOptions().position(startLatLng).draggable(false);
            mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);

            mCompassMarker.setVisible(false);
            mCompassMarkerBar.setVisible(false);
            mCompassTiltMoveDirMarker.setVisible(false);

            configMarker(mCompassMarker, R.mipmap.compass_map_marker, startLatLng, 350.f, 350.f, 0.5f, 0.5f, 8.3f, 1.f, true, "");
            configMarker(mCompassMarkerBar, R.mipmap.compass_map_marker_bar, startLatLng, 350.f, 350.f, 0.5f, 0.5f, 8.5f, 1.f, true, "");
            configMarker(mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow, startLatLng, 350.f, 350.f, 0.5f, 0.5f, 8.3f, 1.f, true, "");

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
        // This is registered after animateCamera is called, so the idle that follows the 1200 ms
        // flight to the route start is what hands control to driveModeCamSetup.
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The listener removes itself first so it fires only once, on the first idle after
                // the start animation. Left in place, every later camera stop during the drive
                // would run driveModeCamSetup again.
                mGoogleMap.setOnCameraIdleListener(null);

                driveModeCamSetup(true, 1000);

                if (MainActivity.mFBUserProfileMan != null) {
                    if (ImageButtonClickListener.clickCount_shoutReportReceiveScope != 0) {
                        final Handler tempHandler = new Handler();
                        tempHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 2000);
                    }
                }

            }
        });

    }

    protected void stopProxyLocAndMarkerHandler(){

        proxyAutoDriveOnPathHandlerStop();

        // Callbacks are removed and flags reset only when a runnable was posted.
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
        // 80 / 3.6 is 80 km/h in m/s, about 22.2. It is set with the x1 button state so the label
        // and the speed agree.
        mAutoDrivingSpeed = (float) (80.0 / 3.6);
    }

    private boolean checkAndSetVitualCompassMode() {
        return false;
    }
}
