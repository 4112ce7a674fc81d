/*
 * Serializable list of local video entries, each with an id, title, file path and two boolean
 * flags.
 */
package com.vr.appone.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoData implements Serializable{
	private static final long serialVersionUID = -981821983961808044L;
	public ArrayList<VideoInfo> videoInfos = new ArrayList<VideoData.VideoInfo>();
	
	public static class VideoInfo implements Serializable{
		private static final long serialVersionUID = 1317502338374272133L;
		public long id;
		private String title;
		private String filePath;
		public boolean remove;
		public boolean isExit;
		
		public String getTitle() {
			// Returns the fallback text 未知 when no title is set, so this getter never yields null;
			// setTitle(null) brings the fallback back.
			return title == null ? "未知" : title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getFilePath() {
			return filePath;
		}
		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
		
	}
}
