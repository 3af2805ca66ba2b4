/*
 * Fills the screen with a WebView that loads the url extra. Setting a plain WebViewClient keeps
 * link navigation inside this view.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "url" extra.
 */
public class FNWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
