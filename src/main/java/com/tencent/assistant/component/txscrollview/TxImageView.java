/*
 * ImageView that shows a thumbnail for a URL and image type, displaying a default bitmap until a
 * matching result arrives. updateImageView records the URL and type; when they changed or the last
 * load did not finish, and no invalidater is set, it queues an ImageLoadTask on one static image
 * handler shared by all instances. Results return either through ImageApplyTask posted to the main
 * thread or through thumbnail callbacks that go to ImageHandler. mImageUrlString is the shared
 * key: each apply step compares a result's URL with it, so rebinding the view keeps late results
 * off the image. mIsLoadFinish lets repeated calls with the same URL and type skip reloading.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidater;
import com.tencent.assistant.manager.PatchErrorReporter;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.thumbnailCache.ThumbnailListener;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/** 
 * @ClassName: TxImageView
 * @Description: 网络图片加载组件
 * - 显示的图片如果存在则使用缓存区的图片，否则使用缺省图片
 * - 只有当显示与本ImageView实例的Url匹配时才更新图片显示
 * - 图片状态完成的标志：mIsLoadFinish ,如果图片load完成时为true，请求request或load失败的时候为false
 */
public class TxImageView extends ImageView implements ThumbnailListener {

	/**
	 * Kind of image to load. getCode() gives the numeric type passed to ThumbnailManager and
	 * compared with ThumbnailRequest.getType().
	 */
	public static enum ImageType {
		INSTALL_APK_ICON 	/* 已安装的apk图标 */, 
		UNINSTALL_APK_ICON 	/* 未安装的apk图标 */, 
		LOCAL_IMAGE 		/* 本地图片 */, 
		LOCAL_LARGER_IMAGE_THUMBNAIL /* 本地大图缩略图 */, 
		LOCAL_AUDIO_COVER /* 音频封面 */,
		LOCAL_VIDEO_THUMBNAIL /* 视频缩略图 */,
		NETWORK_IMAGE_ICON 	/* 联网获取的图标 */, 
		NETWORK_IMAGE_MIDDLE /* 联网获取的中号图 */, 
		UNKNOWN_IMAGE_TYPE 	/* 不知道类型的图标 */, 
		ROUND_IMAGE  /* 圆形图 */;

		ImageType() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}

		/**
		 * Codes do not follow declaration order: INSTALL_APK_ICON is 3 and NETWORK_IMAGE_MIDDLE is
		 * 2. NETWORK_IMAGE_ICON and UNKNOWN_IMAGE_TYPE both fall through to 1, and 9 is never
		 * returned.
		 */
		public int getCode() {
			if (this == INSTALL_APK_ICON) {
				return 3;
			} else if (this == NETWORK_IMAGE_MIDDLE) {
				return 2;
			} else if (this == UNINSTALL_APK_ICON) {
				return 5;
			} else if (this == LOCAL_IMAGE) {
				return 4;
			} else if (this == LOCAL_LARGER_IMAGE_THUMBNAIL) {
				return 6;
			} else if (this == LOCAL_VIDEO_THUMBNAIL) { //视频缩略图
				return 7;
			}  else if (this == LOCAL_AUDIO_COVER) { //封面
				return 8;
			} else if(this == ROUND_IMAGE) {
				return 10;
			}

			return 1;
		}
		
