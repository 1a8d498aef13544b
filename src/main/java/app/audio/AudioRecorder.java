/*
 * Plays device audio frames through a streaming AudioTrack that is created lazily from the current
 * RAudioFormat on the first writeData call. setFormat stops and releases any existing track first,
 * so the next write rebuilds it for the new format. All methods share the object lock.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zennenor.android.redx.RAudioFormat;

/**
 * Plays the sound a device sends (server to client), in the device's audio format.
 */
public class AudioRecorder {

    private RAudioFormat format = null;
    private AudioTrack track = null;

    public AudioRecorder() {
    }

    public synchronized RAudioFormat getFormat() {
        return format;
    }

    public synchronized void setFormat(RAudioFormat format) {
        stop();
        this.format = format;
    }

    public synchronized void writeData(byte[] data) {
        if (data == null || format == null || !format.isValid())
            return;
        if (track == null) {
            int channelMask = format.channel() == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            int encoding = format.bitsPerSample() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            // The track buffer is at least the platform minimum and at least the length of the
            // frame that triggered its creation.
            int size = Math.max(AudioTrack.getMinBufferSize(format.sampling(), channelMask, encoding), data.length);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampling(), channelMask, encoding, size,
                    AudioTrack.MODE_STREAM);
            track.play();
        }
        track.write(data, 0, data.length);
    }

    public synchronized void stop() {
        if (track == null)
            return;
        track.stop();
        track.release();
        track = null;
    }
}
