/*
 * Opens the activity's option popup at the clicked view and passes along the current user's
 * userType.
 */
package com.m3.xingzuo.ui;

import android.view.View;

class UserInfoFieldClickListener implements View.OnClickListener {

    final UserInfoActivity activity;

    UserInfoFieldClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showOptionPopup(view, activity.user.userType);
    }
}
