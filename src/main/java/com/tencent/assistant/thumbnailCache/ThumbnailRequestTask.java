/*
 * Loads one thumbnail request on a downloader worker thread and records the result on the request.
 * It tries the memory cache first, then the persisted file, then a source that depends on the
 * type. Types 3–8 and 11 fall back to downloader.getLocalThumbnail; any other type is downloaded,
 * but only when the url starts with "http". A freshly loaded bitmap is clipped to a circle for
 * type 10 and stored in the memory cache. Success sets the bitmap and timings on the request and
 * reports state 0. Failure deletes the url's persisted file and reports state 2.
 */
package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;
import android.os.Process;
import android.util.Log;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.BitmapUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.concurrent.Callable;

final class ThumbnailRequestTask implements Callable {
	private ThumbnailRequest request;
	private ThumbnailDownloader downloader;
	
	ThumbnailRequestTask(ThumbnailDownloader d, ThumbnailRequest r) {
		super();
		this.downloader = d;
		this.request = r;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}
	
	@Override
	public final Object call() {
		return loadThumbnail();
	}

	private ThumbnailRequest loadThumbnail() {
		// Priority 10 is Android's background thread priority.
		Process.setThreadPriority(10);
		// Measures how long the request waited between startTime and the start of the load.
		// Example: created at t, load starts at t+40, finishes at t+240, giving loadingDelay 40
		// and loadTime 200.
		request.loadingDelay = (int) (System.currentTimeMillis() - request.startTime);
		Bitmap bmp = null;
		try {
			// The caches array is indexed by the request type, which getThumbnail already mapped
			// through getCacheIndex.
			bmp = this.downloader.caches[request.getType()].getThumbnail(request.getUrl());
			// A recycled bitmap counts as a cache miss.
			if(bmp == null || bmp.isRecycled()) {
				if(SdkInfoHelper.isEnabled()) {
					Log.d("GodFather", "ThumbnailDownloader newRequestCall do load resources " + request.getUrl() + " type is " + request.getType() +" memory missing.");
				}
	
				// Decodes the persisted bytes for this url, scaled to the cache's maxSize in both
				// dimensions.
				bmp = com.oem.superapp.mid.util.MidUtils.decodeScaled(this.downloader.caches[request.getType()].readDataForKey(request.getUrl()),
						this.downloader.caches[request.getType()].maxSize, this.downloader.caches[request.getType()].maxSize);
				if(bmp == null ) {
					if(SdkInfoHelper.isEnabled()) {
						Log.d("GodFather", "ThumbnailDownloader newRequestCall do load resources " + request.getUrl() + " type is " + request.getType() +" persistance missing.");
					}
					switch (request.getType()) {
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 11:
						bmp = this.downloader.getLocalThumbnail(request);
						if (bmp != null) {
							// The memory cache receives a copy, not the instance that ends up on
							// the request.
							this.downloader.caches[request.getType()].putThumbnail(request.getUrl(), ThumbnailDownloader.copyBitmap(bmp));
						}
						if(SdkInfoHelper.isEnabled()) {
							Log.d("GodFather", "ThumbnailDownloader newRequestCall do load resources " + request.getUrl() + " type is " + request.getType() +" from local resouces " + (bmp == null ? "failure." : "successful."));
						}
						break;
					default:
						// Any url starting with "http" (which includes "https") is downloaded.
						// Other urls leave bmp null, and the request ends as a failure.
						if(request.getUrl().startsWith("http") || request.getUrl().startsWith("https")) {
							byte[] buff = this.downloader.downloadResuming(request.getUrl(), request.getUrl(), request.getType());
							if(SdkInfoHelper.isEnabled()) {
								Log.d("GodFather", "ThumbnailDownloader newRequestCall do load resources " + request.getUrl() + " type is " + request.getType() +
										" server return buff length is " + buff.length +
										" LoadingDelay is " + (System.currentTimeMillis() - request.startTime - request.loadingDelay) + " ms");
							}
							// A one-byte buffer carries an error code in buff[0] and is not
							// decoded.
							if(1 != buff.length) {
								// Decodes the stored file for the url first and falls back to the
								// returned bytes. The bytes are written to the file only after a
								// decode succeeds.
								bmp = com.oem.superapp.mid.util.MidUtils.decodeScaled(this.downloader.caches[request.getType()].readDataForKey(request.getUrl()), 
										this.downloader.caches[request.getType()].maxSize, this.downloader.caches[request.getType()].maxSize);
								if(null==bmp) {
									bmp = com.oem.superapp.mid.util.MidUtils.decodeScaled(buff,this.downloader.caches[request.getType()].maxSize, this.downloader.caches[request.getType()].maxSize);
								}
								if(bmp != null) {
									this.downloader.caches[request.getType()].writeFileForKey(request.getUrl(), buff);
								} else if(SdkInfoHelper.isEnabled()) {
									Log.d("GodFather", "ThumbnailDownloader newRequestCall do load resources " + request.getUrl() + " type is " + request.getType() +" server return buff convert to Bitmap failure.");
								}
							} else if(SdkInfoHelper.isEnabled()) {
								Log.d("GodFather", "ThumbnailDownloader newRequestCall do load resources " + request.getUrl() + " type is " + request.getType() +" server return error code is " + buff[0]);
							}
						}
					}
				}
				
				if (bmp != null) {
					// clip circle icons
					switch (request.getType()) {
					case 10:
						// The diameter is the shorter side; for example, 120×80 gives an 80×80
						// circle. The source is recycled only when a different bitmap comes back.
						int cWidth = Math.min(bmp.getWidth(),bmp.getHeight());
						Bitmap clipBmp = BitmapUtils.toCircleBitmap(bmp, cWidth, cWidth,Bitmap.Config.ARGB_4444);
						if(bmp != clipBmp)
							bmp.recycle();
						
						bmp = clipBmp;
						break;
					}
					// The memory cache holds the final bitmap, which is the clipped one for type
					// 10.
					this.downloader.caches[request.getType()].putThumbnail(request.getUrl(), bmp);
				}
			}

		} catch (Exception e) {
			this.downloader.updateRequestState(request, 2);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Running out of memory also forwards a memory warning to the downloader.
			this.downloader.updateRequestState(request, 2);
			this.downloader.onMemoryWarning();
			e.printStackTrace();
		} finally {
			// Success or failure is decided only by whether bmp is set. This block still runs
			// after the catch blocks above have reported state 2.
			if (bmp != null) {
				request.loadTime = (int) (System.currentTimeMillis() - request.startTime) - request.loadingDelay;
				request.bitmap = bmp;
				if(SdkInfoHelper.isEnabled()) {
					Log.d("GodFather", "ThumbnailDownloader newRequestCall do load resources " + request.getUrl() + " type is " + request.getType() +" successful. LoadingDelay is " +  request.loadTime + " ms");
				}
				this.downloader.updateRequestState(request, 0);
			} else {
				if(SdkInfoHelper.isEnabled()) {
					Log.d("GodFather", "ThumbnailDownloader newRequestCall do load resources " + request.getUrl() + " type is " + request.getType() +" failure.");
				}
				// Deletes the persisted file for the url, so the next load does not read it again.
				this.downloader.caches[request.getType()].deleteFileForKey(request.getUrl());
				this.downloader.updateRequestState(request, 2);
			}
		}
		// The same request object is returned, and call() passes it through as the result.
		return request;
	}
}
