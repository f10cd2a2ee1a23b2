/*
 * Dialog click handler bound to one contact row id, chosen when the dialog was built.
 */
package com.m3.xingzuo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivirel.db.ContactDao;

/**
 * UserListActivity's long-press options: item 0 edits the person with this row id, item 1
 * deletes it and reloads the list.
 */
class OptionsDialogListener implements DialogInterface.OnClickListener {

    final UserListActivity activity;
    final int id;

    OptionsDialogListener(UserListActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index other than 0 takes the delete branch.
        if (which == 0) {
            Intent intent = new Intent(activity.getApplicationContext(), UserEditActivity.class);
            // The id travels as a String extra, and request code 1 marks the edit result.
            intent.putExtra("userid", "" + id);
            activity.startActivityForResult(intent, 1);
        } else if (ContactDao.deleteContact(activity.getApplicationContext(), id)) {
            activity.loadUsers();
        }
    }
}
