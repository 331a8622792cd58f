package com.tallania.uninstaller.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 广告列表的本地缓存：服务器回复成功时写入，请求失败时读取
 */
public class FileWrite {
    private static final File FILE = new File(Contact.FILEPATH, "advert.json");

    // 读取缓存，没有缓存时返回空字符串
    public static String readFile() {
        try {
            byte[] buffer = new byte[(int) FILE.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(FILE));
            in.readFully(buffer);
            in.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String json) {
        try {
            FILE.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(FILE);
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
