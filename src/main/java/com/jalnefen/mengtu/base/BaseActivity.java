/*
 * Base for portrait activities that wrap their own layout in a RootView and layer loading and
 * error overlays over it. onCreate sets window flags, registers a refresh and connectivity
 * receiver on the application context, builds the root, injects views, then calls initView,
 * initListener and initData in that order. showProgress, ErrorHappen and dismissProgress share the
 * progressView and Errorview fields: showing progress hides the content, an error replaces the
 * progress with a crossfade, and dismissing fades the content back in. Broadcasts become
 * refreshData calls, and onResume can refresh the shopping-cart count.
 */
package com.jalnefen.mengtu.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnefen.mengtu.MainActivity;
import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.data.ApiCallBack;
import com.jalnefen.mengtu.data.ApiHelper;
import com.jalnefen.mengtu.data.ApiParams;
import com.jalnefen.mengtu.data.DataErrorCallBack;
import com.jalnefen.mengtu.data.LoadingType;
import com.jalnefen.mengtu.data.Result;
import com.jalnefen.mengtu.data.ResultCode;
import com.jalnefen.mengtu.event.EventType;
import com.jalnefen.mengtu.util.MyTools;
import com.jalnefen.mengtu.util.PageFragmentManager;
import com.jalnefen.mengtu.util.SystemBarTintManager;
import com.jalnefen.mengtu.view.ActionView;
import com.jalnefen.mengtu.view.RootView;
import com.jalnefen.mengtu.wxapi.WXEntryActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class BaseActivity extends BaseFunctionActivity {

    public PageFragmentManager mTabManager;
    public RootView ScreentView;
    protected View contentView;
    protected RefreshBroadcast broadCast;
    protected ActionView progressView, Errorview;
    /**
     * When true, every onResume requests the cart summary and updates the stored bag count.
     */
    protected boolean isNeedGetCartIfo = false;
    protected boolean needShowProgress = false;
    protected boolean isNeedSetStatusBarColor = false;
    /**
     * Read in onCreate before super.onCreate, so a subclass must set it in a field initializer or
     * constructor for it to take effect.
     */
    protected boolean isNeedFullScreen = false;
    /**
     * loadingType can be changed for a single load; dismissProgress puts it back to this default.
     */
    protected LoadingType defaultLoadingType = LoadingType.TypeInside;
    public LoadingType loadingType = defaultLoadingType;

    /**
     * Stays false until the first connectivity broadcast after registration, which the receiver
     * skips.
     */
    private boolean isFirtTime = false;

    private TextView msg_top_txt,msg_bottom_txt;
    private ImageView msg_img,empty_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the fullscreen flag are applied before super.onCreate and before any
        // content view is set.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(isNeedFullScreen){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        broadCast = new RefreshBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BrcoaCast_fresh");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, so it must be unregistered there too, which
        // onDestroy does.
        ctx.getApplicationContext().registerReceiver(broadCast, filter);

        ScreentView = setView();

        // setView fills contentView from RootView.setContentView; a null result stops creation
        // before any subclass hook runs.
        if (ScreentView == null || contentView == null) {
            throw new IllegalStateException("content view and contentView must not be empty");
        }
        setContentView(ScreentView);

        msg_img = (ImageView) findViewById(R.id.msg_img);
        msg_top_txt = (TextView) findViewById(R.id.msg_top_txt);
        msg_bottom_txt = (TextView) findViewById(R.id.msg_bottom_txt);
        empty_img = (ImageView) findViewById(R.id.empty_img);

        // The hooks run after views are injected, so initView can use injected fields and initData
        // can start loads that show progress.
        initView();
        initListener();
        initData();
    }

    public void setNullImage(int img){
        msg_img.setImageResource(img);
    }

    public void setNullTopTxt(String txt){
        msg_top_txt.setText(txt);
    }

    public void setNullBottomTxt(String txt){
        msg_bottom_txt.setText(txt);
    }

    public void setNullEmptyImg(int drawable) {
        empty_img.setImageResource(drawable);
    }

    public void setNoShowNullEmptyImg(){
        empty_img.setImageDrawable(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ctx.getApplicationContext().unregisterReceiver(broadCast);
    }

    public void HideToolBar() {
        ScreentView.HideToolBar();
    }

    private RootView setView() {
        RootView view = new RootView(ctx);
        contentView = view.setContentView(getContentView());
        ButterKnife.inject(this, view);
        return view;
    }

    public void setHeadViewPaddingTop(int colorRes) {
        if (MyTools.isCanSetStatusBar()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(getResources().getColor(colorRes));
        }
    }

    /** 是否需要显示左上角的返回图标 （标准顶部导航栏） */
    protected boolean isNeedShowBackIcon(){
        return true;
    }

    /** 获取左上角的返回图标 （标准顶部导航栏） */
    protected int getBackIcon(){
        return R.drawable.ic_back;
    }

    /**
     * Both branches show the same error_trouble layout, with msg_bottom_txt as the view wired to
     * the listener.
     */
    protected void ErrorHappen(ResultCode code, DataErrorCallBack listener) {
        if (code == ResultCode.NETWORK_TROBLE) {
            ErrorHappen(listener, R.layout.error_trouble, R.id.msg_bottom_txt);
        } else {
            ErrorHappen(listener, R.layout.error_trouble, R.id.msg_bottom_txt);
        }
    }

    /**
     * Only LOGIN_TROUBLE gets its own layout, wiring the listener to btnRetry; every other code
     * falls back to error_trouble.
     */
    protected void UserStateErrorHappen(ResultCode code, DataErrorCallBack listener) {
        if (code == ResultCode.NETWORK_TROBLE) {
            ErrorHappen(listener, R.layout.error_trouble, R.id.msg_bottom_txt);
        } else if (code == ResultCode.LOGIN_TROUBLE) {
            ErrorHappen(listener, R.layout.no_login_trouble, R.id.btnRetry);
        } else {
            ErrorHappen(listener, R.layout.error_trouble, R.id.msg_bottom_txt);
        }
    }

    /**
     * Replaces any existing error overlay and hides contentView with INVISIBLE so its layout space
     * is kept. Without a progress overlay the error view is attached at once; otherwise it
     * crossfades in while the progress view fades out.
     */
    protected void ErrorHappen(DataErrorCallBack listener, int layout, int... id) {
        ScreentView.removeView(Errorview);
        Errorview = null;
        contentView.setVisibility(View.INVISIBLE);
        Errorview = new ActionView(ctx);
        Errorview.addActionView(listener, layout, id);
        if (progressView == null) {
            ScreentView.setContentView(Errorview);
        } else {
            viewAnimation(Errorview, progressView);
        }
    }

    @Override
    public void showProgress(boolean canCancle) {
        if (loadingType == LoadingType.TypeDialog) {
            super.showGifProgress(canCancle);
        } else if (loadingType == LoadingType.TypeInside) {
            ShowProgressInside(getProgressView());
        } else if (loadingType == LoadingType.TypeGif) {
            super.showGifProgress(canCancle);
        }
    }

    public int getProgressView() {
        return R.layout.default_progress_view;
    }

    @Override
    public void  dismissProgress() {
        if (loadingType == LoadingType.TypeDialog) {
            super.dismissGifProgress();
        } else if (loadingType == LoadingType.TypeInside) {
            dissShowProgressInside();
        } else if (loadingType == LoadingType.TypeGif) {
            super.dismissGifProgress();
        }

        // Resets a one-off loading type: a caller that sets TypeDialog for one request gets
        // TypeInside again on the next showProgress after this dismissal.
        if (loadingType != defaultLoadingType) {
            loadingType = defaultLoadingType;
        }

    }

    /**
     * Removes both overlays and clears their fields before adding a fresh loading view, so stale
     * overlays are not left attached.
     */
    private void ShowProgressInside(int layout) {
        ScreentView.removeView(Errorview);
        ScreentView.removeView(progressView);
        progressView = null;
        Errorview = null;
        contentView.setVisibility(View.INVISIBLE);
        progressView = new ActionView(ctx);
        progressView.addLodignInside();
        ScreentView.setContentView(progressView);
    }

    private void dissShowProgressInside() {
        // Fades the content back in over both overlays; viewAnimation does nothing for whichever
        // one is null.
        viewAnimation(contentView, Errorview);
        viewAnimation(contentView, progressView);
    }

    /**
     * Crossfades dissMissView out and showView in over 300 ms; with a null dissMissView nothing
     * happens, not even making showView visible.
     */
    private void viewAnimation(final View showView, final View dissMissView) {
        if (dissMissView != null) {
            if (showView == contentView && showView.getVisibility() != View.VISIBLE) {
                showView.setVisibility(View.VISIBLE);
            }
            // Overlays are attached to ScreentView here, while contentView is already inside it
            // and only needs its visibility restored.
            if (contentView != null && showView != contentView) {
                ScreentView.setContentView(showView);
            }
            // Detaching and attaching dissMissView again places it after showView in ScreentView
            // while it fades.
            ScreentView.removeView(dissMissView);
            ScreentView.setContentView(dissMissView);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(
                    ObjectAnimator.ofFloat(showView, "alpha", 0F, 1F),
                    ObjectAnimator.ofFloat(dissMissView, "alpha", 1F, 0F)
            );
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ScreentView.removeView(dissMissView);
                    // The field is cleared only if it still refers to this view, so an overlay
                    // created during the animation keeps its reference.
                    if (dissMissView == Errorview) {
                        Errorview = null;
                    }
                    if (dissMissView == progressView) {
                        progressView = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.setDuration(300).start();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedGetCartIfo) {
            getMemberCartInfo(null);
        }
    }

    protected void getMemberCartInfo(final ApiCallBack callBack) {
        ApiParams params = new ApiParams();
        // Member and device identifiers plus fixed site, currency, language and country values
        // form the cart query.
        params.put("memberId", app.getMemberId());
        params.put("cookieId", MyTools.getUUID(ctx));
        params.put("websiteId", "9");
        params.put("priceUnit", "RMB");
        params.put("languageCode", "cn-cn");
        params.put("countryId", "12");
        ApiHelper.get(ctx, "sp/shoppingCart/getMiniCartInfo.htm", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // Only a successful result that contains productNum updates the bag count;
                // callBack, which may be null, is not called on failure or when productNum is
                // absent.
                if (result.isSuccess()) {
                    JSONObject json = JSON.parseObject(result.getObj().toString());
                    if (MyTools.isHaveKeyAndContent(json, "productNum")) {
                        app.setBagNum(json.getIntValue("productNum"));
                        if (callBack != null) {
                            callBack.receive(new Result(ResultCode.RESULT_OK, app.getBagNum()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Override to reload on the refresh broadcast or on reconnection; in the reconnection case the
     * intent carries FreshNetWork set to true.
     */
    protected void refreshData(Intent intent) {
    }

    public void ShowLoginActivity(EventType type) {
        Intent intent = new Intent(ctx,WXEntryActivity.class);
        // The event type reaches the login screen as its int value under "type".
        intent.putExtra("type", type.getIntValue());
        startActivity(intent);
    }

    public void ShowLoginActivity() {
        startActivity(new Intent(ctx,WXEntryActivity.class));
    }

    public void goToShoppingCart() {
        Intent mainIntent = new Intent(ctx, MainActivity.class);
        mainIntent.putExtra("tabtag", 2);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward and receives
        // this intent with tab 2 through onNewIntent instead of being recreated, and activities
        // above it are finished.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }

    public void killProcess() {
        // Ends background processes of this package, then kills the current process, so nothing
        // after this call runs.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.killBackgroundProcesses(this.getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Layout resource that RootView wraps during onCreate, before any of the hooks below are
     * called.
     */
    protected abstract int getContentView();
    protected abstract void initView();
    protected abstract void initListener();
    protected abstract void initData();

    public class RefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String maction = intent.getAction();
                // A null action throws here and is swallowed by the catch, like any other failure
                // in this handler.
                if (maction.equals("android.intent.action.BrcoaCast_fresh")) {
                    refreshData(intent);
                } else if (maction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Registering for CONNECTIVITY_ACTION delivers the current state at once as a
                    // sticky broadcast; skipping that first one keeps registration itself from
                    // triggering a refresh.
                    if (!isFirtTime) {
                        isFirtTime = true;
                    } else {
                        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        // Refreshes only when a mobile or wifi network is connected, so a
                        // disconnect broadcast does nothing.
                        if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
                            intent.putExtra("android.intent.action.FreshNetWork", true);
                            refreshData(intent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
