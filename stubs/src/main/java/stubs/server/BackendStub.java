/*
 * Stand-in for the app's server: the HTTP API that HomeModel and LoginModel call (every path of
 * imp.API), and the two paths of WeChat's OAuth web service that WXEntryActivity calls. It runs
 * on 127.0.0.1, holds its data in memory (Store), knows a user by the "token" header, and computes
 * each answer from the request and its data. SMS codes are printed to the log, never sent.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.hyphenate.chat.EMStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubs.server.Store.Comment;
import stubs.server.Store.FriendReq;
import stubs.server.Store.Group;
import stubs.server.Store.GroupApp;
import stubs.server.Store.Order;
import stubs.server.Store.Post;
import stubs.server.Store.User;

/**
 * Serves each request through handle: a GET that names an upload, a QR or bar code, an avatar or a
 * site page is answered from serveFile first; otherwise the path picks a Route that routes() put
 * in the map, and parse gathers the query string, then the form or multipart body, into a Req.
 * Under the lock on store, the "token" header is resolved to a user, today is added to that user's
 * sign-in days, and a path outside OPEN and LOGIN is refused with 401 when no user is found. An Ok
 * result goes out inside the code/msg/time/data envelope, and any other value, as from the two
 * WeChat paths, goes out as bare JSON. A thrown No becomes a refusal through refuse, and any other
 * RuntimeException becomes a 500. The static helpers act on the server most recently started, held
 * in current, and lock the same store.
 */
public final class BackendStub {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** LoginModel's paths: a refusal is HTTP 200 with code 0. Every other refusal is an HTTP error. */
    private static final Set<String> LOGIN = new HashSet<>(Arrays.asList("api/sms/send", "api/user/register",
            "api/user/login", "api/user/wxlogin", "api/user/bindmobile", "api/user/mobilelogin", "api/user/resetpwd"));
    /** Paths answered without a signed-in user. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("api/index/site", "api/index/jump_list",
            "api/index/kefu", "api/recharge/cate_list", "api/token/check", "sns/oauth2/access_token", "sns/userinfo"));
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static volatile BackendStub current;

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final Store store = new Store();
    private final String secret = store.hex(16);
    private final Map<String, Route> routes = new HashMap<>();

    private interface Route { Object run(Req q); }

    /** A refusal with its message; the HTTP status is used on HomeModel's paths. */
    private static final class No extends RuntimeException {
        final int status;
        No(int status, String msg) { super(msg); this.status = status; }
    }

