/*
 * A root frame that inflates a layout holding a drawer, a content frame and a back-to-top floating
 * button, and places the caller's content inside it. When built with isFragment true, it removes
 * its inflated children and holds content directly. removeView and setContentView therefore choose
 * between this frame and mContent based on isInFragment. The drawer starts locked closed,
 * setLeftMenuView fills drawerLeft, and showBackTop fades the button in or out over 500 ms.
 */
package com.jalnefen.mengtu.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.util.MyTools;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class RootView extends FrameLayout {

	private MyDrawerLayout drawer_layout;
	private FrameLayout drawerLeft;
	private FrameLayout mContent;
	private LayoutInflater mInflater;
	private FloatingActionButton fabTop;
	private boolean isInFragment=false;
	private AnimatorSet hideBackTopSet;
	private void Init(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
		mInflater.inflate(R.layout.activity_root_view, this, true);
		drawer_layout = (MyDrawerLayout) findViewById(R.id.drawer_layout);
		// While locked closed, the drawer cannot be swiped open.
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLeft = (FrameLayout) findViewById(R.id.drawerLeft);
		mContent = (FrameLayout) findViewById(R.id.content);
		fabTop=(FloatingActionButton) findViewById(R.id.fabTop);
		setFabTopBottom(30);
	}

	public void HideToolBar() {
		// The cast assumes mContent sits in a FrameLayout. A top margin of 0 lets the content
		// start at the very top.
		FrameLayout.LayoutParams params = (LayoutParams) mContent
				.getLayoutParams();
		params.topMargin = 0;
		mContent.setLayoutParams(params);
	}

	public RootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}
	public RootView(Context context) {
		// This leads to the three-argument constructor, so every constructor runs Init exactly
		// once.
		this(context,null);
	}
	
	public RootView(Context context ,boolean isFragment) {
		this(context);
		isInFragment=isFragment;
		// The fields still point at the now-detached views, but in this mode content is added
		// straight to this frame.
		removeAllViews();
		//如果是在fragment当中调用,则去掉了自身在activity
	}


	public RootView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void removeView(View view) {
		// A null view is ignored.
		if (view != null) {
			if(isInFragment){
				super.removeView(view);
			}else{
				mContent.removeView(view);
			}
		}
	}

	public View setContentView(View child) {
		if (child != null) {
			if(isInFragment){
				// In fragment mode each call replaces the previous child, while in activity mode
				// children pile up in mContent.
				removeAllViews();
				super.addView(child);
			}else{
				mContent.addView(child);
			}
			
		}
		return child;
	}

	public View setContentView(int resoucreId) {
		View child = null;
		// An id of 0 is skipped and null is returned. Inflating with no parent means the layout's
		// root params are not applied.
		if (resoucreId != 0) {
			child = mInflater.inflate(resoucreId, null);
			setContentView(child);
		}
		return child;
	}
	/**
	 * The view is only inflated and is not attached anywhere.
	 */
	public View getContentView(int resoucreId){
		return mInflater.inflate(resoucreId, null);
	}

	public View setLeftMenuView(int resoucreId) {
		View child = null;
		if (resoucreId != 0) {
			// Any earlier menu is replaced. Because the inflate attaches to drawerLeft, it returns
			// drawerLeft itself rather than the menu's root view.
			drawerLeft.removeAllViews();
			drawer_layout.needDrawerLayoutFunction();
			child = mInflater.inflate(resoucreId, drawerLeft, true);
		}
		return child;
	}

	public void ToggleDrawer() {
		if (drawer_layout.isDrawerOpen(Gravity.END)) {
			drawer_layout.closeDrawer(Gravity.END);
		} else {
			drawer_layout.openDrawer(Gravity.END);
		}
	}
	public void showBackTop(final boolean isShow) {
		// A fade-out still running is ended first: its end hides the button, which then shows.
		if (isShow && hideBackTopSet != null) {
			hideBackTopSet.cancel();
		}
		// The call does nothing when the button is already in the requested state. For example,
		// showBackTop(false) on a GONE button returns at once.
		if ((isShow && fabTop.getVisibility() == View.VISIBLE)
				|| (!isShow && fabTop.getVisibility() != View.VISIBLE)) {
			return;
		}		
		AnimatorSet set=new AnimatorSet();
		set.setInterpolator(new AccelerateInterpolator());
		if (fabTop.getVisibility() == View.VISIBLE) {
			set.playTogether(ObjectAnimator.ofFloat(fabTop,"alpha", 1,0));
			// Only the fade-out is stored, so that a later show can cancel it.
			hideBackTopSet = set;
		}else{
			// The button is made visible first so that its fade from alpha 0 to 1 can be seen.
			fabTop.setVisibility(View.VISIBLE);
		    set.playTogether(ObjectAnimator.ofFloat(fabTop,"alpha", 0,1));
		}
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Only a hide ends by setting GONE, while a fade-in leaves the button VISIBLE at
				// alpha 1.
				if(isShow==false){
					fabTop.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		set.setDuration(500).start();	
	}
	public FloatingActionButton getBackToTopbutton(){
		return fabTop;
	}
	/***
	 * 设置back to Top button 的高度 默认30
	 * @param distance
	 */
	public void setFabTopBottom(int distance){
		// The cast assumes fabTop's parent is a FrameLayout. The distance is given in dp and
		// converted to pixels.
		FrameLayout.LayoutParams params = (LayoutParams) fabTop
				.getLayoutParams();
		// The margin is replaced, not added to; the constructor sets the 30 dp default.
		params.bottomMargin = MyTools.dipToPixels(distance, getContext());
		fabTop.setLayoutParams(params);
	}
}
