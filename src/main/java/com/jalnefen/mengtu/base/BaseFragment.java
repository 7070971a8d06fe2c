/*
 * Fragment counterpart of BaseActivity: it builds its own RootView from getContentView, but places
 * loading and error overlays in the host activity's ScreentView and hides the fragment root while
 * they show. A receiver registered in onAttach and removed in onDestroy, both on the application
 * context, turns the refresh action into refreshData calls, and reconnections too once
 * isYetLoadData is true. Resume and onResume both lead into DealSomeThingonResume.
 */
package com.jalnefen.mengtu.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.ButterKnife;

import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.data.DataErrorCallBack;
import com.jalnefen.mengtu.data.LoadingType;
import com.jalnefen.mengtu.data.ResultCode;
import com.jalnefen.mengtu.view.ActionView;
import com.jalnefen.mengtu.view.RootView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends BaseFunctionFragement {
    /**
     * Gates connectivity refreshes: while false, a reconnection does not call refreshData.
     */
    protected boolean isYetLoadData = false;
    protected RootView root;
    protected View contentView;
    protected ActionView progressView, Errorview;
    protected RefreshBroadcast broadCast;
    protected boolean needShowProgress = false;
    protected LoadingType defaultLoadingType = LoadingType.TypeInside;
    public LoadingType loadingType = defaultLoadingType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        broadCast = new RefreshBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BrcoaCast_fresh");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, matching the unregister in onDestroy.
        ctx.getApplicationContext().registerReceiver(broadCast, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ctx.getApplicationContext().unregisterReceiver(broadCast);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = setView();
        // Thrown when the layout yields no content view, before the fragment hands any view back.
        if (root == null || contentView == null) {
            throw new IllegalStateException("root view and contentView must not be empty");
        }
        return root;
    }

    private RootView setView() {
        // Built with the two-argument RootView constructor, unlike the activity's root.
        RootView view = new RootView(ctx, true);
        contentView = view.setContentView(getContentView());
        ButterKnife.inject(this, view);
        return view;
    }

    protected void ErrorHappen(ResultCode code, DataErrorCallBack listener) {
        if (code == ResultCode.NETWORK_TROBLE) {
            ErrorHappen(listener, R.layout.error_trouble, R.id.msg_bottom_txt);
        } else {
            ErrorHappen(listener, R.layout.error_trouble, R.id.msg_bottom_txt);
        }
    }

    /**
     * Overlays go into the activity's ScreentView while this fragment's root is hidden with
     * INVISIBLE; an existing progress view crossfades into the error view.
     */
    protected void ErrorHappen(DataErrorCallBack listener, int layout, int... id) {
        activity.ScreentView.removeView(Errorview);
        Errorview = null;
        root.setVisibility(View.INVISIBLE);
        Errorview = new ActionView(ctx);
        Errorview.addActionView(listener, layout, id);
        if (progressView == null) {
            activity.ScreentView.setContentView(Errorview);
        } else {
            viewAnimation(Errorview, progressView);
        }
    }

    private void dissShowProgressInside() {
        viewAnimation(root, Errorview);
        viewAnimation(root, progressView);
    }

    @Override
    public void showProgress(boolean canCancle) {
        if (loadingType == LoadingType.TypeDialog) {
            super.showGifProgress(canCancle);
        } else if (loadingType == LoadingType.TypeInside) {
            // The loading layout comes from the host activity's getProgressView.
            ShowProgressInside(activity.getProgressView());
        } else if (loadingType == LoadingType.TypeGif) {
            super.showGifProgress(canCancle);
        }
    }

    @Override
    public void dismissProgress() {
        if (loadingType == LoadingType.TypeDialog) {
            super.dismissGifProgress();
        } else if (loadingType == LoadingType.TypeInside) {
            dissShowProgressInside();
        } else if (loadingType == LoadingType.TypeGif) {
            super.dismissGifProgress();
        }

        // As in the activity, a loading type set for one load reverts to the default after
        // dismissal.
        if (loadingType != defaultLoadingType) {
            loadingType = defaultLoadingType;
        }

    }

    /**
     * Clears both overlays before adding a fresh loading view to the activity root, while the
     * fragment root stays hidden.
     */
    private void ShowProgressInside(int layout) {
        activity.ScreentView.removeView(Errorview);
        activity.ScreentView.removeView(progressView);
        progressView = null;
        Errorview = null;
        root.setVisibility(View.INVISIBLE);
        progressView = new ActionView(ctx);
        progressView.addLodignInside();
        activity.ScreentView.setContentView(progressView);
    }

    /**
     * Same crossfade as in BaseActivity, with the fragment root in place of contentView; a null
     * dissMissView skips everything.
     */
    private void viewAnimation(final View showView, final View dissMissView) {
        if (dissMissView != null) {
            if (showView == root && showView.getVisibility() != View.VISIBLE) {
                showView.setVisibility(View.VISIBLE);
            }
            if (root != null && showView != root) {
                activity.ScreentView.setContentView(showView);
            }
            activity.ScreentView.removeView(dissMissView);
            activity.ScreentView.setContentView(dissMissView);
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
                    activity.ScreentView.removeView(dissMissView);
                    // The field is cleared only if no newer overlay replaced it during the 300 ms
                    // fade.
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

    public void DealSomeThingonResume() {

    }

    /**
     * Logs a page start under the concrete class name with MobclickAgent, then runs the resume
     * hook.
     */
    public void Resume() {
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        DealSomeThingonResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the hook only while the fragment is visible, so hidden fragments skip it.
        if (isVisible()) {
            DealSomeThingonResume();
        }
    }

    protected void refreshData(Intent intent) {

    }

    protected abstract int getContentView();

    public class RefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String maction = intent.getAction();
                if (maction.equals("android.intent.action.BrcoaCast_fresh")) {
                    refreshData(intent);
                } else if (maction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Unlike the activity's receiver, no first broadcast is skipped; this flag
                    // alone decides whether a reconnection refreshes.
                    if (isYetLoadData) {
                        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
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

    public void killProcess() {
        // Delegates to the host activity, which kills the whole process.
        activity.killProcess();
    }

}