    private static final class Ok {
        final int code; final String msg; final Object data;
        Ok(int code, String msg, Object data) { this.code = code; this.msg = msg; this.data = data; }
    }

    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Object[]> files = new LinkedHashMap<>(); // part name -> {file name, bytes}
        String token;
        User user;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    }

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        routes();
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port); it becomes the one the static accessors read. */
    public static synchronized BackendStub start(int port) throws IOException {
        current = new BackendStub(port);
        return current;
    }

    public int port() { return server.getAddress().getPort(); }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() { return base; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        if (current == this) current = null;
    }

    public static void main(String[] args) throws Exception {
        BackendStub b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[BackendStub] listening on " + b.baseUrl());
        Thread.currentThread().join();
    }

    private static Store live() {
        BackendStub b = current;
        if (b == null) throw new IllegalStateException("BackendStub is not running");
        return b.store;
    }

    /** The last SMS code made for a phone number (any event), or null. */
    public static String lastCode(String mobile) {
        Store s = live();
        synchronized (s) { return s.lastSms.get(mobile); }
    }

    /** The number of a user's newest recharge order, or null. */
    public static String lastOrderNo(String userId) {
        Store s = live();
        synchronized (s) {
            String no = null;
            for (Order o : s.orders.values()) if (o.userId.equals(userId)) no = o.no;
            return no;
        }
    }

    /** Stands for the payment service's notice that an order was paid: credits the balance once. */
    public static boolean notifyPaid(String orderNo) {
        Store s = live();
        synchronized (s) {
            Order o = s.orders.get(orderNo);
            if (o == null || !o.status.equals("unpaid")) return false;
            o.status = "paid";
            User u = s.users.get(o.userId);
            u.money = u.money.add(o.price);
            s.log(u, "money", "余额充值", Store.signed(o.price));
            return true;
        }
    }

    /** Stands for the ad network's reward notice for a watched task video: one task done, beans credited. */
    public static boolean taskDone(String userId) {
        Store s = live();
        synchronized (s) {
            User u = s.users.get(userId);
            if (u == null || s.tasksDone(u) >= s.site.get("tasks").getAsInt()) return false;
            u.tasksDone = s.tasksDone(u) + 1;
            u.taskDay = Store.today();
            long bean = s.site.get("task_bean").getAsLong();
            u.bean += bean;
            s.log(u, "bean", "观看视频任务", "+" + bean);
            return true;
        }
    }

    /** The stored rows of one kind (feedback, bluev, collection, ...), newest first. */
    public static List<Map<String, String>> records(String kind) {
        Store s = live();
        synchronized (s) { return new ArrayList<>(s.records(kind)); }
    }

    /** Stands for an item saved to a user's collection by the other clients (the app has no save path). */
    public static void collect(String userId, String source, String content) {
        Store s = live();
        synchronized (s) { s.record("collection", stringMap("user_id", userId, "source", source, "content", content)); }
    }

    /** The live site settings (site.json); a test may change a value. */
    public static JsonObject site() { return live().site; }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (ex.getRequestMethod().equals("GET") && serveFile(ex, path)) return;
            Route r = routes.get(path);
            if (r == null) throw new No(404, "接口不存在");
            Req q = parse(ex, body);
            Object out;
            synchronized (store) {
                q.user = store.byToken(q.token);
                if (q.user != null) q.user.days.add(Store.today());
                if (q.user == null && !OPEN.contains(path) && !LOGIN.contains(path)) throw new No(401, "请先登录");
                out = r.run(q);
            }
            if (out instanceof Ok) send(ex, 200, envelope(((Ok) out).code, ((Ok) out).msg, ((Ok) out).data));
            else send(ex, 200, GSON.toJson(out));
        } catch (No no) {
            refuse(ex, path, no.status, no.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            refuse(ex, path, 500, "服务器错误");
        }
    }

    /** LoginModel's paths: 200 with code 0; others: the status, with the message in the body. */
    private void refuse(HttpExchange ex, String path, int status, String msg) throws IOException {
        if (LOGIN.contains(path)) {
            send(ex, 200, envelope(0, msg, null));
        } else {
            send(ex, status, envelope(0, msg, null));
        }
    }

    private static String envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("time", String.valueOf(Store.now()));
        m.put("data", data);
        return GSON.toJson(m);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        sendBytes(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Query string, then the form body: application/x-www-form-urlencoded or multipart/form-data. */
    private static Req parse(HttpExchange ex, byte[] body) throws IOException {
        Req q = new Req();
        q.token = ex.getRequestHeaders().getFirst("token");
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), q.p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1), q);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), q.p);
        return q;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher n = NAME.matcher(headers), f = FILENAME.matcher(headers);
            if (n.find()) {
                if (f.find()) q.files.put(n.group(1), new Object[]{f.group(1), content});
                else q.p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files, QR codes, pictures

    /** GET of an uploaded file, a QR or bar code, a generated avatar or a site page. */
    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type = "image/png";
        synchronized (store) {
            if (path.startsWith("uploads/")) {
                bytes = store.uploads.get(path);
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                        : ext.equals("gif") ? "image/gif" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
            } else if ((path.startsWith("qr/") || path.startsWith("barcode/")) && path.endsWith(".png")) {
                bytes = code(path.substring(0, path.length() - 4));
            } else if (path.startsWith("avatar/") && path.endsWith(".png")) {
                bytes = avatar(path.substring(7, path.length() - 4));
            } else if (path.startsWith("pages/")) {
                JsonObject pages = store.site.getAsJsonObject("pages");
                String key = path.substring(6);
                bytes = pages.has(key) ? pages.get(key).getAsString().getBytes(StandardCharsets.UTF_8) : null;
                type = "text/html; charset=utf-8";
            } else {
                return false;
            }
        }
        if (bytes == null) refuse(ex, path, 404, "文件不存在");
        else sendBytes(ex, 200, type, bytes);
        return true;
    }

    /** The picture behind qr/user/<id>, qr/receive/<verifycode>, qr/pay/<re_code>, qr/group/<id>, barcode/<re_code>. */
    private byte[] code(String path) {
        String[] part = path.split("/");
        String key = part[part.length - 1];
        Map<String, String> m = new LinkedHashMap<>();
        if (path.startsWith("barcode/") && store.byReCode(key) != null) return png(key, BarcodeFormat.CODE_128, 600, 160);
        if (path.startsWith("qr/user/") && store.users.containsKey(key)) {
            m.put("type", "user");
            m.put("user_id", key);
        } else if (path.startsWith("qr/group/") && store.groups.containsKey(key)) {
            m.put("type", "group");
            m.put("groupid", key);
        } else if (path.startsWith("qr/pay/") && store.byReCode(key) != null) {
            m.put("type", "2");
            m.put("re_code", store.byReCode(key).reCode);
        } else if (path.startsWith("qr/receive/")) {
            for (User u : store.users.values()) {
                if (u.verifycode.equals(key)) {
                    m.put("type", "1");
                    m.put("re_code", u.reCode);
                    m.put("verifycode", u.verifycode);
                }
            }
        }
        return m.isEmpty() ? null : png(GSON.toJson(m), BarcodeFormat.QR_CODE, 400, 400);
    }

    private static byte[] png(String text, BarcodeFormat format, int w, int h) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new MultiFormatWriter().encode(text, format, w, h, hints);
            int[] rgb = new int[m.getWidth() * m.getHeight()];
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) rgb[y * m.getWidth() + x] = m.get(x, y) ? 0x000000 : 0xFFFFFF;
            return png(m.getWidth(), m.getHeight(), rgb);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A head-and-shoulders figure on a colour taken from the seed. */
    private static byte[] avatar(String seed) {
        int hash = seed.hashCode(), bg = 0x404040 | hash & 0xBFBFBF;
        int[] rgb = new int[96 * 96];
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                boolean head = (x - 48) * (x - 48) + (y - 36) * (y - 36) < 18 * 18;
                boolean body = (x - 48) * (x - 48) + (y - 96) * (y - 96) < 34 * 34;
                rgb[y * 96 + x] = head || body ? 0xFFFFFF : bg;
            }
        }
        return png(96, 96, rgb);
    }

    /** A plain 8-bit RGB PNG (signature, IHDR, one deflated IDAT, IEND). */
    private static byte[] png(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int c = rgb[y * w + x];
                    raw.write(c >> 16 & 255);
                    raw.write(c >> 8 & 255);
                    raw.write(c & 255);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- helpers

    private static No no(int status, String msg) { return new No(status, msg); }

    private static Ok ok(String msg, Object data) { return new Ok(1, msg, data); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void on(String path, Route r) { routes.put(path, r); }

    /** An absolute URL for a stored one (relative ones are this server's). */
    private String abs(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) return url == null ? "" : url;
        return base + url.replaceFirst("^/+", "");
    }

    private static String mobile(String m) {
        if (!m.matches("1\\d{10}")) throw no(400, "手机号格式不正确");
        return m;
    }

    private static String password(String pw) {
        if (pw.length() < 6 || pw.length() > 30) throw no(400, "密码长度必须为6-30位");
        return pw;
    }

    private static BigDecimal amount(String s) {
        if (!s.matches("\\d{1,9}(\\.\\d{1,2})?") || new BigDecimal(s).signum() <= 0) throw no(400, "请输入正确的金额");
        return new BigDecimal(s).setScale(2, RoundingMode.DOWN);
    }

    private static boolean flag(String s) { return s.equals("1") || s.equalsIgnoreCase("true"); }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static double number(String s, String msg) {
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw no(400, msg);
        }
    }

    private User user(String id) {
        User u = store.users.get(id);
        if (u == null) throw no(404, "用户不存在");
        return u;
    }

    private Group group(String id) {
        Group g = store.groups.get(id);
        if (g == null) throw no(404, "群聊不存在");
        return g;
    }

    private Post post(String id, boolean square) {
        Post p = store.posts.get(id);
        if (p == null || p.square != square) throw no(404, "动态不存在");
        return p;
    }

    // ---------------------------------------------------------------- views (the shapes the app's beans read)

    /** UserInfoBean: a fresh token for the user. */
    private Map<String, Object> userinfo(User u) {
        String[] t = store.newToken(u);
        long expires = Long.parseLong(t[2]);
        return map("userinfo", map("id", u.id, "user_id", u.id, "username", u.mobile, "nickname", u.nickname,
                "mobile", u.mobile, "avatar", abs(u.avatar), "score", Store.money(u.score), "token", t[0],
                "createtime", String.valueOf(u.createtime), "expiretime", String.valueOf(expires),
                "expires_in", String.valueOf(expires - Store.now())));
    }

    /** MyInfoBean.DataBean */
    private Map<String, Object> myInfo(User u) {
        User r = store.users.get(u.referrer);
        return map("id", u.id, "mobile", u.mobile, "nickname", u.nickname, "avatar", abs(u.avatar),
                "username", u.realname, "identity", u.idcode, "is_real", u.isReal, "is_bluev", u.isBluev,
                "money", Store.money(u.money), "score", Store.money(u.score), "bean", String.valueOf(u.bean),
                "day_bean", String.valueOf(store.dayBean(u)), "exchange", Store.money(u.exchange),
                "sign_day", String.valueOf(u.days.size()), "province", u.province, "city", u.city, "area", u.area,
                "circle", abs(u.circle), "re_code", u.reCode, "pay_qrcode", abs("qr/receive/" + u.verifycode + ".png"),
                "pay_qrcodes", abs("qr/pay/" + u.reCode + ".png"), "bar_code", abs("barcode/" + u.reCode + ".png"),
                "re_qrcode", abs("qr/user/" + u.id + ".png"), "createtime", String.valueOf(u.createtime),
                "suggest", r == null ? null : map("id", r.id, "avatar", abs(r.avatar), "nickname", r.nickname, "mobile", r.mobile));
    }

    private Map<String, Object> userRow(User u) { return map("id", u.id, "avatar", abs(u.avatar), "nickname", u.nickname); }

    /** GroupBean (and FriendsListBean.GroupBean) */
    private Map<String, Object> groupRow(Group g) {
        return map("groupid", g.id, "groupimage", abs(g.image), "groupname", g.name, "is_bluev", g.bluev ? "1" : "0",
                "user_count", String.valueOf(g.members.size()), "desc", g.desc, "owner", g.owner,
                "qrcode", abs("qr/group/" + g.id + ".png"));
    }

    /** GroupInfoBean; remarks carries the member's role. */
    private Map<String, Object> groupInfo(Group g, Iterable<String> ids) {
        List<Object> users = new ArrayList<>();
        for (String id : ids) {
            User m = store.users.get(id);
            String role = g.owner.equals(id) ? "群主" : g.admins.contains(id) ? "管理员" : "群成员";
            Map<String, Object> row = userRow(m);
            row.put("remarks", role);
            row.put("taboo", g.muted.contains(id) ? "1" : "0");
            users.add(row);
        }
        Map<String, Object> group = groupRow(g);
        group.put("name", g.name);
        return map("user", users, "group", group);
    }

    /** Owner, then admins, then the other members. */
    private static List<String> byRole(Group g) {
        List<String> ids = new ArrayList<>();
        ids.add(g.owner);
        for (String a : g.admins) if (!ids.contains(a)) ids.add(a);
        for (String m : g.members) if (!ids.contains(m)) ids.add(m);
        return ids;
    }

    /** FriendsCircleBean.DataBean; comments in thread order, each reply after the comment it answers. */
    private Map<String, Object> postRow(Post p, User me) {
        User a = store.users.get(p.userId);
        List<Object> files = new ArrayList<>(), likes = new ArrayList<>(), comments = new ArrayList<>();
        for (String f : p.files) files.add(abs(f));
        for (String id : p.likes) likes.add(map("user_id", id, "avatar", abs(store.users.get(id).avatar), "nickname", store.users.get(id).nickname));
        thread(p, "0", comments);
        return map("id", p.id, "user_id", p.userId, "avatar", abs(a.avatar), "nickname", a.nickname, "describe", p.describe,
                "scan_name", p.scanName, "longitude", String.valueOf(p.lon), "latitude", String.valueOf(p.lat),
                "createtime", String.valueOf(p.time), "filetype", p.filetype, "infofiles", files, "fabulous", likes,
                "is_fabulous", p.likes.contains(me.id) ? "1" : "0", "comme", comments);
    }

    private void thread(Post p, String pid, List<Object> out) {
        for (Comment c : p.comments) {
            if (!c.pid.equals(pid)) continue;
            User a = store.users.get(c.userId);
            Comment parent = null;
            for (Comment x : p.comments) if (x.id.equals(c.pid)) parent = x;
            User to = parent == null ? null : store.users.get(parent.userId);
            out.add(map("id", c.id, "pid", c.pid, "user_id", c.userId, "avatar", abs(a.avatar), "nickname", a.nickname,
                    "info", c.info, "createtime", String.valueOf(c.time), "to_user_id", to == null ? "" : to.id,
                    "to_nickname", to == null ? "" : to.nickname));
            thread(p, c.id, out);
        }
    }

    private Map<String, Object> feed(User me, List<Post> posts, String cover) {
        Collections.reverse(posts);
        List<Object> list = new ArrayList<>();
        for (Post p : posts) list.add(postRow(p, me));
        return map("list", list, "friends_circle", abs(cover));
    }

    private List<Object> logRows(User u, String kind, String field) {
        List<Object> out = new ArrayList<>();
        for (String[] l : store.logs(u, kind)) out.add(map("memo", l[0], field, l[1], "createtime", l[2]));
        return out;
    }

    private Map<String, Object> friendList(User me, String key, boolean withKefu) {
        List<Object> list = new ArrayList<>(), groups = new ArrayList<>();
        for (Map.Entry<String, String> f : me.friends.entrySet()) {
            User u = store.users.get(f.getKey());
            if (key.isEmpty() || u.id.equals(key) || u.mobile.equals(key) || u.nickname.contains(key) || f.getValue().contains(key)) {
                Map<String, Object> row = userRow(u);
                row.put("remarks", f.getValue());
                list.add(row);
            }
        }
        for (Group g : store.groups.values())
            if (g.members.contains(me.id) && (key.isEmpty() || g.id.equals(key) || g.name.contains(key))) groups.add(groupRow(g));
        Map<String, Object> m = map("list", list, "group", groups);
        if (withKefu) m.put("kefu", userRow(store.users.get(store.kefuId)));
        return m;
    }

    // ---------------------------------------------------------------- actions shared by several paths

    /** A friend request from me, or, when the other one has asked me already, its acceptance. */
    private Ok befriend(User me, User other, String remarks) {
        if (other == me) throw no(400, "不能添加自己为好友");
        if (other.id.equals(store.kefuId)) throw no(400, "不能添加客服为好友");
        if (store.friends(me, other)) throw no(409, "对方已经是您的好友");
        FriendReq theirs = store.pendingReq(other.id, me.id);
        if (theirs != null) {
            theirs.status = "2";
            FriendReq mine = store.pendingReq(me.id, other.id);
            if (mine != null) mine.status = "2";
            me.friends.put(other.id, !remarks.isEmpty() || mine == null ? remarks : mine.remarks);
            other.friends.put(me.id, theirs.remarks);
            return ok("已添加好友", null);
        }
        FriendReq r = store.pendingReq(me.id, other.id);
        if (r == null) {
            r = new FriendReq();
            r.id = store.id();
            r.from = me.id;
            r.to = other.id;
            store.friendReqs.add(r);
        }
        r.remarks = remarks;
        r.time = Store.now();
        EMStore.sendSystemMessage(other.id, me.nickname + "请求添加您为好友");
        return ok("好友申请已发送", null);
    }

    private void join(Group g, String userId) {
        if (g.members.contains(userId)) return;
        if (g.members.size() >= g.maxUsers) throw no(403, "群成员已满");
        g.members.add(userId);
        EMStore.addGroupMembers(g.id, Collections.singleton(userId));
    }

    private Ok applyTo(Group g, User me, String content) {
        if (g.members.contains(me.id)) throw no(409, "您已经是群成员");
        for (GroupApp a : store.groupApps)
            if (!a.invite && a.groupId.equals(g.id) && a.userId.equals(me.id) && a.status.equals("0")) return ok("申请已提交，请等待审核", null);
        GroupApp a = new GroupApp();
        a.id = store.id();
        a.groupId = g.id;
        a.userId = me.id;
        a.content = content;
        a.time = Store.now();
        store.groupApps.add(a);
        EMStore.sendSystemMessage(g.owner, me.nickname + "请求加入" + g.name);
        return ok("申请已提交，请等待群主审核", null);
    }

    private Ok pay(User from, User to, BigDecimal amount, String done) {
        if (to == from) throw no(400, "不能向自己付款");
        if (amount.compareTo(from.money) > 0) throw no(400, "余额不足");
        from.money = from.money.subtract(amount);
        to.money = to.money.add(amount);
        store.log(from, "money", "向" + to.nickname + "付款", Store.signed(amount.negate()));
        store.log(to, "money", "收到" + from.nickname + "的付款", Store.signed(amount));
        return ok(done, null);
    }

    private Ok addPost(Req q, boolean square) {
        List<String> files = split(q.s("infofiles"));
        String type = q.s("filetype");
        if (q.s("describe").isEmpty() && files.isEmpty()) throw no(400, "请输入内容");
        if (!type.equals("1") && !type.equals("2")) throw no(400, "文件类型不正确");
        if (type.equals("2") && files.size() != 1) throw no(400, "请上传一个视频");
        if (files.size() > 9) throw no(400, "最多上传9张图片");
        Post p = new Post();
        p.id = store.id();
        p.userId = q.user.id;
        p.square = square;
        p.describe = q.s("describe");
        p.scanName = q.s("scan_name");
        p.filetype = type;
        p.files = files;
        p.lon = number(q.s("longitude"), "位置不正确");
        p.lat = number(q.s("latitude"), "位置不正确");
        p.time = Store.now();
        store.posts.put(p.id, p);
        return ok("发布成功", null);
    }

    private Ok comment(Req q, boolean square) {
        Post p = post(q.s("id"), square);
        String pid = q.s("pid").isEmpty() ? "0" : q.s("pid");
        if (q.s("info").isEmpty()) throw no(400, "请输入评论内容");
        boolean found = pid.equals("0");
        for (Comment c : p.comments) found |= c.id.equals(pid);
        if (!found) throw no(404, "评论不存在");
        Comment c = new Comment();
        c.id = store.id();
        c.pid = pid;
        c.userId = q.user.id;
        c.info = q.s("info");
        c.time = Store.now();
        p.comments.add(c);
        return ok(pid.equals("0") ? "评论成功" : "回复成功", null);
    }

    private Ok like(Req q, boolean square) {
        Post p = post(q.s("id"), square);
        if (p.likes.remove(q.user.id)) return ok("已取消点赞", null);
        p.likes.add(q.user.id);
        return ok("点赞成功", null);
    }

    // ---------------------------------------------------------------- the paths

    private void routes() {
        Store s = store;

        // Sign-in and account (LoginModel): a refusal is code 0 with its message.
        on("api/sms/send", q -> {
            String mobile = mobile(q.s("mobile")), event = q.s("event").isEmpty() ? "default" : q.s("event");
            User u = s.byMobile(mobile);
            if (event.equals("register") && u != null) throw no(400, "该手机号已注册");
            if ((event.equals("mobilelogin") || event.equals("resetpwd")) && u == null) throw no(400, "该手机号未注册");
            System.out.println("[BackendStub] SMS code for " + mobile + " (" + event + "): " + s.makeCode(mobile, event));
            return ok("发送成功", null);
        });
        on("api/user/register", q -> {
            String mobile = mobile(q.s("mobile")), pw = password(q.s("password"));
            if (s.byMobile(mobile) != null) throw no(400, "该手机号已注册");
            if (!pw.equals(q.s("password1"))) throw no(400, "两次密码不一致");
            if (!s.takeCode(mobile, "register", q.s("code"))) throw no(400, "验证码不正确");
            User u = s.newUser(mobile);
            u.password = Store.sha256(pw);
            u.nickname = "用户" + mobile.substring(7);
            return ok("注册成功", userinfo(u));
        });
        on("api/user/login", q -> {
            if (q.s("account").isEmpty() || q.s("password").isEmpty()) throw no(400, "请输入账号和密码");
            User u = s.users.containsKey(q.s("account")) ? s.users.get(q.s("account")) : s.byMobile(q.s("account"));
            if (u == null || u.password.isEmpty()) throw no(400, "账号不存在");
            if (!u.password.equals(Store.sha256(q.s("password")))) throw no(400, "密码错误");
            return ok("登录成功", userinfo(u));
        });
        on("api/user/wxlogin", q -> {
            if (q.s("openid").isEmpty()) throw no(400, "微信授权失败");
            User u = s.byOpenid(q.s("openid"));
            if (u == null || u.mobile.isEmpty()) return new Ok(2, "请先绑定手机号", null);
            return ok("登录成功", userinfo(u));
        });
        on("api/user/bindmobile", q -> {
            String mobile = mobile(q.s("mobile")), openid = q.s("openid");
            if (openid.isEmpty()) throw no(400, "微信授权失败");
            User u = s.byMobile(mobile), w = s.byOpenid(openid);
            if (u != null && !u.openid.isEmpty() && !u.openid.equals(openid)) throw no(400, "该手机号已绑定其他微信");
            if (w != null && w != u) throw no(400, "该微信已绑定其他手机号");
            if (!s.takeCode(mobile, "default", q.s("captcha"))) throw no(400, "验证码不正确");
            if (u == null) u = s.newUser(mobile);
            u.openid = openid;
            if (u.nickname.isEmpty()) u.nickname = q.s("nickname").isEmpty() ? "用户" + mobile.substring(7) : q.s("nickname");
            if (u.avatar.isEmpty()) u.avatar = q.s("avatar");
            return ok("绑定成功", userinfo(u));
        });
        on("api/user/mobilelogin", q -> {
            String mobile = mobile(q.s("mobile"));
            User u = s.byMobile(mobile);
            if (u == null) throw no(400, "该手机号未注册");
            if (!s.takeCode(mobile, "mobilelogin", q.s("captcha"))) throw no(400, "验证码不正确");
            return ok("登录成功", userinfo(u));
        });
        on("api/user/resetpwd", q -> {
            String pw = password(q.s("newpassword"));
            if (!pw.equals(q.s("qrpassword"))) throw no(400, "两次密码不一致");
            User u = q.user;
            if (q.s("type").equals("2")) {
                if (u == null) throw no(401, "请先登录");
                if (!u.password.equals(Store.sha256(q.s("jpassword")))) throw no(400, "原密码不正确");
            } else {
                String mobile = mobile(q.s("mobile"));
                u = s.byMobile(mobile);
                if (u == null) throw no(400, "该手机号未注册");
                if (!s.takeCode(mobile, "resetpwd", q.s("captcha"))) throw no(400, "验证码不正确");
            }
            u.password = Store.sha256(pw);
            return ok("密码修改成功", null);
        });

        // The token check: 200 only for an unknown or expired token.
        on("api/token/check", q -> {
            if (q.user != null) throw no(400, "登录状态有效");
            return ok("登录已过期，请重新登录", null);
        });

        // Own profile, settings and site texts.
        on("api/user/index", q -> ok("", map("data", myInfo(q.user))));
        on("api/user/info", q -> ok("", userRow(user(q.s("user_id")))));
        on("api/common/upload", q -> {
            Object[] f = q.files.containsKey("file") ? q.files.get("file") : q.files.isEmpty() ? null : q.files.values().iterator().next();
            if (f == null) throw no(400, "没有上传文件");
            String name = (String) f[0], ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase().replaceAll("[^.a-z0-9]", "") : "";
            String url = "/uploads/" + Store.today().replace("-", "") + "/" + s.hex(8) + ext;
            s.uploads.put(url.substring(1), (byte[]) f[1]);
            return ok("上传成功", map("url", url, "fullurl", abs(url)));
        });
        on("api/user/profile", q -> {
            User u = q.user;
            String pay = q.s("payword");
            if (!pay.isEmpty() && !pay.matches("\\d{6}")) throw no(400, "支付密码必须为6位数字");
            double lon = number(q.s("longitude"), "位置不正确"), lat = number(q.s("latitude"), "位置不正确");
            if (!q.s("nickname").isEmpty()) u.nickname = q.s("nickname");
            if (!q.s("avatar").isEmpty()) u.avatar = q.s("avatar");
            if (!q.s("province").isEmpty()) u.province = q.s("province");
            if (!q.s("city").isEmpty()) u.city = q.s("city");
            if (!q.s("area").isEmpty()) u.area = q.s("area");
            if (!q.s("circle").isEmpty()) u.circle = q.s("circle");
            if (!pay.isEmpty()) u.payword = Store.sha256(pay);
            if (!q.s("longitude").isEmpty() && !q.s("latitude").isEmpty()) {
                u.lon = lon;
                u.lat = lat;
            }
            return ok("修改成功", null);
        });
        on("api/user/realname", q -> {
            User u = q.user;
            if (u.isReal.equals("1")) throw no(409, "您已完成实名认证");
            if (q.s("realname").isEmpty()) throw no(400, "请输入您的姓名");
            if (!q.s("idcode").matches("\\d{17}[\\dXx]")) throw no(400, "身份证号码格式不正确");
            String phone = mobile(q.s("phone"));
            if (!s.takeCode(phone, "default", q.s("captcha"))) throw no(400, "验证码不正确");
            u.isReal = "1";
            u.realname = q.s("realname");
            u.idcode = q.s("idcode").toUpperCase();
            return ok("实名认证成功", null);
        });
        on("api/user/read", q -> {
            if (q.user.isReal.equals("1")) return ok("已实名认证", null);
            if (q.s("type").equals("3") && q.user.friends.size() < s.site.get("free_friends").getAsInt()) return ok("", null);
            throw no(403, "请先完成实名认证");
        });
        on("api/user/apply_bluev", q -> {
            for (String k : new String[]{"username", "mobile", "identity", "company", "identity_images", "business_image"})
                if (q.s(k).isEmpty()) throw no(400, "请完善申请资料");
            if (q.user.isBluev.equals("1")) throw no(409, "您已通过蓝V认证");
            Map<String, String> r = new HashMap<>(q.p);
            r.put("user_id", q.user.id);
            s.record("bluev", r);
            q.user.isBluev = "1";
            return ok("提交成功", null);
        });
        on("api/user/recommend", q -> {
            if (q.s("user_id").isEmpty()) throw no(400, "请输入推荐人");
            User r = s.find(q.s("user_id"));
            if (r == null || r.id.equals(s.kefuId)) throw no(404, "推荐人不存在");
            if (r == q.user) throw no(400, "不能绑定自己为推荐人");
            if (!q.user.referrer.isEmpty()) throw no(409, "您已绑定推荐人");
            for (User x = r; x != null; x = s.users.get(x.referrer)) if (x == q.user) throw no(400, "不能绑定自己的下级为推荐人");
            q.user.referrer = r.id;
            return ok("绑定成功", null);
        });
        on("api/user/team", q -> {
            List<Object> one = new ArrayList<>(), two = new ArrayList<>();
            for (User u : s.users.values()) {
                User r = s.users.get(u.referrer);
                if (r == null) continue;
                Map<String, Object> row = map("id", u.id, "avatar", abs(u.avatar), "nickname", u.nickname, "mobile", u.mobile,
                        "createtime", String.valueOf(u.createtime), "is_real", u.isReal);
                if (r == q.user) one.add(row);
                else if (r.referrer.equals(q.user.id)) two.add(row);
            }
            return ok("", map("oneCount", String.valueOf(one.size()), "twoCount", String.valueOf(two.size()), "oneList", one, "twoList", two));
        });
        on("api/feedback/add", q -> {
            if (q.s("content").isEmpty()) throw no(400, "请输入反馈内容");
            s.record("feedback", stringMap("user_id", q.user.id, "content", q.s("content"), "mobile", q.s("mobile"), "images", q.s("images")));
            return ok("提交成功，感谢您的反馈", null);
        });
        on("api/collection/index", q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> c : s.records("collection"))
                if (q.user.id.equals(c.get("user_id"))) list.add(map("content", c.get("content"), "source", c.get("source"), "createtime", c.get("createtime")));
            return ok("", map("list", list));
        });
        on("api/user/album", q -> {
            Map<String, Map<String, List<String>>> years = new LinkedHashMap<>();
            List<Post> mine = new ArrayList<>();
            for (Post p : s.posts.values()) if (!p.square && p.userId.equals(q.user.id) && p.filetype.equals("1")) mine.add(p);
            Collections.reverse(mine);
            for (Post p : mine) {
                Date d = new Date(p.time * 1000);
                String y = new SimpleDateFormat("yyyy").format(d), m = new SimpleDateFormat("MM").format(d);
                if (!years.containsKey(y)) years.put(y, new LinkedHashMap<String, List<String>>());
                if (!years.get(y).containsKey(m)) years.get(y).put(m, new ArrayList<String>());
                for (String f : p.files) years.get(y).get(m).add(abs(f));
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<String>>> y : years.entrySet()) {
                List<Object> months = new ArrayList<>();
                for (Map.Entry<String, List<String>> m : y.getValue().entrySet()) if (!m.getValue().isEmpty()) months.add(map("month", m.getKey(), "files", m.getValue()));
                if (!months.isEmpty()) out.add(map("year", y.getKey(), "data", months));
            }
            return ok("", out);
        });
        on("api/index/site", q -> {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"logo", "posters", "background_image", "women", "makefriends", "apk_num", "apk_url",
                    "withdrawal", "exchange_bean", "phone", "real_price", "score", "yinsi", "agreement"})
                m.put(k, k.equals("logo") || k.equals("posters") || k.equals("background_image") || k.equals("apk_url") ? abs(s.siteText(k)) : s.siteText(k));
            return ok("", m);
        });
        on("api/index/jump_list", q -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : s.site.getAsJsonArray("jump")) {
                JsonObject j = e.getAsJsonObject();
                list.add(map("title", j.get("title").getAsString(), "image", j.get("image").getAsString(), "jumpurl", abs("pages/" + j.get("page").getAsString())));
            }
            return ok("", map("list", list));
        });
        on("api/index/kefu", q -> ok("", userRow(s.users.get(s.kefuId))));
        on("api/task/video_list", q -> {
            List<Object> list = new ArrayList<>();
            int done = q.user == null ? 0 : s.tasksDone(q.user);
            for (int i = 0; i < s.site.get("tasks").getAsInt(); i++) list.add(map("id", String.valueOf(i + 1), "type", i < done ? "1" : "0"));
            return ok("", map("list", list));
        });

        // Wallet, beans, score and tokens.
        on("api/user/money_log", q -> ok("", logRows(q.user, "money", "money")));
        on("api/user/bean_log", q -> ok("", map("bean", String.valueOf(q.user.bean), "list", logRows(q.user, "bean", "bean"))));
        on("api/user/score_log", q -> ok("", map("score", Store.money(q.user.score), "list", logRows(q.user, "score", "score"))));
        on("api/user/exchange_log", q -> ok("", map("score", Store.money(q.user.exchange), "list", logRows(q.user, "exchange", "score"))));
        on("api/user/bean_exchange", q -> {
            if (!q.s("bean").matches("\\d{1,9}") || Long.parseLong(q.s("bean")) <= 0) throw no(400, "请输入正确的达人豆数量");
            long n = Long.parseLong(q.s("bean"));
            BigDecimal rate = s.siteNumber("exchange_bean"), got = BigDecimal.valueOf(n).divide(rate, 2, RoundingMode.DOWN);
            if (n > q.user.bean) throw no(400, "达人豆不足");
            if (got.signum() <= 0) throw no(400, "兑换数量太少");
            q.user.bean -= n;
            q.user.score = q.user.score.add(got);
            s.log(q.user, "bean", "兑换创业金", "-" + n);
            s.log(q.user, "score", "达人豆兑换", Store.signed(got));
            return ok("兑换成功", null);
        });
        on("api/user/score_exchange", q -> {
            BigDecimal amount = amount(q.s("score")), got = amount.divide(s.siteNumber("score"), 2, RoundingMode.DOWN);
            if (amount.compareTo(q.user.score) > 0) throw no(400, "创业金不足");
            if (got.signum() <= 0) throw no(400, "兑换数量太少");
            q.user.score = q.user.score.subtract(amount);
            q.user.exchange = q.user.exchange.add(got);
            s.log(q.user, "score", "兑换共享通证", Store.signed(amount.negate()));
            s.log(q.user, "exchange", "创业金兑换", Store.signed(got));
            return ok("兑换成功", null);
        });
        on("api/recharge/cate_list", q -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : s.site.getAsJsonArray("recharge")) list.add(map("price", e.getAsString()));
            return ok("", map("list", list));
        });
        on("api/recharge/submit", q -> {
            if (q.s("price").isEmpty()) throw no(400, "请选择充值金额");
            BigDecimal price = amount(q.s("price"));
            String type = q.s("pay_type");
            if (!type.equals("wechat") && !type.equals("alipay")) throw no(400, "请选择支付方式");
            Order o = new Order();
            o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.digits(6);
            o.userId = q.user.id;
            o.payType = type;
            o.price = price;
            o.time = Store.now();
            s.orders.put(o.no, o);
            if (type.equals("wechat")) {
                // The prepayid here is a random string made on the spot, not one issued by WeChat
                // Pay's order service, so the real WeChat app has no order to pay against it.
                Map<String, Object> wx = map("appid", s.siteText("wx_appid"), "partnerid", s.siteText("wx_mchid"),
                        "prepayid", "wx" + s.hex(14), "package", "Sign=WXPay", "noncestr", s.hex(16), "timestamp", String.valueOf(o.time));
                // This sign is the first 32 hex characters, in upper case, of a SHA-256 of the
                // map's toString plus this server's random secret. WeChat Pay instead signs the
                // sorted key=value parameters with the merchant key, so the WeChat SDK or WeChat
                // itself would not accept this value.
                wx.put("sign", Store.sha256(wx.toString() + secret).substring(0, 32).toUpperCase());
                return ok("下单成功", map("wx", wx, "info", null));
            }
            String info = "out_trade_no=" + o.no + "&total_amount=" + Store.money(price) + "&subject=" + enc("余额充值") + "&timestamp=" + o.time;
            // The Alipay SDK expects an order string carrying the merchant's app id and request
            // fields, signed with the merchant's RSA key. This string carries only the order
            // number, amount, subject and time, with a SHA-256 over them and the secret as its
            // sign, so it cannot start a real Alipay payment.
            return ok("下单成功", map("wx", null, "info", info + "&sign=" + Store.sha256(info + secret)));
        });
        on("api/user/withdrawal", q -> {
            BigDecimal price = amount(q.s("price"));
            String type = q.s("pay_type");
            if (type.equals("alipay") && (q.s("account").isEmpty() || q.s("name").isEmpty())) throw no(400, "请输入支付宝账号和姓名");
            if (type.equals("wechat") && q.s("openid").isEmpty()) throw no(400, "请先授权微信");
            if (!type.equals("alipay") && !type.equals("wechat")) throw no(400, "请选择提现方式");
            if (price.compareTo(s.siteNumber("withdrawal")) < 0) throw no(400, "提现金额不能低于" + s.siteText("withdrawal") + "元");
            if (price.compareTo(q.user.money) > 0) throw no(400, "余额不足");
            q.user.money = q.user.money.subtract(price);
            s.log(q.user, "money", "提现", Store.signed(price.negate()));
            s.record("withdrawal", stringMap("user_id", q.user.id, "price", Store.money(price), "pay_type", type,
                    "account", q.s("account"), "name", q.s("name"), "openid", q.s("openid"), "status", "pending"));
            return ok("提现申请已提交", null);
        });
        on("api/pay/payment", q -> {
            User to = s.byReCode(q.s("code"));
            if (to == null) throw no(404, "付款码无效");
            BigDecimal price = amount(q.s("price"));
            if (q.user.payword.isEmpty()) throw no(400, "请先设置支付密码");
            if (!q.user.payword.equals(Store.sha256(q.s("pay_pass")))) throw no(400, "支付密码错误");
            return pay(q.user, to, price, "支付成功");
        });
        on("api/pay/receive", q -> {
            User to = s.byReCode(q.s("code"));
            if (to == null || !to.verifycode.equals(q.s("verifycode"))) throw no(404, "收款码无效");
            return pay(q.user, to, amount(q.s("price")), "付款成功");
        });

        // Friends.
        on("api/friends/index", q -> ok("", friendList(q.user, q.s("key"), false)));
        on("api/friends/blend_list", q -> ok("", friendList(q.user, q.s("key"), true)));
        on("api/friends/search", q -> {
            String key = q.s("key");
            if (key.isEmpty()) throw no(400, "请输入搜索内容");
            List<Object> list = new ArrayList<>();
            for (User u : s.users.values()) {
                if (u == q.user || u.id.equals(s.kefuId)) continue;
                if (u.id.equals(key) || u.mobile.equals(key) || u.reCode.equalsIgnoreCase(key) || u.nickname.contains(key)) {
                    Map<String, Object> row = userRow(u);
                    row.put("is_friend", s.friends(q.user, u) ? "1" : "0");
                    list.add(row);
                }
            }
            return ok("", map("list", list));
        });
        on("api/friends/request", q -> {
            User other = q.s("friend_id").isEmpty() ? s.byReCode(q.s("friend_code")) : s.users.get(q.s("friend_id"));
            if (other == null) throw no(404, "用户不存在");
            return befriend(q.user, other, q.s("remarks"));
        });
        on("api/friends/add", q -> befriend(q.user, user(q.s("friend_id")), ""));
        on("api/friends/is_friend", q -> ok("", s.friends(q.user, user(q.s("id"))) ? "1" : "0"));
        on("api/friends/remarks", q -> {
            User f = user(q.s("friend_id"));
            if (!s.friends(q.user, f)) throw no(403, "对方不是您的好友");
            q.user.friends.put(f.id, q.s("remarks"));
            return ok("备注修改成功", null);
        });
        on("api/friends/request_list", q -> {
            List<Object> list = new ArrayList<>();
            for (FriendReq r : s.friendReqs) {
                if (!r.to.equals(q.user.id)) continue;
                User f = s.users.get(r.from);
                list.add(0, map("id", r.id, "user_id", f.id, "avatar", abs(f.avatar), "nickname", f.nickname, "remarks", r.remarks,
                        "status", r.status, "type", "1", "createtime", String.valueOf(r.time)));
            }
            return ok("", map("list", list));
        });
        on("api/friends/apply_list", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (FriendReq r : s.friendReqs) {
                if (!r.to.equals(q.user.id)) continue;
                User f = s.users.get(r.from);
                list.add(map("id", r.id, "user_id", f.id, "avatar", abs(f.avatar), "nickname", f.nickname,
                        "remarks", r.remarks, "status", r.status, "type", "1", "createtime", String.valueOf(r.time)));
            }
            for (GroupApp a : s.groupApps) {
                Group g = s.groups.get(a.groupId);
                if (a.invite || !s.manages(g, q.user)) continue;
                User f = s.users.get(a.userId);
                // nickname is the group's name: the row reads "请求加入<nickname>群聊".
                list.add(map("id", a.id, "user_id", f.id, "avatar", abs(f.avatar), "nickname", g.name,
                        "username", f.nickname, "groupid", g.id, "content", a.content, "status", a.status, "type", "2",
                        "createtime", String.valueOf(a.time)));
            }
            // Newest first (ids grow with time).
            Collections.sort(list, (x, y) -> Long.compare(Long.parseLong((String) y.get("id")), Long.parseLong((String) x.get("id"))));
            return ok("", map("list", list));
        });
        on("api/user/homepage", q -> {
            User u = user(q.s("friend_id"));
            List<Object> list = new ArrayList<>();
            List<Post> posts = new ArrayList<>(s.posts.values());
            Collections.reverse(posts);
            for (Post p : posts) if (!p.square && p.userId.equals(u.id) && p.filetype.equals("1") && !p.files.isEmpty() && list.size() < 9) list.add(map("id", p.id, "infofiles", postRow(p, q.user).get("infofiles")));
            Map<String, Object> row = userRow(u);
            row.put("remarks", q.user.friends.containsKey(u.id) ? q.user.friends.get(u.id) : "");
            row.put("province", u.province);
            row.put("city", u.city);
            row.put("is_friend", s.friends(q.user, u) ? "1" : "0");
            return ok("", map("user", row, "list", list));
        });
        on("api/user/nearby", q -> {
            int page = q.s("page").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(q.s("page"))) : 1, size = s.site.get("page_size").getAsInt();
            double lon = number(q.s("longitude"), "位置不正确"), lat = number(q.s("latitude"), "位置不正确");
            if (lon == 0 && lat == 0) {
                lon = q.user.lon;
                lat = q.user.lat;
            }
            List<Object[]> near = new ArrayList<>();
            for (User u : s.users.values())
                if (u != q.user && !u.id.equals(s.kefuId) && (u.lat != 0 || u.lon != 0)) near.add(new Object[]{distance(lat, lon, u.lat, u.lon), u});
            Collections.sort(near, (x, y) -> Double.compare((Double) x[0], (Double) y[0]));
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(near.size(), page * size); i++) {
                User u = (User) near.get(i)[1];
                double km = (Double) near.get(i)[0];
                Map<String, Object> row = userRow(u);
                row.put("province", u.province);
                row.put("city", u.city);
                row.put("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.2fkm", km));
                list.add(row);
            }
            return ok("", map("list", list));
        });

        // Moments and the Square.
        on("api/circle/index", q -> {
            List<Post> list = new ArrayList<>();
            for (Post p : s.posts.values()) if (!p.square && (p.userId.equals(q.user.id) || q.user.friends.containsKey(p.userId))) list.add(p);
            return ok("", feed(q.user, list, q.user.circle));
        });
        on("api/circle/appoint", q -> {
            User u = user(q.s("appoint_user"));
            List<Post> list = new ArrayList<>();
            for (Post p : s.posts.values()) if (!p.square && p.userId.equals(u.id)) list.add(p);
            return ok("", feed(q.user, list, u.circle));
        });
        on("api/discover/make_friends", q -> {
            List<Post> list = new ArrayList<>();
            for (Post p : s.posts.values()) if (p.square) list.add(p);
            return ok("", feed(q.user, list, s.siteText("background_image")));
        });
        on("api/circle/add", q -> addPost(q, false));
        on("api/discover/make_add", q -> addPost(q, true));
        on("api/circle/comment", q -> comment(q, false));
        on("api/discover/comment", q -> comment(q, true));
        on("api/circle/fabulous", q -> like(q, false));
        on("api/discover/fabulous", q -> like(q, true));

        // Groups.
        on("api/group/index", q -> {
            List<Object> list = new ArrayList<>();
            for (Group g : s.groups.values()) if (g.members.contains(q.user.id)) list.add(0, groupRow(g));
            return ok("", list);
        });
        on("api/group/search", q -> {
            List<Object> list = new ArrayList<>();
            String key = q.s("key");
            for (Group g : s.groups.values())
                if (g.id.equals(key) || g.pub && (key.isEmpty() || g.name.contains(key))) list.add(0, groupRow(g));
            return ok("", list);
        });
        on("api/group/create", q -> {
            if (q.s("groupname").isEmpty()) throw no(400, "请输入群名称");
            int max = q.s("maxusers").isEmpty() ? 200 : q.s("maxusers").matches("\\d{1,6}") ? Integer.parseInt(q.s("maxusers")) : -1;
            if (max < 2) throw no(400, "群人数上限不正确");
            if (flag(q.s("is_bluev")) && !q.user.isBluev.equals("1")) throw no(403, "请先通过蓝V认证");
            Set<String> ids = new LinkedHashSet<>();
            for (String id : split(q.s("members"))) if (s.users.containsKey(id) && !id.equals(q.user.id)) ids.add(id);
            if (ids.size() + 1 > max) throw no(400, "群人数超过上限");
            Group g = s.newGroup(q.user);
            g.name = q.s("groupname");
            g.desc = q.s("desc");
            g.pub = flag(q.s("public"));
            g.allowInvites = flag(q.s("allowinvites"));
            g.membersOnly = flag(q.s("members_only"));
            g.inviteConfirm = flag(q.s("invite_need_confirm"));
            g.bluev = flag(q.s("is_bluev"));
            g.maxUsers = max;
            g.members.addAll(ids);
            EMStore.createGroup(g.id, g.name, q.user.id, ids);
            return ok("创建成功", map("groupid", g.id, "groupname", g.name, "qrcode", abs("qr/group/" + g.id + ".png")));
        });
        on("api/group/detail", q -> {
            Group g = group(q.s("group_id"));
            return ok("", groupInfo(g, byRole(g)));
        });
        on("api/group/manage", q -> {
            Group g = group(q.s("group_id"));
            if (!g.members.contains(q.user.id)) throw no(403, "您不是群成员");
            return ok("", groupInfo(g, g.admins));
        });
        on("api/group/invite", q -> {
            Group g = group(q.s("groupid"));
            if (!g.members.contains(q.user.id)) throw no(403, "您不是群成员");
            if (!g.allowInvites && !s.manages(g, q.user)) throw no(403, "群主未开启邀请");
            List<String> ids = new ArrayList<>();
            for (String id : split(q.s("user_id"))) if (s.users.containsKey(id) && !g.members.contains(id)) ids.add(id);
            if (ids.isEmpty()) throw no(400, "请选择要邀请的好友");
            for (String id : ids) {
                if (!g.inviteConfirm) {
                    join(g, id);
                    continue;
                }
                GroupApp a = new GroupApp();
                a.id = s.id();
                a.groupId = g.id;
                a.userId = id;
                a.inviter = q.user.id;
                a.invite = true;
                a.content = "";
                a.time = Store.now();
                s.groupApps.add(a);
            }
            return ok(g.inviteConfirm ? "邀请已发送" : "邀请成功", null);
        });
        on("api/group/add_user", q -> {
            Group g = group(q.s("group_id"));
            if (g.members.contains(q.user.id)) throw no(409, "您已经是群成员");
            GroupApp invite = null;
            for (GroupApp a : s.groupApps) if (a.invite && a.groupId.equals(g.id) && a.userId.equals(q.user.id) && a.status.equals("0")) invite = a;
            if (invite == null && g.membersOnly) return applyTo(g, q.user, q.s("content"));
            join(g, q.user.id);
            if (invite != null) invite.status = "1";
            return ok("已加入群聊", null);
        });
        on("api/group/add_code", q -> applyTo(group(q.s("group_id")), q.user, q.s("content")));
        on("api/group/apply", q -> {
            String type = q.s("type");
            if (!type.equals("1") && !type.equals("2")) throw no(400, "参数错误");
            GroupApp open = null;
            for (GroupApp a : s.groupApps) if (a.id.equals(q.s("id")) && !a.invite && a.status.equals("0") && s.manages(s.groups.get(a.groupId), q.user)) open = a;
            if (open == null) throw no(404, "没有待处理的入群申请");
            if (type.equals("2")) {
                open.status = "2";
                return ok("已拒绝入群申请", null);
            }
            join(s.groups.get(open.groupId), open.userId);
            open.status = "1";
            return ok("已同意入群申请", null);
        });
        on("api/group/set_user", q -> {
            Group g = group(q.s("group_id"));
            User t = user(q.s("to_user_id"));
            if (!s.manages(g, q.user)) throw no(403, "您没有管理权限");
            if (!g.members.contains(t.id)) throw no(404, "该用户不是群成员");
            if (t.id.equals(g.owner)) throw no(403, "不能操作群主");
            switch (q.s("type")) {
                case "1":
                case "4":
                    if (!g.owner.equals(q.user.id)) throw no(403, "只有群主可以设置管理员");
                    if (q.s("type").equals("1")) {
                        if (!g.admins.remove(t.id)) throw no(404, "该用户不是管理员");
                        return ok("已移除管理员", null);
                    }
                    if (!g.admins.add(t.id)) throw no(409, "该用户已是管理员");
                    return ok("已设为管理员", null);
                case "2":
                    if (g.admins.contains(t.id) && !g.owner.equals(q.user.id)) throw no(403, "不能删除管理员");
                    g.members.remove(t.id);
                    g.admins.remove(t.id);
                    g.muted.remove(t.id);
                    EMStore.removeGroupMember(g.id, t.id);
                    return ok("已删除该成员", null);
                default:
                    throw no(400, "参数错误");
            }
        });
        on("api/group/taboo", q -> {
            Group g = group(q.s("group_id"));
            User t = user(q.s("user_id"));
            if (!s.manages(g, q.user)) throw no(403, "您没有管理权限");
            if (!g.members.contains(t.id)) throw no(404, "该用户不是群成员");
            if (t.id.equals(g.owner) || g.admins.contains(t.id) && !g.owner.equals(q.user.id)) throw no(403, "不能禁言该成员");
            if (g.muted.remove(t.id)) return ok("已解除禁言", null);
            g.muted.add(t.id);
            return ok("已禁言", null);
        });
        on("api/group/quit", q -> {
            Group g = group(q.s("group_id"));
            if (!g.members.contains(q.user.id)) throw no(403, "您不是群成员");
            if (g.owner.equals(q.user.id)) throw no(403, "群主不能退出群聊");
            g.members.remove(q.user.id);
            g.admins.remove(q.user.id);
            g.muted.remove(q.user.id);
            EMStore.removeGroupMember(g.id, q.user.id);
            return ok("已退出群聊", null);
        });
        on("api/group/del", q -> {
            Group g = group(q.s("group_id"));
            if (!g.owner.equals(q.user.id)) throw no(403, "只有群主可以解散群聊");
            s.groups.remove(g.id);
            s.groupApps.removeIf(a -> a.groupId.equals(g.id));
            EMStore.destroyGroup(g.id);
            return ok("群聊已解散", null);
        });
        on("api/group/transfer", q -> {
            User t = user(q.s("user_id"));
            Group g = null;
            // The app sends only the new owner; the group is the newest one I own that they are in.
            for (Group x : s.groups.values())
                if (x.owner.equals(q.user.id) && x.members.contains(t.id) && (q.s("group_id").isEmpty() || x.id.equals(q.s("group_id")))) g = x;
            if (g == null || t == q.user) throw no(404, "没有可转让的群聊");
            g.owner = t.id;
            g.admins.remove(t.id);
            return ok("群主已转让", null);
        });

        // WeChat's OAuth web service (no envelope; openid derived from the code).
        on("sns/oauth2/access_token", q -> {
            // WeChat's endpoint also needs appid, secret and grant_type=authorization_code,
            // rejects a code that has been used or has expired, and gives a fixed openid for one
            // user and one app. Here only an empty code is refused, every other parameter is
            // ignored, and the same code may be exchanged any number of times.
            if (q.s("code").isEmpty()) return map("errcode", 40029, "errmsg", "invalid code");
            // The openid is derived from the code alone, so one code always yields the same
            // openid, and two different codes yield two different users, even when WeChat would
            // treat them as one person. The token is also fixed for a code, and it is built from
            // this server's random secret.
            String openid = "o" + Store.sha256("openid:" + q.s("code")).substring(0, 27), token = Store.sha256("token:" + q.s("code") + secret);
            s.wxTokens.put(token, openid);
            // WeChat's access token stops working after the expires_in seconds it reports. This
            // map entry has no expiry time, so sns/userinfo keeps accepting the token for as long
            // as this server runs.
            return map("access_token", token, "expires_in", 7200, "refresh_token", Store.sha256("refresh:" + token),
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid.substring(1));
        });
        on("sns/userinfo", q -> {
            String openid = s.wxTokens.get(q.s("access_token"));
            // WeChat's endpoint returns the signed-in person's real profile. Here the only check
            // is that the token maps to the openid that was sent; the nickname is made from the
            // openid's last four characters, and headimgurl points to the avatar this server draws
            // from the openid.
            if (openid == null || !openid.equals(q.s("openid"))) return map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            return map("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 0, "province", "",
                    "city", "", "country", "", "headimgurl", abs("avatar/" + openid + ".png"), "privilege", new ArrayList<>(),
                    "unionid", "u" + openid.substring(1));
        });
    }

    private static Map<String, String> stringMap(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
