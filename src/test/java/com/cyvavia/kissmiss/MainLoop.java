package com.cyvavia.kissmiss;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until work posted from other threads has made done true (10 s at most). */
public final class MainLoop {
    private MainLoop() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        // Deadline on wall time: the other thread runs in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Gives the other thread time to post before the looper is drained.
            Thread.sleep(10);
            // Runs what was posted; done is checked again after each drain.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
