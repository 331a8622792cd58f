/*
 * Runnable that, when it runs, submits the wrapped task to the manager's executor.
 * ThreadPoolManager.executeDelayed posts it to the main handler, so the task itself never runs on
 * the main thread. Anything thrown by submit is printed and not propagated.
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class DelayedRunnable
  implements Runnable
{
  private ThreadPoolManager manager;
  private Runnable task;

  DelayedRunnable(ThreadPoolManager poolManager, Runnable runnable)
  {
    this.manager = poolManager;
    this.task = runnable;
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled))
      System.out.print(AntiLazyLoad.class);
  }

  @Override
  public final void run()
  {
    try
    {
      this.manager.executor.submit(this.task);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
}
