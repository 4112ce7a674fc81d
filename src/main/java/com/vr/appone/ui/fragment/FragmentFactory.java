/*
 * Creates and hands out fragments for the main tabs and for category or collection tabs. One
 * static map caches them: main tabs use Integer positions as keys and category tabs use their
 * names as String keys, so both kinds share the map, clear and the size count. create(String)
 * builds a new fragment on every call and does not cache it.
 */
package com.vr.appone.ui.fragment;

import android.support.v4.app.Fragment;

import com.vr.appone.bean.CategoryLists;

import java.util.HashMap;
import java.util.List;

public class FragmentFactory {

    /**
     * Keys are of mixed types. Integer 1 and a tab named "1" are different keys.
     */
    private static HashMap<Object, Fragment> fragmentCache = new HashMap<>();
    /**
     * Returns the cached fragment for a main tab position, creating it on first use.
     */
    public static Fragment create(int position) {
        Fragment fragment = null;
        fragment = fragmentCache.get(position);
        if (fragment==null) {
            switch (position) {

                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new ActiveFragment();
                    break;
                case 2:
                    fragment = new MineFragment();
                    break;
                case 10:     //游戏做为特殊处理
                    fragment = new HomeGameFragment();
                    break;
                default:
                    break;

            }
            // The result is stored even when it is null. For an unknown position, such as 5, the
            // map gains a null entry that getFragmentSize counts, and each later call builds
            // nothing again.
            fragmentCache.put(position, fragment);
        }
        return fragment;

    }
    /**
     * Returns null for any title other than the three listed.
     */
    public static Fragment create(String title) {
        Fragment fragment = null;
        switch (title) {
            case "视频":
                fragment = new HomeCollectVideoFragment();
                break;
            case "图片":
                fragment = new HomeCollectPicFragment();
                break;
            case "游戏":
                fragment = new HomeCollectGameFragment();
                break;
            default:
                break;
        }
        return fragment;
    }



    public static void clear() {
        fragmentCache.clear();
    }

    public static int getFragmentSize() {
        return fragmentCache.size();
    }

    public static Fragment createVideo(List<CategoryLists.CategoryInfo> tabs, int position) {
        Fragment fragment = null;
        // Tabs that share a name share one cached fragment, whatever their other fields.
        fragment = fragmentCache.get(tabs.get(position).name);
        if (fragment==null) {
            // Any name containing "图片", not just an exact match, gets the picture fragment.
            if (tabs.get(position).name.indexOf("图片")!=-1){
                fragment=HomePictrueFragment.getInstance(tabs.get(position));
            }else {
                fragment=VideoFragment.getInstance(tabs.get(position));
            }
            fragmentCache.put(tabs.get(position).name, fragment);
        }
        return fragment;
    }
}
