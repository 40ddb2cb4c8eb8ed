/*
 * Drives the account screens under Robolectric as a user would: it types into fields, clicks views
 * by id, answers message dialogs, reads toasts and follows started activities. Helpers call Api
 * directly and synchronously to join, log in and read a member's stored record. Each test can thus
 * prepare its member and then check what a screen sent: mb_8 for push, mb_10 for the push token
 * and mb_hp for the phone. Ids come from System.nanoTime, so each test works with its own member.
 */
package com.cyvavia.kissmiss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavia.kissmiss.base.BaseApplication;
import com.cyvavia.kissmiss.common.api.Api;
import com.cyvavia.kissmiss.common.api.GHClient;
import com.cyvavia.kissmiss.common.api.GHHandler;
import com.cyvavia.kissmiss.common.api.module.UserLogin;
import com.cyvavia.kissmiss.dialog.DialogTitleCotent;
import com.cyvavia.kissmiss.setting.SettingActivity;
import com.cyvavia.kissmiss.sign.*;
import com.cyvavia.kissmiss.util.NaraePreference;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import ra.genius.net.GBean;

/** The account screens and their API calls against the member-site stand-in, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The URL that every path into WebviewActivity is expected to carry in its webUrl extra.
     */
    static final String HOME = "https://app-home.example";
    private BaseApplication app;

    @Before
    public void setUp() throws IOException {
        TestSite.ensure();
        NaraePreference.getInstanceRefresh(RuntimeEnvironment.getApplication());
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    // ---- helpers

    static <T extends Activity> T open(Class<T> c) {
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Opens a screen that loads on start; returns once BaseApi's progress dialog is gone. */
    static <T extends Activity> T loaded(Class<T> c) throws InterruptedException {
        T a = open(c);
        MainLoop.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Text of the message dialog on screen, or null. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing DialogTitleCotent counts; a progress dialog or a dismissed one gives
        // null, which lets callers wait for the next message.
        return d instanceof DialogTitleCotent && d.isShowing()
                ? ((TextView) d.findViewById(R.id.txtContent)).getText().toString() : null;
    }

    static void confirm(String message) throws InterruptedException {
        MainLoop.until(() -> dialog() != null);
        assertEquals(message, dialog());
        // Pressing btnUse answers the message before the test goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUse).performClick();
    }

    Intent started(Class<?> c) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each launch is seen once; the
        // array carries the intent out of the lambda.
        MainLoop.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(c.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** One Api request run as the app builds it, synchronously; the bean its handler got. */
    GBean call(Function<GHHandler<?>, GHClient> request) {
        // Both the success and the failure callbacks record the bean, so call returns whatever
        // reached the handler, failure beans included.
        GBean[] got = new GBean[1];
        GHClient client = request.apply(new GHHandler<JSONObject>(1) {
            public GBean result(GBean b, JSONObject entity, int code, String message, JSONObject json) {
                return got[0] = b;
            }

            public GBean fail(GBean b, String message) {
                return got[0] = b;
            }
        });
        // With async off, got[0] is read right after execute returns, so the handler has to run
        // within execute on the test thread.
        client.async(false);
        client.execute();
        return got[0];
    }

    Api api() {
        return new Api(app, app.getUserManager());
    }

    /** Joins a new member (password pw1234, e-mail id@mail.test) and returns the id. */
    String join(String nick) {
        // nanoTime keeps ids distinct across tests and runs, avoiding the duplicate-id answer.
        String id = "u" + System.nanoTime();
        GBean b = call(h -> api().userJoin(id, "pw1234", "pw1234", "김철수", nick, id + "@mail.test", "1", "", "01012345678", h));
        // The test expects returnCode 1 from a successful join and fails at once on anything else.
        assertEquals(1, b.get("returnCode"));
        return id;
    }

    /** Logs in through Api and stores the session as BaseApi.userLogin does. */
    void logIn(String id) {
        GBean b = call(h -> api().userLogin(id, "pw1234", "1", "", h));
        // Stores the login bean's entity and cookies as a screen login does, so later screens find
        // a signed-in user.
        app.getUserManager().setUserInfo((JSONObject) b.get("entity"), (Cookie[]) b.get("cookies"));
    }

    JSONObject info(String id) {
        return (JSONObject) call(h -> api().getUserInfo(id, h)).get("entity");
    }

    // ---- log in

    @Test
    public void logInStoresSessionAndOpensWebHome() throws Exception {
        String id = join("철수");
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.edtID, id);
        type(a, R.id.edtPW, "pw1234");
        click(a, R.id.btnLogin);
        Intent web = started(WebviewActivity.class);
        assertEquals(HOME, web.getStringExtra("webUrl"));
        assertTrue(a.isFinishing());
        // The WebView cookie is checked only after WebviewActivity has been created from the
        // captured intent.
        Robolectric.buildActivity(WebviewActivity.class, web).create();
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("ck_mb_app="));
        assertEquals("철수", app.getUserManager().getUserNick());
        assertTrue(app.getPrefManager().getCookies().contains("ck_mb_app"));
        // The login also sent the device's Firebase token, which the member record keeps in mb_10.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), info(id).getString("mb_10"));
    }

    @Test
    public void logInErrors() throws Exception {
        LoginActivity a = open(LoginActivity.class);
        // An empty form is rejected on the client: the ID field takes focus before the message
        // appears.
        click(a, R.id.btnLogin);
        assertTrue(a.findViewById(R.id.edtID).hasFocus());
        confirm("아이디를 확인해주세요");
        type(a, R.id.edtID, "nobody");
        click(a, R.id.btnLogin);
        assertTrue(a.findViewById(R.id.edtPW).hasFocus());
        confirm("비밀번호를 확인해주세요");
        // Two message dialogs, one for each confirm above, and nothing else has been shown.
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // no progress dialog: nothing sent

        type(a, R.id.edtPW, "wrong");
        click(a, R.id.btnLogin);
        // With both fields filled the request goes out, and the mismatch message ends it without
        // starting any screen.
        confirm("아이디 또는 비밀번호가 일치하지 않습니다.");
        assertNull(shadowOf(app).getNextStartedActivity());

        // no server: this sandbox's http connections go to a closed port on 127.0.0.1
        int closed;
        // Port 0 lets the system pick a free loopback port; closing the socket at once leaves
        // nothing listening there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        // Replaces commons-httpclient's http protocol, so every connection, whatever host the
        // request names, is opened to that closed port and fails with an IOException.
        Protocol.registerProtocol("http", new Protocol("http", new DefaultProtocolSocketFactory() {
            @Override
            public Socket createSocket(String host, int port, InetAddress local, int localPort,
                                       HttpConnectionParams params) throws IOException {
                return super.createSocket("127.0.0.1", closed, local, localPort, params);
            }
        }, 80));
        try {
            click(a, R.id.btnLogin);
            MainLoop.until(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // Unregistering in finally restores default http handling even when the wait fails, so
            // later tests reach the site again.
            Protocol.unregisterProtocol("http");
        }
        // A transport failure ends in the network toast rather than a dialog, and the login screen
        // stays open.
        assertEquals("네트워크가 활성화 되지 않았습니다.\n3G/4G 혹은 Wifi를 켜주시기 바랍니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void logInLinksAndBackTwice() throws Exception {
        LoginActivity a = open(LoginActivity.class);
        // Each link starts its screen without finishing the login screen, as the back presses
        // below show.
        click(a, R.id.btnSignUp);
        started(SignAgreement.class);
        click(a, R.id.btnFindPass);
        started(FindUserPassword.class);
        a.onBackPressed();
        assertEquals("한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS); // too slow: starts over
        // After the window has lapsed, this press only shows the toast again; the third press,
        // inside the window, finishes the screen and kills the process.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---- terms

    static String boxes(Activity a) { // service, person, local, all
        // Encodes the four boxes as digits in that order, 1 for checked; only service checked
        // reads "1000".
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.chkService, R.id.chkPerson, R.id.chkLocal, R.id.chkAll}) {
            s.append(((CheckBox) a.findViewById(id)).isChecked() ? 1 : 0);
        }
        return s.toString();
    }

    @Test
    public void termsNeedBothRequiredBoxes() throws Exception {
        SignAgreement a = open(SignAgreement.class);
        click(a, R.id.btnNext);
        confirm("모든 항목에 동의해주세요");
        click(a, R.id.viewService);
        assertEquals("1000", boxes(a));
        click(a, R.id.btnNext);
        confirm("모든 항목에 동의해주세요");
        assertNull(shadowOf(app).getNextStartedActivity());
        click(a, R.id.viewPerson);
        // All turns on once both service and person are on, even with local off, so all follows
        // the two required boxes.
        assertEquals("1101", boxes(a));
        click(a, R.id.viewLocal);
        assertEquals("1111", boxes(a));
        click(a, R.id.viewService);
        // Clearing a required box also clears all and leaves the other boxes as they were.
        assertEquals("0110", boxes(a));
        click(a, R.id.viewAll);
        assertEquals("1111", boxes(a));
        click(a, R.id.viewAll);
        // Unticking all clears service, person and all, but local stays ticked.
        assertEquals("0010", boxes(a));
        click(a, R.id.viewAll);
        // The third press on all ticks everything again, which lets next open SignMoreInfo.
        click(a, R.id.btnNext);
        started(SignMoreInfo.class);
        click(a, R.id.btnBack);
        assertTrue(a.isFinishing());
    }

    // ---- sign-up form and complete

    @Test
    public void signUpChecksJoinsLogsInAndGreets() throws Exception {
        SignMoreInfo a = open(SignMoreInfo.class);
        String id = "n" + System.nanoTime();
        int[] fields = {R.id.edtID, R.id.edtPW, R.id.edtPWRE, R.id.edtName, R.id.edtPhone1};
        String[] values = {id, "pw1234", "pw9999", "김영희", "010"};
        String[] messages = {"아이디를 입력해주세요", "비밀번호를 입력해주세요", "비밀번호 재확인을 입력해주세요",
                "이름을 입력해주세요", "휴대폰을 입력해주세요"};
        // Each press of next reports only the first empty field in list order, so filling that
        // field moves the next press on to the following one; phone, the fifth, gets its message
        // checked but no focus check.
        for (int i = 0; i < fields.length; i++) {
            click(a, R.id.btnNext);
            if (i < 4) assertTrue(messages[i], a.findViewById(fields[i]).hasFocus());
            confirm(messages[i]);
            type(a, fields[i], values[i]);
        }
        // All required fields are filled, but pw1234 and pw9999 differ, so the mismatch is caught
        // before anything is sent.
        click(a, R.id.btnNext);
        confirm("비밀번호가 같지 않습니다");
        assertEquals(6, ShadowDialog.getShownDialogs().size()); // nothing sent so far
        type(a, R.id.edtPWRE, "pw1234");
        type(a, R.id.edtNick, "영희");
        type(a, R.id.edtEmail, id + "@mail.test");
        click(a, R.id.btnNext);
        started(SignComplete.class);
        assertTrue(a.isFinishing());
        assertEquals(id, app.getUserManager().getUserID()); // logged in automatically
        assertEquals("010", info(id).getString("mb_hp"));

        SignComplete done = open(SignComplete.class);
        assertEquals("영희님 반갑습니다.", ((TextView) done.findViewById(R.id.txtNick)).getText().toString());
        click(done, R.id.btnConfirm);
        assertEquals(HOME, started(WebviewActivity.class).getStringExtra("webUrl"));
        assertTrue(done.isFinishing());
        // Back on the completion screen also leads to the web home and finishes the screen, like
        // the confirm button.
        SignComplete again = open(SignComplete.class);
        again.onBackPressed();
        assertEquals(HOME, started(WebviewActivity.class).getStringExtra("webUrl"));
        assertTrue(again.isFinishing());

        SignMoreInfo b = open(SignMoreInfo.class);
        // Same id, matching passwords and no nick or e-mail: the client checks pass and the site
        // answers with the duplicate-id message.
        for (int i = 0; i < fields.length; i++) type(b, fields[i], i == 2 ? "pw1234" : values[i]);
        click(b, R.id.btnNext);
        confirm("이미 사용중인 아이디입니다.");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(b.isFinishing());
    }

    // ---- find password

    @Test
    public void findPasswordShowsServerMessages() throws Exception {
        String id = join("찾기");
        FindUserPassword a = open(FindUserPassword.class);
        assertEquals("sent as mb_email", "이메일", ((EditText) a.findViewById(R.id.editTitle)).getHint().toString());
        type(a, R.id.editTitle, "nobody@mail.test");
        click(a, R.id.btnNext);
        confirm("등록되지 않은 이메일입니다.");
        assertFalse(a.isFinishing());
        type(a, R.id.editTitle, id + "@mail.test");
        click(a, R.id.btnNext);
        // A known address gets a confirmation naming it, and only then does the screen finish.
        confirm(id + "@mail.test 주소로 비밀번호 재설정 안내 메일을 발송했습니다.");
        assertTrue(a.isFinishing());
    }

    // ---- push setting

    @Test
    public void pushSettingFlipsStoredValue() throws Exception {
        String id = join("푸시");
        logIn(id);
        SettingActivity a = open(SettingActivity.class);
        // A new member's mb_8 is "0", which the screen shows as a selected push button.
        MainLoop.until(() -> a.findViewById(R.id.btnPush).isSelected()); // mb_8 "0" after joining
        click(a, R.id.btnPush);
        confirm("푸시 알림 수신을 해제했습니다.");
        assertTrue(a.isFinishing());
        // Turning push off stores "-1"; turning it on again below stores "0".
        assertEquals("-1", info(id).getString("mb_8"));

        SettingActivity b = loaded(SettingActivity.class);
        assertFalse(b.findViewById(R.id.btnPush).isSelected());
        click(b, R.id.btnPush);
        confirm("푸시 알림 수신을 설정했습니다.");
        assertEquals("0", info(id).getString("mb_8"));

        SettingActivity c = loaded(SettingActivity.class);
        // Both btnBack2 and system back leave the screen; only system back is checked to open the
        // web home.
        click(c, R.id.btnBack2);
        assertTrue(c.isFinishing());
        SettingActivity d = loaded(SettingActivity.class);
        d.onBackPressed();
        assertEquals(HOME, started(WebviewActivity.class).getStringExtra("webUrl"));
    }

    // ---- push register, UserLogin module

    @Test
    public void pushRegisterAndUserLoginStoreTokens() throws Exception {
        String id = join("토큰");
        logIn(id);
        assertEquals(1, call(h -> api().pushRegister(id, "token-1", "1", h)).get("returnCode"));
        assertEquals("token-1", info(id).getString("mb_10"));

        app.getPrefManager().setRegistrationId("token-2");
        open(IntroActivity.class); // an activity hands the app its Api
        boolean[] answered = {false};
        // Once the UserLogin module answers, mb_10 holds token-2, the id saved through
        // setRegistrationId, instead of the token registered above.
        new UserLogin(app, id, "pw1234", () -> answered[0] = true);
        MainLoop.until(() -> answered[0]);
        assertEquals("token-2", info(id).getString("mb_10"));
    }
}
