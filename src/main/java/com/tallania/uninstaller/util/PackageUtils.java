package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.DataOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 安装、卸载、停用、强行停止应用：普通方式交给系统界面，静默方式通过root(su)执行pm/am命令
 */
public class PackageUtils {

    /**
     * 以root身份执行命令，全部成功返回true；没有root时什么也不做
     */
    private static boolean runRoot(String... commands) {
        try {
            if (!util.hasRooted()) {
                return false;
            }
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream out = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                out.writeBytes(command + "\n");
            }
            out.writeBytes("exit\n");
            out.flush();
            return process.waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 系统安装界面
    public static void installNormal(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 静默安装，replace为"true"时覆盖已有的应用；成功返回1
     */
    public static int installSilent(Context context, String path, String replace) {
        return runRoot("pm install " + ("true".equals(replace) ? "-r " : "") + "\"" + path + "\"") ? 1 : 0;
    }

    // root卸载用户应用
    public static void uninstallNormal(Context context, String packageName) {
        runRoot("pm uninstall " + packageName);
    }

    // root删除系统应用的安装包；成功返回1
    public static int uninstallSilent(Context context, String apkPath) {
        return runRoot("mount -o remount,rw /system", "rm -f \"" + apkPath + "\"", "mount -o remount,ro /system") ? 1 : 0;
    }

    // 系统卸载界面
    public static void delete(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // root停用应用
    public static void disableAPP(Context context, String packageName) {
        runRoot("pm disable " + packageName);
    }

    public static boolean isSystemApplication(PackageManager pm, String packageName) {
        try {
            return (pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * root强行停止选中("select"为true)的应用；成功返回2，没有root返回0
     */
    public static int forceStopAPP(Context context, List<Map<String, Object>> list) {
        StringBuilder command = new StringBuilder();
        for (Map<String, Object> map : list) {
            if (map.get("select").toString().contains("true")) {
                command.append("am force-stop ").append(map.get("packageName")).append(";");
            }
        }
        return command.length() > 0 && runRoot(command.toString()) ? 2 : 0;
    }
}
