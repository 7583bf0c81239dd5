/*
 * Tests area measuring on the map. Each test launches MainActivity, feeds it one GPS fix, turns
 * off the compass and fetches the GoogleMap, so that map places can be turned into screen taps.
 * Taps at three corners of a right triangle built from that fix drive the distance, perimeter and
 * area readouts, which are read back as the first number in each text view. Saving is checked
 * through SharedPreference: the saved-area list stored as JSON, and its counter. openAreaMeasuring
 * must run before tap, because mMap is only set by its getMapAsync callback.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area measuring (39) and saved areas (40). */
@RunWith(RobolectricTestRunner.class)
public class AreaTest {
    /**
     * The first GPS fix and the camera centre; every triangle corner is offset from it.
     */
    private static final LatLng FIX = new LatLng(37.5665, 126.978);
    // A 30/40/50 m right triangle beside the drive marker: 30 m north of A, then 40 m east.
    private static final LatLng A = SphericalUtil.computeOffset(FIX, 30, 270);
    private static final LatLng B = SphericalUtil.computeOffset(A, 30, 0);
    /**
     * The taps walk 30 + 40 = 70 m, the closing side is 50 m, so the perimeter is 120 m and the
     * area is 30 × 40 / 2 = 600 m².
     */
    private static final LatLng C = SphericalUtil.computeOffset(B, 40, 90);

    private MainActivity mActivity;
    /**
     * Null until openAreaMeasuring's getMapAsync callback has run on the idled looper.
     */
    private GoogleMap mMap;

    /**
     * Starts the app, which opens area measuring by itself, takes the first fix it waits for, and
     * turns off the compass it starts with, so that taps on the map add points.
     */
    private void openAreaMeasuring() {
        mActivity = AppLauncher.launchMain().get();
        AppLauncher.gpsFix(FIX.latitude, FIX.longitude);
        AppLauncher.idle(5000);
        mActivity.findViewById(R.id.area_compass_button_block).performClick();
        AppLauncher.idle(1000);
        ((MapFragment) mActivity.getFragmentManager().findFragmentById(R.id.Gmap)).getMapAsync(map -> mMap = map);
        AppLauncher.idle(10);
        // tap projects places through this camera, so the zoom decides how many metres one pixel
        // of rounding is worth.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(FIX, 18.5f));
        AppLauncher.idle(500);
    }

    private void tapTriangle() {
        tap(A);
        tap(B);
        tap(C);
    }

    /** A finger tap on the map at the given place. */
    private void tap(LatLng place) {
        // The projection returns whole pixels, which is why the area check below allows a
        // tolerance.
        Point p = mMap.getProjection().toScreenLocation(place);
        View mapView = mActivity.getFragmentManager().findFragmentById(R.id.Gmap).getView();
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same pixel make one tap, and the idle
        // afterwards lets the map's click handling add the point.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        AppLauncher.idle(1000);
    }

    private static double number(Activity activity, int id) {
        String text = ((TextView) activity.findViewById(id)).getText().toString();
        // Every run of characters other than digits and dots becomes one space, and the first
        // token is parsed; for example "Distance 70.0 m" becomes " 70.0 " and then 70.0.
        return Double.parseDouble(text.replaceAll("[^0-9.]+", " ").trim().split(" ")[0].replace(",", ""));
    }

    @Test
    public void threeTapsMeasureTheTriangle() {
        openAreaMeasuring();
        tapTriangle();
        assertEquals(70, number(mActivity, R.id.area_calc_distance_text), 0.5);
        // Includes the 50 m closing side from C back to A.
        assertEquals(120, number(mActivity, R.id.area_calc_perimeter_text), 0.5);
        assertEquals(600, number(mActivity, R.id.area_calc_area_text), 10); // taps land on whole pixels
    }

    @Test
    public void savedAreaKeepsItsNameAndPoints() {
        openAreaMeasuring();
        tapTriangle();
        mActivity.findViewById(R.id.area_calc_save_icon_block).performClick();
        AppLauncher.idle(500);
        ((EditText) mActivity.findViewById(R.id.edit_dialog_edittext)).setText("Field A");
        mActivity.findViewById(R.id.saveButton_in_editCard).performClick();
        AppLauncher.idle(1000);
        // Reads back the stored JSON array of saved areas; "empty" is only the default for when
        // nothing was written.
        PlaceAreaCalcListAdapter.PlaceAreaElement[] saved = new Gson().fromJson(
                SharedPreference.read(SharedPreference.PLACE_AREA_LIST, "empty"), PlaceAreaCalcListAdapter.PlaceAreaElement[].class);
        assertEquals("Field A", saved[0].placePrimaryText);
        // Points are kept in tap order A, B, C, so index 1 is B.
        assertEquals(3, saved[0].placeAreaPolylines.size());
        assertEquals(B.latitude, saved[0].placeAreaPolylines.get(1).latitude, 1e-5);
        assertEquals(1, (int) SharedPreference.read(SharedPreference.PLACE_AREA_NUMBER, 0));
    }

    @Test
    public void nothingToSaveWithoutPoints() {
        openAreaMeasuring();
        mActivity.findViewById(R.id.area_calc_save_icon_block).performClick();
        AppLauncher.idle(500);
        // With no points, the save icon opens no name dialog, so its edit text is not in the view
        // tree.
        assertNull(mActivity.findViewById(R.id.edit_dialog_edittext));
        assertEquals(0, (int) SharedPreference.read(SharedPreference.PLACE_AREA_NUMBER, 0));
    }
}
