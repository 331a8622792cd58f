/*
 * Gives each thread its own SimpleDateFormat with the compact pattern yyyyMMdd. The formatter is
 * created on that thread's first get(), because SimpleDateFormat is not safe to share between
 * threads.
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.text.SimpleDateFormat;

final class CompactDateFormatHolder extends ThreadLocal<SimpleDateFormat>
{
  CompactDateFormatHolder()
  {
    // The constructor prints the AntiLazyLoad class object only when both flags are true;
    // otherwise it has no effect.
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  protected final SimpleDateFormat initialValue()
  {
    return new SimpleDateFormat("yyyyMMdd");
  }
}
