/*
 * Declares the schema of the task_infos table and how to migrate it. The class has no data access
 * methods of its own.
 */
package com.tencent.assistant.db.table;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class TaskInfoTable implements DbTable {
    public TaskInfoTable() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final String getTableName() {
        return "task_infos";
    }

    @Override
    public final String getCreateSql() {
        StringBuffer dbCreate = new StringBuffer();
        dbCreate.append("CREATE TABLE if not exists ");
        dbCreate.append(getTableName());
        dbCreate.append("(");
        dbCreate.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        dbCreate.append("package_name TEXT,");
        dbCreate.append("version_code INTEGER,");
        dbCreate.append("real_playtime INTEGER,");
        dbCreate.append("set_playtime INTEGER,");
        dbCreate.append("task_id INTEGER,");
        dbCreate.append("app_id INTEGER,");
        dbCreate.append("task_group INTEGER,");
        dbCreate.append("total_reward INTEGER,");
        dbCreate.append("task_type INTEGER,");
        dbCreate.append("task_index INTEGER,");
        dbCreate.append("task_unit TEXT,");
        dbCreate.append("fail_code INTEGER,");
        dbCreate.append("retry_times INTEGER");
        dbCreate.append(")");
        return dbCreate.toString();
    }

    /**
     * The step from version 4 to 5 adds the six columns from total_reward through retry_times,
     * which are the last six columns in the create statement. Any other pair returns the create
     * statement, which does nothing when the table already exists.
     */
    @Override
    public final String[] getUpgradeSql(int oldVersion, int newVersion) {
        if (oldVersion == 4 && newVersion == 5) {
            return new String[]{"alter table " + getTableName() + " add column " + "total_reward" + " INTEGER" + ";", "alter table " + getTableName() + " add column " + "task_type" + " INTEGER" + ";", "alter table " + getTableName() + " add column " + "task_index" + " INTEGER" + ";", "alter table " + getTableName() + " add column " + "task_unit" + " TEXT" + ";", "alter table " + getTableName() + " add column " + "fail_code" + " INTEGER" + ";", "alter table " + getTableName() + " add column " + "retry_times" + " INTEGER" + ";"};
        }
        return new String[]{getCreateSql()};
    }
}
