/*
 * Serves thumbnail bitmaps from the downloader's cache and queues cache misses for one daemon
 * dispatch thread. getThumbnail returns a cached bitmap at once. On a miss it builds a
 * ThumbnailRequest that carries the internal RequestListener and the caller's listener, and puts
 * it in the waiting queue, where a later request for the same url is merged instead of added. The
 * dispatch thread moves waiting requests into runningRequestMap and submits them to the downloader
 * while fewer than getThreadCount() are running. A request whose url is already running goes to
 * runningRepeatMap instead. waitingRequests and runningRequestMap are also the monitors the thread
 * blocks on. Network changes reset the downloader's HTTP client, and memory notices are passed to
 * the downloader.
 */
package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.manager.NetworkMonitor;
import com.tencent.assistant.manager.PatchErrorReporter;
import com.tencent.assistant.net.NetworkType;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.manager.WeakListenerRegistry;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ThumbnailManager implements NetworkMonitor.NetworkListener, WeakListenerRegistry.Listener {
	/**
	 * Package-visible. It supplies the cache lookup, the concurrency limit, submission, and the
	 * memory and HTTP-client resets.
	 */
	ThumbnailDownloader downloader;
	private static ThumbnailManager instance = null;
	/**
	 * FIFO queue of waiting requests. It is also the lock that guards waitingRequestMap and the
	 * monitor the dispatch thread waits on while the queue is empty.
	 */
	private ArrayList<ThumbnailRequest> waitingRequests;
	/**
	 * Url index of waitingRequests, used to merge duplicates. Every add and every removal changes
	 * both collections together under the waitingRequests lock.
	 */
	private Map<String, ThumbnailRequest> waitingRequestMap;
	/**
	 * Submitted requests keyed by url. Its size is compared with getThreadCount() to cap
	 * concurrency, and the dispatch thread waits on it while it is full.
	 */
	Map<String, ThumbnailRequest> runningRequestMap;
	/**
	 * Requests whose url was already running when they were dispatched. In the shown code it is
	 * touched only while the runningRequestMap lock is held.
	 */
	Map<String, ThumbnailRequest> runningRepeatMap;
	private boolean running;
	private ThumbnailListener requestListener;
	/**
	 * Set to one minute (60000 ms) after construction.
	 */
	long expireTime;
	
	private ThumbnailManager() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		// The collections are built before the dispatch thread starts, because the thread reads
		// them as soon as it runs.
		downloader = new ThumbnailDownloader();
		
		waitingRequests = new ArrayList<ThumbnailRequest>();
		waitingRequestMap = new LinkedHashMap<String, ThumbnailRequest>();
		
		runningRequestMap = new LinkedHashMap<String, ThumbnailRequest>();
		runningRepeatMap = new LinkedHashMap<String, ThumbnailRequest>();
		running = true;
		
		requestListener = new RequestListener(this);
		Thread thread = new DispatchThread();
		// As a daemon, the dispatch thread does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		// The manager registers itself twice, once as each listener type.
		PatchErrorReporter.getInstance().addListener((NetworkMonitor.NetworkListener) this);
		PatchErrorReporter.getInstance().addListener((WeakListenerRegistry.Listener) this);
		expireTime = System.currentTimeMillis() + 60000L;
	}
	
	/**
	 * Creates the manager on first use. That first call also starts the dispatch thread and
	 * registers the listeners.
	 */
	public static ThumbnailManager getInstance() {
		if(instance == null) {
			instance = new ThumbnailManager();
		}
		
		return instance;
	}
	
	/**
	 * If a request for the same url is already waiting, the new request is merged into it with
	 * mergeRequest and is not queued itself. A null request is ignored.
	 */
	private void addWaitingRequest(ThumbnailRequest request) {
		if (request == null) {
			return;
		}
			
		synchronized (waitingRequests) {
			ThumbnailRequest oldRequest = waitingRequestMap.get(request.getUrl());
			if(oldRequest != null) {
				oldRequest.mergeRequest(request);
				if(SdkInfoHelper.isEnabled()) {
					Log.d("GodFather", "ThumbnailManager doPutRequestToWaitingQueue url is " + request.getUrl() + " type is " + request.getType() + " mergeRequestListener to mThumbnailWaitingRequestsMap.size is " + waitingRequestMap.size());
				}
			} else {
				waitingRequests.add(request);
				waitingRequestMap.put(request.getUrl(), request);
				// Notifies only when an entry is added. A merge leaves the queue size unchanged,
				// so there is nothing new for the dispatch thread.
				waitingRequests.notify();
				if(SdkInfoHelper.isEnabled()) {
					Log.d("GodFather", "ThumbnailManager doPutRequestToWaitingQueue url is " + request.getUrl() + " type is " + request.getType() + " add to mThumbnailWaitingRequests.size is " + waitingRequests.size());
				}
			}		
		}
	}

	/**
	 * Pops from the head and discards requests whose state is 1 (logged as canceled), returning
	 * the first request in any other state. Returns null once the queue is empty. Example: for [A
	 * state 1, B state 0], A is dropped, B is returned, and the queue ends empty.
	 */
	private ThumbnailRequest takeWaitingRequest() {
		synchronized (waitingRequests) {
			while (waitingRequests.size() != 0) {
				ThumbnailRequest request = waitingRequests.get(0);
				waitingRequests.remove(0);
				// Removing the url from the map as well means a later request for it starts a new
				// waiting entry instead of merging into one that has left the queue.
				waitingRequestMap.remove(request.getUrl());
				if (1 == request.getState()) {
					// Whether it needs to delete other queues from the url??
					if(SdkInfoHelper.isEnabled()) {
						Log.d("GodFather", "ThumbnailManager getRequestToRunning url is " + request.getUrl() + " already canceled, mThumbnailWaitingRequests.size is " + waitingRequests.size());
					}
					continue;
				} else {
					if(SdkInfoHelper.isEnabled()) {
						Log.d("GodFather", "ThumbnailManager getRequestToRunning url is " + request.getUrl() + " mThumbnailWaitingRequests.size is " + waitingRequests.size());
					}
					return request;
				}
			}

			return null;
		}

	}

	// Merges a request whose url is already loading into the repeat queue
	private void doPutRequestToRunningRepeateQueue(ThumbnailRequest request) {
		if (request == null) {
			return;
		}

		// Strips requestListener from the parked request, so only the caller-side listeners stay
		// on it.
		request.removeListener(requestListener);
		// The first duplicate becomes the holder and later ones merge into it, so each url has at
		// most one entry here.
		ThumbnailRequest runningRequest = runningRepeatMap.get(request.getUrl());
		if(runningRequest != null) {
			runningRequest.mergeRequest(request);
			if(SdkInfoHelper.isEnabled()) {
				Log.d("GodFather", "ThumbnailManager doPutRequestToRunningRepeateQueue url is " + request.getUrl() + " type is " + request.getType() + " do mergeRequestListener to mThumbnailRunningRequestRepeateMap.size is " + runningRepeatMap.size());
			}
		} else {
			runningRepeatMap.put(request.getUrl(), request);
			if(SdkInfoHelper.isEnabled()) {
				Log.d("GodFather", "ThumbnailManager doPutRequestToRunningRepeateQueue url is " + request.getUrl() + " type is " + request.getType() + " do add to mThumbnailRunningRequestRepeateMap.size is " + runningRepeatMap.size());
			}
		}
	}
	
	/**
	 * Returns null for an empty url or for cache index 9, and otherwise returns the cached bitmap.
	 * On a miss it queues a load and still returns null; the caller's listener rides on the queued
	 * request.
	 */
	public final Bitmap getThumbnail(String url, int type, ThumbnailListener listener) {
		if(TextUtils.isEmpty(url)) {
			if(SdkInfoHelper.isEnabled()) {
				Log.d("GodFather", "ThumbnailManager getThumbnail url is null invalid");
			}
			return null;
		}
		
		// From here on, type means the cache index. It is used both for the lookup and for the new
		// request.
		type = ThumbnailRequest.getCacheIndex(type);
		switch (type) {
		case 9:
			return null;
		default:
			break;
		}
		Bitmap bmp = this.downloader.getThumbnail(url, type);//获取缓存
		if (bmp == null) {
			if(SdkInfoHelper.isEnabled()) {
				Log.d("GodFather", "ThumbnailManager getThumbnail url is " + (url == null ? "url is null" : url) +" do putRequestToLoading");
			}
			
			ThumbnailRequest request = new ThumbnailRequest(url, type);
			
			request.addListener(requestListener);
			if(SdkInfoHelper.isEnabled()) {
				Log.d("GodFather", "ThumbnailManager putRequestToLoading url is " + url + " add listener " + requestListener.getClass().getName());
			}
			
			request.addListener(listener);
			if(SdkInfoHelper.isEnabled()) {
				Log.d("GodFather", "ThumbnailManager putRequestToLoading url is " + url + " add listener " + (listener == null ? "null" : listener.getClass().getName()));
			}
			
			this.addWaitingRequest(request);
		} else {
			if(SdkInfoHelper.isEnabled()) {
				Log.d("GodFather", "ThumbnailManager getThumbnail url is " + (url == null ? "url is null" : url) + " successful directly");
			}
		}
		return bmp;
	}
	
    /**
     * Runs on the shared thread pool, so the caller does not wait for the caches to clear.
     */
    public final void clearMemoryCache() {
        ThreadPoolManager.getInstance().execute(new CleanCachesTask(this.downloader));
    }

	@Override
	public final void onConnected(NetworkType type) {
		if(SdkInfoHelper.isEnabled()) {
			Log.d("GodFather", "ThumbnailManager onConnected APN is " + type);
		}
		// Every reconnect reconfigures the downloader's HTTP client.
		this.downloader.resetHttpClient();
	}

	@Override
	public final void onDisconnected() {
	}

	@Override
	public final void onChanged(NetworkType oldType, NetworkType newType) {
		if(SdkInfoHelper.isEnabled()) {
			Log.d("GodFather", "ThumbnailManager onConnectivityChanged APN 1 is " + oldType + " APN 2 is " + newType);
		}
		// Also reconfigures the HTTP client whenever the network type changes.
		this.downloader.resetHttpClient();
	}

	/**
	 * Repeats three phases: wait while the queue is empty, wait while every running slot is taken,
	 * then drain the queue until it empties or the slots fill.
	 */
	final class DispatchThread extends Thread {
		private ThumbnailManager manager;

		public DispatchThread() {
			super("Thunmbnail-thread");
			manager = ThumbnailManager.this;
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}

		@Override
		public final void run() {
			while (manager.running) {
				synchronized(manager.waitingRequests) {
					// The emptiness check and the wait share the lock that addWaitingRequest
					// notifies under, so a notify cannot land between the check and the wait.
					if(manager.waitingRequests.size() == 0) {
						try {
							if(SdkInfoHelper.isEnabled()) {
								Log.d("GodFather", "ThumbnailManager asyncTaskDispatchThread call wait for mThumbnailWaitingRequests.size is " + manager.waitingRequests.size());
							}
							manager.waitingRequests.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// After waking, for any reason including interruption, the loop checks
						// both conditions again from the top.
						continue;
					}
				}
				
				synchronized(manager.runningRequestMap) {
					// When the slots are full, the thread blocks on runningRequestMap until
					// another thread notifies that monitor.
					if(manager.runningRequestMap.size() >= manager.downloader.getThreadCount()) {
						try {
							if(SdkInfoHelper.isEnabled()) {
								Log.d("GodFather", "ThumbnailManager asyncTaskDispatchThread call wait for mThumbnailRunningRequestMap.size is " + manager.runningRequestMap.size() + " & mThumbnailDownloader.getThumbnailTaskExecutorNumber is " + manager.downloader.getThreadCount());
							}
							manager.runningRequestMap.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
				}
				
				// Each request taken here is submitted, parked as a repeat, or put back. Example:
				// with getThreadCount() 3 and 3 running, the request goes back to the tail of the
				// waiting queue, this loop ends, and the outer loop waits on runningRequestMap.
				while(true) {
					boolean bNeedwaite = false;
					ThumbnailRequest request = manager.takeWaitingRequest();
					if(request == null) {
						if(SdkInfoHelper.isEnabled()) {
							Log.d("GodFather", "ThumbnailManager asyncTaskDispatchThread run fetch request is null, mThumbnailWaitingRequestsMap.size is " + manager.waitingRequests.size() + " mThumbnailRunningRequestMap.size is " + manager.runningRequestMap.size());
						}
						break;//break内部循环，重新回到外循环
					} else {
						synchronized (manager.runningRequestMap) {
							int mapSize = manager.runningRequestMap.size();
							// The size is checked again under the lock, because slots may have
							// filled since the outer check.
							if(mapSize < manager.downloader.getThreadCount()) {
								if(null == manager.runningRequestMap.get(request.getUrl())) {//如果没有相同任务
									manager.downloader.submit(request);  //启动下载任务
									// This entry is what occupies a running slot in the count
									// above.
									manager.runningRequestMap.put(request.getUrl(), request);//放入当前请求列表
									if(SdkInfoHelper.isEnabled()) {
									}
								} else {		//如果已经有了相同 任务在运行
									if(SdkInfoHelper.isEnabled()) {
										Log.d("GodFather", "ThumbnailManager asyncTaskDispatchThread url is " + request.getUrl() + " type is " + request.getType() + " already on the way.");
									}
									// A duplicate of a running url takes no slot.
									manager.doPutRequestToRunningRepeateQueue(request);//合并请求
								}
							} else {
								bNeedwaite = true;
								if(SdkInfoHelper.isEnabled()) {
									Log.d("GodFather", "ThumbnailManager asyncTaskDispatchThread go waiting for mThumbnailRunningRequestMap.size is " + manager.runningRequestMap.size() + " getThumbnailTaskExecutorNumber is " + manager.downloader.getThreadCount());
								}
							}
						}
						
						if(bNeedwaite) {
							// The request is put back after the runningRequestMap lock is
							// released, so this path never holds both monitors at once. It joins
							// the tail of the queue, or merges if its url is waiting again.
							manager.addWaitingRequest(request); //再次放入等待任务队列
							break;
						}
						continue;
					}
				}
			}
		}
	}

	@Override
	public final void onNotify() {
		if(SdkInfoHelper.isEnabled()) {
			Log.d("GodFather", "ThumbnailManager onLowMemory");
		}
		// Memory notices go straight to the downloader.
		this.downloader.onMemoryWarning();
	}
}
