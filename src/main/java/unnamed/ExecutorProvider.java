package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shared pool on which connecting steps run off the looper.
 */
final class ExecutorProvider {
  private static ExecutorService executor;

  private ExecutorProvider() {
  }

  static synchronized ExecutorService get() {
    if (executor == null) {
      executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
          Thread thread = new Thread(runnable, "GoogleApiClient");
          // Pending connection steps must not keep the process alive.
          thread.setDaemon(true);
          return thread;
        }
      });
    }
    return executor;
  }
}
