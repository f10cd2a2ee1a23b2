/*
 * Switches the date picker between the lunar and solar calendars when one of the two toggle
 * buttons is tapped. It reads the current year, month and day wheel items, converts that date to
 * the other calendar with LunarCalendar, and re-initialises the activity's wheels in the new mode.
 * A conversion failure is only logged, and the wheels stay as they were.
 */
package com.m3.xingzuo.ui;

import android.view.View;

import com.m3.xingzuo.calc.LunarCalendar;
import com.m3.xingzuo.wheelview.WheelDataHelper;
import com.m3.xingzuo.wheelview.WheelItem;
import com.m3.xingzuo.wheelview.WheelItemAdapter;

class InputWheelClickListener implements View.OnClickListener {

    final InputActivity activity;

    InputWheelClickListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Tapping the mode that is already selected does nothing, so a date is never converted
        // into the calendar it is already in.
        if (activity.lunarButton.isSelected() && view == activity.lunarButton) {
            return;
        }
        if (activity.solarButton.isSelected() && view == activity.solarButton) {
            return;
        }

        WheelItem yearItem = ((WheelItemAdapter) activity.yearWheel.getViewAdapter())
                .getWheelItem(activity.yearWheel.getCurrentItem());
        WheelItem monthItem = ((WheelItemAdapter) activity.monthWheel.getViewAdapter())
                .getWheelItem(activity.monthWheel.getCurrentItem());
        WheelItem dayItem = ((WheelItemAdapter) activity.dayWheel.getViewAdapter())
                .getWheelItem(activity.dayWheel.getCurrentItem());

        try {
            if (view == activity.lunarButton) {
                int[] lunarDate = LunarCalendar.solarToLunar(yearItem.value, Math.abs(monthItem.value), dayItem.value);
                // A leap month is stored as a negative month number
                if (lunarDate[3] == 1) {
                    lunarDate[1] = -lunarDate[1];
                }
                int hourIndex = WheelDataHelper.getLunarIndex(12);
                activity.initLunarDates(lunarDate[0], lunarDate[1], lunarDate[2], hourIndex, true);
            } else {
                // In lunar mode a negative month value marks a leap month, so its absolute value
                // is the month number and its sign becomes the leap flag; for example, -4 converts
                // as leap month 4.
                int[] solarDate = LunarCalendar.lunarToSolar(yearItem.value, Math.abs(monthItem.value), dayItem.value, monthItem.value < 0);
                int hourIndex = WheelDataHelper.getSolarIndex(0);
                activity.initSolarDates(solarDate[0], solarDate[1], solarDate[2], hourIndex,
                        activity.minuteWheel.getCurrentItem(), true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
