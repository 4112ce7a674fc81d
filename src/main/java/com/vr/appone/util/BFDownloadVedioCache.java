/*
 * Keeps one process-wide map from string keys to BFStream objects, reached through getSingle, so
 * callers can register streams, look them up, drop one or all of them, and halt every unfinished
 * download held in the map.
 */
package com.vr.appone.util;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.playutils.VideoManager;

import com.vr.appone.global.LongVrApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 保存下载视频的对象
 * 
 */
public class BFDownloadVedioCache {

	private static BFDownloadVedioCache single = null;

	/**
	 * Creates the instance on the first call; the null check is repeated inside the class lock so
	 * two threads that both pass the outer check still build only one.
	 */
	public static BFDownloadVedioCache getSingle() {
		if (single == null) {
			synchronized (BFDownloadVedioCache.class) {
				if (single == null) {
					single = new BFDownloadVedioCache();
				}
			}
		}
		return single;
	}

	private Map<String, BFStream> bFStreamCacheMap;

	private BFDownloadVedioCache() {
		bFStreamCacheMap = new HashMap<String, BFStream>();
	}

	public void putBFStream(String key, BFStream stream) {
		bFStreamCacheMap.put(key, stream);
	}

	public BFStream GetBFStream(String key) {
		BFStream stream = null;
		if (bFStreamCacheMap.containsKey(key)) {
			stream = bFStreamCacheMap.get(key);
		}
		return stream;
	}

	public boolean DelBFStream(String key) {
		boolean ret = false;
		if (bFStreamCacheMap.containsKey(key)) {
			bFStreamCacheMap.remove(key);
			ret = true;
		}
		return ret;
	}

	public boolean ClearBFStream() {
		boolean ret = false;
		bFStreamCacheMap.clear();
		ret = true;
		return ret;
	}

	public void stopAllDownloadingTask() {
		Iterator<BFStream> iter = bFStreamCacheMap.values().iterator();
		while (iter.hasNext()) {
			BFStream stream = iter.next();
			// Only unfinished streams are stopped, first through VideoManager and then on the
			// stream itself; completed entries stay in the map.
			if (stream.isDownloadCompleted() == false) {
				VideoManager.getInstance(LongVrApplication.getContext()).stopDownload(stream);
				stream.stopDownload();
			}
		}
	}

}
