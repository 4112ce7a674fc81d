/*
 * Connects a VideoInfoActivity's layout views to its fields and its click handler. bind looks up
 * fifteen views by id in the given source and casts each into the matching field. It gives five of
 * them (back arrow, cover image, play icon, favourite and download) a debouncing listener that
 * forwards to target.onClick. unbind sets the same fifteen fields back to null, so the fields hold
 * views only between a bind call and the matching unbind.
 */
package com.vr.appone.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vr.appone.R;
import com.vr.appone.bfcloud.BFMediaPlayerControllerVod;

public class VideoInfoActivity$$ViewBinder<T extends com.vr.appone.ui.activity.VideoInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView/castView pair throws with the quoted field description if the id is
   * missing from the layout or the view has the wrong type. Binding therefore fails at the first
   * bad entry, and fields after it are not assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click listener, which is why the description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.title_ig_arrow, "field 'titleIgArrow' and method 'onClick'");
    target.titleIgArrow = finder.castView(view, R.id.title_ig_arrow, "field 'titleIgArrow'");
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, so a double
    // tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click listener are only looked up and cast; their behaviour is set up by the
    // activity itself.
    view = finder.findRequiredView(source, R.id.title_tv_page, "field 'titlTvPage'");
    target.titlTvPage = finder.castView(view, R.id.title_tv_page, "field 'titlTvPage'");
    view = finder.findRequiredView(source, R.id.videoinfo_ig_show, "field 'videoinfoIgShow' and method 'onClick'");
    target.videoinfoIgShow = finder.castView(view, R.id.videoinfo_ig_show, "field 'videoinfoIgShow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.videoinfo_ig_icon, "field 'videoinfoIgIcon' and method 'onClick'");
    target.videoinfoIgIcon = finder.castView(view, R.id.videoinfo_ig_icon, "field 'videoinfoIgIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.videoinfo_tv_title, "field 'videoinfoTvTitle'");
    target.videoinfoTvTitle = finder.castView(view, R.id.videoinfo_tv_title, "field 'videoinfoTvTitle'");
    view = finder.findRequiredView(source, R.id.videoinfo_tv_tag1, "field 'videoinfoTvTag1'");
    target.videoinfoTvTag1 = finder.castView(view, R.id.videoinfo_tv_tag1, "field 'videoinfoTvTag1'");
    view = finder.findRequiredView(source, R.id.videoinfo_tv_tag2, "field 'videoinfoTvTag2'");
    target.videoinfoTvTag2 = finder.castView(view, R.id.videoinfo_tv_tag2, "field 'videoinfoTvTag2'");
    view = finder.findRequiredView(source, R.id.videoinfo_ig_favorite, "field 'videoinfoIgFavorite' and method 'onClick'");
    target.videoinfoIgFavorite = finder.castView(view, R.id.videoinfo_ig_favorite, "field 'videoinfoIgFavorite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.videoinfo_ig_download, "field 'videoinfoIgDownload' and method 'onClick'");
    target.videoinfoIgDownload = finder.castView(view, R.id.videoinfo_ig_download, "field 'videoinfoIgDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.videoinfo_tv_desc, "field 'videoinfoTvDesc'");
    target.videoinfoTvDesc = finder.castView(view, R.id.videoinfo_tv_desc, "field 'videoinfoTvDesc'");
    // The player area must be a BFMediaPlayerControllerVod in the layout, because the activity
    // takes its VodPlayer from this field.
    view = finder.findRequiredView(source, R.id.videoinfo_bfplayer, "field 'mMediaController'");
    target.mMediaController = finder.castView(view, R.id.videoinfo_bfplayer, "field 'mMediaController'");
    view = finder.findRequiredView(source, R.id.longvr_title, "field 'longvrTitle'");
    target.longvrTitle = finder.castView(view, R.id.longvr_title, "field 'longvrTitle'");
    view = finder.findRequiredView(source, R.id.video_rb, "field 'videoRb'");
    target.videoRb = finder.castView(view, R.id.video_rb, "field 'videoRb'");
    view = finder.findRequiredView(source, R.id.video_my_score, "field 'videoMyScore'");
    target.videoMyScore = finder.castView(view, R.id.video_my_score, "field 'videoMyScore'");
    view = finder.findRequiredView(source, R.id.video_tv_all, "field 'videoTvAll'");
    target.videoTvAll = finder.castView(view, R.id.video_tv_all, "field 'videoTvAll'");
  }

  /**
   * Only the field references are cleared. Listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.titleIgArrow = null;
    target.titlTvPage = null;
    target.videoinfoIgShow = null;
    target.videoinfoIgIcon = null;
    target.videoinfoTvTitle = null;
    target.videoinfoTvTag1 = null;
    target.videoinfoTvTag2 = null;
    target.videoinfoIgFavorite = null;
    target.videoinfoIgDownload = null;
    target.videoinfoTvDesc = null;
    target.mMediaController = null;
    target.longvrTitle = null;
    target.videoRb = null;
    target.videoMyScore = null;
    target.videoTvAll = null;
  }
}
