/*
 * Stores one row per tracked app install attempt in the install_infos table, then turns those rows
 * into report events once the outcome can be checked. insertInstallInfo writes a row from an
 * ErrorStat. listInstallInfos reads the rows back in _id order and compares each one with the app
 * actually on the device, which yields either a success event or a failure event. findInstallInfo
 * looks up a single row by package and version, and the two delete methods remove rows by apk id
 * or by row id. All data methods are synchronized on the instance, so calls through one table
 * object run one at a time.
 */
package com.tencent.assistant.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.db.helper.DatabaseHolder;
import com.tencent.assistant.db.helper.DatabaseManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.localres.ApkResourceManager;
import com.tencent.assistant.localres.LocalAppInfo;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.ErrorStat;
import com.tencent.assistant.st.model.ListStat;
import com.tencent.assistant.st.model.ReportStat;
import com.tencent.assistant.st.model.StatEvent;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;

public class InstallInfoTable implements DbTable {
    public InstallInfoTable() {
        // The constructor does something only when both flags are set, and then all it does is
        // print the AntiLazyLoad class object; otherwise it is empty.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Returns null when the global context is not set yet, and every caller below dereferences the
     * result right away.
     */
    private static DatabaseHolder getDatabase() {
        Context context = GlobalManager.self().getContext();
        return context != null ? DatabaseManager.getInstance(context) : null;
    }

    /**
     * Copies only the tracking fields of the ErrorStat into a new row and returns the value of the
     * connection's insert call. Fields such as systemApp and reported are not stored; the read
     * methods rebuild them.
     */
    public final synchronized long insertInstallInfo(ErrorStat errorStat) {
        ContentValues cv;
        cv = new ContentValues();
        cv.put("apk_id", Long.valueOf(errorStat.apkId));
        cv.put("app_id", Long.valueOf(errorStat.appId));
        cv.put("channel_id", errorStat.channelId);
        cv.put("package_name", errorStat.packageName);
        cv.put("recoomend_id", errorStat.recommendId);
        cv.put("scene", errorStat.scene);
        cv.put("slot", errorStat.slot);
        cv.put("source_scene", errorStat.sourceScene);
        cv.put("start_time", Long.valueOf(errorStat.startTime));
        cv.put("version_code", Integer.valueOf(errorStat.versionCode));
        cv.put("h5_append_stat_data", errorStat.h5AppendStatData);
        return getDatabase().getWritableDb().insert("install_infos", null, cv);
    }

    /**
     * Builds one pair per row, keyed by the row's _id, so callers can pass those ids to
     * deleteByIds after reporting. Returns null rather than an empty list when the table has no
     * rows.
     */
    public final synchronized List<Pair<Long, StatEvent>> listInstallInfos() {
        List<Pair<Long, StatEvent>> results;
        Cursor cursor = getDatabase().getReadableDb().query("install_infos", null, null, null, null, null, "_id asc");
        if (cursor.moveToFirst()) {
            results = new ArrayList<>();
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                int versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
                // Stays null for rows with an empty package name or a version code of zero or
                // less, so such rows still appear in the result with a null event.
                StatEvent statEvent = null;
                if (!TextUtils.isEmpty(packageName) && versionCode > 0) {
                    boolean isSucc = false;
                    if (!TextUtils.isEmpty(packageName)) {
                        // Checks the cached local app list first and falls back to MidUtils only
                        // when the package is not cached there.
                        LocalAppInfo localApk = ApkResourceManager.getInstance().getAppByPackageName(packageName);
                        if (localApk == null) {
                            localApk = MidUtils.getLocalAppInfo(packageName, true);
                        }
                        if (localApk != null) {
                            // An installed version equal to or newer than the recorded one counts
                            // as success. For example, recorded 120 and installed 121 gives a
                            // ReportStat, while installed 119 or nothing installed gives a
                            // ListStat.
                            if (localApk.versionCode >= versionCode) {
                                isSucc = true;
                            }
                        }
                    }
                    if (isSucc) {
                        ReportStat stat = new ReportStat();
                        stat.apkId = cursor.getLong(cursor.getColumnIndex("apk_id"));
                        stat.appId = cursor.getLong(cursor.getColumnIndex("app_id"));
                        stat.systemApp = MidUtils.isSystemApp(packageName) ? 1 : 0;
                        stat.channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
                        stat.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                        stat.reported = true;
                        stat.packageName = packageName;
                        stat.recommendId = cursor.getString(cursor.getColumnIndex("recoomend_id"));
                        stat.scene = cursor.getString(cursor.getColumnIndex("scene"));
                        stat.slot = cursor.getString(cursor.getColumnIndex("slot"));
                        stat.sourceScene = cursor.getString(cursor.getColumnIndex("source_scene"));
                        stat.versionCode = versionCode;
                        stat.h5AppendStatData = cursor.getString(cursor.getColumnIndex("h5_append_stat_data"));
                        statEvent = stat;
                    } else {
                        ListStat stat = new ListStat();
                        stat.apkId = cursor.getLong(cursor.getColumnIndex("apk_id"));
                        stat.appId = cursor.getLong(cursor.getColumnIndex("app_id"));
                        stat.systemApp = MidUtils.isSystemApp(packageName) ? 1 : 0;
                        stat.channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
                        // A failed install is reported with this fixed error code and message, so
                        // the event is marked as an install failure.
                        stat.errorCode = -1001;
                        stat.errorMessage = "SYSTEM_INSTALL_FAILED";
                        stat.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                        stat.reported = true;
                        stat.packageName = packageName;
                        stat.recommendId = cursor.getString(cursor.getColumnIndex("recoomend_id"));
                        stat.scene = cursor.getString(cursor.getColumnIndex("scene"));
                        stat.slot = cursor.getString(cursor.getColumnIndex("slot"));
                        stat.sourceScene = cursor.getString(cursor.getColumnIndex("source_scene"));
                        stat.versionCode = versionCode;
                        stat.h5AppendStatData = cursor.getString(cursor.getColumnIndex("h5_append_stat_data"));
                        statEvent = stat;
                    }
                }
                // Added even when statEvent is null, so the list size always equals the row count.
                results.add(new Pair(Long.valueOf(id), statEvent));
            } while (cursor.moveToNext());
        } else {
            results = null;
        }
        cursor.close();
        return results;
    }

