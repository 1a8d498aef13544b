package app.executor;

/**
 * Modes for executors to run in.
 */
public enum ExecutorMode {
  /** Any {@code Executor} should run in a reduced resource usage mode. */
  LOW_POWER,
  /** Any {@code Executor} should run in high speed mode. */
  HIGH_SPEED
}
