package codec;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes objects to a {@link Writer}.
 */
public interface ObjectWriter {

    /**
     * Serializes the given object to the output destination.
     *
     * @param object    the object to be serialized.
     * @param writer the destination of the serialized object.
     * @throws IOException if fails to write.
     */
    void write(@NonNull Object object, @NonNull Writer writer) throws IOException;
}
