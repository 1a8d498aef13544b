package app.guard;

/**
 * Options for a shared handle.
 */
public final class HandleOptions {
}
