package com.tencent.assistant.manager;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadStatusManager;
import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes download status events to listeners registered per download ticket. Listeners are held
 * weakly, so callers must keep their own strong reference.
 */
public final class AppStateManager
  implements UiEventListener
{
  private static AppStateManager instance;
  /**
   * Maps each ticket to weak listener references. A ticket is removed during purging once its list
   * is empty.
   */
  private ConcurrentHashMap<String, ArrayList<WeakReference<AppStateManager.AppStateListener>>> listenersByTicket = null;
  private ReferenceQueue<AppStateManager.AppStateListener> refQueue;
  
  private AppStateManager()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
      System.out.print(AntiLazyLoad.class);
    }
    GlobalManager.self().getEventController().addUIEventListener(1002, this);
    GlobalManager.self().getEventController().addUIEventListener(1003, this);
    GlobalManager.self().getEventController().addUIEventListener(1005, this);
    GlobalManager.self().getEventController().addUIEventListener(1007, this);
    GlobalManager.self().getEventController().addUIEventListener(1006, this);
    GlobalManager.self().getEventController().addUIEventListener(1008, this);
    GlobalManager.self().getEventController().addUIEventListener(1010, this);
    GlobalManager.self().getEventController().addUIEventListener(1014, this);
    GlobalManager.self().getEventController().addUIEventListener(1013, this);
    GlobalManager.self().getEventController().addUIEventListener(1023, this);
    GlobalManager.self().getEventController().addUIEventListener(1001, this);
    this.listenersByTicket = new ConcurrentHashMap();
    this.refQueue = new ReferenceQueue();
  }
  
  public static synchronized AppStateManager getInstance()
  {
    if (instance == null) {
      instance = new AppStateManager();
    }
    return instance;
  }
  
  /**
   * Listeners are matched by downloadTicket. Strong references are copied out first, so callbacks
   * do not run while the ticket list is being iterated and no listener is collected mid-loop.
   * Cleared entries are skipped. The map is not locked here.
   */
  private void notifyStateChange(DownloadInfo paramDownloadInfo, DownloadStatusManager.DownloadState paramDownloadState)
  {
    if ((this.listenersByTicket != null) && (this.listenersByTicket.size() > 0))
    {
      ArrayList localArrayList1 = (ArrayList)this.listenersByTicket.get(paramDownloadInfo.downloadTicket);
      if (localArrayList1 != null)
      {
        ArrayList localArrayList2 = new ArrayList();
        Iterator localIterator = localArrayList1.iterator();
        while (localIterator.hasNext()) {
          localArrayList2.add(((WeakReference)localIterator.next()).get());
        }
        localIterator = localArrayList2.iterator();
        while (localIterator.hasNext())
        {
          AppStateManager.AppStateListener localAppStateListener = (AppStateManager.AppStateListener)localIterator.next();
          if (localAppStateListener != null) {
            localAppStateListener.onAppStateChange(paramDownloadInfo.downloadTicket, paramDownloadState);
          }
        }
      }
    }
  }
  
  @Override
  public final void handleUIEvent(Message paramMessage)
  {
    // Messages whose obj is null or not a DownloadInfo are dropped before the event code is read.
    if ((paramMessage.obj == null) || (!(paramMessage.obj instanceof DownloadInfo))) {
      return;
    }
    DownloadInfo localDownloadInfo = (DownloadInfo)paramMessage.obj;
    // Several codes share a state: 1002, 1003 and 1010 mean DOWNLOADING, and 1013 and 1023 mean
    // INIT. Codes not listed, 1001 included, do nothing.
    switch (paramMessage.what)
    {
    default: 
      return;
    case 1002: 
    case 1003: 
    case 1010: 
      notifyStateChange(localDownloadInfo, DownloadStatusManager.DownloadState.DOWNLOADING);
      return;
    case 1013: 
    case 1023: 
      notifyStateChange(localDownloadInfo, DownloadStatusManager.DownloadState.INIT);
      return;
    case 1005: 
      notifyStateChange(localDownloadInfo, DownloadStatusManager.DownloadState.PAUSED);
      return;
    case 1006: 
      notifyStateChange(localDownloadInfo, DownloadStatusManager.DownloadState.COMPLETE);
      return;
    case 1007: 
      notifyStateChange(localDownloadInfo, DownloadStatusManager.DownloadState.FAIL);
      return;
    case 1008: 
      notifyStateChange(localDownloadInfo, DownloadStatusManager.DownloadState.QUEUING);
      return;
    case 1014: 
      notifyStateChange(localDownloadInfo, DownloadStatusManager.DownloadState.INSTALLED);
      return;
    }
  }
  
  /**
   * A null listener or an empty ticket is ignored. The map lock makes purging and adding atomic
   * against other register calls.
   */
  public final void registerListener(String paramString, AppStateManager.AppStateListener paramAppStateListener)
  {
    if ((paramAppStateListener == null) || (TextUtils.isEmpty(paramString))) {
      return;
    }
    synchronized (this.listenersByTicket)
    {
      // Drop collected listener references from every ticket's list.
      Reference localReference = this.refQueue.poll();
      while (localReference != null)
      {
        // Each collected reference is searched for in every ticket's list. A copy is iterated so
        // removal does not disturb the loop. Lists that end up empty lose their ticket key.
        Iterator localIterator1 = this.listenersByTicket.keySet().iterator();
        while (localIterator1.hasNext())
        {
          String str = (String)localIterator1.next();
          ArrayList localArrayList1 = (ArrayList)this.listenersByTicket.get(str);
          ArrayList localArrayList2 = new ArrayList();
          localArrayList2.addAll(localArrayList1);
          Iterator localIterator2 = localArrayList2.iterator();
          while (localIterator2.hasNext())
          {
            WeakReference localWeakReference = (WeakReference)localIterator2.next();
            if (localWeakReference == localReference) {
              localArrayList1.remove(localWeakReference);
            }
          }
          if (localArrayList1.size() == 0) {
            this.listenersByTicket.remove(str);
          }
        }
        localReference = this.refQueue.poll();
      }
      // Registering the same instance twice for one ticket has no effect. Under another ticket it
      // gets its own reference.
      if (this.listenersByTicket.containsKey(paramString))
      {
        Iterator localIterator3 = this.listenersByTicket.get(paramString).iterator();
        while (localIterator3.hasNext()) {
          if ((AppStateManager.AppStateListener)((WeakReference)localIterator3.next()).get() == paramAppStateListener) {
            return;
          }
        }
        // Queued on refQueue so a later call can purge it after collection.
        WeakReference localWeakReference1 = new WeakReference(paramAppStateListener, this.refQueue);
        ArrayList localArrayList3 = (ArrayList)this.listenersByTicket.get(paramString);
        if (localArrayList3 != null)
        {
          localArrayList3.add(localWeakReference1);
          return;
        }
        ArrayList localArrayList4 = new ArrayList();
        localArrayList4.add(localWeakReference1);
        this.listenersByTicket.put(paramString, localArrayList4);
        return;
      }
      WeakReference localWeakReference2 = new WeakReference(paramAppStateListener, this.refQueue);
      ArrayList localArrayList5 = new ArrayList();
      localArrayList5.add(localWeakReference2);
      this.listenersByTicket.put(paramString, localArrayList5);
    }
  }
  
  public static abstract interface AppStateListener
  {
    public abstract void onAppStateChange(String paramString, DownloadStatusManager.DownloadState paramDownloadState);
  }
}
