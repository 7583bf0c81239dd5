package com.BrinoNo;
import android.content.res.Resources;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Tracks driving progress along the chosen route, updates the maneuver cards, speaks guidance
 * through TextToSpeech, and places speed camera and electric charger markers on the map.
 */
public class DriveInfoDisplaySpeechManager implements View.OnClickListener, OverpassUrlManager.OverpassWayInfoTaskFinishListener {
    // real point index of current step's poly lines which will be processed
    protected int mCurrRealPointIndex;
    private Location mPrevLocation;
    private Location mCurrLocation;
    private int mTotalNumInstructions;
    // start time of driving
    protected long mDrivingStartTime;
    protected DriveModeManager mDMManager;
    protected int mTotalPolylineSegSize;
    private double mTotalAccumDistance;
    private boolean mMustSpeakFlag;
    protected TextToSpeech mTTS;
    // polyline points of the current step
    protected List<LatLng> mCurrPolylineSegments;
    protected int mCurrPolylineSegSize = 0;
    protected GoogleDirectionsJSONParser.ResultRouteRecord mRouteCardToGo;
    protected int mCurrentStepIndex;
    private int mCurrStepTotalPoints;
    private final Resources mStringResouce;
    private final ImageView mTurnArrow_Now;
    private final TextView mDistanceText_Now;
    private final TextView mStreetName_Now;
    private final ImageView mTurnArrow_Next;
    private final TextView mDistanceText_Next;
    protected int mCurrTestPointIndex;
    private double mCurrStepAccumDistance;
    private DriveInfoDisplaySpeechManager.stepInfoWinListener mSiwListener;
    private final NominatimUrlManager mStepInfoNomMan;
    private int mSiwCurrStepIndex;
    private boolean m1000Noti;
    private boolean m500Noti;
    private boolean m200Noti;
    private boolean m1000DestNoti;
    private boolean m500DestNoti;
    private boolean m200DestNoti;
    private boolean m50DestNoti;
    private double mCurrStepEndDistance;
    private boolean mGuideFinishNoti;
    private int mNowCardViewArrow;
    private MarkerOptions mSpeedCamMarkerOptions;
    protected int mNextPolylineSegSize;
    protected List<LatLng> mNextPolylineSegments;
    protected boolean mWaypointSkipFlag;
    private Location mSpeedCam7KmRadiusCenterLoc;
    private int mPrevDistToEndPolyPoint;
    private String mStrCurrStepEndDistance;
    private int mCheckInCamConfirmCount;
    private KoreaSpeedCamJSONParser.speedCamera mPrevCheckInCam;
    private double mPrevDistToLockedCam;
    private KoreaSpeedCamJSONParser.speedCamera mLockedSpeedCamForAlert;
    private Location mSpeedCam30KmRadiusCenterLoc;
    private Location mElectricCharger30KmRadiusCenterLoc;
    private Location mElectricCharger7KmRadiusCenterLoc;
    private MarkerOptions mElectricChargerMarkerOptions;
    private float mCurrStepEndPolyBearing;
    private LatLng mCurrStepEndPolyPoint;
    private float mNextStepStartPolyBearing;
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListIn7KmRadius;
    protected List<BitmapDescriptor> mCamBitmapDescriptorList;
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListIn30KmRadius;
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListAll;
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListIn7KmRadius;
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListIn30KmRadius;
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListAll;
    protected List<BitmapDescriptor> mChargerBitmapDescriptorList;


    public void putChargerMarkerOnMap(List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerList, boolean mMapInitFlag) {
        Marker SpeedCamMarker = null;
        // One options object is reused for every marker, with only position and icon changing per
        // charger. All markers share zIndex 8.8 and the visibility given by mMapInitFlag.
        mElectricChargerMarkerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f).zIndex(0.88f * 10f)
                .visible(mMapInitFlag);

