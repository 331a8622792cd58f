package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.text.SimpleDateFormat;

/**
 * Per-thread month-day formatter used for timestamps older than a day in the current year.
 */
final class MonthDayFormatHolder extends ThreadLocal<SimpleDateFormat>
{
  MonthDayFormatHolder()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  protected final SimpleDateFormat initialValue()
  {
    return new SimpleDateFormat("MM月dd日");
  }
}
