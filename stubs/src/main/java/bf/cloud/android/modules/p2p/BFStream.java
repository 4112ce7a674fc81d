/*
 * Stand-in for the BF cloud SDK's BFStream (not served by any registry): one definition of a video,
 * downloaded over HTTP (GET http://vod.cloud.example/vod/stream?<url>&definition=<def>, resumed with Range)
 * into "<name>.dat" in the media center, beside a "<name>.info" file that loadLocal() reads back.
 */
package bf.cloud.android.modules.p2p;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import bf.cloud.android.playutils.VideoManager;

public class BFStream {
    public enum StreamDownloadState { IDLE, DOWNLOADING, COMPLETED }

    static final String INFO = ".info";
    static final String STREAM_URL = "http://vod.cloud.example/vod/stream?";
    private final Video video;
    private final String definition;
    private final File dir;
    private final String base;
    volatile StreamDownloadState state = StreamDownloadState.IDLE;
    volatile long downloadSize;
    /** 0 until the cloud told the size. */
    volatile long fileSize;
    private volatile long speed;
    /** The running download; stopDownload() clears it, which ends that download's loop. */
    private volatile Object task;
    /** Held while a download touches the file, so a resumed download waits for the stopped one. */
    private final Object fileLock = new Object();

    public BFStream(Video video, String definition, File dir) {
        this.video = video;
        this.definition = definition;
        this.dir = dir;
        base = video.getUrl().replaceAll("[^A-Za-z0-9]", "_") + "_" + Integer.toHexString(definition.hashCode());
    }

    File dataFile() {
        return new File(dir, base + ".dat");
    }

    /**
     * Starts (or resumes) the download on its own thread. Events go to sink from that thread:
     * 101 started, 103 size changed, 102 completed, or onDownloadError with the HTTP status or -1.
     */
    public synchronized void startDownload(final VideoManager.DownloadListener sink) {
        if (state != StreamDownloadState.IDLE) return;
        state = StreamDownloadState.DOWNLOADING;
        final Object run = new Object();
        task = run;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (fileLock) {
                    download(run, sink);
                }
            }
        }, "bf-download").start();
    }

    public synchronized void stopDownload() {
        if (state == StreamDownloadState.DOWNLOADING) end(task, StreamDownloadState.IDLE);
    }

    /** Ends the download run in state s; false when run is no longer the running download. */
    private synchronized boolean end(Object run, StreamDownloadState s) {
        if (task != run) return false;
        task = null;
        speed = 0;
        state = s;
        return true;
    }

    /** Deletes the downloaded bytes and the record (stop the download first). */
    public void deleteFiles() {
        dataFile().delete();
        new File(dir, base + INFO).delete();
        downloadSize = 0;
    }

    private void download(Object run, VideoManager.DownloadListener sink) {
        HttpURLConnection c = null;
        int error = -1;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File data = dataFile();
            long have = data.length();
            c = (HttpURLConnection) new URL(STREAM_URL + video.getUrl() + "&definition=" + URLEncoder.encode(definition, "UTF-8")).openConnection();
            if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
            int code = c.getResponseCode();
            if (code == 416 && have > 0 && have == fileSize) {
                downloadSize = have;
            } else if (code == 200 || code == 206) {
                if (code == 200) have = 0;
                String length = c.getHeaderField("Content-Length");
                fileSize = length == null ? 0 : have + Long.parseLong(length);
                downloadSize = have;
                writeInfo();
                if (task != run) return;
                sink.onDownloadEvent(this, VideoManager.EVENT_DOWNLOAD_STARTED);
                InputStream in = c.getInputStream();
                OutputStream out = new FileOutputStream(data, code == 206);
                byte[] buf = new byte[16384];
                long begin = System.nanoTime(), windowStart = begin, windowBytes = 0;
                try {
                    for (int n; task == run && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        downloadSize += n;
                        windowBytes += n;
                        long now = System.nanoTime();
                        if (now - windowStart >= 200000000L) {
                            synchronized (this) { // a stopped download reports no more
                                if (task != run) break;
                                speed = windowBytes * 1000000000L / (now - windowStart);
                            }
                            windowStart = now;
                            windowBytes = 0;
                            sink.onDownloadEvent(this, VideoManager.EVENT_DOWNLOAD_SIZE_CHANGED);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (task != run) return;
                if (length == null) {
                    fileSize = downloadSize;
                    writeInfo();
                }
                if (downloadSize < fileSize) throw new IOException("stream ended early");
                speed = (downloadSize - have) * 1000000000L / Math.max(1, System.nanoTime() - begin);
                sink.onDownloadEvent(this, VideoManager.EVENT_DOWNLOAD_SIZE_CHANGED);
            } else {
                error = code;
                throw new IOException("HTTP " + code);
            }
            if (!end(run, StreamDownloadState.COMPLETED)) return;
            sink.onDownloadEvent(this, VideoManager.EVENT_DOWNLOAD_COMPLETED);
        } catch (IOException e) {
            if (!end(run, StreamDownloadState.IDLE)) return;
            sink.onDownloadError(this, error);
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private void writeInfo() throws IOException {
        Properties p = new Properties();
        p.setProperty("url", video.getUrl());
        p.setProperty("token", video.getToken() == null ? "" : video.getToken());
        p.setProperty("name", String.valueOf(video.getVideoName()));
        StringBuilder defs = new StringBuilder();
        for (String d : video.getDefinitions()) defs.append(defs.length() > 0 ? "," : "").append(d);
        p.setProperty("definitions", defs.toString());
        p.setProperty("definition", definition);
        p.setProperty("fileSize", String.valueOf(fileSize));
        OutputStream out = new FileOutputStream(new File(dir, base + INFO));
        p.store(out, "BF cloud stream");
        out.close();
    }

    public Video getVideo() {
        return video;
    }

    public boolean isDownloadCompleted() {
        return state == StreamDownloadState.COMPLETED;
    }

    public String getCurrentDefinition() {
        return definition;
    }

    public StreamDownloadState getDownloadState() {
        return state;
    }

    /** Bytes on disk. */
    public long getDownloadSize() {
        return downloadSize;
    }

    /** Bytes of the whole stream, or 0 until known. */
    public long getFileSize() {
        return fileSize;
    }

    /** Bytes per second while downloading, else 0. */
    public long getDownloadSpeed() {
        return speed;
    }
}
