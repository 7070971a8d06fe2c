/*
 * Runs the login screen and also receives WeChat authorization results. A user signs in with phone
 * and password, or through QQ, Sina Weibo or WeChat, and every path ends in a request to the
 * member login endpoint. The phone path sends the credentials directly. The third-party paths
 * first get an id from the platform (the QQ openid, the Sina uid, or a WeChat openid obtained by
 * exchanging an authorization code) and send it with a numeric source code. After a successful
 * login the member is saved and header and refresh events are posted. A fixed chain of requests
 * then runs: cart merge, wishlist merge, unread-message count; the progress dialog stays open
 * until the end of that chain, when the activity finishes.
 */
package com.jalnefen.mengtu.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.base.BaseActivity;
import com.jalnefen.mengtu.bean.MemberInfoBean;
import com.jalnefen.mengtu.data.ApiCallBack;
import com.jalnefen.mengtu.data.ApiHelper;
import com.jalnefen.mengtu.data.ApiParams;
import com.jalnefen.mengtu.data.LoadingType;
import com.jalnefen.mengtu.data.Result;
import com.jalnefen.mengtu.event.EventType;
import com.jalnefen.mengtu.event.RefreshEvent;
import com.jalnefen.mengtu.event.ShoppingCartUpdateEvent;
import com.jalnefen.mengtu.event.UpdateHeaderEvent;
import com.jalnefen.mengtu.util.InputFromatUtil;
import com.jalnefen.mengtu.util.MyTools;
import com.jalnefen.mengtu.util.SPUtil;
import com.jalnefen.mengtu.util.SaveUserInfoUtil;
import com.jalnefen.mengtu.view.MyButton;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.Map;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected int getContentView() {
        return R.layout.login_layout;
    }

    TextView reg_txt, forget_pass_txt, login_btn;
    MyButton qq_img, sina_img, weixin_img;
    EditText phone_edit, pass_edit;
    /**
     * Preference file "last_data_info" opened in multi-process mode; its "mobile" entry pre-fills
     * the phone field.
     */
    SPUtil last_sp;
    UMSocialService mController;
    public static String mAppid = "";

    @Override
    protected void initView() {
        reg_txt = (TextView) findViewById(R.id.reg_txt);
        forget_pass_txt = (TextView) findViewById(R.id.forget_pass_txt);
        login_btn = (TextView) findViewById(R.id.login_btn);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        pass_edit = (EditText) findViewById(R.id.pass_edit);
        sina_img = (MyButton) findViewById(R.id.sina_img);
        qq_img = (MyButton) findViewById(R.id.qq_img);
        weixin_img = (MyButton) findViewById(R.id.weixin_img);
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        last_sp = new SPUtil(this, "last_data_info", Context.MODE_MULTI_PROCESS);
        phone_edit.setText(last_sp.getValue("mobile", ""));
        // Puts the cursor after the pre-filled number; an empty stored value gives position 0.
        phone_edit.setSelection(last_sp.getValue("mobile", "").length());
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(WXEntryActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Registering the QQ and WeChat handlers with the social SDK lets doOauthVerify and
        // getPlatformInfo reach those platforms.
        qqSsoHandler.addToSocialSDK();
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(WXEntryActivity.this, "YOUR_WX_SHARE_APP_ID", "YOUR_WX_SHARE_APP_SECRET");
        wxHandler.addToSocialSDK();
        // onActivityResult later looks up this Sina SSO handler by request code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        api = WXAPIFactory.createWXAPI(this, WXHelper.APP_ID, false);
        // Passing the launching intent here is how a WeChat authorization result reaches onResp
        // when WeChat starts this activity.
        api.handleIntent(getIntent(), this);
        api.registerApp(WXHelper.APP_ID);
    }

    MemberInfoBean memberInfoBean;

    @Override
    protected void initListener() {
        reg_txt.setOnClickListener(this);
        forget_pass_txt.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        sina_img.setOnClickListener(this);
        qq_img.setOnClickListener(this);
        weixin_img.setOnClickListener(this);
        pass_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The GO key on the password field runs the same checks as the login button. It
                // returns true only when a login was started; otherwise the editor's default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (!InputFromatUtil.isMobileNO(phone_edit.getText().toString())) {
                        MyToast("请输入正确的手机号");
                    } else if (pass_edit.getText().toString().equals("")) {
                        MyToast("请输入密码");
                    } else {
                        accountLogin(phone_edit.getText().toString(), pass_edit.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
    }

    private IWXAPI api;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Holds the authorization code from the last WeChat response.
     */
    private static String code;

    @Override
    public void onResp(BaseResp resp) {
        try {
            // Only an authorization response is a SendAuth.Resp. Any other response type fails
            // this cast, and the activity just closes.
            code = ((SendAuth.Resp) resp).code;
        } catch (Exception e) {
            this.finish();
            return;
        }

        // Only ERR_OK goes on to the token exchange; cancel and deny show a toast, and other codes
        // do nothing.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //授权成功
                getAccessToken(code);

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消
                MyToast("取消授权");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝
                MyToast("拒绝授权");
                break;
            default:
                break;
        }

    }

    /**
     * Exchanges the WeChat code at the token endpoint using the app id, secret and grant type. The
     * openid in the response is passed to Three_Platform_Login with source 4.
     */
    public void getAccessToken(String code) {
        loadingType = LoadingType.TypeDialog;
        showProgress(true);
        ApiParams params = new ApiParams();
        params.put("appid", WXHelper.APP_ID);
        params.put("secret", WXHelper.AppSecret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        ApiHelper.getExternalInterface(this, WXHelper.WXURL, params,
                new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        // Dismissed here because Three_Platform_Login shows its own dialog.
                        dismissProgress();
                        if (result.isSuccess()) {
                            try {
                                JSONObject json = JSON.parseObject(result.getObj().toString());
                                Three_Platform_Login(json.getString("openid").toString(), 4);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            MyTools.showToast(WXEntryActivity.this, "获取用户信息出错");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                if (!InputFromatUtil.isMobileNO(phone_edit.getText().toString())) {
                    MyToast("请输入正确的手机号");
                } else if (pass_edit.getText().toString().equals("")) {
                    MyToast("请输入密码");
                } else {
                    accountLogin(phone_edit.getText().toString(), pass_edit.getText().toString());
                }

                break;
            // Both the register link and the forgot-password link only close this screen.
            case R.id.reg_txt:
                this.finish();

                break;
            case R.id.forget_pass_txt:
                this.finish();

                break;
            case R.id.qq_img:
                QQ_Login();

                break;
            case R.id.weixin_img:
                // When WeChat is installed, the auth request is sent and this screen closes. The
                // result comes back later through a new launch of this activity, handled in
                // initView. Otherwise the WeChat download page opens in a browser.
                if (api.isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo";
                    api.sendReq(req);
                    this.finish();
                } else {
                    MyTools.showToast(this, "您尚未安装微信，请安装");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/m")));
                }

                break;
            case R.id.sina_img:
                Sina_Login();
                break;
        }
    }

    /**
     * 密码登录
     */
    private void accountLogin(String account, String password) {
        loadingType = LoadingType.TypeDialog;
        showProgress(true);
        ApiParams params = new ApiParams();
        // Phone and password are trimmed and URL-encoded; source "0" marks a phone login, and the
        // same value is used later as the saved login type.
        params.put("m.phone", URLEncoder.encode(account.trim()));
        params.put("m.password", URLEncoder.encode(password.trim()));
        params.put("m.ip", MyTools.getLocalIpAddress(WXEntryActivity.this));
        params.put("m.version", MyTools.getVersionCode(WXEntryActivity.this));
        params.put("m.source", "0");

        ApiHelper.get(this, "mecoo/member/memberLogin.htm", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // Stays false unless a member was parsed. In that case the dialog is left open for
                // the cart, wishlist and message chain, which dismisses it at its end.
                boolean isOkay = false;
                if (result.isSuccess()) {
                    JSONObject json = JSON.parseObject(result.getObj().toString());
                    // The state field decides the outcome: "0" is success, "1" means the phone is
                    // not registered, "2" means a wrong password. Any other value falls through
                    // with no message.
                    if (json.getString("state").equals("0")) {
                        if (json.containsKey("memberInfo")) {
                            String memberInfoStr = json.getString("memberInfo");
                            memberInfoBean = JSON.parseObject(memberInfoStr, MemberInfoBean.class);
                            if (memberInfoBean != null) {
                                isOkay = true;
                                SaveUserInfoUtil.saveUserInfo(WXEntryActivity.this, memberInfoBean, "0");
                                //刷新头像
                                EventBus.getDefault().post(new UpdateHeaderEvent("update"));
                                // 更新信息
                                RefreshEvent event = new RefreshEvent("Login");
                                // The refresh event type comes from the launching intent's "type"
                                // extra, which defaults to 0, mapped through EventType.
                                event.setType(EventType.mapIntToValue(getIntent().getIntExtra("type", 0)));
                                EventBus.getDefault().post(event);
                                mergeShoppingCart("0");
                            }
                        }
                    } else if (json.getString("state").equals("1")) {
                        MyToast("手机号未注册");
                    } else if (json.getString("state").equals("2")) {
                        MyToast("密码错误");
                    }
                } else {
                    MyToast("登录出现异常，点击重试！");
                }
                if (!isOkay) {
                    dismissProgress();
                }

            }
        });
    }

    /**
     * Logs in with a third-party id; loginType is 3 for QQ, 4 for WeChat and 5 for Sina, as passed
     * by the callers. It reaches the same endpoint as the phone login but with oauthId, fixed
     * site, language and device values.
     */
    private void Three_Platform_Login(String oauthId, final int loginType) {
        loadingType = LoadingType.TypeDialog;
        showProgress(true);

        ApiParams params = new ApiParams();
        params.put("m.oauthId", oauthId);
        params.put("m.source", loginType);
        params.put("m.websiteId", "9");
        params.put("m.lang", "cn-cn");
        params.put("m.deviceType", "4");
        params.put("m.ip", MyTools.getLocalIpAddress(WXEntryActivity.this));
        params.put("m.version", MyTools.getVersionCode(WXEntryActivity.this));

        ApiHelper.get(this, "mecoo/member/memberLogin.htm", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                boolean isOkay = false;
                if (result.isSuccess()) {
                    JSONObject json = JSON.parseObject(result.getObj().toString());
                    if (json.getString("state").equals("0")) {
                        if (json.containsKey("memberInfo")) {
                            String memberInfoStr = json.getString("memberInfo");
                            memberInfoBean = JSON.parseObject(memberInfoStr, MemberInfoBean.class);
                            if (memberInfoBean != null) {
                                isOkay = true;
                                // The numeric login type is saved as a string, for example 3
                                // becomes "3", and later sent to the cart merge.
                                SaveUserInfoUtil.saveUserInfo(WXEntryActivity.this, memberInfoBean, loginType + "");
                                //刷新头像
                                EventBus.getDefault().post(new UpdateHeaderEvent("update"));
                                // 更新信息
                                RefreshEvent event = new RefreshEvent("Login");
                                event.setType(EventType.mapIntToValue(getIntent().getIntExtra("type", 0)));
                                EventBus.getDefault().post(event);
                                mergeShoppingCart(loginType + "");
                            }
                        }
                    } else if (json.getString("state").equals("1")) {
                        dismissProgress();
                        MyToast("手机号未注册");
                    } else if (json.getString("state").equals("2")) {
                        dismissProgress();
                        MyToast("密码错误");
                    } else if (json.getString("state").equals("3")) {
                        dismissProgress();
                        WXEntryActivity.this.finish();
                    }

                } else {
                    dismissProgress();
                }
                if (!isOkay) {
                    dismissProgress();
                }

            }
        });
    }

    /**
     * 新浪授权，并获取用户信息
     */
    private void Sina_Login() {
        // Authorization and getPlatformInfo are both started right away, one after the other, not
        // chained. Only the getPlatformInfo result leads to a login.
        mController.doOauthVerify(WXEntryActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e,
                                SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                //取消授权，授权失败或者SDK版本过低时，不会进入到这个方法，所以要特别注意value返回值的解析
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                } else {
                    Toast.makeText(WXEntryActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
        mController.getPlatformInfo(WXEntryActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // A login needs status 200 and a non-null map; any other result only logs the
                // status. For example, status 200 with uid "123" calls Three_Platform_Login("123",
                // 5).
                if (status == 200 && info != null) {
                    Three_Platform_Login(info.get("uid").toString(), 5);
                } else {
                    Log.d("TestData", "发生错误：" + status);
                }
            }

        });
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    private void QQ_Login() {
        // Unlike the Sina path, the profile request here starts only after authorization
        // completes.
        mController.doOauthVerify(WXEntryActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(WXEntryActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(final Bundle value, SHARE_MEDIA platform) {
                //获取相关授权信息 openid
                mController.getPlatformInfo(WXEntryActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        if (status == 200 && info != null) {
                            // The openid is read from the authorization bundle, not from the
                            // profile map; the map is only checked for presence.
                            Three_Platform_Login(value.getString("openid").toString(), 3);
                        } else {
                            Log.d("TestData", "发生错误：" + status);
                        }
                    }

                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        mController.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 合并购物车
     *
     * @param loginType 登录类型
     */
    private void mergeShoppingCart(String loginType) {
        // The device UUID identifies the guest cart, which the server merges into the member's
        // cart for this login type.
        ApiParams params = new ApiParams();
        params.put("cookieId", MyTools.getUUID(ctx));
        params.put("memberId", app.getMemberId());
        params.put("loginType", loginType);
        params.put("languageCode", "cn-cn");
        params.put("websiteId", "9");
        params.put("websiteIdLastView", "1");

        ApiHelper.get(this, "sp/shoppingCart/mergeShoppingCart.htm", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // Runs whatever the result, so a failed merge still posts the cart update and
                // continues to the wishlist merge.
                EventBus.getDefault().post(new ShoppingCartUpdateEvent(1));
                mergerWishlist();
            }
        });
    }

    /**
     * 合并愿望清单
     */
    private void mergerWishlist() {
        ApiParams params = new ApiParams();
        // Uses the same device UUID as the cart merge, under the key "cookie".
        params.put("cookie", MyTools.getUUID(ctx));
        params.put("memberId", app.getMemberId());
        params.put("langCode", "cn-cn");
        params.put("websiteId", "9");

        ApiHelper.get(this, "sp/wishlist/mergerWishlist.htm", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // The merge result is ignored; the chain always moves on to the message count.
                getSystemMessageCount();
            }
        });
    }

    /**
     * 获取用户未读消息数量
     */
    private void getSystemMessageCount() {
        ApiParams params = new ApiParams();
        params.put("websiteId", 9);
        params.put("lang", "cn-cn");
        params.put("messageChanel", 1);
        params.put("memberId", app.getMemberId());

        ApiHelper.get(this, "mc/message/findAllUnReadMessageNum.htm", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                if (result.isSuccess()) {
                    JSONObject jsonObject = JSON.parseObject(result.getObj().toString());
                    // A count above 0 sets the unread flag and 0 or below clears it. On a failed
                    // request the flag is left as it was.
                    int count = jsonObject.getIntValue("result");
                    if (count > 0) {
                        app.setNotReadMessage(true);
                    } else {
                        app.setNotReadMessage(false);
                    }
                }
                // Always runs, so every path through the post-login chain ends by closing the
                // dialog and the activity.
                dismissProgress();
                WXEntryActivity.this.finish();
            }
        });
    }
}
