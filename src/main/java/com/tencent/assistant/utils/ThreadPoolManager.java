/*
 * Lazily created singleton that owns one ExecutorService. Tasks either go to it at once or pass
 * first through the main handler as a DelayedRunnable, which later submits them to the same
 * executor.
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolManager
{
  /**
   * Guarded by the class lock in getInstance, so only one manager and one pool are built.
   */
  private static ThreadPoolManager instance;
  /**
   * Package-private so DelayedRunnable can submit to it directly.
   */
  ExecutorService executor;

  private ThreadPoolManager()
  {
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled))
      System.out.print(AntiLazyLoad.class);
    try
    {
      // At most 10 worker threads, and further tasks wait in the pool's queue.
      this.executor = Executors.newFixedThreadPool(10, new NamedThreadFactory());
      HandlerUtils.getHandler("temporary-thread-time-out-monitor");
    }
    catch (Throwable t)
    {
      // If either call above throws, an unbounded cached pool replaces the fixed one.
      this.executor = Executors.newCachedThreadPool();
    }
  }

  /**
   * Synchronized so concurrent first calls cannot construct two managers.
   */
  public static synchronized ThreadPoolManager getInstance()
  {
    if (instance == null)
      instance = new ThreadPoolManager();
    return instance;
  }

  public final void execute(Runnable receiver)
  {
    // The Future returned by submit is discarded, so an exception from the task stays inside that
    // Future and is never reported.
    this.executor.submit(receiver);
  }

  // Hands the task to the pool after a fixed 1.5 s delay; delayMillis is not used.
  public final void executeDelayed(Runnable token, long delayMillis)
  {
    HandlerUtils.getMainHandler().postDelayed(new DelayedRunnable(this, token), 1500L);
  }

  static final class NamedThreadFactory
    implements ThreadFactory
  {
    /**
     * Shared by every factory, so each factory gets a distinct pool number.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    NamedThreadFactory()
    {
      if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled))
        System.out.print(AntiLazyLoad.class);
      SecurityManager securityManager = System.getSecurityManager();
      if (securityManager != null)
        this.group = securityManager.getThreadGroup();
      else
        this.group = Thread.currentThread().getThreadGroup();
      // The first factory gets prefix pool-1-temporary-thread-, so its threads are named
      // pool-1-temporary-thread-1, -2, and so on.
      this.namePrefix = ("pool-" + poolNumber.getAndIncrement() + "-temporary-thread-");
    }

    @Override
    public final Thread newThread(Runnable token)
    {
      // A stack size of 0 lets the platform pick its default.
      Thread thread = new Thread(this.group, token, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
      // Workers are forced non-daemon even when created from a daemon thread.
      if (thread.isDaemon())
        thread.setDaemon(false);
      // Priority 1 is Thread.MIN_PRIORITY, so these workers yield CPU to normal threads.
      if (thread.getPriority() != 1)
        thread.setPriority(1);
      return thread;
    }
  }
}
