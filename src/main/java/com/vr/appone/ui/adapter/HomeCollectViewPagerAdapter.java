/*
 * Supplies one fragment page per entry of the home_collect_tabs string array, using each entry
 * both as the tab title and as the key FragmentFactory builds the page from.
 */
package com.vr.appone.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vr.appone.R;
import com.vr.appone.ui.fragment.FragmentFactory;
import com.vr.appone.util.CommonUtil;

/**
 * 我的收藏：视频、图片、游戏三个标签，每个标签由FragmentFactory按标题创建。
 */
public class HomeCollectViewPagerAdapter extends FragmentPagerAdapter {
    private final String[] tabs;

    public HomeCollectViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // The array is read once here, so the page count and titles stay fixed for this adapter.
        tabs = CommonUtil.getStringArray(R.array.home_collect_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.create(tabs[position]);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }
}
