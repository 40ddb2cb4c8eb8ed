/*
 * Runs GHttpClientGet against a JDK HttpServer on the loopback interface. /ok records the decoded
 * query and Cookie header and answers 200 with a Set-Cookie and a JSON body; /gone answers 404.
 * Each request passes through a decoder that counts its calls and packs the body and sorted
 * cookies into a GBean, then a handler that stores the delivered bean, so the tests see both what
 * was sent and what came back.
 */
package ra.genius.net.http;

import static org.junit.Assert.*;

import com.cyvavia.kissmiss.MainLoop;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.httpclient.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;

@RunWith(RobolectricTestRunner.class)
public class GHttpClientGetTest {
    private HttpServer server;
    private String base;
    /**
     * Set on the server or worker thread and read by the test thread, hence atomic references.
     */
    private final AtomicReference<String> request = new AtomicReference<>();
    private final AtomicReference<GBean> delivered = new AtomicReference<>();
    private int decoded;

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", ex -> {
            request.set(URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8")
                    + " | " + ex.getRequestHeaders().getFirst("Cookie"));
            ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            reply(ex, 200, "{\"msg\":\"반가워요\"}");
        });
        server.createContext("/gone", ex -> reply(ex, 404, "no such page"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private GHttpClientGet get(String path) {
        // decoded counts decoder calls so the error test can show the decoder is skipped.
        return new GHttpClientGet().setUri(base + path).setDecoder((body, cookies) -> {
            decoded++;
            GBean bean = new GBean();
            bean.put("body", body);
            // Cookies are sorted so the expected text does not depend on their order.
            bean.put("cookies", Arrays.stream(cookies).map(c -> c.getName() + "=" + c.getValue())
                    .sorted().collect(Collectors.joining(",")));
            return bean;
        }).addHandler(bean -> {
            delivered.set(bean);
            return bean;
        });
    }

    @Test
    public void okIsDecodedWithBodyAndCookies() {
        get("/ok?page=1").addParameter("q", "한 글").addParameter("n", 7)
                .addCookie(new Cookie("127.0.0.1", "pre", "1", "/", null, false)).execute();

        // The bean is read right after execute with no waiting, so execute must run the request
        // and its handlers before returning.
        GBean bean = delivered.get();
        assertEquals(200, bean.getHttpStatus());
        assertNull(bean.getException());
        assertEquals("{\"msg\":\"반가워요\"}", bean.get("body"));
        // The decoder gets both the cookie sent with the request and the one the server set.
        assertEquals("pre=1,sid=abc", bean.get("cookies"));
        // Parameters follow the query already in the URI, joined by &, and the number 7 is sent as
        // text.
        assertTrue(request.get(), request.get().matches("page=1&q=한 글&n=7 \\| .*pre=1.*"));
    }

    @Test
    public void otherStatusesGiveTheErrorBean() throws Exception {
        GExecutor.getInstance().execute(get("/gone")); // async: handlers run on the main thread
        MainLoop.until(() -> delivered.get() != null);
        assertEquals(404, delivered.get().getHttpStatus());
        // A non-200 status skips the decoder and delivers the body under
        // HTTP_STATUS_ERROR_MESSAGE.
        assertEquals("no such page", delivered.get().get("HTTP_STATUS_ERROR_MESSAGE"));
        assertEquals(0, decoded);

        server.stop(0); // nothing listens any more: transport failure
        // Nulling the field keeps stopServer from stopping the server again.
        server = null;
        get("/ok").execute();
        // With no listener the bean carries status 0 and the exception.
        assertEquals(0, delivered.get().getHttpStatus());
        assertNotNull(delivered.get().getException());
    }
}
