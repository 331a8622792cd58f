/*
 * Gives each thread its own SimpleDateFormat for yyyy-MM-dd HH:mm:ss.SSS.
 * DateUtils.currentDateTimeMillis reads it, and each thread builds its formatter on its first
 * get().
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.text.SimpleDateFormat;

final class DateTimeMillisFormatHolder extends ThreadLocal<SimpleDateFormat>
{
  DateTimeMillisFormatHolder()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  protected final SimpleDateFormat initialValue()
  {
    // SSS pads milliseconds to three digits, so 7 ms prints as 007.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  }
}
