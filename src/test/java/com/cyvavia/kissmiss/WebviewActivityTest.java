package com.cyvavia.kissmiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvavia.kissmiss.base.BaseApplication;
import com.cyvavia.kissmiss.common.WebConstants;
import com.cyvavia.kissmiss.manager.WindowPopupManager;
import com.cyvavia.kissmiss.setting.SettingActivity;
import com.cyvavia.kissmiss.sign.LoginActivity;
import com.cyvavia.kissmiss.util.NaraePreference;
import com.cyvavia.kissmiss.webview.WebViewWrapper;
import com.cyvavia.kissmiss.webview.WindowOpenDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web screen as the app opens it: WebviewActivity with the extra "webUrl", a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    /**
     * Handed in as "webUrl", so it is the page the screen starts on and the one the home button
     * goes back to; PAGE and its subpages are told apart from it through getLastLoadedUrl.
     */
    private static final String HOME = "http://app-home.example";
    private static final String PAGE = HOME + "/board";

    private BaseApplication app;
    private ActivityController<WebviewActivity> controller;
    private WebviewActivity activity;
    private WebView web;
    private ShadowWebView page;

    @Before
    public void openWebScreen() throws Exception {
        // The site must be up before join posts to it. ensure does nothing when an earlier test in
        // this JVM already started the site.
        TestSite.ensure();
        join("web4");
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        NaraePreference.getInstanceRefresh(app);
        // The nick "old" differs from the name Kim the member joined with, so a later check on the
        // nick shows that the resume refresh replaced it.
        app.getUserManager().setUserInfo(new JSONObject().put("mb_id", "web4").put("mb_nick", "old"));
        open(new Intent(app, WebviewActivity.class).putExtra("webUrl", HOME));
    }

    private void open(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, so the member request has already been sent when
        // answered() is called.
        controller = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.webview);
        page = shadowOf(web);
        answered();
    }

    /** onResume asks the stand-in for the member's info behind a progress dialog: waits for the answer. */
    private static void answered() throws InterruptedException {
        // Read right after setup, the latest dialog is the progress dialog that resume showed. Its
        // closing marks the end of the member request.
        Dialog progress = ShadowDialog.getLatestDialog();
        MainLoop.until(() -> !progress.isShowing());
    }

    /** The member on the stand-in (joined by an earlier test is as good). */
    private static void join(String id) throws IOException {
        // setDoOutput makes this a POST of the form body. Reading the response code sends and
        // completes the request. The code itself is ignored, so an id that is already taken does
        // not fail the test.
        HttpURLConnection c = (HttpURLConnection) new URL(WebConstants.API_USER_JOIN).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("mb_id=" + id + "&mb_password=pw&mb_password_re=pw&mb_name=Kim").getBytes());
        c.getResponseCode();
        c.disconnect();
    }

    /** Half a second of screen frames: the drawer slides only while it is drawn. */
    private void frames() {
        // The 1x1 bitmap is only a draw target. 30 passes of 16 ms give about 480 ms of drawing,
        // during which DrawerLayout advances its slide.
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(screen);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private boolean command(String cmd) {
        return page.getWebViewClient().shouldOverrideUrlLoading(web, "native://action?cmd=" + cmd);
    }

    @Test
    public void loadsTheGivenPageRefreshesTheMemberAndNavButtonsMove() {
        assertEquals(HOME, page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertEquals("Kim", app.getUserManager().getUserNick()); // refreshed from the stand-in on resume

        // With no history entries yet, neither button may call goBack or goForward.
        click(R.id.btnGoBack);
        click(R.id.btnGoFront);
        assertEquals(0, page.getGoBackInvocations() + page.getGoForwardInvocations()); // no history yet
        // History is now HOME then PAGE, so back lands on HOME and forward returns to PAGE.
        page.pushEntryToHistory(HOME);
        page.pushEntryToHistory(PAGE);
        click(R.id.btnGoBack);
        assertEquals(HOME, web.getUrl());
        click(R.id.btnGoFront);
        assertEquals(PAGE, web.getUrl());
        click(R.id.btnGoAddress);
        assertEquals(1, page.getReloadInvocations());
        // Loading another page first makes the home button's load of HOME visible as a change.
        web.loadUrl(PAGE + "/2");
        click(R.id.btnGoHome);
        assertEquals(HOME, page.getLastLoadedUrl());
    }

    @Test
    public void linkHandedInLaterLoadsOnceThePageHasFinished() throws Exception {
        // HOME has not finished loading yet, so the handed-in link is held back and loads only on
        // onPageFinished.
        controller.newIntent(new Intent(app, WebviewActivity.class).putExtra("url", PAGE));
        assertEquals(HOME, page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web, HOME);
        assertEquals(PAGE, page.getLastLoadedUrl());
        // Once a page has finished, a later link loads at once.
        controller.newIntent(new Intent(app, WebviewActivity.class).putExtra("url", PAGE + "/2"));
        assertEquals(PAGE + "/2", page.getLastLoadedUrl());

        // Rebuilds the activity with no "webUrl"; it still starts at HOME and follows the link
        // afterwards.
        open(new Intent(app, WebviewActivity.class).putExtra("url", PAGE)); // a link only: home first
        assertEquals(HOME, page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web, HOME);
        assertEquals(PAGE, page.getLastLoadedUrl());
    }

    @Test
    public void drawerOpensClosesAndItsMenuLeads() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // isDrawerOpen reports true only after the slide has finished, so frames() runs after each
        // click.
        click(R.id.btnMenu);
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        click(R.id.btnMenuClose);
        frames();
        // isDrawerVisible false means fully closed, which is stricter than not open.
        assertFalse(drawer.isDrawerVisible(GravityCompat.END));

        click(R.id.btnMenuPush);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logout is expected to start the login screen, clear the user id to "" and finish this
        // screen.
        click(R.id.btnMenuLogout);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", app.getUserManager().getUserID());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWalksTheHistoryThenAsksTwiceAndEndsTheApp() {
        page.pushEntryToHistory(HOME);
        page.pushEntryToHistory(PAGE);
        // The first press goes back through the WebView history instead of asking.
        activity.onBackPressed();
        assertEquals(HOME, web.getUrl());
        // With no history left, the press only shows the finish toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_finish_msg), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the second press must come within 3 s
        // After 3 s this press counts as a new first press, so the screen stays. The press after
        // it falls inside the window and ends the app.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid())); // endApp: finishAffinity + killProcess
    }

    @Test
    public void exitButtonAsksFirst() {
        // btnClose in the confirm dialog leaves the app running; btnUse ends it the same way as
        // the double back press.
        click(R.id.btnGoEsc);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("앱을 종료하시겠습니까?", ((TextView) ask.findViewById(R.id.txtContent)).getText().toString());
        ask.findViewById(R.id.btnClose).performClick();
        assertFalse(activity.isFinishing());
        click(R.id.btnGoEsc);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUse).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void scanAndLocationCommandsAnswerThePage() {
        ShadowActivity shadow = shadowOf(activity);
        // The scan command first asks for the camera permission under REQ_PERMISSION_SCAN.
        assertTrue(command("scanningData"));
        assertEquals(HOME, page.getLastLoadedUrl()); // handled, not loaded
        assertEquals(WebViewWrapper.REQ_PERMISSION_SCAN, shadow.getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // new int[1] holds 0, which is PERMISSION_GRANTED, so the grant starts the scanner.
        activity.onRequestPermissionsResult(WebViewWrapper.REQ_PERMISSION_SCAN,
                new String[]{Manifest.permission.CAMERA}, new int[1]);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(WebViewWrapper.REQ_SCAN, scan.requestCode);
        // The scanned text comes back to the page as a JavaScript call with the text quoted, here
        // 'K-77'.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "K-77"));
        assertEquals("javascript:scanningData('K-77')", page.getLastLoadedUrl());

        assertTrue(command("getLocationInfo"));
        assertEquals(WebViewWrapper.REQ_PERMISSION_LOCATION, shadow.getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED. The page is then answered with empty coordinates and the flag
        // '1'.
        activity.onRequestPermissionsResult(WebViewWrapper.REQ_PERMISSION_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals("javascript:getLocationInfo('','','1')", page.getLastLoadedUrl());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // With the permission granted and a GPS fix of 37.5, 127.0, the command is answered at
        // once with those coordinates and the flag '0'.
        assertTrue(command("getLocationInfo"));
        assertEquals("javascript:getLocationInfo('37.5','127.0','0')", page.getLastLoadedUrl());
    }

    @Test
    public void fileChooserGetsThePickOrNothing() {
        // Holds what the callback of each of the two rounds received.
        final Uri[][] got = new Uri[2][];
        final Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return pick; }
        };
        Uri file = Uri.parse("content://docs/1");
        // Round 0 returns RESULT_OK and round 1 RESULT_CANCELED, both with the same data. The
        // cancel must hand the callback null even though data is present.
        for (int i = 0; i < 2; i++) {
            final int n = i;
            assertTrue(page.getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
                @Override public void onReceiveValue(Uri[] value) { got[n] = value; }
            }, params));
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(WebViewWrapper.REQ_FILE_CHOOSER, started.requestCode);
            shadowOf(activity).receiveResult(started.intent, i == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    new Intent().setData(file));
        }
        assertEquals(file, got[0][0]);
        assertNull(got[1]);
    }

    /** What a page's window.open hands the chrome client. */
    private WebView windowOpen(boolean opened) {
        // The transport goes in msg.obj, as a page's window.open delivers it. When the client
        // opens a popup it puts the new WebView there.
        Message m = Message.obtain(new Handler(Looper.getMainLooper()), 0, web.new WebViewTransport());
        assertEquals(opened, page.getWebChromeClient().onCreateWindow(web, false, true, m));
        // On a refused open the transport's WebView stays unset, so this returns null.
        return ((WebView.WebViewTransport) m.obj).getWebView();
    }

    @Test
    public void windowOpenPopupsAreCountedPausedAndClosed() throws Exception {
        WindowPopupManager popups = app.getWindowPopupManager();
        WebView first = windowOpen(true);
        WindowOpenDialog firstDialog = (WindowOpenDialog) ShadowDialog.getLatestDialog();
        assertTrue(firstDialog.isShowing());
        WebView second = windowOpen(true);
        windowOpen(true);
        WindowOpenDialog third = (WindowOpenDialog) ShadowDialog.getLatestDialog();
        assertNull(windowOpen(false)); // a fourth is refused
        assertEquals(3, popups.getOpenedPopupSize());

        controller.pause();
        // Runs the pause work posted to the main looper before the popup is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(first).wasOnPauseCalled());
        controller.resume();
        // Resume sends the member request again, so the test waits for its progress dialog.
        answered();
        assertTrue(shadowOf(first).wasOnResumeCalled());

        // The three popups close three ways: the close button, the page's window.close and a back
        // press in a popup with no history.
        firstDialog.findViewById(R.id.btn_close).performClick();
        assertFalse(firstDialog.isShowing());
        shadowOf(second).getWebChromeClient().onCloseWindow(second); // the page's window.close()
        third.onBackPressed(); // no history in the popup
        assertEquals(0, popups.getOpenedPopupSize());
        assertTrue(windowOpen(true) != null);
    }
}
