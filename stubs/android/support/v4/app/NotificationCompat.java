/*
 * Stand-in for the support library's NotificationCompat: support-v4 r7's Builder has no build(),
 * so this copy hands the calls the app makes on to android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setContent(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
