/*
 * Wires one activity's map fragment, its custom camera buttons and the device location services
 * into one source of positions. The constructor loads settings into static fields, finds the
 * buttons and requests the map asynchronously. onMapReady then configures the map and creates
 * PlaceRouteDriveManager. A place from the search screen waits in fields until both the map and
 * that manager exist. Each kind of fix is stored in the static mLocation, mCurrLocation or
 * mProxyLocation before its broadcast goes out, so receivers read positions through the static
 * getters. onMapResume starts the GPS and NMEA updates, and onMapPause and onMapDestroy remove
 * them.
 */
package com.BrinoNo;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.maps.android.SphericalUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * This class sets up the main map fragment, drives it with the custom map buttons, owns the map
 * settings, and is the location source of the app: GPS fixes, NMEA fix quality, the walk-mode
 * sensor compass and the simulated preview/proxy fixes all reach DriveModeManager through the
 * local broadcast "com.BrinoNo.NEW_LOCATION", whose "message" extra tells the kind of fix.
 */
public class GoogleMapClient implements View.OnClickListener, View.OnLongClickListener, OnMapReadyCallback, SensorCompass.compassChangeListener {
    private static final String TAG = "GoogleMapClient";
    /**
     * Receivers register for this action; LocalBroadcastManager keeps the broadcast inside the app
     * process.
     */
    private static final String LOCATION_ACTION = "com.BrinoNo.NEW_LOCATION";
    // No more than one sensor_mode_location every 300 ms: each one redraws the compass widget.
    private static final long SENSOR_BROADCAST_INTERVAL_MS = 300L;
    // Beyond 5 degrees of tilt the virtual position traverses downhill at 0.5 m/s per degree.
    private static final double TRAVERSE_DEAD_ZONE_DEGREE = 5.0;
    /**
     * Example: at 15 degrees of tilt the virtual position moves (15 - 5) * 0.5 = 5 m/s.
     */
    private static final double TRAVERSE_METER_PER_DEGREE_SEC = 0.5;
    /**
     * JSON style rules handed to MapStyleOptions when night applies; a null style restores the
     * default look.
     */
    private static final String NIGHT_MAP_STYLE = "[{\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#242f3e\"}]},"
            + "{\"elementType\":\"labels.text.fill\",\"stylers\":[{\"color\":\"#d59563\"}]},"
            + "{\"elementType\":\"labels.text.stroke\",\"stylers\":[{\"color\":\"#242f3e\"}]},"
            + "{\"featureType\":\"road\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#38414e\"}]},"
            + "{\"featureType\":\"water\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#17263c\"}]}]";

    // Map settings (SharedPreference backed; ConfigurationActivity and the restore button write them)
    public static boolean clickCount_mapAutoZoom, clickCount_manualZoomCompass, clickCount_bubbleLevel, clickCount_mapTiltAtDriveMode,
                          clickCount_mapTrafficBool, clickCount_mapTraverse, clickCount_nonGPGGA_GPS, clickCount_virtualCompass;
    /**
     * These are static, so all instances and other classes share one copy, and each constructor's
     * loadMapSettings overwrites them.
     */
    public static int     clickCount_mapDayNight, clickCount_mapRotation, clickCount_mapTextSize, clickCount_mapTypeConf, clickCount_GPSSampleRate;
    /**
     * clickCount_mapTiltValue is not read from storage: the constructor resets it to 0 and the
     * tilt button switches it between 0 and 83.3.
     */
    public static float   clickCount_mapMaxZoomLevel, clickCount_mapTiltValue, clickCount_mapZeroSpeedZoomOut;
    // Saved around walk mode by DriveModeManager
    public static boolean mPrevMapAutoZoomState, mIsVitualCompassMode;
    public static int     mPrevMapRotationState;

    // Map buttons and the home positions they are moved back to
    public static ImageButton mMapTiltButton, mMapTypeButton, mMyLocationButton, mZoomInButton, mZoomOutButton;
    public static View mMapTiltButtonOrgBlock, mMapTypeButtonOrgBlock, mMyLocationButtonOrgBlock, mZoomInButtonOrgBlock,
                       mZoomOutButtonOrgBlock, mGpsSatelliteStatusIcon;

