/*
 * Holds an app Context for resource string lookup and turns raw byte buffers into Strings, either
 * as null-terminated UTF-8 or in a charset chosen by LocaleCharsets.
 */
package app.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ContextStrings {

	private static Context appContext = null;

	/**
	 * Returns null until setContext has been called.
	 */
	public static String getStringById(final int stringId) {
		return appContext != null ? appContext.getString(stringId) : null;
	}

	public static String decodeString(final byte[] bytes, boolean readUtf8) {
		final String encoding = !readUtf8 ? LocaleCharsets.getCurrentCharset().toWindowsDefaultCharSetString() : "UTF-8";

		try {
			if (readUtf8) {
				// Counts the bytes before the first zero; e.g. {0x41, 0x42, 0, 0x43} gives 2, so
				// only "AB" is decoded.
				int firstNull = 0;
				for (byte byteVal : bytes) {
					if (byteVal == 0) {
						break;
					}
					firstNull++;
				}

				if (firstNull == 0) {
					return "";
				}

				byte[] resultbytes = Arrays.copyOf(bytes, firstNull);

				return new String(resultbytes, encoding);
			}
			return new String(bytes, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new String(bytes);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return new String();
		}
	}

	public static void setContext(final Context context) {
		appContext = context;
	}
}
