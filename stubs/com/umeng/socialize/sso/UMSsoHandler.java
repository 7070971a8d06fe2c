/*
 * Stand-in for Umeng social's single-sign-on handler (not served). The platform's answer comes
 * back through authorizeCallBack, as an activity result would.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public abstract class UMSsoHandler {
    private final SHARE_MEDIA platform;
    private final int requestCode;
    private SocializeListeners.UMAuthListener listener;

    protected UMSsoHandler(SHARE_MEDIA platform, int requestCode) {
        this.platform = platform;
        this.requestCode = requestCode;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        UMServiceFactory.getConfig().setSsoHandler(this);
    }

    /**
     * Only stores the listener and opens no sign-in screen, unlike Umeng's handlers, which start
     * the platform's own authorization; here the result arrives only through authorizeCallBack.
     */
    public void authorize(SocializeListeners.UMAuthListener listener) {
        this.listener = listener;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null || requestCode != this.requestCode) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            listener.onComplete(data.getExtras(), platform);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(platform);
        } else {
            listener.onError(new SocializeException("no " + platform + " account"), platform);
        }
        listener = null;
    }
}
