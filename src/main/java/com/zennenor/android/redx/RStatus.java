package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RStatus {
	
    @JNIimplement
	private int _cameraCount;
    @JNIimplement
	private int[] _cameraStatus = new int[0] ;
    @JNIimplement
	private int[] _ptz = new int[0] ;
    @JNIimplement
	private RString[] _cameraDescription = new RString[0] ;
    @JNIimplement
	private int _remoteSiteType = 0;
    @JNIimplement
	private int[] _alarmOutCount = new int[0];
    @JNIimplement
	private int[] _audioInStatus = new int[0];
    @JNIimplement
	private int[] _audioOutStatus= new int[0];
    @JNIimplement
	private boolean _transferMultiStream = false;
    @JNIimplement
	private int[] _multiStreamStatus = new int[0];
    @JNIimplement
	private int[] _lowStreamStatus = new int[0] ;

    @JNIimplement
	public RStatus()
	{
	}
	
	/**
	 * Returns the camera count.
	 * @return Camera count.
	 */
	public int cameraCount()
	{
		return _cameraCount;
	}
	
	/**
	 * Returns the current camera status value by passed camera index.
	 * @param index Camera index
	 * @return Current camera status, or 0 if the index is out of range
	 */
	public int cameraStatus(int index)
	{
		synchronized (this) {
			if ( _cameraStatus == null || _cameraStatus.length <= index || index < 0 )
				return 0;
		
			return _cameraStatus[index];
		}
	}
	
	public final int[] cameraStatus()
	{
		return _cameraStatus;
	}
	
	/**
	 * @param index Camera index
	 * @return True if the status of the camera is active, otherwise false.
	 */
	public boolean isCameraStatusActive(int index)
	{
		synchronized (this) {
			if ( _cameraStatus == null || _cameraStatus.length <= index || index < 0 )
				return false;
			
			return CameraStatusHelper.isCameraStatusActive(_cameraStatus[index]);
		}
	}
	
	/**
	 * @param index Camera index
	 * @return True if the status of the camera is no video, otherwise false.
	 */
	public boolean isCameraStatusNoVideo(int index)
	{
		synchronized (this) {
			if ( _cameraStatus == null || _cameraStatus.length <= index || index < 0 )
				return false;
		
			return CameraStatusHelper.isCameraStatusNoVideo(_cameraStatus[index]);
		}
	}
	
	/**
	 * @param index Camera index
	 * @return True if the status of the camera is covert level 1, otherwise false.
	 */
	public boolean isCameraStatusCovertLevel1(int index)
	{
		synchronized (this) {
			if ( _cameraStatus == null || _cameraStatus.length <= index || index < 0 )
				return false;
			return CameraStatusHelper.isCameraStatusCovertLevel1(_cameraStatus[index]);
		}
	}
	
	/**
	 * @param index Camera index
	 * @return True if the status of the camera is covert level 2, otherwise false.
	 */
	public boolean isCameraStatusCovertLevel2(int index)
	{
		synchronized (this) {
			if ( _cameraStatus == null || _cameraStatus.length <= index || index < 0 )
				return false;
			
			return CameraStatusHelper.isCameraStatusCovertLevel2(_cameraStatus[index]);
		}
	}
	
	/**
	 * @param index Camera index
	 * @return True if the status of the camera is inactive, otherwise false.
	 */
	public boolean isCameraStatusInactive(int index)
	{
		synchronized (this) {
			if ( _cameraStatus == null || _cameraStatus.length <= index || index < 0 )
				return false;
			
			return CameraStatusHelper.isCameraStatusInactive(_cameraStatus[index]);
		}
	}
	
	/**
	 * @param index Camera index
	 * @return True if the status of the camera is a valid value, otherwise false.
	 */
	public boolean isCameraStatusValid(int index)
	{
		synchronized (this) {
			if ( _cameraStatus == null || _cameraStatus.length <= index || index < 0 )
				return false;
		
			return CameraStatusHelper.isCameraStatusValid(_cameraStatus[index]);
		}
	}
	
	/**
	 * Get value whether camera has pan tilt zoom function.
	 * @param index Camera index
	 * @return PTZ value of the camera, or 0 if the index is out of range
	 */
	public final int ptz(int index)
	{
		synchronized (this) {
			if ( _ptz == null || _ptz.length <= index )
				return 0;
			
			return _ptz[index];
		}
	}
	
	public final int[] ptz()
	{
		return _ptz;
	}
	
	/**
	 * Returns the camera title.
	 * @param index Camera index
	 * @return Camera title
	 */
	public final RString cameraDescription(int index)
	{
		synchronized (this) {
			if ( _cameraDescription == null || _cameraDescription.length <= index )
				return new RString();
			
			return _cameraDescription[index];
		}
	}
	
	public final RString[] cameraDescription()
	{
		return _cameraDescription;
	}
	
	/**
	 * Returns the remote site type.
	 * @return Remote site registered type
	 */
	public int remoteSiteType()
	{
		return _remoteSiteType;
	}
	
	/**
	 * Returns count of connected alarm out device.
	 * @param index Camera index
	 * @return Alarm out count
	 */
	public final int alarmOutCount(int index)
	{
		synchronized (this) {
			if ( _alarmOutCount == null || _alarmOutCount.length <= index )
				return 0;
			
			return _alarmOutCount[index];
		}
	}
	
	public final int[] alarmOutCount()
	{
		synchronized (this) {
			int[] result = null;
			if ( _alarmOutCount != null && _alarmOutCount.length > 0 )
			{
				result = new int[_alarmOutCount.length];
				System.arraycopy(_alarmOutCount, 0, result, 0, _alarmOutCount.length);
			}
			return result;
		}
	}
	
	/**
	 * Returns the audio in status.
	 * @param index Camera index
	 * @return Audio in status
	 */
	public final int audioInStatus(int index)
	{
		synchronized (this) {
			if ( _audioInStatus == null || _audioInStatus.length <= index )
				return 0;
			
			return _audioInStatus[index];
		}
	}
	
	public final int[] audioInStatus()
	{
		return _audioInStatus;
	}
	
	public final int audioOutStatus(int index)
	{
		synchronized (this) {
			if ( _audioOutStatus == null || _audioOutStatus.length <= index )
				return 0;
			
			return _audioOutStatus[index];
		}
	}
	
	public final int[] audioOutStatus()
	{
		return _audioOutStatus;
	}
	
	public final int multiStreamStatus(int index)
	{
		synchronized (this) {
			if ( _multiStreamStatus == null || _multiStreamStatus.length <= index )
				return 0;
			
			return _multiStreamStatus[index];
		}
	}

	public final int[] multiStreamStatus()
	{
		return _multiStreamStatus;
	}
	
	public final int lowStreamStatus(int index)
	{
		synchronized (this) {
			if ( _lowStreamStatus == null || _lowStreamStatus.length <= index )
				return 0;
			
			return _lowStreamStatus[index];
		}
	}

	public final int[] lowStreamStatus()
	{
		return _lowStreamStatus;
	}
	
	public final int alarmOutCountSize()
	{
		synchronized (this) {
			return _alarmOutCount.length;
		}
	}
	
	public final int audioInStatusSize()
	{
		synchronized (this) {
			return _audioInStatus.length;
		}
	}
	
	public final int audioOutStatusSize()
	{
		synchronized (this) {
			return _audioOutStatus.length;
		}
	}
	
	public final int cameraDescriptionSize()
	{
		synchronized (this) {
			return _cameraDescription.length;
		}
	}
	
	public final int multiStreamStatusSize()
	{
		synchronized (this) {
			return _multiStreamStatus.length;
		}
	}
	
	public final int lowStreamStatusSize()
	{
		synchronized (this) {
			return _lowStreamStatus.length;
		}
	}
	
	public final int ptzSize()
	{
		synchronized (this) {
			return _ptz.length;
		}
	}
	
	public void set(RStatus status)
	{
		if ( equals(status) )
			return;
			
		synchronized (this) {
			
			_cameraCount = status._cameraCount;
			
			int length = status._cameraStatus.length;
			if ( length > 0 )
			{
				if ( _cameraStatus.length != length )
					_cameraStatus = new int[length];
			
				System.arraycopy(status._cameraStatus, 0, _cameraStatus, 0, length);
			}
			
			
			length = status._ptz.length;
			if ( length > 0 )
			{
				if ( _ptz.length != length )
					_ptz = new int[length];
				
				System.arraycopy(status._ptz, 0, _ptz, 0, length);
			}
			
			length = status._cameraDescription.length;
			if ( length > 0 )
			{
				if ( _cameraDescription.length != length )
					_cameraDescription = new RString[length];
				
				for ( int i = 0 ; i < length ; i++ )
				{
					if ( _cameraDescription[i] == null )
						_cameraDescription[i] = new RString();
				
					_cameraDescription[i].set(status._cameraDescription[i]);
				}
			}
			else
			{
				_cameraDescription = new RString[_cameraCount];
				for ( int i = 0; i < _cameraCount; i++ )
				{
					_cameraDescription[i] = new RString();
					_cameraDescription[i].fromString("INVALID TITLE" + i);
				}
			}
			
			_remoteSiteType = status._remoteSiteType;
			
			length = status._alarmOutCount.length;
			if ( length > 0 )
			{
				if ( _alarmOutCount.length != length )
					_alarmOutCount = new int[length];
					
				System.arraycopy(status._alarmOutCount, 0, _alarmOutCount, 0, status._alarmOutCount.length);
			}
			
			length = status._audioInStatus.length;
			if ( length  > 0)
			{
				if ( _audioInStatus.length != length )
					_audioInStatus = new int[status._audioInStatus.length];
					
				System.arraycopy(status._audioInStatus, 0, _audioInStatus, 0, status._audioInStatus.length);
			}
			
			length = status._audioOutStatus.length;
			if ( length > 0 )
			{
				if ( _audioOutStatus.length != length )
					_audioOutStatus = new int[status._audioOutStatus.length];
					
				System.arraycopy(status._audioOutStatus, 0, _audioOutStatus, 0, status._audioOutStatus.length);
			}

			_transferMultiStream = status._transferMultiStream;
			length = status._multiStreamStatus.length;
			if ( length > 0 )
			{
				if ( _multiStreamStatus.length != length )
					_multiStreamStatus = new int[status._multiStreamStatus.length];
					
				System.arraycopy(status._multiStreamStatus, 0, _multiStreamStatus, 0, status._multiStreamStatus.length);
			}
			
			length = status._lowStreamStatus.length;
			if ( length > 0 )
			{
				if ( _lowStreamStatus.length != length )
					_lowStreamStatus = new int[status._lowStreamStatus.length];
					
				System.arraycopy(status._lowStreamStatus, 0, _lowStreamStatus, 0, status._lowStreamStatus.length);
			}
		}
	}
	
	public boolean transferMultiStream()
	{
		return _transferMultiStream;
	}
	
	public static class CameraStatusHelper
	{
		public static boolean isCameraStatusActive(final int status)
		{
			return ( status == 1 ) ? true : false;
		}
		
		public static boolean isCameraStatusNoVideo(final int status)
		{
			return ( status == 2 ) ? true : false; 
		}
		
		public static boolean isCameraStatusCovertLevel1(final int status)
		{
			return ( status == 3 ) ? true : false; 
		}
		
		public static boolean isCameraStatusCovertLevel2(final int status)
		{
			return ( status == 4 ) ? true : false; 
		}
		
		public static boolean isCameraStatusInactive(final int status)
		{
			return ( status == 0 ) ? true : false; 
		}
		
		public static boolean isCameraStatusValid(final int status)
		{
			return ( status >= 0 && status <= 5 ) ? true : false;
		}
	}
}
