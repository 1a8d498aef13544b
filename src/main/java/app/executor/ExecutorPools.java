package app.executor;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the {@link ExecutorFactory} used to create executors.
 */
public class ExecutorPools {

  private static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();
  private static volatile ExecutorFactory factory = defaultFactory;

  public static ExecutorFactory getFactory() {
    return factory;
  }

  private static class DefaultExecutorFactory implements ExecutorFactory {
    @Override
    @NonNull
    public ExecutorService newExecutor(
      ThreadFactory threadFactory, ExecutorMode executorMode) {
      return createExecutor(1, threadFactory, executorMode);
    }

    @SuppressLint("ThreadPoolCreation")
    @NonNull
    public ExecutorService createExecutor(
      int numThreads, ThreadFactory threadFactory, ExecutorMode executorMode) {
      ThreadPoolExecutor executor =
        new ThreadPoolExecutor(
          numThreads, // core thread pool size
          numThreads, // max thread pool size
          60L, // Time out for keeping alive for thread when it's idle ...
          TimeUnit.SECONDS, // ... and the unit of that time out,
          new LinkedBlockingQueue<Runnable>(), // {@link BlockingQueue} to use
          threadFactory);
      // ... the factory to use to produce new threads

      // Let idle core threads time out as well.
      executor.allowCoreThreadTimeOut(true);

      return Executors.unconfigurableExecutorService(executor);
    }
  }
}
