// Stand-in of the shop's server (HTTP, dispatch, multipart, images, pay callback) for tests and the start command.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves /rest/shop/1.0/&lt;action&gt;?method=&lt;m&gt;, /img/*, the web pages /h5/* and /hybird/* ({@link H5Pages}) and
 * /pay/callback on 127.0.0.1.
 * Every reply is computed from {@link #store} (seed.json plus what requests changed).
 */
public class ShopServer {
    public static final String API_PATH = "/rest/shop/1.0/";

    /** One request as the handlers see it: merged query/body params, uploaded files, the asking user. */
    public static class Req {
        public String action, method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public Store.User user;
        public Store store;

        /** Value of k, or null when missing, "" or "null". */
        public String s(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }
        public String s(String k, String def) { String v = s(k); return v == null ? def : v; }
        public int i(String k, int def) {
            String v = s(k);
            if (v == null) return def;
            try { return (int) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
        }
        /** The logged-in user, or an error reply "please log in". */
        public Store.User needUser() {
            if (user == null) throw new ApiError(4001, "请先登录");
            return user;
        }
    }

    /** Thrown by handlers to answer {ret:1, errcode, msg}. */
    public static class ApiError extends RuntimeException {
        public final int errcode;
        public ApiError(int errcode, String msg) { super(msg); this.errcode = errcode; }
    }

    public interface Action { JsonObject handle(Req r) throws Exception; }

    private final Map<String, Action> actions = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    /** All state: seed data, users, carts, orders, records of what requests sent. */
    public final Store store = new Store();

    /** Registers a handler for action/method (later helpers add endpoints here). */
    public void on(String action, String method, Action a) { actions.put(action + "/" + method, a); }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the seed loaded. */
    public static ShopServer start(int port) {
        ShopServer s = new ShopServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.store.host = "http://127.0.0.1:" + s.port();
        s.store.reset();
        UserApi.register(s);
        HomeApi.register(s);
        ProductApi.register(s);
        CartApi.register(s);
        OrderApi.register(s);
        TalentApi.register(s);
        MiscApi.register(s);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:&lt;port&gt;/rest/shop/1.0/", what the app's ServerUrl.BASE_URL should be. */
    public String baseUrl() { return store.host + API_PATH; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Drops every change and reloads seed.json. */
    public void reset() { store.reset(); }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith(API_PATH)) {
                Req r = new Req();
                r.action = path.substring(API_PATH.length()).replaceAll("/+$", "");
                r.params.putAll(query);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.toLowerCase().startsWith("multipart/")) parseMultipart(ct, body, r);
                else if (body.length > 0) r.params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                JsonObject reply;
                synchronized (store) {
                    r.store = store;
                    r.user = store.userBySession(r.s("uid"), r.s("token"));
                    store.requests.add(ex.getRequestMethod() + " " + r.action + " " + r.params.keySet());
                    reply = dispatch(r);
                }
                send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                byte[] up;
                synchronized (store) { up = store.upload(path); }
                if (up != null) send(ex, 200, "image/jpeg", up);
                else send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith("/pay/callback")) {
                String msg;
                synchronized (store) { msg = OrderApi.payCallback(store, query); }
                send(ex, 200, "text/html; charset=UTF-8", H5Pages.doc(msg, H5Pages.paras(msg)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/h5/") || path.startsWith("/hybird/")) {
                String html;
                synchronized (store) { html = H5Pages.page(store, path); }
                if (html != null) send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                else send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    JsonObject dispatch(Req r) {
        String m = r.s("method");
        Action a = actions.get(r.action + "/" + m);
        JsonObject reply;
        if (a == null) {
            reply = Js.err(404, "unknown action/method: " + r.action + "/" + m);
        } else {
            try {
                reply = a.handle(r);
                if (reply == null) reply = new JsonObject();
                if (!reply.has("ret")) reply.addProperty("ret", 0);
                if (!reply.has("errcode")) reply.addProperty("errcode", 0);
                if (!reply.has("msg")) reply.addProperty("msg", "ok");
            } catch (ApiError e) {
                reply = Js.err(e.errcode, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply = Js.err(500, "server error: " + e);
            }
        }
        if (!reply.has("cart_count") && r.user != null) reply.addProperty("cart_count", String.valueOf(r.user.cartCount()));
        return reply;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                m.put(k, v);
            }
        }
        return m;
    }

    /** Reads a multipart/form-data body: parts with a filename go to r.files, the others to r.params (UTF-8). */
    static void parseMultipart(String contentType, byte[] body, Req r) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name"), filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) r.files.put(name, data);
                else r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 16x16 PNG of one colour derived from seed (RGB, no alpha). */
    static byte[] png(int seed) {
        int w = 16, h = 16;
        int rgb = (seed & 0x7f7f7f) | 0x808080;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16 & 255); raw.write(rgb >> 8 & 255); raw.write(rgb & 255); }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(n >>> 24); out.write(n >>> 16 & 255); out.write(n >>> 8 & 255); out.write(n & 255);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write((int) (c >>> 24) & 255); out.write((int) (c >>> 16) & 255); out.write((int) (c >>> 8) & 255); out.write((int) c & 255);
    }
}
