/*
 * Keeps the offline-cache download list as rows of maps, one per BFStream, and refreshes a row
 * whenever its stream starts or changes. itemAdd() and itemChanged() both go through update().
 * update() finds the row by stream, creates it if missing, rewrites every display value from the
 * stream, then asks a BaseAdapter to redraw.
 */
package com.vr.appone.bfcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

import bf.cloud.android.modules.p2p.BFStream;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线缓存列表. getData() 是列表自己的数据, 适配器(VodCacheLSAdapter)包着同一个 List;
 * 每行一个 Map: "stream", "videoName", "definition", "downloadSize"/"fileSize"(MB, 一位小数), "speed"(KB/s).
 */
public class BFSimpleListView extends ListView {
    /**
     * Final and returned as is by getData(), so an adapter built on it sees every row that
     * update() adds.
     */
    private final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    public BFSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    /** 新开始的下载: 没有这一行就加上, 有就更新 */
    public void itemAdd(BFStream stream) {
        update(stream);
    }

    /** 下载进度或状态变了: 更新这一行 (还没有就加上) */
    public void itemChanged(BFStream stream) {
        update(stream);
    }

    private void update(BFStream stream) {
        Map<String, Object> item = null;
        for (Map<String, Object> m : data) {
            // Compares by identity, so a row matches only the same BFStream object; if two rows
            // held it, only the last one would be updated.
            if (m.get("stream") == stream) item = m;
        }
        if (item == null) {
            item = new HashMap<String, Object>();
            item.put("stream", stream);
            data.add(item);
        }
        // For example, 5,242,880 downloaded bytes become "5.0" (MB), and a speed of 1,536 bytes
        // per second becomes "1.5" (KB/s).
        DecimalFormat df = new DecimalFormat("0.0");
        item.put("videoName", stream.getVideo().getVideoName());
        item.put("definition", stream.getCurrentDefinition());
        item.put("downloadSize", df.format((float) stream.getDownloadSize() / 1024f / 1024f));
        item.put("fileSize", df.format((float) stream.getFileSize() / 1024f / 1024f));
        item.put("speed", df.format((float) stream.getDownloadSpeed() / 1024f));
        // With no adapter, or one that is not a BaseAdapter, the data changes but the list is not
        // told to redraw.
        if (getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }
}
