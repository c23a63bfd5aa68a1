package unnamed;

import android.util.Log;
import android.util.TimingLogger;

import java.util.IllegalFormatException;

/**
 * Static logging facade over {@link android.util.Log}. Messages are {@link String#format} patterns
 * followed by their arguments; a message without placeholders gets its arguments appended, so
 * callers that pass a tag and a text, or a text and a value, are logged in full. When the last
 * argument is a {@link Throwable} its stack trace is logged as well.
 */
public final class Logger {
  /** Tag of every message. */
  private static final String TAG = "CantoneseIme";

  /** Whether debug-only logging (and the work to build it) is on; off in a release build. */
  public static final boolean DEBUG = DebugFlags.DEBUG;

  private Logger() {
  }

  /** Logs a debug message. */
  public static void d(String format, Object... args) {
    println(Log.DEBUG, null, format, args);
  }

  /** Logs a verbose message. */
  public static void v(String format, Object... args) {
    println(Log.VERBOSE, null, format, args);
  }

  /** Logs an informational message. */
  public static void i(String format, Object... args) {
    println(Log.INFO, null, format, args);
  }

  /** Logs a warning. */
  public static void w(String format, Object... args) {
    println(Log.WARN, null, format, args);
  }

  /** Logs an error. */
  public static void e(String format, Object... args) {
    println(Log.ERROR, null, format, args);
  }

  /** Logs a debug message. */
  public static void debug(String format, Object... args) {
    println(Log.DEBUG, null, format, args);
  }

  /** Logs a debug message. */
  public static void logDebug(String format, Object... args) {
    println(Log.DEBUG, null, format, args);
  }

  /** Logs an informational message. */
  public static void info(String format, Object... args) {
    println(Log.INFO, null, format, args);
  }

  /** Logs a general message (at info level). */
  public static void log(String format, Object... args) {
    println(Log.INFO, null, format, args);
  }

  /** Logs a throwable with its stack trace (at info level). */
  public static void log(Throwable throwable) {
    println(Log.INFO, throwable, String.valueOf(throwable));
  }

  /** Logs a warning. */
  public static void warn(String format, Object... args) {
    println(Log.WARN, null, format, args);
  }

  /** Logs a warning. */
  public static void warning(String format, Object... args) {
    println(Log.WARN, null, format, args);
  }

  /** Logs a warning caused by {@code throwable}. */
  public static void warning(Throwable throwable, String format, Object... args) {
    println(Log.WARN, throwable, format, args);
  }

  /** Logs an error. */
  public static void error(String format, Object... args) {
    println(Log.ERROR, null, format, args);
  }

  /** Logs an error. */
  public static void logError(String format, Object... args) {
    println(Log.ERROR, null, format, args);
  }

  /** Logs an exception with its stack trace (at error level). */
  public static void logException(Throwable throwable) {
    println(Log.ERROR, throwable, String.valueOf(throwable));
  }

  /** Logs an error message and the exception that caused it. */
  public static void logException(String message, Throwable throwable) {
    println(Log.ERROR, throwable, message);
  }

  /** Logs an error message and the exception that caused it. */
  public static void logException(Throwable throwable, String format, Object... args) {
    println(Log.ERROR, throwable, format, args);
  }

  /** Logs the name of the calling method (at verbose level). */
  public static void trace() {
    logCaller("trace");
  }

  /** Logs entry into the calling method (at verbose level). */
  public static void logEntry() {
    logCaller("enter");
  }

  /**
   * Creates a {@link TimingLogger} under this logger's tag; its splits are printed by
   * {@link TimingLogger#dumpToLog()} when verbose logging is on for the tag.
   */
  public static TimingLogger createTimingLogger(String label) {
    return new TimingLogger(TAG, label);
  }

  private static void logCaller(String what) {
    if (!DEBUG && !Log.isLoggable(TAG, Log.VERBOSE)) {
      return;
    }
    StackTraceElement[] stack = new Throwable().getStackTrace();
    // stack[0] is logCaller, stack[1] trace()/logEntry(), stack[2] their caller.
    String caller = stack.length > 2
        ? stack[2].getClassName() + "." + stack[2].getMethodName() : "?";
    println(Log.VERBOSE, null, what + ": " + caller);
  }

  private static void println(int priority, Throwable throwable, String format, Object... args) {
    if (throwable == null && args != null && args.length > 0
        && args[args.length - 1] instanceof Throwable) {
      throwable = (Throwable) args[args.length - 1];
    }
    String message = format(format, args);
    if (throwable != null) {
      message = message + '\n' + Log.getStackTraceString(throwable);
    }
    Log.println(priority, TAG, message);
  }

  /**
   * Formats {@code format} with {@code args}. A pattern without placeholders, or one that does not
   * fit its arguments, is followed by the arguments instead.
   */
  private static String format(String format, Object... args) {
    String text = String.valueOf(format);
    if (args == null || args.length == 0) {
      return text;
    }
    if (text.indexOf('%') >= 0) {
      try {
        return String.format(text, args);
      } catch (IllegalFormatException e) {
        // Falls through to appending the arguments.
      }
    }
    StringBuilder builder = new StringBuilder(text);
    for (Object arg : args) {
      builder.append(' ').append(arg);
    }
    return builder.toString();
  }
}
