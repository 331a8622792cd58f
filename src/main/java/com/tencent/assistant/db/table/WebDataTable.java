/*
 * Read-only key/value lookup over the WebData table. getValue returns the stored text for a key,
 * and the class supplies no upgrade SQL.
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

public class WebDataTable implements DbTable {
    public WebDataTable() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public static DatabaseHolder getDatabase() {
        Context context = GlobalManager.self().getContext();
        return context != null ? DatabaseManager.getInstance(context) : null;
    }

    /**
     * Returns an empty string when the key is missing or the query throws. It uses the first
     * matching row when several exist, and it can return null when that row's value column is
     * NULL.
     */
    public final String getValue(String key) {
        String str = "";
        Cursor cursor = null;
        SqlConnection db = getDatabase().getReadableDb();
        try {
            cursor = db.query("WebData", new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    str = cursor.getString(0);
                }
                cursor.close();
            }
            return str;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return "";
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    @Override
    public final String getTableName() {
        return "WebData";
    }

    @Override
    public final String getCreateSql() {
        return "CREATE TABLE if not exists WebData (_id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,value TEXT);";
    }

    /**
     * Always returns null, so no upgrade statements come from this table.
     */
    @Override
    public final String[] getUpgradeSql(int oldVersion, int newVersion) {
        return null;
    }
}
