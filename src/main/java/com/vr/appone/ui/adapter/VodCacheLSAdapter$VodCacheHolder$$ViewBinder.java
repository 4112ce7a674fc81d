package com.vr.appone.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vr.appone.R;
import com.vr.appone.ui.view.NumberProgressBar;

/**
 * Binds each holder field by id. Every lookup is required, so the row layout must contain all ten
 * ids.
 */
public class VodCacheLSAdapter$VodCacheHolder$$ViewBinder<T extends VodCacheLSAdapter.VodCacheHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The quoted field name appears in the error raised when the id is missing or the view has
		// the wrong type.
		view = (View) finder.findRequiredView(source, R.id.video_name, "field 'videoName'");
		target.videoName = (TextView) finder.castView(view, R.id.video_name, "field 'videoName'");
		view = (View) finder.findRequiredView(source, R.id.definition, "field 'definition'");
		target.definition = (TextView) finder.castView(view, R.id.definition, "field 'definition'");
		view = (View) finder.findRequiredView(source, R.id.downloadSize, "field 'downloadSize'");
		target.downloadSize = (TextView) finder.castView(view, R.id.downloadSize, "field 'downloadSize'");
		view = (View) finder.findRequiredView(source, R.id.fileSize, "field 'fileSize'");
		target.fileSize = (TextView) finder.castView(view, R.id.fileSize, "field 'fileSize'");
		view = (View) finder.findRequiredView(source, R.id.speed, "field 'speed'");
		target.speed = (TextView) finder.castView(view, R.id.speed, "field 'speed'");
		view = (View) finder.findRequiredView(source, R.id.cache_speed_company, "field 'cacheSpeedCompany'");
		target.cacheSpeedCompany = (TextView) finder.castView(view, R.id.cache_speed_company, "field 'cacheSpeedCompany'");
		view = (View) finder.findRequiredView(source, R.id.cache_down_company, "field 'cacheDownCompany'");
		target.cacheDownCompany = (TextView) finder.castView(view, R.id.cache_down_company, "field 'cacheDownCompany'");
		view = (View) finder.findRequiredView(source, R.id.vod_ig_show, "field 'vodIgShow'");
		target.vodIgShow = (ImageView) finder.castView(view, R.id.vod_ig_show, "field 'vodIgShow'");
		view = (View) finder.findRequiredView(source, R.id.cache_pb_progress, "field 'cachePbProgress'");
		target.cachePbProgress = (NumberProgressBar) finder.castView(view, R.id.cache_pb_progress, "field 'cachePbProgress'");
		view = (View) finder.findRequiredView(source, R.id.cache_btn_delete, "field 'cacheBtnDelete'");
		target.cacheBtnDelete = (Button) finder.castView(view, R.id.cache_btn_delete, "field 'cacheBtnDelete'");
	}

	/**
	 * Nulls every field so the holder keeps no references to the row's views.
	 */
	@Override
	public void unbind(T target) {
		target.videoName = null;
		target.definition = null;
		target.downloadSize = null;
		target.fileSize = null;
		target.speed = null;
		target.cacheSpeedCompany = null;
		target.cacheDownCompany = null;
		target.vodIgShow = null;
		target.cachePbProgress = null;
		target.cacheBtnDelete = null;
	}
}
