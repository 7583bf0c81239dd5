package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import java.util.ArrayList;
import java.util.List;

public class DriveInfoDisplaySpeechManager implements View.OnClickListener, OverpassUrlManager.OverpassWayInfoTaskFinishListener {
    private final Context mContext;
    private final Activity mActivity;
    protected DriveModeManager mDMManager;
    protected TextToSpeech mTTS;
    protected RouteLocationManager mRouteLocationManager;
    protected GoogleDirectionsJSONParser.ResultRouteRecord mRouteCardToGo;
    protected int mCurrentStepIndex;
    protected int mCurrRealPointIndex, mCurrTestPointIndex;
    private final Resources mStringResouce;
    private double mCurrStepEndDistance, mTotalLeftDistance, mCurrStepAccumDistance, mPathRecAccDistance, mTotalAccumDistance;
    private boolean isCancelDialogShownFlag;


    protected TextView mWaySpeedLimit_Text, mWaySpeedLimitUnit_Text,
            mCamSpeedLimit_Text, mCamSpeedDistance_Text;
    private final TextView mDisplayedRoadName_Text;
    protected int mPadding_l, mPadding_t, mPadding_r, mPadding_b;

    protected RelativeLayout mCamSpeedLimitBlock, mWaySpeedLimitBlock;
    protected LinearLayout  mNaviInfoLinearBlock;

    private final NominatimUrlManager mRoadNameNomMan, mManeuverNomMan, mStepInfoNomMan;

    private Location mSpeedCam7KmRadiusCenterLoc, mSpeedCam30KmRadiusCenterLoc;

    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListIn7KmRadius;

    private KoreaSpeedCamJSONParser.speedCamera mLockedSpeedCamForAlert, mPrevCheckInCam;
    private int mCheckInCamConfirmCount;
    private double mPrevDistToLockedCam;
    private String mLockedCamNotice;
    private boolean mCam100Noti;
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListIn7KmRadius;
    protected float  mCurrentSpeedMetric;
    private Location mCurrLocation;

