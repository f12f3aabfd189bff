/*
 * One shared INSTANCE whose three methods do the same thing: remove every notification this app
 * has posted.
 */
package com.huawei.holosens.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Clears the app's notifications from the status bar, e.g. on logout.
 */
public final class NotificationUtils {
    public static final NotificationUtils INSTANCE = new NotificationUtils();

    private NotificationUtils() {
    }

    public void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager service nothing is cleared and no error is raised.
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public void cancelAllNotifications(Context context) {
        cancelAll(context);
    }

    public void clearAllNotification(Context context) {
        cancelAll(context);
    }
}
