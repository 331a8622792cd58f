/*
 * Sends plain HTTP requests and returns the reply body as a string. sendGet appends a query string
 * to a URL and reads the reply, and DownloadSucceed calls it on a new thread with fixed query
 * fields. getInputStreamByPost writes a body to the connection and reads the reply. Both reading
 * methods catch their exceptions and return whatever text was read, or an empty string if none, so
 * callers must treat an empty result as failure.
 */
package com.tallania.advertising.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HttpSendGet {

    /**
     * 向指定URL发送GET方法的请求
     *
     * @param url   发送请求的URL
     * @param param 请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
     * @return URL 所代表远程资源的响应结果
     */
    public static String sendGet(String url, String param) {
        // Returned as is when connecting or reading fails, so an error and an empty reply look
        // alike.
        String result = "";
        // 生成并发送请求
        Log.e("==========", "=====url:" + url + param);
        BufferedReader in = null;
        try {
            String fullUrl = url;
            // Picks the joiner: base with a=1 gives base?a=1, base? or base?x=2& just gets a=1
            // appended, and base?x=2 gives base?x=2&a=1.
            if (param != null && !param.isEmpty()) {
                if (!url.contains("?")) {
                    fullUrl = url + "?" + param;
                } else if (url.endsWith("?") || url.endsWith("&")) {
                    fullUrl = url + param;
                } else {
                    fullUrl = url + "&" + param;
                }
            }
            URL realUrl = new URL(fullUrl);
            URLConnection connection = realUrl.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.connect();
            Map<String, List<String>> map = connection.getHeaderFields();
            // Prints every response header to standard output; this does not change the result.
            for (String key : map.keySet()) {
                System.out.println(key + "--->" + map.get(key));
            }
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line breaks and none are added back, so a multi-line reply comes
                // back as one joined line.
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;

    }

    /**
     * 提交请求
     */
    public static void DownloadSucceed(Context mContext, final String url, final String Imei, final String Pid,
                                       final String State, final String packagename) {
        // Runs off the calling thread and discards the reply, so the caller gets no sign of
        // success or failure.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpSendGet.sendGet(url , "imei=" + Imei + "&pid=" + Pid + "&state="
                        + State + "&packagename=" + packagename);

            }
        }).start();

    }

    public static String getInputStreamByPost(String urlPath, String json, String encoding) {
        BufferedReader reader = null;
        PrintWriter out = null;
        String result = "";
        try {
            //创建连接
            URL url = new URL(urlPath);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setRequestProperty("accept", "*/*");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // Limits only the connect phase to ten seconds.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setDoInput(true);
            // Enabling output makes the connection send a request body, which for HTTP means a
            // POST.
            urlConnection.setDoOutput(true);
            out = new PrintWriter(urlConnection.getOutputStream());
            out.print(json);
            out.flush();

            // 读取响应
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String lines;
            while ((lines = reader.readLine()) != null) {
                // Unlike sendGet, each line keeps a trailing newline, so even a one-line reply
                // ends with one.
                result += (lines + "\n");
            }
            Log.e("访问服务器", "访问服务器222222" + result);
        } catch (MalformedURLException e) {
            Log.e("错了错了", e.getMessage() + "---" + e.getLocalizedMessage() + "--" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("错了错了22", e.getMessage() + "---" + e.getLocalizedMessage() + "--" + e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (out != null) {
                out.close();
            }
        }
        return result;
    }
}
