/*
 * A compound input bar with a text field, a send button and a seven-page emoji panel that takes
 * turns with the soft keyboard. Init inflates the layout, injects the views, builds the pager and
 * wires the listeners. The context must be a FragmentActivity, because Init casts it to one to get
 * the fragment manager. The toggle button's tag, either "Close" or "Open", records the current
 * mode and decides what each click does. The ids array holds an id and a parent id set by the
 * caller, and ClearInput resets only the parent id.
 */
package com.jalnefen.mengtu.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalnefen.mengtu.R;
import com.emojicon.EmojiconEditText;
import com.emojicon.HaiooEmojiconFragment;
import com.emojicon.emoji.Emojicon;
import com.emojicon.emoji.People;
import com.viewpagerindictor.CirclePageIndicator;

import java.util.Arrays;
import java.util.List;

public class MecoInputView extends LinearLayout {
	@InjectView(R.id.viewpager)
	ViewPager emojiconViewPager;
	@InjectView(R.id.face_keyword)
	ImageView mkeyboard;
	@InjectView(R.id.editEmojicon)
	EmojiconEditText mInput;
	@InjectView(R.id.btn_code)
	Button mBtnSend;
	@InjectView(R.id.emojinConainer)
	LinearLayout mContainer;
	@InjectView(R.id.indicator)
	CirclePageIndicator mIndicator;
	private Context ctx;
	/**
	 * These tag values are compared with equals in the toggle click handler and in ClearInput.
	 */
	private final String Close = "Close";
	private final String Open = "Open";
	private EmojisPagerAdapter mEmojisAdapter;
	/**
	 * The page listener updates this value, and opening the panel uses it to reattach a click
	 * listener to the visible page's fragment.
	 */
	private int currentPage = 0;
	/**
	 * ids[0] holds the id and ids[1] the parent id. Both start at 0.
	 */
	private int[]ids=new int [2];
	public MecoInputView(Context context) {
		super(context);
		Init(context);
	}

