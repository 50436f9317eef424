package com.veltaren.bcloud.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

    /**
     * The system NotificationManager of the given context, or null where it has none.
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
