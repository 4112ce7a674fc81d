/*
 * Looks up the scenery list view and its pull layout by id in the source and writes them into the
 * fragment's fields; unbind sets both fields back to null.
 */
package com.vr.appone.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.vr.appone.R;
import com.xiaosu.pulllayout.PullLayout;

/**
 * Typed on SceneryFragment so it can assign the fragment's package-visible fields directly.
 */
public class SceneryFragment$$ViewBinder<T extends com.vr.appone.ui.fragment.SceneryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found and then cast to the field's type; the text names the field in the error
    // raised when an id is absent.
    view = finder.findRequiredView(source, R.id.category_scenery_lv_content, "field 'categorySceneryLvContent'");
    target.categorySceneryLvContent = finder.castView(view, R.id.category_scenery_lv_content, "field 'categorySceneryLvContent'");
    view = finder.findRequiredView(source, R.id.category_scenery_pl_refresh, "field 'categorySceneryPlRefresh'");
    target.categorySceneryPlRefresh = finder.castView(view, R.id.category_scenery_pl_refresh, "field 'categorySceneryPlRefresh'");
  }

  /**
   * Once cleared, the fragment's callbacks see null here, which is why they check the pull layout
   * before finishPull.
   */
  @Override public void unbind(T target) {
    target.categorySceneryLvContent = null;
    target.categorySceneryPlRefresh = null;
  }
}
