/*
 * Wraps native Base64, AES-256 and device-list import routines behind String-based methods. Each
 * public method turns its arguments into RString objects with fromString and calls the private
 * native method of the same name, which differs only in its parameter types. String results come
 * back through toString, and a null native result becomes an empty string. The static block loads
 * the native library before any of these calls.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RIRASExportData;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class REncryptor {
	static {
		REDFramework.load();
	}

	public static final String TAG = REncryptor.class.getSimpleName();
	public static final boolean DEBUG_LOG = false;
	
	/**
	 * Private natives take RString, so the public String overloads below resolve to them without
	 * recursion.
	 */
	@JNIimplement
	private static native RString decodeWithBase64(RString encoded);

	@JNIimplement
	private static native RString decryptByAES256(RString encrypted, RString key);

	@JNIimplement
	private static native RString encodeWithBase64(RString data);

	@JNIimplement
	private static native RString encryptByAES256(RString plain, RString key);

	@JNIimplement
	private static native RIRASExportData importDeviceList(RString filepath, RString password);

	public static String decryptByAES256(String encrypted, String key) {
		RString enc = new RString();
		RString key_data = new RString();
		enc.fromString(encrypted);
		key_data.fromString(key);

		RString result = decryptByAES256(enc, key_data);
		// A null result and an empty result both reach the caller as an empty string, so callers
		// cannot tell the two apart.
		if (result == null) {
			return "";
		} else {
			return result.toString();
		}
	}

	public static String decodeWithBase64(String data) {
		RString d = new RString();
		d.fromString(data);

		RString result = decodeWithBase64(d);
		if (result == null) {
			return "";
		}
		else {
			return result.toString();
		}
	}

	public static String encodeWithBase64(String data) {
		RString d = new RString();
		d.fromString(data);

		RString result = encodeWithBase64(d);
		if (result == null) {
			return "";
		}
		else {
			return result.toString();
		}
	}

	public static String encryptByAES256(String plain, String key) {
		new RString();
		RString r_plain = new RString();
		RString key_data = new RString();
		r_plain.fromString(plain);
		key_data.fromString(key);

		RString result = encryptByAES256(r_plain, key_data);
		if (result == null) {
			return "";
		} else {
			return result.toString();
		}
	}

	public static RIRASExportData importiRASData(String filepath, String password) {
		RString filepath_data = new RString();
		RString password_data = new RString();
		filepath_data.fromString(filepath);
		password_data.fromString(password);
		
		// Unlike the string wrappers, the native result is returned as is, so a null reaches the
		// caller unchanged.
		return importDeviceList(filepath_data, password_data);
	}
}
