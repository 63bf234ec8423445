package com.zalveza.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the app's streaming backend (API, auth, web pages and media), on the JDK's own
 * HttpServer, bound to loopback. It serves catalogue.json and the media files next to this class
 * (folder: system property "stubserver.dir", default "stubs/com/zalveza/stubserver", relative to the
 * working directory) and keeps users, tokens, user lists and playback sessions in memory.
 *
 * Start/stop: StubServer.start(StubServer.DEFAULT_PORT) / StubServer.stop(); by hand:
 * java -cp ... com.zalveza.stubserver.StubServer [port]. Each start reloads the catalogue and
 * forgets all state. Settings: setPartner(boolean) (partner device: GET partner answers 200),
 * setCountry(iso2) (location). Nothing here grants a plan (the web upgrade page never does), and the
 * licence server (H/drm/license) always refuses. Users: demo@zalveza.test / secret123 and
 * free@zalveza.test / secret123, both unpaid (free); only the tests' own code gives one a plan.
 *
 * URL layout (H = http://localhost:PORT; strings api_strings.xml point here):
 *   API  H/{production|staging}/v1/android/   location, preflight, prelaunch, homepage, languages,
 *        sections, assets?start&limit&type&section&category&audio_language&subtitles_language,
 *        assets/{id|slug}, assets/{id}/recommendations, assets/{movieOrEpisodeId}/downloads,
 *        search?q&limit&suggestions&suggestions_limit, videos/{videoId}/play?profile=hls|fmp4,
 *        users/me, users/{uid}/lists, users/{uid}/recommendations,
 *        users/{uid}/lists/recently_watched/items[/{assetId}], users/{uid}/lists/bookmarks/items/{assetId},
 *        sessions, sessions/{sid}/heartbeat, playback/verify, partner, dxb/voucher.
 *        Tokens go in Authorization, with or without "Bearer ".
 *   Auth H/auth/{env}/   oauth/token, users (sign up), v1/android/password/reset, users/temporary.
 *   Web  H/web/{com|io}/ signin, signup, forgot, account, account/upgrade (GET pages, POST forms).
 *        A successful sign-in/sign-up ends in a redirect to
 *        H/web/{domain}/auth/callback?access_token=..&secure_token=..&expires_in=..&bonus=false,
 *        every "Close" link goes to H/web/{domain}/auth/close (AuthWebView/MyAccountWebView read these).
 *   Media H/img/{poster|background|warning}.png (any query), H/media/{videoId}.m3u8 (HLS master),
 *        H/media/{videoId}/index.m3u8, H/media/{videoId}.ts, H/subtitles/{id}[.vtt],
 *        H/downloads/{videoId}-{low|high}.enc (AES/CFB/NoPadding, key SHA-256(videoId),
 *        IV MD5("{videoId}-{label}.enc")), H/drm/license?session_id=..
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8765;
    private static final String HMAC_KEY = "YOUR_DEVICE_SECRET";
    private static final int TOKEN_SECONDS = 3600;
    private static final int HEARTBEAT_SECONDS = 30;
    private static final List<String> MENA = Arrays.asList("AE", "SA", "QA", "KW", "BH", "OM", "EG", "JO", "LB", "MA", "TN", "DZ", "IQ");
    private static final ObjectMapper M = new ObjectMapper();

    private static HttpServer server;
    private static ExecutorService pool;
    private static volatile boolean partner;
    private static volatile String country = "AE";
    private static String host;
    private static File dir;
    private static JsonNode catalogue;
    private static final List<ObjectNode> assets = new ArrayList<>();
    /** Movie, episode or series id -> {asset, content}; content is the movie or the episode. */
    private static final Map<String, ObjectNode[]> contents = new HashMap<>();
    private static final Map<String, ObjectNode> videos = new HashMap<>();
    private static final Set<String> subtitleIds = new LinkedHashSet<>();
    private static final Map<String, ObjectNode> users = new ConcurrentHashMap<>();
    /** token -> {userId, expiry millis} */
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** userId -> list name -> assetId -> entry {progress, encoding_task_id} */
    private static final Map<String, Map<String, LinkedHashMap<String, ObjectNode>>> lists = new ConcurrentHashMap<>();
    private static final Map<String, ObjectNode> sessions = new ConcurrentHashMap<>();

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in backend on " + host);
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        dir = new File(System.getProperty("stubserver.dir", "stubs/com/zalveza/stubserver"));
        host = "http://localhost:" + port;
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static void setPartner(boolean isPartner) {
        partner = isPartner;
    }

    public static void setCountry(String iso2) {
        country = iso2;
    }

    // ------------------------------------------------------------------ catalogue

    private static void load() throws IOException {
        catalogue = M.readTree(new File(dir, "catalogue.json"));
        assets.clear(); contents.clear(); videos.clear(); subtitleIds.clear();
        users.clear(); tokens.clear(); lists.clear(); sessions.clear();
        for (JsonNode u : catalogue.get("users")) users.put(u.get("user_id").asText(), (ObjectNode) u.deepCopy());
        Map<String, String> categoryTitles = new HashMap<>();
        for (JsonNode c : catalogue.get("categories")) categoryTitles.put(c.get("id").asText(), c.get("title").asText());
        for (JsonNode c : catalogue.get("assets")) {
            ObjectNode a = M.createObjectNode();
            for (String k : new String[]{"id", "slug", "title", "type", "section", "year", "description", "vod_model"}) a.set(k, c.get(k));
            a.put("trial", false).put("metadata_language", "eng").put("metadata_direction", "ltr")
                    .put("original_title", c.get("title").asText()).put("highlight_type", "").put("link", host + "/a/" + c.get("id").asText());
            a.set("images", images(c.get("id").asText()));
            a.putObject("ratings").put("mpaa", c.get("rating").asText()).put("zalveza", c.get("rating").asText());
            a.putArray("crew").addObject().put("name", c.get("director").asText()).put("role", "director");
            ArrayNode cast = a.putArray("cast");
            for (JsonNode n : c.get("cast")) cast.addObject().put("name", n.asText());
            ArrayNode cats = a.putArray("categories");
            for (JsonNode id : c.get("categories")) cats.addObject().put("id", id.asText()).put("title", categoryTitles.get(id.asText()));
            a.set("audio_languages", c.get("audio_languages"));
            a.set("subtitles_languages", c.get("subtitles_languages"));
            if (c.has("content_warning")) {
                ObjectNode warning = c.get("content_warning").deepCopy();
                a.set("content_warning", warning.put("link", host + "/img/warning.png"));
            }
            ArrayNode vids = a.putArray("videos");
            contents.put(a.get("id").asText(), new ObjectNode[]{a, a});
            if (c.has("seasons")) {
                ArrayNode seasons = a.putArray("seasons");
                for (JsonNode s : c.get("seasons")) {
                    ObjectNode season = seasons.addObject().put("id", s.get("id").asText()).put("number", s.get("number").asInt())
                            .put("type", "season").put("title", "Season " + s.get("number").asInt())
                            .put("slug", c.get("slug").asText() + "-season-" + s.get("number").asInt());
                    season.set("images", images(s.get("id").asText()));
                    ArrayNode eps = season.putArray("episodes");
                    for (JsonNode e : s.get("episodes")) {
                        ObjectNode ep = eps.addObject().put("id", e.get("id").asText()).put("number", e.get("number").asInt())
                                .put("type", "episode").put("title", e.get("title").asText())
                                .put("slug", c.get("slug").asText() + "-" + e.get("id").asText());
                        ep.set("images", images(e.get("id").asText()));
                        mainVideos(a, ep, c, ep.putArray("videos"));
                        contents.put(ep.get("id").asText(), new ObjectNode[]{a, ep});
                    }
                }
            } else {
                mainVideos(a, a, c, vids);
            }
            // A series' trailer sits with its first episode's videos, where the app looks for it.
            ArrayNode trailers = c.has("seasons") ? (ArrayNode) a.get("seasons").get(0).get("episodes").get(0).get("videos") : vids;
            trailers.addObject().put("id", "t-" + a.get("id").asText()).put("type", "trailer")
                    .put("language", c.get("audio_languages").get(0).asText()).put("duration", 120)
                    .put("link", host + "/media/t-" + a.get("id").asText() + ".m3u8").putArray("subtitles");
            videos.put("t-" + a.get("id").asText(), (ObjectNode) trailers.get(trailers.size() - 1));
            assets.add(a);
        }
    }

    private static ArrayNode images(String id) {
        ArrayNode images = M.createArrayNode();
        images.addObject().put("id", id + "-poster").put("type", "poster").put("orientation", "portrait").put("link", host + "/img/poster.png");
        images.addObject().put("id", id + "-background").put("type", "background").put("orientation", "landscape").put("link", host + "/img/background.png");
        return images;
    }

    /** One main video per audio language, each with the asset's subtitles. */
    private static void mainVideos(ObjectNode asset, ObjectNode content, JsonNode c, ArrayNode out) {
        for (JsonNode lang : c.get("audio_languages")) {
            String vid = "v-" + content.get("id").asText() + "-" + lang.asText();
            ObjectNode v = out.addObject().put("id", vid).put("type", "main").put("language", lang.asText())
                    .put("duration", c.get("duration").asInt()).put("link", host + "/media/" + vid + ".m3u8").put("width", 1280).put("height", 720);
            v.put("asset_id", asset.get("id").asText()).put("content_id", content.get("id").asText());
            ArrayNode subs = v.putArray("subtitles");
            for (JsonNode sl : c.get("subtitles_languages")) {
                String sid = "sub-" + content.get("id").asText() + "-" + sl.asText();
                subs.addObject().put("id", sid).put("type", "subtitle").put("language", sl.asText()).put("link", host + "/subtitles/" + sid);
                subtitleIds.add(sid);
            }
            videos.put(vid, v);
        }
    }

    private static ObjectNode asset(String idOrSlug) {
        for (ObjectNode a : assets) {
            if (a.get("id").asText().equals(idOrSlug) || a.get("slug").asText().equals(idOrSlug)) return a;
        }
        return null;
    }

    private static boolean has(JsonNode array, String value) {
        for (JsonNode n : array) {
            if (n.isTextual() ? n.asText().equalsIgnoreCase(value) : n.path("id").asText().equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Filters by type, section, category, audio and subtitle language; "" or absent means any. */
    private static List<ObjectNode> filter(Map<String, String> q, boolean facetsOnly) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode a : assets) {
            if (!empty(q.get("type")) && !a.get("type").asText().equals(q.get("type"))) continue;
            if (!empty(q.get("section")) && !a.get("section").asText().equals(q.get("section"))) continue;
            if (!facetsOnly && !empty(q.get("category")) && !has(a.get("categories"), q.get("category"))) continue;
            if (!facetsOnly && !empty(q.get("audio_language")) && !has(a.get("audio_languages"), q.get("audio_language"))) continue;
            if (!facetsOnly && !empty(q.get("subtitles_language")) && !has(a.get("subtitles_languages"), q.get("subtitles_language"))) continue;
            out.add(a);
        }
        return out;
    }

    private static ObjectNode page(List<ObjectNode> all, List<ObjectNode> facetBase, int start, int limit) {
        ObjectNode r = M.createObjectNode();
        List<ObjectNode> items = all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size()));
        r.put("count", all.size()).put("remaining", Math.max(0, all.size() - start - items.size()));
        ObjectNode facets = r.putObject("facets");
        Map<String, JsonNode> cats = new LinkedHashMap<>();
        Set<String> audio = new LinkedHashSet<>(), subs = new LinkedHashSet<>();
        for (ObjectNode a : facetBase) {
            for (JsonNode c : a.get("categories")) cats.put(c.get("id").asText(), c);
            for (JsonNode l : a.get("audio_languages")) audio.add(l.asText());
            for (JsonNode l : a.get("subtitles_languages")) subs.add(l.asText());
        }
        facets.putArray("categories").addAll(cats.values());
        for (String l : audio) facets.withArray("audio_languages").addObject().put("iso_639_3", l);
        for (String l : subs) facets.withArray("subtitles_languages").addObject().put("iso_639_3", l);
        r.putArray("items").addAll(new ArrayList<JsonNode>(items));
        r.putArray("suggestions");
        return r;
    }

    /**
     * Other assets ranked by shared categories with the given ones, then newest first; with
     * related set, only those sharing one.
     */
    private static ArrayNode recommend(final Set<String> categories, Set<String> exclude, String type, int limit, boolean related) {
        List<ObjectNode> candidates = new ArrayList<>();
        for (ObjectNode a : assets) {
            if (!exclude.contains(a.get("id").asText()) && (empty(type) || a.get("type").asText().equals(type))
                    && (!related || shared(a, categories) > 0)) candidates.add(a);
        }
        Collections.sort(candidates, (x, y) -> x == y ? 0 : shared(y, categories) != shared(x, categories)
                ? shared(y, categories) - shared(x, categories) : y.get("year").asInt() - x.get("year").asInt());
        return M.createArrayNode().addAll(new ArrayList<JsonNode>(candidates.subList(0, Math.min(limit, candidates.size()))));
    }

    private static int shared(ObjectNode a, Set<String> categories) {
        int n = 0;
        for (JsonNode c : a.get("categories")) if (categories.contains(c.get("id").asText())) n++;
        return n;
    }

    private static Set<String> categoriesOf(Iterable<String> assetIds) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : assetIds) {
            ObjectNode a = asset(id);
            if (a != null) for (JsonNode c : a.get("categories")) out.add(c.get("id").asText());
        }
        return out;
    }

    // ------------------------------------------------------------------ users

    /** Package-private: the tests' own helper in this package reads a user through it; nothing here grants a plan. */
    static ObjectNode userByEmail(String email) {
        for (ObjectNode u : users.values()) if (u.get("email").asText().equalsIgnoreCase(email)) return u;
        return null;
    }

    private static String issueToken(String userId, int seconds) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, new String[]{userId, String.valueOf(System.currentTimeMillis() + seconds * 1000L)});
        return t;
    }

    /** The user of the Authorization header (with or without "Bearer "), or null. */
    private static ObjectNode caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) return null;
        String[] t = tokens.get(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
        return t == null || Long.parseLong(t[1]) < System.currentTimeMillis() ? null : users.get(t[0]);
    }

    private static boolean premium(ObjectNode u) {
        String exp = u.path("subscription_expiration").asText();
        return !"free".equals(u.path("subscription_status").asText()) && exp.compareTo(iso(System.currentTimeMillis())) > 0;
    }

    private static boolean entitled(ObjectNode u, ObjectNode asset) {
        return !"svod".equals(asset.get("vod_model").asText()) || premium(u);
    }

    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static LinkedHashMap<String, ObjectNode> list(String userId, String name) {
        return lists.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** The list as the app reads it, newest entry first. */
    private static ObjectNode listJson(String userId, String name) {
        ObjectNode l = M.createObjectNode().put("title", name).put("description", "").put("mpx_id", "");
        ArrayNode items = l.putArray("items");
        List<Map.Entry<String, ObjectNode>> entries = new ArrayList<>(list(userId, name).entrySet());
        Collections.reverse(entries);
        for (Map.Entry<String, ObjectNode> e : entries) {
            ObjectNode item = items.addObject();
            item.setAll(e.getValue());
            ObjectNode data = asset(e.getKey()).deepCopy();
            // the watched video leads the list's videos, so the watched share is read from it
            ObjectNode watched = videos.get(e.getValue().path("encoding_task_id").asText());
            if (watched != null) ((ArrayNode) data.get("videos")).insert(0, watched);
            item.set("asset_data", data);
        }
        return l;
    }

    private static ObjectNode loginJson(String userId, String accessToken) {
        return M.createObjectNode().put("access_token", accessToken).put("token_type", "bearer")
                .put("expires_in", String.valueOf(TOKEN_SECONDS)).put("user_id", userId);
    }

    private static String signUp(String email, String password, String first, String last) {
        if (empty(email) || !email.contains("@") || empty(password) || password.length() < 6) return null;
        if (userByEmail(email) != null) return "";
        String id = "u" + (users.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 4);
        users.put(id, M.createObjectNode().put("user_id", id).put("email", email).put("password", password)
                .put("first_name", first == null ? "" : first).put("last_name", last == null ? "" : last)
                .put("subscription_status", "free").put("subscription_expiration", ""));
        return id;
    }

    private static ObjectNode checkLogin(String email, String password) {
        ObjectNode u = userByEmail(email == null ? "" : email);
        return u != null && u.get("password").asText().equals(password) ? u : null;
    }

    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(HMAC_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // ------------------------------------------------------------------ HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            JsonNode json = type != null && type.startsWith("application/json") && body.length > 0 ? M.readTree(body) : M.createObjectNode();
            String[] s = path.substring(1).split("/");
            if (s[0].equals("img") || s[0].equals("media") || s[0].equals("subtitles") || s[0].equals("downloads") || s[0].equals("drm")) {
                media(ex, s, q);
            } else if (s[0].equals("web") && s.length > 2) {
                web(ex, s[1], path.substring(6 + s[1].length()), q);
            } else if (s[0].equals("auth") && s.length > 2) {
                auth(ex, ex.getRequestMethod() + " " + path.substring(7 + s[1].length()), q);
            } else if (s.length > 3 && (s[0].equals("production") || s[0].equals("staging"))) {
                api(ex, ex.getRequestMethod(), Arrays.copyOfRange(s, 3, s.length), q, json);
            } else {
                error(ex, 404, "not_found", path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 500, "server_error", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String method, String[] s, Map<String, String> q, JsonNode body) throws Exception {
        String[] p = s.clone();
        if (p.length > 1 && (p[0].equals("assets") || p[0].equals("videos") || p[0].equals("sessions") || p[0].equals("users") && !p[1].equals("me"))) {
            p[1] = "*";
        }
        if (p.length > 5) p[5] = "*";
        String route = method + " " + String.join("/", p);
        ObjectNode me = caller(ex);
        switch (route) {
            case "GET location":
                json(ex, 200, M.createObjectNode().put("mena", MENA.contains(country)).put("country", country));
                return;
            case "GET preflight":
                if (empty(q.get("app_id"))) error(ex, 400, "missing_app_id", "app_id is required");
                else json(ex, 200, M.createObjectNode().put("version", 1));
                return;
            case "POST prelaunch": {
                ObjectNode r = M.createObjectNode();
                String version = body.path("app_version").asText();
                r.putObject("update_config").put("update_available", older(version, catalogue.get("app_versions").get("latest").asText()))
                        .put("force_update", older(version, catalogue.get("app_versions").get("minimum").asText()));
                r.putObject("network_config").put("current_zone", MENA.contains(country) ? "mena" : "world");
                r.putObject("language_config").put("default_language", "eng").put("force_override", false);
                r.putObject("video_config").put("default_resolution", "Wifi".equals(body.path("connection_type").asText()) ? "fhd" : "hd")
                        .put("force_override", false);
                json(ex, 200, r);
                return;
            }
            case "GET homepage":
                json(ex, 200, homepage());
                return;
            case "GET languages":
                json(ex, 200, catalogue.get("languages"));
                return;
            case "GET sections": {
                Set<String> sections = new LinkedHashSet<>();
                for (ObjectNode a : assets) sections.add(a.get("section").asText());
                ObjectNode r = M.createObjectNode().put("count", sections.size()).put("remaining", 0);
                for (String sec : sections) r.withArray("items").add(sec);
                json(ex, 200, r);
                return;
            }
            case "GET assets":
                json(ex, 200, page(filter(q, false), filter(q, true), num(q.get("start"), 0), num(q.get("limit"), 20)));
                return;
            case "GET search": {
                String text = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                List<ObjectNode> found = new ArrayList<>();
                for (ObjectNode a : assets) {
                    String hay = (a.get("title").asText() + " " + a.get("description").asText() + " " + a.get("cast").findValuesAsText("name")
                            + " " + a.get("categories").findValuesAsText("title")).toLowerCase(Locale.ROOT);
                    if (!text.isEmpty() && hay.contains(text)) found.add(a);
                }
                ObjectNode r = page(found, found, 0, num(q.get("limit"), 20));
                if ("true".equals(q.get("suggestions"))) {
                    Set<String> ids = new LinkedHashSet<>();
                    for (ObjectNode a : found) ids.add(a.get("id").asText());
                    r.set("suggestions", found.isEmpty() ? M.createArrayNode()
                            : recommend(categoriesOf(ids), ids, null, num(q.get("suggestions_limit"), 20), true));
                }
                json(ex, 200, r);
                return;
            }
            case "GET assets/*": {
                ObjectNode a = asset(s[1]);
                if (a == null) error(ex, 404, "asset_not_found", s[1]);
                else json(ex, 200, a);
                return;
            }
            case "GET assets/*/recommendations": {
                ObjectNode a = asset(s[1]);
                if (a == null) {
                    error(ex, 404, "asset_not_found", s[1]);
                    return;
                }
                String t = "tv_show".equals(q.get("type")) ? "tv_series" : q.get("type");
                json(ex, 200, recommend(categoriesOf(Collections.singleton(s[1])), Collections.singleton(a.get("id").asText()), t, num(q.get("limit"), 10), false));
                return;
            }
            case "GET assets/*/downloads": {
                ObjectNode[] c = contents.get(s[1]);
                if (c == null) {
                    error(ex, 404, "asset_not_found", s[1]);
                    return;
                }
                ObjectNode r = M.createObjectNode();
                ArrayNode out = r.putArray("videos");
                for (JsonNode v : c[1].get("videos")) {
                    if (!"main".equals(v.get("type").asText())) continue;
                    String vid = v.get("id").asText();
                    ObjectNode d = out.addObject().put("id", vid).put("language", v.get("language").asText())
                            .put("duration", v.get("duration").asText())
                            .put("expiry_timestamp", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
                    for (String label : new String[]{"low", "high"}) {
                        d.withArray("options").addObject().put("label", label).put("url", host + "/downloads/" + vid + "-" + label + ".enc");
                    }
                }
                json(ex, 200, r);
                return;
            }
            case "GET videos/*/play": {
                ObjectNode v = videos.get(s[1]);
                String profile = q.getOrDefault("profile", "hls");
                if (v == null) error(ex, 404, "video_not_found", s[1]);
                else if (!profile.equals("hls") && !profile.equals("fmp4")) error(ex, 400, "unknown_profile", profile);
                else json(ex, 200, M.createObjectNode().put("asset_id", s[1]).put("duration", v.get("duration").asInt())
                            .put("encoding", "hls").put("language", v.get("language").asText()).put("airplay_allowed", false)
                            .put("url", host + "/media/" + s[1] + (profile.equals("hls") ? ".m3u8" : ".ts")));
                return;
            }
            case "GET users/me":
                if (me == null) error(ex, 401, "unauthorized", "invalid token");
                else json(ex, 200, ((ObjectNode) me.deepCopy()).without("password"));
                return;
            case "GET users/*/recommendations": {
                Set<String> seen = list(s[1], "recently_watched").keySet();
                Set<String> liked = new LinkedHashSet<>(seen);
                liked.addAll(list(s[1], "bookmarks").keySet());
                json(ex, 200, recommend(categoriesOf(liked), seen, null, num(q.get("limit"), 10), false));
                return;
            }
            case "GET partner":
                if (partner) json(ex, 200, M.createObjectNode().put("partner", "DXB"));
                else error(ex, 404, "not_a_partner_device", "not a partner device");
                return;
            case "POST dxb/voucher":
                if (empty(q.get("package_id")) || !hmac(q.get("package_id") + q.getOrDefault("msisdn", "")).equals(q.get("signature"))) {
                    error(ex, 403, "invalid_signature", "voucher refused");
                } else {
                    json(ex, 200, M.createObjectNode().put("package_id", q.get("package_id")).put("applied", true));
                }
                return;
            default:
        }
        if (me == null) {
            error(ex, 401, "unauthorized", "invalid token");
            return;
        }
        String uid = me.get("user_id").asText();
        if (s[0].equals("users") && !s[1].equals(uid)) {
            error(ex, 403, "forbidden", "token does not belong to user " + s[1]);
            return;
        }
        switch (route) {
            case "GET users/*/lists": {
                ObjectNode r = M.createObjectNode().put("count", 2);
                r.putArray("items").add(listJson(uid, "recently_watched")).add(listJson(uid, "bookmarks"));
                json(ex, 200, r);
                return;
            }
            case "POST users/*/lists/recently_watched/items": {
                ObjectNode v = videos.get(q.getOrDefault("encoding_task_id", ""));
                ObjectNode a = asset(q.getOrDefault("asset_id", ""));
                int progress = num(q.get("progress"), -1);
                if (a == null || v == null || !v.path("asset_id").asText().equals(a.get("id").asText())) {
                    error(ex, 400, "unknown_video", "asset_id/encoding_task_id do not match the catalogue");
                } else if (progress < 0 || progress > v.get("duration").asInt()) {
                    error(ex, 400, "bad_progress", "progress out of range");
                } else {
                    LinkedHashMap<String, ObjectNode> l = list(uid, "recently_watched");
                    synchronized (l) {
                        l.remove(a.get("id").asText());
                        l.put(a.get("id").asText(), M.createObjectNode().put("progress", progress).put("encoding_task_id", v.get("id").asText()));
                    }
                    json(ex, 200, listJson(uid, "recently_watched"));
                }
                return;
            }
            case "PUT users/*/lists/bookmarks/items/*": {
                ObjectNode a = asset(s[5]);
                if (a == null) {
                    error(ex, 404, "asset_not_found", s[5]);
                    return;
                }
                LinkedHashMap<String, ObjectNode> l = list(uid, "bookmarks");
                synchronized (l) {
                    if (!l.containsKey(a.get("id").asText())) {
                        l.put(a.get("id").asText(), M.createObjectNode().put("progress", 0).put("encoding_task_id", ""));
                    }
                }
                json(ex, 200, listJson(uid, "bookmarks"));
                return;
            }
            case "DELETE users/*/lists/bookmarks/items/*":
            case "DELETE users/*/lists/recently_watched/items/*": {
                LinkedHashMap<String, ObjectNode> l = list(uid, s[3]);
                synchronized (l) {
                    if (l.remove(s[5]) == null) error(ex, 404, "not_in_list", s[5]);
                    else send(ex, 204, null, null);
                }
                return;
            }
            case "POST playback/verify": {
                ObjectNode[] c = contents.get(q.getOrDefault("asset_id", ""));
                if (c == null) error(ex, 404, "asset_not_found", q.get("asset_id"));
                else if (!entitled(me, c[0])) error(ex, 403, "subscription_required", "This title needs a subscription");
                else json(ex, 200, M.createObjectNode().put("asset_id", c[1].get("id").asText()).put("allowed", true));
                return;
            }
            case "POST sessions": {
                ObjectNode[] c = contents.get(body.path("asset_id").asText());
                if (c == null) {
                    error(ex, 404, "asset_not_found", body.path("asset_id").asText());
                    return;
                }
                // A trailer is free, as on the default player: its session plays the title's trailer.
                boolean trailer = "trailer".equals(body.path("content_type").asText());
                if (!trailer && !entitled(me, c[0])) {
                    error(ex, 403, "subscription_required", "This title needs a subscription");
                    return;
                }
                JsonNode video = null;
                if (trailer) {
                    video = videos.get("t-" + c[0].get("id").asText());
                } else {
                    for (JsonNode v : c[1].get("videos")) {
                        if ("main".equals(v.get("type").asText()) && (video == null || v.get("language").asText().equals(body.path("language").asText()))) video = v;
                    }
                }
                for (ObjectNode old : sessions.values()) {
                    if (old.get("user_id").asText().equals(uid)) old.put("closed", true);
                }
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, M.createObjectNode().put("user_id", uid).put("content_id", c[1].get("id").asText())
                        .put("device_code", body.path("device_code").asText()).put("closed", false).put("position", 0)
                        .put("last", System.currentTimeMillis()));
                ObjectNode r = M.createObjectNode().put("session_id", sid).put("playback_url", host + "/media/" + video.get("id").asText() + ".ts");
                r.putObject("license_urls").putObject("widevine").put("main", host + "/drm/license?session_id=" + sid);
                r.put("auth_xml", "<authentication><session>" + sid + "</session><user>" + uid + "</user></authentication>")
                        .put("heartbeat_interval", String.valueOf(HEARTBEAT_SECONDS));
                json(ex, 200, r);
                return;
            }
            case "POST sessions/*/heartbeat": {
                ObjectNode session = sessions.get(s[1]);
                if (session == null || !session.get("user_id").asText().equals(uid)) {
                    error(ex, 404, "session_not_found", "unknown session");
                } else if (session.get("closed").asBoolean()) {
                    error(ex, 409, "concurrent_stream", "This account started playing on another screen");
                } else if (!session.get("device_code").asText().equals(body.path("device_code").asText())) {
                    error(ex, 403, "wrong_device", "The session belongs to another device");
                } else if (System.currentTimeMillis() - session.get("last").asLong() > 3000L * HEARTBEAT_SECONDS) {
                    session.put("closed", true);
                    error(ex, 410, "session_expired", "No heartbeat for too long");
                } else {
                    session.put("position", num(body.path("current_duration").asText(), 0)).put("last", System.currentTimeMillis());
                    json(ex, 200, M.createObjectNode().put("expiry_time", iso(System.currentTimeMillis() + 2000L * HEARTBEAT_SECONDS)));
                }
                return;
            }
            default:
                error(ex, 404, "not_found", route);
        }
    }

    /** Whether the dotted version is below the other, part by part as numbers ("3.9" is below "3.10"). */
    private static boolean older(String version, String than) {
        String[] v = version.split("\\."), t = than.split("\\.");
        for (int i = 0; i < Math.max(v.length, t.length); i++) {
            int a = i < v.length ? num(v[i], 0) : 0, b = i < t.length ? num(t[i], 0) : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    private static ObjectNode homepage() {
        ObjectNode r = M.createObjectNode().put("focused_tab", "home");
        ArrayNode tabs = r.putArray("tabs");
        for (JsonNode t : catalogue.get("homepage")) {
            ObjectNode tab = tabs.addObject().put("title", t.get("title").asText()).put("type", t.get("type").asText())
                    .put("slug", t.get("slug").asText()).put("page_size", 30).put("link", "");
            ArrayNode rows = tab.putArray("rows");
            for (JsonNode row : t.get("rows")) {
                List<ObjectNode> items = new ArrayList<>();
                for (ObjectNode a : assets) {
                    if (!row.has("type") || row.get("type").asText().equals(a.get("type").asText())) items.add(a);
                }
                if ("year".equals(row.path("sort").asText())) {
                    Collections.sort(items, (x, y) -> y.get("year").asInt() - x.get("year").asInt());
                }
                ObjectNode out = rows.addObject().put("slug", row.get("slug").asText()).put("title", row.get("title").asText()).put("subtitle", "");
                for (ObjectNode a : items) {
                    JsonNode first = a.has("seasons") ? a.get("seasons").get(0).get("episodes").get(0).get("videos").get(0) : a.get("videos").get(0);
                    out.withArray("items").addObject().put("title", a.get("title").asText()).put("slug", a.get("slug").asText())
                            .put("image", host + "/img/poster.png").put("duration", first.get("duration").asInt()).put("progress", 0);
                }
            }
        }
        return r;
    }

    private static void auth(HttpExchange ex, String route, Map<String, String> q) throws Exception {
        if (route.equals("POST oauth/token")) {
            ObjectNode u = checkLogin(q.get("username"), q.get("password"));
            if (!"password".equals(q.get("grant_type"))) error(ex, 400, "unsupported_grant_type", q.get("grant_type"));
            else if (u == null) error(ex, 401, "invalid_grant", "Invalid email or password");
            else json(ex, 200, loginJson(u.get("user_id").asText(), issueToken(u.get("user_id").asText(), TOKEN_SECONDS)));
        } else if (route.equals("POST users")) {
            String id = signUp(q.get("email"), q.get("password"), null, null);
            if (id == null) error(ex, 400, "invalid_input", "A valid email and a password of 6 characters or more are needed");
            else if (id.isEmpty()) error(ex, 409, "email_taken", "This email already has an account");
            else json(ex, 200, loginJson(id, issueToken(id, TOKEN_SECONDS)));
        } else if (route.matches("POST v\\d+/[^/]+/password/reset")) {
            if (userByEmail(q.getOrDefault("email", "")) == null) error(ex, 404, "email_not_found", "Email not found");
            else json(ex, 200, M.createObjectNode().put("message", "A reset link was sent to " + q.get("email")));
        } else if (route.equals("POST users/temporary")) {
            String account = q.getOrDefault("timestamp", ""); // the device's whole account name
            if (!partner) {
                error(ex, 403, "not_a_partner_device", "not a partner device");
            } else if (account.isEmpty() || !hmac(account).equals(q.get("signature"))) {
                error(ex, 403, "invalid_signature", "signature does not match the device");
            } else {
                String id = "tmp-" + account;
                users.put(id, M.createObjectNode().put("user_id", id).put("email", account).put("password", UUID.randomUUID().toString())
                        .put("first_name", "Guest").put("last_name", "").put("subscription_status", "free")
                        .put("subscription_expiration", ""));
                json(ex, 200, M.createObjectNode().put("token", issueToken(id, 24 * 3600)).put("expires_in", String.valueOf(24 * 3600))
                        .put("secure_token", issueToken(id, 24 * 3600)));
            }
        } else {
            error(ex, 404, "not_found", route);
        }
    }

    // ------------------------------------------------------------------ web pages

    private static void web(HttpExchange ex, String domain, String page, Map<String, String> q) throws Exception {
        String base = host + "/web/" + domain + "/";
        String close = "<p><a id=\"close\" href=\"" + base + "auth/close\">Close</a></p>";
        String lang = "&language=" + q.getOrDefault("language", "eng");
        boolean post = ex.getRequestMethod().equals("POST");
        String msg = "";
        if (post && (page.equals("signin") || page.equals("signup"))) {
            String id;
            if (page.equals("signin")) {
                ObjectNode u = checkLogin(q.get("email"), q.get("password"));
                id = u == null ? null : u.get("user_id").asText();
                msg = "Invalid email or password";
            } else {
                id = signUp(q.get("email"), q.get("password"), q.get("first_name"), q.get("last_name"));
                msg = id == null ? "Enter a valid email and a password of 6 characters or more" : "This email already has an account";
                if (id != null && id.isEmpty()) id = null;
            }
            if (id != null) {
                ex.getResponseHeaders().set("Location", base + "auth/callback?access_token=" + issueToken(id, TOKEN_SECONDS)
                        + "&secure_token=" + issueToken(id, TOKEN_SECONDS) + "&expires_in=" + TOKEN_SECONDS + "&bonus=false");
                send(ex, 302, null, null);
                return;
            }
        }
        String field = "<p><label>%s <input name=\"%s\" type=\"%s\"></label></p>";
        String html;
        switch (page) {
            case "signin":
            case "signup":
                html = "<h1>" + (page.equals("signin") ? "Sign in" : "Sign up") + "</h1><p class=\"error\">" + (post ? msg : "") + "</p>"
                        + "<form method=\"post\" action=\"" + base + page + "?" + lang.substring(1) + "\">"
                        + (page.equals("signup") ? String.format(field, "First name", "first_name", "text") + String.format(field, "Last name", "last_name", "text") : "")
                        + String.format(field, "Email", "email", "email") + String.format(field, "Password", "password", "password")
                        + "<p><button type=\"submit\">" + (page.equals("signin") ? "Sign in" : "Create account") + "</button></p></form>"
                        + "<p><a href=\"" + base + (page.equals("signin") ? "signup?" : "signin?") + lang.substring(1) + "\">"
                        + (page.equals("signin") ? "Create an account" : "I have an account") + "</a> | <a href=\"" + base + "forgot?" + lang.substring(1)
                        + "\">Forgot password?</a></p>";
                break;
            case "forgot":
                html = "<h1>Forgot password</h1>" + (post ? "<p class=\"error\">" + (userByEmail(q.getOrDefault("email", "")) == null
                        ? "Email not found" : "A reset link was sent to " + esc(q.get("email"))) + "</p>" : "")
                        + "<form method=\"post\" action=\"" + base + "forgot\">" + String.format(field, "Email", "email", "email")
                        + "<p><button type=\"submit\">Send reset link</button></p></form>";
                break;
            case "account":
            case "account/upgrade": {
                ObjectNode u = userByEmail(q.getOrDefault("email", ""));
                if (u == null) {
                    html = "<h1>My account</h1><p>No account for this email.</p>";
                } else if (page.equals("account")) {
                    html = "<h1>My account</h1><p>" + esc(u.get("first_name").asText() + " " + u.get("last_name").asText()) + "</p><p>"
                            + esc(u.get("email").asText()) + "</p><p>Plan: " + esc(u.get("subscription_status").asText())
                            + (premium(u) ? ", until " + u.get("subscription_expiration").asText() : "") + "</p><p><a href=\"" + base
                            + "account/upgrade?email=" + URLEncoder.encode(u.get("email").asText(), "UTF-8") + lang + "\">Upgrade</a></p>";
                } else {
                    html = "<h1>Upgrade</h1><p>Payments cannot be taken here. Your plan stays: "
                            + esc(u.get("subscription_status").asText()) + ".</p>";
                }
                break;
            }
            case "auth/callback":
                html = "<h1>Signed in</h1>";
                break;
            case "auth/close":
                html = "<h1>Closed</h1>";
                break;
            default:
                error(ex, 404, "not_found", page);
                return;
        }
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>Zalveza</title></head><body>" + html + close + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ media

    private static void media(HttpExchange ex, String[] s, Map<String, String> q) throws Exception {
        String name = s.length > 1 ? s[1] : "";
        String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        File clip = new File(dir, "clip.ts");
        if (s[0].equals("img") && new File(dir, id + ".png").isFile()) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(dir, id + ".png").toPath()));
        } else if (s[0].equals("subtitles") && subtitleIds.contains(id)) {
            send(ex, 200, "text/vtt; charset=utf-8", Files.readAllBytes(new File(dir, "subtitles.vtt").toPath()));
        } else if (s[0].equals("media") && s.length == 2 && name.endsWith(".m3u8") && videos.containsKey(id)) {
            send(ex, 200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720\n"
                    + host + "/media/" + id + "/index.m3u8\n").getBytes(StandardCharsets.UTF_8));
        } else if (s[0].equals("media") && s.length == 3 && s[2].equals("index.m3u8") && videos.containsKey(name)) {
            int seconds = videos.get(name).get("duration").asInt(); // the title's length, from catalogue.json
            send(ex, 200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:" + seconds + ".0,\n" + host + "/media/" + name + ".ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        } else if (s[0].equals("media") && s.length == 2 && name.endsWith(".ts") && videos.containsKey(id)) {
            send(ex, 200, "video/mp2t", Files.readAllBytes(clip.toPath()));
        } else if (s[0].equals("downloads") && name.endsWith(".enc") && id.contains("-")
                && videos.containsKey(id.substring(0, id.lastIndexOf('-')))) {
            String vid = id.substring(0, id.lastIndexOf('-'));
            Cipher c = Cipher.getInstance("AES/CFB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(vid.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8))));
            send(ex, 200, "application/octet-stream", c.doFinal(Files.readAllBytes(clip.toPath())));
        } else if (s[0].equals("drm") && ex.getRequestMethod().equals("POST")) {
            error(ex, 403, "no_license", "no licence can be granted here"); // a licence server stand-in always refuses
        } else {
            error(ex, 404, "not_found", String.join("/", s));
        }
    }

    // ------------------------------------------------------------------ plumbing

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            out.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int code, JsonNode node) throws IOException {
        send(ex, code, "application/json; charset=utf-8", M.writeValueAsBytes(node));
    }

    private static void error(HttpExchange ex, int code, String error, String message) throws IOException {
        json(ex, code, M.createObjectNode().put("code", error).put("message", message));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