    // Location state
    private static Location mLocation = null;        // the fix the next broadcast carries
    private static Location mCurrLocation;           // the current (real or preview) position
    private static Location mProxyLocation = null;   // the simulated fix while in a tunnel
    /**
     * Virtual walk mode moves this position and copies it into mLocation on each throttled compass
     * update.
     */
    public static Location mLastTravesedLocation = new Location("");
    /**
     * -555 stands for no altitude: no fix, an empty GGA altitude field, or a fix without altitude.
     */
    public static float    mAltitudeFromNMEA = -555.0f;
    /**
     * Any value above 0 shows the located icon; 0 shows the off icon.
     */
    public static int      mFixQuality = 0;
    /**
     * The GPS listener broadcasts whatever this holds with every fix; the constructor sets it to
     * "first_fix".
     */
    public static String   mMessageBox;
    /**
     * Created lazily by startSensorCompass and cleared in onMapDestroy. It is static so
     * deactivateSensorModeLocationBroadcast can stop it without an instance.
     */
    public static SensorCompass mSensorCompass = null;

    /**
     * Null until onMapReady; a place waiting to be set up is handed over only once this exists.
     */
    public PlaceRouteDriveManager mPlaceRouteDriveManager = null;
    public View mViewGM = null;

    private final WeakReference<Context> mWeakRefContext;
    private final WeakReference<Activity> mWeakRefActivity;
    private final Context mContext;
    private final Activity mActivity;
    private final DisplayResourceControlManager mDRCMan;
    private final SystemAudioManager mSysAudioMan;
    private final ResourceFileManager mResFileMan;
    /**
     * Null until onMapReady; camera moves and style changes check it first.
     */
    private GoogleMap mGoogleMap = null;
    private final LocationManager mLocationManager;
    /**
     * elapsedRealtime milliseconds of the last sensor broadcast, or of the compass start.
     */
    private long mLastSensorBroadcastTime = 0;

    // DATA related for passing to PlaceRouteDriveManager
    private String mPlaceID, mInvokeID, mPrimaryTXT, mSecondaryTXT;
    private int    mPlaceType;
    private LatLng mPlaceLatLng;
    private AutocompleteSessionToken mAutoCompSessionToken;

