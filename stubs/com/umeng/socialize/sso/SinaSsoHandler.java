/* Stand-in for Umeng social's Sina Weibo sign-in handler (not served). */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(SHARE_MEDIA.SINA, 5659);
    }
}
