package ra.genius.net.sock;

import static org.junit.Assert.*;

import com.cyvavia.kissmiss.MainLoop;

import java.net.InetAddress;
import java.net.ServerSocket;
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
    private final List<String> events = new CopyOnWriteArrayList<>();
    private int retries;

    private ISockHandler recorder(String side) {
        return (type, bean) -> {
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

    @Test
    public void clientAndServerExchangeMessages() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        GServerSockClient server = new GServerSockClient().setEncoder(ENCODER).setDecoder(DECODER)
                .addHandler(recorder("server"));
        GSockClient client = new GSockClient().setEncoder(ENCODER).setDecoder(DECODER);
        client.addHandler(recorder("client")).addHandler((type, bean) -> {
            if (type == GSockClient.FAIL_CONNECTION && retries++ < 100) { // server not listening yet
                events.clear();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                client.connect();
            }
            return bean;
        });
        server.connect(port);
        client.connect("127.0.0.1", port);
        try {
            await("client 1000");
            await("server 1000");
            assertTrue(client.isConnected());

            client.send(text("안녕"));
            await("server 1100 안녕");
            assertTrue(events.contains("client 1101 안녕"));

            server.send(text("hello"));
            server.send(text("again"));
            await("client 1100 again");
            assertTrue(events.indexOf("client 1100 hello") < events.indexOf("client 1100 again"));
            assertTrue(events.contains("server 1101 again"));

            server.disconnect();
            await("client 1001");
            assertFalse(client.isConnected());
            assertTrue(events.stream().noneMatch(e -> e.endsWith("off main")));
        } finally {
            client.disconnect();
            server.disconnect();
        }
    }
}
