/* Stand-in for Umeng push's unregister callback (not served). */
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
