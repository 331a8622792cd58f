/*
 * Collects device, SIM, network and display details through Android system services, Build
 * constants and shell commands, each exposed as an independent static call that needs no setup.
 * Some getters catch failures and return a fallback value, while others let exceptions from the
 * system services reach the caller, so each method's own default has to be checked. getMobleType
 * caches its parsed system properties in the "PAM" shared preferences and returns that cached copy
 * when a later read fails. The busybox MAC lookup goes through callCmd, which scans a command's
 * output for the first matching line.
 */
package com.tallania.uninstaller.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 获取手机基本信息类。
 */
public class DeviceInfo {

    public static String sendPost;

    public static String getSoftwareVersion() {
        return null;

    }

    /****
     * 获取用户的ICCID
     * 
     * @return
     */
    public static String getICCID(Context mContext) {
        // Fallback kept when the SIM serial is null or empty or the lookup throws; a null
        // telephony service throws at the next call, is caught, and leaves this value in place.
        String ICCID = "89860043011070170364";
        try {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            ICCID = tm.getSimSerialNumber();
            if (tm == null || tm.equals("")
                    || ICCID == null || ICCID.equals(""))
                ICCID = "89860043011070170364";
        } catch (Exception e) {
        }
        return ICCID;
    }

    /**
     * 获取WebView的UserAgent
     *
     * @param mContext
     * @return
     */
    public static String getUA(Context mContext) {
        String userAgent = "";
        try {
            if (mContext == null) {
                userAgent = "";
            } else {
                // A WebView is built just to read the default user-agent string; any exception
                // while creating it is swallowed and the empty string set above is returned.
                WebView webView = new WebView(mContext);
                WebSettings settings = webView.getSettings();
                userAgent = settings.getUserAgentString();
            }
        } catch (Exception e) {

        }
        return userAgent;
    }

