/*
 * Exchanges messages between GSockClient and GServerSockClient over the loopback interface, one
 * writeUTF string per message, and records each handler event as "side type text". In these
 * assertions 1000 marks a link opened, 1001 a link closed, 1100 a message received and 1101 a
 * message sent. Tests poll the main looper with MainLoop.until until an expected event appears,
 * and the helper client retries failed connects so start order does not matter.
 */
package ra.genius.net.sock;

import static org.junit.Assert.*;

import com.cyvavia.kissmiss.MainLoop;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ra.genius.net.GBean;
import ra.genius.net.sock.codec.ISockDecoder;
import ra.genius.net.sock.codec.ISockEncoder;
import ra.genius.net.sock.handler.ISockHandler;

@RunWith(RobolectricTestRunner.class)
public class SockClientServerTest {
    // one UTF string per message
    private static final ISockEncoder ENCODER = (out, bean) -> {
        // writeUTF puts a two-byte length before the text, which lets readUTF take exactly one
        // message; flush sends it at once.
        out.writeUTF((String) bean.get("text"));
        out.flush();
        return bean;
    };
    private static final ISockDecoder DECODER = in -> {
        GBean bean = new GBean();
        bean.put("text", in.readUTF());
        return bean;
    };

    private final Thread main = Thread.currentThread();
    /**
     * Handlers add while the polling loop reads; the copy-on-write list lets contains and indexOf
     * run during those additions.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Shared by all clients of one test, so 100 retries is the total, not a per-client limit.
     */
    private int retries;

    private ISockHandler recorder(String side) {
        return (type, bean) -> {
            // Any handler call off the test's main thread is tagged, and
            // clientAndServerExchangeMessages expects none.
            events.add(side + " " + type + (bean.get("text") == null ? "" : " " + bean.get("text"))
                    + (Thread.currentThread() == main ? "" : " off main"));
            return bean;
        };
    }

    private static GBean text(String text) {
        GBean bean = new GBean();
        bean.put("text", text);
        return bean;
    }

    private void await(String event) throws InterruptedException {
        MainLoop.until(() -> events.contains(event));
    }

    private static int freePort() throws Exception {
        // Opens and closes a server socket on port 0 to learn a free port for the server to bind.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return probe.getLocalPort();
        }
    }

    /** A client that connects again while the server is not listening yet. */
    private GSockClient client(String side) {
        GSockClient client = new GSockClient().setEncoder(ENCODER).setDecoder(DECODER);
        client.addHandler(recorder(side)).addHandler((type, bean) -> {
            // A failed connect, as when the server does not listen yet, is removed from events and
            // retried with no arguments after 20 ms, up to 100 times, about 2 seconds.
            if (type == GSockClient.FAIL_CONNECTION && retries++ < 100) {
                events.remove(side + " " + type);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                client.connect();
            }
            return bean;
        });
        return client;
    }

    @Test
    public void clientAndServerExchangeMessages() throws Exception {
        int port = freePort();
        GServerSockClient server = new GServerSockClient().setEncoder(ENCODER).setDecoder(DECODER)
                .addHandler(recorder("server"));
        GSockClient client = client("client");
        // The client may try before the server listens; the retry handler covers that.
        server.connect(port);
        client.connect("127.0.0.1", port);
        try {
            await("client 1000");
            await("server 1000");
            assertTrue(client.isConnected());

            client.send(text("안녕"));
            await("server 1100 안녕");
            // Sending is reported on the sender side as 1101.
            assertTrue(events.contains("client 1101 안녕"));

            server.send(text("hello"));
            server.send(text("again"));
            await("client 1100 again");
            // Two sends arrive in the order they were sent.
            assertTrue(events.indexOf("client 1100 hello") < events.indexOf("client 1100 again"));
            assertTrue(events.contains("server 1101 again"));

            server.disconnect();
            await("client 1001");
            // Closing the server ends the client's link, reported as 1001.
            assertFalse(client.isConnected());
            assertTrue(events.stream().noneMatch(e -> e.endsWith("off main")));
        } finally {
            client.disconnect();
            server.disconnect();
        }
    }

    @Test
    public void connectingAgainDropsTheOldLinkAndKeepsTheNewOne() throws Exception {
        GSockClient client = client("client");
        // A backlog of 2 lets the second connect wait until it is accepted.
        try (ServerSocket peer = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            client.connect("127.0.0.1", peer.getLocalPort());
            Socket old = peer.accept();
            await("client 1000");
            events.clear();
            client.connect(); // while connected, its receive thread running
            Socket current = peer.accept();
            await("client 1000");
            // Reading -1 means the old socket was closed when the client connected again.
            assertEquals(-1, old.getInputStream().read());
            new DataOutputStream(current.getOutputStream()).writeUTF("new");
            await("client 1100 new");
            assertTrue(client.isConnected());
            // Replacing the link does not report a 1001.
            assertFalse(events.contains("client 1001"));
        } finally {
            client.disconnect();
        }

        int port = freePort();
        GServerSockClient server = new GServerSockClient().setEncoder(ENCODER).setDecoder(DECODER)
                .addHandler(recorder("server"));
        GSockClient first = client("first"), second = client("second");
        server.connect(port);
        first.connect("127.0.0.1", port);
        try {
            await("first 1000");
            await("server 1000");
            events.clear();
            // Listening again drops the first peer's link, which that peer sees as 1001, and then
            // accepts the second peer on the same port.
            server.connect(); // listens again while the first peer is still connected
            await("first 1001");
            second.connect("127.0.0.1", port);
            await("server 1000");
            second.send(text("hi"));
            await("server 1100 hi");
            server.send(text("yo"));
            await("second 1100 yo");
            assertFalse(events.contains("server 1001"));
        } finally {
            first.disconnect();
            second.disconnect();
            server.disconnect();
        }
    }
}
