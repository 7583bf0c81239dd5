/*
 * Shows an information sheet for the device's current position on the map. The constructor takes
 * one location reading from GoogleMapClient and starts a reverse-geocoding request. The geocoder
 * callback then picks a place ID and a set of Wikipedia article titles, and starts the Wikipedia
 * lookup. It fills the sheet with Places photos, the address and type, and a coordinate and
 * altitude readout that refreshes itself; it also loads a banner ad and moves the map camera. The
 * Wikipedia callback later replaces the placeholder description and wires up the share and
 * translation buttons. The exit button releases the photo list, the repeating update runnable, the
 * ad and the shutter sound.
 */
package com.BrinoNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.maps.android.SphericalUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * Receives the completion callbacks of both URL managers. The Wikipedia request is sent only from
 * inside the geocoder callback, and that same callback builds the sheet.
 */
public class MyPlaceInfoManager implements GoogleMapGeocoderUrlManager.GoogleMapGeocoderUrlTaskFinishListener, WikipediaUrlManager.WikipediaUrlTaskFinishListener {
    private static final String TAG = "SampleMyPlaceManager";
    private Activity mActivity;
    private Context mContext;
    private GoogleMap mGmap;
    private ResourceFileManager mResFileManager;
    private FrameLayout mCamFlashPannelMyPlaceFrame;
    private WikipediaUrlManager mWikipediaUrlManager;
    /**
     * Six article titles, one slot per geocoder result type, in the order given where the list is
     * created. A slot that no geocoder entry matches keeps its initial value.
     */
    private ArrayList<String> mWikiTargetArticles;

    /**
     * mPlaceID starts as the first geocoder entry's ID and is replaced by the ID of a locality
     * entry if one exists. The photo request and the bookmark both use it. mPlaceTitle is set only
     * from a locality entry, so it stays null when the result has none.
     */
    private String mPlaceID, mPlaceTitle;
    /**
     * Position captured once in the constructor and reused for the marker, the camera, the
     * bookmark and the share links. The repeating readout does not update it; that runnable reads
     * GoogleMapClient directly.
     */
    private LatLng mMyOrigin;
    private double mMyAltitude;
    /**
     * Holds vertical accuracy on API 26 and later, and the horizontal getAccuracy value on older
     * versions, so what it measures depends on the platform.
     */
    private float mVerticalAccuracyMeters;
    private String mPOIAddress,mPOIType;
    /**
     * Created only when the activity is not finishing, so it can be null; the translation failure
     * path checks for that before use.
     */
    private Toast mToast;
    private GoogleMapGeocoderUrlManager mGeocoderUrlManager;
    private PlacesClient mPlacesClient;
    /**
     * Collects downloaded bitmaps in the order their requests complete, which need not match
     * metadata order. Its size is compared with the target count to detect that every photo has
     * arrived.
     */
    private ArrayList<Bitmap> mMyPlacePhotoArrayList;
    private FrameLayout mPlaceRouteDriveTopLayout;
    private RecyclerView mMyPlacePhotoRV;
    private ImageView mMyPlacePhotoLoadmarker;
    protected PhotoRecyclerViewAdapter mMyPhotoAdapter;
    private LinearLayoutManager mMyPlacePhotoLayoutManager;
    private NestedScrollView mMyPlaceInfoNestedScrollView;
    /**
     * Created lazily on the first screenshot share and released on exit. It is null between those
     * points, so the flash listener recreates it when needed.
     */
    private MediaActionSound mShutterClickSound;
    private ImageView mMyPlaceDescriptionShareButton;
    private ImageView mMyPlaceDescriptionTranslationButton;
    /**
     * Assigned only when the banner is shown. It stays null when the ad-free purchase is active,
     * and is set back to null by destroyMediumRectangleBannerAD.
     */
    protected AdView mAdView;
    protected View mUnderLine;
    private DriveModeManager mDriveModeManager;
    private RouteLocationManager mRouteLocationManager;
    private PlaceRouteDriveManager mPlaceRouteDriveManager;

    protected LinearLayout mMyPlaceInformationSheet;
    /**
     * Static, so all instances share it and the most recently constructed instance's view is the
     * one in use. The snapshot listener reaches it through the class name.
     */
    protected static ProgressBar mMyPlacePhotoLoadProgressBar;
    protected TextView mMyPlaceNameText;
    protected TextView mMyPlaceTypeText;
    protected TextView mMyPlaceLatLngText;
    protected TextView mMyPlaceAltitudeTextGps;
    protected TextView mMyPlaceAltitudeTextMap;
    protected TextView mMyPlaceAddressText;
    protected ImageButton mMyPlaceBookmarkButton;
    protected ImageButton mMyPlaceShareButton;
    protected ImageButton mExitButton;
    private WebView mMyPlaceDescriptionText;
    protected RelativeLayout mMyPlaceAttributionInclude;

    /**
     * Text currently shown in the description WebView. After a successful translation it holds the
     * original plus the translated text. The description share button reads it at click time, so
     * it shares whatever is shown then.
     */
    private String mPlaceDescriptionContent ="";
    /**
     * Created anew in each displayMyPlaceDetail call. The no-argument Handler constructor binds to
     * the calling thread's Looper, so the readout runs on that thread.
     */
    protected Handler mMyPlaceUpdateHandler;
    /**
     * Kept so the exit cleanup can remove the pending repost and stop the 380 ms loop.
     */
    protected Runnable mLatLngAltRunnable;

    /**
     * Leaves every field at its default value. No view lookup, Places client or geocoder request
     * happens, so none of the callbacks or sheet methods have anything to work on.
     */
    public MyPlaceInfoManager() {}

    /**
     * Fills the sheet and wires its buttons, then slides it in. Photos load asynchronously: one
     * place-details request, then one photo request per metadata entry. The text rows are set
     * synchronously, and the lat/lng/altitude rows refresh every 380 ms until the exit cleanup
     * removes the runnable. The request uses the mPlaceID field; the geocoder callback passes that
     * same field as placeID, so both name one place.
     */
    private void displayMyPlaceDetail(final String placeID, String currentPlaceTitle, final String formattedner, String poiContents){
        // 초반 Auto-Scroll Reset
        mMyPlaceInfoNestedScrollView.scrollTo(0,0);
        //recycler view is only visible when photo exists
        mMyPlacePhotoRV.setVisibility(View.GONE);
        // Shows the loading marker and an indeterminate spinner. A later success or failure path
        // hides them again.
        mMyPlacePhotoLoadmarker.setVisibility(View.VISIBLE);
        mMyPlacePhotoLoadProgressBar.setIndeterminate(true);
        mMyPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);
        // Specify the fields to return.
        final List<Place.Field> placeFields = Arrays.asList(Place.Field.PHOTO_METADATAS );

