/*
 * Stand-in for Umeng's push agent (not served): keeps the handlers and callbacks the app
 * registers. deliver and click play the push service's part for runs and tests: a message
 * arriving, and a click on the notification it showed.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private boolean debugMode;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private IUmengRegisterCallback registerCallback;
    private IUmengUnregisterCallback unregisterCallback;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setRegisterCallback(IUmengRegisterCallback callback) {
        registerCallback = callback;
    }

    public void setUnregisterCallback(IUmengUnregisterCallback callback) {
        unregisterCallback = callback;
    }

    /** The push service's part: a message arrives. */
    public void deliver(UMessage msg) {
        if (debugMode) {
            Log.d("PushAgent", "message " + msg.display_type + " " + msg.custom);
        }
        messageHandler.handleMessage(context, msg);
    }

    /** The push service's part: the user taps the notification of a message. */
    public void click(UMessage msg) {
        clickHandler.handleMessage(context, msg);
    }
}
