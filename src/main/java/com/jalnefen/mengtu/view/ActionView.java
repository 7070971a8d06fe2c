package com.jalnefen.mengtu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.data.DataErrorCallBack;

/**
 * An overlay laid over a screen's content: a loading view, or an error layout whose given views
 * call onRetry.
 */
public class ActionView extends FrameLayout {

    public ActionView(Context context) {
        super(context);
    }

    /**
     * Each call inflates another layout into this view, so repeated calls stack them. An id found
     * nowhere in this view throws a NullPointerException.
     */
    public void addActionView(final DataErrorCallBack listener, int layout, int... ids) {
        LayoutInflater.from(getContext()).inflate(layout, this, true);
        for (int id : ids) {
            findViewById(id).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRetry();
                }
            });
        }
    }

    /**
     * Adds the progress layout on top of whatever this view already holds.
     */
    public void addLodignInside() {
        LayoutInflater.from(getContext()).inflate(R.layout.default_progress_view, this, true);
    }
}
