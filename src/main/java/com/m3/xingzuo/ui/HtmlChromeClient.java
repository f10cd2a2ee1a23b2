/*
 * Feeds WebView page progress and titles back into HtmlActivity: it hides the progress bar once
 * loading completes and shows the page title in the header.
 */
package com.m3.xingzuo.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HtmlChromeClient extends WebChromeClient {

    final HtmlActivity activity;

    HtmlChromeClient(HtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // Empty or null titles are skipped, so the header keeps its previous text.
        if (!TextUtils.isEmpty(title)) {
            activity.titleText.setText(title);
        }
    }
}
