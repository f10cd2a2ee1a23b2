/*
 * Loads the phone's contacts into the adapter off the UI thread, then posts ContactRefreshRunnable
 * to the UI thread to refresh the list and close the progress dialog.
 */
package com.m3.xingzuo.ui;

import android.app.ProgressDialog;

import com.m3.xingzuo.adapter.ContactAdapter;
import com.brivirel.db.ContactLoader;

class ContactLoadThread extends Thread {

    final ContactsActivity activity;
    final ContactAdapter adapter;
    final ProgressDialog progressDialog;

    ContactLoadThread(ContactsActivity activity, ContactAdapter adapter, ProgressDialog progressDialog) {
        this.activity = activity;
        this.adapter = adapter;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        adapter.setItems(ContactLoader.loadPhoneContacts(activity.getApplicationContext()));
        // Views may only be touched on the UI thread, so the refresh is posted there and not run
        // here.
        activity.runOnUiThread(new ContactRefreshRunnable(this));
    }
}
