/*
 * Parcelable creator that rebuilds an EventSchedule through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.m3.xingzuo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class EventScheduleCreator implements Parcelable.Creator<EventSchedule> {
    @Override
    public EventSchedule createFromParcel(Parcel in) {
        return new EventSchedule(in);
    }

    @Override
    public EventSchedule[] newArray(int size) {
        return new EventSchedule[size];
    }
}
