/*
 * Two-level in-memory bitmap cache with a disk file store, both addressed by a file path built
 * from the caller's key. putThumbnail adds to a strong LRU map that demotes entries into a
 * soft-reference LRU map, and getThumbnail reads the strong map first, then the soft one. The
 * collector's reference queue is drained on each put. memorySize, maxMemory, capacity, the soft
 * map and the queue are shared with the two map classes. Disk methods act only when the disk limit
 * is above zero and serialize on one lock, and disk access tracking starts after the first
 * limitDiskCache call.
 */
package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.DeviceUtils;
import com.tencent.assistant.utils.FileNameEncoder;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.LinkedHashMap;

public final class ThumbnailCache {
   private ThumbnailCountLimitedDiskCacheLRU diskCache;
   private String externalDir;
   protected ReferenceQueue<Bitmap> referenceQueue;
   protected LinkedHashMap<String, SoftBitmapReference> softBitmapMap;
   private LinkedHashMap<String, Bitmap> bitmapMap;
   /**
    * Ceiling in units of 1024 bytes, compared by the strong map against memorySize / 1024.
    */
   long maxMemory;
   /**
    * Sum of getRowBytes() * getHeight() over bitmaps added to the strong map; raised by
    * putThumbnail, lowered by the strong map on eviction, zeroed by clear.
    */
   long memorySize;
   protected int maxSize;
   /**
    * Entry limit used by both maps, read each time either one adds an entry.
    */
   protected int capacity;
   private int diskCountLimit;
   /**
    * Serializes this instance's file size, read, write and delete methods against each other.
    */
   private Object fileLock;
   private String internalDir;
   private boolean useInternalDir;
   private float maxMemoryRatio;

   public ThumbnailCache(String name, String subDir, int cacheCapacity, int diskLimit, int maxBitmapSize, boolean useInternal) {
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.capacity = 0;
      this.diskCountLimit = 0;
      this.fileLock = new Object();
      this.useInternalDir = false;
      this.maxMemory = 4096L;
      this.maxMemoryRatio = 0.05F;
      // For example, a getMaxHeapSize of 64 becomes 65536 after the shift and 3276 after the 0.05
      // ratio.
      this.maxMemory = (long)(DeviceUtils.getMaxHeapSize() << 10);
      this.maxMemory = (long)((float)this.maxMemory * this.maxMemoryRatio);
      this.maxSize = maxBitmapSize;
      // The maps are built before capacity and referenceQueue are set; this works because they
      // read those fields only when an entry is added.
      this.bitmapMap = new BitmapLruMap(this, cacheCapacity, 0.75F, true);
      this.softBitmapMap = new SoftReferenceLruMap(this, cacheCapacity * 2, 0.75F, true);
      this.referenceQueue = new ReferenceQueue();
      this.capacity = cacheCapacity;
      this.diskCountLimit = diskLimit;
      this.useInternalDir = false;
      if(this.useInternalDir) {
         StringBuilder builder = new StringBuilder();
         String cacheDir = GlobalManager.self().getContext().getCacheDir() + File.separator;
         File dir = new File(cacheDir);
         if(!dir.exists()) {
            dir.mkdirs();
         }

         this.internalDir = MidUtils.ensureDirPath(builder.append(cacheDir).append("ThumbnailCache").append(File.separator).append(subDir).toString(), true);
      } else {
         this.externalDir = MidUtils.ensureDirPath(MidUtils.getStorageRoot() + File.separator + "ThumbnailCache" + File.separator + subDir, true);
      }

   }

