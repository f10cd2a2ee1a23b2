/*
 * Renders the wish panel to a bitmap, saves it as a JPEG named with the current seconds in the app
 * directory, and opens the share flow for that file. It runs on a background thread, asks the UI
 * thread to draw the view, and blocks until that bitmap is ready.
 */
package com.m3.xingzuo.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.m3.xingzuo.R;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.util.BitmapSaver;
import com.m3.xingzuo.util.ShareUtil;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class WishSaveImageThread extends Thread {

    final WishActivity activity;
    final ProgressDialog progressDialog;

    WishSaveImageThread(WishActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        File file = new File(activity.session.getAppDir(), "IMG_" + AppUtil.currentTimeSeconds() + ".jpg");
        // The card is laid out and drawn on the UI thread; only the file is written here.
        FutureTask<Bitmap> capture = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return activity.captureView(activity.wishPanel);
            }
        });
        activity.runOnUiThread(capture);
        Bitmap bitmap;
        try {
            // get() blocks this thread until the UI thread has run the capture; a capture failure
            // is rethrown unchecked and ends the thread before anything is saved.
            bitmap = capture.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        BitmapSaver.saveJpeg(activity.getApplicationContext(), bitmap, file);
        progressDialog.dismiss();
        ShareUtil.shareImage(activity, file, activity.getString(R.string.msg_share_content), activity.getString(R.string.msg_share_content));
    }
}
