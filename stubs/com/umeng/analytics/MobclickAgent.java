/*
 * Stand-in for Umeng's analytics SDK (not served): events and error reports go to the log
 * instead of Umeng's servers.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "error report " + error);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "flushed before the process ends");
    }
}
