/*
 * Captures microphone PCM in a given RAudioFormat on a background thread and passes each filled
 * buffer to a PlaybackCallback. play stores the format and callback and calls start. start builds
 * an AudioRecord, raises the volatile playing flag and launches a reader thread that loops until
 * the flag drops. stop clears the flag and detaches the thread and recorder under the lock, then
 * joins and releases outside it, so the lock is not held while waiting.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zennenor.android.redx.RAudioFormat;

/**
 * Takes sound from the microphone in the format a device wants to receive (client to server)
 * and hands each buffer to a callback.
 */
public class AudioPlayer {

    public interface PlaybackCallback {
        boolean onData(byte[] data, int length);
    }

    private RAudioFormat format = null;
    private PlaybackCallback callback = null;
    private AudioRecord recorder = null;
    private Thread thread = null;
    private volatile boolean playing = false;

    public AudioPlayer() {
    }

    public synchronized RAudioFormat getFormat() {
        return format;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void play(RAudioFormat format, PlaybackCallback callback) {
        this.format = format;
        this.callback = callback;
        start();
    }

    public synchronized void start() {
        if (playing || format == null || !format.isValid())
            return;
        int channelMask = format.channel() == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int encoding = format.bitsPerSample() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // Bytes per read are samples per segment times channels times bytes per sample; segment
        // 320, mono, 16-bit gives 320*1*2 = 640. Segment and channel are clamped to at least 1.
        final int size = Math.max(format.segment(), 1) * Math.max(format.channel(), 1) * (format.bitsPerSample() / 8);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, format.sampling(), channelMask, encoding,
                Math.max(AudioRecord.getMinBufferSize(format.sampling(), channelMask, encoding), size));
        // Captured in locals so the thread keeps using this recorder and callback after stop nulls
        // the fields or a later play swaps the callback.
        final AudioRecord input = recorder;
        final PlaybackCallback output = callback;
        playing = true;
        input.startRecording();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                while (playing) {
                    int read = input.read(buffer, 0, buffer.length);
                    // Only positive read counts are passed on. The same buffer is reused for every
                    // read, so a callback must copy any data it keeps past the call.
                    if (read > 0 && output != null)
                        output.onData(buffer, read);
                }
            }
        }, "AudioPlayer");
        thread.start();
    }

    public void stop() {
        Thread t;
        AudioRecord r;
        synchronized (this) {
            playing = false;
            t = thread;
            r = recorder;
            thread = null;
            recorder = null;
        }
        if (t != null) {
            try {
                // Waits up to one second for the reader loop to see playing as false before the
                // recorder it may still be reading from is stopped and released.
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (r != null) {
            r.stop();
            r.release();
        }
    }
}
