/*
 * Binds the views of one two-column category row to the fields of a CategoryVideoHolder, and
 * clears them again. bind looks up each of twelve view ids in the given source, casts it to its
 * field's type, and stores it. unbind sets the same twelve fields back to null.
 */
package com.vr.appone.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vr.appone.R;

/**
 * ButterKnife locates this class by the holder's class name with the $$ViewBinder suffix, which is
 * how ButterKnife.bind in the holder's constructor reaches it.
 */
public class CategoryVideoLsAdapter$CategoryVideoHolder$$ViewBinder<T extends CategoryVideoLsAdapter.CategoryVideoHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row's root view passed to ButterKnife.bind; every lookup is relative to it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view in turn before it is cast and assigned.
    View view;
    // findRequiredView fails if the id is not found under source. The quoted field name is used
    // only in the error message.
    view = finder.findRequiredView(source, R.id.category_video_ig_show, "field 'categoryVideoIgShow'");
    // castView fails if the found view is not of the field's type, so the layout and the field
    // types must agree.
    target.categoryVideoIgShow = finder.<ImageView>castView(view, R.id.category_video_ig_show, "field 'categoryVideoIgShow'");
    view = finder.findRequiredView(source, R.id.category_video_ig_show1, "field 'categoryVideoIgShow1'");
    target.categoryVideoIgShow1 = finder.<ImageView>castView(view, R.id.category_video_ig_show1, "field 'categoryVideoIgShow1'");
    view = finder.findRequiredView(source, R.id.category_video_tv_title, "field 'categoryVideoTvTitle'");
    target.categoryVideoTvTitle = finder.<TextView>castView(view, R.id.category_video_tv_title, "field 'categoryVideoTvTitle'");
    view = finder.findRequiredView(source, R.id.category_video_tv_title1, "field 'categoryVideoTvTitle1'");
    target.categoryVideoTvTitle1 = finder.<TextView>castView(view, R.id.category_video_tv_title1, "field 'categoryVideoTvTitle1'");
    view = finder.findRequiredView(source, R.id.category_video_tv_tag1, "field 'categoryVideoTvTag1'");
    target.categoryVideoTvTag1 = finder.<TextView>castView(view, R.id.category_video_tv_tag1, "field 'categoryVideoTvTag1'");
    view = finder.findRequiredView(source, R.id.category_video_tv_tag2, "field 'categoryVideoTvTag2'");
    target.categoryVideoTvTag2 = finder.<TextView>castView(view, R.id.category_video_tv_tag2, "field 'categoryVideoTvTag2'");
    view = finder.findRequiredView(source, R.id.category_video_tv_tag3, "field 'categoryVideoTvTag3'");
    target.categoryVideoTvTag3 = finder.<TextView>castView(view, R.id.category_video_tv_tag3, "field 'categoryVideoTvTag3'");
    view = finder.findRequiredView(source, R.id.category_video_tv_tag4, "field 'categoryVideoTvTag4'");
    target.categoryVideoTvTag4 = finder.<TextView>castView(view, R.id.category_video_tv_tag4, "field 'categoryVideoTvTag4'");
    // The two badge images that getView shows only on the first two rows.
    view = finder.findRequiredView(source, R.id.category_ig_hot1, "field 'categoryIgHot1'");
    target.categoryIgHot1 = finder.<ImageView>castView(view, R.id.category_ig_hot1, "field 'categoryIgHot1'");
    view = finder.findRequiredView(source, R.id.category_ig_hot2, "field 'categoryIgHot2'");
    target.categoryIgHot2 = finder.<ImageView>castView(view, R.id.category_ig_hot2, "field 'categoryIgHot2'");
    // The two half-row containers; getView attaches the click handlers to these and hides the
    // second one on an odd last row.
    view = finder.findRequiredView(source, R.id.category_ls_item1, "field 'categoryLsItem1'");
    target.categoryLsItem1 = finder.<LinearLayout>castView(view, R.id.category_ls_item1, "field 'categoryLsItem1'");
    view = finder.findRequiredView(source, R.id.category_ls_item2, "field 'categoryLsItem2'");
    target.categoryLsItem2 = finder.<LinearLayout>castView(view, R.id.category_ls_item2, "field 'categoryLsItem2'");
  }

  /**
   * Sets every field bound above to null so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.categoryVideoIgShow = null;
    target.categoryVideoIgShow1 = null;
    target.categoryVideoTvTitle = null;
    target.categoryVideoTvTitle1 = null;
    target.categoryVideoTvTag1 = null;
    target.categoryVideoTvTag2 = null;
    target.categoryVideoTvTag3 = null;
    target.categoryVideoTvTag4 = null;
    target.categoryIgHot1 = null;
    target.categoryIgHot2 = null;
    target.categoryLsItem1 = null;
    target.categoryLsItem2 = null;
  }
}
