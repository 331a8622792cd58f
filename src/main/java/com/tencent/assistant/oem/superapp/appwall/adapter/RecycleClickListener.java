/*
 * Handles a touch on a row's delete button: on the press it starts a delete of the row's task,
 * guarded by the adapter's shared recycling flag so that only one delete prompt runs at a time. A
 * task that is not installed gets a confirmation dialog whose two button listeners call back into
 * this object and clear the flag, while an installed task is cancelled at once. deleteTask hands
 * the task's download ticket to DownloadProxy.cancelDownload.
 */
package com.tencent.assistant.oem.superapp.appwall.adapter;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

      final class RecycleClickListener implements View.OnTouchListener {
       private static final String TAG = "DownloadCenter";

       /**
        * Package-visible so the dialog listeners can reach the adapter's recycling flag.
        */
       final DownloadListAdapter adapter;
       private DownloadInfo info;
       
       RecycleClickListener(final DownloadListAdapter a, final DownloadInfo i) {
           this.adapter = a;
           this.info = i;
           if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
               System.out.print(AntiLazyLoad.class);
           }
       }
       
       void deleteTask()
       {
           com.tencent.bugly.crashreport.crash.jni.d.c(TAG,">>Delete Task");
           DownloadProxy.getInstance().cancelDownload(info.downloadTicket);
       }

       @Override
       public boolean onTouch(View view, MotionEvent arg1) {
           // Only the press is handled; false is returned for every event, so the touch is not
           // consumed and the view still receives it.
           if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
               com.tencent.bugly.crashreport.crash.jni.d.c(TAG,">>Recycle Click");
               // While a delete is pending, further presses are ignored.
               if (this.adapter.recycling){
                   com.tencent.bugly.crashreport.crash.jni.d.c(TAG,">>Recycle Clicked");
                   return false;
               }
               this.adapter.recycling = true;
               if (info.downloadState != DownloadState.INSTALLED) 
               {               
                   com.tencent.bugly.crashreport.crash.jni.d.c(TAG,">>Bulid AlertDialog");

                   // The dialog cannot be cancelled with back or an outside tap, so one of its two
                   // buttons always runs and clears recycling; the positive button gets
                   // CancelDeleteListener and the negative one ConfirmDeleteListener.
                   new AlertDialog.Builder(adapter.context)             
                   .setTitle("提示")  
                   .setMessage("确认删除？")                   
                   .setPositiveButton("取消", new CancelDeleteListener(RecycleClickListener.this))
                   .setNegativeButton("确认", new ConfirmDeleteListener(RecycleClickListener.this))
                   
                   .setCancelable(false)
                   .show();
               }
               else
               {
                   deleteTask();
                   // No dialog is waiting on this path, so the flag is cleared right away.
                   this.adapter.recycling = false;
               }
               this.adapter.listView.invalidate();
               com.tencent.bugly.crashreport.crash.jni.d.c(
                       TAG,
                       "RecycleButton MotionEvent.ACTION_DOWN");
           }
           
           return false;    

       }           
   }
