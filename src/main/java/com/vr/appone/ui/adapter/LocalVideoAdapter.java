/*
 * Binds local video entries to RecyclerView rows. onCreateViewHolder inflates ry_local_item with
 * the inflater built once in the constructor. onBindViewHolder fills the size, the title and a
 * thumbnail fetched by the video's id, then sets a click listener on the play icon. Play clicks go
 * to the listener set through the setter, when one is present.
 */
package com.vr.appone.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr.appone.R;
import com.vr.appone.bean.VideoData;
import com.vr.appone.listener.OnLocalItemClickListener;
import com.vr.appone.ui.view.VideoThumbnail;
import com.vr.appone.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 1.显示缩略图
 * 2.显示标题
 * 3.显示大小 根据文件路径计算并显示大小
 * 4.点击播放
 */
public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.LocalHolder> {

    private ArrayList<VideoData.VideoInfo> videoInfos;
    /**
     * Scratch value rewritten on every bind; it carries nothing from one row to the next.
     */
    private String filesSize;
    private LayoutInflater inflater;
    private Context context;
    private OnLocalItemClickListener<VideoData.VideoInfo> onLocalItemClickListener;

    public OnLocalItemClickListener<VideoData.VideoInfo> getOnLocalItemClickListener() {
        return onLocalItemClickListener;
    }

    public void setOnLocalItemClickListener(OnLocalItemClickListener<VideoData.VideoInfo> onLocalItemClickListener) {
        this.onLocalItemClickListener = onLocalItemClickListener;
    }


    public LocalVideoAdapter(ArrayList<VideoData.VideoInfo> videoInfos, Context context) {
        this.videoInfos = videoInfos;
        this.context = context;
        this.inflater =   LayoutInflater.from(context);

    }

    @Override
    public LocalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ry_local_item, parent, false);
        return new LocalHolder(view);
    }

    /**
     * The size text is computed when the path names an existing regular file, else left blank.
     */
    @Override
    public void onBindViewHolder(LocalHolder holder, int position) {
        VideoData.VideoInfo videoInfo = videoInfos.get(position);
        String path = videoInfo.getFilePath();
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            filesSize = FileUtil.getAutoFileOrFilesSize(path);
        } else {
            // With no file at the path, no size is shown.
            filesSize = "";
        }
        holder.ryItemSize.setText(filesSize);
        holder.ryItemTitle.setText(videoInfo.getTitle());
        // The thumbnail is fetched by the video's id, not by its file path.
        holder.ryItemShow.fetchImage(videoInfo.id);
        // A new listener replaces the one from the row's previous item on each bind, so the
        // captured position and videoInfo are those of the current binding.
        holder.ryItemPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                if (onLocalItemClickListener != null) {
                    onLocalItemClickListener.onItemClick(v,position,videoInfo);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return videoInfos == null ? 0 : videoInfos.size();
    }


    /**
     * Each holder looks up its four views once when created and keeps them for every later bind of
     * that row.
     */
    class LocalHolder extends RecyclerView.ViewHolder {
        private final VideoThumbnail ryItemShow;
        private final ImageView ryItemPlay;
        private final TextView ryItemTitle;
        private final TextView ryItemSize;

        public LocalHolder(View view) {
            super(view);
            ryItemShow = (VideoThumbnail) view.findViewById(R.id.ry_item_show);
            ryItemPlay = (ImageView) view.findViewById(R.id.ry_item_play);
            ryItemTitle = (TextView) view.findViewById(R.id.ry_item_title);
            ryItemSize = (TextView) view.findViewById(R.id.ry_item_size);
        }
    }

}
