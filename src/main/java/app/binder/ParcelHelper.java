package app.binder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a nullable object from a parcel: a 0 int for null, else the object as its creator reads it.
 */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    public static <T> T read(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
