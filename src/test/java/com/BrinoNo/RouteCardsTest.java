package com.BrinoNo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 29-30: a route card's buttons tell PlaceRouteDriveManager.onItemClick which card and "go" or "preview". */
@RunWith(RobolectricTestRunner.class)
public class RouteCardsTest {
    @Test
    public void cardButtonsPickTheRouteAndTheMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> cards = new ArrayList<>();
        for (String option : new String[]{"traoptimal", "trafast"}) {
            GoogleDirectionsJSONParser.ResultRouteRecord card = new GoogleDirectionsJSONParser.ResultRouteRecord();
            card.routeType = option;
            card.routeSummary = option;
            card.totalDistanceToGo = 12345;
            card.totalSecondsToGo = 3900;
            cards.add(card);
        }
        RoutesRecyclerViewAdapter adapter = new RoutesRecyclerViewAdapter(activity, cards);
        final List<String> picks = new ArrayList<>();
        adapter.setClickListener((view, position, type, mode) -> picks.add(position + " " + type + " " + mode));
        RecyclerView list = shownList(activity, adapter, LinearLayoutManager.HORIZONTAL);

        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("12.3 Km · 1 h 5 min", ((TextView) second.itemView.findViewById(R.id.route_card_distance_time)).getText().toString());
        second.itemView.findViewById(R.id.route_card_preview_button).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.route_card_go_button).performClick();
        assertEquals("[1 trafast preview, 0 traoptimal go]", picks.toString());
    }

    /** The adapter's list as the screen holds it: shown and laid out, so its rows exist. */
    static RecyclerView shownList(Activity activity, RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 4000, 4000);
        return list;
    }
}
