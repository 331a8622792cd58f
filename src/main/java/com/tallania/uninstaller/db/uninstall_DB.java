/*
 * Reads an existing SQLite file whose pname and path tables are joined on _id. onCreate and
 * onUpgrade are empty, so the file named DBNAME must already hold those tables. getpath lists the
 * paths stored for a package. queryfolder returns a stored path that contains a given string and
 * whose owning packages are not installed.
 */
package com.tallania.uninstaller.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class uninstall_DB extends SQLiteOpenHelper {
    /**
     * When this is above the file's stored version, onUpgrade runs and leaves the data untouched.
     */
    static final int VERSION = 435;
    /**
     * Opened as the instance is built, right after the super constructor sets the name and
     * version; both query methods share this handle.
     */
    SQLiteDatabase db = getWritableDatabase();

    public uninstall_DB(Context context, String DBNAME) {
        super(context, DBNAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {}
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    @Override
    public void close(){
        if(db!=null){db.close();}
    }

    /**
     * Returns the path column of each row whose pname equals packageName exactly, so a
     * comma-joined pname entry does not match. The list is empty when nothing matches or the query
     * fails.
     */
    public List<String> getpath(String packageName) {
        List<String> list = new ArrayList<>();
        Cursor c = null;
        try {
            if(c==null){
                c=db.rawQuery("SELECT pname.*,path.* from pname,path WHERE pname.pname=? AND pname._id=path._id", new String[]{packageName});}
            while (c.moveToNext()) {
                list.add(c.getString(c.getColumnIndex("path")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * LIKE with %filePath% matches any path containing filePath, and % or _ inside filePath act as
     * wildcards. The first row whose packages all look uninstalled has its path returned;
     * otherwise null.
     */
    public String queryfolder(Context context,String filePath){
        String re=null;
        PackageManager packageManager = context.getPackageManager();
        Cursor c=null;
        try{
            c=db.rawQuery("SELECT pname.*,path.* from pname,path WHERE path.path like ? and pname._id=path._id",new String[]{"%"+filePath+"%"});
            Log.e("输出cursor的全部和size","-=-=-=:"+c.getCount());
            while(c.moveToNext()){
                String path  =c.getString(c.getColumnIndex("path"));
                String pkgname=c.getString(c.getColumnIndex("pname"));

                //当一个文件有多个apk使用的时候.判断包名 分隔号。
                if(pkgname.contains(",")){
                    // For example, with "a,b" where a is missing but b is installed, stillUsed
                    // becomes true and the row is skipped; if both are missing, the path is
                    // returned.
                    String[] arraypkgNames = pkgname.split(",");
                    boolean stillUsed = false;
                    for (String arraypkgName : arraypkgNames) {
                        try {
                            // A package that is not installed surfaces as NameNotFoundException,
                            // and the catch counts it as not in use.
                            if (packageManager.getPackageInfo(arraypkgName, PackageManager.GET_ACTIVITIES) == null) {
                                Log.e("输出有残留的包名22222222", "---" + pkgname);
                            } else {
                                stillUsed = true;
                                break;
                            }
                        } catch (PackageManager.NameNotFoundException e1) {
                            e1.printStackTrace();
                            Log.e("输出有残留的包名error2222", "---" + e1.getMessage());
                        }
                    }
                    if (!stillUsed) {
                        return path;
                    }
                }else{
                    try{
                        if(packageManager.getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES)==null){
                            Log.e("输出有残留的包名2333333", "---" + pkgname);
                            return path;
                        }
                    }catch (PackageManager.NameNotFoundException e1){
                        e1.printStackTrace();
                        Log.e("输出有残留的包名error3333", "---" + e1.getMessage());
                        // With a single pname, a missing package means the row counts as residue,
                        // so its path is returned at once.
                        return path;
                    }

                }

            }
        } catch (Exception e) {
            // Any other error is logged and the method falls through to return null.
            Log.e("查询错了错了", "error:::" + e.getMessage());
        }  finally {
            if (c != null) {
                c.close();
            }
        }
        return re;
    }


}
