/*
 * Opens the restriction dialog chosen by
 * ImageButtonClickListener.clickCount_placeSearchRestriction: 1 shows a sorted country list, 2
 * overlays a distance control on the activity's content view, and any other value does nothing.
 * The country list pairs each ISO country code with its display name and hands both to an adapter,
 * with PlaceSearchCountryClickListener taking the pick. The distance branch wires a seek bar
 * listener plus Cancel and OK listeners, each holding this task to reach the activity's views.
 */
package com.BrinoNo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class PlaceSearchRestrictionTask implements Runnable {
    final PlaceSearchIconClickListener iconClickListener;

    PlaceSearchRestrictionTask(PlaceSearchIconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    @Override
    public void run() {
        if (ImageButtonClickListener.clickCount_placeSearchRestriction == 1) {
            //restriction country dialog UI
            // Find the country names

            String[] countries = Locale.getISOCountries();
            int total_countries = countries.length;
            new StringBuilder().append("########## Number of All Countries ########## : ").append(total_countries);

            // Keyed by display name, so if two codes share a name in the default locale, only the
            // later one survives.
            Map<String, String> countriesMap = new HashMap<>();
            for(String country : countries){
                // A locale with an empty language and only the country set; getDisplayCountry
                // names it in the default locale.
                Locale locale = new Locale("", country);
                String countryName = locale.getDisplayCountry();
                countriesMap.put(countryName, country);//"United Kingdom" - "GB"
            }

            // The TreeMap orders names by natural String order, and its values and keys iterate in
            // that same key order, so the two arrays stay aligned index by index.
            Map<String, String> countryMapTree = new TreeMap<>(countriesMap);
            String[] countryCodeAry = countryMapTree.values().toArray(new String[0]);
            String[] countryNameAry = countryMapTree.keySet().toArray(new String[0]);

            EmojiTextCheckMarkListAdapter countrySelectAdapter = new EmojiTextCheckMarkListAdapter(iconClickListener.placeSearchActivity.mActivity, iconClickListener.placeSearchActivity.mContext, countryCodeAry, countryNameAry);
            cwoodGlobalMethod.listDialog(iconClickListener.placeSearchActivity.mActivity, iconClickListener.placeSearchActivity.mContext, R.layout.dialog_list, R.string.sel_place_country_title, countrySelectAdapter, -1, iconClickListener.placeSearchActivity.mSearchModeEmojiTextView, new PlaceSearchCountryClickListener(this, countrySelectAdapter));

        } else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 2) {

            // The dialog is a plain view added to the activity's content frame, not a separate
            // window, so Cancel and OK must remove it from this group themselves.
            ViewGroup group = (ViewGroup) iconClickListener.placeSearchActivity.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater layoutInflater = LayoutInflater.from(iconClickListener.placeSearchActivity.mContext);
            final View diagDistControlDialog = layoutInflater.inflate(R.layout.dialog_diagonal_distance_control, null);
            group.addView(diagDistControlDialog);
            diagDistControlDialog.requestFocus();
            cwoodGlobalMethod.attachBackKeyListener(group, diagDistControlDialog, null, null);

            ImageView diag_dist_icon = diagDistControlDialog.findViewById(R.id.diagonal_dist_icon);
            SeekBar diagDist_seekBar = diagDistControlDialog.findViewById(R.id.dialog_seekbar);
            TextView diagDist_textView = diagDistControlDialog.findViewById(R.id.dialog_seekbar_text);
            TextView cancel_button = diagDistControlDialog.findViewById(R.id.cancel_button);
            TextView ok_button = diagDistControlDialog.findViewById(R.id.ok_button);

            //diag_dist_desc
            View diag_dist_desc = diagDistControlDialog.findViewById(R.id.dialog_seekbar_desc_text);//marquee required for textView
            // A TextView marquee only scrolls while the view is selected.
            diag_dist_desc.setSelected(true);

            //Metric & Imperial
            int prevHalfDiagDist = ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance;
            // Captured before the seek bar is wired, so Cancel can restore it after releases have
            // overwritten the shared value.
            String distanceUnit;
            // Any value other than 1 falls back to kilometres.
            if(ImageButtonClickListener.clickCount_metric == 1) {//Imperial System : mi
                distanceUnit = " mi";
            } else {//Metric System : km
                distanceUnit = " km";
            }

            //a stored distance of 5 (the minimum) starts the seek bar at 0
            diagDist_seekBar.setMax(1000);
            // A stored 5 starts at progress 0 and anything else at its own value, so 50 gives
            // progress 50; the label shows the stored value either way.
            int seekBarProgress = (ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance == 5 ? 0 : ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);
            diagDist_seekBar.setProgress(seekBarProgress);
            String defaultRestrictionHalfDiagonalDistance = String.valueOf(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance) + distanceUnit;
            diagDist_textView.setText(defaultRestrictionHalfDiagonalDistance);

            diagDist_seekBar.setOnSeekBarChangeListener(new PlaceSearchDistanceSeekBarListener(this, distanceUnit, diagDist_textView));

            cancel_button.setOnClickListener(new PlaceSearchDistanceCancelListener(this, cancel_button, prevHalfDiagDist, group, diagDistControlDialog));//dialog dismiss listener

            ok_button.setOnClickListener(new PlaceSearchDistanceOkListener(this, diag_dist_icon, ok_button, diagDistControlDialog, distanceUnit, group));
        }
    }
}
