// Stand-in for the app's bus and parents' back-end servers, which can't be had here: plain HTTP on 127.0.0.1, data from stubs/server/data.json.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * One HTTP server for both interfaces: the bus Api under /bus/ (code 1001 on success) and the
 * ParentApi under /parent/ (code 200, 409 when not found). Every answer is HTTP 200 with the code
 * in its JSON body; unknown paths get HTTP 404. Images named in the data are drawn under /img/.
 */
public class StubServer {

    public interface Endpoint {
        Map<String, Object> answer(Map<String, String> p, String tail);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    /** Endpoints whose path continues with parameters, e.g. bus/BusStands/timings/{type}/{id}. */
    static final Map<String, Endpoint> PREFIXED = new HashMap<>();

    static JsonObject data;
    /** http://host:port/ of the request being answered; image paths are made absolute with it. */
    static String base = "http://127.0.0.1:8089/";
    private static HttpServer server;
    /** Paths that fail, set by tests: an HTTP status with no body, or 0 for a dropped connection. */
    static final Map<String, Integer> FAILING = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("[stub server] listening on http://127.0.0.1:" + port + "/ (bus/ and parent/)");
    }

    /** Starts the server with fresh data; a second call while it runs does nothing. */
    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        load();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", StubServer::serve);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized void fail(String path, int status) {
        FAILING.put(path, status);
    }

    public static synchronized void heal() {
        FAILING.clear();
    }

    /** The one-time code last made for a phone number (also logged), or null. */
    public static synchronized String lastOtp(String phone) {
        return ParentEndpoints.lastOtp(phone);
    }

    static void load() throws Exception {
        File f = new File(System.getProperty("stubserver.data", "stubs/server/data.json"));
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        ENDPOINTS.clear();
        PREFIXED.clear();
        BusEndpoints.register();
        ParentEndpoints.register();
        ParentEndpoints.reset();
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            Integer fault;
            synchronized (StubServer.class) {
                fault = FAILING.get(path);
            }
            if (fault != null) {
                if (fault > 0) send(ex, fault, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> p = params(ex);
            Map<String, Object> out = null;
            synchronized (StubServer.class) {
                String host = ex.getRequestHeaders().getFirst("Host");
                base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
                try {
                    if (ENDPOINTS.containsKey(path)) out = ENDPOINTS.get(path).answer(p, "");
                    for (Map.Entry<String, Endpoint> en : PREFIXED.entrySet()) {
                        if (out == null && path.startsWith(en.getKey())) out = en.getValue().answer(p, path.substring(en.getKey().length()));
                    }
                } catch (RuntimeException e) { // a value that does not parse: the interface's failure code
                    out = map("code", path.startsWith("bus/") ? BusEndpoints.FAIL : ParentEndpoints.NOT_FOUND, "message", "Bad request: " + e.getMessage());
                }
            }
            int status = out == null ? 404 : 200;
            if (out == null) out = map("code", 404, "message", "No such endpoint: /" + path);
            send(ex, status, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Query and form fields (as Retrofit's @Field sends them), or the fields of a JSON body (@Body). */
    static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<>();
        formFields(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") || body.trim().startsWith("{")) {
            if (!body.trim().isEmpty()) {
                for (Map.Entry<String, JsonElement> en : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    if (en.getValue().isJsonPrimitive()) p.put(en.getKey(), en.getValue().getAsString());
                }
            }
        } else {
            formFields(body, p);
        }
        return p;
    }

    private static void formFields(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) p.put(URLDecoder.decode(kv, "UTF-8"), "");
            else p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    // ---- helpers shared by the two endpoint classes ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** The entry of data[listKey] whose idField equals id, or null. */
    static JsonObject find(String listKey, String idField, String id) {
        if (id == null) return null;
        for (JsonElement e : list(listKey)) {
            if (id.equals(str(e.getAsJsonObject(), idField))) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        return o.get(k).getAsDouble();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Case-insensitive containment; a missing query matches everything. */
    static boolean has(String text, String query) {
        return query == null || text != null && text.toLowerCase().contains(query.trim().toLowerCase());
    }

    static String url(String path) {
        return path == null ? null : base + path;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** A 48x48 one-colour PNG with a white frame, its colour taken from the image's name. */
    static byte[] png(String name) throws IOException {
        int w = 48, rgb = name.hashCode() | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < w; y++) {
                z.write(0);
                for (int x = 0; x < w * 3; x++) {
                    boolean edge = x < 9 || y < 3 || x >= w * 3 - 9 || y >= w - 3;
                    z.write(edge ? 255 : rgb >> (16 - 8 * (x % 3)));
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
