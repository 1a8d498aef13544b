/*
 * Null checks that return their argument so they can be used inline; the message form uses
 * String.valueOf, turning a null message into "null".
 */
package util;

/**
 * Argument checks.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null)
            throw new NullPointerException("null reference");
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null)
            throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }
}
