/*
 * Holds an event's label as a list of pieces plus the separator placed between them, and carries
 * it between Android components as a Parcel. writeToParcel and the Parcel constructor must use the
 * same field order, list first and then separator. CREATOR is what the framework calls to rebuild
 * an instance.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** An event's label line: its pieces and the separator shown between them. */
public class EventVoteLabel implements Parcelable {
    /**
     * Each piece is written and read through EventVoteLabelItem's own Parcelable code, so a change
     * to that class also changes this class's parcel layout.
     */
    public ArrayList<EventVoteLabelItem> list;
    public String separator;

    public EventVoteLabel() {
    }

    protected EventVoteLabel(Parcel in) {
        // Reads in the order writeToParcel wrote; a null list written by writeTypedList comes back
        // as null rather than as an empty list.
        list = in.createTypedArrayList(EventVoteLabelItem.CREATOR);
        separator = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeString(separator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventVoteLabel> CREATOR = new Creator<EventVoteLabel>() {
        @Override
        public EventVoteLabel createFromParcel(Parcel in) {
            return new EventVoteLabel(in);
        }

        @Override
        public EventVoteLabel[] newArray(int size) {
            return new EventVoteLabel[size];
        }
    };
}
