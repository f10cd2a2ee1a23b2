package com.m3.xingzuo.wheelview;

import android.content.Context;

import com.m3.xingzuo.model.City;

import java.util.List;

/**
 * Places of the city picker, shown by name.
 */
public class ArrayWheelAdapter extends AbstractWheelAdapter {
    private final List<City> items;

    public ArrayWheelAdapter(Context context, List<City> items) {
        super(context);
        this.items = items;
    }

    /**
     * null when index lies outside the list, e.g. on an empty list.
     */
    public City getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        City city = getItem(index);
        return city == null ? null : city.name;
    }
}
