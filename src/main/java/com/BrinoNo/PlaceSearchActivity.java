/*
 * Lets the user pick a destination by typing, by voice or from saved lists, and returns it to the
 * caller as an activity result. Typing drives PlaceAutocompleteAdapter through a TextWatcher;
 * voice results are written into the same field, so they search the same way. Tapping a suggestion
 * fetches its coordinates with the same session token the suggestions used, records it as a recent
 * search and calls returnPlace. The list and grid callbacks call returnPlace directly with what
 * they already hold. mInvokeID is the value they all share: it comes from the intent, and a Home,
 * Work or Favorite row can overwrite it before the pick.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The place search screen, started for result (request 2) by PlaceRouteDriveManager with
 * invokeID, searchOriginLat and searchOriginLon. The place picked from the suggestions, the recent
 * searches, the bookmarks or the recent destinations goes back with placeID, invokeID, primaryTXT,
 * secondaryTXT, placeType and a "bundle" holding placeLatLng and autoCompleteToken. A Home, Work
 * or Favorite row that is set from here returns its type ("0", "1" or "-1") as the invokeID.
 */
public class PlaceSearchActivity extends AppCompatActivity implements PlaceBookmarkedAdapter.PlaceBookmarkedInterface,
        PlaceSavedAdapter.PlaceSavedInterface, RecentDestinationAdapter.RecentDestinationInterface,
        PlaceBookmarkedGridAdapter.PlaceBookmarkedGridInterface, RecentDestGridAdapter.RecentDestGridInterface {
    private static final String TAG = "CWoodPlaceSearch";
    /**
     * Request code for the speech recognizer, checked in onActivityResult.
     */
    private static final int VOICE_SEARCH_REQUEST = 1;

    Activity mActivity;
    Context mContext;
    TextView mSearchModeEmojiTextView;
    /**
     * One toast is reused for every message, so a new message replaces the text of one still
     * showing.
     */
    Toast mToast;
    PlaceAutocompleteAdapter mAutocompleteAdapter;

    /**
     * Sent back with every pick. Once onBookmarkedPlaceClick replaces it, every later pick from
     * any list carries that row's type instead.
     */
    private String mInvokeID;
    private EditText mSearchEditText;
    private PlacesClient mPlacesClient;
    /**
     * Created once per screen and passed to each autocomplete request and to the place fetch, so
     * the Places API treats them as one session.
     */
    private AutocompleteSessionToken mSessionToken;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the preferences are initialised here before
        // the locale is read. "device_lang" is the default when none is stored.
        SharedPreference.init(base);
        String applicationLocale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(base, applicationLocale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_search);
        mActivity = this;
        mContext = this;
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        Intent intent = getIntent();
        mInvokeID = intent.getStringExtra("invokeID");
        // Missing extras give 0,0 as the origin, which then also becomes the centre of any
        // distance box.
        LatLng origin = new LatLng(intent.getDoubleExtra("searchOriginLat", 0), intent.getDoubleExtra("searchOriginLon", 0));

        mPlacesClient = Places.createClient(mContext);
        mSessionToken = AutocompleteSessionToken.newInstance();
        // Built after the token so that the suggestions and the later fetch share it.
        mAutocompleteAdapter = new PlaceAutocompleteAdapter(mContext, mPlacesClient, mSessionToken, origin);

        ListView predictionList = findViewById(R.id.place_search_prediction_list);
        predictionList.setAdapter(mAutocompleteAdapter);
        predictionList.setOnItemClickListener((parent, view, position, id) -> onPredictionClick(mAutocompleteAdapter.getItem(position)));

        mSearchModeEmojiTextView = findViewById(R.id.place_search_mode_emoji);
        mSearchModeEmojiTextView.setText(searchModeText());
        mSearchModeEmojiTextView.setOnClickListener(new PlaceSearchIconClickListener(this));

        mSearchEditText = findViewById(R.id.place_search_edittext);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit sends a query, including text set by code such as a voice result or a
                // cleared field. Answers to older queries are dropped inside the adapter.
                mAutocompleteAdapter.search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ImageView micButton = findViewById(R.id.place_search_mic);
        micButton.setOnClickListener(v -> startVoiceSearch());
        findViewById(R.id.place_search_back).setOnClickListener(v -> finish());

        setupList(R.id.place_search_recent_rv, new PlaceSavedAdapter(mActivity, mContext));
        setupList(R.id.place_search_bookmark_rv, new PlaceBookmarkedAdapter(mActivity, mContext));
        setupList(R.id.place_search_destination_rv, new RecentDestinationAdapter(mActivity, mContext));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.place_search_bookmark_grid, PlaceBookmarkedGridFragment.getInstance(mActivity, mContext, this))
                .replace(R.id.place_search_destination_grid, RecentDestGridFragment.getInstance(mActivity, mContext, this))
                .commit();

        // An invokeID starting with "Voice" opens the recognizer straight away instead of the
        // keyboard.
        if (mInvokeID != null && mInvokeID.startsWith("Voice")) {
            startVoiceSearch();
        } else {
            mSearchEditText.requestFocus();
            showKeyboard(mActivity, mContext);
        }
    }

    private void setupList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
    }

    /** The globe for no restriction, the country's flag, or the half-diagonal distance. */
    private String searchModeText() {
        if (ImageButtonClickListener.clickCount_placeSearchRestriction == 1) {
            String code = ImageButtonClickListener.clickCount_placeSearchCountryCode;
            // A one-item list adapter is built only to reuse its emoji lookup for the chosen
            // country code.
            return new EmojiTextCheckMarkListAdapter(mActivity, mContext, new String[]{code}, new String[]{code}).getItemEmojiString(0);
        } else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 2) {
            // The stored number followed by " mi" when metric is 1, otherwise by " km".
            return ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance
                    + (ImageButtonClickListener.clickCount_metric == 1 ? " mi" : " km");
        }
        return "\uD83C\uDF10";
    }

    private void startVoiceSearch() {
        Intent voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voice.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            // Throws ActivityNotFoundException when no app handles speech recognition. The user
            // then sees a toast and can still type.
            startActivityForResult(voice, VOICE_SEARCH_REQUEST);
        } catch (android.content.ActivityNotFoundException e) {
            mToast.setText(R.string.translation_no_mic);
            mToast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VOICE_SEARCH_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognised phrase is used. Putting it in the field fires the
            // TextWatcher, which runs the search.
            if (words != null && !words.isEmpty()) mSearchEditText.setText(words.get(0));
        }
    }

    private void onPredictionClick(AutocompletePrediction prediction) {
        hideKeyboard(mActivity, mContext);
        // Only the ID and the coordinates are requested, because the texts come from the
        // prediction itself.
        FetchPlaceRequest request = FetchPlaceRequest.builder(prediction.getPlaceId(), Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG))
                .setSessionToken(mSessionToken)
                .build();
        mPlacesClient.fetchPlace(request).addOnSuccessListener(response -> {
            // -100 is the place type given to a place found by search, and the same value is
            // returned below.
            PlaceSavedAdapter.PlaceSaved place = new PlaceSavedAdapter.PlaceSaved(prediction.getPlaceId(), response.getPlace().getLatLng(),
                    prediction.getPrimaryText(null).toString(), prediction.getSecondaryText(null).toString(), -100);
            PlaceSavedAdapter.CheckAndSaveSearchedPlace(place, -1);
            returnPlace(place.getPlaceID(), place.getPlaceLatLng(), place.getPrimaryText(), place.getSecondaryText(), -100, mInvokeID);
        }).addOnFailureListener(e -> {
            if (BuildConfig.DEBUG) Log.i(TAG, "place not fetched: " + e);
            // On failure nothing is returned and the screen stays open, so the user can pick
            // again.
            cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.place_id_fail_title, R.string.place_id_fail_content);
        });
    }

    private void returnPlace(String placeID, LatLng latLng, String primary, String secondary, int placeType, String invokeID) {
        Intent data = new Intent();
        data.putExtra("placeID", placeID);
        data.putExtra("invokeID", invokeID);
        data.putExtra("primaryTXT", primary);
        data.putExtra("secondaryTXT", secondary);
        data.putExtra("placeType", placeType);
        // The coordinates and the session token travel as Parcelables inside a nested Bundle under
        // "bundle".
        Bundle bundle = new Bundle();
        bundle.putParcelable("placeLatLng", latLng);
        bundle.putParcelable("autoCompleteToken", mSessionToken);
        data.putExtra("bundle", bundle);
        // The result must be set before finish, or the caller would not receive it.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Action 0 picks the row. A Home, Work or Favorite row not set yet, or action 1 (its back
     * icon), asks for the place to set it to: the next suggestion picked returns that row's type.
     */
    @Override
    public void onBookmarkedPlaceClick(ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> placeList, int position, int action) {
        PlaceBookmarkedAdapter.PlaceBookmarked place = placeList.get(position);
        // An unset row has a null placeID. Action 1 sends a row that is already set down the same
        // path.
        if (action == 1 || place.placeID == null) {
            mInvokeID = String.valueOf(place.getPlaceType());
            // Clearing the text also empties the suggestions through the TextWatcher, and the hint
            // shows the row's secondary text.
            mSearchEditText.setText("");
            mSearchEditText.setHint(place.placeSecondaryText);
            mSearchEditText.requestFocus();
            showKeyboard(mActivity, mContext);
            return;
        }
        returnPlace(place.placeID, place.placeLatLng, place.placePrimaryText, place.placeSecondaryText, place.getPlaceType(), mInvokeID);
    }

    @Override
    public void onSavedPlaceClick(ArrayList<PlaceSavedAdapter.PlaceSaved> placeList, int position) {
        PlaceSavedAdapter.PlaceSaved place = placeList.get(position);
        returnPlace(place.getPlaceID(), place.getPlaceLatLng(), place.getPrimaryText(), place.getSecondaryText(), place.getPlaceType(), mInvokeID);
    }

    @Override
    public void onRecentDestinationClick(ArrayList<RecentDestinationAdapter.RecentDesination> placeList, int position, int mode) {
        RecentDestinationAdapter.RecentDesination place = placeList.get(position);
        // mode is not used, and a recent destination returns its stored type.
        returnPlace(place.placeID, place.placeLatLng, place.placePrimaryText, place.placeSecondaryText, place.placeType, mInvokeID);
    }

    /** The grids pick like the lists. */
    @Override
    public void onBookmarkedGridClick(ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> list, int position, int flag) {
        // The grid's flag is read as the list's action, so 1 still means "set this row".
        onBookmarkedPlaceClick(list, position, flag);
    }

    @Override
    public void onRecentDestGridClick(ArrayList<RecentDestinationAdapter.RecentDesination> list, int position, int locationAttribute) {
        onRecentDestinationClick(list, position, locationAttribute);
    }

    public static void hideKeyboard(Activity activity, Context context) {
        View focus = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a window token, so when nothing is focused the decor view
        // supplies it.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, Context context) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view nothing is shown. SHOW_IMPLICIT marks the request as one the user
        // did not make directly.
        if (imm != null && focus != null) imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }
}
