/*
 * Wraps a native watcher object behind JNI. The constructor gets a native handle from create() and
 * keeps it in _peer, and nearly every public method forwards its arguments to a matching private
 * native method, returning that method's result unchanged. Java String arguments are first copied
 * into RString objects through fromString. Only setCameraList and setCameraStreamList do any other
 * Java-side work: they trim the array before the native call. destroy() ends the instance's life
 * by disconnecting if needed, freeing the handle and zeroing _peer, and finalize() calls it for
 * instances that were never destroyed explicitly.
 */
package com.zennenor.android.redx.watcher;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RUpgradeFile;
import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Arrays;

@JNIimplement
public class RWatcher {
	static {
		REDFramework.load();
	}
	
	private static final String TAG = RWatcher.class.getSimpleName();
	private static final boolean DEBUG_LOG = false;

	/**
	 * Native handle from create(); 0 means no handle or an already freed one, and destroy() relies
	 * on that to skip a second free.
	 */
	@JNIimplement
	private long _peer = 0;
	
	@JNIimplement
	private RWatcherListener _listener = null;
	
	/**
	 * If create() returns 0, a later destroy() sees no handle and skips the native free.
	 */
	@JNIimplement
	public RWatcher() {
		_peer = create();
	}
	
	/**
	 * synchronized so two threads cannot both pass the _peer check and free the same handle twice;
	 * the disconnect runs first, while the handle is still live.
	 */
	public final synchronized void destroy() {
		if(_peer != 0) {
			if(isConnected() || isConnecting()) {
				disconnect();
			}
			destroy(_peer);
			// Zeroing after the free makes later destroy() calls, including the one from
			// finalize(), do nothing.
			_peer = 0;
		}
	}

