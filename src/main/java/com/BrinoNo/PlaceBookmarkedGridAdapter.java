/*
 * Shows the user's saved places in a RecyclerView grid, with one optional native ad cell inserted
 * at a fixed adapter position. The constructor picks that position and loads the place list from
 * SharedPreference as JSON. getItemCount, getItemViewType and getAdjustedPosition then agree on a
 * single ad slot: data indexes below it map to themselves, and those at or after it shift down by
 * one. The native ad, its view, its status string and a request counter are static, so a loaded ad
 * outlives one adapter and is reattached to later ad cells; destroyNativeAds must run when the
 * owning view goes away so the next holder loads afresh. Place taps reach the host through
 * PlaceBookmarkedGridInterface.
 */
package com.BrinoNo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaceBookmarkedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "BookmarkedGridAdapter";
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    /**
     * Parsed from the JSON in LoadBookmarkedPlaceList and null until a non-"empty" list is read,
     * in which case getItemCount reports 0. This same object is handed to the click listener.
     */
    private ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> mResultBookmarkedGridList;
    private int mBookmarkedPlaceTotalNumber;
    private static final int TOTAL_NUMBER_OF_BOOKMARKED_PLACE = 77;
    private static final int MODULAR_NUM_OF_AD = 0;
    /**
     * Static, so each new adapter overwrites it for all instances; Integer.MAX_VALUE disables the
     * ad slot because no position or list size can exceed it.
     */
    private static int NATIVE_AD_POSITION;
    private final LayoutInflater mInflater;
    private PlaceBookmarkedGridInterface mClickListener;

    private final WeakReference<FragmentActivity> mWeakRefFragActivity;
    private final Context mFragContext;
    /**
     * Progress of the shared native ad: "none" at start, "request" while a load is pending,
     * "callback" once it loaded or failed, "destroyed" after destroyNativeAds. Checks use
     * contains, so only "request" blocks a new load.
     */
    private static String mNativeAdGridStatus = "none";
    private static NativeAdView mNativeAdGridView;
    private static NativeAd mNativeAdGrid;
    /**
     * Generation counter: each load captures the current value, and destroyNativeAds bumps it so
     * callbacks from an older request see a mismatch and are dropped.
     */
    private static int mNativeAdGridRequestId = 0;


    public static class BookmarkedPlaceGridViewHolder extends RecyclerView.ViewHolder {

        public CardView mCardHolder;
        public RelativeLayout mTopLayout;
        public ImageView mTopIcon;
        public TextView mBookmarkedPlaceGridName;
        public TextView mBookmarkedPlaceGridAddress;

        public BookmarkedPlaceGridViewHolder(View itemView) {
            super(itemView);
            mCardHolder = itemView.findViewById(R.id.cardView_in_bookmarkedGrid);
            mTopLayout = itemView.findViewById(R.id.bookmarked_grid_view);
            mTopIcon = itemView.findViewById(R.id.bookmarked_grid_top_icon);
            mBookmarkedPlaceGridName = itemView.findViewById(R.id.bookmarked_grid_name);
            mBookmarkedPlaceGridAddress = itemView.findViewById(R.id.bookmarked_grid_address);
        }
    }


    /**
     * Non-static because it reads the adapter's inflater, context and activity reference; the ad
     * is set up in this constructor, and onBindViewHolder does nothing for this view type.
     */
    public class BookmarkedPlaceNativeAdViewHolder extends RecyclerView.ViewHolder{
        public BookmarkedPlaceNativeAdViewHolder(@NonNull View itemView) {
            super(itemView);

            // Without a live activity the card is left empty.
            if ((mWeakRefFragActivity != null) && (mWeakRefFragActivity.get() != null)) {
                // from null to loading state
                if (mNativeAdGridView == null && !mNativeAdGridStatus.contains("request")) {
                    // Captured so the callbacks below can tell whether destroyNativeAds ran after
                    // this request was sent.
                    final int requestId = mNativeAdGridRequestId;
                    AdLoader adLoader = new AdLoader.Builder(
                            mWeakRefFragActivity.get().getApplication()
                            , mFragContext.getResources().getString(R.string.native_adunitid_grid))
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                    // A result from an outdated request is destroyed at once
                                    // instead of being shown, since destroyNativeAds has already
                                    // released the slot it was meant for.
                                    if (requestId != mNativeAdGridRequestId) {
                                        nativeAd.destroy();
                                        return;
                                    }
                                    mNativeAdGrid = nativeAd;

                                    // from loading state to callback state: full API
                                    CardView nativeAdGridCard = itemView.findViewById(R.id.cardView_in_bookmarkedGridNative);
                                    // Inflated without a parent so the one view can be moved
                                    // between cards.
                                    mNativeAdGridView = (NativeAdView) mInflater.inflate(R.layout.show_bookmarked_place_grid_native_ad
                                            , null);

                                    // Each asset below is wired only when the ad supplies it, so
                                    // missing fields keep the visibility set in the layout.
                                    if ((mNativeAdGrid != null) && (mNativeAdGridView != null)) {
                                        // AD CHOICES   (your app ad icon to opt out)
                                        if (mNativeAdGrid.getAdChoicesInfo() != null) {
                                            AdChoicesView adChoicesViewGrid = new AdChoicesView(mNativeAdGridView.getContext());
                                            mNativeAdGridView.setAdChoicesView(adChoicesViewGrid);
                                        }

                                        if (mNativeAdGrid.getHeadline() != null) {
                                            TextView mAdHeadline = mNativeAdGridView.findViewById(R.id.ad_headline_text);
                                            mAdHeadline.setText(mNativeAdGrid.getHeadline());
                                            mAdHeadline.setVisibility(View.VISIBLE);
                                            mNativeAdGridView.setHeadlineView(mAdHeadline);
                                        }

                                        if (mNativeAdGrid.getBody() != null) {
                                            TextView mAdBody = mNativeAdGridView.findViewById(R.id.ad_body_text);
                                            mAdBody.setText(mNativeAdGrid.getBody());
                                            mAdBody.setSelected(true); // for scroll
                                            mAdBody.setVisibility(View.VISIBLE);
                                            mNativeAdGridView.setBodyView(mAdBody);
                                        }

                                        if (mNativeAdGrid.getAdvertiser() != null) {
                                            TextView mAdAdvertise = mNativeAdGridView.findViewById(R.id.ad_advertiser_text);
                                            mAdAdvertise.setText(mNativeAdGrid.getAdvertiser());
                                            mNativeAdGridView.setAdvertiserView(mAdAdvertise);
                                        }

                                        if (mNativeAdGrid.getMediaContent() != null) {
                                            MediaView mAdMedia = mNativeAdGridView.findViewById(R.id.ad_media_view);
                                            mAdMedia.setMediaContent(mNativeAdGrid.getMediaContent());
                                            mAdMedia.setVisibility(View.VISIBLE);
                                            mNativeAdGridView.setMediaView(mAdMedia);
                                            // Lets image children added by the SDK keep their
                                            // aspect ratio when the media view sizes them.
                                            mAdMedia.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                                @Override
                                                public void onChildViewAdded(View parent, View child) {
                                                    if (child instanceof ImageView) {
                                                        ((ImageView) child).setAdjustViewBounds(true);
                                                    }
                                                }

                                                @Override
                                                public void onChildViewRemoved(View parent, View child) {}

                                            });
                                        }

                                        if (mNativeAdGrid.getCallToAction() != null) {
                                            TextView mAdCallToAction = mNativeAdGridView.findViewById(R.id.ad_call_to_action_button);
                                            mAdCallToAction.setText(mNativeAdGrid.getCallToAction());
                                            mNativeAdGridView.setCallToActionView(mAdCallToAction);
                                        }

                                        // Called after every asset view is registered so the SDK
                                        // binds the ad to those views.
                                        mNativeAdGridView.setNativeAd(mNativeAdGrid);

                                        // Clearing first leaves the card holding only this ad
                                        // view.
                                        nativeAdGridCard.removeAllViews();
                                        nativeAdGridCard.addView(mNativeAdGridView);

                                        mNativeAdGridStatus = "callback";
                                    }
                                }
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdClicked()
                                {
                                    // Code to be executed when the user clicks on an ad.
                                    mNativeAdGridStatus = "callback";
                                    // Reuses the grid's press animation on the ad view so an ad
                                    // tap looks like a place tap.
                                    animateHelper.ClickIconScaleUpDownAlpha(mNativeAdGridView, 0.95f, 1.0f, 10L, 80L);

                                }
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError)
                                {
                                    // Code to be executed when an ad request fails.
                                    if (requestId == mNativeAdGridRequestId) {
                                        mNativeAdGridStatus = "callback";
                                    }
                                }

                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    .setMediaAspectRatio(1)
                                    .setAdChoicesPlacement(1)
                                    .setRequestMultipleImages(false)
                                    .build())
                            .build();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Asks for one ad; the status is set to "request" right after, so holders
                    // created while it is pending skip the load.
                    adLoader.loadAds(adRequest, 1);
                    mNativeAdGridStatus = "request";
                } else if (mNativeAdGridView != null) {
                    CardView nativeAdGridCard = itemView.findViewById(R.id.cardView_in_bookmarkedGridNative);
                    if (mNativeAdGridView.getParent() != null) {
                        ((ViewGroup) mNativeAdGridView.getParent()).removeView(mNativeAdGridView);
                    }
                    nativeAdGridCard.removeAllViews();
                    nativeAdGridCard.addView(mNativeAdGridView);
                }
            }
        }
    }

    /**
     * The FragmentActivity is held weakly and used for the Application passed to AdLoader and for
     * the hint page; contextApp supplies resources and the inflater.
     */
    public PlaceBookmarkedGridAdapter(FragmentActivity context, Context contextApp, PlaceBookmarkedGridInterface clickListener) {
        mWeakRefFragActivity = new WeakReference<>(context);
        mFragContext = contextApp;

        mInflater = LayoutInflater.from(mFragContext);
        mClickListener = clickListener;

        // When the counter equals the number parsed from the resource string, the ad slot is
        // disabled.
        int clickCountPurchase08 = ImageButtonClickListener.clickCount_inApp800;
        int classCountPurchase08Max = Integer.parseInt(mFragContext.
                getResources().getString(R.string.gr_inapp_purchase_800));
        if (clickCountPurchase08 == classCountPurchase08Max) {
            NATIVE_AD_POSITION = Integer.MAX_VALUE;
        } else {
            // Takes the tens digit of the counter, e.g. 1234 / 10 = 123 and 123 % 10 = 3, so the
            // ad sits at adapter position 3; a tens digit of 0 disables the slot.
            int numNativeGrid = (ImageButtonClickListener.clickCount_gridNativeAdEnableMagicNumber / 10) % 10;
            NATIVE_AD_POSITION = numNativeGrid == 0 ? Integer.MAX_VALUE : numNativeGrid;
        }

        // Loads the list here so getItemCount has data before the RecyclerView first asks.
        LoadBookmarkedPlaceList();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one position can be the ad; with Integer.MAX_VALUE every cell is a place.
        if (position == NATIVE_AD_POSITION) return NATIVE_AD_VIEW_TYPE;
        else return DEFAULT_VIEW_TYPE;
    }

    /**
     * Reloads the count and list from SharedPreference; called from the constructor and by the
     * fragment's refresh before notifyDataSetChanged.
     */
    public void LoadBookmarkedPlaceList() {

        mBookmarkedPlaceTotalNumber = SharedPreference.read
                (SharedPreference.BOOKMARKED_PLACE_NUMBER, Integer.valueOf(0));
        Type mBookmarkedPlaceListType = new TypeToken<List<PlaceBookmarkedAdapter.PlaceBookmarked>>() {}.getType();

        new StringBuilder().append("Bookmarked Place Number are : ").append(mBookmarkedPlaceTotalNumber);
        // A stored count of 0 shows the hint page even when a list is also stored.
        if (mBookmarkedPlaceTotalNumber == 0) {
            // hint and special init
            PlaceBookmarkedAdapter.initBookmarkHintPage(mWeakRefFragActivity.get());
        }

        String getBookmarkedPlaceListJson = SharedPreference.read(
                SharedPreference.BOOKMARKED_PLACE_LIST
                , "empty");

        // "empty" is the default for a missing key; in that case the list field is not reset and
        // keeps whatever it held before.
        if (!getBookmarkedPlaceListJson.equals("empty")) {
            try {
                Gson gson = new Gson();
                // Gson builds an ArrayList for a List type token, which lets the result go into
                // the ArrayList field.
                mResultBookmarkedGridList = gson.fromJson(getBookmarkedPlaceListJson
                        , mBookmarkedPlaceListType);

            } catch (NumberFormatException ignored) {}
        } else {
            // hint and special init
            PlaceBookmarkedAdapter.initBookmarkHintPage(mWeakRefFragActivity.get());
        }
    }

    /**
     * Host callback for a tapped place; it gets the whole list, the data index (already shifted
     * past the ad) and a flag, which this grid sends as 0.
     */
    public interface PlaceBookmarkedGridInterface{
        void onBookmarkedGridClick(ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> list, int position, int flag);
    }


    /**
     * Empties the shared list in place, so any holder of the list passed on a click sees it empty
     * too; it does not notify the RecyclerView.
     */
    public void clearList() {
        if ((mResultBookmarkedGridList != null) && (mResultBookmarkedGridList.size() > 0)) {
            mResultBookmarkedGridList.clear();
        }
    }

    /**
     * Releases the ad once it has reached "callback" with a view; a pending request is marked so
     * its late result is discarded. The status becomes "destroyed" so the next native holder
     * requests a fresh ad.
     */
    protected void destroyNativeAds() {
        if (mNativeAdGridStatus.contains("request")) {
            mNativeAdGridRequestId++;
            mNativeAdGridStatus = "destroyed";
        }
        // The ad view's parent is cast and called directly, so this path requires the view to
        // still be attached to a card.
        if ((mNativeAdGridView != null) && (mNativeAdGridStatus.contains("callback"))) {
            if (mNativeAdGrid != null) {
                mNativeAdGrid.destroy();
                mNativeAdGrid = null;
            }
            mNativeAdGridView.setEnabled(false);
            ((ViewGroup) mNativeAdGridView.getParent()).removeAllViews();
            mNativeAdGridView.destroy();
            mNativeAdGridView.setVisibility(View.GONE);
            mNativeAdGridView = null;
            mNativeAdGridStatus = "destroyed";
        }
    }


    /**
     * Takes a data index, not an adapter position; positions past the ad slot must be shifted
     * first, as getAdjustedPosition does.
     */
    public PlaceBookmarkedAdapter.PlaceBookmarked getItem(int position) {
        return mResultBookmarkedGridList.get(position);
    }


    @Override
    public int getItemCount() {
        // The ad cell is counted only when the data is strictly longer than the ad position: with
        // the ad at 3, five places give 6 cells with the ad at position 3, while three places give
        // 3 cells and no ad.
        int dataSize = (mResultBookmarkedGridList != null)?
                mResultBookmarkedGridList.size() : 0;

        return mResultBookmarkedGridList == null? 0:
                mResultBookmarkedGridList.size() + (dataSize > NATIVE_AD_POSITION? 1:0);
    }


    /**
     * Maps an adapter position to a data index by skipping the one ad cell: with the ad at 3,
     * position 5 reads place 4, and positions 0 to 2 are unchanged.
     */
    private int getAdjustedPosition(int position) {
        int totalAd = 1;
        return ((position >= NATIVE_AD_POSITION)? (position - totalAd):(position));
    }

    // Require implementation of three methods:
    //      1 - onCreateViewHolder
    //          instantiates the view type to reduce the number of calls to
    //          findViewById()
    //      2 - onBindViewHolder
    //          set the content of the view
    //      3 - getItemCount
    //          gives the total number of elements in the list.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        String mBookmarkedPlaceName;
        // Only place cells are bound here; the native ad holder fills itself in its constructor
        // and the banner holder loads in its own.
        if (viewType == DEFAULT_VIEW_TYPE) {
            BookmarkedPlaceGridViewHolder placeViewHolder = (BookmarkedPlaceGridViewHolder) holder;

            position = getAdjustedPosition(position);
            // Copied to a final local because the click runnable runs later and needs the data
            // index from this bind.
            final int adjustedPosition = position;
            mBookmarkedPlaceName = mResultBookmarkedGridList.get(position).placePrimaryText;
            // Keeps the text before the first " [ ", so "Cafe [ 12 ]" shows "Cafe"; a null name
            // shows "no title".
            placeViewHolder.mBookmarkedPlaceGridName.setText((mBookmarkedPlaceName != null)?
                    mBookmarkedPlaceName.split(" \\[ ")[0]:"no title");
            placeViewHolder.mBookmarkedPlaceGridAddress.setText
                    (mResultBookmarkedGridList.get(position).placeSecondaryText);
            // The first two data entries get the home and office icons whatever their place type;
            // the rest choose by type.
            if (position == 0) {
                // home
                placeViewHolder.mTopIcon.setImageResource(R.drawable.home);
            } else if (position == 1) {
                // office
                placeViewHolder.mTopIcon.setImageResource(R.drawable.work);
            } else {
                switch (mResultBookmarkedGridList.get(position).getPlaceType()) {
                    case -3:
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.promote_place); break;
                    case -2:
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.bookmark); break;
                    case -1:
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.favorites); break;
                    default:
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.bookmark); break;
                }
            }

            placeViewHolder.mTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    animateHelper.ClickIconScaleDownUpAlpha(placeViewHolder.mCardHolder);
                    // The 300 ms delay lets the press animation play before the listener acts. The
                    // listener field is read when the runnable runs, so updateClickListener also
                    // affects cells bound earlier.
                    placeViewHolder.mCardHolder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mClickListener != null) {
                                MainActivity.nowSlideInFlag = true;
                                mClickListener.onBookmarkedGridClick
                                        (mResultBookmarkedGridList, adjustedPosition, 0);
                            }
                        }
                    }, 300);

                }
            });
        }
    }


    // return an instance of view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // we can infalte different view based on the view type.
        RecyclerView.ViewHolder cellView;
        View view;

        // Each view type gets its own layout and holder; an unknown type yields null.
        switch (viewType) {
            case BANNER_AD_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_bookmarked_place_grid_banner_ad, parent, false);
                cellView = new BookmarkedPlaceBannerAdViewHolder(view);
                break;

            case DEFAULT_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_bookmarked_place_grid, parent, false);
                cellView = new BookmarkedPlaceGridViewHolder(view);
                break;

            case NATIVE_AD_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_bookmarked_place_grid_native_ad_container
                        , parent, false);
                // Creating this holder is what starts the native ad load or reattaches the shared
                // ad view.
                cellView = new BookmarkedPlaceNativeAdViewHolder(view);
                break;
            default:
                cellView = null;
        }

        return cellView;
    }


    /**
     * Lets the fragment's getInstance swap in a new listener without rebuilding the adapter.
     */
    public void updateClickListener(PlaceBookmarkedGridAdapter.PlaceBookmarkedGridInterface clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Loads a banner into its own AdView as soon as the holder is built; nothing in it is shared
     * between cells.
     */
    public static class BookmarkedPlaceBannerAdViewHolder extends RecyclerView.ViewHolder {
        public AdView mAdView;

        public BookmarkedPlaceBannerAdViewHolder(View itemView) {
            super(itemView);

            mAdView = itemView.findViewById(R.id.bookmarked_grid_banner);
            AdRequest adRequest =
                    new AdRequest.Builder().build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {}
                @Override
                public void onAdClosed() {}
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                    new StringBuilder().append("A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : ")
                            .append("Recent Destination AD Failed Error CODE : ")
                            .append(errorCode.toString());

                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

            mAdView.loadAd(adRequest);

        }
    }
}
