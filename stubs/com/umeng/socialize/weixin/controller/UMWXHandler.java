/* Stand-in for Umeng social's WeChat handler (not served). */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    /**
     * appId and appSecret are ignored in this stub; the real handler registers appId with WeChat.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
        super(SHARE_MEDIA.WEIXIN, 5660);
    }
}
