package com.belvano.jinangwengongju.cao.com.quyu.advertising.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanranex.youxizhushou.util.HttpGet;

import java.io.File;
import java.io.IOException;

/**
 * 异步加载图片：先存到缓存目录（已有就不再下载），再显示到ImageView
 */
public class AsyncImageTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;
    private File cacheDir;

    public AsyncImageTask(ImageView imageView, File cacheDir) {
        this.imageView = imageView;
        this.cacheDir = cacheDir;
        // the newest task for a view is the one whose picture it shows
        imageView.setTag(this);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        File file = new File(cacheDir, Integer.toHexString(params[0].hashCode()));
        try {
            HttpGet.saveBitmap(params[0], file);
        } catch (IOException e) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageView.getTag() == this) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
