package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.text.SimpleDateFormat;

/**
 * Per-thread formatter giving only month and day, separated by a dash.
 */
final class MonthDashDayFormatHolder extends ThreadLocal<SimpleDateFormat>
{
  MonthDashDayFormatHolder()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  protected final SimpleDateFormat initialValue()
  {
    return new SimpleDateFormat("MM-dd");
  }
}
