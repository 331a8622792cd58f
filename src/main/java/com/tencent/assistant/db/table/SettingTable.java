/*
 * Stores per-user key/value settings in the setting table, each with an optional binary blob. Rows
 * are addressed by the uin plus key pair. updateSetting and insertSetting are separate calls that
 * both report success as a boolean, and neither one checks the other's condition. Reads come
 * either as one blob through getSettingData or as a flat map of every text value through
 * loadAllSettings.
 */
package com.tencent.assistant.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tencent.assistant.db.helper.DatabaseHolder;
import com.tencent.assistant.db.helper.DatabaseManager;
import com.tencent.assistant.db.helper.SqlConnection;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

public class SettingTable implements DbTable {
    public SettingTable() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Unlike the no-argument constructor, this one skips the flag check entirely.
     */
    public SettingTable(byte unused) {
    }

    public static DatabaseHolder getDatabase() {
        Context context = GlobalManager.self().getContext();
        return context != null ? DatabaseManager.getInstance(context) : null;
    }

    /**
     * Returns false when no row matches uin and key, and in that case nothing is written. A null
     * data argument leaves any stored blob unchanged, because the data column is not put into the
     * update.
     */
    public final boolean updateSetting(String uin, String key, String value, byte[] data) {
        SqlConnection db = getDatabase().getWritableDb();
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        if (data != null) {
            cv.put("data", data);
        }
        if (db.update("setting", cv, "uin=? and key=?", new String[]{uin, key}) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Always adds a new row, even when the same uin and key already exist. Returns true only when
     * the returned row id is positive.
     */
    public final boolean insertSetting(String uin, String key, String value, byte[] data) {
        SqlConnection db = getDatabase().getWritableDb();
        ContentValues cv = new ContentValues();
        cv.put("uin", uin);
        cv.put("key", key);
        cv.put("value", value);
        if (data != null) {
            cv.put("data", data);
        }
        if (db.insert("setting", null, cv) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the blob from the first row matching uin and key, or null when there is no match or
     * the query throws.
     */
    public final byte[] getSettingData(String uin, String key) {
        Cursor cursor = null;
        SqlConnection db = getDatabase().getReadableDb();
        try {
            cursor = db.query("setting", new String[]{"data"}, "uin=? and key=?", new String[]{uin, key}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            byte[] blob = cursor.getBlob(0);
            cursor.close();
            return blob;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Adds entries to the given map without clearing it, keyed as uin, an underscore, then key.
     * For example, uin "u1" and key "theme" become "u1_theme". Rows with a null value are skipped,
     * and a later row with the same combined key overwrites an earlier one.
     */
    public final void loadAllSettings(Map<String, String> settingMap) {
        Cursor cursor = null;
        SqlConnection db = getDatabase().getReadableDb();
        try {
            cursor = db.query("setting", new String[]{"uin, key, value"}, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String uin = cursor.getString(0);
                        String key = cursor.getString(1);
                        String value = cursor.getString(2);
                        if (value != null) {
                            settingMap.put(uin + "_" + key, value);
                        }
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

    @Override
    public final String getTableName() {
        return "setting";
    }

    @Override
    public final String getCreateSql() {
        return "CREATE TABLE if not exists setting (_id INTEGER PRIMARY KEY AUTOINCREMENT,uin TEXT,key TEXT,value TEXT,data BLOB);";
    }

    /**
     * Only the step from version 6 to 7 has SQL, which adds the data blob column. Every other pair
     * returns null.
     */
    @Override
    public final String[] getUpgradeSql(int oldVersion, int newVersion) {
        if (oldVersion == 6 && newVersion == 7) {
            return new String[]{"alter table setting add column data BLOB;"};
        }
        return null;
    }
}
