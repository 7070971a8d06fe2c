/*
 * A dialog that runs a frame animation from its image's background while shown. It can also be
 * shown after a one-second delay, and a dismiss made during that wait skips the delayed show.
 * isClose records such an early dismiss, and isShowing keeps dismiss from acting on a dialog that
 * is not showing.
 */
package com.jalnefen.mengtu.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.jalnefen.mengtu.R;

public class GifLoadingDialog extends Dialog {

	private ImageView iv_route;
	private boolean isClose = false;
	private boolean isShowing = false;
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A dismiss made after showDialogDelay sets isClose, so the delayed show is skipped
			// once and the flag is cleared.
			if (isClose) {
				isClose = false;
			} else {
				show();
			}
		}

	};

	public GifLoadingDialog(Context context) {
		super(context, R.style.Dialog_bocop);
		init();
	}

	private void init() {
		View view = View.inflate(getContext(),
				R.layout.activity_gif_loding_dialog_layout, null);
		setContentView(view);
		iv_route = (ImageView) view.findViewById(R.id.imageLoading);
	}

	public void showDialogDelay() {
		isClose = false;
		// Dropping any pending message restarts the one-second wait, so calls in quick succession
		// produce a single show.
		mhandler.removeMessages(1);
		mhandler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void show() {
		isShowing = true;
		// The cast throws unless the layout's image background is an AnimationDrawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_route
				.getBackground();
		animationDrawable.start();

		super.show();
	}

	@Override
	public void dismiss() {
		if (isShowing) {
			isShowing = false;
			super.dismiss();
		}
		// This is set even when nothing is showing, so a pending delayed show is still cancelled.
		isClose = true;
	}

}
