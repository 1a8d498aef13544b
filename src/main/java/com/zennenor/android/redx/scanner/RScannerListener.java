package com.zennenor.android.redx.scanner;

import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RScannerListener {
	@JNIimplement
	void onDeviceScanned(int scanId, RDeviceInfo deviceInfo);
	@JNIimplement
	void onScanProgress(int scanned, int total);
	/** @param result 0 when the scan ended normally, else a WhyDisconnected reason */
	@JNIimplement
	void onScanFinished(int scanId, int result);
	@JNIimplement
	void onDeviceAuthenticated(boolean authenticated, RDeviceInfo deviceInfo);
}
