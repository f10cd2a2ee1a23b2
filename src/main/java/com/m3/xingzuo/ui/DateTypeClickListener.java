/*
 * Switches UserEditActivity's birth picker between solar and lunar. It reads the current wheels as
 * one moment, flips the mode, then refills the wheels with that same moment in the other calendar.
 * The hour and minute carry over unchanged.
 */
package com.m3.xingzuo.ui;

import android.view.View;

import com.m3.xingzuo.calc.LunarCalendar;

import java.util.Calendar;

/**
 * The birth picker's solar and lunar options: switching refills the wheels with the same moment
 * in the other calendar.
 */
class DateTypeClickListener implements View.OnClickListener {

    final UserEditActivity activity;

    DateTypeClickListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean lunar = v == activity.lunarOption;
        // Tapping the active option again returns early, so the wheels aren't rebuilt.
        if (lunar == activity.lunarMode) {
            return;
        }
        // This must run before lunarMode changes, because readPicker interprets the wheels by the
        // current mode.
        Calendar cal = PickerConfirmListener.readPicker(activity);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        activity.lunarMode = lunar;
        activity.setCalendarType(lunar);
        if (lunar) {
            // A solar date before 1900-01-31 makes solarToLunar throw IllegalArgumentException.
            int[] lunarDate = LunarCalendar.solarToLunar(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            // The fourth element is 1 for a leap month; keeping it on the activity lets later
            // reads of the wheels know the month is leap.
            activity.isLeap = lunarDate[3] == 1;
            activity.setLunarDatePickerValues(lunarDate[0], lunarDate[1], lunarDate[2], hour,
                    minute, activity.isLeap, true);
        } else {
            activity.setDatePickerValues(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH), hour, minute, true);
        }
    }
}
