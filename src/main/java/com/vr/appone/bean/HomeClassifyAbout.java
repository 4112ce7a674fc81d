/*
 * Response holder whose result wraps a tag and a list of ShowMess entries; ShowMess is the type
 * CategoryContent.ContentInfo.create copies from.
 */
package com.vr.appone.bean;

import java.io.Serializable;
import java.util.List;

public class HomeClassifyAbout extends BaseBean {
	public Result result;

	public static class Result {
		public String tag;
		public List<ShowMess> showMess;
	}

	/**
	 * Serializable; createTime and praiseNum are the two fields lost when an entry is converted to
	 * ContentInfo.
	 */
	public static class ShowMess implements Serializable {
		public String createTime;
		public String fid;
		public String isCollect;
		public String isDownload;
		public String isParise;
		public int praiseNum;
		public int recommend;
		public int servicetype;
		public String showContentUrl;
		public String showCover;
		public String showId;
		public String showIntro;
		public String showTag;
		public String showTitle;
		public int showType;
		public int since_id;
		public String uid;
		public String videoType;
	}

}
