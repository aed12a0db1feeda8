/*
 * Supplies the portrait layout and its web view, close and reload ids to the shared web view
 * screen.
 */
package com.rentatro.kms.component.web;

import com.rentatro.kms.component.R;

/**
 * The portrait web view screen.
 */
public class WebViewPortrait extends WebViewActivity {

    public WebViewPortrait() {
        super(R.layout.webview_portrait, R.id.webview_portrait, R.id.img_close_portrait, R.id.img_reload_portrait);
    }
}
