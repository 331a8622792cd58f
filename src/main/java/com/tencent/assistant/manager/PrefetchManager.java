/*
 * Schedules a batch of URLs to be loaded on the main thread, one every three seconds, into a
 * WebViewContainer kept on the manager. startPrefetch adds the map's values to urls and starts a
 * PrefetchThread if none has started yet. The thread posts one UrlLoadTask per URL, sets stopped,
 * and exits after its next three-second sleep. urls and stopped are plain fields, written by
 * startPrefetch and read by the worker thread.
 */
package com.tencent.assistant.manager;

import android.os.SystemClock;

import com.tencent.assistant.oem.superapp.js.component.WebViewContainer;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class PrefetchManager
{
  private static PrefetchManager instance;
  private ArrayList<String> urls;
  private boolean stopped;
  private PrefetchManager.PrefetchThread prefetchThread;
  /**
   * Created by the first UrlLoadTask that runs and reused by every later one.
   */
  WebViewContainer webView;
  
  public PrefetchManager()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
      System.out.print(AntiLazyLoad.class);
    }
    this.urls = new ArrayList();
    this.stopped = false;
    this.prefetchThread = new PrefetchManager.PrefetchThread();
  }
  
  public static synchronized PrefetchManager getInstance()
  {
    if (instance == null) {
      instance = new PrefetchManager();
    }
    return instance;
  }
  
  /**
   * Only the map's values are used, in keySet iteration order. After a finished batch, when
   * stopped is true, the list is replaced so old URLs are not posted again. Otherwise the new URLs
   * are appended to the pending ones.
   */
  public final void startPrefetch(Map<Integer, String> urlMap)
  {
    if (this.stopped) {
      this.urls = new ArrayList();
    }
    Iterator it = urlMap.keySet().iterator();
    while (it.hasNext())
    {
      String url = urlMap.get(it.next());
      this.urls.add(url);
    }
    this.stopped = false;
    // A terminated Thread cannot be restarted, so a new one replaces it. A thread that is still
    // running, for example while sleeping, is left to pick up the list.
    if (this.prefetchThread.getState() == Thread.State.TERMINATED) {
      this.prefetchThread = new PrefetchManager.PrefetchThread();
    }
    if (this.prefetchThread.getState() == Thread.State.NEW) {
      this.prefetchThread.start();
    }
  }
  
  public final class PrefetchThread
    extends Thread
  {
    private PrefetchManager outer;
    
    public PrefetchThread()
    {
      super();
      this.outer = PrefetchManager.this;
      if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
        System.out.print(AntiLazyLoad.class);
      }
    }
    
    @Override
    public final void run()
    {
      while (!this.outer.stopped)
      {
        if (this.outer.urls.size() > 0)
        {
          Iterator it = this.outer.urls.iterator();
          while (it.hasNext())
          {
            String url = (String)it.next();
            // The delay is (index + 1) × 3000 ms, so the first URL loads after 3 s and the third
            // after 9 s. indexOf returns the first match, so duplicate URLs share one delay.
            HandlerUtils.getMainHandler().postDelayed(new UrlLoadTask(this.outer, url), (this.outer.urls.indexOf(url) + 1) * 3000);
          }
          this.outer.stopped = true;
        }
        // While the list is empty, the loop keeps sleeping and checking every 3 s.
        SystemClock.sleep(3000L);
      }
    }
  }
}
