/*
 * Wraps a list of ContentInfo items on top of BaseBean; ContentInfo can also be built from
 * HomeClassifyAbout.ShowMess, so classify results and category content share one item type.
 */
package com.vr.appone.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryContent extends BaseBean{
	public List<ContentInfo> result;

	public static class ContentInfo implements Serializable {
		public String videoType;
		public String fid;
		public String isCollect;
		public String isDownload;
		public String isParise;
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
		
		/**
		 * Copies each of the 16 fields into a fresh object; the createTime and praiseNum fields of
		 * ShowMess have no counterpart here and are dropped. String fields share references with
		 * the source, and a null argument throws NullPointerException.
		 */
		public static ContentInfo create(HomeClassifyAbout.ShowMess about){
			ContentInfo contentInfo = new ContentInfo();
			contentInfo.videoType = about.videoType;
			contentInfo.fid = about.fid;
			contentInfo.isCollect = about.isCollect;
			contentInfo.isDownload = about.isDownload;
			contentInfo.isParise = about.isParise;
			contentInfo.recommend = about.recommend;
			contentInfo.servicetype = about.servicetype;
			contentInfo.showContentUrl = about.showContentUrl;
			contentInfo.showCover = about.showCover;
			contentInfo.showId = about.showId;
			contentInfo.showIntro = about.showIntro;
			contentInfo.showTag = about.showTag;
			contentInfo.showTitle = about.showTitle;
			contentInfo.showType = about.showType;
			contentInfo.since_id = about.since_id;
			contentInfo.uid = about.uid;
			return contentInfo;
		}
	}
}
