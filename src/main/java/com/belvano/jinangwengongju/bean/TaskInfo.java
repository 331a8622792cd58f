package com.belvano.jinangwengongju.bean;

import android.graphics.drawable.Drawable;

/**
 * One running app in CpuJiangWenAct's list: memorysize in KB, ischecked when the user ticked it.
 */
public class TaskInfo {
    private String appname;
    private Drawable appicon;
    private String packname;
    private int memorysize;
    private boolean ischecked;
    private boolean systemapp;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public Drawable getAppicon() {
        return appicon;
    }

    public void setAppicon(Drawable appicon) {
        this.appicon = appicon;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public int getMemorysize() {
        return memorysize;
    }

    public void setMemorysize(int memorysize) {
        this.memorysize = memorysize;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public boolean isSystemapp() {
        return systemapp;
    }

    public void setSystemapp(boolean systemapp) {
        this.systemapp = systemapp;
    }
}
