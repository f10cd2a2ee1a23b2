/*
 * On dialog confirmation, sends the edited friend details to the server through an encrypted
 * update call and shows a loading dialog while it runs. The constructor captures the edited
 * values, which go both into the request and into the DetailResponse that handles the reply.
 */
package com.m3.xingzuo.ui;

import android.content.DialogInterface;

import com.m3.xingzuo.api.ApiClient;
import com.m3.xingzuo.network.DetailResponse;
import com.m3.xingzuo.view.LoadingDialogs;

class UserInfoSendDialogListener implements DialogInterface.OnClickListener {

    final UserInfoActivity activity;
    final String name;
    final int type;
    final long timestamp;
    final boolean flag;
    final int category;
    final String remark;

    UserInfoSendDialogListener(UserInfoActivity activity, String name, int type, long timestamp,
                               boolean flag, int category, String remark) {
        this.activity = activity;
        this.name = name;
        this.type = type;
        this.timestamp = timestamp;
        this.flag = flag;
        this.category = category;
        this.remark = remark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.waitDialog = LoadingDialogs.createLoadingDialog(activity);
        // The timestamp is in milliseconds and is sent as whole seconds, so 86400123 becomes
        // "86400"; the DetailResponse keeps the full millisecond value.
        ApiClient.updateFriendInfoEncrypted(activity.getApplicationContext(), activity.session.getUser().getAccountId(),
                activity.session.getUser().getToken(), activity.user.phone, name, type, timestamp / 1000 + "", flag, category, remark,
                false, new DetailResponse(activity.user.userType, name, category, type, remark, timestamp, flag));
        activity.waitDialog.show();
    }
}
