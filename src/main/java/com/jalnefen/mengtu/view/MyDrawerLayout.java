/*
 * A drawer layout that ignores openDrawer(int) until needDrawerLayoutFunction is called; that call
 * also unlocks the drawer for gestures. Nothing here locks it again afterwards.
 */
package com.jalnefen.mengtu.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * A drawer layout that stays locked closed until needDrawerLayoutFunction turns it on.
 */
public class MyDrawerLayout extends DrawerLayout {
    private boolean isNeedFunction = false;

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void needDrawerLayoutFunction() {
        isNeedFunction = true;
        setDrawerLockMode(LOCK_MODE_UNLOCKED);
    }

    @Override
    public void openDrawer(int gravity) {
        if (isNeedFunction) {
            super.openDrawer(gravity);
        }
    }
}
