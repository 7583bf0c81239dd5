/*
 * Runs a map screen for picking a place and returns the pick to the activity that started it.
 * onCreate builds a GoogleMapClientGlobalLife from the intent extras and wires the search bar to
 * PlaceSearchActivity. A successful search result is fed back into that map client, which later
 * reports a final pick or a failure through the two placePickListener callbacks. Each callback
 * sets a result code and ends the activity. Pause, destroy and permission results are passed on to
 * the same map client.
 */
package com.BrinoNo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

/**
 * Hosts the Global-Life place picker: GoogleMapClientGlobalLife on R.id.glPlaceAdjustGmap with its
 * PlaceBottomBarManager. Extras: "caller" (e.g. "Promote"), "initLat" and "initLon". The search bar
 * opens PlaceSearchActivity through MainActivity.mStartShoutPlaceSearchForResult and the found
 * place goes to the bottom bar. The pick goes back as RESULT_OK with "placeLatLng", "title" and
 * "address".
 */
public class GlobalLifePlacePickActivity extends AppCompatActivity implements PlaceBottomBarManager.placePickListener {
    private GoogleMapClientGlobalLife mGMClientGL;

    /**
     * The stored locale setting, defaulting to "device_lang", wraps the base context before the
     * activity uses it; init is called with the base context before read because this runs ahead
     * of onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreference.init(base);
        String applicationLocale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(base, applicationLocale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_life_place_pick);
        Intent intent = getIntent();
        // A missing extra gives 0 for that coordinate. This LatLng is both the map's starting
        // point and the origin sent to the place search.
        final LatLng initLatLng = new LatLng(intent.getDoubleExtra("initLat", 0), intent.getDoubleExtra("initLon", 0));
        mGMClientGL = new GoogleMapClientGlobalLife(this, this, intent.getStringExtra("caller"), initLatLng, this);

        // The launcher is stored in a static MainActivity field and replaces whatever launcher was
        // there. registerForActivityResult has to be called here in onCreate, before the activity
        // is started.
        MainActivity.mStartShoutPlaceSearchForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            // Only a RESULT_OK answer that carries data is forwarded; any other result leaves the
            // map as it was.
            if (result.getResultCode() == RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("bundle");
                // The place LatLng and the session token come from the nested "bundle" extra,
                // while the other values are top-level extras; placeType falls back to -100 when
                // absent.
                mGMClientGL.onMapResumeGL(data.getStringExtra("placeID"), data.getStringExtra("invokeID"),
                        bundle.getParcelable("placeLatLng"), data.getStringExtra("primaryTXT"),
                        data.getStringExtra("secondaryTXT"), data.getIntExtra("placeType", -100),
                        bundle.getParcelable("autoCompleteToken"));
            }
        });
        findViewById(R.id.glPlaceSearchBar).setOnClickListener(v -> {
            Intent search = new Intent(this, PlaceSearchActivity.class);
            search.putExtra("invokeID", intent.getStringExtra("caller"));
            search.putExtra("searchOriginLat", initLatLng.latitude);
            search.putExtra("searchOriginLon", initLatLng.longitude);
            MainActivity.mStartShoutPlaceSearchForResult.launch(search);
        });
    }

    @Override
    protected void onPause() {
        // The map client is paused before the superclass is paused.
        mGMClientGL.onMapPauseGL();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map client is torn down before the superclass finishes destruction.
        mGMClientGL.onMapDestroyGL();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are passed on after the superclass has handled them.
        mGMClientGL.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void placePickComplete(LatLng latlng, String title, String addr) {
        // The caller reads "placeLatLng" as a Parcelable LatLng, plus the "title" and "address"
        // strings, from this intent.
        setResult(RESULT_OK, new Intent().putExtra("placeLatLng", latlng).putExtra("title", title).putExtra("address", addr));
        finish();
    }

    @Override
    public void placePickFail() {
        // A failed pick returns RESULT_CANCELED with no data intent.
        setResult(RESULT_CANCELED);
        finish();
    }
}
