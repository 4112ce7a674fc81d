/*
 * Screens call intentDownload() or intentPause(), and onStartCommand dispatches the intent to
 * DownloadManager. Each library callback goes through update(), which posts to the main thread,
 * refreshes the shared GameAppInfo from the manager's progress and broadcasts it locally. mRunning
 * holds the URLs still active; a URL leaves it when its download pauses, fails or completes.
 */
package com.vr.appone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.vr.appone.bean.GameAppInfo;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.util.APKUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads game APKs as <name>.apk into WelcomActivity.downloadFileStr and reports every change
 * of a game's download as a local broadcast carrying the list position and the GameAppInfo with its
 * status (1 connecting, 3 downloading, 4 paused, 5 error, 6 complete), progress and sizes.
 * Stops itself when none of its downloads is running.
 */
public class DownloadService extends Service {
    private static final String ACTION_DOWNLOAD_BROAD_CAST = "com.vr.appone:action_download_broad_cast";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_APP_INFO = "extra_app_info";
    private static final String ACTION_DOWNLOAD = "com.vr.appone:action_download";
    private static final String ACTION_PAUSE = "com.vr.appone:action_pause";
    private static final String EXTRA_URL = "extra_url";

    // Download callbacks come from worker threads; the info is updated and sent on the main thread.
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Touched only on the main thread (onStartCommand, the posted runnables and onDestroy), so a
     * plain HashSet needs no locking.
     */
    private final Set<String> mRunning = new HashSet<>();

    public static void intentDownload(Context context, int position, String url, GameAppInfo info) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_APP_INFO, info);
        context.startService(intent);
    }

    public static void intentPause(Context context, String url) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra(EXTRA_URL);
            if (ACTION_DOWNLOAD.equals(intent.getAction())) {
                download(intent.getIntExtra(EXTRA_POSITION, -1), url, (GameAppInfo) intent.getSerializableExtra(EXTRA_APP_INFO));
            } else if (ACTION_PAUSE.equals(intent.getAction())) {
                // Pausing does not touch mRunning here; the URL is removed later, when
                // onDownloadPaused reaches update().
                DownloadManager.getInstance().pause(url);
            }
        }
        // Stops at once when nothing is running, for example after a pause with no active download
        // or a refused file name. By Android's rules, stopSelf(startId) is ignored if a newer
        // start request has arrived.
        if (mRunning.isEmpty()) stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void download(final int position, final String url, final GameAppInfo info) {
        // For example, a game named "../x" gives "../x.apk", whose File.getName() is "x.apk". The
        // names differ, so the download is refused with status 5 and nothing is added to mRunning.
        String name = info.getName() + ".apk";
        // The name comes from the server and must not lead out of the download folder.
        if (!name.equals(new File(name).getName())) {
            update(position, url, info, 5);
            return;
        }
        mRunning.add(url);
        DownloadManager.getInstance().download(url, new File(WelcomActivity.downloadFileStr), name, new CallBack() {
            @Override
            public void onConnecting() {
                update(position, url, info, 1);
            }

            @Override
            public void onProgress(long finished, long length, int progress) {
                // Every progress tick sends a broadcast; the percentage is read from the manager
                // in update(), not from these arguments.
                update(position, url, info, 3);
            }

            @Override
            public void onCompleted() {
                update(position, url, info, 6);
            }

            @Override
            public void onDownloadPaused() {
                update(position, url, info, 4);
            }

            @Override
            public void onFailed(Exception e) {
                update(position, url, info, 5);
            }
        });
    }

    private void update(final int position, final String url, final GameAppInfo info, final int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Progress is read again from the manager rather than taken from the callback, so
                // connecting and paused reports also carry the latest numbers.
                DownloadInfo progress = DownloadManager.getInstance().getDownloadProgress(url);
                info.setStatus(status);
                // On failure only the status changes, so the row keeps its last progress; on
                // completion the progress is forced to 100, whatever the manager reports.
                if (progress != null && status != 5) {
                    info.setProgress(status == 6 ? 100 : progress.getProgress());
                    info.setDownloadPerSize(APKUtils.getDownloadPerSize(progress.getFinished(), progress.getLength()));
                }
                Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST);
                intent.putExtra(EXTRA_POSITION, position);
                intent.putExtra(EXTRA_APP_INFO, info);
                // Sent synchronously so receivers handle it before the next posted update changes
                // the same GameAppInfo object.
                LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcastSync(intent);
                // Statuses 4, 5 and 6 end a download. remove() returns false for a URL already
                // removed or never added, so a refused name or a repeated end report does not call
                // stopSelf.
                if (status >= 4 && mRunning.remove(url) && mRunning.isEmpty()) stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        for (String url : mRunning) DownloadManager.getInstance().pause(url);
        super.onDestroy();
    }
}
