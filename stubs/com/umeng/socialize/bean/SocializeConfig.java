/* Stand-in for Umeng social's configuration (not served): the sign-in handlers added to it. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();
    private String sinaCallbackUrl;

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }

    public UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
        for (UMSsoHandler handler : handlers.values()) {
            if (handler.getPlatform() == platform) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Only stored; Umeng's SDK uses it as the Sina sign-in redirect address.
     */
    public void setSinaCallbackUrl(String url) {
        sinaCallbackUrl = url;
    }
}
