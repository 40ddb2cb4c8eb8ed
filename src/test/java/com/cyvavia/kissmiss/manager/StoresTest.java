/*
 * Exercises the app's local stores under Robolectric. SPUtil, SharedPreferenceManager,
 * UserManager, NaraePreference and DataManager each write through one instance and are read back
 * through a freshly built one, which shows the values are kept outside the object that wrote them.
 * Logout, remove and clear calls are checked the same way: a new instance must read nothing. The
 * last test drives IntroActivity lifecycles on the paused main looper to time StateManager's
 * switch between foreground and background.
 */
package com.cyvavia.kissmiss.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.cyvavia.kissmiss.IntroActivity;
import com.cyvavia.kissmiss.base.BaseApplication;
import com.cyvavia.kissmiss.util.NaraePreference;
import com.cyvavia.kissmiss.util.SPUtil;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Local stores: values, cookies and session survive a new instance; the state manager tracks fore/background. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * Cast to BaseApplication because the managers under test are reached through its getters; the
     * cast fails if the test runs with another application class.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    /**
     * Two cookies on the loopback host with path "/", no expiry and not secure; assertCookies
     * expects them back in this order.
     */
    private static Cookie[] cookies() {
        return new Cookie[] {new Cookie("127.0.0.1", "PHPSESSID", "s1", "/", null, false),
                new Cookie("127.0.0.1", "mb_id", "kim", "/", null, false)};
    }

    /**
     * Checks that a store returned both cookies in their original order, with name, value, domain
     * and path intact; toExternalForm renders only name=value.
     */
    private static void assertCookies(Cookie[] c) {
        assertEquals(2, c.length);
        assertEquals("PHPSESSID=s1", c[0].toExternalForm());
        assertEquals("mb_id=kim", c[1].toExternalForm());
        assertEquals("127.0.0.1", c[1].getDomain());
        assertEquals("/", c[1].getPath());
    }

    @Test
    public void spUtilCookiesAndUserInfoSurviveANewInstanceUntilLogOut() throws Exception {
        SPUtil first = new SPUtil(); // getInstance() is a process-wide singleton caching cookies
        // Starts from an empty store: no cookie and not logged in.
        assertNull(first.getCookie(app));
        assertFalse(first.isLogin(app));
        first.setUserInfo(app, new JSONObject().put("mb_id", "kim"), cookies());
        // A second instance sees what the first wrote, so the values are not held only in the
        // first object.
        SPUtil second = new SPUtil();
        assertCookies(second.getCookie(app));
        assertEquals("kim", second.getUserInfo(app).getString("mb_id"));
        assertTrue(second.isLogin(app));
        // The same round trip for a plain string setting, written by one instance and read by the
        // other.
        first.setMarketUrlIOS(app, "itms-apps://apps.example/kissmiss");
        assertEquals("itms-apps://apps.example/kissmiss", second.getMarketUrlIOS(app));

        second.logOut(app);
        assertNull(second.getCookie(app));
        // Fresh instances read null too, so logOut removes the stored values and not just those
        // held by one instance.
        assertNull(new SPUtil().getCookie(app));
        assertNull(new SPUtil().getUserInfo(app));
        assertFalse(new SPUtil().isLogin(app));
    }

    @Test
    public void registrationIdLoginAndSession() throws Exception {
        SharedPreferenceManager pm = new SharedPreferenceManager(app);
        // A fresh manager returns the id while the installed version code is unchanged.
        pm.setRegistrationId("tok1");
        assertEquals("tok1", new SharedPreferenceManager(app).getRegistrationId());
        // an update of the app drops it, so the token is registered again
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // After the version code changes to 2 the id reads as the empty string, not null.
        assertEquals("", new SharedPreferenceManager(app).getRegistrationId());

        assertFalse(pm.isLogin());
        pm.setAutoLogin(true);
        // With auto-login on and a session value set, even an empty one, a fresh manager reports a
        // login.
        pm.setSessionValue("");
        assertTrue(new SharedPreferenceManager(app).isLogin());
        // removeSession clears the login state, the auto-login flag and the session value, which
        // then reads back as the empty string.
        pm.removeSession();
        pm = new SharedPreferenceManager(app);
        assertFalse(pm.isLogin());
        assertFalse(pm.isAutoLogin());
        assertEquals("", pm.getSessionValue());
    }

    @Test
    public void userManagerSessionAndCookiesRoundTrip() throws Exception {
        app.getUserManager().setUserInfo(new JSONObject().put("mb_id", "kim").put("mb_nick", "김").put("mb_8", "-1"),
                cookies());
        String stored = app.getPrefManager().getCookies();
        // Cookies are stored as one string of JSON objects joined by "///", one per cookie in
        // input order, each naming its cookie under cookieName; 2 cookies give 2 parts.
        assertEquals(2, stored.split("///").length);
        assertEquals("PHPSESSID", new JSONObject(stored.split("///")[0]).getString("cookieName"));

        // A new UserManager restores login state, user fields and cookies from the stored
        // preferences.
        UserManager fresh = new UserManager(app);
        assertTrue(fresh.isLogin());
        assertEquals("kim", fresh.getUserID());
        assertEquals("김", fresh.getUserNick());
        assertEquals("-1", fresh.getUserPush());
        assertCookies(fresh.getCookie());
        app.getUserManager().initCookie(); // as the login screen does: the cached cookies go too
        assertNull(app.getUserManager().getCookie());

        // Logging out through one instance shows in the next: not logged in, an empty nickname
        // rather than null, and no cookies.
        fresh.logOut();
        fresh = new UserManager(app);
        assertFalse(fresh.isLogin());
        assertEquals("", fresh.getUserNick());
        assertNull(fresh.getCookie());
        app.getUserManager().setUserInfo(null); // no info logs out too
        assertFalse(app.getUserManager().isLogin());
    }

    @Test
    public void naraePreferenceTypedValuesSurviveARefresh() {
        NaraePreference p = NaraePreference.getInstanceRefresh(app);
        p.put("s", "글");
        p.put("i", 7);
        p.put("l", 1L << 40);
        p.put("f", 1.5f);
        p.put("d", 2.25);
        p.put("b", true);
        p.put("c", 'x');
        p.put("arr", new String[] {"a", "b", "a"});
        // Eight distinct keys, one per put, so getKeylist has 8 entries; the array counts as one
        // key.
        assertEquals(8, p.getKeylist().size());

        p = NaraePreference.getInstanceRefresh(app);
        assertEquals("글", p.getValue("s", ""));
        assertEquals(7, p.getValue("i", 0));
        // 1L << 40 is 1099511627776, beyond the int range, so this shows a long is kept at full
        // width.
        assertEquals(1L << 40, p.getValue("l", 0L));
        assertEquals(1.5f, p.getValue("f", 0f), 0);
        assertEquals(2.25, p.getValue("d", 0.0), 0);
        assertTrue(p.getValue("b", false));
        assertEquals('x', p.getValue("c", '-'));
        // Compared as sets, so neither order nor the repeated "a" is checked; only a and b must
        // come back.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(Arrays.asList(p.getValue("arr", new String[0]))));
        // missing keys and other types give the default
        assertEquals(3, p.getValue("missing", 3));
        assertEquals(9, p.getValue("s", 9));
        assertEquals(4.5, p.getValue("s", 4.5), 0);
        p.delete("s");
        assertEquals("none", p.getValue("s", "none"));
        // clear empties the whole store, so a reloaded instance has lost b and returns the default
        // false.
        p.clear();
        assertFalse(NaraePreference.getInstanceRefresh(app).getValue("b", false));
    }

    @Test
    public void naraePreferenceReadsBackBigIntegersAndBytesAndDumpsEveryKey() throws Exception {
        NaraePreference p = NaraePreference.getInstanceRefresh(app);
        p.put("big", BigInteger.valueOf(255));
        p.put("bytes", new Byte[] {1, -2});
        p.put("i", 4);
        assertEquals(BigInteger.valueOf(255), p.getValue("big", BigInteger.ZERO));
        assertEquals(BigInteger.TEN, p.getValue("missing", BigInteger.TEN));
        // A boxed Byte array goes in and a primitive byte array comes out with the same values.
        assertArrayEquals(new byte[] {1, -2}, p.getValue("bytes", new byte[0]));

        // The dump is read from a palette directory on external storage, which must exist first;
        // mkdirs returns false when it already does, hence the isDirectory check.
        File dir = new File(Environment.getExternalStorageDirectory(), "palette");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        p.savetoText(); // a string and an int key side by side
        String dump = new String(Files.readAllBytes(new File(dir, "narae_pref.txt").toPath()));
        // The dump shows big in its byte form: 255 is the two bytes 0x00 and 0xFF, which Java
        // prints as 0 and -1.
        assertTrue(dump, dump.contains("key: big value: [0, -1]"));
        assertTrue(dump, dump.contains("key: i value: 4"));
    }

    @Test
    public void dataManagerKeepsRecentSearches() {
        // Nothing stored yet reads as null, not as an empty list.
        assertNull(app.getDataManager().getRecentSearch());
        app.getDataManager().setRecentSearch(new ArrayList<>(Arrays.asList("강남", "홍대")));
        // The list comes back in its original order through a new DataManager; removeAll then
        // clears it for every instance.
        assertEquals(Arrays.asList("강남", "홍대"), new DataManager(app).getRecentSearch());
        new DataManager(app).removeAll();
        assertNull(app.getDataManager().getRecentSearch());
    }

    @Test
    public void stateManagerTracksForegroundAndBackground() {
        StateManager state = app.getStateManager();
        // setup brings the activity to resumed, which is what marks the app foreground.
        ActivityController<IntroActivity> a = Robolectric.buildActivity(IntroActivity.class).setup();
        assertTrue(state.isForeground());

        // moving to another activity within the delay stays foreground
        a.pause();
        ActivityController<IntroActivity> b = Robolectric.buildActivity(IntroActivity.class).setup();
        // b is resumed before the delay runs out, so 600 ms later the app is still foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(state.isForeground());

        b.pause();
        // After the last pause the switch takes 500 ms: at 499 ms it is still foreground, and the
        // next millisecond makes it background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(state.isForeground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(state.isBackground());

        // Resuming makes the app foreground at once, with no delay.
        b.resume();
        assertTrue(state.isForeground());
    }
}
