/*
 * Provides a phone-and-password login screen. Tapping the phone or password row starts an input
 * screen through AppActions with request code 1 or 2, and onActivityResult copies the returned
 * text into the matching row. Request code 6 sets the phone and reopens the registration dialog.
 * Login sends a request through ApiClient, and the outcomes come back through the
 * onEventMainThread handlers. A successful login chains a user-info request, code -2 offers
 * registration, and a successful info response refreshes contacts and goes home. The loading
 * dialog stays open across both requests and closes when the flow ends.
 */
package com.m3.xingzuo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.api.ApiClient;
import com.m3.xingzuo.app.BaseActivity;
import com.m3.xingzuo.network.LoginResponse;
import com.m3.xingzuo.network.UserInfoResponse;
import com.m3.xingzuo.util.AppActions;
import com.m3.xingzuo.util.NavUtil;
import com.m3.xingzuo.view.LoadingDialogs;

public class LoginActivity extends BaseActivity {

    private View phoneRow;
    private View passwordRow;

    TextView phoneText;
    TextView passwordText;

    private Button loginButton;
    private AlertDialog loadingDialog;

    String phoneCache;
    String passwordCache;
    Handler handler = new Handler();

    /**
     * The phone number is read once, when the dialog opens, from the phone row. The dialog and its
     * views are handed to three listeners: the change-phone link, a verify listener for the
     * entered code, and the confirm button's submit listener, which also receives the verify
     * listener.
     */
    private void showRegisterDialog() {
        final String phone = phoneText.getText().toString();

        View layout = getLayoutInflater().inflate(R.layout.dialog_register, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
        final TextView messageText = (TextView) layout.findViewById(R.id.message);
        final TextView confirmButton = (TextView) layout.findViewById(R.id.confirm);
        final TextView changePhoneText = (TextView) layout.findViewById(R.id.change_phone);
        final EditText codeInput = (EditText) layout.findViewById(R.id.input);

        messageText.setText(String.format("点击确定，系统将向%s发送注册验证码", phone));
        changePhoneText.setText("更换手机号");
        confirmButton.setText("确定");
        confirmButton.setEnabled(true);
        changePhoneText.setOnClickListener(new LoginSendCodeClickListener(this, dialog));

        final LoginVerifyClickListener verify = new LoginVerifyClickListener(this, codeInput, phone, dialog);

        View.OnClickListener clickListener = new LoginSubmitClickListener(this, confirmButton,
                changePhoneText, dialog, phone, verify, messageText, codeInput);

        confirmButton.setOnClickListener(clickListener);
        dialog.show();
    }

    @Override
    protected void onContentAttached(View contentView) {
        this.phoneRow = contentView.findViewById(R.id.input_phone);
        this.passwordRow = contentView.findViewById(R.id.input_password);
        this.phoneText = (TextView) contentView.findViewById(R.id.input_phone_text);
        this.passwordText = (TextView) contentView.findViewById(R.id.input_password_text);
        this.loginButton = (Button) contentView.findViewById(R.id.login_button);
        setClickListeners(this.phoneRow, this.passwordRow, this.loginButton);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input changes nothing. Request codes 1 and 2 only set text. Code 6 sets the
        // phone first, so the reopened registration dialog shows the new number.
        if (resultCode == RESULT_OK) {
            TextView textView = null;
            String info = AppActions.getInfo(data);
            switch (requestCode) {
                case 1:
                    textView = phoneText;
                    break;
                case 2:
                    textView = passwordText;
                    break;
                case 6:
                    phoneText.setText(info);
                    showRegisterDialog();
                    break;
            }
            if (textView != null) {
                textView.setText(info);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == this.phoneRow) {
            String phone = phoneText.getText().toString();
            // The current phone text is passed on so the input screen starts with it; the password
            // input is started without any text.
            AppActions.startInputWithInfo(this, 1, phone);
        } else if (view == this.passwordRow) {
            AppActions.startInput(this, 2);
        } else if (view == this.loginButton) {
            final String phone = phoneText.getText().toString();
            final String passwd = passwordText.getText().toString();
            // Only emptiness is checked here before the request is sent.
            if (TextUtils.isEmpty(phone)) {
                NavUtil.showToast(getApplicationContext(), "手机号不能为空！");
                return;
            }
            if (TextUtils.isEmpty(passwd)) {
                NavUtil.showToast(getApplicationContext(), "密码不能为空！");
                return;
            }
            // The dialog stays up until one of the response handlers dismisses it and clears the
            // field.
            loadingDialog = LoadingDialogs.createLoadingDialog(LoginActivity.this);
            loadingDialog.show();

            LoginResponse request = new LoginResponse(phone);
            ApiClient.login(getApplicationContext(), phone, passwd, request);
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        super.setContentView(R.layout.activity_login);
    }

    /**
     * Second step of login, reached after a successful LoginResponse. Code 1 means success; any
     * other code shows the response's own error.
     */
    public void onEventMainThread(UserInfoResponse response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (response.code == 1) {
            NavUtil.showToast(getApplicationContext(), "登录成功");
            AppActions.refreshContactsAndGoHome(this);
        } else {
            response.showError(LoginActivity.this, true);
        }
    }

    /**
     * Code 1 keeps the loading dialog open and chains the user-info request with the returned
     * account and token. Code -2 closes the dialog and offers registration for the typed phone.
     * Any other code closes it and shows the error.
     */
    public void onEventMainThread(LoginResponse response) {
        if (response.code == 1) {
            ApiClient.getMyInfo(getApplicationContext(), response.account, response.token,
                    new UserInfoResponse(session, response.token));
        } else if (response.code == -2) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            NavUtil.showToast(getApplicationContext(), "点击确定按钮快速注册吧！");
            showRegisterDialog();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            response.showError(LoginActivity.this, true);
        }
    }
}
