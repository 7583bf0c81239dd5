/*
 * Turns a list of route records into cards and passes card button taps to one listener.
 * onCreateViewHolder inflates a card, and its holder wires both buttons to itself.
 * onBindViewHolder fills in the color bar, the summary and a distance-duration line. onClick finds
 * the card's current adapter position and passes on its routeType, together with "go" or
 * "preview". The list is held by reference, so when the caller changes it, the caller must notify
 * the adapter; a tap made before a listener is set is dropped.
 */
package com.BrinoNo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The found-route cards: one per route with its color, summary, distance and time, and the
 * "preview" and "go" buttons that report the chosen card to the ItemClickListener.
 */
public class RoutesRecyclerViewAdapter extends RecyclerView.Adapter<RoutesRecyclerViewAdapter.RouteViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The caller's own list, shared and not copied; null is allowed and shows no cards.
     */
    private ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> mRouteCards;
    private ItemClickListener mClickListener;

    public RoutesRecyclerViewAdapter(Context context, ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> routeCards) {
        this.mInflater = LayoutInflater.from(context);
        this.mRouteCards = routeCards;
    }

    @NonNull
    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RouteViewHolder(mInflater.inflate(R.layout.show_route_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
        GoogleDirectionsJSONParser.ResultRouteRecord card = mRouteCards.get(position);
        holder.mColorBar.setBackgroundColor(card.routeColor);
        holder.mSummary.setText(card.routeSummary);
        // Example in kilometers: 12345.6 m gives "12.3 Km", then " · ", then durationText of the
        // seconds.
        holder.mDistanceTime.setText(distanceText(card.totalDistanceToGo) + " · "
                + GoogleDirectionsJSONParser.durationText(card.totalSecondsToGo));
    }

    @Override
    public int getItemCount() {
        // Null-safe, so an adapter built with a null list simply shows nothing.
        return mRouteCards == null ? 0 : mRouteCards.size();
    }

    // Follows the app's unit setting: 1 is miles, anything else kilometers.
    private String distanceText(double meters) {
        // Example: 5000 m × 0.000621371192 ≈ 3.107, which gives "3.1 mi". String.format uses the
        // default locale, so some locales print a comma as the decimal mark.
        if (ImageButtonClickListener.clickCount_metric == 1)
            return String.format("%.1f mi", meters * 0.000621371192);
        return String.format("%.1f Km", meters / 1000);
    }

    public class RouteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View mColorBar;
        TextView mSummary, mDistanceTime;

        RouteViewHolder(View itemView) {
            super(itemView);
            mColorBar = itemView.findViewById(R.id.route_card_color_bar);
            mSummary = itemView.findViewById(R.id.route_card_summary);
            mDistanceTime = itemView.findViewById(R.id.route_card_distance_time);
            itemView.findViewById(R.id.route_card_preview_button).setOnClickListener(this);
            itemView.findViewById(R.id.route_card_go_button).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Disables the tapped button for 600 ms, so a double tap does not report the card
            // twice.
            cwoodGlobalMethod.preventMultiClick(v);
            int position = getAdapterPosition();
            // getAdapterPosition is NO_POSITION while the holder is being removed or has not been
            // laid out; such a tap is ignored rather than indexing the list.
            if (mClickListener == null || position == RecyclerView.NO_POSITION) return;
            // Any button other than route_card_go_button is reported as "preview".
            mClickListener.onItemClick(v, position, mRouteCards.get(position).routeType,
                    v.getId() == R.id.route_card_go_button ? "go" : "preview");
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, String selectedRouteType, String drivingModeSelect);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}
