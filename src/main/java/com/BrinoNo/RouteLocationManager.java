/*
 * Runs the route-planning panel: a start, two optional waypoints and a destination, each tied to a
 * row of views and to a marker on the Google map, plus helper slots for a saved destination, a
 * temporary place and an engaged-area marker. Clicks on the rows come to onClick, which swaps
 * start and destination, swaps or removes waypoints, opens waypoint rows, or asks
 * PlaceRouteDriveManager to search for a place or recompute the route. Dragging a marker, or
 * moving the engaged one, looks up an address through Nominatim first and the platform Geocoder as
 * a fallback, then writes the result back into the matching slot. Nearby parking and gas-station
 * searches report back through the nearby-search callback. Their markers are cached here and
 * framed by the camera, and clicking one of their info windows turns that place into a waypoint or
 * the destination. mLastEngagedMarker is shared state: most route updates and every drag end set
 * it and copy its position onto the engaged-area marker.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import me.drakeet.support.toast.ToastCompat;

/**
 * The manager acts as three listeners at once: for row clicks, for marker drags and for
 * nearby-search results. The constructor registers the first two itself. The third is passed along
 * with each nearby search request.
 */
public class RouteLocationManager implements View.OnClickListener, GoogleMap.OnMarkerDragListener, GoogleMapNearbyUrlManager.GoogleMapNearbyUrlTaskFinishListener
{
    private static final String TAG = RouteLocationManager.class.getSimpleName();
    /**
     * Keeps a reference to this instance so that anonymous listeners can hand the manager to the
     * nearby-search manager as its result callback. Inside those listeners, "this" would mean the
     * listener instead.
     */
    private final RouteLocationManager mThis;
    
    //Activity
    private Activity mActivity;
    private Context mContext;
    /**
     * Created only if the activity is not already finishing when the manager is built, so it can
     * stay null. The info-window handlers check for null before showing it.
     */
    private Toast mToast;
    
    //Outer Figures
    private GoogleMap mGoogleMap;
    /**
     * Holds the marker most recently placed or dragged. Each routeLocationElement constructor
     * assigns its new marker here, so right after the manager is built it points at the hidden
     * marker of mCLEngagedPosition. zoomInOutCam centres on it, and onMarkerReposition requires it
     * to be non-null.
     */
    protected Marker mLastEngagedMarker;
    /**
     * Built in the constructor with the device's default locale. It is used only by
     * getAddressFromLocationGoogle, which blocks the calling thread while it waits for the lookup.
     */
    protected Geocoder mGoecoder;
    private PlaceRouteDriveManager mPRDMan;
    /**
     * When true, the exit button skips its press animation. The button's delayed step always sets
     * it back to false, so it suppresses the animation for one click only.
     */
    protected boolean mProxyClickFlag;
    
    //Card Views
    protected RelativeLayout mRouteSearchCardView;
    protected CardView mPathPanelCardView;
    protected RelativeLayout mNearbyDestParkButton;
    protected RelativeLayout mPathMapCamAnimButton;
    protected ImageView mPathMapCamAnimIcon;
    protected TextView mPathMapCamAnimText;
    protected RelativeLayout mNearbyGasStationButton;
    protected ImageView mStartDestCardExitButton;
    
    //routeLocationElements
    protected routeLocationElement mStart;
    protected routeLocationElement mWayPoint_1;
    protected routeLocationElement mWayPoint_2;
    protected routeLocationElement mDestination;
    /**
     * Built on the same layout row as mDestination, so both elements hold references to the same
     * views. Any text written through either one shows in the single destination row.
     */
    protected routeLocationElement mOrgDestBeforeChange;
    protected routeLocationElement mTempPlace;
    protected routeLocationElement mCLEngagedPosition;
    /**
     * Backup copies of the two waypoints. backupWaypointForRestartPreviewDriving fills them and
     * previewDrivingWaypointResetup reads them back. A null position means nothing is saved for
     * that waypoint.
     */
    protected LatLng waypoint_2_latlng, waypoint_1_latlng;
    protected String waypoint_2_addr,waypoint_1_addr;
    protected String waypoint_2_name,waypoint_1_name;
    
    // for reverse geocoding through Nominatim
    protected NominatimUrlManager mRouteLocNomMan;
    
    // for nearby place
    private LatLng mNearbyParkSearchOrigin;
    /**
     * The three park fields are always assigned together in the search callback and cleared
     * together in removeNearbyMarkersRelatives. A non-null marker list means a cached result
     * exists, so the park button shows the cached markers again instead of starting a new search.
     */
    private List<HashMap<String,String>> mNearbyResultParkListWithDist;
    private List<Marker> mNearbyResultParkMarkers;
    private LatLng mNearbyGasSearchOrigin;
    /**
     * The gas-station counterpart of the park cache, following the same rules. The list is
     * assigned but only ever cleared, never read, in this class.
     */
    private List<HashMap<String,String>> mNearbyResultGasListWithDist;
    private List<Marker> mNearbyResultGasMarkers;
    
    /**
     * One route slot: a layout row paired with one map marker and the MarkerOptions used to build
     * it. It is a non-static inner class so it can reach mGoogleMap, mContext and
     * mLastEngagedMarker. Because of that, mGoogleMap must be assigned before any instance is
     * constructed.
     */
    protected class routeLocationElement
    {
        protected RelativeLayout elementTopLayout;
        protected ImageView frontIcon;
        protected TextView primaryTextView, secondaryTextView;
        protected ImageButton backImageButton;
        
        
        protected String mPlaceID;
        protected String placePrimaryText = "";
        protected String placeSecondaryText = "";
        /**
         * A null position means the slot was reset. Elsewhere, a position of (0,0) is also treated
         * as "no place", which is the value markerClear and the waypoint placeholders write.
         */
        protected LatLng mLatLng = null;
        protected Marker mMarker;
        /**
         * These options are reused for every marker this slot creates. A marker is never moved in
         * place here: each update removes the old marker and adds a new one from the changed
         * options. setAddress and setLatLng change only the options, so their effect reaches the
         * map only when the marker is re-added.
         */
        protected MarkerOptions mMarkerOptions;
        
        protected String place_local_time;
        protected placeInfoWinData mPlaceInfoWinData;
        
        /**
         * Finds the icon, the two text views and the back button inside the row by fixed ids, so
         * each row must contain those ids. It then adds a hidden, draggable marker at (0,0) with
         * z-index 10, tagged with an empty placeInfoWinData.
         */
        public routeLocationElement(RelativeLayout incBlock, String markerTitle, int markerResID, int backButtonImgRes)
        {
            this.elementTopLayout = incBlock;
            frontIcon = elementTopLayout.findViewById(R.id.front_icon);
            primaryTextView = elementTopLayout.findViewById(R.id.route_location_element_primary_text);
            secondaryTextView = this.elementTopLayout.findViewById(R.id.route_location_element_secondary_text);
            backImageButton= this.elementTopLayout.findViewById(R.id.back_icon);
            
            //initialize display contents
            frontIcon.setImageResource(markerResID);
            primaryTextView.setText(placePrimaryText);
            secondaryTextView.setText(placeSecondaryText);
            backImageButton.setImageResource(backButtonImgRes);
            
            mMarkerOptions = new MarkerOptions()
                .position(new LatLng(0,0))
                .anchor(0.5f,1.0f)
                .title(markerTitle)
                .zIndex(10.0f)
                .snippet(" ")
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(markerResID))
                .infoWindowAnchor(0.5f, 0.1f)
                .visible(false);
            // Also points mLastEngagedMarker at the new marker. The manager constructor builds the
            // slots in order, so the last slot built decides where it points.
            mLastEngagedMarker = mMarker = mGoogleMap.addMarker(mMarkerOptions);
            // placeInfoWinData is an inner class of the manager, so it has to be created through
            // the enclosing instance that outerManager returns.
            mPlaceInfoWinData = outerManager().new placeInfoWinData();
            mMarker.setTag(mPlaceInfoWinData);
        }
        
        /**
         * Returns the enclosing manager. The slot methods use it to create placeInfoWinData
         * objects and to reach the map from inside anonymous listeners.
         */
        final RouteLocationManager outerManager()
        {
            return RouteLocationManager.this;
        }
        
        /**
         * Takes the marker off the map but keeps the reference in mMarker. It also blanks both
         * texts and puts the options back at (0,0). Because (0,0) is not null, setLatLng leaves
         * the options marked visible, and callers recognise the empty slot by comparing mLatLng
         * with (0,0).
         */
        public void markerClear()
        {
            if(mMarker != null)
            {
                mMarker.setVisible(false);
                mMarker.remove();
            }
            setAddress("","");
            setLatLng(new LatLng(0,0));
        }
    
