/*
 * Keeps link navigation inside the same WebView by loading every requested URL there and reporting
 * it as handled.
 */
package com.m3.xingzuo.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlWebViewClient extends WebViewClient {

    final HtmlActivity activity;

    HtmlWebViewClient(HtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
