/*
 * Reads device identifiers. The first IMEI comes from TelephonyManager, and a second IMEI comes
 * from several vendor-specific reflective lookups tried in turn. The wifi MAC address comes either
 * from WifiManager, turning wifi on and waiting when no address is reported, or from running
 * busybox ifconfig. The private lookups catch every exception and return null, so getImei2 can
 * move on to the next one. getImei1, getImei2, getMacAddress and getMAC fall back to an empty
 * string rather than null.
 */
package com.lanranex.youxizhushou.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class IMEIUtils {
	public static String getImei1(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null. The method reads it again and finally substitutes an empty
		// string, so the JSON builders in Contant always get a string.
		String imei1 = telephonyManager.getDeviceId();
		if (imei1 == null) {
			imei1 = telephonyManager.getDeviceId();
		}
		if (imei1 == null) {
			imei1 = telephonyManager.getDeviceId();
		}
		if (imei1 == null) {
			imei1 = telephonyManager.getDeviceId();
		}
		if (imei1 == null) {
			imei1 = "";
		}
		return imei1;
	}

	public static String getImei2(Context mContext) {
		String imei2 = "";
		// Tries the Qualcomm multi-SIM lookup, then two MTK lookups, then PhoneFactory, moving on
		// whenever a step yields null or empty. The first non-empty value wins.
		imei2 = getQualcommImei2(mContext);
		if (TextUtils.isEmpty(imei2)) {
			imei2 = getMtkImei2(mContext);
			if (TextUtils.isEmpty(imei2)) {
				imei2 = getSecondMtkImei2(mContext);
				if (TextUtils.isEmpty(imei2)) {
					imei2 = getZxImei2(mContext);
				}

			}
		}

		// The chain can still end in null when the last lookup returns null, and this block and
		// the next rerun the whole chain then. An empty string from the last lookup skips them.
		if (imei2 == null) {
			imei2 = getQualcommImei2(mContext);
			if (TextUtils.isEmpty(imei2)) {
				imei2 = getMtkImei2(mContext);
				if (TextUtils.isEmpty(imei2)) {
					imei2 = getSecondMtkImei2(mContext);
					if (TextUtils.isEmpty(imei2)) {
						imei2 = getZxImei2(mContext);
					}

				}
			}
		}

		if (imei2 == null) {
			imei2 = getQualcommImei2(mContext);
			if (TextUtils.isEmpty(imei2)) {
				imei2 = getMtkImei2(mContext);
				if (TextUtils.isEmpty(imei2)) {
					imei2 = getSecondMtkImei2(mContext);
					if (TextUtils.isEmpty(imei2)) {
						imei2 = getZxImei2(mContext);
					}

				}
			}
		}

		if (imei2 == null) {
			imei2 = "";
		}
		return imei2;
	}

	private static String getQualcommImei2(Context mContext) {
		String imei = null;
		try {
			// Loads the multi-SIM manager class and the phone_msim service by name and calls
			// getDeviceId with index 1. Where that class does not exist, forName throws and the
			// method returns null.
			Class<?> cx = Class.forName("android.telephony.MSimTelephonyManager");
			Object obj = mContext.getSystemService("phone_msim");
			Method md = cx.getMethod("getDeviceId", int.class);
			imei = (String) md.invoke(obj, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	// MTK
	private static String getMtkImei2(Context mContext) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Reads the static GEMINI_SIM_2 constant from the internal Phone class and passes it
			// to TelephonyManager's hidden getDeviceIdGemini. A missing class, field or method
			// lands in the catch and yields null.
			Field fields2 = Class.forName("com.android.internal.telephony.Phone")
					.getField("GEMINI_SIM_2");
			fields2.setAccessible(true);
			int simId_2 = (Integer) fields2.get(null);
			Method m1 = TelephonyManager.class.getDeclaredMethod(
					"getDeviceIdGemini", int.class);
			imei = (String) m1.invoke(tm, simId_2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	private static String getSecondMtkImei2(Context mContext) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			Field fields2 = Class.forName("com.android.internal.telephony.Phone")
					.getField("GEMINI_SIM_2");
			fields2.setAccessible(true);
			int simId_2 = (Integer) fields2.get(null);
			// Uses the same slot constant but fetches a per-slot TelephonyManager through the
			// static getDefault(int), so the tm receiver passed to invoke is ignored.
			Method mx = TelephonyManager.class.getMethod("getDefault", int.class);
			TelephonyManager tm2 = (TelephonyManager) mx.invoke(tm, new Object[] { simId_2 });
			imei = tm2.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	private static String getZxImei2(Context mContext) {
		String imei = null;
		try {
			// Looper.prepare throws if this thread already has a looper, which the catch turns
			// into null; the looper is quit before Looper.loop, so the loop returns at once.
			Looper.prepare();
			// Asks PhoneFactory for the service name of phone 1 and requests that system service
			// as a TelephonyManager. A missing class or method, or a null service, ends in the
			// catch.
			Class<?> c = Class.forName("com.android.internal.telephony.PhoneFactory");
			Method m = c.getMethod("getServiceName", String.class, int.class);
			String spreadTmService = (String) m.invoke(c, Context.TELEPHONY_SERVICE, 1);
			TelephonyManager tm1 = (TelephonyManager) mContext.getSystemService(spreadTmService);
			imei = tm1.getDeviceId();
			Looper.myLooper().quit();
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}
	
	// 获取mac地址
		public static String getMacAddress(Context context) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Reports whatever the current connection info holds without switching wifi on. A null
			// address becomes empty.
			String wifiMac = wifiInfo.getMacAddress();
			if (wifiMac == null) {
				wifiMac = "";
			}
			return wifiMac;
		}
	
	//mac地址
   public static String getMAC(Context mContext)
   {
	   String MAC = "";
	   try
	   {
		   WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		   if(wifi != null && wifi.equals(""))
		   {
			   
		   }
		   WifiInfo info = wifi.getConnectionInfo();
		   MAC = info.getMacAddress();
		   // When no address is reported, this turns wifi on, sleeps 3000 ms and reads the address
		   // again, up to three times. The method can block its thread for about nine seconds, so
		   // it should not run on the main thread.
		   if(MAC == null || MAC.equals(""))
		   {
			   openwifi(mContext);
			   Thread.sleep(3000);
			   // Reads a fresh connection info now that wifi has been turned on.
			   MAC = wifi.getConnectionInfo().getMacAddress();
		   }
		   if(MAC == null || MAC.equals(""))
		   {
			   openwifi(mContext);
			   Thread.sleep(3000);
			   MAC = wifi.getConnectionInfo().getMacAddress();
		   }
		   if(MAC == null || MAC.equals(""))
		   {
			   openwifi(mContext);
			   Thread.sleep(3000);
			   MAC = wifi.getConnectionInfo().getMacAddress();
		   }
		   if(MAC == null || MAC.equals(""))
		   {
			   MAC = "";
		   }
	   }catch(Exception e)
	   {
		   // Any failure, such as a null WifiManager or an interrupted sleep, yields an empty
		   // string.
		   e.printStackTrace();
		   MAC = "";
	   }
	   return MAC;
   }
   public static String getLocalMacAddressFromBusybox(){  
       String result = "";  
       String Mac = "";  
       // callCmd returns the first output line containing HWaddr. It returns null when no line
       // matches, or an empty string when the command cannot be started.
       result = callCmd("busybox ifconfig","HWaddr");  
           
           //如果返回的result == null，则说明网络不可取  
           if(result==null){  
               // A null line means no interface reported a hardware address. The caller then gets
               // this message text instead of an address.
               return "网络出错，请检查网络";  
           }  
             
           //对该行数据进行解析  
           //例如：eth0      Link encap:Ethernet  HWaddr 00:16:E8:3E:DF:67  
           if(result.length()>0 && result.contains("HWaddr")==true){  
               // Keeps the text after the HWaddr label minus the line's final character, with no
               // trimming, so the space before the address stays in the result.
               Mac = result.substring(result.indexOf("HWaddr")+6, result.length()-1);  
               result = Mac;  
           }  
           
       return result;  
   }  
   //cmd的作用是去执行busybox ifconfig命令，filter为所要从结果筛选的内容  
   private static String callCmd(String cmd,String filter) {  
	   String result="";
	    String line = "";  
	    try {  
	        // Runtime.exec splits the command on whitespace and starts busybox directly, so it
	        // must be on the process PATH.
	        Process proc = Runtime.getRuntime().exec(cmd);  
	        InputStreamReader is = new InputStreamReader(proc.getInputStream());  
	        BufferedReader br = new BufferedReader (is);   
	        
	        // Reads lines until one contains filter. That line is returned, or null when the
	        // output ends first.
	        while ((line = br.readLine ()) != null && line.contains(filter)== false) {   
	        } 
	        result = line; 
	    }   
	    catch(Exception e) {   
	        e.printStackTrace();   
	    }   
	    return result;   
	}  
   public static boolean getWifiState(Context context) {
       WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
       return wm.isWifiEnabled();
   }
   public static void toggleWifiState(Context context) {
       WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
       if (getWifiState(context)) {
           wm.setWifiEnabled(false);
       } else {
          
           wm.setWifiEnabled(true);
       }
   }
   public static void openwifi(Context context) {
      
           WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
           // Only requests that wifi turn on, and enabling completes asynchronously. That is why
           // getMAC sleeps after each call before reading the address.
           wm.setWifiEnabled(true);
       }
	
}
