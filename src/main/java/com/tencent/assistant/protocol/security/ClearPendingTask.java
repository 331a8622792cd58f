/*
 * Runnable posted by ProtocolSecurityManager.scheduleTimeoutCheck. While the certificate is still
 * not valid, it removes the oldest parked request from the shared queue and finishes it with code
 * -874. Once the certificate is valid, it does nothing.
 */
package com.tencent.assistant.protocol.security;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ClearPendingTask
  implements Runnable
{
  private ProtocolSecurityManager owner = null;
  
  ClearPendingTask(ProtocolSecurityManager owner)
  {
    this.owner = owner;
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
      System.out.print(AntiLazyLoad.class);
    }
  }
  
  @Override
  public final void run()
  {
    if (AuthStateManager.getInstance().isCertificateValid()) {
      return;
    }
    // Fail the oldest queued request while authentication is still not ready
    synchronized (this.owner.requestQueue)
    {
      PendingRequest pendingRequest = this.owner.requestQueue.poll();
      if (pendingRequest != null) {
        ProtocolSecurityManager.finishRequest(-874, pendingRequest, null);
      }
    }
  }
}
