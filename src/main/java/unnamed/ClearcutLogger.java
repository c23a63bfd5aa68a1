/*
 * Carries the per-app settings for log events (package name, version code, log source, upload
 * account, logging id, source name, anonymity) plus a clock and a time-zone helper, and hands them
 * to LogEventBuilder through newEvent. The builder reads these package-visible fields when it is
 * created and later passes the built event to this logger's Uploader, and dispatch forwards to
 * that same uploader. The deprecated public constructor fills in log source -1, non-anonymous
 * mode, a shared default uploader and the default clock.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class ClearcutLogger
{
  public static final ClientKey API_KEY = new ClientKey();
  private static ClientBuilder apiFactory = new DefaultApiFactory();
  public static final ApiDescriptor API = new ApiDescriptor("ClearcutLogger.API", apiFactory, API_KEY);
  private static Uploader defaultUploader = new ClearcutLoggerImpl();
  final boolean anonymous;
  final Context context;
  final Uploader uploader;
  int logSource;
  final String packageName;
  final int versionCode;
  String uploadAccountName;
  String loggingId;
  String logSourceName;
  final Clock clock;
  TimeZoneOffsets timeZoneOffsets;

  public final LogEventBuilder newEvent(byte[] payload)
  {
    return new LogEventBuilder(this, payload);
  }

  public final LogEventBuilder newEvent(ExtensionBytes extension)
  {
    return new LogEventBuilder(this, extension);
  }

  /**
   * Copies boxed Integers into a primitive array in iteration order; a null list gives null, an
   * empty list a zero-length array, and a null element fails on unboxing.
   */
  static int[] toIntArray(ArrayList list)
  {
    if (list == null)
      return null;
    int[] result = new int[list.size()];
    Iterator iterator = list.iterator();
    int i = 0;
    while (iterator.hasNext())
    {
      result[i] = (Integer)iterator.next();
      i++;
    }
    return result;
  }

  ClearcutLogger(Context context, int logSource, String uploadAccountName, String loggingId, String logSourceName, boolean anonymous, Uploader uploader, Clock clock)
  {
    this.logSource = -1;
    this.context = context;
    this.packageName = context.getPackageName();
    // Read once here, so the version code stays fixed for the life of this logger.
    this.versionCode = getVersionCode(context);
    this.logSource = logSource;
    this.uploadAccountName = uploadAccountName;
    this.loggingId = loggingId;
    this.logSourceName = logSourceName;
    this.anonymous = anonymous;
    this.uploader = uploader;
    this.clock = clock;
    this.timeZoneOffsets = new TimeZoneOffsets();
    // An anonymous logger must have a null uploadAccountName, or the argument check fails.
    if (this.anonymous)
      Preconditions.checkArgument(this.uploadAccountName == null, "can't be anonymous with an upload account");
  }

  @Deprecated
  public ClearcutLogger(Context context, String uploadAccountName, String loggingId, String logSourceName)
  {
    this(context, -1, uploadAccountName, loggingId, logSourceName, false, defaultUploader, Clocks.getDefaultClock());
  }

  static int defaultEventCode()
  {
    return 0;
  }

  private int getVersionCode(Context context)
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // A missing own package is only reported, and the method then falls back to a version code
      // of 0.
      Log.wtf("ClearcutLogger", "This can't happen.");
    }
    return 0;
  }

  public final void dispatch(ApiClient apiClient)
  {
    this.uploader.dispatch(apiClient);
  }
}
