// Plain stand-in for Google's sign-in account response (signin.internal.zak) (Google Play services), which can't be had here.
// Only the member called: CREATOR, which reads the object past its data.
package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public class zak {

    public static final Parcelable.Creator<zak> CREATOR = new Parcelable.Creator<zak>() {
        @Override
        public zak createFromParcel(Parcel parcel) {
            parcel.setDataPosition(ParcelReader.beginObjectHeader(parcel));
            return new zak();
        }

        @Override
        public zak[] newArray(int size) {
            return new zak[size];
        }
    };
}
