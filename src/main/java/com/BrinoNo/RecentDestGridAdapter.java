/*
 * Shows recent destinations, read from stored preferences as a JSON list, as a RecyclerView grid
 * with at most one native ad cell in it. The constructor picks the ad slot and loads the list,
 * `getItemCount` and `getItemViewType` place the ad in that slot, and `getAdjustedPosition` maps
 * the later adapter positions back to list indexes. The native ad, its view, a status string and a
 * request counter are static, so they outlive any one adapter and are shared by every ad view
 * holder. `destroyNativeAds` must be called before the adapter is dropped so that the ad and its
 * view are released.
 */
package com.BrinoNo;

import android.content.Context;
import android.view.Gravity;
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

public class RecentDestGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecentDestGridAdapter";

    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    private static final int MODULAR_NUM_OF_AD = 0;

    /**
     * Static and rewritten by each constructor, so the newest adapter sets the slot for all
     * instances. Integer.MAX_VALUE means no ad cell, because no list size or position reaches it.
     */
    private static int NATIVE_AD_POSITION ;
    private static final int  TOTAL_NUMBER_OF_RECENT_DESINATION = 77;
    private static final int GRID_ADVIEW_XY_SIZE = 200;
    /**
     * The stored count is only used to decide whether the stored list is worth parsing.
     */
    private int mRecentDestinationTotalNumber;

    private final WeakReference<FragmentActivity> mWeakRefFragActivity;
    private RecentDestGridInterface mClickListener;

    private final Context mFragContext;
    private final LayoutInflater mInflater;

    private ArrayList<RecentDestinationAdapter.RecentDesination> mResultRecentDestGridList;
    /**
     * The ad, its view, the status and the request id are static so that a loaded ad can be moved
     * into a newly created holder instead of being requested again. The status moves between
     * "none", "request", "callback" and "destroyed".
     */
    private static NativeAdView  mNativeAdGridView;
    private static NativeAd  mNativeAdGrid = null;
    private static String mNativeAdGridStatus = "none";
    /**
     * A token for the current request. Increasing it makes callbacks from older requests ignore
     * their result.
     */
    private static int mNativeAdGridRequestId = 0;

    private static final int BANNER_AD_VIEW_TYPE = 3;

    public RecentDestGridAdapter( FragmentActivity fragActivity, Context context,
                                  RecentDestGridInterface mMapDestListListener) {
        mWeakRefFragActivity = new WeakReference<>(fragActivity);
        mFragContext = context;
        this.mInflater = LayoutInflater.from(mFragContext);
        this.mClickListener = mMapDestListListener;

        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mFragContext.getResources().getString(R.string.gr_inapp_purchase_800)))
        {
            // When the click counter equals the number in that resource, no ad cell is shown.
            NATIVE_AD_POSITION = Integer.MAX_VALUE;
        }
        else
        {
            // Ad position is the last digit of the magic number; 0 means no ad
            int modularNumber = ImageButtonClickListener.clickCount_gridNativeAdEnableMagicNumber % 10;
            // For example, a magic number of 23 puts the ad at adapter position 3, after the first
            // three destinations.
            NATIVE_AD_POSITION = ( modularNumber == MODULAR_NUM_OF_AD ? Integer.MAX_VALUE: modularNumber );
        }

        LoadRecentDestinationList();
    }

    private int getAdjustedPosition(int position) {
        return position >= NATIVE_AD_POSITION ? position-1:position;
    }


    public void LoadRecentDestinationList(){

        // The result is only tested against 0, so a positive count of any size leads to parsing.
        mRecentDestinationTotalNumber = SharedPreference.read(SharedPreference.RECENT_DESTINATION_NUMBER, Integer.valueOf(0));
        Type listtype = new TypeToken<List<RecentDestinationAdapter.RecentDesination>>() {}.getType();

        new StringBuilder().append("Recent Destination Number are : ").append(mRecentDestinationTotalNumber);

        // When the stored count is 0, or the list reads as "empty", the field keeps its earlier
        // value. That value is null on the first load.
        if( mRecentDestinationTotalNumber != 0 ) {
            String recentDestination_list = SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST, "empty");
            if ( !recentDestination_list.equals("empty")) {
                try {
                    // Gson builds an ArrayList for a List type, so the list fits the field. The
                    // date is read in the default format that the list was written with.
                    mResultRecentDestGridList = new Gson().fromJson(recentDestination_list, listtype);
                } catch (NumberFormatException ne) {
                }
            }
        }
    }

    public void clearList()
    {
        // After clearing, the list is non-null and empty, so `getItemCount` gives 0 and the hint
        // tile is not shown.
        if( mResultRecentDestGridList != null && mResultRecentDestGridList.size() > 0){
            mResultRecentDestGridList.clear();
        }
    }

    /**
     * Releases the ad after a load callback has set the status. A request still in flight is
     * marked stale, and its ad is destroyed when it arrives. The NativeAd is destroyed before its
     * view, and the view is detached from its placeholder before destroy().
     */
    protected void destroyNativeAds() {

        // The status is exactly "request" only while a load is pending. Raising the id makes the
        // loaded callback destroy its ad, and stops the failure callback from setting the status.
        if (mNativeAdGridStatus.contains("request")) {
            mNativeAdGridRequestId++;
            mNativeAdGridStatus = "destroyed";
        }

        // The two branches cannot both run in one call, because the first one leaves the status as
        // "destroyed".
        if(mNativeAdGridView != null && mNativeAdGridStatus.contains("callback")) {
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
     * An inner class, because it needs the adapter's inflater, context and activity reference. All
     * of its work happens once, in the constructor, each time RecyclerView creates an ad cell.
     */
    public class RecentDestGridNativeAdViewHolder extends RecyclerView.ViewHolder {

        public RecentDestGridNativeAdViewHolder( @NonNull View itemView) {
            super(itemView);
            // A new request starts only while the activity is alive, no ad view exists and no
            // request is pending. If a request is pending and no view exists yet, this holder
            // stays empty.
            if ( (mWeakRefFragActivity != null) && (mWeakRefFragActivity.get() != null) &&
                    (mNativeAdGridView == null) && !(mNativeAdGridStatus.contains("request"))) {
                // Captured so that the callbacks can tell whether `destroyNativeAds` has run since
                // this request began.
                final int requestId = mNativeAdGridRequestId;
                AdLoader.Builder gridAdBuilder = new AdLoader.Builder(mWeakRefFragActivity.get().getApplication(),
                        mFragContext.getResources().getString(R.string.native_adunitid_grid));

                gridAdBuilder.forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                if (requestId != mNativeAdGridRequestId) {
                                    nativeAd.destroy();
                                    return;
                                }
                                mNativeAdGrid = nativeAd;
                                // `itemView` is the holder that started the request, so the ad
                                // fills that cell even if other ad holders were created in the
                                // meantime.
                                CardView cardViewOfNativeAdPlaceHolder = (CardView) itemView.findViewById(R.id.cardView_in_recentDestGridNative);
                                // Inflated without a parent, because it is added to the
                                // placeholder card by hand below.
                                mNativeAdGridView = (NativeAdView) mInflater.inflate(R.layout.show_recent_dest_grid_native_ad, null);

                                // Assets are not guaranteed to be in every NativeAd, so it needs to check for null
                                if ((mNativeAdGrid != null) && (mNativeAdGridView != null)) {

                                    if (mNativeAdGrid.getAdChoicesInfo() != null) {
                                        // An AdChoicesView is attached only when the ad carries
                                        // AdChoices info.
                                        AdChoicesView adChoicesView = new AdChoicesView(mNativeAdGridView.getContext());
                                        mNativeAdGridView.setAdChoicesView(adChoicesView);
                                    }

                                    if (mNativeAdGrid.getHeadline() != null) {
                                        TextView headline = (TextView) mNativeAdGridView.findViewById(R.id.ad_headline_text);
                                        headline.setText(mNativeAdGrid.getHeadline());
                                        headline.setVisibility(View.VISIBLE);
                                        mNativeAdGridView.setHeadlineView(headline);
                                    }

                                    if (mNativeAdGrid.getBody() != null) {
                                        TextView body = (TextView) mNativeAdGridView.findViewById(R.id.ad_body_text);
                                        body.setText(mNativeAdGrid.getBody());
                                        body.setSelected(true);
                                        body.setVisibility(View.VISIBLE);
                                        mNativeAdGridView.setBodyView(body);
                                    }

                                    if (mNativeAdGrid.getAdvertiser() != null) {
                                        TextView advertiser = (TextView) mNativeAdGridView.findViewById(R.id.ad_advertiser_text);
                                        advertiser.setText(mNativeAdGrid.getAdvertiser());
                                        mNativeAdGridView.setAdvertiserView(advertiser);
                                    }

                                    if (mNativeAdGrid.getMediaContent() != null) {
                                        MediaView mContentMediaView = (MediaView) mNativeAdGridView.findViewById(R.id.ad_media_view);
                                        mContentMediaView.setMediaContent(mNativeAdGrid.getMediaContent());
                                        mContentMediaView.setVisibility(View.VISIBLE);
                                        mNativeAdGridView.setMediaView(mContentMediaView);

                                        // The MediaView adds its image children itself, so this
                                        // listener sets adjustViewBounds on each one as it
                                        // arrives, which keeps the image's aspect ratio.
                                        mContentMediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                            @Override
                                            public void onChildViewAdded(View parent, View child) {
                                                if (child instanceof ImageView) {
                                                    ((ImageView) child).setAdjustViewBounds(true);
                                                }
                                            }

                                            @Override
                                            public void onChildViewRemoved(View parent, View child) {

                                            }
                                        });
                                    }

                                    if (mNativeAdGrid.getCallToAction() != null) {
                                        TextView cta = (TextView) mNativeAdGridView.findViewById(R.id.ad_call_to_action_button);
                                        cta.setText(mNativeAdGrid.getCallToAction());
                                        mNativeAdGridView.setCallToActionView(cta);
                                    }

                                    // Called after the asset views are registered, so the SDK
                                    // binds the ad to those views.
                                    mNativeAdGridView.setNativeAd(mNativeAdGrid);

                                    cardViewOfNativeAdPlaceHolder.removeAllViews();
                                    cardViewOfNativeAdPlaceHolder.addView(mNativeAdGridView);
                                    // This is set only after the view is in place, because
                                    // `destroyNativeAds` releases the view only when the status
                                    // says a callback has arrived.
                                    mNativeAdGridStatus = "callback";
                                }
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                // The ad view is scaled for a short press effect.
                                mNativeAdGridStatus = "callback";
                                animateHelper.ClickIconScaleUpDownAlpha(mNativeAdGridView, 0.95f, 1f, 10L, 80L);
                            }
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // A failure from the current request sets the status to "callback"
                                // while the view is still null, so the next ad holder that is
                                // created tries again.
                                if (requestId == mNativeAdGridRequestId) {
                                    mNativeAdGridStatus = "callback";
                                }
                            }

                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setMediaAspectRatio(1)
                                .setAdChoicesPlacement(1)
                                .setRequestMultipleImages(false).build())
                        .build().loadAds(new AdRequest.Builder().build(), 1);

                // The status is set after loadAds, so later holders see a pending request until
                // one of the callbacks changes it.
                mNativeAdGridStatus = "request";
            } else if (mNativeAdGridView != null) {
                CardView cardViewOfNativeAdPlaceHolder = itemView.findViewById(R.id.cardView_in_recentDestGridNative);
                if (mNativeAdGridView.getParent() != null) {
                    ((ViewGroup) mNativeAdGridView.getParent()).removeView(mNativeAdGridView);
                }
                cardViewOfNativeAdPlaceHolder.removeAllViews();
                cardViewOfNativeAdPlaceHolder.addView(mNativeAdGridView);
            }
        }
    }

    /**
     * Caches the views of a destination tile so that `onBindViewHolder` does not look them up on
     * every bind.
     */
    public static class RecentDestGridViewHolder extends RecyclerView.ViewHolder {

        public  TextView mRecentDestGridName;
        public  TextView mRecentDestGridDateTime;
        public  ImageView mTopIcon;
        public  CardView mCardHolder;
        public  RelativeLayout mTopLayout;

        public RecentDestGridViewHolder(@NonNull View itemView) {
            super(itemView);
            mCardHolder = (CardView) itemView.findViewById(R.id.cardView_in_recentDestGrid);
            mTopLayout = (RelativeLayout) itemView.findViewById(R.id.recent_dest_grid_view);
            mTopIcon = (ImageView) itemView.findViewById(R.id.dest_grid_top_icon);
            mRecentDestGridName = (TextView) itemView.findViewById(R.id.dest_grid_name);
            mRecentDestGridDateTime = (TextView) itemView.findViewById(R.id.dest_grid_datetime);
        }
    }

    public static class RecentDestGridBannerAdViewHolder extends RecyclerView.ViewHolder {
        public AdView mAdView;

        public RecentDestGridBannerAdViewHolder(View view){
            super(view);
            // A banner is requested as soon as the holder is created. Its listener callbacks only
            // build strings or call super.
            mAdView = (AdView) view.findViewById(R.id.recent_dest_grid_banner);
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    new StringBuilder().append("A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Recent Destination AD Failed Error CODE : ").append(loadAdError.toString());
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                 }

                @Override
                public void onAdOpened() {
                }
            });

            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Takes a list index, not an adapter position. The ad slot is not subtracted here.
     */
    public RecentDestinationAdapter.RecentDesination getItem(int position) {
        return mResultRecentDestGridList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives one cell for the hint tile. Otherwise one cell is added only when the
        // list is longer than the ad slot. With the ad at 3, five destinations give 6 cells, but
        // three destinations give 3 cells and no ad. An empty list gives 0.
        return (mResultRecentDestGridList != null ? (mResultRecentDestGridList.size() + (mResultRecentDestGridList.size() <= NATIVE_AD_POSITION ? 0: 1)):1);
    }

    @Override
    public int getItemViewType(int position) {
       // Position 0 is never the ad, because a last digit of 0 maps to MAX_VALUE. So the single
       // hint tile is always the default type.
       return ( ( position == NATIVE_AD_POSITION ) ? NATIVE_AD_VIEW_TYPE : DEFAULT_VIEW_TYPE );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's own type is used, so an ad holder falls through and is never bound here.
        int viewType = holder.getItemViewType();

        if( viewType == DEFAULT_VIEW_TYPE  ) {
            final RecentDestGridViewHolder myholder = (RecentDestGridViewHolder) holder;

            // With the ad at 3, position 4 reads list index 3. Positions below the slot are used
            // as they are.
            int adjustedPosition = getAdjustedPosition(position);

            if((mResultRecentDestGridList  != null) &&
                    (mResultRecentDestGridList.size() != 0)) {

                String nameStr = mResultRecentDestGridList.get(adjustedPosition).placePrimaryText;
                // Only the text before the first " [ " is shown. "Cafe [ Main St" shows "Cafe",
                // and a null name shows "no title".
                String[] tokens = ((nameStr != null)?nameStr.split(" \\[ "):new String[]{"no title"});
                myholder.mRecentDestGridName.setText(tokens[0]);

                myholder.mRecentDestGridDateTime.setText(mResultRecentDestGridList.get(adjustedPosition).placeLastDateTime);

                // The place type picks the icon. Any type not listed falls back to the generic
                // location icon.
                switch (mResultRecentDestGridList.get(adjustedPosition).getPlaceType()) {
                    case 0:  // HOME
                        myholder.mTopIcon.setImageResource(R.drawable.home);
                        break;

                    case 1:  // WORK
                        myholder.mTopIcon.setImageResource(R.drawable.work);
                        break;

                    case -1:  // Favorite
                        myholder.mTopIcon.setImageResource(R.drawable.favorites);
                        break;

                    case -3:  // Promotions
                        myholder.mTopIcon.setImageResource(R.drawable.promote_place);
                        break;

                    case -2:  // Bookmarks
                        myholder.mTopIcon.setImageResource(R.drawable.bookmark);
                        break;

                    default:
                        myholder.mTopIcon.setImageResource(R.drawable.gmap_location_h);
                        break;
                }
            }
            else{
                // This branch is reached for the single tile shown while no list is loaded. It
                // shows a hint title and up to four lines of hint text.
                myholder.mRecentDestGridName.setMaxLines(1);
                myholder.mRecentDestGridName.setGravity(Gravity.CENTER_HORIZONTAL);
                myholder.mRecentDestGridName.setText(mFragContext.getResources().getString(R.string.recent_destination_hint_tile));
                myholder.mRecentDestGridDateTime.setMaxLines(4);
                myholder.mRecentDestGridDateTime.setGravity(Gravity.CENTER_HORIZONTAL);
                myholder.mRecentDestGridDateTime.setText(mFragContext.getResources().getString(R.string.recent_destination_hint_content));

                // Draw Top Icon
                myholder.mTopIcon.setImageResource(R.drawable.gmap_location_h);
            }

            // The listener is set again on each bind and captures that bind's list index.
            myholder.mTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleDownUpAlpha(myholder.mCardHolder);

                    // The 300 ms delay lets the press animation play before the listener acts.
                    myholder.mCardHolder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if( mClickListener != null ) {
                                MainActivity.nowSlideInFlag = true;
                                // The listener gets the whole list, the list index rather than the
                                // adapter position, and 0 as the location attribute.
                                mClickListener.onRecentDestGridClick( mResultRecentDestGridList, adjustedPosition, 0 );
                            }
                        }
                    }, 300L);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type not in the switch returns null.
        RecyclerView.ViewHolder vh = null;
        View view = null;

        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_recent_dest_grid, parent, false);
                vh = new RecentDestGridViewHolder(view);
                break;

            case NATIVE_AD_VIEW_TYPE:

                view = mInflater.inflate(R.layout.show_recent_dest_grid_native_ad_container, parent, false);
                vh = new RecentDestGridNativeAdViewHolder(view);
                break;

            case BANNER_AD_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_recent_dest_grid_banner_ad, parent, false);
                vh = new RecentDestGridBannerAdViewHolder(view);
                break;
        }
        return vh;
    }

    /**
     * Lets `RecentDestGridFragment.getInstance` swap the listener into an adapter that already
     * exists.
     */
    public void updateClickListener(RecentDestGridInterface listener) {
        mClickListener = listener;
    }

    public interface RecentDestGridInterface {
        void onRecentDestGridClick(ArrayList<RecentDestinationAdapter.RecentDesination> clickedMapDestPlaceObject, int position, int locationAttribute );
    }
}
