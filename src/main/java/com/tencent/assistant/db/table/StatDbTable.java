package com.tencent.assistant.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tencent.assistant.db.helper.DatabaseHolder;
import com.tencent.assistant.db.helper.DatabaseManager;
import com.tencent.assistant.db.helper.SqlConnection;
import com.tencent.assistant.global.GlobalManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stat records waiting to be reported, one row per record with its stat type, oldest first.
 */
public final class StatDbTable implements DbTable {
    private static StatDbTable instance;

    /** Records of one type and their row ids, in the same order. */
    public static final class QueryResult {
        public ArrayList<String> records = new ArrayList<String>();
        public List<Long> ids = new ArrayList<Long>();
    }

    public static synchronized StatDbTable getInstance() {
        if (instance == null) {
            instance = new StatDbTable();
        }
        return instance;
    }

    private static DatabaseHolder getDatabase() {
        Context context = GlobalManager.self().getContext();
        return context != null ? DatabaseManager.getInstance(context) : null;
    }

    /** The types that have records. */
    public synchronized List<Integer> getTypes() {
        List<Integer> types = new ArrayList<Integer>();
        Cursor cursor = getDatabase().getReadableDb().rawQuery("SELECT DISTINCT type FROM stat", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                types.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return types;
    }

    /** Up to limit records of the type, oldest first. */
    public synchronized QueryResult query(int type, int limit) {
        QueryResult result = new QueryResult();
        Cursor cursor = getDatabase().getReadableDb().queryWithLimit("stat", new String[] { "_id", "data" }, "type=?",
                new String[] { String.valueOf(type) }, null, null, "_id asc", String.valueOf(limit));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.ids.add(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                result.records.add(cursor.getString(cursor.getColumnIndexOrThrow("data")));
            }
            cursor.close();
        }
        return result;
    }

    public synchronized void saveRecord(int type, String record) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", record);
        getDatabase().getWritableDb().insert("stat", null, values);
    }

    public synchronized void saveRecords(int type, List<String> records) {
        SqlConnection db = getDatabase().getWritableDb();
        db.beginTransaction();
        try {
            for (String record : records) {
                ContentValues values = new ContentValues();
                values.put("type", type);
                values.put("data", record);
                db.insert("stat", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteByIds(List<Long> ids) {
        SqlConnection db = getDatabase().getWritableDb();
        for (Long id : ids) {
            db.delete("stat", "_id=?", new String[] { String.valueOf(id) });
        }
    }

    @Override
    public String getTableName() {
        return "stat";
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE if not exists stat (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,data TEXT);";
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        return null;
    }
}
