/*
 * Holds the intent action strings, server endpoint URLs and shared key strings used across the
 * app. It also offers two builders that produce a form-style request body of the shape json={...}
 * carrying the device's first IMEI from IMEIUtils.getImei1. The builders join values straight into
 * the text without escaping.
 */
package com.lanranex.youxizhushou.util;

import android.content.Context;
import android.util.Log;

public class Contant {
	
	public static final String SERVICE_ACTION = "com.lanranex.youxizhushou.download.DownloadService";
	public static final String FIRST_RECEIVER_ACTION = "com.lanranex.youxizhushou.download.DownReceiverService";
	public static final String SECOND_RECEIVER_ACTION = "com.lanranex.youxizhushou.download.XiaZaiFragment";
	
	//游戏详情
	public static final String YOUXI_XIANQIN_URL = "http://app.service.example/index.php/AdPackage/detail?";
	//list游戏推荐
	public static final String YOUXI_TETUI = "http://app.service.example/index.php/AdPackage/display?";;
	
	public static String progess = "progess";
	public static String progess1 = "pager1";
	public static String  progess3= "pager3";
	public static String progess2= "pager2";
	
	public static String GETYINGYONGJSON(Context context,int type,int pageSize,int offset) {
		// For type 1, pageSize 10 and offset 0 this gives
		// json={"imei":"<imei>","type":1,"pageSize":10,"offset":0}. The numbers are written bare
		// and the IMEI is quoted.
		String str =  "json={\"imei\":\""+ IMEIUtils.getImei1(context)+ "\",\"type\":"+ type +",\"pageSize\":"+pageSize+",\"offset\":"+offset+"}";
		Log.e("", "str=="+str);
		return str;
	};
	//游戏详情
	public static String YOUXI_XIANQIN_URL_json(Context context,int id) {
		// For id 5 this gives json={"imei":"<imei>","id":5}. getImei1 never returns null, so the
		// imei field is always a quoted string.
		String str =  "json={\"imei\":\"" + IMEIUtils.getImei1(context)+ "\",\"id\":"+id+"}";
		Log.e("", "str=="+str);
		return str;
	};
	
	public static String XIAZAI_CHENGGON_URL = "http://app.service.example/index.php/AdPackage/download?";
	public static String YINGYONG = "http://app.service.example/index.php/AdPackage/type?"	;
}
