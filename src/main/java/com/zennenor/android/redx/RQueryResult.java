/*
 * Holds the outcome of a name query: a status code, a connection type, internal and external
 * addresses, three ports and a NAT type. Every field has a getter, and the RString ones are turned
 * into Java Strings on each call.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/** Result of a DVRNS/FEN name query. Plain fields, so it can be kept as JSON. */
@JNIimplement
public class RQueryResult {
	public enum Result {
		SUCCESS, FAIL
	}

	@JNIimplement
	private int _result = DvrnsError.DVRNS_ERROR;
	/** 1: external address, 2: internal address. */
	@JNIimplement
	private int _connectionType = 0;
	@JNIimplement
	private RString _addressInternal = new RString();
	@JNIimplement
	private RString _addressExternal = new RString();
	@JNIimplement
	private int _portWatch = 0;
	@JNIimplement
	private int _portRTSP = 0;
	@JNIimplement
	private int _portWeb = 0;
	@JNIimplement
	private RString _natType = new RString();

	@JNIimplement
	public RQueryResult() {
	}

	public Result result() {
		// Only 0 counts as SUCCESS; any other code, negative or positive, maps to FAIL.
		return _result == 0 ? Result.SUCCESS : Result.FAIL;
	}

	public int connectionType() {
		return _connectionType;
	}

	public String addressInternal() {
		return _addressInternal.toString();
	}

	public String addressExternal() {
		return _addressExternal.toString();
	}

	public int portWatch() {
		return _portWatch;
	}

	public int portRTSP() {
		return _portRTSP;
	}

	public int portWeb() {
		return _portWeb;
	}

	public String natType() {
		return _natType.toString();
	}
}
