/*
 * Builds the shared Universal Image Loader display settings once, when the class loads, one per
 * kind of picture; they differ only in the placeholder image.
 */
package com.vr.appone.global;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.vr.appone.R;

/**
 * 图片加载的显示配置: 头像, 列表, 轮播, 游戏/商品
 */
public class ImageLoaderOptions {

    public static DisplayImageOptions head_options = build(R.mipmap.def_head);
    public static DisplayImageOptions list_options = build(R.drawable.ic_viewpager_def);
    /**
     * The same object as list_options, not a copy, so both show the list placeholder.
     */
    public static DisplayImageOptions pager_options = list_options;
    public static DisplayImageOptions game_options = build(R.mipmap.icon);

    /**
     * 加载中/地址为空/失败时都显示 defImage, 内存和磁盘都缓存, 淡入显示
     */
    private static DisplayImageOptions build(int defImage) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defImage)
                .showImageForEmptyUri(defImage)
                .showImageOnFail(defImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }
}
