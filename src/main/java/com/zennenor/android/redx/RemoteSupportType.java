package com.zennenor.android.redx;

public class RemoteSupportType {
	
	// Authority message type.	
	public static final int SUPPORT_AUTHORITY_AUDIO 				= 102;	// Audio.	
	public static final int SUPPORT_AUTHORITY_ALARM_OUT_CONTROL 	= 103;	// AlarmOut control.

	// Support messgage type.
	public static final int SUPPORT_PUSH_NOTIFICATION				= 0;	// Push notification.	
	public static final int SUPPORT_EVENT_SEARCH 					= 1;	// Event search.	
	public static final int SUPPORT_AUDIO							= 2;	// Audio.	
	public static final int SUPPORT_AUDIO_SYNC	 					= 3;	// Audio sync.			
	public static final int SUPPORT_ALARMOUT	 					= 4;	// AlarmOut.			
	public static final int SUPPORT_ALARMOUT_BEEP	 				= 5;	// AlarmOut beep.				
	public static final int SUPPORT_PASSWORD_REISSUE				= 6;	// Password reissue.				
	public static final int SUPPORT_REMOTE_UPGRADE					= 7;	// Remote upgrade.				
	public static final int SUPPORT_AUDIO_EXTRA_CHANNEL_IN			= 8;	// Audio extra channel in.				
	public static final int SUPPORT_AUDIO_EXTRA_CHANNEL_OUT			= 9;	// Audio extra channel out.				
	
	// Control message type.	
	public static final int SUPPORT_PTZ_VELOCITY_MOVE				= 101;	// PTZ velocity move.

	// Etc
	public static final int SUPPORT_SELF_GUARD						= 105; 	// Server self guard.
	public static final int SUPPORT_REMOTE_STATUS_ON_WATCH			= 107; 	// Remote status on watch.							
	
}
