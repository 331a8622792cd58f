/*
 * Strong, bounded first level of ThumbnailCache. After each insert it checks two limits read from
 * the owning cache: first the running byte total against maxMemory, then the entry count against
 * capacity. Over the memory limit the least recently used bitmap is dropped outright. Over the
 * count limit it moves into the cache's soft-reference map instead, so the garbage collector
 * decides when it finally goes.
 */
package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruMap extends LinkedHashMap<String, Bitmap> {
   private ThumbnailCache cache;

   BitmapLruMap(ThumbnailCache cache, int initialCapacity, float loadFactor, boolean accessOrder) {
      // Always access-ordered, so every get moves an entry to the tail and eldest is the least
      // recently used; at most one entry leaves per insert.
      super(initialCapacity, 0.75F, true);
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.cache = cache;
   }

   @Override
   protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
      boolean remove;
      // memorySize is in bytes and is divided by 1024 before the compare, so with maxMemory at
      // 3276, eviction starts once the total passes 3276 * 1024 bytes.
      if(this.cache.memorySize / 1024L > this.cache.maxMemory) {
         if(eldest != null && eldest.getValue() != null) {
            ThumbnailCache owner = this.cache;
            // Subtracted here, and also when a bitmap is demoted in the branch below.
            owner.memorySize -= (long)(eldest.getValue().getRowBytes() * eldest.getValue().getHeight());
         }

         remove = true;
      } else if(this.size() > this.cache.capacity) {
         // Demote the evicted bitmap to the soft-reference map.
         SoftBitmapReference reference = new SoftBitmapReference(eldest.getKey(), eldest.getValue(), this.cache.referenceQueue);
         // Under the soft map's own lock too, which its readers hold.
         synchronized(this.cache.softBitmapMap) {
            this.cache.softBitmapMap.put(eldest.getKey(), reference);
         }
         if(eldest.getValue() != null) {
            this.cache.memorySize -= (long)(eldest.getValue().getRowBytes() * eldest.getValue().getHeight());
         }
         d.b("GodFather", "ThumbnailCache mBitmapLinkedHashMap removeEldestEntry key is " + eldest.getKey() + " add to mBitmapSoftReferenceLinkedHashMap");
         remove = true;
      } else {
         remove = false;
      }

      return remove;
   }
}
