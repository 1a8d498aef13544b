/*
 * Package-private Closeable base type whose close does nothing.
 */
package app.guard;

import java.io.Closeable;

class BaseHandle implements Closeable {
    @Override
    public void close() {}
}
