/*
 * Closeable whose factory method of ignores both arguments and always returns the one EMPTY
 * instance; the constructor and close do nothing, so repeated closes are harmless.
 */
package app.guard;

import androidx.annotation.Nullable;

import java.io.Closeable;

public final class SharedHandle implements Closeable {
    private static final SharedHandle EMPTY = new SharedHandle(false, (DerivedHandle) null);

    private SharedHandle(boolean flag, @Nullable DerivedHandle handle) {}

    public static SharedHandle of(boolean flag, @Nullable HandleOptions options) {
        return EMPTY;
    }

    @Override
    public final void close() {}
}
