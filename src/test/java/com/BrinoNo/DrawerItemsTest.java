package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 48: drawer rows open the screens MainActivity's request codes name. */
@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {
    @Test
    public void rowsOpenSettingsHelpAndPolicy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawerLayout drawer = new DrawerLayout(activity);
        ListView list = new ListView(activity);
        drawer.addView(list, new DrawerLayout.LayoutParams(300, 600, Gravity.START));
        DrawerItemClickListener listener = new DrawerItemClickListener(activity, activity, drawer, list, null, null);
        ShadowActivity shadow = shadowOf(activity);

        listener.onItemClick(list, null, 1, 1);
        ShadowActivity.IntentForResult config = shadow.getNextStartedActivityForResult();
        assertEquals(ConfigurationActivity.class.getName(), config.intent.getComponent().getClassName());
        assertEquals("navigation", config.intent.getStringExtra("conf_selector"));
        assertEquals(555, config.requestCode);

        listener.onItemClick(list, null, 6, 6);
        ShadowActivity.IntentForResult help = shadow.getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), help.intent.getComponent().getClassName());
        assertEquals(888, help.requestCode);

        listener.onItemClick(list, null, 9, 9);
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(ImageButtonClickListener.CwoodGoldenRoosterPolicySite, policy.getDataString());
    }
}
