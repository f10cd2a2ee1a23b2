/*
 * Closes the popup, shows a loading dialog stored in the activity's progressDialog field, and
 * sends a logout request for the displayed user, with a new StatusResponse handling the reply.
 */
package com.m3.xingzuo.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.m3.xingzuo.api.ApiClient;
import com.m3.xingzuo.network.StatusResponse;
import com.m3.xingzuo.view.LoadingDialogs;

class UserInfoSaveClickListener implements View.OnClickListener {

    final UserInfoActivity activity;
    final PopupWindow popupWindow;

    UserInfoSaveClickListener(UserInfoActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
        activity.progressDialog = LoadingDialogs.createLoadingDialog(activity);
        activity.progressDialog.show();
        ApiClient.logout(activity.user, new StatusResponse());
    }
}
