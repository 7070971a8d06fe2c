/*
 * Runs a chat screen where typed text or a tapped topic button is sent to the Tuling open API, and
 * the reply is shown in the list and stored in a local history database. A send waits one second
 * in a Handler message before getTujieDataList makes the request with the user's member id, or the
 * device IMEI when not logged in. Each bot reply with non-empty "text" becomes a TujieBean that is
 * appended and saved, and the user's typed lines are saved the same way. History is read back one
 * page at a time from the last page towards the first, and older pages are put above the current
 * ones on pull-to-refresh. The adapter is created lazily by whichever path needs it first, and a
 * ClearTalkEvent received through EventBus wipes both the database and the list.
 */
package com.jalnefen.mengtu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.adapter.TujieAdapter;
import com.jalnefen.mengtu.base.BaseActivity;
import com.jalnefen.mengtu.base.MyApplication;
import com.jalnefen.mengtu.bean.TujieBean;
import com.jalnefen.mengtu.data.ApiCallBack;
import com.jalnefen.mengtu.data.ApiHelper;
import com.jalnefen.mengtu.data.ApiParams;
import com.jalnefen.mengtu.data.DataErrorCallBack;
import com.jalnefen.mengtu.data.Result;
import com.jalnefen.mengtu.event.ClearTalkEvent;
import com.jalnefen.mengtu.util.MyTools;
import com.soltara.lib.view.SwipeRefreshLayoutExtend;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class TujieActivity extends BaseActivity {
    // 百度广告
    private static final String PublisherID = "YOUR_PUBLISHER_ID";
    private static final String InlinePPID = "YOUR_INLINE_PPID";
    /**
     * Only initBaiduAd assigns this, and the listener set there switches advert_layout between
     * shown and gone.
     */
    private AdView mAdview;

    @InjectView(R.id.list_view)
    ListView list_view;
    @InjectView(R.id.client_send_content)
    EditText client_send_content;
    /**
     * Every path that adds rows checks this for null and creates it, together with
     * list_view.setAdapter, so rows can arrive in any order.
     */
    private TujieAdapter adapter;
    @InjectView(R.id.btn_send)
    Button btn_send;

    @InjectView(R.id.ptr_layout)
    SwipeRefreshLayoutExtend ptrLayout;

    private int pageIndex = 1;
    /**
     * Rows per history page, used both for counting pages in initData and for each page read.
     */
    private int pageSize = 10;

    @InjectView(R.id.type_layout)
    LinearLayout type_layout;
    @InjectView(R.id.picture_btn)
    ImageView picture_btn;
    @InjectView(R.id.story_btn)
    ImageView story_btn;
    @InjectView(R.id.puzzle_btn)
    ImageView puzzle_btn;
    @InjectView(R.id.star_btn)
    ImageView star_btn;
    @InjectView(R.id.joke_btn)
    ImageView joke_btn;
    @InjectView(R.id.card_btn)
    ImageView card_btn;
    @InjectView(R.id.advert_layout)
    LinearLayout advert_layout;
    @InjectView(R.id.root_view)
    LinearLayout root_view;

    // 历史记录页数
    private int historyCount = 0;
    /**
     * Index of the oldest history page already loaded. It starts at the last page and is
     * decremented before each older page is read, so once it falls below 1 there is nothing left
     * to load.
     */
    private int historyPageSize = 0;
    /**
     * Lets only the first history load scroll to the bottom, so pages loaded later by
     * pull-to-refresh are placed above without the list jumping away from them.
     */
    private boolean is_first_in = true;

    /**
     * Created without a Looper argument during construction, so it handles messages on the main
     * thread. Each message carries the query under "content", and sending it with a one-second
     * delay lets the user's own row show before the request starts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getTujieDataList(msg.getData().getString("content"));
        }
    };

    @Override
    protected int getContentView() {
        super.setSwipeBackEnable(false);
        return R.layout.tujie_layout;
    }

    @Override
    protected void initView() {
        HideKeyboard();
        ptrLayout.setEnabled(true);
        ptrLayout.setColorSchemeResources(R.color.orange_600, R.color.orange_700, R.color.orange_800, R.color.orange_900);
        client_send_content.setHint("亲，说点儿什么吧！");
        // Registration is paired with unregister in onDestroy. With this EventBus, the public
        // onEvent method is what receives posted ClearTalkEvent objects.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    	// A null token removes every pending message, so a delayed query posted just before
    	// leaving is never sent after the activity is gone.
    	handler.removeCallbacksAndMessages(null);
    }
    
    public void onEvent(ClearTalkEvent event){
    	// Other ClearTalkEvent types are ignored, and only NotificationEvent wipes the history.
    	if(event.getType() == ClearTalkEvent.NotificationEvent) {
    		clearTalkHistory();
    	}
    }

    @Override
    protected void initListener() {
        picture_btn.setOnClickListener(this);
        story_btn.setOnClickListener(this);
        puzzle_btn.setOnClickListener(this);
        star_btn.setOnClickListener(this);
        joke_btn.setOnClickListener(this);
        card_btn.setOnClickListener(this);

        advert_layout.setOnClickListener(this);
        // Stays hidden until an ad callback in initBaiduAd makes it visible.
        advert_layout.setVisibility(View.GONE);

        ptrLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Decrementing first skips the page that is already on screen. With 3 pages,
                // initData shows page 3, two pulls load pages 2 and 1, and a third pull drops the
                // index to 0 and only shows the toast.
                historyPageSize--;
                if (historyPageSize < 1) {
                    MyToast("暂无更多数据咯！");
                    ptrLayout.setRefreshing(false);
                } else {
                    getCacheData(historyPageSize, pageSize);
                }
            }
        });
        client_send_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same button acts as the "+" toggle for the topic panel while the box is
                // empty and as the send button once text is typed.
                if (client_send_content.getText().length() == 0) {
                    btn_send.setText("+");
                } else {
                    btn_send.setText("发送");
                }
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty box the tap only opens or closes the topic panel, and opening it
                // hides the keyboard so both do not take space at once.
                if (client_send_content.getText().length() == 0) {
                    if (type_layout.getVisibility() == View.VISIBLE) {
                        type_layout.setVisibility(View.GONE);
                    } else {
                        type_layout.setVisibility(View.VISIBLE);
                        // 隐藏键盘
                        HideKeyboard();
                    }
                } else {
                    if (client_send_content.getText().equals("")) {
                        MyToast("说点儿什么吧");
                        return;
                    }
                    // 加入当前自己说的话
                    if (adapter == null) {
                        adapter = new TujieAdapter(ctx);
                        list_view.setAdapter(adapter);
                    }
                    TujieBean tujieBean = new TujieBean();
                    // personType 2 marks the user's own line; the greeting and the bot replies use
                    // 1.
                    tujieBean.setPersonType(2);
                    tujieBean.setType(1);
                    tujieBean.setText(client_send_content.getText().toString());
                    tujieBean.setDate(System.currentTimeMillis());
                    adapter.add(tujieBean);
                    list_view.smoothScrollToPosition(adapter.getCount() - 1);
                    // The user's line is stored before the request, so it stays in history even if
                    // the reply fails.
                    setTalkCache(tujieBean);
                    needShowProgress = true;
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // The text is copied into the bundle before the box is cleared below; clearing
                    // it first would send an empty query.
                    bundle.putString("content", client_send_content.getText().toString());
                    message.setData(bundle);
                    handler.sendMessageDelayed(message, 1000);
                    client_send_content.setHint("");
                    // Clearing the text triggers afterTextChanged, which sets the button back to
                    // "+".
                    client_send_content.setText("");

                }
            }
        });

        // 如果收起键盘，则把表情也屏蔽掉
        root_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Compares the window's root height with root_view's height. On a 1920-pixel
                // screen the threshold is 640, so a difference of 800 means the keyboard is
                // covering the layout and the topic panel is hidden.
                int heightDiff = root_view.getRootView().getHeight() - root_view.getHeight();
                if (heightDiff > (MyTools.getScreenHeight(ctx) / 3)) {
                    // 收起键盘
                    type_layout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each topic button sends a fixed query through the same delayed Handler path as typed
        // text. Unlike a typed line, the query itself is not added to the list or to history, so
        // only the reply appears. Each case also logs its own analytics event key through
        // MobclickAgent.
        switch (v.getId()) {
            case R.id.joke_btn:
                // 笑话
                needShowProgress = true;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("content", "讲个笑话");
                message.setData(bundle);
                handler.sendMessageDelayed(message, 1000);
                MobclickAgent.onEvent(this, "joke");
                break;
            case R.id.star_btn:
                // 星座
                needShowProgress = true;
                Message message2 = new Message();
                Bundle bundle2 = new Bundle();
                bundle2.putString("content", "现在是什么星座");
                message2.setData(bundle2);
                handler.sendMessageDelayed(message2, 1000);
                MobclickAgent.onEvent(this, "xingzuo");
                break;
            case R.id.story_btn:
                // 故事
                needShowProgress = true;
                Message message3 = new Message();
                Bundle bundle3 = new Bundle();
                bundle3.putString("content", "讲个故事");
                message3.setData(bundle3);
                handler.sendMessageDelayed(message3, 1000);
                MobclickAgent.onEvent(this, "story");
                break;
            case R.id.puzzle_btn:
                // 成语接龙
                needShowProgress = true;
                Message message4 = new Message();
                Bundle bundle4 = new Bundle();
                bundle4.putString("content", "开始成语接龙");
                message4.setData(bundle4);
                handler.sendMessageDelayed(message4, 1000);
                MobclickAgent.onEvent(this, "chengyujielong");

                break;
            case R.id.picture_btn:
                // 图片
                needShowProgress = true;
                Message message5 = new Message();
                Bundle bundle5 = new Bundle();
                bundle5.putString("content", "美女的图片");
                message5.setData(bundle5);
                handler.sendMessageDelayed(message5, 1000);
                MobclickAgent.onEvent(this, "picture");
                break;
            case R.id.card_btn:
                // 百科
                needShowProgress = true;
                Message message6 = new Message();
                Bundle bundle6 = new Bundle();
                bundle6.putString("content", "百科");
                message6.setData(bundle6);
                handler.sendMessageDelayed(message6, 1000);
                MobclickAgent.onEvent(this, "baike");
                break;
            // Clicks on the ad container are accepted but do nothing.
            case R.id.advert_layout:
                break;
        }

    }

    /**
     * Database rows are deleted first and then the rows on screen, so a new page read finds
     * nothing to restore.
     */
    private void clearTalkHistory() {
        app.getDBManger().DeleteAllHistory();
        adapter.removeAll();
    }

    /**
     * Sets the ad keywords, builds an AdView for the place id, and adds it to advert_layout. Ready
     * and show callbacks reveal the container and a failure hides it again, so a failed ad leaves
     * no empty space.
     */
    private void initBaiduAd() {
        AdSettings.setKey(new String[] { "baidu", "中 国 " });
        String adPlaceId = "YOUR_AD_PLACE_ID";
        mAdview = new AdView(this, adPlaceId);
        mAdview.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                Log.w("", "onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject info) {
                Log.w("", "onAdShow " + info.toString());
                advert_layout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdReady(AdView adView) {
                Log.w("", "onAdReady " + adView);
                advert_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(String reason) {
                Log.w("", "onAdFailed " + reason);
                advert_layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(JSONObject info) {
            }
        });
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        advert_layout.addView(mAdview, rllp);
    }

    @Override
    protected void initData() {
        historyCount = app.getDBManger().getDBHistoryCount();
        // Computes the number of the last page with ceiling division. With 23 rows, (23 - 1) / 10
        // + 1 = 3, and with 0 rows, -1 / 10 truncates to 0, giving page 1.
        historyPageSize = (historyCount - 1) / pageSize + 1;
        getCacheData(historyPageSize, pageSize);
    }

    /**
     * Reads one page of stored rows, puts them above the current list, and stops the refresh
     * spinner. When the store is empty it adds and saves the opening greeting, so the next start
     * counts one row and does not add the greeting again.
     */
    private void getCacheData(int index, int size) {
        List<TujieBean> tujieBeanList = app.getDBManger().getIndexByPageSize(index, size);
        if (adapter == null) {
            adapter = new TujieAdapter(ctx);
            list_view.setAdapter(adapter);
        }
        ptrLayout.setRefreshing(false);
        // Putting the page at the front keeps the order oldest to newest, because pages are read
        // from the last page backwards.
        adapter.addAllToFirst(tujieBeanList);

        // 第一个数据是开场白
        if (app.getDBManger() == null || app.getDBManger().getDBHistoryCount() == 0) {
            TujieBean tujieBean = new TujieBean();
            tujieBean.setPersonType(1);
            tujieBean.setType(1);
            tujieBean.setText("亲，快来和兔姐聊聊吧！");
            tujieBean.setDate(System.currentTimeMillis());
            adapter.add(tujieBean);
            adapter.notifyDataSetChanged();
            setTalkCache(tujieBean);
        }

        // Only the first load jumps to the newest row; later pages prepended by pull-to-refresh
        // leave the position alone.
        if (is_first_in) {
            is_first_in = false;
            list_view.smoothScrollToPosition(adapter.getCount() - 1);
        }

    }

    /**
     * Builds the request from the API key, the query in "info", and a user id, then posts it to
     * the Tuling endpoint. Only a successful result whose JSON has a non-empty "text" adds a row.
     * Any other failure goes to ErrorHappen, and its retry callback resends the same content.
     */
    private void getTujieDataList(final String content) {
        // A send can start while a pull-to-refresh is running, so the spinner is stopped here as
        // well.
        ptrLayout.setRefreshing(false);
        ApiParams params = new ApiParams();
        params.put("key", "YOUR_TULING_API_KEY");
        params.put("info", content);
        // Logged-in users are identified by member id and others by device IMEI, so each user
        // keeps a separate conversation context on the API side.
        if (app.getUserLoginState()) {
            params.put("userid", app.getMemberId());
        } else {
            params.put("userid", MyApplication.getIMEI(ctx));
        }

        ApiHelper.getExternalInterface(ctx, "http://www.tuling123.com/openapi/api", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                needShowProgress = false;
                if (result.isSuccess()) {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(result.getObj().toString());

                    if (adapter == null) {
                        adapter = new TujieAdapter(ctx);
                        list_view.setAdapter(adapter);
                    }
                    if (json != null && json.containsKey("text") && !TextUtils.isEmpty(json.getString("text"))) {
                        TujieBean tujieBean = JSON.parseObject(json.toString(), TujieBean.class);
                        // The row type is taken from the parsed reply by
                        // MyTools.getTulingBackType, while personType 1 marks the row as the
                        // bot's.
                        tujieBean.setType(MyTools.getTulingBackType(tujieBean));
                        tujieBean.setPersonType(1);
                        tujieBean.setDate(System.currentTimeMillis());

                        if (tujieBean != null) {
                            adapter.add(tujieBean);
                            setTalkCache(tujieBean);
                            list_view.smoothScrollToPosition(adapter.getCount() - 1);
                        }
                    }
                } else {
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            // The flag is set again because the receive callback cleared it before
                            // reaching this failure branch.
                            needShowProgress = true;
                            getTujieDataList(content);
                        }
                    });
                }
            }
        });
    }

    /**
     * 存储记录
     */
    private void setTalkCache(TujieBean tujieBean) {
        // Inserts one history row and then closes the database manager. Each later access goes
        // through app.getDBManger() again.
        app.getDBManger().AddHistory(tujieBean);
        app.CloseDBManger();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs only on finger-up, and the event is always passed on to super, so normal touch
        // handling continues after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                // 隐藏键盘
                HideKeyboard();
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lands outside its
     * on-screen bounds. For a box at left 0, top 1700, 1080 wide and 120 high, a tap at y 900
     * returns true and one at y 1750 returns false. The strict comparisons count the edge pixels
     * as outside.
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
}
