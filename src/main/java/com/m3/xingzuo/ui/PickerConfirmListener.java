/*
 * Turns the wheels into a time through readPicker, which DateTypeClickListener also calls before
 * switching modes. On confirm it stores the millis on the birth text's tag, and it shows the text
 * produced by a throwaway User holding the same time and calendar mode.
 */
package com.m3.xingzuo.ui;

import android.view.View;

import com.m3.xingzuo.calc.LunarCalendar;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.wheelview.WheelItem;
import com.m3.xingzuo.wheelview.WheelItemAdapter;

import java.util.Calendar;

/**
 * Takes the birth picker's wheels as the birth time: the birth text's tag gets the millis and its
 * text the date in the chosen calendar; then the picker closes.
 */
class PickerConfirmListener implements View.OnClickListener {

    final UserEditActivity activity;

    PickerConfirmListener(UserEditActivity activity) {
        this.activity = activity;
    }

    /**
     * The wheels' time in the device's time zone. Solar wheels hold year, month and day from
     * 1901, 1 and 1; a lunar date (its month item negative for a leap month) is converted first.
     */
    static Calendar readPicker(UserEditActivity a) {
        // The year comes from the item's text, not its position; text that isn't numeric throws
        // NumberFormatException.
        int y = Integer.valueOf(a.yearWheel.getViewAdapter().getItemText(a.yearWheel.getCurrentItem()).toString());
        // The month and day wheels are read by position, so item 0 means 1.
        int m = a.monthWheel.getCurrentItem() + 1;
        int d = a.dayWheel.getCurrentItem() + 1;
        if (a.lunarMode) {
            WheelItem month = ((WheelItemAdapter) a.monthWheel.getViewAdapter()).getWheelItem(a.monthWheel.getCurrentItem());
            // A leap month's item value is negative, so abs gives its number, while the leap flag
            // comes separately from isLeapMonthSelected.
            int[] solar = LunarCalendar.lunarToSolar(y, Math.abs(month.value), d, a.isLeapMonthSelected());
            y = solar[0];
            m = solar[1];
            d = solar[2];
        }
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so equal wheel settings always give equal
        // millis.
        cal.clear();
        cal.set(y, m - 1, d, a.hourWheel.getCurrentItem(), a.minuteWheel.getCurrentItem());
        return cal;
    }

    @Override
    public void onClick(View v) {
        long time = readPicker(activity).getTimeInMillis();
        activity.birthText.setTag(time);
        // This User exists only to format the text and is never stored.
        User shown = new User();
        shown.setBirthTime(time);
        // 1 marks lunar and 0 solar, following lunarMode at the moment of confirming.
        shown.setCalendarMode(activity.lunarMode ? 1 : 0);
        activity.birthText.setText(shown.getDateText());
        activity.pickerWindow.dismiss();
    }
}
