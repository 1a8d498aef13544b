package codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Allows setting field values.
 */
public interface FieldEncoder{

    /**
     * Writes an int value for the given field.
     *
     * @param descriptor the key of the value.
     * @param value  the int value to be encoded.
     * @return this instance.
     * @throws IOException if an error occurs writing the value.
     */
    @NonNull
    @SuppressWarnings({"UnusedReturnValue", "unused"})
    FieldEncoder addInt(@NonNull FieldDescriptor descriptor, int value) throws IOException;

    /**
     * Writes a long value for the given field.
     *
     * @param descriptor the key of the value.
     * @param value  the long value to be encoded.
     * @return this instance.
     * @throws IOException if an error occurs writing the value.
     */
    @NonNull
    @SuppressWarnings({"UnusedReturnValue", "unused"})
    FieldEncoder addLong(@NonNull FieldDescriptor descriptor, long value) throws IOException;

    /**
     * Writes a value for the given field.
     *
     * @param descriptor the key of the value.
     * @param value  value to be encoded, may be {@code null}.
     * @return this instance.
     * @throws IOException if an error occurs writing the value.
     */
    @NonNull
    @SuppressWarnings({"UnusedReturnValue", "unused"})
    FieldEncoder addValue(@NonNull FieldDescriptor descriptor, @Nullable Object value) throws IOException;
}
