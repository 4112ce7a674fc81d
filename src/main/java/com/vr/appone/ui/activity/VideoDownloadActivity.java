/*
 * Shows the offline-cache list and drives downloads through a bound VideoService, with every piece
 * of state held in static fields. startDownloadService binds the service and, once it connects,
 * registers the local-video and download listeners and posts MSG_VIDEO_SERVICE_READY so the list
 * gets built. If a video info was passed, it also creates a video; the prepared callback posts
 * MSG_VIDEO_INFO_PREPARED, which opens a download stream and saves a cover thumbnail. Download
 * events and local-list changes come back as messages to mUIHandler, which updates lvLocalVideos.
 * onDestroy unregisters the listeners, unbinds the service and clears the service and video info.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;
import bf.cloud.android.playutils.VideoManager;
import bf.cloud.android.playutils.VideoService;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vr.appone.R;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.bfcloud.BFSimpleListView;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.adapter.VodCacheLSAdapter;
import com.vr.appone.util.BFDownloadVedioCache;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.FileUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoDownloadActivity extends Activity {
    /**
     * Message codes 100, 105 and 106 share mUIHandler with the raw download event codes 101 to
     * 103, so they must stay distinct from those.
     */
    public static final int MSG_VIDEO_INFO_PREPARED = 100;
    private static final int MSG_REFRESH_LIST = 105;
    private static final int MSG_VIDEO_SERVICE_READY = 106;
    /**
     * Current definition name. startDownloadService overwrites it with its def argument, which the
     * no-arg overload passes as an empty string.
     */
    public static String definition = "超清";
    public static Context context;
    @Bind(R.id.title_tv_page)
    TextView titlTvPage;
    @Bind(R.id.title_ig_arrow)
    ImageView titleIgArrow;
    private static Context mContext = null;
    private static BFSimpleListView lvLocalVideos = null;
    private static ServiceConnection mConnection = null;
    /**
     * Set when the service connects and nulled in onDestroy; setlvListViewAdapter checks it before
     * building rows.
     */
    public static VideoService mVideoService = null;
    /**
     * Video to download once the service connects; null means the service is only bound to show
     * the list.
     */
    private static CategoryContent.ContentInfo videoInfo;
    /**
     * Built when the class initializes, so it runs on that thread's Looper; every list update
     * below happens in this callback.
     */
    private static Handler mUIHandler = new Handler(new Handler.Callback() {
        // Holds the stream of the last download event handled.
        private BFStream stream;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIDEO_INFO_PREPARED: {
                    Video video = (Video) msg.obj;
                    // This download's own video info, definition and service, as requested: opening or
                    // closing the cache screen meanwhile clears the static ones.
                    final CategoryContent.ContentInfo videoInfo = (CategoryContent.ContentInfo) msg.getData().getSerializable("videoInfo");
                    definition = msg.getData().getString("definition");
                    VideoService service = ((VideoService.VideoBinder) msg.getData().getBinder("service")).getService();
                    List<String> definitons = video.getDefinitions();
                    // An empty definition (the no-arg overload sends "") falls back to the first
                    // definition the video lists.
                    if (TextUtils.isEmpty(definition)) {
                        definition = definitons.get(0);
                    }
                    BFStream stream = service.getStream(video, definition, VideoManager.StreamType.STREAM_FOR_DOWNLOAD, 0);
                    // The cache key joins URL and definition, so a URL followed by 超清 is a
                    // separate entry from the same URL with another definition.
                    BFDownloadVedioCache.getSingle().putBFStream(video.getUrl() + definition, stream);
                    service.startDownload(stream);
                    ToastUtil.showToast("开始下载, 请查看离线缓存");


                    // URL.openStream does network I/O, which Android does not allow on the main
                    // thread, so the cover is fetched on a worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = null;
                            try {
                                // Uses the videoInfo of this download.
                                URL url = new URL(videoInfo.showCover);

                                bitmap = BitmapFactory.decodeStream(url.openStream());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                // Scales the cover to 120 by 90 pixels with filtering before
                                // saving it.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 120 , 90 , true);
                                if (videoInfo != null) {
                                    // Saves the cover as fid.jpg in the video-image directory that
                                    // WelcomActivity sets up, then stores the returned path under
                                    // the video's name.
                                    String picStr = FileUtil.saveFile(LongVrApplication.getContext(), WelcomActivity.videoImgFileStr, videoInfo.fid + ".jpg", scaledBitmap);
                                    CacheUtils.putString(LongVrApplication.getContext(), stream.getVideo().getVideoName(),picStr);
                                    bitmap.recycle();
                                }
                            }
                        }
                    }).start();

                    break;
                }
                // download events forwarded by BFDownloadListener: 101 started, 102 completed, 103 size changed
                case 101:
                    LogUtils.i("VideoDownloadActivity", "EVENT_DOWNLOAD_STARTED--开始");
                    // Keeps the event's stream and adds a row for it.
                    this.stream = (BFStream) msg.obj;
                    lvLocalVideos.itemAdd(this.stream);
                    break;
                case 102:
                    LogUtils.i("VideoDownloadActivity", "EVENT_DOWNLOAD_COMPLETED--完成");
                    this.stream = (BFStream) msg.obj;
                    // A completed stream updates its row in place and shows a toast with the video
                    // name.
                    lvLocalVideos.itemChanged(this.stream);
                    ToastUtil.showToast("下载完成" + this.stream.getVideo().getVideoName());
                    break;
                case 103:
                    LogUtils.i("VideoDownloadActivity", "EVENT_DOWNLOAD_DOWNLOAD_SIZE_CHANGED--进度改变");
                    this.stream = (BFStream) msg.obj;
                    lvLocalVideos.itemChanged(this.stream);
                    break;
                case MSG_REFRESH_LIST:
                    LogUtils.i("VideoDownloadActivity", "MSG_REFRESH_LIST--刷新列表");
                    // Local videos changed: the adapter is rebuilt from the service's current
                    // list.
                    refreshList();
                    break;
                case MSG_VIDEO_SERVICE_READY:
                    // The service is connected, so the list can be filled and its click handling
                    // attached.
                    initList();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; the plain Handler
            // built here does nothing there.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);
        // Kept so the static click listener can start the player from this screen.
        mContext = this;
        titlTvPage.setText("缓存视频");
        context = VideoDownloadActivity.this;

        // The empty view is added to the list's parent so AdapterView can show it in the list's
        // place while the adapter has no rows.
        lvLocalVideos = (BFSimpleListView) findViewById(R.id.local_videos);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.page_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ((ViewGroup) (lvLocalVideos.getParent())).addView(emptyView);
        lvLocalVideos.setEmptyView(emptyView);

        init();
    }

    private void init() {
        // Clears any leftover video info, so opening the screen only binds the service and lists
        // cached videos without starting a new download.
        videoInfo = null;
        startDownloadService();
    }


    @OnClick(R.id.title_ig_arrow)
    public void onClick() {
        finish();
    }




    /**
     * Reuses the stored videoInfo with an empty definition; after init that info is null, so this
     * only binds.
     */
    public static void startDownloadService() {
        startDownloadService(videoInfo, "");
    }

    /**
     * Stores def and videoInfo in the statics, builds a new ServiceConnection that replaces
     * mConnection, and binds through the application context.
     */
    public static void startDownloadService(final CategoryContent.ContentInfo videoInfo, final String def) {
        definition = def;
        VideoDownloadActivity.videoInfo = videoInfo;
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final VideoService.VideoBinder binder = (VideoService.VideoBinder) service;
                mVideoService = binder.getService();
                // Any change to the service's local videos posts MSG_REFRESH_LIST to rebuild the
                // rows.
                mVideoService.registLocalVideoListener(new VideoManager.LocalVideoListener() {
                    @Override
                    public void onChanged(List<Video> videos) {
                        mUIHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                    }
                });

                mVideoService.registDownloadListener(new BFDownloadListener());

                // Posted after both listeners are registered, so events that arrive later find the
                // list already built.
                mUIHandler.sendEmptyMessage(MSG_VIDEO_SERVICE_READY);


                if (videoInfo != null) {
                    // Builds the query from three fields; for example servicetype 1, uid a and fid
                    // b give "servicetype=1&uid=a&fid=b".
                    String url = "servicetype=" + videoInfo.servicetype + "&uid=" + videoInfo.uid + "&fid=" + videoInfo.fid;
                    mVideoService.createVideo(url, "", new Video.VideoListener() {
                        @Override
                        public void onVideoPrepared(Video video, int i) {
                            // The info, the definition and the binder travel in the message, so
                            // the handler uses this call's values rather than the statics.
                            Message msg = new Message();
                            msg.what = MSG_VIDEO_INFO_PREPARED;
                            msg.obj = video;
                            Bundle data = new Bundle();
                            data.putSerializable("videoInfo", videoInfo);
                            data.putString("definition", def);
                            data.putBinder("service", binder);
                            msg.setData(data);
                            mUIHandler.sendMessage(msg);

                        }

                        @Override
                        public void onQueryError(Video video, int i) {
                            // A video whose query fails is destroyed and no download starts.
                            binder.getService().destoryVideo(video);
                        }
                    });
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        Intent service = new Intent(LongVrApplication.getContext(), VideoService.class);
        // BIND_AUTO_CREATE starts the service if it is not running yet.
        LongVrApplication.getContext().bindService(service, mConnection, Context.BIND_AUTO_CREATE);
    }



    /**
     * Does nothing until onCreate has set the list view.
     */
    private static void initList() {
        if (lvLocalVideos != null) {
            setlvListViewAdapter();
            lvLocalVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
                    VodCacheLSAdapter adapter = (VodCacheLSAdapter) parent.getAdapter();
                    // Each row is a map built by getData, with the stream stored under the
                    // "stream" key.
                    BFStream stream = (BFStream) ((Map<String, Object>) adapter.getItem(item)).get("stream");
                    // A finished download opens BFPlayerActivity in cache mode, passing the
                    // stream's URL, token and definition.
                    if (stream.isDownloadCompleted()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", stream.getVideo().getUrl());
                        bundle.putString("token", stream.getVideo().getToken());
                        bundle.putString("definition", stream.getCurrentDefinition());
                        Intent i = new Intent();
                        i.putExtras(bundle);
                        i.putExtra(BFPlayerActivity.BFPLAYER_TAG_ISCACHE, true);
                        i.setClass(mContext, BFPlayerActivity.class);
                        mContext.startActivity(i);
                    } else {

                        String name = stream.getVideo().getVideoName();
                        int dot = name.indexOf(".") < 0 ? name.length() : name.indexOf(".");
                        // Tapping an idle stream resumes it; tapping one in any other state pauses
                        // it and sets the row's speed text to 0.0 at once.
                        if (stream.getDownloadState() == BFStream.StreamDownloadState.IDLE) {
                            mVideoService.startDownload(stream);
                            // The toast shows the name up to its first dot, e.g. "clip.mp4"
                            // becomes "clip"; a name without a dot shows whole.
                            ToastUtil.showToast(name.substring(0, dot) + ":继续下载");
                        } else {
                            mVideoService.stopDownload(stream);
                            ToastUtil.showToast(name.substring(0, dot) + ":已暂停");
                            TextView textView = (TextView) view.findViewById(R.id.speed);
                            textView.setText("0.0");
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the adapter and redraws; it is a no-op before onCreate has set the list view.
     */
    private static void refreshList() {
        if (lvLocalVideos == null) return;
        setlvListViewAdapter();
        lvLocalVideos.invalidate();
    }

    private static void setlvListViewAdapter() {
        // A message still queued when onDestroy dropped the service builds no list.
        if (mVideoService == null) return;
        // Each call makes a new adapter over the list view's own data list, which getData refills
        // in place.
        VodCacheLSAdapter adapter = new VodCacheLSAdapter(getData(lvLocalVideos.getData()),context);
        lvLocalVideos.setAdapter(adapter);
    }

    /**
     * Clears the given list and adds one row per local stream of each local video. Sizes are
     * divided by 1024 twice and speed once, each shown with one decimal; for example a size of
     * 5242880 gives "5.0" and a speed of 1536 gives "1.5".
     */
    private static List<Map<String, Object>> getData(List<Map<String, Object>> data) {
        data.clear();
        // Iterating a CopyOnWriteArrayList walks a snapshot, so changes made by the service during
        // the loop cannot break it.
        CopyOnWriteArrayList<Video> videos = mVideoService.getLocalVideoList();
        DecimalFormat df = new DecimalFormat("0.0");
        for (Video vd : videos) {
            CopyOnWriteArrayList<BFStream> streams = vd.getLocalStreamList();
            for (BFStream s : streams) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("stream", s);
                item.put("videoName", s.getVideo().getVideoName());
                item.put("definition", s.getCurrentDefinition());
                item.put("downloadSize", df.format(((float) s.getDownloadSize()) / 1024f / 1024f));
                item.put("fileSize", df.format((float) s.getFileSize() / 1024f / 1024f));
                item.put("speed", df.format((float) s.getDownloadSpeed() / 1024f));
                data.add(item);
            }
        }

        return data;
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed while the service reference is still set; then the reference is
        // nulled so queued messages build no rows.
        if (mVideoService != null) {
            mVideoService.unregistLocalVideoListener();
            mVideoService.unregistDownloadListener();
            mVideoService = null;
        }

        if (mConnection != null) {
            // Unbinds through the same application context that bindService used, with the
            // connection stored last.
            LongVrApplication.getContext().unbindService(mConnection);
            mConnection = null;
        }

        videoInfo = null;
        super.onDestroy();
    }


    /**
     * Turns the service's download callbacks into mUIHandler messages so the list changes on the
     * handler's thread.
     */
    private static class BFDownloadListener implements VideoManager.DownloadListener {

        BFDownloadListener() {
        }

        @Override
        public void onDownloadError(BFStream stream, int i) {
            // On error the stream is stopped and its video destroyed; this relies on mVideoService
            // still being set.
            mVideoService.stopDownload(stream);
            mVideoService.destoryVideo(stream.getVideo());
        }

        @Override
        public void onDownloadEvent(BFStream stream, int event) {
            Message msg = new Message();
            msg.obj = stream;
            // When no list view is set, the event is dropped and nothing is sent.
            if (lvLocalVideos == null) return;
            // Only events 101 to 103 are forwarded, under the same codes the handler switches on.
            switch (event) {
                case 101:
                    msg.what = 101;
                    mUIHandler.sendMessage(msg);
                    break;
                case 102:
                    msg.what = 102;
                    mUIHandler.sendMessage(msg);
                    break;
                case 103:
                    msg.what = 103;
                    mUIHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }


}
