package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The parts the first commit left unstarted, each from its start as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class JoinedPartsTest {

    /** Job 6: the drawer's notification row opens the saved-notice list (request 111). */
    @Test
    public void drawerNoticeRowShowsTheSavedNotices() {
        MainActivity main = AppLauncher.launchMain().get();
        ListView drawerList = main.findViewById(R.id.drawer_list);
        drawerList.performItemClick(null, 7, 7);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NoticeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.NOTICE_INTENT_REQUEST, started.requestCode);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = notice.findViewById(R.id.notice_list_rv);
        // With fewer than 14 saved, the 16 default notices are written and listed.
        assertEquals(16, (int) SharedPreference.read(SharedPreference.SAVED_NOTICE_NUMBER, 0));
        assertTrue(list.getAdapter().getItemCount() >= 16);
        assertFalse(SharedPreference.read(SharedPreference.NEW_NOTIFICATION_READY, true));
    }
}
