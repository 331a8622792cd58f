/*
 * Loads one URL with a prefetch marker into the owner's WebViewContainer, creating the container
 * on first use. It runs on the main handler, posted by PrefetchThread.
 */
package com.tencent.assistant.manager;

import com.tencent.assistant.oem.superapp.js.component.WebViewContainer;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class UrlLoadTask
  implements Runnable
{
  private String url;
  private PrefetchManager owner;
  
  UrlLoadTask(PrefetchManager owner, String url)
  {
    this.owner = owner;
    this.url = url;
    if ((NotDoVerifyClasses.DO_VERIFY_CLASSES) && (PatchConfig.antiLazyLoadEnabled)) {
      System.out.print(AntiLazyLoad.class);
    }
  }
  
  @Override
  public final void run()
  {
    if (this.owner.webView == null) {
      this.owner.webView = new WebViewContainer(null);
    }
    WebViewContainer webView = this.owner.webView;
    String prefetchUrl;
    // If the URL already contains '#', the marker is joined with '&'; otherwise it starts a
    // fragment. For example, "a.html" becomes "a.html#prefetch=1", and "a.html#p=2" becomes
    // "a.html#p=2&prefetch=1".
    if (this.url.contains("#")) {
      prefetchUrl = this.url + "&prefetch=1";
    } else {
      prefetchUrl = this.url + "#prefetch=1";
    }
    webView.loadUrl(prefetchUrl);
    if (this.url.contains("#")) {
      prefetchUrl = this.url + "&prefetch=1";
    } else {
      prefetchUrl = this.url + "#prefetch=1";
    }
    com.tencent.bugly.crashreport.crash.jni.d.b("voken", "loadUrl " + prefetchUrl);
  }
}
