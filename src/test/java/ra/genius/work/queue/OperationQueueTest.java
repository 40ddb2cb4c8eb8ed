package ra.genius.work.queue;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.cyvavia.kissmiss.MainLoop;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ra.genius.work.queue.widget.GImageView;

@RunWith(RobolectricTestRunner.class)
public class OperationQueueTest {

    @Test
    public void executesOffTheMainThreadAndCallsBackOnIt() throws Exception {
        Thread main = Thread.currentThread();
        List<Object> seen = new CopyOnWriteArrayList<>();
        OperationQueue queue = OperationQueue.createQueue("test");
        queue.addOperation(new Operation<String>() {
            public String execute() {
                seen.add(Thread.currentThread() != main);
                return "done";
            }

            public void callback(String result) {
                seen.add(Thread.currentThread() == main);
                seen.add(result);
            }
        });
        queue.addOperation(new Operation<String>() {
            public String execute() {
                throw new IllegalStateException("broken");
            }

            public void callback(String result) {
                seen.add(result == null ? "null after failure" : result);
            }
        });
        MainLoop.until(() -> seen.size() == 4);
        assertEquals(List.of(true, true, "done", "null after failure"), seen);
    }

    private static byte[] png(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void imageViewShowsOnlyTheLatestUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (int width = 1; width <= 2; width++) {
            byte[] body = png(width);
            server.createContext("/" + width, ex -> {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
        }
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            List<Bitmap> shown = new ArrayList<>();
            GImageView view = new GImageView(RuntimeEnvironment.getApplication()) {
                @Override
                public void setImageBitmap(Bitmap bm) {
                    shown.add(bm);
                    super.setImageBitmap(bm);
                }
            };
            view.setImageURL(base + "1");
            view.setImageURL(base + "2");
            MainLoop.until(() -> !shown.isEmpty());
            assertEquals(1, shown.size());
            assertEquals(2, shown.get(0).getWidth());

            view.setImageURL(base + "missing");
            MainLoop.until(() -> shown.size() == 2);
            assertNull(shown.get(1));
        } finally {
            server.stop(0);
        }
    }
}
