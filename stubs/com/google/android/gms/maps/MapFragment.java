// Stand-in for the Maps SDK's MapFragment (an android.app.Fragment, inflated from a <fragment> tag).
// Its view is a plain FrameLayout that the stand-in GoogleMap listens on, holding the built-in
// controls as the real one does: the my-location button (id 2, tagged "GoogleMapMyLocationButton"),
// the zoom buttons (id 1: zoom in, zoom out) and the compass (id 5) side by side. getMapAsync hands
// the map to the callback on the main looper.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    private GoogleMap mMap;
    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout mapView = new FrameLayout(context);
        mMap = new GoogleMap(mapView);

        FrameLayout controls = new FrameLayout(context);
        View myLocation = new View(context);
        myLocation.setId(2);
        myLocation.setTag("GoogleMapMyLocationButton");
        LinearLayout zoom = new LinearLayout(context);
        zoom.setId(1);
        zoom.addView(zoomButton(context, 1f));
        zoom.addView(zoomButton(context, -1f));
        View compass = new View(context);
        compass.setId(5);
        compass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.compassControl();
            }
        });
        // no image is drawn for them, so they take no room
        controls.addView(myLocation, new FrameLayout.LayoutParams(0, 0));
        controls.addView(zoom, new FrameLayout.LayoutParams(0, 0));
        controls.addView(compass, new FrameLayout.LayoutParams(0, 0));
        mapView.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        for (OnMapReadyCallback callback : mWaiting) deliver(callback);
        mWaiting.clear();
        return mapView;
    }

    private View zoomButton(Context context, final float amount) {
        View button = new View(context);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.zoomControl(amount);
            }
        });
        return button;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap == null) mWaiting.add(callback);
        else deliver(callback);
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