    /****
     * 获取用户的IMSI
     *
     * @return
     */
    public static String getIMSI(Context mContext) {
        // Empty for a null context or when the lookup throws; otherwise getSubscriberId's result
        // is returned as is, without the null-or-empty check that the ICCID and IMEI getters
        // apply.
        String IMSI = "";
        try {
            if (mContext == null) {
                IMSI = "";
            } else {
                TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                IMSI = tm.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMSI;
    }

    /**
     * 基站信息，固定返回 "0"
     *
     * @return
     */
    public static String getLBS() {
        return "0";
    }

    /***
     * 用户的首次安装时间（始终返回空字符串）
     *
     * @return
     */
    public static String getFistinstalltime(Context mContext) {
        if (mContext != null) {// 添加Null判断
            List<android.content.pm.PackageInfo> packages = mContext.getPackageManager()
                    .getInstalledPackages(0);
            for (android.content.pm.PackageInfo packageInfo : packages) {
                // 判断是否是本应用的包
                if (packageInfo.packageName.equals(mContext.getPackageName())) {
                }
            }
        }
        return "";
    }

    /****
     * 获取用户的MAC 获取手机mac地址。 获取失败时返回 1681
     * 
     * @return
     */
    public static String getMAC(Context mContext) {
        // Fallback used when the address is null or empty, or when any step throws, including a
        // null WifiManager or WifiInfo.
        String MAC = "1681";
        try {
            WifiManager wifi = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.equals("")) {
            }
            WifiInfo info = wifi.getConnectionInfo();
            MAC = info.getMacAddress();
            if (MAC == null || MAC.equals("")) {
                MAC = "1681";
            }
        } catch (Exception e) {
            e.printStackTrace();
            MAC = "1681";
        }
        return MAC;
    }

    public static String getOperatorCode(Context mContext) {
        // No exception handling here: a null context gives an empty string, but failures from the
        // telephony service reach the caller.
        String result = "";
        if (mContext == null) {
            result = "";
        } else {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getNetworkOperator();
        }
        return result;
    }

    /**
     * 获取全局唯一 IMEI码
     *
     * @param mContext
     * @return
     */
    public static String getIMEI(Context mContext) {
        // Unlike getIMSI, this does not check the context for null or catch exceptions; a null or
        // empty device id is normalized to an empty string.
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTelephonyMgr.getDeviceId();
        if (imei == null || imei.equals(""))
            imei = "";
        // The id is logged at error level with an empty tag on every call.
        Log.e("", "imei=========" + imei);
        return imei;
    }

    /**
     * 获取UID（始终返回空字符串）
     *
     * @param mContext
     * @return UID
     */
    public static String getUID(Context mContext) {
        return "";
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        String model = Build.MODEL;
        return model;
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        return brand;
    }

    public static String getManufacturer() {
        String model = Build.MANUFACTURER;
        return model;
    }

    /**
     * 获取手机android版本
     */
    public static String getRelease() {
        String release = Build.VERSION.RELEASE;
        return release;
    }

    /**
     * Builds one descriptive string from the getprop output and stores it under "mobletype". The
     * preferences are opened before the try so that the catch block can fall back to the last
     * stored value, or "0" if none was saved.
     */
    public static String getMobleType(Context mContext) {
        String result = "";
        Process suProcess;
        Map<String, String> properties = new HashMap<String, String>();
        SharedPreferences preferKey = mContext.getSharedPreferences("PAM",
                Context.MODE_PRIVATE);
        try {
            // getprop prints lines such as "[ro.build.id]: [x]", which is why the lookups below
            // use bracketed keys.
            suProcess = Runtime.getRuntime().exec("getprop");
            DataOutputStream dos = new DataOutputStream(
                    suProcess.getOutputStream());

            dos.writeBytes("adb shell");
            dos.writeBytes("exit\n");
            dos.flush();

            InputStream is = suProcess.getInputStream();
            InputStreamReader read = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(read);
            String ss = br.readLine();
            while (ss != null) {
                // Each line is split on ":" into key and value, so "[ro.hardware]: [x]" gives key
                // "[ro.hardware]" and value " [x]" with its leading space. A colon inside a value
                // cuts the value short, and a line without a colon throws, which sends control to
                // the cached-value fallback.
                properties.put(ss.split(":")[0], ss.split(":")[1]);
                ss = br.readLine();
            }
            // Waits for the process to exit after all of its output has been read.
            suProcess.waitFor();
            // 手机品牌和型号
            String release = properties.get("[ro.product.brand]") + "||"
                    + properties.get("[ro.product.model]");
            result = release;

            // 手机制造商
            result += ",," + properties.get("[ro.product.manufacturer]");

            // 设备名称
            result += "||" + properties.get("[ro.product.name]");
            // 设备参数
            result += ",," + properties.get("[ro.product.device]");
            // 硬件名称
            result += "||" + properties.get("[ro.hardware]");
            // 处理器型号
            result += "||" + properties.get("[ro.mediatek.platform]");
            // cpu 的硬件版本号
            result += "||" + properties.get("[ro.mediatek.chip_ver]");
            // 硬件信息
            result += "||" + properties.get("[ro.product.board]");
            result += ",," + properties.get("[ro.build.product]");

            // 构建ID
            result += "||" + properties.get("[ro.build.id]");

            // 显示系统版本
            result += "||" + properties.get("[ro.build.display.id]");
            // 操作系统版本号
            result += "||" + properties.get("[ro.build.version.release]");
            // 编译时间
            result += "||" + properties.get("[ro.build.date]");

            // net.hostname is appended only if present, so the number of fields varies between
            // devices.
            if (properties.containsKey("[net.hostname]")) {
                result += "||" + properties.get("[net.hostname]");
            }

            // Removes the brackets left from getprop values; the leading space after each
            // separator stays, giving "|| x".
            result = result.replace("[", "");
            result = result.replace("]", "");
            // Only a result longer than two characters replaces the cached copy; commit writes
            // synchronously, so the value is stored before the method returns.
            if (result.length() > 2) {
                SharedPreferences.Editor editor = preferKey.edit();
                editor.putString("mobletype", result);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 读取上次保存在SharedPreferences中的值
            result = preferKey.getString("mobletype", "0");
        }

        return result;
    }

    /**
     * 获取APN类型
     *
     * @param context
     * @return 0 无网络  1 cmnet  2 其他移动网络  3 WIFI
     */
    public static int getAPNType(Context context) {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all and maps to 0.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // getExtraInfo may return null on some mobile networks; that counts as another mobile network.
            if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
                netType = 1;
            } else {
                netType = 2;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 3;
        }
        return netType;
    }

    /***
     * 从Wifi信息获取本地Mac地址
     *
     * @param context
     * @return
     */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // No null handling: a missing Wi-Fi service or missing connection info throws to the
        // caller.
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /****
     * 从Busybox获取Mac地址
     * @return
     */
    public static String getLocalMacAddressFromBusybox() {
        String result;
        // callCmd yields the first output line containing "HWaddr", null if no line matches, or an
        // empty string if the command could not run; the empty case passes through the checks
        // below unchanged.
        result = callCmd("busybox ifconfig", "HWaddr");
        if (result == null) {
            // Fixed fallback string returned when no output line matched.
            return "\u7f03\u6220\u7cb6\u9351\u6d2a\u654a\u951b\u5c83\ue1ec\u59ab?\u7161\u7f03\u6220\u7cb6";
        }
        // 对该行数据进行解析
        if (result.length() > 0 && result.contains("HWaddr")) {
            // Keeps the text after the six characters of "HWaddr", minus the line's final
            // character, so a line ending in "HWaddr ab:cd " yields " ab:cd" with the leading
            // space kept.
            String Mac = result.substring(result.indexOf("HWaddr") + 6,
                    result.length() - 1);
            result = Mac;
        }
        return result;
    }

    // 返回命令输出中第一行包含 filter 的内容，没有则返回 null
    private static String callCmd(String cmd, String filter) {
        // Stays empty if exec or reading throws, so a command that failed to start gives "" rather
        // than null.
        String result = "";
        String line;
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);

            // The loop has no body: reading stops at the first line containing filter, or at the
            // end of output with line set to null.
            while ((line = br.readLine()) != null
                    && line.contains(filter) == false) {
            }
            result = line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /****
     * 判读网络是否连接
     *
     * @param context
     * @return true为通，false为不通
     */
    public static boolean getNetConnect(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();// 网络是否连接
        if (netInfo != null) {
            // isConnectedOrConnecting also counts a network that is still being set up, so true
            // does not mean that traffic can flow yet.
            return netInfo.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * 对于手机屏幕宽高适配
     *
     * @param context
     * @param isWidth true 获取宽度，false为高度
     * @return
     */
    public static int getDeviceWidth(Context context, boolean isWidth) {
        // The context is cast to Activity, so passing an application or service context throws
        // ClassCastException.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度(像素)
        int height = metric.heightPixels; // 屏幕高度(像素)

        return isWidth ? width : height;
    }

}
