/* Stand-in for the app's back-end data and logic (accounts, SMS codes, catalogue, collections, scores, counters), kept in memory; the catalogue is read from catalog.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Predicate;

class Store {
    static final String IMG = "http://img.appone.example";

    static class User {
        String key, logonName, pwd, userName, icon, openId;
        int id, isOwn;
        final Map<Integer, List<String>> collects = new HashMap<>();
    }

    static class Code {
        String code;
        long time;
        boolean used;
    }

    final JsonObject cat;
    final List<JsonObject> categories = new ArrayList<>(), items = new ArrayList<>(), activities = new ArrayList<>(), products = new ArrayList<>();
    final Map<String, User> byKey = new HashMap<>(), byName = new HashMap<>(), byThird = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Map<String, Integer>> scores = new HashMap<>();
    final Map<String, Integer> counts = new HashMap<>();
    final Map<String, String> devices = new HashMap<>(), wxTokens = new HashMap<>();
    final Set<String> wxCodes = new HashSet<>();
    final List<String[]> suggestions = new ArrayList<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    private final Random rnd = new SecureRandom();
    private int userSeq;

    Store(String path) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            cat = new JsonParser().parse(r).getAsJsonObject();
        }
        for (JsonElement e : cat.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        categories.sort(Comparator.comparingInt(c -> c.get("weight").getAsInt()));
        for (JsonElement e : cat.getAsJsonArray("items")) items.add(e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("showType", 3);
            items.add(g);
        }
        for (JsonElement e : cat.getAsJsonArray("activities")) activities.add(e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("products")) products.add(e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(u.get("logonName").getAsString(), null);
            user.pwd = u.get("logonPwd").getAsString();
            user.userName = u.get("userName").getAsString();
        }
    }

    // ---- helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> code(int code, int msg) { return m("code", code, "message_code", msg); }

    static Map<String, Object> code(int code, int msg, Object result) { return m("code", code, "message_code", msg, "result", result); }

    static Map<String, Object> service(int status, int reason, Object result) { return m("status", status, "reason", reason, "result", result); }

    static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    static int num(Map<String, String> p, String key, int def) {
        try { return Integer.parseInt(p.get(key).trim()); } catch (RuntimeException e) { return def; }
    }

    /** The app names a game 2 in its collection list and 3 elsewhere: both mean game. */
    static int type(int t) { return t == 2 ? 3 : t; }

    static int type(JsonObject item) { return type(item.get("showType").getAsInt()); }

    static int size(Map<String, String> p) { return Math.max(1, num(p, "limit", 10)); }

    /** Where a page starts: start (or since_id, the last row already held), else pageIndex/pageNum counted from 0. */
    static int start(Map<String, String> p) {
        return Math.max(0, p.containsKey("start") ? num(p, "start", 0) : p.containsKey("since_id") ? num(p, "since_id", 0)
                : num(p, p.containsKey("pageNum") ? "pageNum" : "pageIndex", 0) * size(p));
    }

    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int start = start(p);
        return start >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(start, Math.min(all.size(), start + size(p))));
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    private User newUser(String logonName, String openId) {
        User u = new User();
        u.id = 10000 + ++userSeq;
        u.key = hex(16);
        u.logonName = logonName;
        u.openId = openId != null ? openId : "m" + u.id + hex(4);
        u.isOwn = logonName != null ? 1 : 0;
        byKey.put(u.key, u);
        if (logonName != null) byName.put(logonName, u);
        return u;
    }

    private Map<String, Object> userMap(User u) {
        return m("logonName", u.logonName, "userName", u.userName, "icon", u.icon, "openId", u.openId,
                "isOwn", u.isOwn, "sexId", 0, "activeCode", "");
    }

    private Map<String, Object> logged(int msg, User u) {
        return code(200, msg, m("user", userMap(u), "app_key", u.key));
    }

    private User user(Map<String, String> p) {
        String key = s(p, "app_key");
        return key == null ? null : byKey.get(key);
    }

    JsonObject item(String showId) {
        for (JsonObject i : items) if (i.get("showId").getAsString().equals(showId)) return i;
        return null;
    }

    /** An item as the app's ShowMess/ContentInfo reads it, with the caller's collection mark and counters. */
    private JsonObject show(JsonObject item, User u, int sinceId) {
        JsonObject o = item.deepCopy();
        String id = item.get("showId").getAsString();
        boolean collected = u != null && u.collects.getOrDefault(type(item), Collections.emptyList()).contains(id);
        o.addProperty("isCollect", collected ? "1" : "0");
        o.addProperty("isDownload", "0");
        o.addProperty("isParise", "0");
        o.addProperty("praiseNum", counts.getOrDefault(id + ":1", 0));
        o.addProperty("since_id", sinceId);
        return o;
    }

    private JsonArray shows(List<JsonObject> all, Map<String, String> p, User u) {
        List<JsonObject> pg = page(all, p);
        int off = start(p);
        JsonArray a = new JsonArray();
        for (int i = 0; i < pg.size(); i++) a.add(show(pg.get(i), u, off + i + 1));
        return a;
    }

    private List<JsonObject> filter(Predicate<JsonObject> f, boolean byTime) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject i : items) if (f.test(i)) r.add(i);
        if (byTime) r.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        else r.sort((a, b) -> b.get("recommend").getAsInt() - a.get("recommend").getAsInt());
        return r;
    }

    // ---- accounts ----
    synchronized Map<String, Object> login(Map<String, String> p) {
        User u = byName.get(s(p, "logonName"));
        if (u == null) return code(400, 5);
        if (!u.pwd.equals(p.get("logonPwd"))) return code(400, 1203);
        return logged(9998, u);
    }

    synchronized Map<String, Object> phoneCode(Map<String, String> p) {
        String phone = s(p, "logonName");
        if (phone == null || !phone.matches("1\\d{10}")) return code(400, 7);
        Code c = new Code();
        c.code = String.format("%06d", rnd.nextInt(1000000));
        c.time = System.currentTimeMillis();
        codes.put(phone, c);
        System.out.println("[sms] " + phone + " " + c.code);
        return code(200, 6);
    }

    synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** 0 when the phone's code matches and is fresh, else the answer's message code: 9 mismatch, used or expired. */
    private int checkCode(String phone, String msg, int used, int expired) {
        Code c = phone == null ? null : codes.get(phone);
        if (c == null || msg == null || !c.code.equals(msg.trim())) return 9;
        if (c.used) return used;
        if (System.currentTimeMillis() - c.time > Long.getLong("stubserver.codeTtlMs", 10 * 60 * 1000L)) return expired;  // read per check: the setting may change while running
        return 0;
    }

    synchronized Map<String, Object> register(Map<String, String> p) {
        String phone = s(p, "logonName"), pwd = s(p, "logonPwd");
        int bad = checkCode(phone, p.get("msg"), 1106, 1107);
        if (bad != 0) return code(400, bad);
        if (byName.containsKey(phone)) return code(400, 1102);
        if (pwd == null) return code(400, 1104);
        codes.get(phone).used = true;
        User u = newUser(phone, null);
        u.pwd = pwd;
        return logged(1201, u);
    }

    synchronized Map<String, Object> resetPassword(Map<String, String> p) {
        String phone = s(p, "logonName"), pwd = s(p, "logonPwd");
        User u = phone == null ? null : byName.get(phone);
        if (u == null) return code(400, 5);
        int bad = checkCode(phone, p.get("msg"), 1307, 1308);
        if (bad != 0) return code(400, bad);
        if (pwd == null) return code(400, 1306);
        codes.get(phone).used = true;
        u.pwd = pwd;
        return code(200, 9998);
    }

    synchronized Map<String, Object> userInfo(Map<String, String> p) {
        User u = user(p);
        return u == null ? code(400, 5, null) : code(200, 9998, userMap(u));
    }

    /** Nickname and avatar; the avatar comes as {data:'<url-encoded base64>',format:'jpg'} or a URL. */
    synchronized Map<String, Object> editUser(Map<String, String> p) {
        User u = user(p);
        if (u == null) return code(400, 5, null);
        String icon = s(p, "icon"), iconUrl = null;
        if (icon != null && icon.startsWith("http")) iconUrl = icon;
        else if (icon != null) {
            try {
                JsonObject o = new JsonParser().parse(icon).getAsJsonObject();
                String fmt = o.has("format") ? o.get("format").getAsString().replaceAll("[^A-Za-z]", "") : "";
                byte[] bytes = Base64.getMimeDecoder().decode(URLDecoder.decode(o.get("data").getAsString(), "UTF-8"));
                if (bytes.length == 0) throw new IllegalArgumentException("empty icon");
                String path = "/vir/upload/icon/" + u.id + "_" + (avatars.size() + 1) + "." + (fmt.isEmpty() ? "jpg" : fmt);
                avatars.put(path, bytes);
                iconUrl = IMG + path;
            } catch (RuntimeException | java.io.UnsupportedEncodingException e) {
                return code(400, 1406, userMap(u));
            }
        }
        String name = p.get("userName");  // the name as sent, even empty
        if (name != null) u.userName = name.trim();
        if (iconUrl != null) u.icon = iconUrl;
        return code(200, 9998, userMap(u));
    }

    synchronized byte[] avatar(String path) { return avatars.get(path); }

    /** QQ or WeChat sign-in: the account is made on the first one. */
    synchronized Map<String, Object> thirdLogin(String kind, Map<String, String> p) {
        String openId = s(p, "openId");
        if (openId == null) return code(400, 5);
        User u = byThird.get(kind + ":" + openId);
        if (u == null) {
            u = newUser(null, openId);
            byThird.put(kind + ":" + openId, u);
            u.userName = s(p, "userName");
            u.icon = s(p, "icon");
        }
        return logged(9998, u);
    }

    synchronized Map<String, Object> complaint(Map<String, String> p) {
        String text = s(p, "content");
        if (text == null) return code(400, 1406);
        suggestions.add(new String[]{s(p, "app_key"), text});
        return code(200, 9998);
    }

    synchronized List<String> suggestions(String appKey) {
        List<String> r = new ArrayList<>();
        for (String[] s : suggestions) if (Objects.equals(s[0], appKey)) r.add(s[1]);
        return r;
    }

    Map<String, Object> aboutUs() {
        return m("code", 200, "aboutUs", cat.get("aboutUs").getAsString(), "phone", cat.get("phone").getAsString());
    }

    // ---- catalogue ----
    synchronized Map<String, Object> categoryList(Map<String, String> p) {
        int t = type(num(p, "showType", 0));
        List<Map<String, Object>> r = new ArrayList<>();
        for (JsonObject c : categories) {
            if (t != 0 && type(c) != t) continue;  // showType 0 is the home screen: every tab
            r.add(m("id", c.get("id").getAsInt(), "categoryId", c.get("categoryId").getAsString(), "app_key", c.get("app_key").getAsString(),
                    "name", c.get("name").getAsString(), "pageIndex", 0, "limit", 10, "status", 1, "weight", c.get("weight").getAsInt(),
                    "showType", c.get("showType").getAsInt()));
        }
        return code(200, 9998, r);
    }

    synchronized Map<String, Object> categoryItems(Map<String, String> p) {
        String cid = s(p, "categoryId");
        int t = type(num(p, "showType", -1));
        List<JsonObject> all = filter(i -> (cid == null || cid.equals(i.get("categoryId").getAsString())) && (t < 0 || type(i) == t),
                "1".equals(s(p, "sortbyWay")));
        return code(200, 9998, shows(all, p, user(p)));
    }

    private String tag(int t) {
        for (JsonObject c : categories) if (type(c) == t) return c.get("name").getAsString();
        return "";
    }

    synchronized Map<String, Object> showList(Map<String, String> p) {
        int t = type(num(p, "showType", 3));
        List<JsonObject> all = filter(i -> type(i) == t, "1".equals(s(p, "sortbyWay")));
        return code(200, 9998, m("tag", tag(t), "showMess", shows(all, p, user(p))));
    }

    synchronized Map<String, Object> collect(Map<String, String> p, boolean add) {
        User u = user(p);
        if (u == null) return code(400, 5);
        String id = s(p, "showId");
        JsonObject item = item(id);
        if (item == null) return code(400, 1702);
        List<String> list = u.collects.computeIfAbsent(type(item), k -> new ArrayList<>());
        list.remove(id);
        if (add) list.add(0, id);
        return code(200, 1701);
    }

    synchronized Map<String, Object> collectList(Map<String, String> p) {
        User u = user(p);
        int t = type(num(p, "showType", 0));
        if (u == null) return code(400, 5, m("tag", tag(t), "showMess", new JsonArray()));
        List<JsonObject> all = new ArrayList<>();
        for (String id : u.collects.getOrDefault(t, Collections.emptyList())) all.add(item(id));
        return code(200, 9998, m("tag", tag(t), "showMess", shows(all, p, u)));
    }

    synchronized Map<String, Object> operation(Map<String, String> p) {
        String id = s(p, "showId"), op = s(p, "operation");
        if (id == null || item(id) == null || op == null) return code(400, 1406);
        counts.merge(id + ":" + op, 1, Integer::sum);
        return code(200, 9998);
    }

    // ---- /vir/service/ ----
    private Map<String, Object> score(String id) {
        Map<String, Integer> s = scores.getOrDefault(id, Collections.emptyMap());
        Integer avg = s.isEmpty() ? null : (int) Math.round(s.values().stream().mapToInt(Integer::intValue).average().getAsDouble());
        return m("score", avg, "totalCount", s.size());
    }

    synchronized Map<String, Object> obtainScore(Map<String, String> p) {
        String id = s(p, "content");
        return id == null ? service(400, 1001, null) : service(200, 1000, score(id));
    }

    synchronized Map<String, Object> submitScore(Map<String, String> p) {
        String id = s(p, "content"), member = s(p, "member");
        int score = num(p, "score", -1);
        if (id == null || member == null || score < 0 || score > 10) return service(400, 1001, null);
        scores.computeIfAbsent(id, k -> new HashMap<>()).put(member, score);
        return service(200, 1000, score(id));
    }

    Map<String, Object> obtainVersion(Map<String, String> p) {
        JsonElement v = cat.getAsJsonObject("versions").get(String.valueOf(num(p, "device", 2)));
        return v == null ? service(400, 1001, null) : service(200, 1000, v);
    }

    private static Map<String, Object> rows(List<JsonObject> all, Map<String, String> p) {
        JsonArray a = new JsonArray();
        for (JsonObject o : page(all, p)) a.add(o);
        return service(200, 1000, a);
    }

    Map<String, Object> obtainActivity(Map<String, String> p) { return rows(activities, p); }

    Map<String, Object> obtainProduct(Map<String, String> p) { return rows(products, p); }

    synchronized Map<String, Object> submitAppkey(Map<String, String> p) {
        String device = s(p, "appkey"), channel = s(p, "channel");
        if (device == null || channel == null) return service(400, 1001, null);
        devices.put(device, channel);
        return service(200, 1000, null);
    }

    synchronized Map<String, Object> submitDownload(Map<String, String> p) {
        String id = s(p, "content");
        if (id == null || item(id) == null) return service(400, 1001, null);
        return service(200, 1000, counts.merge(id + ":download", 1, Integer::sum));
    }

    // ---- files by URL ----
    /** Bytes of the APK at this path: a game's showContentUrl or a version's url. */
    synchronized long apkSize(String path) {
        for (JsonObject i : items)
            if (type(i) == 3 && path.equals(URI.create(i.get("showContentUrl").getAsString()).getPath())) return i.get("size").getAsLong();
        for (Map.Entry<String, JsonElement> e : cat.getAsJsonObject("versions").entrySet()) {
            JsonObject v = e.getValue().getAsJsonObject();
            if (path.equals(URI.create(v.get("url").getAsString()).getPath())) return v.get("size").getAsLong();
        }
        return -1;
    }

    JsonObject video(Map<String, String> p) {
        String uid = s(p, "uid"), fid = s(p, "fid");
        for (JsonObject i : items)
            if (type(i) == 0 && i.get("uid").getAsString().equals(uid) && i.get("fid").getAsString().equals(fid)
                    && (s(p, "servicetype") == null || s(p, "servicetype").equals(i.get("servicetype").getAsString()))) return i;
        return null;
    }

    List<String> definitions() {
        List<String> r = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("definitions")) r.add(e.getAsString());
        return r;
    }

    // ---- WeChat sign-in (one local WeChat account per appid) ----
    synchronized Map<String, Object> wxToken(Map<String, String> p) {
        String appid = s(p, "appid"), code = s(p, "code");
        // This stub never reads a secret parameter and accepts any appid, unlike WeChat's API,
        // which also requires the app's secret. A code is refused only when it has been seen
        // before. Every code for the same appid yields the same openid, so each appid has one
        // account.
        if (appid == null || code == null || !"authorization_code".equals(s(p, "grant_type"))) return m("errcode", 40029, "errmsg", "invalid code");
        if (!wxCodes.add(code)) return m("errcode", 40163, "errmsg", "code been used");
        String openid = "o" + Integer.toHexString(appid.hashCode()) + "wx", token = hex(16);
        // Nothing ever removes a token from wxTokens, so it stays valid past the 7200 seconds that
        // expires_in announces. WeChat's tokens lapse when that time runs out.
        wxTokens.put(token, openid);
        return m("access_token", token, "expires_in", 7200, "refresh_token", hex(16), "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "u" + openid);
    }

    synchronized Map<String, Object> wxUserInfo(Map<String, String> p) {
        String openid = wxTokens.get(s(p, "access_token"));
        if (openid == null || !openid.equals(s(p, "openid"))) return m("errcode", 40001, "errmsg", "invalid credential");
        // Nickname, sex, province, city and country are the same fixed values for every caller,
        // and only openid, headimgurl and unionid follow from the openid. WeChat returns the
        // signed-in user's own profile instead.
        return m("openid", openid, "nickname", "微信用户", "sex", 1, "province", "广东", "city", "深圳", "country", "CN",
                "headimgurl", "http://wx.qlogo.example/mmopen/" + openid + "/132.png", "unionid", "u" + openid);
    }
}
