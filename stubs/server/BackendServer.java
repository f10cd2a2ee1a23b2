/*
 * Stand-in for the app's backend (http://api.backend.example, http://api.horoscope.example), which
 * can't be had: a plain JDK HTTP server on 127.0.0.1 (port 80 unless given), reached through a
 * hosts file that maps those names here. It keeps its own data in memory: accounts, tokens that
 * expire, pending SMS codes, friend info, tags, uploaded avatars. The SMS gateway is its log line.
 * Not part of the app; run by `main` or from tests through start(port) / stop().
 */
package server;

import com.m3.xingzuo.app.Helper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

    static final String[] SIGNS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /** Sign i belongs to element i % 4. */
    static final String[] ELEMENTS = {"火象", "土象", "风象", "水象"};
    static final int[] ELEMENT_COLORS = {0xE0523F, 0x9C7A45, 0x4FA3D9, 0x3F5FC8};
    static final String[][] SEED_TAGS = {
            {"热情", "冲动", "勇敢", "直率"}, {"稳重", "务实", "固执", "懂享受"},
            {"机智", "善变", "好奇", "健谈"}, {"顾家", "敏感", "体贴", "念旧"},
            {"自信", "大方", "爱面子", "领导力"}, {"细心", "完美主义", "挑剔", "勤劳"},
            {"优雅", "公正", "犹豫", "爱美"}, {"神秘", "专一", "记仇", "洞察力"},
            {"自由", "乐观", "爱冒险", "坦率"}, {"踏实", "坚韧", "有野心", "严肃"},
            {"独立", "创新", "博爱", "古怪"}, {"浪漫", "善良", "多愁善感", "想象力"}};
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** A person's data: an account's own profile, or what a user submitted about a friend. */
    static final class Profile {
        final String mobile;
        String passHash, name = "", img = "";
        int sex, cityid, yyl;
        long birthday;

        Profile(String mobile) {
            this.mobile = mobile;
        }

        void update(Map<String, String> p, String newImg) {
            name = p.getOrDefault("name", "");
            sex = Integer.parseInt(p.get("sex"));
            birthday = Long.parseLong(p.get("birthday"));
            yyl = Integer.parseInt(p.get("birthday_type"));
            cityid = Integer.parseInt(p.get("cityid"));
            if (newImg != null) img = newImg;
        }

        String toJson() {
            return "{\"mobile\":" + q(mobile) + ",\"name\":" + q(name) + ",\"birthday\":" + birthday
                    + ",\"img\":" + q(img) + ",\"sex\":" + sex + ",\"cityid\":" + cityid + ",\"yyl\":" + yyl + "}";
        }
    }

    record Token(String mobile, long expires) {}

    record Sms(String mobile, String code) {}

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Profile> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<Integer, Sms> pendingSms = new HashMap<>();
    /** Submitting account -> friend's account key -> what it submitted. */
    private final Map<String, Map<String, Profile>> friends = new HashMap<>();
    private final Map<Integer, List<String>> tags = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private long tokenLifetime = Long.getLong("backend.tokenTtl", 7 * 24 * 3600L) * 1000L;
    private String lastSmsCode;
    /** "http://" + the Host of the request being handled. */
    private String base;

    private BackendServer(int port) throws IOException {
        for (int s = 0; s < SEED_TAGS.length; s++) {
            tags.put(s + 1, new ArrayList<>(Arrays.asList(SEED_TAGS[s])));
        }
        // The address the app's host name points at (a hosts file in tests), else 127.0.0.1.
        InetAddress address;
        try {
            address = InetAddress.getByName("api.backend.example");
        } catch (IOException e) {
            address = InetAddress.getByName("127.0.0.1");
        }
        http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/", this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The code of the last SMS sent (what the user would read on the phone). */
    public synchronized String getLastSmsCode() {
        return lastSmsCode;
    }

    /** Lifetime of tokens issued from now on, in milliseconds. */
    public synchronized void setTokenLifetime(long millis) {
        tokenLifetime = millis;
    }

    /** Args: [port]; the port also comes from -Dbackend.port, default 80. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 80);
        BackendServer server = start(port);
        System.out.println("[backend] listening on " + server.http.getAddress());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        base = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        try {
            if (path.startsWith("/img/") || path.startsWith("/icon/")) {
                byte[] image = path.startsWith("/icon/") ? icon(sign(path.substring(6).replace(".png", ""))) : images.get(path);
                send(ex, image == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
                return;
            }
            if (path.startsWith("/page/tag/")) {
                // /page/tag/<sign>/<n>: the page a tag links to
                String[] at = path.split("/");
                int s = sign(at[3]);
                String title = SIGNS[s] + "：" + tags.get(s + 1).get(Integer.parseInt(at[4]));
                String text = SIGNS[s] + "是" + ELEMENTS[s % 4] + "星座。";
                send(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (path.equals("/getmoreuserinfo")) {
                parseForm(Helper.decodeBody(null, body), p);
                send(ex, 200, "text/html; charset=UTF-8", Helper.encodeBody(null, moreUserInfo(p)));
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String json = switch (path) {
                case "/swisseph/sms" -> sms(p);
                case "/register" -> register(p, files);
                case "/login" -> login(p);
                case "/logout" -> logout(p);
                case "/getMyinfo" -> myInfo(p);
                case "/updateFriendInfo" -> updateFriendInfo(p, files);
                case "/tag" -> tagList(p);
                case "/signdetail" -> signDetail(p);
                default -> null;
            };
            send(ex, json == null ? 404 : 200, "application/json; charset=UTF-8",
                    json == null ? null : json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // A missing or malformed parameter; every reply class reads one of status/code and msg.
            String msg = "{\"status\":-1,\"code\":-1,\"msg\":" + q("参数错误: " + e) + "}";
            send(ex, 200, "application/json; charset=UTF-8", path.equals("/getmoreuserinfo")
                    ? Helper.encodeBody(null, "status=-1&msg=" + e) : msg.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the API ----

    /** Sends a 4-digit code to the phone (the log line); replies its id and weighted digit sum. */
    private String sms(Map<String, String> p) {
        String phone = p.get("mobile");
        if (phone == null || Helper.internationalNumber(null, phone).length() != 13) {
            return "{\"code\":-1,\"msg\":\"请输入正确的手机号\"}";
        }
        String code = String.format("%04d", random.nextInt(10000));
        int id;
        do {
            id = 100000 + random.nextInt(900000);
        } while (pendingSms.containsKey(id));
        pendingSms.put(id, new Sms(Helper.getAccountKey(null, phone), code));
        lastSmsCode = code;
        System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            sum += (4 - i) * (code.charAt(i) - '0');
        }
        return "{\"code\":1,\"content\":" + id + ",\"sms\":" + sum + "}";
    }

    private String register(Map<String, String> p, Map<String, byte[]> files) {
        String mobile = p.get("mobile");
        Sms sms = pendingSms.get(Integer.valueOf(p.get("id")));
        if (sms == null || !sms.mobile().equals(mobile) || !sms.code().equals(p.get("sendcode"))) {
            return status(-1, "验证码错误");
        }
        if (accounts.containsKey(mobile)) {
            return status(-1, "该手机号已注册");
        }
        Profile account = new Profile(mobile);
        account.update(p, saveImage(files.get("img")));
        account.passHash = hash(mobile, p.get("pass"));
        pendingSms.remove(Integer.valueOf(p.get("id")));
        accounts.put(mobile, account);
        return "{\"status\":1,\"msg\":\"注册成功\",\"token\":" + q(newToken(mobile)) + "}";
    }

    private String login(Map<String, String> p) {
        String mobile = p.get("mobile");
        Profile account = mobile == null ? null : accounts.get(mobile);
        if (account == null) {
            return status(-2, "该手机号未注册");
        }
        if (!account.passHash.equals(hash(mobile, p.get("pass")))) {
            return status(-1, "密码错误");
        }
        return "{\"status\":1,\"msg\":\"登录成功\",\"token\":" + q(newToken(mobile)) + "}";
    }

    private String logout(Map<String, String> p) {
        if (session(p) == null) return status(-10, "登录已过期");
        tokens.remove(p.get("token"));
        return status(1, "已退出登录");
    }

    private String myInfo(Map<String, String> p) {
        Profile me = session(p);
        if (me == null) return status(-10, "登录已过期");
        return "{\"status\":1,\"userinfo\":" + me.toJson() + "}";
    }

    /** The own profile when user_mobile is the caller's account, else the caller's info on a friend. */
    private String updateFriendInfo(Map<String, String> p, Map<String, byte[]> files) {
        Profile me = session(p);
        if (me == null) return status(-10, "登录已过期");
        String friend = p.get("user_mobile");
        Profile target = friend.equals(me.mobile) ? me
                : friends.computeIfAbsent(me.mobile, k -> new HashMap<>()).getOrDefault(friend, new Profile(friend));
        target.update(p, saveImage(files.get("img")));
        if (target != me) friends.get(me.mobile).put(friend, target);
        if (Boolean.parseBoolean(p.get("invitation")) && p.get("real_mobile") != null) {
            System.out.println("[backend] SMS to " + p.get("real_mobile") + ": " + me.name + "邀请你加入星座不求人");
        }
        return status(1, "提交成功");
    }

    /** Reply body (before Helper.encodeBody): the known data of each asked number, an account's own first. */
    private String moreUserInfo(Map<String, String> p) {
        Profile me = session(p);
        if (me == null) return "status=-10";
        StringBuilder array = new StringBuilder("[");
        Map<String, Profile> mine = friends.getOrDefault(me.mobile, Map.of());
        for (String m : p.getOrDefault("users_mobile", "").split(",")) {
            Profile f = accounts.containsKey(m) ? accounts.get(m) : mine.get(m);
            if (f != null) array.append(array.length() > 1 ? "," : "").append(f.toJson());
        }
        return "status=1&userinfo=" + array.append(']');
    }

    /** tag = sign index + 1; "info" is a string holding the JSON array. */
    private String tagList(Map<String, String> p) {
        int s = sign(p.get("tag"));
        StringBuilder array = new StringBuilder("[");
        List<String> list = tags.get(s + 1);
        for (int i = 0; i < list.size(); i++) {
            array.append(i > 0 ? "," : "").append("{\"title\":").append(q(list.get(i)))
                    .append(",\"img\":").append(q("/page/tag/" + (s + 1) + "/" + i)).append('}');
        }
        return "{\"code\":1,\"info\":" + q(array.append(']').toString()) + "}";
    }

    /** SignDetailActivity's list: sign = index + 1; the sign's relation with each of the twelve, img the other's icon. */
    private String signDetail(Map<String, String> p) {
        int s = sign(p.get("sign"));
        StringBuilder array = new StringBuilder("[");
        for (int t = 0; t < SIGNS.length; t++) {
            array.append(t > 0 ? "," : "").append("{\"title\":").append(q(SIGNS[s] + "与" + SIGNS[t]))
                    .append(",\"text\":").append(q(relation(s, t)))
                    .append(",\"img\":").append(q("/icon/" + (t + 1) + ".png")).append('}');
        }
        return "{\"code\":1,\"info\":" + q(array.append(']').toString()) + "}";
    }

    // ---- data ----

    /** "1".."12" to a sign index; anything else throws (a parameter error reply). */
    private static int sign(String number) {
        int s = Integer.parseInt(number) - 1;
        if (s < 0 || s >= SIGNS.length) throw new IllegalArgumentException("no sign " + number);
        return s;
    }

    /** From the two signs' elements: the same, the friendly pairs fire-air and earth-water, or others. */
    private static String relation(int s, int t) {
        int a = s % 4, b = t % 4;
        if (s == t) return SIGNS[s] + "遇上" + SIGNS[t] + "：最懂彼此，也最容易较劲。";
        if (a == b) return "同为" + ELEMENTS[a] + "星座，性情相投，一拍即合。";
        if (a % 2 == b % 2) return ELEMENTS[a] + "与" + ELEMENTS[b] + "相辅相成，彼此成就。";
        return ELEMENTS[a] + "与" + ELEMENTS[b] + "性格迥异，需要多些包容。";
    }

    /** A disc in the sign's element colour with a dot at the sign's place on the zodiac wheel. */
    private static byte[] icon(int s) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(ELEMENT_COLORS[s % 4]));
        g.fillOval(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        double angle = Math.toRadians(180 - s * 30);
        g.fillOval(40 + (int) (32 * Math.cos(angle)), 40 - (int) (32 * Math.sin(angle)), 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String saveImage(byte[] data) {
        if (data == null || data.length == 0) return null;
        String path = "/img/" + (images.size() + 1) + ".jpg";
        images.put(path, data);
        return base + path;
    }

    private String newToken(String mobile) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, new Token(mobile, System.currentTimeMillis() + tokenLifetime));
        return token;
    }

    /** The account whose valid token came with the request; null for unknown, others' or expired ones. */
    private Profile session(Map<String, String> p) {
        String token = p.get("token");
        Token t = token == null ? null : tokens.get(token);
        if (t == null || !t.mobile().equals(p.get("mobile"))) return null;
        if (System.currentTimeMillis() > t.expires()) {
            tokens.remove(token);
            return null;
        }
        return accounts.get(t.mobile());
    }

    private static String hash(String mobile, String pass) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest((mobile + ":" + pass).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private static String status(int status, String msg) {
        return "{\"status\":" + status + ",\"msg\":" + q(msg) + "}";
    }

    /** A JSON string; '&' escaped too, as the key=value&... reply of /getmoreuserinfo carries JSON. */
    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '&') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) files.put(name.group(1), value);
                else p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (body == null) body = new byte[0];
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
