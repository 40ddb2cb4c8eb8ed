/*
 * Attaches settings and clients to a GWebView and adds navigation, popups, page commands and file
 * choosing. Every URL load passes through handleCommand: command URLs are run here and never
 * loaded, and all other URLs load normally. Scan, file-chooser and permission requests go out
 * through the context, which is cast to Activity. Their results come back only when that activity
 * forwards onActivityResult, and answers reach the page as javascript: calls to functions named by
 * the same Constants values.
 */
package com.cyvavia.kissmiss.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavia.kissmiss.base.BaseApplication;
import com.cyvavia.kissmiss.common.Constants;

/**
 * GWebView에 설정, 이동 버튼, 새 창(window.open), 페이지 명령(native://action?cmd=...)과 파일 선택을 붙인다.
 */
public class WebViewWrapper {

    /**
     * Request codes for the host activity; onActivityResult handles only REQ_SCAN and
     * REQ_FILE_CHOOSER, and the permission codes only tag requestPermissions, whose grant this
     * class never receives.
     */
    public static final int REQ_SCAN = 1;
    public static final int REQ_PERMISSION_SCAN = 2;
    public static final int REQ_PERMISSION_LOCATION = 3;
    public static final int REQ_FILE_CHOOSER = 100;

    public interface OnWebViewPageFinishedListener {
        void finished();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private Context context;
    private GWebView webView;
    private String homeUrl;
    private OnWebViewPageFinishedListener pageFinishedListener;
    private OnCloseListener closeListener;
    /**
     * Set by onShowFileChooser and cleared after the single answer in onActivityResult, so a
     * second REQ_FILE_CHOOSER result is ignored.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebViewWrapper(Context context, GWebView webView) {
        this.context = context;
        this.webView = webView;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the load, so a command URL never becomes a page.
                return handleCommand(Uri.parse(url));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageFinishedListener != null)
                    pageFinishedListener.finished();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                BaseApplication app = (BaseApplication) WebViewWrapper.this.context.getApplicationContext();
                // 열린 팝업이 최대 개수면 새 창을 만들지 않는다.
                if (!app.getWindowPopupManager().isOpenAble())
                    return false;

                // The popup gets its own GWebView shown in a dialog; giving it to the transport
                // and sending resultMsg makes the new window's content load into it.
                GWebView newWebView = new GWebView(WebViewWrapper.this.context);
                WindowOpenDialog dialog = new WindowOpenDialog(WebViewWrapper.this.context);
                dialog.setWebView(newWebView);
                dialog.show();

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // Page script closing the window only notifies the owner; nothing is dismissed
                // here.
                if (closeListener != null)
                    closeListener.onClose();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true promises an answer through the callback, which is kept until
                // REQ_FILE_CHOOSER comes back; a new request replaces a callback still waiting.
                filePathCallback = callback;
                ((Activity) WebViewWrapper.this.context).startActivityForResult(params.createIntent(), REQ_FILE_CHOOSER);
                return true;
            }
        });
    }

    /**
     * 페이지 명령이면 처리하고 true, 아니면 false(웹뷰가 그대로 연다)
     */
    private boolean handleCommand(Uri uri) {
        // A URL is taken as a command only when both its scheme and its host match the command
        // constants; everything else returns false and loads.
        if (!Constants.HYBRID_SCHEME.equals(uri.getScheme()) || !Constants.HYBRID_HOST.equals(uri.getHost()))
            return false;

        Activity activity = (Activity) context;
        // An unknown or missing command matches neither branch, yet the final return true still
        // consumes the URL.
        String cmd = uri.getQueryParameter(Constants.ACTION_PARAM);
        if (Constants.SCAN_DATA.equals(cmd)) {
            // Without the camera permission only the request is made; the scan is not queued to
            // start after a grant.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQ_PERMISSION_SCAN);
            } else {
                checkScan();
            }
        } else if (Constants.GET_LOCATION_INFO.equals(cmd)) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQ_PERMISSION_LOCATION);
            } else {
                sendLastLocation();
            }
        }
        return true;
    }

    @SuppressWarnings("MissingPermission")
    private void sendLastLocation() {
        // Takes the last GPS fix, then the last network fix; neither provider is asked for a new
        // one.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // With no fix at all, empty coordinates go out with code "1"; with a fix, latitude and
        // longitude go out as decimal text with code "0".
        if (location == null)
            sendLocation("", "", "1");
        else
            sendLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), "0");
    }

    public void checkScan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        ((Activity) context).startActivityForResult(intent, REQ_SCAN);
    }

    public void sendLocation(String lat, String lng, String code) {
        // Lat 37.5, lng 127.0 and code "0" become the function named by GET_LOCATION_INFO called
        // with ('37.5','127.0','0').
        webView.loadUrl("javascript:" + Constants.GET_LOCATION_INFO + "('" + lat + "','" + lng + "','" + code + "')");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_SCAN:
                // A cancelled scan or missing data sends nothing to the page; otherwise the
                // SCAN_RESULT extra is passed to the SCAN_DATA function.
                if (resultCode == Activity.RESULT_OK && data != null)
                    webView.loadUrl("javascript:" + Constants.SCAN_DATA + "('" + data.getStringExtra("SCAN_RESULT") + "')");
                break;
            case REQ_FILE_CHOOSER:
                if (filePathCallback != null) {
                    // FileChooserParams.parseResult의 규칙(RESULT_OK의 data URI 하나, 그 밖엔 null)을 직접 적용한다:
                    // parseResult는 WebView 구현(provider)이 없는 호스트에서 UnsupportedOperationException을 던진다.
                    Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
                    filePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
                    filePathCallback = null;
                }
                break;
        }
    }

    public void sendData(int code, Intent data) {
        // Runs the same dispatch as onActivityResult, with the result forced to RESULT_OK.
        onActivityResult(code, Activity.RESULT_OK, data);
    }

    public void loadUrl(String url) {
        // Only the first URL ever loaded becomes the page for goHome; later loads don't change it.
        if (homeUrl == null)
            homeUrl = url;
        webView.loadUrl(url);
    }

    public void refresh() {
        webView.reload();
    }

    public void goBack() {
        if (webView.canGoBack())
            webView.goBack();
    }

    public void goFront() {
        if (webView.canGoForward())
            webView.goForward();
    }

    public void goHome() {
        webView.loadUrl(homeUrl);
    }

    public void pauseTimers() {
        // pauseTimers applies to every WebView in the process, so popup views stop too until
        // resumeTimers.
        webView.onPause();
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.onResume();
        webView.resumeTimers();
    }

    public void setOnWebViewLodingEndListener(OnWebViewPageFinishedListener listener) {
        this.pageFinishedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }
}
