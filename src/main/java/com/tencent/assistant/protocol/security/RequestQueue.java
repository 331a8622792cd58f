/*
 * Priority queue of parked requests, oldest first, whose run method sweeps it every 15 s. It
 * removes requests older than the configured timeout and passes them to a single TimeoutListener.
 * ProtocolSecurityManager registers itself as that listener.
 */
package com.tencent.assistant.protocol.security;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.environment.AppEnvironment;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public final class RequestQueue
  extends PriorityBlockingQueue<PendingRequest>
  implements Runnable
{
  private TimeoutListener listener = null;
  
  public RequestQueue()
  {
    // 10 is only the initial capacity; a PriorityBlockingQueue grows beyond it.
    super(10, new PendingRequestComparator());
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
      System.out.print(AntiLazyLoad.class);
    }
  }
  
  public final boolean enqueue(PendingRequest pendingRequest)
  {
    return super.add(pendingRequest);
  }
  
  @Override
  public final void run()
  {
    while (true)
    {
      try
      {
        // An interrupt only prints its stack trace, and the loop keeps running.
        Thread.sleep(15000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      // With a 30 s timeout, a request aged 31000 ms expires and one aged 30000 ms does not.
      // Because checks run every 15 s, a request can stay up to about 15 s past its timeout.
      ArrayList<PendingRequest> expired = new ArrayList<>();
      synchronized (this)
      {
        for (PendingRequest pendingRequest : this)
        {
          // Elapsed time here is in milliseconds, so getTimeoutSeconds is converted to
          // milliseconds.
          if (System.currentTimeMillis() - pendingRequest.timestamp > AppEnvironment.getInstance().getTimeoutSeconds() * 1000L) {
            expired.add(pendingRequest);
          }
        }
        if (expired.size() > 0) {
          removeAll(expired);
        }
      }
      // The listener is called after the lock is released, so its callbacks run without holding
      // the queue's lock.
      if ((expired.size() > 0) && (this.listener != null)) {
        this.listener.onTimeout(expired);
      }
    }
  }
  
  public final void setListener(TimeoutListener listener)
  {
    this.listener = listener;
  }
  
  public static abstract interface TimeoutListener
  {
    public abstract void onTimeout(List<PendingRequest> timedOut);
  }
}
