/*
 * Drives TujieActivity under Robolectric against the HTTP server held by StandIn, with real
 * history records through MyApplication's DB manager. Each test seeds the history directly, opens
 * a fresh activity, then acts through its views and checks adapter rows, saved records, toasts and
 * started intents. Replies arrive on another thread, so waits advance the main looper and then
 * poll. tearDown destroys the activity and closes the DB manager after every test.
 */
package com.jalnefen.mengtu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.StandIn;
import com.jalnefen.mengtu.adapter.TujieAdapter;
import com.jalnefen.mengtu.base.MyApplication;
import com.jalnefen.mengtu.bean.TujieBean;
import com.jalnefen.mengtu.event.ClearTalkEvent;
import com.jalnefen.mengtu.helper.DBDevicesManger;
import com.jalnefen.mengtu.util.MyTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class TujieActivityTest {
    private MyApplication app;
    private ActivityController<TujieActivity> controller;
    private TujieActivity activity;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Reading SERVER forces StandIn's static start, which points the JVM's HTTP proxy at the
        // server before any request is sent.
        StandIn.SERVER.getPort();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        app.CloseDBManger();
    }

    private void open() {
        // Destroying the previous activity first keeps a single TujieActivity alive when a test
        // opens the screen more than once.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(TujieActivity.class).setup();
        activity = controller.get();
    }

    private TujieAdapter adapter() {
        return (TujieAdapter) ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new row, so the checks never depend on
        // recycled views.
        return adapter().getView(position, null, (ListView) activity.findViewById(R.id.list_view));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void seed(int rows) {
        DBDevicesManger db = app.getDBManger();
        // Each seed starts from an empty history and adds rows that the user sent as text, dated 1
        // to n and reading "第1句" to "第n句".
        db.DeleteAllHistory();
        for (int i = 1; i <= rows; i++) {
            TujieBean bean = new TujieBean();
            bean.setPersonType(2);
            bean.setType(1);
            bean.setText("第" + i + "句");
            bean.setDate(i);
            db.AddHistory(bean);
        }
        // Closing here means the activity under test works through a manager the test isn't
        // holding open.
        app.CloseDBManger();
    }

    private int savedRows() {
        int count = app.getDBManger().getDBHistoryCount();
        app.CloseDBManger();
        return count;
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.client_send_content)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    /** The reply is asked for a second after the question. */
    private void awaitRows(final int rows) throws Exception {
        // Running one second of main-looper time lets the delayed request go out; waitFor then
        // polls for up to ten seconds.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        StandIn.waitFor(() -> adapter().getCount() == rows);
    }

    /** The user scrolls the chat to its top and pulls it down. */
    private void pull() {
        // Pulling only takes effect with the list at its top, so the first row is selected and the
        // looper is idled before the gesture.
        View ptr = activity.findViewById(R.id.ptr_layout);
        ((ListView) activity.findViewById(R.id.list_view)).setSelection(0);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        // A drag from y = 10 down to y = 300 on the refresh layout, with a move at y = 200 in
        // between.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    @Test
    public void chatWithTujie() throws Exception {
        seed(0);
        open();
        // With no history, the chat opens with a single greeting row from the app.
        assertEquals(1, adapter().getCount());
        assertEquals("亲，快来和兔姐聊聊吧！", text(row(0), R.id.app_content));
        TextView sendButton = activity.findViewById(R.id.btn_send);
        ((EditText) activity.findViewById(R.id.client_send_content)).setText("你好");
        // With text in the input the button reads "发送"; once the text has been sent and the input
        // emptied, it shows "+".
        assertEquals("发送", sendButton.getText().toString());
        sendButton.performClick();
        assertEquals("+", sendButton.getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.client_send_content)).getText().toString());
        assertEquals("你好", text(row(1), R.id.client_content));
        // Three rows after the reply: the greeting, the question and the answer, which quotes the
        // question and its count of two characters.
        awaitRows(3);
        assertEquals("我是兔姐，你说的是“你好”\n一共2个字", text(row(2), R.id.app_content));
        // The greeting is saved as well, so the stored rows match the three on screen, with the
        // reply stored as the app's row.
        List<TujieBean> saved = app.getDBManger().GetAllTujieRecords();
        assertEquals(3, saved.size());
        assertEquals("你好", saved.get(1).getText());
        assertEquals(1, saved.get(2).getPersonType());
    }

    @Test
    public void topicButtonsAndLinkReply() throws Exception {
        seed(0);
        open();
        View types = activity.findViewById(R.id.type_layout);
        // Clicking send with an empty input toggles the topic panel, first open and then closed.
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(View.VISIBLE, types.getVisibility());
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(View.GONE, types.getVisibility());

        int[] buttons = {R.id.joke_btn, R.id.star_btn, R.id.story_btn, R.id.puzzle_btn, R.id.card_btn};
        String[] questions = {"讲个笑话", "现在是什么星座", "讲个故事", "开始成语接龙", "百科"};
        // Each topic button sends a fixed question and the reply quotes it, so button i brings the
        // row count to i + 2.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            awaitRows(i + 2);
            assertTrue(text(row(i + 1), R.id.app_content).contains("“" + questions[i] + "”"));
        }

        // This reply is a link: its row shows the URL underlined, a click starts WebViewActivity
        // with the URL in "content", and that screen's WebView loads it. A text row such as row 1
        // keeps its link view hidden.
        activity.findViewById(R.id.picture_btn).performClick();
        awaitRows(7);
        View link = row(6).findViewById(R.id.app_url);
        String url = "http://www.tuling123.com/pictures?word=%E7%BE%8E%E5%A5%B3%E7%9A%84%E5%9B%BE%E7%89%87";
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals(url, ((TextView) link).getText().toString());
        assertTrue((((TextView) link).getPaint().getFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        link.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("content"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, row(1).findViewById(R.id.app_url).getVisibility());
    }

    @Test
    public void historyOpensOnItsLastPageAndPullsEarlierOnes() throws Exception {
        // Each case is {seeded rows, rows shown}. Pages count from the oldest row in tens, and
        // only the last page opens: 20 rows show 11 to 20, 40 show 31 to 40, and 15 show only 11
        // to 15. The newest row is always last, and with history present there's no greeting row.
        int[][] cases = {{10, 10}, {20, 10}, {40, 10}, {15, 5}};
        for (int[] c : cases) {
            seed(c[0]);
            open();
            assertEquals("rows of " + c[0], c[1], adapter().getCount());
            assertEquals("第" + c[0] + "句", text(row(c[1] - 1), R.id.client_content));
        }
        // Left with the 15-row case, the first pull adds rows 1 to 10 in front, giving 15; the
        // second finds nothing older, shows the no-more-data toast and leaves the count unchanged.
        pull();
        assertEquals(15, adapter().getCount());
        assertEquals("第1句", text(row(0), R.id.client_content));
        pull();
        assertEquals(15, adapter().getCount());
        assertEquals("暂无更多数据咯！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsTheNewestFortyRows() {
        // 45 rows are seeded and 40 are kept: the five oldest (dates 1 to 5) are dropped, leaving
        // dates 6 to 45 in order.
        seed(45);
        List<TujieBean> saved = app.getDBManger().GetAllTujieRecords();
        assertEquals(40, saved.size());
        assertEquals(6, saved.get(0).date);
        assertEquals(45, saved.get(39).date);
    }

    @Test
    public void tulingCodesGiveRowTypes() {
        // Each case is {reply code, row type}; 100000 and 40002 both fall to the text type.
        int[][] cases = {{100000, 1}, {200000, 2}, {302000, 4}, {308000, 5}, {40002, 1}};
        for (int[] c : cases) {
            TujieBean bean = new TujieBean();
            bean.setCode(c[0]);
            assertEquals(c[1], MyTools.getTulingBackType(bean));
        }
    }

    @Test
    public void failedRequestShowsErrorAndRetryAsksAgain() throws Exception {
        seed(0);
        open();
        // While the proxy points at a closed port, the request fails and the error view with
        // msg_bottom_txt appears, hiding root_view.
        StandIn.whileDown(() -> {
            send("你好");
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            StandIn.waitFor(() -> activity.findViewById(R.id.msg_bottom_txt) != null);
            return null;
        });
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.root_view).getVisibility());
        // This tap retries after the proxy has been restored, so the request now succeeds and the
        // chat reaches three rows.
        activity.findViewById(R.id.msg_bottom_txt).performClick();
        StandIn.waitFor(() -> adapter().getCount() == 3);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Half a second later the error view is gone and the content is visible again.
        assertNull(activity.findViewById(R.id.msg_bottom_txt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root_view).getVisibility());
        // Three saved rows show that the question was stored only once, despite being sent twice.
        assertEquals(3, savedRows());
    }

    @Test
    public void clearTalkEventEmptiesTheHistory() {
        seed(5);
        open();
        // Code 3200 is not the clearing code, so the five rows stay.
        EventBus.getDefault().post(new ClearTalkEvent(3200));
        assertEquals(5, adapter().getCount());
        // NotificationEvent empties both the list on screen and the saved history.
        EventBus.getDefault().post(new ClearTalkEvent(ClearTalkEvent.NotificationEvent));
        assertEquals(0, adapter().getCount());
        assertEquals(0, savedRows());
        assertNotNull(activity);
    }
}
