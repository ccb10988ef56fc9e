/*
 * One text-and-colour piece of a label, made Parcelable so it can travel inside EventVoteLabel's
 * typed list. The Parcel constructor reads text and then color, the order writeToParcel writes
 * them; if either side swapped them, the colour would arrive as the text.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import android.os.Parcel;
import android.os.Parcelable;

/** One piece of an event's label line: its text and an optional colour ("#RRGGBB"). */
public class EventVoteLabelItem implements Parcelable {
    public String text;
    public String color;

    public EventVoteLabelItem() {
    }

    protected EventVoteLabelItem(Parcel in) {
        text = in.readString();
        color = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to this class must be written here and read back in the Parcel
        // constructor at the same position.
        dest.writeString(text);
        dest.writeString(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventVoteLabelItem> CREATOR = new Creator<EventVoteLabelItem>() {
        @Override
        public EventVoteLabelItem createFromParcel(Parcel in) {
            return new EventVoteLabelItem(in);
        }

        @Override
        public EventVoteLabelItem[] newArray(int size) {
            return new EventVoteLabelItem[size];
        }
    };
}
