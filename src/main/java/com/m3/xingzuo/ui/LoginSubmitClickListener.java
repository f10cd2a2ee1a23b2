/*
 * Starts an SMS code request for the given mobile number. It disables both buttons, swaps the code
 * dialog for a spinner, and calls the API with a LoginSendCallback that later restores the dialog
 * and buttons.
 */
package com.m3.xingzuo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m3.xingzuo.api.ApiClient;

class LoginSubmitClickListener implements View.OnClickListener {

    final LoginActivity activity;
    final TextView sendButton;
    final TextView resendButton;
    final AlertDialog dialog;
    final String mobile;
    final View.OnClickListener listener;
    final TextView hintView;
    final EditText codeInput;

    LoginSubmitClickListener(LoginActivity activity, TextView sendButton, TextView resendButton,
                             AlertDialog dialog, String mobile, View.OnClickListener listener,
                             TextView hintView, EditText codeInput) {
        this.activity = activity;
        this.sendButton = sendButton;
        this.resendButton = resendButton;
        this.dialog = dialog;
        this.mobile = mobile;
        this.listener = listener;
        this.hintView = hintView;
        this.codeInput = codeInput;
    }

    @Override
    public void onClick(View view) {
        // Both buttons stay disabled until LoginSendCallback or the countdown's reset re-enables
        // them, which blocks duplicate requests while one is pending.
        sendButton.setEnabled(false);
        resendButton.setEnabled(false);
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.dismiss();
        progressDialog.show();
        // Passing this listener as the callback's listener lets the resend button reuse this same
        // request logic once the countdown ends.
        ApiClient.requestSmsCode(mobile, new LoginSendCallback(this, progressDialog, this));
    }
}
