/* Stand-in for Umeng social's platform names (not served). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN
}
