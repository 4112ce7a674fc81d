/*
 * Looks up GirlFragment's list view and pull layout by id in the inflated layout and stores them
 * in its fields. Unbind sets both fields back to null, so after that the fragment's response
 * callbacks see null and must check for it.
 */
package com.vr.appone.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.vr.appone.R;
import com.xiaosu.pulllayout.PullLayout;

public class GirlFragment$$ViewBinder<T extends GirlFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent, so the layout must contain both views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_girl_ls_content, "field 'categoryGirlLvContent'");
    target.categoryGirlLvContent = finder.castView(view, R.id.category_girl_ls_content, "field 'categoryGirlLvContent'");
    view = finder.findRequiredView(source, R.id.category_girl_pl_refresh, "field 'categoryGirlPlRefresh'");
    target.categoryGirlPlRefresh = finder.castView(view, R.id.category_girl_pl_refresh, "field 'categoryGirlPlRefresh'");
  }

  @Override public void unbind(T target) {
    target.categoryGirlLvContent = null;
    target.categoryGirlPlRefresh = null;
  }
}
