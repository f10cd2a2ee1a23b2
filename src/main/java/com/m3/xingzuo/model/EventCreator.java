/*
 * Rebuilds Events from parcels through Event's Parcel constructor, whose read order must match how
 * Events are written.
 */
package com.m3.xingzuo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; delegates to Event's protected Parcel constructor.
 */
final class EventCreator implements Parcelable.Creator<Event> {
    @Override
    public Event createFromParcel(Parcel in) {
        return new Event(in);
    }

    @Override
    public Event[] newArray(int size) {
        return new Event[size];
    }
}
