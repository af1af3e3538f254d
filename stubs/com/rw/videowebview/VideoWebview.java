// Replacement for com.rw.videowebview.VideoWebview, which no registry here serves:
// a FrameLayout holding a real WebView, to which it hands the calls the app makes.
package com.rw.videowebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class VideoWebview extends FrameLayout {
    private final WebView webView;

    public VideoWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }
}
