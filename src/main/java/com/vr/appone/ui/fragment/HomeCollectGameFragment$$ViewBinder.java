/*
 * Looks up HomeCollectGameFragment's game list and its swipe refresh layout by id and stores them
 * in its fields. Unbind sets both back to null, which is why the fragment's delayed refresh
 * callback checks the swipe layout for null before using it.
 */
package com.vr.appone.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.vr.appone.R;

public class HomeCollectGameFragment$$ViewBinder<T extends HomeCollectGameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_game_listview, "field 'collect_game_listview'");
    target.collect_game_listview = finder.castView(view, R.id.home_game_listview, "field 'collect_game_listview'");
    view = finder.findRequiredView(source, R.id.home_game_swipelayout, "field 'collect_game_swipelayout'");
    target.collect_game_swipelayout = finder.castView(view, R.id.home_game_swipelayout, "field 'collect_game_swipelayout'");
  }

  @Override public void unbind(T target) {
    target.collect_game_listview = null;
    target.collect_game_swipelayout = null;
  }
}
