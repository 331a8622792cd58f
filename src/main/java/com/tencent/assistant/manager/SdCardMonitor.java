/*
 * Watches storage media broadcasts: a receiver for bad removal, eject, mounted, removed and
 * unmounted actions on file URIs tells PatchErrorReporter to turn SD-card polling on for a mount
 * and off for every other action. It also keeps weakly referenced SdCardListener objects, pruned
 * of collected ones on each addListener, which notifyMediaMounted and notifyMediaUnmounted call
 * while still alive. Broadcasts arrive only after registerReceiver has run.
 */
package com.tencent.assistant.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 这是一个SdCardMonitor， 目前用来监看sdcard的挂载状况
 */
public final class SdCardMonitor {
	private SdCardEventReceiver receiver;

	/**
	 * Receives each WeakReference once its listener is collected, so addListener can remove those
	 * exact entries from listeners.
	 */
	private ReferenceQueue<SdCardListener> referenceQueue;
	private ConcurrentLinkedQueue<WeakReference<SdCardListener>> listeners;

	public interface SdCardListener {
		public void onMediaMounted();

		public void onMediaUnmounted();
	}

	protected SdCardMonitor() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		referenceQueue = new ReferenceQueue<SdCardMonitor.SdCardListener>();
		listeners = new ConcurrentLinkedQueue<WeakReference<SdCardListener>>();
		receiver = new SdCardEventReceiver();
	}

	protected final void addListener(SdCardListener listener) {
		if (listener == null) {
			return;
		}

		// 回收已经被垃圾回收了的listener
		Reference<? extends SdCardListener> ref = null;
		while ((ref = referenceQueue.poll()) != null) {
			listeners.remove(ref);
		}

		// 如果已经存在，就不加入
		for (Iterator<WeakReference<SdCardListener>> iterator = listeners.iterator(); iterator.hasNext();) {
			WeakReference<SdCardListener> weakReference = iterator.next();
			SdCardListener sdCardListener = weakReference.get();
			// Identity comparison: only the same listener object counts as already registered.
			if (sdCardListener == listener) {
				return;
			}
		}

		// 说明未注册过，注册上
		WeakReference<SdCardListener> weakReference = new WeakReference<SdCardListener>(listener, referenceQueue);
		listeners.add(weakReference);
	}

	/**
	 * Media intents carry a file: data URI, so without addDataScheme("file") this filter would
	 * match none of these actions; registration uses the application context and, unlike
	 * NetworkMonitor, lets exceptions reach the caller.
	 */
	protected final void registerReceiver(Context ctx) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");
		ctx.getApplicationContext().registerReceiver(this.receiver, intentFilter);
	}

	/**
	 * Cleared references are skipped but not removed, and an exception from one listener stops the
	 * loop and reaches the caller.
	 */
	protected final void notifyMediaMounted() {
		for (Iterator<WeakReference<SdCardListener>> iterator = listeners.iterator(); iterator.hasNext();) {
			WeakReference<SdCardListener> weakReference = iterator.next();
			SdCardListener sdCardListener = weakReference.get();
			if (sdCardListener != null) {
				sdCardListener.onMediaMounted();
			}
		}
	}

	/**
	 * Same walk as notifyMediaMounted, calling onMediaUnmounted on every live listener.
	 */
	protected final void notifyMediaUnmounted() {
		for (Iterator<WeakReference<SdCardListener>> iterator = listeners.iterator(); iterator.hasNext();) {
			WeakReference<SdCardListener> weakReference = iterator.next();
			SdCardListener sdCardListener = weakReference.get();
			if (sdCardListener != null) {
				sdCardListener.onMediaUnmounted();
			}
		}
	}

	public class SdCardEventReceiver extends BroadcastReceiver {
		public SdCardEventReceiver() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only ACTION_MEDIA_MOUNTED turns polling on; eject, removal, bad removal and unmount
			// all turn it off.
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                PatchErrorReporter.getInstance().setSdCardPolling(true);
			} else {
                PatchErrorReporter.getInstance().setSdCardPolling(false);
			}
		}
	}
}
