/*
 * Builds a custom Google Maps info window for markers whose tag is a
 * RouteLocationManager.placeInfoWinData. It inflates a layout, fills the title, address, photo,
 * distance, altitude and local-time rows, and returns the view, which the map draws as a static
 * image. For a marker with no tag, getInfoWindow and getInfoContents both return null, so the map
 * falls back to its default window.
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

public class PlaceMarkerInfoWinAdapter implements GoogleMap.InfoWindowAdapter {
    private static final String TAG = "CWoodInfoWin";

    private Activity mActivity;
    private Context mContext;

    public PlaceMarkerInfoWinAdapter(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoView = null;
        // The marker tag must be null or a placeInfoWinData, because any other type throws
        // ClassCastException here.
        RouteLocationManager.placeInfoWinData infowinData = (RouteLocationManager.placeInfoWinData) marker.getTag(); //the placeInfoWinData item set to the Marker

        if (infowinData != null) {
            // Inflated without a parent, so a fresh view is built on every call and the root's
            // layout parameters are ignored.
            infoView = LayoutInflater.from(mActivity).inflate(R.layout.show_place_marker_infowin_include, null); //inflate the show_place_marker_infowin_include layout
            ImageView photo_field = (ImageView) infoView.findViewById(R.id.infowin_place_image);//show the image
            TextView name_field = (TextView) infoView.findViewById(R.id.infowin_place_title);//place name
            TextView Distance_field = (TextView) infoView.findViewById(R.id.infowin_place_distance);//place distance
            TextView Altitude_field = (TextView) infoView.findViewById(R.id.infowin_place_altitude);//place altitude
            TextView Date_field = (TextView) infoView.findViewById(R.id.infowin_place_local_time);//place local time
            TextView addr_field = (TextView) infoView.findViewById(R.id.infowin_place_adress);//place address

            name_field.setText(infowinData.getTitle());
            addr_field.setText(infowinData.getAddr());

            Bitmap bitmap = infowinData.getPhotoBitmap();
            // Without a bitmap the image view keeps the visibility given in the layout.
            if (bitmap != null) {
                photo_field.setImageBitmap(bitmap);
                photo_field.setVisibility(View.VISIBLE);
            }

            //Origin Distance
            String path_sec_dis = mContext.getResources().getString(R.string.place_distance) + "  " + infowinData.getDistance();
            // Like the local-time text below, this string comes from concatenation and is never
            // null, so the row is always made visible.
            if (path_sec_dis != null) {
                Distance_field.setText(path_sec_dis);
                Distance_field.setVisibility(View.VISIBLE);
                new StringBuilder().append("InfoWin Distance : ").append(path_sec_dis);
            }
            //Altitude
            String rawAltitudeInfo = infowinData.getAltitude();
            // Unlike distance and time, the altitude row is made visible only when a value exists.
            if (rawAltitudeInfo != null) {
                Altitude_field.setText(rawAltitudeInfo);
                Altitude_field.setVisibility(View.VISIBLE);
            }
            //Local Time
            String path_sec_time = mContext.getResources().getString(R.string.place_local_time) + "  " + infowinData.getLocalTime();
            if (path_sec_time != null) {
                Date_field.setText(path_sec_time);
                Date_field.setVisibility(View.VISIBLE);
                new StringBuilder().append("InfoWin Local Time : ").append(path_sec_time);
            }

        }
        return infoView;
    }

}
