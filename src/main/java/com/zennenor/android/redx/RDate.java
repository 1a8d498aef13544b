/*
 * Stores a calendar date as three ints with setters, validity checks, string formatting and
 * Parcelable support. A zero in any field marks the date invalid, and makeInvalid() writes zeros
 * into all three. The Parcel form is three ints in year, month, day order, written by
 * writeToParcel and read back by CREATOR in that same order, so both sides must change together.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@JNIimplement
public final class RDate implements Parcelable {

    private final static String TAG = RDate.class.getSimpleName();

    private final static boolean DEBUG_LOG = false;

    @JNIimplement
    private int _year;

    @JNIimplement
    private int _month;

    @JNIimplement
    private int _day;

    @JNIimplement
    public static final Creator<RDate> CREATOR = new Creator<RDate>() {
        @JNIimplement
        public RDate createFromParcel(Parcel source) {
            RDate value = new RDate();
            // Reading order must match writeToParcel, or the fields swap.
            value._year  = source.readInt();
            value._month = source.readInt();
            value._day   = source.readInt();

            return value;
        }

        @JNIimplement
        public RDate[] newArray(int size) {
            return new RDate[size];
        }
    };

    /**
     * All fields start at zero, so a default instance is invalid.
     */
    @JNIimplement
    public RDate() {
        _year  = 0;
        _month = 0;
        _day   = 0;
    }

    public RDate(int year, int month, int day) {
        set(year, month, day);
    }

    public void set(int year, int month, int day) {
        _year  = year;
        _month = month;
        _day   = day;
    }

    /**
     * Copies the three values, so later changes to the source do not affect this date.
     */
    public void set(RDate value) {
        _year  = value._year;
        _month = value._month;
        _day   = value._day;
    }

    public int day() {
        return _day;
    }

    @JNIimplement
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // The same object gives true and null gives false, through Object.equals.
        if (this == obj || obj == null) {
            return super.equals(obj);
        }

        // Any other argument is treated as an RDate and compared field by field.
        RDate cmp = (RDate) obj;

        return _year == cmp._year && _month == cmp._month && _day == cmp._day;
    }

    public boolean isValid() {
        return _year != 0 && _month != 0 && _day != 0;
    }

    public void makeInvalid() {
        set(0, 0, 0);
    }

    public int month() {
        return _month;
    }

    public void setDay(int day) {
        _day = day;
    }

    public void setMonth(int month) {
        _month = month;
    }

    public void setYear(int year) {
        _year = year;
    }

    @Override
    public String toString() {
        // Fields are not range-checked; the year is zero-padded to four digits and month and day
        // to two, so year 7 prints as 0007 and month 3 as 03, and the default locale picks the
        // digit characters.
        return String.format(Locale.getDefault(), "%04d-%02d-%02d", _year, _month, _day);
    }

    /**
     * Same padding without separators, giving eight digits while the year stays under 10000.
     */
    public String toStringForFileName() {
        return String.format(Locale.getDefault(), "%04d%02d%02d", _year, _month, _day);
    }

    @JNIimplement
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_year);
        dest.writeInt(_month);
        dest.writeInt(_day);
    }

    public int year() {
        return _year;
    }
}
