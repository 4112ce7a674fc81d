/*
 * Fills the two view fields of a ScienceFragment from a source view, looking each up by resource
 * id and casting it to the field's type, and unbind sets both back to null.
 */
package com.vr.appone.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.vr.appone.R;
import com.xiaosu.pulllayout.PullLayout;

public class ScienceFragment$$ViewBinder<T extends ScienceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the
    // layout must contain both ids.
    view = finder.findRequiredView(source, R.id.category_science_ls_content, "field 'categoryScienceLvContent'");
    target.categoryScienceLvContent = finder.castView(view, R.id.category_science_ls_content, "field 'categoryScienceLvContent'");
    view = finder.findRequiredView(source, R.id.category_science_pl_refresh, "field 'categorySciencePlRefresh'");
    target.categorySciencePlRefresh = finder.castView(view, R.id.category_science_pl_refresh, "field 'categorySciencePlRefresh'");
  }

  @Override public void unbind(T target) {
    target.categoryScienceLvContent = null;
    target.categorySciencePlRefresh = null;
  }
}
