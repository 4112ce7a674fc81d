/*
 * Stand-in for the BF cloud SDK's VideoManager (not served by any registry): the download engine. It asks
 * the cloud about videos, downloads their streams into the media center (BFYConst.MEDIA_CENTER_USE_PATH)
 * and keeps the list of local videos, read back from that folder. One listener of each kind at a time.
 */
package bf.cloud.android.playutils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import bf.cloud.android.base.BFYConst;
import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;

public class VideoManager {
    public static final int EVENT_DOWNLOAD_STARTED = 101;
    public static final int EVENT_DOWNLOAD_COMPLETED = 102;
    public static final int EVENT_DOWNLOAD_SIZE_CHANGED = 103;

    public enum StreamType { STREAM_FOR_DOWNLOAD }

    public interface LocalVideoListener {
        void onChanged(List<Video> videos);
    }

    public interface DownloadListener {
        void onDownloadError(BFStream stream, int error);

        void onDownloadEvent(BFStream stream, int event);
    }

    private static VideoManager instance;
    private final Context context;
    private final CopyOnWriteArrayList<Video> localVideos = new CopyOnWriteArrayList<Video>();
    /** Videos whose query may still answer; destoryVideo() takes them out. */
    private final Set<Video> pending = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Video, Boolean>()));
    private String loadedDir;
    private volatile LocalVideoListener localListener;
    private volatile DownloadListener downloadListener;
    /** Streams report here; events go on to the listener registered at that moment. */
    private final DownloadListener relay = new DownloadListener() {
        @Override
        public void onDownloadError(BFStream stream, int error) {
            DownloadListener l = downloadListener;
            if (l != null) l.onDownloadError(stream, error);
        }

        @Override
        public void onDownloadEvent(BFStream stream, int event) {
            DownloadListener l = downloadListener;
            if (l != null) l.onDownloadEvent(stream, event);
        }
    };

    private VideoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VideoManager getInstance(Context context) {
        if (instance == null) instance = new VideoManager(context);
        return instance;
    }

    /** The media center; "/sdcard" is the device's link to its external storage. */
    private File mediaDir() {
        String path = BFYConst.MEDIA_CENTER_USE_PATH;
        if (TextUtils.isEmpty(path)) return new File(context.getFilesDir(), "bfcloud");
        if (path.startsWith("/sdcard") && !new File("/sdcard").exists())
            return new File(Environment.getExternalStorageDirectory(), path.substring(7));
        return new File(path);
    }

    /** Reads the local videos again when the media center moved. */
    private synchronized File sync() {
        File dir = mediaDir();
        if (!dir.getPath().equals(loadedDir)) {
            loadedDir = dir.getPath();
            localVideos.clear();
            localVideos.addAll(Video.loadLocal(dir));
        }
        return dir;
    }

    /** Asks the cloud about url on a worker thread, which then calls listener (unless the video was destroyed). */
    public void createVideo(String url, String token, final Video.VideoListener listener) {
        final Video video = new Video(url, token);
        pending.add(video);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = video.query();
                if (!pending.remove(video)) return;
                if (result == 0) listener.onVideoPrepared(video, 0);
                else listener.onQueryError(video, result);
            }
        }, "bf-query").start();
    }

    /** Releases a video: no answer of its query arrives any more and its downloads stop; files stay. */
    public void destoryVideo(Video video) {
        pending.remove(video);
        for (BFStream s : video.getLocalStreamList()) s.stopDownload();
    }

    /** The local stream of this url and definition when there is one, else a new stream. */
    public BFStream getStream(Video video, String definition, StreamType type, int arg) {
        File dir = sync();
        for (Video v : localVideos) {
            if (!v.getUrl().equals(video.getUrl())) continue;
            for (BFStream s : v.getLocalStreamList()) if (s.getCurrentDefinition().equals(definition)) return s;
            video = v;
        }
        return new BFStream(video, definition, dir);
    }

    public void startDownload(BFStream stream) {
        sync();
        Video video = stream.getVideo();
        boolean changed = localVideos.addIfAbsent(video);
        changed |= video.getLocalStreamList().addIfAbsent(stream);
        stream.startDownload(relay);
        if (changed) fireChanged();
    }

    public void stopDownload(BFStream stream) {
        stream.stopDownload();
    }

    public void stopAllDownloadingTask() {
        for (Video v : localVideos) for (BFStream s : v.getLocalStreamList()) s.stopDownload();
    }

    /** Stops and deletes every local stream of url. */
    public void removeLocalVideo(String url) {
        sync();
        for (Video v : localVideos) {
            if (!v.getUrl().equals(url)) continue;
            for (BFStream s : v.getLocalStreamList()) {
                s.stopDownload();
                s.deleteFiles();
            }
            v.getLocalStreamList().clear();
            localVideos.remove(v);
        }
        fireChanged();
    }

    public CopyOnWriteArrayList<Video> getLocalVideoList() {
        sync();
        return localVideos;
    }

    private void fireChanged() {
        LocalVideoListener l = localListener;
        if (l != null) l.onChanged(localVideos);
    }

    public void registLocalVideoListener(LocalVideoListener listener) {
        localListener = listener;
    }

    public void unregistLocalVideoListener() {
        localListener = null;
    }

    public void registDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public void unregistDownloadListener() {
        downloadListener = null;
    }
}
