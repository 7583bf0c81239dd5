package com.BrinoNo;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.Objects;
import java.util.Queue;

public class DriveModeManager {

    private Context mContext;
    protected DriveInfoDisplaySpeechManager ddMan;

    protected GoogleMap mGoogleMap;
    private Projection mMapProjection;
    protected PlaceRouteDriveManager mPRDManager;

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

    /**
     * Static, so the mode is shared by every instance and read by the static setPadPoints.
     */
    protected static CURR_DRIVE_MODE mCurrentDriveMode;

    protected static Marker mCurrDriveMarker;
    protected static MarkerOptions mCurrDriveMarkerOption;
    protected static Marker mCurrDriveComMarker;

    protected static Marker mCompassMarker;
    protected static Marker mCompassMarkerBar;
    protected static Marker mCompassTiltMoveDirMarker;

    private float mCurrZoom;

    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;

    private Handler mAutoDriveOnPathHandler;
    private Runnable mAutoDriveOnPathRunnable;

    /**
     * Shared between the location setter and the main-thread animation, hence volatile and read
     * through synchronized accessors.
     */
    private volatile static Boolean mNewLocationFlag = false;
    private volatile static Boolean mHandlerRunFlag = false;
    private volatile static Location mPrevLocation;
    private volatile static Location mCurrLocation;
    private volatile static Location mLastSnappedLocation;
    private volatile static Queue<Float> mLastSpeedQueueForTunnel;

    protected static Point mLandscapePadPoint;
    protected static Point mPortraitPadPoint;
    protected static Point mPadPoint;

    protected static Point mCenterPoint;

    protected static double CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200.0;
    protected static double SEAMLESS_TUNNEL_LOC_SEND_DURATION = 380.0;

    private ImageView mBubbleLevelMeterContainer;
    private ImageView mBubbleLevelCenterBubble;
    private ImageView mBubbleLevelRulers;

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
     * Mean of the queued speeds; 0 when the queue is null or empty.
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

    private synchronized void setSpeedQueueForTunnel(Float locSpeed) {
        mLastSpeedQueueForTunnel.add(locSpeed);
    }

    private void newAnimateMarkerAndCamera() {

        // Clears the new-fix flag before the runnable starts, so the fix it is built from is not
        // seen again as a newer one.
        setHandlerRunFlag();
        resetValidNewLocFlag();

        try {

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

                // Copies are taken so later writes to the shared fixes do not change this
                // animation's endpoints.
                Location prevLoc = new Location(getPrevLoc());
                Location currLoc = new Location(getCurrLoc());

                double startTime = SystemClock.uptimeMillis();
                LatLng fromLocation = new LatLng(mCurrDriveMarker.getPosition().latitude, mCurrDriveMarker.getPosition().longitude);
                double fromBearing = mCurrDriveMarker.getRotation();
                double fromZoom = mGoogleMap.getCameraPosition().zoom;
                LatLng toLocation = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                double toBearing = currLoc.getBearing();
                double toZoom = mCurrZoom;
                // Animation spans the gap between the two fixes plus 200 ms; fixes 1000 ms apart
                // give 1200 ms, so a new fix normally lands before the marker stops.
                double animDuration = (currLoc.getElapsedRealtimeNanos() - prevLoc.getElapsedRealtimeNanos()) / 1000000.0 + CAM_ANIM_EFFECT_PLUS_MODE_TIME;
                // Shortest signed turn in [-180, 180), so the marker never spins the long way;
                // from 350 to 10 gives (10 - 350 + 540) % 360 - 180 = 20, not -340.
                double deltaRotation = (toBearing - fromBearing + 540) % 360 - 180;
                LinearInterpolator interpolator = new LinearInterpolator();

                @Override
                public void run() {

                    elapsed = SystemClock.uptimeMillis() - startTime;
                    timeProgress = elapsed / animDuration;
                    posProgress = Math.min(interpolator.getInterpolation((float) timeProgress), 1.0);
                    // Heading turns twice as fast as position, finishing its turn by the halfway
                    // point of the animation.
                    bearingProgress = Math.min(posProgress * 2, 1.0);
                    zoomProgress = Math.min(posProgress * 1, 1.0);

                    // linear interpolation between the start and target positions
                    LatLng newPosition = targetPosition = new LatLng((fromLocation.latitude * (1 - posProgress) + toLocation.latitude * posProgress), (fromLocation.longitude * (1 - posProgress) + toLocation.longitude * posProgress));

                    // angular interpolation
                    targetBearing = (fromBearing + deltaRotation * bearingProgress + 360) % 360;
                    // Zoom moves linearly from the camera's starting zoom to the requested one.
                    targetZoom = fromZoom * (1 - zoomProgress) + toZoom * zoomProgress;

                    mCurrDriveMarker.setPosition(newPosition);
                    mCurrDriveMarker.setRotation((float) targetBearing);

                    mCurrDriveComMarker.setPosition(targetPosition);

                    mCompassMarker.setPosition(targetPosition);
                    mCompassMarkerBar.setPosition(targetPosition);
                    mCompassTiltMoveDirMarker.setPosition(targetPosition);

                    // The pad point is the screen spot where the marker is kept. The ground
                    // distance from it to the camera target is measured each frame, and the camera
                    // is placed that far ahead along the heading.
                    mMapProjection = mGoogleMap.getProjection();
                    padLatLng = mMapProjection.fromScreenLocation(mPadPoint);
                    distPadToCam = SphericalUtil.computeDistanceBetween(padLatLng, mGoogleMap.getCameraPosition().target);

                    targetCamPos = SphericalUtil.computeOffset(targetPosition, distPadToCam, targetBearing);
                    camPosition = new CameraPosition.Builder().target(targetCamPos).tilt(GoogleMapClient.clickCount_mapTiltValue).bearing((float) (targetBearing * GoogleMapClient.clickCount_mapRotation)).zoom((float) targetZoom).build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPosition));

                    if (timeProgress < 1.0) {

                        // A newer fix arrived mid-animation: restart from wherever the marker is
                        // now, not from the old start, so the marker never jumps back.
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

                        // About 12 ms per frame.
                        mMarkerHandler.postDelayed(this, 12);

                    } else {

                        // Animation finished: the run flag is cleared and any pending repost of
                        // this runnable is dropped.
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
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Feeds synthetic fixes along the route at a fixed speed in metres per second, starting from
     * the marker's current position.
     */
    private void proxyAutoDriveOnPathHandlerStart(final float currDrivingSpeed) {

        if(ddMan.mRouteCardToGo == null) return;

        final Location locInputCurr = new Location("");
        final Location locInputNext = new Location("");
        locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
        locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
        locInputCurr.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Seeds the current fix with the marker's position and the present time, so the first
        // synthetic fix has a start point to time against.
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
                    // The target is point nextIdx of step currIdx; it is left unchanged when no
                    // route card is set.
                    locInputNext.setLatitude(routeCard.routePoints.get(currIdx).get(nextIdx).latitude);
                    locInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currIdx).get(nextIdx).longitude);
                }

