/*
 * Carries the dewarp settings of one camera channel: camera and channel ids, an enabled flag,
 * mount type, center and radius, and lens type and field of view. A new instance starts unset,
 * with -1 ids and type codes and zero geometry. It is filled through the ten-argument constructor
 * or copyFrom and reset with clear, and toString turns the mount and lens codes into names.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

/**
 * Dewarp parameters of a camera channel: mount type, lens type and field of view, center and radius.
 */
@JNIimplement
public class RVideoDewarpInfo
{
	@JNIimplement
	private int _cameraId;
	@JNIimplement
	private boolean _enabled;

	@JNIimplement
	private int _channelId;
	@JNIimplement
	private byte _mountType;
	@JNIimplement // center x
	private short _cx;
	@JNIimplement // center y
	private short _cy;
	@JNIimplement // radius x
	private short _rx;
	@JNIimplement // radius y
	private short _ry;
	@JNIimplement
	private byte _lensType;
	@JNIimplement
	private short _lensFov;

	/**
	 * Builds a new instance through the full constructor; every field is a primitive, so the copy
	 * shares no state with this one.
	 */
	@Override
	public RVideoDewarpInfo clone()
	{
		return new RVideoDewarpInfo(_cameraId, _enabled, _channelId, _mountType, _cx, _cy, _rx, _ry, _lensType, _lensFov);
	}

	/**
	 * clear runs last, so its values are the ones a new instance ends up with.
	 */
	public RVideoDewarpInfo()
	{
		_cameraId = -1;
		_enabled = false;
		_channelId = -1;
		_mountType = -1;
		_cx = 0;
		_cy = 0;
		_rx = 0;
		_ry = 0;
		_lensType = -1;
		_lensFov = 0;

		clear();
	}

	public RVideoDewarpInfo(int camId, boolean dewarpEnabled,  int sensorId, byte mountType, short cx, short cy,
                            short rx, short ry, byte lensType, short lensFov)
	{
		_cameraId = camId;
		_enabled = dewarpEnabled;

		_channelId = sensorId;
		_mountType = mountType;
		_cx = cx;
		_cy = cy;
		_rx = rx;
		_ry = ry;
		_lensType = lensType;
		_lensFov = lensFov;
	}

	public int cameraId()
	{
		return _cameraId;
	}

	public int channelId()
	{
		return _channelId;
	}

	public void clear()
	{
		_cameraId = -1;
		_enabled = false;

		_channelId = -1;
		_mountType = -1;
		_cx = 0;
		_cy = 0;
		_rx = 0;
		_ry = 0;
		_lensType = -1;
		_lensFov = 0;
	}

	/**
	 * Reads each of the ten fields through the getters of rhs, so rhs must not be null.
	 */
	public void copyFrom(RVideoDewarpInfo rhs)
	{
		_cameraId = rhs.cameraId();
		_enabled = rhs.enabled();
		_channelId = rhs.channelId();
		_mountType = rhs.mountType();
		_cx = rhs.cx();
		_cy = rhs.cy();
		_rx = rhs.rx();
		_ry = rhs.ry();
		_lensType = rhs.lensType();
		_lensFov = rhs.lensFov();
	}

	public short cx()
	{
		return _cx;
	}

	public short cy()
	{
		return _cy;
	}

	public boolean enabled()
	{
		return _enabled;
	}

	public short lensFov()
	{
		return _lensFov;
	}

	public byte lensType()
	{
		return _lensType;
	}

	public String lensTypeToString(int value)
	{
		switch (value)
		{
			case 0:
				return "EQUIDISTANT";

			case 1:
				return "EQUISOLID";

			case 2:
				return "ORTHOGRAPHIC";

			case 3:
				return "STEREOGRAPHIC";

			default:
				return "UNKNOWN";
		}
	}

	public byte mountType()
	{
		return _mountType;
	}

	public String mountTypeToString(int value)
	{
		switch (value)
		{
			case 0:
				return "WALL";

			case 1:
				return "CEILING";

			case 2:
				return "DESKTOP";

			default:
				return "UNKNOWN";
		}
	}

	public short rx()
	{
		return _rx;
	}

	public short ry()
	{
		return _ry;
	}

	public void setChannelId(int sensorId)
	{
		_channelId = sensorId;
	}

	@Override
	public String toString()
	{
		// %02d pads the camera id to two digits, so id 3 prints as 03 and the unset -1 prints as
		// -1. The byte codes widen to int for the name lookups, so an unset mount type of -1
		// prints as UNKNOWN.
		return String.format(Locale.getDefault(), "%s:%02d: mount:%s, lens:%s,%d, center:%dx%d, radius:%dx%d",
				RVideoDewarpInfo.class.getSimpleName(), _cameraId, mountTypeToString(_mountType), lensTypeToString(_lensType),
				_lensFov, _cx, _cy, _rx, _ry);
	}
}
