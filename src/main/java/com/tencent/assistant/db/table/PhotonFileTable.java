/*
 * Maps the PhotonFile table, which holds name and version pairs. Its only query method, loadFiles,
 * replaces the contents of a caller's list with every stored row. The table has no write methods
 * here, and its upgrade step returns null.
 */
package com.tencent.assistant.db.table;

import android.content.Context;
import android.database.Cursor;

import com.tencent.assistant.db.helper.DatabaseHolder;
import com.tencent.assistant.db.helper.DatabaseManager;
import com.tencent.assistant.db.helper.SqlConnection;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.List;

public class PhotonFileTable implements DbTable {

    /**
     * One row of the table: the name text and its version as a long.
     */
    public static final class PhotonFileEntry {
        public String name;
        public long version;

        public PhotonFileEntry() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }

    public PhotonFileTable() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Clears the list before querying, so the caller's list ends up holding only database rows, in
     * query order. An exception while reading is swallowed and leaves whatever entries were added
     * before it.
     */
    public final void loadFiles(List<PhotonFileEntry> fileMap) {
        Cursor cursor = null;
        SqlConnection db = getDatabase().getReadableDb();
        fileMap.clear();
        try {
            cursor = db.query("PhotonFile", new String[]{"name, version"}, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        PhotonFileEntry entry = new PhotonFileEntry();
                        entry.name = cursor.getString(0);
                        // The version column is read as text and parsed. A value that is not a
                        // number throws NumberFormatException, which the Exception catch below
                        // absorbs, ending the load early.
                        entry.version = Long.parseLong(cursor.getString(1));
                        fileMap.add(entry);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public static DatabaseHolder getDatabase() {
        Context context = GlobalManager.self().getContext();
        return context != null ? DatabaseManager.getInstance(context) : null;
    }

    @Override
    public final String getTableName() {
        return "PhotonFile";
    }

    @Override
    public final String getCreateSql() {
        return "CREATE TABLE if not exists PhotonFile (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,version INTEGER);";
    }

    /**
     * Returns null for every version pair, so this table supplies no upgrade statements.
     */
    @Override
    public final String[] getUpgradeSql(int oldVersion, int newVersion) {
        return null;
    }
}
