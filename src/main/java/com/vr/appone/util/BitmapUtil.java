/*
 * Encodes a bitmap as lossless PNG bytes and optionally recycles it once compression is done.
 */
package com.vr.appone.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 图片转 PNG 字节 (微信分享缩略图用)
     *
     * @param needRecycle 转完是否回收 bmp
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling comes after compress, when the bytes are already in out; with needRecycle true
        // the caller must not touch bmp again.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
