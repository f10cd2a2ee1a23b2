/*
 * Shows the activity's avatar popup, anchored to the clicked view.
 */
package com.m3.xingzuo.ui;

import android.view.View;

class UserInfoBackClickListener implements View.OnClickListener {

    final UserInfoActivity activity;

    UserInfoBackClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAvatarPopup(view);
    }
}