    /**
     * Brings the step, total and path distance counters into line with the current position, using
     * the route points between the test and real indices of the current step. Distances are in
     * metres.
     */
    public void correctLocAndDistInfoFromTunnelOut(Location currentLocation) {
        // With no route there are no counters to correct; only the position is kept.
        if(mRouteCardToGo == null) {
            // A copy is kept, so later changes to the caller's object do not move the stored
            // position.
            mCurrLocation = new Location(currentLocation);
            return;
        }
        LatLng currentLoc = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        // Test index behind real index means the counters lag. The subList end is exclusive, hence
        // +1. With test 3 and real 5, points 3, 4 and 5 plus the current location are measured,
        // and that length is added.
        if(mCurrTestPointIndex < mCurrRealPointIndex) {
            List<LatLng> pathPoints = new ArrayList<LatLng>(mRouteCardToGo.routePoints.get(mCurrentStepIndex).subList(mCurrTestPointIndex, mCurrRealPointIndex+1));
            pathPoints.add(currentLoc);
            double extraDist = SphericalUtil.computeLength(pathPoints);
            mCurrStepAccumDistance += extraDist;
            mTotalAccumDistance += extraDist;
            mPathRecAccDistance += extraDist;
            // Remaining distances are clamped at zero when moving forward, so they never go
            // negative here.
            mCurrStepEndDistance = Math.max(0, mCurrStepEndDistance - extraDist);
            mTotalLeftDistance = Math.max(0, mTotalLeftDistance - extraDist);
        }else if(mCurrTestPointIndex > mCurrRealPointIndex) {
            // Test index ahead of real index means the counters ran ahead. The first point is
            // replaced by the current location, so the measured length runs from here through
            // points real+1 to test, and it is taken back off.
            List<LatLng> pathPoints = new ArrayList<LatLng>(mRouteCardToGo.routePoints.get(mCurrentStepIndex).subList(mCurrRealPointIndex, mCurrTestPointIndex+1));
            pathPoints.set(0, currentLoc);
            double extraDist = SphericalUtil.computeLength(pathPoints);
            mCurrStepAccumDistance -= extraDist;
            mTotalAccumDistance -= extraDist;
            mPathRecAccDistance -= extraDist;
            mCurrStepEndDistance += extraDist;
            mTotalLeftDistance += extraDist;
        }else {
            // Same index: only the single segment from that route point to the current location is
            // added.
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
        mCurrLocation = new Location(currentLocation);
    }
    /**
     * Shared by all instances through static fields.
     */
    protected static ArrayList<Double> mOsrmNearestNodeIds;
    protected static String mOsrmStrRoadName;
    protected static String mOverpassStrRoadName, mOverpassStrSpeedLimit;
    /**
     * Returns without any change below the minimum camera speed. mCurrLocation and both radius
     * centres must be set before this runs.
     */
    protected void calSpeedCamRelatives() {
        if(mCurrLocation.getSpeed() < DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION) {
            return;
        }
        if(mLockedSpeedCamForAlert == null) {
            // The 30 km set is reloaded after moving more than 23 km from its centre. This keeps
            // at least 7 km of loaded area ahead, matching the inner list's radius.
            if(mSpeedCam30KmRadiusCenterLoc.distanceTo(mCurrLocation) > 23000) {
                loadSpeedCamIn30KmRadius(mCurrLocation, 30000);
            }
            // The 7 km list is reloaded after 5 km, leaving a 2 km margin. The return makes
            // selection wait for the next call, which uses the new list.
            if(mSpeedCam7KmRadiusCenterLoc.distanceTo(mCurrLocation) > 5000) {
                loadSpeedCamIn7KmRadius(mCurrLocation, 7000, false);
                return;
            }
            KoreaSpeedCamJSONParser.speedCamera newChosenSpeedCam = getOneAlertSpeedCam(mSpeedCamListIn7KmRadius, mCurrLocation);
            if (newChosenSpeedCam != null) {
                if (mPrevCheckInCam != null) {
                    // The lock needs three picks of the same camera in a row: the first pick sets
                    // the count to 1, the second raises it to 2, and the third matches 2 and
                    // locks. A different camera leaves the pending one and its count unchanged;
                    // only a null pick resets them.
                    if (mPrevCheckInCam.getLatLng().equals(newChosenSpeedCam.getLatLng())) {
                        // the same camera has to be chosen repeatedly before it is locked for alerting
                        if (mCheckInCamConfirmCount++ == 2) {
                            mLockedSpeedCamForAlert = newChosenSpeedCam;
                            // Seed for the passed-camera check. The first tracked distance must be
                            // below it, or the camera is released on the next call.
                            mPrevDistToLockedCam = 10000.0;
                            // Types 1 and 2 show the speed limit at 26 sp, while the other types
                            // show a violation label at 17 sp. Type 2 gets 5 dp extra bottom
                            // padding for its signal badge.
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
                                    mCamSpeedLimit_Text.setPadding(mPadding_l, mPadding_t, mPadding_r, mPadding_b + ((int) cwoodGlobalMethod.convertDpToPixel(5, mContext)));
                                    mCamSpeedLimit_Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                                    speedLimit = getSpeedLimitString();
                                    mCamSpeedLimit_Text.setText(speedLimit);
                                    break;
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
                            LatLng camLatLng = mLockedSpeedCamForAlert.getLatLng();
                            LatLng currentLoc = new LatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude());
                            double distFromMeToCam = SphericalUtil.computeDistanceBetween(currentLoc, camLatLng);
                            String displayDistance;
                            // A metric click count of 0 shows metres; any other value shows yards,
                            // so 100 m displays as 109.
                            if (ImageButtonClickListener.clickCount_metric == 0) {
                                displayDistance = String.format("%.0f", (float) distFromMeToCam);
                            } else {
                                // metres to yards
                                displayDistance = String.format("%.0f", (float) (distFromMeToCam * 1.0936130285263062));
                            }
                            mCamSpeedDistance_Text.setText(displayDistance);
                            // The camera block slides in only while the navigation info block is
                            // on screen.
                            if(mNaviInfoLinearBlock.isShown()) {
                                animateHelper.SlideInOut(mCamSpeedLimitBlock, true, 0, 880);
                            }

                            mLockedSpeedCamForAlert.getMapMarker().setVisible(true);
                            // Reset for each newly locked camera, so its under-100 m notice may
                            // fire.
                            mCam100Noti = false;
                            TTSpeechNotice(0, distFromMeToCam, 4, mLockedCamNotice);
                        }
                    }
                } else {
                    mPrevCheckInCam = newChosenSpeedCam;
                    mCheckInCamConfirmCount = 1;
                    mLockedSpeedCamForAlert = null;
                }
            } else {
                mPrevCheckInCam = null;
                mCheckInCamConfirmCount = 0;
                mLockedSpeedCamForAlert = null;
            }
        }else {
            LatLng camLatLng = new LatLng(mLockedSpeedCamForAlert.getLatLng().latitude, mLockedSpeedCamForAlert.getLatLng().longitude);
            LatLng currentLoc = new LatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude());
            double distFromMeToCam = SphericalUtil.computeDistanceBetween(currentLoc, camLatLng);
            // the locked camera has been passed once the distance starts growing again
            if(mPrevDistToLockedCam - distFromMeToCam < 0) {
                animateHelper.SlideInOut(mCamSpeedLimitBlock, false, 0, 880);
                mLockedSpeedCamForAlert.getMapMarker().setVisible(false);
                mLockedSpeedCamForAlert.getMapMarker().remove();
                mPrevCheckInCam = null;
                mCheckInCamConfirmCount = 0;
                mLockedSpeedCamForAlert = null;
            }else {
                mPrevDistToLockedCam = distFromMeToCam;
                String displayText;
                if (ImageButtonClickListener.clickCount_metric == 0) {
                    displayText = String.format("%.0f", (float) distFromMeToCam);
                } else {
                    displayText = String.format("%.0f", (float) (distFromMeToCam * 1.0936130285263062));
                }
                mCamSpeedDistance_Text.setText(displayText);
                // The notice under 100 m is spoken only while mCam100Noti is false.
                if(distFromMeToCam < 100.0) {
                    if(!mCam100Noti) {
                        TTSpeechNotice(0, distFromMeToCam, 5, mLockedCamNotice);
                    }
                }
            }
        }
    }
    /**
     * Each manager may be absent; only existing ones are cancelled.
     */
    public void cancelNominatimTaskFamily () {
        if(mRoadNameNomMan != null) mRoadNameNomMan.cancelNominatimTask();
        if(mManeuverNomMan != null) mManeuverNomMan.cancelNominatimTask();
        if(mStepInfoNomMan != null) mStepInfoNomMan.cancelNominatimTask();
    }

    /**
     * The list is nulled after its markers are removed, so a second call does nothing.
     */
    public void clearElectricChargerMarkers () {
        if (mElectricChargerListIn7KmRadius != null) {
            for (KoreaElectricChargerJSONParser.electricCharger electricCharger : mElectricChargerListIn7KmRadius) {
                electricCharger.getMapMarker().remove();
            }
            mElectricChargerListIn7KmRadius = null;
        }
    }
    public void clearOSMSpeedCamRelatives () {
        mOsrmStrRoadName = mContext.getResources().getString(R.string.unknown_road_name);
        if(mOsrmNearestNodeIds != null) mOsrmNearestNodeIds.clear();
        mOverpassStrRoadName = "";
        // "no_data" marks an unknown speed limit. These fields are static, so every instance sees
        // the reset.
        mOverpassStrSpeedLimit = "no_data";
        animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0,500L);
        // Text is cleared 510 ms after the 500 ms slide-out starts, so it changes only once the
        // block is hidden.
        mWaySpeedLimitBlock.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWaySpeedLimit_Text.setText("");
                mWaySpeedLimitUnit_Text.setText("");
                mDisplayedRoadName_Text.setText(mContext.getResources().getString(R.string.unknown_road_name));
            }
        }, 510);
        animateHelper.SlideInOut(mCamSpeedLimitBlock, false, 0,500L);
        // This runnable is also posted on the way block but clears the camera block. The locked
        // camera is kept until it runs, so camera tracking still sees it in the meantime.
        mWaySpeedLimitBlock.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCamSpeedLimit_Text.setText("");
                mCamSpeedDistance_Text.setText("");
                if(mLockedSpeedCamForAlert != null) {
                    mLockedSpeedCamForAlert.getMapMarker().remove();
                    mLockedSpeedCamForAlert = null;
                }
            }
        }, 510);
    }
    /**
     * The list is nulled after its markers are removed, so a second call does nothing.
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
     * Live share, free run and walk modes leave at once, with no dialog. Other modes ask for
     * confirmation first. interfaceNumber 0, 1 or 2 picks the next screen; any other value goes
     * nowhere.
     */
    protected void driveModeCancel (final PlaceEntryListener passedMethod, final int interfaceNumber, final String invoke_id, final String poi_name) {
        // Stops a second dialog stacking on top of one already shown. The flag is cleared by back,
        // cancel and ok.
        if(isCancelDialogShownFlag) return;
        if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE
                || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE
                || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.WALK_MODE) {
            clearOSMSpeedCamRelatives();
            if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.WALK_MODE) {
                mDMManager.confDriveWalkModeAndCamPosition(false, false, false, true);
            }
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
        final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View guideCancelDialog =  LayoutInflater.from(mContext).inflate(R.layout.dialog_ok_cancel, null);
        vGroup.addView(guideCancelDialog);
        // Focus lets the key listener receive the back key.
        guideCancelDialog.requestFocus();
        isCancelDialogShownFlag = true;
        guideCancelDialog.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one back press does not act twice.
                if(event.getAction() != KeyEvent.ACTION_DOWN) return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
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
        // Only preview mode has its own text; every other mode shows the guide text.
        if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) {
            ok_cancel_dialog_context.setText(mContext.getResources().getString(R.string.guide_cancel_ok));
        }else if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) {
            ok_cancel_dialog_context.setText(mContext.getResources().getString(R.string.preview_cancel_ok));
        }else {
            ok_cancel_dialog_context.setText(mContext.getResources().getString(R.string.guide_cancel_ok));
        }
        frontIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(cancel_button,0.8f,1f,20L, 100L);
                // The 280 ms delay lets the press animation play before the dialog goes.
                cancel_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                ok_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(frontIcon.getAnimation() != null) {
                            frontIcon.getAnimation().cancel();
                            frontIcon.clearAnimation();
                        }
                        vGroup.removeView(guideCancelDialog);
                        isCancelDialogShownFlag = false;
                        // Speech stops before guidance is torn down and the next screen is
                        // entered.
                        mTTS.stop();
                        // With no route, later tunnel-exit corrections only store the position.
                        mRouteCardToGo = null;
                        mNaviInfoLinearBlock.setTag("AccumMode");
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
}
