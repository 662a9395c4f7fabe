/*
 * Stands in for the app's API servers, which cannot be reached here: the music API (ApiUrls.baseUrl, its
 * -test twin and the push base), the Weibo open API (api.weibo.com/2/...), the feedback host (app/feed.php)
 * and the polling URL (polling/msg). It answers on 127.0.0.1 with the original paths, so pointing a base at
 * "http://127.0.0.1:<port>" in place of the original scheme and host is enough. A leading "/api/",
 * "/api-test/" or "/push/" is optional. Its catalogue is read from catalogue.json and its song audio from
 * tone.mp3, both beside this file (system property wemusic.stub.dir names another folder; the classpath is
 * tried last). Per-user state (likes, song menus, history, subscriptions, collected topics and radios) lives
 * in memory for the one test account of the catalogue. Only the JDK HTTP server and Gson are used.
 */
package com.weibo.wemusic.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ApiStubServer {

    /** The app's own result codes: success, its generic failure, no such menu, menu name taken, no such topic. */
    static final String OK = "200", FAIL = "100000", NO_MENU = "302", MENU_EXISTS = "401", NO_TOPIC = "701";

    /** Paths that need the test account's accessToken (sent by RequestTask's common parameters). */
    private static final Set<String> LOGIN_ONLY = new HashSet<String>(Arrays.asList("/collect/song/likelist",
            "/v2/collect/song/likeBatchOperate", "/setting/addCacheCategory", "/category/list", "/category/detail",
            "/v2/category/create", "/v2/category/update", "/v2/category/reSort", "/playbackLog/listen_his",
            "/playbackLog/del", "/podcast/subList", "/podcast/subscribe", "/topic/add2Category",
            "/topic/delFromCategory", "/topic/user_topic_list", "/collect/radio/list", "/collect/radio/add",
            "/collect/radio/delete", "/buy/get_user_buy_info"));

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer server;
    private ExecutorService executor;
    private String base;
    private String uid, token;
    private JsonObject cat;
    private final Map<Long, JsonObject> songs = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> singers = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> albums = new LinkedHashMap<Long, JsonObject>();
    private final Map<String, JsonObject> topics = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> authors = new LinkedHashMap<String, JsonObject>();
    private final Map<Long, JsonObject> radios = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> newSongs = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, List<JsonObject>> weibos = new HashMap<Long, List<JsonObject>>();
    private final Map<String, Long> counters = new HashMap<String, Long>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final List<JsonObject> posts = new ArrayList<JsonObject>();
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private final Map<Integer, byte[]> pngs = new HashMap<Integer, byte[]>();
    private byte[] mp3, fontZip, apk;
    private static final int TONE_REPEATS = 20;
    private int nextId = 9001;

    /** What one signed-in user has done. */
    static final class User {
        final LinkedList<Long> liked = new LinkedList<Long>();
        boolean likedAutoCached;
        final List<Menu> menus = new ArrayList<Menu>();
        final LinkedList<Long> history = new LinkedList<Long>();
        final Map<Long, String> historyTimes = new HashMap<Long, String>();
        final Set<String> subscribed = new LinkedHashSet<String>();
        final Map<String, String> topics = new LinkedHashMap<String, String>();
        final Set<String> cachedTopics = new HashSet<String>();
        final Set<Long> radios = new LinkedHashSet<Long>();
        final Set<Long> bought = new HashSet<Long>();
    }

    static final class Menu {
        final String id;
        String name;
        boolean autoCached;
        final List<Long> songs = new ArrayList<Long>();

        Menu(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** One request, with query and form (or multipart) fields in one map; the first value of a name wins. */
    static final class Req {
        String method, path;
        final Map<String, String> q = new HashMap<String, String>();

        String get(String... names) {
            for (String n : names) {
                if (q.get(n) != null) return q.get(n);
            }
            return null;
        }

        int integer(String name, int def) {
            try {
                return Integer.parseInt(q.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        long lng(String name) {
            try {
                return Long.parseLong(q.get(name).trim());
            } catch (Exception e) {
                return -1;
            }
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    // ------------------------------------------------------------------ life cycle

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        load();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the host part to put in place of each original API host. */
    public String getBaseUrl() {
        return base;
    }

    /** Every request seen, as "METHOD path?query". */
    public List<String> getRequestLog() {
        return new ArrayList<String>(requestLog);
    }

    /** The live catalogue; ip_allowed, upgrade, polling and hot_words may be changed while running. */
    public synchronized JsonObject getCatalogue() {
        return cat;
    }

    /** The statuses and comments posted to the Weibo API, and the feedback forms received. */
    public synchronized List<Object> getPostsAndFeedback() {
        List<Object> all = new ArrayList<Object>(posts);
        all.addAll(feedback);
        return all;
    }

    /** Starts on the port given (0 or none: any free one) and runs for the seconds given, or until killed. */
    public static void main(String[] args) throws Exception {
        ApiStubServer s = new ApiStubServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ApiStubServer listening on " + s.getBaseUrl());
        if (args.length > 1) {
            Thread.sleep(Long.parseLong(args[1]) * 1000L);
            s.stop();
        } else {
            Thread.currentThread().join();
        }
    }

    static byte[] resource(String name) throws IOException {
        List<File> places = new ArrayList<File>();
        if (System.getProperty("wemusic.stub.dir") != null) places.add(new File(System.getProperty("wemusic.stub.dir"), name));
        places.add(new File("stubs/com/weibo/wemusic/stub", name));
        places.add(new File(System.getProperty("user.dir"), "stubs/com/weibo/wemusic/stub/" + name));
        for (File f : places) {
            if (f.isFile()) return Files.readAllBytes(f.toPath());
        }
        InputStream in = ApiStubServer.class.getResourceAsStream(name);
        if (in == null) throw new IOException("stub data not found: " + name);
        return readAll(in);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private void load() throws IOException {
        String text = new String(resource("catalogue.json"), StandardCharsets.UTF_8).replace("{base}", base);
        cat = JsonParser.parseString(text).getAsJsonObject();
        // A song's audio is the 2 s tone played TONE_REPEATS times over (MP3 frames join end to end): long
        // enough for StreamPlayer, which starts decoding only once 128 KB are in its cache file.
        byte[] tone = resource("tone.mp3");
        mp3 = new byte[tone.length * TONE_REPEATS];
        for (int i = 0; i < TONE_REPEATS; i++) System.arraycopy(tone, 0, mp3, i * tone.length, tone.length);
        JsonObject account = cat.getAsJsonObject("account");
        uid = str(account, "uid");
        token = str(account, "token");
        for (JsonElement e : cat.getAsJsonArray("songs")) songs.put(num(e, "id"), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("singers")) singers.put(num(e, "id"), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("albums")) albums.put(num(e, "id"), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("topics")) topics.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("podcast_authors")) authors.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("radios")) radios.put(num(e, "id"), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("new_songs")) newSongs.put(num(e, "song"), e.getAsJsonObject());
        int weiboIndex = 0;
        for (JsonElement e : cat.getAsJsonArray("weibos")) {
            JsonObject w = e.getAsJsonObject();
            // One id per weibo: its place in the catalogue, then the song.
            w.addProperty("weibo_id", 3500000000000000L + weiboIndex++ * 1000 + num(w, "song"));
            weibosOf(num(w, "song")).add(w);
        }
        fontZip = buildFontZip(cat.getAsJsonObject("font"));
        apk = zip(new String[] {"AndroidManifest.xml", "classes.dex", "META-INF/MANIFEST.MF"},
                new byte[][] {"stand-in package".getBytes(StandardCharsets.UTF_8), "dex\n035\0".getBytes(StandardCharsets.UTF_8),
                        "Manifest-Version: 1.0\r\n".getBytes(StandardCharsets.UTF_8)});
    }

    /** The font the catalogue names, or else any TrueType font the machine has, zipped as name + ".ttf". */
    private static byte[] buildFontZip(JsonObject font) throws IOException {
        File f = new File(str(font, "file"));
        if (!f.isFile()) f = findFont(new File("/usr/share/fonts"));
        return f == null ? null : zip(new String[] {str(font, "name") + ".ttf"}, new byte[][] {Files.readAllBytes(f.toPath())});
    }

    private static File findFont(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            File found = f.isDirectory() ? findFont(f) : f.getName().toLowerCase(Locale.US).endsWith(".ttf") ? f : null;
            if (found != null) return found;
        }
        return null;
    }

    static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(out);
        for (int i = 0; i < names.length; i++) {
            z.putNextEntry(new ZipEntry(names[i]));
            z.write(contents[i]);
            z.closeEntry();
        }
        z.close();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply rep;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            requestLog.add(r.method + " " + r.path + (query == null ? "" : "?" + query));
            form(query, r.q);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).trim(), r.q);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.ISO_8859_1), r.q);
            }
            synchronized (this) {
                rep = route(r);
            }
        } catch (Exception e) {
            rep = json(500, envelope(FAIL, "server error: " + e, null));
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        byte[] body = rep.body;
        int status = rep.status;
        Matcher m = range == null || status != 200 ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        // A suffix range such as "bytes=-500" has an empty first number and falls through to the
        // whole body with status 200, where HTTP range rules give the last 500 bytes with 206; a
        // start at or past the end of the body likewise gets the full 200 reply here, not the 416
        // those rules call for.
        if (m != null && m.find() && !m.group(1).isEmpty()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(m.group(2)));
            if (from < body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                body = Arrays.copyOfRange(body, from, to + 1);
                status = 206;
            }
        }
        ex.getResponseHeaders().set("Content-Type", rep.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        if (!head) os.write(body);
        os.close();
    }

    static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!k.isEmpty() && !into.containsKey(k)) into.put(k, v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text parts become fields; a file part becomes "file:<size>" under its name. */
    static void multipart(byte[] body, String boundary, Map<String, String> into) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            boolean file = part.substring(0, split).toLowerCase(Locale.US).contains("filename=");
            into.put(m.group(1), file ? "file:" + value.length() : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** JSON with non-ASCII text escaped, so that a client reading it in any default charset gets it right. */
    static Reply json(int status, JsonElement e) {
        StringBuilder b = new StringBuilder();
        for (char c : GSON.toJson(e).toCharArray()) b.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return new Reply(status, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.US_ASCII));
    }

    static JsonObject envelope(String code, String msg, Object content) {
        JsonObject o = obj("code", code, "msg", msg);
        if (content instanceof JsonElement) o.add("content", (JsonElement) content);
        else o.addProperty("content", content == null ? "" : content.toString());
        return o;
    }

    static Reply ok(Object content) {
        return json(200, envelope(OK, "OK!", content));
    }

    static Reply err(String code, String msg) {
        return json(200, envelope(code, msg, null));
    }

    static Reply text(int status, String type, String body) {
        return new Reply(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Builds an object from name/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static String str(JsonElement o, String k) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static long num(JsonElement o, String k) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }

    static boolean flag(JsonElement o, String k) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(k);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    static List<Long> ids(JsonElement o, String k) {
        List<Long> list = new ArrayList<Long>();
        JsonElement a = o == null ? null : o.getAsJsonObject().get(k);
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) list.add(e.getAsLong());
        return list;
    }

    static List<Long> idList(String csv) {
        List<Long> list = new ArrayList<Long>();
        for (String s : csv == null ? new String[0] : csv.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (s.matches("\\d+")) list.add(Long.parseLong(s));
        }
        return list;
    }

    /** True when every word of the keyword is in one of the texts (a completion "name  singer" finds its song). */
    static boolean matches(String kw, String... texts) {
        for (String word : kw.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            boolean found = false;
            for (String t : texts) found |= t != null && t.toLowerCase(Locale.ROOT).contains(word);
            if (!found) return false;
        }
        return true;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The page (1-based) of count items that the request names. */
    static <T> JsonArray page(List<T> all, Req r, String pageKey, String countKey, int def, Function<T, JsonElement> f) {
        int count = Math.max(1, r.integer(countKey, def));
        return slice(all, (long) (Math.max(1, r.integer(pageKey, 1)) - 1) * count, count, f);
    }

    static <T> JsonArray slice(List<T> all, long from, int count, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (long i = Math.max(0, from); i < Math.min(all.size(), from + count); i++) {
            JsonElement e = f.apply(all.get((int) i));
            if (e != null) a.add(e);
        }
        return a;
    }

    private String auth(Req r) {
        String t = r.get("accessToken", "access_token"), u = r.get("userId", "uid");
        return token.equals(t) && (u == null || u.isEmpty() || uid.equals(u)) ? uid : null;
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) users.put(id, u = new User());
        return u;
    }

    private long count(String key) {
        Long n = counters.get(key);
        counters.put(key, n == null ? 1 : n + 1);
        return n == null ? 1 : n + 1;
    }

    private long counted(String key) {
        Long n = counters.get(key);
        return n == null ? 0 : n;
    }

    private List<JsonObject> weibosOf(long songId) {
        List<JsonObject> list = weibos.get(songId);
        if (list == null) weibos.put(songId, list = new ArrayList<JsonObject>());
        return list;
    }

    // ------------------------------------------------------------------ models, shaped as data/model reads them

    private String img(String kind, Object id) {
        return base + "/media/img/" + kind + "/" + id + ".png";
    }

    private JsonObject singer(long id) {
        JsonObject s = singers.get(id);
        return s == null ? null : obj("singer_id", id, "singer_name", str(s, "name"), "singer_photo", img("singer", id),
                "desc", str(s, "desc"), "style", str(s, "style"), "singer_uid", num(s, "uid"),
                "like_count", num(s, "likes"), "play_count", num(s, "plays"));
    }

    private JsonObject album(long id) {
        JsonObject a = albums.get(id);
        return a == null ? null : obj("id", id, "name", str(a, "name"), "pub_date", str(a, "pub"), "singer_id", num(a, "singer"),
                "singer_name", str(singers.get(num(a, "singer")), "name"), "img_url", img("album", id), "song_count", songsOfAlbum(id).size());
    }

    private JsonObject author(String id) {
        JsonObject a = authors.get(id);
        if (a == null) return null;
        List<Long> programmes = programmesOf(id);
        String newest = programmes.isEmpty() ? "" : str(songs.get(programmes.get(0)), "pub");
        return obj("id", id, "name", str(a, "name"), "desc", str(a, "desc"), "type", a.get("type"), "img_url", img("author", id),
                "play_count", num(a, "plays"), "is_new_program", newest.compareTo(now("yyyy-MM-dd")) >= 0 || newest.equals(newestProgramme()));
    }

    private String newestProgramme() {
        List<Long> all = programmesOf(null);
        return all.isEmpty() ? "" : str(songs.get(all.get(0)), "pub");
    }

    private JsonObject category(JsonElement c) {
        return obj("id", str(c, "id"), "name", str(c, "name"), "img_url", img("category", str(c, "id")),
                "recommend_img_url", img("category_big", str(c, "id")));
    }

    private JsonObject song(long id, String user, boolean detail) {
        JsonObject s = songs.get(id);
        if (s == null) return null;
        User u = user == null ? null : user(user);
        long singerId = num(s, "singer"), albumId = num(s, "album");
        String dayChange = change(id, false);
        boolean pod = "P".equals(str(s, "type"));
        JsonArray singerList = new JsonArray();
        if (singer(singerId) != null) singerList.add(singer(singerId));
        JsonObject o = obj("song_id", id, "source_song_id", id, "name", str(s, "name"), "type", pod ? "P" : "N",
                "singer_id", singerId, "singer_name", str(singers.get(singerId), "name"), "singer_photo", img("singer", singerId),
                "singer_list", singerList, "album_id", albumId, "album_name", str(albums.get(albumId), "name"),
                "pub_date", str(s, "pub"), "release_date", str(s, "pub"), "play_count", num(s, "plays") + counted("play:" + id),
                "like_count", num(s, "likes"), "play_time", 2 * TONE_REPEATS, "song_size", mp3.length, "source", "微博",
                "image_url", img("song", id), "thumb_image_url", img("song_thumb", id), "mid_image_url", img("song_mid", id),
                "play_url", base + "/media/song/" + id + ".mp3?id=" + id, "h5url", base + "/web/song/" + id,
                "status", str(s, "status") == null ? "ONLINE" : str(s, "status"), "is_sell", flag(s, "sell"),
                "is_buy", u != null && u.bought.contains(id), "is_collected", u != null && u.liked.contains(id),
                "popular_score_str", String.valueOf(num(s, "plays")), "day_popular_score_str", String.valueOf(num(s, "plays")),
                "week_popular_score_str", String.valueOf(num(s, "likes")), "change_type", dayChange,
                "day_change_type", dayChange, "week_change_type", change(id, true),
                "ranking", popular(false).indexOf(id) + 1, "desc", str(s, "intro"));
        if (pod) {
            o.add("pod_user", author(str(s, "author")));
            o.addProperty("pod_author_id", str(s, "author"));
            o.addProperty("podcast_intro", str(s, "intro"));
        }
        JsonObject n = newSongs.get(id);
        if (n != null) {
            o.addProperty("back_intro", str(n, "back_intro"));
            o.addProperty("back_short_intro", str(n, "back_intro"));
            o.addProperty("back_cover", img("back", id));
        }
        if (detail && s.has("lyric")) {
            List<String> lines = new ArrayList<String>();
            for (JsonElement l : s.getAsJsonArray("lyric")) lines.add(l.getAsString());
            o.addProperty("lyric", String.join("\n", lines));
        }
        return o;
    }

    private JsonObject topic(String id, User u) {
        JsonObject t = topics.get(id);
        if (t == null) return null;
        String collected = u == null ? null : u.topics.get(id);
        return obj("id", id, "name", str(t, "name"), "intro", str(t, "intro"), "count", ids(t, "songs").size(), "user_id", "0",
                "image_url", img("topic", id), "recommend_image", img("topic_big", id),
                "play_times", String.valueOf(Long.parseLong(str(t, "play_times")) + counted("topic:" + id)),
                "create_date", str(t, "date"), "update_date", str(t, "date"), "collect_date", collected,
                "is_collected", collected != null, "is_auto_cached", u != null && u.cachedTopics.contains(id),
                "sort", new ArrayList<String>(topics.keySet()).indexOf(id));
    }

    private JsonObject menu(Menu m, Req r, String user) {
        JsonObject o = obj("id", m.id, "name", m.name, "user_id", uid, "count", m.songs.size(), "is_auto_cached", m.autoCached);
        if (r != null) o.add("songs", page(m.songs, r, "page", "count", 20, id -> song(id, user, false)));
        return o;
    }

    private JsonObject radio(long id, User u) {
        JsonObject ra = radios.get(id);
        return ra == null ? null : obj("id", id, "name", str(ra, "name"), "type_id", num(ra, "type_id"), "type_name", str(ra, "type_name"),
                "thumb_url", img("radio", id), "v2_img_url", img("radio", id), "radio_cover", img("radio_cover", id),
                "bg_url", img("radio_bg", id), "play_times", counted("radio:" + id), "state", 1,
                "song_count", ids(ra, "songs").size(), "is_collected", u != null && u.radios.contains(id));
    }

    private JsonObject weibo(JsonObject w) {
        return obj("weibo_id", num(w, "weibo_id"), "uid", num(w, "uid"), "source", "weibo", "text", str(w, "text"),
                "time", str(w, "time"), "keyword", str(songs.get(num(w, "song")), "name"), "user_name", str(w, "user"),
                "user_image", img("user", num(w, "uid")), "is_recommend", flag(w, "recommend"));
    }

    private JsonObject weiboList(long songId, Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>(weibosOf(songId));
        Collections.reverse(list);
        int count = Math.max(1, r == null ? 3 : r.integer("count", 20));
        return obj("weibos", r == null ? slice(list, 0, count, this::weibo) : page(list, r, "page", "count", 20, this::weibo),
                "per_page_count", count, "count", list.size());
    }

    private Reply songPage(Req r, List<Long> list, String user) {
        return ok(obj("count", list.size(), "songs", page(list, r, "page", "count", 20, id -> song(id, user, false))));
    }

    // ------------------------------------------------------------------ catalogue queries

    private List<Long> music() {
        List<Long> list = new ArrayList<Long>();
        for (Map.Entry<Long, JsonObject> e : songs.entrySet()) if (!"P".equals(str(e.getValue(), "type"))) list.add(e.getKey());
        return list;
    }

    private List<Long> popular(boolean week) {
        List<Long> list = music();
        list.sort(Comparator.comparingLong((Long id) -> -num(songs.get(id), week ? "likes" : "plays")));
        return list;
    }

    /** "up", "down" or "same" against the chart's earlier ranking in the catalogue; a new entry is up. */
    private String change(long id, boolean week) {
        int now = popular(week).indexOf(id), before = ids(cat.get("earlier_popular"), week ? "week" : "day").indexOf(id);
        return before < 0 || now < before ? "up" : now > before ? "down" : "same";
    }

    /** A chart's page: its rows carry the chart's own measure and change in the fields the app reads. */
    private Reply popularPage(Req r, boolean week, String user) {
        return ok(obj("count", music().size(), "songs", page(popular(week), r, "page", "count", 20, id -> {
            JsonObject o = song(id, user, false);
            o.addProperty("popular_score_str", String.valueOf(num(songs.get(id), week ? "likes" : "plays")));
            o.addProperty("change_type", change(id, week));
            return o;
        })));
    }

    private List<Long> songsOf(String key, long id) {
        List<Long> list = new ArrayList<Long>();
        for (long s : music()) if (num(songs.get(s), key) == id) list.add(s);
        return list;
    }

    private List<Long> songsOfAlbum(long id) {
        return songsOf("album", id);
    }

    /** Programmes of one author (all when null), newest first. */
    private List<Long> programmesOf(String authorId) {
        List<Long> list = new ArrayList<Long>();
        for (Map.Entry<Long, JsonObject> e : songs.entrySet()) {
            if ("P".equals(str(e.getValue(), "type")) && (authorId == null || authorId.equals(str(e.getValue(), "author")))) list.add(e.getKey());
        }
        list.sort(Comparator.comparing((Long id) -> str(songs.get(id), "pub")).reversed());
        return list;
    }

    private List<Long> pollSongs(String uicode) {
        if ("popularsongs".equals(uicode)) return popular(false);
        for (JsonElement m : cat.getAsJsonArray("poll_modules")) {
            for (JsonElement p : m.getAsJsonObject().getAsJsonArray("polls")) if (uicode.equals(str(p, "uicode"))) return ids(p, "songs");
        }
        return null;
    }

    private List<Long> searchSongs(String kw) {
        List<Long> list = new ArrayList<Long>();
        for (long id : music()) {
            JsonObject s = songs.get(id);
            if (matches(kw, str(s, "name"), str(singers.get(num(s, "singer")), "name"), str(albums.get(num(s, "album")), "name"))) list.add(id);
        }
        return list;
    }

    private List<Long> searchSingers(String kw) {
        List<Long> list = new ArrayList<Long>();
        for (Map.Entry<Long, JsonObject> e : singers.entrySet()) if (matches(kw, str(e.getValue(), "name"))) list.add(e.getKey());
        return list;
    }

    private List<Long> searchAlbums(String kw) {
        List<Long> list = new ArrayList<Long>();
        for (Map.Entry<Long, JsonObject> e : albums.entrySet()) {
            if (matches(kw, str(e.getValue(), "name"), str(singers.get(num(e.getValue(), "singer")), "name"))) list.add(e.getKey());
        }
        return list;
    }

    private List<String> topicIds(Iterable<String> from) {
        List<String> list = new ArrayList<String>();
        for (String id : from) if (topics.containsKey(id)) list.add(id);
        return list;
    }

    private Menu findMenu(User u, String id) {
        for (Menu m : u.menus) if (m.id.equals(id)) return m;
        return null;
    }

    // ------------------------------------------------------------------ routes

    private Reply route(Req r) throws Exception {
        String p = r.path.replaceAll("/{2,}", "/");
        for (String prefix : new String[] {"/api-test/", "/api/", "/push/"}) {
            if (p.startsWith(prefix)) {
                p = p.substring(prefix.length() - 1);
                break;
            }
        }
        if (p.startsWith("/media/")) return media(p);
        if (p.startsWith("/web/")) return web(p);
        if (p.startsWith("/2/")) return weiboApi(r, p);
        if (p.equals("/app/feed.php")) return feedback(r);
        String who = auth(r);
        if (LOGIN_ONLY.contains(p) && who == null) return json(403, envelope(FAIL, "invalid accessToken", null));
        User u = who == null ? null : user(who);
        String kw = r.get("keyword") == null ? "" : r.get("keyword").trim();
        switch (p) {
        // start-up and infrastructure
        case "/ip/verify": return ok(obj("flag", flag(cat, "ip_allowed")));
        case "/h5Template/getSchemaName": return ok(str(cat, "schema_name"));
        case "/start/page": return ok(str(cat, "start_page"));
        case "/data/collect/cachedSongs": case "/setting/addUser": case "/tag/add2": case "/register/update": return ok(null);
        case "/font/latest": {
            JsonObject f = cat.getAsJsonObject("font");
            return fontZip == null ? err(FAIL, "no font") : ok(obj("id", num(f, "id"), "name", str(f, "name"),
                    "download_path", base + "/media/font/" + str(f, "name") + ".zip"));
        }
        case "/checkupgrade": {
            JsonObject up = cat.getAsJsonObject("upgrade");
            String latest = str(up, "version"), client = r.get("version") == null ? "0" : r.get("version");
            boolean newer = compareVersions(client, latest) < 0;
            return ok(obj("upgrade", newer, "version", newer ? latest : client, "force", newer && flag(up, "force"),
                    "info", newer ? str(up, "info") : null, "intro", newer ? str(up, "intro") : null,
                    "url", newer ? base + "/media/apk/" + latest + ".apk" : null));
        }
        case "/polling/msg": {
            JsonObject m = cat.getAsJsonObject("polling");
            long t = System.currentTimeMillis();
            return ok(obj("title", str(m, "title"), "content", str(m, "content"), "schema", str(m, "schema"), "icon", img("notify", 1),
                    "next_time", t + num(m, "interval_minutes") * 60000L, "curr_time", t));
        }
        case "/playbackLog/v2/add": {
            long id = r.lng("sourceSongId");
            if (!songs.containsKey(id)) return err(FAIL, "no such song");
            count("play:" + id);
            if (u != null) {
                u.history.remove(id);
                u.history.addFirst(id);
                u.historyTimes.put(id, now("yyyy-MM-dd HH:mm:ss"));
            }
            return ok(null);
        }
        case "/song/status": {
            JsonArray a = new JsonArray();
            for (long id : idList(r.get("sourceSongIds"))) {
                a.add(obj("source_song_id", id, "status", songs.containsKey(id) ? song(id, null, false).get("status") : "OFFLINE"));
            }
            return ok(obj("songs", a));
        }
        case "/popularSearch/findAll": {
            List<JsonElement> words = new ArrayList<JsonElement>();
            for (JsonElement w : cat.getAsJsonArray("hot_words")) words.add(w);
            return ok(obj("popular_search_vo", slice(words, 0, r.integer("count", 10), w -> obj("content", w.getAsString(), "sort", words.indexOf(w) + 1))));
        }
        // discover: charts, new songs, topics
        case "/poll_list/listByModule": {
            JsonArray modules = new JsonArray();
            for (JsonElement m : cat.getAsJsonArray("poll_modules")) {
                JsonArray polls = new JsonArray();
                for (JsonElement pe : m.getAsJsonObject().getAsJsonArray("polls")) {
                    String code = str(pe, "uicode");
                    polls.add(obj("uicode", code, "title", str(pe, "title"), "desc1", str(pe, "desc1"), "desc2", str(pe, "desc2"),
                            "photo", img("poll", code), "song_list_cover", img("poll_cover", code),
                            "new_list", slice(pollSongs(code), 0, 3, id -> song(id, who, false))));
                }
                modules.add(obj("module_name", str(m, "module_name"), "p_id", num(m, "p_id"), "sort", num(m, "sort"), "polllist", polls));
            }
            return ok(modules);
        }
        case "/poll_list/getsongs": {
            List<Long> list = pollSongs(String.valueOf(r.get("uicode")));
            return list == null ? err(FAIL, "no such chart") : songPage(r, list, who);
        }
        case "/musicman/list": {
            List<Long> list = ids(cat, "musicman");
            list.sort(Comparator.comparing((Long id) -> str(songs.get(id), "pub")).reversed());
            JsonArray dates = new JsonArray();
            for (long id : list) if (!dates.contains(new JsonPrimitive(str(songs.get(id), "pub")))) dates.add(str(songs.get(id), "pub"));
            return ok(obj("count", list.size(), "per_page_count", r.integer("count", 20), "current_date", dates.size() == 0 ? null : dates.get(0),
                    "date_list", dates, "songs", page(list, r, "page", "count", 20, id -> song(id, who, false))));
        }
        case "/popular/list_no_weibo": return popularPage(r, false, who);
        case "/popular/list_week_no_weibo": return popularPage(r, true, who);
        case "/newsong/list": {
            JsonArray ads = new JsonArray();
            for (JsonElement a : cat.getAsJsonArray("ads")) {
                ads.add(obj("schema", str(a, "schema"), "image_url", img("ad", ads.size() + 1), "topic_po", str(a, "topic") == null ? null : topic(str(a, "topic"), u),
                        "podcast_po", a.getAsJsonObject().has("song") ? song(num(a, "song"), who, false) : null));
            }
            int count = r.integer("count", 10);
            return ok(obj("count", newSongs.size(), "per_page_count", count, "recommend_ad_vo_list", ads,
                    "songs", page(new ArrayList<Long>(newSongs.keySet()), r, "page", "count", 10, id -> song(id, who, false))));
        }
        case "/newsong/detail": {
            long id = r.lng("sourceSongId");
            JsonObject n = newSongs.get(id), basic = song(id, who, true);
            if (basic == null) return err(FAIL, "no such song");
            JsonArray topicList = new JsonArray(), users = new JsonArray();
            if (n != null && n.has("topics")) for (JsonElement t : n.getAsJsonArray("topics")) topicList.add(topic(t.getAsString(), u));
            for (long sid : n == null ? Collections.<Long>emptyList() : ids(n, "users")) {
                JsonObject s = singers.get(sid);
                users.add(obj("weibo_id", 0, "uid", num(s, "uid"), "user_name", str(s, "name"), "user_image", img("singer", sid),
                        "relation", "singer", "verified", flag(s, "verified"), "verified_type", flag(s, "verified") ? "0" : "-1"));
            }
            return ok(obj("basic", basic, "mv", n != null && flag(n, "mv") ? obj("mv_img", img("mv", id), "mv_source", "stand-in",
                    "mv_url", base + "/web/mv/" + id) : null, "back", n == null ? null : obj("back_cover", img("back", id), "back_intro", str(n, "back_intro")),
                    "related", obj("topic_list", topicList, "weibo_user_list", users), "weibo_list", weiboList(id, null)));
        }
        case "/topic/list": {
            List<String> list = new ArrayList<String>(topics.keySet());
            return ok(obj("count", list.size(), "list", page(list, r, "page", "count", 20, id -> topic(id, u))));
        }
        case "/topic/user_topic_list": {
            List<String> list = topicIds(u.topics.keySet());
            return ok(obj("count", list.size(), "list", page(list, r, "page", "count", 20, id -> topic(id, u))));
        }
        case "/topic/songs": case "/topic/detail": {
            String id = r.get("id");
            JsonObject t = id == null ? null : topic(id, u);
            if (t == null) return err(NO_TOPIC, "no such topic");
            t.add("songs", page(ids(topics.get(id), "songs"), r, "page", "count", 20, sid -> song(sid, who, false)));
            return ok(t);
        }
        case "/topic/add2Category": case "/topic/delFromCategory": {
            String id = r.get("id");
            if (id == null || !topics.containsKey(id)) return err(NO_TOPIC, "no such topic");
            if (p.equals("/topic/add2Category")) {
                if (!u.topics.containsKey(id)) u.topics.put(id, now("yyyy-MM-dd HH:mm:ss"));
            } else {
                u.topics.remove(id);
                u.cachedTopics.remove(id);
            }
            return ok(null);
        }
        case "/topic/increasePlayCount": count("topic:" + r.get("id")); return ok(null);
        case "/radio/increasePlayCount": count("radio:" + r.get("id")); return ok(null);
        case "/stats/radio_actions": count("radio_actions"); return ok(null);
        // podcasts
        case "/podcast/homepage": {
            List<Long> hot = programmesOf(null);
            hot.sort(Comparator.comparingLong((Long id) -> -num(songs.get(id), "plays")));
            JsonArray cats = new JsonArray();
            for (JsonElement c : cat.getAsJsonArray("podcast_categories")) cats.add(category(c));
            return ok(obj("new_list", slice(programmesOf(null), 0, 3, id -> song(id, who, false)),
                    "hot_list", slice(hot, 0, 3, id -> song(id, who, false)), "category_list", cats));
        }
        case "/podcast/list": case "/podcast/list_new": return songPage(r, programmesOf(null), who);
        case "/podcast/list_hot": {
            List<Long> hot = programmesOf(null);
            hot.sort(Comparator.comparingLong((Long id) -> -num(songs.get(id), "plays")));
            return songPage(r, hot, who);
        }
        case "/podcast/list_category": {
            List<JsonElement> cats = new ArrayList<JsonElement>();
            for (JsonElement c : cat.getAsJsonArray("podcast_categories")) cats.add(c);
            return ok(obj("categorys", page(cats, r, "page", "count", 20, this::category)));
        }
        case "/podcast/list_by_category": case "/podcast/subList": {
            List<String> list = new ArrayList<String>();
            for (String id : p.equals("/podcast/subList") ? u.subscribed : authors.keySet()) {
                if (p.equals("/podcast/subList") || String.valueOf(r.get("categoryId")).equals(str(authors.get(id), "category"))) list.add(id);
            }
            return ok(obj("count", list.size(), "podcast_publisher_list", page(list, r, "page", "count", 20, this::author)));
        }
        case "/podcast/v2/listPodcastByAuthor": return songPage(r, programmesOf(String.valueOf(r.get("singerId"))), who);
        case "/podcast/getSpreadPodcast": {
            long id = r.lng("sourceSongId");
            return programmesOf(null).contains(id) ? ok(song(id, who, true)) : err(FAIL, "no such programme");
        }
        case "/podcast/subscribe": {
            String idsText = r.get("podcastIds", "podcastId", "authorId", "id");
            boolean on = !"false".equalsIgnoreCase(r.get("isSubscribe")) && !"0".equals(r.get("isSubscribe"));
            List<String> done = new ArrayList<String>();
            for (String id : idsText == null ? new String[0] : idsText.split(",")) {
                if (!authors.containsKey(id.trim())) continue;
                if (on) u.subscribed.add(id.trim());
                else u.subscribed.remove(id.trim());
                done.add(id.trim());
            }
            // The content is the id (ids) done, as PodcastSubscriber reads it.
            return done.isEmpty() ? err(FAIL, "no such podcast") : ok(String.join(",", done));
        }
        // search and singers
        case "/search/quick_search_with_singer": {
            if (kw.isEmpty()) return err(FAIL, "empty keyword");
            return ok(obj("singers", slice(searchSingers(kw), 0, 3, this::singer), "albums", slice(searchAlbums(kw), 0, 3, this::album),
                    "quick_search_list", slice(searchSongs(kw), 0, 10, id -> obj("name", str(songs.get(id), "name"),
                            "singer_name", str(singers.get(num(songs.get(id), "singer")), "name")))));
        }
        case "/search/search_song_with_singer": {
            if (kw.isEmpty()) return err(FAIL, "empty keyword");
            List<Long> found = searchSongs(kw), fresh = new ArrayList<Long>(found);
            fresh.retainAll(newSongs.keySet());
            return ok(obj("count", found.size(), "songs", page(found, r, "page", "count", 20, id -> song(id, who, false)),
                    "singers", slice(searchSingers(kw), 0, 3, this::singer), "singer_count", searchSingers(kw).size(),
                    "albums", slice(searchAlbums(kw), 0, 3, this::album), "album_count", searchAlbums(kw).size(),
                    "new_song", fresh.isEmpty() ? null : song(fresh.get(0), who, false), "is_auto_cached", false));
        }
        case "/search/search_singer": {
            List<Long> found = searchSingers(kw);
            return ok(obj("count", found.size(), "singers", page(found, r, "page", "count", 20, this::singer)));
        }
        case "/search/search_album": case "/search/list_album": {
            List<Long> found = p.equals("/search/list_album") ? new ArrayList<Long>() : searchAlbums(kw);
            if (p.equals("/search/list_album")) for (long id : albums.keySet()) if (num(albums.get(id), "singer") == r.lng("singerId")) found.add(id);
            return ok(obj("count", found.size(), "albums", page(found, r, "page", "count", 20, this::album)));
        }
        case "/search/song_by_singerId": return songPage(r, songsOf("singer", r.lng("singerId")), who);
        case "/search/song_by_albumId": return songPage(r, songsOfAlbum(r.lng("albumId")), who);
        case "/search/getPushSinger": {
            JsonObject s = singer(r.lng("singerId"));
            return s == null ? err(FAIL, "no such singer") : ok(s);
        }
        case "/search/user_msg": case "/search/baike": {
            JsonObject s = null;
            long sid = 0;
            for (Map.Entry<Long, JsonObject> e : singers.entrySet()) {
                if (num(e.getValue(), "uid") == r.lng("uid") || e.getKey() == r.lng("singerid")) {
                    s = e.getValue();
                    sid = e.getKey();
                }
            }
            if (p.equals("/search/user_msg")) {
                return s == null ? err(FAIL, "no such user") : ok(obj("followers_count", num(s, "followers"), "text", str(s, "text"),
                        "verified", flag(s, "verified"), "verified_type", flag(s, "verified") ? 0 : -1));
            }
            JsonObject wiki = s == null || !s.has("wiki") ? new JsonObject() : s.getAsJsonObject("wiki").deepCopy();
            if (s != null && s.has("wiki")) wiki.addProperty("uid", num(s, "uid"));
            if (s != null && s.has("wiki")) wiki.addProperty("display_name", str(singers.get(sid), "name"));
            return ok(GSON.toJson(wiki));
        }
        // player
        case "/v2/song/detail": {
            JsonObject s = song(r.lng("sourceSongId"), who, true);
            return s == null ? err(FAIL, "no such song") : ok(s);
        }
        case "/v2/song/songLyricInfo": {
            String name = String.valueOf(r.get("name")), singerName = r.get("singerName");
            for (long id : music()) {
                JsonObject s = songs.get(id);
                if (name.equalsIgnoreCase(str(s, "name")) && (singerName == null || singerName.isEmpty()
                        || singerName.equalsIgnoreCase(str(singers.get(num(s, "singer")), "name")))) {
                    return ok(obj("image_url", img("song", id), "lyric", song(id, null, true).get("lyric")));
                }
            }
            return err(FAIL, "no such song");
        }
        case "/buy/get_user_buy_info": {
            long id = r.lng("sourceSongId");
            return songs.containsKey(id) ? ok(obj("is_buy", u.bought.contains(id), "is_sell", flag(songs.get(id), "sell"))) : err(FAIL, "no such song");
        }
        case "/weibo/song_weibos": case "/weibo/radioSong_weibos": {
            long id = r.lng("sourceSongId");
            return songs.containsKey(id) ? ok(weiboList(id, r)) : err(FAIL, "no such song");
        }
        case "/radio/songs": {
            JsonObject ra = radios.get(r.lng("id"));
            if (ra == null) return err(FAIL, "no such radio");
            List<Long> list = ids(ra, "songs");
            return ok(obj("count", list.size(), "songs", slice(list, 0, r.integer("count", 20), id -> song(id, who, false))));
        }
        case "/radio/list": case "/collect/radio/list": {
            List<Long> list = new ArrayList<Long>();
            for (long id : p.equals("/radio/list") ? radios.keySet() : u.radios) {
                if (p.equals("/collect/radio/list") || r.get("typeId") == null || num(radios.get(id), "type_id") == r.lng("typeId")) list.add(id);
            }
            return ok(obj("count", list.size(), "list", slice(list, Math.max(0, r.integer("start", 0)), r.integer("limit", 20), id -> radio(id, u))));
        }
        case "/collect/radio/add": case "/collect/radio/delete": {
            long id = r.lng("radioId");
            if (!radios.containsKey(id)) return err(FAIL, "no such radio");
            if (p.endsWith("add")) u.radios.add(id);
            else u.radios.remove(id);
            return ok(null);
        }
        case "/webpage/share_img": return ok(img("share", r.get("id")));
        // my music (signed in)
        case "/collect/song/likelist": {
            JsonObject o = obj("count", u.liked.size(), "is_auto_cached", u.likedAutoCached);
            o.add("songs", page(u.liked, r, "page", "count", 20, id -> song(id, who, false)));
            return ok(o);
        }
        case "/v2/collect/song/likeBatchOperate": {
            boolean like = !"false".equalsIgnoreCase(r.get("isLike"));
            for (long id : idList(r.get("songIdList"))) {
                u.liked.remove(id);
                if (like && songs.containsKey(id)) u.liked.addFirst(id);
            }
            return ok(null);
        }
        case "/setting/addCacheCategory": {
            boolean on = "true".equalsIgnoreCase(r.get("isAutoCached"));
            String type = String.valueOf(r.get("type")), id = String.valueOf(r.get("id"));
            if (type.equals("L")) u.likedAutoCached = on;
            else if (type.equals("T")) {
                if (!topics.containsKey(id)) return err(NO_TOPIC, "no such topic");
                if (on) u.cachedTopics.add(id);
                else u.cachedTopics.remove(id);
            } else {
                Menu m = findMenu(u, id);
                if (m == null) return err(NO_MENU, "no such menu");
                m.autoCached = on;
            }
            return ok(null);
        }
        case "/category/list": {
            List<Menu> list = u.menus;
            return ok(obj("count", list.size(), "list", page(list, r, "page", "pageSize", 20, m -> menu(m, null, who))));
        }
        case "/category/detail": {
            Menu m = findMenu(u, String.valueOf(r.get("categoryId")));
            return m == null ? err(NO_MENU, "no such menu") : ok(menu(m, r, who));
        }
        case "/v2/category/create": {
            String name = r.get("categoryName") == null ? "" : r.get("categoryName").trim();
            if (name.isEmpty()) return err(FAIL, "empty name");
            for (Menu m : u.menus) if (m.name.equals(name)) return json(200, envelope(MENU_EXISTS, "menu exists", menu(m, null, who)));
            Menu m = new Menu(String.valueOf(nextId++), name);
            u.menus.add(0, m);
            return ok(menu(m, r, who));
        }
        case "/v2/category/update": return updateMenu(r, u, who);
        case "/v2/category/reSort": {
            Menu m = findMenu(u, String.valueOf(r.get("categoryId")));
            if (m == null) return err(NO_MENU, "no such menu");
            final Map<Long, Long> order = new HashMap<Long, Long>();
            for (JsonElement e : JsonParser.parseString(r.get("data")).getAsJsonArray()) order.put(num(e, "source_song_id"), num(e, "order"));
            m.songs.sort(Comparator.comparingLong((Long id) -> order.containsKey(id) ? -order.get(id) : Long.MAX_VALUE));
            return ok(menu(m, r, who));
        }
        case "/playbackLog/listen_his": {
            return ok(obj("count", u.history.size(), "songs", page(u.history, r, "page", "count", 50, id -> {
                JsonObject s = song(id, who, false);
                s.addProperty("action_time", u.historyTimes.get(id));
                return s;
            })));
        }
        case "/playbackLog/del": {
            for (long id : idList(r.get("sourceSongIds"))) {
                u.history.remove(id);
                u.historyTimes.remove(id);
            }
            return ok(null);
        }
        default:
            return json(404, envelope(FAIL, "no such API: " + p, null));
        }
    }

    /** v2/category/update: action 1 deletes the menus listed in data, 2 renames, 3 adds songs, 4 removes songs. */
    private Reply updateMenu(Req r, User u, String who) {
        String action = String.valueOf(r.get("action"));
        JsonElement data = JsonParser.parseString(r.get("data") == null ? "null" : r.get("data"));
        if (action.equals("1")) {
            boolean found = false;
            for (long id : idList(data.toString())) found |= u.menus.remove(findMenu(u, String.valueOf(id)));
            return found ? ok(null) : err(NO_MENU, "no such menu");
        }
        if (!data.isJsonObject()) return err(FAIL, "bad data");
        Menu m = findMenu(u, str(data, action.equals("2") ? "id" : "category_id"));
        if (m == null) return err(NO_MENU, "no such menu");
        if (action.equals("2")) {
            if (str(data, "name") == null || str(data, "name").trim().isEmpty()) return err(FAIL, "empty name");
            m.name = str(data, "name").trim();
        } else if (action.equals("3") || action.equals("4")) {
            List<Long> list = idList(String.valueOf(data.getAsJsonObject().get("source_song_id_list")));
            m.songs.removeAll(list);
            if (action.equals("3")) {
                for (int i = list.size() - 1; i >= 0; i--) if (songs.containsKey(list.get(i))) m.songs.add(0, list.get(i));
            }
        } else {
            return err(FAIL, "unknown action");
        }
        return ok(menu(m, null, who));
    }

    /** The Weibo open API calls: user info, friends, and posting (update, upload, repost, comment). */
    private Reply weiboApi(Req r, String p) {
        // Only the catalogue account's single token is accepted in this stub, unlike the Weibo
        // open API, which takes any access token it has issued.
        if (!token.equals(r.get("access_token"))) return weiboError(401, 21332, "invalid_access_token", p);
        JsonObject me = obj("id", Long.parseLong(uid), "idstr", uid, "screen_name", str(cat.get("account"), "screen_name"),
                "name", str(cat.get("account"), "screen_name"), "avatar_hd", img("user", uid), "profile_image_url", img("user_small", uid),
                "cover_image_phone", img("cover", uid));
        List<JsonElement> friends = new ArrayList<JsonElement>();
        for (JsonElement f : cat.getAsJsonArray("friends")) {
            friends.add(obj("id", num(f, "id"), "idstr", str(f, "id"), "screen_name", str(f, "name"), "name", str(f, "name"),
                    "avatar_hd", img("user", num(f, "id")), "profile_image_url", img("user_small", num(f, "id"))));
        }
        if (p.equals("/2/users/show.json")) {
            // Only the uid parameter is looked at; the Weibo open API's users/show also finds a
            // user by screen_name, which in this stub gets error 20003 instead.
            if (uid.equals(r.get("uid"))) return json(200, me);
            for (JsonElement f : friends) if (str(f, "idstr").equals(r.get("uid"))) return json(200, f);
            return weiboError(400, 20003, "User does not exists!", p);
        }
        if (p.equals("/2/friendships/friends.json")) {
            // As with users/show, a request naming the user by screen_name instead of uid, which
            // the Weibo open API accepts, gets error 20003 here.
            if (!uid.equals(r.get("uid"))) return weiboError(400, 20003, "User does not exists!", p);
            int cursor = Math.max(0, r.integer("cursor", 0)), count = Math.max(1, r.integer("count", 50));
            return json(200, obj("users", slice(friends, cursor, count, f -> f), "previous_cursor", cursor == 0 ? 0 : Math.max(0, cursor - count),
                    "next_cursor", cursor + count < friends.size() ? cursor + count : 0, "total_number", friends.size()));
        }
        boolean comment = p.equals("/2/comments/create.json"), repost = p.equals("/2/statuses/repost.json");
        if (!comment && !repost && !p.equals("/2/statuses/update.json") && !p.equals("/2/statuses/upload.json")) {
            return weiboError(404, 10014, "Request api not found!", p);
        }
        String text = comment ? r.get("comment") : r.get("status");
        text = text == null ? "" : text.trim();
        // The id is only required, never looked up, so a comment or repost on any id succeeds in
        // this stub, where the Weibo open API answers with an error for a status it does not have.
        if ((comment || repost) && r.get("id") == null) return weiboError(400, 10016, "miss required parameter (id)", p);
        if (text.isEmpty() && !repost) return weiboError(400, 10016, "miss required parameter (" + (comment ? "comment" : "status") + ")", p);
        if (text.codePointCount(0, text.length()) > 140) return weiboError(400, 20012, "Text too long, please input text less than 140 characters!", p);
        if (p.equals("/2/statuses/upload.json") && r.get("pic") == null) return weiboError(400, 10016, "miss required parameter (pic)", p);
        long mid = 3600000000000000L + posts.size() + 1;
        JsonObject post = obj("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()),
                "id", mid, "mid", String.valueOf(mid), "idstr", String.valueOf(mid), "text", text, "user", me,
                "original_pic", r.get("pic") == null ? null : img("upload", mid), "api", p, "in_reply_to", r.get("id"));
        posts.add(post);
        Matcher m = Pattern.compile("10151501_(\\d+)").matcher(text);
        if (m.find() && songs.containsKey(Long.parseLong(m.group(1)))) {
            long songId = Long.parseLong(m.group(1));
            weibosOf(songId).add(obj("weibo_id", mid, "uid", Long.parseLong(uid), "song", songId, "text", text,
                    "time", now("yyyy-MM-dd HH:mm"), "user", str(cat.get("account"), "screen_name")));
        }
        return json(200, post);
    }

    private static Reply weiboError(int status, int code, String error, String path) {
        return json(status, obj("error", error, "error_code", code, "request", path));
    }

    /** The feedback host answers XML: result "ok" when a text came, else "fail". */
    private Reply feedback(Req r) {
        boolean ok = r.get("content") != null && !r.get("content").trim().isEmpty();
        if (ok) feedback.add(new HashMap<String, String>(r.q));
        return text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response result=\"" + (ok ? "ok" : "fail") + "\"/>\n");
    }

    /** Audio, images, the font zip and the update package. */
    private Reply media(String p) {
        Matcher m = Pattern.compile("/media/song/(\\d+)\\.mp3").matcher(p);
        if (m.matches()) {
            return songs.containsKey(Long.parseLong(m.group(1))) ? new Reply(200, "audio/mpeg", mp3) : text(404, "text/plain", "no such song");
        }
        if (p.startsWith("/media/img/")) {
            int rgb = p.hashCode() & 0x7f7f7f | 0x404040;
            byte[] png = pngs.get(rgb);
            if (png == null) pngs.put(rgb, png = png(96, 96, rgb));
            return new Reply(200, "image/png", png);
        }
        if (p.startsWith("/media/font/") && fontZip != null) return new Reply(200, "application/zip", fontZip);
        if (p.startsWith("/media/apk/")) return new Reply(200, "application/vnd.android.package-archive", apk);
        return text(404, "text/plain", "not found");
    }

    /** Small pages for the in-app browser: a song page, an MV page and other pages with app links. */
    private Reply web(String p) {
        String[] parts = p.split("/");
        String name = parts.length > 3 ? parts[3] : "";
        boolean known = name.matches("\\d+") && songs.containsKey(Long.parseLong(name));
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>");
        if (p.startsWith("/web/song/") && known) {
            JsonObject s = songs.get(Long.parseLong(name));
            b.append(str(s, "name")).append("</title></head><body><h1>").append(str(s, "name")).append("</h1>")
                    .append("<p><a href=\"wemusic://ui/player?song_id=").append(name).append("\">Play in the app</a></p>");
        } else if (p.startsWith("/web/mv/") && known) {
            b.append("MV</title></head><body><video controls src=\"").append(base).append("/media/song/").append(name)
                    .append(".mp3\" poster=\"").append(img("mv", name)).append("\"></video>");
        } else if (p.startsWith("/web/page/")) {
            b.append(name).append("</title></head><body><h1>").append(name).append("</h1>")
                    .append("<p><a href=\"wemusic://ui/topic/sub_topic?list_id=1\">Open a topic</a></p>")
                    .append("<p><a href=\"wemusic://ui/player?song_id=101\">Play a song</a></p>")
                    .append("<p><a href=\"").append(base).append("/media/apk/").append(str(cat.get("upgrade"), "version"))
                    .append(".apk\">Download the app</a></p>");
        } else {
            return text(404, "text/html", "<html><body>not found</body></html>");
        }
        return text(200, "text/html", b.append("</body></html>\n").toString());
    }

    /** A plain one-colour PNG. */
    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) idat.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** Compares dotted versions by their numbers: "1.0" < "1.2.1" < "9.9.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }
}
