package com.BrinoNo;

import android.content.res.Resources;
import android.location.Location;
import android.media.MediaActionSound;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;

/**
 * Tracks distance, time and speed for the drive screen, speaks guidance notices through TTS, and
 * receives Overpass way data to show the current road's speed limit.
 */
public class DriveInfoDisplaySpeechManager implements View.OnClickListener, OverpassUrlManager.OverpassWayInfoTaskFinishListener {

    //flags to speak each distance notice only once
    private boolean m1000DestNoti;
    private boolean m500DestNoti;
    private boolean m200DestNoti;
    private boolean m50DestNoti;
    private boolean m1000Noti;
    private boolean m500Noti;
    private boolean m200Noti;
    private boolean m50Noti;
    private boolean mGuideFinishNoti;
    protected boolean mShoutReport100Noti; //set once the report notice has been spoken
    private boolean mCam100Noti;

    /**
     * Set in calSpeed from speed in tens of Km/h: 0 to 20 for ordinary speeds, 21 from 310 Km/h,
     * 22 from 610 Km/h.
     */
    protected int mZoomIndex;

    private String mStrCurrStepEndDistance; //readable distance from current location to current step-end

    private String mDisplayedRoadName_TV_clone = "";
    /**
     * Static, so every instance shares the last matched road name and limit.
     */
    protected static String mOverpassStrRoadName;
    protected static String mOverpassStrSpeedLimit;

    protected float mCurrentSpeedMetric; //the most updated and constantly calculated speed M/s
    protected float mCurrentSpeedImperial; //same as above, in miles/s
    protected float mAverageSpeedMetric; //accumulated average speed M/s
    protected float mAverageSpeedImperial;//same as above, in miles/s

    protected float mPathRecAvgSpeedMetric;

    protected long mCurrTime;  //unix time in ms of the most updated constant calculation
    protected long mDrivingStartTime; //unix time in ms driving started
    protected long mTotalAccumSeconds;  // in sec, accumulated total driving seconds
    protected long mPathRecStartTime;
    protected long mPathRecAccSeconds; //in sec, accumulated path-record driving seconds

    protected long mInitLeftSeconds;  //initial guide routing left duration seconds
    protected long mTotalLeftSeconds; //in sec, accumulated total driving left seconds
    protected long mEstArriveSeconds; //estimated arrive at equivalent sec, unix time seconds

    private double mTotalAccumDistance; //in meter, accumulated total driving distance
    private double mPathRecAccDistance; //in meter, accumulated path-record driving distance
    private double mTotalLeftDistance; //in meter, accumulated total driving left distance
    private double mCurrStepEndDistance; //in meter, the accumulated left distance to step-end
    private double mCurrStepAccumDistance; //in meter,the accumulated passed distance at current step

    protected TextToSpeech mTTS;
    private boolean mMustSpeakFlag; //set when the route break notice is spoken

    protected MediaActionSound mSpeedAlertSound;

    protected GoogleDirectionsJSONParser.ResultRouteRecord mRouteCardToGo;

    /**
     * Integer.MAX_VALUE means no limit to alert on, since no float speed can exceed it.
     */
    protected int mCurrentWaySpeedLimitMeterPerSec;  //speed limit of the current way, in m/s

    private Location mCurrLocation;
    private Location mPrevLocation;

    private String mStrSpeed;
    private final SpannableString mAvgSpeedIntroSpan;
    private final Object mAvgSpeedSpanObject;

    private KoreaSpeedCamJSONParser.speedCamera mLockedSpeedCamForAlert;


    private final Resources mStringResouce;


    //UI
    protected TextView mCurrSpeed_Text;
    protected TextView mAverageSpeed_Text;

    protected RelativeLayout mWaySpeedLimitBlock;
    protected TextView mWaySpeedLimit_Text;
    protected TextView mWaySpeedLimitUnit_Text;

    protected RelativeLayout mCamSpeedLimitBlock;
    protected TextView mCamSpeedLimit_Text;

    protected LinearLayout mNaviInfoLinearBlock;


