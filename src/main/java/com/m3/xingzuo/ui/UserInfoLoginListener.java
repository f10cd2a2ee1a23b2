/*
 * Login button of the login-required dialog shown in friend mode: it finishes the user-info screen
 * first, then starts LoginActivity from it.
 */
package com.m3.xingzuo.ui;

import android.content.DialogInterface;
import android.content.Intent;

class UserInfoLoginListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	UserInfoLoginListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
	}
}
