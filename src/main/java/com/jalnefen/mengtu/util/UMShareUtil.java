/*
 * Configures the Umeng social share service with one ShareBean's text, title, link and image for
 * WeChat, WeChat Moments, QQ, QZone and Sina, then shows its share panel. The constructor runs all
 * setup, so openShareMenu can be called right after it. The Context must be an Activity, because
 * the QQ handlers and openShareMenu both cast it and would throw ClassCastException otherwise.
 */
package com.jalnefen.mengtu.util;

import android.app.Activity;
import android.content.Context;

import com.jalnefen.mengtu.bean.ShareBean;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

//分享
public class UMShareUtil {
    private Context ctx;

    /**
     * Package-private field, assigned in init and used by openShareMenu.
     */
    UMSocialService mController;
    private ShareBean shareBean;

    public UMShareUtil(Context context,ShareBean shareBean) {
        this.ctx = context;
        this.shareBean=shareBean;
        init();
    }

    /**
     * Generic text and image are set first, and Sina gets no dedicated content object below. Each
     * handler registers one platform with the SDK, and each platform-specific content object
     * carries the title and target URL.
     */
    private void init() {
        //获取默认分享实例
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 自定义分享内容
        mController.setShareContent(shareBean.getContent());
        // 图文
        mController.setShareMedia(new UMImage(ctx,shareBean.getImage()));
        //平台配置
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.
            QZONE,SHARE_MEDIA.SINA);
        //添加微信
        String appID = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(ctx,appID,appSecret);
        wxHandler.addToSocialSDK();
        //添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(ctx,appID,appSecret);
        // Uses the same credentials as the chat handler; this flag makes the second handler target
        // Moments instead.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        //策划微信分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareBean.getContent());
        weixinContent.setTitle(shareBean.getTitle());
        weixinContent.setTargetUrl(shareBean.getUrl());
        // A new UMImage is built from the bean's image for each platform rather than reusing one
        // instance.
        weixinContent.setShareImage(new UMImage(ctx, shareBean.getImage()));
        mController.setShareMedia(weixinContent);

        //设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareBean.getContent());
        circleMedia.setTitle(shareBean.getTitle());
        circleMedia.setShareImage(new UMImage(ctx,shareBean.getImage()));
        circleMedia.setTargetUrl(shareBean.getUrl());
        mController.setShareMedia(circleMedia);
        //设置QQ分享
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) ctx,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        //设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareBean.getContent());
        qqShareContent.setTitle(shareBean.getTitle());
        qqShareContent.setShareImage(new UMImage(ctx,shareBean.getImage()));
        qqShareContent.setTargetUrl(shareBean.getUrl());
        mController.setShareMedia(qqShareContent);
        //QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) ctx, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareBean.getContent());
        qzone.setTargetUrl(shareBean.getUrl());
        qzone.setTitle(shareBean.getTitle());
        qzone.setShareImage(new UMImage(ctx,shareBean.getImage()));
        mController.setShareMedia(qzone);
    }

    public void openShareMenu(){
        // Opens the share panel for the platforms listed in init.
        mController.openShare((Activity)ctx,false);
    }

}
