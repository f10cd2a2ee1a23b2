/*
 * Positive button of the clear-messages dialog: hides every stored message through ContactDao
 * using the application context, then closes the dialog.
 */
package com.m3.xingzuo.ui;

import android.content.DialogInterface;

import com.brivirel.db.ContactDao;

class ClearConfirmListener implements DialogInterface.OnClickListener {
	final MsgClearClickListener owner;

	ClearConfirmListener(MsgClearClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		ContactDao.hideAllMessages(owner.msgActivity.getApplicationContext());
		dialogInterface.dismiss();
	}
}
