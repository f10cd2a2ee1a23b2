/*
 * Opens a tapped message: it is first marked read if still unread, then the message kind picks the
 * screen to open.
 */
package com.m3.xingzuo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivirel.db.ContactDao;
import com.m3.xingzuo.model.AppMessage;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.AppActions;

class MsgItemClickListener implements AdapterView.OnItemClickListener {
	final MsgActivity msgActivity;

	MsgItemClickListener(MsgActivity msgActivity) {
		this.msgActivity = msgActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppMessage message = msgActivity.msgAdapter.getItems().get(position);
		// Marking read comes before navigation, so it also happens for kinds that open nothing.
		if (message.unread) {
			ContactDao.markMessageRead(msgActivity.getApplicationContext(), message);
		}
		// Kind 2 opens the message's imageUrl in HtmlActivity; kind 1 opens a birthday wish for
		// the matching contact; other kinds stop after marking read.
		if (message.kind == 2) {
			Intent intent = new Intent(msgActivity.getApplicationContext(), HtmlActivity.class);
			intent.putExtra("url", message.imageUrl);
			msgActivity.startActivity(intent);
		} else if (message.kind == 1) {
			User user = ContactDao.getContactByNum(msgActivity.getApplicationContext(), message);
			// No contact matches the message, so the tap does nothing further.
			if (user != null) {
				Intent intent = new Intent(msgActivity.getApplicationContext(), WishActivity.class);
				intent.putExtra("user", AppActions.userToBundle(null, user));
				msgActivity.startActivity(intent);
			}
		}
	}
}
