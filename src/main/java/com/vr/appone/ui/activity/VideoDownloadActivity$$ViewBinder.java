/*
 * Binds the download screen's title views. It finds the back-arrow image and the page-title text
 * in the source, stores them in the target's fields, and sends arrow taps through a debouncing
 * listener to target.onClick(). unbind sets both fields back to null.
 */
package com.vr.appone.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vr.appone.R;

public class VideoDownloadActivity$$ViewBinder<T extends com.vr.appone.ui.activity.VideoDownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id, so both ids must exist in the activity's
    // layout before bind runs.
    view = finder.findRequiredView(source, R.id.title_ig_arrow, "field 'titleIgArrow' and method 'onClick'");
    target.titleIgArrow = finder.castView(view, R.id.title_ig_arrow, "field 'titleIgArrow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.title_tv_page, "field 'titlTvPage'");
    target.titlTvPage = finder.castView(view, R.id.title_tv_page, "field 'titlTvPage'");
  }

  @Override public void unbind(T target) {
    target.titleIgArrow = null;
    target.titlTvPage = null;
  }
}
