/* Part of the multithreaddownload stand-in (not served by any registry): one URL's download. It
   asks for "Range: bytes=0-"; a 206 answer with a length lets it split the file into threadNum
   ranges fetched in parallel (and resumed from where they stopped); any other 200 answer is read
   whole from the start. */
package com.aspsine.multithreaddownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {
    private final String mUrl;
    private final DownloadInfo mInfo;
    private final int mThreadNum;
    private final CallBack mCallBack;
    private volatile boolean mPaused;
    private volatile Exception mError;
    private int mLastProgress = -1;
    private long mLastTime;

    DownloadTask(String url, DownloadInfo info, int threadNum, CallBack callBack) {
        mUrl = url;
        mInfo = info;
        mThreadNum = threadNum;
        mCallBack = callBack;
    }

    void pause() {
        mPaused = true;
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            if (!mPaused) {
                mCallBack.onConnecting();
                download();
            }
        } catch (Exception e) {
            error = e;
        }
        DownloadManager.getInstance().onTaskEnd(mUrl);
        if (error != null) mCallBack.onFailed(error);
        else if (mPaused) mCallBack.onDownloadPaused();
        else mCallBack.onCompleted();
    }

    private HttpURLConnection connect(long from) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(mUrl).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        c.setRequestProperty("Accept-Encoding", "identity");
        c.setRequestProperty("Range", "bytes=" + from + "-");
        return c;
    }

    private void download() throws Exception {
        HttpURLConnection c = connect(0);
        int code = c.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            c.disconnect();
            throw new IOException("HTTP " + code + " for " + mUrl);
        }
        String header = c.getHeaderField("Content-Length");
        long length = header == null ? -1 : Long.parseLong(header.trim());
        boolean ranged = code == HttpURLConnection.HTTP_PARTIAL && length > 0;
        DownloadInfo info = mInfo;
        File dir = info.file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        if (!ranged || info.pos == null || info.length != length || !info.file.exists()) {
            int parts = ranged ? mThreadNum : 1;
            info.pos = new long[parts];
            info.end = new long[parts];
            for (int i = 0; i < parts; i++) {
                info.pos[i] = length / parts * i;
                info.end[i] = i == parts - 1 ? length - 1 : length / parts * (i + 1) - 1;
            }
            info.length = length;
            info.finished = 0;
            RandomAccessFile raf = new RandomAccessFile(info.file, "rw");
            raf.setLength(ranged ? length : 0);
            raf.close();
        }
        if (!ranged) {
            copy(0, c.getInputStream());
        } else {
            c.disconnect();
            Thread[] threads = new Thread[info.pos.length - 1];
            for (int i = 0; i < threads.length; i++) {
                final int part = i + 1;
                threads[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetch(part);
                    }
                });
                threads[i].start();
            }
            fetch(0);
            for (Thread t : threads) t.join();
        }
        if (mError != null) throw mError;
        if (!mPaused && length < 0) info.length = info.finished;
    }

    /** Fetches what is left of one range on its own connection. */
    private void fetch(int part) {
        if (mInfo.pos[part] > mInfo.end[part]) return;
        try {
            HttpURLConnection c = connect(mInfo.pos[part]);
            if (c.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                c.disconnect();
                throw new IOException("HTTP " + c.getResponseCode() + " for a range of " + mUrl);
            }
            copy(part, c.getInputStream());
            c.disconnect();
        } catch (Exception e) {
            if (mError == null) mError = e;
        }
    }

    /** Writes the stream into the part's range of the file until the range is done or paused. */
    private void copy(int part, InputStream in) throws IOException {
        DownloadInfo info = mInfo;
        RandomAccessFile raf = new RandomAccessFile(info.file, "rw");
        try {
            raf.seek(info.pos[part]);
            byte[] buf = new byte[8192];
            while (!mPaused && mError == null) {
                long left = info.length < 0 ? buf.length : info.end[part] - info.pos[part] + 1;
                if (left <= 0) break;
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n == -1) {
                    if (info.length >= 0) throw new IOException("Connection closed early: " + mUrl);
                    break;
                }
                raf.write(buf, 0, n);
                info.pos[part] += n;
                progress(n);
            }
        } finally {
            raf.close();
            in.close();
        }
    }

    private synchronized void progress(int n) {
        mInfo.finished += n;
        int progress = mInfo.getProgress();
        long now = System.currentTimeMillis();
        if (progress != mLastProgress || now - mLastTime >= 500) {
            mLastProgress = progress;
            mLastTime = now;
            mCallBack.onProgress(mInfo.finished, mInfo.length, progress);
        }
    }
}
