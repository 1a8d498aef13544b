/*
 * Holds a string as a byte buffer, normally UTF-8 with a trailing zero byte, and converts between
 * that buffer and Java strings. fromString encodes a String into the buffer, toString decodes it
 * back through the static getString, and set copies another instance's bytes. Every write replaces
 * the array rather than editing it in place.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;
import com.zennenor.android.redx.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

@JNIimplement
public final class RString {

    private static final String TAG = RString.class.getSimpleName();
    private static final boolean DEBUG_LOG = false;
    @Deprecated
    @JNIimplement
    private boolean _isUTF8 = true;
    @JNIimplement
    private byte[] _string = new byte[0];

    @JNIimplement
    public RString() {
    }

    /**
     * For UTF-8, decodes only the bytes before the first zero, e.g. {0x41, 0x42, 0, 0x43} gives
     * "AB" and a leading zero gives an empty string; other charsets decode the whole array. An
     * unsupported charset falls back to platform default decoding of the whole array, and a
     * NullPointerException during decoding returns an empty string.
     */
    public static String getString(byte[] byteArray, String charSet) {
        String result;
        try {
            if (charSet == "UTF-8") {
                final int length = byteArray.length;
                int sourceLength = 0;
                for (int i = 0; i < length; ++i) {
                    if (byteArray[i] == 0) {
                        break;
                    }
                    ++sourceLength;
                }
                if (sourceLength == 0) {
                    result = "";
                } else {
                    final byte[] targetByteArray = Arrays.copyOf(byteArray, sourceLength);
                    result = new String(targetByteArray, charSet);
                }
            } else {
                result = new String(byteArray, charSet);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            result = new String(byteArray);
        } catch (NullPointerException e) {
            e.printStackTrace();

            result = new String();
        }

        return result;
    }

    /**
     * A null buffer stays null; otherwise it becomes an empty array with no zero terminator.
     */
    public void clear() {
        _isUTF8 = true;
        if (_string != null) _string = new byte[0];
    }

    /**
     * Returns the live array, so changes the caller makes alter this instance.
     */
    public final byte[] getBuffer() {
        return _string;
    }

    @Deprecated
    public boolean isUTF8() {
        return _isUTF8;
    }

    /**
     * Copies the bytes into a new array so the two instances never share a buffer; a null source
     * throws.
     */
    public void set(RString source) {
        final int size = source._string.length;
        _isUTF8 = source._isUTF8;

        _string = new byte[size];
        System.arraycopy(source._string, 0, _string, 0, size);
    }

    /**
     * Stores the UTF-8 bytes plus a zero terminator, e.g. "ab" becomes {0x61, 0x62, 0} and an
     * empty string becomes {0}, which toString reads back up to that terminator.
     */
    public void fromString(String string) {
        try {
            final byte[] byteArray = string.getBytes("UTF-8");
            final int length = byteArray.length;
            _string = new byte[length + 1];
            _isUTF8 = true;
            System.arraycopy(byteArray, 0, _string, 0, length);
            _string[length] = 0;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            _string = new byte[1];
            _string[0] = 0;
        }
    }

    /**
     * @deprecated rather use {@link #fromString(String)}
     */
    @Deprecated
    public void fromString(String string, String charsetName) {
        // Exact, case-sensitive match, so "utf-8" takes the StringUtil path.
        boolean isUTF8 = "UTF-8".compareTo(charsetName) == 0;

        if (isUTF8) {
            fromString(string);
        } else {
            final byte[] byteArray = StringUtil.getByteBuffer(string, charsetName).array();
            // An empty encoding stores just the terminator and leaves the flag as it was.
            if (byteArray == null || byteArray.length == 0) {
                _string = new byte[1];
                _string[0] = 0;
            } else {
                final int length = byteArray.length;
                _string = new byte[length + 1];
                _isUTF8 = false;
                System.arraycopy(byteArray, 0, _string, 0, length);
                _string[length] = 0;
            }
        }
    }

    @Override
    public String toString() {
        return getString(_string, "UTF-8");
    }
}
