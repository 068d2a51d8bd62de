// A local replacement of the app's backend, written for running and testing here (not the real service).
// It answers the app's POST calls with {respCode, respMsg, data} built from in-memory state, and
// serves the static pages, images, uploaded avatars and the update file under the same host.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final File dir;
    private final File uploads;
    final Bank bank;
    /** Routes that fail on purpose, each with its answer: a refusal code, or 0 for an HTTP 500 (a broken network). */
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(int port) throws IOException {
        dir = new File(System.getProperty("stubserver.dir", "stubs/server"));
        bank = new Bank(this, Data.readSeed(dir));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        uploads = Files.createTempDirectory("stubserver-upload").toFile();
        uploads.deleteOnExit();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL the app uses as Constants.HOST (system property htjf.host). */
    public String host() {
        return "http://127.0.0.1:" + port() + "/touzikr-api";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this mobile (any purpose), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (bank) {
            return bank.lastCode.get(mobile);
        }
    }

    /** Moves the server's clock forward (interest days, maturities, withdrawal settlement, expiry). */
    public void advanceClock(long millis) {
        synchronized (bank) {
            bank.offset += millis;
        }
    }

    /** Makes a route fail from now on (code 0: HTTP 500; else that refusal code), until heal(). */
    public void fail(String route, int code) {
        failing.put(route, code);
    }

    public void heal() {
        failing.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening on " + s.host());
        Thread.sleep(Long.MAX_VALUE);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.replaceAll("^/+", "").split("/", 2);
            String route = seg.length > 1 ? seg[1].replaceAll("/+$", "") : "";
            if (route.startsWith("static/")) {
                file(ex, new File(dir, "static"), route.substring(7));
            } else if (route.startsWith("upload/")) {
                file(ex, uploads, route.substring(7));
            } else if (failing.containsKey(route)) {
                int code = failing.getOrDefault(route, 0);
                System.out.println("stub: " + route + " -> fails with " + code);
                if (code == 0) {
                    send(ex, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", ("{\"respCode\":" + code + ",\"respMsg\":\"系统繁忙\"}").getBytes(StandardCharsets.UTF_8));
                }
            } else {
                byte[] body = readAll(ex.getRequestBody());
                String token = ex.getRequestHeaders().getFirst("sessionId");
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                Bank.Reply r;
                synchronized (bank) {
                    if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                        r = upload(token, body, ct, route);
                    } else {
                        r = bank.handle(route, data(body), token);
                    }
                }
                System.out.println("stub: " + route + " -> " + r.code);
                JsonObject o = new JsonObject();
                o.addProperty("respCode", r.code);
                o.addProperty("respMsg", r.msg);
                o.addProperty("respTime", Data.date(bank.now(), "yyyy-MM-dd HH:mm:ss"));
                if (r.data != null) o.add("data", GSON.toJsonTree(r.data));
                send(ex, r.code == 404 ? 404 : 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The request's "data" value: a JSON body's field, or a form field holding JSON or a bare value. */
    private static JsonElement data(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonElement d = null;
        try {
            if (text.startsWith("{")) {
                d = JsonParser.parseString(text).getAsJsonObject().get("data");
            } else {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && "data".equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                        d = new com.google.gson.JsonPrimitive(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            if (d != null && d.isJsonPrimitive() && d.getAsJsonPrimitive().isString()) {
                String s = d.getAsString().trim();
                if (s.startsWith("{") || s.startsWith("[")) d = JsonParser.parseString(s);
            }
        } catch (RuntimeException | java.io.UnsupportedEncodingException e) {
            return null;
        }
        return d;
    }

    private Bank.Reply upload(String token, byte[] body, String ct, String route) {
        if (!"userPersonal/updateHeadImg".equals(route)) return new Bank.Reply(404, "接口不存在", null);
        Data.User u = bank.user(token);
        if (u == null) return new Bank.Reply(3000, "请先登录", null);
        String boundary = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int headEnd = indexOf(body, crlf2, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (head.matches("(?s).*name=\"file\".*")) {
                String name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                if (content.length == 0) break;
                String file = "avatar-" + u.id + "-" + Long.toHexString(bank.rnd.nextLong() & Long.MAX_VALUE) + ext;
                try {
                    Files.write(new File(uploads, file).toPath(), content);
                } catch (IOException e) {
                    return new Bank.Reply(1001, "头像保存失败", null);
                }
                u.avatar = host() + "/upload/" + file;
                return new Bank.Reply(6666, "成功", u.avatar);
            }
            pos = next;
        }
        return new Bank.Reply(1001, "请选择要上传的图片", null);
    }

    private static void file(HttpExchange ex, File root, String rel) throws IOException {
        File f = new File(root, URLDecoder.decode(rel, "UTF-8"));
        if (!f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getName().toLowerCase();
        String type = n.endsWith(".html") || n.endsWith(".htm") ? "text/html; charset=utf-8"
                : n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : b.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int k = Math.max(0, from); k <= a.length - p.length; k++) {
            for (int j = 0; j < p.length; j++) if (a[k + j] != p[j]) continue outer;
            return k;
        }
        return -1;
    }
}
