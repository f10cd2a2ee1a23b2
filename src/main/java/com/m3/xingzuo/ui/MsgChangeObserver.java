/*
 * Content observer that reloads its activity's message list whenever the watched data reports a
 * change, dispatched through the handler given to the constructor.
 */
package com.m3.xingzuo.ui;

import android.database.ContentObserver;
import android.os.Handler;

class MsgChangeObserver extends ContentObserver {
	final MsgActivity activity;

	MsgChangeObserver(MsgActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.refreshMessages();
	}
}