	/**
	 * Frees the native handle if the owner never called destroy(); exceptions are printed rather
	 * than thrown, and the finally block always runs super.finalize().
	 */
	@Override
	protected final void finalize() throws Throwable {
		try {
			destroy();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	public void disconnect() {
		nativeDisconnect();
	}
	
	public void setListener(RWatcherListener v) {
		_listener = v;
	}
	

	/**
	 * Same as the full overload with useJson set to false.
	 */
	public int connect(int feature, String address_str, int port, String id_str, String password_str, String mac_str, boolean secure) {
		return connect(feature, address_str, port, id_str, password_str, mac_str, secure, false);
	}
	
	/**
	 * Each string is copied into its own RString before the call; the native timeout argument is
	 * always -1 from this path, and the int result is returned unchanged.
	 */
	public int connect(int feature, String address_str, int port, String id_str, String password_str, String mac_str, boolean secure, boolean useJson){
		RString address = new RString();
		RString id = new RString();
		RString password = new RString();
		RString mac = new RString();
		address.fromString(address_str);
		id.fromString(id_str);
		password.fromString(password_str);
		mac.fromString(mac_str);
		return nativeConnect(feature, address, port, id, password, mac, -1, secure, useJson);
	}
	
	/**
	 * Like connect() but sends no MAC, secure flag, timeout or JSON flag to native code.
	 */
	public int connectForPasswordReset(int feature, String address_str, int port, String id_str, String password_str) {
		RString address = new RString();
		RString id = new RString();
		RString password = new RString();
		address.fromString(address_str);
		id.fromString(id_str);
		password.fromString(password_str);
		return nativeConnectForPasswordReset(feature, address, port, id, password);
	}
	
	public boolean isConnected() { 
		return nativeIsConnected(); 
	}
	public boolean isConnecting() { 
		return nativeIsConnecting(); 
	}
	public int productModel() { 
		 return nativeProductModel();
	}
	public boolean isSupport(int feature) { 
		 return nativeIsSupport(feature);
	}
	public String macAddress() { 
		 return nativeMacAddress();
	}
	/**
	 * value is passed as the native method's fps argument.
	 */
	public void setRegulateFrame(int value) { 
		nativeSetRegulateFrame(value);
	}
	
	
	public boolean requestRemoteSetup() { 
		return nativeRequestRemoteSetup();
	}
	public boolean requestFormat() { 
		return nativeRequestFormat();
	}
	
	public boolean sendSirenOff() { 
		return nativeSendSirenOff();
	}
	
	public boolean setPushEnabled(boolean enable){ 
		return nativeSetPushEnabled(enable);
	}
	public boolean requestPushEnabledStatus(){ 
		return nativeRequestPushEnabledStatus();
	}

	public boolean sendSelfGuardCommandRequest(int command){ 
		return nativeSendSelfGuardCommandRequest(command);
	}
	
	/**
	 * The audio start, stop and send calls each forward their int or array arguments to native
	 * code unchanged; the stop methods return nothing, so they report no success or failure.
	 */
	public boolean startSendingAudio(int version){ 
		return nativeStartSendingAudio(version);
	}
	public void stopSendingAudio(int flag){ 
		nativeStopSendingAudio(flag);
	}
	public boolean startReceivingAudio(int flag){ 
		return nativeStartReceivingAudio(flag);
	}
	public void stopReceivingAudio(int flag){ 
		nativeStopReceivingAudio(flag);
	}
	/**
	 * data and length reach native code exactly as given; no Java-side check relates length to
	 * data.length.
	 */
	public boolean sendAudio(byte data[], int length, int channel){ 
		return nativeSendAudio(data, length, channel);
	}
	
	public boolean setBeepControl(boolean control){
		return nativeSetBeepControl(control);
	}
	
	public boolean sendRawProtocol(byte[] payload, int len){
		return nativeSendRawProtocol(payload, len);
	}
	
	public boolean setMotionCommand(int channel, RMotionCommand command){
		return nativeSetMotionCommand(channel, command);
	}
	

	/**
	 * Trims list so the count sent to native code never exceeds list.length. Example: 16 entries
	 * with userDefine 4 sends a 4-element copy and len 4. Example: 4 entries with userDefine 16
	 * clamps userDefine to 4 and sends a full 4-element copy. Equal values send the original
	 * array. A null list throws NullPointerException, and a negative userDefine makes copyOfRange
	 * throw IllegalArgumentException.
	 */
	public boolean setCameraList(boolean[] list, int userDefine){ 
		
		int len = list.length;

		// The copy is made only when the sizes differ, so in the equal case native code receives
		// the caller's own array.
		if (len != userDefine){
			if (len < userDefine) 
				userDefine = len;
			
			list = Arrays.copyOfRange(list, 0, userDefine);			
			len = userDefine;
		}
		
		return nativeSetCameraList(list,len);
	}

    /**
     * Same trimming as setCameraList, for int entries: the native call gets min(list.length,
     * userDefine) elements and that same count.
     */
    public boolean setCameraStreamList(int[] list, int userDefine)
    {

        int len = list.length;

        if (len != userDefine){
            if (len < userDefine)
                userDefine = len;

            list = Arrays.copyOfRange(list, 0, userDefine);
            len = userDefine;
        }

        return nativeSetCameraStreamList(list,len);
    }
	
	public boolean setColor(int x, int y, int color){ 
		return nativeSetColor( x, y, color);
	}
	/**
	 * x becomes the native channel argument and y the value.
	 */
	public boolean setAlarmOut(int x, boolean y){ 
		return nativeSetAlarmOut( x, y);
	}
	public int cameraCount(){ 
		return nativeCameraCount();
	}
	
	
	public boolean requestDeviceUpgradeCheck(){ 
		return nativeRequestDeviceUpgradeCheck();
	}
	public boolean requestDeviceUpgradeFiles(int type, int count){ 
		return nativeRequestDeviceUpgradeFiles(type, count);
	}

	public boolean requestRemoteSetupModify(byte[] payload, int len){ 
		return nativeRequestRemoteSetupModify(payload, len);
	}
	/**
	 * The three ints go to native code positionally, with no Java-side range check.
	 */
	public boolean movePTZ(int x, int y, int z){ 
		return nativeMovePTZ( x, y, z);		
	}
	
	public boolean requestPTZPresetList(int channel){
		return nativeRequestPTZPresetList(channel);
	}
	
	/**
	 * x is passed as the native channelId and y as presetId.
	 */
	public boolean movePTZPreset(int x, int y){ 
		return nativeMovePTZPreset( x, y);
	}
	
	/**
	 * x is passed as the native command, y as step and z as pseudoId.
	 */
	public boolean usePTZ(int x, int y, int z){ 
		return nativeUsePTZ(x, y, z);
	}
	
	/**
	 * Returns nothing, so the caller gets no status for the request.
	 */
	public void requestTemperatureSensorData(){
		nativeRequestTemperatureSensorData();
	}

    /**
     * The caller supplies the RNetworkUsage object that native code receives along with the camera
     * index; the boolean is the native result.
     */
    public boolean getCameraNetworkUsage(RNetworkUsage usage, int camera) {
        return nativeGetCameraNetworkUsage(usage, camera);
    }

	public boolean getNetworkUsage(RNetworkUsage usage) {
		return nativeGetNetworkUsage(usage);
	}
	
	public boolean resetNetworkUsage() {
		return nativeResetNetworkUsage();
	}
	
	public boolean connectAudio(int audioChannel)
	{
		return nativeConnectAudio(audioChannel);
	}
	
	public void disconnectAudio()
	{
		nativeDisconnectAudio();
	}
	
	public boolean requestDeviceUpgradeCancel()
	{
		return nativeRequestDeviceUpgradeCancel();
	}
	

    /**
     * Unlike the other string-taking methods, this takes an RString directly, so the caller builds
     * it.
     */
    public boolean startSaveVideo(RString path)
    {
        return nativeStartSaveVideo(path);
    }

    public boolean stopSaveVideo()
    {
        return nativeStopSaveVideo();
    }
    
    /**
     * urls and url are each copied into an RString; url fills the native parameter named path, and
     * upgradeFile is passed unchanged.
     */
    public boolean requestDeviceUpgrade(int type, int version, int count, String urls, String url, RUpgradeFile upgradeFile){
        RString _urls = new RString();
        _urls.fromString(urls);
        
        RString _url = new RString();
        _url.fromString(url);

        return nativeRequestDeviceUpgrade(type, version, count, _urls, _url, upgradeFile);
    }
    
    public int getPtzType(int cameraChannel)
    {
    	return nativeGetPtzType(cameraChannel);
    }

    /**
     * Both pane-index calls go straight to native code; no index is stored on the Java side.
     */
    public void setBasePaneIndex(int index) { nativeSetBasePaneIndex(index); }
    public int getBasePaneIndex() { return nativeGetBasePaneIndex(); }
	
    /**
     * Both strings are copied into RStrings and passed in the same order.
     */
    public boolean sendTwoFactorAuthenticationRegister(String userId, String phoneNumber)
	{
	    RString id = new RString();
	    id.fromString(userId);
	    
	    RString number = new RString();
	    number.fromString(phoneNumber);
	    
		return nativeSendTwoFactorAuthenticationRegister(id, number);
	}
    
    public boolean sendTwoFactorAuthenticationVerification(String userId, String code)
	{
	    RString id = new RString();
	    id.fromString(userId);
	    
	    RString codeString = new RString();
	    codeString.fromString(code);

		return nativeSendTwoFactorAuthenticationVerification(id, codeString);
	}

    public boolean sendPasswordReissueAuthCode(String userId, String authCode) {
        RString rUserId = new RString();
        rUserId.fromString(userId);

        RString rAuthCode = new RString();
        rAuthCode.fromString(authCode);

        return nativeSendPasswordReissueAuthCode(rUserId, rAuthCode);
    }
    
    public boolean requestPasswordResetStart()
    {    
		return nativeRequestPasswordResetStart();
    }
    
    /**
     * The five strings are copied into RStrings in order; email fills the native slot named e_n
     * and location the one named e_d.
     */
    public boolean requestPasswordReset(String userId, String smsPhoneNumber, String email, String location, String authCode)
    {
	    RString id = new RString();
	    id.fromString(userId);
	    
	    RString phoneNumber = new RString();
	    phoneNumber.fromString(smsPhoneNumber);
 
	    RString mail = new RString();
	    mail.fromString(email);
	    
	    RString regionCode = new RString();
	    regionCode.fromString(location);
	    
	    RString validationCode = new RString();
	    validationCode.fromString(authCode);
	    
		return nativeRequestPasswordReset(id, phoneNumber, mail, regionCode, validationCode);
    }
    
    /**
     * email is passed in the native slot named E_name and location in E_domain.
     */
    public boolean sendPasswordReissue(String userId, String email, String location)
    {
	    RString id = new RString();
	    id.fromString(userId);
	    
	    RString mail = new RString();
	    mail.fromString(email);
	    
	    RString regionCode = new RString();
	    regionCode.fromString(location);
	    
		return nativeSendPasswordReissue(id, mail, regionCode);
    }
    
    /**
     * The cancel and status requests each carry only the user id.
     */
    public boolean requestPasswordReissueCancel(String userId)
    {
        RString id = new RString();
        id.fromString(userId);
        
        return nativeRequestPasswordReissueCancel(id);
    }
    
	public boolean requestPasswordReissueStatus(String userId)
	{
	    RString id = new RString();
	    id.fromString(userId);
	    
		return nativeRequestPasswordReissueStatus(id);
	}
	

	/**
	 * payload and len are forwarded unchanged, as with sendRawProtocol and
	 * requestRemoteSetupModify.
	 */
	public boolean requestUwbCommand(byte[] payload, int len){ 
		return nativeRequestUwbCommand(payload, len);
	}
	
	/**
	 * Returns the handle stored in _peer; destroy(long) takes that handle back explicitly, while
	 * the other native methods receive only the instance.
	 */
	@JNIimplement
	private native long create();
	
	@JNIimplement
	private native void destroy(long id);
	
	@JNIimplement
	private native int nativeProductModel();
	
	@JNIimplement
	private native boolean nativeIsConnected();
	
	@JNIimplement
	private native boolean nativeIsConnecting();
	
	@JNIimplement
	private native void nativeDisconnect();
	
	/**
	 * timeout is supplied only by connect(), which always passes -1.
	 */
	@JNIimplement
	private native int nativeConnect(int feature, RString address, int port, RString id, RString password, RString mac, int timeout, boolean secure, boolean useJson);
	
	@JNIimplement
	private native int nativeConnectForPasswordReset(int feature, RString address, int port, RString id, RString password);
	
	@JNIimplement
	private native String nativeMacAddress();
	
	@JNIimplement
	private native void nativeSetRegulateFrame(int fps);
	
	@JNIimplement
	private native boolean nativeRequestRemoteSetup();
	
	@JNIimplement
	private native boolean nativeRequestFormat();
	
	@JNIimplement
	private native boolean nativeSendPasswordReissueAuthCode(RString userId, RString authCode);
	
	@JNIimplement
	private native boolean nativeSendSirenOff();
	
	
	@JNIimplement
	private native boolean nativeIsSupport(int feature);
	@JNIimplement
	private native boolean nativeSetPushEnabled(boolean enable);
	@JNIimplement
	private native boolean nativeRequestPushEnabledStatus();
	
	@JNIimplement
	private native boolean nativeSendSelfGuardCommandRequest(int command);

	
	@JNIimplement
	private native boolean nativeStartSendingAudio(int version);
	@JNIimplement
	private native void nativeStopSendingAudio(int flag);
	@JNIimplement
	private native boolean nativeStartReceivingAudio(int flag);
	@JNIimplement
	private native void nativeStopReceivingAudio(int flag);
	@JNIimplement
	private native boolean nativeSendAudio(byte data[], int length, int channel);
	@JNIimplement
	private native boolean nativeSetBeepControl(boolean control);
	
	@JNIimplement
	private native boolean nativeSetCameraList(boolean[] list, int userDefine);
    @JNIimplement
    private native boolean nativeSetCameraStreamList(int[] list, int userDefine);

	@JNIimplement
	private native boolean nativeSetColor(int x, int y, int color);
	@JNIimplement
	private native boolean nativeSetAlarmOut(int channel, boolean value);
	@JNIimplement
	private native int nativeCameraCount();
	
	
	@JNIimplement
	private native boolean nativeRequestDeviceUpgradeCheck();
	@JNIimplement
	private native boolean nativeRequestDeviceUpgradeFiles(int type, int count);
	
	@JNIimplement
	private native boolean nativeRequestRemoteSetupModify(byte[] payload, int len);
	@JNIimplement
	private native boolean nativeMovePTZ(int x, int y, int z);
	@JNIimplement
	private native boolean nativeSetMotionCommand(int channel, RMotionCommand command);
	@JNIimplement
	private native boolean nativeSendRawProtocol(byte[] payload, int len);
	
	@JNIimplement
	private native boolean nativeRequestPTZPresetList(int channel);
	@JNIimplement
	private native boolean nativeMovePTZPreset(int channelId, int presetId);
	@JNIimplement
	private native boolean nativeUsePTZ(int command, int step, int pseudoId);
	
	@JNIimplement
	private native void nativeRequestTemperatureSensorData();

    @JNIimplement
    private native boolean nativeGetCameraNetworkUsage(RNetworkUsage usage, int camera);

	@JNIimplement
	private native boolean nativeGetNetworkUsage(RNetworkUsage usage);
	@JNIimplement
	private native boolean nativeResetNetworkUsage();
	
	@JNIimplement
	private native boolean nativeConnectAudio(int audioChannel);
	@JNIimplement
	private native void nativeDisconnectAudio();
	@JNIimplement
	private native boolean nativeRequestDeviceUpgradeCancel();

    @JNIimplement
    private native boolean nativeStartSaveVideo(RString path);
    @JNIimplement
    private native boolean nativeStopSaveVideo();
    
    @JNIimplement
    private native boolean nativeRequestDeviceUpgrade(int type, int version, int count, RString urls, RString path, RUpgradeFile upgradeFile);

    @JNIimplement
    private native int nativeGetPtzType(int cameraChannel);
    
    @JNIimplement
    private native void nativeSetBasePaneIndex(int index);
    @JNIimplement
    private native int nativeGetBasePaneIndex();
    
    @JNIimplement
    private native boolean nativeSendTwoFactorAuthenticationRegister(RString userId, RString phoneNumber);
    
    @JNIimplement
    private native boolean nativeSendTwoFactorAuthenticationVerification(RString userId, RString code);
    
    @JNIimplement
    private native boolean nativeRequestPasswordResetStart();
    
    @JNIimplement
    private native boolean nativeRequestPasswordReset(RString userId, RString smsPhoneNumber, RString e_n, RString e_d, RString authCode);
    
    @JNIimplement
    private native boolean nativeSendPasswordReissue(RString userId, RString E_name, RString E_domain);
    
    @JNIimplement
    private native boolean nativeRequestPasswordReissueCancel(RString userId);
    
    @JNIimplement
    private native boolean nativeRequestPasswordReissueStatus(RString userId);

	@JNIimplement
	private native boolean nativeRequestUwbCommand(byte[] payload, int len);

}
