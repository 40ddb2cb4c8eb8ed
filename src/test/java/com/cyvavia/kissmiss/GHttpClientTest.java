/*
 * Runs the HTTP client against an HttpServer of its own on loopback, with a port the OS picks and
 * three paths: /500 fails, /ok answers JSON, /slow holds its reply. Recorder keeps the delivered
 * text, the bean and the calling thread, so each test checks what reached the handler and where.
 * The two latches pace /slow: arrived tells the test the request is at the server, and release
 * lets the server answer. stop() counts release down before closing the server, so a /slow handler
 * that is still waiting is freed.
 */
package com.cyvavia.kissmiss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvavia.kissmiss.common.api.GHClient;
import com.cyvavia.kissmiss.common.api.GHHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;
import ra.genius.net.http.GHttpClient;

/** The HTTP layer: status errors, the handler chain and cancel, against a server of its own. */
@RunWith(RobolectricTestRunner.class)
public class GHttpClientTest {
    /**
     * Created and started in start(), stopped in stop(), so each test gets a fresh server and
     * port.
     */
    private HttpServer server;
    /**
     * Counted down by /slow once the request reaches it; cancelDeliversNothing waits on it so that
     * cancel() hits a request that is under way.
     */
    private final CountDownLatch arrived = new CountDownLatch(1);
    /**
     * Holds back the /slow reply; a second countDown in stop() after the test's own does nothing,
     * since the count is already zero.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    /** Records what GHHandler hands over, and on which thread. */
    static class Recorder extends GHHandler<JSONObject> {
        /**
         * Volatile because it is written on the thread that runs the handler and polled from the
         * test thread by MainLoop.until; null means nothing was delivered.
         */
        volatile String got;
        GBean bean;
        Thread thread;

        Recorder() {
            super(1);
        }

        /**
         * The /ok test expects "1 " followed by the returnMessage, so code and message come from
         * the JSON body here.
         */
        public GBean result(GBean b, JSONObject entity, int code, String message, JSONObject json) {
            return done(b, code + " " + message);
        }

        public GBean fail(GBean b, String message) {
            return done(b, "fail " + message);
        }

        /**
         * Both callbacks end here, so got holds the latest delivery; the null return ends the
         * chain, as handlerReturningNullStopsTheChain shows for handlers after it.
         */
        GBean done(GBean b, String text) {
            bean = b;
            thread = Thread.currentThread();
            got = text;
            return null;
        }
    }

    static void reply(HttpExchange ex, int status, String body) throws IOException {
        // The length sent in the headers is the UTF-8 byte count, not the char count, because the
        // /ok body has multibyte characters. Closing the stream ends the exchange.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void start() throws IOException {
        // Port 0 lets the OS choose a free port, which client() reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/500", ex -> reply(ex, 500, "boom"));
        server.createContext("/ok", ex -> reply(ex, 200, "{\"returnCode\":1,\"returnMessage\":\"좋아요\"}"));
        server.createContext("/slow", ex -> {
            arrived.countDown();
            try {
                // Replies after at most 10 s even without release, so a server thread is never
                // left blocked.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            reply(ex, 200, "{\"returnCode\":1}");
        });
        server.start();
    }

    @After
    public void stop() {
        release.countDown();
        server.stop(0);
    }

    /**
     * Points a client at the given path, with a non-ASCII query parameter, and uses one Recorder
     * as both decoder and handler.
     */
    GHClient client(String path, Recorder h) {
        GHClient c = new GHClient(RuntimeEnvironment.getApplication());
        c.setUri("http://127.0.0.1:" + server.getAddress().getPort() + path);
        c.addParameter("q", "한글");
        c.setDecoder(h);
        c.addHandler(h);
        return c;
    }

    @Test
    public void non200FailsWithStatusOnTheMainThread() throws Exception {
        Recorder h = new Recorder();
        // The executor runs the request off the test thread and delivery is posted to
        // Robolectric's paused main looper, so MainLoop.until must idle it before got is set.
        GExecutor.getInstance().execute(client("/500", h));
        MainLoop.until(() -> h.got != null);
        assertEquals("fail HttpStatus : 500", h.got);
        assertEquals(500, h.bean.getHttpStatus());
        assertEquals("boom", h.bean.get("HTTP_STATUS_ERROR_MESSAGE"));
        // Delivery happens on the main looper's thread, not on the executor's thread.
        assertSame(Looper.getMainLooper().getThread(), h.thread);

        // A 200 response on a new client after the failure still reaches result().
        Recorder ok = new Recorder();
        GExecutor.getInstance().execute(client("/ok", ok));
        MainLoop.until(() -> ok.got != null);
        assertEquals("1 좋아요", ok.got);
    }

    @Test
    public void handlerReturningNullStopsTheChain() {
        List<String> ran = new ArrayList<>();
        GHttpClient c = new GHttpClient();
        c.setUri("http://127.0.0.1:" + server.getAddress().getPort() + "/ok");
        // Stores the raw response body in a new bean, so the first handler can show exactly what
        // arrived.
        c.setDecoder((body, cookies) -> {
            GBean b = new GBean();
            b.put("body", body);
            return b;
        });
        c.addHandler(b -> {
            ran.add("1 " + b.getHttpStatus() + " " + b.get("body"));
            return b;
        });
        c.addHandler(b -> {
            ran.add("2");
            return null;
        });
        c.addHandler(b -> {
            ran.add("3");
            return b;
        });
        // With async(false), execute() runs the handlers on this thread before it returns, so the
        // assertion needs no looper idle.
        c.async(false);
        c.execute();
        // Handler 1 sees status 200 and the raw body, handler 2 returns null, and "3" is never
        // recorded.
        assertEquals(Arrays.asList("1 200 {\"returnCode\":1,\"returnMessage\":\"좋아요\"}", "2"), ran);
    }

    @Test
    public void cancelDeliversNothing() throws Exception {
        Recorder h = new Recorder();
        GHClient c = client("/slow", h);
        // execute() runs on its own thread because it blocks until /slow answers.
        Thread t = new Thread(c::execute);
        t.start();
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        c.cancel(); // aborts the request under way
        // Lets the server finish its reply whether or not the abort reached it.
        release.countDown();
        t.join(10000);
        assertFalse(t.isAlive());
        // Runs anything posted to the main looper; got staying null shows that neither result()
        // nor fail() was called.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(h.got);
    }
}
