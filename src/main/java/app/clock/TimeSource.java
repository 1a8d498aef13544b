package app.clock;

/**
 * A source of the current time.
 */
public interface TimeSource {
    long currentMillis();
}
