/*
 * Runnable that sends one batch of contact keys to the server's user-info lookup and hands the
 * reply to FriendSyncCallback.
 */
package com.m3.xingzuo.app;

import com.m3.xingzuo.api.ApiClient;
import com.m3.xingzuo.model.User;

import java.util.List;

/**
 * Looks up one batch of contacts (their data keys) on the server for the signed-in user;
 * FriendSyncCallback stores the reply.
 */
class ImportResultTask implements Runnable {

    final ContactSyncTask task;
    final List<String> contacts;

    ImportResultTask(ContactSyncTask task, List<String> contacts) {
        this.task = task;
        this.contacts = contacts;
    }

    @Override
    public void run() {
        // The session user is read when run() executes, not when the task is built, so the account
        // id and token sent are the current ones.
        User user = AppSession.getInstance().getUser();
        ApiClient.fetchMoreUserInfo(task.service.getApplication(), user.getAccountId(), user.getToken(),
                contacts.toArray(new String[contacts.size()]), new FriendSyncCallback(this));
    }
}