   // Looks in the strong map first, then in the soft-reference map.
   public final Bitmap getThumbnail(String key) {
      // A null key returns null before any path is built or any lock is taken.
      if(key == null) {
         return null;
      }

      // Both maps are keyed by the encoded file path, not by the raw key.
      String path = this.getCachePath(key);
      d.b("GodFather", "ThumbnailCache getThumbnail key is " + key + " dest is " + path);
      Bitmap bitmap = null;

      try {
         if(this.bitmapMap != null) {
            // Even a read takes the lock, because an access-ordered LinkedHashMap reorders entries
            // on every get.
            synchronized(this.bitmapMap) {
               bitmap = this.bitmapMap.get(path);
               Log.d("GodFather", "ThumbnailCache getThumbnail key is " + key + " dest is " + path + " by mBitmapLinkedHashMap " + (bitmap == null?"missing":"get it"));
            }
         }

         // The strong lock is released before the soft lock is taken. Where both are held, in
         // clear and in the strong map's eviction during putThumbnail, strong is always taken
         // first.
         if(bitmap == null) {
            synchronized(this.softBitmapMap) {
               if(this.softBitmapMap.containsKey(path)) {
                  // A soft hit stays in the soft map; it is not promoted back to the strong map or
                  // added to memorySize.
                  bitmap = this.softBitmapMap.get(path).get();
                  if(bitmap != null) {
                     if(SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCache getThumbnail key is " + key + " dest is " + path + " by mBitmapSoftReferenceLinkedHashMap Bitmap get it");
                     }
                  } else {
                     if(SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCache getThumbnail key is " + key + " dest is " + path + " by mBitmapSoftReferenceLinkedHashMap Bitmap already released.");
                     }

                     // A reference whose bitmap the collector has already cleared is removed, so
                     // the next lookup misses at once.
                     this.softBitmapMap.remove(path);
                  }
               } else if(SdkInfoHelper.isEnabled()) {
                  Log.d("GodFather", "ThumbnailCache getThumbnail key is " + key + " dest is " + path + " by mBitmapSoftReferenceLinkedHashMap missing");
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Usage is recorded only for a hit, and only after limitDiskCache has created the disk
         // cache.
         if(bitmap != null && this.diskCache != null) {
            this.diskCache.recordAccess(path);
         }
      }

      return bitmap;
   }

   public final void putThumbnail(String key, Bitmap bitmap) {
      // A null bitmap is ignored entirely; no disk access is recorded.
      if(bitmap != null) {
         String path = this.getCachePath(key);
         if(SdkInfoHelper.isEnabled()) {
            Log.d("GodFather", "ThumbnailCache putThumbnail key is " + key + " dest is " + path);
         }

         if(this.diskCache != null) {
            this.diskCache.recordAccess(path);
         }

         try {
            // Drops entries whose bitmaps were reclaimed before this insert can demote more
            // entries into the soft map.
            this.cleanReferenceQueue();
            if(this.bitmapMap != null) {
               synchronized(this.bitmapMap) {
                  // An existing path is kept with its old bitmap and memorySize is not raised, so
                  // putting the same key twice counts its bytes once.
                  if(!this.bitmapMap.containsKey(path)) {
                     this.bitmapMap.put(path, bitmap);
                     if(SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCache putThumbnail key is " + key + " dest is " + path + " add to mBitmapLinkedHashMap");
                     }

                     // Bytes are added after put, so the eviction check that put runs sees the
                     // total without this bitmap. A 400-byte row times 100 rows adds 40000.
                     this.memorySize += (long)(bitmap.getRowBytes() * bitmap.getHeight());
                  }
               }
            } else {
               synchronized(this.softBitmapMap) {
                  if(!this.softBitmapMap.containsKey(path)) {
                     SoftBitmapReference reference = new SoftBitmapReference(path, bitmap, this.referenceQueue);
                     this.softBitmapMap.put(path, reference);
                     if(SdkInfoHelper.isEnabled()) {
                        Log.d("GodFather", "ThumbnailCache putThumbnail key is " + key + " dest is " + path + " add to mBitmapSoftReferenceLinkedHashMap");
                     }
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Removes every soft entry whose reference the collector has enqueued, looking each one up by
    * its stored uri. It stops when poll returns null, so it never waits. It runs under the soft
    * map's lock, which the strong map also takes when it demotes an entry.
    */
   private void cleanReferenceQueue() {
      synchronized(this.softBitmapMap) {

         while(true) {
            Reference reference = this.referenceQueue.poll();
            if(reference == null) {
               return;
            }

            if(SdkInfoHelper.isEnabled()) {
               Log.d("GodFather", "ThumbnailCache cleanReferenceQueue uri is " + ((SoftBitmapReference)reference).uri + " remove from mBitmapSoftReferenceLinkedHashMap");
            }

            this.softBitmapMap.remove(((SoftBitmapReference)reference).uri);
         }
      }
   }

   /**
    * Takes both locks, strong then soft as elsewhere, so both maps and the byte total are reset in
    * one step.
    */
   public final void clear() {
      synchronized(this.bitmapMap) {
         synchronized(this.softBitmapMap) {
            this.bitmapMap.clear();
            this.softBitmapMap.clear();
            this.memorySize = 0L;
            this.maxMemoryRatio = (float)((double)this.maxMemoryRatio - 2.0E-4D);
         }
      }
   }

   /** The image at a local path, as a drawable; null when it can't be read. */
   public final Drawable loadDrawable(String path) {
      return Drawable.createFromPath(path);
   }

   /**
    * Does nothing while the disk limit is 0 or below. The first call creates the count-limited
    * disk cache over the cache directory, and later calls ask it to scanAndMergeUsage.
    */
   public final void limitDiskCache() {
      if(this.diskCountLimit > 0) {
         if(this.diskCache == null) {
            File dir = new File(this.useInternalDir?this.internalDir:this.externalDir);
            if(SdkInfoHelper.isEnabled()) {
               Log.d("GodFather", "ThumbnailCache doThumbnailCacheLimit do ThumbnailCountLimitedDiskCacheLRU for " + dir.getPath());
            }

            this.diskCache = new ThumbnailCountLimitedDiskCacheLRU(dir, this.diskCountLimit);
         } else {
            this.diskCache.scanAndMergeUsage();
            if(SdkInfoHelper.isEnabled()) {
               Log.d("GodFather", "ThumbnailCache doThumbnailCacheLimit do ThumbnailCountLimitedDiskCacheLRU.reload for " + (this.useInternalDir?this.internalDir:this.externalDir));
            }
         }
      }

   }

   /**
    * Does nothing until limitDiskCache has created the disk cache.
    */
   public final void flushDiskCache() {
      if(this.diskCache != null) {
         this.diskCache.persistLastUsage();
      }

   }

   /**
    * Joins the cache directory with FileNameEncoder's form of the key, and creates the directory
    * again whenever it is missing. The key must be non-null, since key.toString() is called on it.
    */
   private String getCachePath(String key) {
      String path;
      if(this.useInternalDir) {
         path = this.internalDir + File.separator + FileNameEncoder.encode(key.toString());
         File dir = new File(this.internalDir);
         if(!dir.exists()) {
            dir.mkdirs();
         }
      } else {
         path = this.externalDir + File.separator + FileNameEncoder.encode(key.toString());
         File dir = new File(this.externalDir);
         if(!dir.exists()) {
            dir.mkdirs();
         }
      }

      if(SdkInfoHelper.isEnabled()) {
         Log.d("GodFather", "ThumbnailCache getCachePath path is " + path);
      }

      return path;
   }

   /**
    * Returns 0 when the disk limit is 0 or below or the file is absent, the same value an empty
    * file gives.
    */
   public final long getFileSizeForKey(String key) {
      long fileSize = 0L;
      if(this.diskCountLimit > 0) {
         String path = this.getCachePath(key);
         synchronized(this.fileLock) {
            File file = new File(path);
            if(file.exists()) {
               fileSize = file.length();
            }
         }

         if(SdkInfoHelper.isEnabled()) {
            Log.d("GodFather", "ThumbnailCache getFileSizeForKey key is " + key + " path is " + path + " fileSize is " + fileSize);
         }
      }

      return fileSize;
   }

   /**
    * Returns null when the disk limit is 0 or below or MidUtils.readFile reports failure. The
    * stream is closed under the lock either way.
    */
   public final byte[] readDataForKey(String key) {
      byte[] data = null;
      if(this.diskCountLimit > 0) {
         String path = this.getCachePath(key);
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         synchronized(this.fileLock) {
            if(stream != null && MidUtils.readFile(path, stream)) {
               data = stream.toByteArray();
               if(SdkInfoHelper.isEnabled()) {
                  Log.d("GodFather", "ThumbnailCache readeDataForPath is " + path + (data != null?" successful.":" failure."));
               }
            }

            try {
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      return data;
   }

   /**
    * Takes a ready path and skips the disk-limit check, so it reads even when disk caching is off.
    */
   public final byte[] readDataForPath(String path) {
      byte[] data = null;
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      synchronized(this.fileLock) {
         if(stream != null && MidUtils.readFile(path, stream)) {
            data = stream.toByteArray();
            if(SdkInfoHelper.isEnabled()) {
               Log.d("GodFather", "ThumbnailCache readeDataForPath is " + path + (data != null?" successful.":" failure."));
            }
         }

         try {
            stream.close();
         } catch (IOException e) {
            e.printStackTrace();
         }

         return data;
      }
   }

   public final boolean writeFileForKey(String key, byte[] data) {
      boolean success = false;
      if(this.diskCountLimit > 0) {
         String path = this.getCachePath(key);
         // The free-space check only logs; the write goes ahead regardless.
         if(MidUtils.getSdFreeSpace() < 30 && SdkInfoHelper.isEnabled()) {
            Log.d("GodFather", "ThumbnailCache writeFileForkey key is " + key + " path is " + path + " SD Low Space : " + MidUtils.getSdFreeSpace());
         }

         // Null data writes nothing and returns false.
         if(data != null) {
            synchronized(this.fileLock) {
               success = MidUtils.writeFile(data, path);
               if(SdkInfoHelper.isEnabled()) {
                  Log.d("GodFather", "ThumbnailCache writeFileForkey key is " + key + " path is " + path + (success?" successful.":" failure."));
               }
            }
         }
      }

      return success;
   }

   /**
    * Returns false without touching the disk when the disk limit is 0 or below.
    */
   public final boolean deleteFileForKey(String key) {
      boolean success = false;
      if(this.diskCountLimit > 0) {
         String path = this.getCachePath(key);
         synchronized(this.fileLock) {
            success = MidUtils.deleteFile(path);
            if(SdkInfoHelper.isEnabled()) {
               Log.d("GodFather", "ThumbnailCache deleteFileForkey key is " + key + " path is " + path + (success?" successful.":" failure."));
            }
         }
      }

      return success;
   }
}
