/*
 * Builds a JobInfo.TriggerContentUri from a content URI and flags, so a job can be triggered by
 * changes to that content.
 */
package jobs;

import android.app.job.JobInfo;
import android.net.Uri;

public final class TriggerUriFactory {

    public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }
}
