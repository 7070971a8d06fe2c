/* Stand-in for Umeng community's SDK (not served). */
package com.umeng.comm.core;

import android.content.Context;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;

public interface CommunitySDK {
    void initSDK(Context context);

    void fetchTopics(Listeners.FetchListener<TopicResponse> listener);
}
