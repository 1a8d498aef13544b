/*
 * Counts events and reports them as a rate per second since start() was called, using atomic
 * fields so addCount can run from several threads. Call start before counting. getRate divides the
 * count by the elapsed milliseconds and multiplies by 1000, so 50 events over 2500 ms gives 20.
 */
package app.util;

import java.util.concurrent.atomic.AtomicLong;

public class ThroughputMeter
{
	private AtomicLong count;
	private AtomicLong startTime;
	private AtomicLong lastTime;

	public ThroughputMeter()
	{
		count = new AtomicLong();
		startTime = new AtomicLong();
		lastTime = new AtomicLong();
	}

	public float getRate()
	{
		lastTime.set(System.currentTimeMillis());
		long elapsed = lastTime.get() - startTime.get();
		float rate = 0;
		if (elapsed == 0)
		{
			rate = 0;
		}
		else
		{
			rate = 1000 * ((float) ((float) count.get() / (float) elapsed));
		}
		return rate;
	}

	public void addCount()
	{
		count.incrementAndGet();
	}

	public boolean isStarted()
	{
		// A start time of 0 marks the unstarted state left by construction or reset.
		return (startTime.get() != 0);
	}

	public void reset()
	{
		synchronized (this)
		{
			count.set(0);
			startTime.set(0);
			lastTime.set(0);
		}
	}

	public void start()
	{
		synchronized (this)
		{
			count.set(0);
			startTime.set(System.currentTimeMillis());
			lastTime.set(startTime.get());
		}
	}
}
