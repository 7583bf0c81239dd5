package com.BrinoNo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import java.util.List;
import java.util.Objects;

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
    protected static CURR_DRIVE_MODE mCurrentDriveMode;

    // Variable & Object
    private Context mContext;
    protected GridLayout mPreviewButtonBlock;
    protected static Point mPadPoint;
    protected static Point mCenterPoint;
    protected static Point mLandscapePadPoint, mPortraitPadPoint;

    // Route overlays drawn for the current drive
    protected List<Circle> mCurrentDriveCircles;
    private List<Polyline> mCurrentDrivePolylines;

    protected static Marker mCurrDriveMarker;

    protected static Marker mCurrStepMarker;

    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;
    protected float PATH_DEVIATION_DISTANCE;
    protected boolean mIsRealDrivingStarted;
    protected boolean mInTunnelFlag;

    private int NUM_COMPARE_FIND_NEAREST;
    protected static boolean first_fix_flag;

    protected DriveInfoDisplaySpeechManager ddMan;
    private Projection mMapProjection;

    protected GoogleMap mGoogleMap;
    protected PlaceRouteDriveManager mPRDManager;

    private RouteLocationManager mRouteLocationManager;

    private BroadcastReceiver mLocationReceiver;

    private ImageView mWalkModeInfoWidgetImageView, mWalkModeDirArrowImageView;

    private SystemAudioManager mSysAudioManager;
    private GoogleMapDirectionUrlManager mRouteParser;

    public void driveIconSlideInOut(Boolean _navShown, Boolean _isActionPrepare, Boolean _isTiltButtonShow, Boolean keepVolumeBlock) {
        Boolean navShown;

        // A null _navShown means toggle: the target state is the opposite of the info block's
        // current visibility. The other Boolean arguments are unboxed directly and must not be
        // null.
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
            // The speed-limit block is animated only when a limit is known, that is, when the
            // value is not "no_data".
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
            // The volume/brightness block moves against the nav info: it is shown only when nav is
            // hidden and keepVolumeBlock is false.
            if(mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE || mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) animateHelper.SlideInOut(SystemAudioManager.mNaviVolBriAdjustBlock, (!keepVolumeBlock && !navShown)?true:false, 3, 500);
            if(!Objects.equals(DriveInfoDisplaySpeechManager.mOverpassStrSpeedLimit, "no_data")) {
                animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, navShown, 0, 500);
            }
        }

        animateHelper.SlideInOut(ddMan.mGPSLocationValueTVBlock, _isTiltButtonShow, 1, 800);
        animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton, _isTiltButtonShow, 0, 800);
        animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton, _isTiltButtonShow, 0, 800);

        // Posted so it runs after the slide animations are queued and layout has happened; only
        // then do isShown() and getHeight() reflect the block. The bottom padding keeps the map's
        // centre and controls above the info block.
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
     * Width and height are in dp and converted to pixels, so the icon keeps its size across screen
     * densities. The scaled bitmap is built even when _markerObject is null, but nothing is
     * applied in that case.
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
                // A null position places the marker at 0,0 rather than leaving the old position.
                _markerObject.setPosition(new LatLng(0.0,0.0));
            }
            _markerObject.setAnchor(_anchorU, _anchorV);
            _markerObject.setZIndex(_zIndex);
            _markerObject.setTitle(_markerTitle);
            _markerObject.setAlpha(_alpha);
            _markerObject.setFlat(_isFlat);
            // The tag keeps the drawable id so the icon in use can be checked later. Rotation is
            // reset so the marker starts unrotated.
            _markerObject.setTag(drawableId);
            _markerObject.setRotation(0.0f);
        }
    }

    protected void hideCompassInfoWidget(){
        mWalkModeInfoWidgetImageView.setVisibility(View.INVISIBLE);
        mWalkModeDirArrowImageView.setVisibility(View.INVISIBLE);
    }

    public void driveModeCamSetup(final Boolean _isParameterBoolean, final int camAnimTime){
        resetHandlerRunFlag();
        // Pending marker updates are dropped so they don't move the marker while the camera is
        // being repositioned.
        if (mMarkerRunnable != null) mMarkerHandler.removeCallbacks(mMarkerRunnable);

        // Null means keep the current nav-info visibility when choosing tilt, pad point and zoom.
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
            mPadPoint = mCenterPoint;
            driveZoomLevel = (GoogleMapClient.clickCount_mapAutoZoom) ? 17.101F : mGoogleMap.getCameraPosition().zoom;
        }

        // Set Current Bearing Degree and initial camera position; without a fix the zoom stays at 0
        float bearing;
        LatLng initCamPosition;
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

                Double mLatitude = SharedPreference.readDouble(SharedPreference.LAST_LOCATION_LAT, 21.507);
                Double mLongitude = SharedPreference.readDouble(SharedPreference.LAST_LOCATION_LON, 18.053691);

                // A set route start takes precedence over the stored last location. The stored
                // values fall back to the given defaults when nothing was saved.
                if (mRouteLocationManager.mStart.mLatLng == null) {
                    initCamPosition = new LatLng(mLatitude, mLongitude);
                } else {
                    initCamPosition = new LatLng(mRouteLocationManager.mStart.mLatLng.latitude, mRouteLocationManager.mStart.mLatLng.longitude);
                }
            }
        }

            // With no drive marker and no first fix, zoomLevel is still 0.0f. The camera then
            // jumps to a world-scale view of the stored or route-start position. The idle callback
            // keeps whatever zoom results.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(initCamPosition, zoomLevel));
            final float bearing_f = bearing;
            final LatLng initCamPosition_f = initCamPosition;
            // Once the camera settles, restore bearing/tilt and then shift the camera to the pad point
            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // The idle listener removes itself first so it runs once for this setup; left
                    // in place, every later camera stop would restart the bearing/tilt animation
                    // and the pad shift.
                    mGoogleMap.setOnCameraIdleListener(null);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(mGoogleMap.getCameraPosition().target)
                            .bearing(bearing_f)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue)
                            .zoom(mGoogleMap.getCameraPosition().zoom).build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), camAnimTime, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onCancel() {
                            // Every end of the animation chain reinstalls the drag listener
                            // through mPRDManager, whether it finishes or is cancelled. The only
                            // exception is the first animation's onFinish, which hands over to the
                            // second animation.
                            mPRDManager.setMapDragListenerForReposition();
                        }

                        @Override
                        public void onFinish() {
                            // Camera Setup (Pad Shift Setup)
                            mMapProjection = mGoogleMap.getProjection();
                            // Pad shift: the ground distance from the map point under mPadPoint to
                            // the current target is re-applied from the start position along the
                            // bearing. The vehicle then shows at the pad point, not the centre.
                            // When mPadPoint is mCenterPoint this distance is about 0, so the
                            // target stays at initCamPosition.
                            double distanceBetweenZeroAndTarget = SphericalUtil.computeDistanceBetween(mMapProjection.fromScreenLocation(mPadPoint), mGoogleMap.getCameraPosition().target);
                            LatLng cameraPadPosition = SphericalUtil.computeOffset(initCamPosition_f, distanceBetweenZeroAndTarget, bearing_f);

                            CameraPosition cameraPosition2 = new CameraPosition.Builder()
                                    .target(cameraPadPosition)
                                    .bearing(mGoogleMap.getCameraPosition().bearing)
                                    .tilt(mGoogleMap.getCameraPosition().tilt)
                                    .zoom(mGoogleMap.getCameraPosition().zoom).build();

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

    protected void gpsLostStartProxyLocationGen(){
        // Tunnel mode applies only to guided driving. Adding 0.1 keeps the proxy speed above zero:
        // an average of 0 gives 0.1.
        if(!mCurrentDriveMode.equals(CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)) return;
        float lastSpeedTmp = getLastSpeedAvgForTunnel() + 0.1f;
        // The running generator is stopped before a new one starts, so only one proxy handler
        // feeds locations.
        proxyAutoDriveOnPathHandlerStop();
        mInTunnelFlag = true;
        // While in the tunnel, the nearest-point search covers both the current and the next
        // polyline segments. The deviation limit is widened to 140 so proxy points are not taken
        // as leaving the path.
        ddMan.mTotalPolylineSegSize= ddMan.mCurrPolylineSegSize + ddMan.mNextPolylineSegSize;
        PATH_DEVIATION_DISTANCE = 140.0F;
        NUM_COMPARE_FIND_NEAREST = ddMan.mTotalPolylineSegSize;
        ddMan.mCurrTestPointIndex = ddMan.getOnlyBoundCheckedRealPointIndex(1);
        proxyAutoDriveOnPathHandlerStart(lastSpeedTmp);
    }

    protected void gpsReceivedStopProxyLocationGen(Location _currLocation) {
        if(!mCurrentDriveMode.equals(CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)) return;
        // The proxy is stopped before the real fix is applied, so generated points cannot
        // overwrite it.
        proxyAutoDriveOnPathHandlerStop();
        setCurrLoc(_currLocation);
    }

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

        // Overlays are removed from the map and the lists emptied, so a later drive does not
        // remove or reuse stale objects.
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

    public void onDestroy(){
        // The receiver is unregistered first so no location broadcast arrives during teardown.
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
}
