/*
 * Wheel adapter over a City list, showing each city's name.
 */
package com.m3.xingzuo.wheelview;

import android.content.Context;

import com.m3.xingzuo.model.City;

import java.util.List;

/**
 * Places of the city picker, shown by name.
 */
public class ArrayWheelAdapter extends ListWheelAdapter<City> {

    public ArrayWheelAdapter(Context context, List<City> items) {
        super(context, items);
    }

    /**
     * null when index lies outside the list.
     */
    public City getItem(int index) {
        // Shares ListWheelAdapter's bounds check, so callers can pass a stale wheel index safely.
        return itemAt(index);
    }

    @Override
    public CharSequence getItemText(int index) {
        City city = itemAt(index);
        // A null text makes WheelView draw an empty string for that row.
        return city == null ? null : city.name;
    }
}
