/*
 * Restores the activity window's alpha to 1.0, fully opaque, whenever the attached popup is
 * dismissed.
 */
package com.m3.xingzuo.ui;

import android.widget.PopupWindow;

class ChartPopupDismissListener implements PopupWindow.OnDismissListener {

    final ChartActivity activity;

    ChartPopupDismissListener(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1.0f);
    }
}
