/*
 * On process start, copies two bundled database files from raw resources into the app's database
 * directory unless they are already present, so later code can open them there by name.
 * DATABASE_PATH is derived from the directory of getDatabasePath, and existence of both files is
 * logged before and after the copy.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Application;
import android.util.Log;

import com.belvano.jinangwengongjutwo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class App_lication extends Application{
	public static String app_cache="app_cache.db",app_folder="app_folder.db";
	private static String DATABASE_PATH;
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before initDB runs, because checkDataBase and copyDataBase both build their
		// paths from it.
		DATABASE_PATH=getDatabasePath(app_cache).getParent()+"/";
		Log.e("\ufffd\u0436\ufffd\ufffd\u013c\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd", "=="+(new File(DATABASE_PATH+app_cache).exists())); 
		Log.e("\ufffd\u0436\ufffd\ufffd\u013c\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd", "=="+(new File(DATABASE_PATH+app_folder).exists()));
		initDB(app_cache,R.raw.app_cache);
		initDB(app_folder,R.raw.app_folder);
		Log.e("\ufffd\u0436\ufffd\ufffd\u013c\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd", "=="+(new File(DATABASE_PATH+app_cache).exists())); 
		Log.e("\ufffd\u0436\ufffd\ufffd\u013c\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd", "=="+(new File(DATABASE_PATH+app_folder).exists()));
	}
	/**
	 * Copies only when the file is absent, so an existing file is kept as it is; an IOException
	 * escapes as an Error and ends startup.
	 */
	private void initDB(String name,int DBName){
		boolean dbExist = checkDataBase(name);
		if(!dbExist){
			try{
				copyDataBase(name,DBName);
			}catch(IOException e){
				throw new Error("Error copying database");
			}
		}
	}
	private boolean checkDataBase(String dbname){
		return new File(DATABASE_PATH+dbname).exists();
	}
	
	public void copyDataBase(String name,int dbName) throws IOException{
		String databaseFilenames = DATABASE_PATH+name;
		File dir  = new File(DATABASE_PATH);
		// mkdir creates only the last directory level.
		if (!dir.exists()){// 判断文件夹是否存在
			dir.mkdir();// 创建文件夹
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(databaseFilenames);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		InputStream is = getResources().openRawResource(dbName);
		// A resource of 20000 bytes is copied in three reads: 8192, 8192 and 3616 bytes.
		byte [] buffer = new byte[8192];
		int  count = 0;
		try {
			// The read loop ends at end of stream, when read returns -1. An IOException in the
			// middle removes the partial file so the copy is tried again on the next launch.
			while((count = is.read(buffer))>0){
				os.write(buffer, 0,count);
				os.flush();
			}
		} catch (IOException e) {
			new File(databaseFilenames).delete();
		}
		try {
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
