/*
 * Looks up the fragment's list view and pull layout by id in the given source and stores them in
 * the fragment's fields; unbind clears both fields again.
 */
package com.vr.appone.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.vr.appone.R;
import com.xiaosu.pulllayout.PullLayout;

/**
 * Typed on MovementFragment so it can write the fragment's package-visible fields directly.
 */
public class MovementFragment$$ViewBinder<T extends com.vr.appone.ui.fragment.MovementFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found first and then cast to its field's type; the text names the field in the
   * error raised when an id is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_movement_lv_content, "field 'categoryMovementLvContent'");
    target.categoryMovementLvContent = finder.castView(view, R.id.category_movement_lv_content, "field 'categoryMovementLvContent'");
    view = finder.findRequiredView(source, R.id.category_movemnt_pl_refresh, "field 'categoryMovemntPlRefresh'");
    target.categoryMovemntPlRefresh = finder.castView(view, R.id.category_movemnt_pl_refresh, "field 'categoryMovemntPlRefresh'");
  }

  /**
   * After this the fragment's callbacks see null for both views, which is why they check before
   * calling finishPull.
   */
  @Override public void unbind(T target) {
    target.categoryMovementLvContent = null;
    target.categoryMovemntPlRefresh = null;
  }
}
