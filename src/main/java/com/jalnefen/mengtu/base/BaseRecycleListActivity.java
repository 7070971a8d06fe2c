/*
 * Base list screen built on SuperRecyclerView. initView finds the list, applies the subclass's
 * layout manager and the refresh colours, and registers this activity as the load-more listener.
 * Swipe-to-dismiss is attached only when the subclass enables it and isSwipe is already true, so
 * setIsSwipe must be called before initView.
 */
package com.jalnefen.mengtu.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.jalnefen.mengtu.R;
import com.handmark.pulltorefresh.library.internal.PagingListView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SparseItemRemoveAnimator;
import com.malinskiy.superrecyclerview.swipe.SwipeDismissRecyclerViewTouchListener;

public abstract class BaseRecycleListActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PagingListView.onLoadingMore, SwipeDismissRecyclerViewTouchListener.DismissCallbacks {
    public SuperRecyclerView mRecycler;
    public SparseItemRemoveAnimator mSparseAnimator;
    protected abstract RecyclerView.LayoutManager getLayoutManager();
    protected abstract boolean isSwipeToDismissEnabled();
    private  T mAdapter ;
    /**
     * Read only in initView, so changing it later neither attaches nor detaches the swipe
     * listener.
     */
    public  boolean isSwipe=false ;
    public boolean isSwipe() {
        return isSwipe;
    }

    public void setIsSwipe(boolean isSwipe) {
        this.isSwipe = isSwipe;
    }

    @Override
    protected void initView() {
        mRecycler = (SuperRecyclerView) findViewById(R.id.list);
        mRecycler.setLayoutManager(getLayoutManager());
        mRecycler.setRefreshingColorResources(R.color.orange_600, R.color.orange_700, R.color.orange_800, R.color.orange_900);
        boolean dismissEnabled = isSwipeToDismissEnabled();
        // The sparse remove animator is installed whenever dismissal is enabled, even when isSwipe
        // leaves the touch listener off.
        if (dismissEnabled) {
            if(isSwipe){
                mRecycler.setupSwipeToDismiss(this);
            }
            mSparseAnimator = new SparseItemRemoveAnimator();
            mRecycler.getRecyclerView().setItemAnimator(mSparseAnimator);
        }
        mRecycler.setOnloadMorelistener(this);
        mRecycler.NeedLoadMoreContent();
    }

    @Override
    public boolean canDismiss(int position) {
        return true;
    }

    @Override
    public void onDismiss(final RecyclerView recycler, final int[] reverseSortedPositions) {
        // Sets skip-next once for each dismissed position; the position values themselves are not
        // used.
        for (int position : reverseSortedPositions) {
            mSparseAnimator.setSkipNext(true);
        }
    }
}
