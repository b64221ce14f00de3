/*
 * Stand-in for the app's content server, which can't be had (test side only, not in the app).
 * One HTTP server for every host the code names, told apart by path and Host header: the
 * "/xwys-api/..." endpoints of server_vod (answers computed by Content from stubs/server/data),
 * the live.db download, placeholder images, stand-in media files, and the analytics posts of
 * stat.vendor.example, kept decoded in memory. The update check ("/demo-api/...") and the config
 * check's backup ("/cibnvst-api/in/...") are answered by Content too; the config check's https host
 * api.vodhost.example is not served.
 * The app's server_config.json points server_vod here; http.proxyHost/Port bring the fixed hosts.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

    public static final int DEFAULT_PORT = 18090;

    private static HttpServer server;
    private static Content content;
    /**
     * A 16x9 solid blue-grey PNG, served for every image.
     */
    private static final byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAYAAAA7KqwyAAAAFklEQVR42mOIrl/2nxLMMGrAqAFADAA0b2eAWjBe7wAAAABJRU5ErkJggg==");
    private static final List<String[]> posts = new ArrayList<>();

    /**
     * Starts the server on the loopback address; a second call while it runs does nothing.
     */
    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        content = new Content();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new StandInServer());
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
    }

    /**
     * Port from the system property standin.port, else DEFAULT_PORT.
     */
    public static void start() throws Exception {
        start(Integer.getInteger("standin.port", DEFAULT_PORT));
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The analytics posts received so far, oldest first: {action, body as text}.
     */
    public static List<String[]> posts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server listening on 127.0.0.1:" + server.getAddress().getPort());
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String path = ex.getRequestURI().getRawPath();
            if (host.startsWith("api.vodhost.")) {
                send(ex, 404, "text/plain", new byte[0]);
            } else if (path.startsWith("/action")) {
                analytics(ex, path);
            } else if (host.startsWith("img.") || path.matches(".*\\.(png|jpe?g|gif|webp)")) {
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/media/")) {
                media(ex, host, path);
            } else if (path.equals("/live/live.db.gz")) {
                send(ex, 200, "application/octet-stream", content.liveDb);
            } else if (path.matches("/(xwys|demo|cibnvst)-api/.*")) {
                String body = content.answer(path.substring(path.indexOf('/', 1) + 1), host);
                send(ex, body == null ? 404 : 200, "application/json; charset=utf-8", body == null ? new byte[0] : body.getBytes("UTF-8"));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    /**
     * POST /action/{action} keeps the gzip body "[{…}]" as text; GET /action lists what was kept.
     */
    private static void analytics(HttpExchange ex, String path) throws Exception {
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            synchronized (posts) {
                posts.add(new String[]{path.substring(path.lastIndexOf('/') + 1), new String(body, "UTF-8")});
            }
            send(ex, 200, "application/json", "{\"code\":100}".getBytes("UTF-8"));
        } else {
            JSONArray list = new JSONArray();
            for (String[] post : posts()) {
                list.put(new JSONObject().put("action", post[0]).put("body", post[1]));
            }
            send(ex, 200, "application/json; charset=utf-8", list.toString().getBytes("UTF-8"));
        }
    }

    /**
     * A .m3u8 gets a live playlist of three 10 s segments on this server; anything else a few bytes.
     */
    private static void media(HttpExchange ex, String host, String path) throws IOException {
        if (path.endsWith(".m3u8")) {
            long seq = System.currentTimeMillis() / 10000;
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
            for (long i = seq; i < seq + 3; i++) {
                sb.append("#EXTINF:10,\nhttp://").append(host).append("/media/seg/").append(i).append(".ts\n");
            }
            send(ex, 200, "application/vnd.apple.mpegurl", sb.toString().getBytes("UTF-8"));
        } else {
            send(ex, 200, path.endsWith(".ts") ? "video/mp2t" : "video/mp4", ("stand-in media " + path).getBytes("UTF-8"));
        }
    }

    /**
     * Text bodies are gzipped when the client accepts it (the app's HttpHelper then keeps line breaks
     * and reads UTF-8). No cache lifetime is given, so the app never answers from its disk cache.
     */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (body.length > 0 && accept != null && accept.contains("gzip") && (type.contains("json") || type.contains("mpegurl"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(out);
            zip.write(body);
            zip.close();
            body = out.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
