/*
 * Formats times as strings using per-thread SimpleDateFormat instances held in ThreadLocal fields
 * set during class initialization, so every static method can run on any thread. Two methods stamp
 * the current time to the second or to the millisecond. formatRelativeTime turns an
 * epoch-millisecond value into a Chinese relative label or a short date.
 */
package com.tencent.assistant.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils
{
  /**
   * Used by formatRelativeTime for dates in the current year (pattern MM月dd日).
   */
  private static ThreadLocal<SimpleDateFormat> monthDayFormat = new MonthDayFormatHolder();
  /**
   * Used by formatRelativeTime for dates in other years (two-digit year, month, day).
   */
  private static ThreadLocal<SimpleDateFormat> yearMonthDayFormat = new YearMonthDayFormatHolder();
  private static ThreadLocal<SimpleDateFormat> dateTimeFormat;
  private static ThreadLocal<SimpleDateFormat> dateTimeMillisFormat;

  static
  {
    new CompactDateFormatHolder();
    new DashDateFormatHolder();
    new MonthDashDayFormatHolder();
    dateTimeFormat = new DateTimeFormatHolder();
    dateTimeMillisFormat = new DateTimeMillisFormatHolder();
  }

  public static String currentDateTime()
  {
    Long now = Long.valueOf(System.currentTimeMillis());
    return now == null ? null : dateTimeFormat.get().format(now);
  }

  /**
   * Any exception during formatting is swallowed, and the method then returns the initial empty
   * string.
   */
  public static String currentDateTimeMillis()
  {
    String result = "";
    try
    {
      Long now = Long.valueOf(System.currentTimeMillis());
      result = now == null ? null : dateTimeMillisFormat.get().format(now);
    }
    catch (Exception e)
    {
    }
    return result;
  }

  // Formats a timestamp relative to now: just now, minutes ago, hours ago, or a date.
  public static String formatRelativeTime(long timestamp)
  {
    // Zero is treated as having no time and yields an empty string.
    if (timestamp == 0L)
      return "";
    long now = System.currentTimeMillis();
    // A future timestamp gives a negative difference and also lands in this branch.
    if (now - timestamp < 60000L)
      return "刚刚";
    // Integer division truncates, so a timestamp 150000 ms old gives 150000 / 60000 = 2, which
    // yields "2分钟前".
    if (now - timestamp < 3600000L)
      return (now - timestamp) / 60000L + "分钟前";
    if (now - timestamp < 86400000L)
      return (now - timestamp) / 3600000L + "小时前";
    Date nowDate = new Date(now);
    Date date = new Date(timestamp);
    // getYear compares calendar years in the default time zone. A timestamp a day or more old from
    // the same year drops the year, and an older year keeps it.
    if (nowDate.getYear() == date.getYear())
      return monthDayFormat.get().format(date);
    return yearMonthDayFormat.get().format(date);
  }
}
