/*
 * Turns messages about SDK startup into state changes and callbacks on the shared
 * SDKInterfaceInner. Code 1026 marks success, 1027 marks failure with an error code carried in
 * obj, and 1028 reports a completed user task. Each path acts on the SDK and then calls the init
 * callback registered on it, if there is one; the reward path also posts a follow-up 1029 message
 * through the global event dispatcher.
 */
package com.tencent.assistant.supersdk.impl;

import android.os.Message;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.model.AppStatusInfo;
import com.tencent.assistant.model.PlaceholderModel;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.supersdk.PrizeInfo;
import com.tencent.assistant.supersdk.SDKInitCallback;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class UiEventHandler implements UiEventListener {
   private SDKInterfaceInner sdk;

   UiEventHandler(SDKInterfaceInner sdk) {
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.sdk = sdk;
   }

   /**
    * Maps the raw code through MidUtils.toResultCode before passing it on. When no init callback
    * is registered it does nothing, and the result is not kept for later.
    */
   private void notifyInitFinished(int code) {
      if(this.sdk.initCallback != null) {
         this.sdk.initCallback.onInitFinished(MidUtils.toResultCode(code));
      }

   }

   @Override
   public final void handleUIEvent(Message message) {
      switch(message.what) {
      case 1026:
         this.sdk.onInitSucceed();
         DebugManager.getInstance().printUILog("初始化成功");
         this.sdk.setInitState(3);
         this.notifyInitFinished(0);
         break;
      case 1027:
         Integer errorCode;
         // An obj that is not an Integer, null included, falls back to code 0, the same code the
         // success path reports.
         if(message.obj instanceof Integer) {
            errorCode = (Integer)message.obj;
         } else {
            errorCode = new Integer(0);
         }

         DebugManager.getInstance().printUILog("初始化失败, 错误码：" + errorCode.toString());
         this.sdk.setInitState(1);
         this.notifyInitFinished(errorCode.intValue());
         break;
      case 1028:
         d.c("SDKInterfaceInner", ">>handleUIEvent UI_EVENT_REWARD_GIVE");
         // Only a PlaceholderModel payload with a registered callback is handled; otherwise the
         // message is ignored and no 1029 message is posted.
         if(this.sdk.initCallback != null && message.obj instanceof PlaceholderModel) {
            d.c("SDKInterfaceInner", ">>handleUIEvent UI_EVENT_REWARD_GIVE ok");
            PlaceholderModel model = (PlaceholderModel)message.obj;
            if(this.sdk.initCallback != null) {
               d.c("SDKInterfaceInner", ">>callbackUserTaskCompleted mInitCallback != null UI_EVENT_REWARD_GIVE");
               SDKInitCallback callback = this.sdk.initCallback;
               String userId = SdkInfoHelper.getUserId();
               String mid = SdkInfoHelper.getMid();
               // The prize carries only the current user id and mid; every numeric field is zero
               // and both trailing fields are null.
               callback.onUserTaskCompleted(new PrizeInfo(userId, mid, 0L, 0L, 0, 0, 0, 0, 0L, 0L, null, null));
            }

            GlobalManager.self().getEventDispatcher().sendMessage(GlobalManager.self().getEventDispatcher().obtainMessage(1029, new AppStatusInfo(true, 0, 0L, 0L, 0, 0, null)));
         }
         break;
      default:
         // Any other code only logs an unexpected-result message; init state and callback are left
         // untouched.
         DebugManager.getInstance().printUILog("初始化返回值异常");
      }

   }
}
