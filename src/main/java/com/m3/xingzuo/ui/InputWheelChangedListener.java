/*
 * Drives a cascading province, city and district picker. When a wheel stops scrolling, the wheel
 * below is reloaded with the children of the selected item, and settling the district wheel shows
 * that place's name.
 */
package com.m3.xingzuo.ui;

import com.m3.xingzuo.model.City;
import com.m3.xingzuo.wheelview.ArrayWheelAdapter;
import com.m3.xingzuo.wheelview.OnWheelChangedListener;
import com.m3.xingzuo.wheelview.WheelView;

class InputWheelChangedListener implements OnWheelChangedListener {

    final InputActivity activity;

    InputWheelChangedListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
    }

    @Override
    public void onScrollingFinished(WheelView wheelView) {
        ArrayWheelAdapter adapter = (ArrayWheelAdapter) wheelView.getViewAdapter();
        City city = adapter.getItem(wheelView.getCurrentItem());
        // A null item leaves the lower wheels and the name untouched.
        if (city != null) {
            if (wheelView == activity.provinceWheel) {
                // Each level passes the selected City id as the parent key for the wheel below it.
                activity.loadWheelItems(activity.cityWheel, city.id);
            } else if (wheelView == activity.cityWheel) {
                activity.loadWheelItems(activity.districtWheel, city.id);
            } else if (wheelView == activity.districtWheel) {
                activity.showCityName(city.id);
            }
        }
    }
}
