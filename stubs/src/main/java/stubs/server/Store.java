/*
 * Part of the stand-in for the app's server (see BackendStub): its in-memory data.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's server (see BackendStub): the data it holds in memory
 * (users, tokens, SMS codes, friends, groups, posts, logs, orders, uploads) and the site
 * settings read from site.json beside this class.
 */
final class Store {
    static final BigDecimal ZERO = new BigDecimal("0.00");

    static final class User {
        String id, mobile = "", password = "", nickname = "", avatar = "", province = "", city = "", area = "";
        String circle = "", payword = "", realname = "", idcode = "", isReal = "0", isBluev = "0";
        String referrer = "", openid = "", reCode, verifycode, taskDay = "";
        double lat, lon;
        BigDecimal money = ZERO, score = ZERO, exchange = ZERO;
        long bean, createtime;
        int tasksDone;
        final Set<String> days = new HashSet<>();
        final Map<String, String> friends = new LinkedHashMap<>(); // friend id -> my remark
        final Map<String, List<String[]>> logs = new HashMap<>();  // kind -> {memo, amount, time}
    }

    static final class FriendReq { String id, from, to, remarks, status = "1"; long time; }

    static final class Group {
        String id, name, desc, owner, image;
        boolean pub, allowInvites, membersOnly, inviteConfirm, bluev;
        int maxUsers;
        long time;
        final Set<String> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>(), muted = new HashSet<>();
    }

    /** A join application (invite false) or an invitation (invite true); status "0" open, "1" agreed, "2" refused. */
    static final class GroupApp { String id, groupId, userId, inviter = "", content, status = "0"; boolean invite; long time; }

    static final class Post {
        String id, userId, describe, scanName, filetype;
        boolean square;
        double lat, lon;
        long time;
        List<String> files = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment { String id, pid, userId, info; long time; }

    static final class Order { String no, userId, payType, status = "unpaid"; BigDecimal price; long time; }

    final JsonObject site;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String[]> tokens = new HashMap<>();      // token -> {user id, expiry seconds}
    final Map<String, String[]> sms = new HashMap<>();         // mobile|event -> {code, expiry seconds}
    final Map<String, String> lastSms = new HashMap<>();       // mobile -> last code sent
    final Map<String, String> wxTokens = new HashMap<>();      // WeChat access token -> openid
    final List<FriendReq> friendReqs = new ArrayList<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<GroupApp> groupApps = new ArrayList<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> records = new HashMap<>(); // feedback, withdrawal, bluev, collection
    final Map<String, byte[]> uploads = new HashMap<>();
    final String kefuId;
    private int nextUser = 10000, nextGroup = 200000, nextId = 1;

    Store() {
        try (InputStream in = BackendStub.class.getResourceAsStream("site.json")) {
            if (in == null) throw new IllegalStateException("site.json is not on the class path beside BackendStub");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            site = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The customer-service account: a user who cannot sign in (no password, no phone).
        User kefu = newUser("");
        JsonObject k = site.getAsJsonObject("kefu");
        kefu.nickname = k.get("nickname").getAsString();
        kefu.avatar = "avatar/kefu.png";
        kefuId = kefu.id;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    String id() { return String.valueOf(nextId++); }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String sha256(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", x));
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String siteText(String key) { return site.has(key) && !site.get(key).isJsonNull() ? site.get(key).getAsString() : ""; }

    BigDecimal siteNumber(String key) { return new BigDecimal(siteText(key)); }

    User newUser(String mobile) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.mobile = mobile;
        u.createtime = now();
        u.reCode = hex(4).toUpperCase();
        u.verifycode = hex(8);
        users.put(u.id, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    User byOpenid(String openid) {
        for (User u : users.values()) if (!openid.isEmpty() && openid.equals(u.openid)) return u;
        return null;
    }

    User byReCode(String code) {
        for (User u : users.values()) if (u.reCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    /** The user named by an id, a phone number or a referral code. */
    User find(String key) {
        User u = users.get(key);
        if (u == null) u = byMobile(key);
        if (u == null && !key.isEmpty()) u = byReCode(key);
        return u;
    }

    String[] newToken(User u) {
        String[] t = {hex(16), u.id, String.valueOf(now() + 86400L * site.get("token_days").getAsLong())};
        tokens.put(t[0], new String[]{t[1], t[2]});
        return t;
    }

    /** The signed-in user of a token, or null when the token is unknown or expired. */
    User byToken(String token) {
        String[] t = token == null ? null : tokens.get(token);
        if (t == null) return null;
        if (Long.parseLong(t[1]) < now()) {
            tokens.remove(token);
            return null;
        }
        return users.get(t[0]);
    }

    String makeCode(String mobile, String event) {
        String code = digits(4);
        sms.put(mobile + "|" + event, new String[]{code, String.valueOf(now() + 60L * site.get("sms_minutes").getAsLong())});
        lastSms.put(mobile, code);
        return code;
    }

    /** Whether code is the live code last sent to mobile for event; a matching code is used up. */
    boolean takeCode(String mobile, String event, String code) {
        String[] c = sms.get(mobile + "|" + event);
        if (c == null || Long.parseLong(c[1]) < now() || !c[0].equals(code)) return false;
        sms.remove(mobile + "|" + event);
        return true;
    }

    void log(User u, String kind, String memo, String amount) {
        List<String[]> l = u.logs.get(kind);
        if (l == null) u.logs.put(kind, l = new ArrayList<>());
        l.add(0, new String[]{memo, amount, String.valueOf(now())});
    }

    List<String[]> logs(User u, String kind) {
        List<String[]> l = u.logs.get(kind);
        return l == null ? new ArrayList<String[]>() : l;
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.DOWN).toPlainString(); }

    static String signed(BigDecimal v) { return (v.signum() > 0 ? "+" : "") + money(v); }

    void record(String kind, Map<String, String> fields) {
        List<Map<String, String>> l = records.get(kind);
        if (l == null) records.put(kind, l = new ArrayList<>());
        fields.put("createtime", String.valueOf(now()));
        l.add(0, fields);
    }

    List<Map<String, String>> records(String kind) {
        List<Map<String, String>> l = records.get(kind);
        return l == null ? new ArrayList<Map<String, String>>() : l;
    }

    boolean friends(User a, User b) { return a.friends.containsKey(b.id); }

    FriendReq pendingReq(String from, String to) {
        for (FriendReq r : friendReqs) if (r.from.equals(from) && r.to.equals(to) && r.status.equals("1")) return r;
        return null;
    }

    Group newGroup(User owner) {
        Group g = new Group();
        g.id = String.valueOf(nextGroup++);
        g.owner = owner.id;
        g.image = "avatar/g" + g.id + ".png";
        g.time = now();
        g.members.add(owner.id);
        groups.put(g.id, g);
        return g;
    }

    boolean manages(Group g, User u) { return g.owner.equals(u.id) || g.admins.contains(u.id); }

    int tasksDone(User u) { return today().equals(u.taskDay) ? u.tasksDone : 0; }

    /** Beans earned today, from the bean log. */
    long dayBean(User u) {
        long sum = 0, start = startOfToday();
        for (String[] l : logs(u, "bean")) if (Long.parseLong(l[2]) >= start && !l[1].startsWith("-")) sum += Long.parseLong(l[1].replace("+", ""));
        return sum;
    }

    static long startOfToday() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(today()).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
