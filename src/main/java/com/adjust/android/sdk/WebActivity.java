/*
 * Builds a small HTML page from the intent's email, total and need extras and shows it in a
 * WebView that fills the activity.
 */
package com.adjust.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * The payout page: shows the email, total and need that openWebPage passes.
 */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WebView webView = new WebView(this);
        setContentView(webView);
        // Each extra is joined to "" so a missing one becomes the text null, and is HTML-encoded
        // so characters such as < or & show as text rather than markup.
        String page = "<html><body>"
                + "<p>Email: " + TextUtils.htmlEncode("" + intent.getStringExtra("email")) + "</p>"
                + "<p>Total: " + TextUtils.htmlEncode("" + intent.getStringExtra("total")) + "</p>"
                + "<p>Need: " + TextUtils.htmlEncode("" + intent.getStringExtra("need")) + "</p>"
                + "</body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
