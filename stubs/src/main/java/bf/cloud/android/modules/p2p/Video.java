/*
 * Stand-in for the BF cloud SDK's Video (not served by any registry): a video of the cloud, named by a
 * url string like "servicetype=1&uid=u&fid=f". query() asks the cloud (GET http://vod.cloud.example/vod/info?<url>)
 * for its name and definitions; loadLocal() finds the videos whose streams were downloaded into a folder.
 */
package bf.cloud.android.modules.p2p;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class Video {
    public interface VideoListener {
        void onVideoPrepared(Video video, int arg);

        void onQueryError(Video video, int error);
    }

    static final String INFO_URL = "http://vod.cloud.example/vod/info?";
    private final String url;
    private final String token;
    String name;
    List<String> definitions = new ArrayList<String>();
    private final CopyOnWriteArrayList<BFStream> localStreams = new CopyOnWriteArrayList<BFStream>();

    public Video(String url, String token) {
        this.url = url;
        this.token = token;
    }

    /** Fetches name and definitions; returns 0, the HTTP status, or -1 when the cloud cannot be reached or read. */
    public int query() {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(INFO_URL + url).openConnection();
            if (c.getResponseCode() != 200) return c.getResponseCode();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            JSONObject o = new JSONObject(out.toString("UTF-8"));
            JSONArray defs = o.getJSONArray("definitions");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < defs.length(); i++) list.add(defs.getString(i));
            name = o.getString("name");
            definitions = list;
            return 0;
        } catch (IOException e) {
            return -1;
        } catch (JSONException e) {
            return -1;
        } finally {
            if (c != null) c.disconnect();
        }
    }

    /** The videos and streams recorded in dir by BFStream's ".info" files. */
    public static List<Video> loadLocal(File dir) {
        List<Video> videos = new ArrayList<Video>();
        File[] files = dir.listFiles();
        if (files == null) return videos;
        for (File f : files) {
            if (!f.getName().endsWith(BFStream.INFO)) continue;
            Properties p = new Properties();
            try {
                InputStream in = new FileInputStream(f);
                p.load(in);
                in.close();
            } catch (IOException e) {
                continue;
            }
            Video video = null;
            for (Video v : videos) if (v.url.equals(p.getProperty("url"))) video = v;
            if (video == null) {
                video = new Video(p.getProperty("url"), p.getProperty("token", ""));
                video.name = p.getProperty("name");
                video.definitions = new ArrayList<String>(Arrays.asList(p.getProperty("definitions", "").split(",")));
                videos.add(video);
            }
            BFStream s = new BFStream(video, p.getProperty("definition"), dir);
            s.fileSize = Long.parseLong(p.getProperty("fileSize", "0"));
            s.downloadSize = s.dataFile().length();
            if (s.fileSize > 0 && s.downloadSize >= s.fileSize) s.state = BFStream.StreamDownloadState.COMPLETED;
            video.localStreams.add(s);
        }
        return videos;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    /** The cloud's file name, e.g. "clip.mp4"; null until query() succeeded. */
    public String getVideoName() {
        return name;
    }

    public List<String> getDefinitions() {
        return definitions;
    }

    /** Streams of this video that were started for download (the live list). */
    public CopyOnWriteArrayList<BFStream> getLocalStreamList() {
        return localStreams;
    }
}
