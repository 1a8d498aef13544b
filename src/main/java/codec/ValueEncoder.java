package codec;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ValueEncoder<T> {

    /**
     * Encodes the value with a given key.
     *
     * @param value  an object.
     * @param keyEncoder the value key.
     * @throws IOException if an error occurs writing to the stream.
     */
    void encode(@NonNull Object value, @NonNull Object keyEncoder) throws IOException;
}
