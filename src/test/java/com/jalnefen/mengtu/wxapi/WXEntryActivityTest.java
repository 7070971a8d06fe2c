/*
 * Exercises the sign-in screen WXEntryActivity: phone and password sign-in with its input checks
 * and server answers, sign-in through QQ and Sina accounts set on UMServiceFactory, and the WeChat
 * flow. The WeChat flow runs from the install check, through the auth request, to the answer
 * intent. Requests go to StandIn.SERVER, and tests poll with StandIn.waitFor until the screen
 * finishes or a toast appears. Results are read back through MyApplication getters and through the
 * events posted on the default EventBus, which the Events subscriber records between setUp and
 * tearDown.
 */
package com.jalnefen.mengtu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.StandIn;
import com.jalnefen.mengtu.base.MyApplication;
import com.jalnefen.mengtu.event.EventType;
import com.jalnefen.mengtu.event.RefreshEvent;
import com.jalnefen.mengtu.event.UpdateHeaderEvent;
import com.jalnefen.mengtu.util.SPUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private MyApplication app;
    private final Events events = new Events();

    /**
     * EventBus calls each onEvent method whose parameter type matches the posted event. Both kinds
     * go into one list so their order can be checked.
     */
    public static class Events {
        public final List<Object> posted = new ArrayList<Object>();

        public void onEvent(RefreshEvent event) {
            posted.add(event);
        }

        public void onEvent(UpdateHeaderEvent event) {
            posted.add(event);
        }
    }

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Touching StandIn.SERVER initializes it before any screen sends a request.
        StandIn.SERVER.getPort();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // Any platform account a test sets is reset to null for every platform, so later tests
        // start with none.
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            UMServiceFactory.setPlatformAccount(platform, null);
        }
    }

    /**
     * Builds the screen through create, start and resume with the given intent.
     */
    private WXEntryActivity open(Intent intent) {
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private WXEntryActivity open() {
        return open(new Intent(app, WXEntryActivity.class));
    }

    private static void fill(WXEntryActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) activity.findViewById(R.id.pass_edit)).setText(password);
    }

    private static void awaitToast(final String text) throws Exception {
        // Polls until the newest toast has exactly this text.
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneSignIn() throws Exception {
        // The last used mobile number is saved in last_data_info, and the screen fills it into the
        // phone field.
        new SPUtil(app, "last_data_info", Context.MODE_MULTI_PROCESS).putValue("mobile", "13800138000");
        final WXEntryActivity activity = open(new Intent(app, WXEntryActivity.class).putExtra("type", 1));
        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.phone_edit)).getText().toString());
        ((EditText) activity.findViewById(R.id.pass_edit)).setText("tuzi123");
        activity.findViewById(R.id.login_btn).performClick();
        // Signing in finishes the screen after the server answer has been stored, so the checks
        // below wait for that.
        StandIn.waitFor(activity::isFinishing);

        // The stored account comes from the server answer: member 1001, a male user with login way
        // 0 and three-log "0", and unread messages waiting.
        assertTrue(app.getUserLoginState());
        assertEquals("1001", app.getMemberId());
        assertEquals("小兔", app.getUserNickName());
        assertEquals("13800138000", app.getUserAccount());
        assertEquals(1, app.getUserSex());
        assertEquals(R.drawable.my_account_man, app.getDefaultHeadLogo());
        assertEquals(0, app.getUserLoginWay());
        assertEquals("0", app.getUserThreeLog());
        assertTrue(app.getNotReadMessage());
        // The header update is posted before the refresh event.
        assertEquals(2, events.posted.size());
        assertEquals("update", ((UpdateHeaderEvent) events.posted.get(0)).getMsg());
        assertEquals(EventType.Login_Push_SNS, ((RefreshEvent) events.posted.get(1)).getType());
    }

    @Test
    public void phoneAndPasswordAreCheckedFromTheButtonAndTheGoAction() {
        WXEntryActivity activity = open();
        EditText password = activity.findViewById(R.id.pass_edit);
        // Five digits are rejected as a phone number, and so is the ten-digit 1380013800, one
        // digit short of the eleven in 13800138000.
        fill(activity, "12345", "tuzi123");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(activity, "13800138000", "");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Clears earlier toasts so the next check sees only what the GO action raised.
        ShadowToast.reset();
        fill(activity, "1380013800", "tuzi123");
        // The GO action on the password field runs the same checks as the button.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(activity, "13800138000", "");
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalsAndFailuresToast() throws Exception {
        WXEntryActivity activity = open();
        fill(activity, "13700137000", "tuzi123");
        activity.findViewById(R.id.login_btn).performClick();
        // An unregistered number and a wrong password each give their own toast, one from the
        // button and one from the GO action.
        awaitToast("手机号未注册");
        fill(activity, "13800138000", "wrong");
        ((EditText) activity.findViewById(R.id.pass_edit)).onEditorAction(EditorInfo.IME_ACTION_GO);
        awaitToast("密码错误");
        // Inside StandIn.whileDown the same valid sign-in ends in the retry toast, and the screen
        // stays open without signing in.
        StandIn.whileDown(() -> {
            fill(activity, "13800138000", "tuzi123");
            activity.findViewById(R.id.login_btn).performClick();
            awaitToast("登录出现异常，点击重试！");
            return null;
        });
        assertFalse(activity.isFinishing());
        assertFalse(app.getUserLoginState());

        // Outside whileDown the sign-in goes through. When the screen's finishing is awaited
        // inside whileDown, the unread-message flag stays false, unlike in phoneSignIn.
        activity.findViewById(R.id.login_btn).performClick();
        StandIn.waitFor(app::getUserLoginState);
        StandIn.whileDown(() -> {
            StandIn.waitFor(activity::isFinishing);
            return null;
        });
        assertFalse(app.getNotReadMessage());
    }

    @Test
    public void platformSignIn() throws Exception {
        WXEntryActivity activity = open();
        activity.findViewById(R.id.qq_img).performClick();
        // With no QQ account set, the click gives the authorization-error toast.
        assertEquals("授权错误", ShadowToast.getTextOfLatestToast());

        // The account "sina-unknown" finishes the screen but leaves the user signed out.
        UMServiceFactory.setPlatformAccount(SHARE_MEDIA.SINA, "sina-unknown");
        activity.findViewById(R.id.sina_img).performClick();
        StandIn.waitFor(activity::isFinishing);
        assertFalse(app.getUserLoginState());

        // With a QQ account, member 1001 is signed in with login way 3 and three-log "3". A new
        // screen is opened because the first one has finished.
        UMServiceFactory.setPlatformAccount(SHARE_MEDIA.QQ, "qq-1001");
        final WXEntryActivity again = open();
        again.findViewById(R.id.qq_img).performClick();
        StandIn.waitFor(again::isFinishing);
        assertEquals("1001", app.getMemberId());
        assertEquals(3, app.getUserLoginWay());
        assertEquals("3", app.getUserThreeLog());
    }

    @Test
    public void weChatSignIn() throws Exception {
        WXEntryActivity activity = open();
        activity.findViewById(R.id.weixin_img).performClick();
        // Without the WeChat package installed, the click shows a toast and opens a web page with
        // ACTION_VIEW.
        assertEquals("您尚未安装微信，请安装", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://weixin.qq.com/m", view.getDataString());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Installing a package with WeChat's package name makes the screen treat WeChat as
        // present.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        activity = open();
        activity.findViewById(R.id.weixin_img).performClick();
        // The auth request goes to that package with the snsapi_userinfo scope, and the screen
        // finishes at once to await the answer.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        assertTrue(activity.isFinishing());

        // Each refusal code is paired by index with the toast that the answering screen shows.
        int[] refusals = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        String[] toasts = {"取消授权", "拒绝授权"};
        for (int i = 0; i < refusals.length; i++) {
            open(answer(refusals[i], null));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        // An accepted answer carrying a code signs in member 1001 with login way 4.
        final WXEntryActivity answered = open(answer(BaseResp.ErrCode.ERR_OK, "code1001"));
        StandIn.waitFor(answered::isFinishing);
        assertEquals("1001", app.getMemberId());
        assertEquals(4, app.getUserLoginWay());
    }

    /** WeChat's answer to the sign-in request, as it reaches WXEntryActivity. */
    private Intent answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes the answer fields into the extras, which is where the screen reads them
        // from.
        resp.toBundle(extras);
        return new Intent(app, WXEntryActivity.class).putExtras(extras);
    }

    @Test
    public void registerAndForgottenPasswordCloseTheScreen() {
        // Each link is tried on a new screen because a click finishes it.
        int[] links = {R.id.reg_txt, R.id.forget_pass_txt};
        for (int link : links) {
            WXEntryActivity activity = open();
            activity.findViewById(link).performClick();
            assertTrue(activity.isFinishing());
        }
        // Runs the work these clicks posted to the main looper before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
