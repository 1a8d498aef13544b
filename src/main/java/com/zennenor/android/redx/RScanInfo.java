/*
 * Describes one scan request passed to RScanner.doScan(); set() fills all three fields together,
 * copying the address into the existing RString.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RScanInfo {
	/** 0: direct address, 1: DVRNS/FEN name, 2: LAN broadcast. */
	@JNIimplement
	private int _scanType = 0;
	@JNIimplement
	private RString _address = new RString();
	@JNIimplement
	private int _port = 0;

	@JNIimplement
	public RScanInfo() {
	}

	public void set(int scanType, String address, int port) {
		_scanType = scanType;
		_address.fromString(address);
		_port = port;
	}

	public int scanType() {
		return _scanType;
	}
}
