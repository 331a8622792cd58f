/*
 * Keeps network listeners held only through weak references and fans out connect, change and
 * disconnect events to those still alive, while a BroadcastReceiver for connectivity changes
 * forwards each broadcast's NetworkInfo to PatchErrorReporter. Every listener reference is
 * registered with one ReferenceQueue, so entries whose listener was collected are pruned on the
 * next addListener. The receiver is built in the constructor but receives broadcasts only after
 * registerReceiver succeeds.
 */
package com.tencent.assistant.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.tencent.assistant.net.NetworkType;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/*
 * 网络监控者
 */
public final class NetworkMonitor {
	private Context appContext;
	private NetworkMonitorReceiver receiver;

	/**
	 * Receives the WeakReference objects themselves once their listener is collected, which lets
	 * addListener remove exactly those entries from listeners.
	 */
	private ReferenceQueue<NetworkListener> referenceQueue;
	/**
	 * Thread-safe queue whose iterators are weakly consistent, so notify loops tolerate concurrent
	 * adds and removals.
	 */
	private ConcurrentLinkedQueue<WeakReference<NetworkListener>> listeners;

	public interface NetworkListener {
		public void onConnected(NetworkType type);

		public void onChanged(NetworkType oldType, NetworkType newType);

		public void onDisconnected();
	}

	protected NetworkMonitor() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		referenceQueue = new ReferenceQueue<NetworkListener>();
		listeners = new ConcurrentLinkedQueue<WeakReference<NetworkListener>>();
		receiver = new NetworkMonitorReceiver();
	}

	protected final void addListener(NetworkListener listener) {
		if (listener == null) {
			return;
		}

		// 回收已经被垃圾回收了的listener
		Reference<? extends NetworkListener> ref = null;
		while ((ref = referenceQueue.poll()) != null) {
			listeners.remove(ref);// 回收被垃圾回收了的listener
		}

		// 如果已经存在，就不加入
		for (Iterator<WeakReference<NetworkListener>> iterator = listeners.iterator(); iterator.hasNext();) {
			WeakReference<NetworkListener> weakReference = iterator.next();
			NetworkListener networkListener = weakReference.get();
			// Compares by identity, so a distinct listener object that is merely equal is still
			// added.
			if (networkListener == listener) {
				return;
			}
		}

		// 说明未注册过，注册上
		WeakReference<NetworkListener> weakReference = new WeakReference<NetworkListener>(listener, referenceQueue);
		listeners.add(weakReference);
	}

	/**
	 * Registration goes through the application context; any exception, including one from a null
	 * ctx, is swallowed and leaves the receiver unregistered.
	 */
	protected final void registerReceiver(Context ctx) {
		try {
			appContext = ctx.getApplicationContext();
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			appContext.registerReceiver(this.receiver, filter);
		} catch (Exception e) {
		}
	}

	/**
	 * Each onConnected call is guarded separately, so a throwing listener does not stop the rest
	 * from being notified; cleared references are skipped but stay in the queue.
	 */
	protected final void notifyConnected(NetworkType type) {
		for (Iterator<WeakReference<NetworkListener>> iterator = listeners.iterator(); iterator.hasNext();) {
			WeakReference<NetworkListener> weakReference = iterator.next();
			NetworkListener networkListener = weakReference.get();
			if (networkListener != null) {
				try {
					networkListener.onConnected(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * oldType is not passed to listeners; unlike notifyConnected these calls are not guarded, so
	 * an exception from one listener reaches the caller and skips the remaining ones.
	 */
	protected final void notifyDisconnected(NetworkType oldType) {
		for (Iterator<WeakReference<NetworkListener>> iterator = listeners.iterator(); iterator.hasNext();) {
			WeakReference<NetworkListener> weakReference = iterator.next();
			NetworkListener networkListener = weakReference.get();
			if (networkListener != null) {
				networkListener.onDisconnected();
			}
		}
	}

	/**
	 * Same walk as notifyDisconnected, passing both types through unchanged to every live
	 * listener.
	 */
	protected final void notifyChanged(NetworkType oldType, NetworkType newType) {
		for (Iterator<WeakReference<NetworkListener>> iterator = listeners.iterator(); iterator.hasNext();) {
			WeakReference<NetworkListener> weakReference = iterator.next();
			NetworkListener networkListener = weakReference.get();
			if (networkListener != null) {
				networkListener.onChanged(oldType, newType);
			}
		}
	}

	/**
	 * Inner class tied to its monitor; on a connectivity broadcast it reads the "networkInfo"
	 * extra, which is null when absent, and hands it to PatchErrorReporter.
	 */
	public class NetworkMonitorReceiver extends BroadcastReceiver {
		public NetworkMonitorReceiver() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
				PatchErrorReporter.getInstance().onNetworkChanged(networkInfo);
			}
		}
	}
	
}
