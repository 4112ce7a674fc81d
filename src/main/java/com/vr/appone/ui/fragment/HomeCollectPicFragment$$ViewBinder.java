/*
 * ButterKnife binder that finds the collect_gv_contact view in the source, casts it to GridView
 * and stores it in the fragment's gridView field; unbind sets that field back to null.
 */
package com.vr.appone.ui.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.vr.appone.R;

public class HomeCollectPicFragment$$ViewBinder<T extends HomeCollectPicFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.collect_gv_contact, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.collect_gv_contact, "field 'gridView'");
  }

  @Override
  public void unbind(T target) {
    target.gridView = null;
  }
}
