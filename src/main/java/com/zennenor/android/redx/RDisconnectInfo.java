/*
 * Describes a disconnect: the last login time and a tryAfter count. Instances come from a Parcel,
 * through CREATOR or the public Parcel constructor, since the no-argument constructor is private.
 * The Parcel form is the login time as a nested Parcelable followed by one int, and both read
 * paths take them in that order.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RDisconnectInfo implements Parcelable {

    @JNIimplement
    private RDateTime _lastLoginTime = new RDateTime();

    /**
     * Stays 0 unless a Parcel supplies another value.
     */
    @JNIimplement
    private int _tryAfter = 0;

    @JNIimplement
    public static final Creator<RDisconnectInfo> CREATOR = new Creator<RDisconnectInfo>() {
        @JNIimplement
        public RDisconnectInfo createFromParcel(Parcel source) {
            RDisconnectInfo value = new RDisconnectInfo();
            // The anonymous Creator class's loader resolves the nested RDateTime.
            ClassLoader loader = getClass().getClassLoader();
            value._lastLoginTime = source.readParcelable(loader);
            value._tryAfter      = source.readInt();

            return value;
        }

        @JNIimplement
        public RDisconnectInfo[] newArray(int size) {
            return new RDisconnectInfo[size];
        }
    };

    /**
     * Private; CREATOR uses it and then fills the fields from the Parcel.
     */
    @JNIimplement
    private RDisconnectInfo() {

    }

    @JNIimplement
    public RDisconnectInfo(Parcel in) {
        ClassLoader loader = RDisconnectInfo.class.getClassLoader();
        _lastLoginTime = in.readParcelable(loader);
        _tryAfter      = in.readInt();
    }

    @JNIimplement
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the held object itself, so callers can change it in place.
     */
    public final RDateTime lastLoginTime() {
        return _lastLoginTime;
    }

    public int tryAfter() {
        return _tryAfter;
    }

    @JNIimplement
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(_lastLoginTime, flags);
        dest.writeInt(_tryAfter);
    }
}
