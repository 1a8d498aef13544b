// Plain stand-in for Google's sign-in result (signin.internal.zaa) (Google Play services), which can't be had here.
// Only the member called: CREATOR, which reads the object past its data.
package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public class zaa {

    public static final Parcelable.Creator<zaa> CREATOR = new Parcelable.Creator<zaa>() {
        @Override
        public zaa createFromParcel(Parcel parcel) {
            parcel.setDataPosition(ParcelReader.beginObjectHeader(parcel));
            return new zaa();
        }

        @Override
        public zaa[] newArray(int size) {
            return new zaa[size];
        }
    };
}
