/*
 * Returns the default time zone's UTC offset at a given instant, in seconds.
 */
package unnamed;

import java.util.TimeZone;

public final class TimeZoneOffsets
{
  public final long getOffsetSeconds(long timeMillis)
  {
    return TimeZone.getDefault().getOffset(timeMillis) / 1000;
  }
}