                float localDistance = locInputCurr.distanceTo(locInputNext);
                float localBearing = locInputCurr.bearingTo(locInputNext);

                if (localDistance > 1f){
                    // Seconds to cover the leg, as metres divided by metres per second.
                    float nextDuration = localDistance / currDrivingSpeed;

                    locInputNext.setAccuracy(11.0f);
                    locInputNext.setBearing(localBearing);
                    locInputNext.setSpeed(currDrivingSpeed);

                    // Stamped in the future by the travel time, so the marker animation, which
                    // times itself from the gap between fix timestamps, moves at the simulated
                    // speed.
                    locInputNext.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + ((long)(nextDuration * 1000000000)));
                    mPRDManager.mGMClient.onLocationChangedProxyDriving(locInputNext);

                    // Sends the next fix 380 ms before this leg would end; 50 m at 10 m/s is 5 s,
                    // so the next send comes after 4620 ms and the animation stays continuous.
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
     * Walk mode keeps the marker at the centre of the usable area. Other modes place it 180 dp
     * (portrait) or 120 dp (landscape) above the bottom banner. Portrait removes the notch height;
     * landscape removes the notch width.
     */
    public static void setPadPoints(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCenterPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels / 2, (DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.mNotchRect.height() - MainActivity.bottomBannerHeight) / 2);
            mPortraitPadPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels / 2, DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.mNotchRect.height() - MainActivity.bottomBannerHeight - (int) (cwoodGlobalMethod.convertDpToPixel(180.0f, context)));

            mPadPoint = (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) ? mCenterPoint : mPortraitPadPoint;
        } else {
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


    protected void bubbleLevelVisibility(int visibility) {
        mBubbleLevelMeterContainer.setVisibility(visibility);
        mBubbleLevelCenterBubble.setVisibility(visibility);
        mBubbleLevelRulers.setVisibility(visibility);
    }

    protected void checkAndChangeDrivingMarkerIcon() {

        if (mCurrDriveMarker == null) {
            return;
        }

        // Walk mode keeps its own icon.
        if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
            return;
        }

        int antID = ddMan.getSelectedMarker();

        // The tag holds the drawable id of the icon now shown, so an unchanged selection skips
        // reloading and rescaling the bitmap.
        if (Objects.equals(mCurrDriveMarker.getTag(), antID)) {
            return;
        }

        BitmapDrawable bitmapDraw = (BitmapDrawable) mContext.getResources().getDrawable(antID);
        // Icons are scaled to an 88 dp square.
        int width = (int) cwoodGlobalMethod.convertDpToPixel(88.0f, mContext);
        int height = (int) cwoodGlobalMethod.convertDpToPixel(88.0f, mContext);
        Bitmap b = bitmapDraw.getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, true);
        mCurrDriveMarker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));
        mCurrDriveMarker.setTag(antID);
    }
}
