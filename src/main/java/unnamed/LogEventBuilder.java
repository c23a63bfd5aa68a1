/*
 * Builds one log event from a ClearcutLogger: construction copies the logger's source, account,
 * logging id and source name and stamps the event with the logger clock's wall time, its elapsed
 * realtime and the current time-zone offset. Setters adjust the event before a single log call
 * wraps everything into a LogEventParcelable and passes it to the logger's uploader.
 */
package unnamed;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.playlog.internal.PlayLoggerContext;

public final class LogEventBuilder
{
  /**
   * Set by the first log call; a second call on the same builder throws IllegalStateException.
   */
  private boolean built;
  private ClearcutLogger logger;
  private final ClearcutLogEvent logEvent;
  private final ExtensionBytes extension;
  private String logSourceName;
  private int logSource;
  private String uploadAccount;
  private String loggingId;
  private int eventCode;

  LogEventBuilder(ClearcutLogger logger, ExtensionBytes extension)
  {
    this(logger, null, extension);
  }

  LogEventBuilder(ClearcutLogger logger, byte[] payload)
  {
    this(logger, payload, null);
  }

  private LogEventBuilder(ClearcutLogger logger, byte[] payload, ExtensionBytes extension)
  {
    this.logger = logger;
    this.logSource = this.logger.logSource;
    this.uploadAccount = this.logger.uploadAccountName;
    this.loggingId = this.logger.loggingId;
    this.logSourceName = this.logger.logSourceName;
    this.eventCode = ClearcutLogger.defaultEventCode();
    this.logEvent = new ClearcutLogEvent();
    this.built = false;
    this.loggingId = logger.loggingId;
    this.logSourceName = logger.logSourceName;
    this.logEvent.timestamp = logger.clock.currentTimeMillis();
    this.logEvent.expiry = logger.clock.elapsedRealtime();
    // Offset in seconds for the event's own timestamp, e.g. 3600 for a zone one hour ahead of UTC
    // at that instant.
    this.logEvent.timeoutMs = logger.timeZoneOffsets.getOffsetSeconds(this.logEvent.timestamp);
    // A null payload leaves the event's default payload in place, as when the builder is made from
    // an extension.
    if (payload != null)
      this.logEvent.payload = payload;
    this.extension = extension;
  }

  public final LogEventParcelable build()
  {
    return new LogEventParcelable(new PlayLoggerContext(this.logger.packageName, this.logger.versionCode, this.logSource, this.uploadAccount, this.loggingId, this.logSourceName, this.logger.anonymous, this.eventCode), this.logEvent, this.extension, null, ClearcutLogger.toIntArray(null));
  }

  public final LogEventBuilder setEventCode(int eventCode)
  {
    this.logEvent.mode = eventCode;
    return this;
  }

  public final LogEventBuilder setUploadAccount(String uploadAccount)
  {
    this.uploadAccount = uploadAccount;
    return this;
  }

  public final ExportResult log()
  {
    if (this.built)
      throw new IllegalStateException("do not reuse LogEventBuilder");
    // Marked before uploading, so a failing upload still leaves the builder used.
    this.built = true;
    return this.logger.uploader.upload(this.logger.context, build());
  }

  public final ExportResult log(ApiClient apiClient)
  {
    if (this.built)
      throw new IllegalStateException("do not reuse LogEventBuilder");
    this.built = true;
    return this.logger.uploader.upload(apiClient, build());
  }
}
