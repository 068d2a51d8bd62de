/*
 * Opens a WebView screen titled by the title extra and enables JavaScript and DOM storage. It then
 * calls load(), which by default loads the url extra; subclasses override load() to show other
 * content.
 */
package com.pelterex.htjf.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Loads the "url" extra in a WebView under the "title" extra.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        // A missing title extra leaves the title empty.
        title.setText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Called last, so an overriding load() sees the settings and client already applied.
        load(webView);
    }

    /** Loads the page; WebDataActivity shows HTML text instead. */
    protected void load(WebView webView) {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below for Umeng analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
