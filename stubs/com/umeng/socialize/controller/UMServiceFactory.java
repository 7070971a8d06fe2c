/*
 * Stand-in for Umeng social's service factory (not served). It plays the sign-in platforms: the
 * account each platform answers with is whatever a run or test gives setPlatformAccount; a
 * platform with none reports an error.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final SocializeConfig config = new SocializeConfig();
    private static final Map<SHARE_MEDIA, String> accounts = new HashMap<SHARE_MEDIA, String>();

    public static SocializeConfig getConfig() {
        return config;
    }

    /** The signed-in account of a platform on this device, null for none. */
    public static void setPlatformAccount(SHARE_MEDIA platform, String uid) {
        accounts.put(platform, uid);
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService() {
            @Override
            public SocializeConfig getConfig() {
                return config;
            }

            // Opens no sign-in screen, unlike Umeng's SDK, which sends the user to the platform's
            // app or web page; the result comes at once from setPlatformAccount.
            @Override
            public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
                listener.onStart(platform);
                UMSsoHandler handler = config.getSsoHandler(platform);
                if (handler == null) {
                    listener.onError(new SocializeException("no handler for " + platform), platform);
                    return;
                }
                handler.authorize(listener);
                String uid = accounts.get(platform);
                Intent data = uid == null ? null : new Intent().putExtra("uid", uid).putExtra("openid", uid);
                handler.authorizeCallBack(handler.getRequestCode(), uid == null ? Activity.RESULT_FIRST_USER : Activity.RESULT_OK, data);
            }

            // Fetches nothing from the platform; the map holds only uid and openid.
            @Override
            public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
                listener.onStart();
                String uid = accounts.get(platform);
                if (uid == null) {
                    listener.onComplete(40000, null);
                    return;
                }
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uid);
                info.put("openid", uid);
                listener.onComplete(200, info);
            }
        };
    }
}
