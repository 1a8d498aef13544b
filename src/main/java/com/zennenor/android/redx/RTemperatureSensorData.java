/*
 * Holds one temperature reading: a name, a float value, and integer unit and status codes, all
 * zero or empty until set.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RTemperatureSensorData
{
	@JNIimplement
	private RString _name = new RString();
	@JNIimplement
	private float _value = 0.0f;
	@JNIimplement
	private int _unit = 0;
	@JNIimplement
	private int _status = 0;
	
	@JNIimplement
	public RTemperatureSensorData()
	{		
	}
	
	public RString name()
	{
		return _name;
	}
	
	public float value()
	{
		return _value;
	}	
	
	public int unit()
	{
		return _unit;
	}
	
	public int status()
	{
		return _status;
	}
	
	/**
	 * Copies the bytes into the owned RString, so later edits to the argument do not reach this
	 * object, while name() hands out that owned instance itself.
	 */
	public void setName(RString name)
	{
		_name.set(name);
	}
	
	public void setValue(float value)
	{
		_value = value;
	}
	
	public void setUnit(int unit)
	{
		_unit = unit;
	}
	
	public void setStatus(int status)
	{
		_status = status;
	}
}
