package com.BrinoNo;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** The jobs that fetch from outside services, through the app's URL managers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {
    private Activity mActivity;

    @Before
    public void setUp() {
        StandInServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the background work has answered (10 s at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** Job 34: the speed-limited ways through a road node (a way without maxspeed is left out). */
    @Test
    public void overpassGivesTheSpeedLimitedWaysOfANode() throws Exception {
        List<OverpassWayInfoJSONParser.OverpassWayInfo> ways = new ArrayList<>();
        new OverpassUrlManager(mActivity, mActivity, ways::addAll).getWayInformation(1000003.0);
        await(() -> !ways.isEmpty());
        Set<String> names = new HashSet<>();
        for (OverpassWayInfoJSONParser.OverpassWayInfo w : ways) {
            assertTrue(w.node_list.contains("1000003"));
            names.add(w.tags_hash.get("name") + " " + w.tags_hash.get("maxspeed"));
        }
        assertEquals(Set.of("Sejong-daero 50", "Eulji-ro 50"), names);
    }
}
