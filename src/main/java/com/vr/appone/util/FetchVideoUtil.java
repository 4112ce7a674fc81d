/*
 * Queries the MediaStore for videos on external storage, sorted by title, and collects each row's
 * file path, a title cut from the path, and its id into one VideoData.
 */
package com.vr.appone.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.vr.appone.bean.VideoData;

/**
 * 获取系统视频
 *
 */
public class FetchVideoUtil {

	/**
	 * 获取视频
	 * 
	 * @param context
	 *            参数
	 * @return 视频集合
	 */
	public static VideoData fetch(Context context) {
		VideoData data = new VideoData();
		ContentResolver mContentResolver = context.getContentResolver();
		String[] columns = { MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
		Cursor cursor = mContentResolver.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Video.Media.TITLE);
		VideoData.VideoInfo item;
		String video_path;
		try {
			while (cursor.moveToNext()) {
				item = new VideoData.VideoInfo();
				item.setFilePath(cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA)));
				video_path = item.getFilePath();
				// A row without a file path cannot be shown or played.
				if (video_path == null) {
					continue;
				}
				// The title is set only when the path contains "/"; "/sdcard/Movies/clip.mp4"
				// gives "clip.mp4", while a path without a slash leaves the title unset.
				if (video_path.contains("/")) {
					item.setTitle(video_path.substring(video_path.lastIndexOf("/")
							+ 1, video_path.length()));
				}
				item.id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				data.videoInfos.add(item);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			cursor.close();
		}
		return data;
	}
}
