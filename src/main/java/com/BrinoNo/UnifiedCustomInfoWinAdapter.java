/*
 * Builds custom Google Maps info windows for two kinds of marker tags: a drive-route step and the
 * place data of the route's start, two waypoints or destination. getInfoWindow inflates a fresh
 * view for each call, fills it from the tag and stores it together with one text view. Other code
 * reads these through getInflatedView and getFocusedTextView. For any other marker both adapter
 * methods return null, so Maps falls back to its default window.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class UnifiedCustomInfoWinAdapter implements GoogleMap.InfoWindowAdapter {

    private static final String TAG = "CWoodInfoWin";

    private Activity mActivity;
    private Context mContext;

    private RouteLocationManager mRouteLocationManager;

    private DriveModeManager mDriveModeManage;

    /**
     * Both hold the most recent window built and stay null until a matching marker is shown;
     * unmatched markers leave them unchanged.
     */
    private View mInflatedView;
    private TextView mFocusedTextview;
    private GoogleMap mGoogleMap;



    public boolean mIsElectricInfoWinAction;

    public UnifiedCustomInfoWinAdapter(Activity activity, Context context,
                                       RouteLocationManager routeLocationManager, DriveModeManager dm, GoogleMap gm) {

        mActivity = activity;
        mContext = context;

        mRouteLocationManager = routeLocationManager;

        mDriveModeManage = dm;

        mGoogleMap = gm;

        mInflatedView = null;
        mFocusedTextview = null;

        mIsElectricInfoWinAction = false;
    }

    /**
     * A value above 200 is read as two packed parts. Car type index 3 or 4 takes the low two
     * digits, and any other type takes the value divided by 100. For 8060, types 3 and 4 give "60"
     * and others "80"; 120 is returned as "120" for every type.
     */
    private String getSpeedLimitString(int numberString) {

        String result = null;

        if(numberString > 200) {

            if(ImageButtonClickListener.clickCount_carTypeIndex == 3 ||
                    ImageButtonClickListener.clickCount_carTypeIndex == 4) {
                result = String.valueOf(numberString % 100);

            } else {
                result = String.valueOf(numberString / 100);

            }

        } else {
            result = String.valueOf(numberString);
        }


        return result;
    }

    /**
     * Returns the step's address view or the place's address view, whichever window was built
     * last.
     */
    public TextView getFocusedTextView() {
        return this.mFocusedTextview;
    }

    public View getInflatedView() {
        return this.mInflatedView;
    }

    // Defines the contents of the InfoWindow
    @Override
    public View getInfoWindow(Marker marker) {

        // 1. Get tag
        Object markerTag = marker.getTag();

        // -------------------------- Drive route step [stepWinInfoData] ---------------------------

        if(markerTag != null && markerTag.equals(mDriveModeManage.ddMan.mStepWinInfoData)) {

            // Getting the step info from the marker tag
            DriveInfoDisplaySpeechManager.stepWinInfoData stepInfo =
                    (DriveInfoDisplaySpeechManager.stepWinInfoData) marker.getTag();


            // No root is passed because an info window view is never attached to a parent; Maps
            // draws the returned view as a snapshot.
            View parentView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.show_route_step_infowin_include, null);

            ImageView maneuverImg = (ImageView) parentView.findViewById(R.id.infowin_maneuver_arrow);
            TextView title = (TextView) parentView.findViewById(R.id.infowin_step_address);
            TextView distance = (TextView) parentView.findViewById(R.id.infowin_step_distance);
            TextView duration = (TextView) parentView.findViewById(R.id.infowin_step_duration);
            TextView instructions = (TextView) parentView.findViewById(R.id.infowin_maneuver_insturction);

            // The step address becomes the focused view for this kind of window.
            mFocusedTextview = title;


            // A localized label is joined straight onto the step values, with no separator, for
            // both the distance and the duration.
            String stepDistance = mContext.getResources()
                    .getString(R.string.distance_to_next_turn) + stepInfo.getStepDisatnce();

            String stepDuration = mContext.getResources().getString(R.string.duration_to_next_turn) + stepInfo.getStepDuration();

            maneuverImg.setImageResource(stepInfo.getManeuverID());
            title.setText(stepInfo.getStepAddress());
            distance.setText(stepDistance);
            duration.setText(stepDuration);
            instructions.setText(stepInfo.getHtmlInstruction());

            // Kept so other code can reach the current window after this method returns.
            mInflatedView = parentView;

            return parentView;

        }

        // -------- Drive mode Route Location Manager [RouteLocation/PlaceInfoWinData] ----------
        // 1-2. Check tag type
        else if (markerTag != null &&
                (markerTag.equals(mRouteLocationManager.mStart.mPlaceInfoWinData) ||
                        markerTag.equals(mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData) ||
                        markerTag.equals(mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData) ||
                        markerTag.equals(mRouteLocationManager.mDestination.mPlaceInfoWinData))) {


            // Getting the place info from the marker tag
            RouteLocationManager.placeInfoWinData infoWinData =
                    (RouteLocationManager.placeInfoWinData) marker.getTag();


            // Reached only when the tag equals the place data of one of the four route locations.
            // Evaluating that condition needs mStart, mWayPoint_1, mWayPoint_2 and mDestination to
            // be non-null whenever a tagged marker other than the step marker is shown.
            View parentView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.show_place_marker_infowin_include, null);

            ImageView photo = (ImageView) parentView.findViewById(R.id.infowin_place_image);
            TextView title = (TextView) parentView.findViewById(R.id.infowin_place_title);
            TextView distance = (TextView) parentView.findViewById(R.id.infowin_place_distance);
            TextView altitude = (TextView) parentView.findViewById(R.id.infowin_place_altitude);
            TextView localTime = (TextView) parentView.findViewById(R.id.infowin_place_local_time);
            TextView description = (TextView) parentView.findViewById(R.id.infowin_place_adress);
            // Here the address, not the title, is the focused view, unlike the step window.
            mFocusedTextview = description;


            title.setText(infoWinData.getTitle());
            description.setText(infoWinData.getAddr());

            Bitmap photoBitmap = infoWinData.getPhotoBitmap();
            // The photo, distance, altitude and local time are each made visible only when their
            // data is present; otherwise they keep the visibility set in the layout.
            if(photoBitmap != null) {
                photo.setImageBitmap(photoBitmap);
                photo.setVisibility(View.VISIBLE);
            }

            // The label text is built before the null check but is only applied when a distance
            // exists.
            String dis = mContext.getResources().getString(R.string.place_distance) + "  " + infoWinData.getDistance();
            if (infoWinData.getDistance() != null) {

                distance.setText(dis);
                distance.setVisibility(View.VISIBLE);
                new StringBuilder().append("InfoWin Distance : ").append(dis);
            }

            String alt = infoWinData.getAltitude();
            if(alt != null) {
                altitude.setText(alt);
                altitude.setVisibility(View.VISIBLE);
            }

            String localtime = mContext.getResources().getString(R.string.place_local_time) + "  " + infoWinData.getLocalTime();
            if (infoWinData.getLocalTime() != null) {

                localTime.setText(localtime);
                localTime.setVisibility(View.VISIBLE);
                new StringBuilder().append("InfoWin Local Time : ").append(localtime);
            }

            mInflatedView = parentView;


            return parentView;

        } else {
            // A null or unknown tag gives no custom window.
            return null;
        }

    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here as well means Maps uses its default content for markers that
        // getInfoWindow rejects.
        return null;
    }


}
