package retry;

import androidx.annotation.GuardedBy;

import com.google.firebase.installations.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Puts a temporary backoff on requests after the last response, whether to send again or not.
 */
class RequestBackoff {

    private static final long oneDayMillis = TimeUnit.HOURS.toMillis(24);

    private static final long maxBackoffMillis = TimeUnit.MINUTES.toMillis(30);

    private final Utils clock;

    @GuardedBy("this")
    private int failureCount;

    @GuardedBy("this")
    private long backoffEndTime;

    /**
     * Computes what the next interval should be based on the number of failures.
     */
    private synchronized long computeBackoff(int statusCode) {
        // Non-retriable errors back off for a full day.
        if (!isRetriableStatus(statusCode)) {
            return oneDayMillis;
        }

        double raiseToPower = Math.pow(2, failureCount);
        double waitPeriod = raiseToPower + clock.getRandomDelayForSyncPrevention();

        return (long) Math.min(waitPeriod, maxBackoffMillis);
    }

    RequestBackoff() {
        this.backoffEndTime = 0;
        this.failureCount = 0;
        this.clock = Utils.getInstance();
    }

    /**
     * @return whether retrying is currently allowed.
     */
    public synchronized boolean isRequestAllowed() {
        // If no requests have failed we don't need to fail.
        // If the current time exceeds the scheduled retry period, enable retries.
        return failureCount == 0 || clock.currentTimeInMillis() > backoffEndTime;
    }

    /**
     * Performs actions for when a response code is received.
     *
     * @param statusCode the status code result of a request.
     */
    public synchronized void onResponse(int statusCode) {
        if (isSuccessOrFinal(statusCode)) {
            resetFailures();
            return;
        }

        // Increment failure count first, then compute backoff. Order matters.
        this.failureCount++;
        long backoffDuration = computeBackoff(statusCode);
        this.backoffEndTime = clock.currentTimeInMillis() + backoffDuration;
    }

    /**
     * Whether the status code is retriable: 429 or any 5xx code.
     */
    private static boolean isRetriableStatus(int statusCode) {
        return statusCode == 429 || (statusCode >= 500 && statusCode < 600);
    }

    /**
     * Whether this is a successful code.
     *
     * Also includes 401 and 404, which reset the failure count as well.
     */
    private static boolean isSuccessOrFinal(int statusCode) {
        return (statusCode >= 200 && statusCode < 300)
                || statusCode == 401
                || statusCode == 404;
    }

    private synchronized void resetFailures() {
        this.failureCount = 0;
    }
}
