/*
 * Supplies the landscape layout and its web view, close and reload ids to the shared web view
 * screen.
 */
package com.rentatro.kms.component.web;

import com.rentatro.kms.component.R;

/**
 * The landscape web view screen.
 */
public class WebViewLandscape extends WebViewActivity {

    public WebViewLandscape() {
        super(R.layout.webview_landscape, R.id.webview_landscape, R.id.img_close, R.id.img_reload);
    }
}
