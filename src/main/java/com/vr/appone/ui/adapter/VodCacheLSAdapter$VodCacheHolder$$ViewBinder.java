/*
 * Copies the ten views of one cache row into the holder's fields, finding each by its layout id
 * inside the source view and casting it to that field's type. unbind sets the same ten fields back
 * to null. bind has to run before any code reads the holder's fields.
 */
package com.vr.appone.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.vr.appone.R;

public class VodCacheLSAdapter$VodCacheHolder$$ViewBinder<T extends VodCacheLSAdapter.VodCacheHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.video_name, "field 'videoName'");
		target.videoName = finder.castView(view, R.id.video_name, "field 'videoName'");
		view = finder.findRequiredView(source, R.id.definition, "field 'definition'");
		target.definition = finder.castView(view, R.id.definition, "field 'definition'");
		view = finder.findRequiredView(source, R.id.downloadSize, "field 'downloadSize'");
		target.downloadSize = finder.castView(view, R.id.downloadSize, "field 'downloadSize'");
		view = finder.findRequiredView(source, R.id.fileSize, "field 'fileSize'");
		target.fileSize = finder.castView(view, R.id.fileSize, "field 'fileSize'");
		view = finder.findRequiredView(source, R.id.speed, "field 'speed'");
		target.speed = finder.castView(view, R.id.speed, "field 'speed'");
		view = finder.findRequiredView(source, R.id.cache_speed_company, "field 'cacheSpeedCompany'");
		target.cacheSpeedCompany = finder.castView(view, R.id.cache_speed_company, "field 'cacheSpeedCompany'");
		view = finder.findRequiredView(source, R.id.cache_down_company, "field 'cacheDownCompany'");
		target.cacheDownCompany = finder.castView(view, R.id.cache_down_company, "field 'cacheDownCompany'");
		view = finder.findRequiredView(source, R.id.vod_ig_show, "field 'vodIgShow'");
		target.vodIgShow = finder.castView(view, R.id.vod_ig_show, "field 'vodIgShow'");
		view = finder.findRequiredView(source, R.id.cache_pb_progress, "field 'cachePbProgress'");
		target.cachePbProgress = finder.castView(view, R.id.cache_pb_progress, "field 'cachePbProgress'");
		view = finder.findRequiredView(source, R.id.cache_btn_delete, "field 'cacheBtnDelete'");
		target.cacheBtnDelete = finder.castView(view, R.id.cache_btn_delete, "field 'cacheBtnDelete'");
	}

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
