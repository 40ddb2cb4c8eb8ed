/*
 * Checks two things. OperationQueue runs each operation's execute away from the calling thread and
 * hands its result to callback on that thread, and a throwing execute still reaches callback, with
 * null. GImageView shows a PNG fetched from a local HTTP server at its real size, and repeated
 * loads add fewer than four threads. Each test waits on MainLoop.until until its condition holds.
 */
package ra.genius.work.queue;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.cyvavia.kissmiss.MainLoop;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.imageio.ImageIO;

import ra.genius.work.queue.widget.GImageView;

@RunWith(RobolectricTestRunner.class)
public class OperationQueueTest {

    @Test
    public void executesOffTheMainThreadAndCallsBackOnIt() throws Exception {
        Thread main = Thread.currentThread();
        // Written from the worker thread and from callbacks while the test thread polls its size,
        // so it needs a thread-safe list.
        List<Object> seen = new CopyOnWriteArrayList<>();
        OperationQueue queue = OperationQueue.createQueue("test");
        queue.addOperation(new Operation<String>() {
            public String execute() {
                // Records true only when execute runs on a thread other than the test thread.
                seen.add(Thread.currentThread() != main);
                return "done";
            }

            public void callback(String result) {
                seen.add(Thread.currentThread() == main);
                seen.add(result);
            }
        });
        // This execute throws, yet the test expects callback to get null, so the queue must
        // survive a failing operation. The fixed order in the final assertion also needs the first
        // callback to finish before this one.
        queue.addOperation(new Operation<String>() {
            public String execute() {
                throw new IllegalStateException("broken");
            }

            public void callback(String result) {
                seen.add(result == null ? "null after failure" : result);
            }
        });
        // Four entries in all: one from the first execute, two from the first callback and one
        // from the second callback.
        MainLoop.until(() -> seen.size() == 4);
        assertEquals(List.of(true, true, "done", "null after failure"), seen);
    }

    @Test
    public void imageViewShowsTheImageAtItsUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Width 7 and height 5 differ, so a bitmap with swapped sides would fail the checks below.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/a.png", ex -> {
            // The declared length is png.size(), which is the exact number of bytes written below.
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            GImageView view = new GImageView(RuntimeEnvironment.getApplication());
            view.setImageURL("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
            MainLoop.until(() -> view.getDrawable() != null);
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(7, shown.getWidth());
            assertEquals(5, shown.getHeight());

            // Thread.activeCount is only an estimate. Four more loads adding fewer than four
            // threads means they share threads rather than each starting one.
            int threads = Thread.activeCount();
            for (int i = 0; i < 4; i++)
                view.setImageURL("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
            assertTrue("no pool thread per image", Thread.activeCount() < threads + 4);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
