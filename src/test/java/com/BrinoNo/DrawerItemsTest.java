/*
 * Taps main-menu rows through AppLauncher.tapMainMenuRow and checks, through Robolectric's
 * ShadowActivity, which activity each row starts, with its conf_selector extra and request code.
 * Each getNextStartedActivity call takes the next recorded intent, so the checks follow the order
 * of the taps. The first test also reads private fields by reflection to check that leaving area
 * measuring hides its buttons, shows the drive marker on the next fix and leaves the area centre
 * marker as it was.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Job 48: drawer rows open the screens MainActivity's request codes name. */
@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {
    /** The grid button ends the area measuring the app starts in and opens the main menu at the map's home. */
    @Test
    public void gridButtonEndsAreaMeasuringAndOpensTheMainMenu() {
        MainActivity main = AppLauncher.launchMain().get();
        AppLauncher.idle(1500);
        // Reflection reaches the area manager through MainActivity's private GoogleMapClient and
        // its PlaceRouteDriveManager.
        PlaceAreaCalculationManager area = ((GoogleMapClient) ReflectionHelpers.getField(main, "mGoogleMapClient")).mPlaceRouteDriveManager.mPlaceAreaCalMan;
        // Kept so the later assertSame can show that the fix did not replace this marker.
        Object placeholder = ReflectionHelpers.getField(area, "mAreaCalcCenterMarker");
        AppLauncher.tapMainMenuRow(main, 0);
        assertFalse(main.findViewById(R.id.area_calc_save_icon_block).isShown());
        assertFalse(main.findViewById(R.id.area_compass_button_block).isShown());
        assertTrue(main.findViewById(R.id.walkModeButton).isShown());
        assertTrue(main.findViewById(R.id.areaCalcButton).isShown());
        // Row 0 starts the settings screen for a result, with the "general" selector.
        assertEquals("general", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("conf_selector"));
        // The closed drawer leaves the map's home screen free.
        assertEquals(View.GONE, main.findViewById(R.id.drawer_layout).getVisibility());
        // The area measuring that was left no longer waits for the first fix.
        AppLauncher.gpsFix(37.5663, 126.9779);
        AppLauncher.idle(1000);
        assertTrue(DriveModeManager.mCurrDriveMarker.isVisible());
        // The same object before and after the fix shows that area measuring no longer handled it.
        assertSame(placeholder, ReflectionHelpers.getField(area, "mAreaCalcCenterMarker"));
    }

    @Test
    public void rowsOpenSettingsHelpAndPolicy() {
        MainActivity main = AppLauncher.launchMain().get();
        ShadowActivity shadow = shadowOf(main);

        // Row 1 opens the settings on the "navigation" selector.
        AppLauncher.tapMainMenuRow(main, 1);
        ShadowActivity.IntentForResult config = shadow.getNextStartedActivityForResult();
        assertEquals(ConfigurationActivity.class.getName(), config.intent.getComponent().getClassName());
        assertEquals("navigation", config.intent.getStringExtra("conf_selector"));
        assertEquals(MainActivity.CONFIG_INTENT_REQUEST, config.requestCode);

        AppLauncher.tapMainMenuRow(main, 6);
        ShadowActivity.IntentForResult help = shadow.getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), help.intent.getComponent().getClassName());
        assertEquals(MainActivity.HELP_INTENT_REQUEST, help.requestCode);

        // Row 9 starts a plain view intent without a result, so it is read with
        // getNextStartedActivity.
        AppLauncher.tapMainMenuRow(main, 9);
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(ImageButtonClickListener.CwoodGoldenRoosterPolicySite, policy.getDataString());
    }
}
