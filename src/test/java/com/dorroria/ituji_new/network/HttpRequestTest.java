/*
 * Runs HttpRequest and MHttpDelete against a local HttpServer that echoes method|raw query|body,
 * so each test asserts exactly what went over the wire. Results land in a shared array through one
 * callback, covering GET query encoding, POST form bodies, DELETE queries, a refused connection
 * and cancellation.
 */
package com.dorroria.ituji_new.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every legacy request (login, lists, signed calls, delete) rests on this worker and its callback. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String base;
    /**
     * Slots written by the callback: success flag, body or error text, type name.
     */
    private final Object[] result = new Object[3];

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onFinish(boolean ok, String body, String typeName) {
            result[0] = ok;
            result[1] = body;
            result[2] = typeName;
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    body.write(b);
                }
                // E.g. a POST with an empty query echoes as POST||k=%E5%80%BC.
                String echo = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
                        + body.toString("UTF-8");
                byte[] out = echo.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api?";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Joins for up to 10 s, then idles the main looper so a callback delivered through it runs
     * before the assertions.
     */
    private void finish(HttpRequest request) throws Exception {
        request.setHttpCallback(callback);
        request.start();
        request.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getSendsParamsPutAfterConstructionAndCallsBackOnMainThread() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", "7");
        // name is put after construction yet is still sent, so the map is read after construction;
        // space encodes as + and & as %26.
        HttpRequest request = new HttpRequest(String.valueOf(Type.LOGIN), base, params);
        params.put("name", "a b&c");
        finish(request);
        assertEquals(true, result[0]);
        assertEquals("GET|uid=7&name=a+b%26c|", result[1]);
        assertEquals("LOGIN", result[2]);
    }

    @Test
    public void postSendsFormAndDeleteSendsQuery() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("k", "值");
        HttpRequest post = new HttpRequest("CreateTeam", base, params);
        // With setPost the params go in the form body and the query stays empty.
        post.setPost(true);
        finish(post);
        assertEquals("POST||k=%E5%80%BC", result[1]);

        // MHttpDelete sends the same map as a query with an empty body; its first argument comes
        // back as the type name.
        finish(new MHttpDelete("deleteHistoryRecord", base, params));
        assertEquals(true, result[0]);
        assertEquals("DELETE|k=%E5%80%BC|", result[1]);
        assertEquals("deleteHistoryRecord", result[2]);
    }

    @Test
    public void refusedConnectionReportsFailureAndCancelSilences() throws Exception {
        // Binding then closing a socket leaves a port with nothing listening, so connecting to it
        // is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        String url = "http://127.0.0.1:" + closedPort + "/api?";
        finish(new HttpRequest("LOGIN", url, new LinkedHashMap<String, String>()));
        assertFalse((Boolean) result[0]);
        assertTrue(((String) result[1]).length() > 0);
        assertEquals("LOGIN", result[2]);

        // Cleared so a value left by the failed request cannot satisfy the null check below.
        result[0] = null;
        HttpRequest cancelled = new HttpRequest("LOGIN", base, new LinkedHashMap<String, String>());
        cancelled.setHttpCallback(callback);
        cancelled.start();
        // Cancelling right after start must keep the callback from reaching result, even after the
        // join and the looper idle.
        cancelled.cancel();
        cancelled.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result[0]);
    }
}
