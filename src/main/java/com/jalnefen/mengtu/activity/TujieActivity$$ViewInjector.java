/*
 * Looks up each view that TujieActivity needs by its resource id and stores it in the matching
 * package-private field of the activity, then clears those fields again on reset. inject first
 * calls findRequiredView and then castView for every id, so each field is either filled or the
 * call throws. The quoted text, such as "field 'list_view'", is used in the error message and
 * names the target field. reset nulls the same thirteen fields that inject sets, so the activity
 * stops holding views after it is unbound.
 */
package com.jalnefen.mengtu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jalnefen.mengtu.R;
import com.soltara.lib.view.SwipeRefreshLayoutExtend;

/**
 * The type bound lets the injector also serve subclasses of TujieActivity, since it only touches
 * fields that TujieActivity declares.
 */
public class TujieActivity$$ViewInjector<T extends TujieActivity> implements ButterKnife.Injector<T> {
  /**
   * `source` is the object the Finder searches, such as the activity itself. The reused `view`
   * local holds each found view only until it is cast, and a missing or mistyped view stops
   * injection at that field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'list_view'");
    target.list_view = (ListView) finder.castView(view, R.id.list_view, "field 'list_view'");
    view = finder.findRequiredView(source, R.id.client_send_content, "field 'client_send_content'");
    target.client_send_content = (EditText) finder.castView(view, R.id.client_send_content, "field 'client_send_content'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send'");
    target.btn_send = (Button) finder.castView(view, R.id.btn_send, "field 'btn_send'");
    // The description names the Java field, ptrLayout, not the layout id ptr_layout, so an error
    // message points at the field to fix.
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'ptrLayout'");
    target.ptrLayout = (SwipeRefreshLayoutExtend) finder.castView(view, R.id.ptr_layout, "field 'ptrLayout'");
    view = finder.findRequiredView(source, R.id.type_layout, "field 'type_layout'");
    target.type_layout = (LinearLayout) finder.castView(view, R.id.type_layout, "field 'type_layout'");
    view = finder.findRequiredView(source, R.id.picture_btn, "field 'picture_btn'");
    target.picture_btn = (ImageView) finder.castView(view, R.id.picture_btn, "field 'picture_btn'");
    view = finder.findRequiredView(source, R.id.story_btn, "field 'story_btn'");
    target.story_btn = (ImageView) finder.castView(view, R.id.story_btn, "field 'story_btn'");
    view = finder.findRequiredView(source, R.id.puzzle_btn, "field 'puzzle_btn'");
    target.puzzle_btn = (ImageView) finder.castView(view, R.id.puzzle_btn, "field 'puzzle_btn'");
    view = finder.findRequiredView(source, R.id.star_btn, "field 'star_btn'");
    target.star_btn = (ImageView) finder.castView(view, R.id.star_btn, "field 'star_btn'");
    view = finder.findRequiredView(source, R.id.joke_btn, "field 'joke_btn'");
    target.joke_btn = (ImageView) finder.castView(view, R.id.joke_btn, "field 'joke_btn'");
    view = finder.findRequiredView(source, R.id.card_btn, "field 'card_btn'");
    target.card_btn = (ImageView) finder.castView(view, R.id.card_btn, "field 'card_btn'");
    view = finder.findRequiredView(source, R.id.advert_layout, "field 'advert_layout'");
    target.advert_layout = (LinearLayout) finder.castView(view, R.id.advert_layout, "field 'advert_layout'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.root_view = (LinearLayout) finder.castView(view, R.id.root_view, "field 'root_view'");
  }

  /**
   * Keep this list in step with inject: any field bound there but not nulled here stays referenced
   * after reset.
   */
  @Override public void reset(T target) {
    target.list_view = null;
    target.client_send_content = null;
    target.btn_send = null;
    target.ptrLayout = null;
    target.type_layout = null;
    target.picture_btn = null;
    target.story_btn = null;
    target.puzzle_btn = null;
    target.star_btn = null;
    target.joke_btn = null;
    target.card_btn = null;
    target.advert_layout = null;
    target.root_view = null;
  }
}
