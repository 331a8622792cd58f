/*
 * Holds listeners through weak references, so registering a listener does not keep it alive, and
 * calls each live one on notifyListeners. register first purges references the garbage collector
 * has queued, then adds the listener unless the same object is already present.
 */
package com.tencent.assistant.manager;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WeakListenerRegistry
{
  private ReferenceQueue<WeakListenerRegistry.Listener> refQueue;
  private ConcurrentLinkedQueue<WeakReference<WeakListenerRegistry.Listener>> listeners;
  
  protected WeakListenerRegistry()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
      System.out.print(AntiLazyLoad.class);
    }
    this.refQueue = new ReferenceQueue();
    this.listeners = new ConcurrentLinkedQueue();
  }
  
  /**
   * Collected references are skipped. An Exception or OutOfMemoryError thrown by one listener is
   * printed, and the loop continues with the remaining listeners.
   */
  protected final void notifyListeners()
  {
    Iterator it = this.listeners.iterator();
    while (it.hasNext())
    {
      WeakListenerRegistry.Listener listener = (WeakListenerRegistry.Listener)((WeakReference)it.next()).get();
      if (listener != null) {
        try
        {
          listener.onNotify();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  protected final void register(WeakListenerRegistry.Listener listener)
  {
    if (listener != null)
    {
      // The queue yields the exact WeakReference objects that were added, so remove finds them by
      // identity.
      Object localObject = this.refQueue.poll();
      while (localObject != null)
      {
        this.listeners.remove(localObject);
        localObject = this.refQueue.poll();
      }
      localObject = this.listeners.iterator();
      while (((Iterator)localObject).hasNext()) {
        // The match is by identity; a listener already registered is not added a second time.
        if ((WeakListenerRegistry.Listener)((WeakReference)((Iterator)localObject).next()).get() == listener) {
          return;
        }
      }
      WeakReference<WeakListenerRegistry.Listener> ref = new WeakReference(listener, this.refQueue);
      this.listeners.add(ref);
    }
  }
  
  public static abstract interface Listener
  {
    public abstract void onNotify();
  }
}
