/*
 * Binds video entries to reusable rows with cover, title, tag, a description that can be hidden,
 * and collect, share and download icons. Each bind attaches new listeners that capture that row's
 * holder and entry: the collect listener posts a collect or cancel request chosen by the entry's
 * isCollect flag, and a success reply flips the flag and icon; the arrow listener animates and
 * toggles the description. Download taps go through the adapter's onClick, which reads the entry
 * from the icon's tag and hands it to the OnDownloadItemListener. Collect taps here make no login
 * check.
 */
package com.vr.appone.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.vr.appone.listener.OnDownloadItemListener;
import com.vr.appone.ui.view.RatioImageView;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListViewAdapter extends BaseAdapter implements View.OnClickListener {

    public static final String ACTION_DOWNLOAD_BROADCAST = "send_dowanload_broadcast";
    private Context context = null;
    /**
     * Request tag prefix; adding showId gives one tag per video, e.g. "home_video_collect" plus
     * "7".
     */
    private final static String HOME_VIDEO_COLLECT = "home_video_collect";

    /**
     * Must be set before any download tap, since onClick calls it without a null check.
     */
    private OnDownloadItemListener<HomeClassifyAbout.ShowMess> onDownloadItemListener;
    private ArrayList<HomeClassifyAbout.ShowMess> videoLists;

    /**
     * Sent as showType with every collect request from this adapter.
     */
    private String category_movies = "0";

    public VideoListViewAdapter(ArrayList<HomeClassifyAbout.ShowMess> videoLists, FragmentActivity context) {
        this.videoLists = videoLists;
        this.context = context;
    }

    public void setOnDownloadItemListener(OnDownloadItemListener onDownloadItemListener) {
        this.onDownloadItemListener = onDownloadItemListener;
    }

    @Override
    public int getCount() {
        // videoLists must not be null here.
        return videoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return videoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(LongVrApplication.getContext(), R.layout.video_listview_adapter_item, null);
        }
        // Both are final so the listeners created below capture them; each bind replaces a
        // recycled row's listeners, so a tap uses the entry bound last.
        final VideoHolder holder = VideoHolder.getHolder(convertView);
        final HomeClassifyAbout.ShowMess videoInfo = videoLists.get(position);

        holder.video_tv_title.setText(videoInfo.showTitle);

        holder.video_tv_tag.setText(videoInfo.showTag);

        // Only the exact value "1" shows the filled icon.
        holder.video_ig_collect.setImageResource(!"1".equals(videoInfo.isCollect) ? R.drawable.favorite_false : R.drawable.favorite_true);

        LogUtils.i(LongVrApplication.getContext(),"isCollect++" + videoInfo.isCollect + "sd++" + videoInfo.showTitle);
        // The description ends as showIntro, or the video_list_empty_desc string when showIntro is
        // null or empty.
        holder.video_tv_desc.setText(videoInfo.showIntro);
        //设置视频描述
        holder.video_tv_desc.setText(TextUtils.isEmpty(videoInfo.showIntro) ? CommonUtil.getString(R.string.video_list_empty_desc) : videoInfo.showIntro);
        // No URI check or loading listener here, so each bind asks the image loader for the cover
        // again.
        ImageLoader.getInstance().displayImage(videoInfo.showCover, holder.video_ig_show, ImageLoaderOptions.list_options);
        //添加点击监听事件
        holder.video_ig_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs with the holder and entry captured when the row was bound.
                String url = "";
                int opetate = 0;
                HashMap<String, String> collectMap = new HashMap<>();
                // Null, empty or "0" counts as not collected and picks the collect URL with
                // showType from category_movies; "1" picks the cancel URL without showType.
                if (TextUtils.isEmpty(videoInfo.isCollect) || "0".equals(videoInfo.isCollect)) {
                    //添加收藏
                    LogUtils.i(LongVrApplication.getContext(),"+++添加收藏");
                    url = "https://app.vrshow.example/vir/system/vrShowMessAction_collectShowMessInterface.do";
                    collectMap.put("showType", category_movies);
                } else if ("1".equals(videoInfo.isCollect)) {
                    //取消收藏
                    LogUtils.i(LongVrApplication.getContext(),"+++取消收藏");
                    url = "https://app.vrshow.example/vir/system/vrShowMessAction_cancelCollectShowMessInterface.do";
                }
                // Both kinds of request carry the user key, showId and operate, which is "0" here.
                collectMap.put("app_key", LongVrApplication.getCurrentUserKey());
                collectMap.put("showId", videoInfo.showId);
                collectMap.put("operate", opetate + "");
                VolleyRequest.RequestPost(context, url,
                        HOME_VIDEO_COLLECT + videoInfo.showId, collectMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
                            @Override
                            public void onMySuccess(String result) {
                                BaseBean baseBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
                                //获取code码和messageCode
                                int code = baseBean.getCode();
                                int message_code = baseBean.getMessage_code();
                                LogUtils.i(LongVrApplication.getContext(),(code == ResponseCode.RESPONSE_SUCCESS) + "+++" + (code == ResponseCode.RESPONSE_SUCCESS));
                                // The flag and icon change only when both code and message_code
                                // match the success values.
                                if (code == ResponseCode.RESPONSE_SUCCESS && message_code == ResponseCode.msg_collect_success) {
                                    // A non-empty value other than "0" is flipped only when it is
                                    // "1". Null, empty or "0" becomes "1".
                                    if (!TextUtils.isEmpty(videoInfo.isCollect) && !"0".equals(videoInfo.isCollect)) {
                                        if ("1".equals(videoInfo.isCollect)) {
                                            LogUtils.i(LongVrApplication.getContext(),"++取消" + videoInfo.isCollect);
                                            // The flag is stored on the entry itself, so the next
                                            // bind of this entry shows the new state.
                                            holder.video_ig_collect.setImageResource(R.drawable.favorite_false);
                                            videoInfo.isCollect = "0";
                                            ToastUtil.showToast("取消成功");

                                        }
                                    } else {
                                        LogUtils.i(LongVrApplication.getContext(),"++收藏" + videoInfo.isCollect);
                                        holder.video_ig_collect.setImageResource(R.drawable.favorite_true);
                                        videoInfo.isCollect = "1";
                                        ToastUtil.showToast("收藏成功");
                                    }

                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                // A failed request is only logged; flag and icon stay as they
                                // were.
                                LogUtils.i(context, "+++++collect+result" + error.toString());
                            }
                        });
            }
        });
        holder.video_ig_share.setOnClickListener(this);


        // Only the download icon gets the holder and entry tags that onClick reads.
        holder.video_ig_downloading.setOnClickListener(this);
        holder.video_ig_downloading.setTag(R.id.tag_holder, holder);
        holder.video_ig_downloading.setTag(R.id.tag_info, videoInfo);

        // The description's visibility is kept only by the row view, so a recycled row starts with
        // whatever state it last had.
        holder.video_ig_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each row goes by its own description: shown, the click hides it.
                if (holder.video_tv_desc.getVisibility() == View.VISIBLE) {
                    // Hiding turns the arrow from 180 to 360 degrees and showing turns it from 0
                    // to 180, each over 1000 ms, so two taps make one full turn.
                    ObjectAnimator.ofFloat(holder.video_ig_arrow, "rotation", 180f, 360f).setDuration(1000).start();
                    holder.video_tv_desc.setVisibility(View.GONE);
                } else {
                    ObjectAnimator.ofFloat(holder.video_ig_arrow, "rotation", 0f, 180f).setDuration(1000).start();
                    holder.video_tv_desc.setVisibility(View.VISIBLE);
                }

            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The entry stored on the download icon at its last bind.
        HomeClassifyAbout.ShowMess videoInfo = (HomeClassifyAbout.ShowMess) v.getTag(R.id.tag_info);
        switch (v.getId()) {
            case R.id.video_ig_downloading:
                //把下载任务交给监听者处理
                onDownloadItemListener.onDownloadItemClick(v, videoInfo);
                break;


        }
    }


    /**
     * Holds a row's child views so findViewById runs only when a row view is first bound.
     */
    public static class VideoHolder {
        RatioImageView video_ig_show;
        TextView video_tv_title;
        TextView video_tv_tag;
        ImageView video_ig_collect;
        TextView video_tv_desc;
        ImageView video_ig_arrow;
        ImageView video_ig_downloading;
        ImageView video_ig_share;

        public VideoHolder(View convertView) {
            video_ig_show = (RatioImageView) convertView.findViewById(R.id.video_ig_show);
            video_tv_title = (TextView) convertView.findViewById(R.id.video_tv_title);
            video_tv_tag = (TextView) convertView.findViewById(R.id.video_tv_tag);
            video_ig_collect = (ImageView) convertView.findViewById(R.id.video_ig_collect);
            video_tv_desc = (TextView) convertView.findViewById(R.id.video_tv_desc);
            video_ig_arrow = (ImageView) convertView.findViewById(R.id.video_ig_arrow);
            video_ig_downloading = (ImageView) convertView.findViewById(R.id.video_ig_downloading);
            video_ig_share = (ImageView) convertView.findViewById(R.id.video_ig_share);
        }

        public static VideoHolder getHolder(View convertView) {
            // The row root's plain tag must hold only a VideoHolder; a missing one is created and
            // cached here.
            VideoHolder holder = (VideoHolder) convertView.getTag();
            if (holder == null) {
                holder = new VideoHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