    /**
     * Each GPS fix becomes both the broadcast fix and the current position, replacing any preview
     * position.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            mLocation = location;
            mCurrLocation = location;
            // A device without GGA sentences takes each fix as a GPS fix.
            if (clickCount_nonGPGGA_GPS) {
                // With this setting every fix counts as quality 1, so the icon shows as located.
                mFixQuality = 1;
                mAltitudeFromNMEA = location.hasAltitude() ? (float) location.getAltitude() : -555.0f;
                updateGpsSatelliteStatusIcon();
            }
            sendLocationBroadcast(mMessageBox);
        }
    };

    private final OnNmeaMessageListener mNmeaListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String message, long timestamp) {
            // Ignored when the non-GGA setting is on, because fixes then set the quality, and for
            // any sentence other than GPGGA or GNGGA.
            if (clickCount_nonGPGGA_GPS || !(message.startsWith("$GPGGA") || message.startsWith("$GNGGA"))) return;
            // $GPGGA,time,lat,N,lon,E,fix quality,satellites,HDOP,altitude,M,...
            String[] fields = message.split(",");
            // Fewer than 10 fields means there is no altitude at index 9, so the sentence is
            // skipped.
            if (fields.length < 10) return;
            try {
                // An empty quality field counts as 0. Example: fields[6] "1" and fields[9] "54.3"
                // give quality 1 and altitude 54.3, while a quality of "0" gives -555 whatever the
                // altitude.
                mFixQuality = fields[6].isEmpty() ? 0 : Integer.parseInt(fields[6]);
                mAltitudeFromNMEA = (mFixQuality == 0 || fields[9].isEmpty()) ? -555.0f : Float.parseFloat(fields[9]);
            } catch (NumberFormatException e) {
                // A malformed number resets both values to no-fix instead of keeping stale ones.
                mFixQuality = 0;
                mAltitudeFromNMEA = -555.0f;
            }
            updateGpsSatelliteStatusIcon();
        }
    };

    public GoogleMapClient(Activity activity, Context context, DisplayResourceControlManager displayResourceControlManager,
                           SystemAudioManager systemAudioManager, ResourceFileManager resourceFileManager) {
        mWeakRefActivity = new WeakReference<>(activity);
        mWeakRefContext = new WeakReference<>(context);
        mActivity = mWeakRefActivity.get();
        mContext = mWeakRefContext.get();
        mDRCMan = displayResourceControlManager;
        mSysAudioMan = systemAudioManager;
        mResFileMan = resourceFileManager;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        // Settings are loaded before the map is requested, so onMapReady can apply them.
        loadMapSettings();
        // A new map needs a new first fix: DriveModeManager creates its markers on it.
        mMessageBox = "first_fix";
        mFixQuality = 0;
        mAltitudeFromNMEA = -555.0f;
        // Until the first fix the current position is the last one stored.
        mCurrLocation = new Location("");
        // The stored last position is used, or a fixed default when none is stored.
        mCurrLocation.setLatitude(SharedPreference.readDouble(SharedPreference.LAST_LOCATION_LAT, 21.507));
        mCurrLocation.setLongitude(SharedPreference.readDouble(SharedPreference.LAST_LOCATION_LON, 18.053691));
        // -100 stands for no pending place type; setupPendingPlace resets to it as well.
        mPlaceType = -100;

        mMapTiltButton = mActivity.findViewById(R.id.map_tilt_button);
        // The 2D state is set as a unit: icon, tag and a tilt of 0, whatever was shown before.
        mMapTiltButton.setImageResource(R.drawable.tilt_2d);
        // The tag is the shown drawable id; other classes read it to know whether the map is 3D.
        mMapTiltButton.setTag(R.drawable.tilt_2d);
        clickCount_mapTiltValue = 0.0f;
        mMapTypeButton = mActivity.findViewById(R.id.map_type_button);
        mMyLocationButton = mActivity.findViewById(R.id.my_location_button);
        mZoomInButton = mActivity.findViewById(R.id.zoom_in_button);
        mZoomOutButton = mActivity.findViewById(R.id.zoom_out_button);
        mMapTiltButton.setOnClickListener(this);
        mMapTypeButton.setOnClickListener(this);
        mMyLocationButton.setOnClickListener(this);
        // Only the my-location button has a long press.
        mMyLocationButton.setOnLongClickListener(this);
        mZoomInButton.setOnClickListener(this);
        mZoomOutButton.setOnClickListener(this);
        mMapTiltButtonOrgBlock = mActivity.findViewById(R.id.map_tilt_button_org_block);
        mMapTypeButtonOrgBlock = mActivity.findViewById(R.id.map_type_button_org_block);
        mMyLocationButtonOrgBlock = mActivity.findViewById(R.id.my_location_button_org_block);
        mZoomInButtonOrgBlock = mActivity.findViewById(R.id.zoom_in_button_org_block);
        mZoomOutButtonOrgBlock = mActivity.findViewById(R.id.zoom_out_button_org_block);
        mGpsSatelliteStatusIcon = mActivity.findViewById(R.id.gps_satellite_status_icon);
        // Shows the off icon, because the quality was just reset to 0.
        updateGpsSatelliteStatusIcon();

        // Get a handle to the Map Fragment
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        // The layout must hold a framework MapFragment under R.id.Gmap, found through the
        // framework getFragmentManager.
        MapFragment mapFragment = (MapFragment) fragmentManager.findFragmentById(R.id.Gmap);
        mViewGM = mapFragment.getView();
        if (mViewGM != null) {
            // The map view is forced to left-to-right layout regardless of locale.
            mViewGM.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // onMapReady runs later; until then mGoogleMap stays null.
        mapFragment.getMapAsync(this);
    }

    /**
     * Reads the map settings with the defaults the restore button writes.
     */
    private static void loadMapSettings() {
        clickCount_mapDayNight = SharedPreference.read(SharedPreference.MAP_DAY_NIGHT, 1);
        clickCount_mapAutoZoom = SharedPreference.read(SharedPreference.MAP_AUTO_ZOOM, true);
        clickCount_mapMaxZoomLevel = SharedPreference.readFloat(SharedPreference.MAP_MAX_ZOOM_LEVEL, 23.0f);
        clickCount_mapZeroSpeedZoomOut = SharedPreference.readFloat(SharedPreference.MAP_ZERO_SPEED_ZOOM, 16.777f);
        clickCount_virtualCompass = SharedPreference.read(SharedPreference.VIRTUAL_COMPASS, true);
        clickCount_mapTraverse = SharedPreference.read(SharedPreference.MAP_TRAVERSE, true);
        clickCount_manualZoomCompass = SharedPreference.read(SharedPreference.MANUAL_ZOOM_COMPASS, true);
        clickCount_bubbleLevel = SharedPreference.read(SharedPreference.BUBBLE_LEVEL, true);
        clickCount_mapRotation = SharedPreference.read(SharedPreference.MAP_ROTATION, 1);
        clickCount_mapTiltAtDriveMode = SharedPreference.read(SharedPreference.MAP_TILT_DRIVE_CONF, true);
        clickCount_mapTextSize = SharedPreference.read(SharedPreference.MAP_TEXT_SIZE, 1);
        clickCount_mapTypeConf = SharedPreference.read(SharedPreference.MAP_TYPE_CONF, 0);
        clickCount_mapTrafficBool = SharedPreference.read(SharedPreference.MAP_TRAFFIC_CONF, false);
        clickCount_nonGPGGA_GPS = SharedPreference.read(SharedPreference.NON_GPGGA_GPS, false);
        // With the default rate of 5 fixes per second, startLocationUpdates asks for a 200 ms
        // interval.
        clickCount_GPSSampleRate = SharedPreference.read(SharedPreference.PATH_GPS_SAMPLING_RATE, 5);
    }

