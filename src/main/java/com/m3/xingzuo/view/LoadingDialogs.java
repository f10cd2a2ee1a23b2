/*
 * Builds a spinner ProgressDialog with a fixed wait message; each call returns a new, unshown
 * dialog.
 */
package com.m3.xingzuo.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog shown while a request runs; callers show and dismiss it.
 */
public class LoadingDialogs {
    public static ProgressDialog createLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请稍候...");
        // Only outside touches are blocked; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
