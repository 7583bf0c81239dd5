/*
 * Builds the nearby-place rows from search result maps, inserts banner-ad rows between them, and
 * routes row and button clicks to a NearbyPlaceInterface. The constructor copies each result into
 * a NearbyPlaceElement. getItemViewType, getItemCount and getAdjustedPosition all use
 * MODULAR_NUM_OF_AD to map adapter positions to place indexes, so the three must agree. Distance
 * and direction text are read from mResults by that same index. Every ad holder is recorded so
 * clearAdapterAds can destroy its AdView.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The nearby-search result list: one row per place (name, address, distance and direction) with
 * route, detail and share buttons, and a banner row every AD_MOD_NUM-th position unless ads are
 * removed. Positions handed to NearbyPlaceInterface are place indexes, in the order of the
 * results (and of their markers).
 */
public class NearbyPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    private static final int AD_MOD_NUM = 5;
    /**
     * 5 by default; 0 when the purchase check in the constructor matches, which turns off both ad
     * rows and the position shift.
     */
    private int MODULAR_NUM_OF_AD = AD_MOD_NUM;

    private Activity mActivity;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<NearbyPlaceElement> mNearbyPlaceList;
    /**
     * Kept beside mNearbyPlaceList; entry i of each comes from the same result, so one index
     * serves both.
     */
    private List<HashMap<String, String>> mResults;
    private NearbyPlaceInterface mClickListener;
    private ArrayList<NearbyBannerAdViewHolder> mAdViewHolderArray;

    public NearbyPlaceAdapter(Activity activity, Context context, List<HashMap<String, String>> results, NearbyPlaceInterface listener) {
        this.mActivity = activity;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mResults = results;
        this.mClickListener = listener;
        this.mAdViewHolderArray = new ArrayList<NearbyBannerAdViewHolder>();

        mNearbyPlaceList = new ArrayList<NearbyPlaceElement>();
        for (HashMap<String, String> result : results) {
            NearbyPlaceElement element = new NearbyPlaceElement();
            element.place_id = result.get("place_id");
            element.place_name = result.get("place_name");
            element.place_vicinity = result.get("vicinity");
            // A result without coordinates keeps a null LatLng; the listener ignores its clicks.
            try {
                // Double.parseDouble throws NullPointerException when "lat" or "lng" is missing,
                // and NumberFormatException when either is not numeric.
                element.place_latlng = new LatLng(Double.parseDouble(result.get("lat")), Double.parseDouble(result.get("lng")));
            } catch (NullPointerException | NumberFormatException e) {
                element.place_latlng = null;
            }
            mNearbyPlaceList.add(element);
        }

        // The stored purchase counter is compared with a number held in resources; when they are
        // equal, the list shows no ads.
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800))) {
            MODULAR_NUM_OF_AD = 0;
        }
    }

    public static class NearbyPlaceElement {
        String place_id;
        String place_name;
        String place_vicinity;
        LatLng place_latlng;
    }

    public interface NearbyPlaceInterface {
        void onNearbyPlaceClick(ArrayList<NearbyPlaceElement> nearbyPlaceList, int clickedPosition, int bubbleTextViewId);
        void onNearbyDetailClick(ArrayList<NearbyPlaceElement> nearbyPlaceList, int clickedPosition, int caseVal);
        void onNearbyMapShareClick(ArrayList<NearbyPlaceElement> nearbyPlaceList, int clickedPosition, int caseVal, View anchorView);
        void onNearbyRouteClick(ArrayList<NearbyPlaceElement> nearbyPlaceList, int clickedPosition, int caseVal);
    }

    private int getAdjustedPosition(int position) {
        // With 5: positions 0 to 4 map to places 0 to 4, position 5 is an ad, 6 maps to 5, 9 to 8,
        // 10 is an ad and 11 maps to 9. Only call this for non-ad positions.
        return (MODULAR_NUM_OF_AD == 0) ? position : position - position / MODULAR_NUM_OF_AD;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is never an ad; every later multiple of the interval is one.
        if (position != 0 && MODULAR_NUM_OF_AD > 0 && position % MODULAR_NUM_OF_AD == 0)
            return BANNER_AD_VIEW_TYPE;
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        int size = mNearbyPlaceList.size();
        // Example with 5: 12 places give (12+2)/5 = 2 ads and 14 rows, with ads at 5 and 10 and
        // position 13 mapping to place 11. With 6 places there is 1 ad and 7 rows. With 5 or fewer
        // places there are no ads.
        int adNumber = (MODULAR_NUM_OF_AD > 0 && size > MODULAR_NUM_OF_AD) ? (size + size / MODULAR_NUM_OF_AD) / MODULAR_NUM_OF_AD : 0;
        return size + adNumber;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == BANNER_AD_VIEW_TYPE) {
            NearbyBannerAdViewHolder adHolder = new NearbyBannerAdViewHolder(mInflater.inflate(R.layout.show_saved_place_banner_ad, parent, false));
            // Every banner holder created is recorded here, including ones the RecyclerView later
            // recycles, so clearAdapterAds reaches them all.
            mAdViewHolderArray.add(adHolder);
            return adHolder;
        }
        return new NearbyPlaceViewHolder(mInflater.inflate(R.layout.show_nearby_place, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad rows need no binding; each loads its ad once, in the holder constructor.
        if (holder.getItemViewType() != DEFAULT_VIEW_TYPE) return;
        NearbyPlaceViewHolder placeHolder = (NearbyPlaceViewHolder) holder;
        int index = getAdjustedPosition(position);
        NearbyPlaceElement element = mNearbyPlaceList.get(index);
        placeHolder.mName.setText(element.place_name);
        placeHolder.mVicinity.setText(element.place_vicinity);
        // A missing "direction" adds nothing after the space; a missing "distance" gives ""
        // through distanceText.
        placeHolder.mDistance.setText(distanceText(mResults.get(index).get("distance")) + " "
                + (mResults.get(index).get("direction") == null ? "" : mResults.get(index).get("direction")));
    }

    // Meters of the "distance" key in the app's unit (1 is miles); "" when the result has none.
    private String distanceText(String meters) {
        if (meters == null) return "";
        double distance = Double.parseDouble(meters);
        // Example: 1500 m gives "0.93 mi" in miles and "1.50 Km" otherwise; 850 m gives "850 m".
        // String.format follows the default locale, so the decimal mark can differ.
        if (ImageButtonClickListener.clickCount_metric == 1)
            return String.format("%.2f mi", distance * 0.000621371192);
        return (distance >= 1000) ? String.format("%.2f Km", distance / 1000) : String.format("%.0f m", distance);
    }

    protected void clearAdapterAds() {
        // The listener is removed before destroy so no late onAdLoaded shows the view again;
        // mAdView is nulled because onAdLoaded checks it.
        for (NearbyBannerAdViewHolder adViewHolder : mAdViewHolderArray) {
            if (adViewHolder.mAdView != null) {
                adViewHolder.mAdView.setAdListener(null);
                adViewHolder.mAdView.destroy();
                adViewHolder.mAdView.setVisibility(View.GONE);
                adViewHolder.mAdView = null;
            }
        }
        mAdViewHolderArray.clear();
    }

    public class NearbyPlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mName, mVicinity, mDistance;
        ImageView mRouteButton, mDetailButton, mShareButton;

        NearbyPlaceViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.nearby_place_name);
            mVicinity = itemView.findViewById(R.id.nearby_place_vicinity);
            mDistance = itemView.findViewById(R.id.nearby_place_distance);
            mRouteButton = itemView.findViewById(R.id.nearby_place_route_button);
            mDetailButton = itemView.findViewById(R.id.nearby_place_detail_button);
            mShareButton = itemView.findViewById(R.id.nearby_place_share_button);
            itemView.setOnClickListener(this);
            mRouteButton.setOnClickListener(this);
            mDetailButton.setOnClickListener(this);
            mShareButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            cwoodGlobalMethod.preventMultiClick(v);
            // The holder can have no position while it is being removed or before layout; such
            // clicks are dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Turns the adapter position into the place index, so the listener indexes
            // mNearbyPlaceList directly.
            int index = getAdjustedPosition(getAdapterPosition());
            if (v == mRouteButton) {
                mClickListener.onNearbyRouteClick(mNearbyPlaceList, index, 0);
            } else if (v == mDetailButton) {
                mClickListener.onNearbyDetailClick(mNearbyPlaceList, index, 0);
            } else if (v == mShareButton) {
                mClickListener.onNearbyMapShareClick(mNearbyPlaceList, index, 0, mShareButton);
            } else {
                // A press anywhere else on the row counts as a place click and passes the name
                // view's id.
                mClickListener.onNearbyPlaceClick(mNearbyPlaceList, index, R.id.nearby_place_name);
            }
        }
    }

    public class NearbyBannerAdViewHolder extends RecyclerView.ViewHolder {
        private AdView mAdView;

        NearbyBannerAdViewHolder(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.place_saved_banner);
            final View underLine = itemView.findViewById(R.id.view_underline);
            // The banner and its underline show only once an ad has loaded.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Null after clearAdapterAds, so a load that finishes after the ads are
                    // cleared leaves the row hidden.
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        underLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Requested once per holder, when it is created, not on each bind.
            mAdView.loadAd(new AdRequest.Builder().build());
        }
    }
}
