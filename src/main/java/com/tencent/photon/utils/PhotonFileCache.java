package com.tencent.photon.utils;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.db.helper.SqlConnection;
import com.tencent.assistant.db.table.PhotonFileTable;
import com.tencent.assistant.manager.AssetImageLoader;
import com.tencent.assistant.patch.PatchConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves files from three places in turn: the in-memory map, files under MidUtils.getBaseDir(),
 * and the bundled assets. One lock serializes updates, listing and reads.
 */
public final class PhotonFileCache
{
    /**
     * Written to disk, with its version recorded by name in the PhotonFile table.
     */
    public static final class VersionedFile
    {

        public String name;
        public byte data[];
        public long version;

        public VersionedFile()
        {
            if(com.tencent.radio.dalvikhack.NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) System.out.print(com.tencent.radio.dalvikhack.AntiLazyLoad.class);
        }
    }

    /**
     * Kept only in memory. This class never writes it to disk.
     */
    public static final class CachedFile
    {

        public String name;
        public byte data[];

        public CachedFile()
        {
            if(com.tencent.radio.dalvikhack.NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) System.out.print(com.tencent.radio.dalvikhack.AntiLazyLoad.class);
        }
    }


    public PhotonFileCache()
    {
        if(com.tencent.radio.dalvikhack.NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) System.out.print(com.tencent.radio.dalvikhack.AntiLazyLoad.class);
        memoryFiles = new ConcurrentHashMap<String, byte[]>();
        pendingFiles = new ConcurrentHashMap<String, byte[]>();
        lock = new ReentrantLock();
    }

    public static PhotonFileCache getInstance()
    {
        if(instance == null)
            instance = new PhotonFileCache();
        return instance;
    }

    // Keeps the first list in memory; writes the second to disk and records its version in the table
    public void updateFiles(List<CachedFile> list, List<VersionedFile> list1)
    {
        // Taken before the try, so the finally only releases a lock that was acquired.
        lock.lock();
        int i = 0;
        try
        {
            for(; i < list.size(); i++)
            {
                CachedFile cachedfile = list.get(i);
                // ConcurrentHashMap rejects null keys and values. An entry with a null name or
                // data throws here, and the entries before it stay applied.
                memoryFiles.put(cachedfile.name, cachedfile.data);
            }
            for(int j = 0; j < list1.size(); j++)
            {
                VersionedFile versionedfile = list1.get(j);
                String s = versionedfile.name;
                byte abyte0[] = versionedfile.data;
                long l = versionedfile.version;
                new PhotonFileTable();
                // Only names that are already pending get their data replaced. This method never
                // adds a new pending entry.
                if(pendingFiles.get(s) != null)
                    pendingFiles.put(s, abyte0);
                // The name is appended straight onto the base directory with no separator added.
                // Reads and listing build the path the same way.
                MidUtils.prepareFile((new StringBuilder()).append(MidUtils.getBaseDir()).append(s).toString());
                MidUtils.writeFile(abyte0, (new StringBuilder()).append(MidUtils.getBaseDir()).append(s).toString());
                SqlConnection dbconnection = PhotonFileTable.getDatabase().getWritableDb();
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("version", Long.valueOf(l));
                boolean flag;
                // Update first and insert only when no row matched, so each name keeps a single
                // row that holds the latest version.
                if(dbconnection.update("PhotonFile", contentvalues, "name=?", new String[] {
            s
        }) > 0)
                    flag = true;
                else
                    flag = false;
                if(!flag)
                {
                    SqlConnection dbconnection1 = PhotonFileTable.getDatabase().getWritableDb();
                    ContentValues contentvalues1 = new ContentValues();
                    contentvalues1.put("name", s);
                    contentvalues1.put("version", Long.valueOf(l));
                    if(dbconnection1.insert("PhotonFile", null, contentvalues1) > 0L);
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    // Drops table rows whose file is missing on disk, then reloads the list
    public List<PhotonFileTable.PhotonFileEntry> listFiles()
    {
        ArrayList<PhotonFileTable.PhotonFileEntry> arraylist = new ArrayList<PhotonFileTable.PhotonFileEntry>();
        lock.lock();
        try
        {
            PhotonFileTable photonfiletable = new PhotonFileTable();
            photonfiletable.loadFiles(arraylist);
            for(int i = 0; i < arraylist.size(); i++)
            {
                PhotonFileTable.PhotonFileEntry photonfileentry = arraylist.get(i);
                String s = photonfileentry.name;
                Object obj = (new StringBuilder()).append(MidUtils.getBaseDir()).append(s).toString();
                // An empty path counts as a missing file, so its row is deleted too.
                if(TextUtils.isEmpty(((CharSequence) (obj))))
                    obj = null;
                else
                    obj = new File(((String) (obj)));
                if(obj == null || !((File) (obj)).exists())
                {
                    String s1 = photonfileentry.name;
                    PhotonFileTable.getDatabase().getWritableDb().delete("PhotonFile", "name = ?", new String[] {
                        s1
                    });
                }
            }
            // Loaded again so the returned list reflects the deletions above.
            photonfiletable.loadFiles(arraylist);
        }
        finally
        {
            lock.unlock();
        }
        return arraylist;
    }

    // Looks in memory first, then in the file on disk, then in the bundled assets
    public byte[] loadBytes(String s, boolean flag)
    {
        lock.lock();
        ByteArrayOutputStream bytearrayoutputstream = null;
        try
        {
            // A memory hit returns the stored array itself, so changing it changes the cached
            // data.
            byte abyte0[] = memoryFiles.get(s);
            if(abyte0 != null)
                return abyte0;
            bytearrayoutputstream = new ByteArrayOutputStream();
            if(MidUtils.readFile((new StringBuilder()).append(MidUtils.getBaseDir()).append(s).toString(), bytearrayoutputstream))
            {
                abyte0 = bytearrayoutputstream.toByteArray();
            } else
            {
                AssetImageLoader.getInstance();
                abyte0 = AssetImageLoader.readAssetBytes(s);
            }
            return abyte0;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // Any failure is logged and reported as null.
            return null;
        }
        finally
        {
            if(bytearrayoutputstream != null)
                try
                {
                    bytearrayoutputstream.close();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            // Released only after the stream is closed, on every path.
            lock.unlock();
        }
    }

    /**
     * Only a null byte result falls back to the asset loader with the callback. Bytes that do not
     * decode give null with no fallback.
     */
    public static Bitmap loadBitmap(String s, AssetImageLoader.BitmapCallback bitmapcallback)
    {
        byte abyte0[] = getInstance().loadBytes(s, true);
        Bitmap bitmap;
        if(abyte0 == null)
        {
            bitmap = AssetImageLoader.getInstance().loadBitmap(s, bitmapcallback);
        } else
        {
            bitmap = null;
            try
            {
                bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
            }
            catch(Exception exception) { }
            return bitmap;
        }
        return bitmap;
    }

    private static PhotonFileCache instance;
    private Lock lock;
    private Map<String, byte[]> memoryFiles;
    private Map<String, byte[]> pendingFiles;

}
