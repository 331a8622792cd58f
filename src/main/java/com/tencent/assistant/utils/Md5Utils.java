package com.tencent.assistant.utils;

import com.oem.superapp.mid.util.MidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The md5 of a file, as lowercase hex text.
 */
public final class Md5Utils {
    private Md5Utils() {
    }

    /** The file's md5, or "" when it can't be read. */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return DigestUtils.toHex(md5.digest());
        } catch (Exception e) {
            return "";
        } finally {
            MidUtils.closeQuietly(in);
        }
    }
}
