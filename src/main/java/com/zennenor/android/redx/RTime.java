/*
 * Holds a clock time as hour, minute and second with no range checks, and moves it across a Parcel
 * as three ints. writeToParcel and CREATOR must keep the same order, hour then minute then second,
 * or fields would be swapped on read.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@JNIimplement
public final class RTime implements Parcelable
{
	@JNIimplement
	private int _hour = 0;
	@JNIimplement
	private int _minute = 0;
	@JNIimplement
	private int _second = 0;
	
	private static final String TAG = RTime.class.getSimpleName();
	private static final boolean DEBUG_LOG = false;
	
	@JNIimplement
	public static final Parcelable.Creator<RTime> CREATOR = new Parcelable.Creator<RTime>() 
	{
		@Override
		@JNIimplement
		public RTime createFromParcel(Parcel parcel)
		{
			RTime time = new RTime();
			
			time._hour = parcel.readInt();
			time._minute = parcel.readInt();
			time._second = parcel.readInt();
			
			return time;
		}
		
		@Override
		@JNIimplement
		public RTime[] newArray(int size)
		{
			return new RTime[size];
		}
	};
	
	@JNIimplement
	public RTime()
	{
	}
	
	public RTime(int hour, int minute, int second)
	{
		_hour = hour;
		_minute = minute;
		_second = second;
	}
	
	/**
	 * Copies all three fields; a null argument throws.
	 */
	public void set(final RTime time)
	{
		_hour = time._hour;
		_minute = time._minute;
		_second = time._second;
	}
	
	public void set(int hour,int minute,int second)
	{
		this._hour = hour;
		this._minute = minute;
		this._second = second;
	}
	
	/**
	 * Zero declares no special contents such as file descriptors in the parcel.
	 */
	@Override
	@JNIimplement	
	public int describeContents()
	{
		return 0;
	}
	
	public int hour()
	{
		return _hour;
	}
	
	public int minute()
	{
		return _minute;
	}
	
	public int second()
	{
		return _second;
	}
	
	public void setHour(int hour)
	{
		this._hour = hour;
	}
	
	public void setMinute(int minute)
	{
		this._minute = minute;
	}
	
	public void setSecond(int second)
	{
		this._second = second;
	}
	
	/**
	 * Pads each field to two digits, e.g. 9, 5, 3 gives "09:05:03".
	 */
	@Override
	public String toString()
	{	
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", _hour, _minute, _second);
	}
	
	/**
	 * Same padding without separators, e.g. 9, 5, 3 gives "090503".
	 */
	public String toStringForFileName()
	{	
		return String.format(Locale.getDefault(), "%02d%02d%02d", _hour, _minute, _second);
	}
	
	@Override
	@JNIimplement
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(_hour);
		parcel.writeInt(_minute);
		parcel.writeInt(_second);
	}
}
