/*
 * Contract for a table: name, create SQL, version-pair upgrade statements.
 */
package com.tencent.assistant.db.table;

public interface DbTable {
    String getTableName();
    public String getCreateSql(); 
    public String[] getUpgradeSql(int oldVersion, int newVersion);
}
