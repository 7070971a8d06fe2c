/*
 * Binds the six child views of an input view to its package-visible fields and clears them again.
 * inject looks up each view by id in source through the finder and casts it to the field's type.
 * If an id is missing or has the wrong type, the finder fails with the quoted field description.
 * reset nulls the same six fields, so the target keeps no references to views.
 */
package com.jalnefen.mengtu.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jalnefen.mengtu.R;
import com.emojicon.EmojiconEditText;
import com.viewpagerindictor.CirclePageIndicator;

public class MecoInputView$$ViewInjector<T extends com.jalnefen.mengtu.view.MecoInputView> implements ButterKnife.Injector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for each lookup. Every found view is cast before it is
    // stored, so a field is never assigned a view of the wrong type.
    view = finder.findRequiredView(source, R.id.face_keyword, "field 'mkeyboard'");
    target.mkeyboard = (ImageView) finder.castView(view, R.id.face_keyword, "field 'mkeyboard'");
    view = finder.findRequiredView(source, R.id.editEmojicon, "field 'mInput'");
    target.mInput = (EmojiconEditText) finder.castView(view, R.id.editEmojicon, "field 'mInput'");
    view = finder.findRequiredView(source, R.id.btn_code, "field 'mBtnSend'");
    target.mBtnSend = (Button) finder.castView(view, R.id.btn_code, "field 'mBtnSend'");
    view = finder.findRequiredView(source, R.id.emojinConainer, "field 'mContainer'");
    target.mContainer = (LinearLayout) finder.castView(view, R.id.emojinConainer, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'emojiconViewPager'");
    target.emojiconViewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'emojiconViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = (CirclePageIndicator) finder.castView(view, R.id.indicator, "field 'mIndicator'");
  }

  /**
   * This clears exactly the fields that inject assigned and leaves every other field of the target
   * untouched.
   */
  @Override public void reset(T target) {
    target.mkeyboard = null;
    target.mInput = null;
    target.mBtnSend = null;
    target.mContainer = null;
    target.emojiconViewPager = null;
    target.mIndicator = null;
  }
}
