/* Stand-in for the multithreaddownload library's DownloadManager (not served by any registry):
   downloads URLs into files over HttpURLConnection on background threads (see DownloadTask),
   pauses them, and keeps each URL's progress for getDownloadProgress. */
package com.aspsine.multithreaddownload;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static DownloadManager sInstance;
    private DownloadConfiguration mConfig = new DownloadConfiguration();
    private ExecutorService mExecutor;
    private final Map<String, DownloadInfo> mInfos = new ConcurrentHashMap<>();
    private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) sInstance = new DownloadManager();
        return sInstance;
    }

    public synchronized void init(Context context, DownloadConfiguration config) {
        mConfig = config;
        if (mExecutor != null) mExecutor.shutdown();
        mExecutor = null; // made by the next download, with the new size
    }

    /** Starts (or resumes) downloading url into folder/name; ignored while url is already running. */
    public synchronized void download(String url, File folder, String name, CallBack callBack) {
        if (mTasks.containsKey(url)) return;
        File file = new File(folder, name);
        DownloadInfo info = mInfos.get(url);
        if (info == null || !info.file.equals(file)) {
            info = new DownloadInfo(file);
            mInfos.put(url, info);
        }
        DownloadTask task = new DownloadTask(url, info, mConfig.getThreadNum(), callBack);
        mTasks.put(url, task);
        if (mExecutor == null) mExecutor = Executors.newFixedThreadPool(mConfig.getMaxThreadNum());
        mExecutor.execute(task);
    }

    /** Stops url's download after its current chunk; it reports onDownloadPaused. */
    public void pause(String url) {
        DownloadTask task = mTasks.get(url);
        if (task != null) task.pause();
    }

    /** Progress of url's last download in this process, or null. */
    public DownloadInfo getDownloadProgress(String url) {
        return mInfos.get(url);
    }

    void onTaskEnd(String url) {
        mTasks.remove(url);
    }
}
