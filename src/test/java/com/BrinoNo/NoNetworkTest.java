/*
 * Checks that with no active network, OverpassUrlManager shows the network-failure toast and
 * starts no background task. Every AsyncTask executed during the test is recorded rather than run,
 * so an empty record proves no download began.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** A URL manager with no connection tells the user and starts no download (networkManager). */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {
    @Test
    public void overpassLookupOfflineShowsToastAndSendsNothing() {
        // A plain Activity is enough, since the manager only needs a context and an activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the manager sees as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<Runnable> started = new ArrayList<>();
        // The executor override collects each runnable an AsyncTask hands over instead of running
        // it, so any started download shows up in the list.
        ShadowPausedAsyncTask.overrideExecutor(started::add);

        // The finish listener fails the test if it is ever called, since no way data should come
        // back.
        new OverpassUrlManager(activity, activity, ways -> fail("no result expected")).getWayInformation(1234567.0);

        assertEquals(activity.getString(R.string.network_fail_content), ShadowToast.getTextOfLatestToast());
        // An empty list means no task was executed at all.
        assertTrue(started.isEmpty());
    }
}
