/*
 * Rebuilds a zag from a parcel written in the field-tagged object format that ParcelReader
 * handles. Field 1 is a string list and field 2 a string; any other field is skipped, and a field
 * absent from the parcel stays null.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

public final class StringListParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.beginObjectHeader(parcel);
        ArrayList<String> arrayList = null;
        String str = null;
        // The value returned by beginObjectHeader marks the object's end; fields are read, in
        // whatever order they appear, until the parcel position reaches it.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                arrayList = ParcelReader.readStringList(parcel, readHeader);
            } else if (fieldId != 2) {
                ParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                str = ParcelReader.readString(parcel, readHeader);
            }
        }
        ParcelReader.finishObjectHeader(parcel, validateObjectHeader);
        return new zag(arrayList, str);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of i null slots, as Parcelable.Creator requires for typed arrays.
        return new zag[i];
    }
}
