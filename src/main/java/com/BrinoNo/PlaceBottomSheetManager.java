/*
 * Drives the place-detail bottom sheet that opens over the map when a place is chosen, and turns
 * the user's choices there into route locations, bookmarks, shares and route searches.
 * setupPlaceBottomSheet is the entry point: on its first call it inflates the sheet from a
 * ViewStub and wires every button once. It then either fills the sheet straight from a dragged-pin
 * position, or, when online, requests place details whose result flows through
 * onPlaceSelectedWithPlaceID and, once the sheet is expanded or anchored, into the photo download.
 * The stored invoke ID picks which route slot receives the place and which icon the floating
 * button shows, and that icon tag later picks the button's action. Camera framing, description,
 * reviews, photos, weather and the native ad all arrive asynchronously into shared fields, so
 * downloads, pin state and the photo list are reset through PhotoAndIconDownloadCancel,
 * resetPinDropRelatives and clearRecyclerView when the sheet closes.
 */
package com.BrinoNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.SphericalUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;

/**
 * Holds one sheet's state across calls. Every view field below stays null until
 * setupPlaceBottomSheet inflates the stub, so any method that touches views needs that call first;
 * clearRecyclerView and destroyMediumNativeAD check for null and can be called earlier.
 */
public class PlaceBottomSheetManager {

    /**
     * Log tag string; kept within the 23-character limit that Android's Log API applies to tags on
     * older releases.
     */
    private static final String TAG = "PlaceBotSheetMan";

    private Activity mActivity;
    Context mContext;
    GoogleMap mGoogleMap;
    private PlacesClient mPlacesClient;
    /**
     * Used only by setupPlaceBottomSheet to refuse a detail download when the device reports no
     * network connection.
     */
    private networkManager mNetworkManager;
    RouteLocationManager mRouteLocationManager;
    private DriveModeManager mDriveModeManager;
    private SystemAudioManager   mSysAudioManager;
    private ResourceFileManager  mResFileManager;
    /**
     * Shared manager for the surrounding place/route/drive screen: this class calls it to switch
     * modes, manage the medium rectangle banner, hide found routes and start route searches.
     */
    private PlaceRouteDriveManager mPRDMan;

    private PlaceBottomSheetManager mThis;
    /**
     * Placeholder for the sheet layout; a ViewStub can be inflated only once, which is why the
     * flag below guards the inflate.
     */
    private ViewStub                mViewStub;
    /**
     * Becomes true on the first setupPlaceBottomSheet call and never goes back to false, so the
     * view lookups and listener wiring run exactly once per instance.
     */
    private boolean                 mIsViewStubInflated;
    /**
     * When set before the exit button is clicked, the press animation is skipped; the exit handler
     * clears it inside its delayed runnable, so one setting covers one click.
     */
    protected boolean               mProxyClickFlag;

    /**
     * Top navigation layout that the map-screenshot share merges with the map snapshot before
     * saving the image.
     */
    private FrameLayout mPlaceRouteDriveTopLayout;

    /**
     * Peek title of the sheet; it holds the place name and is read back by the review adapter,
     * bookmarks, shares and the edit-name dialog as the current place name.
     */
    protected TextView mPlaceBottomSheetPeekTV;
    protected TextView mPlaceAddressText;
    protected TextView mPlacePhoneText;
    protected TextView mPlaceWebPageText;
    protected TextView mPlaceStarRatingText;
    protected RatingBar mPlaceStarRatingBar;
    protected TextView mPlaceRatingsTotalText;
    protected TextView mPlaceDistanceText;
    protected TextView mPlaceLocalTimeText;
    protected TextView mPlaceOpenHourText;
    private ListView   mPlaceOpenHourListView;
    /**
     * Its tag mirrors the drawable shown (down_arrow_d or up_arrow_d), and the click listener
     * reads the tag to decide whether to expand or collapse the opening-hours list.
     */
    protected ImageView mPlaceOpenHourButton;
    protected TextView mPlacePriceLevelText;
    protected TextView mPlaceTypeText;
    /**
     * WebView rather than TextView so the description can be shown as justified HTML; its tag
     * holds "not_translated" or "translated", and the translation button reads that tag.
     */
    private WebView    mPlaceDescriptionText;
    private ImageView  mPlaceDescriptionShareButton;
    private ImageView  mPlaceDescriptionTranslationButton;

    /**
     * The floating button's tag is either routes_search or ok; the onPlaceSelected methods set it
     * from the invoke ID, and its click handler branches on it.
     */
    protected FloatingActionButton mPlaceFloatActionButton;

    protected CoordinatorLayout      mContainerPlaceBottomSheet;
    protected LinearLayout           mPlaceBottomSheet;   // Inside the Container
    /**
     * Anchor-capable sheet behavior; the code uses raw state numbers 3 expanded, 4 collapsed, 5
     * hidden and 6 anchored.
     */
    protected AnchorBottomSheetBehavior mPlaceBottomSheetBehavior;
    protected NestedScrollView       mPlaceBottomSheetNestedScrollView;
    private ImageView                mPlaceBottomsheetPhotoLoadmarker;
    protected RecyclerView           mPlaceBottomSheetPhotoRV;
    protected LinearLayoutManager    mPlacePhotoLayoutManager;
    /**
     * Static, so all instances share one reference, rebound to whichever sheet was inflated last;
     * both the photo download and the screenshot share show and hide it.
     */
    protected static ProgressBar     mPlacePhotoLoadProgressBar;

    protected static ProgressBar     mPlaceWeatherLoadProgressBar;

    protected RelativeLayout  mPlaceAttrInclude;
    private FrameLayout       mNativeAdContainer;
    private ListView          mUserReviewListview;
    /**
     * Activity-level overlay that the screenshot share fades from 0.7 to 0 alpha as a camera-flash
     * effect.
     */
    protected FrameLayout     mCamFlashPannelPlaceMapFrame;
    protected ImageButton     mPlaceWeatherButton;
    protected ImageButton     mPlaceBookmarkButton;
    protected ImageButton     mPlaceShareButton;
    protected ImageButton     mPlaceRouteSearchButton;
    protected ImageButton     mPlaceExitButton;

    /**
     * Activity-level pin image whose bottom-centre point marks the new position when the pin-drop
     * button confirms a move.
     */
    ImageView mPositionAdjustShadowPin;

    /**
     * Its tag is the drop_pin_close drawable id while no move is pending; resetPinDropRelatives
     * restores that tag and icon.
     */
    ImageView mPinDropButton;

    protected PhotoRecyclerViewAdapter mPhotoAdapter;
    /**
     * True once photos for the current place have been requested, or when the place has no photos
     * to fetch (a dragged pin); it stops later sheet state changes from starting a second
     * download, and startDownloadPlaceDetailAndPhotos clears it for each new place.
     */
    private boolean                    mPhotoDownloadTriggered;
    /**
     * Set by any failed photo download of the current batch so the finish callback can end the
     * batch early when the last-ordered photo arrives.
     */
    private boolean                    mPhotoDownloadFailFlag;

    /**
     * Created lazily on the first screenshot share and reused afterwards.
     */
    private MediaActionSound mShutterClickSound;

    private GoogleMapPlaceDetailUrlManager mPlaceDetailUrlManager;
    /**
     * Latest detail result, replaced by each detail request's success callback and passed to the
     * photo download when the sheet is expanded or anchored.
     */
    private PlaceDetailJSONParser.placeDetailStruct mPlaceDetailResult;

    /**
     * Created only when the activity is not finishing at construction, so it can be null; the
     * weather and translation callbacks check for that before showing it.
     */
    private Toast              mToast;

    /**
     * Static and reloaded by every constructor; the distance text indexes it with 0 to 7 from the
     * compass azimuth, so the resource array needs at least eight entries.
     */
    protected static String[] mDirectionStr;

    private NativeAd           mNativeAdMedium;
    private NativeAdView       mNativeAdViewMedium;

    /**
     * Indexed by the place price level 0 to 4; the constructor replaces all five entries with
     * localized strings before any lookup.
     */
    private final String[] priceLevelStr = {"Free", "Inexpensive", "Mederate", "Expensive", "Very expensive"};

    /**
     * Name and text of the current description; the share button sends them and the translation
     * button appends a translation to the content.
     */
    private String      mPlaceDescriptionName     = "";
    private String      mPlaceDescriptionContent  = "";


    /**
     * Place ID for the bookmark button; set to "SYMS_USER_REPOSITION" for dragged-pin positions.
     */
    protected  String     mSearchedPlaceID;
    /**
     * Position used by weather, bookmark, share links and the route-search button, which does
     * nothing while this is null.
     */
    protected  LatLng     mSearchedPlaceLatLng;
    /**
     * Starts as "" so, before any setup call, every invoke-ID switch falls to its default branch.
     */
    protected  String     mInvokeID = "";

    /**
     * Caller-supplied place type, copied into the route panel's start type or recent destination
     * type depending on the invoke ID.
     */
    private int mPlaceType;

    private String mPlaceID;
    /**
     * Optional caller position; when non-null it overrides the detail result's position for the
     * route marker.
     */
    private LatLng mPlaceLatLng;
    /**
     * String form of the autocomplete session token, or "" when none was given; passed to the
     * detail request.
     */
    private String mStrAutoCompSessionToken;

    /**
     * Guards the one-time backup of the current destination before a ChangeDest replaces it, so
     * repeated changes keep the original for the exit handler to restore; the route-search, exit
     * and floating-button paths set it back to true.
     */
    private boolean mIsFirstTimeChangeDest;
    /**
     * Comma-separated Places field list for the detail request, built once in the constructor and
     * reused by every request.
     */
    private StringBuilder detailFieldStrBuilder;

    /**
     * Article titles for the Wikipedia lookup; the place name goes first, followed by six empty
     * strings.
     */
    private ArrayList<String>              mWikiTargetArticles;
    private WikipediaUrlManager            mWikipediaUrlManager;
    /**
     * Photos received so far for the current batch; its size is compared with the expected count
     * to detect the end of the batch.
     */
    protected ArrayList<Bitmap>            mPlacePhotoArrayList;
    /**
     * Live photo downloaders, kept so PhotoAndIconDownloadCancel can cancel them; set to null once
     * a batch finishes or is cancelled.
     */
    protected ArrayList<ImageDownloadHTTPManager> mPlacePhotoDownloadMangerList;
    /**
     * Review-icon downloaders handed over by the detail request, cancelled and dropped with the
     * photo downloaders.
     */
    protected ArrayList<ImageDownloadHTTPManager> mPlaceReviewIconDownloadMangerList;


