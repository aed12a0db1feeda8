/*
 * Web view screen whose layout and view ids come from a subclass: onCreate inflates the layout,
 * loads the intent's "url" extra with JavaScript on, and wires close to finish and reload to
 * reload the current page.
 */
package com.rentatro.kms.component.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view screen on the intent's "url", with close and reload buttons.
 */
abstract class WebViewActivity extends Activity {
    private final int mLayoutId;
    private final int mWebViewId;
    private final int mCloseId;
    private final int mReloadId;

    WebViewActivity(int layoutId, int webViewId, int closeId, int reloadId) {
        mLayoutId = layoutId;
        mWebViewId = webViewId;
        mCloseId = closeId;
        mReloadId = reloadId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);

        WebView webView = findViewById(mWebViewId);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));

        findViewById(mCloseId).setOnClickListener(v -> finish());
        findViewById(mReloadId).setOnClickListener(v -> webView.reload());
    }
}
