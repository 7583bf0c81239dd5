package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Drives the navigation info panel: totals for distance and time, the clock, the road name with
 * its spoken announcement, maneuver rows and info windows, and speed camera alerts. It also
 * receives the Overpass way lookups started from the road name logic.
 */
public class DriveInfoDisplaySpeechManager implements View.OnClickListener,
    OverpassUrlManager.OverpassWayInfoTaskFinishListener {

    private final Activity mActivity;
    private final Context mContext;

    // marker icons
    protected List<BitmapDescriptor> mCamBitmapDescriptorList;
    protected List<BitmapDescriptor> mChargerBitmapDescriptorList;

    // navigation info text views
    private final TextView mDisplayedDistance_Text;
    private final TextView mDisplayedTime_Text;
    private final TextView mDisplayedCurrTime_Text;
    private final TextView mDisplayedRoadName_Text;

    // Speak TTS
    protected TextToSpeech mTTS;

    protected DriveModeManager mDMManager;

    // location
    protected RouteLocationManager mRouteLocationManager;

    protected RelativeLayout mWaySpeedLimitBlock;
    protected LinearLayout mNaviInfoLinearBlock;

    protected int mCurrentStepIndex;

    // current location
    private Location mCurrLocation;

    // Reverse Geo-coder
    private final NominatimUrlManager mRoadNameNomMan;
    private final NominatimUrlManager mManeuverNomMan;

    // OSRM nearest node Ids
    protected static String mOsrmStrRoadName;
    protected static String mOsrmStrRoadName_Old;
    protected static ArrayList<Double> mOsrmNearestNodeIds;

    private String mDisplayedRoadName_TV_clone = "";

    private final OverpassUrlManager mOverpassUrlManager;

    private List<Integer> mWaypointStepList;    // support multiple waypoint - (step number list)
    private int mPrevDistToWaypoint;            // previous distance to way point

    // clock format
    protected SimpleDateFormat mDateFormatter;

    protected long mCurrTime;

    protected long mTotalLeftSeconds;
    protected long mTotalAccumSeconds;
    protected long mEstArriveSeconds;

    private double mTotalLeftDistance;
    private double mTotalAccumDistance;

    protected GoogleDirectionsJSONParser.ResultRouteRecord mRouteCardToGo;

    // speed camera locked for alert
    private KoreaSpeedCamJSONParser.speedCamera mLockedSpeedCamForAlert;

    private void checkWaypointPass() {
        // the waypoint is passed once the distance to it starts growing again
        if(mCurrLocation.getSpeed() < 0.77f) return;    // less than about 2.8 km/h

        // Only the head of the list is tested, so step numbers must be stored in route order; a
        // waypoint is considered only once the current step has reached its step.
        if(!mWaypointStepList.isEmpty() && mWaypointStepList.get(0) <= mCurrentStepIndex) {
            LatLng currLoc = new LatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude());

            // set the waypoint
            if(mRouteLocationManager.mWayPoint_1.mMarker.isVisible()) {
                int distToWaypoint = (int) SphericalUtil.computeDistanceBetween(currLoc, mRouteLocationManager.mWayPoint_1.mLatLng);
                if(distToWaypoint > mPrevDistToWaypoint) {
                    mRouteLocationManager.mWayPoint_1.elementTopLayout.setVisibility(View.GONE);
                    mRouteLocationManager.mWayPoint_1.markerClear();
                    mWaypointStepList.remove(0);
                    // Resetting to MAX_VALUE makes the first reading toward the next waypoint
                    // always count as approaching, never as passing.
                    mPrevDistToWaypoint = Integer.MAX_VALUE;
                } else {
                    // Distances are whole meters, so growth of less than a meter is not detected.
                    mPrevDistToWaypoint = distToWaypoint;
                }
            } else if(mRouteLocationManager.mWayPoint_2.mMarker.isVisible()) {
                int distToWaypoint = (int) SphericalUtil.computeDistanceBetween(currLoc, mRouteLocationManager.mWayPoint_2.mLatLng);
                if(distToWaypoint > mPrevDistToWaypoint) {
                    mRouteLocationManager.mWayPoint_2.elementTopLayout.setVisibility(View.GONE);
                    mRouteLocationManager.mWayPoint_2.markerClear();
                    mWaypointStepList.remove(0);
                    mPrevDistToWaypoint = Integer.MAX_VALUE;
                } else {
                    mPrevDistToWaypoint = distToWaypoint;
                }
            }
        }
    }

    private void dispDistance() {
        String feedbackDistStr;

        // Any tag other than "AccumMode" shows the remaining distance.
        String infoMode_TV = (String) mNaviInfoLinearBlock.getTag();   // Information mode - Accum. Mode or Left Mode (switch each other)

        // A value of 1 selects miles; any other value selects kilometers. For example, 12345 m
        // shows as "7.7 miles" or "12.3 Km".
        if(ImageButtonClickListener.clickCount_metric == 1) {
            if(infoMode_TV == "AccumMode") {
                feedbackDistStr = String.format("%.1f miles", (float) (mTotalAccumDistance * 0.000621371192f));
            } else {
                feedbackDistStr = String.format("%.1f miles", (float) (mTotalLeftDistance * 0.000621371192f));
            }
        } else {
            // KM, AccumDistance, TotalDistance
            if(infoMode_TV == "AccumMode") {
                feedbackDistStr = String.format("%.1f Km", (float) (mTotalAccumDistance / 1000));
            } else {
                feedbackDistStr = String.format("%.1f Km", (float) (mTotalLeftDistance / 1000));
            }
        }

        mDisplayedDistance_Text.setText(feedbackDistStr);
        new StringBuilder().append("Distance Total string   === ").append(feedbackDistStr);
    }

    private void dispDrivingTime() {
        String displayedTime = "";
        long timeDuration;
        String infoMode_TV = (String) mNaviInfoLinearBlock.getTag();   // Information mode - Accum. Mode or Left Mode (switch each other)

        if(infoMode_TV == "AccumMode") {
            timeDuration = mTotalAccumSeconds;
            String runtime = mContext.getResources().getString(R.string.drive_time_accum);
            // Hours wrap at 24, so 3725 s shows 01:02 and 90000 s shows 01:00.
            int min = (int) (timeDuration / 60 ) % 60;
            int hr = (int) (timeDuration / 3600) % 24;
            displayedTime = String.format(runtime + "   %02d:%02d", hr, min);
        } else if(infoMode_TV == "LeftMode") {
            timeDuration = mTotalLeftSeconds;
            String runtime = mContext.getResources().getString(R.string.drive_time_left);
            int min = (int) (timeDuration / 60 ) % 60;
            int hr = (int) (timeDuration / 3600) % 24;
            displayedTime = String.format(runtime + "   %02d:%02d", hr, min);
        } else if (infoMode_TV == "ArriveMode") {
            // This field holds epoch seconds. It is scaled to milliseconds for Date.
            timeDuration = mEstArriveSeconds;
            String runtime = mContext.getResources().getString(R.string.drive_time_arrive);
            Date arrivalTime = new Date(timeDuration * 1000);
            displayedTime = runtime + "  " + mDateFormatter.format(arrivalTime);
        }

        // Display time duration to route
        mDisplayedTime_Text.setText(displayedTime);

        // Display Current time
        mDisplayedCurrTime_Text.setText(mDateFormatter.format(mCurrTime));

        new StringBuilder().append("Current Time Diff : ").append(displayedTime);
    }

    private void dispWayChange() {
        // Way Changed!!
        if (!mOsrmStrRoadName.equals("") && !mOsrmStrRoadName.equals("no-data")) {
            // Work is done only when the shown name differs, so repeated updates with the same
            // name do nothing.
            if (!mDisplayedRoadName_Text.getText().toString().contentEquals(mOsrmStrRoadName)) {
                if(mNaviInfoLinearBlock.isShown()) {
                    animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0, 330L);

                    // Way name speaking
                    if (!mOsrmStrRoadName.equals(mOsrmStrRoadName_Old)) {
                        if (ImageButtonClickListener.clickCount_osrmRoadNameNoti) {
                            mTTS.speak(mOsrmStrRoadName, TextToSpeech.QUEUE_ADD, null);
                            new StringBuilder().append("$$$$$ TEXT TTS : ").append(mOsrmStrRoadName);
                            // The name is recorded only after it is spoken, so with announcements
                            // off a later change is still spoken once they are turned on.
                            mOsrmStrRoadName_Old = mOsrmStrRoadName;
                        }
                    }

                    mDisplayedRoadName_Text.setText(mOsrmStrRoadName);
                    mDisplayedRoadName_TV_clone = mOsrmStrRoadName;
                    mDisplayedRoadName_Text.setSelected(true);

                    // ask Overpass for the way of the first non-zero nearest node
                    if (mOsrmNearestNodeIds != null && mOsrmNearestNodeIds.size() > 0) {
                        // If every id is zero, nearestId stays 0 and no Overpass request is made.
                        Double nearestId = 0D;
                        for(Double nodeId : mOsrmNearestNodeIds) {
                            nearestId = nodeId;
                            if(nearestId != 0D) break;
                        }
                        if (nearestId != 0D) mOverpassUrlManager.getWayInformation(nearestId);
                        // The ids are cleared even when no request was sent, so the same ids are
                        // never looked up twice.
                        mOsrmNearestNodeIds.clear();
                    }
                }
            }
         }

        // Road name unknown - ask the Nominatim service
        if(mOsrmStrRoadName.equals("") || mDisplayedRoadName_Text.getText().toString().contentEquals(mContext.getResources().getString(R.string.unknown_road_name))) {
            if(mNaviInfoLinearBlock.isShown()) {  // skip the way name when the panel is hidden.
                // This uses the current map location rather than mCurrLocation.
                LatLng coordinates = new LatLng(GoogleMapClient.getLocation().getLatitude(),
                        GoogleMapClient.getLocation().getLongitude());
                mRoadNameNomMan.getAddressFromNominatim(coordinates, null); // Nominatim service
            }
        }
    }

    // Display the Infowindow
    private String getInfoWinAddressText(int stepIndex) {

        LatLng pos;
        // The step needs at least two points. The third point is used when there are more than
        // two, otherwise the second.
        if(mRouteCardToGo.routePoints.get(stepIndex).size() > 2) {
            pos = new LatLng(mRouteCardToGo.routePoints.get(stepIndex).get(2).latitude,
                    mRouteCardToGo.routePoints.get(stepIndex).get(2).longitude);
        } else {
            pos = new LatLng(mRouteCardToGo.routePoints.get(stepIndex).get(1).latitude,
                    mRouteCardToGo.routePoints.get(stepIndex).get(1).longitude);
        }

        List<Address> addressList = null;
        try {
            // reverse geocode the maneuver coordinates into an address
            addressList = mRouteLocationManager.mGoecoder.getFromLocation(pos.latitude, pos.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed lookup and an empty result both give an empty string.
        if(addressList == null || addressList.size() == 0)  // nothing about address
            return "";

        new StringBuilder().append("#################################### Address Line : ").append(addressList.get(0).getAddressLine(0));
        new StringBuilder().append("#################################### Admin Area : ").append(addressList.get(0).getAdminArea());
        new StringBuilder().append("#################################### Feature Name : ").append(addressList.get(0).getFeatureName());
        new StringBuilder().append("#################################### Locality : ").append(addressList.get(0).getLocality());
        new StringBuilder().append("#################################### Premises : ").append(addressList.get(0).getPremises());
        new StringBuilder().append("#################################### SubAdminArea : ").append(addressList.get(0).getSubAdminArea());
        new StringBuilder().append("#################################### SubLocality : ").append(addressList.get(0).getSubLocality());
        new StringBuilder().append("#################################### SubThoroughfare : ").append(addressList.get(0).getSubThoroughfare());
        new StringBuilder().append("#################################### Thoroughfare : ").append(addressList.get(0).getThoroughfare());
        new StringBuilder().append("#################################### Extras : ").append(addressList.get(0).getExtras());

        return addressList.get(0).getAddressLine(0);
    }

    private int getInfoWinArrowImage(int stepIndex) {
        // A negative step index means the route is finished and selects the arrival icon.
        String maneuver = (stepIndex < 0 ? "ARRIVED-ICON" : mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("mane"));
        return getManeuverIcon(maneuver);
    }

    private String getInfoWinDistanceText(int stepIndex) {
        String feedbackDistUnit;
        float distVal;

        // A negative step index returns "Arrived" before any instruction is read.
        if(stepIndex < 0)   // when the stepIndex is -1
            return  feedbackDistUnit = "Arrived";

        // "dist_v" must hold a decimal number of meters, or parseDouble throws.
        Double metersToNextTurn = Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("dist_v"));
        if (ImageButtonClickListener.clickCount_metric == 1) {    // miles
            // 804.672 m is half a mile. Shorter distances show in yards, for example 500 m shows
            // as "547 yd" and 1609.344 m shows as "1.00 mi".
            if (metersToNextTurn >= 804.672) { // mile
                distVal = (float) (0.000621371192f * metersToNextTurn);
                feedbackDistUnit = String.format("%.2f mi", distVal);
            } else {    // yard
                distVal = (float) (1.0936133f * metersToNextTurn);
                feedbackDistUnit = String.format("%3.0f yd", distVal);
            }
        } else {   // KM and meter
            // Info windows use two decimals; the maneuver row in setManeuverDistanceText uses one.
            if (metersToNextTurn >= 1000) {  //  KM
                distVal = (float) (metersToNextTurn / 1000);
                feedbackDistUnit = String.format("%.2f Km", distVal);
            } else { // meter unit
                feedbackDistUnit = String.format("%3.0f m", metersToNextTurn);
            }
        }

        return feedbackDistUnit;
    }

    private String getInfoWinDurationText(int stepIndex) {
        return  (stepIndex < 0 ? "Arrived" : mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("dura_t"));
    }

    private int getManeuverIcon(String maneuver) {
        // This icon is returned when the maneuver is not in the selected map.
        int mImageResId = R.mipmap.m_continue_l;
        if (PlaceRouteDriveManager.mIsGoogle) {
            if(mGoogleManeuverHashMap.containsKey(maneuver))
                mImageResId = mGoogleManeuverHashMap.get(maneuver);
        } else {    // Naver Map Api
            if(mNaverManeuverHashMap.containsKey(maneuver))
                mImageResId = mNaverManeuverHashMap.get(maneuver);
        }
        return mImageResId;
    }

    // pick the nearest speed camera lying ahead in the driving direction
    private KoreaSpeedCamJSONParser.speedCamera getOneAlertSpeedCam(List<KoreaSpeedCamJSONParser.speedCamera> camList, Location location) {
        // search radius grows with the speed
        int alertRadius;
        // Speeds are in m/s. Above 27.77 (about 100 km/h) the radius is 880 m, above 13.88 (about
        // 50 km/h) it is 440 m, otherwise 330 m.
        if (location.getSpeed() > 27.77f) {
            alertRadius = 880;
        } else if (location.getSpeed() > 13.88f) {
            alertRadius = 440;
        } else {
            alertRadius = 330;
        }

        LatLng currLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        List<KoreaSpeedCamJSONParser.speedCamera> camsInRadius = getSpeedCamListInRadius(camList, currLatLng, alertRadius);
        if (camsInRadius == null || camsInRadius.size() == 0)
            return null;

        List<KoreaSpeedCamJSONParser.speedCamera> camsAhead = new ArrayList<>();
        float bearing = location.getBearing();
        for (KoreaSpeedCamJSONParser.speedCamera cam : camsInRadius) {
            float bearingDiff = Math.abs(bearing - (float) bearingCalculator.getBearing(currLatLng, cam.getLatLng()));
            // The difference is folded so headings on either side of north compare the short way
            // round. For example, 355 and 3 differ by 352, which folds to 8.
            if (!(bearingDiff < 180.0f)) {
                bearingDiff = 360.0f - bearingDiff;
            }
            // Cameras beside or behind the car are dropped, so a camera in the radius can still
            // yield null.
            if (bearingDiff < 10.0f) {  // within 10 degrees of the heading
                camsAhead.add(cam);
            }
        }

        if (camsAhead.size() == 0) return null;
        if (camsAhead.size() == 1) return camsAhead.get(0);

        // nearest one first
        Collections.sort(camsAhead, new Comparator<KoreaSpeedCamJSONParser.speedCamera>() {
            @Override
            public int compare(KoreaSpeedCamJSONParser.speedCamera o1, KoreaSpeedCamJSONParser.speedCamera o2) {
                // Distances are truncated to int, so cameras less than a meter apart compare
                // equal. Collections.sort is stable, so they keep their list order.
                return (int) (SphericalUtil.computeDistanceBetween(currLatLng, o1.getLatLng()) -
                        SphericalUtil.computeDistanceBetween(currLatLng, o2.getLatLng()));
            }
        });
        return camsAhead.get(0);
    }

    private String getSpeedLimitString() {
        int speedLimit = mLockedSpeedCamForAlert.getSpeedLimit();
        String speedLimitStr;
        // Values above 200 pack two limits. For example, 8060 gives 80 for most car types and 60
        // for types 3 and 4.
        if (speedLimit > 200) {
            // two limits packed in one value: car types 3 and 4 take the lower two digits
            int carTypeIndex = ImageButtonClickListener.clickCount_carTypeIndex;
            if (carTypeIndex != 3 && carTypeIndex != 4)
                speedLimitStr = String.valueOf(speedLimit / 100);
            else
                speedLimitStr = String.valueOf(speedLimit % 100);
        } else {
            speedLimitStr = String.valueOf(speedLimit);
        }
        return speedLimitStr;
    }

    // prepare the marker resources
    private void prepareSpeedCamMarkerRes() {
        // define the camera marker bitmapDescriptor
        float camLedWidthFloat = cwoodGlobalMethod.convertDpToPixel(23.0f, mContext);
        float camLedHeightFloat = cwoodGlobalMethod.convertDpToPixel(38.0f, mContext);
        // Dp sizes are truncated to whole pixels before scaling.
        int camLedWidth = (int) camLedWidthFloat;
        int camLedHeight = (int) camLedHeightFloat;

        // Icons are added in a fixed order (gold speed, red signal, green lane, blue parking), so
        // a list position always maps to the same icon.
        mCamBitmapDescriptorList = new ArrayList<>();
        Bitmap imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_speed_only_cam_gold)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mCamBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_signal_speed_cam_red)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mCamBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_lane_cam_green)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mCamBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_park_cam_blue)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mCamBitmapDescriptorList.add(icon);

    }

    // prepare electric charger marker icon
    private void prepareElectricChargerMarkerRes() {
        // define the charger marker bitmapDescriptor
        float camLedWidthFloat = cwoodGlobalMethod.convertDpToPixel(25.0f, mContext);
        float camLedHeightFloat = cwoodGlobalMethod.convertDpToPixel(25.0f, mContext);
        int camLedWidth = (int) camLedWidthFloat;
        int camLedHeight = (int) camLedHeightFloat;

        // The order is slow, fast, then both; a list position always maps to the same icon.
        mChargerBitmapDescriptorList = new ArrayList<>();
        Bitmap imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_slow_only_charger)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mChargerBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_fast_only_charger)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mChargerBitmapDescriptorList.add(icon);

        imageBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_fast_slow_charger)).getBitmap();
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, camLedWidth, camLedHeight, true);
        icon = BitmapDescriptorFactory.fromBitmap(imageBitmap);
        mChargerBitmapDescriptorList.add(icon);

    }

    private int setManeuverArrowImage(int stepIndex, ImageView turnIcon) {
        // A negative index selects the arrival icon. The chosen resource id is returned together
        // with being set on the view.
        String maneuver = (stepIndex < 0 ? "ARRIVED-ICON" : mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("mane"));
        int mImageResId = getManeuverIcon(maneuver);
        turnIcon.setImageResource(mImageResId);
        return  mImageResId;
    }

    private void setManeuverDistanceText(int stepIndex, TextView distanceText) {
        String feedbackDistUnit;
        float distVal;

        // A negative step index shows "Arrived" without reading the instruction list.
        if(stepIndex < 0)   // when the stepIndex is -1
            feedbackDistUnit = "Arrived";
        else {
            Double metersToNextTurn = Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(stepIndex).get("dist_v"));
            if (ImageButtonClickListener.clickCount_metric == 1) {    // miles
                // The cut at half a mile matches getInfoWinDistanceText; only the number of
                // decimals differs.
                if (metersToNextTurn >= 804.672) { // mile
                    distVal = (float) (0.000621371192f * metersToNextTurn);
                    feedbackDistUnit = String.format("%.1f mi", distVal);
                } else {    // yard
                    distVal = (float) (1.0936133f * metersToNextTurn);
                    feedbackDistUnit = String.format("%3.0f yd", distVal);
                }
            } else {   // KM and meter
                if (metersToNextTurn >= 1000) {  //  KM
                    distVal = (float) (metersToNextTurn / 1000);
                    feedbackDistUnit = String.format("%.1f Km", distVal);
                } else { // meter unit
                    feedbackDistUnit = String.format("%3.0f m", metersToNextTurn);
                }
            }
        }

        distanceText.setText(feedbackDistUnit);
    }

    // Reverse Geocoder - Nominatim to ask the next maneuver street name for the current step index
    private void setManeuverStreetText(int stepIndex, TextView streetTextView) {

        // middle point of the step
        int posIdx = mRouteCardToGo.routePoints.get(stepIndex).size() / 2;
        LatLng pos = new LatLng(mRouteCardToGo.routePoints.get(stepIndex).get(posIdx).latitude,
                mRouteCardToGo.routePoints.get(stepIndex).get(posIdx).longitude);


        mManeuverNomMan.getAddressFromNominatim(pos, null);

    }

    // Auth error to change account
    private void toastAuthRequired() {
        // No toast is shown once the activity is finishing.
        if (!mActivity.isFinishing()) {
            // The shared toast is reused, so repeated calls change its text instead of stacking
            // new toasts. Nothing is shown while it is null.
            Toast mToast = mDMManager.mToast;
            if(mToast != null) {
                mToast.setText(mContext.getResources().getString(R.string.reward_auth_content));
                mDMManager.mToast.show();
            }
        }
    }
}
