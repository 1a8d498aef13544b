/*
 * Holds one upgradable device: integer type, id and status plus model name, version and build
 * strings. The three RString fields are created once and never replaced; their setters copy bytes
 * into them and the getters return those same instances, so callers see later updates and can
 * change the data through the returned object.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RUpgradeDevice 
{
	@JNIimplement
	private int _deviceType = 0;
	@JNIimplement
	private int _deviceId = 0;
	@JNIimplement
	private RString _modelName = new RString();
	@JNIimplement
	private RString _version = new RString();
	@JNIimplement
	private RString _build = new RString();
	@JNIimplement
	private int _status = 0;
	
	@JNIimplement
	public RUpgradeDevice()
	{		
	}
	
	public int deviceType()
	{
		return _deviceType;
	}
	
	public int deviceId()
	{
		return _deviceId;
	}
	
	public RString modelName()
	{
		return _modelName;
	}
	
	public RString version()
	{
		return _version;
	}
	
	public RString build()
	{
		return _build;
	}
	
	public int status()
	{
		return _status;
	}
	
	public void setDeviceType(int deviceType)
	{
		_deviceType = deviceType;
	}
	
	public void setDeviceId(int deviceId)
	{
		_deviceId = deviceId;
	}
	
	public void setModelName(RString modelName)
	{
		_modelName.set(modelName);
	}
	
	public void setVersion(RString version)
	{
		_version.set(version);
	}
	
	public void setBuild(RString build)
	{
		_build.set(build);
	}	
	
	public void setStatus(int status)
	{
		_status = status;
	}
}
