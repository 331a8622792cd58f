/*
 * Orders pending requests by timestamp, earliest first, so the head of RequestQueue is the oldest
 * request.
 */
package com.tencent.assistant.protocol.security;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Comparator;

public final class PendingRequestComparator
  implements Comparator
{
  public PendingRequestComparator()
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
      System.out.print(AntiLazyLoad.class);
    }
  }
  
  @Override
  public final int compare(Object first, Object second)
  {
    // A timestamp of 1000 against 4000 gives -3000, putting the first request ahead.
    return (int)(((PendingRequest)first).timestamp - ((PendingRequest)second).timestamp);
  }
}
