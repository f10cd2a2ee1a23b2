/*
 * Closes the dialog and opens the input screen through AppActions, passing 6 and the phone number
 * currently typed on the login screen.
 */
package com.m3.xingzuo.ui;

import android.app.AlertDialog;
import android.view.View;

import com.m3.xingzuo.util.AppActions;

class LoginSendCodeClickListener implements View.OnClickListener {

    final LoginActivity activity;
    final AlertDialog dialog;

    LoginSendCodeClickListener(LoginActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String phone = activity.phoneText.getText().toString();
        AppActions.startInputWithInfo(activity, 6, phone);
    }
}
