// Stand-in for the app's backend (the real service can't be had here). It serves the endpoints
// the app calls over HTTPS on 127.0.0.1:443 and live song data over Socket.IO (TLS, port
// appconfig.socket-port), computed from data/*.json and from the state the app changes (users, settings,
// liked songs, votes, push subscriptions, mails), kept in memory. Audio and images are generated (Media).
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    static final ObjectMapper M = new ObjectMapper();
    static final ZoneId Z = ZoneId.systemDefault();
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm"), FT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int SLOT = Integer.getInteger("song.seconds", 180), PAGE = 20, POD_PAGE = 5;
    static final long EPOCH = 1735689600L / SLOT; // song ids count song slots from 2025-01-01
    static final String[][] FLAGS = {{"fav-on", "favOn"}, {"squality-on", "squalityOn"}, {"load-last", "loadLast"}};
    static final String[] EVENT_TYPES = {"radio", "archive", "schedule", "strmerr"};
    static final Pattern TOKEN = Pattern.compile("mor-token=([0-9a-f]{128})a(\\d+)c[0-9a-f]{32}");

    static JsonNode config, dictionary;
    static final Map<String, JsonNode> locales = new LinkedHashMap<>();
    static final List<ObjectNode> stations = new ArrayList<>(); // index = station number in song ids
    static final Map<String, ObjectNode> byRid = new HashMap<>(), bySlug = new HashMap<>();

    // State the app changes
    static final Map<String, ObjectNode> users = new HashMap<>(); // by e-mail
    static final Map<String, ObjectNode> subs = new HashMap<>();  // locale|pid -> the four event lists
    static final Map<String, int[]> votes = new HashMap<>();      // rid|song -> {likes, dislikes}
    static final List<ObjectNode> mails = new ArrayList<>();
    static int nextUser = 1, nextLike = 1;

    static SocketIOServer io;
    static long lastSlot;

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        config = read("config");
        dictionary = read("dictionary");
        for (JsonNode c : config.get("countries")) {
            String loc = t(c, "locale");
            JsonNode d = read(loc);
            locales.put(loc, d);
            for (JsonNode s : d.get("stations")) {
                ObjectNode o = ((ObjectNode) s).put("locale", loc).put("no", stations.size());
                stations.add(o);
                byRid.put(t(o, "rid"), o);
                bySlug.put(t(o, "slug"), o);
            }
        }
        Path ks = a.length > 0 ? Path.of(a[0]) : Path.of(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParent().resolveSibling("tls/server.p12");
        startSocket(ks, config.path("appconfig").path("socket-port").asInt(8000));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Server::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("Backend stand-in: https://127.0.0.1:443, Socket.IO wss://127.0.0.1:" + io.getConfiguration().getPort()
                + ", " + stations.size() + " stations in " + locales.keySet());
    }

    static JsonNode read(String name) throws IOException {
        try (InputStream in = Server.class.getResourceAsStream("/data/" + name + ".json")) { return M.readTree(in); }
    }

    // ---- Socket.IO: the current song of the station the client names, 300 ms after connect, then each change
    static void startSocket(Path ks, int port) throws IOException {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setKeyStoreFormat("PKCS12");
        c.setKeyStore(Files.newInputStream(ks));
        c.setKeyStorePassword("changeit");
        c.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(c);
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        io.addConnectListener(cl -> {
            String path = cl.getHandshakeData().getSingleUrlParam("radio");
            if (path == null) return;
            cl.set("path", path);
            timer.schedule(() -> push(cl, nowSlot()), 300, TimeUnit.MILLISECONDS);
        });
        io.start();
        lastSlot = nowSlot();
        timer.scheduleAtFixedRate(() -> {
            long s = nowSlot();
            if (s == lastSlot) return;
            lastSlot = s;
            io.getAllClients().forEach(cl -> push(cl, s));
        }, 1, 1, TimeUnit.SECONDS);
    }

    static void push(SocketIOClient cl, long slot) {
        try {
            String path = cl.get("path");
            ObjectNode s = path == null ? null : bySlug.get(path.split("/")[0]);
            if (s == null || !hasSongs(s) || !cl.isChannelOpen()) return;
            cl.sendEvent("new-song-" + path, M.writeValueAsString(M.createObjectNode().set("now_playing", song(s, slot))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- HTTP
    static void handle(HttpExchange ex) {
        try {
            String p = ex.getRequestURI().getPath();
            if (p.startsWith("/live/") || p.startsWith("/pod/")) Media.audio(ex, p);
            else if (p.startsWith("/public/")) Media.image(ex, p);
            else {
                Map<String, String> f = form(ex);
                Object out;
                synchronized (Server.class) { out = route(ex, p, f, localeOf(ex)); }
                if (out instanceof byte[] b) send(ex, 200, "text/html; charset=utf-8", b);
                else if (out instanceof Integer code) send(ex, code, "application/json", "{}".getBytes());
                else if (out != null) send(ex, 200, "application/json; charset=utf-8", M.writeValueAsBytes(out));
            }
        } catch (IOException e) {
            // client went away
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "application/json", "{}".getBytes()); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    static Object route(HttpExchange ex, String p, Map<String, String> f, String locale) throws IOException {
        if (p.startsWith("/radio-api/get-radios-v2/")) return appAuth(p) ? stationList(locale) : 403;
        if (p.startsWith("/radio-api/get-dictionary/")) return appAuth(p) ? dictionary() : 403;
        if (p.equals("/get-song") || p.startsWith("/get-song/")) return songs(ex, p, f);
        if (p.startsWith("/get-webcam/")) return webcam(bySlug.get(p.substring(12)));
        if (p.startsWith("/notification/")) return notification(p.substring(14), f, locale);
        if (p.startsWith("/cam/") || p.equals("/terms.html") || p.equals("/privacy.html")) return page(p);
        ObjectNode user = user(ex);
        switch (p) {
            case "/radio-api/send-email": return mail(f, user);
            case "/radio-api/my-lyrics": return lyrics(f.getOrDefault("rsid", ""));
            case "/radio-api/my-shazam": return shazam(byRid.get(f.get("rid")), f.get("rsu_id"));
            case "/radio-api/get-podcasts": return podcasts(byRid.get(f.get("rid")), f.get("date"), f.get("to"));
            case "/get-radio-program-guide": return guide(byRid.get(f.get("rid")), day(f.get("date")));
            case "/get-radio-list-songs": return onAirAll(locale);
            case "/user/method/auth": return auth(f);
            case "/user/method/sync-app", "/user/method/sync-app-extra": return userResponse(user);
            case "/user/method/save-settings": return user == null ? 403 : saveSettings(user, f);
            case "/love-hate/vote": return vote(user, f);
            case "/user/playlist": return playlist(ex, user, f);
            default: return 404;
        }
    }

    static boolean appAuth(String p) { return p.matches("/radio-api/[a-z0-9-]+/app-auth/andr\\d+/[0-9a-f]{128}"); }

    // ---- station list, dictionary
    static ObjectNode stationList(String locale) {
        ObjectNode out = M.createObjectNode();
        ObjectNode ac = config.get("appconfig").deepCopy();
        ArrayNode flags = ac.putArray("flags");
        for (JsonNode c : config.get("countries")) flags.add(((ObjectNode) c.deepCopy()).without("color"));
        out.set("appconfig", ac);
        ArrayNode radios = out.putArray("radios");
        for (ObjectNode s : stations) if (t(s, "locale").equals(locale)) radios.add(station(s));
        out.set("notipopups", locales.get(locale).get("popups"));
        return out;
    }

    static ObjectNode station(ObjectNode s) {
        String slug = t(s, "slug"), img = t(config, "images") + "/public/img/st/" + slug;
        ObjectNode o = M.createObjectNode().put("rid", t(s, "rid")).put("r_name", t(s, "name"))
                .put("r_slogen", t(s, "slogan")).put("r_stream_url", "").put("r_urlname", slug)
                .put("st_id", s.path("st_id").asText("1")).put("r_yvideo", s.path("yvideo").asText("1"))
                .put("r_webcam", webcamHtml(s)).put("r_notice", s.path("notice").asText(""))
                .put("archiveOn", s.has("podcasts") ? 1 : 0).put("r_listen", s.path("listen").asInt()).put("locale", t(s, "locale"));
        o.set("actProgram", onAir(s));
        JsonNode prog = programNow(s);
        if (prog != null) o.putObject("actSchedule").put("type", 2).put("title", prog.get(1).asText());
        o.putObject("settings").put("fb_cover", "").put("play_250_250", img + "-250.png").put("play_512", img + "-512.png")
                .put("play_256", img + "-256.png").put("list_100", img + "-100.png").put("list_45", img + "-45.png")
                .put("program_guide", "").put("comment_send_radio", "").put("scheduleOn", s.has("program")).put("promo", s.path("promo").asInt());
        ObjectNode servers = o.putObject("streamServers");
        for (JsonNode v : s.get("servers")) {
            String id = t(v, "id");
            servers.putObject(id).put("rsu_id", id).put("rsu_name", t(v, "name"))
                    .put("rsu_url", t(config, "streams") + "/live/" + slug + "/" + id + ".wav")
                    .put("rsu_hash", v.path("hash").asText("")).put("rsu_rec_on", "1")
                    .put("rsu_bandwidth", t(v, "kbps")).put("rsu_error", v.path("error").asText("0"));
        }
        return o;
    }

    static ObjectNode dictionary() {
        ObjectNode out = M.createObjectNode(), d = out.putObject("dictionary");
        dictionary.fields().forEachRemaining(e -> { if (!e.getKey().startsWith("_")) d.putObject(e.getKey()).set("ro", e.getValue()); });
        return out;
    }

    // ---- songs: each station plays its song list in turn, one song per SLOT seconds
    static long nowSlot() { return Math.floorDiv(Instant.now().getEpochSecond(), SLOT); }

    static boolean hasSongs(JsonNode s) { return s.has("songs") && !"0".equals(s.path("st_id").asText("1")); }

    static ObjectNode song(ObjectNode s, long slot) {
        int no = s.get("no").asInt(), i = (int) Math.floorMod(slot + no, s.get("songs").size());
        JsonNode x = s.get("songs").get(i);
        ZonedDateTime t = Instant.ofEpochSecond(slot * SLOT).atZone(Z);
        String artist = x.get(0).asText(), track = x.get(1).asText();
        return M.createObjectNode().put("rs_id", String.valueOf((slot - EPOCH) * 100 + no)).put("artist", artist).put("track", track)
                .put("rs_artist", artist).put("rs_track", track).put("rs_youtube_id", x.path(3).asText(""))
                .put("itunes_pic", countryUrl(t(s, "locale")) + "/public/covers/" + t(s, "rid") + "-" + i + ".png")
                .put("time", HM.format(t)).put("f_time", FT.format(t)).put("live", "1").put("type", "1");
    }

    /** {slot, station number} of a song id, or null. */
    static long[] play(String rsId) {
        try {
            long id = Long.parseLong(rsId);
            int no = (int) (id % 100);
            return no < stations.size() && id >= 0 ? new long[]{id / 100 + EPOCH, no} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static ObjectNode onAir(ObjectNode s) {
        if (hasSongs(s)) {
            ObjectNode x = song(s, nowSlot());
            return M.createObjectNode().put("type", 1).put("title", t(x, "artist") + " - " + t(x, "track"));
        }
        JsonNode prog = programNow(s);
        return prog != null ? M.createObjectNode().put("type", 2).put("title", prog.get(1).asText())
                : M.createObjectNode().put("type", 0).put("title", t(s, "slogan"));
    }

    static ObjectNode onAirAll(String locale) {
        ObjectNode out = M.createObjectNode();
        for (ObjectNode s : stations) if (t(s, "locale").equals(locale)) out.set(t(s, "rid"), onAir(s));
        return out;
    }

    // GET /get-song/<slug>[/<hash>] (today), POST with date (that day), POST /get-song with rs_id (earlier that day)
    static ArrayNode songs(HttpExchange ex, String p, Map<String, String> f) {
        String[] parts = p.split("/");
        ObjectNode s = parts.length > 2 ? bySlug.get(parts[2]) : byRid.get(f.get("rid"));
        ArrayNode out = M.createArrayNode();
        if (s == null || !hasSongs(s)) return out;
        LocalDate day = ex.getRequestMethod().equals("GET") ? LocalDate.now(Z) : day(f.get("date"));
        long first = Math.floorDiv(day.atStartOfDay(Z).toEpochSecond() + SLOT - 1, SLOT);
        long last = Math.min(nowSlot(), Math.floorDiv(day.plusDays(1).atStartOfDay(Z).toEpochSecond() - 1, SLOT));
        long[] before = play(f.getOrDefault("rs_id", ""));
        if (before != null && before[1] == s.get("no").asInt()) last = Math.min(last, before[0] - 1);
        for (long k = last; k >= first && out.size() < PAGE; k--) out.add(song(s, k));
        return out;
    }

    static ObjectNode lyrics(String rsId) {
        long[] pl = play(rsId);
        ObjectNode out = M.createObjectNode().put("txt", "").put("status", "0");
        if (pl == null || !hasSongs(stations.get((int) pl[1]))) return out;
        ObjectNode s = stations.get((int) pl[1]);
        JsonNode x = s.get("songs").get((int) Math.floorMod(pl[0] + pl[1], s.get("songs").size()));
        return out.put("txt", x.get(2).asText()).put("status", "1");
    }

    static ObjectNode shazam(ObjectNode s, String rsuId) {
        ObjectNode out = M.createObjectNode().put("status", 0);
        if (s == null || !hasSongs(s)) return out;
        for (JsonNode v : s.get("servers"))
            if (t(v, "id").equals(rsuId) && !v.path("down").asBoolean()) {
                ObjectNode x = song(s, nowSlot());
                out.put("status", 1).putObject("data").put("title", t(x, "track")).put("artist", t(x, "artist"))
                        .put("youtube", "").put("itunes", t(x, "itunes_pic"));
            }
        return out;
    }

    // ---- programme guide: the items of the date's weekday
    static List<JsonNode> program(JsonNode s, LocalDate day) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode x : s.path("program"))
            if (x.size() < 4 || x.get(3).asText().contains(String.valueOf(day.getDayOfWeek().getValue()))) out.add(x);
        out.sort(Comparator.comparing(x -> x.get(0).asText()));
        return out;
    }

    static JsonNode programNow(JsonNode s) {
        LocalDateTime now = LocalDateTime.now(Z);
        JsonNode cur = null;
        for (JsonNode x : program(s, now.toLocalDate())) if (x.get(0).asText().compareTo(HM.format(now)) <= 0) cur = x;
        List<JsonNode> yesterday = program(s, now.toLocalDate().minusDays(1));
        return cur != null || yesterday.isEmpty() ? cur : yesterday.get(yesterday.size() - 1);
    }

    static ArrayNode guide(ObjectNode s, LocalDate day) {
        ArrayNode out = M.createArrayNode();
        if (s != null) for (JsonNode x : program(s, day)) {
            ObjectNode o = out.addObject().put("time", x.get(0).asText());
            o.putArray("program").add(x.get(1).asText()).add(x.path(2).asText(""));
        }
        return out;
    }

    static LocalDate day(String d) {
        try { return LocalDate.parse(d); } catch (Exception e) { return LocalDate.now(Z); }
    }

    // ---- podcasts: newest first; date = the day the list starts from (created on or before it); to = older than that a_id
    static ArrayNode podcasts(ObjectNode s, String date, String to) {
        ArrayNode out = M.createArrayNode();
        if (s == null) return out;
        List<JsonNode> eps = new ArrayList<>();
        s.path("podcasts").forEach(eps::add);
        eps.sort(Comparator.comparingInt((JsonNode e) -> e.get("ago").asInt()).thenComparing(e -> -e.get("id").asLong()));
        for (JsonNode e : eps) {
            String created = LocalDate.now(Z).minusDays(e.get("ago").asInt()).toString(), id = t(e, "id");
            if (date != null && !date.isEmpty() && day(date).toString().compareTo(created) < 0) continue;
            if (to != null && to.matches("\\d+") && Long.parseLong(id) >= Long.parseLong(to)) continue;
            if (out.size() == POD_PAGE) break;
            out.addObject().put("a_id", id).put("a_title", t(e, "title")).put("a_description", t(e, "desc"))
                    .put("a_source_url", t(config, "media") + "/pod/" + id + ".wav").put("a_create_date", created)
                    .put("a_other_data", "{\"file_size\":" + Media.podcastBytes(e) + ",\"duration\":" + e.get("min").asInt() * 60 + "}")
                    .put("ap_id", t(s, "rid")).put("apr_id", t(s, "series"));
        }
        return out;
    }

    static JsonNode episode(String id) {
        for (ObjectNode s : stations) for (JsonNode e : s.path("podcasts")) if (t(e, "id").equals(id)) return e;
        return null;
    }

    // ---- webcam and small pages
    static String webcamHtml(JsonNode s) {
        return s.path("webcam").asBoolean() ? "<iframe src=\"" + t(config, "media") + "/cam/" + t(s, "slug")
                + ".html\" width=\"640\" height=\"360\" frameborder=\"0\"></iframe>" : "";
    }

    static ObjectNode webcam(ObjectNode s) { return M.createObjectNode().put("r_webcam", s == null ? "" : webcamHtml(s)); }

    static Object page(String p) {
        String title, body;
        if (p.startsWith("/cam/")) {
            ObjectNode s = bySlug.get(p.substring(5).replace(".html", ""));
            if (s == null || !s.path("webcam").asBoolean()) return 404;
            title = t(s, "name");
            body = "<img src=\"/public/cam/" + t(s, "slug") + ".png\" width=\"100%\">";
        } else {
            title = dictionary.path(p.equals("/terms.html") ? "app-terms-of-use-title" : "app-privacy-policy-title").asText();
            body = "<p>This page belongs to the stand-in for the app's backend.</p>";
        }
        return ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    // ---- mails
    static ObjectNode mail(Map<String, String> f, ObjectNode user) {
        ObjectNode m = M.createObjectNode().put("time", FT.format(LocalDateTime.now(Z))).put("subject", f.getOrDefault("subject", ""))
                .put("msg", f.getOrDefault("msg", "")).put("from", user == null ? "" : t(user, "u_email"));
        mails.add(m);
        System.out.println("mail #" + mails.size() + ": " + m);
        return M.createObjectNode().put("status", 1);
    }

    // ---- users: the login token is the app's own sha512(salt + email + "-" + last login) + "a" + u_id + "c" + md5
    static ObjectNode user(HttpExchange ex) {
        Matcher m = TOKEN.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        if (!m.find()) return null;
        for (ObjectNode u : users.values())
            if (t(u, "u_id").equals(m.group(2))
                    && sha512("<TOKEN_SALT>" + t(u, "u_email") + "-" + t(u, "u_last_login")).equals(m.group(1)))
                return u;
        return null;
    }

    static ObjectNode auth(Map<String, String> f) throws IOException {
        String email = f.getOrDefault("info[email]", "").trim().toLowerCase();
        if (!email.contains("@")) return userResponse(null);
        ObjectNode u = users.get(email);
        List<String> fav = new ArrayList<>();
        JsonNode sent = M.readTree(f.getOrDefault("info[fav]", "[]"));
        if (sent != null) sent.forEach(x -> fav.add(x.asText()));
        if (u == null) {
            u = M.createObjectNode().put("u_id", String.valueOf(nextUser++)).put("u_email", email);
            u.putObject("settings").put("order", order(f.get("info[order]"))).put("fav-on", flag(f.get("info[fav-on]")))
                    .put("squality-on", flag(f.get("info[squality-on]"))).put("load-last", "0").putArray("fav");
            users.put(email, u);
        }
        ArrayNode favs = (ArrayNode) u.get("settings").get("fav");
        for (String k : fav) if (!contains(favs, k)) favs.add(k);
        u.put("u_last_login", FT.format(LocalDateTime.now(Z))).put("uuid", f.getOrDefault("info[uuid]", ""));
        return userResponse(u);
    }

    static boolean contains(ArrayNode a, String v) {
        for (JsonNode x : a) if (x.asText().equals(v)) return true;
        return false;
    }

    static ObjectNode userResponse(ObjectNode u) {
        ObjectNode out = M.createObjectNode().put("status", u != null);
        if (u == null) return out;
        JsonNode s = u.get("settings");
        ObjectNode o = out.putObject("user").put("u_id", t(u, "u_id")).put("u_email", t(u, "u_email"))
                .put("u_last_login", t(u, "u_last_login"));
        ObjectNode st = o.putObject("settings").put("order", t(s, "order"));
        st.set("fav", s.get("fav"));
        for (String[] k : FLAGS) st.put(k[0], t(s, k[0])).put(k[1], t(s, k[0])); // both spellings
        o.putNull("subscription"); // nothing is paid here
        return out;
    }

    static ObjectNode saveSettings(ObjectNode u, Map<String, String> f) {
        ObjectNode s = (ObjectNode) u.get("settings");
        TreeMap<Integer, String> fav = new TreeMap<>();
        f.forEach((k, v) -> { if (k.matches("fav\\[\\d+]")) fav.put(Integer.parseInt(k.substring(4, k.length() - 1)), v); });
        if (!fav.isEmpty() || f.containsKey("fav")) {
            ArrayNode a = s.putArray("fav");
            fav.values().stream().filter(v -> !v.isEmpty()).forEach(a::add);
        }
        if (f.containsKey("order")) s.put("order", order(f.get("order")));
        for (String[] k : FLAGS) if (f.containsKey(k[0])) s.put(k[0], flag(f.get(k[0])));
        return M.createObjectNode().put("status", 1);
    }

    static String order(String v) { return v != null && v.matches("[0-4]") ? v : "0"; }

    static String flag(String v) { return "1".equals(v) ? "1" : "0"; }

    // ---- votes and the liked-songs playlist
    static ObjectNode vote(ObjectNode user, Map<String, String> f) {
        ObjectNode s = byRid.get(f.get("rid"));
        String title = f.getOrDefault("name", "").replaceFirst("^\\d\\d:\\d\\d - ", "").trim();
        if (s == null || title.isEmpty()) return M.createObjectNode().put("status", 0);
        boolean like = "1".equals(f.get("vote"));
        int[] n = votes.computeIfAbsent(t(s, "rid") + "|" + title, k -> new int[2]);
        n[like ? 0 : 1]++;
        if (user != null) {
            ArrayNode liked = user.withArrayProperty("liked");
            String name = title.replaceFirst(" - ", "-");
            for (int i = liked.size() - 1; i >= 0; i--)
                if (t(liked.get(i), "rid").equals(t(s, "rid")) && t(liked.get(i), "rsv_name").equals(name)) liked.remove(i);
            if (like) liked.addObject().put("rsv_id", String.valueOf(nextLike++)).put("rid", t(s, "rid"))
                    .put("rsv_locale", t(s, "locale")).put("rsv_name", name).put("rs_youtube_id", video(s, title))
                    .put("f_time", FT.format(LocalDateTime.now(Z)));
        }
        return M.createObjectNode().put("status", 1).put("likes", n[0]).put("dislikes", n[1]);
    }

    /** The video id of the station's song with this "artist - track" title, or "". */
    static String video(ObjectNode s, String title) {
        for (JsonNode x : s.path("songs")) if ((x.get(0).asText() + " - " + x.get(1).asText()).equals(title)) return x.path(3).asText("");
        return "";
    }

    static Object playlist(HttpExchange ex, ObjectNode user, Map<String, String> f) throws IOException {
        ArrayNode liked = user == null ? M.createArrayNode() : user.withArrayProperty("liked");
        if ("rmsong".equals(f.get("method"))) {
            for (int i = 0; i < liked.size(); i++)
                if (t(liked.get(i), "rsv_id").equals(f.get("id"))) { liked.remove(i); return M.createObjectNode().put("status", 1); }
            return user == null ? 403 : 404;
        }
        ObjectNode out = M.createObjectNode();
        ArrayNode records = out.putArray("records"), radios = out.putArray("radios");
        String rid = f.getOrDefault("rid", ""), locale = f.getOrDefault("locale", ""), date = f.getOrDefault("date", "").replace('/', '-');
        int page = Math.max(1, Integer.parseInt(f.getOrDefault("actPage", "1"))), seen = 0;
        Set<String> stationKeys = new LinkedHashSet<>();
        for (int i = liked.size() - 1; i >= 0; i--) {
            JsonNode r = liked.get(i);
            if (stationKeys.add(t(r, "rid") + "|" + t(r, "rsv_locale")))
                radios.addObject().put("rid", t(r, "rid")).put("r_name", t(byRid.get(t(r, "rid")), "name"))
                        .put("rsv_locale", t(r, "rsv_locale"));
            if (!rid.isEmpty() && !(t(r, "rid").equals(rid) && (locale.isEmpty() || t(r, "rsv_locale").equals(locale)))) continue;
            if (!date.isEmpty() && !t(r, "f_time").startsWith(date)) continue;
            if (seen++ >= (page - 1) * PAGE && records.size() < PAGE) records.add(r);
        }
        if (user == null) send(ex, 403, "application/json", M.writeValueAsBytes(out));
        return user == null ? null : out;
    }

    // ---- push subscriptions, per country and device token
    static ObjectNode notification(String op, Map<String, String> f, String locale) {
        String pid = f.getOrDefault("pid", "");
        ObjectNode empty = M.createObjectNode();
        for (String t : EVENT_TYPES) empty.putArray(t);
        if (pid.isEmpty()) return empty;
        if (op.equals("renew"))
            for (String loc : locales.keySet()) {
                ObjectNode old = subs.remove(loc + "|" + f.getOrDefault("pid_old", ""));
                if (old != null) subs.put(loc + "|" + pid, old);
            }
        ObjectNode st = subs.computeIfAbsent(locale + "|" + pid, k -> empty);
        String type = f.getOrDefault("type", ""), id = f.getOrDefault("id", "");
        if ((op.equals("set") || op.equals("del")) && st.has(type) && known(type, id)) {
            ObjectNode ev = M.createObjectNode().put("id", id);
            if (type.equals("schedule")) ev.put("name", f.getOrDefault("name", "")).put("time", f.getOrDefault("time", ""));
            ArrayNode list = (ArrayNode) st.get(type);
            for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).equals(ev) || !type.equals("schedule") && t(list.get(i), "id").equals(id)) list.remove(i);
            if (op.equals("set")) list.add(ev);
        }
        return st;
    }

    static boolean known(String type, String id) {
        if (!type.equals("archive")) return byRid.containsKey(id);
        for (ObjectNode s : stations) if (s.path("series").asText().equals(id)) return true;
        return false;
    }

    // ---- helpers
    static String countryUrl(String locale) {
        for (JsonNode c : config.get("countries")) if (t(c, "locale").equals(locale)) return t(c, "url");
        return t(config.get("countries").get(0), "url");
    }

    static String localeOf(HttpExchange ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        for (JsonNode c : config.get("countries")) if (URI.create(t(c, "url")).getHost().equals(host)) return t(c, "locale");
        return t(config.get("countries").get(0), "locale");
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((q == null ? "" : q) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static String t(JsonNode n, String key) { return n.path(key).asText(); }

    static String sha512(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
