/*
 * Holds the version, build number and release date of an upgrade file in three wrapper objects
 * created with the record and never replaced. The setters and set pass values into those objects
 * through their own set methods, and the getters return the held objects themselves.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RUpgradeFile
{
	@JNIimplement
	private RString _version = new RString();
	@JNIimplement
	private RString _buildNumber = new RString();
	@JNIimplement
	private RDateTime _releaseDate = new RDateTime();
	
	@JNIimplement
	public RUpgradeFile()
	{
	}
	
	public RString version()
	{
		return _version;
	}
	
	public RString buildNumber()
	{
		return _buildNumber;
	}
	
	public RDateTime releaseDate()
	{
		return _releaseDate;
	}
	
	public void setVersion(RString version)
	{
		_version.set(version);
	}
	
	public void setBuildNumber(RString buildNumber)
	{
		_buildNumber.set(buildNumber);
	}
	
	public void setReleaseDate(RDateTime releaseDate)
	{
		_releaseDate.set(releaseDate);
	}

	public void set(RUpgradeFile rhs)
	{
		_version.set(rhs._version);
		_buildNumber.set(rhs._buildNumber);
		_releaseDate.set(rhs._releaseDate);
	}
}
