package codec;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface KeyedEncoder<T> {

    /**
     * Encodes the value with a given key.
     *
     * @param key  the value key.
     * @param value    an object.
     * @throws IOException if an error occurs writing to the stream.
     */
    void encode(@NonNull Object key, @NonNull Object value) throws IOException;
}
