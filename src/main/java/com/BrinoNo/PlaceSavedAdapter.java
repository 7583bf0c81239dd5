/*
 * Shows the user's saved places in a RecyclerView, with optional banner ad rows mixed in. The
 * places are stored as one JSON string plus a count in SharedPreference. LoadRecentSearchedList
 * reads and sorts that list, and the static CheckAndSaveSearchedPlace writes new entries into it.
 * Row positions map to list indices through MODULAR_NUM_OF_AD, which getItemCount, getItemViewType
 * and getAdjustedPosition must agree on. Clicks on a row go to the hosting Activity through
 * PlaceSavedInterface after a 250 ms animation delay. Banner holders are kept in a list so the
 * Activity can pause, resume and destroy their AdViews.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlaceSavedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = PlaceSavedAdapter.class.getSimpleName();
    /**
     * Maximum number of entries written back to storage. The oldest entries beyond this are cut
     * off when a new place is saved.
     */
    private static final int TOTAL_NUMBER_OF_SAVED_PLACE = 77;
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    private static final int AD_MODULAR_NUM = 0; //Banner ad interval, 0 disables ads
    /**
     * Static, so the value set by the most recent constructor applies to every adapter instance.
     * Zero means no row is ever an ad.
     */
    private static int MODULAR_NUM_OF_AD = AD_MODULAR_NUM;
    protected ArrayList<PlaceSaved> mResultSavedPlaceList;
    /**
     * Every banner holder created so far, kept so pauseAdapterAds, resumeAdapterAds and
     * clearAdapterAds can reach their AdViews.
     */
    private ArrayList<PlaceSavedBannerAdViewHolder> mAdViewHolderArray;
    /**
     * Static because the static CheckAndSaveSearchedPlace also refreshes it from storage.
     */
    private static int mRecentSearchedTotalNumber;
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private PlaceSavedInterface mClickListener;

    public PlaceSavedAdapter(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The Activity must implement PlaceSavedInterface, or this cast throws ClassCastException.
        mClickListener = (PlaceSavedInterface) mActivity;
        mAdViewHolderArray = new ArrayList<PlaceSavedBannerAdViewHolder>();

        //Customize purchase AD scenario here
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800))) {

            // AD_MODULAR_NUM is 0, so both branches currently leave ads off.
            MODULAR_NUM_OF_AD = AD_MODULAR_NUM; //No AD for saved place in purchase

        } else {

            //Disable all AD function
            MODULAR_NUM_OF_AD = 0;

        }//End customizing purchase AD scenario here

        // Until a non-zero count and a stored string exist, mResultSavedPlaceList stays null and
        // getItemCount reports 0.
        LoadRecentSearchedList();
    }

    /**
     * Converts an adapter position to an index into mResultSavedPlaceList by removing the ad rows
     * before it. With an interval of 5, positions 0–4 map to 0–4, position 5 is an ad, and
     * position 6 maps to 6 - 6/5 = 5.
     */
    private int getAdjustedPosition(int position) {

        if (MODULAR_NUM_OF_AD != 0) {

            return position - position / MODULAR_NUM_OF_AD;
        }

        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is never an ad. With an interval of 5, positions 5, 10, 15 and so on are
        // banner rows.
        if (position != 0 && MODULAR_NUM_OF_AD > 0 && (position % MODULAR_NUM_OF_AD == 0)) {

            return BANNER_AD_VIEW_TYPE;
        }

        return DEFAULT_VIEW_TYPE;
    }


    @Override
    public int getItemCount() {

        int adNumber;

        if (mResultSavedPlaceList != null) {

            if (mResultSavedPlaceList.size() > 0 && MODULAR_NUM_OF_AD > 0 && mResultSavedPlaceList.size() > MODULAR_NUM_OF_AD) {
                // Counts ad rows only when the list is longer than the interval. Example: 12
                // places with an interval of 5 gives (12 + 2) / 5 = 2 ads, so 14 rows, and the
                // last row maps to index 13 - 2 = 11.
                adNumber = (mResultSavedPlaceList.size() + mResultSavedPlaceList.size() / MODULAR_NUM_OF_AD) / MODULAR_NUM_OF_AD;

            } else {

                adNumber = 0;
            }

            return (mResultSavedPlaceList.size() + adNumber);

        }

        return 0;

    }

    /**
     * Replaces mResultSavedPlaceList with a freshly parsed and sorted copy from storage. When the
     * stored count is 0 or the string is the "empty" default, the current list is left as it is.
     */
    public void LoadRecentSearchedList() {

        // The count is checked first, so a stored string whose count is 0 is ignored.
        mRecentSearchedTotalNumber = SharedPreference.read(SharedPreference.RECENT_SEARCHED_NUMBER, 0);
        Type type = new TypeToken<List<PlaceSaved>>() {
        }.getType();

        Logcat.d(TAG, "Recent Searched Number are : " + mRecentSearchedTotalNumber);
        if (mRecentSearchedTotalNumber != 0) {

            String recentSearchString = SharedPreference.read(SharedPreference.RECENT_SEARCHED_LIST, "empty");

            if (!recentSearchString.equals("empty")) {

                // Stored dates are parsed with the same default format used to write them. The
                // date is the key for the default sort.
                mResultSavedPlaceList = new Gson().fromJson(recentSearchString, type);

                // The static sort setting decides the order. A value of 1 sorts alphabetically by
                // primary text; any other value sorts by saved date.
                if (ImageButtonClickListener.clickCount_placeListSortMethod == 1) {

                    Collections.sort(mResultSavedPlaceList, new Comparator<PlaceSaved>() {
                        @Override
                        public int compare(PlaceSaved o1, PlaceSaved o2) {
                            // String.compareTo is case-sensitive, so all uppercase initials sort
                            // before lowercase ones.
                            return (o1.getPrimaryText().compareTo(o2.getPrimaryText()));
                        }
                    });

                } else {

                    Collections.sort(mResultSavedPlaceList, new Comparator<PlaceSaved>() {
                        Date savedDate_L;
                        Date savedDate_R;

                        @Override
                        public int compare(PlaceSaved o1, PlaceSaved o2) {
                            savedDate_L = o1.getPlaceSavedDate();
                            savedDate_R = o2.getPlaceSavedDate();

                            if (savedDate_L != null && savedDate_R != null) {
                                // Right is compared against left, so the newest dates come first.
                                // A pair with any missing date counts as equal and keeps its
                                // relative order, because the sort is stable.
                                return savedDate_R.compareTo(savedDate_L);

                            } else {

                                return 0;
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Re-reading from storage re-applies whichever sort method is now selected, and the full
     * notify redraws every row.
     */
    protected void SortPlaceList() {

        LoadRecentSearchedList();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {

            case DEFAULT_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_saved_place, parent, false);
                viewHolder = new PlaceViewHolder(view);

                break;
            case NATIVE_AD_VIEW_TYPE:
                //TODO : To be implemented
                break;

            case BANNER_AD_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_saved_place_banner_ad, parent, false);
                viewHolder = new PlaceSavedBannerAdViewHolder(view);
                // Holders are only appended here and are released only by clearAdapterAds, so this
                // list grows with each banner holder the RecyclerView creates.
                mAdViewHolderArray.add((PlaceSavedBannerAdViewHolder) viewHolder);

                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case DEFAULT_VIEW_TYPE:
                final PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;

                // Captured once per bind. The full notifyDataSetChanged after a removal rebinds
                // every row, so the captured index stays in step with the list.
                final int adjustedPosition = getAdjustedPosition(position);


                placeViewHolder.mSavedPlaceName.setText(mResultSavedPlaceList.get(adjustedPosition).placePrimaryText);
                placeViewHolder.mSavedPlaceAddress.setText(mResultSavedPlaceList.get(adjustedPosition).placeSecondaryText);

                placeViewHolder.mParentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                        // The 250 ms delay lets the icon animation play before the Activity
                        // reacts. The Activity gets the whole list and the list index, not the
                        // adapter position.
                        placeViewHolder.mFrontIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                mClickListener.onSavedPlaceClick(mResultSavedPlaceList, adjustedPosition);
                            }

                        }, 250);

                    }
                });

                placeViewHolder.mBackIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mBackIcon);
                        // The object is taken at tap time, so the removal still targets the tapped
                        // entry even if the list changed during the delay.
                        final PlaceSaved removedPlace = mResultSavedPlaceList.get(adjustedPosition);
                        placeViewHolder.mBackIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The place is removed by object, so a second tap during the delay
                                // removes nothing more.
                                if (mResultSavedPlaceList.size() > 0 && mResultSavedPlaceList.remove(removedPlace)) {


                                    Logcat.d(TAG, "OutOfIndexBounds : " + adjustedPosition + " INDEX : " + position);
                                    // The shorter list and its new size are written back, so the
                                    // next LoadRecentSearchedList or CheckAndSaveSearchedPlace
                                    // sees the removal.
                                    String placeSavedListString = new Gson().toJson(mResultSavedPlaceList);
                                    SharedPreference.write(SharedPreference.RECENT_SEARCHED_LIST, placeSavedListString);
                                    SharedPreference.write(SharedPreference.RECENT_SEARCHED_NUMBER, mResultSavedPlaceList.size());
                                    notifyDataSetChanged();

                                }
                            }
                        }, 250);
                    }
                });

                break;

            case NATIVE_AD_VIEW_TYPE:
                //TODO : To be implemented

                break;

            case BANNER_AD_VIEW_TYPE:
                // Nothing to bind; the holder's constructor already requested its ad.
                break;

            default:
                break;
        }

    }

    /**
     * Forwards the pause to each AdView. Call it from the Activity's onPause, with
     * resumeAdapterAds in onResume.
     */
    protected void pauseAdapterAds() {

        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            for (PlaceSavedBannerAdViewHolder adViewHolder : mAdViewHolderArray) {

                if (adViewHolder != null) {
                    adViewHolder.mAdView.pause();
                }
            }
        }
    }

    protected void resumeAdapterAds() {

        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            for (PlaceSavedBannerAdViewHolder adViewHolder : mAdViewHolderArray) {

                if (adViewHolder != null) {
                    adViewHolder.mAdView.resume();
                }
            }
        }
    }

    /**
     * Tears down every banner ad and forgets the holders. The listener is detached before destroy
     * so no ad callback runs on a released view. Emptying the list afterwards means a later pause
     * or resume never reaches the AdView references that were set to null here.
     */
    protected void clearAdapterAds() {
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {

            Logcat.d(TAG, "A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Num of AD Holder = " + mAdViewHolderArray.size());

            for (PlaceSavedBannerAdViewHolder adViewHolder : mAdViewHolderArray) {

                if (adViewHolder != null) {

                    adViewHolder.mAdView.setEnabled(false);
                    adViewHolder.mAdView.setAdListener(null);
                    ((ViewGroup)adViewHolder.mAdView.getParent()).removeAllViews();
                    adViewHolder.mAdView.destroy();

                    adViewHolder.mAdView.setVisibility(View.GONE);
                    adViewHolder.mAdRequest = null;
                    adViewHolder.mAdView = null;

                }
            }
            mAdViewHolderArray.clear();
        }
    }

    /**
     * Adds a place to the front of the stored list, moving any existing entry with the same place
     * ID instead of adding a second copy. Example: stored [A, B, C] and a new place with B's ID
     * gives duplicatePosition 1, then [A, C], then [B', A, C].
     */
    public static void CheckAndSaveSearchedPlace(PlaceSaved placeSaved, int duplicatePosition) {

        mRecentSearchedTotalNumber = SharedPreference.read(SharedPreference.RECENT_SEARCHED_NUMBER, 0);
        Type type = new TypeToken<List<PlaceSaved>>() {
        }.getType();

        ArrayList<PlaceSaved> placeSavedArrayList;

        if (mRecentSearchedTotalNumber != 0) {

            String recentSearchString = SharedPreference.read(SharedPreference.RECENT_SEARCHED_LIST, "empty");

            if (!recentSearchString.equals("empty")) {

                // Gson builds an ArrayList for a List type, which is what this cast relies on.
                placeSavedArrayList = (ArrayList) new Gson().fromJson(recentSearchString, type);
                for (int i = 0; i < placeSavedArrayList.size(); i++) {

                    String checkPlaceID = placeSavedArrayList.get(i).getPlaceID();

                    if ((checkPlaceID != null) && (checkPlaceID.equals(placeSaved.getPlaceID()))) {

                        // The caller's value is overwritten by the last matching index. It is kept
                        // unchanged when no entry matches.
                        duplicatePosition = i;
                    }
                }

            } else {

                placeSavedArrayList = new ArrayList<>();
            }

        } else {

            placeSavedArrayList = new ArrayList<>();
        }

        // A negative duplicatePosition means no entry with this ID was found, so the place is
        // simply inserted at the front.
        if (duplicatePosition < 0) { //No duplicate found

            placeSavedArrayList.add(0, placeSaved);

        } else {

            //Remove duplicate and insert to the first position
            placeSavedArrayList.remove(duplicatePosition);
            placeSavedArrayList.add(0, placeSaved);
        }

        //Limit saved list to TOTAL_NUMBER_OF_SAVED_PLACE entries
        String placeSavedListString =
                new Gson().toJson(placeSavedArrayList.subList(0, Math.min(TOTAL_NUMBER_OF_SAVED_PLACE, placeSavedArrayList.size())));

        SharedPreference.write(SharedPreference.RECENT_SEARCHED_LIST, placeSavedListString);
        // The count stored is the list size before the cap on entries, while the string holds at
        // most TOTAL_NUMBER_OF_SAVED_PLACE entries.
        SharedPreference.write(SharedPreference.RECENT_SEARCHED_NUMBER, placeSavedArrayList.size());

    }

    /**
     * Takes a list index, not an adapter position. Pass the value from getAdjustedPosition when ad
     * rows are enabled.
     */
    public PlaceSaved getItem(int position) {

        return mResultSavedPlaceList.get(position);
    }

    /**
     * Only empties the in-memory list. Storage is untouched and no change is notified, so the
     * caller must refresh the view itself.
     */
    public void clearList() {

        if (mResultSavedPlaceList != null && mResultSavedPlaceList.size() > 0) {
            mResultSavedPlaceList.clear();
        }

    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {

        public TextView mSavedPlaceName;
        public TextView mSavedPlaceAddress;
        public ImageView mFrontIcon;
        public ImageView mBackIcon;
        public RelativeLayout mParentLayout;


        public PlaceViewHolder(@NonNull View itemView) {
            super(itemView);
            mParentLayout = itemView.findViewById(R.id.saved_place_view);
            mFrontIcon = itemView.findViewById(R.id.saved_place_front_icon);
            mSavedPlaceName = itemView.findViewById(R.id.saved_place_name);
            mSavedPlaceAddress = itemView.findViewById(R.id.saved_place_address);
            mBackIcon = itemView.findViewById(R.id.saved_place_back_icon);
        }
    }

    /**
     * Gson stores and restores entries of this type through their fields. It does not override
     * equals, so removal from a list matches the same instance.
     */
    public static class PlaceSaved {
        protected String placeID;
        protected LatLng placeLatLng;
        protected String placePrimaryText;
        protected String placeSecondaryText;
        protected int placeType;
        protected Date placeSavedDate;

        public String getPlaceID() {
            return placeID;
        }

        public LatLng getPlaceLatLng() {
            return placeLatLng;
        }

        public Date getPlaceSavedDate() {
            return placeSavedDate;
        }

        public int getPlaceType() {
            return placeType;
        }

        public String getPrimaryText() {
            return placePrimaryText;
        }

        public String getSecondaryText() {
            return placeSecondaryText;
        }

        /**
         * Gson uses this constructor when reading JSON, so these defaults remain for any field
         * missing from the stored data.
         */
        public PlaceSaved() {

            //Not to match anything
            placeID = "";
            placeLatLng = null;
            placePrimaryText = "";
            placeSecondaryText = "";
            placeType = -100;
            placeSavedDate = null;
        }

        public PlaceSaved(String savedPlaceID, LatLng savedPlaceLatLng, CharSequence savedPlaceName,
                          CharSequence savedPlaceAddress, int savedPlaceType) {
            placeID = savedPlaceID;
            placeLatLng = savedPlaceLatLng;
            placePrimaryText = savedPlaceName.toString();
            placeSecondaryText = savedPlaceAddress.toString();
            placeType = savedPlaceType;
            // The current time is the key for the default newest-first sort.
            placeSavedDate = Calendar.getInstance().getTime();
        }

        @NonNull
        @Override
        public String toString() {
            return placePrimaryText;
        }
    }

    public interface PlaceSavedInterface {

        /**
         * The Activity receives the full backing list together with the index of the tapped entry.
         */
        void onSavedPlaceClick(ArrayList<PlaceSaved> mResultSavedPlaceList, int adjustedPosition);
    }

    public class PlaceSavedBannerAdViewHolder extends RecyclerView.ViewHolder {

        private AdRequest mAdRequest;
        private AdView mAdView;
        private View mUnderLine;

        public PlaceSavedBannerAdViewHolder(@NonNull View itemView) {
            super(itemView);

            mAdView = itemView.findViewById(R.id.place_saved_banner);
            mUnderLine = itemView.findViewById(R.id.view_underline);

            mAdRequest = new AdRequest.Builder().build();
            // The ad view and underline are made visible only once an ad loads. A failed load is
            // just logged, so the row keeps whatever visibility the layout gives it.
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Logcat.d(TAG, "A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Saved AD Failed Error CODE : " + loadAdError.toString());
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

            });
            // Loading starts as soon as the holder is built, before any bind.
            mAdView.loadAd(mAdRequest);
        }
    }

}
