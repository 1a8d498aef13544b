/*
 * Records nanoTime at start and stop under a lock; stop does nothing while startTime is zero, and
 * reset clears both.
 */
package app.brilerel;

public class Stopwatch {
	private long startTime = 0;
	private long stopTime = 0;

	public void start() {
		synchronized(this) {
			startTime = System.nanoTime();
		}
	}

	public void stop() {
		synchronized(this) {
			if (startTime != 0) {
				stopTime = System.nanoTime();
			}
		}
	}
	
	public void reset() {
		synchronized(this) {
			startTime = 0;
			stopTime = 0;
		}
	}	
}
