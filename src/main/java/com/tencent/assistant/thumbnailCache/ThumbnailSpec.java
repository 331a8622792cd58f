/*
 * Holds a thumbnail request's key, width, maxSize and height. A height of 0 is replaced at
 * construction by DeviceUtils.currentDeviceHeight, so the stored height is 0 only if that value is
 * 0.
 */
package com.tencent.assistant.thumbnailCache;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.DeviceUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class ThumbnailSpec {
   public String key;
   public int width;
   public int maxSize;
   public int height;

   public ThumbnailSpec(String key, int width, int maxSize, int height) {
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.key = key;
      this.width = width;
      this.maxSize = maxSize;
      if(height == 0) {
         this.height = DeviceUtils.currentDeviceHeight;
      } else {
         this.height = height;
      }

   }
}
