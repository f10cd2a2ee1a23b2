/*
 * Handles the server's reply to an SMS code request. It closes the progress spinner and reopens
 * the code dialog. It then either reports the error or switches the dialog into code-entry mode
 * and starts the resend countdown.
 */
package com.m3.xingzuo.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.m3.xingzuo.callback.ResultCallback;
import com.m3.xingzuo.util.NavUtil;

class LoginSendCallback implements ResultCallback {

    final LoginSubmitClickListener parent;
    final ProgressDialog progressDialog;
    final View.OnClickListener listener;

    LoginSendCallback(LoginSubmitClickListener parent, ProgressDialog progressDialog,
                      View.OnClickListener listener) {
        this.parent = parent;
        this.progressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    public void onResult(int code, String msg) {
        // The reply is acted on only while the spinner is still showing, so a reply that arrives
        // after it was closed is ignored.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            parent.dialog.show();
            parent.sendButton.setEnabled(true);
            if (code != 1) {
                parent.resendButton.setEnabled(true);
                NavUtil.showToast(parent.activity.getApplicationContext(), msg + "");
            } else {
                // A comma-separated message is split into two values cached on the activity;
                // LoginVerifyClickListener later checks the entered code against the second value.
                if (msg.contains(",")) {
                    String[] parts = msg.split(",");
                    parent.activity.passwordCache = parts[0];
                    parent.activity.phoneCache = parts[1];
                }
                parent.sendButton.setOnClickListener(parent.listener);
                parent.hintView.setVisibility(View.GONE);
                parent.codeInput.setVisibility(View.VISIBLE);
                new CountdownThread(this).start();
            }
        }
    }
}
