/*
 * Finishes UserInfoActivity when the dialog button it is attached to is pressed, whichever button
 * index is reported.
 */
package com.m3.xingzuo.ui;

import android.content.DialogInterface;

class UserInfoFinishClickListener implements DialogInterface.OnClickListener {

    final UserInfoActivity activity;

    UserInfoFinishClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
