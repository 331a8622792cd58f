/*
 * Gives each thread its own SimpleDateFormat for a two-digit year, month and day with Chinese unit
 * characters. formatRelativeTime uses it for timestamps outside the current year.
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.text.SimpleDateFormat;

final class YearMonthDayFormatHolder extends ThreadLocal<SimpleDateFormat>
{
  YearMonthDayFormatHolder()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  protected final SimpleDateFormat initialValue()
  {
    // yy keeps only the last two digits of the year.
    return new SimpleDateFormat("yy年MM月dd日");
  }
}
