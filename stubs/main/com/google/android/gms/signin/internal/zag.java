// Plain stand-in for Google's sign-in string-list payload signin.internal.zag (Google Play services),
// which can't be had here. Only the members called: the constructor and CREATOR (the app's own
// StringListParcelCreator, which reads it).
package com.google.android.gms.signin.internal;

import android.os.Parcelable;

import app.signin.StringListParcelCreator;

import java.util.List;

public class zag {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zag> CREATOR = new StringListParcelCreator();

    private final List<String> strings;
    private final String value;

    public zag(List<String> strings, String value) {
        this.strings = strings;
        this.value = value;
    }
}
