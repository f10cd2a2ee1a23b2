/*
 * Dismiss handler for the birth picker.
 */
package com.m3.xingzuo.ui;

import android.view.View;

/**
 * Closes UserEditActivity's birth picker without taking its wheels.
 */
class PickerCancelListener implements View.OnClickListener {

    final UserEditActivity activity;

    PickerCancelListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The birth text's tag and text stay as they were, so the earlier choice remains.
        activity.pickerWindow.dismiss();
    }
}
