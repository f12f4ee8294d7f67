package unnamed;

import java.util.Date;
import java.util.TimeZone;

/**
 * Provides the system time shifted by the raw offset of the default
 * time zone.
 **/
public final class Clock
{
  private Clock() { }
  /** Retrieves the adjusted system timestamp.
    * @return the current timestamp */
  public static final long getAdjustedMillis()
  {
    // Only the raw offset is subtracted, so daylight saving is ignored. In a zone at UTC+5 the
    // result is five hours earlier than the system time.
    return System.currentTimeMillis() - TimeZone.getDefault().getRawOffset();
  }

  public static final Date getCurrentDate()
  {
    return new Date(getAdjustedMillis());
  }
}
