package com.BrinoNo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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

public class DriveModeManager {

	// Context
	private Context mContext;

	// Modes
	protected static CURR_DRIVE_MODE mCurrentDriveMode;
	protected enum CURR_DRIVE_MODE {
		WALK_MODE, FREE_RUN_MODE, GUIDE_DRIVING_MODE,
		PREVIEW_DRIVING_MODE, GUIDE_PATH_RESETUP_MODE,
		PREVIEW_PATH_RESETUP_MODE, LIVE_SHARE_DRIVING_MODE,
		PATH_REVIEW_MODE, ETC
	}

	// Broadcast Receiver
	private BroadcastReceiver mLocationReceiver;
	protected PlaceRouteDriveManager mPRDManager;
	private RouteLocationManager mRouteLocationManager;
	protected DriveInfoDisplaySpeechManager ddMan;

	// Maps
	protected GoogleMap mGoogleMap;

	// Lifecycle Methods
	public void onPause() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);
		resetHandlerRunFlag();
		if (mMarkerRunnable != null)
			mMarkerHandler.removeCallbacks(mMarkerRunnable);
		stopPreviewAutoDrive();
	}

	public void onResume() {
		// For receiving the broadcast message from the Location Service.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);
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
		// The flag is cleared after use, so a tilt change moves the camera only once.
		if (MainActivity.mMapTiltChangeFlag) {
			driveModeCamSetup(true, 1000);
			MainActivity.mMapTiltChangeFlag = false;
		}
	}

	// Preview Auto Driving Handler.
	private Handler mAutoDriveOnPathHandler;
	private Runnable mAutoDriveOnPathRunnable;
	protected void previewAutoDriveOnPathHandlerStart(final float currDrivingSpeed) {
		if (ddMan.mRouteCardToGo == null)
			return;
		// Both locations are created once and changed in place on every run. The same locInputNext
		// instance is passed on each tick.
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
				// The returned value is used as the point index inside the current step, not as a
				// count.
				int totalSize = ddMan.setAndGetBoundCheckedTestPointIndex(1);
				// If the route card is gone, locInputNext keeps the coordinates from the previous
				// run.
				if (ddMan.mRouteCardToGo != null) {
					locInputNext.setLatitude(ddMan.mRouteCardToGo.routePoints.get(currentStep).get(totalSize).latitude);
					locInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currentStep).get(totalSize).longitude);
				}
				// Next, calculate the distance between current and next points.
				float distance = locInputCurr.distanceTo(locInputNext);
				float bearing = locInputCurr.bearingTo(locInputNext);
				// When the target is within 1 m, no location is sent and the runnable reposts
				// itself at once to pick up the next target point.
				if (distance > 1) {
					// The division gives seconds, since distanceTo returns metres and setSpeed
					// takes metres per second. The next run is posted 380 ms before that time and
					// clamped at 0. For example, 20 m at 10 m/s is 2 s, so the next run comes
					// after 1620 ms.
					float timeLag = (distance / currDrivingSpeed);
					locInputNext.setAccuracy(11);
					locInputNext.setBearing(bearing);
					locInputNext.setSpeed(currDrivingSpeed);
					// The timestamp is set to when the point will be reached, not to now. For
					// example, a 2 s lag stamps it 2,000,000,000 ns ahead of the current elapsed
					// realtime.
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

	protected boolean previewAutoDriveOnPathHandlerStop(boolean previewMode, boolean pauseButtonClicked) {
		boolean stopped = false;
		// Returns true only if a run was cancelled. Nulling the runnable makes a second call a
		// no-op.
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
				// Steps back one test point so that resuming repeats it, clamped so the index
				// never goes below 0.
				ddMan.mCurrTestPointIndex = Math.max(0, ddMan.mCurrTestPointIndex-1);
			}
			stopped = true;
		}
		return stopped;
	}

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
		// The circles are already cleared here, even when there are no route points.
		if (ddMan.mRouteCardToGo.routePoints == null) {
			return;
		}
		final LatLng stepDepartPoint = new LatLng(ddMan.mRouteCardToGo.routePoints.get(currentStep).get(0).latitude, ddMan.mRouteCardToGo.routePoints.get(currentStep).get(0).longitude);
		float bearing = 0.0f;
		Location previewLocation = new Location("");
		previewLocation.setLatitude(stepDepartPoint.latitude);
		previewLocation.setLongitude(stepDepartPoint.longitude);
		previewLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// A step with a single point has no second point to give a bearing, so the marker keeps
		// its current rotation.
		if (ddMan.mRouteCardToGo.routePoints.get(currentStep).size() > 1) {
			LatLng stepSecondPoint = new LatLng(ddMan.mRouteCardToGo.routePoints.get(currentStep).get(1).latitude, ddMan.mRouteCardToGo.routePoints.get(currentStep).get(1).longitude);
			bearing = (float)bearingCalculator.getBearing(stepDepartPoint.latitude, stepDepartPoint.longitude, stepSecondPoint.latitude, stepSecondPoint.longitude);
		}else{
			if (mCurrDriveMarker != null)
				bearing = mCurrDriveMarker.getRotation();
		}
		previewLocation.setBearing(bearing);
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

		// The camera moves in two stages: 800 ms to the step start, then a 500 ms settle. The step
		// marker and its info window appear only when the first move finishes, and stay hidden if
		// it is cancelled.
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

	// Drive Modes
	protected boolean mInTunnelFlag;

	// Marker Objects
	protected static Marker mCurrDriveMarker, mCurrDriveComMarker, mCurrStepMarker;
	protected static MarkerOptions mCurrStepMarkerOption;

	// Parameters
	private int NUM_COMPARE_FIND_NEAREST;
	/**
	 * Milliseconds that each preview location is sent ahead of its expected arrival time.
	 */
	protected static double SEAMLESS_TUNNEL_LOC_SEND_DURATION = 380;

	public void restartDrivingFromDeviation(GoogleDirectionsJSONParser.ResultRouteRecord routeCardToGo, final String driving_mode) {
		mInTunnelFlag = false;
		NUM_COMPARE_FIND_NEAREST = 8;
		stopProxyLocAndMarkerHandler();
		// The drive mode changes only when this callback fires, not when this method returns.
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
			// The old polylines, circles and step marker are removed above before these lists and
			// objects are replaced.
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
			// The info window anchor is measured in marker heights. With a 68.5 dp marker, a 137
			// dp window gives 137 / 68.5 + 1 = 3.0.
			final float step_marker_anchor_y = mContext.getResources().getDimension(R.dimen.GmapInfoWindowHeight) /
				cwoodGlobalMethod.convertDpToPixel(68.5f, mContext) + 1.0f; // Google WayPoint Marker Height is 68.5 dimension.
			mCurrStepMarkerOption = new MarkerOptions()
				.position(pathStartPoint)
				.draggable(false)
				.infoWindowAnchor(step_marker_anchor_x, step_marker_anchor_y);
			mCurrStepMarker = mGoogleMap.addMarker(mCurrStepMarkerOption);
			configMarker(mCurrStepMarker, R.mipmap.gmap_location_step, pathStartPoint, 55f, 68.5f,
				step_marker_anchor_x, step_marker_anchor_y, 13f, 1.0f, false, "I'm Golden Rooster."); // Step Marker Initial Z-Index : 13.0f.
			mCurrStepMarker.setVisible(false);
			Location mCurrentLocation = GoogleMapClient.getCurrLocation();
			LatLng currentLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
			// The start button is shown only within 3000 m of the route start.
			if (SphericalUtil.computeDistanceBetween(currentLatLng, mRouteLocationManager.mStart.getLatLng()) > 3000) {
				mStartDrivingInPreviewButton.setVisibility(View.GONE);
			} else {
				mStartDrivingInPreviewButton.setVisibility(View.VISIBLE);
			}
			animateHelper.SlideInOut(mPreviewButtonBlock, true, 1, 500);
		}
	}

	private Button mStartDrivingInPreviewButton;
	// Preview Drive Mode UI Variables
	protected GridLayout mPreviewButtonBlock;
	private ImageButton mAutoDrivingPlayPauseButton;
	private PolylineOptions mDrivePolylineOption;
	protected CircleOptions mDriveCircleOption;
	private List<Polyline> mCurrentDrivePolylines;
	protected List<Circle> mCurrentDriveCircles;

	protected static Handler mMarkerHandler;
	protected static Runnable mMarkerRunnable;
}
