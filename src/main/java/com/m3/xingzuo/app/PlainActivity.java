/*
 * Activity base that hides the title bar before any content exists.
 */
package com.m3.xingzuo.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of screens that draw no title bar and use no session, such as the splash.
 */
public class PlainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting a window feature after content is added throws, so it comes before
        // super.onCreate and any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
