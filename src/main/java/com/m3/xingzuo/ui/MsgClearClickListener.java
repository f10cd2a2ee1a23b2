/*
 * Click handler for the clear control: opens a confirmation dialog whose confirm button clears
 * messages through ClearConfirmListener and whose cancel button only closes it.
 */
package com.m3.xingzuo.ui;

import android.app.AlertDialog;
import android.view.View;

class MsgClearClickListener implements View.OnClickListener {
	final MsgActivity msgActivity;

	MsgClearClickListener(MsgActivity msgActivity) {
		this.msgActivity = msgActivity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.msgActivity).setMessage("你确定要清空消息吗?").setPositiveButton("清空", new ClearConfirmListener(this)).setNegativeButton("取消", new ClearCancelListener(this))
				.create().show();
	}
}
