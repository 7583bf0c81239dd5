/*
 * Hosts a Google Map in the activity's map fragment for picking a place, and swaps the map's
 * built-in controls for the activity's own location and zoom buttons. The constructor asks for
 * location permission, shows an inline notice when location services are off, starts getMapAsync
 * and wires the buttons. onMapReady then configures the map, adds a hidden draggable marker, moves
 * the camera to the initial LatLng after a delay, and creates a PlaceBottomBarManager that shares
 * the map and marker. onMapResumeGL stores place data and reconnects the GoogleApiClient, and
 * onConnected passes that data to the bottom bar once. onMapPauseGL and onMapDestroyGL disconnect
 * the client, and onMapDestroyGL also uses the marker created in onMapReady.
 */
package com.BrinoNo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import java.lang.ref.WeakReference;

/**
 * One instance serves as click listener for the three custom buttons, map-ready callback,
 * GoogleApiClient connection callbacks and permission-result callback, so all of them share the
 * fields below.
 */
public class GoogleMapClientGlobalLife implements View.OnClickListener,OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG ="GoogleMapClientGL";
    /**
     * Request code passed to every requestPermissions call here; onRequestPermissionsResult
     * ignores results carrying any other code.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Passed through unchanged to PlaceBottomBarManager in onMapReady.
     */
    private final String mCaller ;
    /**
     * Target of the first camera move, which runs 555 ms after the map is ready.
     */
    private final LatLng mInitLatLng;

    private GoogleApiClient mGoogleApiClient;
    private FragmentManager mFragmentManager;
    private MapFragment mMapFragment;
    private GoogleMap mGoogleMap;
    /**
     * Null until onMapReady creates it, and stays null if the activity is no longer reachable at
     * that point.
     */
    private PlaceBottomBarManager     mBotBarMan;
    /**
     * The constructor reads both weak references straight into mContext and mActivity, so those
     * fields keep strong references; onMapReady reads the weak ones again when building the bottom
     * bar.
     */
    private final WeakReference<Context> mWeakRefContext;
    private final WeakReference<Activity> mWeakRefActivity;
    private final Context mContext;
    private final Activity mActivity ;

    // UI related
    private View mViewGM =  null;
    /**
     * Child views of the map fragment's control container, found by numeric id; each stays null if
     * the tag lookup or the id lookup fails, and later code checks for that.
     */
    private       View mViewGMMyLocation = null;
    private       View mViewGMZoom       = null;
    private       View mViewGMCompass    = null;
    /**
     * Measured size of the map view, 0 until the posted runnable in the constructor runs after
     * layout.
     */
    protected int mMapViewCurrWidth,mMapViewCurrHeight ;

    /**
     * Custom controls from the activity layout; the zoom buttons work by clicking children of
     * mViewGMZoom.
     */
    private final ImageButton mMyLocationButton;
    private final ImageButton mZoomInButton;
    private final ImageButton mZoomOutButton;


    // DATA related for passing to the bottom bar
    private String mPlaceID,
                   mInvokeID, mPrimaryTXT,mSecondaryTXT ;
    /**
     * Reset to -100 once the stored place has been handed to the bottom bar.
     */
    private int    mPlaceType ;
    private LatLng mPlaceLatLng ;
    private AutocompleteSessionToken mAutoCompSessionToken;

    /**
     * Created hidden at (0,0) in onMapReady and shared with the bottom bar; the camera methods
     * move it and make it visible when the camera comes to rest.
     */
    private Marker mLastEngagedMarker ;
    private final PlaceBottomBarManager.placePickListener mResultListener ;
    /**
     * Precondition: the activity layout must hold the glPlaceAdjustGmap map fragment and the three
     * gl_ button ids, because the results of these lookups are used without null checks.
     */
    public GoogleMapClientGlobalLife(Activity activity, Context context, String caller, LatLng init_latlng, PlaceBottomBarManager.placePickListener placePickListener ){
        mWeakRefActivity = new WeakReference(activity);
        mWeakRefContext  = new WeakReference(context);
        mActivity =  (Activity) mWeakRefActivity.get();
        mContext  = mWeakRefContext.get();
        mCaller   = caller;
        mInitLatLng = init_latlng;
        mResultListener = placePickListener ;

        // Permission answers arrive later through onRequestPermissionsResult, so construction goes
        // on without waiting for them.
        checkLocationPermission();
        if(!isLocationServiceEnabled()){
            // The notice is added as a view on top of the content area rather than shown as a
            // Dialog; it stays until its OK button removes it.
            final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            final View LocationServiceNotice = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice, null);
            vGroup.addView(LocationServiceNotice);
            LocationServiceNotice.requestFocus() ;
            TextView titleView = LocationServiceNotice.findViewById(R.id.route_finish_title);
            TextView textView = LocationServiceNotice.findViewById(R.id.route_finish_text);
            titleView.setText(com.BrinoNo.GoogleMapClientGlobalLife.this.mContext.getResources().getString(R.string.location_service_title));
            textView.setText(com.BrinoNo.GoogleMapClientGlobalLife.this.mContext.getResources().getString(R.string.location_service_content));
            LocationServiceNotice.findViewById(R.id.OK_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vGroup.removeView(LocationServiceNotice);
                }
            });
        }

        // Get a handle to the Map Fragment
        mFragmentManager = mActivity.getFragmentManager();
        // getMapAsync only registers this object; mGoogleMap stays null until onMapReady runs.
        mMapFragment = (MapFragment) mFragmentManager.findFragmentById(R.id.glPlaceAdjustGmap);
        mMapFragment.getMapAsync(this);

        mViewGM = mMapFragment.getView() ;
        // The tagged view is used only to reach its parent, which is the container searched by the
        // fixed numeric ids below.
        if( mViewGM != null &&
           (mViewGM.findViewWithTag("GoogleMapMyLocationButton") != null)) {
            // Get the button view
            View locationButton = ((View) mViewGM.findViewWithTag("GoogleMapMyLocationButton").getParent());
            mViewGMMyLocation   = locationButton.findViewById(Integer.parseInt("2")) ;
            mViewGMZoom         = locationButton.findViewById(Integer.parseInt("1")) ;
            mViewGMCompass      = locationButton.findViewById(Integer.parseInt("5")) ;
        }
        mMapViewCurrWidth  = 0;
        mMapViewCurrHeight = 0;

        // runs once the map view has been laid out
        mViewGM.post(new Runnable(){
            @Override
            public void run() {
                mMapViewCurrWidth  = mViewGM.getMeasuredWidth();
                mMapViewCurrHeight = mViewGM.getMeasuredHeight();

                // Hiding the views only makes them invisible. The custom zoom buttons can still
                // call callOnClick on the zoom control's children, because onMapReady turns zoom
                // controls on.
                if(mViewGMMyLocation != null ) mViewGMMyLocation.setVisibility(View.GONE);
                if(mViewGMZoom       != null ) mViewGMZoom.setVisibility(View.GONE);
                if(mViewGMCompass    != null ) mViewGMCompass.setVisibility(View.GONE);
            }
        });

        if(mViewGM!= null) {
            // Keeps the map view in left-to-right layout whatever the app's layout direction is.
            mViewGM.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }


        mMyLocationButton = mActivity.findViewById(R.id.gl_my_location_button)  ;
        mMyLocationButton.setOnClickListener(this);
        mZoomInButton     = mActivity.findViewById(R.id.gl_zoom_in_button)      ;
        mZoomInButton.setOnClickListener(this);
        mZoomOutButton    = mActivity.findViewById(R.id.gl_zoom_out_button)     ;
        mZoomOutButton.setOnClickListener(this);



    }

    /**
     * Moves the camera in two stages: a 1000 ms animation, then, at the first idle event, a 500 ms
     * animation to the same position. Bearing is reset to 0 while the current tilt is kept. For
     * example, with the 16.777 zoom used by onMapReady the camera ends north-up at zoom 16.777
     * over latLng, with the marker shown there.
     */
    private void camActionToInitPosition(LatLng latLng, float zoomLevel){
        /**
         * Animates the camera to the given position and shows the engaged marker there once the camera is idle
         */
        final LatLng tmpLanLng = latLng ;
        final float tmpZoomLevel =zoomLevel;

        final CameraPosition camPosition = new CameraPosition.Builder()
                .target(tmpLanLng)
                .bearing(0)
                .tilt(mGoogleMap.getCameraPosition().tilt)
                .zoom(tmpZoomLevel)
                .build();

        //Zoom in, animating the camera.
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 1000, null);
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 500, null) ;
                // The second animation ends in another idle event. The listener is cleared so that
                // it runs only once instead of starting a new animation each time the camera
                // stops.
                mGoogleMap.setOnCameraIdleListener(null);
                mLastEngagedMarker.setPosition(tmpLanLng);
                mLastEngagedMarker.setVisible(true);
            }
        });

    }

    /**
     * Same two-stage move, aimed at GoogleMapClient.getCurrLocation(). It runs only while
     * DriveModeManager.mCurrDriveMarker is non-null; otherwise the first_fix dialog is shown
     * instead.
     */
    private void camActionToMyPosition( float zoomLevel){
        /**
         * Animates the camera to the current location and shows the engaged marker there once the camera is idle
         */
        if(DriveModeManager.mCurrDriveMarker != null) {
            final LatLng tmpLanLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());
            final float tmpZoomLevel =zoomLevel;

            final CameraPosition camPosition = new CameraPosition.Builder()
                    .target(tmpLanLng)
                    .bearing(0)
                    .tilt(mGoogleMap.getCameraPosition().tilt)
                    .zoom(tmpZoomLevel)
                    .build();

            //Zoom in, animating the camera.
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 1000, null);
            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 500, null) ;
                    mGoogleMap.setOnCameraIdleListener(null);
                    mLastEngagedMarker.setPosition(tmpLanLng);
                    mLastEngagedMarker.setVisible(true);
                }
            });
        }
        else{
            // The dialog is skipped when the activity is already finishing.
            if(!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity,mContext,R.string.first_fix_title,R.string.first_fix_content);
        }

    }

    /**
     * Does nothing when fine location is already granted. Otherwise it either shows a rationale
     * dialog whose OK button makes the request, or requests at once; both paths use
     * MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void checkLocationPermission(){
        final String PermissionString[]={Manifest.permission.ACCESS_FINE_LOCATION};
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                builder.setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(mActivity,
                                        PermissionString,
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        });

                Dialog dialog = builder.create();
                // The rationale dialog is not shown on an activity that is finishing.
                if(!mActivity.isFinishing()) dialog.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(mActivity,PermissionString,MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Returns true for any LOCATION_MODE other than LOCATION_MODE_OFF. If the setting cannot be
     * read, the exception is printed and false is returned, so the constructor shows the notice.
     */
    private boolean isLocationServiceEnabled()
    {
        int locationMode = 0;
        boolean isEnable = false;
        try {
            locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
            isEnable = locationMode != Settings.Secure.LOCATION_MODE_OFF ;
        } catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        return  isEnable;
    }

    /**
     * Called only when fine location is granted, from onMapReady or onRequestPermissionsResult.
     * connect() works asynchronously and later leads to onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect() ;
    }


    @Override
    public void onClick(View view) {
        // Each branch runs animateHelper.ClickIconScaleUpDownAlpha on the pressed button with 0.7
        // and 1 as the first two values, then runs its action 250 ms later from the button's own
        // message queue.
        switch (view.getId()){
            case R.id.gl_my_location_button:
                animateHelper.ClickIconScaleUpDownAlpha(mMyLocationButton,0.7f,1f,10l,100l);
                mMyLocationButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mBotBarMan!=null) {
                            // The bottom bar's floating action button is hidden before the camera
                            // moves to the current position.
                            mBotBarMan.mPlaceFloatActionButton.hide();
                        }
                        // Passing the current zoom means only the camera target changes, not the
                        // zoom level.
                        if(mGoogleMap != null) camActionToMyPosition(mGoogleMap.getCameraPosition().zoom);
                    }
                }, 250) ;
                break;
            case R.id.gl_zoom_in_button:
                animateHelper.ClickIconScaleUpDownAlpha(mZoomInButton,0.7f,1f,10l,100l);
                mZoomInButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Child 0 of the map's zoom control is clicked for zoom in and child 1 for
                        // zoom out; if the control was not found, the press does nothing.
                        ViewGroup wmGroup = (ViewGroup)  mViewGMZoom;
                        if(wmGroup != null) wmGroup.getChildAt(0).callOnClick();
                    }
                }, 250) ;
                break;
            case R.id.gl_zoom_out_button:
                animateHelper.ClickIconScaleUpDownAlpha(mZoomOutButton,0.7f,1f,10l,100l);
                mZoomOutButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup wmGroup = (ViewGroup)  mViewGMZoom;
                        if(wmGroup != null) wmGroup.getChildAt(1).callOnClick();
                    }
                }, 250) ;
                break;

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
       // Runs only when onMapResumeGL stored a place ID, and passes " " as the fourth argument.
       // Because the fields are cleared afterwards, a later reconnect without new data does
       // nothing; for example, resuming with id "abc" sets up the bar once and the next
       // onConnected skips it.
       if(!TextUtils.isEmpty(mPlaceID)) {
           mBotBarMan.setupPlaceOnBottomBar(mPlaceID, mInvokeID, mPlaceLatLng, " ",mPrimaryTXT,mSecondaryTXT, mPlaceType, mAutoCompSessionToken );
           // empty the vars to avoid double setup
           mPlaceID         = null ;
           mInvokeID        = "" ;
           mPrimaryTXT      = "" ;
           mSecondaryTXT    = "" ;
           mPlaceType       = -100;
           mPlaceLatLng     = null ;
           mAutoCompSessionToken = null;
       }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // no implement necessary
    }

    /**
     * Unregistering both listeners stops the client from calling back into this object after the
     * map is destroyed. The method then removes the shared marker and releases the button
     * drawables.
     */
    protected void onMapDestroyGL(){
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient.unregisterConnectionCallbacks(this);
            mGoogleApiClient.unregisterConnectionFailedListener(this);
        }

        mLastEngagedMarker.remove();
        mMyLocationButton.setImageDrawable(null);
        mZoomInButton.setImageDrawable(null);
        mZoomOutButton.setImageDrawable(null);
    }

    /**
     * Only disconnects; onMapResumeGL connects again and may deliver new place data through
     * onConnected.
     */
    protected void onMapPauseGL(){
       if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap google_Map) {
        // Stored for the camera methods and click handlers, which use mGoogleMap or skip when it
        // is null.
        mGoogleMap      = google_Map;

        // The client and the my-location layer are set up here only if permission is already held;
        // otherwise onRequestPermissionsResult does it after a grant.
        if (ContextCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            }

            mGoogleMap.setMyLocationEnabled(true);

        }

        mGoogleMap.setIndoorEnabled(false);


        // MAP Setting
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // Built-in zoom controls are turned on even though the constructor hides them, because the
        // custom zoom buttons click their children. The built-in location button and the compass
        // are turned off.
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(true) ;
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true) ;
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(true) ;
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true) ;
        // This call sets every gesture at once, so it already covers the four separate gesture
        // calls before it.
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true) ;
        mGoogleMap.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(true) ;

        // Zoom is kept between 3 and GoogleMapClient.clickCount_mapMaxZoomLevel.
        mGoogleMap.setMinZoomPreference(3.0f);
        mGoogleMap.setMaxZoomPreference(GoogleMapClient.clickCount_mapMaxZoomLevel);

        // Anchor (0.5, 1.0) puts the bottom centre of the icon on the position. zIndex 10 draws
        // the marker above markers with a lower z-index, and it starts hidden until a camera move
        // shows it.
        MarkerOptions startMarkerOptions = new MarkerOptions()
                .position(new LatLng(0,0))
                .anchor(0.5f, 1.0f)
                .title("Engaged Origin")
                .zIndex(10.0f)
                .snippet(" ")
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gmap_location_engaged_area))
                .infoWindowAnchor(0.5f, 0.1f)
                .visible(false);
        mLastEngagedMarker = mGoogleMap.addMarker(startMarkerOptions);

        // This is to set mark the Last user engaged position
        Handler mHandlerMarkLatestEngagePos = new Handler();
        // After a 555 ms delay, the first camera move goes to mInitLatLng at zoom 16.777.
        mHandlerMarkLatestEngagePos.postDelayed(new Runnable() {
            @Override
            public void run() {
                camActionToInitPosition(mInitLatLng, 16.777f);
            }
        },555L);

        // fetch the bottom bar manager if there is any
        if(mWeakRefActivity!=null && mWeakRefActivity.get()!= null)
            mBotBarMan = new PlaceBottomBarManager(mWeakRefActivity.get(),mWeakRefContext.get(), mGoogleMap,mLastEngagedMarker,mCaller ,mResultListener) ;
    }

    /**
     * The data is stored only when a client already exists, meaning permission was granted and the
     * map became ready. Otherwise the arguments are dropped and no connection is made. onConnected
     * uses the stored values once the connection succeeds.
     */
    protected void onMapResumeGL(String placeID, String inVokeID,LatLng placeLatLng, String primaryTXT, String secondTXT, int placeType,
                                 AutocompleteSessionToken sessionToken ) {
        if(mGoogleApiClient != null){
            mPlaceID           = placeID ;
            mInvokeID          = inVokeID ;
            mPlaceLatLng       = placeLatLng ;
            mPrimaryTXT        = primaryTXT;
            mSecondaryTXT      = secondTXT;
            mPlaceType         = placeType;
            mAutoCompSessionToken = sessionToken ;
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // no implement necessary
    }

    /**
     * A cancelled request returns an empty array and changes nothing. On a grant, the permission
     * is checked again, the client is built if it is still missing, and the my-location layer is
     * turned on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted.
                    if (ContextCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        mGoogleMap.setMyLocationEnabled(true);
                    }

                }
                return;
            }
        }
    }


}
