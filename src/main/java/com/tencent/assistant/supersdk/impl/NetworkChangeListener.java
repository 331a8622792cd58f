/*
 * Retries SDK initialization whenever the network comes back. Each network change or new
 * connection calls init on the shared SDKInterfaceInner, but only while isInit still reports
 * false, so an SDK that is already initialized is left alone. Losing the connection does nothing.
 */
package com.tencent.assistant.supersdk.impl;

import com.tencent.assistant.manager.NetworkMonitor;
import com.tencent.assistant.net.NetworkType;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class NetworkChangeListener implements NetworkMonitor.NetworkListener {
   private SDKInterfaceInner sdk;

   NetworkChangeListener(SDKInterfaceInner sdk) {
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.sdk = sdk;
   }

   @Override
   public final void onChanged(NetworkType from, NetworkType to) {
      if(!this.sdk.isInit()) {
         this.sdk.init();
      }

   }

   @Override
   public final void onConnected(NetworkType type) {
      if(!this.sdk.isInit()) {
         this.sdk.init();
      }

   }

   @Override
   public final void onDisconnected() {
   }
}
