/*
 * Holds the parsed reply of the activity request: a status and a list of entries, each with a
 * title, an image address and a link address, all read through getters only.
 */
package com.vr.appone.bean;

import java.util.List;

/**
 * obtainActivity.do: {"status":200,"reason":1000,"result":[{"title":"...","image":"...","url":"..."}]}
 * url "1" marks an activity without a link.
 */
public class ActiveInfo {
	private int status;
	private List<ResultBean> result;

	public int getStatus() {
		return status;
	}

	public List<ResultBean> getResult() {
		return result;
	}

	public static class ResultBean {
		private String title;
		private String image;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}
	}
}
