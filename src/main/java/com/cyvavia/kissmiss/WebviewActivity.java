/*
 * Hosts the app's web content in a GWebView driven through WebViewWrapper, forwarding navigation
 * clicks, permission results and activity results to the wrapper. It loads the "webUrl" extra or
 * WEB_HOME. A separate "url" extra, given at launch or in a later intent, is loaded at once only
 * if isLoaded is set. Otherwise isLinkFlag holds it until the wrapper's page-finished callback.
 * Back walks web history first, then needs a second press within DELAY ms to call endApp. onResume
 * and onPause pair the wrapper's timers and the popup manager's state.
 */
package com.cyvavia.kissmiss;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.cyvavia.kissmiss.base.BaseApi;
import com.cyvavia.kissmiss.base.BaseSlideActivity;
import com.cyvavia.kissmiss.dialog.DialogTitleCotent;
import com.cyvavia.kissmiss.webview.GWebView;
import com.cyvavia.kissmiss.webview.WebViewWrapper;

import org.json.JSONObject;

import ra.genius.query.finder.annotation.Clicks;

public class WebviewActivity extends BaseSlideActivity {
    private GWebView webView;
    private WebViewWrapper wrapper;

    /**
     * onBackPressed compares the current page against this address, so history is not walked back
     * past the home page.
     */
    private String WEB_HOME = "http://app-home.example";
    private static final int DELAY = 3000;
    private static final int MSG_FINISH = 1;
    /**
     * True for DELAY ms after the first back press that would exit; the delayed MSG_FINISH clears
     * it.
     */
    private boolean isFinishFlag = false;

    /**
     * Receives the delayed MSG_FINISH and resets the exit flag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    isFinishFlag = false;
                    break;
            }
        }
    };

    /**
     * Stays false until the wrapper's first page-finished callback.
     */
    private boolean isLoaded = false;

    /**
     * Marks that linkUrl is waiting for the first page to finish loading.
     */
    private boolean isLinkFlag = false;
    private String linkUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_webview);

        String webUrl = WEB_HOME;

        try {
            webUrl = getIntent().getStringExtra("webUrl");
        } catch (Exception e) {

        }
        // getStringExtra gives null rather than throwing when only a link ("url") is handed in.
        if (webUrl == null) {
            webUrl = WEB_HOME;
        }

        setttingCookie();
        initView(webUrl);
        regEvent();
        // Passing the launch intent through onNewIntent treats a "url" extra on first launch like
        // a later one; isLoaded is still false here, so the link is held for the page-finished
        // callback.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        linkUrl = intent.getStringExtra("url");
        if (linkUrl != null) {
            isLinkFlag = true;
            // Once a page has finished, the link opens immediately and the pending state is
            // cleared.
            if (isLoaded) {
                webView.loadUrl(linkUrl);
                linkUrl = null;
                isLinkFlag = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While history exists and the page is not home, back navigates the web view. Otherwise
        // the first press shows a toast and schedules MSG_FINISH 3000 ms later, and a second press
        // before it arrives calls endApp.
        if (webView.canGoBack() && !webView.getUrl().equals(WEB_HOME)) {
            webView.goBack();
        } else {
            if (!isFinishFlag) {
                isFinishFlag = true;
                Toast.makeText(this, R.string.main_finish_msg, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(MSG_FINISH, DELAY);
            } else {
                endApp();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        BaseApi baseApi = new BaseApi(this, app);
        baseApi.getUserInfo(app.getUserManager().getUserID(), new BaseApi.OnApiListener() {
            @Override
            public void onSuccess(JSONObject object) {
            }

            @Override
            public void onFail() {

            }
        });




        // CookieSyncManager is needed only below API 21; newer versions sync cookies through
        // CookieManager.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().startSync();
        }
        app.getWindowPopupManager().onResume();
        // Resumed here and paused in onPause, so the web view's timers run only while this screen
        // is in the foreground.
        wrapper.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        app.getWindowPopupManager().onPause();
        wrapper.pauseTimers();
    }

    private void initView(String url) {

        webView = findViewById(R.id.webview);
        wrapper = new WebViewWrapper(this, webView);
        loadUrl(url);


    }

    private void regEvent() {
        wrapper.setOnWebViewLodingEndListener(new WebViewWrapper.OnWebViewPageFinishedListener() {
            @Override
            public void finished() {
                // The held link is loaded on the first finished page; its own finish callback then
                // finds isLinkFlag false and only keeps isLoaded set.
                if (isLinkFlag) {
                    webView.loadUrl(linkUrl);
                    linkUrl = null;
                    isLinkFlag = false;
                }
                isLoaded = true;
            }
        });
    }

    private void loadUrl(String url) {
        Log.d("WebviewActivity", "loadUrl->" + url);
        wrapper.loadUrl(url);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case WebViewWrapper.REQ_PERMISSION_SCAN:
                // Scanning goes ahead only when the single requested permission was granted.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    wrapper.checkScan();
                }
                break;
            case WebViewWrapper.REQ_PERMISSION_LOCATION:
                if (!(grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // A denied location request is still reported to the wrapper with empty
                    // coordinates, so the page gets an answer either way.
                    wrapper.sendLocation("", "", "1");
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only scanner and file-chooser results are forwarded to the wrapper; any other request
        // code is ignored here.
        switch (requestCode) {
            case WebViewWrapper.REQ_SCAN:
            case WebViewWrapper.REQ_FILE_CHOOSER:
                wrapper.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Each handler is bound to three view ids, so the same wrapper action runs from any of them.
     */
    @Clicks({R.id.btnGoAddress, R.id.navi_go_address, R.id.slide_go_address})
    private void btnRefresh(View v) {
        wrapper.refresh();
    }

    @Clicks({R.id.btnGoBack, R.id.navi_goback, R.id.slide_goback})
    private void btnBack(View v) {
        wrapper.goBack();
    }

    @Clicks({R.id.btnGoFront, R.id.navi_gofront, R.id.slide_gofront})
    private void btnFront(View v) {
        wrapper.goFront();
    }

    @Clicks({R.id.btnGoHome, R.id.navi_gohome, R.id.slide_gohome})
    private void btnHome(View v) {
        wrapper.goHome();
    }

    @Clicks({R.id.btnGoEsc, R.id.navi_goesc, R.id.slide_goesc})
    private void btnEsc(View v) {
        DialogTitleCotent dialogTitleCotent = new DialogTitleCotent(this);
        // endApp runs only when the user confirms in the dialog; dismissing it does nothing.
        dialogTitleCotent.show("알림", "앱을 종료하시겠습니까?", new DialogTitleCotent.OnSelectUsingListener() {
            @Override
            public void onSelectUsing() {
                endApp();
            }

            @Override
            public void onDismiss() {

            }
        });
    }
}
