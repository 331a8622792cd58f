/*
 * Loads thumbnail bitmaps from local sources (installed packages, APK archives, image and video
 * files, MP3 album art, app assets) and downloads remote ones over HTTP with resumable Range
 * requests. The constructor builds one ThumbnailCache per CACHE_SPECS entry, queues a
 * cache-cleaning task and sizes a fixed thread pool. submit wraps each request in a
 * ThumbnailRequestTask that is handed this instance and runs on that pool; getLocalThumbnail,
 * downloadResuming and updateRequestState are package-private for that use. The caches array is
 * the shared state and is addressed by position: index 0 holds partial download bytes, and the
 * other indexes hold finished thumbnails of each kind.
 */
package com.tencent.assistant.thumbnailCache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.BitmapUtils;
import com.tencent.assistant.utils.DeviceUtils;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public final class ThumbnailDownloader
{
    /**
     * Holder for the HTTP client; downloadResuming asks it for the client on every call instead of
     * keeping one, and resetHttpClient goes through it.
     */
    private HttpClientHolder thumbnailHttpClient;

    /**
     * Fixed pool created once in the constructor; every submit call queues onto it.
     */
    private ExecutorService downloadExecutor;

    /**
     * Pool size: starts at 4, and the constructor only ever replaces it with a larger value;
     * getThreadCount reports it.
     */
    private int threadCount;

    /**
     * One cache per CACHE_SPECS entry at the same index; package-private so other classes in the
     * package can reach a cache by its position.
     */
    ThumbnailCache[] caches;

    /**
     * Base content URI for album art; an album ID is appended as a path segment, so album 7 gives
     * .../albumart/7.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Order defines the cache indexes. Entry 0 holds partial bytes for resumable downloads, and
     * getLocalThumbnail, onMemoryWarning and the download code refer to caches by these positions,
     * so inserting or reordering entries changes which cache each of them touches. The first two
     * numbers of a spec are scaled by the heap modulus in the constructor; the last is passed
     * through unchanged.
     */
    static final ThumbnailSpec[] CACHE_SPECS = new ThumbnailSpec[] {
            new ThumbnailSpec("resuming", 0, 100, 0),
            new ThumbnailSpec("icon", 80, 600, 0),
            new ThumbnailSpec("middle", 10, 200, 0),
            new ThumbnailSpec("iconlocal", 80, 0, 0),
            new ThumbnailSpec("middlelocal", 20, 0, 0),
            new ThumbnailSpec("iconbyapk", 80, 600, 0),
            new ThumbnailSpec("middlebyorig", 10, 200, 0),
            new ThumbnailSpec("middlebyvideo", 10, 200, 0),
            new ThumbnailSpec("smallbymp3", 40, 400, 0),
            new ThumbnailSpec("tjdata", 0, 100, 0),
            new ThumbnailSpec("round", 30, 500, 128),
            new ThumbnailSpec("assets", 30, 1000, 0),
            };

    public ThumbnailDownloader()
    {
        // When both flags are set, printing the class object forces AntiLazyLoad to be loaded;
        // otherwise this block does nothing.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled)
        {
            System.out.print(AntiLazyLoad.class);
        }
        // Floor for the pool size; the check further down only replaces it with a larger product.
        threadCount = 4;
        caches = new ThumbnailCache[CACHE_SPECS.length];
        this.thumbnailHttpClient = new HttpClientHolder();
        // ----------
        // ThumbnailCache
        // ----------
        /**
         * 按堆大小系数缩放每个缓存的容量
         */
        float heapModulus = DeviceUtils.getHeapModulus();
        for (int i = 0; i < CACHE_SPECS.length; i++)
        {
            // width and maxSize are multiplied by the heap modulus and truncated by the int cast;
            // height is passed as is. With a modulus of 1.5, icon gets 120 and 900. With 0.75,
            // middle gets 7 (7.5 truncated) and 150. A zero number stays zero whatever the
            // modulus.
            caches[i] = new ThumbnailCache(CACHE_SPECS[i].key, CACHE_SPECS[i].key, (int) (CACHE_SPECS[i].width * heapModulus),
                (int) (CACHE_SPECS[i].maxSize * heapModulus), CACHE_SPECS[i].height, false);
        }

        // ----------
        // CleanCachesTask
        // ----------
        ThreadPoolManager.getInstance().execute(new CleanCachesTask(this));

        // ----------
        // ExecutorService
        // ----------
        int processExcutorSizeByDevice = DeviceUtils.getProcessExcutorSizeByDevice();
        // The product of processor count and per-device factor is used only when it is above 4.
        // For example, 8 cores times 2 gives 16 threads, while 2 cores times 1 gives 2, so the
        // pool keeps 4.
        if (4 < Runtime.getRuntime().availableProcessors() * processExcutorSizeByDevice)
        {
            threadCount = processExcutorSizeByDevice * Runtime.getRuntime().availableProcessors();
        }
        // With a fixed pool, at most threadCount requests run at once, and further submits wait in
        // the pool's unbounded queue.
        downloadExecutor = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * Maps the request type to a cache position through ThumbnailRequest.getCacheIndex and asks
     * only that cache for the key. Nothing is loaded or downloaded here.
     */
    public final Bitmap getThumbnail(String key, int type)
    {
        return (caches[ThumbnailRequest.getCacheIndex(type)]).getThumbnail(key);
    }

    public final int getThreadCount()
    {
        return threadCount;
    }

    /**
     * 提交缩略图请求到下载线程池
     * 
     * @param request
     * @return
     */
    public final Future<ThumbnailRequest> submit(ThumbnailRequest request)
    {
        // Each call creates a fresh task bound to this downloader and the request; the returned
        // Future lets the caller wait on it or cancel it.
        ThumbnailRequestTask task = new ThumbnailRequestTask(this, request);

        Future<ThumbnailRequest> future = null;
        if (task != null)
        {
            // Logging throughout this class is gated on SdkInfoHelper.isEnabled(), so the string
            // building is skipped when it is off.
            if (SdkInfoHelper.isEnabled())
            {
                Log.d("GodFather", "ThumbnailDownloader fetch request.url is " + request.getUrl() + " request.type is "
                        + request.getType() + " do mDownloaderTaskExecutor.submit");
            }

            future = (Future<ThumbnailRequest>) downloadExecutor.submit(task);
        }

        return future;
    }

    /**
     * 按请求类型从本地读取缩略图
     * 
     * @param request
     * @return
     */
    Bitmap getLocalThumbnail(ThumbnailRequest request)
    {
        // Dispatches on the raw request type, not on getCacheIndex. Types without a case,
        // including the ones fetched over the network, return null. Only types 3 and 4 touch a
        // cache here.
        Bitmap bitmap;
        switch (request.getType())
        {
            case 3:
                // The request type doubles as the cache index, so the package icon is stored in
                // caches[3], the iconlocal spec.
                bitmap = getThumbnailByPackage(request.getUrl(), request.getType());
                break;
            case 4:
            {
                String key = request.getUrl();
                int cacheIndex = request.getType();
                // Here too the type is the cache index: the drawable comes from caches[4]'s
                // loadDrawable and is converted to a bitmap.
                bitmap = BitmapUtils.drawableToBitmap(caches[cacheIndex].loadDrawable(key));
                break;
            }
            case 5:
                // Unlike type 3, an icon read from an APK file is not put into any cache here.
                bitmap = getThumbnailByApk(request.getUrl());
                break;
            case 6:
            {
                // 本地图片按120x120采样后裁剪
                String path = request.getUrl();
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
                // sample size can be chosen before the real decode.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int outHeight = options.outHeight;
                int sampleSize = options.outWidth / 120;
                int heightRatio = outHeight / 120;
                // Keeps the smaller of the two ratios so that neither side falls below 120 after
                // sampling. Example 960x480: ratios 8 and 4, sample 4, decoded at 240x120.
                if (sampleSize >= heightRatio)
                {
                    sampleSize = heightRatio;
                }
                // Images under 120 pixels on a side give a ratio of 0, so the floor of 1 decodes
                // them at full size. An unreadable file reports outWidth -1, which also lands on
                // 1; the decode then yields null and extractThumbnail returns null.
                options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
                options.inJustDecodeBounds = false;
                // extractThumbnail scales and centre-crops to 120x120; flag 2 lets it recycle the
                // intermediate decoded bitmap.
                bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, options), 120, 120, 2);
                break;
            }
            case 7:
                // A frame from the video is cropped to 150x150 in the same way; a null frame
                // passes through as null.
                bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(request.getUrl(), 1), 150, 150, 2);
                break;
            case 8:
                bitmap = getThumbnailByMp3(request.getUrl());
                break;
            case 11:
                bitmap = getThumbnailFromAssets(request.getUrl());
                break;
            default:
                bitmap = null;
                break;
        }
        return bitmap;
    }

    /**
     * Only states 0 and 2 are written to the request; any other value is ignored and the request
     * keeps its current state.
     */
    void updateRequestState(ThumbnailRequest request, int state)
    {
        switch (state)
        {
            case 0:
                request.setState(state);
                break;
            case 2:
                request.setState(state);
                break;
            default:
                break;
        }
    }

    /**
     * 断点续传式的下载
     * 
     * @param key
     * @param url
     * @param type
     * @return
     */
    byte[] downloadResuming(String key, String url, int type)
    {
        // The client is taken from the holder at call time, so a reset done between downloads
        // affects the next call.
        HttpClient httpClient = thumbnailHttpClient.getHttpClient();
        // ----------
        // HttpUriRequest
        // ----------
        HttpGet request = new HttpGet(url);

        request.addHeader("Accept-Language", "zh-cn");
        request.addHeader("User-Agent", "SA/2.0.1");
        /**
         * 先检查resuming缓存目录下面是否存在与当前key相同的文件
         */
        long downloadResumingSize = 0L;

        // ----------
        // 读取断点续传文件大小
        // ----------
        downloadResumingSize = caches[0].getFileSizeForKey(key);
        // Resumes from the end of the partial file in caches[0]. With 22519 bytes stored the
        // header is bytes=22519-; a size of 0 gives bytes=0-, which asks for the whole body.
        String rangeStr = "bytes=" + downloadResumingSize + "-";

        request.addHeader("Range", rangeStr);

        if (SdkInfoHelper.isEnabled())
        {
            Log.d("GodFather", "ThumbnailDownloader downloadResuming for url is " + key + " type is " + type
                    + " downloadResumingSize is " + downloadResumingSize);
        }

        // ----------
        // byte[]
        // ----------
        byte[] bytes = null;
        byte[] bs = null;
        HttpResponse response;
        try
        {
            // The response goes straight to the decoder, which also consumes its entity.
            // Exceptions thrown while executing or decoding land in the catches below.
            response = httpClient.execute(request);
            bs = decodeDownloadResumingResponse(key, type, response);
        } catch (ClientProtocolException e)
        {
            // ClientProtocolException is a subclass of IOException, so its catch must come before
            // the IOException one. Every failure path returns a distinct one-byte array instead of
            // throwing.
            bs = new byte[] { 105 };
        } catch (IOException e)
        {
            // Both timeout classes are IOExceptions and are told apart by instanceof. Connect
            // timeouts, read timeouts and other I/O errors each get a different one-byte result.
            if (e instanceof ConnectTimeoutException)
            {
                bs = new byte[] { 102 };
            }
            else if (e instanceof SocketTimeoutException)
            {
                bs = new byte[] { 103 };
            }
            else
            {
                bs = new byte[] { 104 };
            }
        } catch (Exception e)
        {
            // Anything else ends here, including a NumberFormatException or
            // StringIndexOutOfBoundsException from parsing response headers in the decoder.
            e.printStackTrace();
            bs = new byte[] { 106 };
        }
        bytes = bs;
        return bytes;
    }

    /**
     * 解析服务器返回的断点续传数据
     * 
     * @param key
     * @param type
     * @param response
     * @return
     */
    private byte[] decodeDownloadResumingResponse(String key, int type, HttpResponse response)
    {

        // ----------
        // HttpResponse
        // ----------
        if (response == null)
        {
            // A null response gets its own one-byte result, and the partial file is left
            // untouched.
            return new byte[] { 111 };
        }

        // ----------
        // 断点续传
        // ----------
        int serverContentLength = 0;

        // Only 200 and 206 are read. For any other status the body is discarded and the partial
        // file kept, so the next call asks for the same range again.
        int StatusCode = response.getStatusLine().getStatusCode();

        // ----------
        // 获取本地文件大小
        // ----------
        long downloadResumingSize = caches[0].getFileSizeForKey(key);

        if (SdkInfoHelper.isEnabled())
        {
            Log.d("GodFather", "ThumbnailDownloader decodeDownloadResumingResponse StatusCode is " + StatusCode
                    + " downloadResumingSize is " + downloadResumingSize);
        }
        if (200 == StatusCode || 206 == StatusCode)
        {
            // Set when the response carries Content-Range, meaning the server answered the Range
            // header; a plain 200 leaves it false.
            boolean isRangeReget = false;
            // Start offset reported by the server. It stays 0 without Content-Range, so the
            // completeness check below then compares against Content-Length alone.
            int serverContentRange = 0;
            for (Header header : response.getAllHeaders())
            {
                if ("Content-Range".equalsIgnoreCase(header.getName()))
                {
                    if (SdkInfoHelper.isEnabled())
                    {
                        Log.d("GodFather", "ThumbnailDownloader decodeDownloadResumingResponse downloadResumingSize is "
                                + downloadResumingSize + " & server response " + header.getName() + " is "
                                + header.getValue());
                    }
                    isRangeReget = true;
                    // Takes the text between "bytes " and the first "-": for "bytes
                    // 22519-22678/22679" that is 22519. A header of another shape throws, and
                    // because this is outside the try below, the exception reaches
                    // downloadResuming's generic catch.
                    serverContentRange =Integer.valueOf(header.getValue().substring(header.getValue().indexOf("bytes ") + 6, header.getValue().indexOf("-")));
                    if (SdkInfoHelper.isEnabled())
                    {
                        // bytes 0-22518/22679
                        Log.d("GodFather", "ThumbnailDownloader decodeDownloadResumingResponse downloadResumingSize is "
                                + downloadResumingSize + " & server response " + header.getName() + " is " + serverContentRange);
                    }
                    if (serverContentRange != downloadResumingSize)
                    {
                        if (SdkInfoHelper.isEnabled())
                        {
                            Log.d("GodFather",
                                    "ThumbnailDownloader decodeDownloadResumingResponse downloadResumingSize is "
                                            + downloadResumingSize + " & server response " + header.getName() + " is " + serverContentRange + " not match");
                        }
                        // 起始位置不一致，删除缓存文件重新下载
                        caches[0].deleteFileForKey(key);
                        // A start offset other than the local size would overlap or leave a gap
                        // between the prefix and the body. The partial file is therefore dropped,
                        // so a later attempt can start over.
                        return new byte[] { 112 };
                    }
                }
                if ("Content-Length".equalsIgnoreCase(header.getName()))
                {
                    // This is the length of this response's body only (160 for the range above),
                    // not the size of the whole file.
                    serverContentLength = Integer.valueOf(header.getValue());
                    if (SdkInfoHelper.isEnabled())
                    {
                        Log.d("GodFather", "ThumbnailDownloader decodeDownloadResumingResponse downloadResumingSize is "
                                + downloadResumingSize + " & server response Content-Lengt is " + serverContentLength);
                    }
                }
            }
            // ----------
            // InputStream
            // ----------
            InputStream inputStream = null;
            // ----------
            // ByteArrayOutputStream
            // ----------
            ByteArrayOutputStream baos = null;
            // ----------
            // HttpEntity
            // ----------
            HttpEntity entity = null;
            byte[] bs = null;
            try
            {
                entity = response.getEntity();
                inputStream = entity.getContent();
                baos = new ByteArrayOutputStream();
                byte[] downloadResumingBuf = null;
                // Network data is copied through this 1024-byte buffer.
                byte[] buf = new byte[1024];
                /*
                 * Range的取值为0说明是第一次下载或者重新下载
                 */
                if ((0 != downloadResumingSize))
                {
                    // Local bytes exist but the server ignored the range and is sending the whole
                    // file. Appending it would duplicate the prefix, so the partial file is
                    // dropped without reading the body.
                    if (!isRangeReget)
                    {
                        if (SdkInfoHelper.isEnabled())
                        {
                            Log.d("GodFather",
                                    "ThumbnailDownloader decodeDownloadResumingResponse server not support download resuming "
                                            + key + " must reloading");
                        }
                        // ----------
                        // 删除缓存文件
                        // ----------
                        caches[0].deleteFileForKey(key);
                        return new byte[] { 112 };
                    }
                    // ----------
                    // 读取断点续传缓存数据
                    // ----------
                    downloadResumingBuf = caches[0].readDataForKey(key);
                    // A partial file whose size was known but whose contents cannot be read is
                    // discarded rather than resumed past a missing prefix.
                    if (downloadResumingBuf == null)
                    {
                        if (SdkInfoHelper.isEnabled())
                        {
                            Log.d("GodFather", "ThumbnailDownloader decodeDownloadResumingResponse readFromCacheFile fail");
                        }
                        // ----------
                        // 删除缓存文件
                        // ----------
                        caches[0].deleteFileForKey(key);
                        return new byte[] { 112 };
                    }

                    if (SdkInfoHelper.isEnabled())
                    {
                        Log.d("GodFather", "ThumbnailDownloader decodeDownloadResumingResponse readDataFromCache for "
                                + key + " downloadResumingBuf.length is " + downloadResumingBuf.length);
                    }
                    /*
                     * 先把缓存文件写入内存
                     */
                    baos.write(downloadResumingBuf, 0, downloadResumingBuf.length);
                }
                // The stored prefix was written into the buffer first, so after this loop it holds
                // the prefix followed by the new bytes, in file order.
                int bytesRead = -1;
                while (true)
                {
                    // ----------
                    // 接着写入内存
                    // ----------
                    bytesRead = inputStream.read(buf, 0, 1024);
                    // read returns -1 only at end of stream; a shorter read is copied with its
                    // actual length.
                    if (-1 == bytesRead)
                    {
                        break;
                    }
                    baos.write(buf, 0, bytesRead);
                }
                baos.flush();
                // ----------
                //判断是否完整
                // ----------
                if (baos.size() == serverContentRange + serverContentLength)
                {
                    // The download is complete when the buffer size equals the start offset plus
                    // this body: 22519 + 160 = 22679 for the range example, or 0 + Content-Length
                    // for a plain 200.
                    bs = baos.toByteArray();
                    // ----------
                    // 写入cache文件
                    // ----------
                    caches[type].writeFileForKey(key, bs);
                    // ----------
                    // 删除断点续传临时文件
                    // ----------
                    caches[0].deleteFileForKey(key);

                    // The finished bytes went to caches[type] before the partial copy was deleted,
                    // so a failure between those two steps leaves the partial data rather than
                    // losing both.
                    return bs;
                }
                // ----------
                //不完整，则继续使用缓存文件续传
                // ----------
                if (SdkInfoHelper.isEnabled())
                {
                    Log.d("GodFather", "ThumbnailDownloader decodeDownloadResumingResponse serverContentLength " +
                              serverContentLength + " not match baos.size "+ baos.size());
                }
                // Incomplete: everything gathered so far, prefix included, replaces the partial
                // file, so the next call's Range starts at the new size.
                caches[0].writeFileForKey(key, baos.toByteArray());
                return new byte[] { 112 };
            } catch (Exception e)
            {
                /*
                 * 发生异常时,把当前的断点续传数据写入缓存临时文件中
                 */
                if (baos != null)
                {
                    // Bytes read before the failure are kept the same way, so an interrupted
                    // transfer still moves the next resume point forward.
                    caches[0].writeFileForKey(key, baos.toByteArray());
                }
                bs = new byte[] { 113 };
                return bs;
            } finally
            {
                /*
                 * 释放会话
                 */
                if (inputStream != null)
                {
                    // This finally runs on every path of the 200/206 branch, including the early
                    // returns for range problems. The entity is therefore consumed and its
                    // connection released even when the body was never read.
                    try
                    {
                        inputStream.close();
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                if (baos != null)
                {
                    try
                    {
                        baos.close();
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                if (entity != null)
                {
                    try
                    {
                        entity.consumeContent();
                    } catch (IOException e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }
        }
        else
        {
            // The body of a response with another status is consumed so that the client's
            // connection is released.
            HttpEntity errorEntity = response.getEntity();
            if (errorEntity != null)
            {
                try
                {
                    errorEntity.consumeContent();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return new byte[] { 112 };
        }
    }

    /**
     * 读取已安装应用的ICON
     * 
     * @return
     */
    final Bitmap getThumbnailByPackage(String packagePath, int cacheIndex)
    {
        // Looks the string up as an installed package name. A resulting bitmap is stored in
        // caches[cacheIndex] under the same string; an unknown package is logged and gives null.
        Bitmap bitmap = null;
        try
        {
            PackageManager pm = GlobalManager.self().getContext().getPackageManager();
            if (pm != null)
            {
                Drawable drawable = pm.getApplicationIcon(packagePath);
                bitmap = BitmapUtils.drawableToBitmap(drawable);
                if (bitmap != null)
                {
                    if (SdkInfoHelper.isEnabled())
                    {
                        Log.d("GodFather", "ThumbnailDownloader getThumbnailAtPKMG url is " + packagePath
                                + " from PackageManager successful");
                    }

                    /**
                     * 缓存这个ICON
                     */
                    caches[cacheIndex].putThumbnail(packagePath, bitmap);
                }
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** A copy of the bitmap for the cache, so the caller's one can be recycled apart. */
    static Bitmap copyBitmap(Bitmap bitmap)
    {
        // A bitmap whose config is null is copied as ARGB_8888; the copy is immutable because the
        // second argument is false.
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    /**
     * 重置HttpClient
     */
    public final void resetHttpClient()
    {
        thumbnailHttpClient.resetHttpClient();
    }

    public final void onMemoryWarning()
    {
        /**
         * 释放一些内置空间
         */
        caches[10].clear();
        // Only the round, middle, middlelocal, middlebyorig and middlebyvideo caches (indexes 10,
        // 2, 4, 6, 7) are cleared; the icon caches and the partial-download cache at index 0 are
        // kept.
        caches[2].clear();
        caches[4].clear();
        caches[6].clear();
        caches[7].clear();

        if (SdkInfoHelper.isEnabled())
        {
            Log.d("GodFather", "ThumbnailDownloader onMemoryWarning");
        }
    }

    /**
     * 读取assets目录下的图片
     * 
     * @param uri
     * @return
     */
    private static Bitmap getThumbnailFromAssets(String uri)
    {
        Bitmap bitmap = null;
        InputStream is = null;
        try
        {
            is = GlobalManager.self().getContext().getAssets().open(uri);
            // A stream that is not a decodable image yields null without an exception, and that
            // null is returned as is.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e)
        {
            // 读取出现异常，关闭输入流
            MidUtils.closeQuietly(is);
        }
        return bitmap;
    }

    /**
     * 获取apk文件的应用图标
     * 
     * @param sourceDir
     * @return
     */
    static Bitmap getThumbnailByApk(String sourceDir)
    {
        // getPackageArchiveInfo获取没有安装过应用的应用信息，只要知道apk的路径即可
        PackageInfo info = null;
        // Any failure while parsing the archive is swallowed and leaves info null, so the method
        // returns null.
        try
        {
            info = GlobalManager.self().getContext().getPackageManager().getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
        } catch (Exception e)
        {
        }
        if (info != null)
        {
            ApplicationInfo applicationInfo = info.applicationInfo;
            // 应用没有安装的时候获取不到apk路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                // Info parsed from an archive has no source paths. Pointing both at the file lets
                // loadIcon read the icon from the archive's resources; below API level 8 they stay
                // unset.
                applicationInfo.sourceDir = sourceDir;// 获取apk的路径
                applicationInfo.publicSourceDir = sourceDir;// 获取apk的路径
            }

            Drawable loadIcon = applicationInfo.loadIcon(GlobalManager.self().getContext().getPackageManager());
            if (loadIcon != null)
            {
                // Only bitmap-backed icons are returned: a StateListDrawable is reduced to its
                // current state, and any other drawable type gives null.
                if (loadIcon instanceof BitmapDrawable)
                {
                    return ((BitmapDrawable) loadIcon).getBitmap();
                }
                else if (loadIcon instanceof StateListDrawable)
                {
                    return ((BitmapDrawable) ((StateListDrawable) loadIcon).getCurrent()).getBitmap();
                }
            }
        }
        return null;
    }

    /**
     * 读取手机上的MP3
     * 
     * @param thumbnailSource
     * @return
     */
    static Bitmap getThumbnailByMp3(String thumbnailSource)
    {
        Bitmap bitmap = null;

        // ----------
        // 获取歌曲ID和专辑ID
        // ----------
        int spi = thumbnailSource.indexOf("|");
        // The source string is "songId|albumId", for example "42|7". Without a "|" nothing is read
        // and null is returned.
        if (-1 != spi)
        {
            long songId = -1L;
            long albumId = -1L;
            // Both parts must parse as longs; a non-numeric part throws NumberFormatException,
            // which is not caught in this method.
            songId = Long.parseLong(thumbnailSource.substring(0, spi));
            albumId = Long.parseLong(thumbnailSource.substring(spi + 1, thumbnailSource.length()));

            if (SdkInfoHelper.isEnabled())
            {
                Log.d("GodFather", "ThumbnailDownloader getThumbnailByMP3 url is " + thumbnailSource + " songID : "
                        + songId + " albumID : " + albumId);
            }
            // A negative album ID switches to the per-song art lookup, as in "42|-1"; when both
            // IDs are negative nothing is loaded.
            if (albumId < 0)
            {
                if (songId >= 0)
                {
                    bitmap = getArtworkFromFile(songId, -1L);
                }
            }
            else
            {
                // ----------
                // ContentResolver
                // ----------
                ContentResolver contentResolver = GlobalManager.self().getContext().getContentResolver();
                Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);

                if (SdkInfoHelper.isEnabled())
                {
                    Log.d("GodFather", "ThumbnailDownloader getThumbnailByMP3 url is " + thumbnailSource
                            + " Uri is " + ALBUM_ART_URI + "/" + albumId);
                }

                // ----------
                // MP3专辑图片获取
                // ----------
                if (uri != null)
                {
                    InputStream in = null;
                    try
                    {
                        // ----------
                        // MP3专辑图片获取
                        // ----------
                        in = contentResolver.openInputStream(uri);
                        // The first pass reads only the bounds, which consumes the stream; the
                        // stream is closed and reopened below for the real decode.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(in, null, options);
                        int outWidth = options.outWidth;
                        int outHeight = options.outHeight;
                        // 按30像素的目标尺寸计算采样率
                        int sampleSize = Math.max(outWidth / 30, outHeight / 30);
                        // The sample size aims for about 30 pixels on the side with the larger
                        // ratio, then steps back by one for each side that sampling would push
                        // from over 30 to under 30. Example 300x200: max(10, 6) is 10; width
                        // 300/10 is 30, which is kept; height 200/10 is 20, so the size becomes 9.
                        // BitmapFactory rounds it down to the power of two 8. An image under 30 on
                        // both sides gives 0, so it is decoded at 1.
                        if (sampleSize == 0)
                        {
                            sampleSize = 1;
                        }
                        else
                        {
                            if (sampleSize > 1 && outWidth > 30 && outWidth / sampleSize < 30)
                            {
                                sampleSize--;
                            }
                            if (sampleSize > 1 && outHeight > 30 && outHeight / sampleSize < 30)
                            {
                                sampleSize--;
                            }
                            if (SdkInfoHelper.isEnabled())
                            {
                                Log.d("GodFather", "ThumbnailDownloader computeSampleSize candidate is " + sampleSize);
                            }
                        }
                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;
                        options.inDither = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        if (in != null)
                        {
                            try
                            {
                                in.close();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        in = contentResolver.openInputStream(uri);
                        // The reopened stream is decoded with the chosen sample size and ARGB_8888
                        // output.
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } catch (FileNotFoundException ex1)
                    {
                        // ----------
                        // MP3没有专辑图片从文件中获取
                        // ----------
                        if (SdkInfoHelper.isEnabled())
                        {
                            Log.d("GodFather", "ThumbnailDownloader getThumbnailByMP3 url is "
                                    + thumbnailSource + " Uri is " + ALBUM_ART_URI + "/" + albumId
                                    + " FileNotFoundException.");

                            ex1.printStackTrace();
                        }
                        // When the album art URI cannot be opened, both IDs go to
                        // getArtworkFromFile. A result with no config is copied as RGB_565.
                        bitmap = getArtworkFromFile(songId, albumId);
                        if (bitmap != null)
                        {
                            if (bitmap.getConfig() == null)
                            {
                                bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
                            }
                        }
                    } finally
                    {
                        if (in != null)
                        {
                            try
                            {
                                in.close();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        if (SdkInfoHelper.isEnabled())
        {
            Log.d("GodFather", "ThumbnailDownloader getThumbnailByMP3 url is " + thumbnailSource
                    + ((bitmap != null) ? " successful" : " failure"));
        }
        return bitmap;
    }

    /**
     * Decodes album art through a file descriptor. A non-negative album ID selects the album art
     * URI; otherwise the song's own albumart URI is used; with both negative it only logs and
     * returns null. Only FileNotFoundException is caught, and the descriptor is closed in finally.
     */
    private static Bitmap getArtworkFromFile(long songid, long albumid)
    {
        Bitmap bitmap = null;

        // ----------
        // 必须得有一个值
        // ----------
        if (albumid < 0 && songid < 0)
        {
            if (SdkInfoHelper.isEnabled())
            {
                Log.d("GodFather", "ThumbnailDownloader getArtworkFromFile Must specify an album or a song ID");
            }
        }
        else
        {
            FileDescriptor fd = null;
            ParcelFileDescriptor pfd = null;

            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (albumid < 0)
                {
                    Uri uri = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");

                    if (SdkInfoHelper.isEnabled())
                    {
                        Log.d("GodFather", "ThumbnailDownloader getArtworkFromFile songID is " + songid + " albumID is "
                                + albumid + " Uri is content://media/external/audio/media/" + songid
                                + "/albumart");
                    }
                    ContentResolver res = GlobalManager.self().getContext().getContentResolver();
                    pfd = res.openFileDescriptor(uri, "r");
                    if (pfd != null)
                    {
                        fd = pfd.getFileDescriptor();
                    }
                }
                else
                {
                    Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumid);

                    if (SdkInfoHelper.isEnabled())
                    {
                        Log.d("GodFather", "ThumbnailDownloader getArtworkFromFile songID is " + songid + " albumID is "
                                + albumid + " Uri is " + ALBUM_ART_URI + "/" + albumid);
                    }
                    ContentResolver res = GlobalManager.self().getContext().getContentResolver();
                    pfd = res.openFileDescriptor(uri, "r");
                    if (pfd != null)
                    {
                        fd = pfd.getFileDescriptor();
                    }
                }
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                // Bounds pass: fills outWidth and outHeight so the sample size can be set before
                // the pixel decode from the same descriptor.
                BitmapFactory.decodeFileDescriptor(fd, null, options);
                // The image size measured in the bounds pass sets the sample size, so that
                // neither side drops below 30 pixels.
                int sampleSize = Math.min(options.outWidth / 30, options.outHeight / 30);
                // Example 300x200: min(10, 6) gives 6, which BitmapFactory rounds down to 4, for
                // about 75x50. An image under 30 on a side gives 0, which the floor turns into 1.
                options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
                /*
                 * 解析图片
                 */
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);

            } catch (FileNotFoundException ex)
            {
                // URI对应的文件找不到
                if (SdkInfoHelper.isEnabled())
                {
                    Log.i("GodFather", "ThumbnailDownloader getArtworkFromFile songID is " + songid + " albumID is "
                            + albumid + " FileNotFoundException.");
                    ex.printStackTrace();
                }
            } finally
            {
                if (pfd != null)
                {
                    try
                    {
                        pfd.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (SdkInfoHelper.isEnabled())
        {
            Log.i("GodFather", "ThumbnailDownloader getArtworkFromFile songID is " + songid + " albumID is " + albumid
                    + ((bitmap != null) ? " successful" : " failure"));
        }
        return bitmap;
    }

    /**
     * 将Bitmap转换成byte数组
     * 
     * @param bitmap
     * @return
     */
    public static byte[] bitmapToBytes(Bitmap bitmap)
    {
        // Encodes as PNG, which is lossless, so the quality value 100 has no effect.
        // ByteArrayOutputStream keeps its data after close, so toByteArray still returns the
        // encoded bytes. The result is null only if flushing or closing throws.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] fByte = null;

        if (baos != null)
        {
            try
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                fByte = baos.toByteArray();

            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (SdkInfoHelper.isEnabled())
        {
            Log.d("GodFather", "ThumbnailDownloader getBitmapToByte " + ((fByte != null) ? "successful" : "failure"));
        }
        return fByte;
    }

}
