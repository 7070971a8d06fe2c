/*
 * Footer that shows a "more" button and a progress indicator. A click on the button, once a
 * listener is set, swaps the button for the progress indicator and asks the listener for more
 * items. Callers then either restore the button with OnloadMoreComplete or call NoMoreItems to
 * disable it for good.
 */
package com.soltara.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.PagingListView;

public class LoadMoreView extends FrameLayout {   
	private View loadingProgess;    
	private LinearLayout btnMore;   
	private TextView clickMore;
	private PagingListView.onLoadingMore loadMoreListenter;
	
	public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}   

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}   

	public LoadMoreView(Context context) {
		super(context);
		Init(context);
	}
	private void Init(Context ctx) {    
		LayoutInflater inflater = LayoutInflater.from(ctx);   
		inflater.inflate(R.layout.load_more_view_item, this, true);    
		loadingProgess = findViewById(R.id.loadingProgess);    
		btnMore = (LinearLayout)findViewById(R.id.btnMore);    
		clickMore = (TextView)findViewById(R.id.clickMore);
		btnMore.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no listener set, a click changes nothing and the button stays visible.
				if(loadMoreListenter!=null){
					ToggleView(true);
					loadMoreListenter.onLoadMoreItems();
				}
			}
		});
	}
	
	/**
	 * true hides the button and shows progress; false does the reverse. INVISIBLE keeps each
	 * view's space, so the footer height does not jump.
	 */
	private void ToggleView(boolean isShow){
		btnMore.setVisibility(isShow?View.INVISIBLE:View.VISIBLE);
		loadingProgess.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
	}
	
	//加载更多完成，回复点击事件
	public void OnloadMoreComplete(){
		ToggleView(false);
	}
	/**
	 * The button stays visible but disabled, so later clicks never reach the listener. No method
	 * in this class enables it again.
	 */
	public void NoMoreItems(){
		ToggleView(false);
		clickMore.setText("已加载完了");
		btnMore.setEnabled(false);
	}
	public void setOnloadMorelistener(PagingListView.onLoadingMore listener){
		loadMoreListenter=listener;
	}
}
