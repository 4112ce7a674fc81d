/*
 * Holds the parsed reply of the version check: status, reason, and the offered version with its
 * forced flag, change-note lines and download address.
 */
package com.vr.appone.bean;

import java.util.List;

/**
 * obtainVersion.do: {"status":200,"reason":1000,"result":{"major":1,"minor":4,"revision":0,
 * "forced":false,"content":["..."],"url":"..."}}
 */
public class VersionInfo {
	private int status;
	private int reason;
	private VersionBean result;

	public int getStatus() {
		return status;
	}

	public int getReason() {
		return reason;
	}

	public VersionBean getResult() {
		return result;
	}

	public static class VersionBean {
		/**
		 * Major, minor and revision form the version number; for example, 1, 4 and 0 in the sample
		 * reply give 1.4.0.
		 */
		private int major;
		private int minor;
		private int revision;
		private boolean forced;
		private List<String> content;
		private String url;

		public int getMajor() {
			return major;
		}

		public int getMinor() {
			return minor;
		}

		public int getRevision() {
			return revision;
		}

		public boolean isForced() {
			return forced;
		}

		public List<String> getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}
	}
}
