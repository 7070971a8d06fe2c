/*
 * Colours an activity's status bar. setStatusBarTintEnabled(true) adds the window flag that lets
 * the window draw the bar's background. setStatusBarTintColor does nothing until then, and
 * disabling later only stops color changes, leaving the flag set.
 */
package com.jalnefen.mengtu.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar of an activity's window.
 */
public class SystemBarTintManager {
    private Window window;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarTintEnabled) {
            window.setStatusBarColor(color);
        }
    }
}