        // Construct a request object, passing the place ID and fields array.
        FetchPlaceRequest request = FetchPlaceRequest.builder(mPlaceID, placeFields).build();
        // Runs asynchronously. Everything from the address rows onward executes before either
        // listener fires.
        mPlacesClient.fetchPlace(request)
                .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    public void onSuccess(FetchPlaceResponse response) {
                        Place place = response.getPlace();
                        // Get the photo metadata.
                        final List<PhotoMetadata> metadata = place.getPhotoMetadatas();
                        // A null metadata list counts as zero photos and goes to the else branch.
                        int MAX_PHOTO_COUNT = metadata == null ? 0 : metadata.size();
                        // Caps the photo count at the user's download limit. For example, 10 photo
                        // metadata entries and a limit of 4 give 4 requests. A limit of zero or
                        // less falls into the else branch, which only hides the progress bar.
                        final int TotalPhotoCount = Math.min(MAX_PHOTO_COUNT, ImageButtonClickListener.clickCount_placePhotoDownloadNumber);
                        // The null check matters after an exit, because clearRecyclerView sets
                        // mMyPlacePhotoRV to null; a later call on the same instance then skips
                        // the photo list.
                        if (TotalPhotoCount > 0 && mMyPlacePhotoRV != null) {
                            //RecyclerView Setup part  *****************************************************************************
                            mMyPlacePhotoRV.clearOnScrollListeners();
                            mMyPlacePhotoRV.getRecycledViewPool().clear();
                            mMyPlacePhotoRV.setVisibility(View.VISIBLE);
                            mMyPlacePhotoArrayList = new ArrayList<Bitmap>();
                            mMyPhotoAdapter = new PhotoRecyclerViewAdapter(mActivity, mContext, R.layout.place_photo_card, R.layout.place_photo_banner_ad, mMyPlacePhotoArrayList, ImageView.ScaleType.CENTER_CROP);
                            mMyPlacePhotoRV.setAdapter(mMyPhotoAdapter);
                            // Issues every photo request at once, without waiting for the previous
                            // one. Each success appends one bitmap, so the list grows in
                            // completion order.
                            for (int i = 0; i < TotalPhotoCount; i++) {
                                // Create a FetchPhotoRequest.
                                String attributions = metadata.get(i).getAttributions();
                                // Asks for photos no larger than 1024 pixels on either side, which
                                // bounds the bitmap memory held per card.
                                FetchPhotoRequest photoRequest = FetchPhotoRequest.builder(metadata.get(i)).setMaxWidth(1024).setMaxHeight(1024).build();
                                mPlacesClient.fetchPhoto(photoRequest)
                                        .addOnSuccessListener(new OnSuccessListener<FetchPhotoResponse>() {
                                            @Override
                                            public void onSuccess(FetchPhotoResponse fetchPhotoResponse) {
                                                Bitmap bitmap = fetchPhotoResponse.getBitmap();
                                                mMyPlacePhotoArrayList.add(bitmap);
                                                mMyPhotoAdapter.updatePhotoList(mMyPlacePhotoArrayList);
                                                // Completion check: with TotalPhotoCount 3, the
                                                // third successful callback makes the size 3. The
                                                // spinner and marker are then hidden and the adapter
                                                // is told the download is done.
                                                if(mMyPlacePhotoArrayList.size() == TotalPhotoCount){
                                                    mMyPlacePhotoArrayList.clear();
                                                    mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                                                    mMyPlacePhotoLoadmarker.setVisibility(View.GONE);
                                                    mMyPhotoAdapter.downloadFinished();
                                                    new StringBuilder().append("Recycler View").append(", ").append("Place Photo Job Finished. Total Photos : ").append(TotalPhotoCount);
                                                }
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                // A failed photo clears the collected list and hides
                                                // the loading indicators.
                                                mMyPlacePhotoArrayList.clear();
                                                mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                                                mMyPlacePhotoLoadmarker.setVisibility(View.GONE);
                                                // The dialog is skipped while the activity is
                                                // finishing, so no dialog is attached to a window
                                                // that is going away.
                                                if (!mActivity.isFinishing()) {
                                                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
                                                }
                                                // Handle error with given status code.
                                                ApiException apiException = (ApiException) e;
                                                new StringBuilder().append("####### Photo Not Found : ").append(e.getMessage()).append(" ").append("####### Status Code : ").append(apiException.getStatusCode());
                                            }
                                        });
                            }
                        }
                        else {
                            // No photos, or a zero limit: only the spinner is hidden. The loading
                            // marker keeps the visibility set at the top of the method.
                            mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // The spinner is hidden for every failure, but the network dialog appears
                        // only when the failure is an ApiException.
                        mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            int statusCode = apiException.getStatusCode();
                            new StringBuilder().append("##### Photo Not Found : ").append(exception.getMessage());
                            if (!mActivity.isFinishing()) {
                                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
                            }
                        }
                    }
                });

        // SET Address Contents
        RelativeLayout tempPOIAttributionName = (RelativeLayout) mMyPlaceInformationSheet.findViewById(R.id.MPA_name);
        // Each row is an included layout with the same child IDs, so the row container is looked
        // up first and its attribution_text child second.
        mMyPlaceNameText = (TextView) tempPOIAttributionName.findViewById(R.id.attribution_text);
        mMyPlaceNameText.setText(currentPlaceTitle);

        RelativeLayout tempPOIAttributionAddress = (RelativeLayout) mMyPlaceInformationSheet.findViewById(R.id.MPA_address);
        mMyPlaceAddressText = (TextView) tempPOIAttributionAddress.findViewById(R.id.attribution_text);
        // formattedner is the address string from the first geocoder entry. Selecting the TextView
        // is what lets a marquee-ellipsized TextView scroll; the layout decides whether marquee
        // applies.
        mMyPlaceAddressText.setText(formattedner);
        mMyPlaceAddressText.setSelected(true);

        RelativeLayout tempPOIAttributionType = (RelativeLayout)mMyPlaceInformationSheet.findViewById(R.id.MPA_description);
        // The description row shows a placeholder until the Wikipedia callback replaces it.
        mMyPlaceDescriptionText = (WebView)tempPOIAttributionType.findViewById(R.id.attribution_text);
        String mypositionDummyFrontHtmlTemp = "<html><body><p align=\"justify\">";
        String mypositionDummyBackHtmlTemp = "</p></body></html>";
        String myPositionDummyDescription = "Wikipedia Place Description : Missing the locality article in Wikipedia.";
        String mypositionDummyFinalHtmlTemp = mypositionDummyFrontHtmlTemp + myPositionDummyDescription + mypositionDummyBackHtmlTemp;
        // The HTML is Base64-encoded and passed with the "base64" encoding, so characters such as
        // '#' or '%' in the text are not read as URL syntax by loadData.
        String mypositionDummyBase64 = Base64.encodeToString(mypositionDummyFinalHtmlTemp.getBytes(), Base64.NO_PADDING);
        mMyPlaceDescriptionText.loadData(mypositionDummyBase64, "text/html", "base64");

        RelativeLayout tempPOIAttributionLatLng = (RelativeLayout)mMyPlaceInformationSheet.findViewById(R.id.MPA_latlng);
        // Only the view is looked up here; the repeating runnable below fills its text.
        mMyPlaceLatLngText = (TextView) tempPOIAttributionLatLng.findViewById(R.id.attribution_text);

        RelativeLayout tempPOIAttributionAltitudeGps = (RelativeLayout)mMyPlaceInformationSheet.findViewById(R.id.MPA_altitude_gps);
        mMyPlaceAltitudeTextGps = (TextView) tempPOIAttributionAltitudeGps.findViewById(R.id.attribution_text);
        TextView tempPOIAttributionAltitudeGpsReferTag = (TextView) tempPOIAttributionAltitudeGps.findViewById(R.id.attribution_refer_text);
        // The two altitude rows share one layout, so the label child tells them apart.
        tempPOIAttributionAltitudeGpsReferTag.setText("GPS altitude");

        RelativeLayout tempPOIAttributionAltitudeMap = (RelativeLayout)mMyPlaceInformationSheet.findViewById(R.id.MPA_altitude_map);
        mMyPlaceAltitudeTextMap = (TextView) tempPOIAttributionAltitudeMap.findViewById(R.id.attribution_text);
        TextView tempPOIAttributionAltitudeMapReferTag = (TextView) tempPOIAttributionAltitudeMap.findViewById(R.id.attribution_refer_text);
        tempPOIAttributionAltitudeMapReferTag.setText("MAP altitude(now preparing)");

        mMyPlaceUpdateHandler = new Handler();
        // post runs the first refresh on the handler's next loop pass. The runnable then
        // reschedules itself at the end, so it repeats until the exit cleanup removes it.
        mMyPlaceUpdateHandler.post(mLatLngAltRunnable = new Runnable() {
            @Override
            public void run() {
                // LAT & LON DATA display
                String formattedLAT = String.format("Lat %.8f", GoogleMapClient.getLocation().getLatitude()) + "   ";
                String formattedLatLng = formattedLAT + String.format("Lon %.8f", GoogleMapClient.getLocation().getLongitude());
                mMyPlaceLatLngText.setText(formattedLatLng);
                // Latest Altitude Displays
                double latestAltitude = GoogleMapClient.getLocation().getAltitude();
                String out_latestAltitude_gps;
                // The code treats an altitude of exactly -555 as an invalid reading and shows the
                // same message in both rows. -555 is exact in float and double, so the equality
                // test works.
                if(latestAltitude == -555.0f){
                    out_latestAltitude_gps = "GPS signal is invalid.";
                    mMyPlaceAltitudeTextGps.setText(out_latestAltitude_gps);
                    mMyPlaceAltitudeTextMap.setText(out_latestAltitude_gps);
                }
                else {
                    String out_latestAltitude_map;
                    // clickCount_metric 1 selects feet. For example, 100 m times 3.28084 gives
                    // "328.08 Feet"; any other value gives "100.00 Meters".
                    if (ImageButtonClickListener.clickCount_metric == 1) {
                        out_latestAltitude_map = String.format("%.2f Feet", (float) (latestAltitude * 3.28084));
                    } else {
                        out_latestAltitude_map = String.format("%.2f Meters", (float) latestAltitude);
                    }
                    mMyPlaceAltitudeTextMap.setText(out_latestAltitude_map);
                    // Both rows show the same number. The GPS row adds a suffix chosen by whether
                    // GoogleMapClient.mAltitudeFromNMEA holds the -555 value.
                    out_latestAltitude_gps = out_latestAltitude_map + (GoogleMapClient.mAltitudeFromNMEA == -555.0f ? "  [GPS signal bad]" : "  [via GPS]");
                    mMyPlaceAltitudeTextGps.setText(out_latestAltitude_gps);
                }
                // The next refresh is scheduled 380 ms after this one finishes, so the interval is
                // 380 ms plus the time the body takes.
                mMyPlaceUpdateHandler.postDelayed(this, 380);
            }
        });

        // Despite its local name, this is the MPA_type row. It shows the bracketed place-type
        // string built in the geocoder callback.
        RelativeLayout tempPOIAttributionDistance = (RelativeLayout)mMyPlaceInformationSheet.findViewById(R.id.MPA_type);
        mMyPlaceTypeText = (TextView) tempPOIAttributionDistance.findViewById(R.id.attribution_text);
        mMyPlaceTypeText.setText(poiContents);

        mMyPlaceBookmarkButton = mMyPlaceInformationSheet.findViewById(R.id.my_position_info_bookmark_button);
        mMyPlaceShareButton = mMyPlaceInformationSheet.findViewById(R.id.my_position_info_share_button);
        mExitButton = mMyPlaceInformationSheet.findViewById(R.id.my_position_info_exit_button);
        // Exit sequence: a 280 ms press animation, then a 500 ms slide-out, then cleanup 510 ms
        // later, once the slide has finished. The cleanup waits so the sheet does not lose its
        // photos and ad while still visible.
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(mExitButton,0.7f, 1.0f, 20, 100);
                mExitButton.postDelayed(new Runnable() {
                    @Override public void run() {
                        animateHelper.SlideInOut(mMyPlaceInformationSheet,false,0,500);
                        mMyPlaceInformationSheet.postDelayed(new Runnable() {
                            @Override public void run() {
                                // onDestroy 작업 수행
                                // Banner AD & RecyclerView clear
                                if(mMyPhotoAdapter != null) {
                                    mMyPhotoAdapter.clearAdapterAds();
                                    mMyPhotoAdapter.clearList();
                                }
                                // Sets mMyPlacePhotoRV to null, so later photo setups on this
                                // instance skip the list.
                                clearRecyclerView();
                                if (mLatLngAltRunnable != null) {
                                    // Stops the 380 ms readout loop. Nulling the reference keeps
                                    // the check false if the exit button is pressed again.
                                    mMyPlaceUpdateHandler.removeCallbacks(mLatLngAltRunnable);
                                    mLatLngAltRunnable = null;
                                }
                                destroyMediumRectangleBannerAD();
                                if (mShutterClickSound != null) {
                                    mShutterClickSound.release();
                                    mShutterClickSound = null;
                                }
                                // Clears any still-pending post of this same cleanup runnable from
                                // the sheet's queue.
                                mMyPlaceInformationSheet.removeCallbacks(this);
                            }
                        }, 510);
                    }
                }, 280);
            }
        });
        // Waits 280 ms so the press animation plays before the bookmark is saved.
        mMyPlaceBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(mMyPlaceBookmarkButton,0.7f, 1.0f, 20, 100);
                mMyPlaceBookmarkButton.postDelayed(new Runnable() {
                    @Override public void run() {
                        // Builds the bookmark from the current place ID, the captured origin, the
                        // label "MyPlace" and the address as displayed, with -2 for the integer
                        // argument. The same -2 is passed again to CheckAndSaveBookmarkedPlace.
                        PlaceBookmarkedAdapter.PlaceBookmarked mMyPlaceBookMarked = new PlaceBookmarkedAdapter.PlaceBookmarked(mPlaceID, mMyOrigin, "MyPlace",
                                mMyPlaceAddressText.getText().toString(), -2);
                        PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(mActivity, mContext, mMyPlaceBookMarked, -2);
                    }
                }, 280);
            }
        });
        // Opens a popup menu anchored to the share button, offering a text link or a screenshot
        // share.
        mMyPlaceShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mMyPlaceShareButton,0.7f, 1.0f, 20, 100);
                mMyPlaceShareButton.postDelayed(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override public void run() {
                        // Share Bottom Menu Pop Up 구현 :
                        MenuBuilder builder = new MenuBuilder(mActivity);
                        MenuInflater inflater = new MenuInflater(mActivity);
                        inflater.inflate(R.menu.share_format_select_menu, builder);
                        MenuPopupHelper optionsMenu = new MenuPopupHelper(new ContextThemeWrapper(mActivity, R.style.GRPopupMenuStyle), builder, mMyPlaceShareButton);
                        optionsMenu.setForceShowIcon(true);
                        optionsMenu.setGravity(Gravity.END);
                        // Set Item Click Listener
                        builder.setCallback(new MenuBuilder.Callback() {
                            @Override
                            public boolean onMenuItemSelected(MenuBuilder builder, MenuItem item) {
                                // A recognised item returns true to consume the selection. Any
                                // other ID returns false and is left unhandled.
                                switch (item.getItemId()) {
                                    case R.id.share_link:
                                        ((MainActivity)mActivity).loadModeChangeAD();
                                        String share_name = mContext.getResources().getString(R.string.share_my_position_title);
                                        String relation_name = mContext.getResources().getString(R.string.share_my_position_name);
                                        String current_point_type = mMyPlaceTypeText.getText().toString();
                                        String current_point_address = mMyPlaceAddressText.getText().toString();
                                        // The link uses the origin captured in the constructor,
                                        // not the latest location shown in the readout.
                                        String map_latlng = "https://maps.google.com/maps?q=" + mMyOrigin.latitude + "," + mMyOrigin.longitude + "&" + "iwloc=A";
                                        String app_url  = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                        // Share Link
                                        Intent intentLink = new Intent(Intent.ACTION_SEND);
                                        intentLink.setType("text/plain");
                                        intentLink.putExtra( Intent.EXTRA_SUBJECT, share_name);
                                        intentLink.putExtra( Intent.EXTRA_TEXT, "\n" + relation_name + "\n"
                                                + current_point_type + "\n" + current_point_address + "\n\n"
                                                + mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + map_latlng + "\n\n"
                                                + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + app_url
                                        );
                                        // The global share progress indicator is shown and the
                                        // finish flag cleared before the chooser starts.
                                        // MainActivity receives the result under
                                        // SHARE_INTENT_REQUEST.
                                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                        mActivity.startActivityForResult(Intent.createChooser(intentLink, mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
                                        break;
                                    case R.id.share_shot:
                                        // GMap Snapshot 생성
                                        mGmap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                            @Override
                                            public void onSnapshotReady(final Bitmap gmapSnapShot) {
                                                // Scrolls the sheet to the top so the captured
                                                // layout shows its header.
                                                mMyPlaceInfoNestedScrollView.scrollTo(0,0);
                                                // A 700 ms fade from 0.7 to 0 opacity on the overlay
                                                // frame gives the flash effect. The sharing itself
                                                // waits for the end of the animation.
                                                Animation animAlpha = new AlphaAnimation(0.7f, 0.f);
                                                animAlpha.setDuration(700);
                                                animAlpha.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {
                                                        mCamFlashPannelMyPlaceFrame.setVisibility(View.VISIBLE);
                                                        MyPlaceInfoManager.mMyPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);
                                                        if(mShutterClickSound == null){
                                                            mShutterClickSound = new MediaActionSound();
                                                        }
                                                        // Plays the platform's start-recording sound as the
                                                        // shutter cue.
                                                        mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                                                    }
                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        // Internal Resource File 생성과 저장
                                                        ((MainActivity)mActivity).loadModeChangeAD();
                                                        mCamFlashPannelMyPlaceFrame.setVisibility(View.INVISIBLE);
                                                        MyPlaceInfoManager.mMyPlacePhotoLoadProgressBar.setVisibility(View.INVISIBLE);
                                                        // Merges the map snapshot with the top layout and
                                                        // saves the result. The URIs are read right after
                                                        // this call, so they refer to the files that call
                                                        // writes.
                                                        mResFileManager.captureViewMergeGmapAndSave(mActivity, mContext, gmapSnapShot, mPlaceRouteDriveTopLayout);
                                                        ArrayList<Uri> attachmentList =  new ArrayList<>();
                                                        attachmentList.add(mResFileManager.getURI(ResourceFileManager.MERGED_MAP_CAPTURE));
                                                        attachmentList.add(mResFileManager.getURI(ResourceFileManager.SHARE_BANNER_IMAGE));
                                                        String share_name = mContext.getResources().getString(R.string.share_my_position_title);
                                                        String relation_name = mContext.getResources().getString(R.string.share_my_position_name);
                                                        String current_point_type = mMyPlaceTypeText.getText().toString();
                                                        String current_point_address = mMyPlaceAddressText.getText().toString();
                                                        String map_latlng = "https://maps.google.com/maps?q=" + mMyOrigin.latitude + "," + mMyOrigin.longitude + "&" + "iwloc=A";
                                                        String app_url  = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                                        // $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ Share photo(file) with link $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
                                                        // SEND_MULTIPLE is used for manually selected multi-file or pictures transfer. (static list instead of file Counts)
                                                        Intent intentPhotoAndLink = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                                        intentPhotoAndLink.setType("image/*");
                                                        // Grants receiving apps read access to the content
                                                        // URIs for this share.
                                                        intentPhotoAndLink.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        intentPhotoAndLink.putExtra(Intent.EXTRA_SUBJECT, share_name);
                                                        intentPhotoAndLink.putExtra(Intent.EXTRA_TEXT, "\n" + relation_name + "\n"
                                                                + current_point_type + "\n" + current_point_address + "\n\n"
                                                                + mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + map_latlng + "\n\n"
                                                                + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + app_url
                                                        );
                                                        intentPhotoAndLink.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentList);
                                                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                                        mActivity.startActivityForResult(Intent.createChooser(intentPhotoAndLink, mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
                                                    }
                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {
                                                    }
                                                });
                                                // Starting the animation triggers onAnimationStart
                                                // and, 700 ms later, onAnimationEnd, which performs
                                                // the share.
                                                mCamFlashPannelMyPlaceFrame.startAnimation(animAlpha);
                                            }
                                        });
                                        break;
                                    default:
                                        return false;
                                }
                                return true;
                            }
                            @Override
                            public void onMenuModeChange(MenuBuilder menu) {
                            }
                        });
                        // The menu is built and shown fresh on each press, so no popup state
                        // carries over between presses.
                        optionsMenu.show();
                    }
                },280);
            }
        });

        // Posting defers the slide-in until the sheet has been laid out.
        mMyPlaceInformationSheet.post(new Runnable() {
            @Override public void run() {
                animateHelper.SlideInOut(mMyPlaceInformationSheet,true,0, 500);
                mMyPlaceInformationSheet.postDelayed(new Runnable() {
                    @Override public void run() {
                        // The flag is reset 510 ms later, just after the 500 ms slide-in ends.
                        MainActivity.nowSlideInFlag = false;
                    }
                }, 510);
            }
        });
    }

    /**
     * Loads the medium-rectangle banner in the sheet, allowing one reload after a failure.
     */
    private void displayMediumRectangleBannerAD() {
        // AD 제거 옵션이 활성화되면 Banner Ad 를 표시하지 않는다.
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            return;
        }
        mAdView = (AdView)mMyPlaceInformationSheet.findViewById(R.id.medium_rect_banner);
        mUnderLine = (View)mMyPlaceInformationSheet.findViewById(R.id.view_underline);
        mAdView.setEnabled(true);
        final AdRequest mediumBannerAdRequest = new AdRequest.Builder().build();
        // A one-element array lets the anonymous listener change the count, because captured
        // locals must be effectively final.
        final int[] tryCountMyPlace = {0};
        mAdView.setAdListener(new AdListener() {
            // With the limit at 2: the first failure raises the count to 1, and 1 < 2, so the ad
            // reloads once. A second failure raises it to 2 and no further load happens.
            final int AD_LOAD_RETRY_NUMBER = 2; // for reloadAD retry times
            // Once an ad has loaded, later failures no longer trigger a reload.
            boolean isLoaded = false;  // reloadAD is for adFailed Only
            @Override public void onAdLoaded() {
                super.onAdLoaded();
                isLoaded = true;
                // mAdView can be nulled by destroyMediumRectangleBannerAD before a late callback
                // arrives, hence the check.
                if(mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                    mUnderLine.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                ++tryCountMyPlace[0];
                if(!isLoaded) {
                    if(mAdView != null) {
                        if (tryCountMyPlace[0] < AD_LOAD_RETRY_NUMBER) {
                            mAdView.loadAd(mediumBannerAdRequest);
                        }
                    }
                }
                String errorCodeDescription = loadAdError.toString();
                new StringBuilder().append("A ").append("$$$$$$$$$$$$$$$$$$$$$$$$$$ ").append("Z : ").append("My Place Info AD Failed").append(" Error CODE : ").append(errorCodeDescription).append(" Try Count : ").append(tryCountMyPlace[0]);
            }
            @Override
            public void onAdOpened() { // Code to be executed when an ad opens an overlay that covers the screen.
            }
            @Override
            public void onAdClosed() { // Code to be executed when the user is about to return to the app after tapping on an ad.
            }
        });
        // The first load. Any reload happens inside onAdFailedToLoad with the same request object.
        mAdView.loadAd(mediumBannerAdRequest);
    }

    /**
     * Removes the listener before destroy, so no late callbacks reach this instance. Nulling the
     * field makes a second call skip the ad part, though the underline is still hidden.
     */
    protected void destroyMediumRectangleBannerAD(){
        if(mAdView != null) {
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        }
        if(mUnderLine != null) {
            mUnderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the adapter and drops the field, so the views and adapter are no longer referenced
     * from here. Afterwards the photo branch of displayMyPlaceDetail is skipped.
     */
    protected void clearRecyclerView(){
        if(mMyPlacePhotoRV != null){
            mMyPlacePhotoRV.clearOnScrollListeners();
            mMyPlacePhotoRV.getRecycledViewPool().clear();
            mMyPlacePhotoRV.removeAllViewsInLayout();
            mMyPlacePhotoRV.setAdapter(null);
            mMyPlacePhotoRV = null;
        }
    }

    /**
     * Captures the whole window through the root view's drawing cache. The copy to RGB_565 is made
     * before destroyDrawingCache, so the returned bitmap outlives the cache.
     */
    private Bitmap captureScreen(Activity activity, Context context) {
        View v = activity.findViewById(android.R.id.content).getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = v.getDrawingCache().copy(Bitmap.Config.RGB_565,false);
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Finds a Place field whose lowercased name starts with "type_" and whose static int value
     * equals the argument. For example, a field named TYPE_CAFE with a matching value yields
     * "cafe". With no match it returns the initial empty typeString. When a matching-named field
     * exists, a null argument throws NullPointerException on unboxing.
     */
    private String getPlaceTypeForValue(Integer integer){
        String typeString = "";
        Field[] types = Place.class.getDeclaredFields();
        for (Field type : types) {
            String s = type.getName().toLowerCase();
            try {
                if (s.startsWith("type_")) {
                    if (type.getInt(null) == integer) {
                        return s.replace("type_", "");
                    }
                }
            } catch (IllegalAccessException e) {
                // An inaccessible field is reported and skipped; the loop goes on to the next
                // field.
                e.printStackTrace();
            }
        }
        return typeString;
    }

    /**
     * Frames the map around a point, keeping it clear of the search bar and the bottom sheet. The
     * bounds are built from the point plus two points 300 m ahead of and behind it along the
     * current camera bearing. The map padding comes from the on-screen rectangles of those two
     * views.
     */
    private void mainServiceBottomSheetAdjustCamAction(final LatLng myposVector){
        LatLngBounds.Builder myPlaceBuilder = new LatLngBounds.Builder();
        myPlaceBuilder.include(myposVector);
        // myPlace Camera Frame 구성 : 원점, (원점 + 반경300) Vector LatLng, (원점 - 반경300) Vector LatLng
        LatLng myPositionVectorPlus30 = SphericalUtil.computeOffset(myposVector, 300, mGmap.getCameraPosition().bearing);
        // The opposite direction wraps into 0–360. For example, bearing 270 gives (270 + 180) %
        // 360 = 90.
        LatLng myPositionVectorMinus30 = SphericalUtil.computeOffset(myposVector, 300, (mGmap.getCameraPosition().bearing + 180.0f) % 360);
        myPlaceBuilder.include(myPositionVectorPlus30);
        myPlaceBuilder.include(myPositionVectorMinus30);
        // The rectangles are read inside posts, so both views have been laid out when
        // getGlobalVisibleRect runs.
        PlaceRouteDriveManager.mNaviHomeSearchBarBlock.post(new Runnable() {
            @Override
            public void run() {
                Rect sbb = new Rect();
                mPlaceRouteDriveManager.mNaviHomeSearchBarBlock.getGlobalVisibleRect(sbb);
                mPlaceRouteDriveManager.mRecentDestNearbyBottomSheet.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect nbs = new Rect();
                        mPlaceRouteDriveManager.mRecentDestNearbyBottomSheet.getGlobalVisibleRect(nbs);
                        new StringBuilder().append("SBB_left : ").append(sbb.left).append(" SBB_top : ").append(sbb.top).append(" SBB_right : ").append(sbb.right).append(" SBB_bottom : ").append(sbb.bottom);
                        new StringBuilder().append("NBS_left : ").append(nbs.left).append(" NBS_top : ").append(nbs.top).append(" NBS_right : ").append(nbs.right).append(" NBS_bottom : ").append(nbs.bottom);
                        // In portrait, the sheet's height becomes the bottom padding; in
                        // landscape, its right edge becomes the left padding, because the sheet
                        // sits beside the map.
                        int nbs_height = nbs.bottom - nbs.top;
                        int padding_left, padding_top, padding_right, padding_bottom;
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            padding_left = (int) cwoodGlobalMethod.convertDpToPixel(3.0f, mContext);
                            // Top padding is 43 dp plus the search bar's bottom edge in pixels.
                            // For example, 43 dp at density 2 plus a bottom edge of 200 gives 286.
                            padding_top = (int) cwoodGlobalMethod.convertDpToPixel(43.0f, mContext) + sbb.bottom;
                            padding_right = (int) cwoodGlobalMethod.convertDpToPixel(3.0f, mContext);
                            padding_bottom = (int) cwoodGlobalMethod.convertDpToPixel(3.0f, mContext) + nbs_height;
                        } else {
                            padding_left = (int) cwoodGlobalMethod.convertDpToPixel(3.0f, mContext) + nbs.right;
                            padding_top = (int) cwoodGlobalMethod.convertDpToPixel(43.0f, mContext) + sbb.bottom;
                            padding_right = (int) cwoodGlobalMethod.convertDpToPixel(3.0f, mContext);
                            padding_bottom = (int) cwoodGlobalMethod.convertDpToPixel(3.0f, mContext);
                        }
                        // Padding is applied first and the bounds use 0 extra padding, so the map
                        // fits the three points inside the padded area.
                        mGmap.setPadding(padding_left, padding_top, padding_right, padding_bottom);
                        final LatLngBounds camBounds = myPlaceBuilder.build();
                        mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(camBounds, 0));
                    }
                });
            }
        });
    }

    // MyPlaceInfoManager Constructor
    public MyPlaceInfoManager(Activity activity, Context context, GoogleMap gmap, PlaceRouteDriveManager placeRouteDriveManager, RouteLocationManager routeLocationManager, DriveModeManager driveModeManager, ResourceFileManager resManager) {
        // Looks up all sheet views, creates the Places client and both URL managers, and captures
        // the current location. It ends by asking the geocoder for this position, and the
        // geocoder's completion callback drives the rest of the display. The sheet stays invisible
        // until that callback slides it in.
        mActivity = activity;
        mContext = context;
        mGmap = gmap;
        // The toast is created once with placeholder text that later calls replace, and is
        // positioned 123 pixels above the bottom edge.
        if(!mActivity.isFinishing()){
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        mPlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);
        mPlaceRouteDriveManager = placeRouteDriveManager;
        mRouteLocationManager = routeLocationManager;
        mDriveModeManager = driveModeManager;
        // Places API client
        mPlacesClient = Places.createClient(mContext);
        mMyPlaceInformationSheet = (LinearLayout) mActivity.findViewById(R.id.MPA_my_place_info_sheet);
        mMyPlaceInfoNestedScrollView = (NestedScrollView) mActivity.findViewById(R.id.my_position_info_nestedscrollview);
        // Front Flash View Pannel
        mCamFlashPannelMyPlaceFrame = (FrameLayout)mActivity.findViewById(R.id.nearby_map_capture_alpha);
        // Kept invisible so it does not appear before displayMyPlaceDetail slides it in.
        mMyPlaceInformationSheet.setVisibility(View.INVISIBLE);
        mMyPlacePhotoLoadProgressBar = (ProgressBar) mActivity.findViewById(R.id.my_position_photo_progress_bar);
        mMyPlacePhotoRV = (RecyclerView)mActivity.findViewById(R.id.my_position_info_sheet_photoRV);
        mMyPlacePhotoLoadmarker = (ImageView)mActivity.findViewById(R.id.my_position_info_photo_loadmarker);
        // A horizontal manager makes the photo cards scroll sideways.
        mMyPlacePhotoLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        mMyPlacePhotoRV.setLayoutManager(mMyPlacePhotoLayoutManager);
        // The sound is created lazily on the first screenshot share.
        mShutterClickSound = null;
        // 초기 Internal File Manager
        mResFileManager = resManager;
        // Google Map Geocoder API
        mGeocoderUrlManager = new GoogleMapGeocoderUrlManager(mActivity, mContext, this);
        // Wikipedia Url Info Display
        mWikipediaUrlManager = new WikipediaUrlManager(mActivity, mContext, this);
        // Wikipedia Target POI Article Title
        mWikiTargetArticles = new ArrayList<String>(Arrays.asList("", "", "", "", "", ""));  // locality, postal code, admin level 1, street address, political, country
        // Location 정보 취득
        mMyOrigin = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
        // Altitude and accuracy are read from the same GoogleMapClient location as the origin.
        mMyAltitude = GoogleMapClient.getLocation().getAltitude();
        // getVerticalAccuracyMeters exists only from API 26, so older versions fall back to
        // horizontal accuracy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVerticalAccuracyMeters = GoogleMapClient.getLocation().getVerticalAccuracyMeters();
        }
        else {
            mVerticalAccuracyMeters = GoogleMapClient.getLocation().getAccuracy();
        }
        // 현재 위치에 대한 위경도를 기반으로 검색기능과 POI List 를 구성한다.
        mGeocoderUrlManager.getPlaceInfoWithLatLng(mMyOrigin, "");

    }

    // Google Geocoder Post Implementation
    @Override
    public void GooleMapGeocoderUrlTaskFinishCallback(List<HashMap<String, String>> gmapGeocodeResultList) {
        // Handles the reverse-geocoding result: chooses place ID, title and Wikipedia titles, then
        // builds the sheet, loads the ad, hides the route markers and moves the camera. The list
        // must be non-empty, because get(0) throws IndexOutOfBoundsException on an empty list.
        ImageButtonClickListener.countUpADPopUpNumber();
        String placeId = gmapGeocodeResultList.get(0).get("place_id");
        String formatted_address = gmapGeocodeResultList.get(0).get("formatted_address");
        // The first entry's type, wrapped in brackets, becomes the type row text. For example,
        // "street_address" becomes "[street_address]".
        String place_types = "[" + gmapGeocodeResultList.get(0).get("place_type") + "]";
        mPlaceID = placeId;  // 최초 PlaceID 와 FormattedAddress 를 표시한다.
        new StringBuilder().append("!!!!!!!!! PLACE_ID : ").append(placeId);
        new StringBuilder().append("!!!!!!!!! FORMATTED_ADDRESS : ").append(formatted_address);
        new StringBuilder().append("!!!!!!!!! PLACE_TYPE : ").append(place_types);
        // locality string title for wikipedia target article title search
        for(int i =0; i < gmapGeocodeResultList.size(); i++) {
            // Every entry needs a place_type value; a null would throw on equalsIgnoreCase.
            String place_type = gmapGeocodeResultList.get(i).get("place_type");
            if (place_type.equalsIgnoreCase("locality")) {
                // locality 가 있을 때만 Wikipedia Information 을 Add 한다.
                mPlaceID = gmapGeocodeResultList.get(i).get("place_id");     //Contains locality, it replace the first PlaceID
                mPlaceTitle = gmapGeocodeResultList.get(i).get("formatted_address");
                mWikiTargetArticles.set(0, gmapGeocodeResultList.get(i).get("locality"));
            } else if (place_type.equalsIgnoreCase("postal_code")) {
                // Postal-code entries fill slot 1 from their "locality" key, and street-address
                // entries fill slot 3 from "adminLevel_1". The key read for each slot is fixed by
                // this chain.
                mWikiTargetArticles.set(1, gmapGeocodeResultList.get(i).get("locality"));
            } else if (place_type.equalsIgnoreCase("administrative_area_level_1")) {
                mWikiTargetArticles.set(2, gmapGeocodeResultList.get(i).get("adminLevel_1"));
            } else if (place_type.equalsIgnoreCase("street_address")) {
                mWikiTargetArticles.set(3, gmapGeocodeResultList.get(i).get("adminLevel_1"));
            } else if (place_type.equalsIgnoreCase("political")) {
                mWikiTargetArticles.set(4, gmapGeocodeResultList.get(i).get("political"));
            } else if (place_type.equalsIgnoreCase("country")) {
                mWikiTargetArticles.set(5, gmapGeocodeResultList.get(i).get("country"));
            }
            new StringBuilder().append(" ################### Formatted Addr : ").append(mPlaceTitle);
        }
        // The Wikipedia request is sent before the sheet is built, and its answer arrives through
        // WikipediaUrlTaskFinishCallback.
        mWikipediaUrlManager.getInfoWithName(mWikiTargetArticles);
        // The address shown is the first entry's formatted address, while the title comes from the
        // locality entry when there is one.
        displayMyPlaceDetail(mPlaceID, mPlaceTitle, formatted_address, place_types);

        //My Place Info Sheet 가 표시되는 시점에 배너 광고를 노출시킨다.
        displayMediumRectangleBannerAD();

        // Markers Init 작업
        mRouteLocationManager.mStart.mMarker.setVisible(false);
        // Hides the route's start, waypoint, destination and engaged-position markers, so only the
        // own-position marker remains on the map.
        mRouteLocationManager.mWayPoint_1.mMarker.setVisible(false);
        mRouteLocationManager.mWayPoint_2.mMarker.setVisible(false);
        mRouteLocationManager.mDestination.mMarker.setVisible(false);
        mRouteLocationManager.mCLEngagedPosition.mMarker.setVisible(false);
        // The drive-mode marker may not exist yet, hence the null check.
        if(mDriveModeManager.mCurrDriveComMarker != null){
            mDriveModeManager.mCurrDriveComMarker.setVisible(false);
        }
        //#-------- MY Position MARKER 표시
        mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.dummy, mMyOrigin, 38.0f, 38.0f, 0.5f, 1.0f, 11.0f, 1, false, "My_Origin");
        // Rotation is reset so the own-position marker points straight up while the camera bearing
        // is 0.
        if(DriveModeManager.mCurrDriveMarker != null) {
            DriveModeManager.mCurrDriveMarker.setRotation(0.0f);
        }
        // Raises the camera-action speed threshold while this sheet is active. The field is
        // static, so the change applies wherever DriveModeManager reads it.
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0f; // My Place 상태에서의 MIN_SPEED_FOR_CAMERA_ACTION 는 20.0f 로 설정한다.
        //## CAM CONFIG ##
        CameraPosition cameraPositionMyPosition = new CameraPosition.Builder()
                .target(mMyOrigin)  // Location of target
                .bearing(0.0f)      // Rotation of the camera
                .zoom(16.1f)        // Fixed zoom level
                .build();
        // An 800 ms move to the origin at bearing 0 and zoom 16.1. Only when that finishes does
        // the bounds-and-padding adjustment run; a cancelled move skips it.
        mGmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionMyPosition),800, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                mainServiceBottomSheetAdjustCamAction(mMyOrigin);
            }
            @Override
            public void onCancel() {
            }
        });
    }

    // Wikipedia Post Implementation
    @Override
    public void WikipediaUrlTaskFinishCallback(final HashMap<String, String> wikipediaHashmapResult) {
        // Replaces the placeholder description with the Wikipedia extract and wires the
        // description's share and translation buttons. The result must contain an "extract" value;
        // the value "no-data" is swapped for the wiki_missing string.
        new StringBuilder().append(" ################### BATCH Complete : ").append(wikipediaHashmapResult.get("batchcomplete"));
        new StringBuilder().append(" ################### PAGE ID : ").append(wikipediaHashmapResult.get("page_id"));
        new StringBuilder().append(" ################### NS : ").append(wikipediaHashmapResult.get("ns"));
        new StringBuilder().append(" ################### Title : ").append(wikipediaHashmapResult.get("title"));
        new StringBuilder().append(" ################### Extract : ").append(wikipediaHashmapResult.get("extract"));
        // Place description content
        mPlaceDescriptionContent = wikipediaHashmapResult.get("extract").equals("no-data") ? mContext.getResources().getString(R.string.wiki_missing) : wikipediaHashmapResult.get("extract");
        // The same MPA_description row used for the placeholder is looked up again, so this
        // content replaces it in place.
        RelativeLayout tempMyPlaceAttributionDescription = (RelativeLayout) mMyPlaceInformationSheet.findViewById(R.id.MPA_description);
        mMyPlaceAttributionInclude = tempMyPlaceAttributionDescription;
        mMyPlaceDescriptionText = (WebView)tempMyPlaceAttributionDescription.findViewById(R.id.attribution_text);
        // The tag records translation state. Each call resets it to not_translated, which
        // re-enables the translation button.
        mMyPlaceDescriptionText.setTag("not_translated");
        mMyPlaceDescriptionText.getSettings().setDefaultFontSize(13);
        String myPlaceDescPOIFrontHtmlTemp = "<html><body><p align=\"justify\">";
        String myPlaceDescPOIBackHtmlTemp = "</p></body></html>";
        String myPlaceDescPOIFinalHtmlTemp = myPlaceDescPOIFrontHtmlTemp + mPlaceDescriptionContent + myPlaceDescPOIBackHtmlTemp;
        // Uses the same Base64 loading as the placeholder. Newlines in the extract are not
        // converted here, unlike in the translated version.
        String myPlaceDescPOIBase64 = Base64.encodeToString(myPlaceDescPOIFinalHtmlTemp.getBytes(), Base64.NO_PADDING);
        mMyPlaceDescriptionText.loadData(myPlaceDescPOIBase64, "text/html", "base64");

        // Share Button Click Listener
        mMyPlaceDescriptionShareButton = (ImageView) tempMyPlaceAttributionDescription.findViewById(R.id.attribution_share);
        // Shares the article title and the description text as they stand at click time, followed
        // by the store link.
        mMyPlaceDescriptionShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(mMyPlaceDescriptionShareButton,0.8f, 1.0f, 20, 100);
                mMyPlaceDescriptionShareButton.postDelayed(new Runnable() {
                    @Override public void run() {
                        ((MainActivity) mActivity).loadModeChangeAD();
                        String share_name = mContext.getResources().getString(R.string.share_place_description_title);
                        // The title is read from the result map captured by this callback, so it
                        // stays that of this Wikipedia response.
                        String place_title = wikipediaHashmapResult.get("title");
                        String place_description = mPlaceDescriptionContent;
                        String app_url  = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                        Intent intentLink = new Intent(Intent.ACTION_SEND);
                        intentLink.setType("text/plain");
                        intentLink.putExtra( Intent.EXTRA_SUBJECT, share_name);
                        intentLink.putExtra( Intent.EXTRA_TEXT, "\n\n" + place_title + "\n\n" + place_description + "\n\n"
                                + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + app_url
                        );
                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                        mActivity.startActivityForResult(Intent.createChooser(intentLink, mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
                    }
                },280);
            }
        });
        // Google Cloud API Translation
        mMyPlaceDescriptionTranslationButton = (ImageView) tempMyPlaceAttributionDescription.findViewById(R.id.attribution_translation);
        // Appends a translation once. Further presses are ignored until the tag is reset by a new
        // Wikipedia result.
        mMyPlaceDescriptionTranslationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(mMyPlaceDescriptionTranslationButton,0.77f, 1.0f, 20, 100);
                mMyPlaceDescriptionTranslationButton.postDelayed(new Runnable() {
                    @Override public void run() {
                        // The guard runs after the 280 ms delay, so it sees the tag as set by any
                        // translation that finished in the meantime.
                        if(mMyPlaceDescriptionText.getTag().equals("translated"))
                            return;
                        // Sends the current description text to be translated into the language
                        // chosen in ImageButtonClickListener.clickCount_TranslationTargetLang; the
                        // result comes back through the callback.
                        GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, mPlaceDescriptionContent, null, ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateCallback() {
                            @Override
                            public void translateSuccess(String targetLang, String translatedText) {
                                // The translation is appended after a blank line rather than
                                // replacing the original, so the share button then sends both.
                                mPlaceDescriptionContent = mPlaceDescriptionContent + "\n\n" + translatedText;
                                mMyPlaceDescriptionText.getSettings().setDefaultFontSize(13);
                                String frontHtml = "<html><body><p align=\"justify\">";
                                String backHtml  = "</p></body></html>";
                                // Line breaks become HTML breaks so the blank line survives
                                // rendering. For example, "a\r\nb" becomes "a</br>b".
                                String finalHtml = frontHtml + mPlaceDescriptionContent.replaceAll("\r?\n", "</br>")  + backHtml;
                                String base64 = Base64.encodeToString(finalHtml.getBytes(), Base64.NO_PADDING);
                                mMyPlaceDescriptionText.loadData( base64, "text/html", "base64");
                                // Set only after the new HTML is loaded; a failed request leaves
                                // the tag unchanged, so the user can try again.
                                mMyPlaceDescriptionText.setTag("translated");
                            }
                            @Override
                            public void translateFailure() {
                                // Shows the failure through the shared toast, provided it exists
                                // and the activity is not finishing.
                                if(!mActivity.isFinishing() && mToast != null){
                                    mToast.setText("Translation Failure.");
                                    mToast.show();
                                }
                            }
                        });
                    }
                },280);
            }
        });
    }

}
