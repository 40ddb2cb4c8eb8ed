/*
 * Checks where IntroActivity leads. Setup starts FCMService at once. After two seconds of looper
 * time, one activity is started, chosen by the stored isGuide flag and by whether user info is
 * set. The guide comes first on a first run, then the login screen, and the web home for a known
 * user.
 */
package com.cyvavia.kissmiss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyvavia.kissmiss.base.BaseApplication;
import com.cyvavia.kissmiss.push.FCMService;
import com.cyvavia.kissmiss.sign.LoginActivity;
import com.cyvavia.kissmiss.util.NaraePreference;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void freshPreferences() {
        // the app's singleton outlives Robolectric's per-test application
        NaraePreference.getInstanceRefresh(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs create through resume; idleFor then moves the paused main looper's clock 2 s
     * ahead so a delayed start runs, and the helper returns the activity the application was asked
     * to start next.
     */
    private Intent startIntro() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(FCMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheGuide() {
        assertEquals(GuideActivity.class.getName(), startIntro().getComponent().getClassName());
    }

    @Test
    public void guideSeenWithoutUserOpensLogin() {
        // The guide has been seen but no user info exists, so the route is login.
        NaraePreference.getInstance(RuntimeEnvironment.getApplication()).put("isGuide", true);
        assertEquals(LoginActivity.class.getName(), startIntro().getComponent().getClassName());
    }

    @Test
    public void guideSeenWithUserOpensWebHome() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        NaraePreference.getInstance(app).put("isGuide", true);
        // Setting user info with an id and a nick makes the user count as present, which picks the
        // web home.
        app.getUserManager().setUserInfo(new JSONObject().put("mb_id", "kim").put("mb_nick", "김"));
        Intent next = startIntro();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app-home.example", next.getStringExtra("webUrl"));
    }
}
