// Stand-in for the platform's HTTP API (REST, OSS uploads, web pages, APK download, WebSocket), state seeded from data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Backend {
    /** Platform time zone: the app reads every time string and the timestamp as UTC+8. */
    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String BUCKET = "netcar-driver";

    private static Backend instance;
    /** Held so that the quieter level set on MockWebServer's per-request log stays in force. */
    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final KeyPair rsa;
    final String keyVersion;
    private final MockWebServer server = new MockWebServer();
    private final Endpoints api = new Endpoints(this);
    /** OSS objects by "bucket/key". */
    final Map<String, byte[]> objects = new HashMap<>();
    /** Open WebSockets and the token each was opened with. */
    private final Map<WebSocket, String> sockets = new ConcurrentHashMap<>();
    private byte[] apk;
    JsonObject state;

    public static synchronized Backend get() {
        if (instance == null) {
            instance = new Backend();
        }
        return instance;
    }

    private Backend() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            rsa = generator.generateKeyPair();
            keyVersion = "v" + md5(Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())).substring(0, 8);
            SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
        reset();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws";
    }

    public synchronized void reset() {
        for (WebSocket ws : sockets.keySet()) ws.close(1001, "reset");
        sockets.clear();
        objects.clear();
        try (InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)) {
            state = fill(JsonParser.parseReader(in)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /backend/data.json", e);
        }
        state.remove("_comment");
        for (String k : new String[]{"tokens", "sms", "captchas", "loginFails", "locations", "listen", "ossObjects", "ossCredentials"}) {
            state.add(k, new JsonObject());
        }
        state.add("lostReports", new JsonArray());
    }

    public JsonObject state() {
        return state;
    }

    public void push(String json) {
        for (WebSocket ws : sockets.keySet()) ws.send(json);
    }

    /** Cuts every open connection (the WebSockets with them), as a network drop would. */
    public void drop() {
        try {
            java.lang.reflect.Field open = MockWebServer.class.getDeclaredField("openClientSockets");
            open.setAccessible(true);
            for (Object socket : ((java.util.Set<?>) open.get(server)).toArray()) ((java.net.Socket) socket).close();
        } catch (Exception e) {
            throw new IllegalStateException("cannot drop the connections", e);
        }
        sockets.clear();
    }

    /** Sends a text frame to the sockets opened with a token of this member. */
    void pushTo(String memberId, String json) {
        for (Map.Entry<WebSocket, String> e : sockets.entrySet()) {
            if (memberId.equals(Endpoints.str(state.getAsJsonObject("tokens"), e.getValue()))) e.getKey().send(json);
        }
    }

    /** Closes the sockets opened with this token (sign-out, account deletion). */
    void closeSockets(String token) {
        for (Map.Entry<WebSocket, String> e : sockets.entrySet()) {
            if (e.getValue().equals(token)) {
                e.getKey().close(1000, "signed out");
                sockets.remove(e.getKey());
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized MockResponse handle(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath();
        byte[] body = r.getBody().readByteArray();
        String token = r.getHeader("X-Access-Token");
        try {
            if (path.endsWith("/ws")) return webSocket(token);
            if (path.startsWith("/oss/") || path.startsWith("/" + BUCKET + "/")) return oss(r, path, body);
            String host = r.getHeader("Host");
            if (host != null && host.startsWith(BUCKET + ".")) return oss(r, "/" + BUCKET + path, body);
            if (path.startsWith("/img/")) return png(image(path.substring(5)));
            if (path.startsWith("/download/") && path.endsWith(".apk")) {
                return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(new Buffer().write(apk()));
            }
            if (path.startsWith("/pick_free/transfer_driver_login")) return api.portal(r.getMethod(), path, url, new String(body, StandardCharsets.UTF_8));
            if (path.equals("/face")) return api.facePage(url);
            return api.handle(r.getMethod(), path.substring(1), url, body, token);
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse webSocket(String token) {
        if (token == null || !state.getAsJsonObject("tokens").has(token)) {
            return json(401, envelope("S0402", "登录凭据已过期,请重新登录", null));
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(webSocket, token);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(webSocket);
            }
        });
    }

    /**
     * OSS PutObject / GetObject. The SDK puts path-style to an IP endpoint (/bucket/key, or with the
     * endpoint's /oss prefix). A PUT must carry an access key or STS token that file/auth handed out; the
     * reply body is what the upload callback (callbackUri) answers: {code, message, data=object URL}.
     */
    private MockResponse oss(RecordedRequest r, String path, byte[] body) {
        String objectPath = path.startsWith("/oss/") ? path.substring(5) : path.substring(1);
        if ("oss/callback".equals(objectPath) || "callback".equals(objectPath)) {
            String object = HttpUrl.parse("http://x/?" + new String(body, StandardCharsets.UTF_8)).queryParameter("object");
            return json(200, envelope("200", "ok", new JsonPrimitive(objectUrl(BUCKET + "/" + object))));
        }
        if ("PUT".equals(r.getMethod())) {
            if (!ossAllowed(r)) return new MockResponse().setResponseCode(403).setBody("<Error><Code>AccessDenied</Code></Error>");
            objects.put(objectPath, body);
            String etag = md5Bytes(body).toUpperCase();
            JsonObject info = new JsonObject();
            info.addProperty("size", body.length);
            info.addProperty("etag", etag);
            info.addProperty("contentType", r.getHeader("Content-Type"));
            info.addProperty("url", objectUrl(objectPath));
            info.addProperty("time", LocalDateTime.now(ZONE).format(SEC));
            state.getAsJsonObject("ossObjects").add(objectPath, info);
            return json(200, envelope("200", "ok", new JsonPrimitive(objectUrl(objectPath))))
                    .setHeader("ETag", "\"" + etag + "\"").setHeader("x-oss-request-id", UUID.randomUUID().toString());
        }
        byte[] data = objects.get(objectPath);
        if (data == null) return new MockResponse().setResponseCode(404).setBody("<Error><Code>NoSuchKey</Code></Error>");
        return new MockResponse().setHeader("Content-Type", objectPath.endsWith(".png") ? "image/png" : "application/octet-stream")
                .setBody(new Buffer().write(data));
    }

    private boolean ossAllowed(RecordedRequest r) {
        String auth = r.getHeader("Authorization");
        String sts = r.getHeader("x-oss-security-token");
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("ossCredentials").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            if (c.get("expirationTime").getAsLong() < System.currentTimeMillis()) continue;
            // Only checks that Authorization contains an unexpired ossCredentials key or that the
            // STS token header matches; the request signature is never recomputed, unlike OSS,
            // which rejects a PUT whose signature does not match.
            if ((auth != null && auth.contains(e.getKey())) || c.get("securityToken").getAsString().equals(sts)) return true;
        }
        return false;
    }

    String objectUrl(String objectPath) {
        return baseUrl() + "oss/" + objectPath;
    }

    // ---------------------------------------------------------------- helpers shared with Endpoints

    JsonObject envelope(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        o.addProperty("timestamp", System.currentTimeMillis());
        return o;
    }

    MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(body));
    }

    static String md5(String s) {
        return md5Bytes(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Bytes(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Pattern TIME = Pattern.compile("\\{(today|now|month)([+-]\\d+)( \\d{2}:\\d{2}(?::\\d{2})?|:ss)?\\}");

    /** Fills the seed's time placeholders (relative to now, UTC+8) and {base}. */
    private JsonElement fill(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(fill(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, fill(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().replace("{base}", baseUrl());
            LocalDateTime now = LocalDateTime.now(ZONE);
            Matcher m = TIME.matcher(s);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                int n = Integer.parseInt(m.group(2));
                String tail = m.group(3);
                String v;
                if ("month".equals(m.group(1))) {
                    v = now.plusMonths(n).format(DateTimeFormatter.ofPattern("yyyy-MM"));
                } else if ("now".equals(m.group(1))) {
                    v = now.plusMinutes(n).format(":ss".equals(tail) ? SEC : MIN);
                } else {
                    v = now.toLocalDate().plusDays(n).toString() + (tail == null ? "" : tail);
                }
                m.appendReplacement(out, v);
            }
            m.appendTail(out);
            return new JsonPrimitive(out.toString());
        }
        return e;
    }

    // ---------------------------------------------------------------- generated files

    private MockResponse png(byte[] data) {
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(data));
    }

    /** A 240x150 picture for a seed image URL: a colour from its name, with a frame and stripes. */
    private byte[] image(String name) {
        int w = 240, h = 150, c = name.hashCode();
        int[] rgb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean edge = x < 6 || y < 6 || x >= w - 6 || y >= h - 6;
                boolean stripe = ((x + y) / 12) % 2 == 0;
                rgb[y * w + x] = edge ? 0x404040 : stripe ? (c & 0xFFFFFF) | 0x404040 : 0xF0F0F0;
            }
        }
        return encodePng(w, h, rgb);
    }

    private static final int[][] DIGITS = {
            {0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E}, {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E},
            {0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F}, {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E},
            {0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02}, {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E},
            {0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E}, {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08},
            {0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E}, {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C}};

    /** The captcha picture: the code's digits drawn with a 5x7 font, scaled 4x, with noise dots. */
    byte[] captchaImage(String code) {
        int scale = 4, w = code.length() * 6 * scale + 16, h = 7 * scale + 16;
        int[] rgb = new int[w * h];
        java.util.Arrays.fill(rgb, 0xF4F4F4);
        Random noise = new Random(code.hashCode());
        for (int i = 0; i < code.length(); i++) {
            int[] glyph = DIGITS[code.charAt(i) - '0'];
            int ox = 8 + i * 6 * scale, oy = 8 + noise.nextInt(5) - 2;
            for (int gy = 0; gy < 7; gy++)
                for (int gx = 0; gx < 5; gx++)
                    if ((glyph[gy] >> (4 - gx) & 1) == 1)
                        for (int dy = 0; dy < scale; dy++)
                            for (int dx = 0; dx < scale; dx++) rgb[(oy + gy * scale + dy) * w + ox + gx * scale + dx] = 0x1A3C8C;
        }
        for (int i = 0; i < w * h / 25; i++) rgb[noise.nextInt(w * h)] = noise.nextInt(0xFFFFFF);
        return encodePng(w, h, rgb);
    }

    private static byte[] encodePng(int w, int h, int[] rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int p = rgb[y * w + x];
                raw.write(p >> 16 & 0xFF);
                raw.write(p >> 8 & 0xFF);
                raw.write(p & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** The update "APK": a zip archive of about 160 KB (the app rejects downloads under 100 KB). */
    private byte[] apk() throws Exception {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.pelvofen.netcar\" versionName=\""
                        + state.getAsJsonObject("appConfig").getAsJsonObject("android").get("currentVersion").getAsString() + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] filler = new byte[160 * 1024];
                new Random(42).nextBytes(filler);
                zip.write(filler);
            }
            apk = out.toByteArray();
        }
        return apk;
    }
}
