/*
 * A WebView that reports every scroll offset change to one optional listener, passing the new and
 * old horizontal and vertical positions before the normal WebView handling runs.
 */
package com.cyvavia.kissmiss.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GWebView extends WebView {

    private OnScrollChangeListener scrollChangeListener;

    public GWebView(Context context) {
        super(context);
    }

    public GWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With no listener set, the scroll goes straight to the superclass.
        if (scrollChangeListener != null) {
            scrollChangeListener.onScoll(l, t, oldl, oldt);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {

        public void onScoll(int l, int t, int oldl, int oldt);
    }
}
