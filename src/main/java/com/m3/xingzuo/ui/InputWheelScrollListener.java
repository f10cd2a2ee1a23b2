/*
 * Keeps the year, month and day wheels consistent after any of them stops scrolling. A year change
 * rebuilds the month list for that year in the current calendar mode. A year or month change
 * rebuilds the day list, and every change then refreshes the displayed date text.
 */
package com.m3.xingzuo.ui;

import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.wheelview.OnWheelChangedListener;
import com.m3.xingzuo.wheelview.WheelDataHelper;
import com.m3.xingzuo.wheelview.WheelItem;
import com.m3.xingzuo.wheelview.WheelItemAdapter;
import com.m3.xingzuo.wheelview.WheelView;

import java.util.List;

class InputWheelScrollListener implements OnWheelChangedListener {

    final InputActivity activity;

    InputWheelScrollListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
    }

    @Override
    public void onScrollingFinished(WheelView wheelView) {
        try {
            boolean isLunar = activity.isLunarSelected();
            WheelItem yearItem = ((WheelItemAdapter) activity.yearWheel.getViewAdapter())
                    .getWheelItem(activity.yearWheel.getCurrentItem());

            // Only a year change can alter the month list, so scrolling the month or day wheel
            // leaves that list alone.
            if (wheelView == activity.yearWheel) {
                List<WheelItem> monthItems = WheelDataHelper.getMonthItems(yearItem.value, isLunar);
                WheelItemAdapter monthAdapter = new WheelItemAdapter(activity.getApplicationContext(), monthItems);
                activity.monthWheel.setViewAdapter(monthAdapter);
            }

            if (wheelView == activity.yearWheel || wheelView == activity.monthWheel) {
                // The month item is read after the rebuild above, so day items come from the month
                // wheel's current adapter, not the one it had before the year changed.
                WheelItem monthItem = ((WheelItemAdapter) activity.monthWheel.getViewAdapter())
                        .getWheelItem(activity.monthWheel.getCurrentItem());
                AppLog.logRaw(yearItem.value + "," + monthItem.value);
                List<WheelItem> dayItems = WheelDataHelper.getDayItems(yearItem.value, monthItem.value, isLunar);
                WheelItemAdapter dayAdapter = new WheelItemAdapter(activity.getApplicationContext(), dayItems);
                activity.dayWheel.setViewAdapter(dayAdapter);
            }

            activity.updateDateText();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
