/*
 * Checks MyApplication's app-wide services under Robolectric. These are the crash handler that
 * saves a report and sends it at the next start, push message handling through PushAgent (toasts,
 * notifications and clicks), the community screen, and the flags and user details the app reads
 * from preferences. Tests write preferences through the same user_info file and mode the app uses,
 * then read the results back through MyApplication getters. The private list of open screens is
 * read by reflection, and each test closes the database manager afterwards.
 */
package com.jalnefen.mengtu.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.mengtu.MainActivity;
import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.activity.TuqunActivity;
import com.jalnefen.mengtu.helper.DBDevicesManger;
import com.jalnefen.mengtu.util.FileUtil;
import com.jalnefen.mengtu.util.SPUtil;
import com.umeng.comm.ui.fragments.CommunityMainFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private MyApplication app;

    @Before
    public void setUp() {
        // The application is taken from Robolectric rather than built, so it is the same instance
        // the activities in these tests use.
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        app.CloseDBManger();
    }

    private SPUtil userInfo() {
        // Uses the file name and mode the app uses for user details, so values put here are what
        // its getters read.
        return new SPUtil(app, "user_info", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Builds a push message with a fixed title and text. Only the display type, builder id and
     * custom payload vary between tests.
     */
    private static UMessage message(String displayType, int builderId, String custom) {
        UMessage msg = new UMessage();
        msg.display_type = displayType;
        msg.builder_id = builderId;
        msg.title = "兔姐来了";
        msg.text = "快来聊天";
        msg.custom = custom;
        return msg;
    }

    @Test
    public void aCrashIsSavedHandedOnAndSentAtTheNextStart() throws Exception {
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // Collects whatever the app's handler passes on, which shows that it forwards the crash to
        // the handler present when onCreate ran.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            app.onCreate();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("兔子跑了");
            });
            crashing.start();
            // join waits until the thread has died, so the handler has written its report before
            // the checks run.
            crashing.join();
            assertEquals(1, handedOn.size());
            // The single crash leaves one report file in the crash directory.
            File[] reports = FileUtil.getDir(app, "crash").listFiles();
            assertEquals(1, reports.length);

            ShadowLog.clear();
            // The next start sends the saved report, logged under MobclickAgent with the exception
            // message, and deletes the file.
            app.onCreate();
            assertEquals(0, FileUtil.getDir(app, "crash").listFiles().length);
            assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.contains("兔子跑了"));
        } finally {
            // Clearing the default handler stops this test's collector from catching crashes in
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void aCustomMessageToastsAndIsTracked() {
        // A custom display type is not shown as a notification. Once the looper runs, its payload
        // is toasted and one UTrack log is written.
        PushAgent.getInstance(app).deliver(message(UMessage.DISPLAY_TYPE_CUSTOM, 0, "今日有新话题"));
        ShadowLooper.idleMainLooper();
        assertEquals("今日有新话题", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowLog.getLogsForTag("UTrack").size());
    }

    @Test
    public void notificationsFollowTheirBuilderId() {
        PushAgent push = PushAgent.getInstance(app);
        // Builder id 1 gets the app's own layout and builder id 0 gets a standard notification.
        // The notification manager lists them in delivery order.
        push.deliver(message("notification", 1, null));
        push.deliver(message("notification", 0, null));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());

        Notification custom = shown.get(0);
        // The custom view uses notification_view, is auto-cancelled, and fills its title, text and
        // both icons from the message.
        assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
        assertTrue((custom.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        View view = custom.contentView.apply(app, new FrameLayout(app));
        assertEquals("兔姐来了", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("快来聊天", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.notification_large_icon)).getDrawable());
        assertNotNull(((ImageView) view.findViewById(R.id.notification_small_icon)).getDrawable());

        Notification plain = shown.get(1);
        // The standard notification has no custom view, and its title and text are in its extras.
        assertNull(plain.contentView);
        assertEquals("兔姐来了", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来聊天", plain.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aClickOnACustomActionOpensMainActivityWithItsInfo() {
        UMessage msg = message("notification", 0, "去看看新活动");
        // NOTIFICATION_GO_CUSTOM routes the click to MainActivity with the custom payload in the
        // intent, and MainActivity shows that payload in push_info_txt.
        msg.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        PushAgent.getInstance(app).click(msg);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals("去看看新活动", ((TextView) main.findViewById(R.id.push_info_txt)).getText().toString());
    }

    @Test
    public void theCommunityScreenShowsAndFetchesTopics() {
        TuqunActivity activity = Robolectric.buildActivity(TuqunActivity.class).setup().get();
        CommunityMainFragment fragment = (CommunityMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment.isAdded());
        assertNotNull(fragment.getView());
        // The second entry under that log tag is the topic fetch result, here an empty list.
        assertEquals("==onComplete==TopicResponse{result=[]}", ShadowLog.getLogsForTag("sfsdfsdf").get(1).msg);
    }

    @Test
    public void firstUseAndFlags() {
        assertTrue(app.isFirstUse());
        // MarketUse clears the first-use flag. Each setter below is read straight back through its
        // getter.
        app.MarketUse();
        assertFalse(app.isFirstUse());
        assertFalse(app.isOffLineDebug());
        app.setOffLineDebug(true);
        assertTrue(app.isOffLineDebug());
        assertEquals(0, app.getBagNum());
        app.setBagNum(3);
        assertEquals(3, app.getBagNum());
        assertFalse(app.getNotReadMessage());
        app.setNotReadMessage(true);
        assertTrue(app.getNotReadMessage());
        assertEquals("", app.getLastUserEmail());
        // The saved email comes back without its surrounding spaces, and it is an empty string
        // before anything is saved.
        app.setLastUserEmail("  tu@example.com ");
        assertEquals("tu@example.com", app.getLastUserEmail());
    }

    @Test
    public void userSexHeadLogoNickNameAndLoginWay() {
        assertEquals(R.drawable.head_logo, app.getDefaultHeadLogo());
        // With no sex stored the user sex is 2. "男" gives 1 and "女" gives 2.
        assertEquals(2, app.getUserSex());
        userInfo().putValue("sex", "男");
        assertEquals(1, app.getUserSex());
        // The default head logo stays head_logo until loginState is true, and after that it
        // follows the stored sex.
        assertEquals(R.drawable.head_logo, app.getDefaultHeadLogo());
        userInfo().putValue("loginState", true);
        assertEquals(R.drawable.my_account_man, app.getDefaultHeadLogo());
        userInfo().putValue("sex", "女");
        assertEquals(R.drawable.my_account_women, app.getDefaultHeadLogo());
        assertEquals(2, app.getUserSex());

        // The nickname defaults to "meco", but an empty stored UserName gives null.
        assertEquals("meco", app.getUserNickName());
        userInfo().putValue("UserName", "");
        assertNull(app.getUserNickName());

        assertEquals(0, app.getUserLoginWay());
        // loginType is stored as a string and read back as the number 5.
        userInfo().putValue("loginType", "5");
        assertEquals(5, app.getUserLoginWay());
    }

    @Test
    public void aDestroyedScreenIsNoLongerHeld() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // mList is private, so reflection is used to see that setup registers the activity and
        // destroy removes it.
        Field listed = MyApplication.class.getDeclaredField("mList");
        listed.setAccessible(true);
        assertTrue(((List<?>) listed.get(app)).contains(screen.get()));
        screen.pause().stop().destroy();
        assertFalse(((List<?>) listed.get(app)).contains(screen.get()));
    }

    @Test
    public void networkAndDatabase() {
        assertTrue(app.isNetworkAvailable());
        // With no active network info, the app reports no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(app.isNetworkAvailable());

        DBDevicesManger db = app.getDBManger();
        assertTrue(db.isDbOpen());
        // The manager is shared until CloseDBManger closes it, and the next call then returns a
        // new one.
        assertSame(db, app.getDBManger());
        app.CloseDBManger();
        assertFalse(db.isDbOpen());
        assertNotSame(db, app.getDBManger());
    }
}
