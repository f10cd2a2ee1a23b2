/*
 * Builds an ACTION_SEND intent that points at an image file and opens the system chooser, so the
 * user picks the app that receives the image and text.
 */
package com.m3.xingzuo.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

/**
 * Hands content to other apps through Intent.ACTION_SEND and the system chooser.
 */
public class ShareUtil {
    /**
     * Shares the image file with the text; title heads the chooser and goes as the subject. Safe
     * to call from a worker thread: the chooser starts on the UI thread.
     */
    public static void shareImage(final Activity activity, File file, final String title, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // From target SDK 24 Android stops a file:// URI leaving the app unless the VM policy allows it.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // The intent is final so the Runnable can capture it. runOnUiThread runs the Runnable at
        // once when the caller is already on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(Intent.createChooser(intent, title));
            }
        });
    }
}
