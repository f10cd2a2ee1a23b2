/*
 * Content observer that reloads the sign activity's friend list whenever the watched data reports
 * a change, dispatched through the handler given to the constructor.
 */
package com.m3.xingzuo.ui;

import android.database.ContentObserver;
import android.os.Handler;

class SignChangeObserver extends ContentObserver {
	final SignActivity activity;

	SignChangeObserver(SignActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.refreshSignFriends();
	}
}
