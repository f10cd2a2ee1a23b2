/*
 * Repositions a popup so it sits directly above a target view, run once on the first global layout
 * pass after the anchor has been measured.
 */
package com.m3.xingzuo.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

class ChartDetailPopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ChartDetailActivity activity;
    final View anchor;
    final View target;
    final PopupWindow popup;
    final int offset;

    ChartDetailPopupLayoutListener(ChartDetailActivity activity, View anchor, View target, PopupWindow popup, int offset) {
        this.activity = activity;
        this.anchor = anchor;
        this.target = target;
        this.popup = popup;
        this.offset = offset;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this a one-shot listener; otherwise every later layout pass
        // would dismiss and re-show the popup again.
        anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int menuHeight = anchor.getMeasuredHeight();
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // Re-show the popup right above the target once its height is known
        popup.dismiss();
        // Example: a target at screen y=800, an anchor height of 120 and an offset of 10 give
        // y=670.
        popup.showAtLocation(target, Gravity.NO_GRAVITY, location[0], location[1] - menuHeight - offset);
    }
}
