/*
 * Shows a local video's system-generated thumbnail. fetchImage records the requested media id in
 * currentId, clears the current image and loads the MINI_KIND thumbnail on a new thread. The
 * bitmap is posted to the main looper and is shown only if currentId still equals the id that
 * thread was started for. A recycled list row therefore keeps just its latest request.
 */
package com.vr.appone.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 本地视频缩略图：按媒体库中视频的id在后台线程取系统生成的缩略图，取到后显示。
 * 列表复用时只显示最后一次请求的那一张。
 */
public class VideoThumbnail extends ImageView {
    /**
     * Stays -1 until the first fetchImage call; each finished load is compared with it on the main
     * thread.
     */
    private long currentId = -1;

    public VideoThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void fetchImage(final long id) {
        currentId = id;
        setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContext().getContentResolver(), id,
                            MediaStore.Video.Thumbnails.MINI_KIND, null);
                } catch (RuntimeException e) {
                    // 没有缩略图时保持空白
                }
                final Bitmap result = bitmap;
                // 交给主线程：行视图此时可能还没挂到窗口上，View.post会把任务留在它自己的队列里
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && currentId == id) {
                            setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }
}
