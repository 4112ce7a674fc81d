/*
 * Saves a bitmap as JPEG, reads a file into Base64, deletes files, and measures and formats sizes.
 * getSize and formatSize are package-private and shared with APKUtils and DataClearManager. close
 * swallows close errors, so the finally blocks cannot replace a method's result.
 */
package com.vr.appone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 把图片以 JPEG 存到 dir/fileName (目录不存在时创建)
     *
     * @return 文件的绝对路径, 失败时为 null
     */
    public static String saveFile(Context context, String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        // Returns null only when the directory is missing and cannot be created. An existing path
        // that is a plain file passes this check, then fails when the stream is opened, and the
        // IOException also returns null.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            close(out);
        }
    }

    /**
     * 图片文件内容的 Base64 (不换行); 读取失败时为 null
     */
    public static String imgToBase64(String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            // The buffer is sized from file.length(). The loop keeps reading because one read may
            // return fewer bytes, stops early at end of stream, and only the bytes actually read
            // are encoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        // Returns false for a directory or a missing path, as well as when delete fails.
        return file.isFile() && file.delete();
    }

    /**
     * 文件或目录(含子目录)的大小, 格式化为 KB/MB/GB
     */
    public static String getAutoFileOrFilesSize(String path) {
        return formatSize(getSize(new File(path)));
    }

    static long getSize(File file) {
        // Null or missing files count as 0. A directory sums its children recursively, and one
        // whose listFiles returns null counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数格式化, 如 0 -> "0.0KB", 1572864 -> "1.5MB"
     */
    static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        // Each step divides by 1024 and keeps the unit while the value is below 1024. For example,
        // 2048 bytes give "2.0KB", while 1048575 bytes give 1023.999 KB, which stays in KB and
        // prints as "1024.0KB".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return df.format(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return df.format(mb) + "MB";
        }
        return df.format(mb / 1024) + "GB";
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // do nothing
            }
        }
    }
}
