package com.tallania.uninstaller.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstall.bean.Bean_bigfile_group;
import com.tallania.uninstaller.DustbinClearActivity;
import com.tallania.uninstaller.JiasuRocketActivity;
import com.tallania.uninstaller.TempActivity;
import com.tallania.uninstaller.broad.DeviceManagerReceiver;
import com.tallania.uninstaller.broad.NotificationBroad;
import com.tallania.uninstaller.service.DownService;
import com.belvano.jinangwengongjutwo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 卸载、清理各界面共用的静态工具：进度框、文件、应用列表、大文件扫描、常驻通知栏、手电筒、锁屏
 */
public class util {
    private static ProgressDialog progressDialog;
    // 常驻通知栏的id
    private static final int CHANGZHU_ID = 0x7a11;
    // 手电筒状态 "on"/"off"，未用过时为null
    private static String shoudiantong;
    private static Camera camera;

    // 状态栏透明，去掉标题栏；须在setContentView之前调用
    public static void setStatus(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void showProgress(Context context, String message) {
        dismissProgress();
        progressDialog = ProgressDialog.show(context, null, message, true, true);
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 文件大小格式化，单位总是两个字符(KB/MB/GB)，如 "12.34MB"
     */
    public static String FormetFileSize(double size) {
        if (size < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fKB", size / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fMB", size / 1024 / 1024);
        }
        return String.format(Locale.ENGLISH, "%.2fGB", size / 1024 / 1024 / 1024);
    }

    // 删除文件或整个文件夹
    public static void DeleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                DeleteFile(f);
            }
        }
        file.delete();
    }

    // 文件或文件夹的大小(字节)
    public static long getAutoFileOrFilesSize(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getAutoFileOrFilesSize(f.getPath());
        }
        return size;
    }

    // 垃圾占存储卡总容量的百分比，用于水波的高度
    public static int getSize(Context context, double size) {
        long total = Environment.getExternalStorageDirectory().getTotalSpace();
        return total <= 0 ? 0 : (int) Math.min(100, size * 100 / total);
    }

    // 删除时列表项向右滑出并淡出
    public static Animation getDeleteAnim() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
        set.addAnimation(new AlphaAnimation(1, 0));
        set.setDuration(300);
        return set;
    }

    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String getIMEI(Context context) {
        return DeviceInfo.getIMEI(context);
    }

    // 手机内部存储可用空间(MB)
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() / 1024 / 1024;
    }

    public static byte[] Drawable2Bytes(Drawable drawable) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DrawableUtils.drawable2Bitmap(null, drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // 把几个图标拼成一张2x2的图
    public static Bitmap newBitmap(Drawable... drawables) {
        int w = 96;
        Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < drawables.length && i < 4; i++) {
            Bitmap icon = DrawableUtils.drawable2Bitmap(null, drawables[i]);
            int x = i % 2 * w / 2, y = i / 2 * w / 2;
            canvas.drawBitmap(icon, null, new android.graphics.Rect(x, y, x + w / 2, y + w / 2), null);
        }
        return bitmap;
    }

    public static List<APP_bean> getAllAppsNoSystem(Context context) {
        return getAllApps(context, false);
    }

    /**
     * 已安装的应用：system为true时只取系统应用，否则只取用户应用；本应用等不可卸载的不列出
     */
    public static List<APP_bean> getAllApps(Context context, boolean system) {
        List<APP_bean> list = new ArrayList<APP_bean>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null || Contact.getAppNotUninstall(context).contains(info.packageName)
                    || ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) != system) {
                continue;
            }
            APP_bean bean = new APP_bean();
            bean.setPackageName(info.packageName);
            bean.setAppName(app.loadLabel(pm).toString());
            bean.setNamePAK(app.publicSourceDir == null ? "" : app.publicSourceDir);
            bean.setSize(FormetFileSize(new File(bean.getNamePAK()).length()));
            bean.setDate(Contact.formatter.format(new Date(info.firstInstallTime)));
            bean.setIfSelect("false");
            bean.setIfSystemAPP(String.valueOf(system));
            list.add(bean);
        }
        return list;
    }

    /**
     * 把安装包备份到回收站目录；文件名取自安装包路径，系统应用(type 1:system/app, 2:system/priv-app)的备份名中带有system
     */
    public static void saveAPK(Context context, String apk, int type) {
        if (apk == null) {
            return;
        }
        File dir = new File(Contact.get_SAVE_URL(context));
        dir.mkdirs();
        String name = apk.substring(1).replace('/', '_');
        if (type != 0 && !name.contains("system")) {
            name = "system_" + name;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(apk);
            out = new FileOutputStream(new File(dir, name));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void intalll(Context context, String apk) {
        PackageUtils.installNormal(context, apk);
    }

    // 确认后交给DownService下载
    public static void downLoadAPK(final Context context, String title, String message, final String url,
            final String name) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, DownService.class);
                        intent.putExtra("url", url);
                        intent.putExtra("name", name);
                        intent.putExtra("noticName", name);
                        intent.putExtra("ifShowView", "true");
                        context.startService(intent);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 读取安装包的图标、名称和大小；size可为null
     */
    public static void showUninstallAPKIcon(Context context, String apk, ImageView icon, TextView title,
            TextView size) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apk;
            info.applicationInfo.publicSourceDir = apk;
            icon.setImageDrawable(info.applicationInfo.loadIcon(pm));
            title.setText(info.applicationInfo.loadLabel(pm));
        } else {
            title.setText(new File(apk).getName());
        }
        if (size != null) {
            size.setText(FormetFileSize(new File(apk).length()));
        }
    }

    /**
     * 扫描root下的安装包和大文件：安装包加入apk，不小于minSize字节的其他文件加入bigFile并按类型分组，每个文件发一次消息0
     */
    public static void getApkList(List<Bean_bigfile_group> groups, Set<Integer> types, long minSize, Handler handler,
            List<Map<String, Object>> apk, List<Map<String, Object>> bigFile, double bigfileSize, File root) {
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getApkList(groups, types, minSize, handler, apk, bigFile, bigfileSize, file);
                continue;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("apkPath", file.getPath());
            map.put("cacheSize", file.length());
            map.put("FlieName", file.getName());
            if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
                map.put("APKName", file.getName());
                map.put("flag", true);
                apk.add(map);
            } else if (file.length() >= minSize) {
                map.put("flag", false);
                bigFile.add(map);
                DustbinClearActivity.bigfileSize += file.length();
                int type = getbigfileId(file.getPath());
                if (types.add(type)) {
                    Bean_bigfile_group group = new Bean_bigfile_group();
                    group.setType_int(type);
                    group.setType_id(type);
                    group.setTitle(BIGFILE_TITLE[type]);
                    group.setPath(file.getParent());
                    group.setCacheSize(0L);
                    groups.add(group);
                }
                for (Bean_bigfile_group group : groups) {
                    if (group.getType_int() == type) {
                        group.setCacheSize(group.getCacheSize() + file.length());
                    }
                }
            }
            Message msg = new Message();
            msg.what = 0;
            msg.obj = file.getName();
            handler.sendMessage(msg);
        }
    }

    private static final String[] BIGFILE_TITLE = { "视频", "音乐", "图片", "其他" };

    // 大文件类型：0视频 1音乐 2图片 3其他
    public static int getbigfileId(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.ENGLISH);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if ("mp4 avi rmvb mkv 3gp flv wmv mov mpg".contains(ext) && name.contains(".")) {
            return 0;
        } else if ("mp3 wav flac ape aac ogg wma m4a amr".contains(ext) && name.contains(".")) {
            return 1;
        } else if ("jpg jpeg png gif bmp webp".contains(ext) && name.contains(".")) {
            return 2;
        }
        return 3;
    }

    public static int getResourceid(int type) {
        switch (type) {
        case 0:
            return R.drawable.bigfile_shipin;
        case 1:
            return R.drawable.bigfile_yinyue;
        case 2:
            return R.drawable.bigfile_ditu;
        default:
            return R.drawable.bigfile_qita;
        }
    }

    /**
     * 常驻通知栏：一键加速、垃圾清理、手电筒、锁屏、主页
     */
    public static void changzhu_showNotification(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_changzhu);
        views.setImageViewResource(R.id.notification_shoudiantong, "on".equals(shoudiantong)
                ? R.drawable.notification_shoudian_on : R.drawable.notification_shoudian_off);
        views.setOnClickPendingIntent(R.id.layout_notification_jiasu,
                PendingIntent.getActivity(context, 1, new Intent(context, JiasuRocketActivity.class), 0));
        Intent qingli = new Intent(context, DustbinClearActivity.class).putExtra("notification", true);
        views.setOnClickPendingIntent(R.id.layout_notification_qingli, PendingIntent.getActivity(context, 2, qingli, 0));
        Intent light = new Intent("com.tallania.uninstaller.notification.shoudiantong_on");
        light.setClass(context, NotificationBroad.class);
        views.setOnClickPendingIntent(R.id.layout_notification_shoudiantong,
                PendingIntent.getBroadcast(context, 3, light, 0));
        Intent suoping = new Intent(context, TempActivity.class).putExtra("quyuTempActivity",
                "com.tallania.uninstaller.notification.suoping");
        views.setOnClickPendingIntent(R.id.layout_notification_suoping,
                PendingIntent.getActivity(context, 4, suoping, 0));
        Intent home = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        views.setOnClickPendingIntent(R.id.layout_notification_zhuye, PendingIntent.getActivity(context, 5, home, 0));
        Notification notification = new NotificationCompat.Builder(context).setContent(views)
                .setSmallIcon(R.drawable.notification_icon).setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(CHANGZHU_ID,
                notification);
    }

    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CHANGZHU_ID);
    }

    // 手电筒状态改变后刷新通知栏上的图标
    public static void change_changzhu(Context context, boolean on) {
        shoudiantong = on ? "on" : "off";
        changzhu_showNotification(context);
    }

    public static void turnLightOn() {
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
            shoudiantong = "on";
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void close_shoudiantong() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        shoudiantong = "off";
    }

    public static String get_shoudiantong() {
        return shoudiantong;
    }

    private static ComponentName admin(Context context) {
        return new ComponentName(context, DeviceManagerReceiver.class);
    }

    public static boolean isActiveManager(Context context) {
        return ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(admin(context));
    }

    // 请用户激活设备管理器
    public static void activeManager(Activity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin(activity));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.shebeiguanliqi_messsage));
        activity.startActivity(intent);
    }

    public static void suoping(Context context) {
        ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
    }

    // 是否已root：系统中有su（调用者处理查询su时的IOException、InterruptedException）
    public static boolean hasRooted() throws IOException, InterruptedException {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }
}
