/*
 * Stand-in for the app's own server (which can't be had), written from what the app parses.
 * Started in-process by the tests and the start runner: StubBackend.start(18080, 18081).
 * HTTP (JDK HttpServer) and WebSocket (Java-WebSocket) both listen on 127.0.0.1; every url it
 * hands out is built from the ports it actually got. Data files (JSON with a leading comment)
 * come from stubs/backend/data (or the dir passed to start); "{base}" in them becomes
 * http://127.0.0.1:<httpPort>.
 *
 * GET endpoints:
 *   /host, /host-ip            {"base_url","ws_url"}; /host answers 500 after setHostUrlFails(true)
 *   /app/{appid}               {"api_ad": false}                         (setApiAd)
 *   /app-ad                    AppAd list                                (ads.json)
 *   /version/{store}/device-model/{model}/{version}
 *                              ForceVersoin: latest_version only when newer than {version}
 *                              (server.json, setLatestVersion)
 *   /source-package-version    {"version","url"} of the source plugin    (server.json)
 *   /plugin/libsource.so       target/stub-plugin/libsource.so, 404 when missing
 *   /config                    Config list                               (config.json)
 *   /channel                   ChannelGroup list                         (channels.json)
 *   /epg/{number}?date=yyyyMMdd  EpgInfo: the whole day (JVM zone) in slots (epg.json)
 *   /check-url                 url list for MonitorService               (check-url.json)
 *   /source-url-monitor        records the query (monitorReports), {"code":0}
 *   /stream/{name}, /live/{number}  video/mp2t, one 188-byte packet every 200 ms for 20 s;
 *                              /stream/dead-* and unknown /live numbers answer 404
 *   /page/{name}.html          html page whose <video> plays /stream/{name}
 *   /apk/app-release.apk       64 KiB of bytes
 *   /img/{name}.png            a solid-colour PNG, colour from the name
 *   /reward/grant?sn=...       same as grantReward(sn)
 * WebSocket on wsPort: clients connect to ws://127.0.0.1:<wsPort>?sn=<device id>;
 *   grantReward(sn) sends "{code:SUCCESS}" to each of them.
 */
package stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String REWARD_MESSAGE = "{code:SUCCESS}";

    private final Path dataDir;
    private final HttpServer http;
    private final RewardSocket ws;
    private final ExecutorService pool;
    private final String baseUrl;
    private final String wsUrl;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> requestUris = new CopyOnWriteArrayList<>();
    private final List<String> monitorReports = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    private final JsonObject server;
    private volatile boolean running = true;
    private volatile boolean hostUrlFails;
    private volatile boolean apiAd;
    private volatile String latestVersion;
    private volatile int force;

    private volatile int streamSeconds = 20;

    public static StubBackend start(int httpPort, int wsPort) {
        return start(httpPort, wsPort, Paths.get("stubs/backend/data"));
    }

    public static StubBackend start(int httpPort, int wsPort, Path dataDir) {
        try {
            return new StubBackend(httpPort, wsPort, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubBackend(int httpPort, int wsPort, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend-http");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        server = read("server.json").getAsJsonObject();
        apiAd = server.get("api_ad").getAsBoolean();
        latestVersion = server.get("latest_version").getAsString();
        force = server.get("force").getAsInt();

        ws = new RewardSocket(wsPort);
        ws.start();
        try {
            if (!ws.started.await(10, TimeUnit.SECONDS) || ws.startError != null) {
                http.stop(0);
                pool.shutdownNow();
                throw new IOException("web socket server did not start on " + wsPort, ws.startError);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            http.stop(0);
            pool.shutdownNow();
            throw new IOException(e);
        }
        wsUrl = "ws://127.0.0.1:" + ws.getPort();
        http.start();
    }

    public void stop() {
        if (!running) return;
        running = false;
        http.stop(0);
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    // ---- test hooks ----

    public void setHostUrlFails(boolean fails) { hostUrlFails = fails; }

    public void setApiAd(boolean value) { apiAd = value; }

    /** How long each live stream answer lasts (20 s unless set). */
    public void setStreamSeconds(int seconds) { streamSeconds = seconds; }

    /** The version the server offers (null: none) and its force flag. */
    public void setLatestVersion(String versionOrNull, int force) {
        this.latestVersion = versionOrNull;
        this.force = force;
    }

    /** Sends "{code:SUCCESS}" to every socket client connected with ?sn=sn. */
    public void grantReward(String sn) { sendReward(sn); }

    /** Query strings (raw, as received) of the source_url_monitor reports. */
    public List<String> monitorReports() { return new ArrayList<>(monitorReports); }

    /** Paths requested, in order. */
    public List<String> requests() { return new ArrayList<>(requests); }

    /** Paths with their raw query, in order. */
    public List<String> requestUris() { return new ArrayList<>(requestUris); }

    /** The sn values of the socket clients connected now. */
    public Set<String> socketSns() {
        Set<String> sns = new TreeSet<>();
        ws.bySn.forEach((sn, conns) -> { if (!conns.isEmpty()) sns.add(sn); });
        return sns;
    }

    public String baseUrl() { return baseUrl; }

    public String wsUrl() { return wsUrl; }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(path);
        requestUris.add(rawQuery == null ? path : path + "?" + rawQuery);
        Map<String, String> q = query(rawQuery);
        try {
            if (path.equals("/host")) {
                if (hostUrlFails) sendText(ex, 500, "text/plain", "host lookup failed");
                else sendJson(ex, host());
            } else if (path.equals("/host-ip")) {
                sendJson(ex, host());
            } else if (path.startsWith("/app/")) {
                JsonObject o = new JsonObject();
                o.addProperty("api_ad", apiAd);
                sendJson(ex, o);
            } else if (path.equals("/app-ad")) {
                sendJson(ex, read("ads.json"));
            } else if (path.startsWith("/version/")) {
                version(ex, path);
            } else if (path.equals("/source-package-version")) {
                JsonObject o = new JsonObject();
                o.addProperty("version", server.get("plugin_version").getAsString());
                o.addProperty("url", baseUrl + "/plugin/libsource.so");
                sendJson(ex, o);
            } else if (path.equals("/plugin/libsource.so")) {
                Path so = pluginFile();
                if (so == null) sendText(ex, 404, "text/plain", "no plugin built");
                else sendBytes(ex, 200, "application/octet-stream", Files.readAllBytes(so));
            } else if (path.equals("/config")) {
                sendJson(ex, read("config.json"));
            } else if (path.equals("/channel")) {
                sendJson(ex, read("channels.json"));
            } else if (path.startsWith("/epg/")) {
                epg(ex, path.substring("/epg/".length()), q.get("date"));
            } else if (path.equals("/check-url")) {
                sendJson(ex, read("check-url.json"));
            } else if (path.equals("/source-url-monitor")) {
                monitorReports.add(rawQuery == null ? "" : rawQuery);
                sendJson(ex, code0());
            } else if (path.startsWith("/stream/")) {
                if (path.startsWith("/stream/dead-")) sendText(ex, 404, "text/plain", "dead source");
                else stream(ex);
            } else if (path.startsWith("/live/")) {
                if (channel(path.substring("/live/".length())) == null) sendText(ex, 404, "text/plain", "no such channel");
                else stream(ex);
            } else if (path.startsWith("/page/") && path.endsWith(".html")) {
                page(ex, path.substring("/page/".length(), path.length() - ".html".length()));
            } else if (path.equals("/apk/app-release.apk")) {
                byte[] apk = new byte[64 * 1024];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
                sendBytes(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring("/img/".length(), path.length() - ".png".length());
                sendBytes(ex, 200, "image/png", pngs.computeIfAbsent(name, StubBackend::png));
            } else if (path.equals("/reward/grant")) {
                JsonObject o = code0();
                o.addProperty("sent", sendReward(q.getOrDefault("sn", "")));
                sendJson(ex, o);
            } else {
                sendText(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (Exception e) {
            try {
                sendText(ex, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject host() {
        JsonObject o = new JsonObject();
        o.addProperty("base_url", baseUrl);
        o.addProperty("ws_url", wsUrl);
        return o;
    }

    private static JsonObject code0() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        return o;
    }

    /** /version/{store}/device-model/{model}/{version}: offers the latest version when newer. */
    private void version(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 6 || !parts[3].equals("device-model")) {
            sendText(ex, 404, "text/plain", "bad version path");
            return;
        }
        String current = URLDecoder.decode(parts[5], StandardCharsets.UTF_8);
        String latest = latestVersion;
        JsonObject o = new JsonObject();
        if (latest != null && compareVersions(latest, current) > 0) {
            JsonObject v = new JsonObject();
            v.addProperty("version", latest);
            v.addProperty("description", server.get("description").getAsString());
            v.addProperty("download_uri", baseUrl + "/apk/app-release.apk");
            o.add("latest_version", v);
        } else {
            o.add("latest_version", JsonNull.INSTANCE);
        }
        o.addProperty("force", force);
        sendJson(ex, o);
    }

    /** Dotted numeric compare; a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? leadingNumber(x[i]) : 0, i < y.length ? leadingNumber(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int end = 0;
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) end++;
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }

    /** The day's programme in slot_hours slots, start and end in epoch seconds, JVM default zone. */
    private void epg(HttpExchange ex, String number, String date) throws IOException {
        JsonObject ch = channel(number);
        if (ch == null || !ch.has("epg_url")) {
            sendText(ex, 404, "text/plain", "no epg for " + number);
            return;
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day;
        try {
            day = date == null || date.isEmpty() ? LocalDate.now(zone) : LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            sendText(ex, 400, "text/plain", "bad date " + date);
            return;
        }
        JsonObject epg = read("epg.json").getAsJsonObject();
        int slotHours = epg.get("slot_hours").getAsInt();
        JsonArray titles = epg.has(number) ? epg.getAsJsonArray(number) : epg.getAsJsonArray("default");
        long dayStart = day.atStartOfDay(zone).toEpochSecond();
        long dayEnd = day.plusDays(1).atStartOfDay(zone).toEpochSecond();
        JsonArray program = new JsonArray();
        int i = 0;
        for (long st = dayStart; st < dayEnd; st += slotHours * 3600L, i++) {
            JsonObject p = new JsonObject();
            p.addProperty("t", titles.get(i % titles.size()).getAsString());
            p.addProperty("st", st);
            p.addProperty("et", Math.min(st + slotHours * 3600L, dayEnd));
            program.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("program", program);
        sendJson(ex, o);
    }

    /** The channel with this number in channels.json, or null. */
    private JsonObject channel(String number) throws IOException {
        for (JsonElement g : read("channels.json").getAsJsonArray()) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("channels")) {
                if (c.getAsJsonObject().get("number").getAsString().equals(number)) return c.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A live stream: MPEG-TS null packets, one every 200 ms, for streamSeconds (a broadcast's
     * segment; a checker reading the whole answer gets its end) or until the client goes away.
     */
    private void stream(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "video/mp2t");
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        byte[] packet = new byte[188];
        java.util.Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = 0x1F;
        packet[2] = (byte) 0xFF;
        try {
            long end = System.currentTimeMillis() + streamSeconds * 1000L;
            for (int cc = 0; running && System.currentTimeMillis() < end; cc = (cc + 1) & 0x0F) {
                packet[3] = (byte) (0x10 | cc);
                out.write(packet);
                out.flush();
                Thread.sleep(200);
            }
            out.close();
        } catch (IOException | InterruptedException e) {
            // client gone or server stopping
        }
    }

    private void page(HttpExchange ex, String name) throws IOException {
        String src = baseUrl + "/stream/" + name;
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>\n"
                + "<body style=\"margin:0;background:#000\">\n"
                + "<video id=\"player\" src=\"" + src + "\" autoplay muted playsinline></video>\n"
                + "<script>var v = document.getElementById('player'); if (v && v.play) v.play();</script>\n"
                + "</body></html>\n";
        sendText(ex, 200, "text/html; charset=utf-8", html);
    }

    private Path pluginFile() {
        String prop = System.getProperty("stubbackend.plugin");
        List<Path> candidates = new ArrayList<>();
        if (prop != null) candidates.add(Paths.get(prop));
        Path root = dataDir.toAbsolutePath().normalize().getParent();
        if (root != null && root.getParent() != null && root.getParent().getParent() != null) {
            candidates.add(root.getParent().getParent().resolve("target/stub-plugin/libsource.so"));
        }
        candidates.add(Paths.get("target/stub-plugin/libsource.so"));
        for (Path p : candidates) if (Files.isRegularFile(p)) return p;
        return null;
    }

    /** A data file, its leading comment allowed (lenient parse), with {base} filled in. */
    private JsonElement read(String file) throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        sendText(ex, 200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void sendText(HttpExchange ex, int code, String type, String body) throws IOException {
        sendBytes(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 160x90 PNG of one colour, worked out from the name. */
    static byte[] png(String name) {
        int w = 160, h = 90;
        int hash = name.hashCode();
        byte r = (byte) (0x40 | (hash & 0xBF)), g = (byte) (0x40 | ((hash >> 8) & 0xBF)), b = (byte) (0x40 | ((hash >> 16) & 0xBF));
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0}; // 8-bit RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---- WebSocket ----

    private int sendReward(String sn) {
        int sent = 0;
        for (WebSocket conn : ws.bySn.getOrDefault(sn, Collections.emptySet())) {
            if (conn.isOpen()) {
                conn.send(REWARD_MESSAGE);
                sent++;
            }
        }
        return sent;
    }

    /** The reward socket: keeps its clients by the sn in their ?sn= query. */
    private static final class RewardSocket extends WebSocketServer {
        final Map<String, Set<WebSocket>> bySn = new ConcurrentHashMap<>();
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception startError;

        RewardSocket(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String descriptor = handshake.getResourceDescriptor();
            int qm = descriptor.indexOf('?');
            String sn = query(qm < 0 ? null : descriptor.substring(qm + 1)).getOrDefault("sn", "");
            conn.setAttachment(sn);
            bySn.computeIfAbsent(sn, k -> ConcurrentHashMap.newKeySet()).add(conn);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String sn = conn.getAttachment();
            if (sn != null) bySn.getOrDefault(sn, Collections.emptySet()).remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // the app only listens
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) { // the server itself failed, e.g. the port is taken
                startError = ex;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
