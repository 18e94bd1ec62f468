/*
 * Stand-in for the servers the app calls (the marathon backend, its push server, the weather
 * service, the live-timing service, the social feeds and the rest): one small HTTP server on
 * 127.0.0.1:80, reached through the host names in stubs/server/hosts (the JVM option
 * -Djdk.net.hosts.file points every host the app calls at this machine). It dispatches on the
 * Host header and the path and computes each answer from the request and the data files in
 * stubs/server/data/. Tests and the start run it in their own JVM through StubServer.start().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    /** A handler answers one host and path prefix. */
    public interface Route {
        Reply answer(Request request) throws IOException;
    }

    /** What a handler sees of a request. */
    public static class Request {
        public String host;
        public String path;
        public String method;
        public Map<String, String> query = new LinkedHashMap<String, String>();
        public String body;

        /** The path's last segment, e.g. "full-marathon" of ".../route/full-marathon". */
        public String lastSegment() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        public String param(String name, String fallback) {
            String value = query.get(name);
            return value == null ? fallback : value;
        }
    }

    /** What a handler sends back. */
    public static class Reply {
        final int code;
        final String type;
        final byte[] body;

        public Reply(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString());
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found");
        }
    }

    public static final File DATA = new File(System.getProperty("stubserver.data",
            new File(System.getProperty("user.dir"), "stubs/server/data").getPath()));

    /** Routes by host, then by path prefix, longest first. */
    static final Map<String, Map<String, Route>> ROUTES = new ConcurrentHashMap<String, Map<String, Route>>();

    /** What was posted or registered, by kind and key; handlers read it back. */
    public static final Map<String, Map<String, String>> STORE = new ConcurrentHashMap<String, Map<String, String>>();

    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Routes.register();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        } catch (BindException alreadyRunning) {
            // another class loader of this JVM (a Robolectric sandbox) started it already
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
        server.start();
    }

    public static void route(String host, String prefix, Route route) {
        Map<String, Route> byPath = ROUTES.get(host);
        if (byPath == null) {
            byPath = new ConcurrentHashMap<String, Route>();
            ROUTES.put(host, byPath);
        }
        byPath.put(prefix, route);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String host = exchange.getRequestHeaders().getFirst("Host");
        request.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        request.path = exchange.getRequestURI().getRawPath();
        request.method = exchange.getRequestMethod();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    request.query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException badEscape) {
                    request.query.put(key, value);
                }
            }
        }
        request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Reply reply;
        try {
            reply = dispatch(request);
        } catch (RuntimeException | IOException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    static Reply dispatch(Request request) throws IOException {
        Map<String, Route> byPath = ROUTES.get(request.host);
        if (byPath == null) {
            return Reply.notFound();
        }
        String best = null;
        for (String prefix : byPath.keySet()) {
            // The request method is not looked at, and any path that merely begins with a
            // registered prefix is answered: "/data/2.5/weather" also takes "/data/2.5/weathers".
            // The public services behind these hosts would answer such an unknown path with an
            // error.
            if (request.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? Reply.notFound() : byPath.get(best).answer(request);
    }

    // ---- helpers for the routes ----

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    public static String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    public static JsonObject data(String name) throws IOException {
        return JsonParser.parseString(text(name)).getAsJsonObject();
    }

    public static Map<String, String> store(String kind) {
        Map<String, String> map = STORE.get(kind);
        if (map == null) {
            map = new ConcurrentHashMap<String, String>();
            STORE.put(kind, map);
        }
        return map;
    }

    public static String format(Date date, String pattern, String zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(date);
    }

    public static JsonObject status(Object code, String message) {
        JsonObject status = new JsonObject();
        status.add("code", new Gson().toJsonTree(code));
        status.addProperty("message", message);
        return status;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80; data in " + DATA);
        Thread.currentThread().join();
    }

    /** A square PNG of one colour (8-bit RGB, no filter). */
    static byte[] png(int rgb, int size) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
        for (int y = 0; y < size; y++) {
            deflate.write(0);
            for (int x = 0; x < size; x++) {
                deflate.write(rgb >> 16 & 0xFF);
                deflate.write(rgb >> 8 & 0xFF);
                deflate.write(rgb & 0xFF);
            }
        }
        deflate.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream fields = new DataOutputStream(header);
        fields.writeInt(size);
        fields.writeInt(size);
        fields.write(new byte[] {8, 2, 0, 0, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(file, "IHDR", header.toByteArray());
        chunk(file, "IDAT", pixels.toByteArray());
        chunk(file, "IEND", new byte[0]);
        return file.toByteArray();
    }

    static void chunk(ByteArrayOutputStream file, String type, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(file);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
