/*
 * Stand-in for Umeng push's notification click handler (not served): a click on a custom-action
 * message goes to dealWithCustomAction, any other opens the app's launcher screen.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
        Log.i("UmengNotificationClick", "custom action " + msg.custom);
    }
}