        /**
         * Re-adds the marker with a snippet chosen by the caller. It does not update mLatLng, the
         * row texts, the tag or mLastEngagedMarker, so the slot's stored data keeps its old
         * values.
         */
        public void setRouteLocation(LatLng routeLatLng, String markerTitle, String markerSnippet, int markerIcon, float markerZIndex)
        {
            if(mMarker != null)
            {
                mMarker.remove();
            }
            mMarkerOptions.position(routeLatLng)
                .anchor(.5f,1.0f)
                .title(markerTitle)
                .zIndex(markerZIndex)
                .snippet(markerSnippet)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(markerIcon))
                .infoWindowAnchor(.5f, .1f)
                .visible(true);
            mMarker = mGoogleMap.addMarker(mMarkerOptions);
        }
        
        /**
         * Takes the address from the platform Geocoder. The "google" path calls the listener
         * before getAddressFromLocation returns, so this method finishes on the calling thread. It
         * then fills the texts and re-adds the marker. The title "First Fix" selects a separate
         * branch.
         */
        public void setRouteLocation(final LatLng routeLatLng, final String markerTitle,int markerIcon, final float markerZIndex)
        {
            getAddressFromLocation(routeLatLng, "google", new RouteLocationManager.GeocodeAddressListener()
            {
                @Override
                public void onGeocodeAddress(HashMap<String, String> valListFromAddr)
                {
                    String pADDR = valListFromAddr.get("pADDR");
                    String sADDR = valListFromAddr.get("sADDR");
                    String thoroughFare = valListFromAddr.get("mFARE");
                    String subThoroughFare = valListFromAddr.get("sFARE");
                    String fullAddr = valListFromAddr.get("fADDR");
                    String DaeBag = valListFromAddr.get("DB");
    
                    mLatLng = routeLatLng;
                    // Builds the first line from the sub-thoroughfare and the thoroughfare, so
                    // "12" and "Main St" give "12 Main St". When the lookup found nothing, both
                    // are empty strings and the text is a single space.
                    placePrimaryText = subThoroughFare + " " + thoroughFare;
                    placeSecondaryText = fullAddr;
    
                    // The row labels change only when DB is "DaeBag", which each geocoding path
                    // sets only after a complete success. On failure, the stored texts still
                    // change, but the views keep their old text, and the marker is still re-added.
                    if(DaeBag.equals("DaeBag"))
                    {
                        primaryTextView.setText(placePrimaryText);
                        secondaryTextView.setText(placeSecondaryText);
                    }
        
                    if(mMarker != null)
                    {
                        mMarker.remove();
                    }
    
                    mMarkerOptions.position(mLatLng)
                        .anchor(.5f,1.0f)
                        .title(markerTitle)
                        .zIndex(markerZIndex)
                        .snippet(placeSecondaryText)
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(markerIcon))
                        .infoWindowAnchor(.5f, .1f)
                        .visible(true);
                
                    // In the "First Fix" branch a new marker is added, but mLastEngagedMarker is left
                    // unchanged and the engaged-area marker does not move. The info window hides
                    // itself 3300 ms after it is shown.
                    if(markerTitle.equals("First Fix"))
                    {
                        mMarker = outerManager().mGoogleMap.addMarker(mMarkerOptions);
                        // The pattern gives the weekday, month and day, then the AM/PM marker
                        // followed by the 12-hour time.
                        String localTime = new SimpleDateFormat("EEE, MMM d, a hh:mm", Locale.getDefault()).format(Calendar.getInstance().getTime());
                        // The stored local time gets a label from the string resources in front of
                        // it. The info-window data receives only the bare formatted time.
                        place_local_time = mContext.getResources().getString(R.string.local_time) + localTime;
                        // The argument order is image, title, address, distance, local time,
                        // altitude. The first-fix message therefore goes into the distance field,
                        // and altitude stays null.
                        mPlaceInfoWinData = outerManager().new placeInfoWinData(null, markerTitle, placeSecondaryText, mContext.getResources().getString(R.string.first_fix_infowin_message), localTime, null);
                        mMarker.setTag(mPlaceInfoWinData);
                    
                        mMarker.showInfoWindow();
                        // Hides the info window 3300 ms after it is shown. The runnable reads
                        // mMarker when it runs, so if the slot has been re-added by then, it hides
                        // the newer marker.
                        primaryTextView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mMarker.hideInfoWindow();
                            }
                        }, 3300);
                    }
                    else
                    {
                        mLastEngagedMarker = mMarker = outerManager().mGoogleMap.addMarker(mMarkerOptions);
                        // Copies the new position onto the engaged-area marker but keeps that
                        // marker hidden, because visibility is passed as false.
                        RouteLocationManager.this.setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
                    
                        mPlaceInfoWinData = outerManager().new placeInfoWinData(null, markerTitle, placeSecondaryText, null, null, null);
                        mMarker.setTag(mPlaceInfoWinData);
                    }
    
                }
            });
        }
    
        /**
         * Sets the slot from text the caller already has; there is no geocoding. A null position
         * returns at once and leaves the slot unchanged. Drag ends, nearby-place selections and
         * restored waypoints all come through here with the place id "SYMS_USER_REPOSITION".
         */
        public void setRouteLocation(String placeID, LatLng routeLatLng, final String primaryText, final String secondaryText, String markerTitle, int markerIcon, float markerZIndex)
        {
            if(routeLatLng == null)
            {
                return;
            }
            
            mPlaceID = placeID;
            mLatLng = routeLatLng;
            placePrimaryText = primaryText;
            placeSecondaryText = secondaryText;
            
            primaryTextView.setText(placePrimaryText);
            secondaryTextView.setText(placeSecondaryText);
    
            if(mMarker != null)
            {
                mMarker.remove();
            }

            mMarkerOptions.position(mLatLng)
                .anchor(.5f,1.0f)
                .title(markerTitle)
                .zIndex(markerZIndex)
                .snippet(placeSecondaryText)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(markerIcon))
                .infoWindowAnchor(.5f, .1f)
                .visible(true);
            
            mLastEngagedMarker = mMarker = mGoogleMap.addMarker(mMarkerOptions);
            RouteLocationManager.this.setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
            
            mPlaceInfoWinData = outerManager().new placeInfoWinData(null, markerTitle, placeSecondaryText, null, null, null);
            mMarker.setTag(mPlaceInfoWinData);
        }

        
        /**
         * Sets the slot from a parsed place detail. When no position is passed in, it uses the
         * position stored in the detail itself. The name becomes the first line and the address
         * becomes the second line and the snippet.
         */
        public void setRouteLocation(PlaceDetailJSONParser.placeDetailStruct placeInfoStruct, LatLng placeLatLng, String markerTitle, int markerIcon, float markerZIndex)
        {
            if(placeLatLng == null)
            {
                placeLatLng = placeInfoStruct.getLatLng();
            }
            
            mPlaceID = placeInfoStruct.getId();
            mLatLng = placeLatLng;
            placePrimaryText = placeInfoStruct.getName();
            placeSecondaryText = placeInfoStruct.getAddress();
    
            primaryTextView.setText(placePrimaryText);
            secondaryTextView.setText(placeSecondaryText);
    
            if(mMarker != null)
            {
                mMarker.remove();
            }
            
            mMarkerOptions.position(mLatLng)
                .anchor(.5f,1.0f)
                .title(markerTitle)
                .zIndex(markerZIndex)
                .snippet(placeSecondaryText)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(markerIcon))
                .infoWindowAnchor(.5f, .1f)
                .visible(true);
   
            mLastEngagedMarker = mMarker = mGoogleMap.addMarker(mMarkerOptions);
            RouteLocationManager.this.setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
    
            mPlaceInfoWinData = outerManager().new placeInfoWinData(null, markerTitle, placeSecondaryText, null, null, null);
            mMarker.setTag(mPlaceInfoWinData);
        }
        
        /**
         * Updates the two labels and the options' snippet only. A marker that is already on the
         * map keeps its old snippet until the slot is re-added from its options.
         */
        public void setAddress(String primaryAddr, String secondaryAddr)
        {
            placePrimaryText = primaryAddr;
            placeSecondaryText = secondaryAddr;
            
            primaryTextView.setText(placePrimaryText);
            secondaryTextView.setText(placeSecondaryText);
    
            mMarkerOptions.snippet(secondaryAddr);
        }
        
        /**
         * Changes only the options: a non-null position shows the next marker there, and null
         * hides it at (0,0). In the swap routines, the marker is removed before this call and
         * re-added after it.
         */
        public void setLatLng(LatLng routeLatLng)
        {
            mLatLng = routeLatLng;
            
            if(mLatLng != null)
            {
                mMarkerOptions.position(mLatLng).visible(true);
            }
            else
            {
                mMarkerOptions.position(new LatLng(0,0)).visible(false);
            }
        }
        
        public void setPlaceID(String placeID)
        {
            mPlaceID = placeID;
        }
    
        /**
         * Replaces the slot's icon and back-button references and its stored texts. It does not
         * refresh the visible labels or attach click listeners to the new views. Both text
         * arguments must be non-null, because toString is called on each.
         */
        public void setIconAddress(ImageView locIcon,CharSequence routeAddr, CharSequence additionalAddr, ImageButton backButtonImageButton)
        {
            frontIcon = locIcon;
            
            placePrimaryText = routeAddr.toString();
            placeSecondaryText = additionalAddr.toString();
            
            backImageButton = backButtonImageButton;
        }
    
        public LatLng getLatLng(){return mLatLng;}
        public String getPlaceID(){return mPlaceID;}
    }

    
    /**
     * Holds the data for a marker's info window and is stored as the marker's tag. Any field may
     * be null. The nearby-search handlers tell route markers apart from nearby markers by the
     * tag's type: this class here, a HashMap there.
     */
    public class placeInfoWinData
    {
        private Bitmap resPlaceImage;
        private String placeTitle;
        private String placeAddr;
        private String placeDistance;
        private String placeAltitude;
        private String placeLocalTime;
        
        public placeInfoWinData()
        {
            resPlaceImage = null;
            placeTitle = null;
            placeAddr = null;
            placeDistance = null;
            placeAltitude = null;
            placeLocalTime = null;
        }
        /**
         * The parameter order does not follow the field order: local time is the fifth argument
         * and altitude the sixth.
         */
        public placeInfoWinData(Bitmap img, String title, String addr, String dist, String localTime, String alt)
        {
            resPlaceImage = img;
            placeTitle = title;
            placeAddr = addr;
            placeDistance = dist;
            placeAltitude = alt;
            placeLocalTime = localTime;
        }
        
        public void setPhotoBimap(Bitmap imageBitmap){resPlaceImage = imageBitmap;}
        public void setAltitude(String altitude){placeAltitude = altitude;}
        public void setLocalTime(String localTime){placeLocalTime = localTime;}
        public void setDistance(String distance){placeDistance = distance;}
        
        public Bitmap getPhotoBitmap(){return resPlaceImage;}
        public String getTitle(){return placeTitle;}
        public String getAddr(){return placeAddr;}
        public String getDistance(){return placeDistance;}
        public String getAltitude(){return placeAltitude;}
        public String getLocalTime(){return placeLocalTime;}
    }
    
    
    /**
     * Copies position, z-index, title, snippet, draggable, icon and visibility into new options.
     * Anchor and info-window anchor are not copied, so the copy keeps the MarkerOptions defaults
     * for those.
     */
    private MarkerOptions copyMarkerOption(MarkerOptions src)
    {
        MarkerOptions mMarkOptToCopy = new MarkerOptions();
        
        mMarkOptToCopy.position(src.getPosition());
        mMarkOptToCopy.zIndex(src.getZIndex());
        mMarkOptToCopy.title(src.getTitle());
        mMarkOptToCopy.snippet(src.getSnippet());
        mMarkOptToCopy.draggable(src.isDraggable());
        mMarkOptToCopy.icon(src.getIcon());
        mMarkOptToCopy.visible(src.isVisible());
        
        return mMarkOptToCopy;
    }
    
    /**
     * Receives one address lookup as a map with the keys pADDR, sADDR, mFARE, sFARE, fADDR and DB.
     * Every successful path fills all six keys.
     */
    private interface GeocodeAddressListener
    {
        void onGeocodeAddress(HashMap<String,String> valListFromAddr);
    }
    
    /**
     * The value "google" runs the platform Geocoder on the calling thread and answers at once. Any
     * other value starts an asynchronous Nominatim request. That request falls back to the
     * Geocoder on "no-data", on a parse exception or on "fail". A cancelled request never calls
     * the listener.
     */
    private void getAddressFromLocation(final LatLng locationPos, String geocoder, GeocodeAddressListener addrListener)
    {
        if(geocoder.equals("google"))
        {
            addrListener.onGeocodeAddress(getAddressFromLocationGoogle(locationPos));
        }
        else
        {
            mRouteLocNomMan.getAddressFromNominatim(locationPos, new NominatimUrlManager.downloadFinishListener()
            {
                // These fields belong to the anonymous listener, so each request gets its own map
                // and working strings.
                HashMap<String,String> hm = new HashMap<>();
                
                String fullAddr = "";
                String primaryAddr= "";
                String secondaryAddr= "";
                String thoroughFare= "";
                String subThoroughFare="";
                String DaeBag = "";
    
                @Override
                public void downloadFinished(LatLng queryLocation, String fullAddress, String responseAddr)
                {
                    if(!fullAddress.equals("no-data"))
                    {
                        try
                        {
                            // Splits the display address on a comma followed by whitespace. For
                            // "A, B, C, D, E, F, G" there are 7 parts: first is A, second is B,
                            // fourth-from-last is D, third-from-last is E and last is G. That
                            // gives a primary text of "A D" and a secondary text of "G E D ".
                            String[] reversedAddress = fullAddress.split("\\,\\s+");
                            
                            int restNum = reversedAddress.length;
                            int temp_1 = reversedAddress.length - 1;
                            
                            // Math.min and Math.max pin each index inside the array. With only one
                            // part, every index becomes 0, so the primary text is that part twice,
                            // separated by a space.
                            String firstPart = reversedAddress[Math.min(0, temp_1)];
                            String secondPart = reversedAddress[Math.min(1, temp_1)];
                            String fourthFromLast = reversedAddress[Math.max(restNum - 4, 0)];
                            String thirdFromLast = reversedAddress[Math.max(restNum - 3, 0)];
                            String lastPart = reversedAddress[Math.max(temp_1, 0)];
                            
                            primaryAddr = firstPart + " " + fourthFromLast;
                            secondaryAddr = lastPart + " " + thirdFromLast + " " + fourthFromLast + " " ;
                            thoroughFare = secondPart;
                            subThoroughFare = firstPart;
                            fullAddr = fullAddress;
                            DaeBag = "DaeBag";
                            
                            hm.put("pADDR", primaryAddr);
                            hm.put("sADDR", secondaryAddr);
                            hm.put("mFARE", thoroughFare);
                            hm.put("sFARE", subThoroughFare);
                            hm.put("fADDR", fullAddr);
                            hm.put("DB",    DaeBag);
                            
                            addrListener.onGeocodeAddress(hm);
                        }
                        catch(Exception e)
                        {
                            // Any exception while splitting or indexing falls back to a blocking
                            // Geocoder lookup for the same point.
                            addrListener.onGeocodeAddress(getAddressFromLocationGoogle(locationPos));
                        }
                    }
                    else
                    {
                        addrListener.onGeocodeAddress(getAddressFromLocationGoogle(locationPos));
                    }
                }
    
                @Override
                public void downloadFailOrCancelled(String cancelOrFail)
                {
                    // Only "fail" falls back to the Geocoder. A cancel leaves the listener
                    // uncalled, so the caller's slot update never happens.
                    if(cancelOrFail.equals("fail"))
                    {
                        addrListener.onGeocodeAddress(getAddressFromLocationGoogle(locationPos));
                    }
                    else if(cancelOrFail.equals("cancel"))
                    {
                    
                    }
                }
            });
        }
    }
    
    /**
     * Asks the Geocoder for at most one address and always returns a map with all six keys. When
     * there is no result or an exception occurs, the unset values stay empty strings. DB becomes
     * "DaeBag" only as the last step of a full success.
     */
    private HashMap<String,String> getAddressFromLocationGoogle(LatLng locationPos)
    {
        String fullAddr = "";
        String primaryAddr= "";
        String secondaryAddr= "";
        String thoroughFare= "";
        String subThoroughFare="";
        String DaeBag = "";
        HashMap<String, String> hm = new HashMap<String,String>();
        
        try
        {
            List<Address> addresses = mGoecoder.getFromLocation(locationPos.latitude, locationPos.longitude, 1);
            if(addresses != null && addresses.size() > 0)
            {
                fullAddr = addresses.get(0).getAddressLine(0);
                String knownName = addresses.get(0).getFeatureName();
                String city = addresses.get(0).getSubLocality();
                String subcity = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String postalCode = addresses.get(0).getPostalCode();
                String country = addresses.get(0).getCountryName();
                
                // Only the locality, the thoroughfare and the sub-thoroughfare get a fallback
                // value. The other parts go into the texts as the Geocoder returned them.
                if(subcity == null) subcity = " ";
                primaryAddr = knownName + " " + subcity;
                secondaryAddr = country + " " + state + " " + subcity + " ";
                
                thoroughFare = addresses.get(0).getThoroughfare();
                // When there is no thoroughfare, it falls back to the sub-locality, and when that
                // is missing too, to a single space.
                if(thoroughFare != null){}
                else thoroughFare = (city != null) ? city : " ";
                
                subThoroughFare = addresses.get(0).getSubThoroughfare();
                if(subThoroughFare == null) subThoroughFare = " ";
                
                
                DaeBag = "DaeBag";
            }
            else
            {
                // An empty or null result list returns the map with every value still empty,
                // including DB.
                hm.put("pADDR", primaryAddr);
                hm.put("sADDR", secondaryAddr);
                hm.put("mFARE", thoroughFare);
                hm.put("sFARE", subThoroughFare);
                hm.put("fADDR", fullAddr);
                hm.put("DB", DaeBag);
                
                return hm;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    
        hm.put("pADDR", primaryAddr);
        hm.put("sADDR", secondaryAddr);
        hm.put("mFARE", thoroughFare);
        hm.put("sFARE", subThoroughFare);
        hm.put("fADDR", fullAddr);
        hm.put("DB", DaeBag);
        
        return hm;
    }
    
    /**
     * The order of setup matters here. mGoogleMap is assigned before the slots are created,
     * because each slot constructor adds a marker to it. All panel views are looked up under
     * route_search_card_view, which must already be in the activity's layout.
     */
    public RouteLocationManager(Activity activity, Context context, GoogleMap googleMap,
        final PlaceRouteDriveManager PRDMan)
    {
        mThis = this;
        mActivity = activity;
        mContext = context;
    
        if(!mActivity.isFinishing())
        {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            // Places the reusable toast at the bottom centre with a vertical offset of 123 pixels.
            // Its text is replaced each time it is shown.
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER,0,123);
        }
        
        mGoogleMap = googleMap;
        mPRDMan = PRDMan;
        
        mGoecoder = new Geocoder(mContext, Locale.getDefault());
        mProxyClickFlag = false;
        
        //Card View Group
        mRouteSearchCardView = mActivity.findViewById(R.id.route_search_card_view);
        
        mPathPanelCardView = mRouteSearchCardView.findViewById(R.id.path_panel_card_view);
        
        mNearbyDestParkButton = mRouteSearchCardView.findViewById(R.id.dest_park_search_icon_block);
        
        mPathMapCamAnimButton = mRouteSearchCardView.findViewById(R.id.path_cam_anim_icon_block);
        mPathMapCamAnimIcon = mPathMapCamAnimButton.findViewById(R.id.path_cam_anim_icon);
        mPathMapCamAnimIcon.setImageResource(R.drawable.nearby_new);
        // The tag stores the id of the icon currently shown. The camera button compares it to
        // decide which view the next click switches to.
        mPathMapCamAnimIcon.setTag(R.drawable.nearby_new);
        mPathMapCamAnimText = mPathMapCamAnimButton.findViewById(R.id.path_cam_anim_text);
        
        mNearbyGasStationButton = mRouteSearchCardView.findViewById(R.id.nearby_gas_station_icon_block);
    
        mStartDestCardExitButton = mRouteSearchCardView.findViewById(R.id.exit_start_dest_card);
        
        //Group View Group
        RelativeLayout include_start = mRouteSearchCardView.findViewById(R.id.include_start);
        RelativeLayout include_waypoint_1 = mRouteSearchCardView.findViewById(R.id.include_waypoint1);
        RelativeLayout include_waypoint_2 = mRouteSearchCardView.findViewById(R.id.include_waypoint2);
        RelativeLayout include_destination = mRouteSearchCardView.findViewById(R.id.include_destination);
        RelativeLayout include_temp = mRouteSearchCardView.findViewById(R.id.include_temp);
        RelativeLayout include_engaged_loc = mRouteSearchCardView.findViewById(R.id.include_engaged_loc);
        
        //Position Handler
        mStart = new routeLocationElement(include_start, "Start", R.mipmap.gmap_location_start, R.drawable.change_location_new);
        mWayPoint_1 = new routeLocationElement(include_waypoint_1, "Waypoint_1", R.mipmap.gmap_waypoint, R.drawable.off_location);
        // Only waypoint 1's back button gets a tag here. onClick reads that tag to choose between
        // removing the waypoint and swapping it with waypoint 2.
        mWayPoint_1.backImageButton.setTag(R.drawable.off_location);
        mWayPoint_2 = new routeLocationElement(include_waypoint_2, "Waypoint_2", R.mipmap.gmap_waypoint, R.drawable.off_location);
        mDestination = new routeLocationElement(include_destination, "Destination", R.mipmap.gmap_location_destination, R.drawable.add_location);
        mOrgDestBeforeChange = new routeLocationElement(include_destination,"Destination", R.mipmap.gmap_location_destination, R.drawable.add_location);
        mTempPlace = new routeLocationElement(include_temp, "Home", R.mipmap.gmap_location_home, R.drawable.dummy);
        mCLEngagedPosition = new routeLocationElement(include_engaged_loc, "Engaged Origin", R.mipmap.gmap_location_engaged_area, R.drawable.dummy);
        
        waypoint_2_latlng = null;
        waypoint_1_latlng = null;
        waypoint_2_addr = "";
        waypoint_1_addr = "";
        
        waypoint_2_name = "";
        waypoint_1_name = "";
        
        
        //Set Click Listener when every leaving start destination card view.
        mStartDestCardExitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!mProxyClickFlag)
                {
                    animateHelper.ClickIconScaleUpDownAlpha(mStartDestCardExitButton,0.8f,1.0f,20,100);
                }
                
                mStartDestCardExitButton.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mProxyClickFlag = false;
                        // If the route selection panel is leaving in guided or preview driving mode, warn about this,
                        // and give the user for cancelling current driving mode.
                        if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE
                            || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)
                        {
                            cwoodGlobalMethod.infoDialogOkCancelNew(mActivity, mContext,
                                R.string.guide_route_setup_cancel_warn_title,R.string.guide_route_setup_and_guidance_cancle_content,
                                new cwoodGlobalMethod.infoDialogOkCancelNewClickListener()
                                {
                                    @Override
                                    public void clickOk()
                                    {
                                        // After confirmation, the panel is closed the same way as
                                        // in free mode. The delayed step then also puts the drive
                                        // mode back to free run.
                                        if(mPRDMan.mFoundRouteRecyclerView.isShown())
                                        {
                                            mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
                                        }
                                        clearWaypointResources();
                                        removeNearbyMarkersRelatives();
                                        animateHelper.SlideInOut(mRouteSearchCardView, false, 2, 700);
                                        // The 710 ms delay is just longer than the 700 passed to
                                        // SlideInOut, so the follow-up step runs after that call's
                                        // duration.
                                        mRouteSearchCardView.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE;
                                                
                                                PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(false);
                                                // Clicks the home grid button from code with its
                                                // click sound turned off, then turns the sound back
                                                // on for later real presses.
                                                PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.performClick();
                                                PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(true);
    
                                                mPRDMan.mDirectionUrlManager.clearPrevPolylines();
                                            }
                                        }, 710);
                                    }
    
                                    // Cancelling leaves the panel, the waypoints and the drive
                                    // mode unchanged.
                                    @Override
                                    public void clickCancel()
                                    {

                                    }
                                });
                        }
                        else
                        {
                            if(mPRDMan.mFoundRouteRecyclerView.isShown())
                            {
                                mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
                            }
                            clearWaypointResources();
                            removeNearbyMarkersRelatives();
                            animateHelper.SlideInOut(mRouteSearchCardView, false, 2, 700);
                            mRouteSearchCardView.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(false);
                                    PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.performClick();
                                    PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(true);
    
                                    mPRDMan.mDirectionUrlManager.clearPrevPolylines();
                                }
                            }, 710);
                        }
                    }
                }, 280);
            } //onclick end-bracket
        });
        
        //Set Click Listener to toggle the camera between the whole route and the destination nearby area.
        mPathMapCamAnimButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                animateHelper.ClickIconScaleUpDownAlpha(mPathMapCamAnimButton, 0.8f, 1.0f, 20,100);
                mPathMapCamAnimButton.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The tag tracks which camera view the next click will show.
                        Object camAnimTag = mPathMapCamAnimIcon.getTag();
                        
                        // The tag is a boxed Integer, so equals compares the drawable ids. The
                        // value nearby_new means the whole route is on screen and this click moves
                        // to the destination area. mInvokeID is set before the camera call.
                        if(camAnimTag.equals(R.drawable.nearby_new))
                        {
                            mPathMapCamAnimIcon.setImageResource(R.drawable.path_recording_list_ad_on);
                            mPathMapCamAnimIcon.setTag(R.drawable.path_recording_list_ad_on);
                            mPathMapCamAnimText.setText(mContext.getResources().getString(R.string.route_planner_cam_whole_path));
                            
                            mNearbyDestParkButton.setVisibility(View.VISIBLE);
                            
                            mPRDMan.mInvokeID = "ChangeDest";
                            mPRDMan.mapCamAnimWithDestinationNearby();
                        }
                        else
                        {
                            mPathMapCamAnimIcon.setImageResource(R.drawable.nearby_new);
                            mPathMapCamAnimIcon.setTag(R.drawable.nearby_new);
                            mPathMapCamAnimText.setText(mContext.getResources().getString(R.string.route_planner_cam_dest_nearby));

                            // The nearby markers are only hidden, not removed, so the cached
                            // results come back on the next park or gas press without a new
                            // search.
                            mNearbyDestParkButton.setVisibility(View.INVISIBLE);
                            
                            if(mNearbyResultParkMarkers != null)
                            {
                                for(Marker AParksMarker : mNearbyResultParkMarkers)
                                {
                                    AParksMarker.setVisible(false);
                                }
                            }
                            if(mNearbyResultGasMarkers != null)
                            {
                                for(Marker AGasMarker : mNearbyResultGasMarkers)
                                {
                                    AGasMarker.setVisible(false);
                                }
                            }
    
                            mPRDMan.mapCamAnimWithBoundedWholeRoute();
                        }
                    }
                }, 280);
            }
        });
        
        
        
        //SEARCH NEARBY GAS STATION
        mNearbyGasStationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                animateHelper.ClickIconScaleUpDownAlpha(mNearbyGasStationButton, 0.8f, 1.0f, 20, 100);
                mNearbyGasStationButton.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Park results are hidden so that only gas-station markers are on the map
                        // while this search is active.
                        if(mNearbyResultParkMarkers != null)
                        {
                            for(Marker AParksMarker : mNearbyResultParkMarkers)
                            {
                                AParksMarker.setVisible(false);
                            }
                        }
                        
                        if(mNearbyResultGasMarkers != null)
                        {
                            for(Marker AGasStationMarker : mNearbyResultGasMarkers)
                            {
                                AGasStationMarker.setVisible(true);
                                AGasStationMarker.hideInfoWindow();
                            }
                            // With a cached result, the camera simply frames it again. Without
                            // one, a search starts around the start position, and its result
                            // arrives later in GooleMapNearbyUrlTaskFinishCallback.
                            mapCamAnimWithResultNearbyPlace(mNearbyGasSearchOrigin, mNearbyResultGasMarkers);
                        }
                        else
                        {
                            mPRDMan.mNearbyUrlManager.getNearbyPlaces(mStart.getLatLng(), 0,true, "gas_station", "", "", false, mThis);
                        }
                        
                        // The map has only one info-window click listener. Each gas or park press
                        // replaces it, so only the most recently pressed button decides what a
                        // click on a nearby marker does.
                        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
                        {
                            @Override
                            public void onInfoWindowClick(@NonNull Marker marker)
                            {
                                // Only nearby-result markers carry a HashMap tag. Route markers
                                // carry placeInfoWinData or null and are ignored here.
                                if(marker.getTag() instanceof HashMap)
                                {
                                    HashMap<String, String> placeTagInfo = (HashMap<String, String>) marker.getTag();
                                    
                                    if(placeTagInfo != null)
                                    {
                                        // The lat and lng entries must be present and must be
                                        // numeric strings. If either is missing, requireNonNull
                                        // throws before parsing starts.
                                        double markerLat = Double.parseDouble(Objects.requireNonNull(placeTagInfo.get("lat")));
                                        double markerLng = Double.parseDouble(Objects.requireNonNull(placeTagInfo.get("lng")));
                                        LatLng positionSelect = new LatLng(markerLat,markerLng);
                                        String primaryText = placeTagInfo.get("place_name");
                                        String secondaryText = placeTagInfo.get("vicinity");
                                        
                                        // Fills the first free waypoint, where free means null or
                                        // (0,0). If both are taken, it shows a toast and returns
                                        // without any route change. For example, with waypoint 1
                                        // set and waypoint 2 at (0,0), the place becomes waypoint
                                        // 2.
                                        if(mWayPoint_1.getLatLng() != null && !(mWayPoint_1.getLatLng().equals(new LatLng(0,0))))
                                        {
                                            if(mWayPoint_2.getLatLng() != null && !(mWayPoint_2.getLatLng().equals(new LatLng(0,0))))
                                            {
                                                if(!mActivity.isFinishing() && mToast != null)
                                                {
                                                    mToast.setText(mContext.getResources().getString(R.string.waypoint_service));
                                                    mToast.show();
                                                }
                                                return;
                                            }
                                            else
                                            {
                                                mWayPoint_2.setRouteLocation("SYMS_USER_REPOSITION",
                                                    positionSelect, primaryText, secondaryText,
                                                    "Waypoint_2", R.mipmap.gmap_waypoint,12);
    
                                                backupWaypointForRestartPreviewDriving(positionSelect, primaryText, secondaryText, "WP_2");
                                                
                                                mWayPoint_2.elementTopLayout.setVisibility(View.VISIBLE);
                                                // With both waypoints set, waypoint 1's back button
                                                // switches to swap mode. Its tag is what onClick
                                                // checks later.
                                                mWayPoint_1.backImageButton.setImageResource(R.drawable.change_location);
                                                mWayPoint_1.backImageButton.setTag(R.drawable.change_location);
                                            }
                                        }
                                        else
                                        {
                                            mWayPoint_1.setRouteLocation("SYMS_USER_REPOSITION",
                                                positionSelect, primaryText, secondaryText,
                                                "Waypoint_1", R.mipmap.gmap_waypoint,12);
    
                                            backupWaypointForRestartPreviewDriving(positionSelect, primaryText, secondaryText, "WP_1");
    
                                            mWayPoint_1.elementTopLayout.setVisibility(View.VISIBLE);
    
                                            // Filling waypoint 1 while waypoint 2 is already set
                                            // also turns on swap mode for waypoint 1's button.
                                            if(mWayPoint_2.getLatLng() != null && !(mWayPoint_2.getLatLng().equals(new LatLng(0,0))))
                                            {
                                                mWayPoint_1.backImageButton.setImageResource(R.drawable.change_location);
                                                mWayPoint_1.backImageButton.setTag(R.drawable.change_location);
                                            }
                                        }
                                        
                                        if(!mActivity.isFinishing() && mToast != null)
                                        {
                                            mToast.setText(mContext.getResources().getString(R.string.guide_driving_dest_change_speech));
                                            mToast.show();
                                        }
    
                                        // The route is recomputed after every successful waypoint
                                        // change made from this info window.
                                        mPRDMan.findRouteAndAdjust();
                                    }
                                }
                            }
                        });
                    }
                }, 280);
            }
        });
    
    
    
        //SEARCH NEARBY PARK PLACE
        mNearbyDestParkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                animateHelper.ClickIconScaleUpDownAlpha(mNearbyDestParkButton, 0.8f, 1.0f, 20, 100);
                mNearbyDestParkButton.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(mNearbyResultGasMarkers != null)
                        {
                            for(Marker AGasMarker : mNearbyResultGasMarkers)
                            {
                                AGasMarker.setVisible(false);
                            }
                        }
                        
                        if(mNearbyResultParkMarkers != null)
                        {
                            for(Marker ANearbyParkSearch : mNearbyResultParkMarkers)
                            {
                                ANearbyParkSearch.setVisible(true);
                                ANearbyParkSearch.hideInfoWindow();
                            }
                            mapCamAnimWithResultNearbyPlace(mNearbyParkSearchOrigin, mNearbyResultParkMarkers);
                        }
                        else
                        {
                            // A parking search runs around the destination, with 600 as the second
                            // argument, compared with 0 for gas stations.
                            mPRDMan.mNearbyUrlManager.getNearbyPlaces(mDestination.getLatLng(), 600,false, "parking", "", "", false, mThis);
                        }
    
    
                        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
                        {
                            @Override
                            public void onInfoWindowClick(@NonNull Marker marker)
                            {
                                if(marker.getTag() instanceof HashMap)
                                {
                                    HashMap<String, String> placeTagInfo = (HashMap<String, String>) marker.getTag();
            
                                    if(placeTagInfo != null)
                                    {
                                        double markerLat = Double.parseDouble(Objects.requireNonNull(placeTagInfo.get("lat")));
                                        double markerLng = Double.parseDouble(Objects.requireNonNull(placeTagInfo.get("lng")));
                                        LatLng positionSelect = new LatLng(markerLat, markerLng);
                                        String primaryText = placeTagInfo.get("place_name");
                                        String secondaryText = placeTagInfo.get("vicinity");
    
                                        // A chosen parking place replaces the destination
                                        // directly; the waypoints are not touched.
                                        mDestination.setRouteLocation("SYMS_USER_REPOSITION",
                                            positionSelect, primaryText, secondaryText,
                                            "Destination", R.mipmap.gmap_location_destination,12);
    
                                        if(!mActivity.isFinishing() && mToast != null)
                                        {
                                            mToast.setText(mContext.getResources().getString(R.string.guide_driving_dest_change_speech));
                                            mToast.show();
                                        }
                
                                        mPRDMan.mRecentDestPlaceType = -100;
                                        mPRDMan.findRouteAndAdjust();
                                    }
                                }
                            }
                        });
                    }
                }, 280);
            }
        });
        
        
        
        //TYPING  SEARCH
        mStart.primaryTextView.setOnClickListener(this);
        // The text views and back buttons of the four main rows all lead to onClick. onClick
        // identifies the row from the view's parent id, so these views must be direct children of
        // their row layout.
        mWayPoint_1.primaryTextView.setOnClickListener(this);
        mWayPoint_2.primaryTextView.setOnClickListener(this);
        mDestination.primaryTextView.setOnClickListener(this);
    
        mStart.secondaryTextView.setOnClickListener(this);
        mWayPoint_1.secondaryTextView.setOnClickListener(this);
        mWayPoint_2.secondaryTextView.setOnClickListener(this);
        mDestination.secondaryTextView.setOnClickListener(this);
    
        mStart.backImageButton.setOnClickListener(this);
        mWayPoint_1.backImageButton.setOnClickListener(this);
        mWayPoint_2.backImageButton.setOnClickListener(this);
        mDestination.backImageButton.setOnClickListener(this);
        
        
        //DRAG
        mGoogleMap.setOnMarkerDragListener(this);

        // getAddressFromLocation sends its Nominatim lookups through this instance, for both drag
        // ends and repositions.
        mRouteLocNomMan = new NominatimUrlManager(mActivity, mContext, null);
    }
    
    /**
     * Any tag other than "WP_1" or "WP_2" is ignored and nothing is stored.
     */
    public void backupWaypointForRestartPreviewDriving(LatLng locationPosition, String locationName, String locationAddr, String WP)
    {
        if(WP.equals("WP_1"))
        {
            waypoint_1_latlng = locationPosition;
            waypoint_1_name = locationName;
            waypoint_1_addr = locationAddr;
        }
        else if(WP.equals("WP_2"))
        {
            waypoint_2_latlng = locationPosition;
            waypoint_2_name = locationName;
            waypoint_2_addr = locationAddr;
        }
    }

    // Interface Methods for marker dragging and placing description(geocoding)....
    
    @Override
    public void onMarkerDragStart(Marker marker)
    {
        // Starting a drag hides the list of found routes. The route is not recomputed here.
        if(mPRDMan.mFoundRouteRecyclerView.isShown())
        {
            mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onMarkerDrag(Marker marker)
    {
    
    }

    @Override
    public void onMarkerDragEnd(Marker marker)
    {
        // Any marker dropped on the map becomes the engaged marker, nearby-result markers
        // included. The engaged-area marker then follows it, hidden.
        this.mLastEngagedMarker = marker;
        final LatLng markerPos = mLastEngagedMarker.getPosition();
        RouteLocationManager.this.setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
    
        // No geocoding while the place area calculation mode is active.
        if(mPRDMan.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_AREA_CALC_MODE
            && mPRDMan.mPlaceAreaCalMan != null)
        {
            return;
        }
    
        // The lookup goes through Nominatim, so the slot update below runs later, from the
        // download listener, or never if the request is cancelled.
        getAddressFromLocation(markerPos, "nominatim", new GeocodeAddressListener()
        {
            @Override
            public void onGeocodeAddress(HashMap<String, String> valListFromAddr)
            {
                String pADDR = valListFromAddr.get("pADDR");
                String sADDR = valListFromAddr.get("sADDR");
                String thoroughFare = valListFromAddr.get("mFARE");
                String subThoroughFare = valListFromAddr.get("sFARE");
                String fullAddr = valListFromAddr.get("fADDR");
                String DaeBag = valListFromAddr.get("DB");
            
                // The update is chosen by the marker's title. Only "Start" and "Destination"
                // change a slot. Other titles, including Waypoint_1 and Waypoint_2, match no
                // update, so only the marker's position on the map changes.
                switch(marker.getTitle())
                {
                    case "Start" :
                        // The call removes the dragged marker and adds a new one at the dropped
                        // point. The new marker becomes mLastEngagedMarker in turn.
                        mStart.setRouteLocation("SYMS_USER_REPOSITION", markerPos, pADDR, sADDR, "Start", R.mipmap.gmap_location_start, 12f);
                        break;
                    case "Destination" :
                        mDestination.setRouteLocation("SYMS_USER_REPOSITION", markerPos, pADDR, sADDR, "Destination", R.mipmap.gmap_location_destination, 12f);
                        break;
                    case "Waypoint" :
                        break;
                }
            }
        });
    }
    
    /**
     * Requires mLastEngagedMarker to be non-null. It moves that marker, looks up the new point
     * through Nominatim, and passes the result to getPlaceWithPlaceID. The switch on the title
     * does nothing in any of its cases.
     */
    public void onMarkerReposition(LatLng posToReset)
    {
        mLastEngagedMarker.setPosition(posToReset);
        
        final LatLng markerPos = mLastEngagedMarker.getPosition();
        
        RouteLocationManager.this.setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
        
        getAddressFromLocation(markerPos, "nominatim", new GeocodeAddressListener()
        {
            @Override
            public void onGeocodeAddress(HashMap<String, String> valListFromAddr)
            {
                String pADDR = valListFromAddr.get("pADDR");
                String sADDR = valListFromAddr.get("sADDR");
                String thoroughFare = valListFromAddr.get("mFARE");
                String subThoroughFare = valListFromAddr.get("sFARE");
                String fullAddr = valListFromAddr.get("fADDR");
                String DaeBag = valListFromAddr.get("DB");
    
                switch(mLastEngagedMarker.getTitle())
                {
                    case "Start" :
                        break;
                    case "Destination" :
                        break;
                    case "Waypoint" :
                        break;
                }
                // The sheet is filled locally for the new point, for the same invoker.
                mPRDMan.getPlaceWithPlaceID("SYMS_USER_REPOSITION", mPRDMan.mPlaceBottomSheetMan.mInvokeID, markerPos, pADDR, sADDR, -100, null);
            }
        });
    }
    
    /**
     * Copies the place data and moves the target's current marker. It does not copy the views, the
     * options or the marker's look. mPlaceInfoWinData is assigned by reference, so afterwards both
     * slots share one object.
     */
    protected void copyRouteLocationElement(routeLocationElement src,routeLocationElement copied)
    {
        copied.mPlaceID = src.mPlaceID;
        copied.mLatLng = src.mLatLng;
        copied.placePrimaryText = src.placePrimaryText;
        copied.placeSecondaryText = src.placeSecondaryText;
        copied.place_local_time = src.place_local_time;
        copied.mPlaceInfoWinData = src.mPlaceInfoWinData;
        
        if(src.mLatLng != null)
        {
            copied.mMarker.setPosition(src.mLatLng);
        }
    }
    
    /**
     * Clearing the tags means the nearby info-window handlers ignore these markers, and they lose
     * their info-window data. mCLEngagedPosition is left as it is.
     */
    public void clearMarkerInfoWinAndRouteLocationManagerNearbyMarkers()
    {
        mStart.mMarker.hideInfoWindow();
        mWayPoint_1.mMarker.hideInfoWindow();
        mWayPoint_2.mMarker.hideInfoWindow();
        mDestination.mMarker.hideInfoWindow();
        mTempPlace.mMarker.hideInfoWindow();
    
        mOrgDestBeforeChange.mMarker.setVisible(false);
    
        mStart.mMarker.setTag(null);
        mWayPoint_1.mMarker.setTag(null);
        mWayPoint_2.mMarker.setTag(null);
        mDestination.mMarker.setTag(null);
        mTempPlace.mMarker.setTag(null);
        mOrgDestBeforeChange.mMarker.setTag(null);
    
        //Destination Parking Space Marker Remove
        removeNearbyMarkersRelatives();
    }
    
    /**
     * Clears both waypoints, then rebuilds each one from its backup if the backup holds a real
     * position. A slot without a backup stays cleared, and its row visibility is left unchanged.
     */
    public void previewDrivingWaypointResetup()
    {
        mWayPoint_1.markerClear();
        
        if(waypoint_1_latlng != null && !(waypoint_1_latlng.equals(new LatLng(0, 0))))
        {
            mWayPoint_1.setRouteLocation("SYMS_USER_REPOSITION",
                waypoint_1_latlng, waypoint_1_name, waypoint_1_addr,
                "Waypoint_1", R.mipmap.gmap_waypoint, 12);
    
            mWayPoint_1.elementTopLayout.setVisibility(View.VISIBLE);
        }

        mWayPoint_2.markerClear();
        
        if(waypoint_2_latlng != null && !(waypoint_2_latlng.equals(new LatLng(0, 0))))
        {
            mWayPoint_2.setRouteLocation("SYMS_USER_REPOSITION",
                waypoint_2_latlng, waypoint_2_name, waypoint_2_addr,
                "Waypoint_2", R.mipmap.gmap_waypoint, 12);
    
            mWayPoint_2.elementTopLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A null marker puts the engaged-area marker at (0,0). The title goes into the snippet, not
     * the marker title.
     */
    public void setCLEngagedMarker(Marker geoMarker, String title, boolean visibility)
    {
        mCLEngagedPosition.mMarker.setPosition(geoMarker != null ? geoMarker.getPosition():new LatLng(0,0));
        mCLEngagedPosition.mMarker.setSnippet(title);
        mCLEngagedPosition.mMarker.setVisible(visibility);
    }
    
    public Marker getCLEngagedMarker()
    {
        return mCLEngagedPosition.mMarker;
    }
    
    /**
     * Shows five of the markers. The saved-destination and temporary markers, which hideMarkers
     * does hide, stay as they are.
     */
    public void showMarkers()
    {
        mStart.mMarker.setVisible(true);
        mWayPoint_1.mMarker.setVisible(true);
        mWayPoint_2.mMarker.setVisible(true);
        mDestination.mMarker.setVisible(true);
        mCLEngagedPosition.mMarker.setVisible(true);
    }
    
    public void hideMarkers()
    {
        mStart.mMarker.setVisible(false);
        mWayPoint_1.mMarker.setVisible(false);
        mWayPoint_2.mMarker.setVisible(false);
        mDestination.mMarker.setVisible(false);
        mOrgDestBeforeChange.mMarker.setVisible(false);
        mTempPlace.mMarker.setVisible(false);
        mCLEngagedPosition.mMarker.setVisible(false);
    }
    
    
    /**
     * Dispatches first on the id of the clicked view's parent row, then on the view's own id. A
     * back-icon click performs the row's special action, and any other click opens the place
     * search for that row.
     */
    @Override
    public void onClick(View v)
    {
        final int cardViewTag = ((ViewGroup)(v.getParent())).getId();
        final int viewTag = v.getId();
        
        switch(cardViewTag)
        {
            case R.id.include_start:
            {
                // While guided or preview driving is active, changing the start needs
                // confirmation, and cancelling leaves everything as it was.
                if(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE
                    || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)
                {
                    cwoodGlobalMethod.infoDialogOkCancelNew(mActivity, mContext,
                        R.string.guide_route_setup_cancel_warn_title,R.string.guide_route_setup_cancel_origin_change_content,
                        new cwoodGlobalMethod.infoDialogOkCancelNewClickListener()
                        {
                            @Override
                            public void clickOk()
                            {
                                if(viewTag == R.id.back_icon)
                                {
                                    animateHelper.ClickIconRotateScaleUpDownAlpha(mStart.backImageButton,
                                        180.0f, 1.5f, 1.0f, 50, 300);
                                    mStart.backImageButton.postDelayed(new Runnable()
                                    {   //Start and Destination location swapping routine.
                                        @Override
                                        public void run()
                                        {
                                            // Swaps start and destination through backups. Because
                                            // setAddress and setLatLng change only the options,
                                            // each marker is removed first and re-added from its
                                            // updated options.
                                            String backupPlaceID = mStart.mPlaceID;
                                            String backupPrimaryText = mStart.placePrimaryText;
                                            String backupSecondaryText = mStart.placeSecondaryText;
                                            LatLng backupLatLng = mStart.mLatLng;
                                            
                                            mStart.mMarker.remove();
                                            
                                            mStart.setPlaceID(mDestination.mPlaceID);
                                            mStart.setAddress(mDestination.placePrimaryText, mDestination.placeSecondaryText);
                                            mStart.setLatLng(mDestination.mLatLng);
                                            mStart.mMarker = mGoogleMap.addMarker(mStart.mMarkerOptions);
                                            
                                            mDestination.mMarker.remove();
                                            
                                            mDestination.setPlaceID(backupPlaceID);
                                            mDestination.setAddress(backupPrimaryText, backupSecondaryText);
                                            mDestination.setLatLng(backupLatLng);
                                            mDestination.mMarker = mGoogleMap.addMarker(mDestination.mMarkerOptions);
                                            
                                            MainActivity.nowSlideInFlag = true;
                                            // The two place-type values are swapped too, so each
                                            // stays paired with its place before
                                            // findRouteAndAdjust runs.
                                            int recentPlaceType = mPRDMan.mRoutePanelStartType;
                                            mPRDMan.mRoutePanelStartType = mPRDMan.mRecentDestPlaceType;
                                            mPRDMan.mRecentDestPlaceType = recentPlaceType;
    
                                            mPRDMan.findRouteAndAdjust();
                                        }
                                    }, 700);
                                    
                                }
                                else
                                {
                                    animateHelper.ClickIconScaleUpDownAlpha(mStart.frontIcon);
                                    mStart.frontIcon.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // "CardStart" names the row that the search result
                                            // will fill. The waypoint and destination rows pass
                                            // their own keys.
                                            mPRDMan.startPlaceSearchActivity("CardStart");
                                        }
                                    }, 250);
                                }
                            }
        
                            @Override
                            public void clickCancel()
                            {
        
                            }
                        });
                }
                else
                {
                    if(viewTag == R.id.back_icon)
                    {
                        animateHelper.ClickIconRotateScaleUpDownAlpha(mStart.backImageButton,
                            180.0f, 1.5f, 1.0f, 50, 300);
                        mStart.backImageButton.postDelayed(new Runnable()
                        {   //Start and Destination location swapping routine.
                            @Override
                            public void run()
                            {
                                // The same swap as in the guarded branch, used when no driving
                                // mode needs confirmation.
                                String backupPlaceID = mStart.mPlaceID;
                                String backupPrimaryText = mStart.placePrimaryText;
                                String backupSecondaryText = mStart.placeSecondaryText;
                                LatLng backupLatLng = mStart.mLatLng;
                                
                                mStart.mMarker.remove();
                                mStart.setPlaceID(mDestination.mPlaceID);
                                mStart.setAddress(mDestination.placePrimaryText, mDestination.placeSecondaryText);
                                mStart.setLatLng(mDestination.mLatLng);
                                mStart.mMarker = mGoogleMap.addMarker(mStart.mMarkerOptions);
                                
                                mDestination.mMarker.remove();
                                mDestination.setPlaceID(backupPlaceID);
                                mDestination.setAddress(backupPrimaryText, backupSecondaryText);
                                mDestination.setLatLng(backupLatLng);
                                mDestination.mMarker = mGoogleMap.addMarker(mDestination.mMarkerOptions);
                                
                                MainActivity.nowSlideInFlag = true;
                                int recentPlaceType = mPRDMan.mRoutePanelStartType;
                                mPRDMan.mRoutePanelStartType = mPRDMan.mRecentDestPlaceType;
                                mPRDMan.mRecentDestPlaceType = recentPlaceType;
    
                                mPRDMan.findRouteAndAdjust();
                            }
                        }, 700);
                        
                    }
                    else
                    {
                        animateHelper.ClickIconScaleUpDownAlpha(mStart.frontIcon);
                        mStart.frontIcon.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mPRDMan.startPlaceSearchActivity("CardStart");
                            }
                        }, 250);
                    }
                }
                break;
            }
            
            case R.id.include_waypoint1:
            {
                if(viewTag == R.id.back_icon)
                {
                    animateHelper.ClickIconScaleUpDownAlpha(mWayPoint_1.backImageButton);
                    mWayPoint_1.backImageButton.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The tag off_location removes waypoint 1. Any other tag, namely
                            // change_location, swaps waypoint 1 with waypoint 2.
                            if(mWayPoint_1.backImageButton.getTag().equals(R.drawable.off_location))
                            {
                                // Waypoint 1's position must be non-null here. If it held a real
                                // place, the route is recomputed; if it was only the (0,0)
                                // placeholder, the camera is just refitted.
                                boolean serviceIsOn = !(mWayPoint_1.mLatLng.equals(new LatLng(0,0)));
                                
                                mWayPoint_1.elementTopLayout.setVisibility(View.GONE);
                                mWayPoint_1.markerClear();
    
                                waypoint_1_latlng = null;
                                waypoint_1_name = "";
                                waypoint_1_addr = "";
    
                                if(serviceIsOn)
                                {
                                    mPRDMan.findRouteAndAdjust();
                                }
                                else
                                {
                                    mPRDMan.mapCamAnimWithBoundedWholeRoute();
                                }
                            }
                            else
                            {   //Waypoint 1 and waypoint 2 location swapping routine.
                                String backupPlaceID = mWayPoint_1.mPlaceID;
                                String backupPrimaryText = mWayPoint_1.placePrimaryText;
                                String backupSecondaryText = mWayPoint_1.placeSecondaryText;
                                LatLng backupLatLng = mWayPoint_1.mLatLng;
    
                                mWayPoint_1.mMarker.remove();
                                mWayPoint_1.setPlaceID(mWayPoint_2.mPlaceID);
                                mWayPoint_1.setAddress(mWayPoint_2.placePrimaryText, mWayPoint_2.placeSecondaryText);
                                mWayPoint_1.setLatLng(mWayPoint_2.mLatLng);
                                mWayPoint_1.mMarker = mGoogleMap.addMarker(mWayPoint_1.mMarkerOptions);
    
                                mWayPoint_2.mMarker.remove();
                                mWayPoint_2.setPlaceID(backupPlaceID);
                                mWayPoint_2.setAddress(backupPrimaryText, backupSecondaryText);
                                mWayPoint_2.setLatLng(backupLatLng);
                                mWayPoint_2.mMarker = mGoogleMap.addMarker(mWayPoint_2.mMarkerOptions);
    
                                // The backups are swapped along with the slots, so
                                // previewDrivingWaypointResetup restores the waypoints in their
                                // new order.
                                LatLng changeLatLng1 = waypoint_1_latlng;
                                String changeTitle1 = waypoint_1_name;
                                String changeAddr1 = waypoint_1_addr;
    
                                waypoint_1_latlng = waypoint_2_latlng;
                                waypoint_1_name = waypoint_2_name;
                                waypoint_1_addr = waypoint_2_addr;
    
                                waypoint_2_latlng = changeLatLng1;
                                waypoint_2_name = changeTitle1;
                                waypoint_2_addr = changeAddr1;
    
                                // The route is recomputed only when both waypoints hold real
                                // positions. Swapping with a (0,0) placeholder only rearranges the
                                // rows.
                                if(!(mWayPoint_1.mLatLng.equals(new LatLng(0,0)))
                                    && !(mWayPoint_2.mLatLng.equals(new LatLng(0,0))))
                                {
                                    MainActivity.nowSlideInFlag = true;
                                    mPRDMan.findRouteAndAdjust();
                                }
                            }
                        }
                    }, 250);
                }
                else
                {
                    animateHelper.ClickIconScaleUpDownAlpha(mWayPoint_1.frontIcon);
                    mWayPoint_1.frontIcon.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mPRDMan.startPlaceSearchActivity("CardWP1");
                        }
                    }, 250);
                }
                break;
            }
            
            case R.id.include_waypoint2:
            {
                if(viewTag == R.id.back_icon)
                {
                    animateHelper.ClickIconScaleUpDownAlpha(mWayPoint_2.backImageButton);
                    mWayPoint_2.backImageButton.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Same rule as for waypoint 1: only a real position triggers a new
                            // route. Afterwards waypoint 1's button goes back to off_location,
                            // since waypoint 2 is gone and there is nothing left to swap with.
                            boolean serviceIsOn = !(mWayPoint_2.mLatLng.equals(new LatLng(0,0)));
    
                            mWayPoint_2.elementTopLayout.setVisibility(View.GONE);
                            mWayPoint_2.markerClear();
    
                            waypoint_2_latlng = null;
                            waypoint_2_name = "";
                            waypoint_2_addr = "";
    
                            if(serviceIsOn)
                            {
                                mPRDMan.findRouteAndAdjust();
                            }
                            else
                            {
                                mPRDMan.mapCamAnimWithBoundedWholeRoute();
                            }
    
                            mWayPoint_1.backImageButton.setImageResource(R.drawable.off_location);
                            mWayPoint_1.backImageButton.setTag(R.drawable.off_location);
                        }
                    }, 250);
    
                }
                else
                {
                    animateHelper.ClickIconScaleUpDownAlpha(mWayPoint_2.frontIcon);
                    mWayPoint_2.frontIcon.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mPRDMan.startPlaceSearchActivity("CardWP2");
                        }
                    }, 250);
                    
                }
                break;
            }
            
            case R.id.include_destination:
            {
                if(viewTag == R.id.back_icon)
                {
                    animateHelper.ClickIconScaleUpDownAlpha(mDestination.backImageButton);
                    mDestination.backImageButton.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The destination's back button opens the first hidden waypoint row
                            // with placeholder text at (0,0). For example, with row 1 shown and
                            // row 2 hidden, row 2 opens and waypoint 1 switches to swap mode. With
                            // both rows shown, a toast appears.
                            if(!mWayPoint_1.elementTopLayout.isShown())
                            {
                                mWayPoint_1.setAddress(mContext.getResources().getString(R.string.waypoint_1), mContext.getResources().getString(R.string.waypoint_search));
                                mWayPoint_1.setLatLng(new LatLng(0,0));
    
                                mWayPoint_1.elementTopLayout.setVisibility(View.VISIBLE);
    
                                mPRDMan.mapCamAnimWithBoundedWholeRoute();
                            }
                            else if(!mWayPoint_2.elementTopLayout.isShown())
                            {
                                mWayPoint_2.setAddress(mContext.getResources().getString(R.string.waypoint_2),mContext.getResources().getString(R.string.waypoint_search));
                                mWayPoint_2.setLatLng(new LatLng(0,0));
    
                                mWayPoint_2.elementTopLayout.setVisibility(View.VISIBLE);
                                mWayPoint_1.backImageButton.setImageResource(R.drawable.change_location);
                                mWayPoint_1.backImageButton.setTag(R.drawable.change_location);
    
                                mPRDMan.mapCamAnimWithBoundedWholeRoute();
                            }
                            else
                            {
                                // This is the only toast call that is not preceded by a null check
                                // on mToast.
                                mToast.setText(mContext.getResources().getString(R.string.waypoint_service));
                                mToast.show();
                            }
                        }
                    }, 250);
    
                }
                else
                {
                    animateHelper.ClickIconScaleUpDownAlpha(mDestination.frontIcon);
                    mDestination.frontIcon.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mPRDMan.startPlaceSearchActivity("CardDest");
                        }
                    }, 250);
                    
                }
                break;
            }
            
            default:
                break;
        }
    }
    
    /**
     * Clears the four main slots, then puts the start at the current fix.
     * GoogleMapClient.getLocation must return a location here. The start goes through the
     * geocoding overload, which runs on the calling thread.
     */
    protected void routeReset()
    {
        mStart.setLatLng(null);
        mWayPoint_1.setLatLng(null);
        mWayPoint_2.setLatLng(null);
        mDestination.setLatLng(null);
        
        mStart.setAddress("","");
        mWayPoint_1.setAddress("","");
        mWayPoint_2.setAddress("","");
        mDestination.setAddress("","");
        
        Location currentLocation = GoogleMapClient.getLocation();
        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        
        // The title "Start" takes the non-first-fix branch, so the start marker becomes
        // mLastEngagedMarker.
        mStart.setRouteLocation(currentLatLng, "Start", R.mipmap.gmap_location_start, 10.0f);
        
        clearWaypointResources();
    }
    
    /**
     * Hides both waypoint rows, removes their markers, resets waypoint 1's button to off_location
     * and clears every backup. previewDrivingWaypointResetup has nothing to restore after this.
     */
    public void clearWaypointResources()
    {
        mWayPoint_1.backImageButton.setImageResource(R.drawable.off_location);
        mWayPoint_1.backImageButton.setTag(R.drawable.off_location);
        mWayPoint_1.elementTopLayout.setVisibility(View.GONE);
        mWayPoint_1.markerClear();
        
        mWayPoint_2.elementTopLayout.setVisibility(View.GONE);
        mWayPoint_2.markerClear();
    
        waypoint_1_latlng = null;
        waypoint_1_name = "";
        waypoint_1_addr = "";
        waypoint_2_latlng = null;
        waypoint_2_name = "";
        waypoint_2_addr = "";
    }
    
    /**
     * Removes every cached nearby marker from the map and sets all six cache fields to null. The
     * next park or gas press therefore starts a fresh search.
     */
    public void removeNearbyMarkersRelatives()
    {
        if(mNearbyResultParkMarkers != null)
        {
            for(Marker markerToDel : mNearbyResultParkMarkers)
            {
                markerToDel.remove();
            }
        }
        if(mNearbyResultGasMarkers != null)
        {
            for(Marker markerToDel : mNearbyResultGasMarkers)
            {
                markerToDel.remove();
            }
        }
        
        mNearbyParkSearchOrigin = null;
        mNearbyResultParkListWithDist = null;
        mNearbyResultParkMarkers = null;
        
        mNearbyGasSearchOrigin = null;
        mNearbyResultGasListWithDist = null;
        mNearbyResultGasMarkers = null;
    }
    
    /**
     * Only the search types "parking" and "gas_station" are cached and framed. Results of any
     * other type are dropped apart from the counter call.
     */
    @Override
    public void GooleMapNearbyUrlTaskFinishCallback(LatLng placeLocation, String searchType, String HTMLData, List<HashMap<String, String>> places, ArrayList<Marker> searchedMarkerList)
    {
        ImageButtonClickListener.countUpADPopUpNumber();
        
        if(searchType.equals("parking"))
        {
            mNearbyParkSearchOrigin = placeLocation;
            mNearbyResultParkListWithDist = places;
            mNearbyResultParkMarkers = searchedMarkerList;
    
            mapCamAnimWithResultNearbyPlace(placeLocation, searchedMarkerList);
        }
        else if(searchType.equals("gas_station"))
        {
            mNearbyGasSearchOrigin = placeLocation;
            mNearbyResultGasListWithDist = places;
            mNearbyResultGasMarkers = searchedMarkerList;
            
            mapCamAnimWithResultNearbyPlace(placeLocation, searchedMarkerList);
        }
    }
    
    /**
     * Frames all result markers together with the search origin. If either argument is null, it
     * does nothing. Since the origin is always included, an empty result list still gives valid
     * bounds.
     */
    private void mapCamAnimWithResultNearbyPlace(LatLng fromLocation, List<Marker> resultMarkerList)
    {
        if(resultMarkerList != null && fromLocation != null)
        {
            final LatLngBounds.Builder bounder = new LatLngBounds.Builder();
            for(int i=0; i < resultMarkerList.size(); i++)
            {
                bounder.include(resultMarkerList.get(i).getPosition());
            }
            bounder.include(fromLocation);
            
            // The posts wait until the panel and the route list have been laid out, so getHeight
            // and getWidth return real sizes instead of 0.
            mPathPanelCardView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    final int pathCardTopToBtm = mPathPanelCardView.getHeight();
                    final int pathCardLeftToRight = mPathPanelCardView.getWidth();
                    final int nearbyDestIconHeight = mPathMapCamAnimButton.getHeight();

                    mPRDMan.mFoundRouteRecyclerView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final int routeRecyclerViewTopToBtm;
                            int paddingLeft, paddingTop, paddingRight, paddingBottom;
                            
                            routeRecyclerViewTopToBtm = mPRDMan.mFoundRouteRecyclerView.getHeight();
                            
                            // In portrait, the panel sits above the map and the route list below
                            // it. For example, with a 400 px panel, a 100 px button and 55 dp
                            // equal to 110 px, the top padding is 610 px. In landscape, the
                            // panel's width is added on the left instead.
                            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            {
                                paddingLeft = (int) cwoodGlobalMethod.convertDpToPixel(20.0f, mContext);
                                paddingTop = pathCardTopToBtm + nearbyDestIconHeight + (int) cwoodGlobalMethod.convertDpToPixel(55.0f, mContext);
                                paddingRight = (int) cwoodGlobalMethod.convertDpToPixel(20.0f, mContext);
                                paddingBottom = routeRecyclerViewTopToBtm + (int) cwoodGlobalMethod.convertDpToPixel(3.0f, mContext);
                            }
                            else
                            {
                                paddingLeft = pathCardLeftToRight + (int) cwoodGlobalMethod.convertDpToPixel(20.0f, mContext);
                                paddingTop = nearbyDestIconHeight + (int) cwoodGlobalMethod.convertDpToPixel(55.0f, mContext);
                                paddingRight = (int) cwoodGlobalMethod.convertDpToPixel(20.0f, mContext);
                                paddingBottom = (int) cwoodGlobalMethod.convertDpToPixel(3.0f, mContext);
                            }
                            
                            // The map padding stays in place after this call and also affects
                            // later camera moves.
                            mGoogleMap.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                            
                            final LatLngBounds latLngBounds = bounder.build();
                            // The bounds padding is 0 because the map padding already keeps the
                            // results clear of the panels.
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0), 800, null);
                            
                            // Repeats the same framing once when the camera first stops, then
                            // removes the listener. Any camera-idle listener set earlier elsewhere
                            // is replaced.
                            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener()
                            {
                                @Override
                                public void onCameraIdle()
                                {
                                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0), 800, null);
                                    mGoogleMap.setOnCameraIdleListener(null);
                                }
                            });
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Animates the camera onto the engaged marker, or the current target when none is engaged, at
     * the given tilt and zoom, keeping the bearing.
     */
    public void zoomInOutCam(GoogleMap map, float tilt, float zoom) {
        LatLng target = (mLastEngagedMarker != null) ? mLastEngagedMarker.getPosition() : map.getCameraPosition().target;
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(target)
                .bearing(map.getCameraPosition().bearing)
                .tilt(tilt)
                .zoom(zoom)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
    }

    /**
     * Animates the camera to fit the bounds inside the map's padding plus padding pixels.
     */
    public void zoomInOutCam(GoogleMap map, LatLngBounds bounds, int padding) {
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding), 800, null);
    }
}
