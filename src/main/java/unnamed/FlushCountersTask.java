/*
 * Background task that runs one flushCounters pass on its logger and always returns true. The
 * logger's own started check decides whether anything is sent.
 */
package unnamed;

final class FlushCountersTask extends ListenableAsyncTask<Void, Integer, Boolean> {

  private CountingMetricsLogger logger;

  FlushCountersTask(CountingMetricsLogger logger) {
    this.logger = logger;
  }

  @Override
  public Boolean doInBackground(Void... args) {
    return flushCounters();
  }

  public Boolean flushCounters() {
    logger.flushCounters();
    return true;
  }
}
