/*
 * Keeps a list of events and, by position kind, picks a next and a previous event relative to
 * referenceTime, formatting their times as display texts. updateDisplayTexts does the picking and
 * marks the chosen events. The schedule travels through a Parcel, but referenceTime and event
 * status are not written.
 */
package com.m3.xingzuo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventSchedule implements Parcelable {


    public String nextText = "";
    public String previousText = "";
    public List<Event> events = new ArrayList<Event>();
    public int primaryKind;
    public int secondaryKind;
    /**
     * Must be set before updateDisplayTexts; it is not parceled, so a copy read back has 0.
     */
    public long referenceTime;

    public EventSchedule() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side alone garbles
     * the other.
     */
    protected EventSchedule(Parcel in) {
        primaryKind = in.readInt();
        nextText = in.readString();
        secondaryKind = in.readInt();
        previousText = in.readString();
        events = in.createTypedArrayList(Event.CREATOR);
    }

    /**
     * Resets the kinds to 0 but keeps the texts and referenceTime.
     */
    public void clearEvents() {
        events.clear();
        primaryKind = 0;
        secondaryKind = 0;
    }

    public static final Creator<EventSchedule> CREATOR = new EventScheduleCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(primaryKind);
        dest.writeString(nextText);
        dest.writeInt(secondaryKind);
        dest.writeString(previousText);
        dest.writeTypedList(events);
    }

    /**
     * Among events whose position equals primaryKind, the first match is kept until a later one at
     * or after referenceTime replaces a pick before it; reference 100 with times 50, 80, 120, 150
     * gives 120. Position is compared exactly to the int kinds, and because secondaryKind sits in
     * an else branch, it never matches when both kinds are equal.
     */
    public void updateDisplayTexts(TimeScale timeScale) {
        Event nextEvent = null;
        Event previousEvent = null;

        StringBuffer nextBuffer = new StringBuffer();
        StringBuffer previousBuffer = new StringBuffer();

        SimpleDateFormat fmt = new SimpleDateFormat(timeScale.getDisplayFormat());

        try {
            for (Event e : events) {
                if (e.position == this.primaryKind) {
                    if (nextEvent == null) {
                        nextEvent = e;
                    } else {
                        if (nextEvent.timestamp < referenceTime && e.timestamp >= referenceTime) {
                            nextEvent = e;
                        }
                    }
                } else if (e.position == this.secondaryKind) {
                    if (previousEvent == null) {
                        previousEvent = e;
                    } else {
                        if (previousEvent.timestamp < referenceTime && e.timestamp >= referenceTime) {
                            previousEvent = e;
                        }
                    }
                }
            }
            // Only the chosen events are marked; statuses left by an earlier call are not reset.
            if (nextEvent != null) {
                nextEvent.status = 1;
            }
            if (previousEvent != null) {
                previousEvent.status = -1;
            }

            if (nextEvent != null) {
                // Formatted with the scale's display pattern in the default time zone; with no
                // chosen event the text stays empty.
                nextBuffer.append(fmt.format(new Date(nextEvent.timestamp)));
            }
            if (previousEvent != null) {
                previousBuffer.append(fmt.format(new Date(previousEvent.timestamp)));
            }
            this.nextText = nextBuffer.toString();
            this.previousText = previousBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            this.nextText = "";
            this.previousText = "";
        }
    }
}
