package com.pelterex.htjf.activity;

import android.webkit.WebView;

/**
 * Shows the HTML text of the "data" extra in the WebView.
 */
public class WebDataActivity extends WebActivity {

    @Override
    protected void load(WebView webView) {
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "utf-8", null);
    }
}
