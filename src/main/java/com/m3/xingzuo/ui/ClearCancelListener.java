/*
 * Negative button of the clear-messages dialog; it only closes the dialog and leaves the messages
 * as they are.
 */
package com.m3.xingzuo.ui;

import android.content.DialogInterface;

class ClearCancelListener implements DialogInterface.OnClickListener {
	final MsgClearClickListener owner;

	ClearCancelListener(MsgClearClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
