/*
 * Registers each screen with MyApplication from onCreate to onDestroy, and gives it toasts,
 * keyboard hiding, one loading dialog at a time and edge swipe-back. ctx and app are set in
 * onCreate, and every other method here relies on them, so a subclass must let super.onCreate run
 * first. Touch handling is done in dispatchTouchEvent, before any child view sees the event.
 */
package com.jalnefen.mengtu.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalnefen.mengtu.util.MyTools;
import com.jalnefen.mengtu.view.GifLoadingDialog;

/**
 * What every screen shares: the context and application, toasts, the keyboard, the loading
 * dialog, and swipe-back (a swipe from the left edge finishes the screen while enabled).
 */
public abstract class BaseFunctionActivity extends FragmentActivity implements View.OnClickListener {
    protected Context ctx;
    protected MyApplication app;
    private GifLoadingDialog gifLoadingDialog;
    /**
     * Swipe-back starts on; setSwipeBackEnable(false) stops dispatchTouchEvent from tracking
     * gestures at all.
     */
    private boolean swipeBackEnable = true;
    private boolean isSwipeFromEdge = false;
    private float swipeDownX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx is this same activity; it is kept as a field for the helpers that take a Context.
        ctx = this;
        app = (MyApplication) getApplication();
        app.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    /** Screens override it for their own views; a tap on any other hides the keyboard. */
    @Override
    public void onClick(View v) {
        HideKeyboard();
    }

    public void MyToast(String msg) {
        MyTools.showToast(ctx, msg);
    }

    public void HideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With nothing focused, the decor view's token is used, so the request still targets this
        // window.
        imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
    }

    public void showProgress(boolean canCancle) {
        showGifProgress(canCancle);
    }

    public void dismissProgress() {
        dismissGifProgress();
    }

    /** The loading dialog shows after a second, unless dismissed before. */
    public void showGifProgress(boolean cancelable) {
        // The field holds only the newest dialog, so the old one is dismissed first; otherwise it
        // could no longer be reached to dismiss.
        dismissGifProgress();
        gifLoadingDialog = new GifLoadingDialog(ctx);
        gifLoadingDialog.setCancelable(cancelable);
        gifLoadingDialog.showDialogDelay();
    }

    public void dismissGifProgress() {
        if (gifLoadingDialog != null) {
            gifLoadingDialog.dismiss();
            // Clearing the field makes a second dismiss do nothing.
            gifLoadingDialog = null;
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The edge is 20 dp wide: at a density of 3 that is 60 px, so a down at x = 50
                // starts a tracked swipe and one at x = 70 does not.
                isSwipeFromEdge = ev.getX() < MyTools.dipToPixels(20, ctx);
                swipeDownX = ev.getX();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isSwipeFromEdge
                    && ev.getX() - swipeDownX > getResources().getDisplayMetrics().widthPixels / 3) {
                // The up must lie more than a third of the screen width to the right of the down;
                // moves in between aren't checked. On a 1080 px screen (1080 / 3 = 360), a down at
                // x = 30 finishes the screen only if the up lands past x = 390. Returning true
                // consumes the up, so no view receives it.
                isSwipeFromEdge = false;
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
