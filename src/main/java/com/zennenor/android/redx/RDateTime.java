/*
 * Pairs an RDate with an RTime that the object owns from construction; setters copy values into
 * those owned objects instead of replacing them, while date() and time() hand out the owned
 * objects, so changes through them affect this instance. Validity depends only on the date. In a
 * Parcel the date is written before the time, and both CREATOR and the Parcel constructor read
 * them back in that order.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RDateTime implements Parcelable {

    private static final String TAG = RDateTime.class.getSimpleName();

    private static final boolean DEBUG_LOG = false;

    @JNIimplement
    private RDate _date = new RDate();

    @JNIimplement
    private RTime _time = new RTime();

    @JNIimplement
    public static final Creator<RDateTime> CREATOR = new Creator<RDateTime>() {
        @JNIimplement
        public RDateTime createFromParcel(Parcel source) {
            RDateTime value = new RDateTime();
            // Uses the anonymous Creator class's loader, while the Parcel constructor uses
            // RDateTime's own.
            ClassLoader loader = getClass().getClassLoader();
            value._date = source.readParcelable(loader);
            value._time = source.readParcelable(loader);

            return value;
        }

        @JNIimplement
        public RDateTime[] newArray(int size) {
            return new RDateTime[size];
        }
    };

    @JNIimplement
    public RDateTime() {

    }

    @JNIimplement
    public RDateTime(Parcel in) {
        ClassLoader loader = RDateTime.class.getClassLoader();
        _date = in.readParcelable(loader);
        _time = in.readParcelable(loader);
    }

    public RDate date() {
        return _date;
    }

    @JNIimplement
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj || obj == null) {
            return super.equals(obj);
        }

        RDateTime cmp = (RDateTime) obj;

        // Delegates to RDate.equals and RTime.equals for the two parts.
        return _date.equals(cmp._date) && _time.equals(cmp._time);
    }

    public boolean isValid() {
        return _date.isValid();
    }

    /**
     * Zeros only the date; the time keeps its values.
     */
    public void makeInvalid() {
        _date.makeInvalid();
    }

    /**
     * Copies field values rather than sharing value's parts, so later edits to value do not reach
     * this object.
     */
    public void set(RDateTime value) {
        _date.set(value._date);
        _time.set(value._time);
    }

    public void setDate(RDate date) {
        _date.set(date);
    }

    public void setTime(RTime time) {
        _time.set(time);
    }

    public RTime time() {
        return _time;
    }

    @Override
    public String toString() {
        // Date and time strings joined by one space.
        return _date.toString() + " " + _time.toString();
    }

    public String toStringForFileName() {
        // Joined by an underscore, with the date's digits first.
        return _date.toStringForFileName() + "_" + _time.toStringForFileName();
    }

    @JNIimplement
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(_date, flags);
        dest.writeParcelable(_time, flags);
    }
}