		/**
		 * 返回原来values的一个copy副本
		 * 
		 * @return
		 */
		public static ImageType[] copyValues() {
			return values().clone();
		}
	}

	private final static String TAG = "TXImageView";
	private static final String KEY_URL = "URL";
	private static final String KEY_TYPE = "TYPE";
	/**
	 * ImageLoadTask reads this on the image thread while updateImageView and the setters write it;
	 * volatile makes each write visible there. Null means no URL is bound.
	 */
	protected volatile String mImageUrlString = null;
	protected int defaultResId = -1;
	protected ImageType mImageType = ImageType.NETWORK_IMAGE_ICON;
	/**
	 * When 1, updateImageView replaces any requested type with ROUND_IMAGE.
	 */
	protected int mImageShape = 0;
	/**
	 * Created lazily in getImageHandler and shared by every instance, so the loads it runs are
	 * handled one at a time in post order.
	 */
	private static Handler imageHandler = null;
	// 直接显示位图
	Bitmap mBitmap = null;
	/**
	 * ImageHandler that receives message 0 from thumbnailRequestCompleted.
	 */
	private Handler mHandler = null;
	boolean mIsLoadFinish = false;
	private WeakReference<ViewInvalidateListener> mListener = null;

	Bitmap mDefaultBmp = null;

	ViewInvalidater invalidateHandler = new DefaultInvalidateHandler(this);
	/**
	 * When non-null, it steers sendImageRequest, ImageLoadTask and ImageHandler away from setting
	 * the bitmap on the view directly.
	 */
	ViewInvalidateListener invalidater;

	public TxImageView(Context context) {
		super(context);
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
		// The handler is created in the constructor, so it binds to the looper of the thread
		// constructing the view.
		createHandler();
	}

	TxImageView self = this;

	
	public void setDefaultImage(Bitmap defaultBmp){
		mDefaultBmp = defaultBmp;
	}
	
	/**
	 * The parameter shadows the field. For example, two calls with the same URL and type make the
	 * second return early only if the first load finished; otherwise the default bitmap is shown
	 * again and a new request is sent.
	 */
	public void updateImageView(String url, ImageType mImageType) {

		// The round override is also what gets compared with the old type below, so a round view
		// never counts as a type change for the same URL.
		if (mImageShape == 1)
			mImageType = ImageType.ROUND_IMAGE;
		ImageType oldImageType = this.mImageType;
		// 首先设置当前ImageType最为要使用的ImageType
		this.mImageType = mImageType;
		// An empty URL unbinds the view but leaves the current image showing. A late result for
		// the old URL then fails the URL checks.
		if (TextUtils.isEmpty(url)) {
			// 设回没有requested,也不能够load
			mIsLoadFinish = false;
			mImageUrlString = null;
			return;
		}

		// 图片url没有变化时等于不需要load它
		if (mImageUrlString != null && url.equals(mImageUrlString)
				&& oldImageType == mImageType && mIsLoadFinish) {
			return;
		} else {
			// 未load之前先默认为未load到
			mIsLoadFinish = false;
			mImageUrlString = url;
			mBitmap = null;
			// UNKNOWN_IMAGE_TYPE shows only the default bitmap and never requests a load.
			// mIsLoadFinish stays false, so every call repeats this.
			if (this.mImageType == ImageType.UNKNOWN_IMAGE_TYPE) {
				setImageBitmap(mDefaultBmp);

			} else {
				setImageBitmap(mDefaultBmp);
				sendImageRequest();
			}
		}
	}

	/**
	 * Clearing the URL makes any load still in flight fail the URL match. ImageHandler then leaves
	 * the view alone, while ImageApplyTask shows the default bitmap.
	 */
	public void setImageDrawableAndResetImageUrlString(Drawable d) {
		try {
			super.setImageDrawable(d);
		} catch (Throwable ex) {
			PatchErrorReporter.getInstance().releaseMemory();
		}
		mImageUrlString = null;
	}

	/**
	 * Changes the match key only: no load is sent, and mIsLoadFinish is left unchanged.
	 */
	public void setImageUrlString(String url) {
		mImageUrlString = url;
	}

	protected void sendImageRequest() {

		// 有invalidater时只构造加载消息，否则在图片线程中请求缩略图
		if (invalidater != null) {
			ViewInvalidateMessage message = new ViewInvalidateMessage(1);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put(KEY_URL, new String(mImageUrlString));
			message.params = param;
		} else {
			sendImageRequestToInvalidater();
		}
	}

	/**
	 * If the shared handler could not be obtained, nothing is queued and no load happens.
	 */
	final void sendImageRequestToInvalidater() {
		Handler handler = getImageHandler();
		if(handler != null)
			handler.post(new ImageLoadTask(this));
	}


	private void createHandler() {
		mHandler = new ImageHandler(this);
	}

	
	public void thumbnailRequestStarted(ThumbnailRequest obj) {
	}
	
	@Override
	public void thumbnailRequestCompleted(ThumbnailRequest obj) {
		// Results without a usable bitmap never reach ImageHandler, and mIsLoadFinish keeps its
		// current value.
		if (obj == null || obj.bitmap == null || obj.bitmap.isRecycled()) {
			return;
		}
		// Hands the request to case 0 of ImageHandler, which runs on the thread that owns
		// mHandler.
		Message msg = mHandler.obtainMessage(0, obj);
		msg.sendToTarget();
	}

	/**
	 * A cancelled request clears mIsLoadFinish, so the next updateImageView with the same URL and
	 * type retries.
	 */
	public void thumbnailRequestCancelled(ThumbnailRequest obj) {
		mIsLoadFinish = false;
	}

	@Override
	public void thumbnailRequestFailed(ThumbnailRequest obj) {
		// A failed request likewise clears mIsLoadFinish, so the same URL and type will be
		// requested again.
		mIsLoadFinish = false;
	}

	/**
	 * A null listener is ignored and keeps any earlier one. Only a weak reference is held, so the
	 * view does not keep the listener alive.
	 */
	public void setListener(ViewInvalidateListener listener) {
		if (listener != null) {
			mListener = new WeakReference<ViewInvalidateListener>(listener);
		}
	}

	/**
	 * Returns early on a null bitmap or when setListener never received a non-null listener.
	 */
	final void onImageLoadFinishCallListener(Bitmap bt) {
		if (bt == null || mListener == null) {
			return;
		}

		mListener.get();

	}

	public void setInvalidater(ViewInvalidateListener viewInvalidater) {
		invalidater = viewInvalidater;

	}

	/**
	 * If setting the drawable throws, the view is cleared to no drawable before memory is
	 * released.
	 */
	public void setImageResourceWithDrawable(Drawable drawable) {
		try {
			setImageDrawable(drawable);
		} catch (Throwable ex) {
			setImageDrawable(null);
			PatchErrorReporter.getInstance().releaseMemory();
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls from different views create only one shared
	 * handler.
	 */
	public static synchronized Handler getImageHandler() {
		if (imageHandler == null) {
			imageHandler = HandlerUtils.getHandler("TXImageViewHandler");
		}
		return imageHandler;
	}

}
