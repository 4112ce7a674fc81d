/* Stand-in for the app's servers (app.example, dev.*.example …), the video cloud (/vod/info, /vod/stream), image and APK hosts and WeChat's sign-in API: one local HTTP server reached through the JVM's http.proxyHost/http.proxyPort, answering by path alone.
   The https:// addresses (the app's servers and WeChat's API) reach the same handler through https.proxyHost/https.proxyPort
   (a CONNECT tunnel to a TLS listener whose certificate, stubs/server/tls.p12, names those hosts and is trusted by the
   JVM through javax.net.ssl.trustStore). Those interfaces answer over TLS alone: a plain http:// call to them gets 403. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class AppServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    public static final String TLS_STORE = "stubs/server/tls.p12", TLS_PASSWORD = "stubserver";
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private AppServer(int port) throws IOException {
        store = new Store(System.getProperty("stubserver.catalog", "stubs/server/catalog.json"));
        routes.put("vrUserAction_logonNewInterface", store::login);
        routes.put("vrUserAction_getPhoneCodeInterface", store::phoneCode);
        routes.put("vrUserAction_registerInterface", store::register);
        routes.put("vrUserAction_forgetPasswordInterface", store::resetPassword);
        routes.put("vrUserAction_acquireUserInfoInterface", store::userInfo);
        routes.put("vrUserAction_editUserInfoInterface", store::editUser);
        routes.put("vrUserAction_weixinLogonInterface", p -> store.thirdLogin("wx", p));
        routes.put("vrUserAction_qqLogonInterface", p -> store.thirdLogin("qq", p));
        routes.put("vrUserAction_complaintInterface", store::complaint);
        routes.put("vrShowMessAction_getAboutUsInterface", p -> store.aboutUs());
        routes.put("vrShowMessAction_getShowMessListNewInterface", store::showList);
        routes.put("vrShowMessAction_collectShowMessInterface", p -> store.collect(p, true));
        routes.put("vrShowMessAction_cancelCollectShowMessInterface", p -> store.collect(p, false));
        routes.put("vrShowMessAction_getCollectInterface", store::collectList);
        routes.put("vrShowMessAction_ShowMessOperationInterface", store::operation);
        routes.put("vrCategoryAction_getCategoryListInterface", store::categoryList);
        routes.put("vrCategoryRelAction_getCategoryShowMessListInterface", store::categoryItems);
        routes.put("obtainScore", store::obtainScore);
        routes.put("submitScore", store::submitScore);
        routes.put("obtainVersion", store::obtainVersion);
        routes.put("obtainActivity", store::obtainActivity);
        routes.put("submitAppkey", store::submitAppkey);
        routes.put("obtainProduct", store::obtainProduct);
        routes.put("submitDownload", store::submitDownload);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.setExecutor(pool);
        https.createContext("/", this::handle);
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptTunnels);
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new java.io.FileInputStream(TLS_STORE)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, TLS_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The https proxy: answers CONNECT, then joins the client's socket to the TLS listener. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> {
                    // The CONNECT request line and headers are read and dropped up to the blank
                    // line. The host and port they name are ignored, so every tunnel ends at this
                    // server's one TLS listener. A real HTTP proxy would open a connection to the
                    // host the CONNECT names, and here any request, whatever its method, gets the
                    // 200 reply.
                    try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                        InputStream in = c.getInputStream();
                        for (int last = 0, b; (b = in.read()) >= 0 && !(b == '\n' && last == '\n'); ) if (b != '\r') last = b;
                        c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        pool.execute(() -> pipe(server, c));
                        pipe(c, server);
                    } catch (IOException ignored) {
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The port to give https.proxyPort. */
    public int httpsProxyPort() { return tunnel.getLocalPort(); }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try { tunnel.close(); } catch (IOException ignored) { }
        pool.shutdownNow();
    }

    /** The SMS code last "sent" to this phone (also printed as "[sms] <phone> <code>"), or null. */
    public String lastCode(String phone) { return store.lastCode(phone); }

    /** The suggestions stored from this app_key, oldest first. */
    public java.util.List<String> suggestions(String appKey) { return store.suggestions(appKey); }

    /** The channel last posted to submitAppkey for this device id, or null. */
    public String submittedChannel(String device) { synchronized (store) { return store.devices.get(device); } }

    /** The live version record obtainVersion answers for this device type (2 = Android), as an admin would edit it. */
    public JsonObject version(int device) { return store.cat.getAsJsonObject("versions").getAsJsonObject(String.valueOf(device)); }

    public static void main(String[] a) {
        AppServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("stubserver listening on 127.0.0.1:" + s.port() + " (https proxy: " + s.httpsProxyPort() + ")");
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    private static void parse(String form, Map<String, String> p) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath() == null ? "/" : ex.getRequestURI().getPath();
            String low = path.toLowerCase();
            Map<String, String> p = params(ex);
            if ((low.endsWith(".do") || low.startsWith("/sns/")) && !(ex instanceof HttpsExchange)) {
                send(ex, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
            } else if (low.endsWith(".do")) {
                Function<Map<String, String>, Object> route = routes.get(path.substring(path.lastIndexOf('/') + 1, path.length() - 3));
                if (route == null) send(ex, 404, "text/plain", "no such interface".getBytes(StandardCharsets.UTF_8));
                else json(ex, 200, route.apply(p));
            } else if (low.endsWith(".png") || low.endsWith(".jpg") || low.endsWith(".jpeg")) {
                byte[] avatar = store.avatar(path);
                send(ex, 200, avatar == null || low.endsWith(".png") ? "image/png" : "image/jpeg", avatar != null ? avatar : images.computeIfAbsent(path, AppServer::png));
            } else if (low.endsWith(".apk")) {
                long size = store.apkSize(path);
                if (size < 0) send(ex, 404, "text/plain", new byte[0]);
                else bytes(ex, "application/vnd.android.package-archive", size, path.hashCode(), Long.getLong("stubserver.bytesPerSecond", 0));
            } else if (path.endsWith("/vod/info") || path.endsWith("/vod/stream")) {
                JsonObject v = store.video(p);
                boolean stream = path.endsWith("/stream");
                if (v == null || stream && !store.definitions().contains(p.get("definition"))) send(ex, 404, "text/plain", new byte[0]);
                else if (stream) bytes(ex, "video/mp4", v.get("size").getAsLong(), (v.get("fid").getAsString() + p.get("definition")).hashCode(), 400_000);
                else json(ex, 200, Store.m("name", v.get("showTitle").getAsString() + ".mp4", "definitions", store.definitions(), "size", v.get("size").getAsLong()));
            } else if (path.endsWith("/sns/oauth2/access_token")) {
                json(ex, 200, store.wxToken(p));
            } else if (path.endsWith("/sns/userinfo")) {
                json(ex, 200, store.wxUserInfo(p));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** A generated file of the given size, with "Range: bytes=N-" answered by 206. Sent at most rate
     *  bytes a second (0: at once): a video stream comes at a streaming rate, so its download runs long enough to be
     *  watched and paused; -Dstubserver.bytesPerSecond slows the APK files too. */
    private static void bytes(HttpExchange ex, String type, long size, int seed, long rate) throws IOException {
        long from = 0, to = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
            if (from >= size) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        ex.sendResponseHeaders(status, to - from + 1);
        byte[] buf = new byte[8192];
        try (OutputStream out = ex.getResponseBody()) {
            for (long pos = from; pos <= to; ) {
                int n = (int) Math.min(buf.length, to - pos + 1);
                for (int i = 0; i < n; i++) buf[i] = (byte) ((pos + i) * 31 + seed ^ (pos + i) >>> 8);
                out.write(buf, 0, n);
                pos += n;
                if (rate > 0) try { Thread.sleep(n * 1000L / rate); } catch (InterruptedException e) { throw new IOException(e); }
            }
        }
    }

    /** A small solid-colour PNG whose colour follows from the path. */
    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
