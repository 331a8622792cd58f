package com.belvano.jinangwengongju.cao.com.quyu.advertising.util;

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
	 * 描述：发送GET请求并返回响应内容.
	 *
	 * @param url the url
	 * @param param 参数字符串
	 * @return the response
	 */
	public static String sendGet(String url, String param) {
        String result = "";
        BufferedReader in = null;
        try {
            String urlNameString = url ;
            if (param != null && !param.isEmpty()) {
                if (!url.contains("?")) {
                    urlNameString = url + "?" + param;
                } else if (url.endsWith("?") || url.endsWith("&")) {
                    urlNameString = url + param;
                } else {
                    urlNameString = url + "&" + param;
                }
            }
            Log.e("==========", "=====url:" + url + param);
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                System.out.println(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            System.out.println("\ufffd\ufffd\ufffd\ufffdGET\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }
	
	
	/**
	 * 描述：在后台线程中上报状态.
	 *
	 * @param mContext the context
	 * @param url the url:地址
	 * @param Imei the imei: 手机唯一编号
	 * @param Pid the pid
	 * @param State the state:状态
	 * @param packagename the packagename:包名
	 */
	public static void DownloadSucceed(Context mContext, final String url,
			final String Imei, final String Pid, final String State,final String packagename) {
		new Thread(new Runnable(){

			@Override
			public void run() {
				sendGet(url, "imei="+Imei+"&pid="+Pid+"&state="+State+"&packagename="+packagename);
			}
			
		}).start();
		
	}
	
	/**
	 * 描述：post JSON数据
	 *
	 * @param urlPath 地址
	 * @param json json串
	 * @param encoding 编码集
	 * @return the input stream by post
	 */
	public static String getInputStreamByPost(String urlPath,String json,String encoding) {
	        URL url;

	        BufferedReader in= null;
	        PrintWriter out = null;
	        String strRelust="";
	        try {
	            url = new URL(urlPath);
	            URLConnection conn = url.openConnection();
	            
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Send request
            out = new PrintWriter(conn.getOutputStream());
            out.print(json);
            out.flush(); 
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line= null;
            while ((line=in.readLine()) != null) {
                strRelust += line + "\n";
            }
                Log.e("\ufffd\ufffd\ufffd\u02b7\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\u02b7\ufffd\ufffd\ufffd\ufffd\ufffd222222"+strRelust);
        } catch (MalformedURLException e) {
	        	Log.e("\ufffd\ufffd\ufffd\u02f4\ufffd\ufffd\ufffd", e.getMessage()+"---"+e.getLocalizedMessage()+"--"+e.toString());
               e.printStackTrace();
           } 
    	catch (IOException e) {
    		Log.e("\ufffd\ufffd\ufffd\u02f4\ufffd\ufffd\ufffd22", e.getMessage()+"---"+e.getLocalizedMessage()+"--"+e.toString());
           e.printStackTrace();
       }
    	finally{
    		if(in !=null){
                   try {
                       in.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }
               if(out !=null){
                   out.close();
               }
       }

		return strRelust;

	    }

}
