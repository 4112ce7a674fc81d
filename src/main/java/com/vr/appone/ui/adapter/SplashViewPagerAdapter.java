/*
 * Turns an array of image resource ids into full-size, center-cropped ImageView pages for the
 * guide pager, and StaticPagerAdapter adds each returned view to the container and removes it
 * again.
 */
package com.vr.appone.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vr.appone.lib.JazzyViewPager;

/**
 * 引导页适配器：每张图片一页，页面铺满整个JazzyViewPager。
 */
public class SplashViewPagerAdapter extends StaticPagerAdapter {
    private final JazzyViewPager mViewPager;
    private final int[] mImages;

    public SplashViewPagerAdapter(JazzyViewPager viewPager, int[] images) {
        mViewPager = viewPager;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A fresh ImageView is built on each call, and the base class removes it from the
        // container in destroyItem.
        ImageView imageView = new ImageView(mViewPager.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mImages[position]);
        return imageView;
    }
}
