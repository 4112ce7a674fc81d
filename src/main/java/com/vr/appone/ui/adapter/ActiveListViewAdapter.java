/*
 * Feeds a ListView from a list of activity entries that the caller passes in. It reuses row views
 * and fills each with the title and an image loaded through the image loader.
 */
package com.vr.appone.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vr.appone.R;
import com.vr.appone.bean.ActiveInfo;
import com.vr.appone.global.ImageLoaderOptions;

import java.util.ArrayList;

/**
 * 活动列表：每行一张活动图片和它的标题。
 */
public class ActiveListViewAdapter extends BaseAdapter {
    private final ArrayList<ActiveInfo.ResultBean> actives;

    public ActiveListViewAdapter(ArrayList<ActiveInfo.ResultBean> actives) {
        // The list is kept by reference, not copied, so the caller may add entries and then call
        // notifyDataSetChanged.
        this.actives = actives;
    }

    @Override
    public int getCount() {
        return actives.size();
    }

    @Override
    public ActiveInfo.ResultBean getItem(int position) {
        return actives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; a reused row always has
            // both its text and its image overwritten, so no old content stays.
            convertView = View.inflate(parent.getContext(), R.layout.item_active_list, null);
        }
        ActiveInfo.ResultBean active = actives.get(position);
        ((TextView) convertView.findViewById(R.id.active_item_tv)).setText(active.getTitle());
        ImageLoader.getInstance().displayImage(active.getImage(),
                (ImageView) convertView.findViewById(R.id.active_item_ig), ImageLoaderOptions.list_options);
        return convertView;
    }
}