    @Override
    public void OverpassWayUrlTaskFinishCallback(ArrayList<OverpassWayInfoJSONParser.OverpassWayInfo> overpassWayInfoList) {
        for (OverpassWayInfoJSONParser.OverpassWayInfo wayInfoEntry : overpassWayInfoList) {

            // Only a way whose name matches the displayed road name is used, and the first match
            // wins. Every entry must carry a "name" tag, or equals is called on null.
            if (wayInfoEntry.tags_hash.get("name").equals(mDisplayedRoadName_TV_clone)) {
                mOverpassStrRoadName = wayInfoEntry.tags_hash.get("name");
                mOverpassStrSpeedLimit = wayInfoEntry.tags_hash.get("maxspeed");
                String spd_limit_val_P = "";
                String spd_limit_unit_P = "";
                String ttsInstruction_P = "";
                // A value with a colon is looked up in mSpeedLimitHashMap. With no entry the block
                // is hidden and the previous m/s limit stays in force, though both static strings
                // were already overwritten.
                if (mOverpassStrSpeedLimit.contains(":")) { // maxspeed given as a zone name: look up its value
                    String localizedSpeedLimit = mSpeedLimitHashMap.get(mOverpassStrSpeedLimit);
                    if (localizedSpeedLimit == null) {
                        animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0, 880L);
                        return;
                    }
                    mOverpassStrSpeedLimit = localizedSpeedLimit;

                    // The check is case-insensitive, so "30 MPH" also counts as mph.
                    if (!mOverpassStrSpeedLimit.toLowerCase().contains("mph")) { //unit: metric
                        spd_limit_val_P = mOverpassStrSpeedLimit.replaceAll(" ", "");
                        spd_limit_unit_P = "Km/h";
                    } else {
                        spd_limit_val_P = mOverpassStrSpeedLimit.replaceAll("mph", "").replaceAll(" ", "");  // unit: mph
                        spd_limit_unit_P = "mph";
                    }
                } else if (mOverpassStrSpeedLimit.contains("signals")) {
                    spd_limit_val_P = "S";  //identifier
                    spd_limit_unit_P = "";
                    ttsInstruction_P = mStringResouce.getString(R.string.overpass_maxspeed_signals_tts);
                    mTTS.speak(ttsInstruction_P, TextToSpeech.QUEUE_ADD, null);

                } else if (mOverpassStrSpeedLimit.contains("none")) {
                    spd_limit_val_P = "N";
                    spd_limit_unit_P = "";
                    ttsInstruction_P = mStringResouce.getString(R.string.overpass_maxspeed_none_tts);
                    mTTS.speak(ttsInstruction_P, TextToSpeech.QUEUE_ADD, null);
                } else if (mOverpassStrSpeedLimit.contains("walk")) {
                    spd_limit_val_P = "W";
                    spd_limit_unit_P = "";
                    ttsInstruction_P = mStringResouce.getString(R.string.overpass_maxspeed_walk_tts);
                    mTTS.speak(ttsInstruction_P, TextToSpeech.QUEUE_ADD, null);
                } else if (!mOverpassStrSpeedLimit.toLowerCase().contains("mph")) {   //finally deal with raw data
                    spd_limit_val_P = mOverpassStrSpeedLimit.replaceAll(" ", "");
                    spd_limit_unit_P = "Km/h";
                } else {
                    spd_limit_val_P = mOverpassStrSpeedLimit.replaceAll("mph", "").replaceAll(" ", "");
                    spd_limit_unit_P = "mph";
                }

                mWaySpeedLimit_Text.setText(spd_limit_val_P);
                mWaySpeedLimitUnit_Text.setText(spd_limit_unit_P);
                // The text is always updated, but the block only slides in while the navigation
                // block is on screen. calSpeed's way alert only fires while this block is shown.
                if (mNaviInfoLinearBlock.isShown()) {
                    animateHelper.SlideInOut(mWaySpeedLimitBlock, true, 0, 880L);
                }

                //==convert the speed limit to meters per second
                if (spd_limit_unit_P.equals("Km/h")) {  // 1 Km/h  == 1000m / 3600 sec
                    // parseInt needs a plain integer, or it throws. The integer division
                    // truncates: 50 Km/h gives 50000 / 3600 = 13 m/s.
                    mCurrentWaySpeedLimitMeterPerSec = Integer.parseInt(spd_limit_val_P) * 1000 / 3600;
                } else if (spd_limit_unit_P.equals("mph"))   //1 mile = 1.609344 Km
                {
                    // 30 mph gives 30 * 1.609344 = 48.28 Km/h, 13.41 m/s, stored as 13.
                    mCurrentWaySpeedLimitMeterPerSec = (int) ((Integer.parseInt(spd_limit_val_P) * 1.609344) * 1000.0 / 3600.0);
                } else if (spd_limit_val_P.equals("S")) {
                    mCurrentWaySpeedLimitMeterPerSec = Integer.MAX_VALUE;
                } else if (spd_limit_val_P.equals("N")) {
                    mCurrentWaySpeedLimitMeterPerSec = Integer.MAX_VALUE;
                } else if (spd_limit_val_P.equals("W")) {
                    // A walking-pace limit is held as 8 m/s.
                    mCurrentWaySpeedLimitMeterPerSec = 8;
                } else {
                    mCurrentWaySpeedLimitMeterPerSec = Integer.MAX_VALUE;
                }
                return;
            }
        }
        // With no matching way the block is hidden, but mCurrentWaySpeedLimitMeterPerSec keeps its
        // last value.
        animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0, 880L);
    }

    /**
     * Speaks distance notices. A negative groupPos selects destination notices, otherwise
     * trackingState picks the message. iamgeUrl is appended as spoken text.
     */
    protected void TTSpeechNotice(int groupPos, double groupDist, int trackingState, String iamgeUrl) {
        int flushQ_add = TextToSpeech.QUEUE_FLUSH;
        String unitSelection = "";
        String strTTSNoti = "";
        // Converted to yards before the band checks, so the bands are in yards: 1000 m becomes
        // 1093.6 yd, still under 1100.
        if (ImageButtonClickListener.clickCount_metric == 1) {
            unitSelection = "yards";
            groupDist = groupDist * 1.0936130285263062;
        } else {
            unitSelection = "meters";
        }

        if (groupPos < 0) //beyond route group
        {
            // Each band speaks once per flag. Distances are rounded down to hundreds above 300 and
            // to tens below: 1093.6 is spoken as 1000, 257 as 250.
            if (groupDist < 1100.0 && groupDist >= 600.0 && !m1000DestNoti) {
                m1000DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (groupDist < 600.0 && groupDist >= 300.0 && !m500DestNoti) {
                m500DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (groupDist < 300.0 && groupDist >= 100.0 && !m200DestNoti) {
                m200DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 10.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (groupDist < 100.0 && !m50DestNoti) {
                m50DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 10.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (groupDist < 55.0 && !m50DestNoti)
            {
                m50DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_detination_is) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 10.0))) + mStringResouce.getString(R.string.maneuver_ahead);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
            } else if (m50DestNoti && !mGuideFinishNoti)  //after the last destination notice, announce the guide finish once
            {
                mGuideFinishNoti = true;
                m1000DestNoti = true;
                m500DestNoti = true;
                m200DestNoti = true;
                m50DestNoti = true;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_guide_finish);
                mTTS.speak(strTTSNoti, TextToSpeech.QUEUE_ADD, null);
                guideFinish();
            }

            return;
        }

        switch (trackingState) {
            case 0: {

                // If no band matches, or its setting toggle is off, the method returns without
                // speaking.
                flushQ_add = TextToSpeech.QUEUE_ADD;
                //--special applicable for 1000,500,200,50meters
                if (groupDist < 1100.0 && groupDist >= 600.0 && !m1000Noti && ImageButtonClickListener.clickCount_turnNoti_1000) {
                    m1000Noti = true;
                    strTTSNoti = mStringResouce.getString(R.string.maneuver_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + mRouteCardToGo.routeDriveInstruction.get(groupPos).get("html");
                } else if (groupDist < 600.0 && groupDist >= 300.0 && !m500Noti && ImageButtonClickListener.clickCount_turnNoti_500) {
                    m500Noti = true;
                    strTTSNoti = mStringResouce.getString(R.string.maneuver_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + mRouteCardToGo.routeDriveInstruction.get(groupPos).get("html");
                } else if (groupDist < 300.0 && groupDist >= 100.0 && !m200Noti && ImageButtonClickListener.clickCount_turnNoti_300) {
                    m200Noti = true;
                    strTTSNoti = mStringResouce.getString(R.string.maneuver_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 10.0))) + mRouteCardToGo.routeDriveInstruction.get(groupPos).get("html");
                } else if (groupDist < 100.0 && !m50Noti && ImageButtonClickListener.clickCount_turnNoti_100) {
                    m50Noti = true;
                    strTTSNoti = mStringResouce.getString(R.string.maneuver_short_while) + mRouteCardToGo.routeDriveInstruction.get(groupPos).get("html");
                } else {
                    return;
                }

                break;
            }
            case 3:

                // This case keeps QUEUE_FLUSH, so the route break notice drops anything still
                // queued.
                strTTSNoti = mStringResouce.getString(R.string.maneuver_route_break);
                mMustSpeakFlag = true;
                break;

            case 4:
                flushQ_add = TextToSpeech.QUEUE_ADD;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + iamgeUrl;
                break;

            case 5:
                mCam100Noti = true;

                flushQ_add = TextToSpeech.QUEUE_ADD;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_short_while) + iamgeUrl;
                break;

            case 6:
                flushQ_add = TextToSpeech.QUEUE_ADD;
                strTTSNoti = mStringResouce.getString(R.string.report_location_at_front) + String.format("%3.0f " + unitSelection, (float) (groupDist - (groupDist % 100.0))) + iamgeUrl;
                break;

            case 7:
                mShoutReport100Noti = true;

                flushQ_add = TextToSpeech.QUEUE_ADD;
                strTTSNoti = mStringResouce.getString(R.string.maneuver_short_while) + iamgeUrl;
                break;

            default:
                flushQ_add = TextToSpeech.QUEUE_ADD;
                break;
        }
        mTTS.speak(strTTSNoti, flushQ_add, null);
    }


    /**
     * Needs both mPrevLocation and mCurrLocation set. Updates the displayed step-end distance even
     * when nothing is accumulated.
     */
    protected void calDistance() {//accumulate the travelled distance and update the distance left to the step end
        double currLocationDifference = mPrevLocation.distanceTo(mCurrLocation);
        final float MinSpeed = 0.77f; //unit: m/s
        // Fixes reported below 0.77 m/s (about 2.8 Km/h) add no distance, so standing still
        // doesn't grow the totals.
        if (mCurrLocation.getSpeed() > MinSpeed) //taken only if moving faster than 0.77 m/s
        {
            mCurrStepAccumDistance += currLocationDifference;
            mTotalAccumDistance += currLocationDifference;
            mPathRecAccDistance += currLocationDifference;

            // Clamped so the remaining distances never go negative.
            mCurrStepEndDistance = Math.max(0, (mCurrStepEndDistance - currLocationDifference));
            mTotalLeftDistance = Math.max(0, (mTotalLeftDistance - currLocationDifference));
        }

        if (ImageButtonClickListener.clickCount_metric == 1)//Imperial
        {
            // Switches to miles from half a mile (804.672 m). 1000 m shows "0.6 mi", 500 m shows
            // "547 yd".
            if (mCurrStepEndDistance >= 0.5 * 1609.344) { //mile
                mStrCurrStepEndDistance = String.format("%.1f mi", (float) (mCurrStepEndDistance * 0.000621371204033494)); //in mile
            } else //yard
            {
                mStrCurrStepEndDistance = String.format("%3.0f yd", (float) (mCurrStepEndDistance * 1.0936130285263062)); //in yards
            }
        } else {
            // 1500 m shows "1.5 Km", 999 m shows "999 m".
            if (mCurrStepEndDistance >= 1000) //km
            {
                mStrCurrStepEndDistance = String.format("%.1f Km", (float) (mCurrStepEndDistance / 1000.0)); //in Km
            } else //meters
            {
                mStrCurrStepEndDistance = String.format("%3.0f m", (float) (mCurrStepEndDistance)); //in meters
            }
        }
        dispDistance();

    }

    protected void calDrivingTime() {
        mCurrTime = (new Date()).getTime();
        // The added second keeps the totals at 1 or more, which calSpeed divides by. 0 ms elapsed
        // gives 1, and 2500 ms gives 3.
        mTotalAccumSeconds = (1 + (mCurrTime - mDrivingStartTime) / 1000);
        mPathRecAccSeconds = 1 + ((mCurrTime - mPathRecStartTime) / 1000);
        mTotalLeftSeconds = Math.max(0, (mInitLeftSeconds - mTotalAccumSeconds));
        // Estimated arrival as unix seconds: now plus the remaining seconds.
        mEstArriveSeconds = ((mCurrTime / 1000) + mTotalLeftSeconds);
        dispDrivingTime();
    }

    protected void calSpeed() {
        Location endingLocation = mCurrLocation;
        Location startingLocation = mPrevLocation;
        // Speed reported by the fix is preferred. Otherwise it is derived with the haversine
        // distance between the two fixes.
        if (endingLocation.hasSpeed()) {
            mCurrentSpeedMetric = Math.abs(endingLocation.getSpeed());// M/s
            mCurrentSpeedImperial = mCurrentSpeedMetric * 0.0006213712f;//M/s to miles/s
        } else //calculated speed
        {
            double lat2 = endingLocation.getLatitude();
            double lon2 = endingLocation.getLongitude();
            double lat1 = startingLocation.getLatitude();
            double lon1 = startingLocation.getLongitude();
            double dLat = Math.toRadians(lat2 - lat1);
            double dLon = Math.toRadians(lon2 - lon1);
            double c = 2 * Math.asin(Math.sqrt(Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lat1)) * Math.sin(dLon / 2) * Math.sin(dLon / 2)));
            double R = 6371000; // 지구 반지름
            long nSpeedM = Math.round(R * c); //meters
            // The added millisecond keeps the divisor above zero when both fixes share a
            // timestamp. 15 m over 1000 ms gives 15 / 1001 * 1000 = 14.99 m/s.
            long nDeltaTiM = 1 + (endingLocation.getTime() - startingLocation.getTime()); //milliseconds
            mCurrentSpeedMetric = (float) (Math.abs((double) nSpeedM / nDeltaTiM) * 1000); //1000 milliseconds
            mCurrentSpeedImperial = mCurrentSpeedMetric * 0.0006213712f;//M/s to miles/s
        }

        if (ImageButtonClickListener.clickCount_metric == 1) {
            // Miles per second times 3600 gives mph.
            mStrSpeed = String.format("%.0f", mCurrentSpeedImperial * 3600 * 1);   //miles/s to mph
        } else {
            mStrSpeed = String.format("%.0f", mCurrentSpeedMetric * 3.6f);   //M/s to Km/h
        }
        mCurrSpeed_Text.setText(mStrSpeed);
        //======================================================
        mZoomIndex = (int) Math.floor(((mCurrentSpeedMetric * 3.6f) / 10)); //speed in tens of Km/h
        // Index values 21 to 30 are capped at 20. For example, 90 Km/h gives 9, and 250 Km/h gives
        // 20.
        mZoomIndex = mZoomIndex > 60 ? 22 : mZoomIndex > 30 ? 21 : Math.min(mZoomIndex, 20);

        //========================================  Average Speed
        mAverageSpeedMetric = (float) (mTotalAccumDistance / mTotalAccumSeconds); //in seconds
        mAverageSpeedImperial = 0.0006213712f * mAverageSpeedMetric;

        mPathRecAvgSpeedMetric = (float) (mPathRecAccDistance / mPathRecAccSeconds);

        String strAvgSpeed = "";
        if (ImageButtonClickListener.clickCount_metric == 1) {
            strAvgSpeed = String.format("%d mph", (int) (mAverageSpeedImperial * 3600));   //from miles/s to mph
        } else {
            strAvgSpeed = String.format("%d Km/h", (int) (mAverageSpeedMetric * 3.6f));   //from M/s to Km/h
        }
        final SpannableString avgSpeedValSpan = new SpannableString(strAvgSpeed);  //create space in value layer
        avgSpeedValSpan.setSpan(mAvgSpeedSpanObject, 0, strAvgSpeed.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  //put the span value into space

        mAverageSpeed_Text.setText(TextUtils.concat(mAvgSpeedIntroSpan, "  ", avgSpeedValSpan));  //assign spannable text to the text view

        // Only crackdown types 1 and 2 can trigger the camera sound alert.
        boolean bIsEnforcement = (mLockedSpeedCamForAlert != null && (mLockedSpeedCamForAlert.getCrackdownType() == 1 || mLockedSpeedCamForAlert.getCrackdownType() == 2)); //=======Sound Alert

        // The camera limit text is parsed as an integer in Km/h and divided by 3.6: "60" gives
        // 16.67 m/s. The camera alert takes precedence, and the way limit is checked only when it
        // doesn't fire.
        if ((SystemAudioManager.clickCount_speedCamAlert_sound) && mCamSpeedLimitBlock.isShown() && bIsEnforcement && (mCurrentSpeedMetric > (Integer.parseInt(mCamSpeedLimit_Text.getText().toString()) / 3.6))) { //meter per seconds
            if (mSpeedAlertSound != null) {
                // Plays again on every calSpeed call while the speed stays above the limit.
                mSpeedAlertSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
            }
        } else if ((SystemAudioManager.clickCount_speedAlert_sound) && mWaySpeedLimitBlock.isShown() && (mCurrentSpeedMetric > mCurrentWaySpeedLimitMeterPerSec)) {
            if (mSpeedAlertSound != null) {
                mSpeedAlertSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
            }
        }
    }


}
