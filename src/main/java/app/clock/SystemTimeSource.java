/*
 * Supplies the current wall-clock time in milliseconds as a TimeSource, using one instance that
 * the first getInstance call creates and later calls reuse.
 */
package app.clock;

public class SystemTimeSource implements TimeSource {

    private static SystemTimeSource instance = null;

    public static SystemTimeSource getInstance() {
        if (instance == null) {
            instance = new SystemTimeSource();
        }
        return instance;
    }

    private SystemTimeSource() {}

    @Override
    public long currentMillis() {
        return System.currentTimeMillis();
    }
}
