/*
 * Lines a target view up with the activity's footer view by setting its left padding to the
 * footer's screen x plus 3 dp, computed once after layout.
 */
package com.m3.xingzuo.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.m3.xingzuo.util.DensityUtil;

class ChartPaddingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ChartActivity activity;
    final View anchorView;
    final View targetView;

    ChartPaddingLayoutListener(ChartActivity activity, View anchorView, View targetView) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.targetView = targetView;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed at once so the padding is computed only once; screen positions
        // are only valid after layout.
        anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int[] location = new int[2];
        activity.footerView.getLocationOnScreen(location);
        int padding = DensityUtil.dpToPx(activity.getApplicationContext(), 3.0f);
        targetView.setPadding(location[0] + padding, 0, 0, 0);
    }
}
