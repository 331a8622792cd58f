/*
 * Stores DownloadInfo records in the downloadsinfo table, addressed by download ticket rather than
 * by the autoincrement _id. The column constants feed getCreateSql, getUpgradeSql and the two
 * mapping helpers, so a new column has to appear in all four. Reads and writes obtain the shared
 * DatabaseManager through getDatabase and go through SqlConnection, whose errors come back as
 * fallback values. save writes by first updating rows with the ticket and inserting only when none
 * changed; reads return rows in _id order.
 */
package com.tencent.assistant.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.db.helper.DatabaseHolder;
import com.tencent.assistant.db.helper.DatabaseManager;
import com.tencent.assistant.db.helper.SqlConnection;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadStatusManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoTable implements DbTable {

    private static final String TABLE_NAME = "downloadsinfo";
    /**
     * AUTOINCREMENT ids only grow, so ascending _id is insertion order, oldest row first.
     */
    private static final String DATABASE_ORDER = "_id asc";

    /**
     * Column names, used in the create SQL, in the upgrade statements of the version that added
     * them, and in both mapping helpers.
     */
    public static final String downloadTicket = "download_ticket";
    public static final String downloadUrl = "download_url";
    public static final String appId = "app_id";
    public static final String apkId = "apk_id";
    public static final String packageName = "package_name";
    public static final String name = "name";
    public static final String iconUrl = "icon_url";
    public static final String versionName = "version_name";
    public static final String versionCode = "version_code";
    public static final String fileName = "file_name";
    public static final String downloadDir = "download_dir";
    public static final String fileSize = "file_size";
    public static final String createTime = "create_time";
    public static final String downloadEndTime = "download_end_time";
    public static final String last_modify = "last_modify";
    /**
     * Holds the ordinal of DownloadStatusManager.DownloadState, so reordering that enum changes
     * the meaning of rows already stored.
     */
    public static final String downloadState = "state";
    public static final String receiveDataLen = "received_length";
    public static final String totalDataLen = "total_length";
    public static final String fakePercent = "fake_percent";
    public static final String channelId = "channel_id";
    public static final String recommendId = "recommend_id";
    public static final String scene = "scene";
    public static final String sourceScene = "source_scene";
    public static final String stat_data = "h5_append_stat_data";
    public static final String slot = "slot";
    public static final String from = "source";
    public static final String OPLISTCOULMN = "oplist";

    public DownloadInfoTable() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final String getTableName() {
        return TABLE_NAME;
    }

    /**
     * "if not exists" makes this statement do nothing on a table that is already there, which lets
     * getUpgradeSql reuse it as its fallback.
     */
    @Override
    public final String getCreateSql() {
        StringBuffer sb = new StringBuffer(180);
        sb.append("CREATE TABLE if not exists ").append(TABLE_NAME).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(downloadTicket).append(" TEXT,");
        sb.append(downloadUrl).append(" TEXT,");
        sb.append(appId).append(" INTEGER,");
        sb.append(apkId).append(" INTEGER,");
        sb.append(packageName).append(" TEXT,");
        sb.append(name).append(" TEXT,");
        sb.append(iconUrl).append(" TEXT,");
        sb.append(versionName).append(" TEXT,");
        sb.append(versionCode).append(" INTEGER,");
        sb.append(fileName).append(" TEXT,");
        sb.append(downloadDir).append(" TEXT,");
        sb.append(fileSize).append(" INTEGER,");
        sb.append(createTime).append(" INTEGER,");
        sb.append(downloadEndTime).append(" INTEGER,");
        sb.append(last_modify).append(" INTEGER,");
        sb.append(downloadState).append(" INTEGER,");
        sb.append(receiveDataLen).append(" INTEGER,");
        sb.append(totalDataLen).append(" INTEGER,");
        sb.append(fakePercent).append(" INTEGER,");
        sb.append(channelId).append(" TEXT,");
        sb.append(recommendId).append(" TEXT,");
        sb.append(scene).append(" TEXT,");
        sb.append(sourceScene).append(" TEXT,");
        sb.append(stat_data).append(" TEXT,");
        sb.append(slot).append(" TEXT,");
        sb.append(from).append(" INTEGER,");
        sb.append(OPLISTCOULMN).append(" TEXT )");
        return sb.toString();
    }

    /**
     * Picks the statements by the exact version pair, with no stepping through intermediate
     * versions. Example: oldVersion 2 and newVersion 6 matches the fifth branch and yields two
     * statements adding source as INTEGER and oplist as TEXT; a pair such as 3 to 4 or 6 to 7
     * matches no branch and gets the create statement.
     */
    @Override
    public final String[] getUpgradeSql(int oldVersion, int newVersion) {
        // Version 2 brought the six statistics columns.
        if (oldVersion == 1 && newVersion == 2) {
            return new String[] { "alter table " + TABLE_NAME + " add column " + channelId + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + recommendId + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + scene + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + sourceScene + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + slot + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + stat_data + " TEXT;" };
        } else if (oldVersion == 2
                && (newVersion == 3 || newVersion == 4 || newVersion == 5)) {
            // From 2 to any of 3, 4 or 5 only source is added, so those three versions share one
            // table layout.
            return new String[] { "alter table " + TABLE_NAME + " add column " + from + " INTEGER;" };
        } else if (oldVersion == 1
                && (newVersion == 3 || newVersion == 4 || newVersion == 5)) {
            // From 1 straight to 3, 4 or 5, the statistics columns and source are all added in one
            // step.
            return new String[] { "alter table " + TABLE_NAME + " add column " + channelId + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + recommendId + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + scene + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + sourceScene + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + slot + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + stat_data + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + from + " TEXT;", };
        } else if (oldVersion == 1 && newVersion == 6) {
            // Version 6 brought oplist; from 1 the list is every column added since, eight
            // statements in all.
            return new String[] { "alter table " + TABLE_NAME + " add column " + channelId + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + recommendId + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + scene + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + sourceScene + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + slot + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + stat_data + " TEXT;",
                    "alter table " + TABLE_NAME + " add column " + from + " INTEGER;",
                    "alter table " + TABLE_NAME + " add column " + OPLISTCOULMN + " TEXT;" };
        } else if (oldVersion == 2 && newVersion == 6) {
            // A version 2 table has the statistics columns, so only source and oplist are missing.
            return new String[] { "alter table " + TABLE_NAME + " add column " + from + " INTEGER;",
                    "alter table " + TABLE_NAME + " add column " + OPLISTCOULMN + " TEXT;" };
        } else if ((oldVersion == 3 || oldVersion == 4 || oldVersion == 5)
                && newVersion == 6) {
            // Versions 3 to 5 already have source, so oplist is the only column added.
            return new String[] { "alter table " + TABLE_NAME + " add column " + OPLISTCOULMN + " TEXT;" };

        } else {
            // Any other version pair: just make sure the table exists
            return new String[] { getCreateSql() };
        }
    }

    /**
     * Returns null until GlobalManager holds a Context; in save the dereference happens inside the
     * try, so a null holder is printed and nothing is written.
     */
    private static DatabaseHolder getDatabase() {
        Context context = GlobalManager.self().getContext();
        if (context != null) {

            return DatabaseManager.getInstance(context);
        } else {
            return null;
        }
    }

    /**
     * Maps the cursor's current row, so the caller must have moved onto one. Columns are found by
     * name with getColumnIndexOrThrow, so a table lacking one (oplist before the version 6
     * upgrade, say) throws IllegalArgumentException, which getByTicket and getAll catch.
     */
    private static DownloadInfo cursorToDownloadInfo(Cursor cursor) {
        DownloadInfo downloadInfoObject = new DownloadInfo();
        // The stored ordinal indexes DownloadState.values(); a value at or past the enum's size
        // throws ArrayIndexOutOfBoundsException.
        downloadInfoObject.downloadState = DownloadStatusManager.DownloadState.values()[cursor.getInt(cursor.getColumnIndexOrThrow(downloadState))];
        downloadInfoObject.downloadTicket = cursor.getString(cursor.getColumnIndexOrThrow(downloadTicket));
        downloadInfoObject.appId = cursor.getLong(cursor.getColumnIndexOrThrow(appId));
        downloadInfoObject.apkId = cursor.getLong(cursor.getColumnIndexOrThrow(apkId));
        downloadInfoObject.packageName = cursor.getString(cursor.getColumnIndexOrThrow(packageName));
        downloadInfoObject.name = cursor.getString(cursor.getColumnIndexOrThrow(name));
        downloadInfoObject.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow(iconUrl));
        downloadInfoObject.versionName = cursor.getString(cursor.getColumnIndexOrThrow(versionName));
        downloadInfoObject.versionCode = cursor.getInt(cursor.getColumnIndexOrThrow(versionCode));
        downloadInfoObject.downloadDir = cursor.getString(cursor.getColumnIndexOrThrow(DownloadInfoTable.downloadDir));
        downloadInfoObject.downloadFileName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadInfoTable.fileName));
        downloadInfoObject.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadInfoTable.fileSize));
        downloadInfoObject.startTime = cursor.getLong(cursor.getColumnIndexOrThrow(createTime));
        downloadInfoObject.downloadEndTime = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadInfoTable.downloadEndTime));
        // One column holds all of the download's URLs as a single comma-separated string.
        String downloadUrlStr = cursor.getString(cursor.getColumnIndexOrThrow(downloadUrl));
        ArrayList<String> downloadUrlList = new ArrayList<String>();
        // Empty pieces are dropped, so "a,,b" yields [a, b], and a null or empty column gives an
        // empty list rather than null.
        if (!TextUtils.isEmpty(downloadUrlStr)) {
            String[] downloadUrlArray = downloadUrlStr.split(",");
            for (int i = 0; i < downloadUrlArray.length; i++) {
                if (!TextUtils.isEmpty(downloadUrlArray[i])) {
                    downloadUrlList.add(downloadUrlArray[i]);
                }
            }
        }
        downloadInfoObject.apkUrlList = downloadUrlList;
        downloadInfoObject.oplist = cursor.getString(cursor.getColumnIndexOrThrow(OPLISTCOULMN));
        // Progress and statistics fields are written into the nested response and statInfo
        // objects, so both must already exist on a new DownloadInfo.
        downloadInfoObject.response.receivedLength = cursor.getLong(cursor.getColumnIndexOrThrow(receiveDataLen));
        downloadInfoObject.response.totalLength = cursor.getLong(cursor.getColumnIndexOrThrow(totalDataLen));
        downloadInfoObject.response.fakePercent = cursor.getInt(cursor.getColumnIndexOrThrow(fakePercent));
        downloadInfoObject.response.lastModify = cursor.getLong(cursor.getColumnIndexOrThrow(last_modify));
        downloadInfoObject.statInfo.channelId = cursor.getString(cursor.getColumnIndexOrThrow(DownloadInfoTable.channelId));
        downloadInfoObject.statInfo.recommendId = cursor.getString(cursor.getColumnIndexOrThrow(DownloadInfoTable.recommendId));
        downloadInfoObject.statInfo.scene = cursor.getString(cursor.getColumnIndexOrThrow(DownloadInfoTable.scene));
        downloadInfoObject.statInfo.slot = cursor.getString(cursor.getColumnIndexOrThrow(DownloadInfoTable.slot));
        downloadInfoObject.statInfo.sourceScene = cursor.getString(cursor.getColumnIndexOrThrow(DownloadInfoTable.sourceScene));
        downloadInfoObject.statInfo.appendStatData = cursor.getString(cursor.getColumnIndexOrThrow(DownloadInfoTable.stat_data));
        downloadInfoObject.statInfo.source = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadInfoTable.from));
        return downloadInfoObject;

    }

    /**
     * Writes every column except _id. A null info leaves values untouched.
     */
    private static void fillContentValues(ContentValues values, DownloadInfo downloadInfoObject) {
        if (downloadInfoObject == null)
            return;
        // Update and insert both use this full set, so every update overwrites all columns and a
        // null field in the info replaces stored data with NULL. State goes in as its ordinal, the
        // inverse of the lookup in cursorToDownloadInfo.
        values.put(downloadState, downloadInfoObject.downloadState.ordinal());
        values.put(downloadTicket, downloadInfoObject.downloadTicket);
        values.put(appId, downloadInfoObject.appId);
        values.put(apkId, downloadInfoObject.apkId);
        values.put(packageName, downloadInfoObject.packageName);
        values.put(name, downloadInfoObject.name);
        values.put(iconUrl, downloadInfoObject.iconUrl);
        values.put(versionName, downloadInfoObject.versionName);
        values.put(versionCode, downloadInfoObject.versionCode);
        values.put(createTime, downloadInfoObject.startTime);
        values.put(downloadEndTime, downloadInfoObject.downloadEndTime);
        values.put(fileSize, downloadInfoObject.fileSize);
        values.put(downloadDir, downloadInfoObject.downloadDir);
        values.put(fileName, downloadInfoObject.downloadFileName);
        // cursorToDownloadInfo splits this column on commas, so URLs round-trip only if the join
        // separates them with commas and none contains one.
        values.put(downloadUrl, MidUtils.join(downloadInfoObject.apkUrlList));
        values.put(OPLISTCOULMN, downloadInfoObject.oplist);
        values.put(receiveDataLen, downloadInfoObject.response.receivedLength);
        values.put(totalDataLen, downloadInfoObject.response.totalLength);
        values.put(fakePercent, downloadInfoObject.response.fakePercent);
        values.put(last_modify, downloadInfoObject.response.lastModify);
        values.put(channelId, downloadInfoObject.statInfo.channelId);
        values.put(recommendId, downloadInfoObject.statInfo.recommendId);
        values.put(scene, downloadInfoObject.statInfo.scene);
        values.put(sourceScene, downloadInfoObject.statInfo.sourceScene);
        values.put(slot, downloadInfoObject.statInfo.slot);
        values.put(stat_data, downloadInfoObject.statInfo.appendStatData);
        values.put(from, downloadInfoObject.statInfo.source);
    }

    /**
     * Synchronized on this instance, so two saves through it cannot both find no row for a ticket
     * and both insert. Any exception, including a null holder from getDatabase, is printed and the
     * record is not written.
     */
    public final synchronized void save(DownloadInfo downloadInfoObject) {
        if (downloadInfoObject == null)
            return;
        try {
            SqlConnection db = getDatabase().getWritableDb();
            // Insert only when no row with this ticket was updated
            if (updateInfo(downloadInfoObject, db) <= 0) {
                // updateInfo's -2 error code also lands here, so a failed update is followed by an
                // insert attempt; a ticket that already has a row returns 1 or more and skips it.
                ContentValues values = new ContentValues();
                fillContentValues(values, downloadInfoObject);
                db.insert(TABLE_NAME, null, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns null for an empty ticket, no match or a caught error. If several rows share the
     * ticket, the _id order makes this the oldest.
     */
    public final DownloadInfo getByTicket(String ticket) {

        if (TextUtils.isEmpty(ticket))
            return null;
        Cursor cursor = null;
        SqlConnection database = getDatabase().getReadableDb();
        try {
            DownloadInfo downloadInfoObject = null;
            cursor = database.query(TABLE_NAME, null, downloadTicket + " = ?", new String[] { ticket }, null,
                    null, DATABASE_ORDER);
            // A null cursor means SqlConnection caught a query error.
            if (null != cursor && cursor.moveToFirst()) {
                downloadInfoObject = cursorToDownloadInfo(cursor);

            }
            return downloadInfoObject;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path, including the return inside the try, so the cursor is always
            // closed once opened.
            if (cursor != null) {
                cursor.close();
            }

        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the table is empty or the query fails. If mapping one
     * row throws, the rows read before it are still returned.
     */
    public final List<DownloadInfo> getAll() {

        SqlConnection db = getDatabase().getReadableDb();
        Cursor cursor = null;
        List<DownloadInfo> installInfoList = null;
        try {
            cursor = db.query(TABLE_NAME, null, null, null, null, null, DATABASE_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                installInfoList = new ArrayList<DownloadInfo>();
                DownloadInfo downloadInfoObject = null;
                do {
                    downloadInfoObject = cursorToDownloadInfo(cursor);
                    installInfoList.add(downloadInfoObject);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return installInfoList;
    }

    /**
     * Result codes: -1 for a null info, -2 for a caught exception, 0 when no row has the ticket or
     * SqlConnection swallowed an error, otherwise the number of rows changed. Every row sharing
     * the ticket is overwritten.
     */
    private int updateInfo(DownloadInfo downloadInfo, SqlConnection db) {
        if (downloadInfo == null)
            return -1;
        try {
            ContentValues values = new ContentValues();
            fillContentValues(values, downloadInfo);

            int result = db.update(TABLE_NAME, values, downloadTicket + " = ?",
                    new String[] { downloadInfo.downloadTicket });

            // Non-positive counts collapse to 0, so only -1 and -2 mark failures detected here.
            return result <= 0 ? 0 : result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -2;
        }

    }

    /**
     * Returns the number of rows removed, which covers every row with the ticket, or -1 for an
     * empty ticket. A delete error inside SqlConnection comes back as 0, the same as no match.
     */
    public final int deleteByTicket(String ticket) {
        if (TextUtils.isEmpty(ticket))
            return -1;
        SqlConnection database = getDatabase().getWritableDb();
        try {
            return database.delete(TABLE_NAME, downloadTicket + " = ?", new String[] { ticket });
        } catch (Exception ex) {
        }
        return -1;
    }

}
