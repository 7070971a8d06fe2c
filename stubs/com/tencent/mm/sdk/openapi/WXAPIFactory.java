/*
 * Stand-in for the WeChat SDK (not served). WeChat counts as installed where the package manager
 * has com.tencent.mm; sendReq starts WeChat with the request; WeChat's answer reaches the app's
 * wxapi.WXEntryActivity as an Intent whose extras handleIntent reads into a SendAuth.Resp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String EXTRA_APP_ID = "_wxapi_app_id";
    public static final String EXTRA_CALLER = "_wxapi_caller_package";

    /**
     * checkSignature is ignored here, whereas the WeChat SDK checks WeChat's signing certificate
     * when it is true.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                req.toBundle(extras);
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
                        .putExtras(extras)
                        .putExtra(EXTRA_APP_ID, registeredAppId != null ? registeredAppId : appId)
                        .putExtra(EXTRA_CALLER, context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only SendAuth answers reach the handler; the WeChat SDK also passes requests
                // from WeChat to onReq.
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("_wxapi_sendauth_resp_token")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
