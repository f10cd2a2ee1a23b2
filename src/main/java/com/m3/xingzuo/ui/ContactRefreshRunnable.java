/*
 * Runs on the UI thread after a contact load, telling the adapter its data changed and dismissing
 * the loading dialog.
 */
package com.m3.xingzuo.ui;

class ContactRefreshRunnable implements Runnable {

    final ContactLoadThread task;

    ContactRefreshRunnable(ContactLoadThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.notifyDataSetChanged();
        task.progressDialog.dismiss();
    }
}
