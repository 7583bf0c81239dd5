/*
 * Feeds a RecyclerView with saved place areas that are stored in SharedPreference as Gson JSON. A
 * banner ad row is mixed in at every tenth adapter position unless ads are turned off.
 * getItemViewType, getItemCount and getAdjustedPosition must agree on where ad rows sit, because
 * each bound row turns its adapter position into an index in mPlaceAreaList. Tapping a row hands
 * the area's text, centre point and outline to the PlaceAreaCalculationManager, the edit button
 * starts the rename chain, and the back icon deletes the area. Deletes and
 * CheckAndSavePlaceAreaResult write both the JSON list and its count back to SharedPreference, and
 * LoadPlaceAreaList reads them into memory.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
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
import java.util.List;

public class PlaceAreaCalcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final private static String TAG = "AreaCalcListAdapter";

    /**
     * Static copy of the stored area count, refreshed from SharedPreference by LoadPlaceAreaList
     * and CheckAndSavePlaceAreaResult; when it is zero, both skip reading the JSON list.
     */
    protected static int mPlaceAreaTotalNumber;
    private static final int TOTAL_NUMBER_OF_AREA_LIST = 77;

    /**
     * One saved area as Gson writes it into the stored list: its id, centre point, time text, the
     * name and address shown in a row, and the points of its outline.
     */
    public static class PlaceAreaElement {
        protected String placeID;
        protected LatLng placeLatLng;

        protected String placeLastDateTime;
        protected String placePrimaryText;
        protected String placeSecondaryText;

        protected ArrayList<LatLng> placeAreaPolylines;

        public PlaceAreaElement() {
            placeID = null;
            placeLatLng = null;
            placeLastDateTime = null;
            placePrimaryText = null;
            placeSecondaryText = null;
            placeAreaPolylines = new ArrayList<LatLng>();
        }

        /**
         * Copies the centre into a new LatLng and the points into a new list, so later changes to
         * the caller's list do not reach this element; a null point list makes addAll throw
         * NullPointerException.
         */
        public PlaceAreaElement(String placeID, LatLng placeLatLng, String placeLastDateTime,
                                String placePrimaryText, String placeSecondaryText,
                                ArrayList<LatLng> placeAreaPolylines) {
            this.placeID = placeID;

            if (placeLatLng != null) {
                this.placeLatLng = new LatLng(placeLatLng.latitude, placeLatLng.longitude);
            } else
                this.placeLatLng = null;

            this.placeLastDateTime = placeLastDateTime;
            this.placePrimaryText = placePrimaryText;
            this.placeSecondaryText = placeSecondaryText;

            this.placeAreaPolylines = new ArrayList<LatLng>();
            this.placeAreaPolylines.addAll(placeAreaPolylines);
        }

        /**
         * Replaces the outline with a fresh copy of the given points instead of keeping the
         * caller's list.
         */
        public void SetPolylines(ArrayList<LatLng> polyLinePoints) {
            this.placeAreaPolylines = new ArrayList<>();
            this.placeAreaPolylines.addAll(polyLinePoints);
        }

        /**
         * Returns the name text, so an element shows as its name wherever it is turned into a
         * string; this is null if no name was set.
         */
        @Override
        public String toString() {
            return this.placePrimaryText;
        }
    }

    // the BANNER_AD style is not the default one
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    /**
     * Spacing of ad rows in adapter positions, where 0 turns ads off. Because it is static, the
     * value set by the latest constructor applies to every instance.
     */
    private static int MODULAR_NUM_OF_AD = 10;

    private LayoutInflater mInflater;
    Activity mActivity;
    Context mContext;
    private PlaceAreaCalculationManager mPACMan;

    /**
     * Every banner holder created so far, kept so that clearAdapterAds can destroy their ads.
     */
    private ArrayList<AreaCalcBannerAdViewHolder> mAdViewHolderArray;

    /**
     * Data rows in display order. It stays null until LoadPlaceAreaList finds a stored list, and
     * getItemCount treats null as empty.
     */
    protected ArrayList<PlaceAreaElement> mPlaceAreaList;

    public PlaceAreaCalcListAdapter(Activity activity, Context ctx, PlaceAreaCalculationManager pacMan) {
        mActivity = activity;
        mContext = ctx;
        mPACMan = pacMan;
        mInflater = LayoutInflater.from(mContext);

        mAdViewHolderArray = new ArrayList<AreaCalcBannerAdViewHolder>();

        // Ads are switched off when the static counter on ImageButtonClickListener equals the
        // integer held in the gr_inapp_purchase_800 string; parseInt throws NumberFormatException
        // if that string is not a number.
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800)))
            MODULAR_NUM_OF_AD = 0;
        else
            MODULAR_NUM_OF_AD = 10;

        // Loads the stored list inside the constructor so that getItemCount sees the data on the
        // first layout pass.
        LoadPlaceAreaList();
    }

    /**
     * Maps an adapter position to a list index by subtracting the ad rows before it. With spacing
     * 10, position 9 gives 9, position 11 gives 11 - 1 = 10, and position 25 gives 25 - 2 = 23.
     * Only non-ad positions map to a real element; with spacing 0 the position is used unchanged.
     */
    private int getAdjustedPosition(int oldPosition) {
        // need to adjust the adapter position index for ad
        return MODULAR_NUM_OF_AD != 0 ? (oldPosition - (oldPosition / MODULAR_NUM_OF_AD)) : oldPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // With spacing 10, ad rows fall at positions 10, 20, 30 and so on; the position > 1 test
        // keeps position 0 a data row even though 0 % 10 is 0.
        if ((MODULAR_NUM_OF_AD > 0) && (position > 1) && (position % MODULAR_NUM_OF_AD == 0)) {
            return BANNER_AD_VIEW_TYPE;
        } else {
            return DEFAULT_VIEW_TYPE;
        }
    }

    /**
     * Holds the views of one data row (front icon, name and address text, edit button and back
     * icon), looked up once per inflated row.
     */
    public class AreaCalcViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mParentLayout;
        public ImageView mFrontIcon;
        public LinearLayout mAreaElementTextBlock;
        public TextView mAreaName;
        public ImageView mEditAreaNameButton;
        public TextView mAreaAddress;
        public ImageView mBackIcon;

        public AreaCalcViewHolder(View itemView) {
            super(itemView);
            mParentLayout = (RelativeLayout) itemView.findViewById(R.id.area_element_view);
            mFrontIcon = (ImageView) itemView.findViewById(R.id.area_front_icon);
            mAreaElementTextBlock = (LinearLayout) itemView.findViewById(R.id.area_textBlock);
            mAreaName = (TextView) itemView.findViewById(R.id.area_name);
            mEditAreaNameButton = (ImageView) itemView.findViewById(R.id.edit_area_name_button);
            mAreaAddress = (TextView) itemView.findViewById(R.id.area_address);
            mBackIcon = (ImageView) itemView.findViewById(R.id.area_back_icon);
        }
    }

    /**
     * Holds one banner row. Its ad request is built and sent when the holder is created, not when
     * it is bound, so a recycled holder keeps the ad it already has.
     */
    public class AreaCalcBannerAdViewHolder extends RecyclerView.ViewHolder {
        private View mUnderLine;
        private AdView mAdView;
        private AdRequest mAdRequest;

        public AreaCalcBannerAdViewHolder(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.area_calc_banner);
            mUnderLine = itemView.findViewById(R.id.view_underline);

            mAdRequest = new AdRequest.Builder().build();
            // The ad and its underline are made visible only after an ad loads; a failed load
            // leaves them as the layout set them.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // clearAdapterAds sets mAdView to null, so a load that finishes after cleanup
                    // must not touch it.
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutViewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (layoutViewType) {
            case DEFAULT_VIEW_TYPE:
                View defaultView = mInflater.inflate(R.layout.show_area_calculation, parent, false);
                viewHolder = new AreaCalcViewHolder(defaultView);
                break;
            case BANNER_AD_VIEW_TYPE:
                View bannerView = mInflater.inflate(R.layout.show_area_calculation_banner_ad, parent, false);
                viewHolder = new AreaCalcBannerAdViewHolder(bannerView);
                // Only banner holders are tracked; data holders need no cleanup.
                mAdViewHolderArray.add((AreaCalcBannerAdViewHolder) viewHolder);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only data rows are bound here; banner rows need nothing because their ad is loaded in
        // the holder's constructor.
        if (viewHolder.getItemViewType() == DEFAULT_VIEW_TYPE) {
            AreaCalcViewHolder holder = (AreaCalcViewHolder) viewHolder;
            // This index is fixed when the row is bound, and the click handlers below keep using
            // it until the row is bound again.
            final int adjustedPosition = getAdjustedPosition(position);

            // set the Area Text Name and Area Address Info on UI
            holder.mAreaName.setText(mPlaceAreaList.get(adjustedPosition).placePrimaryText);
            holder.mAreaAddress.setText(mPlaceAreaList.get(adjustedPosition).placeSecondaryText);

            // Tapping the icon, the name or the address does the same thing: animate the front
            // icon, then after 250 ms pass the area's name and address to the manager and have it
            // draw the area's centre and outline. The delay lets the animation play before the map
            // changes.
            holder.mFrontIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(holder.mFrontIcon);
                    holder.mFrontIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The element is looked up again when the runnable runs, so it reads
                            // whatever sits at this index after the delay.
                            mPACMan.setTitleAndAddr(mPlaceAreaList.get(adjustedPosition).placePrimaryText, mPlaceAreaList.get(adjustedPosition).placeSecondaryText);
                            mPACMan.DrawListPolylinesAndMarkers(mPlaceAreaList.get(adjustedPosition).placeLatLng, mPlaceAreaList.get(adjustedPosition).placeAreaPolylines);
                        }
                    }, 250);
                }
            });

            // Same action as tapping the front icon.
            holder.mAreaName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(holder.mFrontIcon);
                    holder.mFrontIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPACMan.setTitleAndAddr(mPlaceAreaList.get(adjustedPosition).placePrimaryText, mPlaceAreaList.get(adjustedPosition).placeSecondaryText);
                            mPACMan.DrawListPolylinesAndMarkers(mPlaceAreaList.get(adjustedPosition).placeLatLng, mPlaceAreaList.get(adjustedPosition).placeAreaPolylines);
                        }
                    }, 250);
                }
            });

            // Same action as tapping the front icon.
            holder.mAreaAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(holder.mFrontIcon);
                    holder.mFrontIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPACMan.setTitleAndAddr(mPlaceAreaList.get(adjustedPosition).placePrimaryText, mPlaceAreaList.get(adjustedPosition).placeSecondaryText);
                            mPACMan.DrawListPolylinesAndMarkers(mPlaceAreaList.get(adjustedPosition).placeLatLng, mPlaceAreaList.get(adjustedPosition).placeAreaPolylines);
                        }
                    }, 250);
                }
            });

            // Renaming goes through EditAreaNameClickListener, which carries this adapter and
            // index on to the dialog runnables.
            holder.mEditAreaNameButton.setOnClickListener(new EditAreaNameClickListener(this, holder, adjustedPosition));

            holder.mBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(holder.mBackIcon);
                    // The element is captured when the tap happens, before the delay, so the
                    // runnable removes that same object even if the list shifts in the meantime. A
                    // second tap on the row finds it already gone, remove returns false, and
                    // nothing is written.
                    final PlaceAreaElement removedElement = mPlaceAreaList.get(adjustedPosition);
                    holder.mBackIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlaceAreaList.size() > 0 && mPlaceAreaList.remove(removedElement)) { // Remove from the data set

                                // save the new updated SavedPlaceList into SharedPreference
                                Gson gson = new Gson();
                                // The whole list and its new size are written back so that
                                // LoadPlaceAreaList and CheckAndSavePlaceAreaResult see the
                                // deletion; the full refresh that follows is needed because ad
                                // positions shift.
                                String updatedList = gson.toJson(mPlaceAreaList);
                                SharedPreference.write(SharedPreference.PLACE_AREA_LIST, updatedList);
                                SharedPreference.write(SharedPreference.PLACE_AREA_NUMBER, mPlaceAreaList.size());

                                // Notify the adapter about the removed item
                                notifyDataSetChanged();
                            }
                        }
                    }, 250);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;

        if (mPlaceAreaList != null) {
            // Data rows plus ad rows. With spacing 10 and 15 areas, (15 + 15/10) / 10 = 1 ad,
            // giving 16 rows, with the ad at position 10 and areas 10 to 14 at positions 11 to 15.
            // Ads are added only when the list is longer than the spacing, so 10 areas give 10
            // rows and no ad.
            if ((mPlaceAreaList.size() > 0) && (MODULAR_NUM_OF_AD > 0) && (mPlaceAreaList.size() > MODULAR_NUM_OF_AD)) {
                itemCount = (mPlaceAreaList.size() + mPlaceAreaList.size() / MODULAR_NUM_OF_AD) / MODULAR_NUM_OF_AD;
            }
            itemCount += mPlaceAreaList.size();
        }
        return itemCount;
    }

    /**
     * Empties only the in-memory list. The stored JSON and count are left as they are, so
     * LoadPlaceAreaList would bring them back.
     */
    public void clearList() {
        if (mPlaceAreaList != null) {
            if (mPlaceAreaList.size() > 0) {
                mPlaceAreaList.clear();
            }
        }
    }

    /**
     * Detaches, destroys and hides every tracked banner ad, drops each holder's ad references,
     * then forgets the holders. The listener is removed first so that no load callback reaches a
     * destroyed view.
     */
    protected void clearAdapterAds() {
        if (mAdViewHolderArray != null) {
            if (mAdViewHolderArray.size() > 0) {
                for (AreaCalcBannerAdViewHolder adHolder : mAdViewHolderArray) {
                    if (adHolder != null) {
                        adHolder.mAdView.setAdListener(null);
                        adHolder.mAdView.destroy();
                        adHolder.mAdView.setVisibility(View.GONE);
                        adHolder.mAdRequest = null;
                        adHolder.mAdView = null;
                    }
                }
                mAdViewHolderArray.clear();
            }
        }
    }

    /**
     * Indexes mPlaceAreaList directly, so callers pass a list index, not an adapter position that
     * may count ad rows.
     */
    public PlaceAreaElement getItem(int position) {
        // simply return the saved place at position specified by Adapter
        return mPlaceAreaList.get(position);
    }

    /**
     * Puts an area at the top of the saved list, replacing any stored area with the same name, and
     * writes the list and its size back. It works on a fresh copy read from SharedPreference and
     * leaves mPlaceAreaList unchanged, so the rows only show the result after LoadPlaceAreaList
     * runs again.
     */
    public void CheckAndSavePlaceAreaResult(final PlaceAreaElement placeInfo, int existedTempIndex) {
        // An area with no outline points is not saved at all.
        if ((placeInfo.placeAreaPolylines == null) || (placeInfo.placeAreaPolylines.size() == 0))
            return;

        mPlaceAreaTotalNumber = SharedPreference.read(SharedPreference.PLACE_AREA_NUMBER, 0);
        Type type = new TypeToken<List<PlaceAreaElement>>() {
        }.getType();
        String tmpJsonPlace = "";
        ArrayList<PlaceAreaElement> tmpPlaceArrayList;

        // A stored count of 0, or no stored list, starts from an empty list.
        if (mPlaceAreaTotalNumber != 0) {
            tmpJsonPlace = SharedPreference.read(SharedPreference.PLACE_AREA_LIST, "empty");
            if (!tmpJsonPlace.equals("empty")) {
                Gson gson = new Gson();
                tmpPlaceArrayList = gson.fromJson(tmpJsonPlace, type);

                // Go through saved place list, and find the index of a duplicated item if it exists
                for (int i = 0; i < tmpPlaceArrayList.size(); i++) {
                    // Stored entries with no name are skipped, and if several names match, the
                    // index of the last match wins. Without a match, existedTempIndex keeps the
                    // value the caller passed.
                    if (tmpPlaceArrayList.get(i).placePrimaryText != null) {

                        // let's check is name the same, if it is then find the existedIndex
                        if (tmpPlaceArrayList.get(i).placePrimaryText.equals(placeInfo.placePrimaryText)) {
                            existedTempIndex = i;
                        }
                    }
                }
            } else {
                tmpPlaceArrayList = new ArrayList<>();
            }
        } else {
            tmpPlaceArrayList = new ArrayList<>();
        }

        // add the current selected one at top of list
        if (existedTempIndex < 0) {
            // A negative index means the name is new, so the list grows by one.
            tmpPlaceArrayList.add(0, placeInfo);
        } else { // if the place is already in list, remove it and then add selected one at top
            // Example: with stored [A, B, C], a new B and -1 passed in, the scan sets the index to
            // 1, the old B is removed and the new B goes first, giving [B, A, C] and a stored
            // count of 3.
            tmpPlaceArrayList.remove(existedTempIndex);
            tmpPlaceArrayList.add(0, placeInfo);
        }

        final Gson gson = new Gson();
        String updatedList = gson.toJson(tmpPlaceArrayList);
        SharedPreference.write(SharedPreference.PLACE_AREA_LIST, updatedList);
        // The count is kept equal to the list size because readers check the count before they
        // read the list.
        SharedPreference.write(SharedPreference.PLACE_AREA_NUMBER, tmpPlaceArrayList.size());
    }

    /**
     * Replaces mPlaceAreaList with the stored list when the stored count is non-zero and a list is
     * saved. Otherwise the current list, or null on the first load, is kept; the adapter is not
     * notified here.
     */
    public void LoadPlaceAreaList() {
        mPlaceAreaTotalNumber = SharedPreference.read(SharedPreference.PLACE_AREA_NUMBER, 0);

        Type type = new TypeToken<List<PlaceAreaElement>>() {
        }.getType();
        String tmpPlaceArrayListStr = "";

        if (mPlaceAreaTotalNumber != 0) {
            tmpPlaceArrayListStr = SharedPreference.read(SharedPreference.PLACE_AREA_LIST, "empty");

            // "empty" is the default this read returns, and it marks that nothing is saved under
            // the key.
            if (!tmpPlaceArrayListStr.equals("empty")) {
                Gson gson = new Gson();
                mPlaceAreaList = gson.fromJson(tmpPlaceArrayListStr, type);
            }
        }
    }
}
