/*
 * Shows saved places in a RecyclerView and keeps them in SharedPreference as a Gson JSON list plus
 * a separate count. initBookmarkHintPage seeds that list with home at index 0, work at index 1 and
 * a favorites hint at 2 whenever the stored count is 0 or no list is stored.
 * CheckAndSaveBookmarkedPlace and the delete path write the list back, while LoadBookmarkedList
 * reads and sorts it into mResultBookmarkedPlaceList, the one list that binding, the activity
 * callback and the rename classes share. Banner rows can sit every MODULAR_NUM_OF_AD positions, so
 * adapter positions are turned into list indexes by getAdjustedPosition.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlaceBookmarkedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PlaceBookmarkedAdapter";

    // Stuff relevant to AD banner being shown on the screen
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    /**
     * Step between banner rows, shared by every instance because it is static; 0 turns banner rows
     * off in getItemViewType, getItemCount and getAdjustedPosition.
     */
    private static int MODULAR_NUM_OF_AD = 0;
    /**
     * Value the constructor uses when the purchase check does not match; being 0, it also leaves
     * banners off.
     */
    private static final int AD_MODULAR_NUM = 0;

    // Parent activity that call this adapter
    Activity mActivity;
    /**
     * mActivity and mContext are package-visible because EditDialogOpener and
     * SaveBookmarkNameRunnable read them to add the overlay and show or hide the keyboard.
     */
    Context mContext;

    private LayoutInflater mInflater;
    private PlaceBookmarkedInterface mClickListener;

    /**
     * Filled by LoadBookmarkedList, with home at index 0 and work at index 1. The same list object
     * goes to the activity callback, and rename and delete edit it in place before writing it
     * back.
     */
    protected ArrayList<PlaceBookmarked> mResultBookmarkedPlaceList;  // List that stores bookmarked place details
    /**
     * Last count read from or written to SharedPreference; static, so each load or save overwrites
     * it for every adapter.
     */
    protected static int mBookmarkedTotalNumber; // store how many bookmarked place are stored.

    // Types of bookmark card items will be shown
    protected static final int HOME_PLACE = 0;
    protected static final int WORK_PLACE = 1;
    protected static final int FAVORITE_PLACE = -1;
    protected static final int BOOKMARK_PLACE = -2;
    protected static final int PROMOTE_PLACE = -3;
    protected static final int NEARBY_PLACE = -4;
    protected static final int ELECTRIC_CHARGER = -5;

    /**
     * Every banner holder created so far, so that the pause, resume and clear methods can reach
     * their AdViews.
     */
    private ArrayList<PlaceBookmarkedBannerAdViewHolder> mAdViewHolderArray;

    /**
     * One saved place, written and read field by field by Gson; the seeded home, work and
     * favorites records have a null placeID and placeLatLng.
     */
    public static class PlaceBookmarked {
        protected String placeID;
        protected LatLng placeLatLng;
        protected String placePrimaryText;
        protected String placeSecondaryText;
        protected int placeType;
        protected Date placeSavedDate;

        public PlaceBookmarked() {
            placeID = null;
            placeLatLng = null;
            placePrimaryText = null;
            placeSecondaryText = null;
            placeType = -100;  // -100 marks an unset place type
            placeSavedDate = null; // When the user saved this place to Bookmark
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

        @Override
        public String toString() {
            return placePrimaryText;
        }

        /**
         * Stamps placeSavedDate with the current time, which the date sort uses to put newer
         * favorites and bookmarks first.
         */
        public PlaceBookmarked(String mPlaceID, LatLng mPlaceLatLng, String mPlacePrimaryText, String mPlaceSecondaryText, int mPlaceType) {
            placeID = mPlaceID;
            placePrimaryText = mPlacePrimaryText;
            placeSecondaryText = mPlaceSecondaryText;

            // Clone the LatLng object by deep copy
            placeLatLng = (mPlaceLatLng != null) ? new LatLng(mPlaceLatLng.latitude, mPlaceLatLng.longitude) : null;
            placeType = mPlaceType;
            placeSavedDate = Calendar.getInstance().getTime();
        }
    }

    /**
     * Implemented by the activity given to the constructor. position is a list index, and action
     * is 0 for a tap on a row's name or address and 1 for the back icon of the home or work row.
     */
    public interface PlaceBookmarkedInterface {
        void onBookmarkedPlaceClick(ArrayList<PlaceBookmarked> placeList, int position, int action);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        View mView = null;

        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                mView = mInflater.inflate(R.layout.show_bookmark_place, parent, false);
                mViewHolder = new PlaceViewHolder(mView);
                break;
            case BANNER_AD_VIEW_TYPE:
                mView = mInflater.inflate(R.layout.show_bookmarked_place_banner_ad, parent, false);
                mViewHolder = new PlaceBookmarkedBannerAdViewHolder(mView);
                // Recorded here as well as returned, so that pauseAdapterAds, resumeAdapterAds and
                // clearAdapterAds can reach this banner later.
                mAdViewHolderArray.add((PlaceBookmarkedBannerAdViewHolder)mViewHolder);
                break;
        }
        return mViewHolder;
    }

    /**
     * The activity must implement PlaceBookmarkedInterface, since it is cast to it. The list is
     * loaded before the first layout asks for a count.
     */
    public PlaceBookmarkedAdapter(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mClickListener = (PlaceBookmarkedInterface)mActivity;
        mAdViewHolderArray = new ArrayList<>();
        // Compares a stored click count with a number parsed from a string resource.
        // AD_MODULAR_NUM is 0, so either branch leaves MODULAR_NUM_OF_AD at 0 and no banner rows
        // are shown.
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800))) {
            MODULAR_NUM_OF_AD = 0;
        }
        else
            MODULAR_NUM_OF_AD = AD_MODULAR_NUM;

        LoadBookmarkedList();
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mParentLayout;
        public ImageView mFrontIcon;
        public TextView mBookmarkedPlaceName;
        public ImageView mEditBookmarkNameButton;
        public TextView mBookmarkedPlaceAddress;
        public ImageView mBackIcon;
        public LinearLayout mBookmarkTextBlock;

        public PlaceViewHolder(View v) {
            super(v);

            mParentLayout = v.findViewById(R.id.bookmark_place_view);
            mFrontIcon = v.findViewById(R.id.bookmark_front_icon);
            mBookmarkTextBlock = v.findViewById(R.id.bookmark_textBlock);
            mBookmarkedPlaceName = v.findViewById(R.id.bookmark_name);
            mEditBookmarkNameButton = v.findViewById(R.id.edit_bookmark_name);
            mBookmarkedPlaceAddress = v.findViewById(R.id.bookmark_address);
            mBackIcon = v.findViewById(R.id.bookmark_back_icon);
        }
    }

    /**
     * Builds its ad request and loads the ad as soon as the holder is created, once per holder
     * rather than on each bind.
     */
    public class PlaceBookmarkedBannerAdViewHolder extends RecyclerView.ViewHolder {
        // Banner ad view
        public AdView mAdView;
        public View mUnderLine;

        // Ad request
        private AdRequest mAdRequest;

        public PlaceBookmarkedBannerAdViewHolder(View v) {
            super(v);

            // Initialize Banner AdView
            mAdView = v.findViewById(R.id.place_bookmarked_banner);
            mUnderLine = v.findViewById(R.id.view_underline);

            // Create an ad request.
            mAdRequest = new AdRequest.Builder().build();

            // Create ad event listener
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    // The AdView and its underline are made visible only here, after a successful
                    // load; on failure their visibility stays as the layout set it.
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });

            mAdView.loadAd(mAdRequest);
        }
    }

    /**
     * Turns an adapter position into a list index by subtracting one for each banner row before
     * it. With a step of 5, position 7 gives offset 7 / 5 = 1 and index 6. With a step of 0 the
     * position is returned unchanged.
     */
    private int getAdjustedPosition(int adapterPosition) {
        int offset;

        if (MODULAR_NUM_OF_AD != 0) {
            offset = adapterPosition / MODULAR_NUM_OF_AD;
            adapterPosition -= offset;
        }

        return adapterPosition;
    }

    /**
     * Overwrites the stored list with exactly three seed records and stores a count of 3. Any list
     * built from this seed starts with home and work, which binding and saving depend on.
     */
    public static void initBookmarkHintPage(Activity activity) {
        ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked>
                placeList = new ArrayList<>(3); // reserve 3 different types of records in the array.
        Type mPlaceBookmarkedType = new TypeToken<List<PlaceBookmarkedAdapter.PlaceBookmarked>>() {}.getType();
        Resources res = activity.getResources();
        String mJsonString;

        // The first page contains 3 reminding pages (facility) for users to know how to bookmark and delete them
        placeList.add(0, new PlaceBookmarkedAdapter.PlaceBookmarked(
                null, null, res.getString(R.string.home), res.getString(R.string.home_hint), HOME_PLACE));
        placeList.add(1, new PlaceBookmarkedAdapter.PlaceBookmarked(
                null, null, res.getString(R.string.work), res.getString(R.string.home_hint), WORK_PLACE));
        placeList.add(2, new PlaceBookmarkedAdapter.PlaceBookmarked(
                null, null, res.getString(R.string.favorites), res.getString(R.string.favorites_hint), FAVORITE_PLACE));

        // Convert the array to Gson
        mJsonString = new Gson().toJson(placeList);

        // Save data to SharedPreference file
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_LIST, mJsonString);

        // Save the current bookmarked place number to SharedPreference file
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_NUMBER, placeList.size());
    }

    /**
     * Adds or replaces one place in the stored list, then shows a confirmation dialog.
     * placeBookmarked.placeID must be non-null, since equals is called on it. Favorites are
     * inserted at index 2, and bookmarks and promoted places are appended. Any other placeType is
     * used as the index to overwrite, so only HOME_PLACE (0) and WORK_PLACE (1) fit there.
     */
    public static void CheckAndSaveBookmarkedPlace(Activity activity, Context context, PlaceBookmarkedAdapter.PlaceBookmarked placeBookmarked, int placeType) {
        mBookmarkedTotalNumber = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_NUMBER, 0);
        // Gson needs a TypeToken to keep the element type of the generic list; without it the
        // entries would not be parsed back as PlaceBookmarked.
        Type mPlaceBookmarkedType = new TypeToken<List<PlaceBookmarked>>() {}.getType();
        ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> placeList;
        String mJsonString;
        int toastMessageID;

        // A stored count of 0 means nothing has been saved yet, so the seed list is written before
        // it is read below.
        if (mBookmarkedTotalNumber == 0) {
            initBookmarkHintPage(activity);
        }

        // "empty" is the default returned when no list is stored, and it sends control to the seed
        // branch.
        if (!((mJsonString = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty")).equals("empty"))  ) {
            placeList = new Gson().fromJson(mJsonString, mPlaceBookmarkedType);

            // Existing copies of the same place are dropped before it is added again, starting at
            // index 2 so that home and work stay. When placeID is the SYMS_USER_REPOSITION marker,
            // entries are matched by LatLng instead, because every such entry shares that ID.
            if (!placeBookmarked.placeID.equals("SYMS_USER_REPOSITION")) {
                for (int i = 2; i < placeList.size(); ++i) {
                    if (placeList.get(i).placeID != null && placeList.get(i).placeID.equals(placeBookmarked.placeID)) {
                        placeList.remove(i);
                    }
                }
            }
            else {
                for (int i = 2; i < placeList.size(); ++i) {
                    if ((placeList.get(i).placeLatLng != null) && placeList.get(i).placeLatLng.equals(placeBookmarked.placeLatLng)) {
                        placeList.remove(i);
                    }
                }
            }
        }
        else {
            initBookmarkHintPage(activity);
            mJsonString = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty");
            placeList = new Gson().fromJson(mJsonString, mPlaceBookmarkedType);
        }

        // For example, with [home, work, A, B], a favorite F gives [home, work, F, A, B]. A
        // bookmark N gives [home, work, A, B, N], and HOME_PLACE replaces index 0.
        if (placeType == FAVORITE_PLACE) {
            placeList.add(2, placeBookmarked);
        }
        else if (placeType == BOOKMARK_PLACE){
            placeList.add(placeBookmarked);
        }
        else if (placeType == PROMOTE_PLACE) {
            placeList.add(placeBookmarked);
        }
        else {
            placeList.set(placeType, placeBookmarked);
        }

        // Convert the array to Gson
        mJsonString = new Gson().toJson(placeList);

        // Save data to SharedPreference file
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_LIST, mJsonString);

        // Save the current bookmarked place number to SharedPreference file
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_NUMBER, placeList.size());

        // Show a dialog message that either Home, Work, Favorite, or Bookmark is saved
        if (placeType == HOME_PLACE) {
            toastMessageID = R.string.home_save_content;
        }
        else if (placeType == WORK_PLACE) {
            toastMessageID = R.string.work_save_content;
        }
        else if (placeType == FAVORITE_PLACE) {
            toastMessageID = R.string.favorite_save_content;
        }
        else {
            // Every other type, including promoted places, gets the bookmark message.
            toastMessageID = R.string.bookmark_save_content;
        }

        // The list is already saved at this point; only the dialog is skipped when the activity is
        // finishing.
        if (!activity.isFinishing()) {
            cwoodGlobalMethod.infoDialog(activity, context, R.string.bookmark_favorite_save_title, toastMessageID);
        }
    }

    /**
     * Reads the stored list into mResultBookmarkedPlaceList, seeding it first when the count is 0,
     * and sorts it by the current sort setting. It does not notify the adapter; SortPlaceList adds
     * that.
     */
    public void LoadBookmarkedList() {
        mBookmarkedTotalNumber = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_NUMBER, 0);
        Type mPlaceBookmarkedType = new TypeToken<List<PlaceBookmarked>>() {}.getType();
        String mJsonString;

        if (mBookmarkedTotalNumber == 0) {
            initBookmarkHintPage(mActivity);
        }

        if (!((mJsonString = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty")).equals("empty"))  ) {
            // Parse the saved dates with the same default date format used when saving
            Gson defaultGson = new Gson();
            mResultBookmarkedPlaceList = defaultGson.fromJson(mJsonString, mPlaceBookmarkedType);

            // A sort setting of 1 orders by name; any other value orders by saved date.
            if (ImageButtonClickListener.clickCount_placeListSortMethod == 1) {
                // Sort the bookmarked place list by string alphabetical order
                Collections.sort(mResultBookmarkedPlaceList, new Comparator<PlaceBookmarked>() {
                    // Favorites are compared only with favorites, and bookmarks or promoted places
                    // only with each other. Every other pair, including any pair with home or
                    // work, compares as equal, and Collections.sort is stable, so equal elements
                    // keep their stored order.
                    @Override
                    public int compare(PlaceBookmarked o1, PlaceBookmarked o2) {
                        // Compare by String
                        if (o1.getPlaceType() == FAVORITE_PLACE && o2.getPlaceType() == FAVORITE_PLACE) {
                            return o1.getPrimaryText().compareTo(o2.getPrimaryText());
                        }
                        else if ((o1.getPlaceType() == BOOKMARK_PLACE
                                || o1.getPlaceType() == PROMOTE_PLACE) && (o2.getPlaceType() == BOOKMARK_PLACE
                                || o2.getPlaceType() == PROMOTE_PLACE)) {
                            return o1.getPrimaryText().compareTo(o2.getPrimaryText());
                        }
                        else { // home or work place should never been moved
                            return 0;
                        }
                    }
                });
            }
            else {
                // Sort the bookmarked place list by saved date
                Collections.sort(mResultBookmarkedPlaceList, new Comparator<PlaceBookmarked>() {
                    Date savedDate_L, savedDate_R;
                    @Override
                    public int compare(PlaceBookmarked o1, PlaceBookmarked o2) {
                        // Compare by date
                        savedDate_L = o1.getPlaceSavedDate();
                        savedDate_R = o2.getPlaceSavedDate();
                        if (o1.getPlaceType() == FAVORITE_PLACE && o2.getPlaceType() == FAVORITE_PLACE) {
                            // The arguments are reversed, so a later saved date sorts first. A
                            // null date on either side makes the pair compare as equal.
                            return (savedDate_L != null && savedDate_R != null) ? savedDate_R.compareTo(savedDate_L) : 0;
                        }
                        else if ((o1.getPlaceType() == BOOKMARK_PLACE
                            || o1.getPlaceType() == PROMOTE_PLACE) && (o2.getPlaceType() == BOOKMARK_PLACE
                            || o2.getPlaceType() == PROMOTE_PLACE)) {
                            return (savedDate_L != null && savedDate_R != null) ? savedDate_R.compareTo(savedDate_L) : 0;
                        }
                        else { // home or work place should never be moved
                            return 0;
                        }
                    }
                });
            }
        }
        else {
            // Reached when the count is non-zero but no list is stored: the seed is written, then
            // read back, so the adapter gets the three seed records.
            initBookmarkHintPage(mActivity);
            mResultBookmarkedPlaceList = new Gson().fromJson(SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty"), mPlaceBookmarkedType);
        }
    }

    /**
     * Reloading applies the current sort setting, and notifyDataSetChanged rebinds every row with
     * fresh indexes.
     */
    protected void SortPlaceList() {
        // Reload the whole bookmarked places list, which sorts it again.
        LoadBookmarkedList();
        notifyDataSetChanged();
    }

    /**
     * Banner rows fall on positions above 1 that are multiples of the step, so rows 0 and 1 (home
     * and work) are never replaced. With a step of 5, positions 5 and 10 are banners.
     */
    @Override
    public int getItemViewType(int position) {
        // Show banner Ad view every MODULAR_NUM_OF_AD number.
        if (position > 1 && MODULAR_NUM_OF_AD > 0 && (position % MODULAR_NUM_OF_AD == 0)) {
            return BANNER_AD_VIEW_TYPE;
        } else {
            return DEFAULT_VIEW_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == DEFAULT_VIEW_TYPE) {
            final int adjustedPosition;
            // List index for this row. The listeners below capture it, and they stay in step
            // because rename, delete and SortPlaceList all call notifyDataSetChanged, which
            // rebinds them.
            adjustedPosition = getAdjustedPosition(position);
            final PlaceViewHolder placeViewHolder = (PlaceViewHolder)holder;
            placeViewHolder.mBookmarkedPlaceName.setText((mResultBookmarkedPlaceList.get(adjustedPosition)).placePrimaryText);
            placeViewHolder.mBookmarkedPlaceAddress.setText((mResultBookmarkedPlaceList.get(adjustedPosition)).placeSecondaryText);

            // Show only two instead of three operations if they are home or work place
            if (adjustedPosition == 0) {
                // Indexes 0 and 1 are home and work: they get a pencil in place of a delete icon
                // and no rename button.
                placeViewHolder.mFrontIcon.setImageResource(R.drawable.home);
                placeViewHolder.mBackIcon.setImageResource(R.drawable.pencil);
                placeViewHolder.mEditBookmarkNameButton.setVisibility(View.GONE);

            } else if (adjustedPosition == 1) {
                placeViewHolder.mFrontIcon.setImageResource(R.drawable.work);
                placeViewHolder.mBackIcon.setImageResource(R.drawable.pencil);
                placeViewHolder.mEditBookmarkNameButton.setVisibility(View.GONE);
            } else {
                // Change the front/back icon based on the place type in the place bookmark list
                switch (mResultBookmarkedPlaceList.get(adjustedPosition).getPlaceType()) {
                    case PROMOTE_PLACE:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.promote_place);
                        placeViewHolder.mBackIcon.setImageResource(R.drawable.delete);
                        break;

                    case BOOKMARK_PLACE:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.bookmark);
                        placeViewHolder.mBackIcon.setImageResource(R.drawable.delete);
                        break;

                    case FAVORITE_PLACE:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.favorites);
                        placeViewHolder.mBackIcon.setImageResource(R.drawable.delete);
                        break;

                    // Any other type, such as the unset value -100, shows the bookmark icon.
                    default:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.bookmark);
                        placeViewHolder.mBackIcon.setImageResource(R.drawable.delete);
                        break;
                }
            }

            // Create a listener when an item in the bookmarked places list is clicked
            placeViewHolder.mBookmarkedPlaceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Animate the front icon
                    animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                    // The callback runs 250 ms later so that the icon animation can play first; it
                    // receives the live list and the list index.
                    placeViewHolder.mFrontIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Send the place details to the main activity's listener (Listen to elements in the RecycleView list)
                            mClickListener.onBookmarkedPlaceClick(mResultBookmarkedPlaceList, adjustedPosition, 0);
                        }
                    }, 250);
                }
            });

            // Create a listener when an item in the bookmarked places list is clicked
            placeViewHolder.mBookmarkedPlaceAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                    placeViewHolder.mFrontIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Send the place details to the main activity's listener (Listen to elements in the RecycleView list)
                            mClickListener.onBookmarkedPlaceClick(mResultBookmarkedPlaceList, adjustedPosition, 0);
                        }
                    }, 250);
                }
            });

            // The listener carries this adapter, the row holder and the list index to
            // EditDialogOpener and SaveBookmarkNameRunnable.
            placeViewHolder.mEditBookmarkNameButton.setOnClickListener(new EditNameClickListener(this, placeViewHolder, adjustedPosition));

            // Create a listener when the back icon of a bookmarked place is clicked
            placeViewHolder.mBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the raw adapter position; it equals the list index here because
                    // banner rows only fall above position 1.
                    if (position < 2) { // Home or work place: send the place details to the main activity's listener
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mBackIcon);
                        placeViewHolder.mBackIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Send the place details to the main activity's listener (position is 0 or 1)
                                mClickListener.onBookmarkedPlaceClick(mResultBookmarkedPlaceList, position, 1);
                            }
                        }, 250);
                    } else { // Delete this place from the bookmarked place array
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mBackIcon);
                        // The entry is fetched now, before the delay, so the later removal targets
                        // this object even if indexes shift in between.
                        final PlaceBookmarked removedPlace = mResultBookmarkedPlaceList.get(adjustedPosition);
                        placeViewHolder.mBackIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String mJsonString;
                                // A size above 2 keeps home and work from ever being removed. The
                                // place is removed by object, so a second tap during the 250 ms
                                // delay removes nothing more.
                                if (mResultBookmarkedPlaceList.size() > 2 && mResultBookmarkedPlaceList.remove(removedPlace)) {
                                    // Re-write shared preference file with updated array list
                                    mJsonString = new Gson().toJson(mResultBookmarkedPlaceList);
                                    // Save data to SharedPreference file
                                    SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_LIST, mJsonString);
                                    // Save the current bookmarked place number to SharedPreference file
                                    SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_NUMBER, mResultBookmarkedPlaceList.size());
                                    // Update the data set when an item is removed.
                                    notifyDataSetChanged();
                                }
                            }
                        }, 250);
                    }
                }
            });
        }
    }

    /**
     * Adds the banner rows to the list size. With a step of 5 and 12 places, numAds is (12 + 12 /
     * 5) / 5 = 14 / 5 = 2, giving 14 rows. With a step of 0, or a list no longer than the step,
     * the count is just the list size.
     */
    @Override
    public int getItemCount() {
        int numAds = 0;
        if (mResultBookmarkedPlaceList != null) {
            if (mResultBookmarkedPlaceList.size() > 0 && MODULAR_NUM_OF_AD > 0 && (mResultBookmarkedPlaceList.size() > MODULAR_NUM_OF_AD)) {
                numAds = (mResultBookmarkedPlaceList.size() + (mResultBookmarkedPlaceList.size() / MODULAR_NUM_OF_AD)) / MODULAR_NUM_OF_AD;
            }
            return (mResultBookmarkedPlaceList.size() + numAds);
        }
        return 0;
    }

    /**
     * Takes a list index, not an adapter position, so a position shifted by banner rows must be
     * mapped first.
     */
    public PlaceBookmarked getItem(int position) {
        return mResultBookmarkedPlaceList.get(position);
    }

    /**
     * Empties the shared list in place; no change notification is sent here.
     */
    public void clearList() {
        if (mResultBookmarkedPlaceList != null && mResultBookmarkedPlaceList.size() > 0) {
            mResultBookmarkedPlaceList.clear();
        }
    }

    /**
     * Passes resume on to every banner created so far; pauseAdapterAds below does the same for
     * pause.
     */
    protected void resumeAdapterAds() {
        if (mAdViewHolderArray != null && mAdViewHolderArray.size()>0) {
            for (PlaceBookmarkedBannerAdViewHolder mAdHolder: mAdViewHolderArray) {
                if (mAdHolder != null) {
                    mAdHolder.mAdView.resume();
                }
            }
        }
    }

    protected void pauseAdapterAds() {
        if (mAdViewHolderArray != null && mAdViewHolderArray.size()>0) {
            for (PlaceBookmarkedBannerAdViewHolder mAdHolder: mAdViewHolderArray) {
                if (mAdHolder != null) {
                    mAdHolder.mAdView.pause();
                }
            }
        }
    }

    /**
     * Tears down every recorded banner and then forgets them, so the pause and resume methods do
     * nothing until new banner holders are created.
     */
    protected void clearAdapterAds() {
        if (mAdViewHolderArray != null && mAdViewHolderArray.size()>0) {
            for (PlaceBookmarkedBannerAdViewHolder mAdHolder: mAdViewHolderArray) {
                if (mAdHolder != null) {
                    // Disable the AD view and its listener
                    mAdHolder.mAdView.setEnabled(false);
                    mAdHolder.mAdView.setAdListener(null);
                    ((ViewGroup)(mAdHolder.mAdView.getParent())).removeAllViews();
                    mAdHolder.mAdView.destroy();
                    mAdHolder.mAdView.setVisibility(View.GONE);
                    mAdHolder.mAdRequest = null;
                    mAdHolder.mAdView = null;
                }
            }
            mAdViewHolderArray.clear();
        }
    }
}
