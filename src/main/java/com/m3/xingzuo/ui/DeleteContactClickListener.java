/*
 * Deletes the contact with the stored id from the local database when clicked, shows a toast with
 * the outcome, and returns to the main screen only on success.
 */
package com.m3.xingzuo.ui;

import android.view.View;

import com.brivirel.db.ContactDao;
import com.m3.xingzuo.util.AppActions;
import com.m3.xingzuo.util.NavUtil;

class DeleteContactClickListener implements View.OnClickListener {

    final UserInfoActivity activity;
    final int id;

    DeleteContactClickListener(UserInfoActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        if (ContactDao.deleteContact(activity.getApplicationContext(), id)) {
            NavUtil.showToast(activity.getApplicationContext(), "删除成功！");
            AppActions.openMain(activity);
        } else {
            // On failure the user stays on this screen and can try again.
            NavUtil.showToast(activity.getApplicationContext(), "删除失败！");
        }
    }
}
