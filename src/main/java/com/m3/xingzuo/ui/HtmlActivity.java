/*
 * Shows the web page named by the launching intent's "url" extra in a WebView, with JavaScript and
 * zoom on and the page fitted to the screen width. onCreate calls loadUrl right after
 * setContentView, so it relies on onContentAttached having already bound the WebView and installed
 * its clients. The back key steps back through the page history before it is handed to the base
 * class.
 */
package com.m3.xingzuo.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.m3.xingzuo.R;
import com.m3.xingzuo.app.BaseActivity;

public class HtmlActivity extends BaseActivity {

    private WebView webView;
    ProgressBar progressBar;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates inside the page only while there is a previous page; otherwise the key
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onContentAttached(View contentView) {
        this.webView = (WebView) contentView.findViewById(R.id.content);

        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);

        // 设置这个属性，可以适配网页大小为屏幕宽度
        this.webView.getSettings().setUseWideViewPort(true);

        // LayoutAlgorithm.SINGLE_COLUMN 一列正好适应屏幕宽度
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Used with the wide viewport setting above, this starts the page zoomed out so its full
        // width fits the screen.
        this.webView.getSettings().setLoadWithOverviewMode(true);
        // Both clients are installed here, before onCreate calls loadUrl, so they are in place for
        // the first page load.
        this.webView.setWebChromeClient(new HtmlChromeClient(this));
        this.webView.setWebViewClient(new HtmlWebViewClient(this));
    }

    @Override
    protected boolean hasBottomBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        super.setContentView(R.layout.activity_html);

        // The address is read only from the intent and is not put in onSaveInstanceState, so a
        // recreated activity reads it from the intent again.
        String url = getIntent().getStringExtra("url");
        this.webView.loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
