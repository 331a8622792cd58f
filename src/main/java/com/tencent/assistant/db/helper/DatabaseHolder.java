package com.tencent.assistant.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.assistant.db.table.DbTable;

/**
 * A database file whose tables are the DbTable classes getTables() lists: each is created with
 * its create SQL and moved on with its upgrade SQL. Connections never throw (see SqlConnection).
 */
public abstract class DatabaseHolder extends SQLiteOpenHelper {
    public DatabaseHolder(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public abstract Class<?>[] getTables();

    private DbTable[] tables() {
        Class<?>[] classes = getTables();
        DbTable[] tables = new DbTable[classes.length];
        for (int i = 0; i < classes.length; i++) {
            try {
                tables[i] = (DbTable) classes[i].newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("table " + classes[i].getName(), e);
            }
        }
        return tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DbTable table : tables()) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DbTable table : tables()) {
            String[] sqls = table.getUpgradeSql(oldVersion, newVersion);
            if (sqls != null) {
                for (String sql : sqls) {
                    db.execSQL(sql);
                }
            }
        }
    }

    public SqlConnection getWritableDb() {
        return new SqlConnection(getWritableDatabase());
    }

    public SqlConnection getReadableDb() {
        return new SqlConnection(getReadableDatabase());
    }
}
