/*
 * Stand-in for Baidu's ad view (not served; an ad service): it has no ads to show, so it reports
 * a failure as soon as it is given a listener.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        listener.onAdFailed("no ad service");
    }
}
