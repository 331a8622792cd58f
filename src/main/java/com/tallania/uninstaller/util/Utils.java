/*
 * Static helpers for network state, density conversion and a simple HTTP GET that returns the
 * response body as text. None of them keep state between calls.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
    /**
     * Despite the name, returns true for any connected network whose type name is WIFI or MOBILE,
     * ignoring case; other types or no network give false.
     */
    public static boolean getWifi(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            String type = ni.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                result = true;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                result = true;
            }
        }
        return result;
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The added 0.5 makes a later cast to int round to the nearest value: at density 1.5, 3dp
        // gives 5.0 and 5dp gives 8.0, which cast to 5 and 8.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, and unlike dp2px no rounding offset
        // is added here.
        return sp * scale;
    }
    public static String send(String senUrl){
        Log.e("", "senUrl=="+senUrl);
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String result = null;
        try {
            URL url = new URL(senUrl);
            connection = (HttpURLConnection)url.openConnection();
            // Opens a request with the default settings, which makes it a GET; the URL and the
            // response code are logged at error level.
            connection.connect();
            Log.e("", "code=="+connection.getResponseCode());
            // For error status codes getInputStream throws, so the catch returns null instead of
            // an error body.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            StringBuffer buffer = new StringBuffer();
            String string;
            // Lines are concatenated without separators, so line breaks in the body are lost.
            while((string= reader.readLine())!=null){
                buffer.append(string);
            }
            result = buffer.toString();
            // Returning here still runs the finally block, which closes the reader and
            // disconnects.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (reader!=null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection!=null) {
                connection.disconnect();
            }

        }
        return result;
    }
}
