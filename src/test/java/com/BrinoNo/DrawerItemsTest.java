package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 48: drawer rows open the screens MainActivity's request codes name. */
@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {
    @Test
    public void rowsOpenSettingsHelpAndPolicy() {
        MainActivity main = AppLauncher.launchMain().get();
        ListView drawerList = main.findViewById(R.id.drawer_list);
        ShadowActivity shadow = shadowOf(main);

        drawerList.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult config = shadow.getNextStartedActivityForResult();
        assertEquals(ConfigurationActivity.class.getName(), config.intent.getComponent().getClassName());
        assertEquals("navigation", config.intent.getStringExtra("conf_selector"));
        assertEquals(MainActivity.CONFIG_INTENT_REQUEST, config.requestCode);

        drawerList.performItemClick(null, 6, 6);
        ShadowActivity.IntentForResult help = shadow.getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), help.intent.getComponent().getClassName());
        assertEquals(MainActivity.HELP_INTENT_REQUEST, help.requestCode);

        drawerList.performItemClick(null, 9, 9);
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(ImageButtonClickListener.CwoodGoldenRoosterPolicySite, policy.getDataString());
    }
}
