/*
 * Feeds a two-column grid of collected videos from a list kept exactly as the caller passed it, so
 * getCount and getItem reflect whatever the caller puts in it. getView inflates or reuses a row
 * and gets its holder from the row's tag. It then sizes the cover to half the screen width with a
 * 4:3 shape, loads the cover URL through the shared ImageLoader and sets the title.
 */
package com.vr.appone.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vr.appone.R;
import com.vr.appone.bean.HomeClassifyAbout;
import com.vr.appone.global.ImageLoaderOptions;
import com.vr.appone.util.CommonUtil;

import java.util.ArrayList;

public class CollectVideoAdapter extends BaseAdapter {

    private ArrayList<HomeClassifyAbout.ShowMess > collectVideos;
    private FragmentActivity context;

    public CollectVideoAdapter(ArrayList<HomeClassifyAbout.ShowMess> collectVideos, FragmentActivity context) {
        this.collectVideos = collectVideos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return collectVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return collectVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int screenWidth = CommonUtil.getScreenWidth(context);
        // For a 1080-pixel screen, item = (1080 - 8) / 2 = 536, and the height below is 536 / 4 *
        // 3 = 402, because integer division rounds down before the multiply.
        int item = (screenWidth - 8) / 2;
        if (convertView==null){
            convertView = View.inflate(context, R.layout.collect_gridview_item, null);
        }
        // A freshly inflated row has no tag yet, so getHolder creates and stores the holder once,
        // and recycled rows reuse it.
        CollectVideoHolder holder=CollectVideoHolder.getHolder(convertView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item, item / 4 * 3);
        holder.collect_ig_show.setLayoutParams(params);
        HomeClassifyAbout.ShowMess videoInfo = collectVideos.get(position);
        ImageLoader.getInstance().displayImage(videoInfo.showCover,holder.collect_ig_show, ImageLoaderOptions.list_options);
        holder.collect_tv_title.setText(videoInfo.showTitle);
        return convertView;
    }

    public static class CollectVideoHolder{
        @Bind(R.id.collect_ig_show)
        ImageView collect_ig_show;
        @Bind(R.id.collect_tv_title)
        TextView collect_tv_title;

        public CollectVideoHolder(View convertView) {
            ButterKnife.bind(this,convertView);
        }

        /**
         * Caches the holder in the view's plain tag, so ButterKnife binding runs only the first
         * time a row view is seen.
         */
        public  static CollectVideoHolder getHolder(View convertView) {
            CollectVideoHolder holder= (CollectVideoHolder) convertView.getTag();
            if (holder==null){
                holder=new CollectVideoHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }


}
