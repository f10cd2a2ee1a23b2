/*
 * Treats the keyboard's Done action, or an unspecified action, in a text field as a tap on the
 * activity's confirm button.
 */
package com.m3.xingzuo.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InputEditorActionListener implements TextView.OnEditorActionListener {

    final InputActivity activity;

    InputEditorActionListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        // IME_ACTION_UNSPECIFIED equals 0, the actionId a hardware Enter key reports; any other
        // action returns false so default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
            activity.onClick(activity.confirmButton);
            handled = true;
        }
        return handled;
    }
}
