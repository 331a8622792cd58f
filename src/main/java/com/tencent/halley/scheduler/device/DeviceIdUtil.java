/*
 * Gathers device identifiers and builds a hashed id from them. getDeviceId and getMacAddress each
 * cache their result in a static field and query the system service again only while that cache is
 * null or blank. generateUniqueId joins the two values with the current time, the caller's string
 * and a random int, then md5 turns the result into uppercase hex. getShortStackTrace and isBlank
 * are standalone string helpers.
 */
package com.tencent.halley.scheduler.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.halley.common.AppContextHolder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceIdUtil {

    /**
     * Cached result of TelephonyManager.getDeviceId. It starts empty, and a null result also
     * counts as unset, so the lookup is retried on the next call.
     */
    private static String deviceId = "";

    public static String getDeviceId(Context context) {
        String str = null;
        // A null context returns null, not the cached value.
        if (context != null) {
            try {
                TelephonyManager telephonyManager;
                if ((deviceId == null || deviceId.trim().length() == 0) && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
            }
            // Any exception from the lookup is swallowed, so whatever is cached, possibly blank or
            // null, is returned.
            str = deviceId;
        }
        return str;
    }

    public static String getShortStackTrace(Exception exception) {
        String str = "";
        String stackTraceString = Log.getStackTraceString(exception);
        if (stackTraceString != null) {
            // Keeps only the first line when its newline falls within the first 100 characters,
            // otherwise cuts to 100. Example: "java.io.IOException: x\n\tat ..." gives
            // "java.io.IOException: x". A trace beginning with a newline gives "".
            if (stackTraceString.indexOf("\n") != -1 && stackTraceString.indexOf("\n") < 100) {
                stackTraceString = stackTraceString.substring(0, stackTraceString.indexOf("\n"));
            } else if (stackTraceString.length() > 100) {
                stackTraceString = stackTraceString.substring(0, 100);
            }
            str = stackTraceString;
        }
        return str;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Cached Wi-Fi MAC, with the same retry-while-blank rule as deviceId.
     */
    private static String macAddress = "";

    public static String getMacAddress(Context context) {
        String str;
        if (context == null) {
            str = null;
        } else {
            try {
                WifiManager wifiManager;
                if ((macAddress == null || macAddress.trim().length() == 0) && (wifiManager = (WifiManager) context.getSystemService("wifi")) != null) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        macAddress = connectionInfo.getMacAddress();
                    }
                }
            } catch (Exception e) {
            }
            // Exceptions are swallowed here too, and a null connection info leaves the cache
            // unchanged.
            str = macAddress;
        }
        return str;
    }


    public static String generateUniqueId( String str) {
        String str2 = "";
        // The context comes from AppContextHolder. If it is null, both lookups return null and are
        // skipped.
        Context context = AppContextHolder.get();
        try {
            StringBuilder stringBuilder = new StringBuilder("");
            String deviceId = getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                stringBuilder.append(deviceId);
            }
            deviceId = getMacAddress(context);
            if (!TextUtils.isEmpty(deviceId)) {
                stringBuilder.append(deviceId);
            }
            // The time, the caller's string and a random int in [0, 2147483647) make the input
            // differ between calls even when both ids are missing. A null str is appended as
            // "null".
            stringBuilder.append(System.currentTimeMillis());
            stringBuilder.append(str);
            stringBuilder.append((int) (Math.random() * 2.147483647E9d));
            str2 = md5(stringBuilder.toString());
        } catch (Exception e) {
        }
        // Returns "" if an exception was thrown, or null if md5 found MD5 unavailable.
        return str2;
    }

    private static String md5(String str) {
        String str2 = null;
        // Null or empty input returns null.
        if (!(str == null || str.length() == 0)) {
            MessageDigest instance;
            try {
                instance = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return str2;
            }
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            if (digest == null) {
                str2 = "";
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < digest.length; i++) {
                    // Masking with 255 maps a signed byte to 0–255, and a leading zero pads single
                    // digits, so each byte becomes two hex characters. Example: -1 gives "ff" and
                    // 10 gives "0a".
                    String toHexString = Integer.toHexString(digest[i] & 255);
                    if (toHexString.length() == 1) {
                        stringBuffer.append("0");
                    }
                    stringBuffer.append(toHexString);
                }
                // The 16-byte digest becomes 32 uppercase characters.
                str2 = stringBuffer.toString().toUpperCase();
            }
        }
        return str2;
    }
}
