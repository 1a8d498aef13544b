/*
 * Carries a set of query settings (a flag count, two boolean switches, a start and end RDateTime,
 * an optional boolean selection array and a list of target ids) so they can travel inside a
 * Parcel. The Parcel constructor reads the fields back in the same order that writeToParcel writes
 * them, and CREATOR rebuilds instances through that constructor.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.ArrayList;
import java.util.List;

public final class EventQueryParams implements Parcelable
{
	public static final String TAG = "EventQueryParams";
	
	public int flagCount = 0;
	public boolean active = true;
	public boolean enabledOnly = true;
	public RDateTime startTime = new RDateTime ();
	public RDateTime endTime = new RDateTime ();
	public boolean[] selections = null;
	public List<Integer> targetIds = new ArrayList<> ();
	
	public EventQueryParams ()
	{}
	
	/**
	 * Reads must follow writeToParcel field by field, because changing the order on one side only
	 * shifts every later value.
	 */
	public EventQueryParams (Parcel in)
	{
		final ClassLoader loader = EventQueryParams.class.getClassLoader ();
		
		flagCount = in.readInt ();
		// Booleans travel as single bytes, 1 for true and 0 for false, and any positive byte reads
		// back as true.
		active = (in.readByte () > 0);
		enabledOnly = (in.readByte () > 0);
		startTime = in.readParcelable (loader);
		endTime = in.readParcelable (loader);
		// A null array written by writeBooleanArray comes back as null here, so selections can
		// stay null after a round trip.
		selections = in.createBooleanArray ();
		// readList appends to the list made by the field initializer, which is still empty at this
		// point.
		in.readList (targetIds, loader);
	}
	
	@Override
	public int describeContents ()
	{
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags)
	{
		dest.writeInt (flagCount);
		dest.writeByte ((byte) (active ? 1 : 0));
		dest.writeByte ((byte) (enabledOnly ? 1 : 0));
		dest.writeParcelable (startTime, flags);
		dest.writeParcelable (endTime, flags);
		dest.writeBooleanArray (selections);
		dest.writeList (targetIds);
	}

	@JNIimplement public static final Parcelable.Creator<EventQueryParams> CREATOR = new Parcelable.Creator<EventQueryParams> ()
	{
		@JNIimplement
		@Override
		public EventQueryParams createFromParcel (Parcel in)
		{
			return new EventQueryParams (in);
		}

		@JNIimplement
		@Override
		public EventQueryParams[] newArray (int size)
		{
			return new EventQueryParams[size];
		}
	};
}
