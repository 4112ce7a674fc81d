/*
 * Measures and clears cache directories. It recurses through FileUtil.getSize for sizes and
 * through deleteFolderFile's own descent for deletion.
 */
package com.vr.appone.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存统计与清理
 */
public class DataClearManager {

    /**
     * 应用内部缓存目录和外部缓存目录的总大小, 如 "1.5MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can be null when external storage is unavailable; FileUtil.getSize
        // counts null as 0.
        long size = FileUtil.getSize(context.getCacheDir());
        size += FileUtil.getSize(context.getExternalCacheDir());
        return FileUtil.formatSize(size);
    }

    /**
     * 删除目录下的所有文件和子目录
     *
     * @param deleteThisPath 是否连这个目录本身也删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first because File.delete cannot remove a non-empty
                // directory; nested entries are always passed true, so only the top directory
                // depends on deleteThisPath.
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
