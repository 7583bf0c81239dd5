/*
 * Tests walk mode and the clear-icons toolbox button on MainActivity. Walk mode depends on whether
 * a GPS fix has arrived: without one the first-fix dialog appears, read through the static
 * cwoodGlobalMethod.mDialogView, and the mode stays unchanged; with one, the static mode and
 * compass flags change and the map's camera and charger buttons are hidden.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Map tools: walk/compass mode (38), the map controls' toolbox (47). */
@RunWith(RobolectricTestRunner.class)
public class MapToolsTest {
    @Test
    public void walkModeWithoutFirstFixAsksToWait() {
        MainActivity activity = AppLauncher.launchMain().get();
        activity.findViewById(R.id.walkModeButton).performClick();
        // 300 ms of idling lets the dialog be built before its title is read.
        AppLauncher.idle(300);
        assertEquals(activity.getString(R.string.first_fix_title),
                ((TextView) cwoodGlobalMethod.mDialogView.findViewById(R.id.route_finish_title)).getText().toString());
        // The static drive mode must still be something other than walk mode, since the click was
        // refused.
        assertNotEquals(DriveModeManager.CURR_DRIVE_MODE.WALK_MODE, DriveModeManager.mCurrentDriveMode);
    }

    @Test
    public void walkModeAfterFirstFixFollowsTheCompass() {
        MainActivity activity = AppLauncher.launchMain().get();
        // The fix arrives before the button click, which is the order walk mode needs.
        AppLauncher.gpsFix(37.5665, 126.978);
        activity.findViewById(R.id.walkModeButton).performClick();
        AppLauncher.idle(300);
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.WALK_MODE, DriveModeManager.mCurrentDriveMode);
        // The two static flags are booleans that walk mode leaves opposite to each other.
        assertEquals(!GoogleMapClient.clickCount_manualZoomCompass, GoogleMapClient.clickCount_mapAutoZoom);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.speedCamButton).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.electricChargerButton).getVisibility());
        assertTrue(activity.findViewById(R.id.walk_mode_info_widget).isShown());
    }

    @Test
    public void clearIconsButtonFoldsTheMapIconsIntoTheToolbox() {
        MainActivity activity = AppLauncher.launchMain().get();
        View clear = activity.findViewById(R.id.clear_icons_button);
        clear.performClick();
        AppLauncher.idle(1500);
        // The button's tag holds the drawable it shows, and after folding it turns into the
        // toolbox icon; 1500 ms lets the folding animation finish.
        assertEquals(R.drawable.tool_box, (int) clear.getTag());
        clear.performClick();
        AppLauncher.idle(500);
        // A second click unfolds the icons and the tag returns to the clear icon.
        assertEquals(R.drawable.clear_icon, (int) clear.getTag());
    }
}
