package com.belvano.jinangwengongju.bean;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns running services into one TaskInfo per app: name and icon from the package manager,
 * memory (KB) of the first service's process.
 */
public class TaskInfoProvider {
    private PackageManager pm;
    private ActivityManager am;

    public TaskInfoProvider(Context context) {
        pm = context.getPackageManager();
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public List<TaskInfo> getAllTasks1(List<RunningServiceInfo> runingappinfos) {
        List<TaskInfo> taskinfos = new ArrayList<TaskInfo>();
        Set<String> packnames = new HashSet<String>();
        for (RunningServiceInfo info : runingappinfos) {
            String packname = info.service.getPackageName();
            if (!packnames.add(packname)) {
                continue;
            }
            TaskInfo taskinfo = new TaskInfo();
            taskinfo.setPackname(packname);
            try {
                ApplicationInfo appinfo = pm.getApplicationInfo(packname, 0);
                taskinfo.setAppname(appinfo.loadLabel(pm).toString());
                taskinfo.setAppicon(appinfo.loadIcon(pm));
                taskinfo.setSystemapp((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            } catch (NameNotFoundException e) {
                // a process without a package of its own, such as "system"
                taskinfo.setAppname(packname);
                taskinfo.setAppicon(pm.getDefaultActivityIcon());
                taskinfo.setSystemapp(true);
            }
            taskinfo.setMemorysize(am.getProcessMemoryInfo(new int[] { info.pid })[0].getTotalPss());
            taskinfos.add(taskinfo);
        }
        return taskinfos;
    }
}
