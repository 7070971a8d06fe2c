/*
 * A SwipeRefreshLayout with only the XML inflation constructor and no added behaviour.
 */
package com.soltara.lib.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipeRefreshLayoutExtend extends SwipeRefreshLayout {

    public SwipeRefreshLayoutExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
