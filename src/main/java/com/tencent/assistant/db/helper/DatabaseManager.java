/*
 * Lazily creates one shared DatabaseManager that fixes the database file name and schema version,
 * and through getTables hands its parent DatabaseHolder the seven table classes that make up the
 * schema. Table classes such as DownloadInfoTable reach it through getInstance.
 */
package com.tencent.assistant.db.helper;

import android.content.Context;

import com.tencent.assistant.db.table.DownloadInfoTable;
import com.tencent.assistant.db.table.InstallInfoTable;
import com.tencent.assistant.db.table.PhotonFileTable;
import com.tencent.assistant.db.table.SettingTable;
import com.tencent.assistant.db.table.StatDbTable;
import com.tencent.assistant.db.table.TaskInfoTable;
import com.tencent.assistant.db.table.WebDataTable;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class DatabaseManager extends DatabaseHolder {

    private static volatile DatabaseManager instance;
    private static final String database_name = "supersdk_main.db";
    /**
     * DownloadInfoTable.getUpgradeSql matches exact version pairs ending at 2 through 6, so any
     * other target value falls into its create-table fallback.
     */
    private static final int database_version = 6;

    /**
     * Table classes returned by getTables, in this order.
     */
    private static final Class<?>[] tables = new Class<?>[] { InstallInfoTable.class, DownloadInfoTable.class,
            StatDbTable.class, SettingTable.class, WebDataTable.class, TaskInfoTable.class, PhotonFileTable.class };

    /**
     * The whole method is synchronized, so concurrent first calls build only one instance; only
     * the Context of the first call is used, and later ones are ignored.
     */
    public synchronized static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context, database_version);
        }
        return instance;
    }

    private DatabaseManager(Context context, int version) {
        super(context, database_name, null, database_version);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final Class<?>[] getTables() {
        return tables;
    }
}
