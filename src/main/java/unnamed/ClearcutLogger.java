package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds per-logger defaults (log source, upload account, logging id, source name) that each new
 * LogEventBuilder copies; uploads go through the Uploader.
 */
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

  public final LogEventBuilder newEvent(byte[] paramArrayOfByte)
  {
    return new LogEventBuilder(this, paramArrayOfByte);
  }

  public final LogEventBuilder newEvent(ExtensionBytes paramExtensionBytes)
  {
    return new LogEventBuilder(this, paramExtensionBytes);
  }

  /**
   * Null in gives null out; a null element throws on unboxing.
   */
  static int[] toIntArray(ArrayList paramArrayList)
  {
    if (paramArrayList == null)
      return null;
    int[] arrayOfInt = new int[paramArrayList.size()];
    Iterator localIterator = paramArrayList.iterator();
    int i = 0;
    while (localIterator.hasNext())
    {
      arrayOfInt[i] = (Integer)localIterator.next();
      i++;
    }
    return arrayOfInt;
  }

  ClearcutLogger(Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, boolean paramBoolean, Uploader paramUploader, Clock paramClock)
  {
    this.logSource = -1;
    this.context = paramContext;
    this.packageName = paramContext.getPackageName();
    this.versionCode = getVersionCode(paramContext);
    this.logSource = paramInt;
    this.uploadAccountName = paramString1;
    this.loggingId = paramString2;
    this.logSourceName = paramString3;
    this.anonymous = paramBoolean;
    this.uploader = paramUploader;
    this.clock = paramClock;
    this.timeZoneOffsets = new TimeZoneOffsets();
    // An anonymous logger must have a null uploadAccountName, or the argument check fails.
    if (this.anonymous)
      Preconditions.checkArgument(this.uploadAccountName == null, "can't be anonymous with an upload account");
  }

  /**
   * No log source (-1), not anonymous, with the default uploader and clock.
   */
  @Deprecated
  public ClearcutLogger(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    this(paramContext, -1, paramString1, paramString2, paramString3, false, defaultUploader, Clocks.getDefaultClock());
  }

  /**
   * Every new builder starts with event code 0.
   */
  static int defaultEventCode()
  {
    return 0;
  }

  /**
   * The app's own package is queried, so NameNotFoundException is not expected; if it occurs it is
   * reported and 0 returned.
   */
  private int getVersionCode(Context paramContext)
  {
    try
    {
      int i = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionCode;
      return i;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      Log.wtf("ClearcutLogger", "This can't happen.");
    }
    return 0;
  }

  public final void dispatch(ApiClient paramApiClient)
  {
    this.uploader.dispatch(paramApiClient);
  }
}