    /**
     * Only collects collaborators and prepares strings and the detail field list; the sheet views
     * are not touched until setupPlaceBottomSheet inflates the stub.
     */
    public PlaceBottomSheetManager(final Activity activity, final Context context, final GoogleMap map, final RouteLocationManager rm,
                                   final DriveModeManager dd, final SystemAudioManager sam, final ResourceFileManager rfm,
                                   final PlaceRouteDriveManager prdm)
    {
        mActivity   = activity;
        mContext    = context;
        mGoogleMap  = map;
        // A finishing activity gets no toast, which is why later code checks mToast for null; the
        // toast sits bottom-centred and 123 pixels above the bottom edge.
        if (!activity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        // Places.createClient fails unless the Places SDK was initialized beforehand, so
        // construction must follow that initialization.
        mPlacesClient          = Places.createClient(mContext);
        mNetworkManager        = new networkManager(mContext);
        mRouteLocationManager  = rm;
        mDriveModeManager      = dd;
        mSysAudioManager       = sam;
        mResFileManager        = rfm;
        mPRDMan                = prdm;
        mThis                  = this;
        // Looked up here but inflated later; findViewById must run while the stub is still in the
        // hierarchy, because inflation replaces it.
        mViewStub              = activity.findViewById(R.id.viewstub_place_bottom_sheet);
        mIsViewStubInflated    = false;
        mProxyClickFlag        = false;
        mPlaceRouteDriveTopLayout        = activity.findViewById(R.id.NaviTopLayout);

        // Loaded before the first distance text is built.
        mDirectionStr = mContext.getResources().getStringArray(R.array.direction_item_array);

        // Localized price labels replace the English literals in the same order 0 to 4.
        priceLevelStr[0] = mContext.getResources().getString(R.string.free);
        priceLevelStr[1] = mContext.getResources().getString(R.string.inexpensive);
        priceLevelStr[2] = mContext.getResources().getString(R.string.moderate);
        priceLevelStr[3] = mContext.getResources().getString(R.string.expensive);
        priceLevelStr[4] = mContext.getResources().getString(R.string.very_expensive);

        detailFieldStrBuilder = new StringBuilder();
        // Each bit of this selector switches one optional detail field on; the eight fields
        // appended first are always requested.
        int bitfield     = symsUtil.hexStringToByte(ImageButtonClickListener.clickCount_placeDetailFieldSelector);
        new StringBuilder().append("DETAIL FIELDS BYTE : ").append(bitfield);

        detailFieldStrBuilder.append("place_id");
        detailFieldStrBuilder.append(",name");
        detailFieldStrBuilder.append(",formatted_address");
        detailFieldStrBuilder.append(",geometry");
        detailFieldStrBuilder.append(",utc_offset");
        detailFieldStrBuilder.append(",plus_code");
        detailFieldStrBuilder.append(",type");
        detailFieldStrBuilder.append(",photo");

        // The phone-number field is added only when every bit covered by this mask is set in the
        // value.
        if((bitfield & 0xffffff80) == 0xffffff80) detailFieldStrBuilder.append(",formatted_phone_number");
        // Each remaining bit adds one field. Example: a value of 0x61 adds website (0x40), rating
        // (0x20) and review (0x01), so the list ends ",photo,website,rating,review".
        if((bitfield & 0x00000040) == 0x00000040) detailFieldStrBuilder.append(",website");
        if((bitfield & 0x00000020) == 0x00000020) detailFieldStrBuilder.append(",rating");
        if((bitfield & 0x00000010) == 0x00000010) detailFieldStrBuilder.append(",user_ratings_total");
        if((bitfield & 0x00000008) == 0x00000008) detailFieldStrBuilder.append(",price_level");
        if((bitfield & 0x00000004) == 0x00000004) detailFieldStrBuilder.append(",opening_hours/open_now");
        if((bitfield & 0x00000002) == 0x00000002) detailFieldStrBuilder.append(",opening_hours/weekday_text");
        if((bitfield & 0x00000001) == 0x00000001) detailFieldStrBuilder.append(",review");

        new StringBuilder().append("PLACE DETAIL FIELDS : ").append(detailFieldStrBuilder.toString());
        // Arms the destination backup for the first ChangeDest that follows.
        mIsFirstTimeChangeDest = true;

    }

    /**
     * Fills the sheet for a position with no place details, using the caller's two text lines and
     * placeholder attribute text. It routes the position into a route slot by invoke ID, frames
     * the camera and shows the sheet container. It needs the sheet inflated and a last engaged
     * marker in place.
     */
    public void onPlaceSelectedWithLatLng(LatLng latLng, String placePrimaryText, String placeSecondaryText) {
        // Counts this selection toward the ad pop-up counter before switching the screen to
        // place-search mode.
        ImageButtonClickListener.countUpADPopUpNumber();
        mPRDMan.setupPlaceSearchMode();

        // This sentinel ID marks a user-positioned place; setupPlaceBottomSheet compares mPlaceID
        // with the same string to choose this path.
        mSearchedPlaceID  = "SYMS_USER_REPOSITION";
        mSearchedPlaceLatLng = new LatLng(latLng.latitude, latLng.longitude);

        // A separate copy for the route slot, so the slot and mSearchedPlaceLatLng do not share
        // one object.
        LatLng l = new LatLng(latLng.latitude, latLng.longitude);
        // Invoke ID picks the slot. Card and search IDs write start, waypoints or destination and
        // set the routes_search icon; "0", "1" and "-1" write the temporary home, work or favorite
        // place and set the ok icon, which turns the floating button into a naming dialog.
        switch (mInvokeID) {
            case "CardStart":
                mRouteLocationManager.mStart.setRouteLocation(mSearchedPlaceID, l, placePrimaryText, placeSecondaryText,
                        "Start", R.mipmap.gmap_location_start, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                // Records the caller's place type as the route panel's start type; only the start
                // card does this.
                mPRDMan.mRoutePanelStartType = mPlaceType;
                break;

            case "CardWP1":
                mRouteLocationManager.mWayPoint_1.setRouteLocation(mSearchedPlaceID, l, placePrimaryText, placeSecondaryText,
                        "Waypoint_1", R.mipmap.gmap_waypoint, 12.0f);
                // The waypoint is also saved under "WP_1" so a restarted preview drive can rebuild
                // it.
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(l, placePrimaryText, placeSecondaryText,
                        "WP_1");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            case "CardWP2":
                mRouteLocationManager.mWayPoint_2.setRouteLocation(mSearchedPlaceID, l, placePrimaryText, placeSecondaryText,
                        "Waypoint_2", R.mipmap.gmap_waypoint, 12.0f);
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(l, placePrimaryText, placeSecondaryText,
                        "WP_2");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            // Both destination-change IDs stop any spoken guidance first, then, on the first
            // change only, copy the current destination into mOrgDestBeforeChange so the exit
            // button can restore it.
            case "VoiceChangeDest":
            case "ChangeDest":
                SystemAudioManager.mTTS.stop();
                if(mIsFirstTimeChangeDest) {
                    mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mDestination, mRouteLocationManager.mOrgDestBeforeChange);
                    mIsFirstTimeChangeDest = false;
                }
                mRouteLocationManager.mDestination.setRouteLocation(mSearchedPlaceID, l, placePrimaryText, placeSecondaryText,
                        "Destination", R.mipmap.gmap_location_destination, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            // Home, work and favorite share the single temporary slot; the marker title ("Home",
            // "Work" or "Favorite") tells them apart later.
            case "0":
                mRouteLocationManager.mTempPlace.setRouteLocation(mSearchedPlaceID, l, placePrimaryText, placeSecondaryText,
                        "Home", R.mipmap.gmap_location_home, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;

            case "1":
                mRouteLocationManager.mTempPlace.setRouteLocation(mSearchedPlaceID, l, placePrimaryText, placeSecondaryText,
                        "Work", R.mipmap.gmap_location_work, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;

            case "-1":
                mRouteLocationManager.mTempPlace.setRouteLocation(mSearchedPlaceID, l, placePrimaryText, placeSecondaryText,
                        "Favorite", R.mipmap.gmap_location_favo, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;

            case "CardDest":
                mRouteLocationManager.mDestination.setRouteLocation(mSearchedPlaceID, l, placePrimaryText, placeSecondaryText,
                        "Destination", R.mipmap.gmap_location_destination, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            case "SearchMag":
            case "VoiceSearch":
                mRouteLocationManager.mDestination.setRouteLocation(mSearchedPlaceID, l, placePrimaryText, placeSecondaryText,
                        "Destination", R.mipmap.gmap_location_destination, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            // Any other invoke ID leaves the route slots and the floating button's icon and tag
            // unchanged.
            default:
                break;
        }

        // A visible list of found routes belongs to the previous target, so its polylines are
        // cleared and the list hidden.
        if (mPRDMan.mFoundRouteRecyclerView.isShown()) {
            mPRDMan.mDirectionUrlManager.clearPrevPolylines();
            mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
        }

        // Refits the camera around the marker just set, without opening the shadow pin.
        placeBottomSheetAdjustCamAction(false);

        // The info window is skipped when the sheet is anchored (6), where it would sit under the
        // sheet.
        if (mPlaceBottomSheetBehavior.getState() != 6) {
            mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
        }

        // Selected state lets marquee text scroll when it is too long for the row.
        mPlaceBottomSheetPeekTV.setText(placePrimaryText);
        mPlaceBottomSheetPeekTV.setSelected(true);

        mPlaceAddressText.setText(placeSecondaryText);
        mPlaceAddressText.setSelected(true);

        // Phone, web page, opening hours, price and type get the same placeholder text, as a
        // dragged position has no details.
        mPlacePhoneText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));

        mPlaceWebPageText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));

        // Fixed 5.0 rating for a position without ratings.
        mPlaceStarRatingText.setText("5.0");
        mPlaceStarRatingBar.setRating(5.0f);

        // Distance and compass direction from the last device fix, or a not-fixed message when
        // there is no fix.
        if(GoogleMapClient.getLocation() != null) {
            LatLng MyLocation = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
            double  d         = SphericalUtil.computeDistanceBetween(MyLocation, l);
            String  distanceInfo;
            // Example: at d = 2500 m, miles mode gives 2500 × 0.000621… ≈ 1.55, shown "1.6 Miles";
            // metric gives "2.5 Km"; at 850 m the metre branch gives "850 m".
            if(ImageButtonClickListener.clickCount_metric == 1) { // Miles mode
                distanceInfo = String.format("%.1f Miles", (float)(d*0.000621371204033494));
            } else if(d >= 1000) { // Metric Mode
                distanceInfo = String.format("%.1f Km", (float)(d/1000));
            } else {
                distanceInfo = String.format("%3.0f m", (float)d);
            }

            // append the compass direction to the distance
            double azimuth = bearingCalculator.getBearing(MyLocation, l) - 22.5; // -22.5 is aligning for 8 directions
            // For a bearing in 0–360 the shift gives eight 45° sectors. Example: bearing 100
            // becomes 77.5 and index 1; bearing 10 becomes −12.5, then 347.5 and index 7, so
            // bearings 337.5–22.5 share index 7.
            if(azimuth < 0) azimuth += 360;
            distanceInfo = distanceInfo + "   " + mDirectionStr[(int) (azimuth / 45)];
            mPlaceDistanceText.setText(mContext.getResources().getString(R.string.distance_info) + distanceInfo);
        } else {
            // The label text is prefixed twice here: once with "Distance : " and once with the
            // distance_info resource.
            String distanceInfo = "Distance : " + mContext.getResources().getString(R.string.location_not_fixed);
            mPlaceDistanceText.setText(mContext.getResources().getString(R.string.distance_info) + distanceInfo);
        }

        mPlaceOpenHourText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));
        // Collapses the opening-hours list and resets its arrow and tag, then drops the previous
        // place's hours adapter.
        NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "collapse");
        mPlaceOpenHourButton.setImageResource(R.drawable.down_arrow_d);
        mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
        mPlaceOpenHourListView.setAdapter(null);

        mPlacePriceLevelText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));

        mPlaceTypeText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));

        // The HTML goes in base64 so loadData does not misread characters such as '#' or '%';
        // NO_PADDING drops trailing '=' signs.
        String extractNoData = "<html><body><p align=\"justify\">User arbitrary adjusted place. No data.</p></body></html>";
        String encodedHtml = Base64.encodeToString(extractNoData.getBytes(), Base64.NO_PADDING);
        mPlaceDescriptionText.loadData(encodedHtml, "text/html", "base64");
        // Marks the description untranslated so the translation button will act on it.
        mPlaceDescriptionText.setTag("not_translated");


        // Reviews of the previously shown place are cleared in place and the list collapsed; with
        // no adapter yet, nothing is done.
        UserReviewListViewAdapter thisAdapter = (UserReviewListViewAdapter) mUserReviewListview.getAdapter();
        if (thisAdapter != null)
        {
            thisAdapter.getList().clear(); // 현재 데이터를 제거한다.
            thisAdapter.notifyDataSetChanged(); // 그리고 어댑터를 갱신한다.
            NearbyPlaceDetailManager.setListViewHeight(mUserReviewListview, "collapse");
        }

        // Replaces any banner left from the previous place with a fresh one for the searched
        // place.
        mPRDMan.destroyMediumRectangleBannerAD();
        mPRDMan.loadMediumRectangleBannerAD(R.id.PA_banner, "searched_place");

        // The floating button shows only over a collapsed sheet (4); hiding then showing replays
        // its show animation, and in any other state it is hidden.
        mContainerPlaceBottomSheet.setVisibility(View.VISIBLE);
        if (mPlaceBottomSheetBehavior.getState() == 4) {
            mPlaceFloatActionButton.hide();
            mPlaceFloatActionButton.show();
        }
        else
            mPlaceFloatActionButton.hide();

    }

    /**
     * Fills the sheet from a parsed place-detail result, writes the place into the route slot
     * chosen by the invoke ID, and starts a Wikipedia lookup for the description. Also copies the
     * computed distance and local time into the info-window data of the engaged marker. When l is
     * non-null it becomes the marker position, while distance is still measured to the place's own
     * coordinates.
     */
    public void onPlaceSelectedWithPlaceID(PlaceDetailJSONParser.placeDetailStruct place, LatLng l){
        ImageButtonClickListener.countUpADPopUpNumber();

        mPRDMan.setupPlaceSearchMode();

        // Six empty strings with the place name inserted at index 0 give seven entries, the name
        // first.
        mWikiTargetArticles = new ArrayList<>(Arrays.asList("","","","","",""));
        mWikiTargetArticles.add(0, place.getName());
        // The description callback arrives later and overwrites whatever description is shown at
        // that time.
        mWikipediaUrlManager = new WikipediaUrlManager(mActivity, mContext, new WikipediaUrlManager.WikipediaUrlTaskFinishListener(){

            @Override
            public void WikipediaUrlTaskFinishCallback(HashMap<String, String> placeinfo) {

                new StringBuilder().append("################### BATCH Complete : ").append(placeinfo.get("batchcomplete"));
                new StringBuilder().append("################### PAGE ID : ").append(placeinfo.get("page_id"));
                new StringBuilder().append("################### NS : ").append(placeinfo.get("ns"));
                new StringBuilder().append("################### Title : ").append(placeinfo.get("title"));
                new StringBuilder().append("################### Extract : ").append(placeinfo.get("extract"));

                String extract;
                // "no-data" is the parser's marker for no article; a localized missing-article
                // message replaces it.
                if(placeinfo.get("extract").equals("no-data")) {
                    extract = mContext.getResources().getString(R.string.wiki_missing);
                } else {
                    extract = placeinfo.get("extract");
                }

                // 13 for fetched articles, against the 14 set at inflation for the missing-article
                // text.
                mPlaceDescriptionText.getSettings().setDefaultFontSize(13);

                // The article extract is placed into the HTML paragraph as is.
                String summary = "<html><body><p align=\"justify\">" + extract + "</p></body></html>";
                String encodedHtml = Base64.encodeToString(summary.getBytes(), Base64.NO_PADDING);
                mPlaceDescriptionText.loadData(encodedHtml, "text/html", "base64");
                mPlaceDescriptionText.setTag("not_translated");
                // Remembered for the share and translation buttons; the content is the shown
                // extract or the missing message.
                mPlaceDescriptionName    = placeinfo.get("title");
                mPlaceDescriptionContent = extract;
            }
        });
        mWikipediaUrlManager.getInfoWithName(mWikiTargetArticles);


        // ID and position used later by bookmark, share, weather and route search come from the
        // detail result, not from the override l.
        mSearchedPlaceID  = place.getId();
        mSearchedPlaceLatLng = place.getLatLng();

        new StringBuilder().append("Auto Complete Listener Result PLACES Name : ").append(place.getName());
        new StringBuilder().append("Auto Complete Listener Result PLACES ID : ").append(place.getId());
        new StringBuilder().append("Auto Complete Listener Result PLACES Addr : ").append(place.getAddress());
        new StringBuilder().append("Auto Complete Listener Result PLACES LatLng : ").append(place.getLatLng());
        new StringBuilder().append("Auto Complete Listener Result PLACES Attr : ").append(place.getAttributions());
        new StringBuilder().append("Auto Complete Listener Result PLACES Phone : ").append(place.getPhoneNumber());
        new StringBuilder().append("Auto Complete Listener Result PLACES WebSite : ").append(place.getWebsiteUri());
        new StringBuilder().append("Auto Complete Listener Result PLACES Type : ").append(place.getTypes());
        new StringBuilder().append("Auto Complete Listener Result PLACES Price : ").append(place.getPriceLevel());
        new StringBuilder().append("Auto Complete Listener Result PLACES Rate : ").append(place.getRating());
        new StringBuilder().append("Auto Complete Listener Result PLACES View Port : ").append(place.getViewport());

        // A caller-supplied position wins over the detail result's coordinates for the route
        // marker and the waypoint backup.
        LatLng placeLatLng;
        if((l != null)) {
            placeLatLng = l;
        } else {
            placeLatLng = place.getLatLng();
        }

        // Same slot selection as onPlaceSelectedWithLatLng, but the slots take the whole detail
        // record; see that method's switch for the ID meanings.
        switch (mInvokeID) {
            case "CardStart":
                mRouteLocationManager.mStart.setRouteLocation(place, placeLatLng,
                        "Start", R.mipmap.gmap_location_start, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                mPRDMan.mRoutePanelStartType = mPlaceType;
                break;

            case "CardWP1":
                mRouteLocationManager.mWayPoint_1.setRouteLocation(place, placeLatLng,
                        "Waypoint_1", R.mipmap.gmap_waypoint, 12.0f);
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(placeLatLng, place.getName(), place.getAddress(),
                        "WP_1");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            case "CardWP2":
                mRouteLocationManager.mWayPoint_2.setRouteLocation(place, placeLatLng,
                        "Waypoint_2", R.mipmap.gmap_waypoint, 12.0f);
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(placeLatLng, place.getName(), place.getAddress(),
                        "WP_2");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            case "VoiceChangeDest":
            case "ChangeDest":
                // Unlike the position-only method, this branch checks the speech engine for null
                // before stopping it.
                if(SystemAudioManager.mTTS != null)    SystemAudioManager.mTTS.stop();
                if(mIsFirstTimeChangeDest) {
                    mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mDestination, mRouteLocationManager.mOrgDestBeforeChange);
                    mIsFirstTimeChangeDest = false;
                }
                mRouteLocationManager.mDestination.setRouteLocation(place, placeLatLng, "Destination",
                        R.mipmap.gmap_location_destination, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            case "0":
                mRouteLocationManager.mTempPlace.setRouteLocation(place, placeLatLng, "Home",
                        R.mipmap.gmap_location_home, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;

            case "1":
                mRouteLocationManager.mTempPlace.setRouteLocation(place, placeLatLng, "Work",
                        R.mipmap.gmap_location_work, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;

            case "-1":
                mRouteLocationManager.mTempPlace.setRouteLocation(place, placeLatLng, "Favorite",
                        R.mipmap.gmap_location_favo, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;

            case "CardDest":
                mRouteLocationManager.mDestination.setRouteLocation(place, placeLatLng,
                        "Destination", R.mipmap.gmap_location_destination, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            case "SearchMag":
            case "VoiceSearch":
                mRouteLocationManager.mDestination.setRouteLocation(place, placeLatLng,
                        "Destination", R.mipmap.gmap_location_destination, 12.0f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;

            default:
                break;
        }

        if (mPRDMan.mFoundRouteRecyclerView.isShown()) {
            mPRDMan.mDirectionUrlManager.clearPrevPolylines();
            mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
        }

        placeBottomSheetAdjustCamAction(false);

        // Skipped while anchored (6), as the sheet would cover the info window.
        if (mPlaceBottomSheetBehavior.getState() != 6) {
            mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
        }

        mPlacePhoneText.setText(place.getPhoneNumber());

        // A null or empty website URI clears the web-page text instead of showing "null" or "".
        String  webPage      = "";
        Uri     webPageUri   = place.getWebsiteUri();
        if ((webPageUri == null) || Uri.EMPTY.equals(webPageUri)) {
            mPlaceWebPageText.setText(null);
        } else {
            webPage      = webPageUri.toString();
            mPlaceWebPageText.setText(webPage);
        }

        // A missing rating becomes 0.0, which shows as "0.0" and an empty bar.
        Double starRating = symsUtil.defaultIfnull(place.getRating(), 0.0);
        mPlaceStarRatingText.setText(Double.toString(starRating));
        mPlaceStarRatingBar.setRating(starRating.floatValue());

        mPlaceRatingsTotalText.setText(place.getUserRatingTotal());

        // Three outcomes from open_now give a bracketed label: open, closed, or no info.
        String openTime =  "";
        if(place.opening_hours.open_now == "true") {
            openTime =  "[ " + mContext.getResources().getString(R.string.biz_open) + " ]";
        } else if(place.opening_hours.open_now == "false") {
            openTime =  "[ " + mContext.getResources().getString(R.string.biz_close) + " ]";
        } else {
            openTime =  "[ " + mContext.getResources().getString(R.string.no_info) + " ]";
        }

        // Same three outcomes pick the label colour.
        if(place.opening_hours.open_now == "true") {
            mPlaceOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
        } else if(place.opening_hours.open_now == "false") {
            mPlaceOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorHospital));
        } else {
            mPlaceOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));
        }

        mPlaceOpenHourText.setText(openTime);
        // One row per weekday_text entry, laid out with my_listview_text.
        ArrayAdapter<String> weekday_text_adapter = new ArrayAdapter<>(mContext, R.layout.my_listview_text, place.opening_hours.weekday_text);
        mPlaceOpenHourListView.setAdapter(weekday_text_adapter);

        // A missing price level becomes −1, so the else branch shows the no-price message; only 0
        // to 4 index priceLevelStr.
        int priceLevel = symsUtil.defaultIfnull(place.getPriceLevel(), -1);
        if((priceLevel>=0 && priceLevel <=4)) {
            mPlacePriceLevelText.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
            mPlacePriceLevelText.setText(mContext.getResources().getString(R.string.price_info) + " " + priceLevelStr[priceLevel]);
        } else {
            mPlacePriceLevelText.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));
            mPlacePriceLevelText.setText(mContext.getResources().getString(R.string.price_info) + " " + mContext.getResources().getString(R.string.no_price_info));
        }

        mPlaceBottomSheetPeekTV.setText(place.getName());
        mPlaceBottomSheetPeekTV.setSelected(true);

        mPlaceAddressText.setText(place.getAddress());
        mPlaceAddressText.setSelected(true);

        // Same distance and sector computation as the position-only method, but measured to the
        // place's own coordinates.
        String distanceInfo;
        if(GoogleMapClient.getLocation() != null) {
            LatLng MyLocation = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
            double d = SphericalUtil.computeDistanceBetween(MyLocation, place.getLatLng());
            if (ImageButtonClickListener.clickCount_metric == 1) { // Miles mode
                distanceInfo = String.format("%.1f Miles", (float) (d * 0.000621371204033494));
            } else if (d >= 1000) { // Metric Mode
                distanceInfo = String.format("%.1f Km", (float) (d / 1000));
            } else {
                distanceInfo = String.format("%3.0f m", (float) d);
            }

            // append the compass direction to the distance
            double azimuth = bearingCalculator.getBearing(MyLocation, place.getLatLng()) - 22.5; // -22.5 is aligning for 8 directions
            if (azimuth < 0) azimuth += 360;
            distanceInfo = distanceInfo + "   " + mDirectionStr[(int) (azimuth / 45)];
        } else {
            distanceInfo = "Distance : " + mContext.getResources().getString(R.string.location_not_fixed);
        }

        mPlaceDistanceText.setText(mContext.getResources().getString(R.string.distance_info) + distanceInfo);

        // The place's UTC offset gives its current local time. Example: 540 minutes × 60000 =
        // 32,400,000 ms (UTC+9), formatted like "Mon, Jan 6, PM 03:20" in the default locale.
        String timezoneInfo;
        Integer offsetMinutes = place.getUtcOffsetMinutes();
        if(offsetMinutes != null) {
            TimeZone timezone = TimeZone.getTimeZone("GMT");
            timezone.setRawOffset(offsetMinutes * 60000);
            SimpleDateFormat localDateTimeFormat = new SimpleDateFormat("EEE, MMM d, a hh:mm", Locale.getDefault());
            localDateTimeFormat.setTimeZone(timezone);
            String localDateTime = localDateTimeFormat.format(Calendar.getInstance().getTime());
            timezoneInfo = mContext.getResources().getString(R.string.local_time) + localDateTime;
            new StringBuilder().append("################## local date time : ").append(timezoneInfo);
        } else {
            timezoneInfo = mContext.getResources().getString(R.string.local_time) + mContext.getResources().getString(R.string.no_info);
        }

        mPlaceLocalTimeText.setText(timezoneInfo);


        // Strips the two label prefixes so only the bare distance and time values go into the
        // marker's info-window data.
        String dis  = mPlaceDistanceText.getText().toString().replace(mContext.getResources().getString(R.string.distance_info), "");
        String time = mPlaceLocalTimeText.getText().toString().replace(mContext.getResources().getString(R.string.local_time), "");

        // The engaged marker's title picks which slot's info window gets the values; any unknown
        // title falls back to the destination slot.
        switch(mRouteLocationManager.mLastEngagedMarker.getTitle()) {
            case "Start":
                mRouteLocationManager.mStart.mPlaceInfoWinData.setDistance(dis);
                mRouteLocationManager.mStart.mPlaceInfoWinData.setLocalTime(time);
                break;

            case "Waypoint_1":
                mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setDistance(dis);
                mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setLocalTime(time);
                break;

            case "Waypoint_2":
                mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setDistance(dis);
                mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setLocalTime(time);
                break;

            case "Destination":
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setDistance(dis);
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setLocalTime(time);
                break;

            case "Home":
            case "Work":
            case "Favorite":
                mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setDistance(dis);
                mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setLocalTime(time);
                break;

            default:
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setDistance(dis);
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setLocalTime(time);
                break;
        }

        // Each new place starts with the hours list collapsed and the arrow tag reset, which the
        // toggle below depends on.
        NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "collapse");
        mPlaceOpenHourButton.setImageResource(R.drawable.down_arrow_d);
        mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
        // Registering again replaces the previous listener. The tag is the only state:
        // down_arrow_d expands and swaps to up_arrow_d, and up_arrow_d collapses and swaps back.
        mPlaceOpenHourButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if((Integer)mPlaceOpenHourButton.getTag() == R.drawable.down_arrow_d) {
                    NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView,"expand");
                    mPlaceOpenHourButton.setImageResource(R.drawable.up_arrow_d);
                    mPlaceOpenHourButton.setTag(R.drawable.up_arrow_d);
                } else if ((Integer)mPlaceOpenHourButton.getTag() == R.drawable.up_arrow_d) {
                    NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "collapse");
                    mPlaceOpenHourButton.setImageResource(R.drawable.down_arrow_d);
                    mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
                }
            }
        });

        // Types are lowercased, each in brackets: ["CAFE","FOOD"] becomes "[ cafe ][ food ]" in
        // bold. A null list gives a normal-weight "no type" message, and an empty list gives an
        // empty bold text.
        List<String> Types = place.getTypes();
        StringBuilder placeTypeStr = new StringBuilder();
        if(Types != null) {
            for(String type : Types) {
                try {
                    placeTypeStr.append("[ ").append(type.toLowerCase()).append(" ]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mPlaceTypeText.setTypeface(null, Typeface.BOLD);
        } else {
            placeTypeStr.append("[ ").append(mContext.getResources().getString(R.string.place_type)).append(" ]");
            placeTypeStr.append(" ").append(mContext.getResources().getString(R.string.no_place_type));
            mPlaceTypeText.setTypeface(null, Typeface.NORMAL);
        }

        mPlaceTypeText.setTextColor(mContext.getResources().getColorStateList(R.color.colorGrey));
        mPlaceTypeText.setText(placeTypeStr.toString());
        mPlaceTypeText.setSelected(true);

        // Replaces the previous banner with one for this place, then shows the container; the
        // floating button's visibility follows the sheet state as in the position-only method.
        mPRDMan.destroyMediumRectangleBannerAD();
        mPRDMan.loadMediumRectangleBannerAD(R.id.PA_banner, "searched_place");

        mContainerPlaceBottomSheet.setVisibility(View.VISIBLE);
        if (mPlaceBottomSheetBehavior.getState() == 4) {
            mPlaceFloatActionButton.hide();
            mPlaceFloatActionButton.show();
        }
        else
            mPlaceFloatActionButton.hide();
    }

    /**
     * This re-fits the camera around the engaged marker after the sheet has been laid out. It does
     * nothing when no marker is engaged. modeChange (a pin-drop tap) makes the camera callback
     * of PostSheetLayoutTask's chain open the shadow pin.
     */
    public void placeBottomSheetAdjustCamAction(boolean modeChange) {
        // Without an engaged marker there is nothing to frame, so nothing is done.
        Marker m = mRouteLocationManager.mLastEngagedMarker;
        if(m == null) return;

        LatLng l = m.getPosition();
        // check if tilt 3d animation is needed to be cancelled
        if((Integer)GoogleMapClient.mMapTiltButton.getTag() == R.drawable.tilt_3d) {
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(false);// Disable the button click sound
            GoogleMapClient.mMapTiltButton.performClick();// Toggle the tilt through the button
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(true);// Enable the button click sound
        }

        // The bounds hold the marker plus two points 300 m away on either side along the camera
        // bearing, so the fit spans at least 600 m through the marker in the direction the map
        // faces.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(l); // Marker Position
        // Points 300 m ahead of and behind the marker along the camera bearing
        float normalizedAzimuth1  = (float) mGoogleMap.getCameraPosition().bearing;
        // Opposite direction: bearing 30 gives 210, and bearing 270 gives (270 + 180) % 360 = 90.
        float normalizedAzimuth2  = (normalizedAzimuth1 + 180f) % 360;
        LatLng placeHighlatLng    = SphericalUtil.computeOffset(l, 300, normalizedAzimuth1);
        LatLng placeHighlatLng2   = SphericalUtil.computeOffset(l, 300, normalizedAzimuth2);

        builder.include(placeHighlatLng);
        builder.include(placeHighlatLng2);

        // Posting on the search bar block runs the task from that view's message queue after the
        // current layout work, giving it the manager, the bounds and the mode flag.
        PlaceRouteDriveManager.mNaviHomeSearchBarBlock.post(new com.BrinoNo.PostSheetLayoutTask(this, builder, modeChange));
    }

    /**
     * Starts one detail request for mPlaceID with the prepared field list. Its success callback
     * fills the sheet, opens the marker help dialog and tries the photo download; a later callback
     * builds the review list once reviewer photos are ready.
     */
    private void startDownloadPlaceDetailAndPhotos(String AutoCompSessionToken) {
        // Re-arms the photo download for the new place; downloadPlacePhotosAndPutOnRecyclerView
        // sets it again once a batch starts.
        mPhotoDownloadTriggered = false;
        mPlaceDetailUrlManager = new GoogleMapPlaceDetailUrlManager(mActivity, mContext, AutoCompSessionToken,
                new GoogleMapPlaceDetailUrlManager.GoogleMapPlaceDetailUrlTaskFinishListener() {
                    @Override
                    public void GMapPlaceDetailStartTaskFinished(PlaceDetailJSONParser.placeDetailStruct place, ArrayList<ImageDownloadHTTPManager> iconArrayList) {
                        // Stored before use so the sheet's expand and anchor handlers can hand the
                        // same result to the photo download later.
                        mPlaceDetailResult                   = place;
                        mPlaceReviewIconDownloadMangerList   = iconArrayList;
                        // mPlaceLatLng, the caller's position, overrides the detail coordinates
                        // for the marker.
                        onPlaceSelectedWithPlaceID(mPlaceDetailResult, mPlaceLatLng);
                        if (!mActivity.isFinishing()) {
                            // The info dialog with a checkbox opens only while the activity is
                            // alive; showing a dialog on a finishing activity can fail.
                            cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.marker_operation_title, R.string.marker_operation_content, null);
                        }

                        // Does nothing over a collapsed sheet; the download then waits for the
                        // user to expand or anchor it.
                        downloadPlacePhotosAndPutOnRecyclerView(mPlaceDetailResult);
                    }

                    @Override
                    public void GMapPlaceDetailTaskFail() {
                        // On failure only a dialog appears; the sheet keeps whatever it already
                        // showed.
                        if (!mActivity.isFinishing()) {
                            cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.place_detail_fail_title, R.string.place_detail_fail_content);
                        }
                    }

                    @Override
                    public void GMapPlaceDetailUserPhotoFinished(PlaceDetailJSONParser.placeDetailStruct place) {
                        // The adapter gets the place name, address and type as currently shown in
                        // the sheet, so it must be built after the sheet was filled by the success
                        // callback.
                        UserReviewListViewAdapter reviewAdapter = new UserReviewListViewAdapter(mActivity, mContext,
                                mPlaceBottomSheetPeekTV.getText().toString(), mPlaceAddressText.getText().toString(),
                                mPlaceTypeText.getText().toString(), mSearchedPlaceLatLng,
                                place.reviews, mResFileManager, "place_bottom", mToast);
                        mUserReviewListview.setAdapter(reviewAdapter);

                        reviewAdapter.notifyDataSetChanged();
                        // Expands the list to fit all reviews, as it sits inside the sheet's
                        // scroll view.
                        NearbyPlaceDetailManager.setListViewHeight(mUserReviewListview, "expand");

                        // Over a collapsed sheet the marker's info window is shown for 2200 + 2200
                        // = 4400 ms, then hidden.
                        if (mPlaceBottomSheetBehavior.getState() == 4) {
                            mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                            mPlaceFloatActionButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                                }
                            }, 2200+2200);
                        }

                    }
                }
        );
        // The request carries the ID stored by setupPlaceBottomSheet and the field list built in
        // the constructor.
        mPlaceDetailUrlManager.getPlaceDetailInfoWithPlaceID(mPlaceID, detailFieldStrBuilder.toString());
    }

    /**
     * Searches Place's declared fields by reflection for a name starting with "type_" after
     * lowercasing whose int value equals value, and returns the rest of the name. Example: a field
     * TYPE_CAFE holding that value gives "cafe". With no match it returns "". getDeclaredFields
     * has no fixed order, so with two fields of the same value either may win.
     */
    private String getPlaceTypeForValue(Integer value) {
        for (Field f : Place.class.getDeclaredFields()) {
            String type = f.getName().toLowerCase();
            try {
                if (type.startsWith("type_") && f.getInt(null) == value) {
                    return type.replace("type_", "");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Frees the native ad and its view, then empties the container. Each step checks for null, so
     * a second call only clears the container again.
     */
    protected void destroyMediumNativeAD() {
        if(mNativeAdMedium != null) {
            mNativeAdMedium.destroy();
            mNativeAdMedium = null;
        }
        if(mNativeAdViewMedium != null) {
            mNativeAdViewMedium.setVisibility(View.GONE);
            mNativeAdViewMedium.destroy();
            mNativeAdViewMedium = null;
        }
        if(mNativeAdContainer != null) {
            mNativeAdContainer.removeAllViews();
        }
    }

    protected void displayMediumNativeAD() {
        // No ad when the in-app purchase value matches
        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            // Users whose purchase counter equals the configured in-app value get no native ad.
            return;
        }

        // The loader is built per call and the ad arrives asynchronously on the listener below.
        AdLoader adLoader = new AdLoader.Builder(mContext, mActivity.getResources().getString(R.string.native_adunitid_medium))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after the activity was destroyed is freed at once and
                        // not displayed.
                        if (mActivity.isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        mNativeAdMedium       = nativeAd;
                        // Inflated without a parent; it is attached to mNativeAdContainer only
                        // after all assets are bound.
                        mNativeAdViewMedium   = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.show_native_ad_medium_review_include, null);

                        if(mNativeAdViewMedium != null) {
                            // Headline, body, advertiser and media are bound only when the ad
                            // provides them, so their views stay with their layout defaults
                            // otherwise.
                            if (mNativeAdMedium.getAdChoicesInfo() != null) {
                                AdChoicesView AdBadge = new AdChoicesView(mNativeAdViewMedium.getContext());
                                mNativeAdViewMedium.setAdChoicesView(AdBadge);
                            }
                            if (mNativeAdMedium.getHeadline() != null) {
                                TextView headline = mNativeAdViewMedium.findViewById(R.id.ad_headline_text);
                                headline.setText(mNativeAdMedium.getHeadline());
                                mNativeAdViewMedium.setHeadlineView(headline);
                            }
                            // A missing star rating is shown as five stars.
                            RatingBar starBar = mNativeAdViewMedium.findViewById(R.id.only_star_bar);
                            if (mNativeAdMedium.getStarRating() != null) {
                                starBar.setRating(mNativeAdMedium.getStarRating().floatValue());
                            } else {
                                final float fiveStars = 5.0f;
                                starBar.setRating(fiveStars);
                            }
                            mNativeAdViewMedium.setStarRatingView(starBar);

                            // The date field always shows the current device time in the same
                            // format as the place's local time.
                            TextView date = mNativeAdViewMedium.findViewById(R.id.ad_review_date);
                            SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d, a hh:mm", Locale.getDefault());
                            Calendar calendar = Calendar.getInstance();
                            String dateStr = formatter.format(calendar.getTime());
                            date.setText(dateStr);

                            if (mNativeAdMedium.getBody() != null) {
                                TextView body = mNativeAdViewMedium.findViewById(R.id.ad_body_text);
                                body.setText(mNativeAdMedium.getBody());
                                body.setSelected(true);
                                mNativeAdViewMedium.setBodyView(body);
                            }

                            if (mNativeAdMedium.getAdvertiser() != null) {
                                TextView advertiser = mNativeAdViewMedium.findViewById(R.id.ad_advertiser_text);
                                advertiser.setText(mNativeAdMedium.getAdvertiser());
                                mNativeAdViewMedium.setAdvertiserView(advertiser);
                            }
                            // The call-to-action view is registered even without call-to-action
                            // text, so the image stays clickable.
                            ImageView callToAction = mNativeAdViewMedium.findViewById(R.id.ad_call_to_action_button);
                            mNativeAdViewMedium.setCallToActionView(callToAction);

                            if (mNativeAdMedium.getMediaContent() != null) {
                                final MediaView mediaView = mNativeAdViewMedium.findViewById(R.id.ad_media_view);
                                mediaView.setMediaContent(mNativeAdMedium.getMediaContent());
                                mNativeAdViewMedium.setMediaView(mediaView);

                                // Image children added by the media view keep their aspect ratio
                                // through adjustViewBounds.
                                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                    @Override
                                    public void onChildViewAdded(View parent, View child) {
                                        if ( child instanceof ImageView ) {
                                            ImageView imageView = (ImageView) child;
                                            imageView.setAdjustViewBounds(true);
                                        }
                                    }

                                    @Override
                                    public void onChildViewRemoved(View parent, View child) {
                                    }
                                });
                            }

                            // setNativeAd comes after every asset view is registered, as the
                            // Mobile Ads SDK reads those views when the ad is set.
                            mNativeAdViewMedium.setNativeAd(mNativeAdMedium);
                            // Requires the sheet inflated, since mNativeAdContainer is looked up
                            // during inflation.
                            mNativeAdContainer.addView(mNativeAdViewMedium);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Only plays a small scale animation on click; load failures are ignored.
                        animateHelper.ClickIconScaleUpDownAlpha(mNativeAdViewMedium,0.95f, 1.0f, 10, 80);
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .setRequestMultipleImages(false)
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Camera-fit runnable holding its manager weakly, so a pending post does not keep the manager
     * alive. It pads the map so the fitted area stays clear of the sheet, then zooms either to the
     * bounds or to a fixed zoom for pin dropping.
     */
    private static class PostSheetLayoutTask implements Runnable {
        private final WeakReference<PlaceBottomSheetManager> mPlaceBottomSheetManager;
        private final LatLngBounds.Builder                   mBuilder;
        private final boolean                                mModeChange;

        PostSheetLayoutTask(PlaceBottomSheetManager manager, LatLngBounds.Builder builder, boolean modeChange) {
            // Only the manager is held weakly; the bounds builder and mode flag are plain copies.
            mPlaceBottomSheetManager = new WeakReference<>(manager);
            mBuilder                 = builder;
            mModeChange              = modeChange;
        }

        @Override
        public void run() {
            PlaceBottomSheetManager          manager       = mPlaceBottomSheetManager.get();
            LatLngBounds.Builder             builder       = mBuilder;
            boolean                          modeChange    = mModeChange;
            // A collected manager means nothing is left to adjust.
            if (manager == null) return;
            // Space the sheet takes: search bar height minus dp16 plus the sheet's height; the
            // peek variant uses the peek title's height.
            int                              SHEET_HEIGHT  = PlaceRouteDriveManager.mNaviHomeSearchBarBlock.getHeight() - manager.mResFileManager.dp16 + manager.mPlaceBottomSheet.getHeight();
            int                              SHEET_PEEK_H  = PlaceRouteDriveManager.mNaviHomeSearchBarBlock.getHeight() - manager.mResFileManager.dp16 + manager.mPlaceBottomSheetPeekTV.getHeight();
            new StringBuilder().append("ACTUAL PLACE SHEET HEIGHT : ").append(SHEET_HEIGHT);

            WindowManager wm = (WindowManager) manager.mActivity.getSystemService(Context.WINDOW_SERVICE);
            assert wm != null;
            Display display  = wm.getDefaultDisplay();
            Point   size = new Point();
            display.getSize(size);
            int     width    = size.x;
            int     height   = size.y;

            // Example: screen height 2000, search bar 180, dp16 = 48, sheet 600 gives a height of
            // 732; with dp10 = 30 the remaining height is 2000 − 732 − 30 = 1238.
            int availableH       = height - SHEET_HEIGHT - manager.mResFileManager.dp10;
            int sheetPeekAvailH  = height - SHEET_PEEK_H - manager.mResFileManager.dp10;

            // Portrait pads the top by dp78 and the bottom by the computed value; other
            // orientations pad the right and the bottom.
            switch (manager.mContext.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    if(modeChange) {
                        manager.mGoogleMap.setPadding(0, manager.mResFileManager.dp78, 0, sheetPeekAvailH);
                    } else {
                        manager.mGoogleMap.setPadding(0, manager.mResFileManager.dp78, 0, availableH);
                    }
                    break;

                case Configuration.ORIENTATION_LANDSCAPE:
                case Configuration.ORIENTATION_UNDEFINED:
                case Configuration.ORIENTATION_SQUARE:
                default:
                    if(modeChange) {
                        // Pin-drop mode in landscape pads three fifths of the width on the right;
                        // width 2400 gives 2400 / 5 × 3 = 1440 with integer division.
                        manager.mGoogleMap.setPadding(0, 0, width / 5 * 3, sheetPeekAvailH);
                    } else {
                        manager.mGoogleMap.setPadding(0, 0, availableH, sheetPeekAvailH);
                    }
                    break;
            }

            // Pin-drop mode zooms to fixed values instead of the bounds, so builder.build() is
            // only called when the bounds are used.
            if (modeChange) {
                manager.mRouteLocationManager.zoomInOutCam(manager.mGoogleMap, 60f, 12f);
            } else {
                // build() never sees an empty builder here, as the marker and two offsets are
                // always included.
                LatLngBounds bounds = builder.build();
                manager.mRouteLocationManager.zoomInOutCam(manager.mGoogleMap, bounds, 30);
            }
        }
    }

    /**
     * Hides the shadow pin and puts the pin button back to its close icon and tag; the pin
     * button's click handler reads that tag, so both must change together.
     */
    protected void resetPinDropRelatives() {
        mPositionAdjustShadowPin.setVisibility(View.INVISIBLE);
        mPinDropButton.setImageResource(R.drawable.drop_pin_close);
        mPinDropButton.setTag(R.drawable.drop_pin_close);
    }

    /**
     * Entry point for showing a place. It stores the arguments, clears the previous photos,
     * inflates and wires the sheet on the first call, then either fills the sheet for a dragged
     * position or starts a detail download when a network is available.
     */
    protected void setupPlaceBottomSheet(String placeID, String invokeID, LatLng l, String placePrimaryText, String placeSecondaryText,
                                         int placeType, AutocompleteSessionToken autotoken) {
        // These values are read later by listeners and async callbacks, so they must be stored
        // before any download starts.
        mPlaceID        = placeID;
        mInvokeID       = invokeID;
        mPlaceLatLng    = l;
        mPlaceType      = placeType;
        // A null token becomes "" rather than the string "null".
        mStrAutoCompSessionToken = (autotoken != null)? autotoken.toString() : "";

        // Photos and photo ads of the previous place leave the adapter before the new place loads.
        if(mPhotoAdapter != null) {
            mPhotoAdapter.clearAdapterAds();
            mPhotoAdapter.clearList();
        }

        // Route-context buttons are hidden while a place is shown.
        mRouteLocationManager.mNearbyGasStationButton.setVisibility(View.INVISIBLE);
        mRouteLocationManager.mNearbyDestParkButton.setVisibility(View.INVISIBLE);
        mRouteLocationManager.mPathMapCamAnimButton.setVisibility(View.INVISIBLE);

        if (!mIsViewStubInflated) {
            View inflatedView;
            mIsViewStubInflated         = true;
            // Inflating replaces the stub in the hierarchy; from here on all lookups go through
            // the inflated container.
            inflatedView                = mViewStub.inflate();
            mContainerPlaceBottomSheet  = inflatedView.findViewById(R.id.place_bottom_sheet_container);
            mPlaceBottomSheet           = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet);
            mPlaceBottomSheetPeekTV     = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet_peek);
            // The shadow pin lives in the activity layout, not in the sheet.
            mPositionAdjustShadowPin    = mActivity.findViewById(R.id.gmap_pin_adjust);
            mPinDropButton              = mContainerPlaceBottomSheet.findViewById(R.id.bottom_sheet_pin_button);

            // Tag starts at the close drawable, so the first tap only enters pin-drop framing.
            mPinDropButton.setTag(R.drawable.drop_pin_close);
            mPinDropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPinDropButton, 1.5f, 1.0f, 30L, 100L);
                    // The 250 ms delay lets the press animation play first. With the close tag the
                    // camera is framed for pin dropping; otherwise the shadow pin's tip is turned
                    // into a map position and the marker is moved there.
                    mPinDropButton. postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mPinDropButton.getTag().equals(R.drawable.drop_pin_close)) {
                                placeBottomSheetAdjustCamAction(true);
                            } else {
                                // Tip is the horizontal centre and bottom edge of the pin image.
                                // Example: pin at x 500, y 800, size 60 × 90 gives screen point
                                // (530, 890).
                                int actualX = (int) (mPositionAdjustShadowPin.getX() + (mPositionAdjustShadowPin.getMeasuredWidth() / 2));
                                int actualY = (int) (mPositionAdjustShadowPin.getY() + (mPositionAdjustShadowPin.getMeasuredHeight()));
                                Point p = new Point(actualX, actualY);
                                LatLng changeLatLng = mGoogleMap.getProjection().fromScreenLocation(p);
                                // The projection turns the screen point into a map position;
                                // afterwards the pin is reset to its close state.
                                mRouteLocationManager.onMarkerReposition(changeLatLng);
                                resetPinDropRelatives();
                            }
                        }
                    }, 250);
                }
            });

            mPlaceBottomSheetBehavior   = AnchorBottomSheetBehavior.from(mPlaceBottomSheet);
            // The sheet starts collapsed (4), the state in which photo downloads are held back.
            mPlaceBottomSheetBehavior.setState(4);

            // Sheet state drives the floating button, the camera fit in portrait, the marker's
            // info window and the start of photo downloads.
            mPlaceBottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // React to state change
                    switch (newState) {
                        // Expanding is one of the two moments when photos are fetched; the trigger
                        // flag keeps it to one batch per place.
                        case 3: // expanded
                            mPlaceFloatActionButton.hide();
                            downloadPlacePhotosAndPutOnRecyclerView(mPlaceDetailResult);
                            break;
                        // In portrait the camera is refitted to the new sheet height, and the
                        // marker's info window shows for 4400 ms.
                        case 4: // collapsed
                            mPlaceFloatActionButton.show();
                            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                placeBottomSheetAdjustCamAction(false);
                            }
                            if(mRouteLocationManager.mLastEngagedMarker != null) {
                                mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                                mPlaceFloatActionButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                                    }
                                }, 2200+2200);
                            }
                            break;
                        case 5: // hidden
                            mPlaceFloatActionButton.hide();
                            break;
                        // Anchoring hides the info window the sheet would cover and, like
                        // expanding, may start the photo download.
                        case 6: // anchored
                            mPlaceFloatActionButton.hide();
                            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                placeBottomSheetAdjustCamAction(false);
                            }
                            if(mRouteLocationManager.mLastEngagedMarker != null) {
                                mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                            }
                            downloadPlacePhotosAndPutOnRecyclerView(mPlaceDetailResult);
                            break;
                        default:
                            break;
                    }
                }
            });

            mPlaceBottomSheetNestedScrollView = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet_nestedscrollview);
            mPlaceBottomsheetPhotoLoadmarker  = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet_photo_loadmarker);

            mPlaceBottomSheetPhotoRV     = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet_photoRV);
            // Horizontal photo strip with snapping to the item closest to the centre.
            mPlacePhotoLayoutManager     = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false);
            mPlaceBottomSheetPhotoRV.setLayoutManager(mPlacePhotoLayoutManager);
            mPlaceBottomSheetPhotoRV.smoothScrollBy(100, 0);
            // Find the item closest to the center of the screen and scrolls to it.
            LinearSnapHelper snapHelper  = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(mPlaceBottomSheetPhotoRV);

            // These progress bars are static fields, so a later inflation would rebind them for
            // every instance.
            mPlacePhotoLoadProgressBar   = mContainerPlaceBottomSheet.findViewById(R.id.place_photo_progress_bar);
            mPlaceWeatherLoadProgressBar = mContainerPlaceBottomSheet.findViewById(R.id.place_weather_progress_bar);

            // Each attribute row includes the same layout, so mPlaceAttrInclude is reassigned per
            // row before its attribution_text is looked up; the order of these pairs matters.
            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_address);
            mPlaceAddressText                 = mPlaceAttrInclude.findViewById(R.id.attribution_text);
            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_phoneNumber);
            mPlacePhoneText                   = mPlaceAttrInclude.findViewById(R.id.attribution_text);
            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_webPage);
            mPlaceWebPageText                 = mPlaceAttrInclude.findViewById(R.id.attribution_text);

            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_rate);
            LinearLayout commonMsharePointVer = mPlaceAttrInclude.findViewById(R.id.PA_starPoint);
            mPlaceStarRatingText              = commonMsharePointVer.findViewById(R.id.rating_text);
            mPlaceStarRatingBar               = commonMsharePointVer.findViewById(R.id.star_bar);

            // Looked up in the rating include itself, outside the star-point block.
            mPlaceRatingsTotalText            = mPlaceAttrInclude.findViewById(R.id.place_total_ratings);

            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_distance);
            mPlaceDistanceText                = mPlaceAttrInclude.findViewById(R.id.attribution_text);

            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_localTime);
            mPlaceLocalTimeText               = mPlaceAttrInclude.findViewById(R.id.attribution_text);

            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_openTime);
            mPlaceOpenHourText                = mPlaceAttrInclude.findViewById(R.id.attribution_text);
            mPlaceOpenHourButton              = mPlaceAttrInclude.findViewById(R.id.opentime_dropdown_icon);
            mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
            mPlaceOpenHourListView            = mPlaceAttrInclude.findViewById(R.id.opentime_dropdown_listview);

            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_priceLevel);
            mPlacePriceLevelText              = mPlaceAttrInclude.findViewById(R.id.attribution_text);

            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_type);
            mPlaceTypeText                    = mPlaceAttrInclude.findViewById(R.id.attribution_text);

            // After this assignment mPlaceAttrInclude is the description row, where the share and
            // translation buttons below are found.
            mPlaceAttrInclude                 = mContainerPlaceBottomSheet.findViewById(R.id.PA_description);
            mPlaceDescriptionText             = mPlaceAttrInclude.findViewById(R.id.attribution_text);
            mPlaceDescriptionText.setTag("not_translated");
            mPlaceDescriptionText.getSettings().setDefaultFontSize(14);

            // Initial description shown until a Wikipedia result arrives.
            String extractMissing = "<html><body><p align=\"justify\">Place Description : Missing the locality article in server.</p></body></html>";
            String encodedHtml = Base64.encodeToString(extractMissing.getBytes(), Base64.NO_PADDING);
            mPlaceDescriptionText.loadData(encodedHtml, "text/html", "base64");
            mPlaceDescriptionText.setTag("not_translated");

            // Shares the stored description name and content as plain text after a 280 ms delay
            // for the press animation; a shared progress bar shows until the chooser returns
            // through SHARE_INTENT_REQUEST.
            mPlaceDescriptionShareButton      = mPlaceAttrInclude.findViewById(R.id.attribution_share);
            mPlaceDescriptionShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceDescriptionShareButton, 0.77f, 1.0f, 20L, 100L);
                    mPlaceDescriptionShareButton. postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity)mActivity).loadModeChangeAD();

                            String  subject   = mContext.getResources().getString(R.string.share_place_description_title);
                            String  placeName = mPlaceDescriptionName;
                            String  placeDesc = mPlaceDescriptionContent;
                            String appLink  = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                            Intent  shareintent = new Intent(Intent.ACTION_SEND);
                            shareintent.setType("text/plain");
                            shareintent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            // Text layout: name, description, app-link label and the app's store
                            // link, separated by blank lines.
                            shareintent.putExtra(Intent.EXTRA_TEXT, "\n\n"+placeName+"\n\n"+placeDesc+"\n\n"+mContext.getResources().getString(R.string.share_nearby_app_link)+"\n"+appLink);

                            // The share-progress flag is reset before the chooser opens, so the
                            // return handler can tell this share apart from an earlier one.
                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                            MainActivity.mShareIntentConfigActivityFinishFlag = false;

                            mActivity.startActivityForResult(Intent.createChooser(shareintent, mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
                        }
                    }, 280);
                }
            });

            mPlaceDescriptionTranslationButton = mPlaceAttrInclude.findViewById(R.id.attribution_translation);
            mPlaceDescriptionTranslationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceDescriptionTranslationButton, 0.77f, 1.0f, 20L, 100L);
                    mPlaceDescriptionTranslationButton. postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new StringBuilder().append("LENGTH of The Source String to Translate : ").append(mPlaceDescriptionContent.length());
                            // A description already translated is not translated again; a new
                            // description resets the tag to "not_translated".
                            if(mPlaceDescriptionText.getTag().equals("translated")) return;
                            // Sends the current description content with the user's chosen target
                            // language; the result comes back on the callback.
                            GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, mPlaceDescriptionContent,
                                    null,ImageButtonClickListener.clickCount_TranslationTargetLang,
                                    new TranslateCallback() {
                                        @Override
                                        public void translateFailure() {
                                            if (!mActivity.isFinishing() && (mToast != null)) {
                                                mToast.setText("Translation Failure.");
                                                mToast.show();
                                            }
                                        }

                                        @Override
                                        public void translateSuccess(String URL, String targetTranslateStr) {
                                            new StringBuilder().append("TTTTTTTT : ").append(targetTranslateStr);
                                            // The translation is appended after a blank line, so
                                            // the shared content keeps both texts.
                                            mPlaceDescriptionContent = mPlaceDescriptionContent + "\n\n" + targetTranslateStr;
                                            mPlaceDescriptionText.getSettings().setDefaultFontSize(13);
                                            // Line breaks become HTML breaks; "A\n\nB" turns into
                                            // "A</br></br>B" before being wrapped and
                                            // base64-encoded.
                                            String summary = "<html><body><p align=\"justify\">" + mPlaceDescriptionContent.replaceAll("\r?\n","</br>") + "</p></body></html>";
                                            String encodedHtml = Base64.encodeToString(summary.getBytes(), Base64.NO_PADDING);
                                            mPlaceDescriptionText.loadData(encodedHtml, "text/html", "base64");
                                            mPlaceDescriptionText.setTag("translated");
                                        }
                                    });
                        }
                    }, 280);
                }
            });


            // Containers for the native ad and the review list of the place.
            mNativeAdContainer                = mContainerPlaceBottomSheet.findViewById(R.id.PA_review_native_ad_container);
            mUserReviewListview               = mContainerPlaceBottomSheet.findViewById(R.id.place_user_review_list);

            // Flash overlay from the activity layout, used by the screenshot share.
            mCamFlashPannelPlaceMapFrame  = mActivity.findViewById(R.id.place_map_capture_alpha);
            mPlaceWeatherButton           = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_weather_button);
            mPlaceBookmarkButton          = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_bookmark_button);
            mPlaceShareButton             = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_share_button);
            mPlaceRouteSearchButton       = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_route_button);
            mPlaceExitButton              = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_exit_button);


            // Shows current weather for the searched position: a toast with city, description and
            // temperature, and the weather icon on the button itself.
            mPlaceWeatherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)mActivity).checkCountAndShowModeAD(false, false);
                    // Set during the press and cleared when the delayed runnable starts the
                    // weather request.
                    MainActivity.nowSlideInFlag = true;

                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceWeatherButton, 0.7f, 1.0f, 20L, 100L);
                    mPlaceWeatherButton. postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LatLng searchedLatLng = mSearchedPlaceLatLng;
                            MainActivity.nowSlideInFlag = false;
                            // The current weather at the place: its OWM icon goes on the button and
                            // the description and temperature show in the sheet's toast.
                            new WeatherUrlManager(mActivity, mContext, new WeatherUrlManager.WeatherForecastUrlTaskFinishListener() {
                                @Override
                                public void WeatherUrlTaskFinishCallback(WeatherCurrentJSONParser.weatherOWM weatherResult) {
                                    // Temperature uses Locale.US so the decimal point stays a dot;
                                    // 21.34 shows as "  21.3 ℃".
                                    if (mToast != null) {
                                        mToast.setText(weatherResult.cityName + " : " + weatherResult.description
                                                + String.format(Locale.US, "  %.1f \u2103", weatherResult.temp));
                                        mToast.show();
                                    }
                                    // The icon code from the weather result names the image to
                                    // fetch; only a successful download changes the button,
                                    // failures leave it as is.
                                    new ImageDownloadHTTPManager(mActivity, mContext, new ImageDownloadHTTPManager.ImageDownloadTaskFinishListener() {
                                        @Override
                                        public void ImageDownloadTaskFinished(Bitmap image, int queryID) {
                                            mPlaceWeatherButton.setImageBitmap(image);
                                        }

                                        @Override
                                        public void ImageDownloadTaskFail() {}
                                    }).getImageFromHTTP("OpenWeatherMap", 0, 0, weatherResult.icon, 0);
                                }

                                @Override
                                public void ForecastUrlTaskFinishCallback(WeatherForecastJSONParser.forecastOWM forecastResult) {}
                            }, "place").getWeatherInfoWithLatLng(searchedLatLng, "weather");
                        }
                    }, 280);
                }
            });

            mPlaceBookmarkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceBookmarkButton, 0.7f, 1.0f, 20L, 100L);
                    mPlaceBookmarkButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Bookmarks use the shown name and address with type −2, the same
                            // value passed again to the save call.
                            PlaceBookmarkedAdapter.PlaceBookmarked placeBookmark = new PlaceBookmarkedAdapter.PlaceBookmarked(
                                    mSearchedPlaceID,
                                    mSearchedPlaceLatLng,
                                    mPlaceBottomSheetPeekTV.getText().toString(),
                                    mPlaceAddressText.getText().toString(),
                                    -2);
                            PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(mActivity, mContext, placeBookmark, -2);
                        }
                    }, 280);

                }
            });

            mPlaceShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceShareButton, 0.7f, 1.0f, 20L, 100L);
                    mPlaceShareButton. postDelayed(new Runnable() {
                        @SuppressLint("RestrictedApi")
                        @Override
                        public void run() {
                            // Popup menu with two share formats, forced to show icons and aligned
                            // to the end of the share button.
                            MenuBuilder menuBuilder = new MenuBuilder(mActivity);
                            MenuInflater inflater = new MenuInflater(mActivity);
                            inflater.inflate(R.menu.share_format_select_menu, menuBuilder);
                            MenuPopupHelper optionsMenu = new MenuPopupHelper(new ContextThemeWrapper(mActivity, R.style.GRPopupMenuStyle), menuBuilder, mPlaceShareButton);
                            optionsMenu.setForceShowIcon(true);
                            optionsMenu.setGravity(Gravity.END);

                            // Set Item Click Listener
                            menuBuilder.setCallback(new MenuBuilder.Callback() {
                                @Override
                                public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.share_shot:
                                            // Screenshot share: the map snapshot arrives
                                            // asynchronously, then a 700 ms flash plays, and when
                                            // it ends the snapshot is merged with the top layout,
                                            // saved and shared with two images.
                                            mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                                @Override
                                                public void onSnapshotReady(Bitmap gmapCapture) {
                                                    // No searched position means no map link to build,
                                                    // so the snapshot is dropped.
                                                    if(mSearchedPlaceLatLng == null) return;
                                                    mPlaceBottomSheetNestedScrollView.scrollTo(0, 0);
                                                    Animation animation = new AlphaAnimation(0.7f, 0.0f);
                                                    animation.setDuration(700);
                                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                            mCamFlashPannelPlaceMapFrame.setVisibility(View.VISIBLE);
                                                            mPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);

                                                            // Shutter sound object made once and reused for
                                                            // later shots.
                                                            if(mShutterClickSound == null) mShutterClickSound = new MediaActionSound();
                                                            mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            ((MainActivity)mActivity).loadModeChangeAD();

                                                            mCamFlashPannelPlaceMapFrame.setVisibility(View.INVISIBLE);
                                                            mPlacePhotoLoadProgressBar.setVisibility(View.INVISIBLE);

                                                            // The merged capture must be saved before its URI is
                                                            // put into the intent below.
                                                            mResFileManager.captureViewMergeGmapAndSave(mActivity, mContext, gmapCapture, mPlaceRouteDriveTopLayout);
                                                            mPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);

                                                            // Two attachments: the merged map capture and the
                                                            // share banner image, both from the resource file
                                                            // manager.
                                                            ArrayList<Uri> imageList = new ArrayList<>();
                                                            imageList.add(mResFileManager.getURI(ResourceFileManager.MERGED_MAP_CAPTURE));
                                                            imageList.add(mResFileManager.getURI(ResourceFileManager.SHARE_BANNER_IMAGE));

                                                            String  subject     = mContext.getResources().getString(R.string.share_place_title);
                                                            String  placeName   = mPlaceBottomSheetPeekTV.getText().toString();
                                                            String  placeType   = mPlaceTypeText.getText().toString();
                                                            String  address     = mPlaceAddressText.getText().toString();
                                                            String  mapLink     = "https://maps.google.com/maps?q="+mSearchedPlaceLatLng.latitude+","+mSearchedPlaceLatLng.longitude+"&iwloc=A";
                                                            String  appLink     = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                                            Intent  shareintent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                                            shareintent.setType("image/*");
                                                            // Read permission on the content URIs lets the
                                                            // receiving app open the attached images.
                                                            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            shareintent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                                            shareintent.putExtra(Intent.EXTRA_TEXT, "\n"+placeName+
                                                                    "\n"+placeType+
                                                                    "\n"+address+
                                                                    "\n\n"+mContext.getResources().getString(R.string.share_nearby_map_link)+"\n"+mapLink+
                                                                    "\n\n"+mContext.getResources().getString(R.string.share_nearby_app_link)+"\n"+appLink);
                                                            shareintent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);

                                                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                                            MainActivity.mShareIntentConfigActivityFinishFlag = false;

                                                            mActivity.startActivityForResult(Intent.createChooser(shareintent, mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {
                                                        }
                                                    });
                                                    mCamFlashPannelPlaceMapFrame.startAnimation(animation);
                                                }
                                            });
                                            return true;
                                        // Link share sends the same text as the screenshot share,
                                        // with no images.
                                        case R.id.share_link: {
                                            ((MainActivity)mActivity).loadModeChangeAD();

                                            String  subject     = mContext.getResources().getString(R.string.share_place_title);
                                            String  placeName   = mPlaceBottomSheetPeekTV.getText().toString();
                                            String  placeType   = mPlaceTypeText.getText().toString();
                                            String  address     = mPlaceAddressText.getText().toString();
                                            String  mapLink     = "https://maps.google.com/maps?q="+mSearchedPlaceLatLng.latitude+","+mSearchedPlaceLatLng.longitude+"&iwloc=A";
                                            String  appLink     = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                            Intent shareintent = new Intent(Intent.ACTION_SEND);
                                            shareintent.setType("text/plain");
                                            shareintent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                            shareintent.putExtra(Intent.EXTRA_TEXT, "\n"+placeName+"\n"+placeType+"\n"+address+
                                                    "\n\n"+mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + mapLink +
                                                    "\n\n"+mContext.getResources().getString(R.string.share_nearby_app_link)+"\n"+appLink);

                                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                            MainActivity.mShareIntentConfigActivityFinishFlag = false;

                                            mActivity.startActivityForResult(Intent.createChooser(shareintent, mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);

                                            return true;
                                        }
                                        // Any other menu item is left unhandled.
                                        default:
                                            return false;
                                    }
                                }

                                @Override
                                public void onMenuModeChange(MenuBuilder menu) {
                                }
                            });

                            optionsMenu.show();
                        }
                    }, 280);
                }
            });

            mPlaceRouteSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceRouteSearchButton, 0.7f, 1.0f, 20L, 100L);
                    mPlaceRouteSearchButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Route search needs a searched position; without one the tap does
                            // nothing.
                            if(mSearchedPlaceLatLng == null) return;

                            if(mPhotoAdapter != null) {
                                mPhotoAdapter.clearAdapterAds();
                                mPhotoAdapter.clearList();
                            }
                            clearRecyclerView();
                            // Collapses the sheet first; 430 ms later the container is hidden and
                            // the route search starts.
                            mPlaceBottomSheetBehavior.setState(4);

                            // Handler() binds to the looper of the calling thread, which here is
                            // the main thread running the click runnable.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    resetPinDropRelatives();

                                    mContainerPlaceBottomSheet.setVisibility(View.GONE);

                                    MainActivity.nowSlideInFlag = true;

                                    PhotoAndIconDownloadCancel();

                                    // Clears the drive-mode route target and speed-camera state
                                    // left from earlier driving, and re-arms the destination
                                    // backup.
                                    mDriveModeManager.ddMan.mRouteCardToGo = null;
                                    mDriveModeManager.ddMan.mNaviInfoLinearBlock.setTag("AccumMode");
                                    mDriveModeManager.ddMan.clearOSMSpeedCamRelatives();
                                    mIsFirstTimeChangeDest = true;
                                    // While guiding or previewing a drive, a voice prompt
                                    // announces the destination change and the start moves to the
                                    // current device fix, which must exist here.
                                    if((mPRDMan.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE) &&
                                            ((DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) ||
                                                    (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE))) {
                                        SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.guide_driving_dest_change_speech), TextToSpeech.QUEUE_FLUSH, null);
                                        LatLng myLocation = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
                                        mPRDMan.mRouteLocationManager.mStart.setRouteLocation(myLocation, "Start",
                                                R.mipmap.gmap_location_start, 10.0f);
                                    }

                                    // Destination-type invoke IDs set the start type to −100 and
                                    // remember this place's type as the recent destination type
                                    // before the search.
                                    if (mInvokeID.contains("SearchMag") ||
                                            mInvokeID.contains("VoiceSearch") ||
                                            mInvokeID.contains("CardDest") ||
                                            mInvokeID.contains("ChangeDest") ||
                                            mInvokeID.contains("VoiceChangeDest")) {
                                        mPRDMan.mRoutePanelStartType = -100;
                                        mPRDMan.mRecentDestPlaceType = mPlaceType;
                                    }
                                    // Route search runs last, after all route slots and types are
                                    // set.
                                    mPRDMan.findRouteAndAdjust();
                                }
                            }, 430);
                        }
                    }, 280);
                }
            });

            mPlaceExitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A programmatic click sets mProxyClickFlag to skip the animation; the
                    // runnable clears it.
                    if(!mProxyClickFlag) {
                        animateHelper.ClickIconScaleUpDownAlpha(mPlaceExitButton, 0.7f, 1.0f, 20L, 100L);
                    }

                    mPlaceExitButton. postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared first, so the next click animates again.
                            mProxyClickFlag = false;

                            if(mPhotoAdapter != null) {
                                mPhotoAdapter.clearAdapterAds();
                                mPhotoAdapter.clearList();
                            }
                            clearRecyclerView();

                            mPlaceBottomSheetBehavior.setState(4);
                            resetPinDropRelatives();

                            // The container hides at once; cleanup runs 430 + 470 + 50 = 950 ms
                            // later.
                            mContainerPlaceBottomSheet.setVisibility(View.GONE);
                            // Delayed cleanup cancels downloads and frees the native ad. During a
                            // guided or preview drive it also restores the destination saved
                            // before the first ChangeDest and resumes driving.
                            mContainerPlaceBottomSheet.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mIsFirstTimeChangeDest = true;
                                    PhotoAndIconDownloadCancel();
                                    destroyMediumNativeAD();
                                    if((mPRDMan.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE) &&
                                            ((DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) ||
                                                    (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE))) {
                                        SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.guide_driving_resume_speech), TextToSpeech.QUEUE_FLUSH, null);
                                        // Rebuilds the destination from the backup made by the
                                        // first ChangeDest.
                                        mRouteLocationManager.mDestination.setRouteLocation(mRouteLocationManager.mOrgDestBeforeChange.mPlaceID, mRouteLocationManager.mOrgDestBeforeChange.mLatLng,
                                                mRouteLocationManager.mOrgDestBeforeChange.placePrimaryText, mRouteLocationManager.mOrgDestBeforeChange.placeSecondaryText,
                                                "Destination", R.mipmap.gmap_location_destination, 12.0f);
                                        mDriveModeManager.resumeDriving();
                                    }
                                }
                            }, (430+470+50));

                            // Back to map mode unless the route search card is shown or driving is active
                            if(!mRouteLocationManager.mRouteSearchCardView.isShown() && mPRDMan.mCurrentGoldenRoosterMode != PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE) {
                                mPRDMan.setupMapMode();
                            }
                        }
                    }, 280);
                }
            });

            // The floating button lives in the activity layout, not in the sheet.
            mPlaceFloatActionButton = (FloatingActionButton) mActivity.findViewById(R.id.place_bottom_sheet_floatButton);
            mPlaceFloatActionButton.setTag(R.drawable.routes_search);
            mPlaceFloatActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceFloatActionButton, 0.7f, 1.0f, 10L, 100L);
                    mPlaceFloatActionButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Before the first location fix only an info dialog appears, and the
                            // sheet stays as it is.
                            if(!DriveModeManager.first_fix_flag) {
                                if (!mActivity.isFinishing()) {
                                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                            R.string.first_fix_title, R.string.first_fix_content);
                                }
                                return;
                            }

                            if(mPhotoAdapter != null) {
                                mPhotoAdapter.clearAdapterAds();
                                mPhotoAdapter.clearList();
                            }
                            clearRecyclerView();

                            resetPinDropRelatives();
                            mContainerPlaceBottomSheet.setVisibility(View.GONE);
                            // Map padding is reset, as the sheet that needed it is gone.
                            mGoogleMap.setPadding(0, 0, 0, 0);

                            // With routes_search the button starts a route search like the route
                            // button, but without the collapse and 430 ms delay; with ok it opens
                            // a naming dialog for home, work or favorite.
                            if((Integer)mPlaceFloatActionButton.getTag() == R.drawable.routes_search) {

                                MainActivity.nowSlideInFlag = true;

                                PhotoAndIconDownloadCancel();

                                mDriveModeManager.ddMan.mRouteCardToGo = null;
                                mDriveModeManager.ddMan.mNaviInfoLinearBlock.setTag("AccumMode");
                                mDriveModeManager.ddMan.clearOSMSpeedCamRelatives();
                                mIsFirstTimeChangeDest = true;

                                if((mPRDMan.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE) &&
                                        ((DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) ||
                                                (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE))) {
                                    SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.guide_driving_dest_change_speech), TextToSpeech.QUEUE_FLUSH, null);
                                    LatLng myLocation = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
                                    mPRDMan.mRouteLocationManager.mStart.setRouteLocation(myLocation, "Start",
                                            R.mipmap.gmap_location_start, 10.0f);
                                }

                                if (mInvokeID.contains("SearchMag") ||
                                        mInvokeID.contains("VoiceSearch") ||
                                        mInvokeID.contains("CardDest") ||
                                        mInvokeID.contains("ChangeDest") ||
                                        mInvokeID.contains("VoiceChangeDest")) {
                                    mPRDMan.mRoutePanelStartType = -100;
                                    mPRDMan.mRecentDestPlaceType = mPlaceType;

                                }

                                mPRDMan.findRouteAndAdjust();
                            } else if ((Integer)mPlaceFloatActionButton.getTag() == R.drawable.ok) {
                                // Dialog view added straight into the activity's content view; the
                                // back-key listener attached next lets the back key remove it.
                                ViewGroup viewGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                                @SuppressLint("InflateParams") final View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card, null);
                                viewGroup.addView(editDialogView);

                                cwoodGlobalMethod.attachBackKeyListener(viewGroup, editDialogView, null, null);

                                final EditText   editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
                                final ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);
                                // The hint shows the current place name, which is used when the
                                // user types nothing.
                                editText.setHint(mPlaceBottomSheetPeekTV.getText().toString());
                                editText.requestFocus();
                                editText.setSelection(0);
                                PlaceSearchActivity.showKeyboard(mActivity, mContext);

                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10L, 100L);
                                        okButton. postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                PlaceSearchActivity.hideKeyboard(mActivity, mContext);

                                                // Only reached for the ok tag, which only "0", "1"
                                                // and "-1" set, so the ID parses to 0, 1 or −1.
                                                int invokeType = Integer.valueOf(mInvokeID);

                                                // Bookmark takes the temporary slot's position and
                                                // second line, with the typed name or the hint when
                                                // empty.
                                                PlaceBookmarkedAdapter.PlaceBookmarked placeBookmark = new PlaceBookmarkedAdapter.PlaceBookmarked(
                                                        mPlaceID,
                                                        mRouteLocationManager.mTempPlace.mLatLng,
                                                        editText.getText().toString().equals("")? editText.getHint().toString() : editText.getText().toString(),
                                                        mRouteLocationManager.mTempPlace.placeSecondaryText,
                                                        invokeType);

                                                // The dialog view is removed before saving.
                                                editDialogView.clearFocus();
                                                viewGroup.removeView(editDialogView);

                                                new StringBuilder().append("########### EDIT TEXT STRING : ").append(editText.getText().toString());

                                                if (mInvokeID != null) {
                                                    PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(mActivity, mContext, placeBookmark, invokeType);
                                                }
                                            }
                                        }, 250);
                                    }
                                });
                            }
                        }
                    }, 280);
                }
            });
        }

        // A dragged-pin position has no details to fetch: the sheet is filled from the given
        // texts, and the photo strip is replaced by the load marker.
        if(mPlaceID.equals("SYMS_USER_REPOSITION")) {
            onPlaceSelectedWithLatLng(mPlaceLatLng, placePrimaryText, placeSecondaryText);
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.marker_operation_title, R.string.marker_operation_content, null);
            }
            mPlaceBottomSheetNestedScrollView.scrollTo(0, 0);
            mPlaceBottomSheetPhotoRV.setVisibility(View.GONE);
            mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.VISIBLE);
            // Marks photos as handled, so expanding or anchoring this sheet starts no photo
            // download.
            mPhotoDownloadTriggered = true;
            return;
        } else {
            // Without a network only a dialog appears; no detail request is sent and the sheet's
            // text is not refreshed.
            if(!mNetworkManager.haveNetworkConnection()) {
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
                }
                return;
            }
        }

        // Detail request for mPlaceID with the stored session token.
        startDownloadPlaceDetailAndPhotos(mStrAutoCompSessionToken);
    }

    /**
     * Downloads up to the configured number of place photos into the horizontal strip, once per
     * place. It only starts over an expanded or anchored sheet and ends the batch when all
     * expected photos have arrived, or, after a failure, when the last-ordered photo arrives.
     */
    private void downloadPlacePhotosAndPutOnRecyclerView(final PlaceDetailJSONParser.placeDetailStruct placeDetail) {
        // A batch already started for this place, or a dragged-pin place, stops here.
        if(mPhotoDownloadTriggered) return;

        // Photos stay unloaded while the sheet is collapsed; the expand and anchor handlers call
        // here again.
        if(mPlaceBottomSheetBehavior.getState() == 4) return; // Collapsed 상태에서는 다운로드 하지 않는다.

        // Set before any download so the next sheet state change does not start a second batch.
        mPhotoDownloadTriggered = true;
        mPlaceBottomSheetNestedScrollView.scrollTo(0, 0);
        mPlaceBottomSheetPhotoRV.setVisibility(View.GONE);
        mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.VISIBLE);
        mPlacePhotoLoadProgressBar.setIndeterminate(true);
        mPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);

        List<PlaceDetailJSONParser.photos> photoList = placeDetail.place_photos;
        // A null photo list counts as zero photos.
        int totalActualDownLoadPhotoCount = (photoList == null)? 0 : photoList.size();
        // Example: 10 photos with a limit of 5 gives 5; 3 photos with a limit of 5 gives 3.
        final int totalPhotoCount = Math.min(totalActualDownLoadPhotoCount, ImageButtonClickListener.clickCount_placePhotoDownloadNumber);

        // With no photos the spinner hides and the load marker stays.
        if (totalPhotoCount <= 0) {
            mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
            return;
        }

        mPhotoDownloadFailFlag = false;

        // Old scroll listeners and recycled views from the previous place are dropped before the
        // new adapter is attached.
        mPlaceBottomSheetPhotoRV.clearOnScrollListeners();
        mPlaceBottomSheetPhotoRV.getRecycledViewPool().clear();
        mPlaceBottomSheetPhotoRV.setVisibility(View.VISIBLE);


        // A new list and adapter per batch; the finish callback compares the list size with
        // totalPhotoCount.
        mPlacePhotoArrayList   = new ArrayList<>();
        mPhotoAdapter          = new PhotoRecyclerViewAdapter(mActivity, mContext, R.layout.place_photo_card, R.layout.place_photo_banner_ad, mPlacePhotoArrayList, ImageView.ScaleType.CENTER_CROP);
        mPlaceBottomSheetPhotoRV.setAdapter(mPhotoAdapter);

        // Every started downloader is kept for cancellation until the batch ends.
        mPlacePhotoDownloadMangerList = new ArrayList<>();
        for(int i=0; i<totalPhotoCount; i++) {
            String html_attr = placeDetail.place_photos.get(i).html_attributions.get(0);
            String photo_ref = placeDetail.place_photos.get(i).photo_reference;
            // Photos with a "no-data" or empty reference are skipped without starting a download.
            if (!photo_ref.equals("no-data") && !photo_ref.equals("")) {
                ImageDownloadHTTPManager mPlacePhotoDownloadManger = new ImageDownloadHTTPManager(mActivity, mContext,
                        new ImageDownloadHTTPManager.ImageDownloadTaskFinishListener() {
                            @Override
                            public void ImageDownloadTaskFinished(Bitmap image, int downloadPhotoOrder) {
                                // Photos join the list in the order they arrive, which may differ
                                // from their request order.
                                mPlacePhotoArrayList.add(image);
                                mPhotoAdapter.updatePhotoList(mPlacePhotoArrayList);
                                // Once all expected photos have arrived, the last adapter item
                                // becomes the engaged marker's info-window photo, the marker
                                // window opens over a collapsed sheet, the list is emptied and the
                                // spinner hidden.
                                if(mPlacePhotoArrayList.size() == totalPhotoCount) {
                                    // Update Place Info Window Data With Downloaded Place Photo Data
                                    switch (mRouteLocationManager.mLastEngagedMarker.getTitle()) {
                                        case "Start":
                                            mRouteLocationManager.mStart.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                            break;

                                        case "Waypoint_1":
                                            mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                            break;

                                        case "Waypoint_2":
                                            mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                            break;

                                        case "Destination":
                                            mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                            break;

                                        case "Home":
                                        case "Work":
                                        case "Favorite":
                                            mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                            break;

                                        default:
                                            mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                            break;
                                    }

                                    if(mPlaceBottomSheetBehavior.getState() == 4) {
                                        mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                                    }

                                    // Emptied after the adapter took the photos, so a stray late
                                    // callback cannot match the count again.
                                    mPlacePhotoArrayList.clear();
                                    mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                                    mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.GONE);
                                    mPhotoAdapter.downloadFinished();

                                    // The downloaders are finished and dropped, so a later cancel
                                    // has nothing to cancel.
                                    if(mPlacePhotoDownloadMangerList != null) {
                                        mPlacePhotoDownloadMangerList.clear();
                                        mPlacePhotoDownloadMangerList = null;
                                    }

                                    new StringBuilder().append("Recycler View, Place Photo Job Finished. Total Photos : ").append(totalPhotoCount);
                                } else {
                                    // After any failure, the photo requested last (order
                                    // totalPhotoCount − 1) closes the batch with the photos
                                    // received so far and shows a network-failure dialog.
                                    if(mPhotoDownloadFailFlag && (downloadPhotoOrder == totalPhotoCount-1)) {
                                        // Update Place Info Window Data With Downloaded Place Photo Data
                                        switch (mRouteLocationManager.mLastEngagedMarker.getTitle()) {
                                            case "Start":
                                                mRouteLocationManager.mStart.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                                break;

                                            case "Waypoint_1":
                                                mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                                break;

                                            case "Waypoint_2":
                                                mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                                break;

                                            case "Destination":
                                                mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                                break;

                                            case "Home":
                                            case "Work":
                                            case "Favorite":
                                                mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                                break;

                                            default:
                                                mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                                break;
                                        }

                                        if(mPlaceBottomSheetBehavior.getState() == 4) {
                                            mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                                        }

                                        mPlacePhotoArrayList.clear();
                                        mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                                        mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.GONE);
                                        mPhotoAdapter.downloadFinished();

                                        if(mPlacePhotoDownloadMangerList != null) {
                                            mPlacePhotoDownloadMangerList.clear();
                                            mPlacePhotoDownloadMangerList = null;
                                        }

                                        if (!mActivity.isFinishing()) {
                                            cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
                                        }

                                        new StringBuilder().append("Recycler View, Place Photo Job Finished. Total Photos : ").append(totalPhotoCount);
                                    }
                                }
                            }

                            @Override
                            public void ImageDownloadTaskFail() {
                                // A failure only sets the flag and hides the spinner; the batch
                                // closes later in the success callback.
                                mPhotoDownloadFailFlag = true;
                                mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                            }
                        }
                );
                // Requests the photo at up to 1024 × 1024, passing its index so the success
                // callback can tell which one arrived.
                mPlacePhotoDownloadManger.getImageFromHTTP("GoogleMap", 1024, 1024, photo_ref, i);
                // The downloader is added after its request starts; PhotoAndIconDownloadCancel
                // walks this list.
                mPlacePhotoDownloadMangerList.add(mPlacePhotoDownloadManger);
            }
        }
    }

    /**
     * Detaches the photo strip's listeners, pooled views and adapter; checked for null because the
     * strip exists only after inflation.
     */
    protected void clearRecyclerView() {
        if(mPlaceBottomSheetPhotoRV != null) {
            mPlaceBottomSheetPhotoRV.clearOnScrollListeners();
            mPlaceBottomSheetPhotoRV.getRecycledViewPool().clear();
            mPlaceBottomSheetPhotoRV.removeAllViewsInLayout();
            mPlaceBottomSheetPhotoRV.setAdapter(null);
        }
    }

    /**
     * Cancels and drops both photo and review-icon downloaders; after a call both lists are null,
     * so repeated calls do nothing more.
     */
    protected void PhotoAndIconDownloadCancel() {
        if(mPlacePhotoDownloadMangerList != null) {
            for (ImageDownloadHTTPManager imageDownloader : mPlacePhotoDownloadMangerList) {
                imageDownloader.cancelImageDownloadTask();
            }
            mPlacePhotoDownloadMangerList.clear();
            mPlacePhotoDownloadMangerList = null;
        }

        if(mPlaceReviewIconDownloadMangerList != null) {
            for (ImageDownloadHTTPManager imageDownloader : mPlaceReviewIconDownloadMangerList) {
                imageDownloader.cancelImageDownloadTask();
            }
            mPlaceReviewIconDownloadMangerList.clear();
            mPlaceReviewIconDownloadMangerList = null;
        }
    }

    /**
     * Tells callers whether the sheet views exist yet.
     */
    protected boolean isViewStubInflated() { return mIsViewStubInflated; }
}
