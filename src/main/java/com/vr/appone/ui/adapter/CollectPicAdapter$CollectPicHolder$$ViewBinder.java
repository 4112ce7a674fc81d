/*
 * Binds a collected-item cell's cover image, favorite icon and title to the three fields of a
 * CollectPicHolder, failing when an id is missing or of another type, and unbind sets the three
 * fields back to null.
 */
package com.vr.appone.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vr.appone.R;

public class CollectPicAdapter$CollectPicHolder$$ViewBinder<T extends CollectPicAdapter.CollectPicHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.collect_ig_show, "field 'collect_ig_show'");
    target.collect_ig_show = finder.<ImageView>castView(view, R.id.collect_ig_show, "field 'collect_ig_show'");
    view = finder.findRequiredView(source, R.id.collect_ig_favorite, "field 'collect_ig_favorite'");
    target.collect_ig_favorite = finder.<ImageView>castView(view, R.id.collect_ig_favorite, "field 'collect_ig_favorite'");
    view = finder.findRequiredView(source, R.id.collect_tv_title, "field 'collect_tv_title'");
    target.collect_tv_title = finder.<TextView>castView(view, R.id.collect_tv_title, "field 'collect_tv_title'");
  }

  @Override public void unbind(T target) {
    target.collect_ig_show = null;
    target.collect_ig_favorite = null;
    target.collect_tv_title = null;
  }
}
