package com.belvano.jinangwengongju.cao.com.quyu.uninstaller.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 图片下载：内存里有就直接返回，没有就异步下载（交给应用启动时初始化的ImageLoader），下载完回调监听
 */
public class ImageDownLoader {
	private static ImageDownLoader instance;

	public static synchronized ImageDownLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDownLoader();
		}
		return instance;
	}

	public Bitmap downloadImage(String url, final onImageLoaderListener listener) {
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
		if (!cached.isEmpty()) {
			return cached.get(0);
		}
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onImageLoader(loadedImage, imageUri);
			}
		});
		return null;
	}

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}
}