	public MecoInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public MecoInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	private void Init(Context context) {
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.haioo_intput_view, this,
				true);
		// Injection must come after the inflate, because it looks up views among the children that
		// were just added.
		ButterKnife.inject(this);
		// Starting with the tag set to Close and the panel hidden means the first toggle click
		// opens the emoji panel.
		mkeyboard.setTag(Close);
		mContainer.setVisibility(View.GONE);
		// Each of the seven pages gets its own EmojiconClicked, which inserts emoji into mInput or
		// deletes from it.
		mEmojisAdapter = new EmojisPagerAdapter(
				((FragmentActivity) ctx).getSupportFragmentManager(),
				Arrays.asList(HaiooEmojiconFragment.newInstance(People.DATA1,new EmojiconClicked()),
						HaiooEmojiconFragment.newInstance(People.DATA2,new EmojiconClicked()),
						HaiooEmojiconFragment.newInstance(People.DATA3,new EmojiconClicked()),
						HaiooEmojiconFragment.newInstance(People.DATA4,new EmojiconClicked()),
						HaiooEmojiconFragment.newInstance(People.DATA5,new EmojiconClicked()), 
						HaiooEmojiconFragment.newInstance(People.DATA6,new EmojiconClicked()),
						HaiooEmojiconFragment.newInstance(People.DATA7,new EmojiconClicked())));
		emojiconViewPager.setAdapter(mEmojisAdapter);
		emojiconViewPager.setCurrentItem(0);
		mIndicator.setViewPager(emojiconViewPager);
		mIndicator.setCurrentItem(0);
		InitListener();
	}

	private onBtnClickListener listener;

	/**
	 * getItem returns the prebuilt fragment instance from the list, and the page count is the list
	 * size, here 7.
	 */
	private class EmojisPagerAdapter extends FragmentStatePagerAdapter {

		private List<HaiooEmojiconFragment> fragments;

		public EmojisPagerAdapter(FragmentManager fm,
				List<HaiooEmojiconFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	/**
	 * Passing true hides the keyboard, shows the panel and switches the icon to the keyboard
	 * image. Passing false does the reverse and also scrolls the pager back to the first page.
	 */
	private void ShowEmjion(boolean value) {
		if (value) {
			mkeyboard.setTag(Open);
			mkeyboard.setImageResource(R.drawable.icon_keyboard);
			HideKeyBoard();
			mContainer.setVisibility(View.VISIBLE);
			HaiooEmojiconFragment temp = (HaiooEmojiconFragment) mEmojisAdapter
					.getItem(currentPage);
			temp.setListener(new EmojiconClicked());
		} else {
			mkeyboard.setTag(Close);
			mkeyboard.setImageResource(R.drawable.icon_emoji);
			ShowKeyBoard();
			mContainer.setVisibility(View.GONE);
			if (emojiconViewPager != null) {
				emojiconViewPager.setCurrentItem(0, true);
			}
		}
	}
	public boolean emojinIsVisable(){
		return mContainer.getVisibility()==View.VISIBLE;
	}
	private void InitListener() {
		// Page changes are received through the indicator's listener and not set directly on the
		// pager.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;
				HaiooEmojiconFragment temp = (HaiooEmojiconFragment) mEmojisAdapter
						.getItem(currentPage);
				temp.setListener(new EmojiconClicked());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mkeyboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click while the tag is Close opens the panel, and any other tag closes it.
				if (v.getTag().toString().equals(Close)) {
					ShowEmjion(true);
				} else {
					ShowEmjion(false);
				}

			}

		});

		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text that is only whitespace counts as empty, so typing "  " keeps the send
				// button disabled.
				if (TextUtils.isEmpty(s.toString().trim())) {
					mBtnSend.setEnabled(false);
				} else {
					mBtnSend.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mBtnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The untrimmed text is passed on. With no listener set, the click does
					// nothing.
					listener.onBtnSend(mInput.getText().toString());
				}
			}
		});
	}

	/**
	 * Closing an open panel brings up the keyboard, and the HideKeyBoard call that follows then
	 * hides it again. The id in ids[0] is kept.
	 */
	public void ClearInput() {
		mInput.setText("");
		if (mkeyboard.getTag().toString().equals(Open)) {
			ShowEmjion(false);
		}
		HideKeyBoard();
		ids[1]=0;
	}

	private void HideKeyBoard() {
		try {
			// getCurrentFocus may return null, and ctx must be an Activity. Exceptions from either
			// are caught and printed instead of being thrown.
			InputMethodManager imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(((Activity) ctx).getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ShowKeyBoard() {
		mInput.setFocusable(true);                                   
		mInput.setFocusableInTouchMode(true);                                
		mInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive(mInput)) {
			// toggleSoftInput flips the keyboard's state, so it shows the keyboard only if the
			// keyboard is currently hidden.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void ShowForceView() {
		mInput.setText("");
		ShowKeyBoard();
	}
	public void sethint(String text){
		// For example, "abc" becomes the hint "@abc".
		mInput.setHint("@"+text);
	}
	public void setId(int id,int parentId){
		ids[0]=id;
		ids[1]=parentId;
	}
	public boolean isContainerVisable(){
		return mContainer.getVisibility()==View.VISIBLE;
	}
	public boolean isHaveInputContent() {
		// Returns true when the field is empty.
		return TextUtils.isEmpty(mInput.getText().toString());
	}

	public int[] getids(){
		// The array itself is returned, so a caller that writes into it changes this view's ids.
		return ids;
	}
	public void setOnCliksListener(onBtnClickListener listener) {
		this.listener = listener;
	}

	public interface onBtnClickListener {
		void onBtnSend(String text);
	}
	/**
	 * Routes emoji taps and backspace taps from the panel fragments into mInput.
	 */
	private class EmojiconClicked implements HaiooEmojiconFragment.OnEmojiconClickedListener{

		@Override
		public void onEmojiconClicked(Emojicon emojicon) {
			HaiooEmojiconFragment.input(mInput, emojicon);
		}

		@Override
		public void onEmojiconBackspaceClicked(View v) {
			HaiooEmojiconFragment.backspace(mInput);
		}
	}
}
