/*
 * Runs a JDK HttpServer on a free local port that echoes the request path in a small JSON body.
 * Paths under /cached come back gzipped with Cache-Control max-age=60; others are plain with no
 * caching header. Both paths are read through HttpHelper.getJsonContent while the server runs,
 * then read again after it stops.
 */
package com.zenveria.media.common.http;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A1: a GET returns the body (gunzipped when the server gzips it); a body sent with a
 * Cache-Control lifetime is kept on disk and returned when the server is gone, any other is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHelperTest {

    @Test
    public void cacheableBodyOutlivesTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = ("{\"code\":100,\"path\":\"" + path + "\"}").getBytes("UTF-8");
                if (path.startsWith("/cached")) {
                    ByteArrayOutputStream gz = new ByteArrayOutputStream();
                    GZIPOutputStream out = new GZIPOutputStream(gz);
                    out.write(body);
                    out.close();
                    body = gz.toByteArray();
                    exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                    exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
                }
                // The declared length is that of the bytes actually sent, which for /cached is the
                // gzipped size.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("{\"code\":100,\"path\":\"/cached/a.dat\"}", HttpHelper.getJsonContent(base + "/cached/a.dat"));
            assertEquals("{\"code\":100,\"path\":\"/plain/a.dat\"}", HttpHelper.getJsonContent(base + "/plain/a.dat"));
        } finally {
            // The server stops with no delay before the second pair of reads, so those reads can
            // only be answered from what HttpHelper kept.
            server.stop(0);
        }
        assertEquals("{\"code\":100,\"path\":\"/cached/a.dat\"}", HttpHelper.getJsonContent(base + "/cached/a.dat"));
        assertNull(HttpHelper.getJsonContent(base + "/plain/a.dat"));
    }
}
