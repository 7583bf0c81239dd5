/*
 * Drives a place-picking bottom bar over a Google map: it binds the bar, pin button, shadow pin
 * and confirm button from the activity, moves one engaged marker, reverse-geocodes new positions
 * and reports the chosen spot to a placePickListener. A position comes from a place pick, a marker
 * drag or a pin drop; each reaches onPlaceSelectedWithLatLng, which moves the marker, refits the
 * camera and updates the result fields. The camera fit runs as a chain of posted runnables that
 * read this manager's package-visible fields. The pin button's tag holds whether a drop is idle
 * (closed) or waiting for confirmation (open).
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.SphericalUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import me.drakeet.support.toast.ToastCompat;

public class PlaceBottomBarManager implements GoogleMap.OnMarkerDragListener{

    private final static String TAG = "PlaceBotBarMan";

    Context mContext;
    private Activity mActivity;

    protected FloatingActionButton mPlaceFloatActionButton;

    RelativeLayout mPlaceBottomBar;
    private TextView mPlaceBottomBarPeekTV;
    RelativeLayout mGlPlaceSearchBar;
    ImageView mPinDropButton;
    ImageView mPositionAdjustShadowPin;
    private PlacesClient mPlacesClient;
    private Geocoder mGoecoder;
    protected NominatimUrlManager mNominatimGeocoderMan;

    private String mStrAutoCompSessionToken;
    private String mCaller;
    GoogleMap mGoogleMap;
    Marker mLastEngagedMarker;
    private placePickListener mResultListener;


    private Toast mToast;
    /**
     * Distance in meters, as SphericalUtil.computeOffset expects, from the marker to each extra
     * bounds point.
     */
    private final static int CAM_ACTION_BOUND_RADIUS = 777;
    private String mPlaceID;
    private String mInvokeID = "";
    private LatLng mPlaceLatLng;
    /**
     * Result values passed to placePickListener on confirm; they are seeded in the constructor, so
     * a confirm before any pick still sends values.
     */
    private LatLng mResultLatLng;
    private String mResultTitle;
    private String mResultFullAddr;
    private String mResultThoroughFare;
    /**
     * Guards setupBottomBar so views and listeners are bound a single time.
     */
    private boolean mIsBarViewInflated;

    /**
     * Receives the six-key address map (pADDR, sADDR, mFARE, sFARE, fADDR, DB) from either
     * geocoder path.
     */
    private interface GeocodeCallback{
        void onGeocodeAddress(HashMap<String, String> hashMapAddr);
    }

    public interface placePickListener{
        void placePickComplete(LatLng latlng, String title, String addr);
        void placePickFail();
    }

    /**
     * "google" runs the Android geocoder on the calling thread and calls back before returning;
     * any other value asks Nominatim and calls back later. Nominatim "no-data", a parse exception
     * and "fail" all fall back to the Android geocoder.
     */
    private void getAddressFromLocation(final LatLng latlng, String geocoder, final GeocodeCallback listener){
        if(geocoder.equals("google")){
            listener.onGeocodeAddress(getAddressFromLocationGoogle(latlng));
        }else{
            mNominatimGeocoderMan.getAddressFromNominatim(latlng, new NominatimUrlManager.downloadFinishListener() {

                // Fields of the anonymous listener, filled in when the download finishes.
                HashMap<String, String> hm = new HashMap<String, String>();
                String daeBag = "";
                String fullAddr = "";
                String primaryAddr = "";
                String secondaryAddr = "";
                String subThoroughFare = "";
                String thoroughFare = "";

                @Override
                public void downloadFinished(LatLng result_latlng, String result_full_address, String result_extra) {
                    if(!result_full_address.equals("no-data")){
                        try {

                            // Splits on a comma plus whitespace: "12, Main St, Springfield, IL,
                            // USA" gives five parts.
                            String[] split_addr = result_full_address.split("\\,\\s+");
                            int split_length = split_addr.length;
                            // Min/max keep the indices in range when fewer parts come back.

                            subThoroughFare = split_addr[Math.min(0, split_length-1)];
                            // With those five parts, sFARE is "12", mFARE "Main St", pADDR "12
                            // Main St" and sADDR "USA Springfield Main St "; with a single part,
                            // every index resolves to 0.
                            thoroughFare = split_addr[Math.min(1, split_length-1)];
                            primaryAddr = split_addr[Math.min(0, split_length-1)] + " " + split_addr[Math.max(split_length-4, 0)];
                            secondaryAddr = split_addr[Math.max(split_length-1, 0)] + " " + split_addr[Math.max(split_length-3, 0)] + " "
                                    + split_addr[Math.max(split_length-4, 0)] + " ";
                            fullAddr = result_full_address;
                            // DB holds "DaeBag" only when an address was parsed here or found by
                            // the Android geocoder, and is empty otherwise.
                            daeBag = "DaeBag";
                            hm.put("pADDR", primaryAddr);
                            hm.put("sADDR", secondaryAddr);
                            hm.put("mFARE", thoroughFare);
                            hm.put("sFARE", subThoroughFare);
                            hm.put("fADDR", fullAddr);
                            hm.put("DB", daeBag);

                            listener.onGeocodeAddress(hm);

                        }catch(Exception e){
                            // Any exception in the block above, including one thrown from the
                            // listener, retries through the Android geocoder.
                            listener.onGeocodeAddress(getAddressFromLocationGoogle(latlng));
                        }

                    }else{
                        // No address found. Fall back to the Android geocoder.
                        listener.onGeocodeAddress(getAddressFromLocationGoogle(latlng));
                    }
                }

                @Override
                public void downloadFailOrCancelled(String result_FailorCancel){
                    // Only "fail" falls back; "cancel" and any other string leave the listener
                    // uncalled.
                    if(result_FailorCancel.equals("fail")){
                        listener.onGeocodeAddress(getAddressFromLocationGoogle(latlng));
                    }else if(result_FailorCancel.equals("cancel")){
                        // Nothing to do when cancelled.
                    }
                }
            });
        }
    }

    /**
     * Always returns all six keys. Values stay empty strings when no address comes back or the
     * lookup throws. Fields the address lacks are taken as empty strings.
     */
    private HashMap<String, String> getAddressFromLocationGoogle(LatLng latlng){

        List<Address> addresses;
        String multiplelines = "";
        String countryName = "";
        String locality = "";
        String district = "";
        String postcode = "";
        String feature = "";
        String primaryAddr = "";
        String secondaryAddr = "";
        String thoroughFare = "";
        String subThoroughFare = "";

        String daeBag = "";

        HashMap<String, String> hashMapAddr = new HashMap<String, String>();

        try {
            // Asks for at most one result. The call blocks, and its exceptions are caught below,
            // leaving every value empty.
            addresses = mGoecoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
            if(addresses != null && addresses.size() > 0 ){
                multiplelines = Objects.toString(addresses.get(0).getAddressLine(0), "");
                locality = Objects.toString(addresses.get(0).getLocality(), "");
                district = Objects.toString(addresses.get(0).getAdminArea(), "");
                countryName = Objects.toString(addresses.get(0).getCountryName(), "");
                postcode = Objects.toString(addresses.get(0).getPostalCode(), "");
                feature = Objects.toString(addresses.get(0).getFeatureName(), "");
                // Feature "12" with locality "Springfield" gives pADDR "12 Springfield"; sADDR
                // always ends with a space.
                primaryAddr = feature + " " + locality ;
                secondaryAddr = countryName + " " + district + " " + locality + " "; // Postcode is left out.
                thoroughFare = Objects.toString(addresses.get(0).getThoroughfare(), "");
                subThoroughFare = Objects.toString(addresses.get(0).getSubThoroughfare(), "");
                daeBag = "DaeBag";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        hashMapAddr.put("pADDR", primaryAddr);
        hashMapAddr.put("sADDR", secondaryAddr);
        hashMapAddr.put("mFARE", thoroughFare);
        hashMapAddr.put("sFARE", subThoroughFare);
        hashMapAddr.put("fADDR", multiplelines);
        hashMapAddr.put("DB", daeBag);


        return hashMapAddr;

    }

    /**
     * Intermediate drag positions are ignored; only the drag end geocodes and stores a result.
     */
    @Override
    public void onMarkerDrag(@NonNull Marker marker) {

    }

    /**
     * Used to confirm a pin drop: moves the marker, geocodes through Nominatim and passes the
     * address on with the repositioning ID, which makes setupPlaceOnBottomBar skip the Places
     * fetch.
     */
    private void onMarkerReposition(LatLng new_position){

        mLastEngagedMarker.setPosition(new_position);

        getAddressFromLocation(new_position, "nominatim", new GeocodeCallback() {
            @Override
            public void onGeocodeAddress(HashMap<String, String> hashMapAddr) {

                String fullAddr = hashMapAddr.get("fADDR");
                String ThoroughFare = hashMapAddr.get("mFARE");
                String SubThoroughFare = hashMapAddr.get("sFARE");

                setupPlaceOnBottomBar("SYMS_USER_REPOSITION", "EngagedMarkerReposition", new_position, SubThoroughFare, ThoroughFare, fullAddr, -100, null);
            }
        });

    }

    @Override
    public void onMarkerDragEnd(@NonNull Marker marker) {
        // The position is read once and captured, so the callback uses the drop point even if the
        // marker moves again before geocoding ends.
        final LatLng newPos = marker.getPosition();
        mLastEngagedMarker.setPosition(newPos);

        getAddressFromLocation(newPos, "nominatim",new GeocodeCallback() {
            @Override
            public void onGeocodeAddress(HashMap<String, String> hashMapAddr) {

                String fullAddr = hashMapAddr.get("fADDR");
                String ThoroughFare = hashMapAddr.get("mFARE");
                String SubThoroughFare = hashMapAddr.get("sFARE");

                setupPlaceOnBottomBar("SYMS_USER_REPOSITION", "EngagedMarkerDrag", newPos, SubThoroughFare, ThoroughFare, fullAddr, -100, null);

            }
        });

    }


    /**
     * Hides the confirm button during a drag and resets it to the check tag, so a Promote caller's
     * next confirm opens the title dialog; setupPlaceOnBottomBar shows it again.
     */
    @Override
    public void onMarkerDragStart(@NonNull Marker marker) {
        if(mPlaceFloatActionButton != null) {
            mPlaceFloatActionButton.hide();
            mPlaceFloatActionButton.setImageResource(R.drawable.check_icon_white);
            mPlaceFloatActionButton.setTag(R.drawable.check_icon_white);
        }
    }

    /**
     * The activity's layout must hold the bar views, because setupBottomBar looks them up there.
     * The constructor also replaces the map's marker drag listener with this manager.
     */
    public PlaceBottomBarManager(Activity activity, Context context, GoogleMap googleMap
            , Marker mMarker, String caller, placePickListener resultListener){

        this.mActivity = activity;
        this.mContext = context;
        this.mGoogleMap = googleMap;
        mPlacesClient = Places.createClient(context);
        mGoecoder = new Geocoder(mContext, Locale.getDefault());
        mNominatimGeocoderMan = new NominatimUrlManager(this.mActivity, this.mContext, null);

        mLastEngagedMarker = mMarker;
        mIsBarViewInflated = false;
        mCaller = caller;
        mResultListener = resultListener;

        // mToast stays null when the activity is already finishing.
        if(!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }

        mGoogleMap.setOnMarkerDragListener(this);

        // Let's set the seed value here first.
        mResultLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());
        // The title and address keep these values until a pick or the Promote dialog changes them.
        mResultTitle = "PR Venue";
        mResultThoroughFare = "PR Venue";
        mResultFullAddr = "Global life full address not fetched yet.";

        setupBottomBar();

    }

    /**
     * Shared end of every pick path: it moves the marker, refits the camera without a pin drop,
     * shows subThoroughfare plus thoroughfare in the peek text and stores position, thoroughfare
     * and address; the title is left unchanged.
     */
    public void onPlaceSelectedWithLatLng(LatLng latLng, String subThoroughfare, String thoroughfare, String fullAddress){
        ImageButtonClickListener.countUpADPopUpNumber();

        mLastEngagedMarker.setPosition(latLng);

        placeBottomBarAdjustCamAction(false);

        mPlaceBottomBarPeekTV.setText(subThoroughfare + " " + thoroughfare);

        mResultLatLng = latLng;
        mResultThoroughFare = thoroughfare;
        mResultFullAddr = fullAddress;



    }

    public void placeBottomBarAdjustCamAction(boolean markerDropAction){
        if(mLastEngagedMarker == null) {
            return;
        }
        LatLng add_received_position = mLastEngagedMarker.getPosition();

        // When the tilt button's tag is tilt_3d, its click handler is run with sound muted before
        // the fit starts.
        if((int)GoogleMapClient.mMapTiltButton.getTag() == R.drawable.tilt_3d){
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(false);
            GoogleMapClient.mMapTiltButton.performClick();
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(true);
        }

        // Bounds are the marker plus points CAM_ACTION_BOUND_RADIUS meters ahead of and behind it
        // along the camera bearing; at bearing 90 these lie 777 m east and west.
        LatLngBounds.Builder bounder = new LatLngBounds.Builder();

        bounder.include(add_received_position); // Center of MAP Pin.
        bounder.include(SphericalUtil.computeOffset(add_received_position, CAM_ACTION_BOUND_RADIUS, mGoogleMap.getCameraPosition().bearing)); // Along the bearing
        // The modulo keeps the opposite heading within 0 to 359, so 270 becomes 90.
        bounder.include(SphericalUtil.computeOffset(add_received_position, CAM_ACTION_BOUND_RADIUS, (mGoogleMap.getCameraPosition().bearing+180)%360)); // Opposite the bearing

        // All the size measuring must take place in Post(), otherwise it would be always showing 0,0 as size values.
        mGlPlaceSearchBar.post(new SearchBarLayoutRunnable(this, bounder, markerDropAction));


    }

    /**
     * Returns the pin drop to idle by hiding the shadow pin and restoring the closed tag that the
     * click handler and CameraFitCallback test.
     */
    protected void resetPinDropRelatives(){
        mPositionAdjustShadowPin.setVisibility(View.INVISIBLE);
        mPinDropButton.setImageResource(R.drawable.drop_pin_close);
        mPinDropButton.setTag(R.drawable.drop_pin_close);
    }

    private void setupBottomBar(){

        if(mIsBarViewInflated == false) {
            mIsBarViewInflated = true;
        }else{
            return;
        }

        // The pin button and peek text are looked up inside the bottom bar, and the other views in
        // the whole activity.
        mGlPlaceSearchBar = mActivity.findViewById(R.id.glPlaceSearchBar);
        mPositionAdjustShadowPin = mActivity.findViewById(R.id.gl_gmap_pin_adjust);
        mPlaceBottomBar = mActivity.findViewById(R.id.gl_bottom_bar);
        mPinDropButton = mPlaceBottomBar.findViewById(R.id.gl_bottom_bar_pin_button);
        mPlaceBottomBarPeekTV = mPlaceBottomBar.findViewById(R.id.gl_place_bottom_bar_peek_text);
        mPlaceFloatActionButton = mActivity.findViewById(R.id.gl_place_bottom_bar_floatButton);

        mPlaceBottomBar.setVisibility(View.VISIBLE);
        // Tags hold drawable IDs as Integers and the handlers compare them with equals, so each
        // tag must be set before the first click.
        mPinDropButton.setTag(R.drawable.drop_pin_close);

        mPinDropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(mPinDropButton, 1.5f, 1.0f, 30, 100);
                // The 250 ms delay lets the press animation play before acting.
                mPinDropButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Closed tag starts a drop: the camera fit runs with markerDropAction
                        // true, and CameraFitCallback then shows the shadow pin and opens the
                        // button. Open tag confirms the drop.
                        if(mPinDropButton.getTag().equals(R.drawable.drop_pin_close)) {
                            PlaceBottomBarManager.this.placeBottomBarAdjustCamAction(true);
                            mPlaceFloatActionButton.hide();
                            mPlaceFloatActionButton.setImageResource(R.drawable.check_icon_white);
                            mPlaceFloatActionButton.setTag(R.drawable.check_icon_white);
                        }else{
                            // Takes the shadow pin's tip, the bottom center of the view, back to
                            // map coordinates, undoing CameraFitCallback's placement: a 40x60 pin
                            // at (180, 440) gives the point (200, 500).
                            int markerScreenX = (int) (mPositionAdjustShadowPin.getX() + mPositionAdjustShadowPin.getMeasuredWidth()/2);
                            int markerScreenY = (int) (mPositionAdjustShadowPin.getY() + mPositionAdjustShadowPin.getMeasuredHeight());
                            Point marker_screen_point = new Point(markerScreenX, markerScreenY);
                            LatLng dropped_container_position = mGoogleMap.getProjection().fromScreenLocation(marker_screen_point);
                            onMarkerReposition(dropped_container_position);
                            // Reset runs right after geocoding starts, so the button is closed
                            // again before the address arrives.
                            resetPinDropRelatives();
                        }

                    }
                }, 250);
            }
        });
        // Selecting the peek text is what starts marquee scrolling when it is set to ellipsize as
        // marquee.
        mPlaceBottomBarPeekTV.setSelected(true);

        // Starts hidden with the check tag; setupPlaceOnBottomBar shows it once a place is set.
        mPlaceFloatActionButton.setTag(R.drawable.check_icon_white);
        mPlaceFloatActionButton.hide();

        mPlaceFloatActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                animateHelper.ClickIconScaleUpDownAlpha(mPlaceFloatActionButton, 0.7f, 1.0f, 10, 100);
                mPlaceFloatActionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A Promote caller's first confirm opens a title dialog and switches the
                        // tag to ok; the next confirm, or any confirm from other callers, reports
                        // the result.
                        if(mPlaceFloatActionButton.getTag().equals(R.drawable.check_icon_white) && mCaller.equals("Promote")) {
                            ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                            LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater.from(mContext);
                            final View editDialogView = layoutInflater.inflate(R.layout.dialog_edit_card, null);
                            // The dialog layout is added straight onto the content view, not shown
                            // as a Dialog, so the ok handler must remove it.
                            vGroup.addView(editDialogView);

                            cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

                            TextView tView = editDialogView.findViewById(R.id.editCard_title);
                            final EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
                            final ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);

                            tView.setText(mContext.getResources().getString(R.string.shout_promote_edit_place_title));

                            editText.setHint(mResultThoroughFare + " [ " + ImageButtonClickListener.clickCount_shoutUserNickName + " ]");
                            editText.requestFocus();
                            editText.setSelection(0);

                            PlaceSearchActivity.showKeyboard(mActivity, mContext);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10, 100);
                                    okButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                            // Empty input takes the hint, which already ends with
                                            // the bracketed nickname count; typed text such as
                                            // "Cafe" gets " [ count ]" added.
                                            mResultTitle = (editText.getText().toString().equals("") ? editText.getHint().toString() : editText.getText().toString() + " [ " + ImageButtonClickListener.clickCount_shoutUserNickName + " ]");
                                            editDialogView.clearFocus();
                                            vGroup.removeView(editDialogView);
                                            mPlaceBottomBarPeekTV.setText(mResultTitle);
                                            mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                                            mPlaceFloatActionButton.setTag(R.drawable.ok);
                                        }
                                    }, 250);
                                }
                            });

                        }else {
                            // Sends the stored result; onPlaceSelectedWithLatLng fills the
                            // position and address, and the title comes from the seed or the
                            // dialog.
                            mResultListener.placePickComplete(mResultLatLng, mResultTitle, mResultFullAddr);
                        }
                    }
                }, 280);
            }
        });

    }

    /**
     * Entry point for a new place; it shows the confirm button first. A repositioning ID or a
     * known position goes straight to onPlaceSelectedWithLatLng; otherwise the place ID is fetched
     * through the Places client for its position.
     */
    protected void setupPlaceOnBottomBar(String place_id, String invoker, LatLng latLng, String subThoroughfare, String thoroughfare, String fullAddress, int rev_geo_data_source, AutocompleteSessionToken senderToken){
        mPlaceID = place_id;
        mInvokeID = invoker;
        mPlaceLatLng = latLng;
        // Only the token's string form is kept, and a null token gives an empty string.
        mStrAutoCompSessionToken = senderToken != null ? senderToken.toString() : "";
        mPlaceFloatActionButton.show();

        if(mPlaceID.equals("SYMS_USER_REPOSITION") || mPlaceLatLng != null){

            onPlaceSelectedWithLatLng(mPlaceLatLng, subThoroughfare, thoroughfare, fullAddress);

        }else {

            // What fields to return.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG);

            // Construct a request object, passing the place ID and fields array
            FetchPlaceRequest request = FetchPlaceRequest.builder(mPlaceID, placeFields)
                    .build();
            mPlacesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                @Override
                public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                    Place place = fetchPlaceResponse.getPlace();
                    // The fetched position replaces mPlaceLatLng, which was null on this path.
                    mPlaceLatLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);

                    onPlaceSelectedWithLatLng(mPlaceLatLng, subThoroughfare, thoroughfare, fullAddress);

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Only an ApiException shows the network dialog, and only while the activity
                    // is live; other failures leave the bar as it was.
                    if (e instanceof ApiException) {
                        if(!mActivity.isFinishing()) {
                            cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
                        }
                    }
                }
            });
        }
    }

}
