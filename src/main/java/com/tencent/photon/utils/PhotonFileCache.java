/*
 * Holds files by name in three tiers: an in-memory map filled by updateFiles, files under
 * MidUtils.getBaseDir(), and bundled assets read through AssetImageLoader. updateFiles also writes
 * versioned files to disk and upserts their version into the PhotonFile table. listFiles
 * reconciles that table against the files actually on disk. One ReentrantLock makes updateFiles,
 * listFiles and loadBytes run one at a time on the shared instance. loadBitmap decodes whatever
 * loadBytes finds and falls back to AssetImageLoader's own bitmap loading when nothing is found.
 */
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

public final class PhotonFileCache
{
    /**
     * A file together with the version number that updateFiles writes into the PhotonFile table
     * for it.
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
     * A name and its bytes that updateFiles keeps only in memory; no version or disk copy is made
     * for it.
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
        // Keyed by file name; every access shown here also happens while lock is held.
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
    public void updateFiles(List<CachedFile> cachedFiles, List<VersionedFile> versionedFiles)
    {
        // Taken before the try, so the finally only unlocks a lock this thread actually holds.
        lock.lock();
        int i = 0;
        try
        {
            // Memory entries are stored before any disk work; a later entry with the same name
            // replaces an earlier one.
            for(; i < cachedFiles.size(); i++)
            {
                CachedFile cachedFile = cachedFiles.get(i);
                memoryFiles.put(cachedFile.name, cachedFile.data);
            }
            for(int j = 0; j < versionedFiles.size(); j++)
            {
                VersionedFile versionedFile = versionedFiles.get(j);
                String name = versionedFile.name;
                byte data[] = versionedFile.data;
                long version = versionedFile.version;
                new PhotonFileTable();
                // pendingFiles gets the new bytes only when it already has an entry for this name;
                // no new names are added to it here.
                if(pendingFiles.get(name) != null)
                    pendingFiles.put(name, data);
                // prepareFile runs on the same path before writeFile. The path is the base
                // directory string with the name appended directly, with no separator added in
                // between.
                MidUtils.prepareFile((new StringBuilder()).append(MidUtils.getBaseDir()).append(name).toString());
                MidUtils.writeFile(data, (new StringBuilder()).append(MidUtils.getBaseDir()).append(name).toString());
                SqlConnection db = PhotonFileTable.getDatabase().getWritableDb();
                ContentValues values = new ContentValues();
                values.put("version", Long.valueOf(version));
                boolean updated;
                // Update-then-insert: a row matched by name gets the new version, and zero
                // affected rows means no row exists yet, so one is inserted with both name and
                // version.
                if(db.update("PhotonFile", values, "name=?", new String[] {
            name
        }) > 0)
                    updated = true;
                else
                    updated = false;
                if(!updated)
                {
                    SqlConnection insertDb = PhotonFileTable.getDatabase().getWritableDb();
                    ContentValues insertValues = new ContentValues();
                    insertValues.put("name", name);
                    insertValues.put("version", Long.valueOf(version));
                    if(insertDb.insert("PhotonFile", null, insertValues) > 0L);
                }
            }
        }
        finally
        {
            // Released in finally, so an exception from disk or database work does not leave the
            // lock held. The loop stops at the failing file, and later files in the list are not
            // written.
            lock.unlock();
        }
    }

    // Drops table rows whose file is missing on disk, then reloads the list
    public List<PhotonFileTable.PhotonFileEntry> listFiles()
    {
        ArrayList<PhotonFileTable.PhotonFileEntry> entries = new ArrayList<PhotonFileTable.PhotonFileEntry>();
        lock.lock();
        try
        {
            PhotonFileTable table = new PhotonFileTable();
            // The first load supplies the rows to check against the disk.
            table.loadFiles(entries);
            for(int i = 0; i < entries.size(); i++)
            {
                PhotonFileTable.PhotonFileEntry entry = entries.get(i);
                String name = entry.name;
                Object obj = (new StringBuilder()).append(MidUtils.getBaseDir()).append(name).toString();
                // A row is treated as stale when its path string is empty or no file exists there,
                // and its name is then deleted from the table.
                if(TextUtils.isEmpty(((CharSequence) (obj))))
                    obj = null;
                else
                    obj = new File(((String) (obj)));
                if(obj == null || !((File) (obj)).exists())
                {
                    String staleName = entry.name;
                    PhotonFileTable.getDatabase().getWritableDb().delete("PhotonFile", "name = ?", new String[] {
                        staleName
                    });
                }
            }
            // Loading again after the deletions is what makes the returned list match the files on
            // disk.
            table.loadFiles(entries);
        }
        finally
        {
            lock.unlock();
        }
        return entries;
    }

    // Looks in memory first, then in the file on disk, then in the bundled assets
    public byte[] loadBytes(String name, boolean flag)
    {
        // Held for the whole lookup, so a read waits for any running updateFiles and then sees the
        // memory entries it stored.
        lock.lock();
        ByteArrayOutputStream out = null;
        try
        {
            // Memory wins over disk: a name stored through a CachedFile is served from memory even
            // when a file of that name exists.
            byte data[] = memoryFiles.get(name);
            if(data != null)
                return data;
            out = new ByteArrayOutputStream();
            // readFile reports success as a boolean; on false the same name is tried as an asset
            // path.
            if(MidUtils.readFile((new StringBuilder()).append(MidUtils.getBaseDir()).append(name).toString(), out))
            {
                data = out.toByteArray();
            } else
            {
                AssetImageLoader.getInstance();
                // The asset read may also give null, which DocumentLoader and loadBitmap treat as
                // not found.
                data = AssetImageLoader.readAssetBytes(name);
            }
            return data;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // Any read failure gives null, the same result as nothing found.
            return null;
        }
        finally
        {
            // out is still null when the memory tier answered, so only a stream that was created
            // is closed, and the lock is released after that.
            if(out != null)
                try
                {
                    out.close();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            lock.unlock();
        }
    }

    /**
     * The cache tiers are tried first. Only when loadBytes returns null does this delegate to
     * AssetImageLoader, passing the callback along; bytes decoded here never use the callback.
     */
    public static Bitmap loadBitmap(String name, AssetImageLoader.BitmapCallback callback)
    {
        byte data[] = getInstance().loadBytes(name, true);
        Bitmap bitmap;
        if(data == null)
        {
            bitmap = AssetImageLoader.getInstance().loadBitmap(name, callback);
        } else
        {
            bitmap = null;
            try
            {
                // decodeByteArray returns null for bytes it cannot decode; that null, or any
                // exception, is returned as a null bitmap.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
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
