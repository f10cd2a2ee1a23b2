/*
 * Cancel button of the login-required dialog shown in friend mode; it closes the user-info screen.
 */
package com.m3.xingzuo.ui;

import android.content.DialogInterface;

class UserInfoCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	UserInfoCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
