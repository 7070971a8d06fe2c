/*
 * Stand-in for Umeng community's SDK factory (not served): a community with no server behind it,
 * so it knows no topics.
 */
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;

import java.util.ArrayList;
import java.util.List;

public class CommunityFactory {
    private static CommunitySDK sdk;

    public static synchronized CommunitySDK getCommSDK(Context context) {
        if (sdk == null) {
            sdk = new CommunitySDK() {
                private Context appContext;
                private final List<String> topics = new ArrayList<String>();

                @Override
                public void initSDK(Context context) {
                    appContext = context.getApplicationContext();
                }

                @Override
                public void fetchTopics(Listeners.FetchListener<TopicResponse> listener) {
                    if (appContext == null) {
                        throw new IllegalStateException("initSDK first");
                    }
                    // Answers at once, on the calling thread, with an empty topic list, unlike
                    // Umeng's SDK, which fetches topics from its server.
                    listener.onStart();
                    listener.onComplete(new TopicResponse(new ArrayList<String>(topics)));
                }
            };
        }
        return sdk;
    }
}
