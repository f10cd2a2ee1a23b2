/*
 * Closes the popup that holds this button, then opens MsgActivity using the application context.
 */
package com.m3.xingzuo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class UserInfoMsgClickListener implements View.OnClickListener {

    final UserInfoActivity activity;
    final PopupWindow popupWindow;

    UserInfoMsgClickListener(UserInfoActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
        activity.startActivity(new Intent(activity.getApplicationContext(), MsgActivity.class));
    }
}
