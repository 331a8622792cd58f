/*
 * Relays download progress events from the global event controller to listeners registered per
 * download ticket. The private constructor subscribes to a fixed set of event codes. handleUIEvent
 * turns each code into a DownloadState, and notifyStateChange calls the listeners stored under the
 * DownloadInfo's ticket. Listeners are held through weak references tied to a reference queue, and
 * registerListener purges cleared references before it adds one. A caller must therefore keep its
 * own strong reference to a listener for it to stay registered.
 */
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

public final class AppStateManager
  implements UiEventListener
{
  /**
   * The single instance, created on the first getInstance call. The synchronized getter stops two
   * threads from building two instances and subscribing twice.
   */
  private static AppStateManager instance;
  /**
   * Maps a download ticket to weak references to its listeners. The lists are changed only inside
   * registerListener's lock, while notifyStateChange reads them without taking it.
   */
  private ConcurrentHashMap<String, ArrayList<WeakReference<AppStateManager.AppStateListener>>> listenersByTicket = null;
  /**
   * Receives each weak reference made by registerListener once its listener is collected, so
   * registerListener can find and drop it.
   */
  private ReferenceQueue<AppStateManager.AppStateListener> refQueue;
  
  private AppStateManager()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
      System.out.print(AntiLazyLoad.class);
    }
    // Every code registered here reaches handleUIEvent, but 1001 has no case there and falls to
    // the default branch, which ignores it.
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
   * Dereferences all weak references into a snapshot list first, then calls the listeners from
   * that snapshot. Collected references come back as null and are skipped. info and its
   * downloadTicket must be non-null, because ConcurrentHashMap.get throws on a null key.
   */
  private void notifyStateChange(DownloadInfo info, DownloadStatusManager.DownloadState state)
  {
    if ((this.listenersByTicket != null) && (this.listenersByTicket.size() > 0))
    {
      ArrayList refs = this.listenersByTicket.get(info.downloadTicket);
      if (refs != null)
      {
        ArrayList listeners = new ArrayList();
        Iterator it = refs.iterator();
        while (it.hasNext()) {
          listeners.add(((WeakReference)it.next()).get());
        }
        it = listeners.iterator();
        while (it.hasNext())
        {
          AppStateManager.AppStateListener listener = (AppStateManager.AppStateListener)it.next();
          if (listener != null) {
            listener.onAppStateChange(info.downloadTicket, state);
          }
        }
      }
    }
  }
  
  @Override
  public final void handleUIEvent(Message msg)
  {
    // Messages without a DownloadInfo payload are dropped before the switch, so every case can
    // rely on the cast below.
    if ((msg.obj == null) || (!(msg.obj instanceof DownloadInfo))) {
      return;
    }
    DownloadInfo info = (DownloadInfo)msg.obj;
    // Several codes share one state: 1002, 1003 and 1010 all report DOWNLOADING, while 1013 and
    // 1023 both report INIT. Any unlisted code notifies nobody.
    switch (msg.what)
    {
    default: 
      return;
    case 1002: 
    case 1003: 
    case 1010: 
      notifyStateChange(info, DownloadStatusManager.DownloadState.DOWNLOADING);
      return;
    case 1013: 
    case 1023: 
      notifyStateChange(info, DownloadStatusManager.DownloadState.INIT);
      return;
    case 1005: 
      notifyStateChange(info, DownloadStatusManager.DownloadState.PAUSED);
      return;
    case 1006: 
      notifyStateChange(info, DownloadStatusManager.DownloadState.COMPLETE);
      return;
    case 1007: 
      notifyStateChange(info, DownloadStatusManager.DownloadState.FAIL);
      return;
    case 1008: 
      notifyStateChange(info, DownloadStatusManager.DownloadState.QUEUING);
      return;
    case 1014: 
      notifyStateChange(info, DownloadStatusManager.DownloadState.INSTALLED);
      return;
    }
  }
  
  /**
   * A null listener or an empty ticket is ignored. Registration is idempotent per ticket: if the
   * same listener object is already under that ticket, nothing is added. The same listener may
   * still sit under several different tickets.
   */
  public final void registerListener(String ticket, AppStateManager.AppStateListener listener)
  {
    if ((listener == null) || (TextUtils.isEmpty(ticket))) {
      return;
    }
    synchronized (this.listenersByTicket)
    {
      // Drop collected listener references from every ticket's list.
      Reference collected = this.refQueue.poll();
      while (collected != null)
      {
        // The queue does not say which ticket held a collected reference, so every ticket's list
        // is searched. A list left empty by the removal causes its key to be dropped from the map.
        Iterator ticketIt = this.listenersByTicket.keySet().iterator();
        while (ticketIt.hasNext())
        {
          String key = (String)ticketIt.next();
          ArrayList refs = this.listenersByTicket.get(key);
          // The list is walked through a copy so that refs.remove does not disturb the iterator.
          // The match uses identity, since the queue hands back the very WeakReference object that
          // was enqueued.
          ArrayList refsCopy = new ArrayList();
          refsCopy.addAll(refs);
          Iterator copyIt = refsCopy.iterator();
          while (copyIt.hasNext())
          {
            WeakReference weakRef = (WeakReference)copyIt.next();
            if (weakRef == collected) {
              refs.remove(weakRef);
            }
          }
          if (refs.size() == 0) {
            this.listenersByTicket.remove(key);
          }
        }
        collected = this.refQueue.poll();
      }
      // The purge above may have removed this ticket's key, and in that case the new-list path at
      // the end is taken.
      if (this.listenersByTicket.containsKey(ticket))
      {
        Iterator it = this.listenersByTicket.get(ticket).iterator();
        while (it.hasNext()) {
          // The comparison is by identity, and a cleared reference returns null, which never
          // equals the non-null listener.
          if ((AppStateManager.AppStateListener)((WeakReference)it.next()).get() == listener) {
            return;
          }
        }
        WeakReference ref = new WeakReference(listener, this.refQueue);
        ArrayList refs = this.listenersByTicket.get(ticket);
        if (refs != null)
        {
          refs.add(ref);
          return;
        }
        ArrayList newRefs = new ArrayList();
        newRefs.add(ref);
        this.listenersByTicket.put(ticket, newRefs);
        return;
      }
      // A ticket seen for the first time gets a new one-element list.
      WeakReference ref = new WeakReference(listener, this.refQueue);
      ArrayList newRefs = new ArrayList();
      newRefs.add(ref);
      this.listenersByTicket.put(ticket, newRefs);
    }
  }
  
  /**
   * Receives the ticket it was registered under, together with the state mapped from the event
   * code.
   */
  public static abstract interface AppStateListener
  {
    public abstract void onAppStateChange(String ticket, DownloadStatusManager.DownloadState state);
  }
}
