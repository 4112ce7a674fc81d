/*
 * Connects the collect-video row holder to its views: bind finds each required view by id in
 * source and casts it into the holder field, and unbind nulls both fields so the holder no longer
 * keeps the row's views.
 */
package com.vr.appone.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vr.appone.R;

public class CollectVideoAdapter$CollectVideoHolder$$ViewBinder<T extends CollectVideoAdapter.CollectVideoHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the given field description, when the id is absent, so a
    // missing view shows up at bind time.
    view = finder.findRequiredView(source, R.id.collect_ig_show, "field 'collect_ig_show'");
    target.collect_ig_show = finder.castView(view, R.id.collect_ig_show, "field 'collect_ig_show'");
    view = finder.findRequiredView(source, R.id.collect_tv_title, "field 'collect_tv_title'");
    target.collect_tv_title = finder.castView(view, R.id.collect_tv_title, "field 'collect_tv_title'");
  }

  @Override public void unbind(T target) {
    target.collect_ig_show = null;
    target.collect_tv_title = null;
  }
}
