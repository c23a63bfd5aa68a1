package unnamed;

/**
 * Compile-time debug switches. Callers read them under several names; each gates extra logging,
 * timing or strict checks, and all are off in a release build.
 */
public final class DebugFlags {
  /** Master switch of debug behaviour. */
  public static final boolean DEBUG = false;

  /** Same as {@link #DEBUG}. */
  public static final boolean debug = DEBUG;
  /** Same as {@link #DEBUG}. */
  public static final boolean debugEnabled = DEBUG;
  /** Same as {@link #DEBUG}. */
  public static final boolean isDebug = DEBUG;
  /** Same as {@link #DEBUG}. */
  public static final boolean enabled = DEBUG;
  /** Same as {@link #DEBUG}. */
  public static final boolean ENABLED = DEBUG;

  /** Verbose logging. */
  public static final boolean VERBOSE = DEBUG;
  /** General debug logging. */
  public static final boolean LOGGING = DEBUG;
  /** General debug logging. */
  public static final boolean logging = DEBUG;
  /** General debug logging. */
  public static final boolean loggingEnabled = DEBUG;
  /** Logs permission request results. */
  public static final boolean logPermissions = DEBUG;
  /** Logs changes of the user-metrics setting. */
  public static final boolean logUserMetrics = DEBUG;
  /** Logs composing start and stop in the metrics tracker. */
  public static final boolean logComposing = DEBUG;
  /** Logs the segment merges of AlphaController. */
  public static final boolean logMerge = DEBUG;
  /** Logs every bulk input given to the decoding engine. */
  public static final boolean LOG_BULK_INPUT = DEBUG;
  /** Timing of loading and switching, through {@link android.util.TimingLogger}. */
  public static final boolean TIMING = DEBUG;
  /** Detailed toString() output. */
  public static final boolean DETAILED_STRINGS = DEBUG;
  /** Throws where an engine call fails instead of going on. */
  public static final boolean FAIL_ON_ENGINE_ERROR = DEBUG;
  /** Extra consistency checks while loading resources and preferences. */
  public static final boolean strictMode = DEBUG;

  private DebugFlags() {
  }
}
