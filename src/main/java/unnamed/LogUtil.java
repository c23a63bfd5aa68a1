package unnamed;

/** {@link Logger#log} under the name the file cleaner uses. */
public final class LogUtil {
  private LogUtil() {
  }

  /** See {@link Logger#log(String, Object...)}. */
  public static void log(String format, Object... args) {
    Logger.log(format, args);
  }
}
