/*
 * Second-level, access-ordered map of soft bitmap references. It holds at most the owning cache's
 * capacity entries, a limit read on every insert. Beyond that the least recently used reference is
 * simply dropped, with no byte accounting.
 */
package com.tencent.assistant.thumbnailCache;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.LinkedHashMap;
import java.util.Map;

final class SoftReferenceLruMap extends LinkedHashMap<String, SoftBitmapReference> {
   private ThumbnailCache cache;

   SoftReferenceLruMap(ThumbnailCache cache, int initialCapacity, float loadFactor, boolean accessOrder) {
      super(initialCapacity, 0.75F, true);
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.cache = cache;
   }

   @Override
   protected final boolean removeEldestEntry(Map.Entry<String, SoftBitmapReference> eldest) {
      return this.size() > this.cache.capacity;
   }
}
