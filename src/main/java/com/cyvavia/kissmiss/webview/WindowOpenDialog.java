/*
 * Shows a popup page's GWebView inside a translucent dialog that has a title and a close button.
 * The constructor inflates the layout and wires the close button; setWebView must then attach the
 * web view, after which a WebViewWrapper keeps the title in step with page loads. show registers
 * the dialog with the application's WindowPopupManager and sizes the title spacer from the count
 * the manager reports, while dismiss asks the page to close and unregisters the dialog. The
 * manager's pause and resume timer callbacks are forwarded to the wrapper.
 */
package com.cyvavia.kissmiss.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseApplication;
import com.cyvavia.kissmiss.manager.WindowPopupManager;

public class WindowOpenDialog extends Dialog implements WindowPopupManager.OnPopupWebViewListener {

    private ImageButton btnClose;
    private RelativeLayout layout;
    private View transView;
    private TextView textViewTitle;
    private WebViewWrapper wrapper;
    private GWebView webView;

    private Context context;
    private BaseApplication app;

    public WindowOpenDialog(Context context) {
        super(context, R.style.AppThemeTranslucentAndBackround);
        this.context = context;
        setContentView(R.layout.window_open_dialog_custom);

        initApp();

        initView();

        regEvent();

    }

    @Override
    public void onBackPressed() {
        // Back first moves through the web view's own history and closes the dialog only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initApp() {
        app = (BaseApplication) context.getApplicationContext();
    }

    private void initView() {
        layout = findViewById(R.id.layout);
        transView = findViewById(R.id.trns);
        textViewTitle = findViewById(R.id.title);
        btnClose = findViewById(R.id.btn_close);
    }

    private void regEvent() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * setWebView has to be called before show, back or dismiss, because webView and wrapper are
     * assigned only here.
     */
    public void setWebView(GWebView webview) {
        webView = webview;
        layout.addView(webView);

        // Shows the current title right away, and the finished listener below refreshes it after
        // each page load.
        textViewTitle.setText(webView.getTitle());

        wrapper = new WebViewWrapper(context, webView);

        wrapper.setOnWebViewLodingEndListener(new WebViewWrapper.OnWebViewPageFinishedListener() {
            @Override
            public void finished() {
                textViewTitle.setText(webView.getTitle());
            }
        });

        wrapper.setOnCloseListener(new WebViewWrapper.OnCloseListener() {
            @Override
            public void onClose() {
                WindowOpenDialog.this.dismiss();
            }
        });
    }

    private void setTitleWidth() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) transView.getLayoutParams();
        // Sets the spacer's layout weight to the manager's count of open popups, so a larger count
        // gives the spacer more of the row's spare width.
        params.weight = app.getWindowPopupManager().getOpenedPopupSize();
    }

    public void sendData(int code, Intent data) {
        wrapper.sendData(code, data);
    }

    @Override
    public void show() {
        app.getWindowPopupManager().addCallback(this);
        // Runs after addCallback, so the count is read once this dialog has been registered.
        setTitleWidth();
        super.show();
    }

    @Override
    public void dismiss() {
        // Asks the page to run window.close() before the callback is removed and the dialog
        // closes.
        webView.loadUrl("javascript:window.close()");
        app.getWindowPopupManager().removeCallback(this);
        super.dismiss();
    }

    @Override
    public void onResumeTimers() {
        wrapper.resumeTimers();
    }

    @Override
    public void onPauseTimers() {
        wrapper.pauseTimers();
    }
}
