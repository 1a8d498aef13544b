/*
 * Holds the shared HandleProvider, which is set to a FallbackProvider when the class initializes
 * and returned by getInstance.
 */
package app.guard;

public final class Registry {
    private static final HandleProvider FALLBACK = new FallbackProvider((Token) null);
    private static volatile HandleProvider instance;

    public static HandleProvider getInstance() {
        return instance;
    }

    static {
        instance = FALLBACK;
    }
}
