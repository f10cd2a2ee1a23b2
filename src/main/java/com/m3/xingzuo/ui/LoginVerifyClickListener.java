/*
 * Checks the four-digit SMS code typed into the dialog. If it passes, it opens UserInfoActivity
 * with the login details and closes both the dialog and the login screen; otherwise it shows a
 * toast and leaves the dialog open.
 */
package com.m3.xingzuo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.m3.xingzuo.util.NavUtil;

class LoginVerifyClickListener implements View.OnClickListener {

    final LoginActivity activity;
    final EditText codeInput;
    final String mobile;
    final AlertDialog dialog;

    LoginVerifyClickListener(LoginActivity activity, EditText codeInput, String mobile, AlertDialog dialog) {
        this.activity = activity;
        this.codeInput = codeInput;
        this.mobile = mobile;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String code = codeInput.getText().toString().trim();
        boolean valid = false;

        // Only four-character input is parsed; a non-numeric code, or a missing or non-numeric
        // cached value, throws, is swallowed below, and leaves valid false.
        if (!TextUtils.isEmpty(code) && code.length() == 4) {
            try {
                int number = Integer.parseInt(code);
                // Example: code 1234 gives 1*4 + 2*3 + 3*2 + 4 = 20, so it passes only if the
                // cached value parses to 20.
                int expected = Integer.parseInt(activity.phoneCache);
                // Weighted digit sum (4,3,2,1) of the code must match the value sent by the server
                valid = (number % 1000) / 100 * 3 + number / 1000 * 4
                        + (number % 100) / 10 * 2 + number % 10 == expected;
            } catch (Exception ex) {
            }
        }

        if (!valid) {
            NavUtil.showToast(activity.getApplicationContext(), "请输入有效验证码");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mobile);
            bundle.putString("pwd", activity.passwordText.getText().toString());
            bundle.putString("id", activity.passwordCache);
            bundle.putString("sendcode", code);
            bundle.putInt("type", 1);
            Intent intent = new Intent(activity.getApplicationContext(), UserInfoActivity.class);
            intent.putExtra("data", bundle);
            activity.startActivity(intent);
            // The dialog is dismissed after the next activity starts, and finish() takes the login
            // screen off the back stack.
            dialog.dismiss();
            activity.finish();
        }
    }
}
