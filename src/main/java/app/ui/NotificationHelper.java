/*
 * A static helper with no state; the caller's Context only supplies the system NotificationManager
 * service.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {

    /** Cancels every notification that the app has posted. */
    public static void cancelAll(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
