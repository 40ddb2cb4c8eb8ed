package ra.genius.work.queue;

import static org.junit.Assert.*;

import com.cyvavia.kissmiss.MainLoop;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
