/*
 * Both constructors pass straight to RuntimeException, so the exception propagates without throws
 * clauses. The two-argument form also records the underlying exception as its cause.
 */
package codec;

import androidx.annotation.NonNull;

/**
 * Thrown when an encoding operation fails.
 */
public final class EncodingException extends RuntimeException {

    public EncodingException(@NonNull String message) {
        super(message);
    }

    @SuppressWarnings("unused")
    public EncodingException(@NonNull String message, @NonNull Exception cause) {
        super(message, cause);
    }
}
