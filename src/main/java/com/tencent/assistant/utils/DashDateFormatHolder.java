/*
 * Gives each thread its own SimpleDateFormat with the pattern yyyy-MM-dd, creating it on that
 * thread's first get() so callers never share one instance.
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.text.SimpleDateFormat;

final class DashDateFormatHolder extends ThreadLocal<SimpleDateFormat>
{
  DashDateFormatHolder()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  protected final SimpleDateFormat initialValue()
  {
    // Output is a four-digit year, a two-digit month and a two-digit day, joined by hyphens.
    return new SimpleDateFormat("yyyy-MM-dd");
  }
}