    @Override
    public void onMapReady(GoogleMap google_Map) {
        mGoogleMap = google_Map;
        // Indoor maps are turned off for this map.
        mGoogleMap.setIndoorEnabled(false);

        // The custom buttons replace the built-in controls.
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);

        // Zoom stays between 3 and the stored maximum; camAction also caps at that maximum.
        mGoogleMap.setMinZoomPreference(3.0f);
        mGoogleMap.setMaxZoomPreference(clickCount_mapMaxZoomLevel);
        applyMapTypeAndStyle();

        // PlaceRouteDriveManager needs the ready map, so it cannot be created earlier. A place
        // delivered before this point is handed over right after.
        mPlaceRouteDriveManager = new PlaceRouteDriveManager(mActivity, mContext, mGoogleMap, this, mDRCMan, mSysAudioMan, mResFileMan);
        setupPendingPlace();
    }

    /**
     * Map type button states: 0 normal, 1 normal with traffic, 2 hybrid, 3 hybrid with traffic.
     * Day/night: 0 day, 1 night between 18:00 and 6:00, 2 night.
     */
    private void applyMapTypeAndStyle() {
        mGoogleMap.setMapType(clickCount_mapTypeConf < 2 ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_HYBRID);
        // Traffic follows the stored flag, which the type button keeps on for the odd states.
        mGoogleMap.setTrafficEnabled(clickCount_mapTrafficBool);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The hour is read only when this method runs. Example: setting 1 is night at 19:00 and at
        // 05:00, and day at 12:00.
        boolean night = clickCount_mapDayNight == 2 || (clickCount_mapDayNight == 1 && (hour >= 18 || hour < 6));
        mGoogleMap.setMapStyle(night ? new MapStyleOptions(NIGHT_MAP_STYLE) : null);
    }

    /**
     * Hands a place chosen in the search screen to PlaceRouteDriveManager once it exists, then
     * empties the fields so it is set up once.
     */
    private void setupPendingPlace() {
        // Called from both onMapReady and onMapResume; only the call that finds both a manager and
        // a place ID hands the place over.
        if (mPlaceRouteDriveManager == null || TextUtils.isEmpty(mPlaceID)) return;
        mPlaceRouteDriveManager.getPlaceWithPlaceID(mPlaceID, mInvokeID, mPlaceLatLng, mPrimaryTXT, mSecondaryTXT, mPlaceType, mAutoCompSessionToken);
        // A null place ID is what stops the same place from being handed over twice.
        mPlaceID = null;
        mInvokeID = "";
        mPrimaryTXT = "";
        mSecondaryTXT = "";
        mPlaceType = -100;
        mPlaceLatLng = null;
        mAutoCompSessionToken = null;
    }

    /**
     * Stores a place only when it has a non-empty ID, re-applies the style and the maximum zoom
     * only when the flags ask and the map exists, restarts location updates, and resumes the
     * manager before handing over the place.
     */
    public void onMapResume(String placeID, String invokeID, LatLng placeLatLng, String primaryTXT, String secondTXT, int placeType,
                            AutocompleteSessionToken sessionToken, boolean mapStyleChange, boolean mapMaxZoomChange) {
        // An empty or null placeID keeps any place that is already waiting.
        if (!TextUtils.isEmpty(placeID)) {
            mPlaceID = placeID;
            mInvokeID = invokeID;
            mPlaceLatLng = placeLatLng;
            mPrimaryTXT = primaryTXT;
            mSecondaryTXT = secondTXT;
            mPlaceType = placeType;
            mAutoCompSessionToken = sessionToken;
        }
        // Before the map is ready onMapReady applies the settings.
        if (mGoogleMap != null) {
            if (mapStyleChange) applyMapTypeAndStyle();
            if (mapMaxZoomChange) mGoogleMap.setMaxZoomPreference(clickCount_mapMaxZoomLevel);
        }
        // Runs on every resume, so updates come back after onMapPause removed them.
        startLocationUpdates();
        if (mPlaceRouteDriveManager != null) {
            mPlaceRouteDriveManager.onResume();
            setupPendingPlace();
        }
    }

    public void onMapPause() {
        mLocationManager.removeUpdates(mLocationListener);
        // The NMEA listener is only added from Android N up, matching regNMEAListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) mLocationManager.removeNmeaListener(mNmeaListener);
        // Walk mode is kept: DriveModeManager.onResume activates the compass again.
        deactivateSensorModeLocationBroadcast();
        if (mPlaceRouteDriveManager != null) mPlaceRouteDriveManager.onPause();
    }

    public void onMapStop() {
        // The last position is where the camera starts next time, before a fix arrives.
        SharedPreference.writeDouble(SharedPreference.LAST_LOCATION_LAT, mCurrLocation.getLatitude());
        SharedPreference.writeDouble(SharedPreference.LAST_LOCATION_LON, mCurrLocation.getLongitude());
    }

    public void onMapDestroy() {
        mLocationManager.removeUpdates(mLocationListener);
        deactivateSensorModeLocationBroadcast();
        // With the static compass cleared, the next startSensorCompass builds a new one.
        mSensorCompass = null;
        mMapTiltButton.setImageDrawable(null);
        mMapTypeButton.setImageDrawable(null);
        mMyLocationButton.setImageDrawable(null);
        mZoomInButton.setImageDrawable(null);
        mZoomOutButton.setImageDrawable(null);
    }

    private void startLocationUpdates() {
        // Without fine location permission neither GPS nor NMEA updates are requested.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (BuildConfig.DEBUG) Log.i(TAG, "No location permission: no location updates");
            return;
        }
        // Removing first keeps a single registration however many resumes run. The interval is
        // 1000 ms divided by the rate: 5 gives 200 ms, 3 gives 333 ms by integer division, and a
        // rate below 1 counts as 1. A distance filter of 0 passes every fix, with callbacks on the
        // main looper.
        mLocationManager.removeUpdates(mLocationListener);
        // clickCount_GPSSampleRate is in fixes per second.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L / Math.max(1, clickCount_GPSSampleRate), 0.0f,
                mLocationListener, Looper.getMainLooper());
        // NMEA is registered with the location updates, so the fix quality arrives alongside the
        // fixes.
        regNMEAListener();
    }

    public void regNMEAListener() {
        // Skipped below Android N or without fine location permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        mLocationManager.removeNmeaListener(mNmeaListener);
        // Removing first keeps a single registration; callbacks run on the main looper.
        mLocationManager.addNmeaListener(mNmeaListener, new Handler(Looper.getMainLooper()));
    }

    private static void updateGpsSatelliteStatusIcon() {
        // The view stays null until a constructor finds it, and is used as an ImageView.
        if (mGpsSatelliteStatusIcon != null)
            ((ImageView) mGpsSatelliteStatusIcon).setImageResource(mFixQuality > 0 ? R.drawable.gmap_location_h : R.drawable.off_location);
    }

    private void sendLocationBroadcast(String message) {
        // Only the kind of fix travels in the intent; receivers fetch the position through the
        // static getters.
        Intent intent = new Intent(LOCATION_ACTION);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static Location getLocation() {
        // Null until a fix of any kind is stored; statics keep their value across instances.
        return mLocation;
    }

    public static Location getCurrLocation() {
        // Seeded by the constructor from the stored last position, so it holds a value after
        // construction unless setPreviewLocation is given null.
        return mCurrLocation;
    }

    public static Location getProxyLocation() {
        return mProxyLocation;
    }

    public static void setPreviewLocation(Location location) {
        // Changes only the current position, without a broadcast and without touching mLocation.
        mCurrLocation = location;
    }

    /**
     * A simulated fix of the preview drive (or of a reviewed path or a live-share guest, by the
     * current drive mode).
     */
    public void onLocationChangedPreviewDriving(Location location) {
        mLocation = location;
        mCurrLocation = location;
        // The message follows DriveModeManager's current mode; any mode other than path review or
        // live share sends "preview_test_location".
        if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PATH_REVIEW_MODE)
            sendLocationBroadcast("path_review_location");
        else if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE)
            sendLocationBroadcast("live_share_location");
        else
            sendLocationBroadcast("preview_test_location");
    }

    /** A fix made up along the route while the GPS is lost in a tunnel. */
    public void onLocationChangedProxyDriving(Location location) {
        // Proxy fixes leave mLocation and mCurrLocation unchanged; receivers read
        // getProxyLocation.
        mProxyLocation = location;
        sendLocationBroadcast("proxy_location");
    }

    public boolean activateSensorModeLocationBroadcast() {
        // Real walk mode: each throttled compass update broadcasts the stored fix again. Returns
        // what SensorCompass.start returns.
        return startSensorCompass(false);
    }

    /** Walk mode from mLastTravesedLocation instead of the GPS fix; tilting the device moves it. */
    public boolean activateVirtualSensorModeLocationBroadcast() {
        return startSensorCompass(true);
    }

    public static void deactivateSensorModeLocationBroadcast() {
        // Stops the compass but keeps the object for reuse.
        if (mSensorCompass != null) mSensorCompass.stop();
    }

    private boolean startSensorCompass(boolean virtual) {
        // One compass is reused across calls. The mode flag is set before start so the first
        // callback uses it, and the timestamp reset delays the first broadcast by at least 300 ms.
        if (mSensorCompass == null) mSensorCompass = new SensorCompass(mContext, this);
        mIsVitualCompassMode = virtual;
        mLastSensorBroadcastTime = SystemClock.elapsedRealtime();
        return mSensorCompass.start();
    }

    @Override
    public void onCompassChanged() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - mLastSensorBroadcastTime;
        // Callbacks within 300 ms of the last broadcast are dropped. The elapsed time also sets
        // how far a traverse step moves.
        if (elapsed < SENSOR_BROADCAST_INTERVAL_MS) return;
        mLastSensorBroadcastTime = now;

        if (mIsVitualCompassMode) {
            double pitch = mSensorCompass.getPitch();
            double roll = mSensorCompass.getRoll();
            // Pitch and roll in degrees combine into one tilt magnitude.
            double tilt = Math.hypot(pitch, roll);
            // The position moves only with traverse on, with getFlatFlag true, and with tilt past
            // the dead zone.
            if (clickCount_mapTraverse && mSensorCompass.getFlatFlag() && tilt > TRAVERSE_DEAD_ZONE_DEGREE) {
                // Downhill on screen is (roll, pitch) from the device top; turned by the heading.
                double heading = mSensorCompass.getDevOrientCompValue() + Math.toDegrees(Math.atan2(roll, pitch));
                LatLng from = new LatLng(mLastTravesedLocation.getLatitude(), mLastTravesedLocation.getLongitude());
                // Example: a tilt of 9 degrees held for 400 ms moves (9 - 5) * 0.5 * 0.4 = 0.8 m
                // along the heading.
                LatLng to = SphericalUtil.computeOffset(from, (tilt - TRAVERSE_DEAD_ZONE_DEGREE) * TRAVERSE_METER_PER_DEGREE_SEC * elapsed / 1000.0, heading);
                mLastTravesedLocation.setLatitude(to.latitude);
                mLastTravesedLocation.setLongitude(to.longitude);
            }
            // A copy is stored, so later moves of mLastTravesedLocation do not change a fix
            // already handed out.
            mLocation = new Location(mLastTravesedLocation);
            mCurrLocation = mLocation;
        }
        // In real mode nothing is sent until some fix has set mLocation.
        if (mLocation != null) sendLocationBroadcast("sensor_mode_location");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_tilt_button:
                animateHelper.ClickIconScaleUpDownAlpha(mMapTiltButton, 0.7f, 1f, 10l, 100l);
                // Others toggle the tilt by performClick and read the tag at once, so it changes here.
                boolean to3D = (int) mMapTiltButton.getTag() == R.drawable.tilt_2d;
                mMapTiltButton.setImageResource(to3D ? R.drawable.tilt_3d : R.drawable.tilt_2d);
                mMapTiltButton.setTag(to3D ? R.drawable.tilt_3d : R.drawable.tilt_2d);
                // The new tilt goes into the shared value that camAction applies to every camera
                // move.
                clickCount_mapTiltValue = to3D ? 83.3f : 0.0f;
                if (mGoogleMap != null) {
                    mGoogleMap.setBuildingsEnabled(to3D);
                    // Re-animates at the current target and zoom so the new tilt shows at once.
                    camAction(mGoogleMap.getCameraPosition().target, mGoogleMap.getCameraPosition().zoom);
                }
                break;
            case R.id.map_type_button:
                animateHelper.ClickIconScaleUpDownAlpha(mMapTypeButton, 0.7f, 1f, 10l, 100l);
                // Cycles 0, 1, 2, 3 and back to 0; the odd states 1 and 3 turn traffic on.
                clickCount_mapTypeConf = (clickCount_mapTypeConf + 1) % 4;
                clickCount_mapTrafficBool = clickCount_mapTypeConf % 2 == 1;
                // Saved at once, so the next loadMapSettings restores the same state.
                SharedPreference.write(SharedPreference.MAP_TYPE_CONF, clickCount_mapTypeConf);
                SharedPreference.write(SharedPreference.MAP_TRAFFIC_CONF, clickCount_mapTrafficBool);
                if (mGoogleMap != null) applyMapTypeAndStyle();
                break;
            case R.id.my_location_button:
                animateHelper.ClickIconScaleUpDownAlpha(mMyLocationButton, 0.7f, 1f, 10l, 100l);
                // An existing drive marker is taken as proof of a first fix; without one the user
                // sees the first-fix dialog.
                if (DriveModeManager.mCurrDriveMarker != null && mGoogleMap != null) {
                    camAction(new LatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude()), mGoogleMap.getCameraPosition().zoom);
                } else {
                    // No dialog is shown while the activity is finishing.
                    if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
                }
                break;
            case R.id.zoom_in_button:
            case R.id.zoom_out_button:
                animateHelper.ClickIconScaleUpDownAlpha(view, 0.7f, 1f, 10l, 100l);
                if (mGoogleMap != null)
                    camAction(mGoogleMap.getCameraPosition().target,
                            mGoogleMap.getCameraPosition().zoom + (view.getId() == R.id.zoom_in_button ? 1.0f : -1.0f));
                break;
        }
    }

    /** A long press on the my-location button opens the "My place" sheet of the current fix. */
    @Override
    public boolean onLongClick(View view) {
        if (DriveModeManager.mCurrDriveMarker != null && mGoogleMap != null) {
            // The sheet is only constructed here; this class keeps no reference to it.
            new MyPlaceInfoManager(mActivity, mContext, mGoogleMap, mPlaceRouteDriveManager, mPlaceRouteDriveManager.mRouteLocationManager,
                    mPlaceRouteDriveManager.mDriveModeManager, mResFileMan);
        } else {
            if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
        }
        // Returning true consumes the long press, so no click follows.
        return true;
    }

    /**
     * Keeps the current bearing, applies the shared tilt and caps the zoom at the stored maximum.
     * Example: zoom 24 with a maximum of 23 animates to 23 over 500 ms. mGoogleMap must not be
     * null.
     */
    private void camAction(LatLng target, float zoom) {
        final CameraPosition camPosition = new CameraPosition.Builder()
                .target(target)
                .bearing(mGoogleMap.getCameraPosition().bearing)
                .tilt(clickCount_mapTiltValue)
                .zoom(Math.min(zoom, clickCount_mapMaxZoomLevel))
                .build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 500, null);
    }
}
