/*
 * Shows one page with a bare WebView as the whole content, taking the window title and the URL to
 * load from the starting intent's "title" and "web_url" extras.
 */
package com.valretor.toponsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// 显示网页，extras: web_url 与 title
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra("title"));

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }
}
