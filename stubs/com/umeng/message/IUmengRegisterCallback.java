/* Stand-in for Umeng push's register callback (not served). */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
