/*
 * Runs a Runnable on the view's next animation frame through View.postOnAnimation, which needs API
 * level 16.
 */
package com.soltara.lib.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
