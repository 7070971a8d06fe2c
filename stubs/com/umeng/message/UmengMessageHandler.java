/*
 * Stand-in for Umeng push's message handler (not served): a custom message goes to
 * dealWithCustomMessage, any other message is shown as the notification getNotification builds.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int notificationId;

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(++notificationId, getNotification(context, msg));
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
        Log.i("UmengMessageHandler", "custom message " + msg.custom);
    }

    /**
     * The notification has no content intent, so tapping it only dismisses it; in Umeng's SDK a
     * tap reaches the notification click handler, which this stub leaves to PushAgent.click.
     */
    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(getSmallIconId(context, msg))
                .setLargeIcon(getLargeIcon(context, msg))
                .setAutoCancel(true)
                .build();
    }

    public int getSmallIconId(Context context, UMessage msg) {
        int id = context.getResources().getIdentifier("umeng_push_notification_default_small_icon", "drawable", context.getPackageName());
        return id != 0 ? id : context.getApplicationInfo().icon;
    }

    public Bitmap getLargeIcon(Context context, UMessage msg) {
        int id = context.getResources().getIdentifier("umeng_push_notification_default_large_icon", "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), id != 0 ? id : context.getApplicationInfo().icon);
    }
}
