package codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ScalarEncoder{

    /**
     * Writes a String value.
     *
     * @param value  string value to be encoded, may be {@code null}.
     * @return this instance.
     * @throws IOException if an error occurs writing the value.
     */
    @NonNull
    @SuppressWarnings({"UnusedReturnValue", "unused"})
    ScalarEncoder addString(@Nullable String value) throws IOException;

    /**
     * Writes a boolean value.
     *
     * @param value  boolean value to be encoded.
     * @return this instance.
     * @throws IOException if an error occurs writing the value.
     */
    @NonNull
    @SuppressWarnings({"UnusedReturnValue", "unused"})
    ScalarEncoder addBoolean(boolean value) throws IOException;

}
