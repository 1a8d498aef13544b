/*
 * Unchecked exception whose message may be null, as its annotation allows.
 */
package app.guard;

import javax.annotation.CheckForNull;

public final class HandleException extends RuntimeException {

    public HandleException(@CheckForNull String message) {
        super(message);
    }
}