        boolean mSlowCharger, mFastCharger;
        int mChargerType;
        for (KoreaElectricChargerJSONParser.electricCharger mEC : mElectricChargerList) {
            mSlowCharger = mEC.getSlowCharger().toLowerCase().equals("y");
            mFastCharger = mEC.getFastCharger().toLowerCase().equals("y");
            // Both chargers give index 2, fast only gives 1, and slow only or neither gives 0. "y"
            // is matched case-insensitively. The descriptor list needs at least three entries.
            mChargerType = (mSlowCharger && mFastCharger) ? 2 : ((!mSlowCharger && mFastCharger) ? 1 : 0);
            mElectricChargerMarkerOptions.position(mEC.getLatLng())
                    .icon(mChargerBitmapDescriptorList.get(mChargerType));
            SpeedCamMarker = mDMManager.mGoogleMap.addMarker(mElectricChargerMarkerOptions);
            SpeedCamMarker.setTag(mEC);
            mEC.setMarker(SpeedCamMarker);
        }
    }

    public void putSpeedMarkerOnMap(List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamList, boolean mMapInitFlag) {
        Marker SpeedCamMarker = null;
        mSpeedCamMarkerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f).zIndex(0.88f * 10f)
                .visible(mMapInitFlag);

        int markerID;
        for (KoreaSpeedCamJSONParser.speedCamera mSC : mSpeedCamList) {
            // The crackdown type is shifted to a zero-based index and clamped to 0..3. Type 1
            // gives 0, type 6 gives 3, and 0 or negative gives 0. The descriptor list needs four
            // entries.
            markerID = Math.min(Math.max(mSC.getCrackdownType() - 1, 0), 3);
            mSpeedCamMarkerOptions.position(mSC.getLatLng())
                    .icon(mCamBitmapDescriptorList.get(markerID));
            SpeedCamMarker = mDMManager.mGoogleMap.addMarker(mSpeedCamMarkerOptions);
            SpeedCamMarker.setTag(mSC);
            mSC.setMarker(SpeedCamMarker);
        }
    }

    protected void resetAccumTimeDistanceCamLoad(String mCurrentDriveMode) {
        // Only free_run and live_share restart the accumulated distance, time and camera tracking;
        // other modes only recompute the displayed values.
        if (mCurrentDriveMode.equals("free_run") || mCurrentDriveMode.equals("live_share")) {
            mPrevLocation = GoogleMapClient.getLocation();
            mCurrLocation = mPrevLocation;
            mTotalAccumDistance = 0.0;
            mDrivingStartTime = (new Date()).getTime();
            mCheckInCamConfirmCount = 0;
            mPrevDistToLockedCam = 10000.0;
            mLockedSpeedCamForAlert = null;
            mPrevCheckInCam = null;
            // The 30 km list must load first, because the 7 km load filters it and returns early
            // while it is null.
            loadSpeedCamIn30KmRadius(mCurrLocation, 30000);
            loadSpeedCamIn7KmRadius(mCurrLocation, 7000, false);
        }
        calDrivingTime();
        calDistance();
        calSpeed();
        clearOSMSpeedCamRelatives();
    }

    protected void routeBreakNotice() {
        TTSpeechNotice(0, mCurrStepEndDistance, 3, "");
    }

    /**
     * The index moves by pointDelta only if the result stays in 0..points-1; otherwise it is left
     * unchanged, not clamped. Index 5 with delta 3 in a 7-point step stays 5. With no route every
     * move is refused. The local count shadows the field of the same name.
     */
    protected int setAndGetBoundCheckedRealPointIndex(int pointDelta) {
        int mCurrStepTotalPoints = 0;
        if (mRouteCardToGo != null)
            mCurrStepTotalPoints = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();
        mCurrRealPointIndex = mCurrRealPointIndex + pointDelta < 0 ? mCurrRealPointIndex : ((mCurrRealPointIndex + pointDelta < mCurrStepTotalPoints) ? mCurrRealPointIndex + pointDelta : mCurrRealPointIndex);
        return mCurrRealPointIndex;
    }

    /**
     * Same bound rule as the real point index, applied to the test point index.
     */
    protected int setAndGetBoundCheckedTestPointIndex(int pointDelta) {
        int mCurrStepTotalPoints = 0;
        if (mRouteCardToGo != null)
            mCurrStepTotalPoints = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();
        mCurrTestPointIndex = mCurrTestPointIndex + pointDelta < 0 ? mCurrTestPointIndex : ((mCurrTestPointIndex + pointDelta < mCurrStepTotalPoints) ? mCurrTestPointIndex + pointDelta : mCurrTestPointIndex);
        return mCurrTestPointIndex;
    }

    /**
     * Synchronized with updatePolylineSegments. The fix is copied, so later changes by the caller
     * do not reach mCurrLocation.
     */
    public synchronized void updateLocationAndInfo(Location mLocation) {

        mPrevLocation = mCurrLocation;
        mCurrLocation = new Location(mLocation);

        calDrivingTime();
        calDistance();
        calSpeed();
        dispWayChange();
        calSpeedCamRelatives();
        calShoutReportMarkerLoc();

        if (mRouteCardToGo != null) {
            checkWaypointPass();
            new StringBuilder().append("BEARING : ").append(mCurrLocation.getBearing());
            // A remaining distance under 1 m always ends the step.
            boolean mAbcAngleFlag = mCurrStepEndDistance < 1 ? true : false;
            // Within 15 m of the step end, the step counts as passed once the marker heading is
            // within 20° of the next step's start bearing. The raw difference is folded into
            // 0..180, so headings 350 and 10 give 340, then 20, which is not below 20. This check
            // is skipped when mNextStepStartPolyBearing is 888.
            if (!mAbcAngleFlag && mNextStepStartPolyBearing != 888 && mCurrStepEndDistance < 15) {
                float bearingAlpha = Math.abs(mNextStepStartPolyBearing - DriveModeManager.mCurrDriveMarker.getRotation());
                mAbcAngleFlag = (bearingAlpha < 180 ? bearingAlpha : (360 - bearingAlpha)) < 20 ? true : false;
            }

            // For a U-turn arrow or the ad_attr_text image within 150 m of the step end, the step
            // counts as passed when the heading is more than 80° off the end bearing and the
            // distance to the end point has grown since the last fix. That distance is kept
            // truncated to whole meters.
            if (!mAbcAngleFlag && (mNowCardViewArrow == R.mipmap.m_uturn_left_l || mNowCardViewArrow == R.drawable.ad_attr_text) && mCurrStepEndDistance < 150) {
                float bearingAlpha = Math.abs(mCurrStepEndPolyBearing - DriveModeManager.mCurrDriveMarker.getRotation());
                bearingAlpha = (bearingAlpha < 180 ? bearingAlpha : 360 - bearingAlpha);
                double distDiff = SphericalUtil.computeDistanceBetween(DriveModeManager.mCurrDriveMarker.getPosition(), mCurrStepEndPolyPoint);
                mAbcAngleFlag = ((bearingAlpha > 80.0f) && (distDiff > mPrevDistToEndPolyPoint)) ? true : false;
                mPrevDistToEndPolyPoint = (int) distDiff;
            }

            if (mAbcAngleFlag) {
                int mNextStepIndex = getBoundCheckedStepIndex(1);
                // A bounded next index equal to the current one means this is the last step, so
                // the guidance finishes here.
                if (mNextStepIndex == mCurrentStepIndex) {
                    mGuideFinishNoti = true;
                    // Every destination notice flag is set at once when the route ends.
                    m1000DestNoti = m500DestNoti = m200DestNoti = m50DestNoti = true;
                    String mTTSManeuverText = mStringResouce.getString(R.string.maneuver_guide_finish);

                    // QUEUE_ADD lets the finish message play after any speech already queued,
                    // instead of cutting it off.
                    mTTS.speak(mTTSManeuverText, TextToSpeech.QUEUE_ADD, null);
                    guideFinish();

                } else {
                    // In a tunnel the step is not advanced here; only the proxy location and
                    // marker handler is stopped.
                    if (!mDMManager.mInTunnelFlag) {
                        initNewStepInfo(mNextStepIndex);
                    }
                    else {
                        mDMManager.stopProxyLocAndMarkerHandler();
                    }
                }
            } else {
                updateManeuverCardView(mCurrentStepIndex, DriveModeManager.UPDATEMODE.INTRA_STEP);
                // After every 2000 m driven within a step, the remaining distance is measured
                // again from the polyline. The remainder above 2000 is kept, so 2350 m becomes 350
                // m rather than 0.
                if (mCurrStepAccumDistance > 2000.0) {
                    List<LatLng> mActualStepWithoutAccumulatedDist;
                    // The fallback retries the sublist with the actual point count of the step in
                    // case the upper bound is past the end of the list.
                    try {
                        mActualStepWithoutAccumulatedDist = new ArrayList<LatLng>(mRouteCardToGo.routePoints.get(mCurrentStepIndex).subList(mCurrRealPointIndex, mCurrStepTotalPoints));
                    } catch (IndexOutOfBoundsException mIOORE) {
                        int mTotalStep = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();
                        mActualStepWithoutAccumulatedDist = new ArrayList<LatLng>(mRouteCardToGo.routePoints.get(mCurrentStepIndex).subList(mCurrRealPointIndex, mTotalStep));
                    }
                    // The first kept point is replaced by the current position, so the length is
                    // measured from where the car is now.
                    mActualStepWithoutAccumulatedDist.set(0, new LatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude()));
                    mCurrStepEndDistance = SphericalUtil.computeLength(mActualStepWithoutAccumulatedDist);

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

    public void updateManeuverCardView(int mCurrStepIndex, DriveModeManager.UPDATEMODE mUpdateMode) {
        String mTTSManeuverText;
        String mManeuverText;
        double mStepDistValue;
        Double dAnother;
        int mTTSStepIndex;
        int mTransportation;

        switch (mUpdateMode) {
            case INTER_STEP:
                if (mWaypointSkipFlag) {
                    // While waypoints are being skipped, a maneuver of "87" one step ahead clears
                    // the flag and leaves the cards unchanged. "87" two steps ahead keeps the flag
                    // and also leaves them unchanged. Anything else clears the flag and updates
                    // normally. Indices are capped at the last instruction.
                    if (Objects.equals(mRouteCardToGo.routeDriveInstruction.get(Math.min(mCurrStepIndex + 1, mTotalNumInstructions - 1)).get("mane"), "87")) {
                        mWaypointSkipFlag = false;
                        break;
                    } else if (Objects.equals(mRouteCardToGo.routeDriveInstruction.get(Math.min(mCurrStepIndex + 2, mTotalNumInstructions - 1)).get("mane"), "87"))
                        break;
                    else
                        mWaypointSkipFlag = false;
                }
                // The "now" card shows the next step's arrow and street name; -1 is passed when no
                // next step exists.
                if (mCurrStepIndex + 1 < mTotalNumInstructions) {
                    mNowCardViewArrow = setManeuverArrowImage(mCurrStepIndex + 1, mTurnArrow_Now);
                    setManeuverStreetText(mCurrStepIndex + 1, mStreetName_Now);
                } else
                    mNowCardViewArrow = setManeuverArrowImage(-1, mTurnArrow_Now);

                setManeuverDistanceText(mCurrStepIndex, mDistanceText_Now);

                if (mCurrStepIndex + 2 < mTotalNumInstructions)
                    setManeuverArrowImage(mCurrStepIndex + 2, mTurnArrow_Next);
                else
                    setManeuverArrowImage(-1, mTurnArrow_Next);

                if (mCurrStepIndex + 1 < mTotalNumInstructions)
                    setManeuverDistanceText(mCurrStepIndex + 1, mDistanceText_Next);
                else
                    setManeuverDistanceText(-1, mDistanceText_Next);

                // The spoken instruction is the next step's, or the current one's on the last
                // step.
                mTTSStepIndex = mCurrStepIndex + 1 < mTotalNumInstructions ? mCurrStepIndex + 1 : mCurrStepIndex;
                mStepDistValue = Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(mCurrStepIndex).get("dist_v"));
                dAnother = mStepDistValue;

                // When clickCount_metric is 1, imperial units are used: 804.672 m (half a mile) or
                // more is given in miles, so 1609.344 m gives "1.0 miles", and shorter distances
                // in yards, so 500 m gives "547 yards". Otherwise 2500 m gives "2.5 kilometers"
                // and 800 m gives "800 meters".
                String Value1 = ImageButtonClickListener.clickCount_metric == 1 ?
                        (mStepDistValue >= 804.672 ? String.format("%.1f miles", (float) (mStepDistValue * 0.000621371204033494)) : String.format("%3.0f yards", (float) (mStepDistValue * 1.0936130285263062))) :
                        (mStepDistValue >= 1000.0 ? String.format("%.1f kilometers", (float) (mStepDistValue / 1000.0)) : String.format("%3.0f meters", dAnother));

                // The bands are compared in yards for imperial and in meters otherwise. For
                // example, 550 m is 601.5 yards and sets m1000Noti in imperial, but sets m500Noti
                // in metric. Values under 100 or at least 1100 set no flag.
                dAnother = ImageButtonClickListener.clickCount_metric == 1 ? mStepDistValue * 1.0936130285263062 : dAnother;
                if (dAnother < 1100 && dAnother >= 600)
                    m1000Noti = true;
                else if (dAnother < 600 && dAnother >= 300)
                    m500Noti = true;
                else if (dAnother < 300 && dAnother >= 100)
                    m200Noti = true;

                mTTSManeuverText = mStringResouce.getString(R.string.maneuver_step_start);
                mManeuverText = mRouteCardToGo.routeDriveInstruction.get(mTTSStepIndex).get("html");
                mTTSManeuverText = mTTSManeuverText + " " + Value1 + " " + mManeuverText;
                // The first step and a pending mMustSpeakFlag queue behind the current speech;
                // otherwise QUEUE_FLUSH interrupts it. The flag is consumed after one use.
                mTransportation = mCurrStepIndex == 0 || mMustSpeakFlag ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH;
                mTTS.speak(mTTSManeuverText, mTransportation, null);
                mMustSpeakFlag = false;
                new StringBuilder().append("$$$$$ TEXT TTS : ").append(mTTSManeuverText);
                break;

            case INTRA_STEP:
                // The in-step card uses the preformatted remaining-distance string.
                mDistanceText_Now.setText(mStrCurrStepEndDistance);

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
     * The current step is copied whole; only up to the first 10 points of the next step are
     * appended.
     */
    protected synchronized int updatePolylineSegments() {
        int mTotalStepForNext = mRouteCardToGo.routePoints.get(getBoundCheckedStepIndex(+1)).size();
        mCurrPolylineSegments = new ArrayList<>(mRouteCardToGo.routePoints.get(getBoundCheckedStepIndex(0)));
        mNextPolylineSegments = new ArrayList<>(mRouteCardToGo.routePoints.get(getBoundCheckedStepIndex(+1)).subList(0, Math.min(10, mTotalStepForNext)));
        mCurrPolylineSegSize = mCurrPolylineSegments.size();
        mNextPolylineSegSize = mNextPolylineSegments.size();
        mTotalPolylineSegSize = (mCurrPolylineSegSize + mNextPolylineSegSize);
        return mTotalPolylineSegSize;
    }

    public void updateStepInfoWindow(int mCurrStepIndex, DriveInfoDisplaySpeechManager.stepInfoWinListener mSiw) {
        mSiwCurrStepIndex = mCurrStepIndex;
        mSiwListener = mSiw;
        int mTotalSubPoly = mRouteCardToGo.routePoints.get(mCurrStepIndex).size();
        // The third point is used when the step has more than two points, the second when it has
        // exactly two, otherwise the first. The step must have at least one point.
        int mCheckPointIndex = mTotalSubPoly > 2 ? 2 : (mTotalSubPoly == 2 ? 1 : 0);
        LatLng mDebuggingPoint = new LatLng(mRouteCardToGo.routePoints.get(mSiwCurrStepIndex).get(mCheckPointIndex).latitude, mRouteCardToGo.routePoints.get(mSiwCurrStepIndex).get(mCheckPointIndex).longitude);
        mStepInfoNomMan.getAddressFromNominatim(mDebuggingPoint, null);
    }

    public void loadElectricChargerIn30KmRadius(Location mCenterPoint, int mRadius) {
        // The center is recorded even when no charger data is loaded yet.
        mElectricCharger30KmRadiusCenterLoc = mCenterPoint;
        if (mElectricChargerListAll == null)
            return;
        LatLng mECCenterPoint = new LatLng(mElectricCharger30KmRadiusCenterLoc.getLatitude(), mElectricCharger30KmRadiusCenterLoc.getLongitude());
        mElectricChargerListIn30KmRadius = getElectricChargerListInRadius(mElectricChargerListAll, mECCenterPoint, mRadius);
    }

    public void loadElectricChargerIn7KmRadius(Location mCenterPoint, int mRadius, boolean mMapInitFlag) {
        mElectricCharger7KmRadiusCenterLoc = mCenterPoint;
        if (mElectricChargerListIn30KmRadius == null)
            return;
        // Old charger markers are removed before the new 7 km set is drawn; nothing is cleared
        // while the 30 km list is null.
        clearElectricChargerMarkers();
        LatLng mECCenterPoint = new LatLng(mElectricCharger7KmRadiusCenterLoc.getLatitude(), mElectricCharger7KmRadiusCenterLoc.getLongitude());
        mElectricChargerListIn7KmRadius = getElectricChargerListInRadius(mElectricChargerListIn30KmRadius, mECCenterPoint, mRadius);

        if (mElectricChargerListIn7KmRadius != null)
            putChargerMarkerOnMap(mElectricChargerListIn7KmRadius, mMapInitFlag);
    }

    public void loadSpeedCamIn30KmRadius(Location mCenterPoint, int mRadius) {
        mSpeedCam30KmRadiusCenterLoc = mCenterPoint;
        if (mSpeedCamListAll == null)
            return;
        LatLng mSpeedCamCenterPoint = new LatLng(mSpeedCam30KmRadiusCenterLoc.getLatitude(), mSpeedCam30KmRadiusCenterLoc.getLongitude());
        mSpeedCamListIn30KmRadius = getSpeedCamListInRadius(mSpeedCamListAll, mSpeedCamCenterPoint, mRadius);
    }

    public void loadSpeedCamIn7KmRadius(Location mCenterPoint, int mRadius, boolean mMapInitFlag) {
        mSpeedCam7KmRadiusCenterLoc = mCenterPoint;
        if (mSpeedCamListIn30KmRadius == null)
            return;
        // Old camera markers are removed before the new 7 km set is drawn; nothing is cleared
        // while the 30 km list is null.
        clearSpeedCamMarkers();
        LatLng mSpeedCamCenterPoint = new LatLng(mSpeedCam7KmRadiusCenterLoc.getLatitude(), mSpeedCam7KmRadiusCenterLoc.getLongitude());
        mSpeedCamListIn7KmRadius = getSpeedCamListInRadius(mSpeedCamListIn30KmRadius, mSpeedCamCenterPoint, mRadius);

        if (mSpeedCamListIn7KmRadius != null)
            putSpeedMarkerOnMap(mSpeedCamListIn7KmRadius, mMapInitFlag);
    }

    private void calShoutReportMarkerLoc() {

    }

    public interface stepInfoWinListener {
        public void finishUpdateStepInfoWin();
    }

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
         * Empty entry: maneuver id -1 and empty strings.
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

        public String getStepDisatnce() {
            return stepDistance;
        }

        public String getStepDuration() {
            return stepDuration;
        }
    }

    public interface initDriveInfoFinishListener {
        public void initDriveInfoFinished(int mInitDriveInfoInstance);
    }
}
