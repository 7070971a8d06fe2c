/* Stand-in for Umeng community's location SDK manager (not served): holds the implementation in use. */
package com.umeng.comm.core.sdkmanager;

import com.umeng.community.location.DefaultLocationImpl;

public class LocationSDKManager {
    private static final LocationSDKManager instance = new LocationSDKManager();
    private DefaultLocationImpl current;

    public static LocationSDKManager getInstance() {
        return instance;
    }

    public void addAndUse(DefaultLocationImpl impl) {
        current = impl;
    }
}
