/*
 * Fronts three listener registries: a NetworkMonitor, an SdCardMonitor and a WeakListenerRegistry
 * notified before a memory release. The first getInstance call builds all three and calls
 * registerReceiver on both monitors with the global context. Callers then feed in network changes
 * and SD-card state, and this class works out which transition happened and forwards it to the
 * matching monitor.
 */
package com.tencent.assistant.manager;

import android.net.NetworkInfo;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.net.NetworkType;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class PatchErrorReporter
{
  private WeakListenerRegistry listenerSet;
  private NetworkMonitor networkMonitor;
  private SdCardMonitor sdCardMonitor;
  private static PatchErrorReporter instance = null;
  
  private PatchErrorReporter()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
      System.out.print(AntiLazyLoad.class);
    }
    this.networkMonitor = new NetworkMonitor();
    this.sdCardMonitor = new SdCardMonitor();
    this.listenerSet = new WeakListenerRegistry();
    this.networkMonitor.registerReceiver(GlobalManager.self().getContext());
    this.sdCardMonitor.registerReceiver(GlobalManager.self().getContext());
  }
  
  public static synchronized PatchErrorReporter getInstance()
  {
    if (instance == null) {
      instance = new PatchErrorReporter();
    }
    return instance;
  }
  
  /**
   * Each addListener overload simply delegates to the registry that matches the listener type.
   */
  public final void addListener(NetworkMonitor.NetworkListener listener)
  {
    this.networkMonitor.addListener(listener);
  }
  
  public final void addListener(WeakListenerRegistry.Listener listener)
  {
    this.listenerSet.register(listener);
  }
  
  public final void addListener(SdCardMonitor.SdCardListener listener)
  {
    this.sdCardMonitor.addListener(listener);
  }
  
  /**
   * A null NetworkInfo is ignored. The network type is read before and after refreshStatus, and
   * equal types send nothing. For example, NO_NETWORK to type A calls notifyConnected(A), and A to
   * NO_NETWORK calls notifyDisconnected(A). Any other change from A to B calls notifyChanged(A,
   * B).
   */
  public final void onNetworkChanged(NetworkInfo networkInfo)
  {
    if (networkInfo != null)
    {
      NetworkType oldType = NetworkHelper.getNetworkType();
      NetworkHelper.refreshStatus();
      NetworkType newType = NetworkHelper.getNetworkType();
      if (oldType != newType)
      {
        if (oldType == NetworkType.NO_NETWORK) {
          this.networkMonitor.notifyConnected(newType);
        } else if (newType == NetworkType.NO_NETWORK) {
          this.networkMonitor.notifyDisconnected(oldType);
        } else {
          this.networkMonitor.notifyChanged(oldType, newType);
        }
      }
    }
  }
  
  /**
   * Listeners run before the collection request so they can drop references first; System.gc is
   * only a request to the runtime.
   */
  public final void releaseMemory()
  {
    this.listenerSet.notifyListeners();
    System.gc();
  }
  
  /**
   * true is forwarded as notifyMediaUnmounted and false as notifyMediaMounted.
   */
  public final void setSdCardPolling(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.sdCardMonitor.notifyMediaUnmounted();
      return;
    }
    this.sdCardMonitor.notifyMediaMounted();
  }
}
