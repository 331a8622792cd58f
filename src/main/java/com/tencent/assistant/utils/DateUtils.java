package com.tencent.assistant.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting helpers; each pattern sits in a ThreadLocal because SimpleDateFormat must not be
 * shared across threads.
 */
public final class DateUtils
{
  private static ThreadLocal<SimpleDateFormat> monthDayFormat = new MonthDayFormatHolder();
  private static ThreadLocal<SimpleDateFormat> yearMonthDayFormat = new YearMonthDayFormatHolder();
  private static ThreadLocal<SimpleDateFormat> dateTimeFormat;
  private static ThreadLocal<SimpleDateFormat> dateTimeMillisFormat;

  static
  {
    // These three holders are built and dropped, so their patterns are never reachable through
    // this class.
    new CompactDateFormatHolder();
    new DashDateFormatHolder();
    new MonthDashDayFormatHolder();
    dateTimeFormat = new DateTimeFormatHolder();
    dateTimeMillisFormat = new DateTimeMillisFormatHolder();
  }

  public static String currentDateTime()
  {
    Long localLong = Long.valueOf(System.currentTimeMillis());
    // Long.valueOf never returns null, so this always formats the current time.
    return localLong == null ? null : dateTimeFormat.get().format(localLong);
  }

  public static String currentDateTimeMillis()
  {
    String str = "";
    try
    {
      Long localLong = Long.valueOf(System.currentTimeMillis());
      // Any formatting exception leaves the empty string as the result.
      str = localLong == null ? null : dateTimeMillisFormat.get().format(localLong);
    }
    catch (Exception localException)
    {
    }
    return str;
  }

  // Formats a timestamp relative to now: just now, minutes ago, hours ago, or a date.
  public static String formatRelativeTime(long paramLong)
  {
    // Zero means no timestamp and yields an empty string.
    if (paramLong == 0L)
      return "";
    long l = System.currentTimeMillis();
    // A future timestamp gives a negative difference and so also reads as "just now". Example:
    // 150000 ms ago gives 150000 / 60000 = 2 minutes.
    if (l - paramLong < 60000L)
      return "刚刚";
    if (l - paramLong < 3600000L)
      return (l - paramLong) / 60000L + "分钟前";
    if (l - paramLong < 86400000L)
      return (l - paramLong) / 3600000L + "小时前";
    Date localDate1 = new Date(l);
    Date localDate2 = new Date(paramLong);
    // Compares calendar years in the default time zone; Date.getYear is deprecated but still
    // works.
    if (localDate1.getYear() == localDate2.getYear())
      return monthDayFormat.get().format(localDate2);
    return yearMonthDayFormat.get().format(localDate2);
  }
}
