/*
 * Helpers for hex digits and for encoding a string into a ByteBuffer in a named charset.
 */
package com.zennenor.android.redx.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class StringUtil {
	private static final String TAG = "StringUtil";
	private static final boolean DEBUG_LOG = false;

	public static String ByteToHex(byte b) {
		// %X formats a Byte as unsigned, so the byte -1 becomes "FF".
		return String.format("%02X", b);
	}

	public static int HexToByte(char ch) {
		int nRet = 0;
		if (ch <= '9' && ch >= '0') {
			nRet = (ch - '0');
		} else {
			// Any other character is read as an uppercase letter: 'B' gives 11.
			nRet = (ch - 'A' + 10);
		}
		nRet = nRet & 0xff;
		return nRet;
	}

	public static ByteBuffer getByteBuffer(String aDataString, String aCharacterSet) {
		ByteBuffer result;

		// For a null, blank or UTF-8 name, the string's default-charset bytes are used directly.
		// Any other name decodes those bytes as UTF-8 and re-encodes them in the named charset.
		if (aCharacterSet == null || aCharacterSet.equalsIgnoreCase("UTF-8") || aCharacterSet.trim().length() == 0) {
			result = ByteBuffer.wrap(aDataString.getBytes());
		} else {
			Charset inputCharset = Charset.forName("UTF-8");
			Charset outputCharset = Charset.forName(aCharacterSet);

			result = outputCharset.encode(inputCharset.decode(ByteBuffer.wrap(aDataString.getBytes())));
		}
		return result;
	}
}
