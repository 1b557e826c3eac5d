package com.adjust.android.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the wallet page that openPagsmile names. The page reports the bound account's uuid
 * through the "pagsmile" JavaScript interface; the activity then returns it with result code 112.
 */
public class PagsmileActivity extends Activity {
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "pagsmile");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Called by the wallet page, off the UI thread, once the account is bound.
     */
    @JavascriptInterface
    public void onBindSuccess(final String uuid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("uuid", uuid);
                data.putExtra("amount", getIntent().getStringExtra("amount"));
                setResult(112, data);
                finish();
            }
        });
    }
}
