/*
 * Shows the saved recent destinations in a RecyclerView and keeps them in shared preferences as a
 * Gson JSON array plus a separate count. The constructor loads and sorts the list. Each row shows
 * a name, an address and a type icon, and its taps go to the activity callback, to the edit-name
 * dialog chain, or to deletion, each 250 ms after a click animation. Banner ad rows can be placed
 * every MODULAR_NUM_OF_AD positions, and getAdjustedPosition maps row positions back to list
 * indexes. The static CheckAndSaveRecentDestination edits only the stored copy, so a shown list
 * sees the change after LoadRecentDestinationList or SortPlaceList.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentDestinationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecentDestAdapter";
    /**
     * This value is static, so every adapter instance shares it, and only the constructor sets it.
     * A value of 0 turns off ad rows in getItemViewType, getItemCount and getAdjustedPosition.
     */
    private static        int    MODULAR_NUM_OF_AD   = 0;    //Put AD every MODULAR_NUM items;
    /**
     * This caps how many entries CheckAndSaveRecentDestination writes. Entries past this cap, at
     * the end of the list, are dropped on save.
     */
    private static final int      TOTAL_NUMBER_OF_RECENT_DESINATION = 77;
    private static final int      NATIVE_AD_VIEW_TYPE = 2;
    private static final int      BANNER_AD_VIEW_TYPE = 3;
    private static final int      DEFAULT_VIEW_TYPE = 1;

    // Variables
    private RecentDestinationInterface                 mClickListener;
    private LayoutInflater                             mInflater;
    /**
     * The list is loaded from shared preferences and stays null when nothing is stored, in which
     * case getItemCount returns 0. The edit and delete flows change it in place and write it back.
     */
    protected ArrayList<RecentDesination>              mResultRecentDestinationList;
    /**
     * Every banner holder created is kept here so its ad can be paused, resumed or destroyed in
     * bulk.
     */
    private   ArrayList<RecentDestinationBannerAdViewHolder> mAdViewHolderArray;
    Activity                                   mActivity;
    Context                                    mContext;

    /**
     * Holds the stored count from the most recent read. A value of zero means the JSON list is not
     * loaded, even if a list string is stored.
     */
    protected static int                                        mRecentDestinationTotalNumber;
    private static final int                                   AD_MODULAR_NUM              = 0;

    /**
     * One saved place, which Gson writes and reads field by field. placeSavedDate drives the date
     * sort, and placeLastDateTime is a formatted copy of it.
     */
    public static class RecentDesination {
        protected String           placeID;
        protected LatLng placeLatLng;
        protected String           placeLastDateTime;
        protected String           placePrimaryText;
        protected String           placeSecondaryText;
        protected int              placeType; //-1: Favorite, 0: Home, 1: Work, -2: Bookmark, -3: Promoted place
        //Used for sorting by added date
        protected Date placeSavedDate;

        /**
         * Type -100 matches none of the known types, so an entry built this way gets the default
         * map-pin icon when bound.
         */
        public RecentDesination(){
            placeID = null;
            placeLatLng = null;
            placeLastDateTime = null;
            placePrimaryText = null;
            placeSecondaryText = null;
            placeType = -100;
            placeSavedDate = null;
        }

        public RecentDesination (String place_ID, LatLng place_Loc, String place_primary, String place_secondary, int place_type){
            placeID = place_ID;
            placePrimaryText = place_primary;
            placeSecondaryText = place_secondary;
            placeType    = place_type;
            // The coordinates are copied into a new LatLng instead of keeping the caller's object.
            placeLatLng = (place_Loc != null) ? new LatLng(place_Loc.latitude, place_Loc.longitude) : null;
            SimpleDateFormat df = new SimpleDateFormat("EEE MMM d HH:mm", Locale.ENGLISH);
            // The creation time becomes the sort key. The display string has no year, for example
            // "Mon Jan 5 14:30".
            placeSavedDate =  Calendar.getInstance().getTime();
            placeLastDateTime = df.format(placeSavedDate);
        }

        public String getDriveDate() {
            return placeLastDateTime;
        }

        public Date getPlaceSavedDate() {
            return placeSavedDate;
        }

        public int getPlaceType() {
            return placeType;
        }

        public String getPrimaryText(){
            return placePrimaryText;
        }

        @NonNull
        @Override
        public String toString() {
            return placePrimaryText;
        }
    }

    /**
     * Constructor
     *
     * @param activity The activity receiving the click callbacks.
     * @param context The current context.
     */
    public RecentDestinationAdapter(Activity activity, Context context) {
        mActivity = activity;
        mContext  = context;
        mInflater = LayoutInflater.from(context);
        // The activity must implement RecentDestinationInterface, or this cast throws
        // ClassCastException.
        mClickListener = (RecentDestinationInterface) mActivity;
        mAdViewHolderArray = new ArrayList<>();
        // The resource string must parse as an int, or Integer.parseInt throws. With
        // AD_MODULAR_NUM at 0, both branches give 0, so the shown code produces no ad rows.
        MODULAR_NUM_OF_AD =
                (ImageButtonClickListener.clickCount_inApp800 ==
                        Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800)))?
                        0 :     /*no ad for in app purchase*/
                         AD_MODULAR_NUM;  /*AD_MODULAR_NUM otherwise*/

        // Loading runs after MODULAR_NUM_OF_AD is set. The list comes back sorted in the current
        // sort mode.
        LoadRecentDestinationList();
    }

    /**
     * Moves the given destination to the top of the saved recent destination list,
     * replacing an existing entry with the same place ID (or the same location for
     * user-positioned places). The saved list is capped at TOTAL_NUMBER_OF_RECENT_DESINATION.
     */
    public static void CheckAndSaveRecentDestination(RecentDesination destination, int index) {

        // Works on the stored list, not on an adapter's list, so no instance is needed. A stored
        // count of 0, or no stored JSON, starts from an empty list.
        mRecentDestinationTotalNumber = SharedPreference.read(SharedPreference.RECENT_DESTINATION_NUMBER, 0);
        Type itemsListType = new TypeToken<List<RecentDesination>>(){}.getType();
        ArrayList<RecentDesination> recentList;

        if (mRecentDestinationTotalNumber != 0) {
            String mRecentDestinationListJsonFromSP = SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST, "empty");
            if (!mRecentDestinationListJsonFromSP.equals("empty")) {
                // placeSavedDate is parsed in the same format the default Gson writes.
                Gson gsonGetList = new Gson();
                recentList = gsonGetList.fromJson(mRecentDestinationListJsonFromSP, itemsListType);

                // Real place IDs are matched by ID. A null ID or the SYMS_USER_REPOSITION marker
                // falls back to LatLng equality, which needs both coordinates to be exactly equal.
                if (destination.placeID != null && !destination.placeID.equals("SYMS_USER_REPOSITION")) {
                    //Find the same place by place ID
                    for (int k = 0; k < recentList.size(); k++) {
                        // The loop has no break, so the last match wins. If nothing matches, the
                        // caller's index is kept.
                        String listPlaceID = recentList.get(k).placeID;
                        if (listPlaceID != null && listPlaceID.equals(destination.placeID))
                            index = k;
                    }
                } else {
                    //Find the same place by location
                    for (int k = 0; k < recentList.size(); k++) {
                        LatLng listPlaceLatLng = recentList.get(k).placeLatLng;
                        if (listPlaceLatLng != null && listPlaceLatLng.equals(destination.placeLatLng))
                            index = k;
                    }
                }
            } else {
                recentList = new ArrayList<>();
            }
        } else {
            recentList = new ArrayList<>();
        }

        // An index below 0 means a new entry, which is prepended. Otherwise the old entry is
        // removed first; for example, a match at 4 in a 10-item list leaves 10 items with the
        // destination at 0. An index at or past the list size throws IndexOutOfBoundsException.
        if (index < 0) {
            recentList.add(0, destination);
        } else {
            recentList.remove(index);
            recentList.add(0, destination);
        }

        // Only the first 77 entries are written. For example, 78 items after prepending keep
        // indexes 0 to 76, so the last one is dropped.
        String listJSONFromGson = new Gson().toJson(recentList.subList(0, Math.min(TOTAL_NUMBER_OF_RECENT_DESINATION, recentList.size())));
        SharedPreference.write(SharedPreference.RECENT_DESTINATION_LIST, listJSONFromGson);
        // The count written is the list size before the cap; in the 78-item case it is 78.
        SharedPreference.write(SharedPreference.RECENT_DESTINATION_NUMBER, recentList.size());
    }

    // Interface for Activity and Adapter
    public interface RecentDestinationInterface {
        //Check the recent destination
        void onRecentDestinationClick(ArrayList<RecentDesination> placeList, int position, int mode);
    }

    /**
     * Holds one destination row's views. The edit dialog chain uses mFrontIcon from this holder to
     * animate and to post its delayed task.
     */
    public class DestinationViewHolder extends RecyclerView.ViewHolder {
        //RECENT_DESTINATION
        public RelativeLayout mParentLayout;
        public ImageView mFrontIcon;
        public LinearLayout mRecentDestinationTextBlock;
        public TextView mRecentDestinationName;
        public ImageView mEditDestNameButton;
        public TextView mRecentDestinationAddress;
        public ImageView mBackIcon;

        public DestinationViewHolder(View ViewGroup) {
            super(ViewGroup);
            //RECENT_DESTINATION
            mParentLayout = ViewGroup.findViewById(R.id.recent_destination_view);
            mFrontIcon = ViewGroup.findViewById(R.id.destination_front_icon);
            mRecentDestinationTextBlock = ViewGroup.findViewById(R.id.destination_textBlock);
            mRecentDestinationName = ViewGroup.findViewById(R.id.destination_name);
            mEditDestNameButton = ViewGroup.findViewById(R.id.edit_dest_name);
            mRecentDestinationAddress = ViewGroup.findViewById(R.id.destination_address);
            mBackIcon = ViewGroup.findViewById(R.id.destination_back_icon);
        }
    }

    /**
     * Each holder builds a request and starts loading in its constructor, so a new ad request goes
     * out whenever a banner row is created.
     */
    public class RecentDestinationBannerAdViewHolder extends RecyclerView.ViewHolder {
        private AdView mAdView;
        private AdRequest mAdRequest;
        private View mUnderLine;

        public RecentDestinationBannerAdViewHolder(View ViewGroup) {
            super(ViewGroup);

            mAdView = ViewGroup.findViewById(R.id.recent_destination_banner);
            mUnderLine  = ViewGroup.findViewById(R.id.view_underline);
            mAdRequest = new AdRequest.Builder().build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                    // Failures are only logged, and only in debug builds. The banner keeps the
                    // visibility its layout gives it.
                    if (BuildConfig.DEBUG) Log.d(TAG, "A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Recent Destination AD Failed Error CODE : " + errorCode.toString());
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // The ad and underline are shown only after an ad arrives. The null check
                    // covers holders whose mAdView clearAdapterAds has already set to null.
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onAdOpened() { }
                @Override
                public void onAdClosed() {  }
            });
            mAdView.loadAd(mAdRequest);
        }
    }

    // Every MODULAR_NUM_OF_AD-th position (after the first two) is a banner ad
    @Override
    public int getItemViewType(int position) {

        // Positions 0 and 1 are never ads. For example, with a spacing of 5, positions 5, 10 and
        // 15 are banners and the rest are places.
        return (position > 1 && MODULAR_NUM_OF_AD > 0 &&
                (position % MODULAR_NUM_OF_AD == 0))?
                BANNER_AD_VIEW_TYPE: DEFAULT_VIEW_TYPE;

    }

    /**
     * Subtracts one for each ad step passed. For example, with a spacing of 5, position 7 gives 7
     * - 7/5 = 6. With a spacing of 0, the position is returned as is.
     */
    private int getAdjustedPosition(int oldPos) {

        return ((MODULAR_NUM_OF_AD != 0)?
                (oldPos - oldPos / MODULAR_NUM_OF_AD): oldPos);
    }

    /**
     * Replaces the adapter's list with the stored one and sorts it. When the count is 0 or no JSON
     * is stored, the current list, possibly null, is left as it was.
     */
    public void LoadRecentDestinationList(){

        mRecentDestinationTotalNumber = SharedPreference.read(SharedPreference.RECENT_DESTINATION_NUMBER, 0);
        Type itemsListType = new TypeToken<List<RecentDesination>>(){}.getType();
        if (BuildConfig.DEBUG) Log.d(TAG, "Recent Destination Number are : " + mRecentDestinationTotalNumber);

        if(mRecentDestinationTotalNumber != 0){     //Load the recent destination list
            String mRecentDestinationListJsonFromSP = SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST, "empty");
            if (!mRecentDestinationListJsonFromSP.equals("empty")){
                Gson gsonGetList = new Gson();
                mResultRecentDestinationList = gsonGetList.fromJson(mRecentDestinationListJsonFromSP, itemsListType);

                //Add Sort here
                if (ImageButtonClickListener.clickCount_placeListSortMethod == 1){
                    // Mode 1 sorts by primary text with String.compareTo, which is case-sensitive,
                    // so uppercase names come before lowercase ones. Every entry needs a non-null
                    // name here.
                    Collections.sort(mResultRecentDestinationList, new Comparator<RecentDesination>() {
                        @Override
                        public int compare(RecentDesination o1, RecentDesination o2) {
                            return o1.getPrimaryText().compareTo(o2.getPrimaryText());
                        }
                    });
                } else {        //sort by added date
                    // Any other mode puts the newest saved date first. An entry with a null date
                    // compares equal to every other entry, so its place depends on the stable
                    // sort.
                    Collections.sort(mResultRecentDestinationList, new Comparator<RecentDesination>() {
                        Date savedDate_L, savedDate_R;
                        @Override
                        public int compare(RecentDesination o1, RecentDesination o2) {
                            savedDate_L = o1.getPlaceSavedDate();
                            savedDate_R = o2.getPlaceSavedDate();
                            if (savedDate_L != null && savedDate_R != null)
                                return savedDate_R.compareTo(savedDate_L);
                            else
                                return 0;
                        }
                    });
                }
            }
        }
    }

    /**
     * Reload and sort the recent destination list
     */
    protected void SortPlaceList(){
        // Use this after CheckAndSaveRecentDestination or a change of sort mode to make the shown
        // rows match storage.
        LoadRecentDestinationList();
        notifyDataSetChanged();
    }

    /**
     * Tears down every tracked banner in turn: the listener is removed, the view is detached and
     * destroyed, and the references are nulled. Emptying the tracking list afterwards means pause
     * and resume skip these holders.
     */
    protected void clearAdapterAds() {
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            if (BuildConfig.DEBUG) Log.d(TAG, "A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Num of AD Holder = " + mAdViewHolderArray.size());
            for (RecentDestinationBannerAdViewHolder h : mAdViewHolderArray) {
                if (h != null) {
                    h.mAdView.setEnabled(false);
                    h.mAdView.setAdListener(null);
                    ((ViewGroup) h.mAdView.getParent()).removeAllViews();
                    h.mAdView.destroy();
                    h.mAdView.setVisibility(View.GONE);
                    h.mAdRequest  = null;
                    h.mAdView = null;
                }
            }
            mAdViewHolderArray.clear();

        }
    }

    /**
     * Empties only the in-memory list. Storage is unchanged, and no change notification is sent.
     */
    public void clearList(){
        if (mResultRecentDestinationList != null && mResultRecentDestinationList.size() > 0)
            mResultRecentDestinationList.clear();
    }

    @Override
    public int getItemCount() {
        int mNumber = 0;
        if (mResultRecentDestinationList != null) {
            // Ad slots are added only when the list is longer than the spacing. For example, 12
            // places with a spacing of 5 give (12 + 2) / 5 = 2 slots, for 14 rows. With a spacing
            // of 0, the count is just the list size.
            if (mResultRecentDestinationList.size() > 0 && MODULAR_NUM_OF_AD > 0 && mResultRecentDestinationList.size() > MODULAR_NUM_OF_AD)
                mNumber = (mResultRecentDestinationList.size() + mResultRecentDestinationList.size()/MODULAR_NUM_OF_AD) / MODULAR_NUM_OF_AD;
            return mNumber + mResultRecentDestinationList.size(); // total number of items in the list
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // inflates the row layout from xml when needed

        switch (viewType) {
            case BANNER_AD_VIEW_TYPE:
                View adView = mInflater.inflate(R.layout.show_recent_destination_banner_ad, parent, false);
                viewHolder = new RecentDestinationBannerAdViewHolder(adView);
                // The holder is tracked at creation, so each banner is added once even when
                // RecyclerView recycles it.
                mAdViewHolderArray.add((RecentDestinationBannerAdViewHolder) viewHolder);
                break;

            case DEFAULT_VIEW_TYPE:
                View placeView = mInflater.inflate(R.layout.show_recent_destination, parent, false);
                viewHolder = new DestinationViewHolder(placeView);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int sameDefaultPos) {

        switch (holder.getItemViewType()) {
            case DEFAULT_VIEW_TYPE:
                // Put AD at every 'MODULAR_NUM_OF_AD' in the list
                final DestinationViewHolder placeViewHolder = (DestinationViewHolder) holder;
                // Converts the row position to a list index so that ad rows do not shift the data.
                // It is final because the click listeners below capture it.
                final int position = getAdjustedPosition(sameDefaultPos);
                //RECENT_DESTINATION
                placeViewHolder.mRecentDestinationName.setText(mResultRecentDestinationList.get(position).placePrimaryText);
                placeViewHolder.mRecentDestinationAddress.setText(mResultRecentDestinationList.get(position).placeSecondaryText);
                //Check the place type
                switch (mResultRecentDestinationList.get(position).getPlaceType()) {
                    case 0:      //Home
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.home);
                        break;
                    case 1:     //work
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.work);
                        break;
                    case -1:     //favorite
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.favorites);
                        break;
                    case -2:     //bookmark
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.bookmark);
                        break;
                    case -3:    //promoPlace
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.promote_place);
                        break;
                    // Plain destinations and unknown types, including -100 from the no-arg
                    // constructor, get the map-pin icon.
                    default:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.gmap_location_h);
                        break;
                }

                //Set the click listener
                //RECENT_DESTINATION
                placeViewHolder.mRecentDestinationName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //image scale down-up
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                        // The 250 ms delay lets the icon animation play before the activity
                        // callback runs. Mode 0 is passed for both name and address taps.
                        placeViewHolder.mFrontIcon.postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // callback to activity
                                        mClickListener.onRecentDestinationClick(mResultRecentDestinationList, position, 0);
                                    }
                                }, 250);
                    }
                });

                //RECENT_DESTINATION
                placeViewHolder.mRecentDestinationAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Click image scale down-up
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                        placeViewHolder.mFrontIcon.postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // callback to activity
                                        mClickListener.onRecentDestinationClick(mResultRecentDestinationList, position, 0);
                                    }
                                }, 250);
                    }
                });

                //RECENT_DESTINATION
                placeViewHolder.mEditDestNameButton.setOnClickListener(new EditButtonClickListener(this, placeViewHolder, position));

                placeViewHolder.mBackIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Click image scale down-up
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mBackIcon);
                        // The entry object is captured at tap time and later removed by reference,
                        // since RecentDesination keeps Object.equals. If the list was reloaded in
                        // the meantime, remove finds nothing and nothing is saved.
                        final RecentDesination removedPlace = mResultRecentDestinationList.get(position);
                        placeViewHolder.mBackIcon.postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // delete this place
                                        if (mResultRecentDestinationList.size() > 0 && mResultRecentDestinationList.remove(removedPlace)) {
                                            // Both the list and its new size are stored, so a
                                            // later load sees a nonzero count only while entries
                                            // remain.
                                            String listJSONFromGson = new Gson().toJson(mResultRecentDestinationList);
                                            SharedPreference.write(SharedPreference.RECENT_DESTINATION_LIST, listJSONFromGson);
                                            SharedPreference.write(SharedPreference.RECENT_DESTINATION_NUMBER, mResultRecentDestinationList.size());
                                            // A full refresh is used because the removal shifts
                                            // every row after it, ad rows included.
                                            notifyDataSetChanged();
                                        }
                                    }
                                }, 250);
                    }
                });
                break;

            case NATIVE_AD_VIEW_TYPE:
            case BANNER_AD_VIEW_TYPE:
                // Ad rows need no binding, because their holders start loading in their
                // constructors.
                break;
        }
    }

    /**
     * Takes a list index, not a RecyclerView position; when ads are on, the two differ as
     * getAdjustedPosition shows.
     */
    public RecentDesination getItem(int id) {
        return mResultRecentDestinationList.get(id);
    }

    //For Pause, Resume and Destroy Ad

    protected void pauseAdapterAds(){
        // Pauses each banner tracked since the last clearAdapterAds.
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            for (RecentDestinationBannerAdViewHolder h : mAdViewHolderArray) {
                if (h != null) {
                    h.mAdView.pause();
                }
            }
        }
    }

    protected void resumeAdapterAds(){
        // Resumes each banner tracked since the last clearAdapterAds.
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            for (RecentDestinationBannerAdViewHolder h : mAdViewHolderArray) {
                if (h != null) {
                    h.mAdView.resume();
                }
            }
        }
    }
}
