/*
 * Wraps one SQLiteDatabase and forwards each insert, query, update, delete, transaction and
 * compile call to it, catching any Throwable, printing its stack trace and returning a fallback
 * instead of throwing. The fallbacks are -1 for insert, 0 for update and delete, and null for
 * cursors and statements; transaction calls simply return. Callers therefore check for null
 * cursors and cannot tell a failed update or delete from one that matched nothing.
 */
package com.tencent.assistant.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class SqlConnection {

    /**
     * Set only by the constructor; every method acts on it directly.
     */
    private SQLiteDatabase database;

    public SqlConnection(SQLiteDatabase database) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.database = database;
    }

    /**
     * Returns the new row id, or -1 when SQLite reports failure or a Throwable is caught.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        long result = -1;
        try {
            result = database.insert(table, null, values);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null on any error, so callers must null-check before moving the cursor; a non-null
     * cursor belongs to the caller, who must close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns the number of rows deleted, or 0 on error.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            result = database.delete(table, whereClause, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same error handling as rawQuery: null on failure, otherwise a cursor the caller closes.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, sortOrder);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * The limit is SQLite's LIMIT clause as text, for example "10", or "5,10" for 10 rows after
     * skipping 5.
     */
    public Cursor queryWithLimit(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy,
            String having, String sortOrder, String limit) {
        Cursor cursor = null;
        try {
            cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, sortOrder, limit);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns the rows changed, or 0 on error; DownloadInfoTable.updateInfo reads 0 as the cue to
     * insert instead.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            result = database.update(table, values, whereClause, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Used in the order beginTransaction, setTransactionSuccessful, endTransaction on this
     * connection; a failure here is printed, not thrown, so a caller goes on to the later calls
     * regardless.
     */
    public void beginTransaction() {
        try {
            database.beginTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setTransactionSuccessful() {
        try {
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits if setTransactionSuccessful was called since beginTransaction, otherwise rolls the
     * work back.
     */
    public void endTransaction() {
        try {
            database.endTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the SQL fails to compile.
     */
    public SQLiteStatement compileStatement(String sql) {
        SQLiteStatement result = null;
        try {
            result = database.compileStatement(sql);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
