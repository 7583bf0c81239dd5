/*
 * Builds one object with each of three small factory helpers and checks that each result reflects
 * its input: a job trigger URI keeps its URI and flags, the media notification style is a new
 * object on each call, and the text params builder keeps the exact TextPaint given.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import android.app.Notification;
import android.app.job.JobInfo;
import android.net.Uri;
import android.text.TextPaint;
import jobs.TriggerUriFactory;
import notification.MediaStyleFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import textlayout.TextParamsFactory;

/** Job 65: the three library factory helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFactoriesTest {
    @Test
    public void factoriesBuildWhatTheyAreGiven() {
        Uri uri = Uri.parse("content://media/x");
        JobInfo.TriggerContentUri trigger = TriggerUriFactory.newTriggerContentUri(uri,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS);
        assertEquals(uri, trigger.getUri());
        // FLAG_NOTIFY_FOR_DESCENDANTS has the value 1 in JobInfo.TriggerContentUri, so the flag
        // passed in comes back unchanged.
        assertEquals(1, trigger.getFlags());

        Notification.DecoratedMediaCustomViewStyle style = MediaStyleFactory.newDecoratedMediaStyle();
        assertNotNull(style);
        // A second call has to give a different instance, which rules out a shared cached style.
        assertNotSame(style, MediaStyleFactory.newDecoratedMediaStyle());

        TextPaint paint = new TextPaint();
        // assertSame checks identity, so the built params must hold the very paint passed in, not
        // a copy.
        assertSame(paint, TextParamsFactory.newParamsBuilder(paint).build().getTextPaint());
    }
}
