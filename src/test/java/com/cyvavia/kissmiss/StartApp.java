package com.cyvavia.kissmiss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, not a test: runs the app with Robolectric as its host, the member-site stand-in
 * (stubs/member-site) on 127.0.0.1:18080 and the app pointed at it (surefire's -Dkissmiss.web_home).
 *   mvn -q test -Dtest=StartApp [-Dstart.seconds=3] [-Dstart.png=target/start.png]
 * The name matches none of surefire's default includes (Test*, *Test, *Tests, *TestCase),
 * so a plain `mvn test` never runs it; -Dtest=StartApp overrides the includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080x1920 px, 480 dpi
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSite.ensure();
        run();
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Looper time given to each activity to start the next one; 3 s by default.
        long seconds = Long.getLong("start.seconds", 3);
        // what the launcher does: ACTION_MAIN + CATEGORY_LAUNCHER resolved by the PackageManager
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        // Stops when an activity starts no other within that time, or when the intent does not
        // resolve.
        while (intent != null) { // follow startActivity() chains (splash -> main ...) within this app
            ComponentName cn = intent.resolveActivity(app.getPackageManager());
            if (cn == null) {
                System.out.println("START: not resolvable here, ignored: " + intent);
                break;
            }
            System.out.println("START: launching " + cn.flattenToShortString() + " for " + intent);
            // The old activity pauses before the new one is created, as the system orders it.
            if (current != null) current.pause();
            ActivityController<? extends Activity> next =
                    Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup();
            if (current != null) {
                current.stop();
                // Only finished activities are destroyed; others stay stopped behind the new one.
                if (current.get().isFinishing()) current.destroy();
            }
            current = next;
            ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS); // app time, not wall time
            // Takes the next started intent off the queue; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            System.out.println("START: foreground activity: " + a.getComponentName().flattenToShortString()
                    + " title=" + a.getTitle());
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        screenshot(png);
        System.out.println("START: screenshot " + png.getAbsolutePath());
    }

    /** Draws every window (activity first, dialogs on top, dimmed as the system does) into one PNG. */
    static void screenshot(File png) throws Exception {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // With the configured qualifiers this is 1080x1920.
        Bitmap screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : wmg.getViewRootNames()) roots.add(wmg.getRootView(name));
        // An activity's base window (type 1) sorts before its dialogs (type 2); the sort is
        // stable, so equal types keep their order.
        roots.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type)); // ~z-order
        for (View root : roots) {
            // A root that is not laid out has width 0, and createBitmap throws on a 0 size.
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // dimAmount 0..1 becomes alpha 0..255, e.g. 0.6 gives 153, drawn over everything
                // below before the window itself.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            // Centred on the screen: a full-screen root lands at 0,0; a 900 px wide dialog on 1080
            // px sits at x 90.
            canvas.drawBitmap(b, (screen.getWidth() - b.getWidth()) / 2f, (screen.getHeight() - b.getHeight()) / 2f, null);
        }
        // The absolute form has a parent even for a bare file name, so mkdirs never sees null.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
