/*
 * Creates a new, unconfigured Notification.DecoratedMediaCustomViewStyle for media notifications
 * that use custom views.
 */
package notification;

import android.app.Notification;

public final class MediaStyleFactory {

    public static Notification.DecoratedMediaCustomViewStyle newDecoratedMediaStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }
}
