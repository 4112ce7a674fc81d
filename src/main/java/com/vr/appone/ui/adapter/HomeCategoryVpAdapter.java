/*
 * Builds one fragment per home category tab, in list order, and uses each category's name as the
 * tab title.
 */
package com.vr.appone.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vr.appone.bean.CategoryLists;
import com.vr.appone.ui.fragment.FragmentFactory;

import java.util.List;

/**
 * 首页分类标签：app_key 为 game 的分类用游戏页，其余按名称取视频页或图片页。
 */
public class HomeCategoryVpAdapter extends FragmentPagerAdapter {
    private final List<CategoryLists.CategoryInfo> tabs;

    public HomeCategoryVpAdapter(FragmentManager fm, List<CategoryLists.CategoryInfo> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // The literal comes first, so a category with a null app_key falls through to the other
        // page instead of throwing.
        if ("game".equals(tabs.get(position).app_key)) {
            return FragmentFactory.create(10);
        }
        // Receives the whole list and the position, so FragmentFactory itself decides from the tab
        // which page to build.
        return FragmentFactory.createVideo(tabs, position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }
}
