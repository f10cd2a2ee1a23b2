/*
 * Parcelable time point with a name, timestamp, position and ratio; status marks it as the chosen
 * next or previous event in EventSchedule.
 */
package com.m3.xingzuo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {

    public String name = "";
    public long timestamp;
    public double position;
    public double ratio;
    /**
     * Not written to the Parcel, so a copy read back has status 0.
     */
    public int status = 0;

    public Event(String name, double position, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
        this.position = position;
    }


    protected Event(Parcel in) {
        name = in.readString();
        timestamp = in.readLong();
        ratio = in.readDouble();
        position = in.readDouble();
    }

    public static final Creator<Event> CREATOR = new EventCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: name, timestamp, ratio, then position.
        dest.writeString(name);
        dest.writeLong(timestamp);
        dest.writeDouble(ratio);
        dest.writeDouble(position);
    }
}
