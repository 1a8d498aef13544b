package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * An interface for creating {@link ExecutorService}s.
 */
public interface ExecutorFactory {
  /** Create a single threaded {@link ExecutorService}. */
  ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorMode executorMode);
}
