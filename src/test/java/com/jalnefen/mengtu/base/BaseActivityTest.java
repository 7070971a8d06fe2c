/*
 * Runs BaseActivity subclasses under Robolectric and checks the behaviour the base class gives
 * every screen: loading overlays and dialogs, error overlays that call back to retry, refresh and
 * connectivity broadcasts, the cart count fetch, navigation intents, status bar and toolbar
 * changes, and swipe-to-finish. It also covers RootView, the delayed GifLoadingDialog, the list
 * and pager adapters, and the browsing-history store. Most tests build MainActivity. The nested
 * Screen subclass is used where a test must see refreshData calls or turn on the cart fetch
 * through its intent. Delayed work is released by advancing the main looper clock with idle, and
 * the shared database manager is closed after each test.
 */
package com.jalnefen.mengtu.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnefen.mengtu.MainActivity;
import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.StandIn;
import com.jalnefen.mengtu.activity.TujieActivity;
import com.jalnefen.mengtu.adapter.TujieAdapter;
import com.jalnefen.mengtu.bean.HistorySaveBean;
import com.jalnefen.mengtu.bean.TujieBean;
import com.jalnefen.mengtu.data.LoadingType;
import com.jalnefen.mengtu.data.ResultCode;
import com.jalnefen.mengtu.event.EventType;
import com.jalnefen.mengtu.helper.DBDevicesManger;
import com.jalnefen.mengtu.util.SPUtil;
import com.jalnefen.mengtu.view.ActionView;
import com.jalnefen.mengtu.view.GifLoadingDialog;
import com.jalnefen.mengtu.view.RootView;
import com.jalnefen.mengtu.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric gives each test a new application. The app field holds it as MyApplication so tests
 * can reach its database manager and bag count.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen that records its refreshes, and fetches the cart when asked to by its intent. */
    public static class Screen extends BaseActivity {
        /**
         * Every intent handed to refreshData, in arrival order. refreshBroadcasts counts the
         * entries and reads the extras of the second one.
         */
        final List<Intent> refreshed = new ArrayList<Intent>();

        @Override
        protected int getContentView() {
            return R.layout.main_layout;
        }

        @Override
        protected void initView() {
            // The boolean "cart" extra, false when absent, decides whether the base class fetches
            // the cart count. cartCountIsFetchedOnResume passes true.
            isNeedGetCartIfo = getIntent().getBooleanExtra("cart", false);
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void refreshData(Intent intent) {
            refreshed.add(intent);
        }
    }

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Closing the manager after every test leaves no database open. networkAndDatabase shows
        // that the next getDBManger call then hands out a new instance.
        app.CloseDBManger();
    }

    private static ViewGroup content(BaseActivity activity) {
        // Overlays such as the loading ActionView and the error views are added as extra children
        // of this container, so its child count tells whether one is showing.
        return (ViewGroup) activity.ScreentView.findViewById(R.id.content);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs each delayed post that falls
        // due. This is how animations and delayed shows are completed here.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void progressOverlaysAndDialogs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With false, the progress is drawn inside the page: the ActionView becomes the second
        // child of the container and the page content is made invisible.
        activity.showProgress(false);
        assertEquals(2, content(activity).getChildCount());
        assertTrue(content(activity).getChildAt(1) instanceof ActionView);
        assertEquals(View.INVISIBLE, activity.contentView.getVisibility());
        activity.dismissProgress();
        // The overlay is not removed at once. After 500 ms of looper time it is gone and the
        // content is visible again.
        idle(500);
        assertEquals(1, content(activity).getChildCount());
        assertEquals(View.VISIBLE, activity.contentView.getVisibility());

        // Both dialog-style loading types end up showing a GifLoadingDialog.
        for (LoadingType type : Arrays.asList(LoadingType.TypeDialog, LoadingType.TypeGif)) {
            activity.loadingType = type;
            activity.showProgress(true);
            // The dialog appears only after a delay, so the looper is advanced a full second
            // before the latest dialog is looked up.
            idle(1000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof GifLoadingDialog);
            assertTrue(dialog.isShowing());
            activity.dismissProgress();
            assertFalse(dialog.isShowing());
            // Dismissing also resets the loading type to TypeInside, and no overlay is left in the
            // container.
            assertEquals(LoadingType.TypeInside, activity.loadingType);
            assertEquals(1, content(activity).getChildCount());
        }
    }

    @Test
    public void errorOverlaysCallRetry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The counter sits in an array so the lambdas can change it. The two callbacks add 1 and
        // 10, so the final 11 proves each one ran exactly once.
        final int[] retries = {0};
        activity.ErrorHappen(ResultCode.NETWORK_TROBLE, () -> retries[0]++);
        // The network error overlay calls its retry callback from the msg_bottom_txt view.
        activity.findViewById(R.id.msg_bottom_txt).performClick();
        assertEquals(1, retries[0]);
        activity.UserStateErrorHappen(ResultCode.LOGIN_TROUBLE, () -> retries[0] += 10);
        // The user-state overlay is the second child of the container and retries from btnRetry
        // instead.
        assertEquals(2, content(activity).getChildCount());
        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(11, retries[0]);
    }

    @Test
    public void refreshBroadcasts() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The action string must match the one the app registers, spelling included. One such
        // broadcast gives one refreshData call.
        app.sendBroadcast(new Intent("android.intent.action.BrcoaCast_fresh"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.refreshed.size());

        // The first connectivity broadcast after setup does not refresh. The second one does, and
        // its intent carries the FreshNetWork extra set to true.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.refreshed.size());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(2, screen.refreshed.size());
        assertTrue(screen.refreshed.get(1).getBooleanExtra("android.intent.action.FreshNetWork", false));

        // With both mobile and wifi reported as disconnected, a further connectivity broadcast
        // adds no refresh.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(2, screen.refreshed.size());
    }

    @Test
    public void cartCountIsFetchedOnResume() throws Exception {
        // Reading the port makes StandIn.SERVER initialize before the screen starts and sends its
        // request.
        StandIn.SERVER.getPort();
        // A user id is stored first, in the same user_info preferences file and mode the app
        // reads.
        new SPUtil(app, "user_info", Context.MODE_MULTI_PROCESS).putValue("userId", "1001");
        Robolectric.buildActivity(Screen.class, new Intent(app, Screen.class).putExtra("cart", true)).setup();
        // The count arrives asynchronously, so the test polls until the bag number becomes 2.
        StandIn.waitFor(() -> app.getBagNum() == 2);
    }

    @Test
    public void navigationStatusBarToolBarAndSwipeBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login_Share opens the sign-in screen with type 2 in its intent.
        activity.ShowLoginActivity(EventType.Login_Share);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("type", 0));
        activity.goToShoppingCart();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The cart is reached through MainActivity, which is started with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        activity.setHeadViewPaddingTop(R.color.orange_600);
        // The colour resource is resolved and applied to the window's status bar.
        assertEquals(0xFFFB8C00, activity.getWindow().getStatusBarColor());

        // A non-zero top margin is set first so that HideToolBar's reset to 0 can be seen.
        View content = activity.ScreentView.findViewById(R.id.content);
        ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin = 56;
        activity.HideToolBar();
        assertEquals(0, ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin);

        // MainActivity finishes on a swipe from the left edge, while TujieActivity stays open
        // after the same gesture.
        swipeFromLeftEdge(activity);
        assertTrue(activity.isFinishing());
        TujieActivity chat = Robolectric.buildActivity(TujieActivity.class).setup().get();
        swipeFromLeftEdge(chat);
        assertFalse(chat.isFinishing());
    }

    private static void swipeFromLeftEdge(BaseActivity activity) {
        // Sends one down event 5 px from the left edge and one up event at x 300, 295 px further
        // right, 50 ms later and at the same height.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 200, 0));
    }

    @Test
    public void rootViewDrawerBackToTopAndFragmentMode() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RootView root = new RootView(activity);
        View drawer = root.findViewById(R.id.drawerLeft);
        // With no left menu view set, toggling leaves the drawer hidden.
        root.ToggleDrawer();
        assertEquals(View.GONE, drawer.getVisibility());
        // Once a menu layout is set, each toggle flips the drawer between VISIBLE and GONE.
        assertNotNull(root.setLeftMenuView(R.layout.default_progress_view));
        root.ToggleDrawer();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        root.ToggleDrawer();
        assertEquals(View.GONE, drawer.getVisibility());

        root.showBackTop(true);
        assertEquals(View.VISIBLE, root.getBackToTopbutton().getVisibility());
        // Hiding the back-to-top button is delayed, and after 600 ms of looper time it is GONE.
        root.showBackTop(false);
        idle(600);
        assertEquals(View.GONE, root.getBackToTopbutton().getVisibility());

        // In fragment mode a second setContentView replaces the first, so the view ends with one
        // child.
        RootView inFragment = new RootView(activity, true);
        inFragment.setContentView(new TextView(activity));
        inFragment.setContentView(R.layout.default_progress_view);
        assertEquals(1, inFragment.getChildCount());
    }

    @Test
    public void gifLoadingDialogShowsAfterASecondUnlessDismissed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GifLoadingDialog shown = new GifLoadingDialog(activity);
        // Showing waits about a second: the dialog is not shown after 900 ms but is shown once
        // 1100 ms have passed.
        shown.showDialogDelay();
        idle(900);
        assertFalse(shown.isShowing());
        idle(200);
        assertTrue(shown.isShowing());
        // A second dismiss on a closed dialog has no visible effect. The same dialog can then be
        // shown again with the same delay.
        shown.dismiss();
        shown.dismiss();
        assertFalse(shown.isShowing());
        shown.showDialogDelay();
        idle(1100);
        assertTrue(shown.isShowing());
        shown.dismiss();

        GifLoadingDialog cancelled = new GifLoadingDialog(activity);
        // Dismissing before the delay ends cancels the pending show, so the dialog is still hidden
        // after 1500 ms.
        cancelled.showDialogDelay();
        cancelled.dismiss();
        idle(1500);
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void listAndPagerAdapters() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TujieAdapter adapter = new TujieAdapter(activity);
        TujieBean newer = new TujieBean();
        newer.setText("后");
        TujieBean older = new TujieBean();
        older.setText("前");
        adapter.add(newer);
        // addAllToFirst puts the given items ahead of the existing ones, so the list reads older,
        // then newer.
        adapter.addAllToFirst(Arrays.asList(older));
        assertEquals(Arrays.asList(older, newer), adapter.getList());
        adapter.removeAll();
        assertEquals(0, adapter.getCount());

        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        BaseFragmentPagerAdpter pages = new BaseFragmentPagerAdpter(activity.getSupportFragmentManager());
        Fragment first = new Fragment();
        pages.add(first);
        pages.add(new Fragment());
        pager.setAdapter(pages);
        // Idling lets the fragment transaction run, after which the first page is added.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(first.isAdded());
        // remove and clear change the page list, and notifyDataSetChanged makes the pager pick up
        // the new counts.
        pages.remove(1);
        pages.notifyDataSetChanged();
        assertEquals(1, pager.getAdapter().getCount());
        pages.clear();
        pages.notifyDataSetChanged();
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void historyStoreKeepsOneRowPerProductAndTheNewestForty() {
        DBDevicesManger db = app.getDBManger();
        // Adds products p1 to p45 in order and then p10 again, so the store has to drop old rows
        // and move the repeated one.
        for (int i = 1; i <= 45; i++) {
            HistorySaveBean bean = new HistorySaveBean();
            bean.productID = "p" + i;
            db.AddHistory(bean);
        }
        HistorySaveBean again = new HistorySaveBean();
        again.productID = "p10";
        db.AddHistory(again);
        // Newest first: p10 leads, then p45 down to p6 with p10 left out of its old place. That is
        // 1 + 39 = 40 rows, and p1 to p5 are gone.
        List<HistorySaveBean> records = db.GetAllRecords();
        assertEquals(40, records.size());
        assertEquals("p10", records.get(0).productID);
        assertEquals("p45", records.get(1).productID);
        assertEquals("p6", records.get(39).productID);
    }
}
