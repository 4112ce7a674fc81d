package com.vr.appone.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vr.appone.lib.JazzyViewPager;

/**
 * 引导页适配器：每张图片一页，页面铺满整个JazzyViewPager。
 */
public class SplashViewPagerAdapter extends PagerAdapter {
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
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mViewPager.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mImages[position]);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