    /**
     * Returns null without querying when the package name is empty or the version code is not
     * positive. When several rows match, only the first one the query returns is used.
     */
    public final synchronized ErrorStat findInstallInfo(String packageName, int versionCode) {
        ErrorStat errorStat;
        errorStat = null;
        if (!TextUtils.isEmpty(packageName) && versionCode > 0) {
            Cursor c = getDatabase().getWritableDb().query("install_infos", null, "package_name =? and version_code =?", new String[]{packageName, String.valueOf(versionCode)}, null, null, null);
            if (c != null && c.moveToFirst()) {
                errorStat = new ErrorStat();
                errorStat.apkId = c.getLong(c.getColumnIndex("apk_id"));
                errorStat.appId = c.getLong(c.getColumnIndex("app_id"));
                // systemApp is recomputed from the current device state rather than read from the
                // row.
                errorStat.systemApp = MidUtils.isSystemApp(packageName) ? 1 : 0;
                errorStat.channelId = c.getString(c.getColumnIndex("channel_id"));
                errorStat.startTime = c.getLong(c.getColumnIndex("start_time"));
                errorStat.reported = true;
                errorStat.packageName = packageName;
                errorStat.recommendId = c.getString(c.getColumnIndex("recoomend_id"));
                errorStat.scene = c.getString(c.getColumnIndex("scene"));
                errorStat.slot = c.getString(c.getColumnIndex("slot"));
                errorStat.sourceScene = c.getString(c.getColumnIndex("source_scene"));
                errorStat.versionCode = versionCode;
                errorStat.h5AppendStatData = c.getString(c.getColumnIndex("h5_append_stat_data"));
            }
            if (c != null) {
                c.close();
            }
        }
        return errorStat;
    }

    /**
     * Returns -1 without touching the database when apkId is zero or negative; otherwise returns
     * the count from the delete call.
     */
    public final synchronized int deleteByApkId(long apkId) {
        return apkId > 0 ? getDatabase().getWritableDb().delete("install_infos", "apk_id =?", new String[]{String.valueOf(apkId)}) : -1;
    }

    /**
     * Joins the ids into an SQL IN list. For ids [4, 9] the buffer grows to "(4,9," and the
     * trailing comma is then dropped, giving "_id in (4,9)". An empty list returns 0 before any
     * SQL is built.
     */
    public final synchronized int deleteByIds(List<Long> ids) {
        if (ids.size() == 0) {
            return 0;
        }
        StringBuffer idsBuffer = new StringBuffer();
        idsBuffer.append("(");
        for (Long id : ids) {
            idsBuffer.append(id);
            idsBuffer.append(",");
        }
        // Removes the last comma. The length check keeps the opening parenthesis when nothing was
        // appended.
        if (idsBuffer.length() > 1) {
            idsBuffer.deleteCharAt(idsBuffer.length() - 1);
        }
        idsBuffer.append(")");
        return getDatabase().getWritableDb().delete("install_infos", "_id in " + idsBuffer.toString(), null);
    }

    @Override
    public final String getTableName() {
        return "install_infos";
    }

    @Override
    public final String getCreateSql() {
        StringBuffer dbCreate = new StringBuffer();
        dbCreate.append("CREATE TABLE if not exists ");
        dbCreate.append("install_infos");
        dbCreate.append("(");
        dbCreate.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        dbCreate.append("app_id INTEGER,");
        dbCreate.append("apk_id INTEGER,");
        dbCreate.append("channel_id TEXT,");
        dbCreate.append("recoomend_id TEXT,");
        dbCreate.append("scene TEXT,");
        dbCreate.append("source_scene TEXT,");
        dbCreate.append("slot TEXT,");
        dbCreate.append("h5_append_stat_data TEXT,");
        dbCreate.append("version_code INTEGER,");
        dbCreate.append("package_name TEXT,");
        dbCreate.append("start_time INTEGER");
        dbCreate.append(")");
        return dbCreate.toString();
    }

    /**
     * Going from version 1 to 2 only adds the h5_append_stat_data column. Any other pair returns
     * the create statement, which does nothing if the table exists because of "if not exists".
     */
    @Override
    public final String[] getUpgradeSql(int oldVersion, int newVersion) {
        if (oldVersion == 1 && newVersion == 2) {
            return new String[]{"alter table " + "install_infos" + " add column " + "h5_append_stat_data" + " TEXT" + ";"};
        }
        return new String[]{getCreateSql()};
    }
}
