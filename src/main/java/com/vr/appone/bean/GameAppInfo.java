/*
 * Describes one game in the game list together with its local download state. create() copies the
 * server fields from a HomeGameAbout.GameInfo, and the download fields are set as progress
 * arrives. getStatusText() and getButtonText() turn the status number into the row's label and
 * button caption. It is Serializable so DownloadService can pass it inside Intents.
 */
package com.vr.appone.bean;

import java.io.Serializable;

/**
 * 游戏列表中的一项, 带下载状态.
 * status: 0 未下载, 1 连接中, 2 连接失败, 3 下载中, 4 已暂停, 5 下载失败, 6 下载完成, 7 已安装
 */
public class GameAppInfo implements Serializable {
	private static final String[] STATUS_TEXT = {"未下载", "连接中", "连接失败", "下载中", "已暂停", "下载失败", "下载完成", "已安装"};
	private static final String[] BUTTON_TEXT = {"下载", "取消", "重新下载", "暂停", "继续", "重新下载", "安装", "卸载"};

	private String id;
	private String name;
	private String url;
	private String image;
	private String showTag;
	private String isCollect;
	private String packageName;
	/**
	 * Starts as an empty string, not null, so a row reads empty text before the first progress
	 * update.
	 */
	private String downloadPerSize = "";
	private int progress;
	private int status;

	/**
	 * Only the server fields are copied; packageName stays null, and status and progress stay 0,
	 * which is the not-downloaded state.
	 */
	public static GameAppInfo create(HomeGameAbout.GameInfo gameInfo) {
		GameAppInfo info = new GameAppInfo();
		info.id = gameInfo.showId;
		info.name = gameInfo.showTitle;
		info.url = gameInfo.showContentUrl;
		info.image = gameInfo.showCover;
		info.showTag = gameInfo.showTag;
		info.isCollect = gameInfo.isCollect;
		return info;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public String getShowTag() {
		return showTag;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownloadPerSize() {
		return downloadPerSize;
	}

	public void setDownloadPerSize(String downloadPerSize) {
		this.downloadPerSize = downloadPerSize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusText() {
		// Out-of-range codes give an empty string instead of throwing: status 8 or -1 yields "",
		// while status 3 yields the fourth entry. getButtonText uses the same bounds.
		return status >= 0 && status < STATUS_TEXT.length ? STATUS_TEXT[status] : "";
	}

	public String getButtonText() {
		return status >= 0 && status < BUTTON_TEXT.length ? BUTTON_TEXT[status] : "";
	}
}
