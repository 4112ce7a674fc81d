/*
 * Shows a grid of collected entries, each cell with a cover sized to half the screen width at 4:3,
 * a title, and a favorite icon drawn from the entry's isCollect flag. The adapter itself is the
 * click listener of every favorite icon; getView stores the cell's holder, entry and position on
 * the icon under separate tag ids so onClick can recover them. A tap posts a cancel request with
 * the current user key, the entry's showId and operate "0". When the reply carries both expected
 * codes and the entry is still marked "1", the entry is marked "0", its icon is switched, a toast
 * is shown, the entry is removed from the list, and the grid is refreshed.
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

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vr.appone.R;
import com.vr.appone.bean.BaseBean;
import com.vr.appone.bean.HomeClassifyAbout;
import com.vr.appone.global.ImageLoaderOptions;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.global.ResponseCode;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 作用：收藏图片列表适配器
 */
public class CollectPicAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * With the entry's showId, the Volley request tag of its cancel call: a request drops the
     * replies of earlier ones under its tag, so each entry has its own.
     */
    private static final String CANCEL_VIDEO_COLLECT = CollectPicAdapter.class.getSimpleName();
    /**
     * Shared list read by getCount and getView and shrunk by onClick when a cancel succeeds.
     */
    private ArrayList<HomeClassifyAbout.ShowMess> collectPics;

    private FragmentActivity context;

    public CollectPicAdapter(ArrayList<HomeClassifyAbout.ShowMess> collectPics,FragmentActivity context) {
        this.collectPics = collectPics;
        this.context = context;
    }

    @Override
    public int getCount() {
        return collectPics.size();
    }

    @Override
    public Object getItem(int position) {
        return collectPics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int screenWidth = CommonUtil.getScreenWidth(context);
        // Cell width in whole pixels, e.g. (1080-8)/2 = 536; the height below divides first,
        // 536/4*3 = 402.
        int item = (screenWidth - 8) /2;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.collect_gridview_pic_item, null);
        }
        CollectPicHolder holder = CollectPicHolder.getHolder(convertView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item,item/4*3);
        holder.collect_ig_show.setLayoutParams(params);
        HomeClassifyAbout.ShowMess picInfo = collectPics.get(position);

        // No listener and no tag check here, so the cover is requested on every bind.
        ImageLoader.getInstance().displayImage(picInfo.showCover,holder.collect_ig_show,ImageLoaderOptions.list_options);
        holder.collect_tv_title.setText(picInfo.showTitle);
        // Only the string "1" shows the filled icon; any other value, including null, shows the
        // empty one.
        holder.collect_ig_favorite.setImageResource("1".equals(picInfo.isCollect) ? R.drawable.favorite_true : R.drawable.favorite_false);
        holder.collect_ig_favorite.setOnClickListener(this);
        // Keyed tags are stored apart from the plain tag that holds the holder on the cell's root
        // view, so they do not disturb getHolder.
        holder.collect_ig_favorite.setTag(R.id.tag_holder,holder);
        holder.collect_ig_favorite.setTag(R.id.tag_info, picInfo);
        holder.collect_ig_favorite.setTag(R.id.tag_position, position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the favorite icon is routed here, since getView registers this adapter on nothing
        // else.
        switch (v.getId()){
            case R.id.collect_ig_favorite:

                // Read at click time, so these are the entry and holder this cell was last bound
                // to.
                final HomeClassifyAbout.ShowMess videoInfo = (HomeClassifyAbout.ShowMess)v.getTag(R.id.tag_info);
                final CollectPicHolder holder = (CollectPicHolder)v.getTag(R.id.tag_holder);
                String url = "https://app.videoservice.example/vir/system/vrShowMessAction_cancelCollectShowMessInterface.do";
                String operate = "0";

                Map<String,String> cancelMap =new HashMap<String,String>();

                cancelMap.put("app_key", LongVrApplication.getCurrentUserKey());
                cancelMap.put("showId", videoInfo.showId);
                cancelMap.put("operate", "" +operate);

                // Posts the three form fields to the cancel endpoint; success and error replies
                // arrive in the overridden callbacks below.
                VolleyRequest.RequestPost(context,url,CANCEL_VIDEO_COLLECT + videoInfo.showId,cancelMap, new VolleyInterface(context,VolleyInterface.listener,VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {

                        BaseBean baseBean = JsonUtil.parseJsonToBean(result, BaseBean.class);

                        int code = baseBean.getCode();
                        // 得到message的code
                        int message_code = baseBean.getMessage_code();
                        // Both the response code and the message code must match; any other reply
                        // leaves the entry and icon unchanged.
                        if (code==ResponseCode.RESPONSE_SUCCESS&&message_code==ResponseCode.msg_collect_success){
                            // A second successful reply for the same entry finds it already "0"
                            // and does nothing.
                            if("1".equals(videoInfo.isCollect)){//已收藏,点击取消收藏
                                videoInfo.isCollect = "0";
                                // Updates the icon of the holder captured at click time.
                                holder.collect_ig_favorite.setImageResource(R.drawable.favorite_false);
                                ToastUtil.showToast("取消成功");
                                // Removed as the entry itself, not by its position: an earlier reply
                                // may have removed a row before it meanwhile.
                                collectPics.remove(videoInfo);
                                // Redraws the grid so the removed entry's cell disappears and
                                // later cells move up.
                                notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A failed request is only logged; the entry stays marked and listed.
                        LogUtils.i(context, "+++++collect+result" + error.toString());
                    }
                });

                break;
        }
    }




    /**
     * Holds a cell's three views, filled by the generated ViewBinder through ButterKnife.bind.
     */
    public static class CollectPicHolder {

        @Bind(R.id.collect_ig_show)
        ImageView collect_ig_show;
        @Bind(R.id.collect_ig_favorite)
        ImageView collect_ig_favorite;
        @Bind(R.id.collect_tv_title)
        TextView collect_tv_title;

        public CollectPicHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        /**
         * Creates and stores the holder on first use of a cell view and returns the stored one
         * afterwards. The cell's plain tag must be null or a CollectPicHolder.
         */
        public static CollectPicHolder getHolder(View convertView) {

            CollectPicHolder holder = (CollectPicHolder) convertView.getTag();

            if (holder == null) {
                holder = new CollectPicHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
