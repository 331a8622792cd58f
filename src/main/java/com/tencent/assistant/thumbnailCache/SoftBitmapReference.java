/*
 * Soft reference to a cached bitmap that also keeps its map key. Once the collector clears the
 * bitmap and enqueues the reference, uri is the only way to find and remove its entry.
 */
package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public final class SoftBitmapReference extends SoftReference<Bitmap> {
   public String uri;

   public SoftBitmapReference(String uri, Bitmap bitmap, ReferenceQueue<Bitmap> queue) {
      super(bitmap, queue);
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.uri = null;
      this.uri = uri;
   }
}
