/*
 * Stand-in for the BF cloud SDK's VideoService (not served by any registry): the bound service through which
 * the app reaches the download engine; every call goes to VideoManager, so all bindings share one engine
 * and downloads go on after the last unbind.
 */
package bf.cloud.android.playutils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.CopyOnWriteArrayList;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;

public class VideoService extends Service {
    public class VideoBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    private final VideoBinder binder = new VideoBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private VideoManager manager() {
        return VideoManager.getInstance(this);
    }

    public void createVideo(String url, String token, Video.VideoListener listener) {
        manager().createVideo(url, token, listener);
    }

    public void destoryVideo(Video video) {
        manager().destoryVideo(video);
    }

    public BFStream getStream(Video video, String definition, VideoManager.StreamType type, int arg) {
        return manager().getStream(video, definition, type, arg);
    }

    public void startDownload(BFStream stream) {
        manager().startDownload(stream);
    }

    public void stopDownload(BFStream stream) {
        manager().stopDownload(stream);
    }

    public void stopAllDownloadingTask() {
        manager().stopAllDownloadingTask();
    }

    public void removeLocalVideo(String url) {
        manager().removeLocalVideo(url);
    }

    public CopyOnWriteArrayList<Video> getLocalVideoList() {
        return manager().getLocalVideoList();
    }

    public void registLocalVideoListener(VideoManager.LocalVideoListener listener) {
        manager().registLocalVideoListener(listener);
    }

    public void unregistLocalVideoListener() {
        manager().unregistLocalVideoListener();
    }

    public void registDownloadListener(VideoManager.DownloadListener listener) {
        manager().registDownloadListener(listener);
    }

    public void unregistDownloadListener() {
        manager().unregistDownloadListener();
    }
}
