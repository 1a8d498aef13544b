/*
 * Holds one audio stream's parameters as public int fields plus a ten-byte reserved block, with
 * read accessors, a field-wise equality check and a validity test; nothing here assigns the int
 * fields, so a new instance is all zeros and reports isValid() false.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RAudioFormat {
    @JNIimplement
    public int _codec;

    @JNIimplement
    public int _sampling;

    @JNIimplement
    public int _channel;

    @JNIimplement
    public int _segment;

    @JNIimplement
    public int _bitrate;

    @JNIimplement
    public int _bitsPerSample;

    @JNIimplement
    public byte[] _reserved = new byte[10];

    @JNIimplement
    public RAudioFormat() {
    }

    public int bitrate() {
        return _bitrate;
    }

    public int bitsPerSample() {
        return _bitsPerSample;
    }

    public int channel() {
        return _channel;
    }

    public int codec() {
        return _codec;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance returns true at once through Object identity.
        if (super.equals(obj)) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // A non-RAudioFormat argument makes the cast throw ClassCastException, which is caught and
        // ends in false; the reserved bytes take no part in the comparison.
        try {
            RAudioFormat cmp = (RAudioFormat) obj;
            return cmp._codec == _codec && cmp._sampling == _sampling && cmp._channel == _channel && cmp._segment == _segment && cmp._bitrate == _bitrate && cmp._bitsPerSample == _bitsPerSample;
        } catch (Exception exception) {

        }

        return false;
    }

    /**
     * Codec, channel and bitrate may be zero and still pass.
     */
    public boolean isValid() {
        return _sampling != 0 && _segment != 0 && _bitsPerSample != 0;
    }

    /**
     * Returns the internal array itself, so writing into it changes this object.
     */
    public final byte[] reserved() {
        return _reserved;
    }

    public int sampling() {
        return _sampling;
    }

    public int segment() {
        return _segment;
    }
}
